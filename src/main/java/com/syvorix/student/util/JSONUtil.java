/*
 * Turns JSON text into string maps: toHashMap reads one object, and toArrayList applies it to each
 * element of an array after re-serialising that element. Malformed text, or an array element that
 * is not an object, throws JSONException.
 */
package com.syvorix.student.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * JSON 转换: 值一律取文本 (嵌套对象为其 JSON 文本)
 */
public class JSONUtil {

    public static HashMap<String, String> toHashMap(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        HashMap<String, String> map = new HashMap<String, String>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // JSON null becomes Java null; any other value becomes its text. For example,
            // {"n":1,"o":{"a":2}} gives n = "1" and o = the text {"a":2}.
            map.put(key, object.isNull(key) ? null : object.get(key).toString());
        }
        return map;
    }

    public static ArrayList<HashMap> toArrayList(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        ArrayList<HashMap> list = new ArrayList<HashMap>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toHashMap(array.getJSONObject(i).toString()));
        }
        return list;
    }
}
