/*
 * Lists small class addresses for an id and maps every reply element to a SmallClassAddress. It
 * sends the caller's longitude and latitude as x and y along with the city. All four request
 * values are put unconditionally, so unset ones go in as null values. The results come back as a
 * list in ServiceResult.
 */
package com.syvorix.student.model.service;

import android.content.Context;

import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.Config;
import com.syvorix.student.model.entity.SmallClassAddress;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmallClassAddressBSGetData extends BizService {

    private String             city;
    private String           longitude;
    private String            latitude;
    /**
     * Reassigned to a fresh object on each loop pass, so the list entries are distinct objects.
     * After execution it holds the last element, or keeps its previous value when the reply is
     * empty.
     */
    private SmallClassAddress  smallClassAddress;
    private String            id;

    public SmallClassAddressBSGetData(Context context) {
        super(context);
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {
        HashMap<String, Object> rq = new HashMap<String, Object>();
        rq.put("id", id);
        rq.put("x", longitude);
        rq.put("y", latitude);
        rq.put("city", city);
        ArrayList<SmallClassAddress> arrayList = new ArrayList<SmallClassAddress>();
        // The cast requires the reply to be a JSONArray. Any other type throws ClassCastException
        // before the list is filled.
        JSONArray result = (JSONArray) remoteJSON(2, Config.URL_SERVER_API_SMALL_CLASS_ADDRESS, rq);
        // An empty reply gives an empty list. If one element is missing any key read below, it
        // throws and no list is returned.
        for (int i = 0; i < result.length(); i++) {
            smallClassAddress = new SmallClassAddress();
            JSONObject json = result.getJSONObject(i);
            smallClassAddress.setTitle(json.getString("title"));
            smallClassAddress.setType(json.getString("teacher_lx"));
            smallClassAddress.setAddress(json.getString("dizhi"));
            smallClassAddress.setDistance(json.getString("lbs"));
            smallClassAddress.setTeacherName(json.getString("teacher_name"));
            smallClassAddress.setHeadPictureUrl(json.getString("teacher_face"));
            arrayList.add(smallClassAddress);
        }
        ServiceResult reulst = new ServiceResult();
        reulst.setArrayList(arrayList);
        return reulst;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public class ServiceResult extends BizServiceResult {

        /**
         * Initialized empty, so getArrayList returns non-null before setArrayList replaces it.
         */
        ArrayList<SmallClassAddress> arrayList = new ArrayList<SmallClassAddress>();

        public ArrayList<SmallClassAddress> getArrayList() {
            return arrayList;
        }

        public void setArrayList(ArrayList<SmallClassAddress> arrayList) {
            this.arrayList = arrayList;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
