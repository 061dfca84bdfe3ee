package com.syvorix.student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvorix.student.R;
import com.syvorix.student.utils.Utils;

import java.util.ArrayList;

/**
 * 发图文的图片格子: 本地图片路径, "" 为添加图片
 */
public class ReleaseImgAdapter extends BaseAdapter {

    ArrayList<String> list;
    Context context;

    public ReleaseImgAdapter(ArrayList<String> list, Context context) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_img, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.item_gridview_img_imageView);
        // New LinearLayout params are set on every bind, so the fixed height holds even for
        // recycled cells.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.convertDIP2PX(100)));
        String path = list.get(position);
        // TextUtils.isEmpty is also true for null, so a null entry gets the add icon as well.
        if (TextUtils.isEmpty(path)) {
            // A recycled cell may still have a file load running; cancelling it stops that image
            // from later replacing the add icon.
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageResource(R.mipmap.icon_add_pic);
        } else {
            ImageLoader.getInstance().displayImage("file://" + path, imageView);
        }
        return convertView;
    }
}
