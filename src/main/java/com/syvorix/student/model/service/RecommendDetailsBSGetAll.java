/*
 * Loads the details of one recommendation, with the id as the only request parameter. The first
 * object of the JSON array reply is copied field by field into a RecommendDetails, and its pic
 * array becomes a String array of picture URLs. The caller reads the result from ServiceResult
 * after execution.
 */
package com.syvorix.student.model.service;

import android.content.Context;

import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.Config;
import com.syvorix.student.model.entity.RecommendDetails;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendDetailsBSGetAll extends BizService {

    private String   city;
    private String   id;

    public RecommendDetailsBSGetAll(Context context) {
        super(context);
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {
        HashMap<String, Object> rq = new HashMap<String, Object>();
        rq.put("id", id);
        JSONArray result = (JSONArray) remoteJSON(2, Config.URL_SERVER_API_RECOMMEND_DETAILS, rq);
        // Only element 0 is read. An empty reply makes get throw JSONException, as does any key
        // absent from the reads below.
        JSONObject json = (JSONObject) result.get(0);
        RecommendDetails details = new RecommendDetails();
        details.setId(json.getString("id"));
        details.setTitle(json.getString("title"));
        details.setDetailUrl(json.getString("about"));
        details.setNowPrice(json.getString("jg"));
        details.setOldPrice(json.getString("yjg"));
        details.setCity(json.getString("city"));
        details.setType(json.getString("lx"));
        details.setTime(json.getString("time"));
        // Here pic must be a JSON array, whereas the list services read pic as a single string. A
        // value that is not an array makes getJSONArray throw.
        JSONArray jsonArray = json.getJSONArray("pic");
        // The array is sized to the JSON length and filled index by index. For example, three URLs
        // in the reply fill url[0] to url[2] in the same order. An empty pic array gives a
        // zero-length array.
        String[] url = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            url[i] = jsonArray.getString(i);
        }
        details.setPictureUrl(url);
        ServiceResult reulst = new ServiceResult();
        reulst.setRecommendDetails(details);
        return reulst;
    }

    public class ServiceResult extends BizServiceResult {

        /**
         * Starts as an empty object, so the getter returns non-null until a setter call replaces
         * it.
         */
        RecommendDetails recommendDetails = new RecommendDetails();

        public RecommendDetails getRecommendDetails() {
            return recommendDetails;
        }

        public void setRecommendDetails(RecommendDetails recommendDetails) {
            this.recommendDetails = recommendDetails;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
