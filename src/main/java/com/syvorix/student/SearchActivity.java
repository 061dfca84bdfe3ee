/*
 * Lets the user type a key, pick lessons or teachers from a popup selector, run a search through
 * HttpHelper and list the parsed results. Tapping a row opens ContentDetailsActivity with that
 * entity's url, title, intro and image. MenuListener writes the shared type field, onClick passes
 * it into search, and each Response keeps its own copy of it. Every reply that parses with "error"
 * 0 clears the matching list, refills it and binds a new adapter, or binds none so the empty view
 * shows.
 */
package com.syvorix.student;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.syvorix.student.adapter.LessonAdapter;
import com.syvorix.student.adapter.TeacherAdapter;
import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.entity.LessonEntity;
import com.syvorix.student.entity.TeacherEntity;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.utils.Utils;
import com.syvorix.student.utils.XLog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {

	ListView mListView;
	TextView mSearchSelector;
	PopupWindow mMenu;
	EditText mKeyEdit;
	String[] mMenuItems;
	MenuListener mMenuListener;
	TextView noResult;
	
	// 2 = lessons, 1 = teachers
	int type = 2;
	/**
	 * Only read in this class, never changed, so every search asks for page 1.
	 */
	int page = 1;
	
	/**
	 * These lists are reused across replies: each reply clears one before filling it, and a new
	 * adapter is built over it.
	 */
	List<LessonEntity> mLessonList =new ArrayList<LessonEntity>();
	List<TeacherEntity> mTeacherList = new ArrayList<TeacherEntity>();
	
	TeacherAdapter teacherAdapter;
	LessonAdapter lessonAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		findViewById(R.id.search_bar_back_imageView).setOnClickListener(this);
	    findViewById(R.id.search_textView).setOnClickListener(this);
	    mKeyEdit = (EditText) findViewById(R.id.search_bar_input_EditText);
		mSearchSelector = (TextView) findViewById(R.id.search_bar_selector_textView);
		noResult = (TextView) findViewById(R.id.search_empty_textView10);
		mSearchSelector.setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.search_result_listView);
		mListView.setOnItemClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.search_bar_back_imageView:
			finish();
			break;
        case R.id.search_textView:
        	String key = mKeyEdit.getText().toString();
        	// Response keeps the type asked for here, so switching the selector while a request is
        	// in flight does not change how the reply is parsed.
        	search(key, type, page);
			break;
		case R.id.search_bar_selector_textView:
			// The popup is built on the first tap and then reused, so later taps only toggle
			// whether it is shown.
			if(mMenu == null){
				initSelectorMenu();
			}

			if(mMenu.isShowing()){
				mMenu.dismiss();
			}else{
				showMenu();
			}
			break;
		default:
			break;
		}
		
	}
	
	private void search(String key, int type, int page){
	  // A new HttpHelper is made for each request, and a new Response carries the type for that
	  // request only.
	  new HttpHelper().searchData(key, type, page, new Response(type));
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// The row's object comes from whichever adapter is bound, so its class decides which
		// fields go into the extras; any other object is ignored.
		Object object = adapter.getItemAtPosition(position);
		if(object instanceof LessonEntity){
			LessonEntity entity = (LessonEntity) object;
			Intent webIntent = new Intent(context, ContentDetailsActivity.class);
			webIntent.putExtra("url", entity.getInfo_url());
			webIntent.putExtra("title", entity.getTitle());
			webIntent.putExtra("content",entity.getIntro());
			webIntent.putExtra("img", entity.getImg());
			startActivity(webIntent);
		}else if(object instanceof TeacherEntity){
			TeacherEntity entity = (TeacherEntity) object;
			Intent webIntent = new Intent(context, ContentDetailsActivity.class);
			webIntent.putExtra("url", entity.getLink());
			webIntent.putExtra("title", entity.getName());
			webIntent.putExtra("content", entity.getIntro());
			webIntent.putExtra("img",entity.getAvatar());
			startActivity(webIntent);
		}
		
	}
	
	/**
	 * Each menu label is wrapped in a map under "text", the key SimpleAdapter binds to the item's
	 * text view.
	 */
	private void initSelectorMenu(){
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.selector_list, null);
		ListView listView = (ListView) view.findViewById(R.id.selector_list_listView);
		// The first entry matters: MenuListener compares against mMenuItems[0] to pick type 2.
		mMenuItems = new String[]{"课程","老师"};
		List<Map<String, String>> data = new ArrayList<Map<String,String>>();
		for(int i=0;i < mMenuItems.length;i++){
			Map<String, String> map = new HashMap<String, String>();
			map.put("text", mMenuItems[i]);
			data.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(context, data, R.layout.selector_menu_item, 
				 new String[]{"text"}, new int[]{R.id.selector_menu_item_textView});
		listView.setAdapter(adapter);
		mMenuListener = new MenuListener();
		listView.setOnItemClickListener(mMenuListener);
		
		// Returning true consumes every key event on the list, not only back, which also dismisses
		// the popup.
		listView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if(mMenu!=null&&mMenu.isShowing()){
						mMenu.dismiss();
					}
					break;

				default:
					break;
				}
				return true;
			}
		});
		
		// Width is a fixed 100dp converted to pixels and height wraps the list. Focusable lets the
		// list receive key events such as back.
		mMenu = new PopupWindow(view, Utils.convertDIP2PX(100), ViewGroup.LayoutParams.WRAP_CONTENT);
		mMenu.setFocusable(true);
		
		// A touch on the popup's root view dismisses it and is consumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(mMenu!=null&&mMenu.isShowing()){
					mMenu.dismiss();
				}
				return true;
			}
		});
	}
	

	private void showMenu(){
		// Placed at 24dp by 73dp from the window's top-left corner; mSearchSelector only supplies
		// the window to show in, not the position.
		mMenu.showAtLocation(mSearchSelector, Gravity.LEFT | Gravity.TOP,Utils.convertDIP2PX(24),Utils.convertDIP2PX(73));
	}
	
	class MenuListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position,
				long id) {
           @SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>) adapter.getItemAtPosition(position);
           // Chosen by label text rather than position: a match with the first item gives 2,
           // anything else gives 1.
           if(map.get("text").equals(mMenuItems[0])){
        	   type = 2;
           }else{
        	   type  = 1;
           }
			// The selector label shows the chosen item, so the user sees which type the next
			// search will use.
			mSearchSelector.setText(mMenuItems[position]);
			if(mMenu!=null&&mMenu.isShowing()){
				mMenu.dismiss();
			}
			
		}
		
	}
	
	
	/**
	 * Parses a search reply. "error" equal to 0 means "data" holds an array of entities of the
	 * type asked for.
	 */
	class Response extends AsyncHttpResponseHandler{
		/**
		 * Set when the request is made, so the reply is parsed as that type even if the selector
		 * changes before it arrives.
		 */
		final int type;

		Response(int type){
			this.type = type;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			XLog.i("DATA", "search:"+new String(responseBody));
			try {
				JSONObject jsonObject = new JSONObject(new String(responseBody));
				// getInt throws if "error" is missing; the catch below only prints the trace, so
				// the list on screen stays as it was.
				if(jsonObject.getInt("error") == 0){
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					Gson gson = new Gson();
					if(type == 2){
						mLessonList.clear();
						for(int i=0;i<jsonArray.length();i++){
						  // Each array element is turned back into a string and mapped by Gson
						  // onto LessonEntity.
						  LessonEntity entity = gson.fromJson(jsonArray.getJSONObject(i).toString(), LessonEntity.class);
						  mLessonList.add(entity);
						}
						// With no results the list is unbound, so no old rows stay on screen and
						// noResult, the empty view, shows instead.
						if(mLessonList.size() > 0){
						  lessonAdapter = new LessonAdapter(mLessonList, context);
						  mListView.setAdapter(lessonAdapter);
						}else{
							mListView.setAdapter(null);
							mListView.setEmptyView(noResult);
						}
						
					}else if(type == 1){
						mTeacherList.clear();
						for(int i=0;i<jsonArray.length();i++){
							TeacherEntity entity = gson.fromJson(jsonArray.getJSONObject(i).toString(), TeacherEntity.class);
							mTeacherList.add(entity);
						}
						if(mTeacherList.size() > 0){
						  teacherAdapter = new TeacherAdapter(mTeacherList,context);
						  mListView.setAdapter(teacherAdapter);
						}else{
							mListView.setAdapter(null);
							mListView.setEmptyView(noResult);
						}
					}
					
				}else{
					// Both lists are cleared and the list is unbound, whichever type it showed.
					mTeacherList.clear();
					mLessonList.clear();
					// Only the adapter for the current type is notified, and only if one was
					// built, before the list is unbound.
					if(type == 2&& lessonAdapter!=null){
					  lessonAdapter.notifyDataSetChanged();
					}else if(type == 1&&teacherAdapter!=null){
						teacherAdapter.notifyDataSetChanged();
					}
					mListView.setAdapter(null);
					mListView.setEmptyView(noResult);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// A failed request shows the network error and leaves the list and its data untouched.
			showNetError();
		}
		
	}

	
	
}
