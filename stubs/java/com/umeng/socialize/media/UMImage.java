package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng social SDK's shared picture, given by its URL.
 */
public class UMImage {

    public final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
