package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app; Alipay is not served). It pays
 * nothing: an order with its trade number and a positive amount is answered resultStatus "6001"
 * (not paid) unless a test's own call has set {@link #paid}, then "9000"; any other order "4001".
 */
public class PayTask {

    /** Set only by a test. */
    public static boolean paid;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        String status = "4001";
        Matcher trade = Pattern.compile("out_trade_no=\"([^\"]+)\"").matcher(orderInfo == null ? "" : orderInfo);
        Matcher fee = Pattern.compile("total_fee=\"(\\d+(?:\\.\\d+)?)\"").matcher(orderInfo == null ? "" : orderInfo);
        if (trade.find() && fee.find() && Double.parseDouble(fee.group(1)) > 0) {
            status = paid ? "9000" : "6001";
        }
        result.put("resultStatus", status);
        result.put("memo", status.equals("9000") ? "" : status.equals("6001") ? "unpaid" : "invalid order");
        result.put("result", "");
        return result;
    }
}
