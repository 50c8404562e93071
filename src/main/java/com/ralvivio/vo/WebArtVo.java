/*
 * Serializable bean for one web article, holding id, URL, title, date and source as strings
 * together with a short text and a full text.
 */
package com.ralvivio.vo;

import java.io.Serializable;

/**
 * Web article. The list sets contentCut and articleUrl, the detail sets contentDetail and source.
 */
public class WebArtVo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String articleUrl;
    private String title;
    private String contentCut;
    /**
     * addDate is a plain string; no date parsing or time zone applies here.
     */
    private String addDate;
    /**
     * contentCut and contentDetail are separate fields, so filling one never replaces the other
     * and an object can hold both.
     */
    private String contentDetail;
    private String source;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentCut() {
        return contentCut;
    }

    public void setContentCut(String contentCut) {
        this.contentCut = contentCut;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getContentDetail() {
        return contentDetail;
    }

    public void setContentDetail(String contentDetail) {
        this.contentDetail = contentDetail;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
