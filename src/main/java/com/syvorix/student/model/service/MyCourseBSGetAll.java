/*
 * Loads one user's course list. The caller sets username, and onExecute sends it as "user" to the
 * my-courses URL. It expects a JSON array back and maps each element to a MyCourses in reply
 * order. Every field is copied as a string, so counts and times are not parsed.
 */
package com.syvorix.student.model.service;

import android.content.Context;

import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.Config;
import com.syvorix.student.model.entity.MyCourses;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*****************************************************************************
 * 文 件 名 : MyCourseBSGetAll
 
 ******************************************************************************/
public class MyCourseBSGetAll extends BizService {

	/**
	 * 服务结果
	 */
	public class ServiceResult extends BizServiceResult {
		ArrayList<MyCourses> arrayList = new ArrayList<>();

		public ArrayList<MyCourses> getArrayList() {
			return arrayList;
		}

		public void setArrayList(ArrayList<MyCourses> arrayList) {
			this.arrayList = arrayList;
		}
	}

	public MyCourseBSGetAll(Context context) {
		super(context);
	}

	private String username;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	protected BizServiceResult onExecute() throws Exception {
		ArrayList<MyCourses> arrayList = new ArrayList<>();
		//获取我的课程列表
		HashMap<String, Object> params = new HashMap<>();
		// The server reads the user name under the key "user".
		params.put("user", username);
		JSONArray jsonArray;
		// The reply must be a JSON array, or the cast throws ClassCastException.
		jsonArray = (JSONArray) remoteJSON(2, Config.URL_SERVER_API_MY_COURSES, params);
		for (int i = 0; i < jsonArray.length(); i++) {
			MyCourses temp = new MyCourses();
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			// Key mapping: "time" goes to course time, "open" to remaining course, "lx" to type
			// and "over" to the courses already had. If any of the six keys is missing, getString
			// throws and the whole list fails.
			temp.setId(jsonObject.getString("id"));
			temp.setCourseTime(jsonObject.getString("time"));
			temp.setRemainingCourse(jsonObject.getString("open"));
			temp.setTitle(jsonObject.getString("title"));
			temp.setType(jsonObject.getString("lx"));
			temp.setYetHaveCourse(jsonObject.getString("over"));
			arrayList.add(temp);
		}

		ServiceResult result = new ServiceResult();
		result.setArrayList(arrayList);
		return result;
	}
}
