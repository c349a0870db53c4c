/*
 * Builds the ranking list and the current user's rank from an org.json object. Each entry is
 * handed to RankClass.getRankClass, which parses its fields.
 */
package com.example.examda.module.newQuesBank.newDto;

import com.example.examda.module.newQuesBank.entitys.RankClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewRankEntity implements Serializable{
	private static final long serialVersionUID = 6019117344077109192L;
	private List<RankClass> examRankList;	//名次列表
	private RankClass myExamRank;	//我的名次
	public List<RankClass> getExamRankList() {
		return examRankList;
	}
	public void setExamRankList(List<RankClass> examRankList) {
		this.examRankList = examRankList;
	}
	public RankClass getMyExamRank() {
		return myExamRank;
	}
	public void setMyExamRank(RankClass myExamRank) {
		this.myExamRank = myExamRank;
	}
	
	public static NewRankEntity getNewRankEntity(JSONObject obj){
		NewRankEntity entity = new NewRankEntity();
		JSONArray examRankList = obj.optJSONArray("examRankList");
		List<RankClass> list = new ArrayList<RankClass>();
		// A missing or non-array examRankList gives zero iterations, so getExamRankList returns an
		// empty list rather than null.
		int eRlSize = examRankList != null ? examRankList.length() : 0;
		
		for(int i=0; i<eRlSize; i++){
			list.add(RankClass.getRankClass(examRankList.optJSONObject(i)));
		}
		entity.setExamRankList(list);
		// optJSONObject returns null when myExamRank is absent, and that null is passed straight
		// to getRankClass.
		entity.setMyExamRank(RankClass.getRankClass(obj.optJSONObject("myExamRank")));
		return entity;
	}
}
