/*
 * Drives the order list screen against StubServer, logged in as an account the test does not
 * create, so the orders come from the server's own data. tab clicks a tab's radio button and waits
 * for the expected row count, then returns row 0. The fields orders and list are set at the start
 * of the test and read by tab. The test visits the three tabs, opens an order as a web page, then
 * ticks and deletes one order in edit mode. It checks the deletion in the list, on the server and
 * after reloading the tabs.
 */
package com.syvorix.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvorix.student.db.SharedPreferencesUtils;
import com.syvorix.student.user.OrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** 我的订单: the three tabs, opening an order, and deleting the ticked ones. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    OrderDetailActivity orders;
    ListView list;

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * A null adapter is allowed while the first load is pending. Row 0 is built fresh with a null
     * convert view.
     */
    View tab(int radio, int rows) {
        orders.findViewById(radio).performClick();
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void tabsOpenAndDeleteTheTickedOrder() throws Exception {
        StubServer server = StubServer.start();
        SharedPreferencesUtils.saveToken(server.accounts.login("13800000001"));
        orders = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        list = orders.findViewById(R.id.listView5);

        // radioButton15 holds two orders. One has 3 unused tickets and shows "3张未使用", and the
        // other shows "已使用".
        View row = tab(R.id.radioButton15, 2);
        assertEquals("声乐基础 5课时", text(row, R.id.have_pay_textView41));
        assertEquals("有效期：2026-12-31", text(row, R.id.textView47));
        assertEquals("3张未使用", text(row, R.id.have_pay_textView43));
        assertEquals("已使用", text(list.getAdapter().getView(1, null, list), R.id.have_pay_textView43));

        // The single order under radioButton16 is refunded. Clicking it starts a page titled
        // "订单详情" whose url is the base URL plus the order's detail path.
        row = tab(R.id.radioButton16, 1);
        assertEquals("已退款", text(row, R.id.have_pay_textView43));
        list.performItemClick(row, 0, 0);
        Intent web = shadowOf(orders).getNextStartedActivity();
        assertEquals("订单详情", web.getStringExtra("text"));
        assertEquals(StubServer.baseUrl() + "index.php/Student/Order/detail?order_id=201606", web.getStringExtra("url"));

        // radioButton14 lists all three orders. The edit button turns its own label into "取消" and
        // shows each row's checkbox.
        row = tab(R.id.radioButton14, 3);
        assertEquals("总价：￥1200", text(row, R.id.textView42));
        TextView edit = orders.findViewById(R.id.btn_bar_right_textView);
        edit.performClick();
        assertEquals("取消", edit.getText().toString());
        // tick 吉他小班课, then the same row view is recycled for the next order: it must not show a tick
        row = list.getAdapter().getView(1, null, list);
        // box stays bound to the view object inside row, so after getView rebinds row to position
        // 2 it shows that order's state.
        CheckBox box = row.findViewById(R.id.checkBox58);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
        list.getAdapter().getView(2, row, list);
        assertFalse(box.isChecked());

        // button6 deletes the ticked order at position 1, leaves edit mode and drops the list to
        // two rows. The former third order moves to position 1, and the server's removal of order
        // 201602 is polled for.
        orders.findViewById(R.id.button6).performClick();
        assertEquals("编辑", edit.getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("乐理入门 4课时", text(list.getAdapter().getView(1, null, list), R.id.textView41));
        Wait.until(() -> server.orders.orders.get("13800000001").stream()
                .noneMatch((JsonObject o) -> o.get("order_id").getAsString().equals("201602")));
        // Reloading both tabs from the server shows that the deletion persisted. radioButton15
        // still has 2 rows and the all-orders tab now has 2.
        tab(R.id.radioButton15, 2);
        tab(R.id.radioButton14, 2);
    }
}
