/*
 * Full details of one small class, field for field the same as RecommendDetails: id, title,
 * detailUrl, nowPrice, oldPrice, city, type, time and an array of picture URLs.
 */
package com.syvorix.student.model.entity;

/*****************************************************************************
 * 文 件 名 : SmallClassDetails
 * 功能描述 : 小班课程详情
 ******************************************************************************/
public class SmallClassDetails {

    /**
     * id is a String here while SmallClass uses an int.
     */
    private String id;
    private String title;
    /**
     * detailUrl is a single URL String kept apart from the pictureUrl array.
     */
    private String detailUrl;
    /**
     * Prices are Strings; a parse such as Double.parseDouble("59.9") is needed before arithmetic.
     */
    private String nowPrice;
    private String oldPrice;
    private String city;
    private String type;
    private String time;
    /**
     * The array is stored and returned by reference, not copied, so a caller editing it changes
     * this object's data; it may also be null.
     */
    private String[] pictureUrl;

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

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(String nowPrice) {
        this.nowPrice = nowPrice;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String[] getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String[] pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
