/*
 * Shows one VR item and its comments in a pull-to-refresh list, and lets the user reply to it or
 * share it. The item arrives as the "entity" Intent extra and always sits at index 0 of the
 * adapter's list, with parsed comments after it. Every onResume fetches the comment list again and
 * rebuilds the list in that order, so a new comment appears on return. Replying needs a stored
 * token: without one, the login screen is started for a result, and onActivityResult continues to
 * the comment screen when login succeeds. Sharing fills content for WeChat, WeChat Circle and Sina
 * from the entity's fields before opening the share panel.
 */
package com.syvorix.student.vr;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.syvorix.student.LoginActivity;
import com.syvorix.student.R;
import com.syvorix.student.adapter.VRDetialAdapter;
import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.db.SharedPreferencesUtils;
import com.syvorix.student.entity.VREntity;
import com.syvorix.student.entity.VrComment;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.utils.Constant;
import com.syvorix.student.utils.XLog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VrDetailActivity extends BaseActivity implements OnClickListener{
	
	/**
	 * Holds mixed types: the VREntity header first, then VrComment objects, which the adapter
	 * tells apart by type.
	 */
	List<Object> mDataList = new ArrayList<Object>();
	/**
	 * Page number sent with every comment-list request; the shown code keeps it at 1.
	 */
	int page = 1;
	VREntity mEntity;
	ListView listView;
	PullToRefreshListView pullToRefreshListView;
	VRDetialAdapter vrDetialAdapter;
	private final String TAG = "VrDetailActivity";
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vr_detail);
		ImageView left = (ImageView) findViewById(R.id.btn_img_action_bar_imageView_left);
		left.setOnClickListener(this);
		ImageView right = (ImageView) findViewById(R.id.btn_img_action_bar_imageView_right);
		right.setImageResource(R.mipmap.icon_share43);
		right.setOnClickListener(this);
		
		
		// The launching Intent must carry a VREntity under "entity". Its title, id and share
		// fields are read below and in later callbacks.
		mEntity = (VREntity) getIntent().getSerializableExtra("entity");
		
		TextView title = (TextView) findViewById(R.id.btn_img_action_bar_textView_middle);
		title.setText(mEntity.getTitle());
		
		// Adding the entity before any comment keeps the detail header as the first row.
		mDataList.add(mEntity);
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.vr_detail_pull_listView);
		listView = pullToRefreshListView.getRefreshableView();
		vrDetialAdapter = new VRDetialAdapter(mDataList, context);
		listView.setAdapter(vrDetialAdapter);
		findViewById(R.id.vr_detail_reply_button).setOnClickListener(this);
		
		
		// Removes these platforms from the share panel, leaving the WeChat, Circle and Sina
		// targets configured below.
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,SHARE_MEDIA.DOUBAN,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.TENCENT);
		UMWXHandler wxHandler = new UMWXHandler(this,"YOUR_WECHAT_APP_ID","YOUR_WECHAT_APP_SECRET");
		wxHandler.addToSocialSDK();
		
		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this,"YOUR_WECHAT_APP_ID","YOUR_WECHAT_APP_SECRET");
		// A second handler with the same credentials, flagged as Circle, so the panel offers the
		// friends feed separately from a chat.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		
		
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vr_detail_reply_button:
			// An empty or absent token means the user is not logged in.
			String token = SharedPreferencesUtils.getToken();
			if (TextUtils.isEmpty(token)) {
				Intent loginIntent = new Intent(context,LoginActivity.class);
				// The comment screen is opened later, in onActivityResult, only if login reports
				// success.
				startActivityForResult(loginIntent, Constant.LOGIN);
			}else {
				Intent intent = new Intent(context,VrCommentActivity.class);
				intent.putExtra("vrId", mEntity.getId());
				startActivity(intent);
			}
			
			break;
		case R.id.btn_img_action_bar_imageView_left:
			finish();
			break;
		case R.id.btn_img_action_bar_imageView_right:
			
			// Each platform has its own content object, so all three are set before openShare so
			// that whichever target the user picks has content.
			setWeiXinShareContent(mEntity.getIntroInfo(), mEntity.getTitle(), mEntity.getShareUrl(), mEntity.getIntroImageUrl());
			setCircleShareContent(mEntity.getIntroInfo(), mEntity.getTitle(), mEntity.getShareUrl(), mEntity.getIntroImageUrl());
			setSinaShareContent(mEntity.getIntroInfo(), mEntity.getTitle(), mEntity.getShareUrl(), mEntity.getIntroImageUrl());
			mController.openShare(this, false);
			
			break;

		default:
			break;
		}
	}
	
	private void setWeiXinShareContent(String content,String title,String shareUrl,String imgUrl){
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareImage(new UMImage(context, imgUrl));
		mController.setShareMedia(weixinContent);
	}
	
	public void setCircleShareContent(String content,String title,String shareUrl,String imgUrl) {
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setTitle(title);
		circleMedia.setShareImage(new UMImage(context, imgUrl));
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);
	}
	
	public void setSinaShareContent(String content,String title,String shareUrl,String imgUrl) {
		SinaShareContent sinaShareContent = new SinaShareContent();
		sinaShareContent.setTargetUrl(shareUrl);
		// Sina receives the link inside the text itself, with no separator: intro "Nice" and link
		// U become "NiceU".
		sinaShareContent.setShareContent(content+shareUrl);
		sinaShareContent.setShareImage(new UMImage(context, imgUrl));
		sinaShareContent.setTitle(title);
		mController.setShareMedia(sinaShareContent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must match. A cancelled login or any other result code leaves the user on
		// this screen.
		if (requestCode == Constant.LOGIN && resultCode == Constant.LOGIN_SUCCESS) {
			Intent intent = new Intent(context,VrCommentActivity.class);
			intent.putExtra("vrId", mEntity.getId());
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		// Runs on first show and on every return, such as coming back from VrCommentActivity, so
		// the comment list is reloaded each time.
		new HttpHelper().getVrCommentList(mEntity.getId(), page, new CommentListResponse());
		
		super.onResume();
	}
	
	/**
	 * Inner class so the callback can rebuild mDataList and refresh vrDetialAdapter directly.
	 */
	class CommentListResponse extends AsyncHttpResponseHandler{
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
			XLog.e(TAG, "comment:"+new String(responseBody));
			try {
				JSONObject jsonObject = new JSONObject(new String(responseBody));
				
				// Only error == 0 is treated as success. Any other value leaves the list
				// untouched, with no message.
				if (jsonObject.getInt("error") == 0) {
					JSONArray array = jsonObject.getJSONArray("data");
					Gson gson = new Gson();
					// Clearing and re-adding the entity stops repeated resumes from stacking
					// duplicate comments, and keeps the header at index 0.
					mDataList.clear();
					mDataList.add(mEntity);
					for (int i = 0; i < array.length(); i++) {
						VrComment entity =  gson.fromJson(array.getJSONObject(i).toString(), VrComment.class);
						mDataList.add(entity);
						vrDetialAdapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				// A parse failure stops the rebuild at the failing element, so the list may hold
				// the header plus only the comments read so far.
				e.printStackTrace();
			}
		}
			
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// Any HTTP failure shows the shared network-error message from BaseActivity.
			showNetError();
		}
	}
}
