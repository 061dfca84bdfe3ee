/*
 * Serializable holder for one course ticket, made only of fields with getters and setters and no
 * logic. It carries the ticket and order ids, course name, picture and period, remaining count,
 * expiry, teacher, tea_mode and tea_type, the evaluation flag, buy time, money and status. The
 * money and status fields are declared among the accessors further down, but they are ordinary
 * fields like the rest. All fields have package access.
 */
package com.syvorix.student.entity;

import java.io.Serializable;

/**
 * 课程券实体类
 */
public class LessonTicketEntity implements Serializable{
    String ticket_id;
    boolean evaluation;
    /**
     * expire is kept as a String while buy_time is a long, so the two times are stored in
     * different forms and comparing them needs a conversion.
     */
    String expire;
    String course_name;
    int course_period;
    /**
     * None of the setters check their values, so remain, money and status accept any int,
     * including negatives.
     */
    int remain;
    String course_pic;
    String order_id;
    String teacher_name;
    int tea_mode;
    String tea_type;
    long buy_time;

    public long getBuy_time() {
        return buy_time;
    }

    public void setBuy_time(long buy_time) {
        this.buy_time = buy_time;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    /**
     * Declared here, after its accessors, which is legal Java; field order does not affect access
     * or serialization by name.
     */
    int money;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    int status;

    /**
     * Boolean getter in isX form, unlike is_me_fan in AttentionEntity.
     */
    public boolean isEvaluation() {
        return evaluation;
    }

    public void setEvaluation(boolean evaluation) {
        this.evaluation = evaluation;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }


    public String getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public int getCourse_period() {
        return course_period;
    }

    public void setCourse_period(int course_period) {
        this.course_period = course_period;
    }

    public String getCourse_pic() {
        return course_pic;
    }

    public void setCourse_pic(String course_pic) {
        this.course_pic = course_pic;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public int getTea_mode() {
        return tea_mode;
    }

    public void setTea_mode(int tea_mode) {
        this.tea_mode = tea_mode;
    }

    public String getTea_type() {
        return tea_type;
    }

    public void setTea_type(String tea_type) {
        this.tea_type = tea_type;
    }
}
