/*
 * Cordova plugin that lets the web layer share a picture, title, text and link to WeChat friends,
 * WeChat Moments or Sina Weibo through ShareSDK. execute picks a share method by action name. Each
 * method fills that platform's ShareParams from the four JSON arguments, attaches a listener and
 * starts the share. The user sees the outcome only as a short toast from the listener, because the
 * plugin never answers callbackContext, so the JavaScript side gets no success or error callback.
 */
package com.syvorix.student.cordova;

import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.syvorix.student.util.SLog;

import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Share extends CordovaPlugin{
    
    /**
     * Each test is a separate if on an exact name, and the names differ, so at most one branch
     * runs; any other action falls through and still returns true, which tells Cordova the action
     * was handled.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    	if("weixin_Share".equals(action)){
    		SLog.i("MYSHARE","微信好友分享调用");
            toWeChat(args);
        }
        if("friendsZone_Share".equals(action)){
        	SLog.i("MYSHARE","朋友圈分享调用");
        	toWeChatZone(args);
        }
        if("weibo_Share".equals(action)){
        	SLog.i("MYSHARE","新浪微博分享调用");
        	toSinaWeiBo(args);
        }
        return true;
    }
    
    /**
     * 微信好友分享
     */
    private void toWeChat(JSONArray args) {
    	// All four args are read before the platform is looked up. A shorter array, say three
    	// elements, makes getString(3) throw, so the share never starts and the exception is only
    	// printed.
    	Wechat.ShareParams sp = new Wechat.ShareParams();
    	try {
			sp.setImageUrl(args.getString(0));//图像地址
			sp.setTitle(args.getString(1));//标题
			sp.setText(args.getString(2));//文本
			sp.setTitleUrl(args.getString(3));//点击标题跳转的链接
			Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
			// The listener is attached before share is called so this share's outcome reaches it;
			// each callback shows one short toast on the Cordova activity, for failure, success or
			// cancel.
			weChat.setPlatformActionListener(new PlatformActionListener() {
				
				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					Toast.makeText(cordova.getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> result) {
					Toast.makeText(cordova.getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onCancel(Platform platform, int action) {
					Toast.makeText(cordova.getActivity(), "取消分享", Toast.LENGTH_SHORT).show();
				}
			});
			weChat.share(sp);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 朋友圈分享
     */
    private void toWeChatZone(JSONArray args){
    	// Same flow as toWeChat but with the Moments parameters and platform, so the same argument
    	// order applies.
    	WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
    	try {
			sp.setImageUrl(args.getString(0));//图像地址
			sp.setTitle(args.getString(1));//标题
			sp.setText(args.getString(2));//文本
			sp.setTitleUrl(args.getString(3));//点击标题跳转的链接
			
			Platform weChat = ShareSDK.getPlatform(WechatMoments.NAME);
			weChat.setPlatformActionListener(new PlatformActionListener() {
				
				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					Toast.makeText(cordova.getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> result) {
					Toast.makeText(cordova.getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onCancel(Platform platform, int action) {
					Toast.makeText(cordova.getActivity(), "取消分享", Toast.LENGTH_SHORT).show();
				}
			});
			weChat.share(sp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    /**
     * 新浪微博分享
     */
    private void toSinaWeiBo(JSONArray args){
    	// Same argument order as the WeChat methods; unlike them, a JSON error is also logged
    	// under the MYSHARE tag before the stack trace is printed.
    	SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
    	try {
			sp.setImageUrl(args.getString(0));//图像地址
			sp.setTitle(args.getString(1));	//标题
			sp.setText(args.getString(2));	//文本
			sp.setTitleUrl(args.getString(3));//点击标题跳转的链接
			Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			sina.setPlatformActionListener(new PlatformActionListener() {
				
				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					Toast.makeText(cordova.getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> result) {
					Toast.makeText(cordova.getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onCancel(Platform platform, int action) {
					Toast.makeText(cordova.getActivity(), "取消分享", Toast.LENGTH_SHORT).show();
				}
			});
			sina.share(sp);
		} catch (JSONException e) {
			SLog.i("MYSHARE","sina json error");
			e.printStackTrace();
		}
    }
    
}
