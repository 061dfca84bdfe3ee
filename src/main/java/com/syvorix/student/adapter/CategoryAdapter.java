/*
 * Binds each CategoryEntity to one text row. The name becomes the text, and the states flag
 * becomes the TextView's selected state. Both values are set again on every bind, so a recycled
 * row needs no cleanup.
 */
package com.syvorix.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvorix.student.R;
import com.syvorix.student.entity.CategoryEntity;

import java.util.List;

/**
 * Adapter for the instrument categories; the selected one (states) is highlighted.
 */
public class CategoryAdapter extends BaseAdapter {

	List<CategoryEntity> list;
	Context context;

	public CategoryAdapter(List<CategoryEntity> data, Context context) {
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
		// Row ids are simply positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_category, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.item_category_textView);
		name.setText(list.get(position).getName());
		// This is set on every bind, true or false, so a recycled view never keeps the previous
		// row's highlight.
		name.setSelected(list.get(position).isStates());
		return convertView;
	}

}
