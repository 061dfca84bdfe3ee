/*
 * BizService that fetches one page of the video list. Callers set page and per, which are sent as
 * strings together with the session key. onExecute copies status, msg and the data object's cur,
 * per and has_more into the result map. It also turns data.list into a list of maps through
 * JSONUtil.
 */
package com.syvorix.student.service;

import android.content.Context;

import com.easemob.chatuidemo.utils.UserUtils;
import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.api.Config;
import com.syvorix.student.util.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取视频列表处理类
 */
public class UserBSGetVideoList extends BizService {
    private String page;
    private String per;

    public UserBSGetVideoList(Context context) {
        super(context);
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPer(String per) {
        this.per = per;
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {
        HashMap param = new HashMap();
        param.put("page", page);
        param.put("per", per);
        param.put("session_key", new UserUtils().getSessionKey(context));
        JSONObject response = (JSONObject) remoteJSON(2, Config.URL_SERVER_GET_VIDEO, param);
        HashMap responseData = new HashMap();
        responseData.put("status", response.getString("status"));
        responseData.put("msg", response.getString("msg"));
        // getString turns a JSON boolean or number into its text, so has_more arrives as a string
        // such as "true"; a missing key throws and no result is returned.
        responseData.put("cur", response.getJSONObject("data").getString("cur"));
        responseData.put("per", response.getJSONObject("data").getString("per"));
        responseData.put("has_more", response.getJSONObject("data").getString("has_more"));
        ServiceResult serviceResult = new ServiceResult();
        serviceResult.setHashMap(responseData);
        // The list is turned back into JSON text because JSONUtil.toArrayList takes a string, not
        // a JSONArray.
        serviceResult.setVideoList(JSONUtil.toArrayList(response.getJSONObject("data").getJSONArray("list").toString()));
        return serviceResult;
    }

    /**
     * 结果
     */
    public class ServiceResult extends BizServiceResult {
        /**
         * Both fields start empty, so a result built without its setters still returns empty
         * collections.
         */
        private ArrayList<HashMap> videoList = new ArrayList<HashMap>();
        private HashMap hashMap = new HashMap();

        public ArrayList<HashMap> getVideoList() {
            return videoList;
        }

        public void setVideoList(ArrayList<HashMap> videoList) {
            this.videoList = videoList;
        }

        public HashMap getHashMap() {
            return hashMap;
        }

        public void setHashMap(HashMap hashMap) {
            this.hashMap = hashMap;
        }
    }
}
