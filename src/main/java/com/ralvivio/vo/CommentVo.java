/*
 * Serializable bean for one comment, holding its id, photo URL, name, time and text as plain
 * strings set one by one.
 */
package com.ralvivio.vo;

import java.io.Serializable;

/**
 * Comment on a photo, article or resource.
 */
public class CommentVo implements Serializable {

    /**
     * A fixed version id keeps serialized comments readable across compatible changes to the
     * fields.
     */
    private static final long serialVersionUID = 1L;
    private String ID;
    private String photoURL;
    private String name;
    /**
     * time is stored as given; nothing here parses or formats it.
     */
    private String time;
    private String content;

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
