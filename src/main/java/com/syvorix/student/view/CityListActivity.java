/*
 * Lets the user pick a city and returns it to the caller as a result. On create it wires the views
 * and requests the area list through SHttpHelper. The Response handler parses the JSON into the
 * current city, a hot-city grid and a full list. It sizes both views to fit all their rows and
 * installs the adapters. Tapping the current city, a hot city or a listed city sets result code 1
 * with the name under "city_name" and finishes.
 */
package com.syvorix.student.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.syvorix.student.R;
import com.syvorix.student.service.SHttpHelper;
import com.syvorix.student.util.SLog;
import com.syvorix.student.util.SUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    Context context;
    /**
     * Row height in dp, used to size the list and grid to show every row inside the outer scroll
     * view.
     */
    private final int rowHeight = 31;
    TextView mCurrentCity;
    ListView mAllCity;
    GridView mHotCity;
    ScrollView scrollView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_list_back_imageView:
                this.finish();
                break;
            case R.id.gps_city:
                // Same result contract as onItemClick: code 1 and the chosen name under
                // "city_name".
                setResult(1, new Intent().putExtra("city_name", mCurrentCity.getText().toString()));
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        initView();
    }

    public void initView() {
        context = this;
        mCurrentCity = (TextView) findViewById(R.id.gps_city);
        mCurrentCity.setOnClickListener(this);
        mAllCity = (ListView) findViewById(R.id.all_city_listView);
        mAllCity.setOnItemClickListener(this);
        mHotCity = (GridView) findViewById(R.id.hot_city_gridView);
        mHotCity.setOnItemClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.city_list_scrollView);
        findViewById(R.id.city_list_back_imageView).setOnClickListener(this);
        // The request starts as soon as the views exist. Until Response fills them, the list, grid
        // and current city stay empty.
        new SHttpHelper().getAreaComponet(new Response());
    }

    class Response extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            Log.d("city", "success:" + new String(bytes));
            try {
                JSONObject jData = new JSONObject(new String(bytes));
                // Status 0 means success; any other status shows the server's msg as a toast.
                if (jData.getInt("status") == 0) {
                    // optString yields an empty string when "current" is missing, rather than
                    // throwing.
                    mCurrentCity.setText(jData.getJSONObject("data").optString("current"));
                    JSONArray hotCity = jData.getJSONObject("data").getJSONArray("hot");
                    JSONArray allCity = jData.getJSONObject("data").getJSONArray("list");
                    List<Map<String, String>> hotCityList = parseCityList(hotCity);
                    List<Map<String, String>> allCityList = parseCityList(allCity);
                    LinearLayout.LayoutParams allLlp = (LinearLayout.LayoutParams) mAllCity.getLayoutParams();
                    // Heights are computed in dp and converted to pixels. For example, 10 cities
                    // give 310 dp.
                    allLlp.height = SUtils.convertDIP2PX(context, allCityList.size() * rowHeight);
                    // Rounds rows up, assuming four hot cities per row. For example, 9 cities give
                    // 2 full rows plus remainder 1, so 3 rows, or 93 dp.
                    int hotCityNum = hotCityList.size() / 4;
                    int remainder = hotCityList.size() % 4;
                    if (remainder > 0) {
                        hotCityNum++;
                    }
                    LinearLayout.LayoutParams hotLlp = (LinearLayout.LayoutParams) mHotCity.getLayoutParams();
                    hotLlp.height = SUtils.convertDIP2PX(context, hotCityNum * rowHeight);
                    // Applies the new heights before the adapters are set, so the views lay out at
                    // their full size.
                    mAllCity.setLayoutParams(allLlp);
                    mHotCity.setLayoutParams(hotLlp);

                    MyAllCityAdapter adapter = new MyAllCityAdapter(context, allCityList);
                    mAllCity.setAdapter(adapter);

                    MyHotAdapter hotAdapter = new MyHotAdapter(context, hotCityList);
                    mHotCity.setAdapter(hotAdapter);
                } else {
                    Toast.makeText(context, jData.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(context, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        /**
         * Turns each array element into a map with "id" and "name". One element lacking either
         * throws, which aborts the whole success handler.
         */
        private List<Map<String, String>> parseCityList(JSONArray cities) throws JSONException {
            List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
            for (int i = 0; i < cities.length(); i++) {
                JSONObject tmp = cities.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", tmp.getString("id"));
                map.put("name", tmp.getString("name"));
                listData.add(map);
            }
            return listData;
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            Toast.makeText(context, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            // The body may be null on failure, so it is guarded before conversion.
            Log.d("city", "success:" + (bytes == null ? "" : new String(bytes)));
        }
    }

    /**
     * Shows each full-list city's name. Every getView call inflates a fresh row rather than
     * reusing convertView.
     */
    class MyAllCityAdapter extends BaseAdapter {
        Context context;
        List<Map<String, String>> dataList;
        LayoutInflater inflater;

        public MyAllCityAdapter(Context context, List<Map<String, String>> dataList) {
            this.dataList = dataList;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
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
            // Item ids are just positions; the city's "id" value is not used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View myView = inflater.inflate(R.layout.item_all_city_list, null);
            TextView cityName = (TextView) myView.findViewById(R.id.item_all_city_list_textView);
            cityName.setText(dataList.get(position).get("name"));
            return myView;
        }
    }

    /**
     * Same as the full-list adapter but with the hot-city cell layout.
     */
    class MyHotAdapter extends BaseAdapter {
        Context context;
        List<Map<String, String>> dataList;
        LayoutInflater inflater;

        public MyHotAdapter(Context context, List<Map<String, String>> dataList) {
            this.dataList = dataList;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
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
            View myView = inflater.inflate(R.layout.item_hot_city, null);
            TextView cityName = (TextView) myView.findViewById(R.id.item_hot_city_textView);
            cityName.setText(dataList.get(position).get("name"));
            return myView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both the list and the grid hold Map items, so this cast works whichever view was tapped.
        Map<String, String> item = (Map<String, String>) parent.getItemAtPosition(position);
        SLog.i("myCity", "点击：" + item.get("name"));
        setResult(1, new Intent().putExtra("city_name", item.get("name")));
        this.finish();
    }
}
