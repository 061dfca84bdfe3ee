/*
 * Sends a payment request built from the id, user name and balance set on this service. It turns
 * the first object of the JSON array reply into one PayOrder. Callers set the three fields before
 * execution, then read the order from the returned ServiceResult.
 */
package com.syvorix.student.model.service;

import android.content.Context;

import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.Config;
import com.syvorix.student.model.entity.PayOrder;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayOrderBSGetData extends BizService {

    /**
     * Request inputs. Each one is put into the map as it is, so an unset field goes in as a null
     * value under its key.
     */
    private String  id;
    private String  userName;
    private String  balance;

    public PayOrderBSGetData(Context context) {
        super(context);
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {
        HashMap<String, Object> rq = new HashMap<String, Object>();
        rq.put("id", id);
        rq.put("user", userName);
        rq.put("yue", balance);
        // The first argument is 1 here, while the other services in this package pass 2. The cast
        // needs the reply to be a JSONArray, and any other type throws ClassCastException.
        JSONArray result = (JSONArray) remoteJSON(1, Config.URL_SERVER_API_ORDERS_PAY, rq);

        // Only element 0 is read. An empty array makes get throw JSONException, and so does any
        // key missing from the getString calls below, so a partial reply yields no PayOrder.
        JSONObject json = (JSONObject) result.get(0);
        PayOrder payOrder = new PayOrder();
        payOrder.setOrderNumber(json.getString("dh"));
        payOrder.setPay(json.getString("zj"));
        payOrder.setId(json.getString("id"));
        payOrder.setUseBalance(json.getString("zhifu"));
        payOrder.setPayMoney(json.getString("fukuan"));
        payOrder.setActualPrice(json.getString("ygzj"));
        ServiceResult reulst = new ServiceResult();
        reulst.setPayOrder(payOrder);
        return reulst;
    }

    public class ServiceResult extends BizServiceResult {

        /**
         * Starts as an empty PayOrder, so the getter returns an object until a setter call
         * replaces it.
         */
        PayOrder payOrder = new PayOrder();

        public PayOrder getPayOrder() {
            return payOrder;
        }

        public void setPayOrder(PayOrder payOrder) {
            this.payOrder = payOrder;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
