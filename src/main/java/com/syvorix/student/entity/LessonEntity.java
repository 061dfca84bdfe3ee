package com.syvorix.student.entity;

/**
 * 课程 (Gson: field names are the server's keys). An empty course_id marks the "load more" row.
 */
public class LessonEntity {
    private String course_id;
    private String info_url;//详情页链接
    private String shareUrl;
    private String title;
    private String intro;
    private String img;
    private String mode;//"私教" = 一对一
    private String price;
    private String original_price;

    public String getCourse_id() {
        return course_id;
    }

    public String getInfo_url() {
        return info_url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getImg() {
        return img;
    }

    public String getMode() {
        return mode;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginal_price() {
        return original_price;
    }
}
