/*
 * Serializable bean for one row of the main message list, with an int type and count plus time,
 * title and content strings.
 */
package com.ralvivio.vo;

import java.io.Serializable;

/**
 * Row of the main message list. msgType -1 is the "no message" placeholder.
 */
public class MainMsgVo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Unset, msgType is 0, not the -1 placeholder, so a placeholder row must set -1 explicitly.
     */
    private int msgType;
    /**
     * count is 0 until set.
     */
    private int count;
    private String time;
    private String title;
    private String content;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
