/*
 * Serializable pair of a meal description and a URL string, with plain getters and setters;
 * neither field is checked or given a default.
 */
package com.ralvivio.vo;

import java.io.Serializable;

public class MealVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String MealDesc;
	private String MealUrl;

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
