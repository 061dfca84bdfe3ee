/*
 * Fills item_teacher rows from a list of teachers using a view holder. Each row shows an avatar
 * with a default fallback, the name, intro, years of experience, distance and a comma-joined list
 * of instruments. The adapter keeps the list reference it was given, so changes to that list
 * appear after notifyDataSetChanged.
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
import com.syvorix.student.entity.TeacherEntity;

import java.util.List;

public class TeacherAdapter extends BaseAdapter {

	List<TeacherEntity> list;
	Context context;

	public TeacherAdapter(List<TeacherEntity> data, Context context) {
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
		// Child views are looked up only for a newly inflated row; a recycled row reuses the
		// holder kept in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_teacher, null);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.user_photo_imageView);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.item_user_name);
			viewHolder.intro = (TextView) convertView
					.findViewById(R.id.item_user_intro);
			viewHolder.experience = (TextView) convertView
					.findViewById(R.id.experience_textView);
			viewHolder.professionals = (TextView) convertView
					.findViewById(R.id.professionals_textView);
			viewHolder.distance = (TextView) convertView
					.findViewById(R.id.distance_textView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A null or empty avatar URL shows the bundled default avatar instead.
		if(!TextUtils.isEmpty(list.get(position).getAvatar())){
			ImageLoader.getInstance().displayImage(list.get(position).getAvatar(), viewHolder.img);
		}else{
			ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.default_avatar, viewHolder.img);
		}
		viewHolder.name.setText(list.get(position).getName());
		viewHolder.intro.setText(list.get(position).getIntro());
		// A teacher age of 5 shows "5年经验".
		viewHolder.experience.setText(list.get(position).getTeacherAge()+"年经验");
		viewHolder.distance.setText(list.get(position).getDistance());
		
		// Instruments are joined with commas: {"piano","violin"} gives "专业:piano,violin". An empty
		// array empties the professionals view.
		String[] temps = list.get(position).getInstrument();
		if(temps.length > 0){
			StringBuffer buffer = new StringBuffer();
			for(int i = 0;i<temps.length;i++){
				buffer.append(temps[i]+",");
			}
			// Cuts the trailing comma after the last instrument; the length check above ensures at
			// least one comma was appended, so length-1 is never negative.
			String professionals = buffer.toString().substring(0, buffer.toString().length()-1);
			viewHolder.professionals.setText("专业:"+ professionals);
		}else{
			viewHolder.professionals.setText("");
		}
		

		return convertView;
	}

	class ViewHolder {
		public ImageView img;
		public TextView name;
		public TextView intro;
		public TextView experience;
		public TextView professionals;
		public TextView distance;
	}

}
