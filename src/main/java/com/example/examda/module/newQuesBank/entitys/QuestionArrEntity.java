/*
 * Holds the material, question and option text of one question, merging two sources when parsed.
 * getQuestionArr builds it from a question object and an optional linked object, and
 * questionArrToJson writes the three fields back as JSON.
 */
package com.example.examda.module.newQuesBank.entitys;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class QuestionArrEntity implements Serializable {

    private static final long serialVersionUID = -8324927792556029355L;

    private String returnMaterial;

    private String returnQuestion;

    private String returnOption;

    public String getReturnMaterial() {
        return returnMaterial;
    }

    public void setReturnMaterial(String returnMaterial) {
        this.returnMaterial = returnMaterial;
    }

    public String getReturnQuestion() {
        return returnQuestion;
    }

    public void setReturnQuestion(String returnQuestion) {
        this.returnQuestion = returnQuestion;
    }

    public String getReturnOption() {
        return returnOption;
    }

    public void setReturnOption(String returnOption) {
        this.returnOption = returnOption;
    }

    /**
     * Returns an entity with every field null when json is null. Material comes from linkJson
     * whenever linkJson is non-null, even if it lacks the key, in which case material is empty;
     * otherwise it comes from json. Non-empty option text is appended to the question text with no
     * separator: returnQuestion "Q1" and returnOption "A" give "Q1A", while returnOption stays
     * "A".
     */
    public static QuestionArrEntity getQuestionArr(JSONObject json,JSONObject linkJson) {
        QuestionArrEntity questionArrEntity = new QuestionArrEntity();
        if(json!=null){
            questionArrEntity.setReturnMaterial(linkJson!=null? linkJson.optString("returnMaterial"): json.optString("returnMaterial"));
            String returnOption = json.optString("returnOption");
            String returnQuestion = json.optString("returnQuestion");
            if(!TextUtils.isEmpty(returnOption)){
                returnQuestion = returnQuestion + returnOption;
            }
            questionArrEntity.setReturnOption(returnOption);
            questionArrEntity.setReturnQuestion(returnQuestion);
        }
        return questionArrEntity;
    }

    /**
     * putOpt skips null fields, so an entity made from a null json becomes an empty object;
     * returnQuestion is written as stored, already carrying any appended option text.
     */
    public static JSONObject questionArrToJson(QuestionArrEntity questionArr){
        JSONObject json = new JSONObject();
        try{
            json.putOpt("returnOption", questionArr.getReturnOption());
            json.putOpt("returnQuestion", questionArr.getReturnQuestion());
            json.putOpt("returnMaterial", questionArr.getReturnMaterial());
        }catch (Exception e){

        }
        return json;
    }


}
