/*
 * Builds an advertisement bundle from a JSON object. The two string fields are copied directly,
 * and each element of the advertisement array becomes an Advertisement through
 * Advertisement.getAdvertisement.
 */
package com.example.examda.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TikuAdvertisement {
  private List<Advertisement> advertisementList;
  private String              vipAbout;
  private String              vipAboutImgUrl;

  public List<Advertisement> getAdvertisementList() {
    return advertisementList;
  }

  public void setAdvertisementList(List<Advertisement> advertisementList) {
    this.advertisementList = advertisementList;
  }

  public String getVipAbout() {
    return vipAbout;
  }

  public void setVipAbout(String vipAbout) {
    this.vipAbout = vipAbout;
  }

  public String getVipAboutImgUrl() {
    return vipAboutImgUrl;
  }

  public void setVipAboutImgUrl(String vipAboutImgUrl) {
    this.vipAboutImgUrl = vipAboutImgUrl;
  }

  public static TikuAdvertisement getTikuAdvertisement(JSONObject jsonObject) {
    TikuAdvertisement advertisement = new TikuAdvertisement();
    advertisement.setVipAbout(jsonObject.optString("vipAbout"));
    advertisement.setVipAboutImgUrl(jsonObject.optString("vipAboutImgUrl"));
    // The list is created before the array check, so a missing, non-array or empty
    // "advertisementList" still leaves an empty list rather than null.
    List<Advertisement> advertisementList = new ArrayList<Advertisement>();
    JSONArray adList = jsonObject.optJSONArray("advertisementList");
    if (adList != null && adList.length() > 0) {
      for (int i = 0; i < adList.length(); i++) {
        // optJSONObject returns null for an element that is not an object, and that null is passed
        // on unchanged.
        advertisementList.add(Advertisement.getAdvertisement(adList.optJSONObject(i)));
      }
    }
    advertisement.setAdvertisementList(advertisementList);
    return advertisement;
  }
}
