/*
 * Fetches one page of recommendations for a city and maps every element of the JSON array reply to
 * a Recommend. The results can be sorted or filtered by priceOrder, type and synthetically.
 * Callers set the filters and page, execution builds the request map from the current field
 * values, and the list comes back in ServiceResult. Filters left null are left out of the request,
 * while page and city are always sent.
 */
package com.syvorix.student.model.service;

import android.content.Context;

import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.Config;
import com.syvorix.student.model.entity.Recommend;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendBSGetAll extends BizService {

    /**
     * Pages start at 1 by default. City defaults to a fixed name, so a request without setCity
     * still carries a city.
     */
    private int  page         = 1;
    private String    priceOrder;
    private String type;
    private String city       = "西安";
    private String synthetically;

    public RecommendBSGetAll(Context context) {
        super(context);
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {
        HashMap<String, Object> rq = new HashMap<String, Object>();
        // Page is put here unconditionally, so the non-zero check further down does not decide
        // whether the key is present. For page 0 the map still holds page=0, and for page 3 the
        // later put writes 3 again.
        rq.put("page", page);
        rq.put("city", city);
        // Each optional filter is added only when it is non-null. An empty string is still sent,
        // while null leaves the key out.
        if (priceOrder != null) {
            rq.put("jg", priceOrder);
        }
        if (type != null) {
            rq.put("lx", type);
        }
        if (synthetically != null) {
            rq.put("juli", synthetically);
        }
        if (page != 0) {
            rq.put("page", page);
        }
        JSONArray result = (JSONArray) remoteJSON(2, Config.URL_SERVER_API_RECOMMEND, rq);
        ArrayList<Recommend> recommends = new ArrayList<Recommend>();
        // An empty reply array gives an empty list, not an error. Each element must carry every
        // key read below. A missing key, or an id that is not a number, throws and discards the
        // whole page.
        for (int i = 0; i < result.length(); i++) {
            Recommend recommend = new Recommend();
            JSONObject json = result.getJSONObject(i);
            recommend.setId(json.getInt("id"));
            recommend.setTitle(json.getString("title"));
            recommend.setCity(json.getString("city"));
            recommend.setNowPrice(json.getString("jg"));
            recommend.setOldPrice(json.getString("yjg"));
            recommend.setPictureUrl(json.getString("pic"));
            recommend.setType(json.getString("lx"));
            recommends.add(recommend);
        }
        ServiceResult reulst = new ServiceResult();
        reulst.setList(recommends);
        return reulst;
    }

    public class ServiceResult extends BizServiceResult {

        /**
         * Starts empty, so getList returns a list before setList replaces it.
         */
        private ArrayList<Recommend> list = new ArrayList<Recommend>();

        public ArrayList<Recommend> getList() {
            return list;
        }

        public void setList(ArrayList<Recommend> list) {
            this.list = list;
        }
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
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
}
