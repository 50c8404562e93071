/*
 * Serializable holder for a parent's record over a date range: begin and end dates, nine behaviour
 * items and a parent comment, all strings with getters and setters. The nine items start at "1",
 * so a fresh instance already carries that value for every item until a setter replaces it.
 */
package com.ralvivio.vo;

import java.io.Serializable;

public class PeriodHomeRecordVo implements Serializable {

	private static final long serialVersionUID = 1L;
	// goodManners=1,noPiddle=1,canPack=1,loveClean=1,reason=1,respectElders=1
	// ,sleepInHome=1,canExpress=1,loveObserve=1
	private String beginDate;
	private String endDate;
	/**
	 * The default "1" applies to each of the nine items down to loveObserve. The setters accept
	 * any string, including null.
	 */
	private String goodManners = "1";
	private String noPiddle = "1";
	private String canPack = "1";
	private String loveClean = "1";
	private String reason = "1";
	private String respectElders = "1";
	private String sleepInHome = "1";
	private String canExpress = "1";
	private String loveObserve = "1";
	/**
	 * No default, so null until set, unlike the nine items above it.
	 */
	private String ParentComment;

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getGoodManners() {
		return goodManners;
	}

	public void setGoodManners(String goodManners) {
		this.goodManners = goodManners;
	}

	public String getNoPiddle() {
		return noPiddle;
	}

	public void setNoPiddle(String noPiddle) {
		this.noPiddle = noPiddle;
	}

	public String getCanPack() {
		return canPack;
	}

	public void setCanPack(String canPack) {
		this.canPack = canPack;
	}

	public String getLoveClean() {
		return loveClean;
	}

	public void setLoveClean(String loveClean) {
		this.loveClean = loveClean;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getRespectElders() {
		return respectElders;
	}

	public void setRespectElders(String respectElders) {
		this.respectElders = respectElders;
	}

	public String getSleepInHome() {
		return sleepInHome;
	}

	public void setSleepInHome(String sleepInHome) {
		this.sleepInHome = sleepInHome;
	}

	public String getCanExpress() {
		return canExpress;
	}

	public void setCanExpress(String canExpress) {
		this.canExpress = canExpress;
	}

	public String getLoveObserve() {
		return loveObserve;
	}

	public void setLoveObserve(String loveObserve) {
		this.loveObserve = loveObserve;
	}

	public String getParentComment() {
		return ParentComment;
	}

	public void setParentComment(String parentComment) {
		ParentComment = parentComment;
	}

}
