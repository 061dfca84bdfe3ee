/*
 * Full profile of one teacher: arrays of picture and video URLs, a head picture URL, and String
 * fields for teacherNumber, teacherName, course, schoolAge, visterPrice, address, date, about,
 * experience, teachered and studentNumber. Each field has a plain getter and setter, with no
 * checks or conversions.
 */
package com.syvorix.student.model.entity;

/*****************************************************************************
 * 文 件 名 : TeacherDetail
 * 功能描述 : 教师详情
 ******************************************************************************/
public class TeacherDetail {

    /**
     * picUrl and videoUrl are arrays stored and returned as the same reference; a caller that
     * edits one changes this object, and either may be null when unset.
     */
    private String[] picUrl;
    private String[] videoUrl;
    /**
     * headPicUrl is a single URL String, separate from the picUrl array.
     */
    private String headPicUrl;
    /**
     * teacherNumber is a String, separate from teacherName.
     */
    private String teacherNumber;
    private String teacherName;
    private String course;
    private String schoolAge;
    /**
     * visterPrice is text; arithmetic needs a parse, e.g. Double.parseDouble("120") gives 120.0.
     */
    private String visterPrice;
    private String address;
    /**
     * date is held as given, with no format or time zone applied.
     */
    private String date;
    private String about;
    private String experience;
    /**
     * teachered is used as named; it is a String like the rest.
     */
    private String teachered;
    /**
     * studentNumber is text, so a count such as "30" must be parsed before any arithmetic.
     */
    private String studentNumber;

    public String[] getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String[] picUrl) {
        this.picUrl = picUrl;
    }

    public String[] getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String[] videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public String getTeacherNumber() {
        return teacherNumber;
    }

    public void setTeacherNumber(String teacherNumber) {
        this.teacherNumber = teacherNumber;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getSchoolAge() {
        return schoolAge;
    }

    public void setSchoolAge(String schoolAge) {
        this.schoolAge = schoolAge;
    }

    public String getVisterPrice() {
        return visterPrice;
    }

    public void setVisterPrice(String visterPrice) {
        this.visterPrice = visterPrice;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getTeachered() {
        return teachered;
    }

    public void setTeachered(String teachered) {
        this.teachered = teachered;
    }

    public String getStudentNumber() {
        return studentNumber;
    }

    public void setStudentNumber(String studentNumber) {
        this.studentNumber = studentNumber;
    }
}
