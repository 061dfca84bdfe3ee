/*
 * Covers the mine tab and the screens it opens, against the stub server. Accounts are made by
 * copying the template user on the server with a new phone and balance, then logging in through
 * LoginActivity. Orders are placed, and if asked for paid from the balance, by calling the service
 * classes directly and synchronously. Later screens therefore find courses and orders already on
 * the server. Lists are read once their adapter is set, and screens opened by a click are built
 * from the intent the clicking activity recorded.
 */
package com.syvorix.student.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.syvorix.student.ApplicationContext;
import com.syvorix.student.R;
import com.syvorix.student.Wait;
import com.syvorix.student.model.entity.User;
import com.syvorix.student.model.service.OrderBSGetData;
import com.syvorix.student.model.service.OrderBSPayUseBalance;
import com.syvorix.student.model.service.PayOrderBSGetData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The G1 mine tab: profile, my courses and check-in, my orders, feedback, logout. */
@RunWith(RobolectricTestRunner.class)
public class G1MineTest {

    @After
    public void forgetObservers() throws Exception {
        // Clears the observers and windows these screens leave behind and waits for their requests
        // to end, before the next test.
        Wait.forgetObservers();
    }

    /** A new G1 account (password 123456) with the balance given, logged in through LoginActivity. */
    static StubServer newUser(String phone, String balance) throws Exception {
        StubServer server = StubServer.start();
        // A deep copy keeps the template account unchanged for other tests.
        JsonObject user = server.g1.users.get("13800000001").deepCopy();
        user.addProperty("user", phone);
        user.addProperty("tel", phone);
        user.addProperty("yue", balance);
        server.g1.users.put(phone, user);
        // The copy keeps the template's password, which is why 123456 logs in.
        G1LoginTest.login(phone, "123456");
        return server;
    }

    /** Orders the card and, when asked, pays it from the balance. */
    static void order(String card, boolean pay) throws Exception {
        // Reads the logged-in user, so an account must be logged in first, as newUser does.
        User user = ApplicationContext.getInstance().getLoginUser();
        OrderBSGetData order = new OrderBSGetData(RuntimeEnvironment.getApplication());
        order.setId(card);
        order.setUser(user);
        // syncExecute returns only after the server replies, so the order id is known at once.
        String id = ((OrderBSGetData.ServiceResult) order.syncExecute()).getOrder().getId();
        if (pay) {
            PayOrderBSGetData payOrder = new PayOrderBSGetData(RuntimeEnvironment.getApplication());
            payOrder.setId(id);
            payOrder.setUserName(user.getUsername());
            // The value is passed as is before the balance payment is made with
            // OrderBSPayUseBalance.
            payOrder.setBalance("-1");
            payOrder.syncExecute();
            OrderBSPayUseBalance balance = new OrderBSPayUseBalance(RuntimeEnvironment.getApplication());
            balance.setOrderId(id);
            balance.syncExecute();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The intent is also checked against the expected class, so a click that started another
        // screen fails here.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static ListView loaded(Activity activity, int id) {
        ListView list = (ListView) activity.findViewById(id);
        // The adapter is set only once the list request has been answered.
        Wait.until(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void mineTabAsksForLoginThenOpensItsEntriesAndLogsOut() throws Exception {
        StubServer.start();
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity host = controller.get();
        host.findViewById(R.id.tab_mine).performClick();
        // Idling runs the work posted by the tab switch, so the header shows its logged-out text.
        shadowOf(host.getMainLooper()).idle();
        assertEquals("点击登录", text(host, R.id.userPhoneTextView));
        host.findViewById(R.id.myCourseTextView).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        newUser("13900001302", "0");
        // Pausing and resuming makes the header read the newly logged-in user again.
        controller.pause().resume();
        assertEquals("13900001302", text(host, R.id.userPhoneTextView));
        host.findViewById(R.id.userLinearLayout).performClick();
        assertEquals(UserInforActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.myCourseTextView).performClick();
        assertEquals("13900001302", shadowOf(host).getNextStartedActivity().getStringExtra("username"));
        host.findViewById(R.id.myOrderTextView).performClick();
        Intent orders = shadowOf(host).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("13900001302", orders.getStringExtra("username"));
        host.findViewById(R.id.feedbackTextView).performClick();
        // Feedback is sent through a chooser rather than a screen of the app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(host).getNextStartedActivity().getAction());

        host.findViewById(R.id.logoutButton).performClick();
        Wait.until(() -> "点击登录".equals(text(host, R.id.userPhoneTextView)));
        assertNull(ApplicationContext.getInstance().getLoginUser());
        // Logout clears both the user in memory and the copy kept in preferences.
        assertNull(host.getSharedPreferences(ApplicationContext.LOGIN_PREFERENCES, Context.MODE_PRIVATE).getString("user", null));
        // 我的视频 no longer lists the user's videos
        ShadowToast.reset();
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class).setup().get();
        Wait.until(() -> "网络不给力，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((ListView) videos.findViewById(R.id.videoListView)).getAdapter());
    }

    @Test
    public void profileShowsAndAFieldIsEditedAndKept() throws Exception {
        StubServer server = newUser("13900001303", "0");
        ActivityController<UserInforActivity> controller = Robolectric.buildActivity(UserInforActivity.class).setup();
        UserInforActivity profile = controller.get();
        assertEquals("小明", text(profile, R.id.nickNameTextView));
        assertEquals("13900001303", text(profile, R.id.userPhoneTextView));
        profile.findViewById(R.id.nicknameLinearLayout).performClick();
        EditUserInFormationActivity editor = next(profile, EditUserInFormationActivity.class);
        assertEquals("请输入你的昵称", ((EditText) editor.findViewById(R.id.newUserInformationEditText)).getHint().toString());
        ((EditText) editor.findViewById(R.id.newUserInformationEditText)).setText("小红");
        // Saving goes through the options menu item, and the editor closes only after the server
        // has answered.
        shadowOf(editor).clickMenuItem(R.id.saveMenu);
        Wait.until(editor::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小红", server.g1.users.get("13900001303").get("name").getAsString());
        // Resuming the profile reloads the nickname from the saved user.
        controller.pause().resume();
        assertEquals("小红", text(profile, R.id.nickNameTextView));
        // kept for the next start too
        assertTrue(profile.getSharedPreferences(ApplicationContext.LOGIN_PREFERENCES, Context.MODE_PRIVATE).getString("user", "").contains("小红"));
    }

    @Test
    public void myCoursesOpenCheckInAndALessonIsSignedOnce() throws Exception {
        newUser("13900001304", "600");
        // The balance of 600 pays for this card, which gives the single course with eight lessons
        // below.
        order("s4-1", true);
        MyCourseActivity courses = Robolectric.buildActivity(MyCourseActivity.class,
                new Intent().putExtra("username", "13900001304")).setup().get();
        ListView list = loaded(courses, R.id.myCourseListView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("古筝兴趣小班", text(row, R.id.titleTextView));
        assertEquals("未上：8次", text(row, R.id.notUsedTextView));
        row.performClick();
        Intent intent = shadowOf(courses).getNextStartedActivity();
        SignCourseActivity sign = Robolectric.buildActivity(SignCourseActivity.class, intent).setup().get();
        // The second screen is opened from the same intent before any signing, so its list still
        // shows nothing signed.
        SignCourseActivity stale = Robolectric.buildActivity(SignCourseActivity.class, intent).setup().get();
        ListView lessons = loaded(sign, R.id.signCourseListView);
        assertEquals(8, lessons.getAdapter().getCount());

        View first = lessons.getAdapter().getView(0, null, lessons);
        first.performClick();
        // Signing asks for confirmation first, and only the positive button sends the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> text(sign, R.id.usedTextView).equals("已上：1"));
        assertEquals("剩余：7", text(sign, R.id.notUsedTextView));
        assertNotNull(first.findViewById(R.id.signImage).getBackground());
        // a signed lesson asks nothing; a recycled row shows no tick for an unsigned one
        int dialogs = ShadowDialog.getShownDialogs().size();
        first.performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // Row 1 reuses the signed row's view, so a tick left on it would show up here.
        assertNull(lessons.getAdapter().getView(1, first, lessons).findViewById(R.id.signImage).getBackground());

        // signing it again from a screen opened before is refused by the server
        ListView staleLessons = loaded(stale, R.id.signCourseListView);
        staleLessons.getAdapter().getView(0, null, staleLessons).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The stale screen's request ends with its dialog dismissed, and the server's refusal
        // leaves its count at zero.
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("已上：0", text(stale, R.id.usedTextView));
    }

    @Test
    public void myOrdersPaidAndUnpaidAndAnUnpaidOneGoesToPayment() throws Exception {
        newUser("13900001305", "600");
        order("s4-1", true);
        order("s1-1", false);
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent().putExtra("username", "13900001305")).setup().get();
        ListView list = loaded(orders, R.id.myOrderListView);
        // The paid tab shows only the paid order, so the unpaid s1-1 order is not listed yet.
        assertEquals(1, list.getAdapter().getCount());
        View paid = list.getAdapter().getView(0, null, list);
        assertEquals("古筝兴趣小班", text(paid, R.id.titleTextView));
        assertEquals("已付款", text(paid, R.id.infoTextView));
        paid.performClick();
        // A paid order opens nothing when clicked.
        assertNull(shadowOf(orders).getNextStartedActivity());

        orders.findViewById(R.id.unpaidRadioButton).performClick();
        // The list still shows the old rows until the unpaid request answers, so the wait checks
        // both the count and the row's label.
        Wait.until(() -> list.getAdapter().getCount() == 1 && list.getAdapter().getView(0, null, list) != null
                && "未付款".equals(text(list.getAdapter().getView(0, null, list), R.id.infoTextView)));
        View unpaid = list.getAdapter().getView(0, null, list);
        assertEquals("吉他入门小班", text(unpaid, R.id.titleTextView));
        assertEquals("680元", text(unpaid, R.id.priceTextView));
        unpaid.performClick();
        OrderPayActivity pay = next(orders, OrderPayActivity.class);
        assertEquals("680", text(pay, R.id.payTextView));
        int toasts = ShadowToast.shownToastCount();
        pay.findViewById(R.id.submitButton).performClick();
        // With PayTask.paid false the payment fails and the orders screen is not started again.
        Wait.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(orders).getNextStartedActivity());
        PayTask.paid = true;
        try {
            pay.findViewById(R.id.submitButton).performClick();
            Wait.until(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The flag is static and is reset even if the wait fails, so other tests start unpaid.
            PayTask.paid = false;
        }
        // paid: the orders screen comes back to the top
        Intent back = shadowOf(orders).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
