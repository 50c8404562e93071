/*
 * Serializable bean for one card swipe, holding an id, a photo URL, the swipe's hour-and-minute
 * time, a parent's name and a card number, each a string set separately.
 */
package com.ralvivio.vo;

import java.io.Serializable;

/**
 * One card swipe at hour and minute level. A null photoUrl means the local header file.
 */
public class SwipeCardHMVo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String photoUrl;
    /**
     * Holds only hour and minute with no date, so it cannot order swipes from different days.
     */
    private String timeHM;
    private String parentName;
    private String cardNum;

    public void setId(String id) {
        this.id = id;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getTimeHM() {
        return timeHM;
    }

    public void setTimeHM(String timeHM) {
        this.timeHM = timeHM;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }
}
