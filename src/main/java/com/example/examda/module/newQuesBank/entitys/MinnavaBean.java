/*
 * Pairs a class id with its display name, built either directly through the two-argument
 * constructor or from JSON by getMinnavaBean.
 */
package com.example.examda.module.newQuesBank.entitys;

import org.json.JSONObject;

public class MinnavaBean
{
    private String classId;
    private String classCname;

    public  MinnavaBean(){

    }
    public MinnavaBean(String classid,String classname) {
        this.classId=classid;
        this.classCname=classname;
    }
    /**
     * object must be non-null; classId and classCname are read with optString, so a missing key
     * yields an empty string rather than null.
     */
    public static MinnavaBean getMinnavaBean(JSONObject object){
        MinnavaBean minnavaBean=new MinnavaBean();
        minnavaBean.setClassId(object.optString("classId"));
        minnavaBean.setClassCname(object.optString("classCname"));
        return minnavaBean;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassCname() {
        return classCname;
    }

    public void setClassCname(String classCname) {
        this.classCname = classCname;
    }
}
