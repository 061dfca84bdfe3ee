/*
 * Request and result codes that activities use to start the login screen and read its outcome,
 * plus fixed strings for other code.
 */
package com.syvorix.student.utils;

public class Constant {
	
	public static final int SELECT_CITY = 100; //选择城市请求码
	public static final int LOGIN = 101; //登陆请求码
	public static final int LOGIN_SUCCESS = 102; //登陆成功
	public static final String ALIAS_TYPE = "syvorix";
	public static final String appID = "YOUR_WECHAT_APP_ID"; //微信公众号
	public static final String appSecret = "YOUR_WECHAT_APP_SECRET";
}
