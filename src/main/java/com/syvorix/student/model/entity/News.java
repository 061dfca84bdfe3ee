/*
 * Plain data holder for one news item: id, picture URL, title, body text and date, all stored as
 * strings without checks. NewsBSGetAll fills one of these from the "id", "pic", "title", "con" and
 * "date" keys of each reply entry. The getters and setters only read and write the fields.
 */
package com.syvorix.student.model.entity;

/*****************************************************************************
 * 文 件 名 : News
 
 ******************************************************************************/
public class News {

	/**
	 * 新闻功能项ID
	 */
	private String id;

	/**
	 * 新闻项对应的图片URL
	 */
	private String bodyPicUrl;

	/**
	 * 新闻项标题
	 **/
	private String bodyTitle;

	/**
	 * 新闻项内容
	 **/
	private String bodyDetail;

	/**
	 * 新闻项发布时间
	 **/
	private String bodyDate;

	public String getBodyPicUrl() {
		return bodyPicUrl;
	}

	public void setBodyPicUrl(String bodyPicUrl) {
		this.bodyPicUrl = bodyPicUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBodyTitle() {
		return bodyTitle;
	}

	public void setBodyTitle(String bodyTitle) {
		this.bodyTitle = bodyTitle;
	}

	public String getBodyDetail() {
		return bodyDetail;
	}

	public void setBodyDetail(String bodyDetail) {
		this.bodyDetail = bodyDetail;
	}

	public String getBodyDate() {
		return bodyDate;
	}

	public void setBodyDate(String bodyDate) {
		this.bodyDate = bodyDate;
	}
}
