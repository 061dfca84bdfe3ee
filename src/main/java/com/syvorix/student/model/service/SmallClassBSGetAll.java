/*
 * Fetches a page of small classes for a city and maps each reply element to a SmallClass, returned
 * through ServiceResult. Optional priceOrder, type and synthetically filters can be applied.
 * Callers set the page and filters, then execute. The request is rebuilt from the current field
 * values on every run, so changing a field between runs changes the next request.
 */
package com.syvorix.student.model.service;

import android.content.Context;

import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.Config;
import com.syvorix.student.model.entity.SmallClass;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmallClassBSGetAll extends BizService {

    /**
     * Page defaults to 1 and city to a fixed name, so an unconfigured service asks for the first
     * page of that city.
     */
    private int       page         = 1;
    private String    priceOrder;

    private String    synthetically;

    private String    type;

    private String    city         = "西安";

    /**
     * Holds a fresh SmallClass on each loop pass. After a run it points at the last element added.
     */
    private SmallClass smallClass;

    public SmallClassBSGetAll(Context context) {
        super(context);
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {
        HashMap<String, Object> rq = new HashMap<String, Object>();
        rq.put("city", city);
        // Null filters are left out of the request. Any non-null value is sent, even an empty
        // string.
        if (priceOrder != null) {
            rq.put("jg", priceOrder);
        }
        if (type != null) {
            rq.put("lx", type);
        }

        if (synthetically != null) {
            rq.put("juli", synthetically);
        }
        // Unlike city, page is sent only when it is non-zero. setPage(0) drops the page key
        // entirely, while setPage(2) sends page=2.
        if (page != 0) {
            rq.put("page", page);
        }
        JSONArray result = (JSONArray) remoteJSON(2, Config.URL_SERVER_API_SMALL_CLASS, rq);

        ArrayList<SmallClass> smallClasss = new ArrayList<SmallClass>();

        // An empty reply gives an empty list. A non-numeric id or an absent key throws, which
        // discards the whole page.
        for (int i = 0; i < result.length(); i++) {
            smallClass = new SmallClass();
            JSONObject json = result.getJSONObject(i);
            smallClass.setId(json.getInt("id"));
            smallClass.setTitle(json.getString("title"));
            smallClass.setCity(json.getString("city"));
            smallClass.setNowPrice(json.getString("jg"));
            smallClass.setOldPrice(json.getString("yjg"));
            smallClass.setPictureUrl(json.getString("pic"));
            smallClass.setType(json.getString("lx"));
            smallClasss.add(smallClass);
        }
        ServiceResult reulst = new ServiceResult();
        reulst.setList(smallClasss);
        return reulst;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public class ServiceResult extends BizServiceResult {

        /**
         * Starts empty, so getList returns a list before setList replaces it.
         */
        private ArrayList<SmallClass> list = new ArrayList<SmallClass>();

        public ArrayList<SmallClass> getList() {
            return list;
        }

        public void setList(ArrayList<SmallClass> list) {
            this.list = list;
        }

    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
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

    public String getSynthetically() {
        return synthetically;
    }

    public void setSynthetically(String synthetically) {
        this.synthetically = synthetically;
    }
}
