/*
 * Binds LessonTicketEntity rows with the view-holder pattern. A new row inflates
 * item_lesson_ticket_item, finds its five views once and tags them. Each bind loads the course
 * picture, or the bundled default course image when the URL is empty. It then sets the course
 * name, the teacher with the "老师：" prefix, and the validity formatted through R.string.validity.
 * The last view shows the unused count against the course period.
 */
package com.syvorix.student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvorix.student.R;
import com.syvorix.student.entity.LessonTicketEntity;
import com.syvorix.student.utils.Utils;

import java.util.List;

/**
 * 我的课打票: one row per order (its course picture, course, teacher, validity and unused count);
 * a tap on the row opens that order's tickets.
 */
public class LessonTicketAdapter extends BaseAdapter {

    List<LessonTicketEntity> list;
    Context context;

    public LessonTicketAdapter(List<LessonTicketEntity> mList, Context context) {
        this.list = mList;
        this.context = context;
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lesson_ticket_item, null);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.item_lesson_ticket_item_imageView);
            viewHolder.courseName = (TextView) convertView.findViewById(R.id.item_lesson_ticket_item_title);
            viewHolder.teacherName = (TextView) convertView.findViewById(R.id.item_lesson_ticket_item_info);
            // The expire and remain views use generic layout ids, so the holder names are what
            // identify them.
            viewHolder.expire = (TextView) convertView.findViewById(R.id.textView29);
            viewHolder.remain = (TextView) convertView.findViewById(R.id.textView30);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LessonTicketEntity entity = list.get(position);
        if (!TextUtils.isEmpty(entity.getCourse_pic())) {
            ImageLoader.getInstance().displayImage(entity.getCourse_pic(), viewHolder.img);
        } else {
            // Loading the default through ImageLoader too keeps a recycled row from showing the
            // previous order's picture.
            ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.default_course, viewHolder.img);
        }
        viewHolder.courseName.setText(entity.getCourse_name());
        viewHolder.teacherName.setText("老师：" + entity.getTeacher_name());
        viewHolder.expire.setText(Utils.formatString(R.string.validity, entity.getExpire()));
        // Remaining tickets over the total period; for example, remain 3 and course_period 10
        // display "3/10张未使用".
        viewHolder.remain.setText(entity.getRemain() + "/" + entity.getCourse_period() + "张未使用");
        return convertView;
    }

    /**
     * Caches the five views of one row so that rebinding does no lookups.
     */
    class ViewHolder {
        public ImageView img;
        public TextView courseName;
        public TextView teacherName;
        public TextView expire;
        public TextView remain;
    }
}
