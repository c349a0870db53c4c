/*
 * Parses one favourites group from JSON: getFav reads appName and turns each element of the
 * childList array into a SubFavEntity, which addChildList appends in array order.
 */
package com.example.examda.module.newQuesBank.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavEntity {

    private String appName;

    private List<SubFavEntity> childList;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public List<SubFavEntity> getChildList() {
        return childList;
    }

    /**
     * Creates the list on first use, so getChildList returns null for a group that never received
     * a child.
     */
    public void addChildList(SubFavEntity subFavModel){
        if(childList==null)
            childList=new ArrayList<SubFavEntity>();
        childList.add(subFavModel);
    }

    public static FavEntity getFav(JSONObject json){
        FavEntity fav=new FavEntity();

        fav.setAppName(json.optString("appName"));

        JSONArray subFavJSONArray=json.optJSONArray("childList");

        // count is 0 when childList is absent, not an array or empty, so the loop is skipped and
        // the list stays null.
        for(int i=0,count=subFavJSONArray==null||subFavJSONArray.length()<=0?0:subFavJSONArray.length();i<count;i++){
            fav.addChildList(SubFavEntity.getSubFav(subFavJSONArray.optJSONObject(i)));
        }

        return fav;

    }
}
