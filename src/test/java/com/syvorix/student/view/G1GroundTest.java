/*
 * Checks the tabbed main screen and the plain web screen. MainTabActivity starts on the study tab,
 * and the test sends it notifications through the shared NotificationCenter. A logout leaves the
 * selected tab alone, and a search "more" brings the host to the top with the study tab shown.
 * Once the host is destroyed, a further notification starts nothing, because it has stopped
 * observing. WebViewActivity loads whichever of its newsUrl or url extras it is given.
 */
package com.syvorix.student.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.syvorix.student.R;
import com.syvorix.student.Wait;
import com.syvorix.student.notification.NotificationCenter;
import com.syvorix.student.notification.NotificationName;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class G1GroundTest {

    @After
    public void forgetObservers() throws Exception {
        // Activities are not destroyed at the end of a test, so observers and windows are dropped
        // here to keep them out of the next test.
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
        // A logout notification leaves the mine tab selected.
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
        // The earlier intent was already taken from the queue, so null here means the second
        // notification started nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void webViewOpensNewsUrlOrUrl() {
        WebViewActivity news = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("newsUrl", "http://news.example/1")).setup().get();
        assertEquals("http://news.example/1", shadowOf((WebView) news.findViewById(R.id.webView)).getLastLoadedUrl());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "http://agreement.example/")).setup().get();
        // Both extras lead to the same WebView, and only the one present is loaded.
        assertEquals("http://agreement.example/", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
