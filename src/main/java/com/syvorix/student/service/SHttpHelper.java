/*
 * Thin wrapper for the student server's HTTP endpoints. Each method creates a fresh
 * AsyncHttpClient, sends one request to Config.URL_SERVER plus an endpoint path, and hands the
 * asynchronous response to the caller's handler. Apart from the log tag, calls share no state.
 * Most requests attach the session key read through UserUtils.
 */
package com.syvorix.student.service;

import android.content.Context;

import com.easemob.chatuidemo.utils.UserUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.syvorix.student.api.Config;
import com.syvorix.student.util.SLog;
import com.syvorix.student.util.SMemory;

import java.io.File;
import java.io.FileNotFoundException;

public class SHttpHelper {
	private final String TAG = 	"MYHTTP";
	/**
	 * 通过Area接口获取AreaComponet
	 * 地区组件选择
	 * @param handler
	 */
	public void getAreaComponet(AsyncHttpResponseHandler handler){
		AsyncHttpClient ash = new AsyncHttpClient();
		ash.get(Config.URL_SERVER + "index.php/Student/Index/getAreaComponent", handler);
	}
	
	/**
	 * 刷新Token接口
	 * 刷新环信Token
	 * @param handler
	 */
	public void refreshToken(Context context,AsyncHttpResponseHandler handler){
		AsyncHttpClient ash = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("token",new UserUtils().getSessionKey(context));
		params.put("user", new SMemory().getUserInfo(context).getHx_id());
		SLog.i(TAG, "params:" + params.toString());
		// This is a GET, so the session key, sent as token, and the value of getHx_id from SMemory
		// travel as query parameters.
		ash.get(Config.URL_SERVER + "index.php/Student/Login/refreshToken", params, handler);
	}
	
	/**
	 * 充值接口
	 * @param context			传一个上下文
	 * @param channel			充值渠道
	 * @param amount			充值金额
	 */
	public void getCharge(Context context,String channel,String amount,AsyncHttpResponseHandler handler){
		AsyncHttpClient ash = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		params.put("session_key",new UserUtils().getSessionKey(context));
		params.put("channel",channel);
		params.put("amount",amount);
		ash.post(Config.URL_SERVER + "index.php/Student/Order/charge", params,handler);
	}
	
	/**
	 * 上传文件
	 * @param context
	 * @param file
	 * @param handler
	 */
	public void upload(Context context,File file,AsyncHttpResponseHandler handler){
		AsyncHttpClient ash = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		try {
			// put with a File throws FileNotFoundException when the file cannot be opened. The
			// catch then reports failure with status 0 through the handler, so the caller's
			// failure path runs instead of waiting for a reply that never comes.
			params.put("files", file);
			params.put("session_key",new UserUtils().getSessionKey(context));
			ash.post(Config.URL_SERVER + "index.php/Student/Profile/uploadFiles", params,handler);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			handler.sendFailureMessage(0, null, null, e);
		}
	}
	
	/**
	 * 退出登陆的接口
	 * @param context
	 * @param handler
	 */
	public void logout(Context context,AsyncHttpResponseHandler handler){
		AsyncHttpClient ash = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("session_key", new UserUtils().getSessionKey(context));
		ash.post(Config.URL_SERVER + "index.php/Student/User/logout", params,handler);
	}
}
