/*
 * Maps five account operations to the int codes 1 to 5 in TYPEVALUE.
 */
package com.example.examda.module.own.base;

/**
 * <br> 描       述: 操作类型枚举
 */
public enum OperateTypeEnum
{
 BINDTEL(1),BINDEMAIL(2),MODIFYTEL(3),MODIFYEMAIL(4),MODIFYPWD(5);
 public int TYPEVALUE;
 
 OperateTypeEnum(int TYPEVALUE)
 {
	  this.TYPEVALUE=TYPEVALUE;
 }
}
