/*
 * Pays an order out of the account balance. The order id goes under "id" to the balance-payment
 * URL, and the reply's "over" flag comes back as the result's data, as a Boolean. The caller sets
 * orderId before running the service.
 */
package com.syvorix.student.model.service;

import android.content.Context;

import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.Config;

import java.util.HashMap;

import org.json.JSONObject;

/***************************************************************************
 * 文 件 名 : OrderBSPayUseBalance
 
 ****************************************************************************/
public class OrderBSPayUseBalance extends BizService {
    public class ServiceResult extends BizServiceResult {

    }

    public OrderBSPayUseBalance(Context context) {
        super(context);
    }

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {
        //使用余额进行结算
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", orderId);
        // The reply must be a JSON object, or the cast throws ClassCastException.
        JSONObject jsonObject = (JSONObject) remoteJSON(1, Config.URL_SERVER_API_PAY_USE_BALANCE, params);
        // optBoolean returns false when "over" is absent or cannot be read as a boolean, so a
        // malformed reply looks the same as a refused payment.
        boolean result = jsonObject.optBoolean("over");
        ServiceResult serviceResult = new ServiceResult();
        serviceResult.setData(result);
        return serviceResult;
    }
}
