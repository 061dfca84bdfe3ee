/*
 * Adapter for a popup list that shows one text row per string in the given array; the array index
 * is both the position and the item id.
 */
package com.syvorix.student.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvorix.student.R;

/**
 * 排序下拉菜单: 每项一行文字
 */
public class ListPopupWindowAdapter extends BaseAdapter {
    private final String[] items;
    private final LayoutInflater inflater;

    public ListPopupWindowAdapter(String[] items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when no recycled view is offered. The text is set on every
            // call, so a reused row never keeps its previous string.
            convertView = inflater.inflate(R.layout.item_list_popup_window, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.popupItemTextView)).setText(items[position]);
        return convertView;
    }
}
