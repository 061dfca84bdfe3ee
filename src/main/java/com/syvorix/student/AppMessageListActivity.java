/*
 * Shows the user's messages in a pull-to-refresh list that only grows. onCreate requests page 1,
 * each pull requests the next page, and MessageResponse appends the parsed items to messageList,
 * which the SimpleAdapter reads directly. The page counter is shared by both paths: a failed or
 * rejected request steps it back, so the next pull asks for the same page again. Tapping a row
 * opens WebDetailsActivity only when that message carries a link.
 */
package com.syvorix.student;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.utils.ToastUtils;
import com.syvorix.student.utils.XLog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息: the user's messages, a page at a time (a pull at the end loads the next). A message
 * with a link opens it; an order message (type 1) opens it as an order page.
 */
public class AppMessageListActivity extends BaseActivity implements View.OnClickListener {
    PullToRefreshListView pullToRefreshListView;
    ListView listView;
    SimpleAdapter adapter;
    List<Map<String, Object>> messageList = new ArrayList<>();
    /**
     * Number of the last page requested. It is 1 after onCreate, is raised before each pull's
     * request, and is lowered again when that request fails.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_message_list);
        ImageView titleLeft = (ImageView) findViewById(R.id.btn_img_action_bar_imageView_left);
        titleLeft.setOnClickListener(this);
        findViewById(R.id.btn_img_action_bar_imageView_right).setVisibility(View.GONE);
        TextView titleMiddle = (TextView) findViewById(R.id.btn_img_action_bar_textView_middle);
        titleMiddle.setText("我的消息");

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.message_pull_listView);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                page++;
                new HttpHelper().getMessageList(page, new MessageResponse());
            }
        });
        listView = pullToRefreshListView.getRefreshableView();
        listView.setEmptyView(findViewById(R.id.message_empty_textView));
        // The from-keys match the map keys MessageResponse puts, so each row shows title, content
        // and add_time. SimpleAdapter keeps this same list, so appending to messageList and
        // calling notifyDataSetChanged is enough to show new rows.
        adapter = new SimpleAdapter(context, messageList, R.layout.item_app_message,
                new String[]{"title", "content", "add_time"},
                new int[]{R.id.item_message_title, R.id.item_message_content, R.id.item_message_time});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> message = messageList.get(position);
                // optString gives an empty string for a missing link, so a tap on a message
                // without one does nothing.
                if (!TextUtils.isEmpty((String) message.get("link"))) {
                    Intent intent = new Intent(context, WebDetailsActivity.class);
                    intent.putExtra("text", (String) message.get("title"));
                    intent.putExtra("url", (String) message.get("link"));
                    // type was stored with optInt, so it is a non-null Integer (0 when the server
                    // sent none) and unboxing it cannot fail here.
                    if ((Integer) message.get("type") == 1) {
                        intent.putExtra("action", "1");//订单消息
                    }
                    startActivity(intent);
                }
            }
        });
        new HttpHelper().getMessageList(page, new MessageResponse());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_img_action_bar_imageView_left:
                finish();
                break;
        }
    }

    class MessageResponse extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            XLog.i("message", "messages:" + new String(responseBody));
            // Ends the pull animation first, so it stops whether the body parses, is rejected or
            // throws.
            pullToRefreshListView.onRefreshComplete();
            try {
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                if (jsonObject.getInt("error") == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        Map<String, Object> map = new HashMap<>();
                        map.put("title", item.optString("title"));
                        map.put("content", item.optString("content"));
                        map.put("add_time", item.optString("add_time"));
                        map.put("link", item.optString("link"));
                        map.put("type", item.optInt("type"));
                        messageList.add(map);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Example: page 1 is loaded, a pull raises page to 2, and the server answers
                    // with an error. page goes back to 1, so the next pull asks for page 2 again.
                    // Page 1 itself is never lowered.
                    if (page > 1) page--;
                    ToastUtils.showMsg(jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Same roll-back as a rejected answer, done after stopping the refresh indicator.
            pullToRefreshListView.onRefreshComplete();
            if (page > 1) page--;
            showNetError();
        }
    }
}
