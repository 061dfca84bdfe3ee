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
}
