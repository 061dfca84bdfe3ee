/*
 * Static endpoint URLs that stay null until init runs. init keeps the server root and appends each
 * path to it directly.
 */
package com.syvorix.student.api;

/**
 * 接口地址 (service/*): App sets them from the server setting.
 */
public class Config {
    public static String URL_SERVER;
    public static String URL_SERVER_LOGIN;
    public static String URL_SERVER_REGISTER;
    public static String URL_SERVER_TOKEN;
    public static String URL_SERVER_GET_VIDEO;

    /**
     * No separator is added, so the root must already end in "/" for paths like
     * "index.php/Student/Login/login" to join correctly.
     */
    public static void init(String server) {
        URL_SERVER = server;
        URL_SERVER_LOGIN = server + "index.php/Student/Login/login";
        URL_SERVER_REGISTER = server + "index.php/Student/Login/register";
        URL_SERVER_TOKEN = server + "index.php/Student/Index/getToken";
        URL_SERVER_GET_VIDEO = server + "index.php/Student/Video/getVideoList";
    }
}
