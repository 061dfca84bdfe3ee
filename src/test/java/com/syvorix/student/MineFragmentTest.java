/*
 * Opens MainActivity on its fourth tab and drives the personal-centre fragment against a
 * StubServer: profile header, the lists behind its radio tabs, row actions, the action-bar menu
 * and the buttons that start other screens. open stores the activity and the list in fields that
 * count, row, pullUp and the tests share, so it must run before them. Posts are seeded straight
 * into the server's circle list, and pullUp lays the window out at a fixed size so scrolling and
 * the drag have real coordinates. One test steps the main looper by hand to check that a reply
 * arriving after a tab change is dropped.
 */
package com.syvorix.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvorix.student.adapter.MyAttentionAdapter;
import com.syvorix.student.adapter.MyFansAdapter;
import com.syvorix.student.user.OrderDetailActivity;
import com.syvorix.student.user.VouchersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The 个人中心 tab (MainActivity, select 4): header, its lists and their actions, the menu. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    MainActivity main;
    ListView list;

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("select", 4)).setup().get();
        // getRefreshableView gives the ListView inside the pull-to-refresh wrapper, which holds
        // the adapter the tests read.
        list = ((PullToRefreshListView) main.findViewById(R.id.mine_fragment_pull_listView)).getRefreshableView();
    }

    private int count() {
        // Returns -1 while no adapter is set, so a wait for zero rows does not pass before the
        // first reply.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private View row(int position) {
        // A null convertView makes the adapter build a fresh row, and clicks on it run whatever
        // listeners getView attached.
        return list.getAdapter().getView(position, null, list);
    }

    /** Whether a request is still on its way, its reply not yet posted to the main looper. */
    private static boolean requesting() {
        // Takes a snapshot of every thread's stack and looks for a frame of loopj's
        // AsyncHttpRequest, so a request that starts right after the check is not seen.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> java.util.Arrays.stream(thread.getStackTrace())
                .anyMatch(frame -> frame.getClassName().equals("com.loopj.android.http.AsyncHttpRequest")));
    }

    private void tab(int id) {
        main.findViewById(id).performClick();
    }

    private static JsonObject post(StubServer server, String phone, String content) {
        JsonObject post = new JsonObject();
        post.addProperty("id", "t" + server.newId());
        post.addProperty("phone", phone);
        post.addProperty("picOrVie", 1);
        post.addProperty("content", content);
        post.add("attach", new com.google.gson.JsonArray());
        post.addProperty("viePic", "");
        for (String key : new String[]{"title", "nick", "avatar", "add_time"}) {
            post.addProperty(key, "");
        }
        // Inserted at index 0, so the latest seeded post comes first: posts added in order A, B, C
        // sit on the server as C, B, A.
        server.circle.posts.add(0, post);
        return post;
    }

    private void layout() {
        View root = main.getWindow().getDecorView();
        // Measures and lays out the whole window at exactly 480 by 800, so list rows get positions
        // that setSelection and touch events can use.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** Scrolls to the end and drags the list up, as a user loads the next page. */
    private void pullUp() {
        layout();
        // Layout runs again after the selection so the last row is actually placed at the bottom
        // before the drag.
        list.setSelection(list.getCount() - 1);
        layout();
        View pull = main.findViewById(R.id.mine_fragment_pull_listView);
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y: down at 400, move to 100, up at 100, a 300-pixel upward
        // drag at x 100, all stamped with the same time.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
    }

    private static void drag(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        // A single move carries the whole distance, so the header's handler sees one delta of toY
        // minus fromY.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 400, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 400, toY, 0));
    }

    @Test
    public void headerShowsTheProfileAndDragsWithinItsBounds() throws Exception {
        StubServer server = MineScreensTest.login("13900000611");
        // Set on the server before the screen opens, so the first profile reply carries it.
        server.accounts.users.get("13900000611").addProperty("intro", "爱弹吉他");
        open();
        TextView nick = main.findViewById(R.id.mine_fragment_nick_textView);
        // The header fills in after the profile reply; the nick field shows this account's phone.
        Wait.until(() -> "13900000611".equals(nick.getText().toString()));
        assertEquals("爱弹吉他", ((TextView) main.findViewById(R.id.mine_fragment_introduce_textView)).getText().toString());

        View header = main.findViewById(R.id.mine_linearlayout);
        int top = ((RelativeLayout.LayoutParams) header.getLayoutParams()).topMargin;
        // Dragging from 60 to 10 raises the header by 50 pixels: with a starting margin T, the
        // margin becomes T - 50.
        drag(header, 60, 10);
        assertEquals(top - 50, ((RelativeLayout.LayoutParams) header.getLayoutParams()).topMargin);
        // A further 360-pixel drag leaves the margin at T - 50, so the header does not move above
        // that point.
        drag(header, 60, -300);
        assertEquals(top - 50, ((RelativeLayout.LayoutParams) header.getLayoutParams()).topMargin);
    }

    @Test
    public void withoutTokenTheServerRefuses() throws Exception {
        StubServer.start();
        open();
        // With no saved token, the first-page request ends in the login-required toast.
        Wait.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        // logged in meanwhile: a pull brings the first page, which never came
        post(MineScreensTest.login("13900000617"), "13900000617", "第一条");
        pullUp();
        Wait.until(() -> count() == 1);
    }

    @Test
    public void ownPostIsDeletedAndACirclePostReported() throws Exception {
        StubServer server = MineScreensTest.login("13900000612");
        server.accounts.create("13900000613", "123456");
        server.mine.following("13900000612").add("13900000613");
        // The seeded order leaves the server list as friend's post, second post, own first post,
        // so the own-post list has two rows and row 1 is the first one added.
        JsonObject mine = post(server, "13900000612", "我的练习");
        post(server, "13900000612", "第二条");
        JsonObject theirs = post(server, "13900000613", "朋友的动态");
        open();
        Wait.until(() -> count() == 2);

        View first = row(1);
        // On an own post the report view is labelled as delete and removes the post from the
        // server.
        assertEquals("删除", ((TextView) first.findViewById(R.id.item_friend_report_textView)).getText().toString());
        first.findViewById(R.id.item_friend_report_textView).performClick();
        Wait.until(() -> !server.circle.posts.contains(mine));
        // The deleted row is gone from the adapter once the server has removed the post.
        assertEquals(1, list.getAdapter().getCount());

        // This tab lists posts of followed accounts; the only account followed here wrote the
        // friend's post.
        tab(R.id.radioButton);
        Wait.until(() -> count() == 1 && "朋友的动态".equals(
                ((TextView) row(0).findViewById(R.id.item_friend_info_textView)).getText().toString()));
        row(0).findViewById(R.id.item_friend_report_textView).performClick();
        Wait.until(() -> theirs.has("reports"));
        // Reporting appends the reporter's phone to the post's reports array.
        assertEquals("13900000612", theirs.getAsJsonArray("reports").get(0).getAsString());
    }

    @Test
    public void unfollowAndFollowBackAFan() throws Exception {
        StubServer server = MineScreensTest.login("13900000614");
        server.accounts.create("13900000615", "123456");
        server.mine.following("13900000614").add("13900000615");
        for (int i = 0; i < 21; i++) {
            // Builds 21 fans with phones "1390061" plus 6000 to 6020, so the first is 13900616000;
            // each follows this account.
            server.accounts.create("1390061" + (6000 + i), "123456");
            server.mine.following("1390061" + (6000 + i)).add("13900000614");
        }
        open();

        // fans tapped before the attention reply came: run the replies one by one, the late one never shows
        tab(R.id.radioButton7);
        tab(R.id.radioButton8);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 15000;
        // Loops until the fans adapter is set, no request thread remains and the looper is idle;
        // after every task the attention adapter must not have appeared.
        while (!(list.getAdapter() instanceof MyFansAdapter) || requesting() || !looper.isIdle()) {
            // Fails after fifteen seconds instead of hanging.
            assertTrue(System.currentTimeMillis() < deadline);
            if (looper.isIdle()) {
                // An idle looper only means replies are still being fetched; a short sleep lets
                // background threads post them.
                Thread.sleep(20);
            } else {
                looper.runOneTask();
            }
            assertFalse(list.getAdapter() instanceof MyAttentionAdapter);
        }

        tab(R.id.radioButton7);
        Wait.until(() -> count() == 1);
        row(0).findViewById(R.id.imageView3).performClick();
        // The row goes at once on the tap, before the server confirms; the server's following set
        // empties afterwards.
        assertEquals(0, list.getAdapter().getCount());
        Wait.until(() -> server.mine.following("13900000614").isEmpty());

        // fans come a page (10) at a time; each pull's refresh ends, so the next pull loads again
        tab(R.id.radioButton8);
        // Twenty-one fans make three pages of 10, 10 and 1, so the counts run 10, 20, 21.
        Wait.until(() -> count() == 10);
        pullUp();
        Wait.until(() -> count() == 20);
        pullUp();
        Wait.until(() -> count() == 21);
        View fan = row(0);
        // Row 0 is the first fan created.
        assertEquals("13900616000", ((TextView) fan.findViewById(R.id.textView13)).getText().toString());
        fan.findViewById(R.id.imageView3).performClick();
        Wait.until(() -> server.mine.following("13900000614").contains("13900616000"));
        // Following back makes the relation mutual on the server.
        assertTrue(server.mine.following("13900616000").contains("13900000614"));

        // back on the moments tab, which has none: the fans rows go
        tab(R.id.radioButton11);
        Wait.until(() -> count() == 0);
    }

    @Test
    public void ticketsMenuMessagesAndAvatarOpenTheirScreens() throws Exception {
        StubServer server = MineScreensTest.login("13900000616");
        server.mine.orders.put("13900000616", MineScreensTest.json("{order_id:'O7', course_name:'古筝', course_pic:'',"
                + " teacher_name:'李老师', expire:'2026-12-31', tickets:[{ticket_id:'B1', status:0, evaluation:false}]}"));
        open();
        tab(R.id.radioButton9);
        // Waiting for a ticket entity, not just one row, keeps the previous tab's rows from
        // satisfying the check.
        Wait.until(() -> count() == 1 && list.getAdapter().getItem(0) instanceof com.syvorix.student.entity.LessonTicketEntity);
        // One ticket with status 0 gives the unused-count label "1/1".
        assertEquals("1/1张未使用", ((TextView) row(0).findViewById(R.id.textView30)).getText().toString());
        // The item click starts the ticket list for that order, passing the order id as the
        // orderId extra.
        list.performItemClick(row(0), 0, 0);
        Intent tickets = shadowOf(main).getNextStartedActivity();
        assertEquals(LessonTicketListActivity.class.getName(), tickets.getComponent().getClassName());
        assertEquals("O7", tickets.getStringExtra("orderId"));

        Class<?>[] screens = {OrderDetailActivity.class, InvitationActivity.class, VouchersActivity.class, SettingActivity.class};
        // Menu positions 0 to 3 start these four screens in order; the menu is reopened each round
        // because an item click dismisses it.
        for (int i = 0; i < screens.length; i++) {
            main.findViewById(R.id.btn_img_action_bar_imageView_right).performClick();
            // The popup is found through the application shadow's latest popup window rather than
            // a view reference.
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            ListView items = menu.getContentView().findViewById(R.id.pop_menu_listView);
            items.performItemClick(null, i, i);
            assertFalse(menu.isShowing());
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The left action-bar button starts the message list; the avatar starts user-info
        // settings.
        main.findViewById(R.id.btn_img_action_bar_imageView_left).performClick();
        assertEquals(AppMessageListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.mine_user_photo_imageView).performClick();
        assertEquals(UserInfoSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
