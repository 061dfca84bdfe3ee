/*
 * Shows the user's vouchers in a pull-to-refresh list that is fetched page by page. onCreate
 * requests page 1. Each later pull goes through MineRefreshListener, which advances page and
 * switches type to LOADMORE once an adapter exists. MyVoucherResponse turns the "data" array into
 * VoucherEntity objects with Gson. For REFRESH it replaces voucherList and builds a new
 * VoucherAdapter; for LOADMORE it appends to the list and notifies the existing adapter. page,
 * type and voucherList are shared by the listener and the handler, and a failed request steps page
 * back.
 */
package com.syvorix.student.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.syvorix.student.R;
import com.syvorix.student.adapter.VoucherAdapter;
import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.entity.VoucherEntity;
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
 * 我的代金券
 */
public class VouchersActivity extends BaseActivity implements View.OnClickListener {
    PullToRefreshListView pullToRefreshListView;
    ListView listView;

    VoucherAdapter voucherAdapter;

    final  int REFRESH = 0; // 下拉刷新
    final  int LOADMORE = 1; // 上推加载
    /**
     * Starts as REFRESH and is only ever set to LOADMORE in this class, so every response after
     * the first successful one appends rather than replaces.
     */
    int type = REFRESH; // 刷新的类型，REFRESH:下拉刷新  LOADMORE:上推加载
    int page = 1; // 当前页
    /**
     * The same list instance is handed to VoucherAdapter, so adding to it and then calling
     * notifyDataSetChanged updates the rows in place.
     */
    List<VoucherEntity> voucherList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vouchers);
        ImageView titleLeft = (ImageView) findViewById(R.id.btn_img_action_bar_imageView_left);
        titleLeft.setOnClickListener(this);
        findViewById(R.id.btn_img_action_bar_imageView_right).setVisibility(View.GONE);
        TextView titleMiddle = (TextView) findViewById(R.id.btn_img_action_bar_textView_middle);
        titleMiddle.setText("代金券");

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.vouchers_pull_listView);
        pullToRefreshListView.setOnRefreshListener(new MineRefreshListener());
        listView = pullToRefreshListView.getRefreshableView();

        // The first load runs with page 1 and type REFRESH. Its success creates the adapter that
        // onRefresh tests before paging forward.
        new HttpHelper().getMyVoucher(page, new MyVoucherResponse());
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; the right action-bar image is hidden in onCreate.
        switch (v.getId()){
            case R.id.btn_img_action_bar_imageView_left:
                finish();
                break;
        }
    }

    /**
     * pullToRefreshListView 的下拉刷新和上推加载的处理
     */
    class MineRefreshListener implements PullToRefreshBase.OnRefreshListener{
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // The page is advanced before the request is sent. onFailure undoes this so the same
            // page is requested on the next pull. Until a first page has come (no adapter yet), a
            // pull asks for page 1 again as a REFRESH.
            if (voucherAdapter != null) {
                page++;
                type = LOADMORE;
            }
            new HttpHelper().getMyVoucher(page, new MyVoucherResponse());
        }
    }


    /**
     * 获取我的代金券
     */
    class MyVoucherResponse extends AsyncHttpResponseHandler{
        /**
         * Handles both the initial load and every pull, and decides between replace and append
         * from the shared type field.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            XLog.i("mine", "my voucher:"+new String(responseBody));
            // Stops the refresh indicator before parsing, so it also stops when the body is
            // malformed or reports an error.
            pullToRefreshListView.onRefreshComplete();
            try {
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                if (jsonObject.getInt("error") == 0){
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    Gson gson = new Gson();
                    List<VoucherEntity> tempList = new ArrayList<>();
                    // Each array element is re-serialised to a string and mapped by Gson onto
                    // VoucherEntity. An empty array gives an empty tempList.
                    for (int i = 0; i < jsonArray.length(); i++){
                        VoucherEntity entity = gson.fromJson(jsonArray.getJSONObject(i).toString(), VoucherEntity.class);
                                tempList.add(entity);
                    }
                    // Example: the first response holds 3 vouchers, so the list is cleared, filled
                    // with 3 and a new adapter is set. A pull then asks for page 2 as LOADMORE,
                    // and 2 more vouchers make the list 5 long.
                    if (type == REFRESH){
                        voucherList.clear();
                        voucherList.addAll(tempList);
                        voucherAdapter = new VoucherAdapter(voucherList, context);
                        listView.setAdapter(voucherAdapter);
                    }else {
                        voucherList.addAll(tempList);
                        voucherAdapter.notifyDataSetChanged();
                    }
                }else {
                    ToastUtils.showMsg(jsonObject.getString("msg"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            pullToRefreshListView.onRefreshComplete();
            // The guard keeps page at 1 or more. For example, a failed request for page 3 sets it
            // to 2, so the next pull asks for page 3 again.
            if (page>1){
                page--;
            }
            ToastUtils.showNetErrorMsg();
        }
    }
}
