/*
 * An activity with no screen that the WeChat SDK opens to deliver a result: onCreate hands the
 * intent to the SDK, which reports through onReq or onResp.
 */
package com.example.examda.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.example.examda.service.ClientController;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登录结果的入口：授权成功时把code存入ClientController，登录页回到前台时用它登录
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
		// Finishing right away means this activity shows nothing of its own.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Failed or cancelled logins (errCode not 0) and responses of any other kind store
		// nothing.
		if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
			ClientController.getController().setCode(((SendAuth.Resp) resp).code);
		}
	}
}
