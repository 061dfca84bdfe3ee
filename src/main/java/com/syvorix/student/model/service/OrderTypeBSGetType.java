package com.syvorix.student.model.service;

import android.content.Context;

import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.Config;

import org.json.JSONArray;
import org.json.JSONObject;

/***************************************************************************
 * 文 件 名 : OrderTypeBSGetType
 
 ****************************************************************************/
public class OrderTypeBSGetType extends BizService {

    public class ServiceResult extends BizServiceResult {
        String[] type;

        public String[] getType() {
            return type;
        }

        public void setType(String[] type) {
            this.type = type;
        }
    }

    /**
     * listKind chooses the endpoint: 1 loads small class types, 2 loads recommended types, and any
     * other value loads the teacher list. It is not validated.
     */
    public OrderTypeBSGetType(Context context, int listKind) {
        super(context);
        this.listKind = listKind;
    }

    private int listKind;

    @Override
    protected BizServiceResult onExecute() throws Exception {
        //获取教师或小班课程分类
        JSONArray jsonArray;
        if (listKind == 1)
            //获取小班课程分类列表
            jsonArray = (JSONArray) remoteJSON(2, Config.URL_SERVER_API_ORDER_TYPE_SMALL);
        else if (listKind == 2)
            //获取推荐课程分类列表
            jsonArray = (JSONArray) remoteJSON(2, Config.URL_SERVER_API_ORDER_TYPE_RECOMMEND);
        else
            //获取对应教师课程列表
            jsonArray = (JSONArray) remoteJSON(2, Config.URL_SERVER_API_TEACHER_ORDER);
        // The array has exactly one slot per reply element, filled in order from each element's
        // "lx".
        String types[] = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String type = jsonObject.getString("lx");
            types[i] = type;
        }
        ServiceResult serviceResult = new ServiceResult();
        serviceResult.setType(types);
        return serviceResult;
    }
}
