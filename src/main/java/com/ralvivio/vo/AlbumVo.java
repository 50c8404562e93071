/*
 * Serializable bean for one album, holding its id, name, cover URL, photo count and update date as
 * strings, plus two boolean flags.
 */
package com.ralvivio.vo;

import java.io.Serializable;

/**
 * Album. photoCount is a numeric string.
 */
public class AlbumVo implements Serializable {

    /**
     * Fixed at 1L so serialized copies stay readable after compatible field changes; changing it
     * makes older copies unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String coverUrl;
    private String photoCount;
    private String updateDate;
    /**
     * Both booleans are false until a setter runs, so an album is treated as not plublic and not
     * password-protected by default.
     */
    private boolean plublic;
    private boolean needPassword;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(String photoCount) {
        this.photoCount = photoCount;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public boolean isPlublic() {
        return plublic;
    }

    public void setPlublic(boolean plublic) {
        this.plublic = plublic;
    }

    public void setNeedPassword(boolean needPassword) {
        this.needPassword = needPassword;
    }
}
