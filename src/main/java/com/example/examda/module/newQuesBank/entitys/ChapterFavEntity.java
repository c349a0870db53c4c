/*
 * Tree of chapters with a year and a question count, built by getChapterFav, which copies the
 * scalar fields and calls itself on each childList element. Missing int keys read as 0 and missing
 * string keys as empty strings.
 */
package com.example.examda.module.newQuesBank.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterFavEntity {
    private String chapterId;
    private String chapterName;
    private int examCount;
    private String pid;
    private int year;
    /**
     * Null for a chapter without children, since addChildList creates the list on first use;
     * callers must check before iterating.
     */
    private List<ChapterFavEntity> childList;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getExamCount() {
        return examCount;
    }

    public void setExamCount(int examCount) {
        this.examCount = examCount;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public List<ChapterFavEntity> getChildList() {
        return childList;
    }

    public void addChildList(ChapterFavEntity chapterFav) {
        if(childList == null) childList = new ArrayList<>();
        childList.add(chapterFav);
    }

    /**
     * jsonObject must be non-null, and this also applies to every childList element passed to the
     * recursive call.
     */
    public static ChapterFavEntity getChapterFav(JSONObject jsonObject){
        ChapterFavEntity chapterFav = new ChapterFavEntity();
        chapterFav.setChapterId(jsonObject.optString("chapterId"));
        chapterFav.setChapterName(jsonObject.optString("chapterName"));
        chapterFav.setExamCount(jsonObject.optInt("examCount"));
        chapterFav.setPid(jsonObject.optString("pid"));
        chapterFav.setYear(jsonObject.optInt("year"));
        JSONArray childList = jsonObject.optJSONArray("childList");
        if(childList != null && childList.length() > 0){
            for(int i = 0 ; i < childList.length() ; i++){
                chapterFav.addChildList(getChapterFav(childList.optJSONObject(i)));
            }
        }
        return chapterFav;
    }
}
