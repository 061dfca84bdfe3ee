package com.syvorix.student;

/**
 * 图片动态详情: the post's page under its title, shared like any content (url, title, content,
 * img = the first picture).
 */
public class PicWebDetailsActivity extends ContentDetailsActivity {
}
