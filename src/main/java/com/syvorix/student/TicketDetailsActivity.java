/*
 * Shows one lesson ticket received as the Serializable extra "entity". The course picture is
 * loaded only when its URL is non-empty. The course name, the teacher with the "老师：" prefix, the
 * validity formatted through R.string.validity, and the ticket id with "券码：" fill fixed text
 * views. The back arrow closes the screen.
 */
package com.syvorix.student;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.entity.LessonTicketEntity;
import com.syvorix.student.utils.Utils;

/**
 * 课程券详情: one usable ticket (extra "entity"), its course, teacher, validity and the code the
 * student shows the teacher.
 */
public class TicketDetailsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_details);
        ImageView titleLeft = (ImageView) findViewById(R.id.btn_img_action_bar_imageView_left);
        titleLeft.setOnClickListener(this);
        findViewById(R.id.btn_img_action_bar_imageView_right).setVisibility(View.GONE);
        TextView titleMiddle = (TextView) findViewById(R.id.btn_img_action_bar_textView_middle);
        titleMiddle.setText("课程券详情");

        // Every line below reads from this object, so callers must always put a LessonTicketEntity
        // under "entity".
        LessonTicketEntity entity = (LessonTicketEntity) getIntent().getSerializableExtra("entity");
        // With an empty URL, the image view keeps whatever its layout gives it.
        if (!TextUtils.isEmpty(entity.getCourse_pic())) {
            ImageLoader.getInstance().displayImage(entity.getCourse_pic(), (ImageView) findViewById(R.id.ticket_details_imageView));
        }
        ((TextView) findViewById(R.id.ticket_details_course)).setText(entity.getCourse_name());
        ((TextView) findViewById(R.id.ticket_details_teacher)).setText("老师：" + entity.getTeacher_name());
        ((TextView) findViewById(R.id.ticket_details_expire)).setText(Utils.formatString(R.string.validity, entity.getExpire()));
        ((TextView) findViewById(R.id.ticket_details_code)).setText("券码：" + entity.getTicket_id());
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so only its id has a case.
        switch (v.getId()) {
            case R.id.btn_img_action_bar_imageView_left:
                finish();
                break;
        }
    }
}
