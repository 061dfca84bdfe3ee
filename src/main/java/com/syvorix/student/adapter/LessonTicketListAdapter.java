/*
 * Binds lesson tickets to rows that show one shared image, the course name, the teacher, the
 * validity text and a state button. getView builds a row or reuses one through its ViewHolder tag,
 * then fills it from the ticket at that position. It also attaches a ClickListener bound to that
 * ticket. The button's look and the screen a click opens both come from the same two fields,
 * status and isEvaluation, so the row's appearance and its click behaviour follow the same three
 * cases.
 */
package com.syvorix.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvorix.student.R;
import com.syvorix.student.TicketDetailsActivity;
import com.syvorix.student.entity.LessonTicketEntity;
import com.syvorix.student.user.EvaluationTeacherActivity;
import com.syvorix.student.utils.Utils;
import com.syvorix.student.utils.XLog;

import java.util.List;

/**
 * 我的课程列表适配类
 *
 */
public class LessonTicketListAdapter extends BaseAdapter {

    List<LessonTicketEntity> list;
    Context context;

    /**
     * The list is kept by reference, so changes the owner makes to it appear after
     * notifyDataSetChanged. imageUrl is a single address used for every row, not one per ticket.
     */
    public LessonTicketListAdapter(List<LessonTicketEntity> mList, Context context, String imageUrl) {
        this.list = mList;
        this.context = context;
        this.url = imageUrl;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflating and looking up views happens only for a new row. A recycled row takes the
        // holder stored in its tag, so each view is found once per row object.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lesson_ticket_item, null);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.item_lesson_ticket_item_imageView);
            viewHolder.courseName = (TextView) convertView.findViewById(R.id.item_lesson_ticket_item_title);
            viewHolder.teacherName = (TextView) convertView.findViewById(R.id.item_lesson_ticket_item_info);
            viewHolder.expire = (TextView) convertView.findViewById(R.id.textView29);

            viewHolder.stateButton = (TextView) convertView.findViewById(R.id.textView30);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null or empty url falls back to the bundled default course picture, so each bind
        // replaces whatever image a recycled row held.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, viewHolder.img);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.default_course, viewHolder.img);
        }


        viewHolder.courseName.setText(list.get(position).getCourse_name());
        viewHolder.teacherName.setText("老师：" + list.get(position).getTeacher_name());

        XLog.i("ticket", "expire:" + list.get(position).getExpire());
        // The raw expire value is logged, then inserted into the validity string resource through
        // Utils.formatString.
        viewHolder.expire.setText(Utils.formatString(R.string.validity, list.get(position).getExpire()));


        // Status 0 shows a white "use" button. Any other status shows an "evaluate" button when
        // isEvaluation is true, otherwise a grey "evaluated" one. Every branch sets text, colour
        // and background, because a recycled row still carries the previous ticket's styling.
        if (list.get(position).getStatus() == 0) {
            viewHolder.stateButton.setText("使用");
            viewHolder.stateButton.setTextColor(Color.parseColor("#FFFFFF"));
            viewHolder.stateButton.setBackgroundResource(R.mipmap.use_btn_bg);
        } else {
            if (list.get(position).isEvaluation()) {
                viewHolder.stateButton.setText("评价");
                viewHolder.stateButton.setTextColor(Color.parseColor("#333333"));
                viewHolder.stateButton.setBackgroundResource(R.drawable.btn_bg_pingjia);

            } else {
                viewHolder.stateButton.setText("已评价");
                viewHolder.stateButton.setTextColor(Color.parseColor("#FFFFFF"));
                viewHolder.stateButton.setBackgroundResource(R.mipmap.use_btn_bg_gray);
            }
        }

        // A new listener is set on each bind, so a click acts on the ticket now shown and not on
        // the one the recycled row held before.
        viewHolder.stateButton.setOnClickListener(new ClickListener(list.get(position)));

        return convertView;
    }

    /**
     * Mirrors the cases in getView: status 0 opens ticket details, and a non-zero status with
     * isEvaluation opens teacher evaluation. The evaluated case does nothing. The ticket travels
     * as the "entity" extra, and NEW_TASK lets startActivity run when context is not an Activity.
     */
    class ClickListener implements View.OnClickListener {
        LessonTicketEntity entity;

        public ClickListener(LessonTicketEntity entity) {
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {
            if (entity.getStatus() == 0) {
                Intent intent = new Intent(context, TicketDetailsActivity.class);
                intent.putExtra("entity", entity);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                if(entity.isEvaluation()) {
                    Intent intent = new Intent(context, EvaluationTeacherActivity.class);
                    intent.putExtra("entity", entity);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
    }

    class ViewHolder {
        public ImageView img;
        public TextView courseName;
        public TextView teacherName;
        public TextView expire;
        public TextView stateButton;
    }

    String url;
}
