/*
 * Serializable holder for one card-swipe entry: ID, record number, parent name, day, weekday,
 * hour-minute time and a photo URL prefix. Each field is a string with a getter and setter.
 */
package com.ralvivio.vo;

import java.io.Serializable;

//刷卡考勤情况
public class SwipeCardVo implements Serializable {

	private static final long serialVersionUID = 1L;
	// id=编号，CardNum=刷卡记录编号，ParentName=刷卡人名称，TimeYTD=刷卡时间（精确到天）
	// TimeWeek=周几,TimeHM=刷卡时间（精确到时分）,PhotoUrl=家长头像前缀（需跟完整的URL）
	private String id;
	private String CardNum;
	private String ParentName;
	/**
	 * The swipe time is split across TimeYTD, TimeWeek and TimeHM as three independent strings,
	 * and nothing keeps them consistent.
	 */
	private String TimeYTD;
	private String TimeWeek;
	private String TimeHM;
	/**
	 * Per the note above this is only a prefix, so callers must build the full URL before loading
	 * the photo.
	 */
	private String PhotoUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCardNum() {
		return CardNum;
	}

	public void setCardNum(String cardNum) {
		CardNum = cardNum;
	}

	public String getParentName() {
		return ParentName;
	}

	public void setParentName(String parentName) {
		ParentName = parentName;
	}

	public String getTimeYTD() {
		return TimeYTD;
	}

	public void setTimeYTD(String timeYTD) {
		TimeYTD = timeYTD;
	}

	public String getTimeWeek() {
		return TimeWeek;
	}

	public void setTimeWeek(String timeWeek) {
		TimeWeek = timeWeek;
	}

	public String getTimeHM() {
		return TimeHM;
	}

	public void setTimeHM(String timeHM) {
		TimeHM = timeHM;
	}

	public String getPhotoUrl() {
		return PhotoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}

}
