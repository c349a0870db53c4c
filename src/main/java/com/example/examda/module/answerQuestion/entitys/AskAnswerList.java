/*
 * Pairs one parsed question (an AskEntitys) with two untyped slots, myAnserEntitys and reviewList.
 * Callers set these through the setters, and because the slots are declared as Object, they must
 * cast the values when reading them back.
 */
package com.example.examda.module.answerQuestion.entitys;

public class AskAnswerList {
	private AskEntitys sskEntitys;
	private Object myAnserEntitys;// 我的回答
	private Object reviewList;// 追问
	public AskEntitys getSskEntitys() {
		return sskEntitys;
	}
	public void setSskEntitys(AskEntitys sskEntitys) {
		this.sskEntitys = sskEntitys;
	}
	public Object getMyAnserEntitys() {
		return myAnserEntitys;
	}
	public void setMyAnserEntitys(Object myAnserEntitys) {
		this.myAnserEntitys = myAnserEntitys;
	}
	public Object getReviewList() {
		return reviewList;
	}
	public void setReviewList(Object reviewList) {
		this.reviewList = reviewList;
	}
	
	
}
