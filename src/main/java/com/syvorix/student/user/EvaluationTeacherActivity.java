/*
 * Shows one purchased lesson ticket, passed in through the intent under "entity", and lets the
 * student rate and review its teacher. onCreate fills the title bar and the ticket summary, and
 * keeps the ticket, text field and rating bar in fields. When the submit button is pressed,
 * onClick reads those fields and posts the ticket id, text and score through HttpHelper. The error
 * code in the JSON reply decides whether the screen closes, and the server's msg is shown either
 * way; a transport failure shows the generic network error.
 */
package com.syvorix.student.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvorix.student.R;
import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.entity.LessonTicketEntity;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.utils.Utils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationTeacherActivity extends BaseActivity
        implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_teacher);

        ImageView titleLeft = (ImageView) findViewById(R.id.btn_img_action_bar_imageView_left);
        titleLeft.setOnClickListener(this);
        findViewById(R.id.btn_img_action_bar_imageView_right).setVisibility(View.GONE);
        TextView titleMiddle = (TextView) findViewById(R.id.btn_img_action_bar_textView_middle);
        titleMiddle.setText("评价老师");

        // The ticket must be in the launching intent; every view filled below and the later submit
        // request read from this field.
        entity = (LessonTicketEntity) getIntent().getSerializableExtra("entity");

        //课程图片
        ImageView courseImageView = (ImageView) findViewById(R.id.imageView21);
        ImageLoader.getInstance().displayImage(entity.getCourse_pic(),
                courseImageView);
        //课程名称
        TextView courseNameText = (TextView) findViewById(R.id.textView53);
        courseNameText.setText(entity.getCourse_name());
        //总价
        TextView priceText = (TextView) findViewById(R.id.textView54);
        priceText.setText("总价：￥" + entity.getMoney());
        //购买日期
        TextView buyTimeText = (TextView) findViewById(R.id.textView55);
        // Scaled by 1000 to milliseconds before formatting; the L makes the product a long, so
        // 1500000000 × 1000 = 1500000000000 does not overflow int.
        buyTimeText.setText("购买时间：" + Utils.formatTime(entity.getBuy_time() * 1000L));

        evaluationEditText = (EditText) findViewById(R.id.editText6);
        findViewById(R.id.button9).setOnClickListener(this);

        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
    }

    LessonTicketEntity entity;
    EditText evaluationEditText;
    RatingBar ratingBar;
    /**
     * Holds the star count of the last submission; it is only set just before a request is sent.
     */
    int score = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button9:
                // An empty review sends nothing and shows no message.
                if (!TextUtils.isEmpty(evaluationEditText.getText().toString())) {

                    // The cast truncates the rating, so 3.5 stars is sent as 3.
                    score = (int) ratingBar.getRating();

                    new HttpHelper().evaluation(entity.getTicket_id(),
                            evaluationEditText.getText().toString(), score, new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    try {
                                        // error 0 means the review was accepted and the activity
                                        // finishes; the msg line below runs in both cases.
                                        if (response.getInt("error") == 0) {
                                            finish();
                                        }
                                        showShortMsg(response.getString("msg"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                    super.onFailure(statusCode, headers, throwable, errorResponse);
                                    showNetError();
                                }
                            });
                }
                break;
            case R.id.btn_img_action_bar_imageView_left:
                finish();
                break;
        }
    }
}
