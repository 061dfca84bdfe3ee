/*
 * Robolectric tests that drive the 个人中心 screens against a StubServer seeded under each test's own
 * phone number. login creates the account and stores its token through SharedPreferencesUtils.
 * json turns lenient JSON literals into the Gson objects the server serves, and text reads a
 * TextView inside a row. One test checks the message list and which messages start a
 * WebDetailsActivity. The other walks an order's tickets from the list to the details and rating
 * screens, reading the server's stored ticket objects to see what each rating sent.
 */
package com.syvorix.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvorix.student.db.SharedPreferencesUtils;
import com.syvorix.student.user.EvaluationTeacherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The 个人中心's own screens: messages, an order's tickets, a ticket's details, rating a used ticket. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    /** A new account on the stand-in server, logged in as the app keeps it. */
    static StubServer login(String phone) throws Exception {
        // The token is stored before any screen is built in these tests, so the screens' requests
        // are made as this new account.
        StubServer server = StubServer.start();
        server.accounts.create(phone, "123456");
        SharedPreferencesUtils.saveToken(server.accounts.login(phone));
        return server;
    }

    /**
     * JsonParser.parseString accepts the unquoted keys and single quotes used in the tests. Each
     * item must be a JSON object, or getAsJsonObject throws.
     */
    static List<JsonObject> json(String... items) {
        List<JsonObject> list = new ArrayList<>();
        for (String item : items) {
            list.add(JsonParser.parseString(item).getAsJsonObject());
        }
        return list;
    }

    /**
     * Throws ClassCastException if the view under id is not a TextView, and NullPointerException
     * if the row has no view with that id.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void messagesShowAndAnOrderMessageOpensTheOrder() throws Exception {
        StubServer server = login("13900000601");
        // Two messages: one of type 1 whose path points at an order, and one of type 0 with an
        // empty path.
        server.mine.messages.put("13900000601", json(
                "{title:'订单已支付', content:'钢琴课已支付', add_time:'2016-06-01', type:1, path:'index.php/Student/Order/detail?order_id=9'}",
                "{title:'系统通知', content:'欢迎', add_time:'2016-05-01', type:0, path:''}"));
        Activity messages = Robolectric.buildActivity(AppMessageListActivity.class).setup().get();
        // The pull-to-refresh view wraps an inner ListView carrying the framework id
        // android.R.id.list, so the adapter is read from that inner list.
        ListView list = messages.findViewById(R.id.message_pull_listView).findViewById(android.R.id.list);
        // Messages load asynchronously, so the test polls until both rows are in the adapter
        // before reading row 0.
        Wait.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("钢琴课已支付", text(list.getAdapter().getView(0, null, list), R.id.item_message_content));

        // The type 0 message with an empty path must start nothing, so getNextStartedActivity
        // returns null.
        list.performItemClick(null, 1, 1);
        assertEquals(null, shadowOf(messages).getNextStartedActivity());
        // The type 1 message opens WebDetailsActivity with action "1" and its path appended to
        // StubServer.baseUrl().
        list.performItemClick(null, 0, 0);
        Intent web = shadowOf(messages).getNextStartedActivity();
        assertEquals(WebDetailsActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("1", web.getStringExtra("action"));
        assertEquals(StubServer.baseUrl() + "index.php/Student/Order/detail?order_id=9", web.getStringExtra("url"));
    }

    @Test
    public void ticketsOfAnOrderAreUsedAndRatedOnce() throws Exception {
        StubServer server = login("13900000602");
        // The order has two tickets: A1 is unused (status 0), and A2 is used (status 1) with
        // evaluation true. The later asserts show that evaluation true means the ticket still
        // awaits a rating, because rating turns it false.
        server.mine.orders.put("13900000602", json("{order_id:'O1', course_name:'钢琴', course_pic:'', teacher_name:'王老师', money:300,"
                + " buy_time:1464487200, expire:'2026-12-31', tickets:[{ticket_id:'A1', status:0, evaluation:false},"
                + " {ticket_id:'A2', status:1, evaluation:true}]}"));
        // orderId must match the seeded order_id for the list to find its tickets.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonTicketListActivity.class)
                .putExtra("orderId", "O1").putExtra("imgUrl", "");
        ActivityController<LessonTicketListActivity> tickets = Robolectric.buildActivity(LessonTicketListActivity.class, intent).setup();
        ListView list = tickets.get().findViewById(R.id.lesson_ticket_listView);
        Wait.until(() -> list.getAdapter().getCount() == 2);

        // an unused ticket: its details and code
        View unused = list.getAdapter().getView(0, null, list);
        // The row's button label follows the ticket. Status 0 shows "使用", a used ticket awaiting a
        // rating shows "评价", and a rated one later shows "已评价".
        assertEquals("使用", text(unused, R.id.textView30));
        unused.findViewById(R.id.textView30).performClick();
        // Robolectric records the started intent without running the activity, so the test builds
        // TicketDetailsActivity from that intent itself.
        Intent details = shadowOf(tickets.get()).getNextStartedActivity();
        Activity ticket = Robolectric.buildActivity(TicketDetailsActivity.class, details).setup().get();
        assertEquals("券码：A1", text(ticket.getWindow().getDecorView(), R.id.ticket_details_code));
        assertEquals("有效期：2026-12-31", text(ticket.getWindow().getDecorView(), R.id.ticket_details_expire));

        // a used one: an empty comment is not sent, a comment and stars are
        View used = list.getAdapter().getView(1, null, list);
        assertEquals("评价", text(used, R.id.textView30));
        used.findViewById(R.id.textView30).performClick();
        Intent rate = shadowOf(tickets.get()).getNextStartedActivity();
        EvaluationTeacherActivity evaluation = Robolectric.buildActivity(EvaluationTeacherActivity.class, rate).setup().get();
        // The rating screen shows the order's money of 300 as "总价：￥300" and the epoch-seconds
        // buy_time formatted as a day.
        assertEquals("总价：￥300", text(evaluation.getWindow().getDecorView(), R.id.textView54));
        assertEquals("购买时间：2016-05-29", text(evaluation.getWindow().getDecorView(), R.id.textView55));
        // The first submit has an empty comment.
        evaluation.findViewById(R.id.button9).performClick();
        // The 300 ms pause gives a request time to reach the server if one were sent. Afterwards
        // the screen is still open and the server's flag is unchanged.
        long until = System.currentTimeMillis() + 300;
        Wait.until(() -> System.currentTimeMillis() > until);
        assertFalse(evaluation.isFinishing());
        // rated is the server's own stored JsonObject, read once. The asserts at the end see the
        // server change this same object in place.
        JsonObject rated = server.mine.orders.get("13900000602").get(0).getAsJsonArray("tickets").get(1).getAsJsonObject();
        assertTrue(rated.get("evaluation").getAsBoolean());
        ((EditText) evaluation.findViewById(R.id.editText6)).setText("讲得很清楚");
        ((RatingBar) evaluation.findViewById(R.id.ratingBar)).setRating(4);
        // With a comment and 4 stars the submit succeeds. The screen finishes with the toast
        // "评价成功", and the server stores score and comment and clears evaluation.
        evaluation.findViewById(R.id.button9).performClick();
        Wait.until(evaluation::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertFalse(rated.get("evaluation").getAsBoolean());
        assertEquals(4, rated.get("score").getAsInt());
        assertEquals("讲得很清楚", rated.get("comment").getAsString());

        // back on the list it shows rated; the same ticket is not rated twice
        tickets.pause().resume();
        Wait.until(() -> "已评价".equals(text(list.getAdapter().getView(1, null, list), R.id.textView30)));
        // Replaying the same rating intent opens a second screen for the already rated A2. Sending
        // again ends in the toast "已经评价过了", and the screen stays open.
        EvaluationTeacherActivity again = Robolectric.buildActivity(EvaluationTeacherActivity.class, rate).setup().get();
        ((EditText) again.findViewById(R.id.editText6)).setText("再评一次");
        again.findViewById(R.id.button9).performClick();
        Wait.until(() -> "已经评价过了".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }
}
