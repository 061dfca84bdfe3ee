/*
 * A mutable holder for one home-page module. It has eight fields, each with a plain getter and
 * setter and no other logic. type is the only int; the rest are strings.
 */
package com.syvorix.student.entity;

/**
 * 首页模块 (built field by field from the getHome reply)
 */
public class HomeEntity {
    /**
     * The id is kept as a string.
     */
    private String id;
    private String model_img;//模块图片
    private int type;//1-8, 决定点击后打开的页面
    private String descinfo;
    private String link;
    private String title;
    private String shareImg;
    /**
     * A share link kept apart from link, so the opened page and the shared address can differ.
     */
    private String shareUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModel_img() {
        return model_img;
    }

    public void setModel_img(String model_img) {
        this.model_img = model_img;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is stored here; nothing checks the 1–8 range noted on the field.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getDescinfo() {
        return descinfo;
    }

    public void setDescinfo(String descinfo) {
        this.descinfo = descinfo;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
