/*
 * Comment screen built on the app's base activity. The bar's right-hand text posts the trimmed
 * text and the star rating for the Intent's vrId through HttpHelper.vrComment, and the back image
 * closes the screen. The msg in the server's JSON reply is always shown, and the screen closes
 * only when its error field is 0.
 */
package com.syvorix.student.vr;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.syvorix.student.R;
import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.utils.XLog;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a comment with a star score for the VR video of the "vrId" extra, then finishes so
 * VrDetailActivity reloads its comments.
 */
public class VrCommentActivity extends BaseActivity implements OnClickListener {

	EditText contentEdit;
	RatingBar ratingBar;
	String vrId;
	private final String TAG = "VrCommentActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vr_comment);
		TextView title = (TextView) findViewById(R.id.btn_bar_middle_textView);
		title.setText("评论");
		TextView send = (TextView) findViewById(R.id.btn_bar_right_textView);
		send.setText("发表");
		send.setOnClickListener(this);
		findViewById(R.id.btn_bar_back_imageView).setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.vr_comment_editText);
		ratingBar = (RatingBar) findViewById(R.id.vr_comment_ratingBar);
		vrId = getIntent().getStringExtra("vrId");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bar_back_imageView:
			finish();
			break;
		case R.id.btn_bar_right_textView:
			String content = contentEdit.getText().toString().trim();
			// Empty or whitespace-only text is rejected before any request is made.
			if (TextUtils.isEmpty(content)) {
				showShortMsg("请输入评论内容");
				return;
			}
			// The rating is sent as the RatingBar's float value, e.g. 3.5 for three and a half
			// stars.
			new HttpHelper().vrComment(vrId, content, ratingBar.getRating(), new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					XLog.e(TAG, "comment:" + new String(responseBody));
					try {
						JSONObject jsonObject = new JSONObject(new String(responseBody));
						// The message is shown whether or not the comment was accepted. A reply
						// that is not JSON or lacks these fields is only printed, and the screen
						// stays open.
						showShortMsg(jsonObject.getString("msg"));
						if (jsonObject.getInt("error") == 0) {
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// Transport failures show the base activity's network error and keep the typed
					// text for another try.
					showNetError();
				}
			});
			break;

		default:
			break;
		}
	}
}
