package com.handmark.pulltorefresh.library;

import android.graphics.Typeface;

/**
 * Stand-in for Android-PullToRefresh (handmark), which no registry serves: the texts of the
 * refresh header.
 */
public interface ILoadingLayout {
    void setPullLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);

    void setTextTypeface(Typeface typeface);
}
