/*
 * Offers a factory that returns a new field-less instance without reading its JSON.
 */
package com.example.examda.module.newQuesBank.entitys;

import org.json.JSONObject;

/**
 * 收藏分类下的子项
 */
public class SubFavEntity {

    public static SubFavEntity getSubFav(JSONObject json) {
        return new SubFavEntity();
    }
}
