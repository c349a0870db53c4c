/*
 * Holds invitation-code data that getInvitationCode copies key by key from one flat JSON object
 * into the matching fields, with no nesting.
 */
package com.example.examda.entitys;

import org.json.JSONObject;

public class InvitationCode {
	//邀请码
	private String code;
	/**
	 * Counts and coin amounts are kept as strings exactly as optString returns them. A numeric
	 * JSON value arrives in its text form, and a missing key arrives as an empty string.
	 */
	private String invitationCount;
	private String invitationCoin;
	private String userId;
	private String invitationRuleCoin;
	private String beInvitationRuleCoin;
	private String msg;
	/**
	 * The only int field. optInt yields 0 when the key is missing or cannot be converted to an
	 * int.
	 */
	private int invitationStatus;
	/**
	 * Builds a fresh instance on each call. A null argument throws NullPointerException on the
	 * first optString, before any field is set.
	 */
	public static InvitationCode getInvitationCode(JSONObject jso){
		InvitationCode ic = new InvitationCode();
		ic.setCode(jso.optString("code"));
		ic.setInvitationCount(jso.optString("invitationCount"));
		ic.setInvitationCoin(jso.optString("invitationCoin"));
		ic.setUserId(jso.optString("userId"));
		ic.setInvitationRuleCoin(jso.optString("invitationRuleCoin"));
		ic.setBeInvitationRuleCoin(jso.optString("beInvitationRuleCoin"));
		ic.setMsg(jso.optString("msg"));
		ic.setInvitationStatus(jso.optInt("invitationStatus"));
		return ic;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getInvitationCount() {
		return invitationCount;
	}
	public void setInvitationCount(String invitationCount) {
		this.invitationCount = invitationCount;
	}
	public String getInvitationCoin() {
		return invitationCoin;
	}
	public void setInvitationCoin(String invitationCoin) {
		this.invitationCoin = invitationCoin;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getInvitationRuleCoin() {
		return invitationRuleCoin;
	}
	public void setInvitationRuleCoin(String invitationRuleCoin) {
		this.invitationRuleCoin = invitationRuleCoin;
	}
	public String getBeInvitationRuleCoin() {
		return beInvitationRuleCoin;
	}
	public void setBeInvitationRuleCoin(String beInvitationRuleCoin) {
		this.beInvitationRuleCoin = beInvitationRuleCoin;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getInvitationStatus() {
		return invitationStatus;
	}
	public void setInvitationStatus(int invitationStatus) {
		this.invitationStatus = invitationStatus;
	}
}
