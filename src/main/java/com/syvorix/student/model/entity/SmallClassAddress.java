/*
 * A small-class location entry: title, type, address, distance, teacherName and headPictureUrl,
 * all Strings with getters and setters.
 */
package com.syvorix.student.model.entity;

/*****************************************************************************
 * 文 件 名 : SmallClassAddress
 * 功能描述 : 小班上课地址
 ******************************************************************************/
public class SmallClassAddress {

    /**
     * Unlike SmallClass, this class carries no id, so entries can't be matched by identifier.
     */
    private String title;
    private String type;
    private String address;
    /**
     * distance is text as set, so sorting by it needs a parse; compared as Strings, "10" sorts
     * before "9".
     */
    private String distance;
    private String teacherName;
    /**
     * headPictureUrl is a URL String that is not checked here and may be null.
     */
    private String headPictureUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getHeadPictureUrl() {
        return headPictureUrl;
    }

    public void setHeadPictureUrl(String headPictureUrl) {
        this.headPictureUrl = headPictureUrl;
    }
}
