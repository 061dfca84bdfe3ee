/*
 * Callback interface handing an ImageView and a Bitmap together to its implementer.
 */
package com.syvorix.student.plugin.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 显示图片回调
 */
public interface ImgCallBack {
    void resultImgCall(ImageView imageView, Bitmap bitmap);
}
