/*
 * Fetches a page of teachers for a city near the caller's position and maps each reply element to
 * a Teacher. Optional priceOrder, type and synthetically filters can be applied. Page, city,
 * longitude and latitude are always sent, while the filters are sent only when non-null. Callers
 * set these fields and execute, then read the list from ServiceResult.
 */
package com.syvorix.student.model.service;

import android.content.Context;

import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.Config;
import com.syvorix.student.model.entity.Teacher;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherBSGetAll extends BizService {

    /**
     * Page has no initializer, so it starts at 0. The other list services here start at 1, and
     * this one sends the value even when it is 0.
     */
    private int  page;
    private String    priceOrder;

    private String    synthetically;

    private String    type;

    /**
     * City defaults to a fixed name. Longitude and latitude start null and are sent as null values
     * until their setters run.
     */
    private String    city      = "西安";

    private String longitude;

    private String latitude;
    
    public TeacherBSGetAll(Context context) {
        super(context);
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {
        HashMap<String, Object> rq = new HashMap<String, Object>();
        rq.put("page", page);
        rq.put("city", city);
        rq.put("x", longitude);
        rq.put("y", latitude);
        // Null filters are left out. Non-null ones are sent, empty strings included.
        if (priceOrder != null) {
            rq.put("jg", priceOrder);
        }
        if (type != null) {
            rq.put("lx", type);
        }
        if (synthetically != null) {
            rq.put("juli", synthetically);
        }
        // The cast needs the reply to be a JSONArray. Any other type throws ClassCastException.
        JSONArray result = (JSONArray) remoteJSON(2, Config.URL_SERVER_API_TEACHER, rq);

        ArrayList<Teacher> teachers = new ArrayList<Teacher>();

        // An empty reply gives an empty list. Every field is read with getString, so numeric
        // values such as id come back as text. An absent key throws JSONException, and the whole
        // page is lost.
        for (int i = 0; i < result.length(); i++) {
            Teacher teacher = new Teacher();
            JSONObject json = result.getJSONObject(i);
            teacher.setId(json.getString("id"));
            teacher.setDescribe(json.getString("jxts"));
            teacher.setDistance(json.getString("lbs"));
            teacher.setPicUrl(json.getString("pic"));
            teacher.setSchoolAge(json.getString("jlf"));
            teacher.setSertification(json.getString("rz"));
            teacher.setTeacherVisterPrice(json.getString("smjg"));
            teacher.setTeacherName(json.getString("name"));
            teacher.setType(json.getString("kecheng"));
            teachers.add(teacher);
        }
        ServiceResult reulst = new ServiceResult();
        reulst.setList(teachers);
        return reulst;
    }

    public class ServiceResult extends BizServiceResult {

        /**
         * Starts empty, so getList returns a list before setList replaces it.
         */
        private ArrayList<Teacher> list = new ArrayList<Teacher>();

        public ArrayList<Teacher> getList() {
            return list;
        }

        public void setList(ArrayList<Teacher> list) {
            this.list = list;
        }
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSynthetically() {
        return synthetically;
    }

    public void setSynthetically(String synthetically) {
        this.synthetically = synthetically;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPriceOrder() {
        return priceOrder;
    }

    public void setPriceOrder(String priceOrder) {
        this.priceOrder = priceOrder;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
