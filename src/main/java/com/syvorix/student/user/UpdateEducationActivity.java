/*
 * Lists the education levels from a string array as single-choice rows, with the row for the saved
 * level checked. Row positions map to levels by adding one, so the array's order must match the
 * server's numbering. A tap sends only that level to changeUserInfo. The response handler updates
 * and saves the cached user and closes the screen only when the server accepts the change; a
 * network failure shows an error and keeps the screen open.
 */
package com.syvorix.student.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.syvorix.student.R;
import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.db.SharedPreferencesUtils;
import com.syvorix.student.entity.UserEntity;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.utils.XLog;

import cz.msebera.android.httpclient.Header;

/**
 * Picks the education, 1 (小学) to 7 (博士及以上), the saved one checked; a tap sends and saves it.
 */
public class UpdateEducationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The cached profile, read in onCreate and written back after the server accepts a change.
     */
    UserEntity entity;
    /**
     * Set on each tap and read when the response arrives; that value is what gets saved.
     */
    int education;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_education);
        findViewById(R.id.btn_img_action_bar_imageView_left).setOnClickListener(this);
        findViewById(R.id.btn_img_action_bar_imageView_right).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.btn_img_action_bar_textView_middle)).setText("选择学历");
        entity = SharedPreferencesUtils.getUserInfo();
        ListView listView = (ListView) findViewById(R.id.update_education_listView);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, getResources().getStringArray(R.array.education_list)));
        // Levels are 1-based and rows are 0-based, e.g. a saved 3 checks the third row.
        listView.setItemChecked(entity.getEducation() - 1, true);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any click here just closes the
        // screen.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the first row sends 1, and the seventh sends 7.
        education = position + 1;
        // Only the fourth argument, the education, is non-null.
        new HttpHelper().changeUserInfo(null, null, null, String.valueOf(education), null, null, new Response());
    }

    class Response extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            XLog.i("change", "education result:" + new String(responseBody));
            // Saved only when the server took the change (error 0); else its msg is shown.
            if (!accepted(responseBody)) {
                return;
            }
            entity.setEducation(education);
            SharedPreferencesUtils.saveUserInfo(entity);
            finish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            showNetError();
        }
    }
}
