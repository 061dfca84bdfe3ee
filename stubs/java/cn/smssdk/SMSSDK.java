package cn.smssdk;

import com.syvorix.student.api.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for Mob's SMSSDK (not served): asks the stand-in server (the app's one server
 * setting) to issue a verification code for the phone, in the background; as with the real SDK
 * without an event handler, the caller hears nothing back.
 */
public class SMSSDK {

    public static void getVerificationCode(final String country, final String phone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(Config.URL_SERVER + "smssdk/getVerificationCode").openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(("zone=" + URLEncoder.encode(country, "UTF-8") + "&phone=" + URLEncoder.encode(phone, "UTF-8")).getBytes("UTF-8"));
                    out.close();
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    // 发送失败时没有回调
                }
            }
        }).start();
    }
}
