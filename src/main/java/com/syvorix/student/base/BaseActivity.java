/*
 * Base Activity that stores itself in `context` during onCreate and gives subclasses short-toast
 * helpers for plain messages, network errors and server errors, plus a check of a JSON reply's
 * error code. Subclasses must let super.onCreate run before calling these helpers, because
 * `context` stays null until then.
 */
package com.syvorix.student.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.syvorix.student.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * baseActivity
 */
public class BaseActivity extends Activity {

    //当前上下文
    public Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showShortMsg and showDataError hand this field to Toast, so calling them before onCreate
        // passes Toast a null context.
        context = this;
    }

    public void showShortMsg(String msg){
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }

    public void showNetError(){
        // Delegates to ToastUtils, which does not receive this activity's context.
        ToastUtils.showNetErrorMsg();
    }

    /** Whether a reply {error, msg} says the server took the change (error 0); else its msg is shown. */
    public boolean accepted(byte[] responseBody){
        try {
            // The body is decoded with the platform default charset. A body that is not a JSON
            // object, or has no integer "error", goes to the catch and counts as not accepted,
            // with no toast. For example, {"error":1,"msg":"x"} shows x and returns false, and
            // {"error":0} returns true even with no msg.
            JSONObject jsonObject = new JSONObject(new String(responseBody));
            if (jsonObject.getInt("error") != 0) {
                showShortMsg(jsonObject.getString("msg"));
                return false;
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void showDataError(){
        Toast.makeText(context,"服务器异常",Toast.LENGTH_SHORT).show();
    }
}
