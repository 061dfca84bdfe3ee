/*
 * Shows a web page in the Tencent WebView SDK view, taking the page address and title from the
 * intent extras; an "action" extra of "1" marks an order page, whose address gets the stored
 * stu_key appended when it is on the API host. Pages drive the app through links caught in
 * shouldOverrideUrlLoading: pay starts a payment, back returns to MainActivity, share opens the
 * Umeng panel for WeChat, Moments and Sina Weibo, tel opens the dialer, and other links load in
 * the same view. For payments, toPay fetches a charge from the server and passes it to the app's
 * WXPayEntryActivity, and onActivityResult then loads the server's success or cancel page with the
 * saved order number and channel. isApiUrl, which compares hosts with the success page, decides
 * both the stu_key and geolocation access.
 */
package com.syvorix.student;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.db.SharedPreferencesUtils;
import com.syvorix.student.net.HttpHelper;
import com.syvorix.student.utils.XLog;

import cz.msebera.android.httpclient.Header;

public class WebDetailsActivity  extends BaseActivity implements View.OnClickListener{

	/**
	 * Page to load; starts as the "url" extra and is replaced for order pages.
	 */
	String url;
	WebView mWebView;
	String text;
	String shareUrl; //分享页面
	/**
	 * Saved by toPay so onActivityResult can build the result page after the payment screen
	 * returns.
	 */
	String out_trade_no; //订单号
	String channel; //支付渠道

	/**
	 * Besides being the success page, its host is the reference host for isApiUrl.
	 */
	String success = Config.URL_SERVER + "Pay/Order/paySuccess";
	String failure = Config.URL_SERVER + "Pay/Order/payCancel";
	
	
	private static final int REQUEST_CODE_PAYMENT = 6813;
	/**
	 * Umeng share service; each set*ShareContent method gives it content, and openShare shows the
	 * platform panel.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private final String TAG = "myWeb";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_details);
		ImageView titleLeft = (ImageView) findViewById(R.id.btn_img_action_bar_imageView_left);
		titleLeft.setOnClickListener(this);
		findViewById(R.id.btn_img_action_bar_imageView_right).setVisibility(View.GONE);
		TextView titleMiddle = (TextView) findViewById(R.id.btn_img_action_bar_textView_middle);

		mWebView = (WebView) findViewById(R.id.webView2);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDatabaseEnabled(true);
		// The geolocation database path is the app-private "database" directory.
		String dir = this.getApplicationContext().getDir("database",Context.MODE_PRIVATE).getPath();
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(dir);
		settings.setDomStorageEnabled(true);

		shareUrl = getIntent().getStringExtra("url");
		url = getIntent().getStringExtra("url");
		XLog.i(TAG, "web 1 url:" + url);
		text = getIntent().getStringExtra("text");
		Bundle bun = getIntent().getExtras();
		// With no extras, action is null and the page loads unchanged.
		final String action = bun != null ? bun.getString("action") : null;
		XLog.e(TAG, "ACTILON:" + action);
		if(bun != null && !TextUtils.isEmpty(action)){
			if(action.equals("1")){//订单页面
				String orderUrl = bun.getString("url");
				if(isApiUrl(orderUrl)){
					url = orderUrl + "&stu_key=" + SharedPreferencesUtils.getToken(); 
				}else{
					url = orderUrl;
				}
				text ="您有新订单";
				XLog.e(TAG, "抢单 url:" + url);
			}
		}
		XLog.i(TAG, "web 2 url:" + url);

		
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onGeolocationPermissionsShowPrompt(
					String origin,
					GeolocationPermissionsCallback geolocationPermissionsCallback) {
				// 只有应用自己服务器的页面可以取得位置 (super 会允许所有来源, 所以不调用)
				geolocationPermissionsCallback.invoke(origin, isApiUrl(origin), false);
			}
			
		});
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The pay, back and share schemes act only when the host is the expected API host;
				// the same scheme with another host falls through to the later branches.
				Uri uri = Uri.parse(url);
				if(uri.getScheme().equals("pay") && uri.getHost().equals("api.coursehub.example")){//跳转到支付页面
					toPay(uri) ;
				}else if(uri.getScheme().equals("back") && uri.getHost().equals("api.coursehub.example")){
					//回到主界面
					Intent intent = new Intent(context, MainActivity.class);
					// CLEAR_TOP drops the activities above an existing MainActivity, the select
					// extra 4 goes with it, and finish closes this page.
					intent.putExtra("select", 4);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}else if(uri.getScheme().equals("share") && uri.getHost().equals("api.coursehub.example")){
					// The share link carries course_id and phone from the page's link; the same
					// text, title, link and image go to all three platforms.
					String shareUrl = "http://wx.coursehub.example/link/share?courseid=" + uri.getQueryParameter("course_id") + "&fromphone=" + uri.getQueryParameter("phone");
					String content = "我在乐课坊刚刚购买了" + uri.getQueryParameter("title") + "，获得了一张代金券送给你";
					String title= "小伙伴们，乐课坊福利红包送不停！送代金券一张，请笑纳！";
					String imgUrl = "http://api.coursehub.example/Public/img/fximg.jpg";
					setWeiXinShareContent(content,title,shareUrl,imgUrl);
					setCircleShareContent(content,title,shareUrl,imgUrl);
					setSinaShareContent(content,title,shareUrl,imgUrl);
					mController.openShare(WebDetailsActivity.this, false);
				}else if(uri.getScheme().equals("tel")) {
					toCall(url);
				}
				else
				{
					// Returning true below claims every link, so plain links are loaded here by
					// hand.
					view.loadUrl(url);
				}

				return true;
			}

		});

		titleMiddle.setText(text);
		mWebView.loadUrl(url);
	}
	
	private boolean isApiUrl(String link){
		if(link == null){
			return false;
		}
		Uri target = Uri.parse(link);
		String scheme = target.getScheme();
		String apiHost = Uri.parse(success).getHost();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& apiHost != null && apiHost.equalsIgnoreCase(target.getHost());
	}
	
	private void setWeiXinShareContent(String content,String title,String shareUrl,String imgUrl){
		// 设置微信好友分享内容
		WeiXinShareContent  weixinContent = new WeiXinShareContent();
		// 设置分享文字
		weixinContent .setShareContent(content);
		// 设置title
		weixinContent.setTitle(title);
		// 设置分享内容跳转URL
		weixinContent .setTargetUrl(shareUrl);
		//设置分享图片
		weixinContent.setShareImage(new UMImage(context, imgUrl ));
		mController.setShareMedia(weixinContent );
	}

	public void setCircleShareContent(String content,String title,String shareUrl,String imgUrl) {

		CircleShareContent circleMedia = new CircleShareContent();
		//设置分享文字
		circleMedia.setShareContent(content);
		//设置title
		circleMedia.setTitle(title);
		//设置分享图片
		circleMedia.setShareImage(new UMImage(context, imgUrl ));
		//设置点击分享内容的跳转链接
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);
	}
	
	public void setSinaShareContent(String content,String title,String shareUrl,String imgUrl){
		SinaShareContent sinaShareContent=new SinaShareContent();
		sinaShareContent.setTargetUrl(shareUrl);
		// The Sina text is the content with shareUrl appended directly, no separator.
		sinaShareContent.setShareContent(content+shareUrl);
		sinaShareContent.setShareImage(new UMImage(context, imgUrl ));
		sinaShareContent.setTitle(title);
		
		mController.setShareMedia(sinaShareContent);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_img_action_bar_imageView_left:
			finish();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//支付页面返回处理
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
				XLog.i(TAG, "errorMsg:" + errorMsg );
				XLog.i(TAG, "extraMsg:" + extraMsg );
				if(result.equals("success")){
					// Example: out_trade_no "A1" and channel "wx" load success +
					// "?out_trade_no=A1&channel=wx".
					mWebView.loadUrl(success + "?out_trade_no=" + out_trade_no + "&channel=" + channel);
					XLog.e(TAG, "支付成功：" + success + "?out_trade_no=" + out_trade_no + "&channel=" + channel);
					showShortMsg("支付成功");
				}else{
					mWebView.loadUrl(failure + "?out_trade_no=" + out_trade_no + "&channel=" + channel);
					XLog.e(TAG, "支付失败：" + failure + "?out_trade_no=" + out_trade_no + "&channel=" + channel);
				}
			}
		}
	}
	
	/**
	 * 打开支付
	 * @param uri
	 */
	private void toPay(Uri uri){
		// These are stored before the request so the later payment result can name the same order.
		out_trade_no = uri.getQueryParameter("out_trade_no");
		channel = uri.getQueryParameter("channel");
		String amount = uri.getQueryParameter("amount");
		XLog.i(TAG, "web out_trade_no:" + out_trade_no);
		XLog.i(TAG, "web channel:" + channel);
		XLog.i(TAG, " web amount:" + amount);
		// The server's reply is passed unchanged as a string under the CHARGE extra to the app's
		// own WXPayEntryActivity, whose class name is built from the package name; its result
		// comes back under REQUEST_CODE_PAYMENT.
		new HttpHelper().getCharge(out_trade_no, channel, amount, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] chargeByte) {

				Intent intent = new Intent();
				String packageName = getPackageName();
				ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
				intent.setComponent(componentName);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", new String(chargeByte));
				startActivityForResult(intent, REQUEST_CODE_PAYMENT);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				XLog.i(TAG, "web details activity status:" + statusCode);
				showNetError();
			}
		});
	}
	/**
	 * 拨打电话: 拨号界面带上号码, 由用户拨出
	 */
	private void toCall(String data) {
		// The whole tel: link is the data; ACTION_DIAL needs no CALL_PHONE permission.
		Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(data));
		startActivity(callIntent);
	}
}
