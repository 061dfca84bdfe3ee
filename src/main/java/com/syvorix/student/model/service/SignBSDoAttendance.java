/*
 * Sends an attendance request for one id and exposes the ok flag of the first reply object as
 * isSign in ServiceResult.
 */
package com.syvorix.student.model.service;

import android.content.Context;

import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.Config;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignBSDoAttendance extends BizService {

    private String id;

    public SignBSDoAttendance(Context context) {
        super(context);
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {
        HashMap<String, Object> rq = new HashMap<String, Object>();
        rq.put("id", id);
        JSONArray result = (JSONArray) remoteJSON(2, Config.URL_SERVER_API_SIGN, rq);
        // Only the first object is read. An empty array or a missing ok key throws JSONException
        // instead of producing false.
        JSONObject json = result.getJSONObject(0);
        ServiceResult reulst = new ServiceResult();
        reulst.setSign(json.getBoolean("ok"));
        return reulst;
    }

    public class ServiceResult extends BizServiceResult {

        /**
         * Stays false until setSign runs.
         */
        private boolean isSign;

        public boolean isSign() {
            return isSign;
        }

        public void setSign(boolean isSign) {
            this.isSign = isSign;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
