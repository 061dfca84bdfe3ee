/*
 * Searches classes by keyword and lists the results in one of three groups chosen by radio
 * buttons. onCreate checks the first group, runs a search for the keyword passed under
 * PARAM_KEYWORD, and copies that keyword into the search box. search stores the whole JSON reply
 * in data, and displayData picks the array for the checked group ("private", "coffee" or
 * "teacher") and sets a new adapter. Switching groups only redisplays the stored reply, while the
 * keyboard's search action runs a new request. Tapping a row opens the detail screen for that
 * group; the footer button sends a SEARCH_MORE notification.
 */
package com.syvorix.student.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.myideaway.easyapp.core.lib.service.Service;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.syvorix.student.R;
import com.syvorix.student.model.service.ClassBSSearch;
import com.syvorix.student.notification.NotificationCenter;
import com.syvorix.student.notification.NotificationName;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class SearchActivity extends BaseActivity {

    /**
     * Intent extra key for the first keyword; a missing value is searched as an empty string.
     */
    public static final String PARAM_KEYWORD = "PARAM_KEYWORD";

    @InjectView(R.id.keywordEditText)
    private EditText keywordEditText;

    @InjectView(R.id.backButton)
    private Button backButton;

    @InjectView(R.id.typeRadioGroup)
    private RadioGroup typeRadioGroup;

    @Inject
    private LayoutInflater layoutInflater;

    private Button moreButton;

    @InjectView(R.id.dataListView)
    private ListView dataListView;

    /**
     * Built in onCreate and used by the adapter: the default drawable covers loading, empty URIs
     * and failures, images are cached in memory only, and corners are rounded with radius 20.
     */
    private DisplayImageOptions displayImageOptions;

    /**
     * Whole reply of the last successful search; null until the first one completes.
     */
    private JSONObject data;
    /**
     * Array for the group currently shown; null when the reply lacks that group's key, since
     * optJSONArray returns null.
     */
    private JSONArray resultArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_search);
        getActionBar().hide();

        // The first button is checked before the change listener below is attached, so this does
        // not trigger displayData.
        setDefaultType();

        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default)
                .showImageForEmptyUri(R.drawable.ic_default)
                .showImageOnFail(R.drawable.ic_default)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20)).build();

        // The list is passed as parent only for layout parameters; attachToRoot is false, and the
        // footer is added later by displayData.
        moreButton = (Button) layoutInflater.inflate(R.layout.button_search_more, dataListView, false);
        moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gotoMore();
            }
        });

        keywordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Only the search action starts a request, but true is returned for every action,
                // so all editor actions are consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = keywordEditText.getText().toString();
                    search(keyword);
                }
                return true;
            }
        });

        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Until a reply has arrived there is nothing to regroup, and displayData would
                // fail on a null data.
                if (data != null) {
                    displayData();
                }
            }
        });

        // 取得参数
        String keyword = getIntent().getStringExtra(PARAM_KEYWORD);
        // 搜索
        search(keyword);
        // 设为搜索框内容
        keywordEditText.setText(keyword);

        // 返回键
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void gotoMore() {
        String keyword = keywordEditText.getText().toString();

        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("keyword", keyword);
        // The type is sent 1-based: the first radio button sends 1 and the third sends 3.
        body.put("type", getSelectTypeIndex() + 1);
        NotificationCenter.getInstance().sendNotification(NotificationName.SEARCH_MORE, body);
    }

    private void setDefaultType() {
        RadioButton recommandRadioButton = (RadioButton) typeRadioGroup.getChildAt(0);
        recommandRadioButton.setChecked(true);
    }

    private void search(String keyword) {
        // A launch without the keyword extra still runs a search, with an empty keyword.
        if (keyword == null) {
            keyword = "";
        }
        ClassBSSearch classBSSearch = new ClassBSSearch(this);
        classBSSearch.setKeyword(keyword);

        showProgressDialog(this, "搜索中");
        runBizService(classBSSearch, new Service.OnCompleteHandler() {
            public void onComplete(Service service) {
                hideProgressDialog();
            }
        }, new Service.OnSuccessHandler() {
            public void onSuccess(Service service, Object result) {
                ClassBSSearch.ServiceResult svcResult = (ClassBSSearch.ServiceResult) result;
                // Each reply replaces the previous one, and the group shown is whichever radio
                // button is checked at that moment.
                data = (JSONObject) svcResult.getData();
                displayData();
            }
        });
    }

    private void displayData() {
        int index = getSelectTypeIndex();
        // Radio index 0, 1 and 2 map to "private", "coffee" and "teacher"; any other index leaves
        // resultArray as it was.
        if (index == 0) {
            resultArray = data.optJSONArray("private");
        } else if (index == 1) {
            resultArray = data.optJSONArray("coffee");
        } else if (index == 2) {
            resultArray = data.optJSONArray("teacher");
        }
        // The footer is added only once and before setAdapter, the order older ListView versions
        // require; later calls find one footer and skip this.
        if (dataListView.getFooterViewsCount() == 0) {
            dataListView.addFooterView(moreButton);
        }
        // A new adapter is set on every display; it holds no rows of its own and reads resultArray
        // when asked.
        DataListAdapter dataListAdapter = new DataListAdapter();
        dataListView.setAdapter(dataListAdapter);
    }

    private int getSelectTypeIndex() {
        int index = 0;
        // Compares each child's id with the checked id; if the second button is checked this
        // returns 1, and if none matches it returns 0.
        for (int i = 0; i < typeRadioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) typeRadioGroup.getChildAt(i);
            if (radioButton.getId() == typeRadioGroup.getCheckedRadioButtonId()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * type is the radio index: 0 opens RecommendActivity, 1 SmallClassActivity and 2
     * CustomActivity, and any other value opens nothing. Each screen gets the row id and the city.
     */
    private void gotoClassDetail(int type, String id) {
        // city comes from the top level of the reply, so every row of one search passes the same
        // value.
        String city = data.optString("city");

        //私教
        if( type == 0 ){
            Intent intent = new Intent(SearchActivity.this,RecommendActivity.class);
            intent.putExtra("id",id);
            intent.putExtra("city",city);
            startActivity(intent);
        }else if( type == 1 ){ //小班
            Intent intent = new Intent(SearchActivity.this,SmallClassActivity.class);
            intent.putExtra("id",id);
            intent.putExtra("city",city);
            startActivity(intent);
        }else if( type == 2 ){//定制
            Intent intent = new Intent(SearchActivity.this,CustomActivity.class);
            intent.putExtra("id",id);
            intent.putExtra("city",city);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Reads the shared resultArray and the checked group at call time; it needs resultArray set
     * before the list asks for rows.
     */
    class DataListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A group missing from the reply (resultArray null) lists nothing.
            return resultArray == null ? 0 : resultArray.length();
        }

        @Override
        public Object getItem(int position) {
            // optJSONObject gives null for an entry that is not a JSON object.
            return resultArray.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            final JSONObject dataRow = resultArray.optJSONObject(position);
            View view;
            // The third group uses the teacher row layout; a new view is inflated on every call,
            // and convertView is not reused.
            if (getSelectTypeIndex() == 2) {
                view = layoutInflater.inflate(R.layout.item_search_teacher, viewGroup, false);
            } else {
                view = layoutInflater.inflate(R.layout.item_search, viewGroup, false);
            }

            // optString gives "" for missing keys, so a row without "jg" shows just "￥".
            final String id = dataRow.optString("id");
            String title = dataRow.optString("title");
            String type = dataRow.optString("lx");
            String price = dataRow.optString("jg");
            String imageUrl = dataRow.optString("pic");


            ImageView picImageView = (ImageView) view.findViewById(R.id.picImageView);
            TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            TextView priceTextView = (TextView) view.findViewById(R.id.priceTextView);
            TextView typeTextView = (TextView) view.findViewById(R.id.typeTextView);


            titleTextView.setText(title);
            priceTextView.setText("￥" + price);
            typeTextView.setText(type);
            ImageLoader.getInstance().displayImage(imageUrl, picImageView, displayImageOptions);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index is read at click time; it still matches this row's group because
                    // changing the selection sets a new adapter.
                    int type = getSelectTypeIndex();
                    gotoClassDetail(type, id);
                }
            });
            return view;
        }
    }
}
