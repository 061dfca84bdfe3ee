/*
 * Lets the user submit an invitation code and records locally when the server accepts it. onClick
 * checks that the field is not empty and sends the code through HttpHelper, with Response as the
 * handler. Response parses the JSON reply. On error 0 it marks the cached user as having an
 * invitation code, saves that user and closes the screen. Any other error shows the server's msg,
 * and a transport failure shows the generic network error.
 */
package com.syvorix.student.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.syvorix.student.R;
import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.db.SharedPreferencesUtils;
import com.syvorix.student.entity.UserEntity;
import com.syvorix.student.net.HttpHelper;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class SetInvitationActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_invitation);

        ImageView titleLeft = (ImageView)findViewById(R.id.btn_img_action_bar_imageView_left);
        titleLeft.setOnClickListener(this);
        ImageView titleRight = (ImageView)findViewById(R.id.btn_img_action_bar_imageView_right);
        titleRight.setVisibility(View.GONE);
        TextView titleMiddle = (TextView)findViewById(R.id.btn_img_action_bar_textView_middle);
        titleMiddle.setText("填写邀请码");

        mInputEditText =(EditText)findViewById(R.id.input_invitation_code_editText);
        mSubmitButton = (Button)findViewById(R.id.verification_invitation_button);
        mSubmitButton.setOnClickListener(this);
    }
    EditText mInputEditText;
    Button mSubmitButton;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.verification_invitation_button:
                // Empty input is rejected here with a prompt, and no request is made.
                if(!TextUtils.isEmpty(mInputEditText.getText().toString()))
                    new HttpHelper().setInvitationCode(mInputEditText.getText().toString(),new Response());
                else
                    showShortMsg("请输入邀请码");
                break;
            case R.id.btn_img_action_bar_imageView_left:
                finish();
                break;
        }
    }
    class Response extends AsyncHttpResponseHandler{
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // The body is decoded with the platform default charset.
                JSONObject jsonObject = new JSONObject(new String(responseBody));
                if(jsonObject.getInt("error") == 0 ){
                    showShortMsg("验证成功");
                    // The stored user is read, changed and written back, so other screens that
                    // read the stored user see the flag; its other fields are kept as stored.
                    UserEntity entity = SharedPreferencesUtils.getUserInfo();
                    entity.setInvitation_code(true);
                    SharedPreferencesUtils.saveUserInfo(entity);
                    finish();
                }
                else{
                    showShortMsg(jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged: no message appears and the screen stays open.
                e.printStackTrace();
            }
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            showNetError();
        }
    }
}
