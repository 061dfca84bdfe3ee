/*
 * Loads the attendance records for one id. The caller sets id and then runs the service through
 * the BizService base class. onExecute sends the id to the attendance URL, expects a JSON array
 * back, and maps each element to an Attendance, in reply order. The list comes back inside a
 * ServiceResult.
 */
package com.syvorix.student.model.service;

import android.content.Context;

import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.Config;
import com.syvorix.student.model.entity.Attendance;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/***************************************************************************
 * 文 件 名 : AttendanceBSGetAll
 * 功能描述 : 加载签到记录
 
 ****************************************************************************/
public class AttendanceBSGetAll extends BizService {

    /**
     * 服务结果
     */
    public class ServiceResult extends BizServiceResult {
        /**
         * Starts empty and is replaced as a whole by setArrayList once parsing has finished.
         */
        ArrayList<Attendance> arrayList = new ArrayList<>();

        public ArrayList<Attendance> getArrayList() {
            return arrayList;
        }

        public void setArrayList(ArrayList<Attendance> arrayList) {
            this.arrayList = arrayList;
        }
    }

    public AttendanceBSGetAll(Context context) {
        super(context);
    }

    /**
     * 签到记录参数
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {

        //获取签到记录
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        // The cast requires the reply to be a JSON array. Any other shape raises
        // ClassCastException, which leaves onExecute.
        JSONArray jsonArray = (JSONArray) remoteJSON(2, Config.URL_SERVER_API_ATTENDANCE, params);
        ArrayList<Attendance> arrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Attendance obj = new Attendance();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // getString throws JSONException when a key is missing, so one incomplete element
            // fails the whole load. "uid" is stored as the order number and "over" as the sign-in
            // flag, both as strings.
            obj.setId(jsonObject.getString("id"));
            obj.setOrderNumber(jsonObject.getString("uid"));
            obj.setIsSignIn(jsonObject.getString("over"));
            arrayList.add(obj);
        }
        ServiceResult result = new ServiceResult();
        result.setArrayList(arrayList);
        return result;
    }
}
