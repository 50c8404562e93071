/*
 * Serializable holder for a teacher's record over a date range: an ID, begin and end dates, nine
 * assessment items and a teacher comment, all strings with getters and setters. Unlike the home
 * record, no field has a default, so every field is null until its setter is called.
 */
package com.ralvivio.vo;

import java.io.Serializable;

public class PeriodSchoolRecordVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Record ID as a string; nothing here checks its uniqueness or format.
	 */
	private String tsid;
	/**
	 * Dates stay as unparsed strings, and the end date is not checked against the begin date.
	 */
	private String beginDate;
	private String endDate;
	/**
	 * Each item from here down to sleep takes any string, with no range or value check.
	 */
	private String mood;
	private String manners;
	private String exercise;
	private String groupActivity;
	private String gameActivity;
	private String meal;
	private String readBook;
	private String personalHygiene;
	private String sleep;
	/**
	 * Named with a capital letter, unlike its neighbours; the accessors are still
	 * getTeacherComment and setTeacherComment.
	 */
	private String TeacherComment;

	public String getTsid() {
		return tsid;
	}

	public void setTsid(String tsid) {
		this.tsid = tsid;
	}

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

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public String getManners() {
		return manners;
	}

	public void setManners(String manners) {
		this.manners = manners;
	}

	public String getExercise() {
		return exercise;
	}

	public void setExercise(String exercise) {
		this.exercise = exercise;
	}

	public String getGroupActivity() {
		return groupActivity;
	}

	public void setGroupActivity(String groupActivity) {
		this.groupActivity = groupActivity;
	}

	public String getGameActivity() {
		return gameActivity;
	}

	public void setGameActivity(String gameActivity) {
		this.gameActivity = gameActivity;
	}

	public String getMeal() {
		return meal;
	}

	public void setMeal(String meal) {
		this.meal = meal;
	}

	public String getReadBook() {
		return readBook;
	}

	public void setReadBook(String readBook) {
		this.readBook = readBook;
	}

	public String getPersonalHygiene() {
		return personalHygiene;
	}

	public void setPersonalHygiene(String personalHygiene) {
		this.personalHygiene = personalHygiene;
	}

	public String getSleep() {
		return sleep;
	}

	public void setSleep(String sleep) {
		this.sleep = sleep;
	}

	public String getTeacherComment() {
		return TeacherComment;
	}

	public void setTeacherComment(String teacherComment) {
		TeacherComment = teacherComment;
	}
}
