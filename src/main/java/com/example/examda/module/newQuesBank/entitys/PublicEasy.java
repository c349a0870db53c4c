/*
 * Holds two count strings and a list of EasyError items that starts empty.
 */
package com.example.examda.module.newQuesBank.entitys;

import java.util.ArrayList;
import java.util.List;

public class PublicEasy
{
    private String examCount;

    private String downCount;

    private List<EasyError> easyErrorList=new ArrayList<EasyError>();

    public String getExamCount() {
        return examCount;
    }

    public void setExamCount(String examCount) {
        this.examCount = examCount;
    }

    public String getDownCount() {
        return downCount;
    }

    public void setDownCount(String downCount) {
        this.downCount = downCount;
    }

    public List<EasyError> getEasyErrorList() {
        return easyErrorList;
    }

    /**
     * Appends one item rather than replacing the list: two calls leave two entries, and nothing in
     * this class clears the list.
     */
    public void setEasyErrorList(EasyError easyError) {
        easyErrorList.add(easyError);
    }
}
