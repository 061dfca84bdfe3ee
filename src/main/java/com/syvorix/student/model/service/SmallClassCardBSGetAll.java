/*
 * Fetches the cards for an item and maps each reply element into a Card. It picks one of three
 * endpoints from the form given at construction. The id is sent as aid to every endpoint, and the
 * caller reads the cards as a list from ServiceResult.
 */
package com.syvorix.student.model.service;

import android.content.Context;

import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.Config;
import com.syvorix.student.model.entity.Card;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmallClassCardBSGetAll extends BizService {

    private String id;
    /**
     * Set only by the constructor and compared with equals, so a null form throws
     * NullPointerException at execution.
     */
    private String form;
    /**
     * Defaults to "1" and is read only on the teacher branch.
     */
    private String teacherWay = "1";

    public SmallClassCardBSGetAll(Context context, String form) {
        super(context);
        this.form = form;
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {
        HashMap<String, Object> rq = new HashMap<String, Object>();
        JSONArray result = null;
        rq.put("aid", id);
        // Matching is exact and case-sensitive. "small" and "teacher" pick their own endpoints,
        // and any other string, such as "Small", falls through to the recommend cards endpoint.
        if (form.equals("small")) {
            result = (JSONArray) remoteJSON(2, Config.URL_SERVER_API_SMALL_CLASS_CARDS, rq);
        } else if (form.equals("teacher")) {
            rq.put("sm", teacherWay);
            result = (JSONArray) remoteJSON(2, Config.URL_SERVER_API_TEACHER_CARDS, rq);
        } else {
            result = (JSONArray) remoteJSON(2, Config.URL_SERVER_API_RECOMMEND_CARDS, rq);
        }
        ArrayList<Card> list = new ArrayList<Card>();
        // Each element must hold aid, ks, dh, jg, title and fuser. One missing key throws and no
        // list is returned, while an empty reply yields an empty list.
        for (int i = 0; i < result.length(); i++) {
            Card card = new Card();
            JSONObject json = (JSONObject) result.get(i);
            card.setId(json.getString("aid"));
            card.setTime(json.getString("ks"));
            card.setOrderNumber(json.getString("dh"));
            card.setPrice(json.getString("jg"));
            card.setTitle(json.getString("title"));
            card.setTeacherName(json.getString("fuser"));
            list.add(card);
        }
        ServiceResult reulst = new ServiceResult();
        reulst.setArrayList(list);
        return reulst;
    }

    public class ServiceResult extends BizServiceResult {

        /**
         * Starts empty, so the getter returns a list before setArrayList replaces it.
         */
        private ArrayList<Card> arrayList = new ArrayList<Card>();

        public ArrayList<Card> getArrayList() {
            return arrayList;
        }

        public void setArrayList(ArrayList<Card> arrayList) {
            this.arrayList = arrayList;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeacherWay() {
        return teacherWay;
    }

    public void setTeacherWay(String teacherWay) {
        this.teacherWay = teacherWay;
    }
}
