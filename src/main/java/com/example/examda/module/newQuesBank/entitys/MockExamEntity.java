/*
 * Collects the choices and papers for a mock exam: exam types as a map, categories, years, areas
 * and a paper list. examTypes, examClass and years can be replaced through setters, while areas
 * and paperList are filled only by their add methods. Every add method creates its list on first
 * use, so each list getter returns null until something has been added or set.
 */
package com.example.examda.module.newQuesBank.entitys;

import com.example.examda.entitys.Areas;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MockExamEntity {

    private Map<String, String> examTypes;
    private List<QuestionCategoryEntity> examClass;
    private List<Integer> years;
    private List<Areas> areas;
    private List<ExamPaperEntity> paperList;

    public Map<String, String> getExamTypes() {
        return examTypes;
    }

    public void setExamTypes(Map<String, String> examTypes) {
        this.examTypes = examTypes;
    }

    public List<QuestionCategoryEntity> getExamClass() {
        return examClass;
    }

    public void setExamClass(List<QuestionCategoryEntity> examClass) {
        this.examClass = examClass;
    }

    public List<Integer> getYears() {
        return years;
    }

    public void setYears(List<Integer> years) {
        this.years = years;
    }

    /**
     * Returns null until addAreas has been called at least once.
     */
    public List<Areas> getAreas() {

        return areas;
    }

    public List<ExamPaperEntity> getPaperList() {

        return paperList;
    }


    /**
     * The int is boxed into the Integer list and duplicates are kept, so adding the same year
     * twice lists it twice.
     */
    public void addYears(int year){
        if(this.years==null)
            this.years=new ArrayList<Integer>();
        this.years.add(year);
    }
    public void addAreas(Areas areas){
        if(this.areas==null)
            this.areas=new ArrayList<Areas>();
        this.areas.add(areas);
    }

    public void addExamPaper(ExamPaperEntity exampaper){
        if(this.paperList==null)
            this.paperList=new ArrayList<ExamPaperEntity>();
        this.paperList.add(exampaper);
    }
    /**
     * Appends to whatever list setExamClass stored, so that list is shared with, and changed for,
     * the caller that passed it in.
     */
    public void addExamClass(QuestionCategoryEntity category){
        if(this.examClass==null)
            this.examClass=new ArrayList<QuestionCategoryEntity>();
        this.examClass.add(category);
    }

}
