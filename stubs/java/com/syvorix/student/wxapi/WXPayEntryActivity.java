package com.syvorix.student.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Ping++ payment screen (com.pingplusplus.android.PaymentActivity, which the app
 * reaches as <package>.wxapi.WXPayEntryActivity; Ping++ is not served). Like the SDK it takes the
 * charge object the app got from its server and answers with "pay_result". It pays nothing: a
 * valid charge is answered "fail" (unpaid) unless a test's own call has set {@link #paid}.
 */
public class WXPayEntryActivity extends Activity {

    /** Set only by a test. */
    public static boolean paid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        try {
            JSONObject charge = new JSONObject(getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
            if (!"charge".equals(charge.optString("object"))) {
                throw new JSONException("not a charge");
            }
            result.putExtra("pay_result", paid ? "success" : "fail");
            result.putExtra("error_msg", paid ? "" : "unpaid");
        } catch (JSONException | NullPointerException e) {
            result.putExtra("pay_result", "invalid");
            result.putExtra("error_msg", "invalid_charge");
        }
        result.putExtra("extra_msg", "");
        setResult(RESULT_OK, result);
        finish();
    }
}
