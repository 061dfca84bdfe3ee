/*
 * One Robolectric test of the voucher list's paging. It seeds 12 vouchers and starts without a
 * token, so the first load is refused, and then logs in. Each of two pull-up gestures at the end
 * of the list is followed by a wait for 10 and then 12 rows. Before each gesture the decor view is
 * measured and laid out at 480×800, so the list has real positions when the touch events arrive.
 */
package com.syvorix.student;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvorix.student.db.SharedPreferencesUtils;
import com.syvorix.student.user.VouchersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** 代金券: the first page, then the next one on a pull from the end; a pull after a refused first page. */
@RunWith(RobolectricTestRunner.class)
public class VouchersActivityTest {

    @Test
    public void pullingUpAppendsTheNextPage() throws Exception {
        StubServer server = StubServer.start();
        server.accounts.create("13900000804", "123456");
        List<JsonObject> vouchers = new ArrayList<>();
        // The vouchers are V1 to V12, each with money equal to its number.
        for (int i = 1; i <= 12; i++) {
            vouchers.add(JsonParser.parseString("{voucher_id:'V" + i + "', title:'代金券" + i + "', money:" + i
                    + ", expire:'2026-12-31', status:0}").getAsJsonObject());
        }
        server.mine.vouchers.put("13900000804", vouchers);

        // the first page is refused (not logged in yet); after the login a pull brings it, the next pull the rest
        SharedPreferencesUtils.saveToken("");
        Activity screen = Robolectric.buildActivity(VouchersActivity.class).setup().get();
        View pull = screen.findViewById(R.id.vouchers_pull_listView);
        ListView list = pull.findViewById(android.R.id.list);
        Wait.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        SharedPreferencesUtils.saveToken(server.accounts.login("13900000804"));

        View root = screen.getWindow().getDecorView();
        for (int page = 1; page <= 2; page++) {
            // The list is scrolled to its last row, and the layout passes that follow apply the
            // selection before the gesture.
            list.setSelection(list.getCount() - 1);
            for (int i = 0; i < 2; i++) {
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 800);
            }
            long t = SystemClock.uptimeMillis();
            // All three events share one timestamp. They make an upward drag at x 100 from y 600
            // to y 100, with the release at y 100.
            for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 600}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
                pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
            }
            // The first pull brings 10 rows and the second adds the remaining 2. The first page
            // therefore holds 10 vouchers.
            int count = page == 1 ? 10 : 12;
            Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        }
        // Row 11 is the last one, so it must be the twelfth voucher, "代金券12".
        View row = list.getAdapter().getView(11, null, list);
        assertEquals("代金券12", ((TextView) row.findViewById(R.id.item_voucher_title)).getText().toString());
    }
}
