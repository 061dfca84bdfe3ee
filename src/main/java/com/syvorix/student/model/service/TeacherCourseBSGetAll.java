/*
 * Fetches a user's teacher courses from the server and turns them into TeacherCourse entities. A
 * caller sets user and then runs the service. onExecute sends user as the only request parameter,
 * casts the reply to a JSON array and maps each element to one TeacherCourse in array order. The
 * list is returned inside ServiceResult.
 */
package com.syvorix.student.model.service;

import android.content.Context;

import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.Config;
import com.syvorix.student.model.entity.TeacherCourse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherCourseBSGetAll extends BizService {
    /**
     * Holds the parsed course list. The constructor starts it with an empty list, which onExecute
     * replaces with the list it builds.
     */
    public class ServiceResult extends BizServiceResult{
        private ArrayList<TeacherCourse> arrayList;

        public ServiceResult(){
           arrayList=new ArrayList<TeacherCourse>();
        }

        public ArrayList<TeacherCourse> getArrayList() {
            return arrayList;
        }

        public void setArrayList(ArrayList<TeacherCourse> arrayList) {
            this.arrayList = arrayList;
        }
    }
    private String user;


    public TeacherCourseBSGetAll(Context context) {
        super(context);
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {
        final HashMap<String,Object> params=new HashMap<String, Object>();

        params.put("user",user);

        ArrayList<TeacherCourse>arrayList=new ArrayList<TeacherCourse>();
        // The reply must be a JSON array or the cast throws. An empty array gives an empty list,
        // not an error.
        JSONArray response=(JSONArray)remoteJSON(2, Config.URL_SERVER_API_TEACHER_COURSES,params);
        for (int i=0;i<response.length();i++){
            TeacherCourse teacherCourse=new TeacherCourse();
            // getString throws JSONException when any of these keys is missing, so one incomplete
            // element fails the whole call instead of being skipped.
            JSONObject object=response.getJSONObject(i);
            teacherCourse.setId(object.getString("id"));
            teacherCourse.setTitle(object.getString("title"));
            teacherCourse.setTeacherDoorPrice(object.getString("smjg"));
            teacherCourse.setStudentDoorPrice(object.getString("xsjg"));
            teacherCourse.setConsultPrice(object.getString("sxjg"));
            arrayList.add(teacherCourse);

        }
        ServiceResult result=new ServiceResult();
        result.setArrayList(arrayList);
        return result;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
