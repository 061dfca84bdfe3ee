/*
 * Drives the order web screen as its page would, by handing link URLs straight to the WebView's
 * client and prompts to its chrome client, and checks what each link starts or loads. Each test
 * calls open first, because tap and pay work on the activity and WebView it stores. A paid order's
 * reply reaches the screen in several steps. The link starts the payment screen for a result. That
 * screen is built from the same intent. Its result code and intent are passed back through
 * receiveResult. The last URL the WebView loaded then shows which answer the page got.
 */
package com.syvorix.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvorix.student.db.SharedPreferencesUtils;
import com.syvorix.student.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** An order's web page: pay:// through the Ping++ payment screen, back://, share://, tel: and the location. */
@RunWith(RobolectricTestRunner.class)
public class WebDetailsActivityTest {

    /**
     * Both fields are set by open and replaced by each call, so tap and pay always act on the
     * screen opened last.
     */
    WebDetailsActivity web;
    WebView view;

    @After
    public void unpaid() {
        // The flag is static and the first test sets it to true, so it is cleared after every test
        // or later tests would start out paid.
        WXPayEntryActivity.paid = false;
    }

    void open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebDetailsActivity.class)
                .putExtra("text", "订单详情").putExtra("url", url);
        web = Robolectric.buildActivity(WebDetailsActivity.class, intent).setup().get();
        // The WebView is the first child of the webView2 container rather than the view with that
        // id.
        view = (WebView) ((ViewGroup) web.findViewById(R.id.webView2)).getChildAt(0);
    }

    /** A link tapped on the page. */
    void tap(String url) {
        // The client's return value is ignored: only the intents started and URLs loaded as a
        // result are checked.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    /** Pays the order through its pay:// link; returns the page loaded after the payment screen answered. */
    String pay(String link) {
        tap(link);
        ShadowActivity shadow = shadowOf(web);
        // Starting the payment screen waits on the main looper, as the charge is recorded on the
        // stub server first.
        Wait.until(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(web.getPackageName() + ".wxapi.WXPayEntryActivity", started.intent.getComponent().getClassName());
        WXPayEntryActivity payment = Robolectric.buildActivity(WXPayEntryActivity.class, started.intent).setup().get();
        // The result the payment screen set during setup goes back to the web screen as its
        // onActivityResult, which picks the page to load.
        shadow.receiveResult(started.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void payLinkChargesTheOrderAndThePaymentAnswersUnpaid() throws Exception {
        StubServer server = StubServer.start();
        // The saved token belongs to the stub server's account for this phone, so the charge
        // request is made as that user.
        SharedPreferencesUtils.saveToken(server.accounts.login("13800000001"));
        String page = StubServer.baseUrl() + "index.php/Student/Order/detail?order_id=201601";
        open(page);
        assertEquals("订单详情", ((TextView) web.findViewById(R.id.btn_img_action_bar_textView_middle)).getText().toString());
        assertEquals(page, shadowOf(view).getLastLoadedUrl());

        String link = "pay://api.coursehub.example?out_trade_no=201601&channel=alipay&amount=120000";
        // With paid false, the out_trade_no and channel from the link are carried into the cancel
        // page, and the amount is dropped.
        assertEquals(StubServer.baseUrl() + "Pay/Order/payCancel?out_trade_no=201601&channel=alipay", pay(link));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // One charge is counted after the first payment, and the second payment's count is not
        // checked.
        assertEquals(1, server.orders.charges.size());

        WXPayEntryActivity.paid = true;
        assertEquals(StubServer.baseUrl() + "Pay/Order/paySuccess?out_trade_no=201601&channel=alipay", pay(link));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareTelAndBackLinks() throws Exception {
        StubServer.start();
        open(StubServer.baseUrl() + "index.php/Student/Order/detail?order_id=201604");
        // the location goes to the app's own pages only, not to another site's
        List<String> answers = new ArrayList<>();
        String own = StubServer.baseUrl().replaceAll("/$", "");
        for (String origin : new String[]{own, "http://maps.example.com"}) {
            // Each prompt answers through the lambda, which records the origin and whether it was
            // allowed.
            shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> answers.add(o + " " + allow));
        }
        assertEquals(Arrays.asList(own + " true", "http://maps.example.com false"), answers);
        tap("share://api.coursehub.example?course_id=201604&phone=13800000001&title=声乐基础");
        Intent chooser = shadowOf(web).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在乐课坊刚刚购买了声乐基础"));
        // The course_id and phone of the link are sent on as courseid and fromphone in the shared
        // text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("courseid=201604&fromphone=13800000001"));

        tap("tel:4001234567");
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

        tap("back://api.coursehub.example");
        Intent main = shadowOf(web).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Reading with a default of 0 means a missing "select" extra would fail this check rather
        // than pass.
        assertEquals(4, main.getIntExtra("select", 0));
        assertTrue(web.isFinishing());
    }
}
