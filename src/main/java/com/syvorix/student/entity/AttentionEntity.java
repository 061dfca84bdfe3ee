/*
 * Serializable data holder for one entry in a follow list, so it can be put into a Bundle or
 * Intent. It holds a name, a fans_type code, the is_me_fan flag, an avatar, and the id and link of
 * the page to open. The fields have package access, so classes in this package can also set them
 * directly.
 */
package com.syvorix.student.entity;

import java.io.Serializable;

/**
 * 关注信息
 */
public class AttentionEntity implements Serializable{
    String name;//粉丝姓名
    int fans_type;//粉丝类型
    boolean is_me_fan;//用户是否是我的粉丝
    String avatar;//用户的头像
    String person_id;//跳转页面的id
    String personUrl;//跳转页面的链接

    public String getPersonUrl() {
        return personUrl;
    }

    public void setPersonUrl(String personUrl) {
        this.personUrl = personUrl;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public int getFans_type() {
        return fans_type;
    }

    public void setFans_type(int fans_type) {
        this.fans_type = fans_type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * The getter is named is_me_fan() while the setter is setIs_me_fan, so this pair does not
     * follow the usual isX/setX naming.
     */
    public boolean is_me_fan() {
        return is_me_fan;
    }

    public void setIs_me_fan(boolean is_me_fan) {
        this.is_me_fan = is_me_fan;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
