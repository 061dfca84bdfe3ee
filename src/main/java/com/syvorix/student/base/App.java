/*
 * Runs once at process start. It stores the application context, sets both Config classes, and
 * starts ShareSDK. It initialises ImageLoader with default settings, then asks for the device
 * location. The location answer arrives later in a callback and updates the two static city
 * strings.
 */
package com.syvorix.student.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syvorix.student.Config;
import com.syvorix.student.R;
import com.syvorix.student.model.location.Location;
import com.syvorix.student.model.location.LocationManager;

/**
 * 应用程序入口: 全局上下文、接口地址、图片加载器
 */
public class App extends Application {

    public static Context context;
    //定位到的城市
    public static String LOCATION = "";
    //用户选择的城市
    public static String CURRENT_LOCATION = "";

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        Config.init(this);
        // This must follow the line above, because it reads URL_SERVER that the first Config has
        // just set.
        com.syvorix.student.api.Config.init(Config.URL_SERVER);
        ShareSDK.initSDK(this);
        // The guard keeps ImageLoader from being initialised a second time.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        // Until this callback fires, both LOCATION and CURRENT_LOCATION stay "".
        new LocationManager(this).requestLocation(new LocationManager.LocationManagerListener() {
            @Override
            public void onReceiveLocation(Location location) {
                // 定位不到城市时为空串; 用户还没选城市时, 当前城市就是定位城市
                LOCATION = location.getCity() == null ? "" : location.getCity();
                if (TextUtils.isEmpty(CURRENT_LOCATION)) {
                    CURRENT_LOCATION = LOCATION;
                }
            }
        });
    }
}
