/*
 * Read-only data for one moment, with getters only, so every value comes from deserialization.
 * picOrVie decides which media field applies: attach for images, viePic for video. The praise and
 * comment counts are ints, and the time is kept as a string.
 */
package com.syvorix.student.entity;

/**
 * 音悦圈动态 (Gson: field names are the server's keys)
 */
public class MomentEntity {
    private String id;
    /**
     * A missing key leaves 0, which matches neither image nor video.
     */
    private int picOrVie;//1图片 2视频
    private String post_url;//详情页链接
    private String title;
    private String content;
    /**
     * This field has no default, so a reply without the key leaves it null rather than empty.
     */
    private String[] attach;//图片地址
    private String viePic;//视频缩略图
    private String avatar;
    private String nick;
    private String add_time;
    private int praise_num;
    private int comment_num;

    public String getId() {
        return id;
    }

    public int getPicOrVie() {
        return picOrVie;
    }

    public String getPost_url() {
        return post_url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String[] getAttach() {
        return attach;
    }

    public String getViePic() {
        return viePic;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNick() {
        return nick;
    }

    public String getAdd_time() {
        return add_time;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public int getComment_num() {
        return comment_num;
    }
}
