/*
 * Lists the user's videos and lets them record or pick a new one. On create it loads page 1 of the
 * video list into myVideoData, and only then attaches the adapter and the row click listener;
 * tapping a row opens its play_url in WebViewActivity. The upload button opens a dialog offering
 * camera, gallery or cancel, and a successful pick passes the file path to
 * VideoUploadInfoActivity. getToken stores an upload token that upload later sends with file and
 * key, and cancelUpload sets a flag that the running upload polls.
 */
package com.syvorix.student.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.myideaway.easyapp.core.lib.L;
import com.myideaway.easyapp.core.lib.service.Service;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.syvorix.student.R;
import com.syvorix.student.service.UserBSGetToken;
import com.syvorix.student.service.UserBSGetVideoList;
import com.syvorix.student.util.SLog;
import com.syvorix.student.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class VideoActivity extends BaseActivity {
	
	// define
	public static int REQUEST_CAMERA = 1;
	/**
	 * onActivityResult checks for these request codes, and camera and gallery results are handled
	 * the same way.
	 */
	public static int REQUEST_ALBUM = 2;
	
	// data	
	private ArrayList<HashMap> myVideoData;
	/**
	 * Set in getToken's success handler and read by upload, so a token request must finish before
	 * an upload can use it.
	 */
	private String token;
	/**
	 * Passed to upload as the local file path and the key for the stored file.
	 */
	private String file;
	private String key;
		
	// views
	@InjectView(R.id.videoListView) private ListView videoListView;
	@InjectView(R.id.uploadButton) private Button uploadButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_video);
	
		// The list request starts as soon as the layout is set, and it shows its own progress
		// dialog.
		getMyVideoData();
		
		uploadButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				showAlertDialog();
			}
		});
				
	}
	
	public void getToken(){
		showProgressDialog(this, getString(R.string.progress_dialog));
		UserBSGetToken userBSGetToken = new UserBSGetToken(getBaseContext());
		userBSGetToken.setType("2");
		
		runBizService(userBSGetToken, new Service.OnCompleteHandler() {			
			@Override
			public void onComplete(Service service) {
				hideProgressDialog();
				
			}
		}, new Service.OnSuccessHandler() {			
			@Override
			public void onSuccess(Service service, Object result) {
				UserBSGetToken.ServiceResult serviceResult = (UserBSGetToken.ServiceResult)result;
				String status = (String)serviceResult.getHashMap().get("status");
				String msg = (String)serviceResult.getHashMap().get("msg");
				// token is stored whatever the status is; only the success toast depends on status
				// "0".
				token = (String)serviceResult.getHashMap().get("token");
				if(status.equals("0")){
					showShortToast("获取token成功");
				}
				
		
			}
		});
	}
	
	public void upload(){
		// Keys prefixed "x:" go with the upload as custom parameters; here they carry fixed text
		// values.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("x:title", "testTitle");
		params.put("x:class", "testClass");
		params.put("x:content", "testContent");
		params.put("x:duration", "testDuration");
		UploadManager uploadManager = new UploadManager();
		
		// The progress handler shows the raw fraction as a toast, for example 0.5 at half.
		UploadOptions uploadOptions = new UploadOptions(params, null, false, new UpProgressHandler(){
            public void progress(String key, double percent){//进度查看
            	showShortToast(""+percent);
            }
        },  new UpCancellationSignal(){
            public boolean isCancelled(){//取消上传逻辑
            	// The upload polls this signal, so a later call to cancelUpload stops it.
            	return isCancelled;
            }
        });
		
		// The completion handler only logs the key and response info, and the result is not shown
		// to the user.
		uploadManager.put(file, key, token, new UpCompletionHandler(){
			public void complete(String key, ResponseInfo info, JSONObject response){	        	
				L.d(key + ",\r\n " + info + ",\r\n "); 	 			
			}
		},uploadOptions);
		
	}
		
	/**
	 * volatile because cancelUpload writes the flag on the UI thread while the upload reads it
	 * from its own threads.
	 */
	private volatile boolean isCancelled = false;
	public void cancelUpload(){
		isCancelled = true;
	}
	
	public void showAlertDialog(){
		// show alert dialog
		final AlertDialog myDialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window gets the custom layout, so the three buttons are
		// looked up in that layout.
		myDialog.show();
		
		// alert dialog append layout
		myDialog.getWindow().setContentView(R.layout.my_video_alert_dialog);
		
		Button phoneButton = (Button)myDialog.getWindow().findViewById(R.id.phoneButton);
		Button albumButton = (Button)myDialog.getWindow().findViewById(R.id.albumButton);
		Button cancelButton = (Button)myDialog.getWindow().findViewById(R.id.cancelButton);
		
		phoneButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// Starts the camera and then dismisses the chooser; the recording comes back
				// through onActivityResult.
				openCamera();	
				myDialog.dismiss();				
			}
		});
		
		albumButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				openAlbum();
				myDialog.dismiss();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				myDialog.dismiss();
			}
		});
		
	}
	
	public void getMyVideoData(){
		showProgressDialog(this, getString(R.string.progress_dialog));
		UserBSGetVideoList userBSGetVideoList = new UserBSGetVideoList(getBaseContext());
		// Only the first page is requested, and per is sent as an empty string.
		userBSGetVideoList.setPage("1");
		userBSGetVideoList.setPer("");
		runBizService(userBSGetVideoList, new Service.OnCompleteHandler() {
			@Override
			public void onComplete(Service service) {
				hideProgressDialog();
			}
		}, new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Service service, Object result) {
				UserBSGetVideoList.ServiceResult serviceResult = (UserBSGetVideoList.ServiceResult)result;				
				// The list is assigned before the adapter is created, because the adapter reads
				// this field on every call.
				myVideoData = serviceResult.getVideoList();			
				
				SLog.i("video", "video size:"+ myVideoData.size());
				
				// A new adapter is attached each time the list loads.
				MyVideoAdapter myVideoAdapter = new MyVideoAdapter(getBaseContext());
				videoListView.setAdapter(myVideoAdapter);
				videoListView.setOnItemClickListener(new ItemClickListener());
			}
		});
		
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,
				long id) {
			// Each row is the service's HashMap for one video; its play_url is converted with
			// toString and opened as the page's address.
			HashMap<String, Object> item = (HashMap) adapter.getItemAtPosition(position);
			SLog.i("myCAMERA", "url:"+item.get("play_url"));
			
			Intent intent = new Intent(VideoActivity.this, WebViewActivity.class);
			intent.putExtra("url", item.get("play_url").toString());
			startActivity(intent);
		}
	}
	
	/**
	 * Reads the activity's myVideoData directly instead of keeping its own copy, so it must only
	 * be created after that field is set.
	 */
	public class MyVideoAdapter extends BaseAdapter{		
		private LayoutInflater inflater;
		
		public MyVideoAdapter(Context context){
			inflater = LayoutInflater.from(context);
					
		}
		
		@Override
		public int getCount() {
			return myVideoData.size();
			
		}
	
		@Override
		public Object getItem(int position) {
			return myVideoData.get(position);
			
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused and a new one is inflated only when none is given; the
			// child views are looked up on every call.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_video, parent, false);
			}
			
			ImageView videoImageView = (ImageView) convertView.findViewById(R.id.videoImageView);
			TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			TextView sortTextView = (TextView) convertView.findViewById(R.id.sortTextView);
			TextView durationTextView = (TextView) convertView.findViewById(R.id.durationTextView);
			
			// The thumb, title, class and duration entries of the row's map are cast to String for
			// display.
			ImageLoader.getInstance().displayImage((String) myVideoData.get(position).get("thumb"), videoImageView);
			titleTextView.setText((String) myVideoData.get(position).get("title"));
			sortTextView.setText((String) myVideoData.get(position).get("class"));
			durationTextView.setText((String) myVideoData.get(position).get("duration"));
			
			return convertView;
		}		
	}
	
	public void openCamera(){
		Intent camera = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// The recorded video is returned to onActivityResult under REQUEST_CAMERA.
		startActivityForResult(camera, REQUEST_CAMERA);
		
	}
	
	public void openAlbum(){
		Intent album = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(album, REQUEST_ALBUM);
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and any result other than RESULT_OK are ignored.
		if(requestCode == REQUEST_CAMERA || requestCode == REQUEST_ALBUM){
			if(resultCode == RESULT_OK){
				// pass the chosen video's file path on to the upload info screen
				Intent intent = new Intent(this, VideoUploadInfoActivity.class);
				// Utils.getPath turns the returned content URI into a file path before it is
				// logged and passed on.
				String filePath = Utils.getPath(this,  data.getData());
				SLog.i("myCAMERA", "file path:" + filePath);
				intent.putExtra("filePath", filePath);				
				startActivity(intent);
							
			}
		}
		
	}
	
	/**
	 * Queries the DATA column for contentUri, moves to the first row and returns its value;
	 * managedQuery leaves the cursor's lifecycle to the activity.
	 */
	public String getRealPathFromURI(Uri contentUri) { 
        String[] proj = { MediaStore.Images.Media.DATA }; 
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
	

}
