/*
 * Holds app-wide settings in mutable static fields that a single call to init(Context) fills in:
 * the cache directory path and the full request URL for each server endpoint. Until init runs,
 * every field is null, so init must run before any service here reads a URL. Each endpoint URL is
 * the base server URL resource with that endpoint's path resource appended, so pointing the app at
 * another server only means changing one resource. The services in this document read these fields
 * when they send their requests.
 */
package com.syvorix.student;

import android.content.Context;
import android.content.res.Resources;

/*****************************************************************************
 * 文 件 名 : Config
 * 功能描述 : 应用程序配置
 
 ******************************************************************************/
public class Config {
    /***
     * 缓存目录
     **/
    public static String PATH_CACHE;

    /***
     * 服务器接口目录
     **/
    public static String URL_SERVER;

    /**
     * Each URL field below holds URL_SERVER followed by its own path resource. These fields stay
     * null until init runs, and every later call to init assigns them again.
     */
    public static String URL_SERVER_API_USER_LOGIN;
    public static String URL_SERVER_API_USER_REGISTER;
    public static String URL_SERVER_API_SMALL_CLASS;
    public static String URL_SERVER_API_RECOMMEND;
    public static String URL_SERVER_API_ORDER_TYPE_SMALL;
    public static String URL_SERVER_API_ORDER_TYPE_RECOMMEND;
    public static String URL_SERVER_API_SMALL_CLASS_DETAILS;
    public static String URL_SERVER_API_SMALL_CLASS_ADDRESS;
    public static String URL_SERVER_API_SMALL_CLASS_CARDS;
    public static String URL_SERVER_API_ORDERS;
    public static String URL_SERVER_API_ORDERS_PAY;
    public static String URL_SERVER_API_RECOMMEND_DETAILS;
    public static String URL_SERVER_API_RECOMMEND_CARDS;
    public static String URL_SERVER_API_TEACHER;
    public static String URL_SERVER_API_TEACHER_ORDER;
    public static String URL_SERVER_API_TEACHER_DETAILS;
    public static String URL_SERVER_API_MY_COURSES;
    public static String URL_SERVER_API_ATTENDANCE;
    public static String URL_SERVER_API_TEACHER_COURSES;
    public static String URL_SERVER_API_TEACHER_CARDS;
    public static String URL_SERVER_API_SIGN;
    public static String URL_SERVER_API_MY_ORDER;
    public static String URL_SERVER_API_CITY;
    public static String URL_SERVER_API_NEWS;
    public static String URL_SERVER_API_USER_EDIT;
    public static String URL_SERVER_API_PAY_USE_BALANCE;
    public static String URL_SERVER_API_CLASS_SEARCH;


    /**
     * 初始化
     */
    public static void init(Context context) {
        // Resources supplies the base server URL and every endpoint path string.
        Resources res = context.getResources();

        //缓存目录
        try {
            // getExternalCacheDir returns null when shared storage is not available, and getPath
            // then throws. The catch below turns that case into the internal cache directory.
            PATH_CACHE = context.getExternalCacheDir().getPath();
        } catch (Exception ex) {
            //sd卡不可用时使用临时cache目录
            PATH_CACHE = context.getCacheDir().getPath();
        }
        URL_SERVER = res.getString(R.string.app_config_path_api_server);
        //登陆API
        URL_SERVER_API_USER_LOGIN = URL_SERVER + res.getString(R.string.app_config_path_api_users_login);
        //注册API
        URL_SERVER_API_USER_REGISTER = URL_SERVER + res.getString(R.string.app_config_path_api_users_register);
        //小班课程
        URL_SERVER_API_SMALL_CLASS = URL_SERVER + res.getString(R.string.app_config_path_api_small_class);
        //更多课程
        URL_SERVER_API_RECOMMEND = URL_SERVER + res.getString(R.string.app_config_path_api_recommend);
        //获取小班课类别
        URL_SERVER_API_ORDER_TYPE_SMALL = URL_SERVER + res.getString(R.string.app_config_path_api_order_type_small_class);
        //获取推荐课程类别
        URL_SERVER_API_ORDER_TYPE_RECOMMEND = URL_SERVER + res.getString(R.string.app_config_path_api_order_type_recommend);
        //获取小班课程详细信息
        URL_SERVER_API_SMALL_CLASS_DETAILS = URL_SERVER + res.getString(R.string.app_config_path_api_small_class_details);
        //获取小班课程地址
        URL_SERVER_API_SMALL_CLASS_ADDRESS = URL_SERVER + res.getString(R.string.app_config_path_api_small_class_address);
        //获取小班课程可用优惠券
        URL_SERVER_API_SMALL_CLASS_CARDS = URL_SERVER + res.getString(R.string.app_config_path_api_small_class_cards);
        //下单
        URL_SERVER_API_ORDERS = URL_SERVER + res.getString(R.string.app_config_path_api_order);
        //订单付款
        URL_SERVER_API_ORDERS_PAY = URL_SERVER + res.getString(R.string.app_config_path_api_order_pay);
        //获取推荐课程详细信息
        URL_SERVER_API_RECOMMEND_DETAILS = URL_SERVER + res.getString(R.string.app_config_path_api_recommend_details);
        //获取推荐课程可用优惠券
        URL_SERVER_API_RECOMMEND_CARDS = URL_SERVER + res.getString(R.string.app_config_path_api_recommend_cards);
        //获取可预约教师
        URL_SERVER_API_TEACHER = URL_SERVER + res.getString(R.string.app_config_path_api_teacher);
        //获取教师课程类别
        URL_SERVER_API_TEACHER_ORDER = URL_SERVER + res.getString(R.string.app_config_path_api_order_type_teacher);
        //获取教师课程类别详细信息
        URL_SERVER_API_TEACHER_DETAILS = URL_SERVER + res.getString(R.string.app_config_path_api_teacher_details);
        //我的课程
        URL_SERVER_API_MY_COURSES = URL_SERVER + res.getString(R.string.app_config_path_api_my_course);
        //签到记录
        URL_SERVER_API_ATTENDANCE = URL_SERVER + res.getString(R.string.app_config_path_api_attendance);
        //获取教师课程
        URL_SERVER_API_TEACHER_COURSES = URL_SERVER + res.getString(R.string.app_config_path_api_teacher_course);
        //获取课程赠送优惠券
        URL_SERVER_API_TEACHER_CARDS = URL_SERVER + res.getString(R.string.app_config_path_api_teacher_card);
        //课程签到
        URL_SERVER_API_SIGN = URL_SERVER + res.getString(R.string.app_config_path_api_sign);
        //获取我的订单
        URL_SERVER_API_MY_ORDER = URL_SERVER + res.getString(R.string.app_config_path_api_my_order);
        //获取城市
        URL_SERVER_API_CITY = URL_SERVER + res.getString(R.string.app_config_path_api_city);
        //资讯数据
        URL_SERVER_API_NEWS = URL_SERVER + res.getString(R.string.app_config_path_api_news);
        //修改用户资料
        URL_SERVER_API_USER_EDIT = URL_SERVER + res.getString(R.string.app_config_path_api_edit);
        //使用余额结算
        URL_SERVER_API_PAY_USE_BALANCE = URL_SERVER + res.getString(R.string.app_config_path_api_pay_use_balance);
        //课程搜索
        URL_SERVER_API_CLASS_SEARCH = URL_SERVER + res.getString(R.string.app_config_path_api_search);
    }
}
