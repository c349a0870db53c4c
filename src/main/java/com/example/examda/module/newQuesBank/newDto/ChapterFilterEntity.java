/*
 * Maps a chapter-filter JSON string onto this object with Gson: a statistics block, lists of years
 * and question numbers, and question-type id and name pairs. Each nested class has its own
 * Gson-based static parser for a matching JSON string.
 */
package com.example.examda.module.newQuesBank.newDto;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class ChapterFilterEntity implements Serializable {

	private static final long serialVersionUID = -597620896708270749L;
	/**
	 * Gson fills these fields by their Java names, so the JSON keys must be "statistics", "years",
	 * "qNum" and "qTypesName"; absent keys leave the field null.
	 */
	private Statistics statistics;
	private List<Integer> years;
	private List<Integer> qNum;
	private List<TypesName> qTypesName;

	public List<Integer> getqNum() {
		return qNum;
	}

	public void setqNum(List<Integer> qNum) {
		this.qNum = qNum;
	}

	public List<Integer> getYears() {
		return years;
	}

	public void setYears(List<Integer> years) {
		this.years = years;
	}

	public List<TypesName> getqTypesName() {
		return qTypesName;
	}

	public void setqTypesName(List<TypesName> qTypesName) {
		this.qTypesName = qTypesName;
	}

	public Statistics getStatistics() {
		return statistics;
	}

	public void setStatistics(Statistics statistics) {
		this.statistics = statistics;
	}

	/**
	 * A new Gson is built on each call, and malformed input surfaces as a Gson exception rather
	 * than a null result.
	 */
	public static ChapterFilterEntity getChapterFilterEntity(String str) {
		return new Gson().fromJson(str, ChapterFilterEntity.class);
	}
	
	/**
	 * Static nested so Gson can build it without an outer instance; absent counts stay 0.
	 */
	public static class Statistics implements Serializable{

		private static final long serialVersionUID = 4654802623462665702L;
		private int examCount;
		private int downExamCount;

		public int getExamCount() {
			return examCount;
		}

		public void setExamCount(int examCount) {
			this.examCount = examCount;
		}

		public int getDownExamCount() {
			return downExamCount;
		}

		public void setDownExamCount(int downExamCount) {
			this.downExamCount = downExamCount;
		}

		public static Statistics getStatistics(String str) {
			return new Gson().fromJson(str, Statistics.class);
		}
	}

	public static class TypesName implements Serializable {
		
		private static final long serialVersionUID = 8945386789958431036L;
		private String typeId;
		private String typeName;
		
		public String getTypeId() {
			return typeId;
		}
		
		public void setTypeId(String typeId) {
			this.typeId = typeId;
		}
		
		public String getTypeName() {
			return typeName;
		}
		
		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}
		
		public static TypesName getTypesName(String str) {
			return new Gson().fromJson(str, TypesName.class);
		}
	}
}
