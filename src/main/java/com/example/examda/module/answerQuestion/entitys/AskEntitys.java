/*
 * Turns one question JSON object into an AskEntitys. Scalar fields are copied as strings, the
 * first element of "audio" becomes an Audio, every element of "images" becomes an Image, and each
 * element of "other" becomes an Other carrying its own font, audio and images. The parser is an
 * instance method that builds and returns a new object, so callers need some instance to call it
 * on. The class has no setter for its two lists, only addImages and addOther, which append.
 */
package com.example.examda.module.answerQuestion.entitys;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskEntitys {
	private String id ;
	private String uid;
	private String addtime;
	private String content ;
	private String click;
	private String digg ;
	private String answerNum ;
	private String otherTitle;
	private String score ;
	private String typeId ;
	private String types;
	private String classId;
	private String nickname ;
	private String picpath ;
	private String userName;
	private String myClassId;
	private String myClassName;
	/**
	 * Set only when the JSON "audio" array is present and non-empty; otherwise it stays null.
	 */
	private Audio audio;
	private boolean isself;
	public boolean isIsself() {
		return isself;
	}
	public void setIsself(boolean isself) {
		this.isself = isself;
	}

	/**
	 * Live list handed out by getOther; addOther appends to it, so repeated calls accumulate
	 * entries.
	 */
	private ArrayList<Other> other=new ArrayList<Other>();

	public AskEntitys getAskEntitys(JSONObject folder) {
		AskEntitys entitys = new AskEntitys();
		// optString returns an empty string for a missing key, so absent fields become "" rather
		// than null, and numeric values such as click or digg are kept in their text form.
		entitys.setId(folder.optString("id"));
		entitys.setUid(folder.optString("uid"));
		entitys.setAddtime(folder.optString("addtime"));
		entitys.setContent(folder.optString("content"));
		entitys.setClick(folder.optString("click"));
		entitys.setDigg(folder.optString("digg"));
		entitys.setAnswerNum(folder.optString("answerNum"));
		entitys.setOtherTitle(folder.optString("otherTitle"));
		entitys.setScore(folder.optString("score"));
		entitys.setTypeId(folder.optString("typeId"));
		entitys.setTypes(folder.optString("types"));
		entitys.setClassId(folder.optString("classId"));
		entitys.setNickname(folder.optString("nickname"));
		entitys.setPicpath(folder.optString("picpath"));
		entitys.setUserName(folder.optString("userName"));
		entitys.setMyClassId(folder.optString("myClassId"));
		entitys.setMyClassName(folder.optString("myClassName"));

		// A missing or non-boolean "isself" reads as false through the explicit default.
		entitys.setIsself(folder.optBoolean("isself", false));
		
		JSONArray audios = folder.optJSONArray("audio");
		// Only element 0 is used and later entries are ignored; a non-object element makes the
		// cast throw ClassCastException.
		if(audios!=null&&audios.length()>0){
			JSONObject audio=(JSONObject)audios.opt(0);
			entitys.setAudio(new Audio().getAudio(audio));
		}
		
		JSONArray imagearr = folder.optJSONArray("images");
		if (imagearr != null) {
			int length = imagearr.length();
			if (length > 0) {
				// parsed images are collected in this instance's list and then copied
				for (int i = 0; i < length; i++) {
					JSONObject image = (JSONObject) imagearr.opt(i);
					images.add(new Image().getImage(image));
				}
				// Copies into the returned entity; with a missing or empty "images" array the
				// returned entity keeps its initial empty list.
				entitys.addImages(images);
			}
		}
		JSONArray others = folder.optJSONArray("other");
		if (others != null) {
			int length = others.length();
			// Built per call, so the returned entity gets only its own Other entries; when "other"
			// is an empty array this list is dropped and the entity's list stays empty.
			ArrayList<Other> others_=new ArrayList<Other>();
			if (length > 0) {
				 for(int i=0;i<length;i++){
					 JSONObject other=(JSONObject) others.opt(i);
					 Other other_=new Other();
					 // The "font" entry is parsed with the Audio parser and, like audio, only its
					 // first element is kept.
					 JSONArray font = other.optJSONArray("font");
					 if(font!=null&&font.length()>0){
						 JSONObject font_=(JSONObject)font.opt(0);
						 other_.setFont(new Audio().getAudio(font_));
					 }
					 JSONArray audio = other.optJSONArray("audio");
					 if(audio!=null&&audio.length()>0){
						 JSONObject audio_=(JSONObject)audio.opt(0);
						 other_.setAudio(new Audio().getAudio(audio_));
					 }
					
					 JSONArray images_ = other.optJSONArray("images");
					 if (images_ != null&&images_.length()>0) {
						 // A fresh list per Other, so images of one entry never mix with
						 // another's; an Other whose "images" is missing or empty keeps images
						 // null.
						 ArrayList<Image> images=new ArrayList<Image>();
						 for (int j = 0; j < images_.length(); j++) {
							JSONObject image_=(JSONObject) images_.opt(j);
							images.add(new Image().getImage(image_));
						}
						 other_.setImages(images);
					 }
					
					 // Each element yields one Other even when it has no font, audio or images, so
					 // an "other" array of 3 objects gives 3 entries.
					 others_.add(other_);
				 }
				 
				entitys.addOther(others_);
			}
		}
		
		return entitys;
	}
	 
	 
	/**
	 * Returns the live list, not a copy, so changes made by the caller are visible in this entity.
	 */
	public ArrayList<Other> getOther() {
		return other;
	}

	/**
	 * Appends rather than replaces; a null argument makes addAll throw NullPointerException.
	 */
	public void addOther(ArrayList<Other> other) {
		this.other.addAll(other);
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getClick() {
		return click;
	}
	public void setClick(String click) {
		this.click = click;
	}
	public String getDigg() {
		return digg;
	}
	public void setDigg(String digg) {
		this.digg = digg;
	}
	public String getAnswerNum() {
		return answerNum;
	}
	public void setAnswerNum(String answerNum) {
		this.answerNum = answerNum;
	}
	public String getOtherTitle() {
		return otherTitle;
	}
	public void setOtherTitle(String otherTitle) {
		this.otherTitle = otherTitle;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getTypeId() {
		return typeId;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	public String getTypes() {
		return types;
	}
	public void setTypes(String types) {
		this.types = types;
	}
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPicpath() {
		return picpath;
	}
	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getMyClassId() {
		return myClassId;
	}
	public void setMyClassId(String myClassId) {
		this.myClassId = myClassId;
	}
	public String getMyClassName() {
		return myClassName;
	}
	public void setMyClassName(String myClassName) {
		this.myClassName = myClassName;
	}

	public Audio getAudio() {
		return audio;
	}

	public void setAudio(Audio audio) {
		this.audio = audio;
	}

	/**
	 * Live list; addImages appends to the same object that this returns.
	 */
	public ArrayList<Image> getImages() {
		return images;
	}

	public void addImages(ArrayList<Image> images) {
		this.images.addAll(images);
	}

	/**
	 * Field initializers run at construction regardless of where they are declared, so addImages
	 * works on any new instance even though this declaration comes last.
	 */
	private ArrayList<Image> images=new ArrayList<Image>();
}
