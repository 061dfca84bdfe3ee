package com.syvorix.student.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.syvorix.student.api.Config;
import com.syvorix.student.db.SharedPreferencesUtils;

/**
 * 网络接口: every call posts to index.php/Student/..., with the saved login token as stu_key.
 */
public class HttpHelper {

    /** Pairs of name and value; a null value is not sent. */
    private static RequestParams params(Object... pairs) {
        RequestParams params = new RequestParams();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                params.put((String) pairs[i], String.valueOf(pairs[i + 1]));
            }
        }
        return params;
    }

    private void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        String token = SharedPreferencesUtils.getToken();
        if (token != null && !token.isEmpty() && !params.has("stu_key")) {
            params.put("stu_key", token);
        }
        new AsyncHttpClient().post(Config.URL_SERVER + "index.php/Student/" + path, params, handler);
    }

    /** 发送验证码 {error, msg}: the code goes to the phone only */
    public void getVerification(String phone, AsyncHttpResponseHandler handler) {
        post("Login/getVerification", params("phone", phone), handler);
    }

    /** 验证码登录 {error, msg, data:{token}} */
    public void verificationLogin(String phone, String code, String deviceToken, AsyncHttpResponseHandler handler) {
        post("Login/verificationLogin", params("phone", phone, "code", code, "device_token", deviceToken), handler);
    }

    /** 密码登录 {error, msg, data:{token}} */
    public void pwdLogin(String phone, String pwd, String deviceToken, AsyncHttpResponseHandler handler) {
        post("Login/pwdLogin", params("phone", phone, "pwd", pwd, "device_token", deviceToken), handler);
    }

    /** QQ/微信登录: platform "qq" or "wechat" */
    public void otherLogin(String name, String avatar, String openId, String platform, AsyncHttpResponseHandler handler) {
        post("Login/otherLogin", params("name", name, "avatar", avatar, "open_id", openId, "platform", platform), handler);
    }

    /** 注册: invitation may be "" */
    public void regist(String phone, String code, String pwd, String invitation, String deviceToken, AsyncHttpResponseHandler handler) {
        post("Login/regist", params("phone", phone, "code", code, "pwd", pwd, "invitation", invitation, "device_token", deviceToken), handler);
    }

    /** 找回密码: 手机号, 验证码, 新密码 */
    public void forgetPwd(String phone, String code, String pwd, AsyncHttpResponseHandler handler) {
        post("Login/forgetPwd", params("phone", phone, "code", code, "pwd", pwd), handler);
    }

    /** VR教室: 一个首页模块的VR视频 */
    public void getVrModelVedioList(String modelId, AsyncHttpResponseHandler handler) {
        post("Vr/getVideoList", params("modelId", modelId), handler);
    }

    /** VR视频的评论, 新的在前 */
    public void getVrCommentList(String vrId, int page, AsyncHttpResponseHandler handler) {
        post("Vr/getCommentList", params("vrId", vrId, "page", page), handler);
    }

    /** 评论VR视频: 内容和星级 */
    public void vrComment(String vrId, String comment, float scort, AsyncHttpResponseHandler handler) {
        post("Vr/comment", params("vrId", vrId, "comment", comment, "scort", scort), handler);
    }

    /** 音悦圈: posts of a category (1-4), page from 1 */
    public void musicHome(int category, int page, AsyncHttpResponseHandler handler) {
        post("Circle/musicHome", params("category", category, "page", page), handler);
    }

    public void report(String id, AsyncHttpResponseHandler handler) {
        post("Circle/report", params("id", id), handler);
    }

    public void deletePost(String id, AsyncHttpResponseHandler handler) {
        post("Circle/deletePost", params("id", id), handler);
    }

    /** 七牛上传凭证: {status, msg, data:{token}} */
    public void getQiNiuToken(AsyncHttpResponseHandler handler) {
        post("Upload/getQiNiuToken", params(), handler);
    }

    /** type 1 pictures (pics: urls joined by ","), 2 video (pics: its thumbnail) */
    public void sendPost(String token, int type, String content, String pics, String video, AsyncHttpResponseHandler handler) {
        post("Circle/sendPost", params("stu_key", token, "type", type, "content", content, "pics", pics, "video", video), handler);
    }

    /** 个人中心: 用户信息 {error, msg, data:UserEntity} */
    public void getUserInfo(AsyncHttpResponseHandler handler) {
        post("User/getUserInfo", params(), handler);
    }

    /** 我的动态, page from 1 */
    public void getMyAction(int page, AsyncHttpResponseHandler handler) {
        post("User/getMyAction", params("page", page), handler);
    }

    /** 圈子: posts of the people I follow */
    public void getRelation(int page, AsyncHttpResponseHandler handler) {
        post("User/getRelation", params("page", page), handler);
    }

    public void getMyAttention(int page, AsyncHttpResponseHandler handler) {
        post("User/getMyAttention", params("page", page), handler);
    }

    public void getMyFans(int page, AsyncHttpResponseHandler handler) {
        post("User/getMyFans", params("page", page), handler);
    }

    /** 课打票: one row per order */
    public void getMyTicker(int page, AsyncHttpResponseHandler handler) {
        post("User/getMyTicket", params("page", page), handler);
    }

    public void getMyVoucher(int page, AsyncHttpResponseHandler handler) {
        post("User/getMyVoucher", params("page", page), handler);
    }

    public void cancelAttention(String personId, int fansType, AsyncHttpResponseHandler handler) {
        post("User/cancelAttention", params("person_id", personId, "fans_type", fansType), handler);
    }

    public void addAttention(String personId, int fansType, AsyncHttpResponseHandler handler) {
        post("User/addAttention", params("person_id", personId, "fans_type", fansType), handler);
    }

    /** 评价老师: score 0-5 */
    public void evaluation(String ticketId, String content, int score, AsyncHttpResponseHandler handler) {
        post("User/evaluation", params("ticket_id", ticketId, "content", content, "score", score), handler);
    }

    /** 消息列表 */
    public void getMessageList(int page, AsyncHttpResponseHandler handler) {
        post("User/getMessageList", params("page", page), handler);
    }

    /** 一个订单的课程券 */
    public void getTicketList(String orderId, AsyncHttpResponseHandler handler) {
        post("User/getTicketList", params("order_id", orderId), handler);
    }

    /** 我的订单: type 1 待付款, 2 已付款, 3 退款 */
    public void getOrderInfo(int type, AsyncHttpResponseHandler handler) {
        post("Order/getOrderInfo", params("type", type), handler);
    }

    public void deleteOrder(String orderId, AsyncHttpResponseHandler handler) {
        post("Order/deleteOrder", params("order_id", orderId), handler);
    }

    /** 支付凭据 (Ping++ charge) */
    public void getCharge(String outTradeNo, String channel, String amount, AsyncHttpResponseHandler handler) {
        post("Order/charge", params("out_trade_no", outTradeNo, "channel", channel, "amount", amount), handler);
    }

    /** 填写邀请码 */
    public void setInvitationCode(String code, AsyncHttpResponseHandler handler) {
        post("User/setInvitationCode", params("code", code), handler);
    }

    /** 修改密码: the old one may be "" */
    public void changePwd(String oldPwd, String newPwd, AsyncHttpResponseHandler handler) {
        post("User/changePwd", params("old_pwd", oldPwd, "new_pwd", newPwd), handler);
    }

    /** 修改个人信息: only the non-null fields are sent; sex "1"/"2", education 1..7, hobby "a,b" */
    public void changeUserInfo(String name, String avatar, String sex, String education, String hobby, String intro, AsyncHttpResponseHandler handler) {
        post("User/changeUserInfo", params("name", name, "avatar", avatar, "sex", sex, "education", education, "hobby", hobby, "intro", intro), handler);
    }

    /** 更换手机号: code sent to the new phone; oldCode sent to the bound phone, null when none is bound */
    public void changePhone(String phone, String code, String oldCode, AsyncHttpResponseHandler handler) {
        post("User/changePhone", params("phone", phone, "code", code, "old_code", oldCode), handler);
    }

    /** 首页: the modules of a city (the name shown on the label), page from 1 */
    public void getHome(String city, int page, AsyncHttpResponseHandler handler) {
        post("Index/getHome", params("city", city, "page", page), handler);
    }

    /** 热门城市: {error, msg, data:{hot_city:[name]}} */
    public void getCityList(AsyncHttpResponseHandler handler) {
        post("Index/getCityList", params(), handler);
    }

    /** 一个首页模块的老师 / 课程 */
    public void getModelTeacher(String modelId, AsyncHttpResponseHandler handler) {
        post("Index/getModelTeacher", params("modelId", modelId), handler);
    }

    public void getModelLesson(String modelId, AsyncHttpResponseHandler handler) {
        post("Index/getModelLesson", params("modelId", modelId), handler);
    }

    /** 搜索: type 2 课程, 1 老师 */
    public void searchData(String key, int type, int page, AsyncHttpResponseHandler handler) {
        post("Search/searchData", params("key", key, "type", type, "page", page), handler);
    }

    /** 学音悦: the instruments of a category (type) */
    public void searchInstrument(int type, AsyncHttpResponseHandler handler) {
        post("Search/searchInstrument", params("type", type), handler);
    }

    /** An instrument's first page of lessons and of teachers: {course:[], teacher:[]}; sex "1"/"2", teacherAge "a".."d" */
    public void searchRecommend(String instrument, String sex, String teacherAge, AsyncHttpResponseHandler handler) {
        post("Search/searchRecommend", params("instrument", instrument, "sex", sex, "teacherAge", teacherAge), handler);
    }

    public void searchRecommendLesson(String instrument, int page, String sex, String teacherAge, AsyncHttpResponseHandler handler) {
        post("Search/searchRecommendLesson", params("instrument", instrument, "page", page, "sex", sex, "teacherAge", teacherAge), handler);
    }

    public void searchRecommendTeacher(String instrument, int page, String sex, String teacherAge, AsyncHttpResponseHandler handler) {
        post("Search/searchRecommendTeacher", params("instrument", instrument, "page", page, "sex", sex, "teacherAge", teacherAge), handler);
    }
}
