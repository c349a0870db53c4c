/*
 * Pairs an untyped page of analysis data with paging numbers (total count, page size and page
 * index), which are stored as given and never checked against each other or the payload.
 */
package com.example.examda.module.newQuesBank.entitys;

public class UserAnalyseOb {
	
	private Object userAnalyseob;
	private int count;
	private int pgSize;
	private int pgIndex;
	public Object getUserAnalyseob() {
		return userAnalyseob;
	}
	public void setUserAnalyseob(Object userAnalyseob) {
		this.userAnalyseob = userAnalyseob;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getPgSize() {
		return pgSize;
	}
	public void setPgSize(int pgSize) {
		this.pgSize = pgSize;
	}
	public int getPgIndex() {
		return pgIndex;
	}
	public void setPgIndex(int pgIndex) {
		this.pgIndex = pgIndex;
	}

	

}
