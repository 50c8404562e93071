package com.ralvivio.vo;

import java.io.Serializable;

/**
 * One image on the device. path is an absolute file path, name includes the extension.
 */
public class LocalImageVo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String path;
    private String name;
    private String size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
