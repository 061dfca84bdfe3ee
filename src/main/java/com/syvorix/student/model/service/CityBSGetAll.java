/*
 * Fetches the full city list. onExecute sends no parameters to the city URL, expects a JSON array,
 * and turns each element's "city" value into a City. Elements keep the order of the reply. The
 * result holds the finished list.
 */
package com.syvorix.student.model.service;

import android.content.Context;

import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.Config;
import com.syvorix.student.model.entity.City;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/***************************************************************************
 * 文 件 名 : CityBSGetAll
 * 功能描述 : 加载城市列表
 
 ****************************************************************************/
public class CityBSGetAll extends BizService {

    /**
     * 服务结果
     */
    public class ServiceResult extends BizServiceResult {
        /**
         * Starts empty and is replaced once parsing finishes. An empty reply array also leaves the
         * list empty.
         */
        ArrayList<City> arrayList = new ArrayList<>();


        public ArrayList<City> getArrayList() {
            return arrayList;
        }

        public void setArrayList(ArrayList<City> arrayList) {
            this.arrayList = arrayList;
        }
    }

    public CityBSGetAll(Context context) {
        super(context);
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {

        //获取城市列表
        JSONArray jsonArray = (JSONArray) remoteJSON(2, Config.URL_SERVER_API_CITY);
        ArrayList<City> arrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            City obj = new City();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // Only "city" is read from each element. If an element lacks that key, getString
            // throws, and the whole load fails instead of skipping that element.
            obj.setCity(jsonObject.getString("city"));
            arrayList.add(obj);
        }

        ServiceResult result = new ServiceResult();
        result.setArrayList(arrayList);
        return result;
    }
}
