/*
 * One course a teacher offers: id, title and three prices, teacherDoorPrice, studentDoorPrice and
 * consultPrice, each a String with a getter and setter.
 */
package com.syvorix.student.model.entity;

/*****************************************************************************
 * 文 件 名 : TeacherCourse
 * 功能描述 : 教师课程
 ******************************************************************************/
public class TeacherCourse {

    /**
     * id is a String, as in Teacher.
     */
    private String id;
    private String title;
    /**
     * The three prices are independent Strings; none is derived from another, and each needs
     * parsing before comparison, e.g. when picking the lowest.
     */
    private String teacherDoorPrice;
    private String studentDoorPrice;
    /**
     * consultPrice is null if never set, so readers should allow for that.
     */
    private String consultPrice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTeacherDoorPrice() {
        return teacherDoorPrice;
    }

    public void setTeacherDoorPrice(String teacherDoorPrice) {
        this.teacherDoorPrice = teacherDoorPrice;
    }

    public String getStudentDoorPrice() {
        return studentDoorPrice;
    }

    public void setStudentDoorPrice(String studentDoorPrice) {
        this.studentDoorPrice = studentDoorPrice;
    }

    public String getConsultPrice() {
        return consultPrice;
    }

    public void setConsultPrice(String consultPrice) {
        this.consultPrice = consultPrice;
    }
}
