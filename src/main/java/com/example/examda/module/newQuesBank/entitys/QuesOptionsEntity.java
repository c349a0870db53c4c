/*
 * Maps one answer option between JSON and a Serializable object: getQuesOptions reads content,
 * examId and orderId, and quesoptToJson writes the same three keys back.
 */
package com.example.examda.module.newQuesBank.entitys;

import java.io.Serializable;

import org.json.JSONObject;

public class QuesOptionsEntity implements Serializable
{

    private static final long serialVersionUID = 3307083556109818529L;
    private String examId;

    private String orderId;

    private String content;

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    /**
     * json must be non-null; each missing key becomes an empty string, so a parsed option never
     * holds null fields.
     */
    public static QuesOptionsEntity getQuesOptions(JSONObject json) {
        QuesOptionsEntity quesopt = new QuesOptionsEntity();
        quesopt.setContent(json.optString("content"));
        quesopt.setExamId(json.optString("examId"));
        quesopt.setOrderId(json.optString("orderId"));
        return quesopt;
    }

    /**
     * putOpt skips null values, so an option built by hand with unset fields yields an object
     * lacking those keys, while one from getQuesOptions writes all three. Any exception is
     * swallowed and the partly filled object is returned.
     */
    public static JSONObject quesoptToJson(QuesOptionsEntity quesopt) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("content", quesopt.getContent());
            json.putOpt("examId", quesopt.getExamId());
            json.putOpt("orderId", quesopt.getOrderId());
        } catch (Exception e) {

        }
        return json;
    }

}
