/*
 * Robolectric tests cover the news tab inside MainTabActivity and the search screen that its
 * shortcuts open. newsTab starts the tab host, switches to news and waits for rows beyond the
 * header. It then forces a layout so the ListView creates child views. titles and pull read and
 * drive the list through those children and synthetic touches, laying the window out again each
 * time. The search tests switch among three result tabs by radio button and read rows through the
 * adapter, whose last row is the 更多 entry. Tests that open the host destroy it through its
 * controller when they finish.
 */
package com.syvorix.student.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvorix.student.R;
import com.syvorix.student.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** G1 news tab (banner, news pages, a news page, shortcuts) and the class search with its "more". */
@RunWith(RobolectricTestRunner.class)
public class NewsSearchTest {

    @After
    public void forgetObservers() throws Exception {
        // Clears the observers Wait collected, so none carry over into the next test.
        Wait.forgetObservers();
    }

    /** The tab host on the news tab, its first page shown. */
    private static ActivityController<MainTabActivity> newsTab() {
        // Built with an explicit intent naming MainTabActivity, then taken through the full
        // lifecycle by setup.
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)).setup();
        // The news content exists only after its tab is tapped, so newsListView is looked up once
        // it appears.
        controller.get().findViewById(R.id.tab_news).performClick();
        Wait.until(() -> controller.get().findViewById(R.id.newsListView) != null);
        ListView list = newsList(controller.get());
        // A count above 1 means at least one news row besides the header row.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // A forced layout makes the ListView create the child row views that titles reads.
        layout(controller.get());
        return controller;
    }

    private static ListView newsList(Activity host) {
        // The ListView holding the rows sits inside newsListView under the platform id
        // android.R.id.list.
        return host.findViewById(R.id.newsListView).findViewById(android.R.id.list);
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Both measure specs are EXACTLY, giving the window a fixed 480 by 3000 px. The tall
        // height lets the rows loaded in these tests be laid out as children, which is all that
        // titles can see.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 3000);
    }

    /** News titles as the list shows them, two a row (the header row left out). */
    private static List<String> titles(Activity host) {
        // Lays out again first, so rows added since the last layout are children too.
        layout(host);
        ListView list = newsList(host);
        List<String> titles = new ArrayList<String>();
        // Starts at child 1 to skip the header. Each row holds two titles and the right one counts
        // only when visible; 11 titles give five full rows and a sixth row with only its left
        // title.
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            titles.add(((TextView) row.findViewById(R.id.titleLeftTextView)).getText().toString());
            TextView right = row.findViewById(R.id.titleRightTextView);
            if (right.getVisibility() == View.VISIBLE) {
                titles.add(right.getText().toString());
            }
        }
        return titles;
    }

    private static void pull(Activity host, boolean down) {
        layout(host);
        View pull = host.findViewById(R.id.newsListView);
        // All three events share one timestamp, taken once before the loop.
        long t = SystemClock.uptimeMillis();
        // Each pair holds an action and a y, all at x = 100. Down drags y from 300 to 900
        // (pull-down, refresh); up drags y from 900 to 300 (pull-up, next page).
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, down ? 300 : 900}, {MotionEvent.ACTION_MOVE, down ? 900 : 300}, {MotionEvent.ACTION_UP, down ? 900 : 300}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
    }

    /** The search page a tap on the news tab's 吉他 shortcut opens, its results shown. */
    private static SearchActivity guitarSearch(MainTabActivity host) {
        host.findViewById(R.id.guitarButton).performClick();
        // Robolectric does not launch the started activity, so the test builds SearchActivity
        // itself from the intent the shortcut produced.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ListView list = search.findViewById(R.id.dataListView);
        Wait.until(() -> list.getAdapter() != null);
        return search;
    }

    /** Rows of the checked result tab as "title type price". */
    private static List<String> results(SearchActivity search) {
        ListView list = search.findViewById(R.id.dataListView);
        List<String> rows = new ArrayList<String>();
        // Stops one short of the count because the last adapter row is 更多. An empty result
        // therefore still has exactly one row.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.titleTextView)).getText() + " " + ((TextView) row.findViewById(R.id.typeTextView)).getText()
                    + " " + ((TextView) row.findViewById(R.id.priceTextView)).getText());
        }
        return rows;
    }

    private static Intent tapResult(SearchActivity search, int position) {
        ListView list = search.findViewById(R.id.dataListView);
        // Clicks the bound row view rather than the list item, so the row's own click listener
        // picks which detail screen starts.
        list.getAdapter().getView(position, null, list).performClick();
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void newsPagesWithBannerPullUpAndDownAndANewsPage() throws Exception {
        StubServer server = StubServer.start();
        ActivityController<MainTabActivity> controller = newsTab();
        MainTabActivity host = controller.get();
        ListView list = newsList(host);
        ImageIndicatorView banner = host.findViewById(R.id.newsImageIndicatorView);
        // The banner holds three pictures, and the first page gives six titles, that is, three
        // full rows.
        assertEquals(3, banner.getTotalCount());
        List<String> first = titles(host);
        assertEquals(6, first.size());
        assertEquals("[古筝公开课报名开始, 钢琴考级季辅导, 吉他弹唱比赛]", first.subList(0, 3).toString());

        // a news picture opens its page
        list.getAdapter().getView(1, null, list).findViewById(R.id.news_image_left).performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        try (InputStream in = new URL(page.getStringExtra("newsUrl")).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("本周末在大雁塔国乐坊举办古筝公开课。"));
        }

        // back from the page, pull-up appends the next page; the one after is empty
        controller.pause().resume();
        pull(host, false);
        // Page two adds four titles, ten in all. The top title is unchanged, so pages are
        // appended, not replacing earlier ones.
        Wait.until(() -> titles(host).size() == 10);
        assertEquals("古筝公开课报名开始", titles(host).get(0));
        // The toast count is noted before the pull, so the wait below needs a toast shown after
        // it.
        int toasts = ShadowToast.shownToastCount();
        pull(host, false);
        Wait.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("已经到底啦→_→", ShadowToast.getTextOfLatestToast());
        assertEquals(10, titles(host).size());

        // a newer news item: pull-down puts it on top, once
        List<String> before = titles(host);
        JsonObject fresh = JsonParser.parseString("{\"id\":\"99\",\"pic\":\"FF0000\",\"title\":\"暑期乐团招募\",\"con\":\"乐团招募。\"}").getAsJsonObject();
        // Puts a new item at the head of the stub's seeded news array, ahead of everything already
        // shown.
        server.g1.seed.getAsJsonArray("news").asList().add(0, fresh);
        try {
            pull(host, true);
            // Pull-down adds only that item on top: 11 titles, the other ten in the same order as
            // before.
            Wait.until(() -> titles(host).size() == 11);
            assertEquals("暑期乐团招募", titles(host).get(0));
            assertEquals(before, titles(host).subList(1, 11));
            // The dialog of the first refresh is kept so the next wait can tell when a different
            // dialog for the second refresh has come and closed.
            Dialog loaded = ShadowDialog.getLatestDialog();
            pull(host, true);
            Wait.until(() -> ShadowDialog.getLatestDialog() != loaded && !ShadowDialog.getLatestDialog().isShowing());
            // Still 11 after the second refresh, so the same item is not added twice.
            assertEquals(11, titles(host).size());
            // pull-up then asks for the page after the last one shown: none
            int shownToasts = ShadowToast.shownToastCount();
            pull(host, false);
            Wait.until(() -> ShadowToast.shownToastCount() > shownToasts);
            assertEquals("已经到底啦→_→", ShadowToast.getTextOfLatestToast());
            assertEquals(11, titles(host).size());
        } finally {
            // Removes the added item and destroys the host even when an assertion failed, leaving
            // the seed array as it was for later tests.
            server.g1.seed.getAsJsonArray("news").remove(fresh);
            controller.pause().stop().destroy();
        }

        // closed, its banner turns no more (it turns every 4 s)
        int shown = banner.getCurrentIndex();
        long end = System.currentTimeMillis() + 4500;
        Wait.until(() -> System.currentTimeMillis() > end);
        assertEquals(shown, banner.getCurrentIndex());
    }

    @Test
    public void shortcutSearchShowsThreeGroupsAndOpensAResult() throws Exception {
        StubServer.start();
        ActivityController<MainTabActivity> controller = newsTab();
        SearchActivity search = guitarSearch(controller.get());
        // The shortcut fills the keyword field with 吉他.
        assertEquals("吉他", ((EditText) search.findViewById(R.id.keywordEditText)).getText().toString());
        // The first tab has one course; tapping its row opens RecommendActivity with id 2.
        assertEquals("[吉他一对一私教 吉他 ￥1200]", results(search).toString());
        Intent recommend = tapResult(search, 0);
        assertEquals(RecommendActivity.class.getName(), recommend.getComponent().getClassName());
        assertEquals("2", recommend.getStringExtra("id"));

        ((RadioButton) search.findViewById(R.id.coffeeRadioButton)).performClick();
        // coffeeRadioButton shows two small classes. Row 1 opens SmallClassActivity with id 5 and
        // the city 西安.
        assertEquals("[吉他入门小班 吉他 ￥680, 吉他弹唱提高班 吉他 ￥880]", results(search).toString());
        Intent small = tapResult(search, 1);
        assertEquals(SmallClassActivity.class.getName(), small.getComponent().getClassName());
        assertEquals("5", small.getStringExtra("id"));
        assertEquals("西安", small.getStringExtra("city"));

        ((RadioButton) search.findViewById(R.id.teacherRadioButton)).performClick();
        // teacherRadioButton shows one teacher, who opens CustomActivity with id 1.
        assertEquals("[王老师 吉他 ￥150]", results(search).toString());
        Intent teacher = tapResult(search, 0);
        assertEquals(CustomActivity.class.getName(), teacher.getComponent().getClassName());
        assertEquals("1", teacher.getStringExtra("id"));
        controller.pause().stop().destroy();
    }

    @Test
    public void searchWithNoResultShowsOnlyMoreInEveryGroup() throws Exception {
        StubServer.start();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra(SearchActivity.PARAM_KEYWORD, "钢琴")).setup().get();
        ListView list = search.findViewById(R.id.dataListView);
        Wait.until(() -> list.getAdapter() != null);
        assertEquals(2, results(search).size());

        EditText keyword = search.findViewById(R.id.keywordEditText);
        keyword.setText("手风琴");
        // IME_ACTION_SEARCH runs the new keyword as the keyboard's search key would.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With no hits, every tab keeps only the 更多 row, and that row sits at position 0.
        Wait.until(() -> results(search).isEmpty());
        for (int id : new int[]{R.id.coffeeRadioButton, R.id.teacherRadioButton}) {
            ((RadioButton) search.findViewById(id)).performClick();
            assertEquals(0, results(search).size());
        }
        assertEquals("更多", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
    }

    @Test
    public void moreShowsTheSearchedClassesInTheStudyTab() throws Exception {
        StubServer.start();
        ActivityController<MainTabActivity> controller = newsTab();
        MainTabActivity host = controller.get();
        SearchActivity search = guitarSearch(host);
        // Pausing, stopping and saving the host's state follow what Android does while another
        // screen covers it; restart and resume below follow the return.
        controller.pause().stop().saveInstanceState(new Bundle()); // the search page covers the host
        ((RadioButton) search.findViewById(R.id.coffeeRadioButton)).performClick();
        ListView results = search.findViewById(R.id.dataListView);
        // The last row is 更多; tapping it on the small-class tab is expected to switch the host to
        // the study tab.
        results.getAdapter().getView(results.getAdapter().getCount() - 1, null, results).performClick();
        controller.restart().resume();

        assertTrue(((RadioButton) host.findViewById(R.id.tab_study)).isChecked());
        ListView study = host.findViewById(R.id.studyListView).findViewById(android.R.id.list);
        // Waits for exactly the two 吉他 classes, in the order search showed them.
        Wait.until(() -> study.getAdapter() != null && study.getAdapter().getCount() == 2
                && "吉他入门小班".equals(((TextView) study.getAdapter().getView(0, null, study).findViewById(R.id.smallTitleTextView)).getText().toString()));
        assertEquals("吉他弹唱提高班", ((TextView) study.getAdapter().getView(1, null, study).findViewById(R.id.smallTitleTextView)).getText().toString());
        // pulling up stays with 吉他: there is no more
        layout(host);
        int toasts = ShadowToast.shownToastCount();
        StudyTest.pullUp(host.findViewById(R.id.studyListView));
        Wait.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("已经到底啦→_→", ShadowToast.getTextOfLatestToast());
        // Still two classes after the pull: the study list keeps the keyword filter.
        assertEquals(2, study.getAdapter().getCount());
        controller.pause().stop().destroy();
    }
}
