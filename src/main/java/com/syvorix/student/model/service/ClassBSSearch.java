/*
 * Runs a course search. The keyword is sent under "key" to the search URL, and the reply object is
 * handed back unparsed as the result's data. The nested ServiceResult adds no fields, so callers
 * must read and interpret the JSON themselves.
 */
package com.syvorix.student.model.service;

import android.content.Context;

import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.Config;

import java.util.HashMap;

import org.json.JSONObject;

/***************************************************************************
 * 文 件 名 : ClassBSSearch
 
 ****************************************************************************/
public class ClassBSSearch extends BizService {

    /**
     * 服务结果
     */
    public class ServiceResult extends BizServiceResult {

    }

    public ClassBSSearch(Context context) {
        super(context);
    }

    /**
     * 关键字
     */
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("key", keyword);
        // The reply must be a JSON object. An array reply fails the cast with ClassCastException.
        JSONObject jsonResult = (JSONObject) remoteJSON(2, Config.URL_SERVER_API_CLASS_SEARCH, params);

        ServiceResult serviceResult = new ServiceResult();
        // Only the raw JSONObject is stored. No keys are checked here.
        serviceResult.setData(jsonResult);
        return serviceResult;
    }
}
