/*
 * Runs the Share and User plugins through a real PluginManager, built from the plugin entries that
 * ConfigXmlParser reads out of the app's config.xml. The web view is replaced by a subclass that
 * supplies the bare activity as its context and files each plugin reply in results under its
 * callback id, so a test reads a plugin's answer by the id it passed to exec. For login, the
 * plugin starts LoginActivity for a result. The helper builds that activity from the recorded
 * intent, logs in against the stub server, and routes the result back through the Cordova
 * interface, which hands it to the plugin that asked.
 */
package com.syvorix.student.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.syvorix.student.R;
import com.syvorix.student.Wait;
import com.syvorix.student.view.LoginActivity;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** The Share and User plugins as a web page calls them, through Cordova's plugin manager built from config.xml. */
@RunWith(RobolectricTestRunner.class)
public class CordovaPluginsTest {

    /**
     * A later reply under the same callback id replaces the earlier one.
     */
    private final Map<String, String> results = new HashMap<>();
    private AppCompatActivity activity;
    private CordovaInterfaceImpl cordova;
    private PluginManager plugins;

    @Before
    public void setUp() {
        // The activity is only created, never set up, and serves as the context and host that the
        // plugins start screens from.
        activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        cordova = new CordovaInterfaceImpl(activity);
        // The engine is null, so getContext is supplied here and sendPluginResult records the
        // reply instead of delivering it to a page.
        CordovaWebViewImpl webView = new CordovaWebViewImpl(null) {
            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public void sendPluginResult(PluginResult result, String callbackId) {
                results.put(callbackId, result.getMessage());
            }
        };
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(activity);
        plugins = new PluginManager(webView, cordova, parser.getPluginEntries());
        // Plugins must be initialised before exec is called.
        plugins.init();
    }

    /** Opens the login screen through the plugin, logs in there and hands its result back as the host does. */
    private String openLoginUIAndLogIn() {
        // The callback id "login" is the key that the reply is read back under, and "[]" gives the
        // action no arguments.
        plugins.exec("User", "openLoginUI", "login", "[]");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        ((EditText) login.findViewById(R.id.phoneEditText)).setText("13800000001");
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("123456");
        login.findViewById(R.id.loginButton).performClick();
        // Login answers on the main looper, so the activity is only finishing once the server's
        // reply has been run.
        Wait.until(login::isFinishing);
        // The started request code lets the Cordova interface find the plugin waiting on it.
        cordova.onActivityResult(started.requestCode, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        return results.get("login");
    }

    @Test
    public void shareOpensTheShareSheetForEachPlatform() {
        for (String[] share : new String[][]{{"weixin_Share", "Wechat"}, {"friendsZone_Share", "WechatMoments"}, {"weibo_Share", "SinaWeibo"}}) {
            // The arguments are the image URL, the subject, the text and the link, and the link is
            // appended to the text after a newline.
            plugins.exec("Share", share[0], share[0], "[\"http://127.0.0.1/a.png\",\"钢琴课\",\"一起来学琴\",\"http://127.0.0.1/lesson/1\"]");
            // The chooser is started from the application, not from the activity, so it is looked
            // for on the application's shadow.
            Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(share[1], chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("钢琴课", send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("一起来学琴\nhttp://127.0.0.1/lesson/1", send.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void openLoginUIAnswersTheSessionKey() throws Exception {
        StubServer server = StubServer.start();
        String reply = openLoginUIAndLogIn();
        assertTrue(new JSONObject(reply).getBoolean("status"));
        String key = new JSONObject(reply).getString("session_key");
        assertEquals("13800000001", server.g2Login.phone(key));
    }

    @Test
    public void isLoginFollowsTheSession() throws Exception {
        StubServer.start();
        plugins.exec("User", "isLogin", "before", "[]");
        assertEquals("{\"result\":false}", results.get("before"));
        openLoginUIAndLogIn();
        plugins.exec("User", "isLogin", "after", "[]");
        assertEquals("{\"result\":true}", results.get("after"));
    }

    @Test
    public void getCurrentUserIsTheLoggedInUser() throws Exception {
        StubServer.start();
        openLoginUIAndLogIn();
        plugins.exec("User", "getCurrentUser", "user", "[]");
        // Both fields carry the phone, and the strings must match exactly, key order included.
        assertEquals("{\"username\":\"13800000001\",\"id\":\"13800000001\"}", results.get("user"));
    }
}
