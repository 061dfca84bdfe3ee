/*
 * Binds VREntity rows with the view-holder pattern. A new row inflates vr_list_item and tags its
 * four views. Each bind loads the intro image URL, sets the title, appends "次浏览" to the browse
 * count and shows the price string. Rows hold no state of their own, so everything shown comes
 * from the entity at that position.
 */
package com.syvorix.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvorix.student.R;
import com.syvorix.student.entity.VREntity;

import java.util.List;

/**
 * VR视频列表: image, title, views and price of each video.
 */
public class VRListAdapter extends BaseAdapter {

	List<VREntity> list;
	Context context;

	public VRListAdapter(List<VREntity> list, Context context) {
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.vr_list_item, null);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.vr_list_item_imageView);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.vr_list_item_title);
			viewHolder.browse = (TextView) convertView
					.findViewById(R.id.vr_list_item_browseCount);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.vr_list_item_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		VREntity entity = list.get(position);
		// The URL is passed as is, with no empty check or default drawable here.
		ImageLoader.getInstance().displayImage(entity.getIntroImageUrl(), viewHolder.img);
		viewHolder.title.setText(entity.getTitle());
		// browseCount is a string shown verbatim; for example, "120" gives "120次浏览".
		viewHolder.browse.setText(entity.getBrowseCount() + "次浏览");
		// The price string is shown without any prefix, unlike the "￥" used by the lesson and
		// voucher rows.
		viewHolder.price.setText(entity.getPrice());
		return convertView;
	}

	/**
	 * One row's looked-up views, kept in the row tag across recycling.
	 */
	class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView browse;
		public TextView price;
	}

}
