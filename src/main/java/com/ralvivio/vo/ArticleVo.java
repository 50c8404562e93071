/*
 * Serializable value holder for one article record: ID, title, summary, full content, posting
 * time, poster name and a count. Every field is a string with a plain getter and setter.
 */
package com.ralvivio.vo;

import java.io.Serializable;

//园本资讯
public class ArticleVo implements Serializable{


	/**
	 * Explicit serialVersionUID, so serialization does not depend on a compiler-computed value
	 * that shifts when members change.
	 */
	private static final long serialVersionUID = 1L;
	// ArticleID=资讯ID，Title=文章标题，ContentCut=文章摘要，ContentDetail=文章内容，AddDate=发表时间，AddUserName=发表人，CommentNum=访问量
	
	private String ArticleID;
	private String Title;
	private String ContentCut;
	private String ContentDetail;
	/**
	 * Posting time is kept as an unparsed string, and no format is enforced here.
	 */
	private String AddDate;
	private String AddUserName;
	private String CommentNum;  
	public String getArticleID() {
		return ArticleID;
	}
	public void setArticleID(String articleID) {
		ArticleID = articleID;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getContentCut() {
		return ContentCut;
	}
	public void setContentCut(String contentCut) {
		ContentCut = contentCut;
	}
	public String getContentDetail() {
		return ContentDetail;
	}
	public void setContentDetail(String contentDetail) {
		ContentDetail = contentDetail;
	}
	public String getAddDate() {
		return AddDate;
	}
	public void setAddDate(String addDate) {
		AddDate = addDate;
	}
	public String getAddUserName() {
		return AddUserName;
	}
	public void setAddUserName(String addUserName) {
		AddUserName = addUserName;
	}
	public String getCommentNum() {
		return CommentNum;
	}
	public void setCommentNum(String commentNum) {
		CommentNum = commentNum;
	}  
	
}
