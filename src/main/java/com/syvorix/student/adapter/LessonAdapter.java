/*
 * Renders lesson rows with the view-holder pattern. A fresh row inflates item_lesson, looks up its
 * six views once, applies the strike-through to the old price, and stores the views in a
 * ViewHolder tag. Recycled rows take the holder back from the tag. Each bind sets the image,
 * title, intro, both prices with a "￥" prefix, and the one-to-one badge.
 */
package com.syvorix.student.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvorix.student.R;
import com.syvorix.student.entity.LessonEntity;

import java.util.List;

/**
 * Adapter for the lesson list. The caller's list is held by reference.
 */
public class LessonAdapter extends BaseAdapter {

	List<LessonEntity> list;
	Context context;

	public LessonAdapter(List<LessonEntity> data, Context context) {
		this.list = data;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lesson, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.item_lesson_imageView);
			viewHolder.title = (TextView) convertView.findViewById(R.id.item_lesson_title);
			viewHolder.intro = (TextView) convertView.findViewById(R.id.item_lesson_intro);
			viewHolder.priceNow = (TextView) convertView.findViewById(R.id.item_lesson_price_now);
			viewHolder.priceOld = (TextView) convertView.findViewById(R.id.item_lesson_price_old);
			viewHolder.oneToOne = (TextView) convertView.findViewById(R.id.item_lesson_one_to_one);
			// 原价加删除线
			viewHolder.priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// The tag is what lets the else branch skip findViewById on reuse; the strike-through
			// flag set above also stays on the recycled paint.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		LessonEntity entity = list.get(position);
		if (!TextUtils.isEmpty(entity.getImg())) {
			ImageLoader.getInstance().displayImage(entity.getImg(), viewHolder.img);
		} else {
			// The fallback also goes through ImageLoader, so a recycled row shows the bundled
			// default course image rather than the previous row's picture.
			ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.default_course, viewHolder.img);
		}
		viewHolder.title.setText(entity.getTitle());
		viewHolder.intro.setText(entity.getIntro());
		// Price strings are shown as delivered; for example, price "199" gives "￥199".
		viewHolder.priceNow.setText("￥" + entity.getPrice());
		viewHolder.priceOld.setText("￥" + entity.getOriginal_price());
		// The constant is compared first, so a null mode simply hides the badge.
		viewHolder.oneToOne.setVisibility("私教".equals(entity.getMode()) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * Holds one row's looked-up views; it lives in the row's tag for as long as the row is
	 * recycled.
	 */
	class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView intro;
		public TextView priceNow;
		public TextView priceOld;
		public TextView oneToOne;
	}

}
