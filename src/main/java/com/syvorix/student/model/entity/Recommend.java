/*
 * A recommended-course list entry: an int id plus title, city, nowPrice, oldPrice, pictureUrl and
 * type as Strings.
 */
package com.syvorix.student.model.entity;

/*****************************************************************************
 * 文 件 名 : Recommend
 * 功能描述 : 推荐课程
 ******************************************************************************/
public class Recommend {

    /**
     * id is an int here, so it is 0 when never set, while RecommendDetails keeps its id as a
     * String; matching the two needs a conversion such as String.valueOf(5) giving "5".
     */
    private int id;
    private String title;
    private String city;
    /**
     * nowPrice and oldPrice are both text; comparing them needs a numeric parse.
     */
    private String nowPrice;
    private String oldPrice;
    private String pictureUrl;
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
