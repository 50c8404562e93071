/*
 * Serializable bean for one web message: two ids, the text, sender and send time, a mobile number,
 * name, class name and image, and four reply fields. Every field is a String, counts and flags
 * included, so callers compare or parse them themselves.
 */
package com.ralvivio.vo;

import java.io.Serializable;

/**
 * Web message with its reply fields.
 */
public class SmsVo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * tsid and ID are two separate identifiers; only ID has a getter in this class.
     */
    private String tsid;
    private String ID;
    /**
     * replyTimes is kept as text, with no conversion to a number here.
     */
    private String replyTimes;
    private String message;
    private String sender;
    private String sendTime;
    private String mobile;
    private String name;
    private String className;
    private String img;
    /**
     * replyed, replyTime and replyContent are set independently, with no check that they agree
     * with each other.
     */
    private String replyed;
    private String replyTime;
    private String replyContent;

    public void setTsid(String tsid) {
        this.tsid = tsid;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setReplyTimes(String replyTimes) {
        this.replyTimes = replyTimes;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setReplyed(String replyed) {
        this.replyed = replyed;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }
}
