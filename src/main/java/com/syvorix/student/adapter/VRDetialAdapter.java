/*
 * Shows a VR video's details in a single list: a VREntity item becomes a header with metadata and
 * cache and play buttons, and each VrComment item becomes a comment row. The cache button starts a
 * system DownloadManager download and registers a completion receiver plus a ContentObserver on
 * the downloads provider. On each change, the observer queries the download, stores the percentage
 * in progresss and posts to handler, which redraws the list so the header shows the new figure.
 * When the download completes, the receiver saves the file URI through SharedPreferencesUtils;
 * from then on the header shows the cached state and play uses the local file. Each new cache
 * click overwrites downLoadId, downloadObserver and progresss, which all of these share.
 */
package com.syvorix.student.adapter;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvorix.student.R;
import com.syvorix.student.db.SharedPreferencesUtils;
import com.syvorix.student.entity.VREntity;
import com.syvorix.student.entity.VrComment;
import com.syvorix.student.utils.ToastUtils;
import com.syvorix.student.utils.Utils;
import com.syvorix.student.utils.XLog;
import com.syvorix.student.vr.VrPlayerActivity;

import java.text.NumberFormat;
import java.util.List;

public class VRDetialAdapter extends BaseAdapter {
	/**
	 * Downloads provider URI that the progress observer watches; it is registered with
	 * descendants, so changes to individual downloads under it also call onChange.
	 */
	public final static Uri CONTENT_URI = Uri
			.parse("content://downloads/my_downloads");
	private DownloadChangeObserver downloadObserver;
	/**
	 * Id of the download started by the latest cache click; the receiver and the observer both
	 * filter on it.
	 */
	long downLoadId;
	Context context;
	List<Object> list;
	/**
	 * Latest percentage as text, such as "33.33"; null until the first progress update.
	 */
	String progresss;

	public VRDetialAdapter(List<Object> list, Context context) {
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
		// Each call inflates a new view for the item's type instead of reusing convertView,
		// because header and comment rows use different layouts.
		if (list.get(position) instanceof VREntity) {
			VREntity vrEntity = (VREntity) list.get(position);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.vr_detail_header, null);
			ImageView img = (ImageView) convertView
					.findViewById(R.id.vr_detail_imageView);
			TextView title = (TextView) convertView
					.findViewById(R.id.vr_detial_title);
			TextView browse = (TextView) convertView
					.findViewById(R.id.vr_detail_browseCount);
			TextView vedioSize = (TextView) convertView.findViewById(R.id.vr_detail_vedio_size);
			RatingBar ratingBar = (RatingBar) convertView
					.findViewById(R.id.vr_detail_ratingBar);
			TextView price = (TextView) convertView
					.findViewById(R.id.vr_detail_price);
			TextView type = (TextView) convertView
					.findViewById(R.id.vr_detail_type_value);
			Button cacheButton = (Button) convertView
					.findViewById(R.id.vr_detail_cache_button);
			TextView playBtn = (TextView) convertView
					.findViewById(R.id.vr_detail_play_button);
			// While progresss is set and not "100", the button shows the figure (for example
			// "37%") and is disabled. Otherwise, a saved path for this video means it is already
			// cached, and no path leaves the button enabled for caching.
			if (!TextUtils.isEmpty(progresss)
					&& !progresss.equals("100")) {
				cacheButton.setText(progresss + "%");
				cacheButton.setEnabled(false);
			} else {
				if (!TextUtils.isEmpty(SharedPreferencesUtils
						.getVrPath(vrEntity.getId()))) {
					cacheButton.setText("已缓存");
					cacheButton.setEnabled(false);
				} else {
					cacheButton.setText("缓存");
					cacheButton.setEnabled(true);
				}
			}
			// New listeners on each bind capture this entity and this exact button instance.
			cacheButton.setOnClickListener(new CacheListener(vrEntity,
					cacheButton));
			playBtn.setOnClickListener(new PlayListener(vrEntity));
			TextView quality = (TextView) convertView
					.findViewById(R.id.vr_detail_quality_value1);
			TextView introInfo = (TextView) convertView
					.findViewById(R.id.vr_detail_intro_info);
			ImageLoader.getInstance().displayImage(vrEntity.getVedioImageUrl(),
					img);
			title.setText(vrEntity.getTitle());
			browse.setText(vrEntity.getBrowseCount());
			vedioSize.setText(vrEntity.getVideoSize()+"MB");
			ratingBar.setRating(vrEntity.getScore());
			price.setText(vrEntity.getPrice());
			type.setText(vrEntity.getType());
			quality.setText(vrEntity.getQuality());
			introInfo.setText(vrEntity.getIntroInfo());
		} else if (list.get(position) instanceof VrComment) {
			VrComment vrComment = (VrComment) list.get(position);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.vr_comment_list_item, null);
			ImageView userImage = (ImageView) convertView
					.findViewById(R.id.vr_comment_list_imageView);
			TextView nick = (TextView) convertView
					.findViewById(R.id.vr_comment_list_nick_textView);
			TextView time = (TextView) convertView
					.findViewById(R.id.vr_comment_list_time);
			TextView content = (TextView) convertView
					.findViewById(R.id.vr_comment_list_content);
			RatingBar ratingBar = (RatingBar) convertView
					.findViewById(R.id.vr_comment_list_ratingBar);
			ImageLoader.getInstance().displayImage(vrComment.getStu_avatar(),
					userImage);
			nick.setText(vrComment.getStu_name());
			time.setText(vrComment.getTime());
			content.setText(vrComment.getComment());
			ratingBar.setRating(vrComment.getScort());
		}
		return convertView;
	}

	class CacheListener implements View.OnClickListener {
		VREntity mEntity;
		Button mButton;

		public CacheListener(VREntity vrEntity, Button button) {
			this.mEntity = vrEntity;
			this.mButton = button;
		}

		@Override
		public void onClick(View v) {
			// A saved path for this video id means it was cached before, so the click only shows a
			// message.
			if (!TextUtils.isEmpty(SharedPreferencesUtils.getVrPath(mEntity
					.getId()))) {
				ToastUtils.showMsg("您已经缓存过该视频！");
			} else {
				IntentFilter filter = new IntentFilter(
						DownloadManager.ACTION_DOWNLOAD_COMPLETE);
				// Registered before the download is enqueued, so even a very quick completion
				// broadcast reaches the receiver.
				context.registerReceiver(receiver, filter);
				downLoadId = Utils.downLoadVedio(context,
						mEntity.getVideoUrl(), mEntity.getId());
				// start monitor
				downloadObserver = new DownloadChangeObserver(null, mButton);
				context.getContentResolver().registerContentObserver(
						CONTENT_URI, true, downloadObserver);
				ToastUtils.showMsg("开始后台缓存...");
			}
		}

		/**
		 * Reacts to the download-complete broadcast of downLoadId (others are ignored) and
		 * unregisters itself and the progress observer. The URI is saved only when the download
		 * succeeded.
		 */
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				long reference = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
				if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE) && downLoadId == reference) {
					DownloadManager dowloadManager = (DownloadManager) context
							.getSystemService(Context.DOWNLOAD_SERVICE);
					Uri dowloadUri = dowloadManager
							.getUriForDownloadedFile(reference);
					XLog.e("receiver", "vr uri:" + dowloadUri);
					notifyDataSetChanged();
					// Unregistered through the broadcast's context argument, while the observer
					// below is removed through the adapter's context, where it was registered.
					context.unregisterReceiver(this);
					// The download has ended, so its progress is no longer watched.
					VRDetialAdapter.this.context.getContentResolver().unregisterContentObserver(downloadObserver);
					if (dowloadUri != null) {
						ToastUtils.showMsg("缓存成功");
						SharedPreferencesUtils.saveVrPath(mEntity.getId(),
								dowloadUri.toString());
					}
				}
			}
		};
	}

	class PlayListener implements View.OnClickListener {
		VREntity mEntity;

		public PlayListener(VREntity vrEntity) {
			this.mEntity = vrEntity;
		}

		@Override
		public void onClick(View v) {
			// A saved local path, when present, is played in preference to the remote video URL.
			Intent intent = new Intent(context, VrPlayerActivity.class);
			if (!TextUtils.isEmpty(SharedPreferencesUtils.getVrPath(mEntity
					.getId()))) {
				intent.putExtra("videoUrl",
						SharedPreferencesUtils.getVrPath(mEntity.getId()));
			} else {
				intent.putExtra("videoUrl", mEntity.getVideoUrl());
			}
			context.startActivity(intent);
		}
	}

	class DownloadChangeObserver extends ContentObserver {
		Button button;

		public DownloadChangeObserver(Handler handler,Button button) {
			super(handler);
			this.button = button;
			Log.e("tag", "*****************************down change observer");
		}

		/**
		 * 当所监听的Uri发生改变时，就会回调此方法
		 * 
		 * @param selfChange
		 *            此值意义不清楚，但一般都是false
		 */
		@Override
		public void onChange(boolean selfChange) {
			Log.i("tag", "onchange");
			queryDownloadStatus();
		}

		/**
		 * 利用系统下载器的查询功能，查询downLoadId这个下载任务的状态
		 */
		private void queryDownloadStatus() {
			DownloadManager.Query query = new DownloadManager.Query();
			// Filtering by downLoadId gives at most one row.
			query.setFilterById(downLoadId);
			DownloadManager dowanloadmanager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			Cursor c = dowanloadmanager.query(query);
			// moveToFirst is false once the download no longer exists; nothing is updated then,
			// but the cursor is still closed below.
			if (c != null && c.moveToFirst()) {
				int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
				int reasonIdx = c.getColumnIndex(DownloadManager.COLUMN_REASON);
				int titleIdx = c.getColumnIndex(DownloadManager.COLUMN_TITLE);
				int fileSizeIdx = c
						.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
				int bytesDLIdx = c
						.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

				String title = c.getString(titleIdx);
				int fileSize = c.getInt(fileSizeIdx);
				int bytesDL = c.getInt(bytesDLIdx);
				int reason = c.getInt(reasonIdx);
				
				//显示百分比
				StringBuilder sb = new StringBuilder();
				sb.append(title).append("\n");
				sb.append("Downloaded ").append(bytesDL).append(" / ").append(fileSize);
				
				long multiple = fileSize > 0 ? bytesDL/fileSize : 0;
				NumberFormat numberFormat = NumberFormat.getInstance();
				numberFormat.setMaximumFractionDigits(2);
				// Percentage with at most two fraction digits, using the default locale's format:
				// 512 of 2048 bytes gives "25" and 1 of 3 gives "33.33"; a size not yet known gives "0".
				String result = numberFormat.format(fileSize > 0 ? (float)bytesDL/fileSize*100 : 0);
				// Stored and announced through handler on every provider change, even when the
				// figure has not moved.
				progresss = result;
				handler.sendEmptyMessage(1);
				Log.e("tag", "下载进度百分比："+result+"%");
				
				Log.d("tag", sb.toString());
				// Paused and pending fall through into the running case's logging and break. Only
				// a failed download triggers an action: it is removed from DownloadManager by its
				// id.
				switch (status) {
				  case DownloadManager.STATUS_PAUSED:
				     Log.v("tag", "STATUS_PAUSED");
				  case DownloadManager.STATUS_PENDING:
				     Log.v("tag", "STATUS_PENDING");
				  case DownloadManager.STATUS_RUNNING:
				     //正在下载，不做任何事情
					 Log.v("tag", "STATUS_RUNNING");
				     break;
				  case DownloadManager.STATUS_SUCCESSFUL:
				     //完成
					Log.v("tag", "下载完成");
				    break;
				  case DownloadManager.STATUS_FAILED:
				    //清除已下载的内容
					 Log.v("tag", "STATUS_FAILED");
				     dowanloadmanager.remove(downLoadId);
				     break;
				 }
			}
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Created without a Looper argument, so it delivers on the thread that built the adapter.
	 * handleMessage ignores msg.what and only redraws the list, which makes getView read the
	 * latest progresss.
	 */
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.e("tag", "*****************************handler notify");
			notifyDataSetChanged();
		}
		
	};
	
	

	
}
