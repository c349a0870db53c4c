/*
 * Holds one page of notes on a question, parsed from a JSON string with Gson, together with the
 * counts and paging values that come with it. Gson fills fields by matching JSON keys to field
 * names. The nested UserNoteViewModel list, including each note's replies, is therefore built in
 * the same single parse. Both classes are Serializable, so a parsed page can be passed along as
 * one object.
 */
package com.example.examda.module.newQuesBank.newDto;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class NewNoteDetail implements Serializable{
	
	private static final long serialVersionUID = -234420695216343603L;

	/**
	 * Creates a new Gson on each call and maps the whole string in one pass. Keys missing from the
	 * JSON leave fields at Java defaults (false, 0, null). Malformed JSON makes Gson throw a
	 * JsonSyntaxException instead of returning a partial object.
	 */
	public static NewNoteDetail getNewNoteDetail(String str){
		return new Gson().fromJson(str, NewNoteDetail.class);
	}
	
	/**
	 * Each field name is the JSON key Gson reads, so renaming a field silently stops that value
	 * from being parsed.
	 */
	private boolean delFlag;
	private int allNoteCount;
	private int myNoteCount;
	/**
	 * pageIndex and pgIndex come from separate keys and are kept independently; nothing here ties
	 * one to the other.
	 */
	private int pageIndex;
	private int pgIndex;
	private int pgSize;
	/**
	 * Is null, not empty, when the key is absent from the JSON, so callers need a null check
	 * before iterating.
	 */
	private List<UserNoteViewModel> userNoteModelList;
	
	public boolean getDelFlag() {
		return delFlag;
	}
	public void setDelFlag(boolean delFlag) {
		this.delFlag = delFlag;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public int getPgIndex() {
		return pgIndex;
	}
	public void setPgIndex(int pgIndex) {
		this.pgIndex = pgIndex;
	}
	public int getPgSize() {
		return pgSize;
	}
	public void setPgSize(int pgSize) {
		this.pgSize = pgSize;
	}
	public int getAllNoteCount() {
		return allNoteCount;
	}
	public void setAllNoteCount(int allNoteCount) {
		this.allNoteCount = allNoteCount;
	}
	public int getMyNoteCount() {
		return myNoteCount;
	}
	public void setMyNoteCount(int myNoteCount) {
		this.myNoteCount = myNoteCount;
	}
	public List<UserNoteViewModel> getUserNoteModelList() {
		return userNoteModelList;
	}
	public void setUserNoteModelList(List<UserNoteViewModel> userNoteModelList) {
		this.userNoteModelList = userNoteModelList;
	}

	/**
	 * Is static nested, so Gson can build it without an outer NewNoteDetail instance. Each element
	 * carries its own replies in replyUserNoteList.
	 */
	public static class UserNoteViewModel implements Serializable{
		private static final long serialVersionUID = -970152560569612277L;

		/**
		 * Parses a single note object on its own, with the same missing-key and malformed-input
		 * behavior as getNewNoteDetail.
		 */
		public static UserNoteViewModel getUserNoteViewModel(String str){
			return new Gson().fromJson(str,UserNoteViewModel.class);
		}
		
		private String userNoteId;
		private String paperId;
		private String examId;
		private int examGrade;
		private String examTitle;
		private String userId;
		private String userName;
		private String replyId;
		private int diggUpCount;
		private int diggDownCount;
		/**
		 * isDiggUp, isOneself and isMoreNote, like the other int fields, need whole-number JSON
		 * values. A value such as 1.5 makes Gson fail the whole parse.
		 */
		private int isDiggUp;
		private String replyUserName;
		private String replyContent;
		private String ip;
		private String location;
		private String addTime;
		private int isOneself;
		private String userAvatar;
		private int replyCount;
		private int isMoreNote;
		/**
		 * Has the same type as the enclosing class, so Gson parses replies to whatever depth the
		 * JSON nests them. It is null when a note has no reply key.
		 */
		private List<UserNoteViewModel> replyUserNoteList;

		public String getUserNoteId() {
			return userNoteId;
		}

		public void setUserNoteId(String userNoteId) {
			this.userNoteId = userNoteId;
		}

		public String getPaperId() {
			return paperId;
		}

		public void setPaperId(String paperId) {
			this.paperId = paperId;
		}

		public String getExamId() {
			return examId;
		}

		public void setExamId(String examId) {
			this.examId = examId;
		}

		public int getExamGrade() {
			return examGrade;
		}

		public void setExamGrade(int examGrade) {
			this.examGrade = examGrade;
		}

		public String getExamTitle() {
			return examTitle;
		}

		public void setExamTitle(String examTitle) {
			this.examTitle = examTitle;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getReplyId() {
			return replyId;
		}

		public void setReplyId(String replyId) {
			this.replyId = replyId;
		}

		public int getDiggUpCount() {
			return diggUpCount;
		}

		public void setDiggUpCount(int diggUpCount) {
			this.diggUpCount = diggUpCount;
		}

		public int getDiggDownCount() {
			return diggDownCount;
		}

		public void setDiggDownCount(int diggDownCount) {
			this.diggDownCount = diggDownCount;
		}

		public int getIsDiggUp() {
			return isDiggUp;
		}

		public void setIsDiggUp(int isDiggUp) {
			this.isDiggUp = isDiggUp;
		}

		public String getReplyUserName() {
			return replyUserName;
		}

		public void setReplyUserName(String replyUserName) {
			this.replyUserName = replyUserName;
		}

		public String getReplyContent() {
			return replyContent;
		}

		public void setReplyContent(String replyContent) {
			this.replyContent = replyContent;
		}

		public String getIp() {
			return ip;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public String getAddTime() {
			return addTime;
		}

		public void setAddTime(String addTime) {
			this.addTime = addTime;
		}

		public int getIsOneself() {
			return isOneself;
		}

		public void setIsOneself(int isOneself) {
			this.isOneself = isOneself;
		}

		public String getUserAvatar() {
			return userAvatar;
		}

		public void setUserAvatar(String userAvatar) {
			this.userAvatar = userAvatar;
		}

		public int getIsMoreNote() {
			return isMoreNote;
		}

		public void setIsMoreNote(int isMoreNote) {
			this.isMoreNote = isMoreNote;
		}

		public List<UserNoteViewModel> getReplyUserNoteList() {
			return replyUserNoteList;
		}

		public void setReplyUserNoteList(List<UserNoteViewModel> replyUserNoteList) {
			this.replyUserNoteList = replyUserNoteList;
		}

		public int getReplyCount() {
			return replyCount;
		}

		public void setReplyCount(int replyCount) {
			this.replyCount = replyCount;
		}
		
	}
}
