/*
 * A Serializable result of placing an order, bundling id, address, aid, date, nickName,
 * orderNumber, teacherName, userName, telPhoneNumber, title, balance and the total to pay. Every
 * field is a String except totalPay, a double.
 */
package com.syvorix.student.model.entity;

import java.io.Serializable;

/*****************************************************************************
 * 文 件 名 : Order
 * 功能描述 : 下单结果
 ******************************************************************************/
public class Order implements Serializable {

    private String id;
    private String address;
    private String aid;
    private String date;
    private String nickName;
    /**
     * orderNumber is distinct from id; the two are set separately.
     */
    private String orderNumber;
    private String teacherName;
    /**
     * userName and nickName are held side by side; nothing here derives one from the other.
     */
    private String userName;
    /**
     * totalPay is the only numeric field, a double, so it is 0.0 when never set and binary
     * rounding applies: 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double totalPay;
    private String telPhoneNumber;
    private String title;
    /**
     * balance, unlike totalPay, is a String, so comparing the two needs balance parsed first, e.g.
     * Double.parseDouble("12.50") gives 12.5.
     */
    private String balance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public double getTotalPay() {
        return totalPay;
    }

    public void setTotalPay(double totalPay) {
        this.totalPay = totalPay;
    }

    public String getTelPhoneNumber() {
        return telPhoneNumber;
    }

    public void setTelPhoneNumber(String telPhoneNumber) {
        this.telPhoneNumber = telPhoneNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
