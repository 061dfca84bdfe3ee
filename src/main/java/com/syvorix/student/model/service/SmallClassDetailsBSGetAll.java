/*
 * Loads the details of one small class by id and city. It copies the first object of the JSON
 * array reply into a SmallClassDetails and turns its pic array into a String array of URLs. The
 * caller reads the details from ServiceResult after execution.
 */
package com.syvorix.student.model.service;

import android.content.Context;

import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.Config;
import com.syvorix.student.model.entity.SmallClassDetails;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmallClassDetailsBSGetAll extends BizService {

    private String   city;
    private String   id;

    public SmallClassDetailsBSGetAll(Context context) {
        super(context);
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {
        HashMap<String, Object> rq = new HashMap<String, Object>();
        // Both values are put unconditionally, so an unset city is sent as a null value.
        rq.put("id", id);
        rq.put("city", city);
        JSONArray result = (JSONArray) remoteJSON(2, Config.URL_SERVER_API_SMALL_CLASS_DETAILS, rq);
        // Only element 0 is read. An empty reply makes get throw JSONException, as does any key
        // absent from the reads below.
        JSONObject json = (JSONObject) result.get(0);
        SmallClassDetails details = new SmallClassDetails();
        details.setId(json.getString("id"));
        details.setTitle(json.getString("title"));
        JSONArray jsonArray = json.getJSONArray("pic");
        // Sized to the reply array and filled in order. For example, a pic array of two URLs fills
        // url[0] and url[1], and an empty one gives a zero-length array. Pic must be a JSON array,
        // or getJSONArray throws.
        String[] url = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            url[i] = jsonArray.getString(i);
        }
        details.setPictureUrl(url);
        details.setNowPrice(json.getString("jg"));
        details.setOldPrice(json.getString("yjg"));
        details.setCity(json.getString("city"));
        details.setType(json.getString("lx"));
        details.setTime(json.getString("time"));
        details.setDetailUrl(json.getString("about"));
        ServiceResult reulst = new ServiceResult();
        reulst.setSmallClassDetails(details);
        return reulst;
    }

    public class ServiceResult extends BizServiceResult {

        /**
         * Starts as an empty object, so the getter returns non-null until a setter call replaces
         * it.
         */
        SmallClassDetails smallClassDetails = new SmallClassDetails();

        public SmallClassDetails getSmallClassDetails() {
            return smallClassDetails;
        }

        public void setSmallClassDetails(SmallClassDetails smallClassDetails) {
            this.smallClassDetails = smallClassDetails;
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
