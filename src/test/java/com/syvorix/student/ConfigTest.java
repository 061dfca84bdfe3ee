package com.syvorix.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void initBuildsEachUrlFromTheSetting() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String server = context.getString(R.string.app_config_path_api_server);
        Config.init(context);
        assertTrue(server.startsWith("http://127.0.0.1:"));
        for (java.lang.reflect.Field field : Config.class.getFields()) {
            if (field.getName().startsWith("URL_SERVER_API_")) {
                String url = (String) field.get(null);
                assertTrue(field.getName(), url.startsWith(server) && url.length() > server.length());
            }
        }
        assertEquals(server + context.getString(R.string.app_config_path_api_news), Config.URL_SERVER_API_NEWS);
        assertEquals(server + "index.php/Student/Login/login", com.syvorix.student.api.Config.URL_SERVER_LOGIN);
    }
}
