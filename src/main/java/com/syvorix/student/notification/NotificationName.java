/*
 * Holds the string names that identify app notifications; each value is the package name plus an
 * upper-case suffix.
 */
package com.syvorix.student.notification;

/**
 * 通知名称
 */
public class NotificationName {
    /**
     * 用户退出
     */
    public static final String USER_LOGOUT = "com.syvorix.student.USER_LOGOUT";

    /**
     * 订单支付成功
     */
    public static final String ORDER_PAY_SUCCESS = "com.syvorix.student.ORDER_PAY_SUCCESS";

    public static final String SEARCH_MORE = "com.syvorix.student.SEARCH_MORE";
}
