/*
 * Composes an image-and-text post: image paths arrive in the "imgs" extra and show in a grid with
 * a trailing empty "add" slot, up to nine images. On confirm it fetches an upload token, uploads
 * the images one at a time through the Qiniu UploadManager, collects the returned urls and then
 * sends the post with them joined. The calls must run in order (token reply, uploads, post), and
 * they share imgList, sendedPath, token, content and progressDialog. Picking more images goes to
 * ImgFileListActivity and merges its result back into imgList.
 */
package com.syvorix.student;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.syvorix.student.adapter.ReleaseImgAdapter;
import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.db.SharedPreferencesUtils;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.plugin.ImgFileListActivity;
import com.syvorix.student.utils.ToastUtils;
import com.syvorix.student.utils.XLog;
import com.syvorix.student.widget.factory.DialogFactoty;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPicActivity extends BaseActivity implements View.OnClickListener {

	public static final int selectPic = 6813;
	
	/**
	 * Static, and replaced in onCreate by the intent's list. An empty string in it marks the "add"
	 * slot.
	 */
	public static ArrayList<String> imgList = new ArrayList<String>();
	ReleaseImgAdapter adapter;
	GridView gridView;
	EditText editText;
	

	String token;
	String content;
	
	List<String> sendedPath = new ArrayList<String>();
	ProgressDialog progressDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_pics);
		findViewById(R.id.btn_img_action_bar_imageView_left).setOnClickListener(this);
		ImageView right = (ImageView) findViewById(R.id.btn_img_action_bar_imageView_right);
		right.setImageResource(R.mipmap.icon_confirm);
		right.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.btn_img_action_bar_textView_middle);
		tv.setText("发图文消息");
		
		// The "imgs" extra must be present. The slot is added only below nine entries, e.g. 3
		// paths become [a, b, c, ""].
		imgList = getIntent().getExtras().getStringArrayList("imgs");
		if(imgList.size() < 9){
			imgList.add("");
		}
		editText = (EditText) findViewById(R.id.posts_detail_editText);
		gridView = (GridView) findViewById(R.id.posts_detail_gridView);
		adapter = new ReleaseImgAdapter(imgList, context);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new GridViewListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_img_action_bar_imageView_left:
			finish();
			break;
		case R.id.btn_img_action_bar_imageView_right:
			content = editText.getText().toString();
			// The text must be non-empty before anything is uploaded.
			if(imgList.size() > 0&&!TextUtils.isEmpty(content)){
				XLog.i("pic_upload","start upload pic");
				// Cleared so that a new attempt starts uploading from the first image again.
				sendedPath.clear();
				// The dialog is dismissed when the token request fails or is refused, when an upload
				// fails, or when the post request succeeds or fails.
				progressDialog = DialogFactoty.createProgressDialog(context);
				new HttpHelper().getQiNiuToken(new TokenResponse());
			}else{
				showShortMsg("图片，内容不能为空！");
			}
			break;
		default:
			break;
		}
	}
	
	class TokenResponse extends AsyncHttpResponseHandler{

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			XLog.i("pic_upload","get upload token");
			try {
				JSONObject jsonObject = new JSONObject(new String(responseBody));
				// The token reply is judged by "status", while the post reply below is judged by
				// "error".
				if(jsonObject.getInt("status") == 0){
					token = jsonObject.getJSONObject("data").optString("token");
					uploadMedia(imgList.get(0), token);
				}else{
					progressDialog.dismiss();
					showShortMsg(jsonObject.optString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			XLog.i("pic_upload","get upload token failure:"+ statusCode);
			progressDialog.dismiss();
			showNetError();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_CANCELED must carry the "imgs" extra.
		if(resultCode!=RESULT_CANCELED){
			List<String> list = data.getExtras().getStringArrayList("imgs");
			// Drops the last entry, which is taken to be the empty slot, before appending the
			// picks. E.g. [a, b, c, ""] plus [d, e] gives [a, b, c, d, e, ""].
			imgList.remove(imgList.size()-1);
			imgList.addAll(list);
			if(imgList.size() < 9){
				imgList.add("");
			}
			adapter.notifyDataSetChanged();
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	private void uploadMedia(String path,String token){
		UploadManager uploadManager = new UploadManager(new Configuration.Builder()
				.zone(new FixedZone(new String[]{Uri.parse(Config.URL_SERVER).getAuthority()})).useHttps(false).build());
		// A null key is passed, so the stored name is left to the server. The handler below chains
		// the next upload.
		uploadManager.put(path, null, token, new MyUpCompletionHandler(), null);	
	}
	
	// Uploads the images one after another, then sends the post once the next entry is the empty "add" slot or the list is done
	class MyUpCompletionHandler implements UpCompletionHandler{

		@Override
		public void complete(String key, ResponseInfo info, JSONObject response) {
			// A failed upload (network, refused token) comes with no response: nothing is posted.
			if (!info.isOK()) {
				progressDialog.dismiss();
				showNetError();
				return;
			}
			// The server's "url" for this file is collected in upload order.
			String url = response.optString("url");
			sendedPath.add(url);
			XLog.i("pic_upload", "已完成："+sendedPath.size());
			// Traced for [a, b, ""]: after a, size 1 and entry 1 is b, so b is uploaded; after b,
			// size 2 and entry 2 is empty, so the post is sent. With nine real paths there is no
			// slot, and the else branch posts after the ninth upload.
			if(sendedPath.size() < imgList.size()){
				if(TextUtils.isEmpty(imgList.get(sendedPath.size()))){
					String pics = listToString(sendedPath);
					// The post goes out with the saved login token, type 1, the typed text and the
					// comma-joined urls.
					new HttpHelper().sendPost(SharedPreferencesUtils.getToken(), 1, content, pics, null, new SendPostResponse());
				}else{
					uploadMedia(imgList.get(sendedPath.size()), token);
				}
			}else{
				String pics = listToString(sendedPath);
				new HttpHelper().sendPost(SharedPreferencesUtils.getToken(), 1, content, pics, null, new SendPostResponse());
			}

		}
		
	}
	
	private String listToString(List<String> list){
		StringBuffer sb = new StringBuffer();
		for(String s : list){
			sb.append(s+",");
		}
		// Cuts the trailing comma, e.g. [u1, u2] gives "u1,u2".
		return sb.substring(0, sb.length()-1);
	}
	
	
	class GridViewListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,
				long id) {
			String item = (String) adapter.getItemAtPosition(position);
			XLog.i("sendPic", "pic item :" + item);
			if(TextUtils.isEmpty(item)){
				// Only the empty slot opens the picker; tapping an image does nothing.
				int remainder = calculateRemainder(imgList.size());
				Intent intent = new Intent(context,ImgFileListActivity.class);
				intent.putExtra("remainder", remainder);
				startActivityForResult(intent, selectPic);
			}
		}
		
		// Number of images that may still be picked; the list's size includes the empty "add" slot
		private int calculateRemainder(int size){
			// Traced: size 4 (three images and the slot) gives 9 - 4 + 1 = 6; size 9 ending in the
			// slot gives 1; size 9 with no slot gives 0.
			int remainder = 0;
			if(size == 9){
				String item = imgList.get(size-1);
				if(TextUtils.isEmpty(item)){
					remainder = 1;
				}else{
					remainder = 0;
				}
			}else if(size < 9){
				remainder = 9 - size  + 1;
			}
			return remainder;
		}
	}
	
	
	class SendPostResponse extends AsyncHttpResponseHandler{

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			XLog.i("pic_upload","发布完成:"+new String(responseBody));
			try {
				JSONObject jsonObject = new JSONObject(new String(responseBody));
				// Dismissed once the body parses, before "error" is checked, so a refused post
				// also ends the dialog.
				progressDialog.dismiss();
				if(jsonObject.getInt("error") == 0){
					showShortMsg("发布成功");
					// Only a post accepted with "error" 0 closes the screen; otherwise the
					// server's "msg" is shown and the user can retry.
					finish();
				}else{
					ToastUtils.showMsg(jsonObject.getString("msg"));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			progressDialog.dismiss();
			XLog.i("pic_upload", "send post failure");
			showNetError();
		}
		
	}

}
