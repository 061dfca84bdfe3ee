/*
 * Carries one picture URL for a news header image as a plain bean, with no checks on what is
 * stored.
 */
package com.syvorix.student.model.entity;

/*****************************************************************************
 * 文 件 名 : NewsHead
 * 功能描述 : 资讯头图
 ******************************************************************************/
public class NewsHead {

    /**
     * Null until set.
     */
    private String pictureUrl;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
