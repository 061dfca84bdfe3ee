/*
 * Edits the user's hobby list, which is held in the static enjoyList while the screen is open and
 * stored in the user record as one comma-separated string. onCreate loads the stored string into
 * enjoyList and places EnjoyFragment1 in the container. The confirm button joins enjoyList back
 * into a string, keeps it in enjoyResult and sends it through HttpHelper. Response saves that same
 * string into the cached user and closes the screen, but only when the reply is accepted.
 */
package com.syvorix.student.user;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.syvorix.student.R;
import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.db.SharedPreferencesUtils;
import com.syvorix.student.entity.UserEntity;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.user.enjoy.fragment.EnjoyFragment1;
import com.syvorix.student.utils.XLog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UpdateEnjoyActivity extends BaseActivity
    implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent flags are set before super.onCreate and setContentView, and only from
        // KitKat (API 19) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//translucent status bar
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//translucent navigation bar
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_enjoy);

        ImageView titleLeft = (ImageView)findViewById(R.id.transparent_back_imageView);
        titleLeft.setImageResource(R.mipmap.icon_back_arrow);
        titleLeft.setOnClickListener(this);
        ImageView titleRight = (ImageView)findViewById(R.id.transparent_share_imageView);
        titleRight.setImageResource(R.mipmap.icon_confirm);
        titleRight.setOnClickListener(this);
        entity = SharedPreferencesUtils.getUserInfo();

        // Hobbies are stored as one comma-separated string, e.g. "a,b" gives two entries.
        enjoyList.clear();
        if(!TextUtils.isEmpty(entity.getHobby())){
             String[] enjoy = entity.getHobby().split(",");
            Collections.addAll(enjoyList,enjoy);
        }

        mFragment1=new EnjoyFragment1();
        replaceView(mFragment1);

    }
    UserEntity entity;
    /**
     * Public and static, so the working list of chosen hobbies can be reached through the class
     * name from outside this activity; it is reset only in onCreate.
     */
    public static List<String> enjoyList = new ArrayList<String>();
    Fragment mFragment1;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.transparent_back_imageView:
                finish();
                break;
            case R.id.transparent_share_imageView:
                if(enjoyList.size() > 0){
                    // Each entry gets a trailing comma and the last character is then dropped, so
                    // ["a","b"] gives "a,b," and then "a,b"; the size check above keeps substring
                    // from getting an end of -1.
                    StringBuffer stringBuffer = new StringBuffer();
                    for (String str : enjoyList){
                        stringBuffer.append(str + ",");
                    }
                    enjoyResult = stringBuffer
                            .substring(0, stringBuffer.length()-1);
                    // Only the fifth argument carries data here; the nickname and signature
                    // screens fill the first and sixth.
                    new HttpHelper().changeUserInfo(
                            null,
                            null,
                            null,
                            null,
                            enjoyResult,
                            null, new Response());
                }
                else{
                    showShortMsg("您还没选择任何爱好！");
                }
                break;
        }
    }
                /**
                 * Kept in a field so Response saves exactly the string that was sent, even if
                 * enjoyList changes in the meantime.
                 */
                String enjoyResult ;
    /**
     * Replaces whatever is in enjoy_container; commit schedules the transaction rather than
     * running it at once.
     */
    private void replaceView(Fragment fragment){
        FragmentManager fm=getFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        ft.replace(R.id.enjoy_container, fragment);
        ft.commit();
    }

    class Response extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            XLog.i("change", "enjoy result:" + new String(responseBody));
            // Saved only when the server took the change (error 0); else its msg is shown.
            if (!accepted(responseBody)) {
                return;
            }
            entity.setHobby(enjoyResult);
            SharedPreferencesUtils.saveUserInfo(entity);
            finish();
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        } }
}
