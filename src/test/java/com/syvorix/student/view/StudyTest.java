/*
 * Robolectric tests run the study tab's three lists, the detail screens of a class, a course and a
 * teacher, and buying cards through order confirmation to payment. Every test starts on a tall
 * w400dp-h2000dp screen, with a stub server started and the static PayTask.paid flag reset in
 * @Before. start builds whatever activity an intent names, so tests follow the app's own intents
 * from screen to screen. login signs in through UserBSLogin, and toPayment walks from the card
 * screen through confirmation to the pay screen. Tests then compare the stub server's users and
 * orders with what the screens show; pullUp is also used by the news-tab tests.
 */
package com.syvorix.student.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvorix.student.ApplicationContext;
import com.syvorix.student.R;
import com.syvorix.student.Wait;
import com.syvorix.student.model.entity.Recommend;
import com.syvorix.student.model.entity.SmallClass;
import com.syvorix.student.model.entity.Teacher;
import com.syvorix.student.model.entity.User;
import com.syvorix.student.model.service.UserBSLogin;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import stubserver.StubServer;

/** The G1 study tab, the course and teacher details, and buying a card through to payment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class StudyTest {

    @After
    public void forgetObservers() throws Exception {
        // Drops the observers Wait collected, so none leak into the next test.
        Wait.forgetObservers();
    }

    /**
     * The server of the current test; the tests read and edit its users, orders and card tables
     * through it.
     */
    StubServer server;

    @Before
    public void server() throws Exception {
        server = StubServer.start();
        // Resets the static paid flag before each test, so a value from an earlier test cannot
        // carry over.
        PayTask.paid = false;
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        try {
            // The intent must name a component. Its class is loaded by name and built with that
            // intent, and a missing class becomes an AssertionError instead of a checked
            // exception.
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static int count(ListView list) {
        // A list without an adapter counts as 0, so waits can poll before the first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        // Looks the id up from the decor view, so any view in the window can be read.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Drags the list up past its last item. */
    static void pullUp(View view) {
        // Drags from the view's centre 400 px upward within 20 ms. The view must have a laid-out
        // size; at 0 by 0 the drag would run from y 0 to -400.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y - 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    /** Taps a sort header and picks a row of its popup. */
    static ListPopupWindow sort(Activity host, int header) {
        // the headers open nothing until the list's types have come
        Wait.until(() -> {
            // Clicks again on every poll, since an earlier click may have opened nothing. Polling
            // stops once the newest popup is showing.
            host.findViewById(header).performClick();
            ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
            return popup != null && popup.isShowing();
        });
        return ShadowListPopupWindow.getLatestListPopupWindow();
    }

    @Test
    public void studyTabListsPagesSortsFiltersAndSwitchesCity() {
        // The host is built from an explicit intent; the study list is its default content here.
        MainTabActivity host = (MainTabActivity) start(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        PullToRefreshListView pull = host.findViewById(R.id.studyListView);
        // Items are read from the ListView inside the pull-to-refresh wrapper, while drags go to
        // the wrapper.
        ListView list = pull.getRefreshableView();
        // recommended courses first, 5 a page; by price high to low, pulling up adds page 2 in the
        // same order, then the bottom
        Wait.until(() -> count(list) == 5 && list.getItemAtPosition(0) instanceof Recommend);
        // Item 1 of the price popup is the order checked by a top price of 2400.
        sort(host, R.id.priceOrderTextView).performItemClick(1);
        Wait.until(() -> "2400".equals(((Recommend) list.getItemAtPosition(0)).getNowPrice()));
        // the type menu left without a choice changes nothing
        sort(host, R.id.typeOrderTextView).dismiss();
        pullUp(pull);
        // Page two adds one course, six in all, and the sixth costs 1000.
        Wait.until(() -> count(list) == 6);
        assertEquals("1000", ((Recommend) list.getItemAtPosition(5)).getNowPrice());
        pullUp(pull);
        // Another pull past the end shows only the bottom toast, and the count stays 6.
        Wait.until(() -> "已经到底啦→_→".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, count(list));

        // small classes: the type popup holds the server's types; 吉他 keeps two classes
        host.findViewById(R.id.smallClassRadioButton).performClick();
        Wait.until(() -> count(list) == 5 && list.getItemAtPosition(0) instanceof SmallClass);
        // pulling up goes on in the new list's first order, whatever the last list was sorted by
        pullUp(pull);
        Wait.until(() -> count(list) == 6);
        // After the switch, the sixth small class is 声乐基础小班.
        assertEquals("声乐基础小班", ((SmallClass) list.getItemAtPosition(5)).getTitle());
        // Reopens the type popup on each poll until its first entry is 吉他, then picks that entry,
        // which leaves two classes.
        Wait.until(() -> "吉他".equals(sort(host, R.id.typeOrderTextView).getListView().getAdapter().getItem(0)));
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        Wait.until(() -> count(list) == 2);
        // The type text is shown with two leading spaces.
        assertEquals("  吉他", text(list.getChildAt(1), R.id.smallClassTypeTextView));

        // teachers, then the city dialog: 北京 has one
        host.findViewById(R.id.customRadioButton).performClick();
        Wait.until(() -> count(list) == 5 && list.getItemAtPosition(0) instanceof Teacher);
        // The teacher list's order header reads 距离排序.
        assertEquals("距离排序", text(host, R.id.syntheticallyOrderTextView));
        host.findViewById(R.id.addressTextView).performClick();
        // Item 1 of the city dialog is 北京, which has one teacher.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Wait.until(() -> count(list) == 1);
        assertEquals("郑老师", text(list.getChildAt(0), R.id.customTitleTextView));
        assertEquals("独立老师4项认证", text(list.getChildAt(0), R.id.customCertificateTextView));
        // The distance must look like digits, a point, one digit, then km, e.g. 3.5km.
        assertTrue(text(list.getChildAt(0), R.id.customDistanceTextView).matches("\\d+\\.\\dkm"));
        assertEquals("北京", text(host, R.id.addressTextView));
        // The chosen city is also stored in ApplicationContext, where later screens and requests
        // read it.
        assertEquals("北京", ApplicationContext.getInstance().getCity());

        // a row opens its detail with the chosen city
        list.getChildAt(0).performClick();
        // The row passes the teacher's id 6 and the chosen city on to CustomActivity.
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(CustomActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6", detail.getStringExtra("id"));
        assertEquals("北京", detail.getStringExtra("city"));
    }

    @Test
    public void detailsOfClassCourseAndTeacherLeadToTheirCards() throws Exception {
        SmallClassActivity small = (SmallClassActivity) start(new Intent(RuntimeEnvironment.getApplication(), SmallClassActivity.class)
                .putExtra("id", "1").putExtra("city", "西安"));
        Wait.until(() -> "吉他入门小班".equals(text(small, R.id.titleTextView)));
        assertEquals("￥680", text(small, R.id.nowPriceTextView));
        assertEquals("每周六 10:00-11:30", text(small, R.id.detailsTimeTextView));
        // a picture of the class opens the picture
        ((ImageIndicatorView) small.findViewById(R.id.smallClassImageView)).getViewPager().getChildAt(0).performClick();
        assertTrue(shadowOf(small).getNextStartedActivity().getStringExtra("newsUrl").startsWith(StubServer.baseUrl()));
        // 电话咨询 opens the dialer, here and on the other two screens
        small.findViewById(R.id.callLinearLayout).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(small).getNextStartedActivity().getAction());
        // 上课地址: the venues, nearest first; a venue buys this class's cards
        small.findViewById(R.id.smallClassAddressRadioButton).performClick();
        ListView places = small.findViewById(R.id.smallClassDetailsItems);
        assertEquals(View.VISIBLE, places.getVisibility());
        assertEquals(View.GONE, small.findViewById(R.id.smallClassDetailsWebView).getVisibility());
        // Waits until both the adapter and the children number 2, so child 0 exists to be tapped.
        Wait.until(() -> count(places) == 2 && places.getChildCount() == 2);
        places.getChildAt(0).performClick();
        Intent cards = shadowOf(small).getNextStartedActivity();
        // The card screen learns what is bought from form small and the class id 1.
        assertEquals("small", cards.getStringExtra("form"));
        assertEquals("1", cards.getStringExtra("id"));
        small.findViewById(R.id.smallClassDetailsRadioButton).performClick();
        assertEquals(View.VISIBLE, small.findViewById(R.id.smallClassDetailsWebView).getVisibility());
        // back on 课程详情, the venues are not asked for again
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Activity course = start(new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class)
                .putExtra("id", "2").putExtra("city", "西安"));
        Wait.until(() -> "吉他一对一私教".equals(text(course, R.id.titleTextView)));
        course.findViewById(R.id.callLinearLayout).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(course).getNextStartedActivity().getAction());
        course.findViewById(R.id.buyNowButton).performClick();
        cards = shadowOf(course).getNextStartedActivity();
        // The course's buy button opens the same card screen with form recommend and id 2.
        assertEquals("recommend", cards.getStringExtra("form"));
        assertEquals("2", cards.getStringExtra("id"));

        // teacher → courses → cards for each way of teaching
        Activity teacher = start(new Intent(RuntimeEnvironment.getApplication(), CustomActivity.class)
                .putExtra("id", "1").putExtra("city", "西安"));
        Wait.until(() -> "王老师".equals(text(teacher, R.id.teacherNameTextView)));
        assertEquals("￥150", text(teacher, R.id.customNowPriceTextView));
        teacher.findViewById(R.id.callLinearLayout).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(teacher).getNextStartedActivity().getAction());
        // the teacher's video is served
        ((ImageIndicatorView) teacher.findViewById(R.id.imageIndicatorView)).getViewPager().getChildAt(0).performClick();
        URL video = new URL(shadowOf(teacher).getNextStartedActivity().getStringExtra("newsUrl"));
        // The teacher's video URL must answer HTTP 200.
        assertEquals(200, ((HttpURLConnection) video.openConnection()).getResponseCode());
        teacher.findViewById(R.id.buyNowButton).performClick();
        Activity courses = start(shadowOf(teacher).getNextStartedActivity());
        ListView courseList = courses.findViewById(R.id.teacherCourseListView);
        Wait.until(() -> courseList.getChildCount() == 2);
        assertEquals("吉他指弹", text(courseList.getChildAt(1), R.id.titleTextView));
        courseList.getChildAt(0).performClick();
        Activity buy = start(shadowOf(courses).getNextStartedActivity());
        // Cards bought through a teacher show the group for choosing a way of teaching.
        assertEquals(View.VISIBLE, buy.findViewById(R.id.teacherRadioGroup).getVisibility());
        ListView cardList = buy.findViewById(R.id.smallClassCardsItems);
        Wait.until(() -> cardList.getChildCount() == 2);
        assertEquals("￥750", text(cardList.getChildAt(0), R.id.payTextView));
        buy.findViewById(R.id.studentRadioButton).performClick();
        // Switching to the student way reloads the cards; the first card is now ￥900, and the
        // total follows it.
        Wait.until(() -> cardList.getChildCount() == 2 && "￥900".equals(text(cardList.getChildAt(0), R.id.payTextView)));
        assertEquals("总    价:900元", text(buy, R.id.totalPriceTextView));

        // the second card picked, then a way with one card selects that one; a way with none
        // stops buying until a way has cards again
        cardList.getChildAt(1).performClick();
        // Picking the second card raises the total from 900 to 1800.
        Wait.until(() -> "总    价:1800元".equals(text(buy, R.id.totalPriceTextView)));
        // Removes card 1 from teacher:11:1 and the whole teacher:11:3 list. Both are put back in
        // finally, so other tests see the seed unchanged.
        JsonObject tenLessons = server.g1.cardsOf.get("teacher:11:1").remove(1);
        List<JsonObject> consult = server.g1.cardsOf.remove("teacher:11:3");
        try {
            buy.findViewById(R.id.teacherRadioButton).performClick();
            Wait.until(() -> cardList.getChildCount() == 1);
            // A total of 750 shows that the single remaining card was selected without a tap.
            assertEquals("总    价:750元", text(buy, R.id.totalPriceTextView));
            buy.findViewById(R.id.consulRadioButton).performClick();
            Wait.until(() -> cardList.getChildCount() == 0);
            assertFalse(buy.findViewById(R.id.buyNowButton).isEnabled());
            buy.findViewById(R.id.studentRadioButton).performClick();
            Wait.until(() -> cardList.getChildCount() == 2);
            assertTrue(buy.findViewById(R.id.buyNowButton).isEnabled());
        } finally {
            // Re-inserts at index 1, so the card list regains its earlier order.
            server.g1.cardsOf.get("teacher:11:1").add(1, tenLessons);
            server.g1.cardsOf.put("teacher:11:3", consult);
        }
    }

    /** Logs in as the seeded G1 user, as view.LoginActivity does. */
    static void login() throws Exception {
        // Runs the login service synchronously and stores its data, cast to User, as the app's
        // login user.
        UserBSLogin login = new UserBSLogin(RuntimeEnvironment.getApplication());
        login.setUsername("13800000001");
        login.setPassword("123456");
        ApplicationContext.getInstance().setLoginUser((User) ((UserBSLogin.ServiceResult) login.syncExecute()).getData());
    }

    /** From the card screen of small class 4 (one 560 card selected) to the pay screen. */
    static OrderPayActivity toPayment(boolean wallet) {
        Activity buy = start(new Intent(RuntimeEnvironment.getApplication(), BuySmallClassCardsActivity.class)
                .putExtra("form", "small").putExtra("id", "4"));
        // Small class 4 has one card, selected on load, so the total reads 560 before buy is
        // pressed.
        Wait.until(() -> text(buy, R.id.totalPriceTextView).equals("总    价:560元"));
        buy.findViewById(R.id.buyNowButton).performClick();
        // peek leaves the intent in place, so the next line can still take it with
        // getNextStartedActivity.
        Wait.until(() -> shadowOf(buy).peekNextStartedActivity() != null);
        Activity confirm = start(shadowOf(buy).getNextStartedActivity());
        // The confirm screen shows the same total as 560.0元.
        assertEquals("560.0元", text(confirm, R.id.totalPriceTextView));
        if (wallet) {
            // Choosing the wallet here decides whether the pay screen later asks for a payment
            // method.
            confirm.findViewById(R.id.usePurseRadioButton).performClick();
        }
        confirm.findViewById(R.id.submitButton).performClick();
        Wait.until(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        return (OrderPayActivity) start(shadowOf(confirm).getNextStartedActivity());
    }

    static JsonObject order(StubServer server, String number) {
        // Finds an order by its dh number by linear search and returns null if none matches.
        for (JsonObject order : server.g1.orders) {
            if (order.get("dh").getAsString().equals(number)) {
                return order;
            }
        }
        return null;
    }

    @Test
    public void buyWithTheBalanceRefusedOnceItIsShortAndNeverWithoutLogin() throws Exception {
        // With no login user, buying shows 请登录 and starts LoginActivity instead.
        ApplicationContext.getInstance().setLoginUser(null);
        Activity buy = start(new Intent(RuntimeEnvironment.getApplication(), BuySmallClassCardsActivity.class)
                .putExtra("form", "small").putExtra("id", "4"));
        Wait.until(() -> ((ListView) buy.findViewById(R.id.smallClassCardsItems)).getChildCount() == 1);
        // Cards for a small class do not show the teaching-way group.
        assertEquals(View.GONE, buy.findViewById(R.id.teacherRadioGroup).getVisibility());
        buy.findViewById(R.id.buyNowButton).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());

        // 700 covers one 560 card from the wallet: the pay screen asks no method and pays it
        login();
        // Sets the seeded user's balance to 700 before either order is confirmed.
        server.g1.users.get("13800000001").addProperty("yue", "700");
        OrderPayActivity first = toPayment(true);
        // Both orders are confirmed while the full 700 is still available.
        OrderPayActivity second = toPayment(true);
        assertEquals(View.GONE, first.findViewById(R.id.paymentContainer).getVisibility());
        assertEquals("￥560", text(first, R.id.payTextView));
        first.findViewById(R.id.submitButton).performClick();
        Wait.until(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // The balance after the wallet payment: 700 - 560 = 140.
        assertEquals("140", server.g1.users.get("13800000001").get("yue").getAsString());
        assertTrue(order(server, text(first, R.id.payOrderTextView)).get("paid").getAsBoolean());
        // the second, confirmed when 700 was there, is refused now
        second.findViewById(R.id.submitButton).performClick();
        Wait.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // 140 is below 560, so the balance stays 140 and the second order remains unpaid.
        assertEquals("140", server.g1.users.get("13800000001").get("yue").getAsString());
        assertFalse(order(server, text(second, R.id.payOrderTextView)).get("paid").getAsBoolean());
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderStaysUnpaid() throws Exception {
        login();
        server.g1.users.get("13800000001").addProperty("yue", "700");
        OrderPayActivity pay = toPayment(false);
        // Without the wallet, the pay screen shows its payment choices and asks for the full 560.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.paymentContainer).getVisibility());
        assertEquals("560", text(pay, R.id.realPayTextView));
        // Clears earlier toasts, so only a toast from this submit can end the wait.
        ShadowToast.reset();
        pay.findViewById(R.id.submitButton).performClick();
        // With the paid flag left false, as @Before set it, the payment ends in 支付失败.
        Wait.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(order(server, text(pay, R.id.payOrderTextView)).get("paid").getAsBoolean());
        // The balance keeps its 700, since nothing was taken from the wallet.
        assertEquals("700", server.g1.users.get("13800000001").get("yue").getAsString());
    }
}
