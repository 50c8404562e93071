/*
 * Login result returned by LoginNetDaoImp.login and stored through UserInfoSP.setUserVo, as the
 * test helper does. It holds the user's identity and cookie, the linked child with class and
 * kindergarten, relationship, sign, photo URL, header name and errDescribe. Every field is a
 * String set one by one; being Serializable, the whole object can go into a Bundle or an Intent
 * extra.
 */
package com.ralvivio.vo;

import java.io.Serializable;

/**
 * Login result. property is the UserAuthentication property attribute.
 */
public class UserVo implements Serializable {

    /**
     * Fixed so a stored UserVo stays readable after compatible field changes; changing it makes
     * previously serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String property;
    /**
     * The cookie is kept exactly as received; nothing here parses or validates it.
     */
    private String cookie;
    private String userId;
    private String userName;
    /**
     * childId and childName are set independently, so they disagree if only one is updated; the
     * same holds for the class and kindergarten pairs.
     */
    private String childId;
    private String childName;
    private String classId;
    private String className;
    private String kinderGartenID;
    private String kinderGartenName;
    private String relationship;
    private String sign;
    /**
     * photoUrl and headerName are separate fields; neither is derived from the other here.
     */
    private String photoUrl;
    private String headerName;
    /**
     * errDescribe travels in the same object as the user fields; this class sets no rule about
     * which of them are filled.
     */
    private String errDescribe;

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getKinderGartenID() {
        return kinderGartenID;
    }

    public void setKinderGartenID(String kinderGartenID) {
        this.kinderGartenID = kinderGartenID;
    }

    public String getKinderGartenName() {
        return kinderGartenName;
    }

    public void setKinderGartenName(String kinderGartenName) {
        this.kinderGartenName = kinderGartenName;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    public String getErrDescribe() {
        return errDescribe;
    }

    public void setErrDescribe(String errDescribe) {
        this.errDescribe = errDescribe;
    }
}
