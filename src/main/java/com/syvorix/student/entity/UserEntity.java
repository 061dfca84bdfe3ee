/*
 * A mutable user profile. Each of its seventeen fields has a plain getter and setter with no
 * checks. Boolean fields use isX getters and an int holds education; everything else is a string.
 * Because Gson maps by field name, renaming any field leaves that value at its default on the next
 * parse, even though the accessors would still compile.
 */
package com.syvorix.student.entity;

/**
 * 用户信息 (Gson: field names are the server's keys)
 */
public class UserEntity {
    private String phone;
    /**
     * A missing key leaves this false.
     */
    private boolean have_pass;
    /**
     * An int defaulting to 0 when the key is absent.
     */
    private int education;
    private String hobby;
    private String sex;
    private String avatar;
    private String name;
    private String intro;
    /**
     * invitation is a string, while invitation_code below is a separate boolean key; they are read
     * and set independently.
     */
    private String invitation;
    private boolean invitation_code;
    /**
     * Another string under its own key, unrelated in code to the two invitation fields above.
     */
    private String invitation_str;
    private String qrhref;
    /**
     * The four wxshare fields are separate keys; nothing here checks that they are filled
     * together.
     */
    private String wxshare_title;
    private String wxshare_desc;
    private String wxshare_img;
    private String wxshare_href;
    /**
     * Stored and returned as given; the class puts no meaning on it.
     */
    private String back;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isHave_pass() {
        return have_pass;
    }

    public void setHave_pass(boolean have_pass) {
        this.have_pass = have_pass;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getInvitation() {
        return invitation;
    }

    public void setInvitation(String invitation) {
        this.invitation = invitation;
    }

    public boolean isInvitation_code() {
        return invitation_code;
    }

    public void setInvitation_code(boolean invitation_code) {
        this.invitation_code = invitation_code;
    }

    public String getInvitation_str() {
        return invitation_str;
    }

    public void setInvitation_str(String invitation_str) {
        this.invitation_str = invitation_str;
    }

    public String getQrhref() {
        return qrhref;
    }

    public void setQrhref(String qrhref) {
        this.qrhref = qrhref;
    }

    public String getWxshare_title() {
        return wxshare_title;
    }

    public void setWxshare_title(String wxshare_title) {
        this.wxshare_title = wxshare_title;
    }

    public String getWxshare_desc() {
        return wxshare_desc;
    }

    public void setWxshare_desc(String wxshare_desc) {
        this.wxshare_desc = wxshare_desc;
    }

    public String getWxshare_img() {
        return wxshare_img;
    }

    public void setWxshare_img(String wxshare_img) {
        this.wxshare_img = wxshare_img;
    }

    public String getWxshare_href() {
        return wxshare_href;
    }

    public void setWxshare_href(String wxshare_href) {
        this.wxshare_href = wxshare_href;
    }

    public String getBack() {
        return back;
    }

    public void setBack(String back) {
        this.back = back;
    }
}
