/*
 * Holds one VR video comment: reviewer avatar and nickname, time, text and a float scort, exposed
 * through getters only, with no setters.
 */
package com.syvorix.student.entity;

/**
 * VR视频评论
 */
public class VrComment {
    String stu_avatar;//评论人头像
    String stu_name;//评论人昵称
    String time;//评论时间
    String comment;//评论内容
    float scort;//评分

    public String getStu_avatar() {
        return stu_avatar;
    }

    public String getStu_name() {
        return stu_name;
    }

    public String getTime() {
        return time;
    }

    public String getComment() {
        return comment;
    }

    public float getScort() {
        return scort;
    }
}
