/*
 * Lets the user change their password. onCreate binds the old and new password fields, and the
 * submit button sends both through HttpHelper.changePwd with a Response handler. The only check
 * before sending is that the new password is not empty. The handler shows the server's "msg" text
 * either way, and closes the screen only when the JSON "error" field is 0. A transport failure
 * shows the shared network-error message instead.
 */
package com.syvorix.student.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.syvorix.student.R;
import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.net.HttpHelper;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Bound in onCreate and read in onClick, so a submit click relies on onCreate having run
     * first.
     */
    EditText olderPwd, newerPwd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        ImageView titleLeft = (ImageView) findViewById(R.id.btn_img_action_bar_imageView_left);
        titleLeft.setOnClickListener(this);
        findViewById(R.id.btn_img_action_bar_imageView_right).setVisibility(View.GONE);
        TextView titleMiddle = (TextView) findViewById(R.id.btn_img_action_bar_textView_middle);
        titleMiddle.setText("修改密码");

        olderPwd = (EditText) findViewById(R.id.editText4);
        newerPwd = (EditText) findViewById(R.id.editText5);

        findViewById(R.id.button8).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_img_action_bar_imageView_left:
                finish();
                break;
            case R.id.button8:
                // TextUtils.isEmpty treats an empty field as missing and blocks the request. The
                // old password gets no such check, so an empty old password is still sent.
                if (!TextUtils.isEmpty(newerPwd.getText())){
                    new HttpHelper().changePwd(olderPwd.getText().toString(), newerPwd.getText().toString(), new Response());
                }else {
                    showShortMsg("新密码不能为空！");
                }
                break;
        }
    }

    /**
     * Parses the JSON reply on success. Any other outcome ends in a generic network message.
     */
    class Response extends AsyncHttpResponseHandler{
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                showShortMsg(jsonObject.getString("msg"));
                // Any "error" value other than 0 keeps the screen open with the typed values still
                // in the fields.
                if (jsonObject.getInt("error") == 0){
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
          // AsyncHttpResponseHandler routes both non-2xx statuses and connection errors here.
          showNetError();
        }
    }
}
