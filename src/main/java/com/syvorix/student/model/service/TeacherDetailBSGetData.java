/*
 * Loads one teacher's detail record for a given id and city and flattens it into a TeacherDetail.
 * The caller sets id and city before running. onExecute sends both, takes the first element of the
 * returned JSON array and splits its teacher_video list into two parallel arrays of picture and
 * video URLs. It then copies the scalar fields with getString, and the filled entity is returned
 * in ServiceResult.
 */
package com.syvorix.student.model.service;

import android.content.Context;

import com.myideaway.easyapp.core.lib.service.BizService;
import com.myideaway.easyapp.core.lib.service.BizServiceResult;
import com.syvorix.student.Config;
import com.syvorix.student.model.entity.TeacherDetail;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherDetailBSGetData extends BizService {
    /**
     * Wraps the parsed detail. The empty TeacherDetail made by the constructor is replaced by the
     * one onExecute builds.
     */
    public class ServiceResult extends BizServiceResult{
        TeacherDetail teacherDetail;

        public ServiceResult(){
            teacherDetail=new TeacherDetail();
        }

        public TeacherDetail getTeacherDetail() {
            return teacherDetail;
        }

        public void setTeacherDetail(TeacherDetail teacherDetail) {
            this.teacherDetail = teacherDetail;
        }
    }
    private String city;
    private String id;


    public TeacherDetailBSGetData(Context context) {
        super(context);
    }

    @Override
    protected BizServiceResult onExecute() throws Exception {
        HashMap<String,Object>params=new HashMap<String, Object>();
        params.put("id",this.id);
        params.put("city",this.city);
        JSONArray jsonArray=(JSONArray)remoteJSON(2, Config.URL_SERVER_API_TEACHER_DETAILS,params);
        // Only the first element is used, and any extra elements are ignored. An empty array makes
        // get(0) throw JSONException.
        JSONObject response=(JSONObject)jsonArray.get(0);
        TeacherDetail teacherDetail=new TeacherDetail();
        JSONArray teacher_video=response.getJSONArray("teacher_video");
        // picUrls[i] and videoUrls[i] come from the same video object, so the two arrays stay
        // index-aligned and equal in length. An empty teacher_video gives two empty arrays.
        String[]picUrls=new String[teacher_video.length()];
        String[]videoUrls=new String[teacher_video.length()];
        for (int i=0;i<teacher_video.length();i++){
            JSONObject videoObject=teacher_video.getJSONObject(i);
            picUrls[i]=videoObject.getString("pic");
            videoUrls[i]=videoObject.getString("url");

        }
        teacherDetail.setPicUrl(picUrls);
        teacherDetail.setVideoUrl(videoUrls);

        // Each getString below throws if its key is missing, which fails the whole call.
        teacherDetail.setHeadPicUrl(response.getString("pic"));
        teacherDetail.setTeacherNumber(response.getString("teacher_user"));
        teacherDetail.setTeacherName(response.getString("name"));
        teacherDetail.setCourse(response.getString("kecheng"));
        teacherDetail.setSchoolAge(response.getString("jlf"));
        teacherDetail.setVisterPrice(response.getString("smjg"));
        teacherDetail.setAddress(response.getString("dizhi"));
        teacherDetail.setDate(response.getString("date"));
        teacherDetail.setAbout(response.getString("about"));
        teacherDetail.setExperience(response.getString("experience"));
        teacherDetail.setTeachered(response.getString("over_ks"));
        teacherDetail.setStudentNumber(response.getString("over_xs"));

        ServiceResult result=new ServiceResult();
        result.setTeacherDetail(teacherDetail);
        return result;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
