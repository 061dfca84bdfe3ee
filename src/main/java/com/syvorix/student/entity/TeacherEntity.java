/*
 * Read-only teacher data with getters only. Every value is filled by deserialization except the
 * instrument default set here.
 */
package com.syvorix.student.entity;

/**
 * 老师 (Gson: field names are the server's keys)
 */
public class TeacherEntity {
    private String link;//详情页链接
    private String shareUrl;
    private String name;
    private String intro;
    private String avatar;
    /**
     * An int, so a missing key gives 0.
     */
    private int teacherAge;//教龄
    private String distance;
    /**
     * Starting as an empty array means a reply without this key gives zero instruments instead of
     * null; an explicit JSON null still sets it to null.
     */
    private String[] instrument = new String[0];//专业

    public String getLink() {
        return link;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getTeacherAge() {
        return teacherAge;
    }

    public String getDistance() {
        return distance;
    }

    public String[] getInstrument() {
        return instrument;
    }
}
