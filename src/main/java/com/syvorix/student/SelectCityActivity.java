/*
 * Lets the user pick a city, either the current location shown at the top or one of the hot cities
 * fetched from the server into a grid. Either choice returns the city name in the "city" extra
 * with result code 100 and finishes the activity. The title is built from App.CURRENT_LOCATION,
 * while the tappable entry and its result use App.LOCATION.
 */
package com.syvorix.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.syvorix.student.base.App;
import com.syvorix.student.base.BaseActivity;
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

public class SelectCityActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "SelectCityActivity";

	TextView mCurrentCity;
	GridView mHotCityGridView;
	List<Map<String, String>> mHotCitys = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
       TextView tv = (TextView) findViewById(R.id.title_action_bar_textView);
		
		// The title uses CURRENT_LOCATION, which is a different field from the LOCATION shown and
		// returned below.
		tv.setText(Utils.formatString(R.string.current_city, App.CURRENT_LOCATION));
		mCurrentCity = (TextView) findViewById(R.id.select_city_current_textView);
		mCurrentCity.setText(App.LOCATION);
		mCurrentCity.setOnClickListener(this);
		mHotCityGridView = (GridView) findViewById(R.id.hot_list_gridView);
		mHotCityGridView.setOnItemClickListener(new ItemClickListener());
		// The grid stays empty until this reply arrives; the request is made once per creation of
		// the activity.
		getCityList();
	}

	private void getCityList() {
		HttpHelper helper = new HttpHelper();
		helper.getCityList(new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				XLog.i(TAG, new String(responseBody));
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					if (jsonObject.getInt("error") == 0) {
						// Expects "data" to hold a "hot_city" array of plain strings. The list is
						// replaced, not appended to, and a new adapter is bound.
						mHotCitys = paraseCitys(jsonObject.getJSONObject("data").getJSONArray("hot_city"));
						mHotCityGridView.setAdapter(new HotCitysAdapter(context, mHotCitys));
					} else {
						// A non-zero "error" shows the server's "msg" and leaves the grid empty.
						showShortMsg(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Unlike a refused request, a reply that does not parse shows the data error.
					showDataError();
				}

			}
			// Each city name is wrapped in a map under "cityName", the key that both the adapter
			// and the click listener read.
			private List<Map<String, String>> paraseCitys(JSONArray jsonArray)throws JSONException{
				List<Map<String, String>> citys = new ArrayList<Map<String, String>>();
				for (int i = 0; i < jsonArray.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("cityName", jsonArray.getString(i));
					citys.add(map);
				} 
				return citys;
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				showNetError();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_city_current_textView:

			Intent intent = new Intent();
			intent.putExtra("city", App.LOCATION);
			// Result code 100 is used by both choices instead of RESULT_OK, so the caller must
			// check for 100.
			setResult(100, intent);
			finish();

			break;

		default:
			break;
		}
	}
    
	class HotCitysAdapter extends BaseAdapter{
		List<Map<String, String>> dataList;
		Context context;
		LayoutInflater inflater;
		public HotCitysAdapter(Context context,List<Map<String, String>> list){
			this.dataList = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused.
			convertView = inflater.inflate(R.layout.hot_list_item, null);
			TextView cityName = (TextView) convertView.findViewById(R.id.hot_list_item_textView);
			cityName.setText(dataList.get(position).get("cityName"));
			return convertView;
		}
		
	}

	class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> adapter, View view,
				int position, long id) {
            // The item is one of the maps built by paraseCitys, so "cityName" holds the chosen
            // name.
            Map<String, String> map = (Map<String, String>) adapter.getItemAtPosition(position);
            Intent intent = new Intent();
			intent.putExtra("city", map.get("cityName"));
			setResult(100, intent);
			finish();
		}
		
	}

}
