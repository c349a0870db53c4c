/*
 * Exam-flag codes. Each constant holds its code in TYPEVALUE, which callers compare with raw int
 * flags; the VIP flags are 101 to 104.
 */
package com.example.examda.module.newQuesBank.base;

public enum ExamTypeEnum {

	MOCKEXAMTYPE(1), 
	CHAPTEREXAMTYPE(2), 
	DAILYEXAMTYPE(3), 
	AFTERCLASSRECORD(4),
	EASYERROR(5), 
	BATTLEWININTEGRAL(6),
	ERRORQUESDB(8),
	FAVEXAMTYPE(9),
	SPECIALEXAMTYPE(10),
	VIPEXERCISEQUES(101), 
	VIPERRORQUES(102),
	VIPFAVQUES(103),
	VIPPAPER(104),
	NOTEANALYZE(1000);

	private ExamTypeEnum(int typevalue){
		TYPEVALUE =  typevalue ;
	}
	 public   int		 TYPEVALUE;

}
