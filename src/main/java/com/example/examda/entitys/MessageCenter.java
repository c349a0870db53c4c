/*
 * Plain holder for a message type code, its unread count and a description. Nothing here parses
 * JSON, so callers fill it through the setters.
 */
package com.example.examda.entitys;

public class MessageCenter {
	
	private int Type;
	private int UnreadNum;
	private String description;
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public int getUnreadNum() {
		return UnreadNum;
	}
	public void setUnreadNum(int unreadNum) {
		UnreadNum = unreadNum;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

}
