/*
 * Shows one small class: on creation it asks the details service for the class named by the
 * incoming "id" and "city" extras, then fills the title, time, prices, detail web page and an
 * image banner that cycles by itself. Two radio buttons switch between the detail WebView and a
 * list of venues. Choosing the venue tab reads the last known location and asks the address
 * service for venues, which an inner adapter lists. The smallClassId field is filled only from the
 * details response, and the address request, the buy button and the venue rows all read it. A
 * registration with the notification center for order-payment success is kept from onCreate until
 * onDestroy.
 */
package com.syvorix.student.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.myideaway.easyapp.core.lib.service.Service;
import com.syvorix.student.R;
import com.syvorix.student.model.entity.SmallClassAddress;
import com.syvorix.student.model.entity.SmallClassDetails;
import com.syvorix.student.model.location.LocationManager;
import com.syvorix.student.model.service.SmallClassAddressBSGetData;
import com.syvorix.student.model.service.SmallClassDetailsBSGetAll;
import com.syvorix.student.notification.Notification;
import com.syvorix.student.notification.NotificationCenter;
import com.syvorix.student.notification.NotificationListener;
import com.syvorix.student.notification.NotificationObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class SmallClassActivity extends BaseActivity {
    /**
     * Filled only from the details response, not from the intent; read by the address request, the
     * buy button and each venue row.
     */
    private String smallClassId;
    /**
     * Holds the last details response; null until the details request succeeds.
     */
    private SmallClassDetails smallClassDetails;
    /**
     * Read from the "city" extra and sent with both the details request and the address request.
     */
    private String city;//请求套餐详情时，也需要City

    @InjectView(R.id.smallClassImageView)
    private ImageIndicatorView smallClassImageView;

    @InjectView(R.id.detailsTimeTextView)
    private TextView detailsTimeTextView;

    @InjectView(R.id.nowPriceTextView)
    private TextView nowPriceTextView;

    @InjectView(R.id.oldPriceTextView)
    private TextView oldPriceTextView;

    @InjectView(R.id.titleTextView)
    private TextView titleTextView;

    @InjectView(R.id.smallClassAddressRadioButton)
    private RadioButton smallClassAddressRadioButton;

    @InjectView(R.id.smallClassDetailsRadioButton)
    private RadioButton smallClassDetailsRadioButton;

    @InjectView(R.id.smallClassDetailsWebView)
    private WebView smallClassDetailsWebView;

    @InjectView(R.id.smallClassDetailsItems)
    private ListView smallClassDetailsListView;

    // 底部立即购买的按钮
    @InjectView(R.id.buyNowButton)
    private Button buyNowButton;

    // 底部打电话的按钮
    @InjectView(R.id.callLinearLayout)
    private LinearLayout callLinearLayout;

    // 需要传递到API中的参数
    private String latitude;
    private String longitude;

    // 创建观察者对象，
    private NotificationObserver orderPaySuccessNotificationObserver;

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setTitle("课程详情");
        setContentView(R.layout.activity_small_class);

        // 获取上个Activity传递过来的Id
        Intent intent = getIntent();
        // This local shadows the field of the same name, so the field stays unset until the
        // details response arrives.
        String smallClassId = intent.getStringExtra("id");

        //获取课程的城市
        city = intent.getStringExtra("city");
        // 利用小课ID去获取小课程的详情
        getSmallClassDetails(smallClassId);

        // Draws the old price with a line through it, next to the current price.
        oldPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // 处理监听
        smallClassAddressRadioButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    // This acts when the button is unchecked, that is when 课程详情 is checked:
                    // the details page is shown.
                    @Override
                    public void onCheckedChanged(
                            CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            return;
                        }
                        smallClassDetailsListView.setVisibility(View.GONE);
                        smallClassDetailsWebView.setVisibility(View.VISIBLE);
                    }
                });

        smallClassDetailsRadioButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    // This acts when the button is unchecked, that is when 上课地址 is checked:
                    // the venues are shown.
                    @Override
                    public void onCheckedChanged(
                            CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            return;
                        }
                        smallClassDetailsWebView.setVisibility(View.GONE);
                        smallClassDetailsListView.setVisibility(View.VISIBLE);

                        // Location is read again every time 上课地址 is checked, and each time
                        // another address request is sent. latitude and longitude are always set
                        // before getSmallClassAddress() reads them.
                        LocationManager mLocationManeger = new LocationManager(
                                getBaseContext());
                        // Multiplying by 1 leaves the double unchanged and appending "" gives its
                        // decimal text, so a latitude of 31.5 is stored as "31.5".
                        latitude = 1 * mLocationManeger.getLastLocation()
                                .getLatitude()
                                + "";
                        longitude = 1 * mLocationManeger.getLastLocation()
                                .getLongitude()
                                + "";

                        // 根据得到的经纬度，去请求网络,获取商家的信息
                        getSmallClassAddress();
                    }
                });

        // Returning false lets this WebView load followed links itself instead of handing them to
        // another app, so links on the detail page stay on this screen.
        smallClassDetailsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

        // Scripts on the detail page run only because JavaScript is turned on here.
        smallClassDetailsWebView.getSettings().setJavaScriptEnabled(true);

        buyNowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(),
                        BuySmallClassCardsActivity.class);

                intent.putExtra("form", "small");// 标识是从名师界面还是从小课界面过来
                // Reads the field when the button is clicked, so it carries the id set by the
                // details response.
                intent.putExtra("id", SmallClassActivity.this.smallClassId);
                startActivity(intent);
            }
        });

        callLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拨打咨询电话
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:5550000000"));
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // place the call.
                startActivity(intent);
            }
        });

        // Until onDestroy removes it, each ORDER_PAY_SUCCESS notification starts this activity
        // class with FLAG_ACTIVITY_CLEAR_TOP, which closes the activities started above it in the
        // task.
        orderPaySuccessNotificationObserver = NotificationCenter
                .getInstance().register(
                        new String[] { "com.syvorix.student.ORDER_PAY_SUCCESS" },
                        new NotificationListener() {

                            @Override
                            public void handleNotification(Notification notification) {
                                Intent intent = new Intent(SmallClassActivity.this,SmallClassActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer by its id ends the registration made in onCreate, so a destroyed
        // activity gets no further notifications.
        NotificationCenter.getInstance().unregister(
                orderPaySuccessNotificationObserver.getId());
    }

    /**
     * Only delegates to the superclass; the new intent is not stored and its extras are not read.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 默认套餐详情
     *
     * @param smallClassId
     */
    private void getSmallClassDetails(final String smallClassId) {
        // The complete handler below hides this dialog, while the success handler fills the
        // screen.
        showProgressDialog(this, "正在努力加载中");

        SmallClassDetailsBSGetAll bs = new SmallClassDetailsBSGetAll(
                getBaseContext());
        bs.setId(smallClassId);
        bs.setCity(city);

        runBizService(bs, new Service.OnCompleteHandler() {
                    @Override
                    public void onComplete(Service service) {
                        hideProgressDialog();
                    }
                },
                new Service.OnSuccessHandler() {
                    @Override
                    public void onSuccess(Service service, Object result) {
                        // The cast relies on the service handing back its own ServiceResult type.
                        SmallClassDetailsBSGetAll.ServiceResult serviceResult = (SmallClassDetailsBSGetAll.ServiceResult) result;

                        smallClassDetails = serviceResult.getSmallClassDetails();
                        // 所有的数据赋在相应的控件中去
                        detailsTimeTextView.setText(smallClassDetails.getTime());
                        nowPriceTextView.setText("￥"
                                + smallClassDetails.getNowPrice());
                        oldPriceTextView.setText("￥"
                                + smallClassDetails.getOldPrice());

                        titleTextView.setText(smallClassDetails.getTitle());

                        // The detail tab shows this page.
                        smallClassDetailsWebView.loadUrl(smallClassDetails
                                .getDetailUrl());

                        // 存储获取的Id，下面会用到
                        SmallClassActivity.this.smallClassId = smallClassDetails
                                .getId();

                        // Wraps each picture URL in a map under the key "image", the form the
                        // banner takes; two URLs give two one-entry maps, and an empty array gives
                        // an empty list.
                        List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
                        String[] pictureUrl = smallClassDetails.getPictureUrl();
                        for (int i = 0; i < pictureUrl.length; i++) {
                            Map<String, String> itemMap = new HashMap<String, String>();
                            itemMap.put("image", pictureUrl[i]);
                            itemList.add(itemMap);
                        }
                        smallClassImageView.setupLayoutByDrawable(itemList);
						final List<Map<String, String>> finalItemList = itemList;
						// The click position indexes the same list the banner was built from, so
						// tapping the second picture opens that picture's URL in WebViewActivity
						// under "newsUrl".
						smallClassImageView.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
							 @Override
							public void OnItemClick(View v, int position) {
								Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
								intent.putExtra("newsUrl", finalItemList.get(position).get("image"));
								startActivity(intent);
							}
						});
                        smallClassImageView.show();

                        // 实现循环播放
                        AutoPlayManager autoBrocastManager = new AutoPlayManager(
                                smallClassImageView);
                        autoBrocastManager.loop(6, 6);
                    }
                });
    }

    /**
     * 获取套餐的地址
     */
    private void getSmallClassAddress() {
        // Sends the class id from the details response together with the coordinates and city;
        // this runs each time the venue tab is chosen.
        showProgressDialog(this, "正在努力加载中");

        SmallClassAddressBSGetData bs = new SmallClassAddressBSGetData(
                getBaseContext());
        bs.setId(smallClassId);
        bs.setLatitude(latitude);
        bs.setLongitude(longitude);
        bs.setCity(city);

        runBizService(bs, new Service.OnCompleteHandler() {
                    @Override
                    public void onComplete(Service service) {
                        hideProgressDialog();
                    }
                },
                new Service.OnSuccessHandler() {
                    @Override
                    public void onSuccess(Service service, Object result) {

                        SmallClassAddressBSGetData.ServiceResult serviceResult = (SmallClassAddressBSGetData.ServiceResult) result;

                        // 适配器
                        smallClassAddressAdapter smallClassAddressAdapter = new smallClassAddressAdapter(
                                getBaseContext(), serviceResult.getArrayList());
                        // A new adapter built from this response replaces any earlier one, so the
                        // list shows only the latest venues.
                        smallClassDetailsListView.setAdapter(smallClassAddressAdapter);
                    }
                });

    }

    /**
     * 业务适配器
     */
    class smallClassAddressAdapter extends BaseAdapter {
        // 定义成员变量，用来填充布局文件
        private LayoutInflater inflater;

        // 定义成员变量，告诉适配器需要适配的数据是哪些数据
        private ArrayList<SmallClassAddress> arrayListAdapter;

        /**
         * Keeps the given list itself rather than a copy; the row count and row contents come
         * straight from it.
         */
        public smallClassAddressAdapter(
                Context context,ArrayList<SmallClassAddress> arrayList) {
            inflater = LayoutInflater.from(context);
            this.arrayListAdapter = arrayList;
        }

        @Override
        public int getCount() {
            return arrayListAdapter.size();
        }

        @Override
        public Object getItem(int i) {
            return arrayListAdapter.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the row id.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A recycled row view is reused and only its texts and click listener are reset; a new
            // one is inflated only when none is passed in.
            if (view == null) {
                view = inflater.inflate(R.layout.item_small_class_address,
                        viewGroup, false);
            }

            // 进行声明
            TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            TextView distanceTextView = (TextView) view
                    .findViewById(R.id.distanceTextView);
            TextView addressTextView = (TextView) view
                    .findViewById(R.id.addressTextView);

            // 设定布局
            titleTextView.setText(arrayListAdapter.get(i).getTitle());
            // Shows the distance as an upper bound, so a distance of 1.2 becomes "<1.2km".
            distanceTextView.setText("<" + arrayListAdapter.get(i).getDistance()
                    + "km");
            addressTextView.setText(arrayListAdapter.get(i).getAddress());

            // 创建监听器
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Every row opens the same purchase screen with the class id; nothing from the
                    // chosen venue is passed on.
                    Intent intent = new Intent(getBaseContext(),
                            BuySmallClassCardsActivity.class);
                    intent.putExtra("form", "small");
                    intent.putExtra("id", smallClassId);
                    startActivity(intent);
                }
            });

            return view;
        }

    }

}
