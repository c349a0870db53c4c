/*
 * Keeps the parent's onCreate and empty onReq and replaces only onResp.
 */
package com.example.examda.wxapi;

import com.example.examda.service.ClientController;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 微信支付结果的入口：把结果交给ClientController.onResponse（再交给确认订单页）；
 * 接收结果的方式与WXEntryActivity相同
 */
public class WXPayEntryActivity extends WXEntryActivity {

	@Override
	public void onResp(BaseResp resp) {
		// Every response is passed on, failed and cancelled ones included, with no filtering here.
		ClientController.getController().onResponse(resp);
	}
}
