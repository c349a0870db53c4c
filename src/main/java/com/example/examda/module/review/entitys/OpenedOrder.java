/*
 * Holds an order id, a time string and a list of ShopModel entries, all filled by Gson from a JSON
 * string in getOpenedOrder.
 */
package com.example.examda.module.review.entitys;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 报名详情,获取报名编号
 */

public class OpenedOrder implements Serializable {
    private static final long serialVersionUID = -6207025180328719633L;

    public String getOrdersId() {
        return ordersId;
    }

    public void setOrdersId(String ordersId) {
        this.ordersId = ordersId;
    }

    private String ordersId;

    public String getBmTime() {
        return bmTime;
    }

    public void setBmTime(String bmTime) {
        this.bmTime = bmTime;
    }

    private String bmTime;

    public List<ShopModel> getShop() {
        return shop;
    }

    public void setShop(List<ShopModel> shop) {
        this.shop = shop;
    }

    private List<ShopModel> shop;


    /**
     * Gson matches JSON keys to the field names ordersId, bmTime and shop. Absent keys leave those
     * fields null, a null input returns null, and malformed JSON throws JsonSyntaxException.
     */
    public static OpenedOrder getOpenedOrder(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, OpenedOrder.class);
    }
}
