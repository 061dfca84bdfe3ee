/*
 * Places an order. Before running, the caller must set user and the order fields: id, teacher
 * name, money, order number, time and title. onExecute posts them, together with the user's
 * nickname, phone, address and username, to the order URL. It then copies the first element of the
 * reply array into an Order, which the result carries.
 */
package com.syvorix.student.model.service;

import android.content.Context;

import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.Config;
import com.syvorix.student.model.entity.Order;
import com.syvorix.student.model.entity.User;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/***************************************************************************
 * 文 件 名 : OrderBSGetData
 
 ****************************************************************************/
public class OrderBSGetData extends BizService {

    /**
     * 服务结果
     */
    public class ServiceResult extends BizServiceResult {

        Order order = new Order();

        public Order getOrder() {
            return order;
        }

        public void setOrder(Order order) {
            this.order = order;
        }
    }

    public OrderBSGetData(Context context) {
        super(context);
    }

    /**
     * Must be set before execution, because onExecute dereferences it directly and a null user
     * throws NullPointerException.
     */
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    private String id;
    private String money;
    private String orderNumber;
    private String title;
    private String time;
    private String teacherName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {
        //提交下单数据
        HashMap<String, Object> params = new HashMap<>();
        // Request key mapping: id goes under "aid", teacher name under "fuser", money under "jg",
        // order number under "dh" and time under "ks". All values are sent as the strings the
        // caller set.
        params.put("aid", getId());
        params.put("fuser", getTeacherName());
        params.put("jg", getMoney());
        params.put("dh", getOrderNumber());
        params.put("name", user.getNickname());
        params.put("tel", user.getTel());
        params.put("dizhi", user.getAddress());
        params.put("ks", getTime());
        params.put("title", getTitle());
        params.put("user", user.getUsername());
        Order order = new Order();
        JSONArray jsonArray;
        JSONObject jsonObject;
        // Unlike the list loaders, this call passes 1 as the first argument. The reply must be a
        // JSON array, and only element 0 is read. An empty array makes getJSONObject(0) throw
        // JSONException.
        jsonArray = (JSONArray) remoteJSON(1, Config.URL_SERVER_API_ORDERS, params);
        jsonObject = jsonArray.getJSONObject(0);
        order.setId(jsonObject.getString("id"));
        order.setAddress(jsonObject.getString("dizhi"));
        order.setAid(jsonObject.getString("aid"));
        order.setDate(jsonObject.getString("date"));
        order.setNickName(jsonObject.getString("name"));
        order.setOrderNumber(jsonObject.getString("dh"));
        // The reply's "fuser" becomes the teacher name and "tuser" becomes the user name.
        order.setTeacherName(jsonObject.getString("fuser"));
        order.setUserName(jsonObject.getString("tuser"));
        // "zj" is the only value parsed as a number. If it cannot be read as a double, getDouble
        // throws JSONException.
        order.setTotalPay(jsonObject.getDouble("zj"));
        order.setTelPhoneNumber(jsonObject.getString("tel"));
        order.setTitle(jsonObject.getString("title"));
        // "yue" is kept as a string balance and is not parsed.
        order.setBalance(jsonObject.getString("yue"));

        ServiceResult serviceResult = new ServiceResult();
        serviceResult.setOrder(order);
        return serviceResult;
    }
}
