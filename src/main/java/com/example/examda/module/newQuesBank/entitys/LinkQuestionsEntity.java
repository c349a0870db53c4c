/*
 * Serializable holder for a group of linked questions: a declared question count plus a list of
 * QuestionDetailEntity items collected through addQuestionList.
 */
package com.example.examda.module.newQuesBank.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkQuestionsEntity implements Serializable {

    private static final long serialVersionUID = -7014839971304167434L;

    /**
     * Read from the JSON questionNum key, 0 when missing; it is stored on its own and is not tied
     * to how many items questionList holds.
     */
    private int questionNum;

    private List<QuestionDetailEntity> questionList;


    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public List<QuestionDetailEntity> getQuestionList() {
        return questionList;
    }

    /**
     * The list is created lazily, so getQuestionList returns null until the first add; items keep
     * insertion order.
     */
    public void addQuestionList(QuestionDetailEntity question){
        if(questionList==null){
            questionList = new ArrayList<QuestionDetailEntity>();
        }
        questionList.add(question);
    }

    public static LinkQuestionsEntity getLinkQuestions(JSONObject json,JSONObject object){
        LinkQuestionsEntity model = new LinkQuestionsEntity();
        model.setQuestionNum(json.optInt("questionNum"));
        JSONArray jsonArray = json.optJSONArray("questionList");
        int count=jsonArray==null||jsonArray.length()<=0?0:jsonArray.length();
        for(int i =0; i<count ; i++){
        }
        return model;
    }

}
