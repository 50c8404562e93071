/*
 * Serializable holder for one growth-record entry: an ID, a date, fifteen assessment items, a
 * teacher comment and an access flag, with getters and setters. Every field apart from the flag is
 * a string. Only the flag has a default (false); every string field stays null until set.
 */
package com.ralvivio.vo;

import java.io.Serializable;

public class TermRecordVo implements Serializable{

	/**
	 * Explicit serialVersionUID, so serialized instances don't depend on a computed value that
	 * changes when members are added.
	 */
	private static final long serialVersionUID = 1L;
	// tsid=成长记录编号，date=日期，growth=身体发展，motion=轻微运动，healthHabit=健康习惯，
	// mood=情绪，cognitiveAbility=认知能力，count=认知计数，commonSense=常识，
	// practicalAbility=实际能力，listening=听，speaking=说，emotion=情绪管理，
	// selfAwareness=自我了解，socialAwareness=社交认知，expression=表达，sensibility=情绪敏感性，TeacherComment=幼师评语
	private String tsid;
	/**
	 * The date is held as an unparsed string.
	 */
	private String date;
	/**
	 * Each of the fifteen items from growth to sensibility accepts any string, with no scale or
	 * range check.
	 */
	private String growth;
	private String motion;
	private String healthHabit;
	/**
	 * Mood and emotion are separate fields; setting one leaves the other unchanged.
	 */
	private String mood;
	private String cognitiveAbility;
	/**
	 * A string like the other items, not a numeric counter, so parse it before doing arithmetic.
	 */
	private String count;
	private String commonSense;
	private String practicalAbility;
	private String listening;
	private String speaking;
	private String emotion;
	private String selfAwareness;
	private String socialAwareness;
	private String expression;
	private String sensibility;
	/**
	 * The field name is capitalised; its accessors are getTeacherComment and setTeacherComment.
	 */
	private String TeacherComment;
	/**
	 * Starts false; it is read through getIsAccess rather than isAccess and written through
	 * setIsAccess.
	 */
	private boolean isAccess;
	
	
	public boolean getIsAccess() {
		return isAccess;
	}

	/**
	 * Copies the argument straight into the flag, and no other field changes.
	 */
	public void setIsAccess(boolean accsess) {
		isAccess = accsess;
	}

	public String getTsid() {
		return tsid;
	}

	public void setTsid(String tsid) {
		this.tsid = tsid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getGrowth() {
		return growth;
	}

	public void setGrowth(String growth) {
		this.growth = growth;
	}

	public String getMotion() {
		return motion;
	}

	public void setMotion(String motion) {
		this.motion = motion;
	}

	public String getHealthHabit() {
		return healthHabit;
	}

	public void setHealthHabit(String healthHabit) {
		this.healthHabit = healthHabit;
	}

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public String getCognitiveAbility() {
		return cognitiveAbility;
	}

	public void setCognitiveAbility(String cognitiveAbility) {
		this.cognitiveAbility = cognitiveAbility;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCommonSense() {
		return commonSense;
	}

	public void setCommonSense(String commonSense) {
		this.commonSense = commonSense;
	}

	public String getPracticalAbility() {
		return practicalAbility;
	}

	public void setPracticalAbility(String practicalAbility) {
		this.practicalAbility = practicalAbility;
	}

	public String getListening() {
		return listening;
	}

	public void setListening(String listening) {
		this.listening = listening;
	}

	public String getSpeaking() {
		return speaking;
	}

	public void setSpeaking(String speaking) {
		this.speaking = speaking;
	}

	public String getEmotion() {
		return emotion;
	}

	public void setEmotion(String emotion) {
		this.emotion = emotion;
	}

	public String getSelfAwareness() {
		return selfAwareness;
	}

	public void setSelfAwareness(String selfAwareness) {
		this.selfAwareness = selfAwareness;
	}

	public String getSocialAwareness() {
		return socialAwareness;
	}

	public void setSocialAwareness(String socialAwareness) {
		this.socialAwareness = socialAwareness;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getSensibility() {
		return sensibility;
	}

	public void setSensibility(String sensibility) {
		this.sensibility = sensibility;
	}

	public String getTeacherComment() {
		return TeacherComment;
	}

	public void setTeacherComment(String teacherComment) {
		TeacherComment = teacherComment;
	}

}
