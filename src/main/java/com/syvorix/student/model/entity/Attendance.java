/*
 * A plain sign-in record with three String fields, id, orderNumber and isSignIn, each read and
 * written through a matching getter and setter.
 */
package com.syvorix.student.model.entity;

/*****************************************************************************
 * 文 件 名 : Attendance
 * 功能描述 : 签到记录
 ******************************************************************************/
public class Attendance {

    private String id;
    private String orderNumber;
    /**
     * isSignIn is a String, not a boolean, so any yes/no test must compare its text.
     */
    private String isSignIn;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getIsSignIn() {
        return isSignIn;
    }

    public void setIsSignIn(String isSignIn) {
        this.isSignIn = isSignIn;
    }
}
