/*
 * Shows the stored user profile and lets the user change it: rows open separate edit screens for
 * nickname, phone, education, hobbies and intro, while sex and avatar changes are sent to the
 * server from here. For the avatar, a dialog offers album or camera, the image goes through the
 * system crop screen, the cropped file is previewed, an upload token is fetched, the file is
 * uploaded with the Qiniu SDK, and the returned URL is sent with changeUserInfo. Response copies
 * an accepted value into the shared entity and saves it to SharedPreferences. onResume reloads the
 * entity each time, so the labels show whatever is stored when the screen returns. The three
 * request codes link each startActivityForResult call to its branch in onActivityResult.
 */
package com.syvorix.student;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.syvorix.student.entity.UserEntity;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.user.UpdateEducationActivity;
import com.syvorix.student.user.UpdateEnjoyActivity;
import com.syvorix.student.user.UpdateIntroActivity;
import com.syvorix.student.user.UpdateNickActivity;
import com.syvorix.student.utils.Utils;
import com.syvorix.student.utils.XLog;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息设置页
 */

public class UserInfoSettingActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Its listener is detached in onResume while the stored sex is applied, then attached again.
	 */
	RadioGroup sexGroup;
	RadioButton manBtn;
	RadioButton womanBtn;
	
	/**
	 * Pending sex value, "1" for manBtn and "2" for womanBtn; it is set before the request so
	 * Response type 3 can copy it into entity.
	 */
	String sexStr ;
	/**
	 * Absolute path of the cropped image, not a web address; TokenResponse reads it once the token
	 * arrives.
	 */
	String url;
	/**
	 * Address returned by the upload; sent to the server and saved by Response type 1.
	 */
	String avatarUrl;
	String token;
	TextView nickTextView; //昵称
	TextView phoneTextView;//手机号
	TextView educationTextView;//学历
	TextView enjoyTextView ;//爱好
	TextView introTextView ;//一句话简介
	
	/**
	 * Reloaded in every onResume; Response changes this object and then saves it.
	 */
	UserEntity entity;
	
	private final int SELECT_PHOTO = 100;
	private final int SELECT_CAMERA = 101;
	private final int CROP_PHOTO = 102;
	/**
	 * Source image for cropping: the camera output file or the file resolved from the picked
	 * document.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Holds both camera output and crop output; created on demand before either is written.
	 */
	private final static File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/CameraCache");
	private String FileName;
	ImageView photoImageView;
	/**
	 * Crop output target, set by startPhotoZoom before the crop screen starts and read when
	 * CROP_PHOTO returns.
	 */
	private File mCacheFile ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_setting);

		ImageView titleLeft = (ImageView) findViewById(R.id.btn_img_action_bar_imageView_left);
		titleLeft.setOnClickListener(this);
		findViewById(R.id.btn_img_action_bar_imageView_right).setVisibility(View.GONE);
		TextView titleMiddle = (TextView) findViewById(R.id.btn_img_action_bar_textView_middle);
		titleMiddle.setText("个人信息");

		// Each row goes through the onClick switch below.
		findViewById(R.id.user_info_setting_relativelayout1).setOnClickListener(this);
		findViewById(R.id.user_info_setting_relativelayout2).setOnClickListener(this);
		findViewById(R.id.user_info_setting_relativelayout4).setOnClickListener(this);
		findViewById(R.id.user_info_setting_relativelayout5).setOnClickListener(this);
		findViewById(R.id.user_info_setting_relativelayout6).setOnClickListener(this);
		findViewById(R.id.user_info_setting_relativelayout7).setOnClickListener(this);
		
		photoImageView = (ImageView) findViewById(R.id.user_info_setting_imageView);
		nickTextView = (TextView) findViewById(R.id.textView38);
		manBtn = (RadioButton) findViewById(R.id.radioButton12);
		womanBtn = (RadioButton) findViewById(R.id.radioButton13);
		sexGroup = (RadioGroup) findViewById(R.id.user_info_setting_radiogroup);
		sexGroup.setOnCheckedChangeListener(new RadioButtonChangeListener());
		phoneTextView = (TextView) findViewById(R.id.phone_textView);
		educationTextView = (TextView) findViewById(R.id.xueli_textView);
		enjoyTextView = (TextView) findViewById(R.id.enjoy_textView);
		introTextView = (TextView) findViewById(R.id.intro_textView);
	}
	
	@Override
	public void onClick(View v) {
		// Edit screens are started without a result code; their changes show up through the reload
		// in onResume.
		switch(v.getId()){
		case R.id.user_info_setting_relativelayout1://修改头像
			selectImage();
			break;
		case R.id.user_info_setting_relativelayout2://修改昵称
			startActivity(new Intent(context, UpdateNickActivity.class));
			break;
		case R.id.user_info_setting_relativelayout4://电话
			startActivity(new Intent(context, UpdatePhoneActivity.class));
			break;
		case R.id.user_info_setting_relativelayout5://学历
			startActivity(new Intent(context, UpdateEducationActivity.class));
			break;
		case R.id.user_info_setting_relativelayout6://爱好
			startActivity(new Intent(context, UpdateEnjoyActivity.class));
			break;
		case R.id.user_info_setting_relativelayout7://一句话介绍
			startActivity(new Intent(context, UpdateIntroActivity.class));
			break;
		case R.id.btn_img_action_bar_imageView_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 修改性别回调
	 *
	 */
	class RadioButtonChangeListener implements  RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Ids other than the two buttons are ignored. Example: tapping radioButton13 sets
			// sexStr to "2" and sends "2" in the third slot of changeUserInfo.
			switch(checkedId){

			case R.id.radioButton12:
				sexStr = "1" ;
				new HttpHelper().changeUserInfo(null, null, "1", null, null, null, new Response(3));
				break;

			case R.id.radioButton13:
				sexStr = "2";
				new HttpHelper().changeUserInfo(null, null, "2", null, null, null, new Response(3));
				break;
			}
		}
		
	}
	
	public void selectImage() {
		  String[] items;
		  items = new String[]{"相册", "拍照"};
		  AlertDialog.Builder builder = new AlertDialog.Builder(context);
		  builder.setItems(items, new DialogInterface.OnClickListener(){

		   @Override
		   public void onClick(DialogInterface dialog, int which) {
		    // Index 0 is the album item and 1 the camera item, in the order of items.
		    switch (which){
		    case 0:
		    	//从相册选择
		    	Intent intent = new Intent();
		    	intent.addCategory(Intent.CATEGORY_OPENABLE);
		    	intent.setType("image/*");
		    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
		    	   intent.setAction(Intent.ACTION_GET_CONTENT);
		    	} else {
		    	  intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		    	}
		    	startActivityForResult(intent, SELECT_PHOTO);
		    	break;
		    case 1:
		    	//调用相机
		    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		    		if (PHOTO_DIR.exists() == false) {
		    			PHOTO_DIR.mkdirs();
		    		}
		    		FileName = System.currentTimeMillis() + ".jpg";
		    		mCurrentPhotoFile = new File(PHOTO_DIR, FileName);
		    		Intent intentC = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		    		// The camera writes the full image to this file instead of returning it in the
		    		// result, so onActivityResult reads the same mCurrentPhotoFile field.
		    		intentC.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
		    		startActivityForResult(intentC, SELECT_CAMERA);
		    	}
		    	else {
		    		showShortMsg("没有SD卡");   
		    	}
		    	break;
		    }
		   }
		  });
		  builder.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Backing out of the picker, camera or crop screen ends the flow here; nothing is
	    // uploaded.
	    if (resultCode == RESULT_CANCELED) {
	        return;
	    }
	    switch (requestCode) {
	    case SELECT_PHOTO:
	    	// The returned content Uri is turned into a filesystem path with Utils.getPath, then
	    	// wrapped as a file Uri for the crop screen.
	    	Uri uri = data.getData();  
	    	String Path = Utils.getPath(context, uri);
    	   mCurrentPhotoFile = new File(Path);
    	   startPhotoZoom(Uri.fromFile(mCurrentPhotoFile));
    	   break;
	    case SELECT_CAMERA:
	    	// An existing camera file is cropped as is; otherwise a new timestamped path under
	    	// PHOTO_DIR is built and handed to the crop screen.
	    	if (mCurrentPhotoFile != null && mCurrentPhotoFile.exists()) {
    	   
	    	}
	    	else {
	    		FileName = System.currentTimeMillis() + ".jpg";
	    		mCurrentPhotoFile = new File(PHOTO_DIR, FileName);
	    	}
	    	startPhotoZoom(Uri.fromFile(mCurrentPhotoFile));
    	   break;
	    case CROP_PHOTO:
	    	// The crop screen wrote its output to mCacheFile, which startPhotoZoom chose.
	    	url = mCacheFile.getAbsolutePath();//上传的文件路径
	    	XLog.i("user", "image url:" + url);
	    	// The local file is previewed at once; MyUpCompletionHandler replaces it with the
	    	// server URL after a successful upload.
	    	ImageLoader.getInstance().displayImage("file://" + url, photoImageView);
	    	//上传图片
	    	new HttpHelper().getQiNiuToken(new TokenResponse());
	    	break;
	    default:
	    	break;
	    }
	}
	
	/////////////////////裁剪图片

	public void startPhotoZoom(Uri uri) {
			
			// Each call picks a new millisecond-stamped name, so every crop gets its own output
			// file.
			String fileName = System.currentTimeMillis() + ".jpg";
			if (PHOTO_DIR.exists() == false) {
    		PHOTO_DIR.mkdirs();
			}
			mCacheFile = new File(PHOTO_DIR, fileName);
			// The extras below ask the system crop screen for a square 200 by 200 JPEG written to
			// mCacheFile; the result returns as CROP_PHOTO.
			Intent intent = new Intent("com.android.camera.action.CROP");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				String url = Utils.getPath(context, uri); // 注：这里传入的为Uri;
	               intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
	        } else {
	            intent.setDataAndType(uri, "image/*");
	        }
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// Equal aspect values, 2 by 2, give a 1:1 square crop box.
			intent.putExtra("aspectX", 2);
			intent.putExtra("aspectY", 2);
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCacheFile));
			intent.putExtra("outputFormat", "JPEG");
			startActivityForResult(intent, CROP_PHOTO);
	}
	
	
	/**
	 * UploadManager calls this once the upload ends; on success the reply's "url" becomes the
	 * avatar, is shown, and is sent to the server for saving.
	 */
	class MyUpCompletionHandler implements UpCompletionHandler {

		@Override
		public void complete(String key, ResponseInfo info, JSONObject res) {
			// A failed upload (network, refused token) brings no reply to read.
			if (!info.isOK()) {
				showNetError();
				return;
			}
			// optString gives an empty string when the reply has no "url".
			avatarUrl = res.optString("url");
			ImageLoader.getInstance().displayImage(avatarUrl, photoImageView);
			//上传头像地址
			new HttpHelper().changeUserInfo(null, avatarUrl, null,null, null, null, new Response(1));
		}
	
	}
	
	/**
	 * The upload zone is one fixed host, the authority (host and any port) of Config.URL_SERVER,
	 * over plain HTTP; the file at path is put with no key and the given token.
	 */
	private void uploadMedia(String path, String secretKey) {
		UploadManager uploadManager = new UploadManager(new Configuration.Builder()
				.zone(new FixedZone(new String[]{Uri.parse(Config.URL_SERVER).getAuthority()})).useHttps(false).build());
		uploadManager.put(path, null, secretKey, new MyUpCompletionHandler(), null);

	}

	@Override
	protected void onResume() {
		// Reading storage on every resume picks up values saved by the edit screens.
		entity = SharedPreferencesUtils.getUserInfo();
		ImageLoader.getInstance().displayImage(entity.getAvatar(), photoImageView);
		// An empty stored value leaves the layout's default text in place.
		if(!TextUtils.isEmpty(entity.getName())){
			nickTextView.setText(entity.getName());
		}
		
		// Without detaching, setChecked would fire onCheckedChanged and send the stored sex back
		// to the server on every resume; a value other than "1" or "2" checks neither button.
		sexGroup.setOnCheckedChangeListener(null);
		if(entity.getSex().equals("1") ){
			manBtn.setChecked(true);
		}else if(entity.getSex().equals("2")){
			womanBtn.setChecked(true);
		}
		sexGroup.setOnCheckedChangeListener(new RadioButtonChangeListener());
		if(!TextUtils.isEmpty(entity.getPhone())){
			phoneTextView.setText(entity.getPhone());
		}
		// Codes 1 to 7 map to labels, for example 5 shows 本科; any other code leaves the text
		// unchanged.
		switch(entity.getEducation()){
		case 1:
			educationTextView.setText("小学");
			break;
		case 2:
			educationTextView.setText("初中");
			break;
		case 3:
			educationTextView.setText("高中");
			break;
		case 4:
			educationTextView.setText("大专");
			break;
		case 5:
			educationTextView.setText("本科");
			break;
		case 6:
			educationTextView.setText("硕士");
			break;
		case 7:
			educationTextView.setText("博士及以上");
			break;
		}
		
		if(!TextUtils.isEmpty(entity.getHobby())){
			enjoyTextView.setText(entity.getHobby());
		}
		
		if(!TextUtils.isEmpty(entity.getIntro())){
			introTextView.setText(entity.getIntro());
		}
		
		
		super.onResume();
	}

	/**
	 * Handles the token request: a reply such as {"status":0,"data":{"token":"..."}} starts
	 * uploadMedia with url and that token, any other status shows the reply's msg, and unparsable
	 * JSON is only printed.
	 */
	class TokenResponse extends AsyncHttpResponseHandler{

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			XLog.i("pic_upload", "get upload token");
			JSONObject json;
			try {
				json = new JSONObject(new String(responseBody));
				if(json.getInt("status") == 0){
					json = json.getJSONObject("data");
					token = json.optString("token");
					uploadMedia(url,token);
				}
				else{
					showShortMsg(json.optString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// No token means no upload; the local preview stays on screen.
			XLog.i("pic_upload", "get upload token failure:" + statusCode);
			showNetError();
		}
		
	}
	
	/**
	 * Handles replies to changeUserInfo; updateType picks which pending field is written into
	 * entity, 1 copying avatarUrl and 3 copying sexStr, while other types only log.
	 */
	class Response extends AsyncHttpResponseHandler{

		int updateType;
		
		public Response(int type){
			updateType = type;
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			XLog.i("change", "result:" + new String(responseBody));
			// Saved only when the server took the change (error 0); else its msg is shown.
			if (!accepted(responseBody)) {
				return;
			}
			switch(updateType){
			case 1: // 头像
				// avatarUrl is read when the reply arrives, so it holds the value set by
				// MyUpCompletionHandler before the request.
				entity.setAvatar(avatarUrl);
				SharedPreferencesUtils.saveUserInfo(entity);
				break;
			case 3: // 性别
				entity.setSex(sexStr);
				SharedPreferencesUtils.saveUserInfo(entity);
				break;
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
			
		}
	}
}
