/*
 * Cordova plugin that gives the web layer the native login state: it reports the current user,
 * answers whether a session key is stored, and opens LoginActivity. openLoginUI keeps the callback
 * in a field and registers this plugin for activity results. onActivityResult later completes that
 * same stored callback with the login outcome. A second openLoginUI call before the first result
 * arrives replaces the stored callback.
 */
package com.syvorix.student.cordova;

import android.content.Intent;
import android.text.TextUtils;

import com.easemob.chatuidemo.utils.UserUtils;
import com.myideaway.easyapp.core.lib.L;
import com.syvorix.student.ApplicationContext;
import com.syvorix.student.util.SLog;
import com.syvorix.student.view.LoginActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User extends CordovaPlugin {

    /**
     * Request code that lets onActivityResult tell the login result apart from other activity
     * results, which it ignores.
     */
    private final int LOGIN_REQUEST = 101;
    private CallbackContext callbackContext;// Cordova回调函数
    /**
     * onActivityResult treats only this result code as a successful login; every other code, a
     * cancel included, reports status false.
     */
    public static final int SUCCESS = 1;
    public static final int FAILURE = 0;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    	if ("getCurrentUser".equals(action)) {
            getCurrentUser(args, callbackContext);
        }

        if ("isLogin".equals(action)) {
            isLogin(args, callbackContext);
        }
        
        if("openLoginUI".equals(action)){
            openLoginUI(args, callbackContext);
        }
        
        return true;
    }

    private void getCurrentUser(JSONArray args, CallbackContext callbackContext) {
        try {
            JSONObject json = new JSONObject();
            json.put("username", ApplicationContext.getInstance().getLoginUser().getUsername());
            // The id key is also filled from getUsername, so both keys carry the same value.
            json.put("id", ApplicationContext.getInstance().getLoginUser().getUsername());
            
            callbackContext.success(json);
        } catch (JSONException e) {
            L.e(e.getMessage(), e);
            
            callbackContext.error(e.getMessage());
        }
    }
    
    private void isLogin(JSONArray args, CallbackContext callbackContext) throws JSONException{
    	String sessionKey = new UserUtils().getSessionKey(cordova.getActivity());
		JSONObject jsonObject = new JSONObject();
    	// TextUtils.isEmpty counts both null and an empty string as no session, so result is false
    	// in either case.
    	if(TextUtils.isEmpty(sessionKey)){
    		jsonObject.put("result", false);
    	}else{
    		jsonObject.put("result", true);
    	}
    	callbackContext.success(jsonObject);
    }
    
    private void openLoginUI(JSONArray args, CallbackContext callbackContext){
        Intent intent = new Intent(cordova.getActivity(), LoginActivity.class);
        // Registering before startActivityForResult makes Cordova route the result back to this
        // plugin's onActivityResult.
        cordova.setActivityResultCallback(this);
        this.callbackContext = callbackContext;
        cordova.getActivity().startActivityForResult(intent, LOGIN_REQUEST);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	SLog.i("Login","返回数据");
        try {
            if (requestCode == LOGIN_REQUEST) {
                JSONObject jsonObject = new JSONObject();
                if(resultCode == SUCCESS){
                	jsonObject.put("status", true);
                	// The session key is read from the returned intent only on the success branch.
                	jsonObject.put("session_key",intent.getStringExtra("session_key"));
                }else{
                	jsonObject.put("status", false);
                }
                callbackContext.success(jsonObject);
            }
        } catch (JSONException e) {
            callbackContext.error(e.getMessage());
            e.printStackTrace();
        }
    }
}
