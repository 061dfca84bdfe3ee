/*
 * A Serializable order record: id, title, number, course, information, price, time, address,
 * teacherName and telPhone, all Strings with plain getters and setters.
 */
package com.syvorix.student.model.entity;

import java.io.Serializable;

/*****************************************************************************
 * 文 件 名 : MyOrder
 * 功能描述 : 我的订单
 ******************************************************************************/
public class MyOrder implements Serializable {

    /**
     * Being Serializable, an instance can be put whole into an Intent or Bundle extra; each field
     * is a String, which serializes too.
     */
    private String id;
    private String title;
    /**
     * number and id are separate fields; nothing here keeps them in step.
     */
    private String number;
    private String course;
    private String information;
    /**
     * price is kept as text exactly as set, so currency signs or decimal places are not normalized
     * here.
     */
    private String price;
    private String time;
    private String address;
    private String teacherName;
    /**
     * telPhone is a String, so leading zeros or separators survive; no format is checked.
     */
    private String telPhone;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }
}
