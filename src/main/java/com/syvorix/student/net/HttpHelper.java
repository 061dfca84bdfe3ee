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
}
