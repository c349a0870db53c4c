/*
 * Callback a fragment uses to tell its activity whether edit mode is on.
 */
package com.example.examda.module.newQuesBank.activity;

/**
* @ClassName: NQ11_FragmentCallListtener 
* @Description: Fragment向Activity回调是否为编辑模式的接口
 */ 
public interface NQ11_FragmentCallListtener {
	void isEditMode(boolean isEditMode);
}
