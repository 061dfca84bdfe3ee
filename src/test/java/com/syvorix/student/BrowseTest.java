package com.syvorix.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvorix.student.base.App;
import com.syvorix.student.entity.HomeEntity;
import com.syvorix.student.entity.LessonEntity;
import com.syvorix.student.entity.TeacherEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import it.sephiroth.android.library.widget.HListView;

import stubserver.StubServer;

/** Home feed, city, search and the 学音悦 category screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class BrowseTest {

    @Before
    public void server() throws Exception {
        StubServer.start();
    }

    /** Drags the list past its start (down) or its end (up). */
    static void pull(View view, boolean down) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f, to = down ? y + 400 : y - 400;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, to, 0));
    }

    static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Starts the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void homeFeedOfTheLocatedCityPagesAndOpensModules() throws Exception {
        App.LOCATION = "西安市";
        App.CURRENT_LOCATION = "";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("西安市", ((TextView) main.findViewById(R.id.location_textView)).getText().toString());
        PullToRefreshListView pull = main.findViewById(R.id.home_pull_listView);
        ListView list = pull.getRefreshableView();
        Wait.until(() -> count(list) == 4);
        pull(pull, false);
        Wait.until(() -> count(list) == 5);
        pull(pull, false);
        Wait.until(() -> "没有啦！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, count(list));

        // 西安名师 (type 4) lists that module's teachers; 西安标准课程 (type 6) its lessons
        list.performItemClick(null, 2, 2);
        Intent teachers = shadowOf(main).getNextStartedActivity();
        assertEquals("4", teachers.getStringExtra("modelId"));
        ListView teacherList = start(teachers).findViewById(R.id.model_list_listView);
        Wait.until(() -> count(teacherList) == 2);
        assertEquals("李静", ((TeacherEntity) teacherList.getItemAtPosition(0)).getName());
        list.performItemClick(null, 3, 3);
        Activity lessons = start(shadowOf(main).getNextStartedActivity());
        ListView lessonList = lessons.findViewById(R.id.model_list_listView);
        Wait.until(() -> count(lessonList) == 2);

        // a lesson opens its page, which shares through the share sheet
        lessonList.performItemClick(null, 1, 1);
        Intent detail = shadowOf(lessons).getNextStartedActivity();
        assertEquals(ContentDetailsActivity.class.getName(), detail.getComponent().getClassName());
        Activity page = start(detail);
        assertEquals("钢琴考级一对一", ((TextView) page.findViewById(R.id.btn_img_action_bar_textView_middle)).getText().toString());
        page.findViewById(R.id.btn_img_action_bar_imageView_right).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(detail.getStringExtra("url")));

        // a pull-up while the first page is still on its way: both pages are listed
        StubServer server = StubServer.start();
        PullToRefreshListView early;
        synchronized (server) { // the server answers once the pull is made
            early = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.home_pull_listView);
            pull(early, false);
        }
        Wait.until(() -> count(early.getRefreshableView()) == 5);
    }

    @Test
    public void cityPickedComesBackToHome() {
        App.LOCATION = "";
        App.CURRENT_LOCATION = "";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshListView pull = main.findViewById(R.id.home_pull_listView);
        ListView list = pull.getRefreshableView();
        Wait.until(() -> count(list) == 2); // no city: the modules of every city

        main.findViewById(R.id.location_textView).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        Activity select = start(pick);
        ViewGroup grid = select.findViewById(R.id.hot_list_gridView);
        Wait.until(() -> ((android.widget.GridView) grid).getCount() == 6);
        ((android.widget.GridView) grid).performItemClick(null, 0, 0);
        assertEquals(100, shadowOf(select).getResultCode());
        assertTrue(select.isFinishing());
        shadowOf(main).receiveResult(pick, 100, shadowOf(select).getResultIntent());

        assertEquals("北京", ((TextView) main.findViewById(R.id.location_textView)).getText().toString());
        assertEquals("北京", App.CURRENT_LOCATION);
        pull(pull, true);
        Wait.until(() -> count(list) == 4 && "北京名师".equals(((HomeEntity) list.getItemAtPosition(2)).getTitle()));
    }

    @Test
    public void searchByKeywordForEachTypeAndEmptyKeyword() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TextView key = search.findViewById(R.id.search_bar_input_EditText);
        ListView list = search.findViewById(R.id.search_result_listView);
        View empty = search.findViewById(R.id.search_empty_textView10);

        key.setText("钢琴");
        search.findViewById(R.id.search_textView).performClick();
        Wait.until(() -> count(list) == 5); // all of its lessons
        assertTrue(list.getItemAtPosition(0) instanceof LessonEntity);

        // 老师: no teacher plays 小号, so the lessons must not stay on screen
        search.findViewById(R.id.search_bar_selector_textView).performClick();
        ((ListView) search.mMenu.getContentView().findViewById(R.id.selector_list_listView)).performItemClick(null, 1, 1);
        assertEquals("老师", search.mSearchSelector.getText().toString());
        key.setText("小号");
        search.findViewById(R.id.search_textView).performClick();
        Wait.until(() -> list.getAdapter() == null);
        assertEquals(View.VISIBLE, empty.getVisibility());

        key.setText("古筝");
        search.findViewById(R.id.search_textView).performClick();
        Wait.until(() -> count(list) == 1);
        assertEquals("吴桐", ((TeacherEntity) list.getItemAtPosition(0)).getName());
        list.performItemClick(null, 0, 0);
        assertEquals("吴桐", shadowOf(search).getNextStartedActivity().getStringExtra("title"));

        // an empty keyword is refused: nothing of the last search stays
        key.setText("");
        search.findViewById(R.id.search_textView).performClick();
        Wait.until(() -> list.getAdapter() == null);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // 课程 chosen while a teacher search is on its way: the teachers it asked for are listed
        key.setText("古筝");
        synchronized (StubServer.start()) { // the server answers once the choice is made
            search.findViewById(R.id.search_textView).performClick();
            search.findViewById(R.id.search_bar_selector_textView).performClick();
            ((ListView) search.mMenu.getContentView().findViewById(R.id.selector_list_listView)).performItemClick(null, 0, 0);
        }
        Wait.until(() -> count(list) == 1);
        assertEquals("吴桐", ((TeacherEntity) list.getItemAtPosition(0)).getName());
    }

    @Test
    public void categorySwitchAndTeacherFilter() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("select", 3)).setup().get();
        main.findViewById(R.id.relative_1).performClick(); // 学音悦 tab: 键盘
        MusicCategoryActivity music = (MusicCategoryActivity) start(shadowOf(main).getNextStartedActivity());
        PullToRefreshListView pull = music.findViewById(R.id.music_category_pull_listView);
        ListView list = pull.getRefreshableView();
        Wait.until(() -> count(list) == 9); // 4 钢琴 lessons, "load more", 4 teachers

        list.performItemClick(null, 4, 4); // load more: the 5th lesson comes before the teachers
        Wait.until(() -> count(list) == 10);
        assertEquals("105", ((LessonEntity) list.getItemAtPosition(4)).getCourse_id());

        // filter 女: one page of 4 female teachers, pull-up brings the 5th
        music.findViewById(R.id.btn_img_action_bar2_imageView_right2).performClick();
        View filter = music.mMenu.getContentView();
        filter.findViewById(R.id.filter_sex_radioButton3).performClick();
        filter.findViewById(R.id.filter_submit_button).performClick();
        Wait.until(() -> count(list) == 10 && "张敏".equals(((TeacherEntity) list.getItemAtPosition(7)).getName()));
        pull(pull, false);
        Wait.until(() -> count(list) == 11);
        assertEquals("周琳", ((TeacherEntity) list.getItemAtPosition(10)).getName());

        // a full reload drops the filter, and its next page is unfiltered too
        pull(pull, true);
        Wait.until(() -> count(list) == 9 && "王磊".equals(((TeacherEntity) list.getItemAtPosition(6)).getName()));
        pull(pull, false);
        Wait.until(() -> count(list) == 13);
        assertEquals("孙浩", ((TeacherEntity) list.getItemAtPosition(11)).getName());

        // the filter again, choosing only a sex: 男, with the age left as it was
        music.findViewById(R.id.btn_img_action_bar2_imageView_right2).performClick();
        filter.findViewById(R.id.filter_sex_radioButton2).performClick();
        filter.findViewById(R.id.filter_submit_button).performClick();
        Wait.until(() -> count(list) == 8 && "刘洋".equals(((TeacherEntity) list.getItemAtPosition(6)).getName()));

        // switching to 电子琴 shows only its teacher
        ViewGroup row = (ViewGroup) ((ViewGroup) music.findViewById(R.id.hListView1)).getChildAt(0);
        row.getChildAt(1).performClick();
        Wait.until(() -> count(list) == 1);
        assertEquals("王磊", ((TeacherEntity) list.getItemAtPosition(0)).getName());
        assertTrue(row.getChildAt(1).findViewById(R.id.item_category_textView).isSelected());
        assertTrue(!row.getChildAt(0).findViewById(R.id.item_category_textView).isSelected());

        // a pull-up while the first load is on its way: that load is listed
        StubServer server = StubServer.start();
        PullToRefreshListView early;
        synchronized (server) { // the server answers once the pull is made
            early = Robolectric.buildActivity(MusicCategoryActivity.class, new Intent().putExtra("type", 1)).setup().get().pullToRefreshListView;
            pull(early, false);
        }
        Wait.until(() -> count(early.getRefreshableView()) == 9);

        // a category without instruments yet shows none and loads no lessons
        MusicCategoryActivity empty = Robolectric.buildActivity(MusicCategoryActivity.class, new Intent().putExtra("type", 8)).setup().get();
        Wait.until(() -> ((HListView) empty.findViewById(R.id.hListView1)).getAdapter() != null);
        assertEquals(0, ((HListView) empty.findViewById(R.id.hListView1)).getAdapter().getCount());
        assertEquals(0, count(empty.listView));
    }
}
