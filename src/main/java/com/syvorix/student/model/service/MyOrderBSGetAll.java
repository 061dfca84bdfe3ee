/*
 * Loads the user's orders. The order id is given once through the constructor and has no setter,
 * while username is set afterwards. onExecute sends both, plus a fixed page value, to the my-order
 * URL. It then maps each element of the reply array to a MyOrder, copying ten fields as strings.
 */
package com.syvorix.student.model.service;

import android.content.Context;

import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.Config;
import com.syvorix.student.model.entity.MyOrder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/***************************************************************************
 * 文 件 名 : MyOrderBSGetAll
 
 ****************************************************************************/
public class MyOrderBSGetAll extends BizService {

    /**
     * 服务结果
     */
    public class ServiceResult extends BizServiceResult {
        ArrayList<MyOrder> arrayList = new ArrayList<>();

        public ArrayList<MyOrder> getArrayList() {
            return arrayList;
        }

        public void setArrayList(ArrayList<MyOrder> arrayList) {
            this.arrayList = arrayList;
        }
    }

    /**
     * id may be null. In that case the request leaves out the "id" key entirely.
     */
    public MyOrderBSGetAll(Context context, String id) {
        super(context);
        this.id = id;
    }

    private String username;
    private String id;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {
        //获取我的订单
        HashMap<String, Object> params = new HashMap<>();
        params.put("user", username);
        // The page is always "1", so this service only ever asks for the first page.
        params.put("page", "1");
        // Only a non-null id is added, which makes the order filter optional.
        if (id != null)
            params.put("id", id);
        // The reply must be a JSON array, or the cast throws ClassCastException.
        JSONArray jsonArray = (JSONArray) remoteJSON(2, Config.URL_SERVER_API_MY_ORDER, params);
        ArrayList<MyOrder> arrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            MyOrder object = new MyOrder();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            object.setId(jsonObject.getString("id"));
            object.setTitle(jsonObject.getString("title"));
            // Key mapping: "ks" goes to number, "dh" to course, "over" to information, "zj" to
            // price, "date" to time, "dizhi" to address, "tuser" to teacher name and "tel" to
            // phone. If any key is missing, getString throws and the load fails.
            object.setNumber(jsonObject.getString("ks"));
            object.setCourse(jsonObject.getString("dh"));
            object.setInformation(jsonObject.getString("over"));
            object.setPrice(jsonObject.getString("zj"));
            object.setTime(jsonObject.getString("date"));
            object.setAddress(jsonObject.getString("dizhi"));
            object.setTeacherName(jsonObject.getString("tuser"));
            object.setTelPhone(jsonObject.getString("tel"));
            arrayList.add(object);
        }
        ServiceResult result = new ServiceResult();
        result.setArrayList(arrayList);
        return result;
    }
}
