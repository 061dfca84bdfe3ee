/*
 * A plain record for one 课时卡 entry: id, time, orderNumber, price, title and teacherName, all held
 * as Strings with a getter and setter each.
 */
package com.syvorix.student.model.entity;

/*****************************************************************************
 * 文 件 名 : Card
 * 功能描述 : 课时卡
 ******************************************************************************/
public class Card {

    private String id;
    /**
     * time is a String in whatever format it was set with; no parsing happens here.
     */
    private String time;
    private String orderNumber;
    /**
     * The price is text; any sum or comparison needs it parsed first, and a null or non-numeric
     * value must be handled at that point.
     */
    private String price;
    private String title;
    private String teacherName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }
}
