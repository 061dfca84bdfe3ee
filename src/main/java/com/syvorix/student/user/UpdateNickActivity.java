/*
 * Edits the user's nickname, starting from the name in the stored user record. The confirm button
 * sends the text as the first changeUserInfo argument, with the other arguments null; empty text
 * sends nothing. When the reply is accepted, Response writes the field's current text into the
 * cached user as its name, saves it and closes the screen.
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
import com.syvorix.student.db.SharedPreferencesUtils;
import com.syvorix.student.entity.UserEntity;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.utils.XLog;

import cz.msebera.android.httpclient.Header;

public class UpdateNickActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_nick);

        ImageView titleLeft = (ImageView)findViewById(R.id.btn_img_action_bar_imageView_left);
        titleLeft.setOnClickListener(this);
        ImageView titleRight = (ImageView)findViewById(R.id.btn_img_action_bar_imageView_right);
        titleRight.setImageResource(R.mipmap.icon_confirm);
        titleRight.setOnClickListener(this);
        TextView title = (TextView)findViewById(R.id.btn_img_action_bar_textView_middle);
        title.setText("输入昵称");

        nickEdit = (EditText)findViewById(R.id.editText2);
        // The stored user is read once here; Response later modifies and saves this same object.
        entity = SharedPreferencesUtils.getUserInfo();

        nickEdit.setText(entity.getName());
    }
     UserEntity entity;
     EditText nickEdit;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_img_action_bar_imageView_left:
                finish();
                break;
            case R.id.btn_img_action_bar_imageView_right:
                String nick =  nickEdit.getText().toString();
                // Empty text sends nothing and gives no feedback.
                if(!TextUtils.isEmpty(nick)){
                    new HttpHelper().changeUserInfo(
                            nick,
                            null,
                            null,
                            null,
                            null,
                            null, new Response());
                }
                break;
        }
    }

    class Response extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The raw body is logged under the tag "change" before it is checked.
            XLog.i("change", "result:" + new String(responseBody));
            // Saved only when the server took the change (error 0); else its msg is shown.
            if (!accepted(responseBody)) {
                return;
            }
            // Stores the field's text as it is when the response arrives, which may differ from
            // the text sent.
            entity.setName(nickEdit.getText().toString());
            SharedPreferencesUtils.saveUserInfo(entity);
            finish();
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        } }
}
