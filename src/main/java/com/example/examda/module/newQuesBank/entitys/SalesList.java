/*
 * Holds the bought and not-yet-bought paper product lists as untyped Objects, so callers must cast
 * each value back to the type they stored. The accessor names drop the List suffix of their
 * fields.
 */
package com.example.examda.module.newQuesBank.entitys;

// 试卷产品列表
public class SalesList {

	private Object isBuySalesClassList;// 已购试卷列表
	private Object noBuySalesClassList;// 未购试卷列表

	public Object getIsBuySalesClass() {
		return isBuySalesClassList;
	}

	public void setIsBuySalesClass(Object isBuySalesClassList) {
		this.isBuySalesClassList = isBuySalesClassList;
	}

	public Object getNoBuySalesClass() {
		return noBuySalesClassList;
	}

	public void setNoBuySalesClass(Object noBuySalesClassList) {
		this.noBuySalesClassList = noBuySalesClassList;
	}

}
