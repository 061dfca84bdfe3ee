/*
 * Data for one VR video. Every field is package-private with a plain getter and setter. It
 * implements Serializable, so an instance can travel as an Intent extra. score is a float; the
 * count, price and size values are strings shown as delivered.
 */
package com.syvorix.student.entity;

import java.io.Serializable;

/**
 * VR视频
 */
public class VREntity implements Serializable {
    String id;//视频id
    String title;//标题
    String shareUrl;//分享链接
    /**
     * VRListAdapter appends "次浏览" to this string without parsing it, so any text here is displayed
     * as is.
     */
    String browseCount;//浏览次数
    /**
     * VRListAdapter loads this URL straight into each row's image.
     */
    String introImageUrl;//介绍图片
    String introInfo;//介绍
    /**
     * VRListAdapter shows this string directly as the row price.
     */
    String price;//价格
    /**
     * A float that stays 0 when never set.
     */
    float score;//评分
    String type;//类型
    /**
     * A separate field from vedioImageUrl; setting one leaves the other unchanged.
     */
    String videoUrl;//视频地址
    String vedioImageUrl;//视频图片
    /**
     * A string, so no unit conversion or arithmetic happens in this class.
     */
    String videoSize;//视频大小(MB)
    String quality;//画质

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(String browseCount) {
        this.browseCount = browseCount;
    }

    public String getIntroImageUrl() {
        return introImageUrl;
    }

    public void setIntroImageUrl(String introImageUrl) {
        this.introImageUrl = introImageUrl;
    }

    public String getIntroInfo() {
        return introInfo;
    }

    public void setIntroInfo(String introInfo) {
        this.introInfo = introInfo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVedioImageUrl() {
        return vedioImageUrl;
    }

    public void setVedioImageUrl(String vedioImageUrl) {
        this.vedioImageUrl = vedioImageUrl;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
