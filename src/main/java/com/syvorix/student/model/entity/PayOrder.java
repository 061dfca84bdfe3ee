/*
 * A Serializable payment record: orderNumber, pay, id, useBalance, payMoney and actualPrice, each
 * a String with a getter and setter.
 */
package com.syvorix.student.model.entity;

import java.io.Serializable;

/*****************************************************************************
 * 文 件 名 : PayOrder
 * 功能描述 : 支付订单
 ******************************************************************************/
public class PayOrder implements Serializable {

    private String orderNumber;
    private String pay;
    private String id;
    /**
     * useBalance is text, not a boolean, so any on/off test has to compare its String value.
     */
    private String useBalance;
    /**
     * payMoney and actualPrice are separate Strings, and no rule here links them or useBalance, so
     * they are stored exactly as set with no check that they agree.
     */
    private String payMoney;
    private String actualPrice;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUseBalance() {
        return useBalance;
    }

    public void setUseBalance(String useBalance) {
        this.useBalance = useBalance;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }
}
