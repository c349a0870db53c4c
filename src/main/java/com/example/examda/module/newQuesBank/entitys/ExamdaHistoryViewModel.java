/*
 * Plain mutable holder for a history record: a source id, a status string and three int counters,
 * filled only through setters because the class has no JSON factory.
 */
package com.example.examda.module.newQuesBank.entitys;

public class ExamdaHistoryViewModel {

    private String sourceId;
    /**
     * The int counters start at 0 and the two strings at null until their setters run.
     */
    private int examCount;
    private int downExamCount;
    private int downStudyCount;
    private String status;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public int getExamCount() {
        return examCount;
    }

    public void setExamCount(int examCount) {
        this.examCount = examCount;
    }

    public int getDownExamCount() {
        return downExamCount;
    }

    public void setDownExamCount(int downExamCount) {
        this.downExamCount = downExamCount;
    }

    public int getDownStudyCount() {
        return downStudyCount;
    }

    public void setDownStudyCount(int downStudyCount) {
        this.downStudyCount = downStudyCount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
