// Stand-in for easyapp's BizService (not served by any registry), written from the app's calls:
// a service with a context whose onExecute asks the server with remoteJSON (1 = POST, 2 = GET)
// and gets the reply body as a JSONArray or a JSONObject.
package com.myideaway.easyapp.core.lib.service;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public abstract class BizService extends Service {
    public static final int METHOD_POST = 1;
    public static final int METHOD_GET = 2;

    protected Context context;

    public BizService(Context context) {
        this.context = context;
    }

    @Override
    protected abstract BizServiceResult onExecute() throws Exception;

    protected Object remoteJSON(int method, String url) throws Exception {
        return remoteJSON(method, url, null);
    }

    /** Sends the params (a null value is left out) and parses the reply, whatever its status. */
    protected Object remoteJSON(int method, String url, Map<String, Object> params) throws Exception {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() != null) {
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                }
            }
        }
        if (method == METHOD_GET && form.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        if (method == METHOD_POST) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
        }
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        connection.disconnect();
        String text = body.toString("UTF-8").trim();
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return new JSONObject(text);
        }
    }
}
