/*
 * Lists the tickets of one order: orderId names the order to fetch, and imgUrl goes to
 * LessonTicketListAdapter for its rows. The request is made in onResume rather than onCreate, so
 * it runs on first show and again each time the screen comes back. TicketResponse replaces
 * ticketList's contents and tells the adapter to redraw. A rejected request shows the server's msg
 * and leaves the old rows in place.
 */
package com.syvorix.student;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.syvorix.student.adapter.LessonTicketListAdapter;
import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.entity.LessonTicketEntity;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.utils.ToastUtils;
import com.syvorix.student.utils.XLog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程券: the tickets of one order (extras orderId, imgUrl), each to use or to rate. Loaded again
 * on each return, so a rated ticket shows as rated.
 */
public class LessonTicketListActivity extends BaseActivity implements View.OnClickListener {
    ListView listView;
    List<LessonTicketEntity> ticketList = new ArrayList<>();
    LessonTicketListAdapter adapter;
    /**
     * Read once in onCreate; every load in onResume asks for this same order.
     */
    String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_ticket_list);
        ImageView titleLeft = (ImageView) findViewById(R.id.btn_img_action_bar_imageView_left);
        titleLeft.setOnClickListener(this);
        findViewById(R.id.btn_img_action_bar_imageView_right).setVisibility(View.GONE);
        TextView titleMiddle = (TextView) findViewById(R.id.btn_img_action_bar_textView_middle);
        titleMiddle.setText("课程券");

        orderId = getIntent().getStringExtra("orderId");
        listView = (ListView) findViewById(R.id.lesson_ticket_listView);
        // TicketResponse only clears and refills ticketList and never assigns a new list, so the
        // object handed to the adapter here stays the one that is updated.
        adapter = new LessonTicketListAdapter(ticketList, context, getIntent().getStringExtra("imgUrl"));
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new HttpHelper().getTicketList(orderId, new TicketResponse());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_img_action_bar_imageView_left:
                finish();
                break;
        }
    }

    class TicketResponse extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            XLog.i("ticket", "tickets:" + new String(responseBody));
            try {
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                if (jsonObject.getInt("error") == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    Gson gson = new Gson();
                    // Cleared only after the answer is accepted, so a reload replaces the rows
                    // rather than appending a second copy of the same tickets. A rejected answer
                    // leaves the previous rows as they were.
                    ticketList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each array element is turned back into text and mapped by Gson onto
                        // LessonTicketEntity.
                        ticketList.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), LessonTicketEntity.class));
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showMsg(jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            showNetError();
        }
    }
}
