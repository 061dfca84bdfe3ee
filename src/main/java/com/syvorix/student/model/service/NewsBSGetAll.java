/*
 * Loads one page of news. The caller sets page, and onExecute sends it to the news URL. The reply
 * is a JSON object whose numbered keys "0", "1", … hold the news items, plus a "banner" array of
 * header pictures. The items go into a LinkedList of News in key order, and the banner entries
 * become NewsHead objects that keep only "pic". Both lists come back together in one
 * ServiceResult.
 */
package com.syvorix.student.model.service;

import android.content.Context;

import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.Config;
import com.syvorix.student.model.entity.News;
import com.syvorix.student.model.entity.NewsHead;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/*****************************************************************************
 * 文 件 名 : NewsBSGetAll
 
 ******************************************************************************/
public class NewsBSGetAll extends BizService {

    /**
     * 服务结果
     */
    public class ServiceResult extends BizServiceResult {
        ArrayList<NewsHead> headData = new ArrayList<>();
        LinkedList<News> linkedList = new LinkedList<>();

        public ArrayList<NewsHead> getHeadData() {
            return headData;
        }

        public void setHeadData(ArrayList<NewsHead> headData) {
            this.headData = headData;
        }

        public LinkedList<News> getLinkedList() {
            return linkedList;
        }

        public void setLinkedList(LinkedList<News> linkedList) {
            this.linkedList = linkedList;
        }
    }

    public NewsBSGetAll(Context context) {
        super(context);
    }

    private int page;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        // page is sent as an int. If it is never set, it stays 0, which takes the non-first-page
        // sizing below.
        params.put("page", page);
        JSONObject jsonObject;
        JSONArray headJSONArray;
        JSONObject headJSONObject;
        // Holds each item object only while parsing. It is sized length-1 on page 1 and length
        // otherwise, but the loop fills only the first length-1 slots either way.
        JSONObject[] bodyJSONObject;
        //获取服务器上资讯数据
        jsonObject = (JSONObject) remoteJSON(2, Config.URL_SERVER_API_NEWS, params);
        //按返回数据的长度分配资讯内容数组
        if (page == 1)
            bodyJSONObject = new JSONObject[jsonObject.length() - 1];
        else
            bodyJSONObject = new JSONObject[jsonObject.length()];
        // The loop below reads keys "0" through length-2, which treats exactly one key as a
        // non-item, namely "banner". Example: keys "0", "1", "2" and "banner" give length 4, so
        // three items are read. getJSONObject throws if a numbered key is missing.
        LinkedList<News> arrayList = new LinkedList<>();
        //循环遍历资讯内容组装成资讯数据
        for (int i = 0; i < jsonObject.length() - 1; i++) {
            //获取返回资讯详细内容的JSON对象
            bodyJSONObject[i] = jsonObject.getJSONObject("" + i);
            //新建一个资讯数据模型对象
            News body = new News();
            //设置资讯数据模型内容
            body.setId(bodyJSONObject[i].getString("id"));
            // "con" holds the body text. Each of the five keys is required, because getString
            // throws when one is absent.
            body.setBodyPicUrl(bodyJSONObject[i].getString("pic"));
            body.setBodyTitle(bodyJSONObject[i].getString("title"));
            body.setBodyDetail(bodyJSONObject[i].getString("con"));
            body.setBodyDate(bodyJSONObject[i].getString("date"));
            //添加到内容集
            arrayList.add(body);
        }
        //获取资讯头的数据
        headJSONArray = jsonObject.getJSONArray("banner");
        // "banner" is read for every page, and getJSONArray throws if it is absent. Only each
        // entry's "pic" is kept.
        ArrayList<NewsHead> headData = new ArrayList<>();
        for (int i = 0; i < headJSONArray.length(); i++) {
            headJSONObject = headJSONArray.getJSONObject(i);
            NewsHead newsHeads = new NewsHead();
            newsHeads.setPictureUrl(headJSONObject.getString("pic"));
            headData.add(newsHeads);
        }

        ServiceResult result = new ServiceResult();
        result.setLinkedList(arrayList);
        result.setHeadData(headData);
        return result;
    }
}
