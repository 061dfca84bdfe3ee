/*
 * Shows the details of one recommended item, fetched by the id and city that come in the launching
 * intent. getRecommendDetails runs RecommendDetailsBSGetAll; its success handler fills the time,
 * prices and title, builds an auto-playing image carousel from the picture URLs and loads the
 * detail page into the WebView. The call area opens the dialer, and the buy button starts
 * BuySmallClassCardsActivity with the id returned by the service. A listener for the
 * order-pay-success notification is registered in onCreate and removed in onDestroy through the
 * stored observer.
 */
package com.syvorix.student.view;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.myideaway.easyapp.core.lib.service.Service;
import com.syvorix.student.R;
import com.syvorix.student.model.entity.RecommendDetails;
import com.syvorix.student.model.service.RecommendDetailsBSGetAll;
import com.syvorix.student.notification.Notification;
import com.syvorix.student.notification.NotificationCenter;
import com.syvorix.student.notification.NotificationListener;
import com.syvorix.student.notification.NotificationObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class RecommendActivity extends BaseActivity {

    /**
     * Shows the page at the details' detail URL; links tapped inside it load in this same view.
     */
    @InjectView(R.id.recommendDetailsWebView)
    private WebView recommendDetailsWebView;

    @InjectView(R.id.recommendImageView)
    private ImageIndicatorView recommendImageView;

    @InjectView(R.id.detailsTimeTextView)
    private TextView detailsTimeTextView;

    @InjectView(R.id.nowPriceTextView)
    private TextView nowPriceTextView;

    @InjectView(R.id.oldPriceTextView)
    private TextView oldPriceTextView;

    @InjectView(R.id.titleTextView)
    private TextView titleTextView;

    /**
     * Last details returned by the service; null until the fetch succeeds.
     */
    private RecommendDetails recommendDetails;

    private String city;
    private String teacherName;

    private NotificationObserver orderPaySuccessNotificationObserver;

    @InjectView(R.id.callLinearLayout)
    private LinearLayout callLinearLayout;

    /**
     * Id taken from the fetched details rather than the intent; it stays null until the success
     * handler runs, so the buy button sends null before then.
     */
    private String recommendId;

    @InjectView(R.id.buyNowButton)
    private Button buyNowButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("私教详情");
        setContentView(R.layout.activity_recommend_period);

        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        // city must be stored before the next call, because getRecommendDetails reads this field
        // rather than taking it as an argument.
        city = intent.getStringExtra("city");
        getRecommendDetails(id);

        // 添加中划线
        oldPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        recommendDetailsWebView.setWebViewClient(new WebViewClient() {
            // Navigations inside the detail page are loaded in this WebView instead of being
            // handed to an external browser.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

        callLinearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call
                // by itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
                startActivity(intent);
            }
        });

        buyNowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), BuySmallClassCardsActivity.class);
                // Tells BuySmallClassCardsActivity that the purchase starts from a recommendation;
                // "id" carries recommendId.
                intent.putExtra("form", "recommend");
                intent.putExtra("id", recommendId);
                startActivity(intent);
            }
        });

        WebSettings webSettings = recommendDetailsWebView.getSettings();
        // JavaScript is enabled for the detail page that the success handler loads from
        // getDetailUrl.
        webSettings.setJavaScriptEnabled(true);

        // 获取通知

        orderPaySuccessNotificationObserver = NotificationCenter.getInstance().register(new String[]{"com.syvorix.student.ORDER_PAY_SUCCESS"}, new NotificationListener() {
            public void handleNotification(Notification notification) {
                // On pay success this activity is started again with FLAG_ACTIVITY_CLEAR_TOP,
                // which closes any activities stacked above an existing instance; the new intent
                // carries no id or city extras.
                Intent intent = new Intent(RecommendActivity.this,RecommendActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener by the id of the observer saved in onCreate, so the notification
        // stops reaching a destroyed activity.
        NotificationCenter.getInstance().unregister(orderPaySuccessNotificationObserver.getId());
    }

    private void getRecommendDetails(String id) {

        showProgressDialog(this, "正在努力加载中");
        RecommendDetailsBSGetAll recommendDetailsBSGetAll = new RecommendDetailsBSGetAll(getBaseContext());
        recommendDetailsBSGetAll.setId(id);
        recommendDetailsBSGetAll.setCity(city);

        // The completion handler hides the dialog shown above; the success handler receives the
        // service result as Object and casts it.
        runBizService(recommendDetailsBSGetAll, new Service.OnCompleteHandler() {
            public void onComplete(Service service) {
                hideProgressDialog();
            }
        }, new Service.OnSuccessHandler() {
            public void onSuccess(Service service, Object result) {
                RecommendDetailsBSGetAll.ServiceResult serviceResult = (RecommendDetailsBSGetAll.ServiceResult) result;
                recommendDetails = serviceResult.getRecommendDetails();

                detailsTimeTextView.setText(recommendDetails.getTime());
                nowPriceTextView.setText("￥"+recommendDetails.getNowPrice());
                oldPriceTextView.setText("￥"+recommendDetails.getOldPrice());
                titleTextView.setText(recommendDetails.getTitle());

                // This id is what the buy button sends on.
                recommendId = recommendDetails.getId();

                // Each picture URL becomes a one-entry map under the key "image"; three URLs give
                // three maps, and an empty array gives an empty carousel.
                List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
                String[] pictureUrls = recommendDetails.getPictureUrl();
                for (int i = 0; i < pictureUrls.length; i++) {
                    Map<String, String> itemMap = new HashMap<String, String>();
                    itemMap.put("image", pictureUrls[i]);
                    itemList.add(itemMap);
                }

                recommendImageView.setupLayoutByDrawable(itemList);
                recommendImageView.show();

                // Auto-play is set up only after the indicator has been given its pages and shown.
                AutoPlayManager autoBrocastManager = new AutoPlayManager(recommendImageView);
                autoBrocastManager.loop(6, 6);

                recommendDetailsWebView.loadUrl(recommendDetails.getDetailUrl());
            }
        });
    }
}
