/*
 * Shows, in a grid, every image the media store lists on external storage, newest first, and lets
 * the user pick up to a limit the caller gives. Each tap toggles a path in the selected list and
 * refreshes the grid, whose adapter highlights picked cells. The confirm button returns the
 * selected paths in tap order. The back button finishes with no result set.
 */
package com.syvorix.student.plugin;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvorix.student.R;
import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.utils.Utils;

import java.util.ArrayList;

/**
 * 从手机图片中选取, 最多 "remainder" 张; 返回图片路径 "imgs"
 */
public class ImgFileListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Upper bound on picks, from the intent extra remainder, or 9 when the extra is absent.
	 */
	int remainder;
	ArrayList<String> imgs = new ArrayList<String>();
	ArrayList<String> selected = new ArrayList<String>();
	ImgAdapter adapter = new ImgAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_file_list);
		findViewById(R.id.btn_img_action_bar_imageView_left).setOnClickListener(this);
		ImageView right = (ImageView) findViewById(R.id.btn_img_action_bar_imageView_right);
		right.setImageResource(R.mipmap.icon_confirm);
		right.setOnClickListener(this);
		((TextView) findViewById(R.id.btn_img_action_bar_textView_middle)).setText("选择图片");
		remainder = getIntent().getIntExtra("remainder", 9);

		// Only the file path column is read, sorted by DATE_ADDED descending; a null cursor leaves
		// the grid empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				imgs.add(cursor.getString(0));
			}
			cursor.close();
		}
		GridView gridView = (GridView) findViewById(R.id.img_file_list_gridView);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = imgs.get(position);
				// A tap on a picked image always unpicks it. A new pick is refused once the limit
				// is reached: with remainder 3 and three picked, a fourth tap only shows the
				// message.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() < remainder) {
					selected.add(path);
				} else {
					showShortMsg("最多选择" + remainder + "张图片");
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_img_action_bar_imageView_left:
			finish();
			break;
		case R.id.btn_img_action_bar_imageView_right:
			Intent intent = new Intent();
			// Paths come back in the order they were picked, not in grid order.
			intent.putStringArrayListExtra("imgs", selected);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	class ImgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public Object getItem(int position) {
			return imgs.get(position);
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
			// Every cell, recycled ones included, is forced to full width and 100 dp high.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.convertDIP2PX(100)));
			// 选中的图片加蓝框
			convertView.setBackgroundColor(selected.contains(imgs.get(position)) ? 0xFF3F8EF0 : Color.TRANSPARENT);
			ImageLoader.getInstance().displayImage("file://" + imgs.get(position), imageView);
			return convertView;
		}
	}
}
