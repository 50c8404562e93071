/*
 * Serializable holder for one resource post: sender details, file ID, title, type, description and
 * URL, a comment count, two classification strings, uploader and upload time, and two flags. Every
 * field is a string with a plain getter and setter and no default, so unset fields read as null.
 */
package com.ralvivio.vo;

import java.io.Serializable;

//园本资源帖子
public class ResourceVo implements Serializable {

	private static final long serialVersionUID = 1L;
	// id=编号，Sender=发送人，SenderSaying=发表意见，SenderTime=发表时间
	// FiledId=文件ID， FileTitle=标题，FileType=文件类型， FlieContent=文件说明，
	// FileURL=文件URL,CommentCount=评论数量，Classify_1=园本资源评优，Classify_2=分类文字，
	// UploadMan=上传人，UploadTime=上传时间，typid1=评定为精品标识，typid2=推荐标识
	private String id;
	private String FileTitle;
	/**
	 * Spelled FiledId, and its accessors getFiledId and setFiledId keep that spelling, so callers
	 * must use the name as written.
	 */
	private String FiledId;
	private String FileType;
	/**
	 * Spelled FlieContent, with matching accessors getFlieContent and setFlieContent; renaming it
	 * changes every caller.
	 */
	private String FlieContent;
	private String FileURL;
	private String Sender;
	private String SenderSaying;
	/**
	 * Sender and upload times are kept as unparsed strings with no format check.
	 */
	private String SenderTime;
	/**
	 * The count is held as a string, so parse it before doing arithmetic, and expect null when it
	 * is unset.
	 */
	private String CommentCount;
	private String UploadMan;
	private String Classify_2;
	private String Classify_1;
	private String UploadTime;
	/**
	 * Both typid flags are plain strings, and nothing here limits them to particular values.
	 */
	private String typid1;
	private String typid2;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSender() {
		return Sender;
	}

	public void setSender(String sender) {
		Sender = sender;
	}

	public String getSenderSaying() {
		return SenderSaying;
	}

	public void setSenderSaying(String senderSaying) {
		SenderSaying = senderSaying;
	}

	public String getSenderTime() {
		return SenderTime;
	}

	public void setSenderTime(String senderTime) {
		SenderTime = senderTime;
	}

	public String getFiledId() {
		return FiledId;
	}

	public void setFiledId(String filedId) {
		FiledId = filedId;
	}

	public String getFileTitle() {
		return FileTitle;
	}

	public void setFileTitle(String fileTitle) {
		FileTitle = fileTitle;
	}

	public String getFileType() {
		return FileType;
	}

	public void setFileType(String fileType) {
		FileType = fileType;
	}

	public String getFlieContent() {
		return FlieContent;
	}

	public void setFlieContent(String flieContent) {
		FlieContent = flieContent;
	}

	public String getFileURL() {
		return FileURL;
	}

	public void setFileURL(String fileURL) {
		FileURL = fileURL;
	}

	public String getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(String commentCount) {
		CommentCount = commentCount;
	}

	public String getClassify_1() {
		return Classify_1;
	}

	public void setClassify_1(String classify_1) {
		Classify_1 = classify_1;
	}

	public String getClassify_2() {
		return Classify_2;
	}

	public void setClassify_2(String classify_2) {
		Classify_2 = classify_2;
	}

	public String getUploadMan() {
		return UploadMan;
	}

	public void setUploadMan(String uploadMan) {
		UploadMan = uploadMan;
	}

	public String getUploadTime() {
		return UploadTime;
	}

	public void setUploadTime(String uploadTime) {
		UploadTime = uploadTime;
	}

	public String getTypid1() {
		return typid1;
	}

	public void setTypid1(String typid1) {
		this.typid1 = typid1;
	}

	public String getTypid2() {
		return typid2;
	}

	public void setTypid2(String typid2) {
		this.typid2 = typid2;
	}

}
