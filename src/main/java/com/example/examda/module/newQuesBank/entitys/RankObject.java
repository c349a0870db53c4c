/*
 * Groups a ranking page: the caller's own rank and finished-exam count as strings, plus the ranked
 * entries in the order addRankList receives them.
 */
package com.example.examda.module.newQuesBank.entitys;

import java.util.ArrayList;
import java.util.List;

public class RankObject {
	
	private String myRank;
	private String myDoneExamCount;
	
	private List<RankClass> rankList = new ArrayList<RankClass>();

	
	
	public String getMyRank() {
		return myRank;
	}

	public void setMyRank(String myRank) {
		this.myRank = myRank;
	}

	public String getMyDoneExamCount() {
		return myDoneExamCount;
	}

	public void setMyDoneExamCount(String myDoneExamCount) {
		this.myDoneExamCount = myDoneExamCount;
	}

	/**
	 * Returns the live list, so changes made through it show up here.
	 */
	public List<RankClass> getRankList() {
		return rankList;
	}

	public void addRankList(RankClass rankList) {
		this.rankList.add(rankList);
	}


}
