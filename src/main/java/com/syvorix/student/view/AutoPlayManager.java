/*
 * Advances an ImageIndicatorView's ViewPager one page at a time on a timer, wrapping from the last
 * page back to the first. loop starts an AsyncTask whose background step schedules a daemon Timer.
 * Each timer tick goes through publishProgress to onProgressUpdate, which changes the page. The
 * timer keeps running after the task returns and is cancelled only once the view's Activity is
 * destroyed.
 */
package com.syvorix.student.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class AutoPlayManager {
    // 左往右播放
    private static final int LEFT = 1;
    // 右往左播放
    private static final int RIGHT = 0;

    // 默认延迟3s开始滚动
    private static final long DEFAULT_STARTMILS = 3000;

    // 默认滚动间隔3s
    private static final long DEFAULT_INTEVALMILS = 3000;

    // 滚动循环次数
    private static final int DEFAULT_TIMES = -1;

    // 是否在滚动广告
    private boolean broadcastEnable = true;

    // 开始滚动时间
    private long startMils = DEFAULT_STARTMILS;

    // 循环间隔时间
    private long intevalMils = DEFAULT_INTEVALMILS;

    private int direction = RIGHT;

    // 广告循环次数
    private int broadcastTimes = DEFAULT_TIMES;

    private int timesCount = 0;

    private Handler broadcastHandler = null;
    private Timer timer = null;
    private ImageIndicatorView mImageIndicatorView = null;

    /**
     * Keeps the view that every timer tick reads and pages through.
     */
    public AutoPlayManager(ImageIndicatorView mImageIndicatorView) {
        super();
        this.mImageIndicatorView = mImageIndicatorView;
    }

    /**
     * 循环滚动
     */
    public void loop(final int startTime, final int intervalTime) {
        // doInBackground only schedules the timer and returns at once. The timer thread then feeds
        // ticks through publishProgress, which the task delivers to onProgressUpdate.
        AsyncTask mAsyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {
                // 通过定时器实现广告的循环
                timer = new Timer(true);
                // A one-element array gives the anonymous TimerTask a counter it can change, since
                // it can only capture final locals.
                final int[] counter = new int[1];
                counter[0] = 0;
                if (counter[0] > 1000) {
                    counter[0] = 0;
                }
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        counter[0]++;
                        publishProgress(counter[0]);
                    }
                }, startTime * 1000, intervalTime * 1000);
                return null;
            }

            @Override
            protected void onProgressUpdate(Object[] values) {
                super.onProgressUpdate(values);
                // Once the screen is destroyed the timer stops, and lets go of its view.
                Context context = mImageIndicatorView.getContext();
                if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                    timer.cancel();
                    return;
                }
                // Wraps to the first page when on the last. With 4 pages, index 3 goes to 0 and
                // index 1 goes to 2; true makes the change a smooth scroll.
                if (mImageIndicatorView.getCurrentIndex() == mImageIndicatorView
                        .getTotalCount() - 1) {
                    mImageIndicatorView.getViewPager().setCurrentItem(0, true);
                } else {
                    mImageIndicatorView.getViewPager().setCurrentItem(
                            mImageIndicatorView.getCurrentIndex() + 1, true);
                }
            }
        };
        mAsyncTask.execute();
    }
}
