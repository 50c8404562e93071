package com.ralvivio.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A device image folder with its images. The list is an ArrayList, so it can go into a Bundle.
 */
public class LocalAlbumVo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String coverPath;
    private String name;
    private List<LocalImageVo> localImageVos = new ArrayList<LocalImageVo>();

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LocalImageVo> getLocalImageVos() {
        return localImageVos;
    }
}
