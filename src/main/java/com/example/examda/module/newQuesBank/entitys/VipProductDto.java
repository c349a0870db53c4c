/*
 * Parses one VIP product from JSON through getVipProduct into a read-only record of ids, name,
 * prices and int flags.
 */
package com.example.examda.module.newQuesBank.entitys;

import org.json.JSONObject;

/**
 * VIP 题库产品
 */
public class VipProductDto {

    private String productId;
    private String productName;
    private String protocolId;
    private double price;
    private double oldPrice;
    /** 1 全科套餐 */
    private int isPackage;
    /** 1 临考产品 */
    private int isNearExam;
    private int isReStudy;

    /**
     * json must not be null. Missing string keys become "" and missing int flags become 0.
     */
    public static VipProductDto getVipProduct(JSONObject json) {
        VipProductDto dto = new VipProductDto();
        dto.productId = json.optString("productId");
        dto.productName = json.optString("productName");
        dto.protocolId = json.optString("protocolId");
        // Both prices use an explicit default of 0, so an absent price reads as 0 and cannot be
        // told apart from a real zero price.
        dto.price = json.optDouble("price", 0);
        dto.oldPrice = json.optDouble("oldPrice", 0);
        dto.isPackage = json.optInt("isPackage");
        dto.isNearExam = json.optInt("isNearExam");
        dto.isReStudy = json.optInt("isReStudy");
        return dto;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProtocolId() {
        return protocolId;
    }

    public double getPrice() {
        return price;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public int getIsPackage() {
        return isPackage;
    }

    public int getIsNearExam() {
        return isNearExam;
    }

    public int getIsReStudy() {
        return isReStudy;
    }
}
