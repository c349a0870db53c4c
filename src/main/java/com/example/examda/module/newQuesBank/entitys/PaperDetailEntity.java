/*
 * Builds a paper's detail from one JSON object: the paper object becomes a single
 * PaperBasicInfoEntity, each entry of rules becomes a string, each entry of rulesScore becomes a
 * RulesScoreEntity, and the whole input is also kept as an indented JSON string. getPaperDetail
 * drives the parse through the add and put methods, which append to lists that the getters then
 * hand out directly.
 */
package com.example.examda.module.newQuesBank.entitys;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class PaperDetailEntity implements Serializable
{

    private static final long serialVersionUID = 3192767290533542067L;
    /**
     * 试卷Id
     */
    private String paperId;
    /**
     * 试卷基本信息
     */
    private List<PaperBasicInfoEntity> paper;
    /**
     * 试卷规则
     */
    private List<String> rules = new ArrayList<String>();
    /**
     * 分数映射
     */
    private List<RulesScoreEntity> rulesScore;
    /**
     * 原始JSON的格式化字符串
     */
    private String entityJson;

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public List<PaperBasicInfoEntity> getPaper() {
        return paper;
    }

    /**
     * rules is created along with the object, so this never returns null, unlike getPaper and
     * getRulesScore, which stay null until their first add.
     */
    public List<String> getRules() {
        return rules;
    }

    public List<RulesScoreEntity> getRulesScore() {
        return rulesScore;
    }

    public void addPaperBasicInfo(PaperBasicInfoEntity paperBasicInfo) {
        if (paper == null) {
            paper = new ArrayList<PaperBasicInfoEntity>();
        }
        paper.add(paperBasicInfo);
    }

    public void putRules(String ruleDesc) {
        rules.add(ruleDesc);
    }

    public void addRulesScore(RulesScoreEntity rulesScore) {
        if (this.rulesScore == null) {
            this.rulesScore = new ArrayList<RulesScoreEntity>();
        }
        this.rulesScore.add(rulesScore);
    }

    public String getEntityJson() {
        return entityJson;
    }

    public void setEntityJson(String entityJson) {
        this.entityJson = entityJson;
    }

    /**
     * Accepts null: the result then has no paper, an empty rules list, null rulesScore and null
     * entityJson. Only the top level is read here; nested fields are parsed by
     * PaperBasicInfoEntity and RulesScoreEntity.
     */
    public static PaperDetailEntity getPaperDetail(JSONObject json)
    {

        PaperDetailEntity paperDetailEntity = new PaperDetailEntity();

        JSONObject paperJson = json != null ? json.optJSONObject("paper") : null;
        if (paperJson != null) {
            paperDetailEntity.addPaperBasicInfo(PaperBasicInfoEntity
                    .getPaperBasicInfo(paperJson));
        }

        JSONArray ruleArr = json != null ? json.optJSONArray("rules") : null;
        if (ruleArr != null)
        {
            for (int i = 0; i < ruleArr.length(); i++)
            {
                // optString turns each element into text, so a numeric rule such as 3 is stored as
                // "3".
                paperDetailEntity.putRules(ruleArr.optString(i));
            }
        }

        JSONArray rulesScoreArr = json != null ? json.optJSONArray("rulesScore") : null;

        // count is 0 for a missing or empty array, which leaves rulesScore null rather than an
        // empty list.
        for (int i = 0,count=rulesScoreArr==null||rulesScoreArr.length()<=0?0:rulesScoreArr.length(); i < count; i++)
        {
            paperDetailEntity.addRulesScore(RulesScoreEntity.getRulesScore(rulesScoreArr
                    .optJSONObject(i)));
        }

        if (json != null) {
            try {
                // Indents by four spaces per level; if formatting throws, the exception is
                // dropped, entityJson stays null and the parsed fields are still returned.
                paperDetailEntity.setEntityJson(json.toString(4));
            }catch (JSONException e){}
        }

        return paperDetailEntity;

    }

}
