/*
 * Serializable record of one meal entry: weekday, eating tag, description, URL and an upload flag,
 * read and written through getters and setters.
 */
package com.ralvivio.vo;

import java.io.Serializable;

//食谱
public class MealsVo implements Serializable {

	private static final long serialVersionUID = 1L;
	// WeekDay=星期（1--7），EatTag=进餐标志
	// MealDesc=食谱说明，MealUrl=食谱图片

	private String WeekDay;
	private String EatTag;
	private String MealDesc;
	private String MealUrl;
	/**
	 * Starts false; it is read with isUpload() and written with setIsUpload.
	 */
	private boolean isUpload;

	public boolean isUpload() {
		return isUpload;
	}

	public void setIsUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}

	public String getWeekDay() {
		return WeekDay;
	}

	public void setWeekDay(String weekDay) {
		WeekDay = weekDay;
	}

	public String getEatTag() {
		return EatTag;
	}

	public void setEatTag(String eatTag) {
		EatTag = eatTag;
	}

	public String getMealDesc() {
		return MealDesc;
	}

	public void setMealDesc(String mealDesc) {
		MealDesc = mealDesc;
	}

	public String getMealUrl() {
		return MealUrl;
	}

	public void setMealUrl(String mealUrl) {
		MealUrl = mealUrl;
	}
}
