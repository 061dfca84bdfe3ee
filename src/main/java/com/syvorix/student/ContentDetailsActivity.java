/*
 * Shows a web page passed by extras and shares it through the Umeng social controller. onCreate
 * reads url, shareUrl, title, content and img, and uses url when shareUrl is empty. It then loads
 * url in a WebView with JavaScript and DOM storage on. share() hands the same fields to three
 * share media before opening the share panel.
 */
package com.syvorix.student;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.syvorix.student.base.BaseActivity;
import com.syvorix.student.utils.XLog;

/**
 * 内容详情: the page at "url" under its "title"; the right icon shares it (title, content, img and
 * shareUrl, or the page itself when no shareUrl came).
 */
public class ContentDetailsActivity extends BaseActivity implements View.OnClickListener {

	WebView mWebView;
	String url;
	String shareUrl;
	String title;
	String content;
	String img;
	/**
	 * One controller under the descriptor "com.umeng.share"; share() sets the media on it each
	 * time before calling openShare.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_details);
		url = getIntent().getStringExtra("url");
		shareUrl = getIntent().getStringExtra("shareUrl");
		// TextUtils.isEmpty covers both a missing extra and an empty one, so the shared link falls
		// back to the page url in either case.
		if (TextUtils.isEmpty(shareUrl)) {
			shareUrl = url;
		}
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		img = getIntent().getStringExtra("img");
		XLog.i("details", "url:" + url);

		findViewById(R.id.btn_img_action_bar_imageView_left).setOnClickListener(this);
		ImageView share = (ImageView) findViewById(R.id.btn_img_action_bar_imageView_right);
		share.setImageResource(R.mipmap.icon_share43);
		share.setOnClickListener(this);
		((TextView) findViewById(R.id.btn_img_action_bar_textView_middle)).setText(title);

		mWebView = (WebView) findViewById(R.id.content_details_webView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_img_action_bar_imageView_left:
				finish();
				break;
			case R.id.btn_img_action_bar_imageView_right:
				share();
				break;
		}
	}

	/**
	 * Each of the three media gets the same title, target link and image, and each is set on
	 * mController in turn before openShare. The Sina text is content followed directly by
	 * shareUrl, with no separator.
	 */
	private void share() {
		// 微信好友, 朋友圈, 新浪微博
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareImage(new UMImage(context, img));
		mController.setShareMedia(weixinContent);
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setTitle(title);
		circleMedia.setTargetUrl(shareUrl);
		circleMedia.setShareImage(new UMImage(context, img));
		mController.setShareMedia(circleMedia);
		SinaShareContent sinaShareContent = new SinaShareContent();
		sinaShareContent.setShareContent(content + shareUrl);
		sinaShareContent.setTitle(title);
		sinaShareContent.setTargetUrl(shareUrl);
		sinaShareContent.setShareImage(new UMImage(context, img));
		mController.setShareMedia(sinaShareContent);
		mController.openShare(this, false);
	}
}
