/*
 * Publishes a video post through a fixed chain of callbacks. The confirm icon checks the text,
 * asks the server for an upload token, uploads the video, then the thumbnail, and finally sends
 * the post with both returned URLs. The fields path, thumbnail, token, content and videoUrl carry
 * data between those steps. progressDialog stays open from the first request until a step fails or
 * the post answer arrives.
 */
package com.syvorix.student;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.db.SharedPreferencesUtils;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.plugin.RecordResult;
import com.syvorix.student.utils.ToastUtils;
import com.syvorix.student.utils.XLog;
import com.syvorix.student.widget.factory.DialogFactoty;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发视频: 视频 ("path") 和缩略图 ("thumbnail", 没有时从视频取一帧) 传到七牛, 再发布动态
 */
public class SendVedioActivity extends BaseActivity implements View.OnClickListener {

	String path;
	String thumbnail;
	String videoUrl;
	String token;
	String content;
	EditText editText;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_vedio);
		findViewById(R.id.btn_img_action_bar_imageView_left).setOnClickListener(this);
		ImageView right = (ImageView) findViewById(R.id.btn_img_action_bar_imageView_right);
		right.setImageResource(R.mipmap.icon_confirm);
		right.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.btn_img_action_bar_textView_middle);
		tv.setText("发视频");

		path = getIntent().getStringExtra("path");
		thumbnail = getIntent().getStringExtra("thumbnail");
		if (thumbnail == null) {
			// When no thumbnail is passed, RecordResult is given an intent whose data is the video
			// file's URI, and the first entry of getThumbnail is used.
			thumbnail = new RecordResult(new Intent().setData(Uri.fromFile(new File(path)))).getThumbnail()[0];
		}
		editText = (EditText) findViewById(R.id.send_vedio_editText);
		ImageLoader.getInstance().displayImage("file://" + thumbnail, (ImageView) findViewById(R.id.send_vedio_imageView));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_img_action_bar_imageView_left:
			finish();
			break;
		case R.id.btn_img_action_bar_imageView_right:
			content = editText.getText().toString();
			if (!TextUtils.isEmpty(content)) {
				// Reset on every submit because MyUpCompletionHandler uses a null videoUrl to tell
				// that the finished upload was the video rather than the thumbnail.
				videoUrl = null;
				progressDialog = DialogFactoty.createProgressDialog(context);
				new HttpHelper().getQiNiuToken(new TokenResponse());
			} else {
				showShortMsg("内容不能为空！");
			}
			break;
		}
	}

	class TokenResponse extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				JSONObject jsonObject = new JSONObject(new String(responseBody));
				// This answer is checked on "status", while the post answer below is checked on
				// "error".
				if (jsonObject.getInt("status") == 0) {
					token = jsonObject.getJSONObject("data").optString("token");
					upload(path);
				} else {
					progressDialog.dismiss();
					showShortMsg(jsonObject.optString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			progressDialog.dismiss();
			showNetError();
		}
	}

	private void upload(String file) {
		UploadManager uploadManager = new UploadManager(new Configuration.Builder()
				.zone(new FixedZone(new String[]{Uri.parse(Config.URL_SERVER).getAuthority()})).useHttps(false).build());
		uploadManager.put(file, null, token, new MyUpCompletionHandler(), null);
	}

	// 先传视频, 再传缩略图, 然后发布
	class MyUpCompletionHandler implements UpCompletionHandler {

		@Override
		public void complete(String key, ResponseInfo info, JSONObject response) {
			XLog.i("vedio_upload", "upload:" + info);
			// Any failed upload, video or thumbnail, stops the chain here and closes the dialog.
			if (!info.isOK()) {
				progressDialog.dismiss();
				showShortMsg("上传失败");
			} else if (videoUrl == null) {
				videoUrl = response.optString("url");
				upload(thumbnail);
			} else {
				// Second completion: response holds the thumbnail's url, which is sent with type
				// 2, the text and the saved videoUrl.
				new HttpHelper().sendPost(SharedPreferencesUtils.getToken(), 2, content, response.optString("url"), videoUrl, new SendPostResponse());
			}
		}
	}

	class SendPostResponse extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				JSONObject jsonObject = new JSONObject(new String(responseBody));
				// Dismissed before the result is checked, so the dialog closes on success and on a
				// rejected post alike.
				progressDialog.dismiss();
				if (jsonObject.getInt("error") == 0) {
					showShortMsg("发布成功");
					finish();
				} else {
					ToastUtils.showMsg(jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			progressDialog.dismiss();
			showNetError();
		}
	}
}
