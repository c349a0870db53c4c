/*
 * Question-type codes, the same ones BaseInterface.getQuesType names: 1 to 8 and 11.
 */
package com.example.examda.module.newQuesBank.base;

public enum QuesTypeEnum {

	SINGLECHOICE(1), 
	MULTIPLECHOICE(2), 
	NONEORIENTCHOICE(3), 
	JUDGEMENTQUES(4),
	DECLARECUSTOMCODE(5), 
	FILLBLANK(6),
	SIMPLEREPLY(7),
	TREATISEQUES(8),
	JUDGESINGLE(11);

	private QuesTypeEnum(int typevalue){
		TYPEVALUE =  typevalue ;
	}
	 public   int		 TYPEVALUE;

}
