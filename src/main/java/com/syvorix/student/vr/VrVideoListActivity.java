/*
 * Lists the VR videos of one model, chosen by the "modelId" Intent extra, and opens a detail
 * screen for the tapped item. The list is requested once in onCreate. On a successful response,
 * each JSON element is copied field by field into a VREntity, and a new adapter is set on the
 * list. A tap passes the chosen VREntity to VrDetailActivity as the "entity" extra. Network
 * failures and server error codes are reported with toasts.
 */
package com.syvorix.student.vr;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.syvorix.student.R;
import com.syvorix.student.adapter.VRListAdapter;
import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.entity.VREntity;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.utils.XLog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VrVideoListActivity extends BaseActivity implements OnClickListener,OnItemClickListener {
	
	/**
	 * Entities are only appended, never cleared; the request is made once, from onCreate.
	 */
	List<VREntity> mDataList = new ArrayList<VREntity>();
	ListView listView;
	private final String TAG ="VrVideoListActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vr_video_list);
		TextView title = (TextView) findViewById(R.id.btn_bar_middle_textView);
		title.setText("VR教室");
		findViewById(R.id.btn_bar_right_textView).setVisibility(View.GONE);
		findViewById(R.id.btn_bar_back_imageView).setOnClickListener(this);
		String modelId = getIntent().getStringExtra("modelId");
		// The request is asynchronous, so its callback, which uses listView, runs after listView
		// is assigned below.
		getVRList(modelId);
		listView = (ListView) findViewById(R.id.vr_vedio_list_listView);
		
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bar_back_imageView:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The adapter's item at this position is the VREntity parsed for that row, and
		// VrDetailActivity reads it back under the same key.
		VREntity entity = (VREntity)parent.getItemAtPosition(position);
		Intent intent = new Intent(context,VrDetailActivity.class);
		intent.putExtra("entity", entity);
		startActivity(intent);
	}
	
	private void getVRList(String modelId){
		new HttpHelper().getVrModelVedioList(modelId, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				XLog.e("VRlist", "VR:"+new String(responseBody));
				
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					
					// Only error == 0 is success. Otherwise the server's "msg" text is shown, and
					// a missing "msg" throws and is caught below.
					if (jsonObject.getInt("error") == 0) {
						JSONArray array = jsonObject.getJSONArray("data");
						Gson gson = new Gson();
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject1 = array.getJSONObject(i);
							VREntity entity = new VREntity();
							// Missing keys give empty text instead of throwing, so one incomplete
							// element does not stop the rest of the list.
							entity.setTitle(jsonObject1.optString("title"));
							entity.setId(jsonObject1.optString("id"));
							entity.setShareUrl(jsonObject1.optString("shareUrl"));
							entity.setBrowseCount(jsonObject1.optString("browseCount"));
							entity.setIntroImageUrl(jsonObject1.optString("introImageUrl"));
							entity.setIntroInfo(jsonObject1.optString("introInfo"));
							entity.setPrice(jsonObject1.optString("price"));
							// The score defaults to 0 when absent or not numeric. For example, 4.5
							// becomes 4.5f.
							entity.setScore((float) jsonObject1.optDouble("score", 0));
							entity.setType(jsonObject1.optString("type"));
							entity.setVideoUrl(jsonObject1.optString("videoUrl"));
							entity.setVedioImageUrl(jsonObject1.optString("vedioImageUrl"));
							entity.setVideoSize(jsonObject1.optString("videoSize"));
							entity.setQuality(jsonObject1.optString("quality"));
							mDataList.add(entity);
						}
						// Guards the debug log, since get(0) would fail on an empty data array.
						if (!mDataList.isEmpty()) {
							Log.e("VRlist", "img:"+mDataList.get(0).getIntroImageUrl());
						}
						// A new adapter is set on every successful response. An empty array still
						// gets an adapter, and the list shows no rows.
						listView.setAdapter(new VRListAdapter(mDataList, context));
					}else {
						showShortMsg(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				showNetError();
				
			}
		});
	}

}
