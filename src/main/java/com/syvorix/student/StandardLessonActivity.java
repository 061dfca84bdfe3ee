/*
 * Lists the standard lessons of one home-page module and opens a tapped lesson in
 * ContentDetailsActivity. The lessons are fetched once in onCreate with the "modelId" extra. On
 * success each item is mapped by Gson into mLessonList and a new LessonAdapter is attached; until
 * then the list shows its empty view.
 */
package com.syvorix.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.syvorix.student.adapter.LessonAdapter;
import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.entity.LessonEntity;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.utils.XLog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页模块的标准课程 (extra "modelId"); a tap opens the lesson's page.
 */
public class StandardLessonActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	ListView mListView;
	List<LessonEntity> mLessonList = new ArrayList<LessonEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_model_list);
		findViewById(R.id.btn_img_action_bar_imageView_left).setOnClickListener(this);
		findViewById(R.id.btn_img_action_bar_imageView_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.btn_img_action_bar_textView_middle)).setText("标准课程");
		mListView = (ListView) findViewById(R.id.model_list_listView);
		// Shown while the list has no adapter or no rows, which covers both the wait for the
		// answer and an empty data array.
		mListView.setEmptyView(findViewById(R.id.model_list_empty_textView));
		mListView.setOnItemClickListener(this);
		new HttpHelper().getModelLesson(getIntent().getStringExtra("modelId"), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				XLog.i("DATA", "model lesson:" + new String(responseBody));
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					if (jsonObject.getInt("error") == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						Gson gson = new Gson();
						for (int i = 0; i < jsonArray.length(); i++) {
							mLessonList.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), LessonEntity.class));
						}
						// The adapter is attached only after every item has been added, so the
						// list appears in one step.
						mListView.setAdapter(new LessonAdapter(mLessonList, context));
					} else {
						showShortMsg(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed body shows the generic data error message.
					showDataError();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				showNetError();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back icon is registered with this listener, so any click here means leave.
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// Reads from the adapter set on success, so a tap can only happen once lessons have
		// loaded.
		LessonEntity entity = (LessonEntity) adapter.getItemAtPosition(position);
		Intent webIntent = new Intent(context, ContentDetailsActivity.class);
		webIntent.putExtra("url", entity.getInfo_url());
		// The extras use the names ContentDetailsActivity reads; an empty shareUrl falls back
		// there to the info url.
		webIntent.putExtra("shareUrl", entity.getShareUrl());
		webIntent.putExtra("title", entity.getTitle());
		webIntent.putExtra("content", entity.getIntro());
		webIntent.putExtra("img", entity.getImg());
		startActivity(webIntent);
	}
}
