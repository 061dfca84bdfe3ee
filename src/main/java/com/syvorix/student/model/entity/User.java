/*
 * A plain serializable holder for the signed-in user's profile: every field is a String with a
 * getter and setter, and nothing is checked. UserBSSaveLogin stores it as Gson JSON under the
 * "user" login preference. There the field names become the JSON keys, so renaming a field means a
 * login saved earlier no longer fills it in.
 */
package com.syvorix.student.model.entity;

import java.io.Serializable;

/*****************************************************************************
 * 文 件 名 : User
 * 功能描述 : 登录用户
 ******************************************************************************/
public class User implements Serializable {

    private String username;
    private String nickname;
    private String tel;
    private String address;
    private String gender;
    /**
     * Held as text exactly as given; nothing here parses it as a number.
     */
    private String balance;
    private String headPicUrl;
    private String name;
    /**
     * Gson writes this key as hx_id, matching the field name, and the accessors keep the
     * underscore too.
     */
    private String hx_id;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHx_id() {
        return hx_id;
    }

    public void setHx_id(String hx_id) {
        this.hx_id = hx_id;
    }
}
