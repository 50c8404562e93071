/*
 * Serializable bean describing an available update: version name and code, download URL and update
 * log, all as strings.
 */
package com.ralvivio.vo;

import java.io.Serializable;

/**
 * Update information. versionCode is a numeric string.
 */
public class VersionVo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String versionName;
    /**
     * Parse to an integer before comparing with the installed version code, since as text "10"
     * sorts before "9".
     */
    private String versionCode;
    private String downloadUrl;
    private String updateLog;

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }
}
