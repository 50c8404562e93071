/*
 * Serializable holder for one day's swipes: ID, day, weekday and a list of SwipeCardHMVo entries,
 * with getters and setters.
 */
package com.ralvivio.vo;

import java.io.Serializable;
import java.util.List;

public class SwipeCardYTDVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String TimeYTD;
	private String TimeWeek;
	/**
	 * The list is stored and returned as the same reference, with no copy, and is null until set.
	 * Serialization succeeds only if the list and its elements are serializable.
	 */
	private List<SwipeCardHMVo> swipeCardHMVos;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public List<SwipeCardHMVo> getSwipeCardHMVos() {
		return swipeCardHMVos;
	}

	public void setSwipeCardHMVos(List<SwipeCardHMVo> swipeCardHMVos) {
		this.swipeCardHMVos = swipeCardHMVos;
	}

}
