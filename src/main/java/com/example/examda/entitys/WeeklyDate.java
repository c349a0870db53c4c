/*
 * Builds a date range with its news items from JSON. "startTime" and "endTime" become the start
 * and end dates, and each "newsList" element is turned into a NewsList and appended. The news and
 * flash lists start empty and are filled only through addNews and addFlash.
 */
package com.example.examda.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeeklyDate {
  private String startDate;
  private String endDate;

  /**
   * All three lists are created at construction, so their getters never return null.
   */
  private List<NewsList> newsList = new ArrayList<NewsList>();
  private List<NewsList> news = new ArrayList<NewsList>();
  private List<NewsList> flash = new ArrayList<NewsList>();


  public static WeeklyDate getExamclass(JSONObject jsonObject) {
    WeeklyDate item = new WeeklyDate();
    item.setStartDate(jsonObject.optString("startTime"));
    item.setEndDate(jsonObject.optString("endTime"));
    JSONArray childrensObj = jsonObject.optJSONArray("newsList");
    if (childrensObj != null) {
      for (int i = 0; i < childrensObj.length(); i++) {
        // The cast requires every element to be a JSON object; an element of any other kind throws
        // ClassCastException.
        item.addNewsList(NewsList.getNewsList((JSONObject) childrensObj.opt(i)));
      }
      return item;
    } else {
      return item;
    }
  }

  public String getStartDate() {
    return startDate;
  }

  public void setStartDate(String startDate) {
    this.startDate = startDate;
  }

  public String getEndDate() {
    return endDate;
  }

  public void setEndDate(String endDate) {
    this.endDate = endDate;
  }

  public List<NewsList> getNewsList() {
    return newsList;
  }

  public void addNewsList(NewsList newsList) {
    this.newsList.add(newsList);
  }

  public List<NewsList> getNews() {
    return news;
  }

  public void addNews(NewsList news) {
    this.news.add(news);
  }

  public List<NewsList> getFlash() {
    return flash;
  }

  public void addFlash(NewsList flash) {
    this.flash.add(flash);
  }
}
