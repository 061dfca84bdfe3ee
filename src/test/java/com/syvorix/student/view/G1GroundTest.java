package com.syvorix.student.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.myideaway.easyapp.core.lib.service.Service;
import com.syvorix.student.R;
import com.syvorix.student.Wait;
import com.syvorix.student.model.entity.SmallClass;
import com.syvorix.student.model.entity.User;
import com.syvorix.student.model.service.CityBSGetAll;
import com.syvorix.student.model.service.OrderBSGetData;
import com.syvorix.student.model.service.OrderBSPayUseBalance;
import com.syvorix.student.model.service.PayOrderBSGetData;
import com.syvorix.student.model.service.SmallClassBSGetAll;
import com.syvorix.student.notification.Notification;
import com.syvorix.student.notification.NotificationCenter;
import com.syvorix.student.notification.NotificationListener;
import com.syvorix.student.notification.NotificationName;
import com.syvorix.student.notification.NotificationObserver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class G1GroundTest {

    @After
    public void forgetObservers() throws Exception {
        Wait.forgetObservers();
    }

    @Test
    public void hostShowsTabsAndAnswersSearchMoreAndLogout() {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)).setup();
        MainTabActivity host = controller.get();
        assertEquals(View.VISIBLE, host.findViewById(R.id.main_tab_group).getVisibility());
        RadioButton study = host.findViewById(R.id.tab_study);
        RadioButton mine = host.findViewById(R.id.tab_mine);
        assertEquals("学习", study.getText().toString());
        assertEquals("资讯", ((RadioButton) host.findViewById(R.id.tab_news)).getText().toString());
        assertTrue(study.isChecked());

        mine.performClick();
        assertTrue(mine.isChecked());
        NotificationCenter.getInstance().sendNotification(NotificationName.USER_LOGOUT);
        assertTrue(mine.isChecked());

        // 搜索页的 "更多": 回到主界面 (关掉上面的搜索页) 并显示学习页
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("keyword", "吉他");
        body.put("type", 2);
        NotificationCenter.getInstance().sendNotification(NotificationName.SEARCH_MORE, body);
        assertTrue(study.isChecked());
        Intent front = shadowOf(host).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), front.getComponent().getClassName());
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // 关闭后不再收到
        controller.pause().stop().destroy();
        NotificationCenter.getInstance().sendNotification(NotificationName.SEARCH_MORE, body);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void serviceRunsOffTheMainThreadThenCompletesBeforeSuccessOrFault() throws Exception {
        final List<String> calls = new ArrayList<String>();
        final Thread main = Thread.currentThread();
        Service.OnCompleteHandler complete = new Service.OnCompleteHandler() {
            public void onComplete(Service target) {
                calls.add("complete" + (Thread.currentThread() == main ? "@main" : ""));
            }
        };
        BizService ok = new BizService(RuntimeEnvironment.getApplication()) {
            protected BizServiceResult onExecute() {
                calls.add("execute" + (Thread.currentThread() == main ? "@main" : ""));
                BizServiceResult result = new BizServiceResult();
                result.setData("done");
                return result;
            }
        };
        ok.asyncExecute(complete, new Service.OnSuccessHandler() {
            public void onSuccess(Service target, Object result) {
                calls.add("success:" + ((BizServiceResult) result).getData() + (Thread.currentThread() == main ? "@main" : ""));
            }
        }, null);
        Wait.until(() -> calls.size() == 3);
        assertEquals("[execute, complete@main, success:done@main]", calls.toString());

        final IOException down = new IOException("down");
        BizService failing = new BizService(RuntimeEnvironment.getApplication()) {
            protected BizServiceResult onExecute() throws Exception {
                throw down;
            }
        };
        calls.clear();
        failing.asyncExecute(complete, null, new Service.OnFaultHandler() {
            public void onFault(Service target, Exception e) {
                calls.add("fault:" + (e == down) + (Thread.currentThread() == main ? "@main" : ""));
            }
        });
        Wait.until(() -> calls.size() == 2);
        assertEquals("[complete@main, fault:true@main]", calls.toString());

        // syncExecute: on the calling thread, the error thrown to the caller
        try {
            failing.syncExecute();
            assertTrue(false);
        } catch (IOException e) {
            assertSame(down, e);
        }

        // a screen's runBizService tells the user when it fails
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "about:blank")).setup().get();
        screen.runBizService(failing, complete, null);
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("网络不给力，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webViewOpensNewsUrlOrUrl() {
        WebViewActivity news = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("newsUrl", "http://news.example/1")).setup().get();
        assertEquals("http://news.example/1", shadowOf((WebView) news.findViewById(R.id.webView)).getLastLoadedUrl());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "http://agreement.example/")).setup().get();
        assertEquals("http://agreement.example/", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void notificationsReachTheirObserversOnTheMainThreadUntilUnregistered() throws Exception {
        final List<String> got = new ArrayList<String>();
        final Thread main = Thread.currentThread();
        NotificationListener listener = new NotificationListener() {
            public void handleNotification(Notification notification) {
                got.add(notification.getName() + ":" + notification.getBody() + (Thread.currentThread() == main ? "@main" : ""));
            }
        };
        NotificationObserver both = NotificationCenter.getInstance().register(new String[]{"a", "b"}, listener);
        NotificationObserver onlyB = NotificationCenter.getInstance().register(new String[]{"b"}, listener);
        NotificationCenter.getInstance().sendNotification("a");
        assertEquals("[a:null@main]", got.toString());

        Thread sender = new Thread(() -> NotificationCenter.getInstance().sendNotification("b", "body"));
        sender.start();
        sender.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[a:null@main, b:body@main, b:body@main]", got.toString());

        NotificationCenter.getInstance().unregister(both.getId());
        NotificationCenter.getInstance().unregister(onlyB.getId());
        NotificationCenter.getInstance().sendNotification("b", "again");
        assertEquals(3, got.size());
    }

    @Test
    public void g1ServerFiltersPagesAndPaysFromTheBalanceOnlyWhenItCovers() throws Exception {
        StubServer server = StubServer.start();
        assertEquals(3, ((CityBSGetAll.ServiceResult) new CityBSGetAll(RuntimeEnvironment.getApplication()).syncExecute()).getArrayList().size());

        SmallClassBSGetAll classes = new SmallClassBSGetAll(RuntimeEnvironment.getApplication());
        classes.setPriceOrder("2");
        List<SmallClass> first = ((SmallClassBSGetAll.ServiceResult) classes.syncExecute()).getList();
        classes.setPage(2);
        List<SmallClass> second = ((SmallClassBSGetAll.ServiceResult) classes.syncExecute()).getList();
        assertEquals(5, first.size());
        assertEquals(1, second.size());
        assertEquals("960", first.get(0).getNowPrice());
        assertEquals("560", second.get(0).getNowPrice());
        classes.setPage(1);
        classes.setPriceOrder(null);
        classes.setType("吉他");
        assertEquals(2, ((SmallClassBSGetAll.ServiceResult) classes.syncExecute()).getList().size());

        // with 700 in the balance: a 560 card is paid from it, then a 680 one is refused
        server.g1.users.get("13800000001").addProperty("yue", "700");
        int courses = server.g1.courses.size();
        User user = new User();
        user.setUsername("13800000001");
        assertTrue(buy(user, "s4-1"));
        assertFalse(buy(user, "s1-1"));
        assertEquals("140", server.g1.users.get("13800000001").get("yue").getAsString());
        assertEquals(courses + 1, server.g1.courses.size());
    }

    /** Orders the card, asks to pay it with the wallet, then from the balance. */
    private static boolean buy(User user, String card) throws Exception {
        OrderBSGetData order = new OrderBSGetData(RuntimeEnvironment.getApplication());
        order.setId(card);
        order.setUser(user);
        String id = ((OrderBSGetData.ServiceResult) order.syncExecute()).getOrder().getId();
        PayOrderBSGetData pay = new PayOrderBSGetData(RuntimeEnvironment.getApplication());
        pay.setId(id);
        pay.setUserName(user.getUsername());
        pay.setBalance("-1");
        pay.syncExecute();
        OrderBSPayUseBalance balance = new OrderBSPayUseBalance(RuntimeEnvironment.getApplication());
        balance.setOrderId(id);
        return (Boolean) ((BizServiceResult) balance.syncExecute()).getData();
    }
}
