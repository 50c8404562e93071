/*
 * Serializable holder for one reply record: ID, interaction type, recipient name and class, two
 * time strings, content and a minimap URL. Each field is a string with a getter and setter and is
 * null until set.
 */
package com.ralvivio.vo;

import java.io.Serializable;

public class SmsReplyVo implements Serializable {

	private static final long serialVersionUID = 1L;
	// ReplyId=收件ID，ReplyType=互动类型（线上1、线下2、其他3）
	// ReplyName=收件人姓名，ReplyClassName=收件人班级，ReplyDate=执行时间
	// ReplyTime=执行刷卡机时间， ReplyContent=通讯内容， MinimapUrl=小地图
	private String ReplyId;
	/**
	 * The type is a string; the codes 1, 2 and 3 noted above are not checked, so any value passes
	 * through.
	 */
	private String ReplyType;
	private String ReplyName;
	private String ReplyClassName;
	/**
	 * Date and time are separate unparsed strings, and nothing here combines or validates them.
	 */
	private String ReplyDate;
	private String ReplyTime;
	private String ReplyContent;
	private String MinimapUrl;

	public String getMinimapUrl() {
		return MinimapUrl;
	}

	public void setMinimapUrl(String minimapUrl) {
		MinimapUrl = minimapUrl;
	}

	public String getReplyId() {
		return ReplyId;
	}

	public void setReplyId(String replyId) {
		ReplyId = replyId;
	}

	public String getReplyType() {
		return ReplyType;
	}

	public void setReplyType(String replyType) {
		ReplyType = replyType;
	}

	public String getReplyName() {
		return ReplyName;
	}

	public void setReplyName(String replyName) {
		ReplyName = replyName;
	}

	public String getReplyClassName() {
		return ReplyClassName;
	}

	public void setReplyClassName(String replyClassName) {
		ReplyClassName = replyClassName;
	}

	public String getReplyDate() {
		return ReplyDate;
	}

	public void setReplyDate(String replyDate) {
		ReplyDate = replyDate;
	}

	public String getReplyTime() {
		return ReplyTime;
	}

	public void setReplyTime(String replyTime) {
		ReplyTime = replyTime;
	}

	public String getReplyContent() {
		return ReplyContent;
	}

	public void setReplyContent(String replyContent) {
		ReplyContent = replyContent;
	}

}
