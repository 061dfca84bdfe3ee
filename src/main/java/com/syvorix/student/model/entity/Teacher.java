/*
 * A bookable-teacher list entry: id, describe, distance, picUrl, schoolAge, sertification,
 * teacherVisterPrice, teacherName and type, every one a String with a getter and setter.
 */
package com.syvorix.student.model.entity;

/*****************************************************************************
 * 文 件 名 : Teacher
 * 功能描述 : 可预约教师
 ******************************************************************************/
public class Teacher {

    private String id;
    private String describe;
    /**
     * distance is text, so numeric order needs parsing; compared as Strings, "2.5" sorts after
     * "12".
     */
    private String distance;
    private String picUrl;
    /**
     * schoolAge is a String too, so any count or range check must parse it first.
     */
    private String schoolAge;
    /**
     * sertification is used as spelled by its getter and setter; renaming it changes the accessor
     * names too.
     */
    private String sertification;
    /**
     * teacherVisterPrice is text and must be parsed before arithmetic.
     */
    private String teacherVisterPrice;
    private String teacherName;
    /**
     * type is a free String with no fixed set of values enforced here.
     */
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getSchoolAge() {
        return schoolAge;
    }

    public void setSchoolAge(String schoolAge) {
        this.schoolAge = schoolAge;
    }

    public String getSertification() {
        return sertification;
    }

    public void setSertification(String sertification) {
        this.sertification = sertification;
    }

    public String getTeacherVisterPrice() {
        return teacherVisterPrice;
    }

    public void setTeacherVisterPrice(String teacherVisterPrice) {
        this.teacherVisterPrice = teacherVisterPrice;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
