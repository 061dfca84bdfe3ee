/*
 * Opens the one-key share dialog for a page and tags the link with the logged-in user's name.
 * share builds the final URL and trims the caption texts. It then makes sure a launcher icon file
 * exists in the cache directory to attach as the image, and finally configures OnekeyShare and
 * shows it.
 */
package com.syvorix.student.util;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.myideaway.easyapp.core.lib.L;
import com.syvorix.student.ApplicationContext;
import com.syvorix.student.Config;
import com.syvorix.student.R;
import com.syvorix.student.model.entity.User;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareSDKUtil {
    public static void share(Context context,String source,String title,String url){
        String shareUrl=url;
        User user=ApplicationContext.getInstance().getLoginUser();
        // With no login the URL is shared unchanged. Otherwise the user name is added as a query
        // parameter, using & when the URL already has a query: page?a=1 becomes
        // page?a=1&user=name, and page becomes page?user=name.
        if (user!=null){
            if (shareUrl.contains("?")){
                shareUrl+="&user="+user.getUsername();
            }else{
                shareUrl+="?user="+user.getUsername();
            }
        }
        // Texts longer than the limits are cut to their first 29 or 39 characters, and shorter
        // ones pass unchanged.
        source=source.length()>30?source.substring(0,29):source;
        title=title.length()>40?title.substring(0, 39):title;
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle(source);
        // 标题跳转链接
        oks.setTitleUrl(shareUrl);
        // 分享文本
        oks.setText(title);
        // 图片的本地路径，不存在时从assets复制
        String imagePath=Config.PATH_CACHE+"/ic_launcher.png";
        File ImageFile=new File(imagePath);
        // The icon is copied from assets only when the file is absent, so later calls reuse the
        // cached file. A failed copy is logged, and the path is still passed to the share dialog.
        if (!ImageFile.exists()){
            try (BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(ImageFile));
                 BufferedInputStream bis=new BufferedInputStream(context.getAssets().open("ic_launcher.png"))) {
                byte []buff=new byte[8*1024];
                int size=0;
                while ((size=bis.read(buff))!=-1){
                    bos.write(buff,0,size);
                }
            } catch (IOException e) {
                L.e(e.getMessage(),e);
            }
        }
        oks.setImagePath(imagePath);
        oks.setUrl(shareUrl);
        // 分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
        // 分享此内容的网站地址
        oks.setSiteUrl(shareUrl);

        // 启动分享GUI
        oks.show(context);
    }
}
