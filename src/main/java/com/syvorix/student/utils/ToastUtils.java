/*
 * Static helpers that show short or long toast messages through App.context, so a caller needs no
 * Activity of its own, including a fixed network-error text.
 */
package com.syvorix.student.utils;

import android.widget.Toast;

import com.syvorix.student.base.App;

public class ToastUtils {
	
	/**
	 * 显示提示信息
	 * @param msg
	 */
	public static void showMsg(String msg){
		Toast.makeText(App.context, msg, Toast.LENGTH_SHORT).show();
	}
	
	public static void showNetErrorMsg(){
		Toast.makeText(App.context, "网络异常", Toast.LENGTH_SHORT).show();
	}
	
	public static void showLongMsg(String msg){
		Toast.makeText(App.context, msg, Toast.LENGTH_LONG).show();
	}
}
