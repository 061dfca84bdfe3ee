/*
 * Shows one teacher's detail page. onCreate reads the teacher id and city from the launching
 * intent, asks for the teacher's details and wires the click handlers. The success callback then
 * fills the picture carousel, text fields, head picture and web view. That callback also stores
 * three page URLs and the teacher number in fields that the radio buttons and the buy button read
 * later, so those handlers see null until a result has arrived. A notification observer registered
 * in onCreate restarts this activity after an order is paid, and onDestroy unregisters it by its
 * id.
 */
package com.syvorix.student.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.myideaway.easyapp.core.lib.service.Service;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvorix.student.R;
import com.syvorix.student.model.entity.TeacherDetail;
import com.syvorix.student.model.service.TeacherDetailBSGetData;
import com.syvorix.student.notification.Notification;
import com.syvorix.student.notification.NotificationCenter;
import com.syvorix.student.notification.NotificationListener;
import com.syvorix.student.notification.NotificationObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class CustomActivity extends BaseActivity {

    /**
     * Handle returned by the notification center registration; its id is the value that onDestroy
     * passes to unregister.
     */
    private NotificationObserver orderPaySuccessNotificationObserver;

    @InjectView(R.id.imageIndicatorView)
    private ImageIndicatorView imageIndicatorView;

    @InjectView(R.id.customIconImageView)
    private ImageView customIconImageView;

    @InjectView(R.id.teacherNameTextView)
    private TextView teacherNameTextView;

    @InjectView(R.id.customNowPriceTextView)
    private TextView customNowPriceTextView;

    @InjectView(R.id.customYearTextView)
    private TextView customYearTextView;

    @InjectView(R.id.customTypeTextView)
    private TextView customTypeTextView;

    @InjectView(R.id.customInfoTextView)
    private TextView customInfoTextView;

    @InjectView(R.id.studentNumberTextView)
    private TextView studentNumberTextView;

    @InjectView(R.id.timesNumberTextView)
    private TextView timesNumberTextView;

    @InjectView(R.id.addressTextView)
    private TextView addressTextView;

    @InjectView(R.id.syllabusRadioButton)
    private RadioButton syllabusRadioButton;

    @InjectView(R.id.experienceRadioButton)
    private RadioButton experienceRadioButton;

    @InjectView(R.id.customDetailsRadioButton)
    private RadioButton customDetailsRadioButton;

    @InjectView(R.id.buyNowButton)
    private Button buyNowButton;

    @InjectView(R.id.customDetailsWebView)
    private WebView customDetailsWebView;

    @InjectView(R.id.callLinearLayout)
    private LinearLayout callLinearLayout;

    /**
     * Last detail result; it is replaced on each successful fetch.
     */
    private TeacherDetail teacherDetail;

    /**
     * Syllabus page URL, taken from the result's date value; it is also the page loaded first
     * after a fetch.
     */
    private String dataUrl;
    /**
     * Page URLs for the experience and details tabs, taken from the result's experience and about
     * values.
     */
    private String experienceUrl;
    private String customDetailsUrl;

    private DisplayImageOptions options;

    /**
     * Set from the detail result and passed to the course screen by the buy button; it is null
     * before a result arrives.
     */
    private String teacherNumber;

    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("老师详情");
        setContentView(R.layout.activity_custom_period);

        Intent intent = getIntent();

        String id = intent.getStringExtra("id");

        // city is passed to the detail request, so it has to be read first
        city = intent.getStringExtra("city");

        // The URL and teacher-number fields are filled only in this request's success handler, so
        // the handlers set up below read null until then.
        getTeacherDetail(id);

        customDetailsWebView.getSettings().setJavaScriptEnabled(true);

        // Keeps links the user follows inside this web view rather than passing them to another
        // app.
        customDetailsWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

        callLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number, for the user to call; it needs no
                // permission (ACTION_CALL throws SecurityException unless CALL_PHONE was granted).
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intent);
            }
        });

        // The three radio buttons switch one shared web view between the syllabus, experience and
        // details pages.
        syllabusRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDetailsWebView.loadUrl(dataUrl);
            }
        });

        experienceRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDetailsWebView.loadUrl(experienceUrl);
            }
        });

        customDetailsRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDetailsWebView.loadUrl(customDetailsUrl);
            }
        });

        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the course screen for this teacher, keyed only by teacherNumber.
                Intent intent = new Intent(getBaseContext(), TeacherCourseActivity.class);
                intent.putExtra("teacherNumber", teacherNumber);
                startActivity(intent);
            }
        });

        // Listens for the order-paid notification; FLAG_ACTIVITY_CLEAR_TOP with this same class
        // clears any activities above an existing instance in the task.
        orderPaySuccessNotificationObserver = NotificationCenter.getInstance().register(new String[]{"com.syvorix.student.ORDER_PAY_SUCCESS"}, new NotificationListener() {
            @Override
            public void handleNotification(Notification notification) {
                // RestartActivity
                Intent intent = new Intent(CustomActivity.this, CustomActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering by the observer's id keeps the notification center from calling back into
        // this finished activity.
        NotificationCenter.getInstance().unregister(orderPaySuccessNotificationObserver.getId());
    }

    private void getTeacherDetail(String id) {

        // The dialog is closed in the completion handler passed below, not in the success handler.
        showProgressDialog(CustomActivity.this, "正在努力加载中");

        TeacherDetailBSGetData teacherDetailBSGetData = new TeacherDetailBSGetData(getBaseContext());

        teacherDetailBSGetData.setId(id);

        teacherDetailBSGetData.setCity(city);

        runBizService(teacherDetailBSGetData, new Service.OnCompleteHandler() {
            @Override
            public void onComplete(Service service) {
                hideProgressDialog();
            }
        }, new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Service service, Object result) {

                TeacherDetailBSGetData.ServiceResult serviceResult = (TeacherDetailBSGetData.ServiceResult) result;

                // Kept in a field so the values stay available after the callback returns.
                teacherDetail = serviceResult.getTeacherDetail();

                List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();

                String[] picUrl = teacherDetail.getPicUrl();

                String[] video = teacherDetail.getVideoUrl();

                Map<String, String> itemMap = new HashMap<String, String>();

                // With no pictures the carousel still gets one entry, holding a fixed image and no
                // url key, so a tap on it sends a null newsUrl to the web view screen.
                if (picUrl.length == 0) {
                    itemMap.put("image", "http://www.school.example/wxadmin/scc/uploadsno.jpg");
                    itemList.add(itemMap);
                } else {
                    // Pictures and videos are paired by index: for example, picture 2 links to
                    // video 2.
                    for (int i = 0; i < picUrl.length; i++) {
                        // each picture needs its own entry
                        itemMap = new HashMap<String, String>();
                        itemMap.put("image", picUrl[i]);
                        itemMap.put("url", video[i]);
                        itemList.add(itemMap);
                    }
                }

                imageIndicatorView.setupLayoutByDrawable(itemList);

                // Final copy so the anonymous listener can capture the list; the tapped position
                // indexes it directly.
                final List<Map<String, String>> finalItemList = itemList;
                imageIndicatorView.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
                    @Override
                    public void OnItemClick(View v, int position) {
                        Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
                        intent.putExtra("newsUrl", finalItemList.get(position).get("url"));
                        startActivity(intent);
                    }
                });

                imageIndicatorView.show();

                // Starts the carousel cycling automatically through the entries just set up.
                AutoPlayManager autoBrocastManager = new AutoPlayManager(imageIndicatorView);

                autoBrocastManager.loop(6, 6);

                teacherNameTextView.setText(teacherDetail.getTeacherName());

                teacherNumber = teacherDetail.getTeacherNumber();

                // The visit price is shown prefixed with the yen sign, for example 120 becomes
                // ￥120.
                customNowPriceTextView.setText("￥" + teacherDetail.getVisterPrice());

                customYearTextView.setText(teacherDetail.getSchoolAge());

                customTypeTextView.setText(teacherDetail.getCourse());

                customInfoTextView.setText(teacherDetail.getSchoolAge());

                studentNumberTextView.setText(teacherDetail.getStudentNumber());

                timesNumberTextView.setText(teacherDetail.getTeachered());

                addressTextView.setText(teacherDetail.getAddress());

                dataUrl = teacherDetail.getDate();

                experienceUrl = teacherDetail.getExperience();

                customDetailsUrl = teacherDetail.getAbout();

                // Shows the syllabus page first, the same page the first radio button loads.
                customDetailsWebView.loadUrl(dataUrl);

                // Cached in memory only, not on disk, and EXIF orientation is honoured when the
                // head picture is decoded.
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(false)
                        .considerExifParams(true)
                        .build();

                ImageLoader.getInstance().displayImage(teacherDetail.getHeadPicUrl(), customIconImageView, options);
            }
        }
        );
    }
}
