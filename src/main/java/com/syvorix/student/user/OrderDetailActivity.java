/*
 * Lists the user's orders by tab, fetching each tab's data from the server and rebuilding the list
 * adapter for each reply. The shared field type (1, 2 or 3, set by the radio group) decides which
 * request is made, which adapter Response builds, what the edit and delete buttons act on, and how
 * item URLs are formed. An edit toggle in the title bar puts the current adapter into check mode
 * and shows a delete button, which calls that adapter's delete and then leaves edit mode. Tapping
 * an order opens WebDetailsActivity with that order's link.
 */
package com.syvorix.student.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.syvorix.student.R;
import com.syvorix.student.WebDetailsActivity;
import com.syvorix.student.adapter.OrderHavePayAdapter;
import com.syvorix.student.adapter.OrderWaitPayAdapter;
import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.entity.OrderEntity;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.utils.ToastUtils;
import com.syvorix.student.utils.XLog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity
        implements View.OnClickListener,AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        findViewById(R.id.btn_bar_back_imageView).setOnClickListener(this);
        TextView titleMiddle = (TextView) findViewById(R.id.btn_bar_middle_textView);
        titleMiddle.setText("我的订单");
        titleRight = (TextView)findViewById(R.id.btn_bar_right_textView);
        titleRight.setText("编辑");
        titleRight.setOnClickListener(this);
        listView = (ListView)findViewById(R.id.listView5);
        listView.setOnItemClickListener(this);
        deleteBtn = (Button)findViewById(R.id.button6);
        deleteBtn.setOnClickListener(this);
        radioGroup = (RadioGroup)findViewById(R.id.order_detail_group);
        radioGroup.setOnCheckedChangeListener(new RadioCheckListener());
        noOrder = (TextView)findViewById(R.id.order_empty_textView);
        // The first load uses type 1, which matches the first tab.
        new HttpHelper().getOrderInfo(type,new Response());
    }
    /**
     * The radio group can also set 3; any value other than 1 uses the paid-order adapter in
     * Response and in the edit and delete branches.
     */
    int type = 1 ; //1待付款 2已付款
    RadioGroup radioGroup;
    ListView listView;
    TextView titleRight ,noOrder;
    Button deleteBtn ;
    /**
     * Both are rebuilt on each reply, so each holds the adapter from the latest load of its kind;
     * either stays null until its first successful load.
     */
    OrderWaitPayAdapter orderWaitPayAdapter;
    OrderHavePayAdapter orderHavePayAdapter ;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_bar_back_imageView:
                finish();
                break;
            case R.id.btn_bar_right_textView:
                // The title text serves as the edit-mode flag: "编辑" means not editing, and any
                // other text means editing.
                if(titleRight.getText().equals("编辑")){
                    titleRight.setText("取消");
                    deleteBtn.setVisibility(View.VISIBLE);
                    // Only the current tab's adapter is switched, and it is skipped while no reply
                    // has built it yet.
                    if(type == 1){
                        if(orderWaitPayAdapter!=null)
                            orderWaitPayAdapter.setCanCheck(true);
                    }
                    else{
                        if(orderHavePayAdapter != null)
                            orderHavePayAdapter.setCanCheck(true);
                    }
                }
                else{
                    titleRight.setText("编辑");
                    deleteBtn.setVisibility(View.GONE);
                    if(type == 1){
                        if(orderWaitPayAdapter!=null)
                            orderWaitPayAdapter.setCanCheck(false);
                    }
                    else{
                        if(orderHavePayAdapter != null)
                            orderHavePayAdapter.setCanCheck(false);
                    }
                }
                break;
            case R.id.button6:
                // The current tab's adapter does the deletion; the title and button then return to
                // the not-editing state.
                if(type == 1){
                    orderWaitPayAdapter.delete();
                }
                else{
                    orderHavePayAdapter.delete();
                }
                titleRight.setText("编辑");
                deleteBtn.setVisibility(View.GONE);
                break;
        }
    }

    class RadioCheckListener implements RadioGroup.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // A checkedId other than the three buttons leaves type unchanged but still reloads it.
            switch (checkedId){
                case R.id.radioButton14:
                    type = 1;
                    break;
                case R.id.radioButton15:
                    type = 2;
                    break;
                case R.id.radioButton16:
                    type = 3;
                    break;
            }
            // The new Response captures the new type, so replies still in flight for the previous
            // tab are ignored.
            new HttpHelper().getOrderInfo(type,new Response());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OrderEntity obj = (OrderEntity) parent.getItemAtPosition(position);
        Intent intent = new Intent(context,WebDetailsActivity.class);
        intent.putExtra("text","订单详情");
        XLog.i("order","link:"+obj.getLink());
      // For type 3 the order id is appended straight onto the link with no separator; the other
      // tabs use the link unchanged.
      if(type == 3){
          intent.putExtra("url",obj.getLink() + obj.getOrder_id());
      }
        else{
          intent.putExtra("url",obj.getLink() );
      }
        startActivity(intent);

    }

    /**
     * The adapter kind is chosen from type when the response arrives; a reply for a tab the user
     * has left since the request was sent is dropped.
     */
    class Response extends AsyncHttpResponseHandler{
        /**
         * Captured when the handler is constructed, which happens just before the request it
         * belongs to is sent.
         */
        final int sentType = type;
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            if (sentType != type) return;
            XLog.i("order", "response:" +type);
            XLog.i("order", "response:" + new String(responseBody));
            try {
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                if(jsonObject.getInt("error") == 0 ){
                    // optJSONArray gives null when data is missing or is not an array, and that
                    // case is treated like an empty list.
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    Gson gson = new Gson();
                    List<OrderEntity> tempList = new ArrayList<OrderEntity>();
                    if(jsonArray != null){
                        for(int i = 0 ; i < jsonArray.length() ; i++){
                            OrderEntity entity = gson.fromJson(jsonArray.getJSONObject(i).toString(),OrderEntity.class);
                            tempList.add(entity);
                        }
                    }
                    // Clearing first means an empty reply shows no leftover rows from the previous
                    // tab.
                    listView.setAdapter(null);
                    if(type == 1){
                        orderWaitPayAdapter = new OrderWaitPayAdapter(tempList,context);
                        // With no orders the adapter is kept in its field but not attached, and
                        // noOrder becomes the empty view, which the ListView shows while it has no
                        // adapter.
                        if(tempList.size() > 0)
                        listView.setAdapter(orderWaitPayAdapter);
                        else
                            listView.setEmptyView(noOrder);
                    }
                    else{
                        // Types 2 and 3 share this adapter, which is given type so it can tell
                        // them apart.
                        orderHavePayAdapter = new OrderHavePayAdapter(type,tempList,context);
                        if(tempList.size() > 0)
                        listView.setAdapter(orderHavePayAdapter);
                        else
                            listView.setEmptyView(noOrder);
                    }
                }
                else{
                    // A nonzero error leaves the previous list attached and shows the server's
                    // msg.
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
