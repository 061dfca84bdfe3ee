/*
 * Starts an Alipay payment inside its constructor: it builds the order string, runs the blocking
 * payV2 call on a new thread, then posts to a main-looper handler to show a toast and report
 * success or failure to the listener.
 */
package com.syvorix.student.model.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付: 构造时发起 (订单号, 金额, 标题, 老师), 支付在后台线程, 结果回到主线程交给 OnPayResultsListener
 */
public class AliTools {

    public interface OnPayResultsListener {
        void payResults(boolean isSuccess);
    }

    public AliTools(final Activity activity, String price, String orderId, final OnPayResultsListener listener, String title, String teacherName) {
        // Each value is wrapped in double quotes; orderId "A1", title "T", teacherName "N" and
        // price "0.01" give out_trade_no="A1"&subject="T"&body="N"&total_fee="0.01".
        final String orderInfo = "out_trade_no=\"" + orderId + "\"&subject=\"" + title + "\"&body=\"" + teacherName
                + "\"&total_fee=\"" + price + "\"";
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until payment ends, which is why it runs on this worker thread.
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 9000 = 支付成功
                        boolean isSuccess = "9000".equals(result.get("resultStatus"));
                        Toast.makeText(activity, isSuccess ? "支付成功" : "支付失败", Toast.LENGTH_SHORT).show();
                        listener.payResults(isSuccess);
                    }
                });
            }
        }).start();
    }
}
