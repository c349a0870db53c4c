/*
 * Offers a factory that returns a new field-less instance without reading its JSON.
 */
package com.example.examda.module.newQuesBank.entitys;

import org.json.JSONObject;

/**
 * VIP 做题记录（列表项）
 */
public class VipHistory {

    public static VipHistory getVipHistory(JSONObject json) {
        return new VipHistory();
    }
}
