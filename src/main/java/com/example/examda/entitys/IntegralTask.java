/*
 * Builds a tree of integral tasks from a JSON object. getintegralDetails copies the scalar fields
 * with org.json opt getters. It then recurses into the integralContentModels and taskModels
 * arrays, so each child is itself an IntegralTask that may hold children of its own. The two list
 * fields start empty and only grow, because setModels and setTaskModels append one entry per call
 * instead of replacing the list. Missing keys never throw: text fields become empty strings,
 * numbers become 0 and isDo becomes false.
 */
package com.example.examda.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntegralTask {
	
	//积分实体
	private String typeName;
	private String content;
	private String remark;
	private String name;
	private String picpath;
	private String url;
	private int finishCount;
	private int cycle;//周期
	private int reward;
	private int operationId;
	/**
	 * Filled from the JSON key integralContentModels, not from a key named Models. getModels
	 * returns this same list instance, so changes a caller makes through it show up here.
	 */
	private List<IntegralTask> Models = new ArrayList<IntegralTask>();
	private List<IntegralTask> taskModels = new ArrayList<IntegralTask>();
	private boolean isDo;
	private int integralId;

	/**
	 * Nesting depth in the JSON sets the recursion depth, and no limit is applied. Every element
	 * of both arrays must be a JSON object, or the cast throws ClassCastException. Example: a
	 * taskModels array holding two objects gives getTaskModels().size() == 2, and each of those
	 * children has its own child lists, which may be empty.
	 */
	public static IntegralTask getintegralDetails(JSONObject jso) {
		IntegralTask IntegralTask = new IntegralTask();
		IntegralTask.setTypeName(jso.optString("typeName"));
		IntegralTask.setContent(jso.optString("content"));
		IntegralTask.setRemark(jso.optString("remark"));
		IntegralTask.setName(jso.optString("name"));
		IntegralTask.setPicpath(jso.optString("picpath"));
		IntegralTask.setUrl(jso.optString("url"));
		IntegralTask.setFinishCount(jso.optInt("finishCount"));
		IntegralTask.setCycle(jso.optInt("cycle"));
		IntegralTask.setOperationId(jso.optInt("operationId"));
		IntegralTask.setIntegralId(jso.optInt("integralId"));
		IntegralTask.setReward(jso.optInt("reward"));
		IntegralTask.setDo(jso.optBoolean("isDo"));
		JSONArray jso_model = jso.optJSONArray("integralContentModels");
		JSONArray jso_task = jso.optJSONArray("taskModels");
		// optJSONArray gives null for a missing key or a non-array value, so the null check skips
		// the loop in that case and the list stays empty.
		if(jso_model != null && jso_model.length()>0){
			for(int i=0;i<jso_model.length();i++){
				IntegralTask.setModels(getintegralDetails((JSONObject)jso_model.opt(i)));
			}
		}
		if(jso_task != null && jso_task.length()>0){
			for(int i=0;i<jso_task.length();i++){
				IntegralTask.setTaskModels(getintegralDetails((JSONObject)jso_task.opt(i)));
			}
		}
		return IntegralTask;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicpath() {
		return picpath;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getFinishCount() {
		return finishCount;
	}

	public void setFinishCount(int finishCount) {
		this.finishCount = finishCount;
	}

	public int getCycle() {
		return cycle;
	}

	public void setCycle(int cycle) {
		this.cycle = cycle;
	}

	public int getReward() {
		return reward;
	}

	public void setReward(int reward) {
		this.reward = reward;
	}

	public boolean isDo() {
		return isDo;
	}

	public void setDo(boolean isDo) {
		this.isDo = isDo;
	}

	public List<IntegralTask> getModels() {
		return Models;
	}

	/**
	 * Appends instead of setting, so calling it twice with the same task stores that task twice.
	 */
	public void setModels(IntegralTask models) {
		Models.add(models);
	}

	public int getIntegralId() {
		return integralId;
	}

	public void setIntegralId(int integralId) {
		this.integralId = integralId;
	}

	public List<IntegralTask> getTaskModels() {
		return taskModels;
	}

	public void setTaskModels(IntegralTask taskModels) {
		this.taskModels.add(taskModels);
	}

	public int getOperationId() {
		return operationId;
	}

	public void setOperationId(int operationId) {
		this.operationId = operationId;
	}

}
