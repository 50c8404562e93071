/*
 * Serializable bean for one photo, linking it to its album by id and name and giving a thumbnail
 * URL, a full URL, a local path, a name, date, explanation and size. Every field is a String that
 * starts null and is filled by its setter, so a server photo and a pending local one share this
 * shape.
 */
package com.ralvivio.vo;

import java.io.Serializable;

/**
 * Album photo from the server, or a local photo waiting for upload (locUrl set).
 */
public class PhotoVo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    /**
     * albumId and albumName are stored separately; nothing here keeps them in step.
     */
    private String albumId;
    private String name;
    private String date;
    private String explain;
    /**
     * The thumbnail and full-image URLs are independent, so one may be set without the other.
     */
    private String thumbnaiUrl;
    private String url;
    private String albumName;
    /**
     * Only a non-null locUrl marks a local photo; a server photo leaves it null.
     */
    private String locUrl;
    private String size;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getThumbnaiUrl() {
        return thumbnaiUrl;
    }

    public void setThumbnaiUrl(String thumbnaiUrl) {
        this.thumbnaiUrl = thumbnaiUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getLocUrl() {
        return locUrl;
    }

    public void setLocUrl(String locUrl) {
        this.locUrl = locUrl;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
