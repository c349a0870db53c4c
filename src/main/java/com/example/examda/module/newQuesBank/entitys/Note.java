/*
 * Plain holder pairing a page index and a count with an untyped payload object.
 */
package com.example.examda.module.newQuesBank.entitys;

public class Note
{
    private int pgIndex;
    private  int count;
    private  Object ob;

    public int getPgIndex() {
        return pgIndex;
    }

    public void setPgIndex(int pgIndex) {
        this.pgIndex = pgIndex;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returned as Object, so callers must cast it back to whatever type they stored with setOb.
     */
    public Object getOb() {

        return ob;
    }

    public void setOb(Object ob) {
        this.ob = ob;
    }
}
