/*
 * Tree of purchasable class products parsed from JSON. getBuySalesClass copies the scalar fields
 * of one object, then calls itself on every element of salesClassList and appends each child
 * through addBuySalesClass, so the nesting depth follows the JSON. Missing int keys read as 0 and
 * missing string keys as empty strings.
 */
package com.example.examda.module.newQuesBank.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购买产品
 *
 */
public class BuySalesClass {
    private String parentId;
    private String parentName;
    private String objectId;
    private String className;
    private int paperCount;
    private int makePeopleCount;
    private String userId;
    private int isBuy;
    private String classId;
    private String fsClassId;
    private String childCid;
    private String city;
    private String bzId;
    /**
     * Created eagerly, so getBuySalesClass always returns a list, empty for a leaf; the getter
     * hands out this same list, so changes made through it change the node.
     */
    private List<BuySalesClass> buySalesClass = new ArrayList<>();

    /**
     * data must be non-null, and so must each element of salesClassList, because optJSONObject
     * returns null for an entry that is not an object and the recursive call then reads from it.
     * For {"classId":"7","salesClassList":[{"classId":"8"}]} the result has classId "7" and one
     * child with classId "8" and an empty child list.
     */
    public static BuySalesClass getBuySalesClass(JSONObject data) {
        BuySalesClass vBuySalesClass = new BuySalesClass();
        vBuySalesClass.setParentId(data.optString("parentId"));
        vBuySalesClass.setParentName(data.optString("parentName"));
        vBuySalesClass.setObjectId(data.optString("objectId"));
        vBuySalesClass.setClassName(data.optString("className"));
        vBuySalesClass.setPaperCount(data.optInt("paperCount"));
        vBuySalesClass.setMakePeopleCount(data.optInt("makePeopleCount"));
        vBuySalesClass.setUserId(data.optString("userId"));
        vBuySalesClass.setIsBuy(data.optInt("isBuy"));
        vBuySalesClass.setChildCid(data.optString("childCid"));
        vBuySalesClass.setCity(data.optString("city"));
        vBuySalesClass.setClassId(data.optString("classId"));
        vBuySalesClass.setFsClassId(data.optString("fsClassId"));
        vBuySalesClass.setBzId(data.optString("bzId"));

        // A missing or non-array salesClassList gives null here, and the node ends up with no
        // children.
        JSONArray vJsonArray = data.optJSONArray("salesClassList");
        if (vJsonArray != null) {
            int length = vJsonArray.length();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    vBuySalesClass.addBuySalesClass(getBuySalesClass(vJsonArray.optJSONObject(i)));
                }
            }
        }
        return vBuySalesClass;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getPaperCount() {
        return paperCount;
    }

    public void setPaperCount(int paperCount) {
        this.paperCount = paperCount;
    }

    public int getMakePeopleCount() {
        return makePeopleCount;
    }

    public void setMakePeopleCount(int makePeopleCount) {
        this.makePeopleCount = makePeopleCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getFsClassId() {
        return fsClassId;
    }

    public void setFsClassId(String fsClassId) {
        this.fsClassId = fsClassId;
    }

    public String getChildCid() {
        return childCid;
    }

    public void setChildCid(String childCid) {
        this.childCid = childCid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBzId() {
        return bzId;
    }

    public void setBzId(String bzId) {
        this.bzId = bzId;
    }

    public List<BuySalesClass> getBuySalesClass() {
        return buySalesClass;
    }

    /**
     * Appends without checking for duplicates or null; when filled by getBuySalesClass the order
     * matches the JSON array.
     */
    public void addBuySalesClass(BuySalesClass buySalesClass) {
        this.buySalesClass.add(buySalesClass);
    }
}
