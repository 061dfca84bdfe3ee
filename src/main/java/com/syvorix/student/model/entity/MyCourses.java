/*
 * A Serializable course record: id, courseTime, remainingCourse, title, type and yetHaveCourse,
 * each a String with a getter and setter.
 */
package com.syvorix.student.model.entity;

import java.io.Serializable;

/*****************************************************************************
 * 文 件 名 : MyCourses
 * 功能描述 : 我的课程
 ******************************************************************************/
public class MyCourses implements Serializable {

    private String id;
    private String courseTime;
    /**
     * remainingCourse is text, not a number, so counting down needs a parse that can fail on null
     * or non-digit values.
     */
    private String remainingCourse;
    private String title;
    /**
     * type is a free String; no set of allowed values is enforced here.
     */
    private String type;
    /**
     * yetHaveCourse is also text, and nothing here ties it to remainingCourse, so the two can
     * disagree.
     */
    private String yetHaveCourse;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseTime() {
        return courseTime;
    }

    public void setCourseTime(String courseTime) {
        this.courseTime = courseTime;
    }

    public String getRemainingCourse() {
        return remainingCourse;
    }

    public void setRemainingCourse(String remainingCourse) {
        this.remainingCourse = remainingCourse;
    }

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

    public String getYetHaveCourse() {
        return yetHaveCourse;
    }

    public void setYetHaveCourse(String yetHaveCourse) {
        this.yetHaveCourse = yetHaveCourse;
    }
}
