/*
 * Exposes methods that page JavaScript in a WebView can call, each acting on the activity given at
 * construction. share parses its argument into a ShareBean, sets fields on the shared
 * ClientController, URL-decodes the title and description, and then routes by type to SMS, email
 * or a third-party platform. Other methods open order payment, go to the login screen, or close
 * the upgrade guide.
 */
package com.example.examda.module.own.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.example.examda.R;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.module.review.newActivity.NR16_ConfirmOrderActivity;
import com.example.examda.service.Allocation;
import com.example.examda.service.ClientController;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.methods.util.MethodsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class JavaScriptinterface {
	public Activity activity;
	public ShareBean shareBean;

	public JavaScriptinterface(Activity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void share(String shares) {
		shareBean = ShareBean.getShareBean(shares);
		ClientController.getController().integralId = "101";
		ClientController.getController().context = "\u9080\u8bf7\u597d\u53cb";
		String shareTitle = ""; ;
		// The title stays empty if decoding fails, and the description below is handled the same
		// way.
		try {
			shareTitle = URLDecoder.decode(shareBean.getTitle(),"UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}
		String shareContent = "";
		try {
			shareContent = URLDecoder.decode(shareBean.getDesc(),"UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}
		// Type 7 opens the SMS composer and type 8 opens email, both carrying the code in the
		// message text. Every other type goes to ThirdParties.
		if (shareBean.getType() == 7) {
			try {
				// Any exception here is swallowed, including the one thrown when no app handles
				// the intent, so nothing opens.
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));  
				sendIntent.putExtra("sms_body", activity.getString(R.string.o22_string_15,shareBean.getCode()));  
				activity.startActivity(sendIntent);
			} catch (Exception e) {
			}

		} else if(shareBean.getType() == 8){
			try {
				Intent data=new Intent(Intent.ACTION_SENDTO);  
				 data.setData(Uri.parse("mailto:"));  
				 data.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.o22_string_13));  
				 data.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.o22_string_15,shareBean.getCode()));  
				 activity.startActivity(data);  
			} catch (Exception e) {
			}
		} else {
			// Types outside 1 to 5 keep this WEI_BO default.
			int platform = ThirdParties.WEI_BO;
			switch (shareBean.getType()) {
			case 1:
				platform = ThirdParties.WEI_BO;
				break;
			case 2:
				platform = ThirdParties.QQ_APP;
				break;
			case 3:
				platform = ThirdParties.QQ_ZONE;
				break;
			case 4:
				platform = ThirdParties.WX_APP;
				break;
			case 5:
				platform = ThirdParties.WX_PY;
				break;

			}
			ThirdParties tp = new ThirdParties();
			tp.share(activity, shareTitle, shareContent,
					shareBean.getUrl(), shareBean.getImg(), platform);
		}

	}
	
	/**
	 * 跳转订单支付页
	 */
	@JavascriptInterface
	public void mobileorder(String orderNo) {
		Intent intent = new Intent(activity,NR16_ConfirmOrderActivity.class);
		intent.putExtra("orderNo", orderNo);
		intent.putExtra("type", 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Any result returns to the hosting activity's onActivityResult with request code 11.
		activity.startActivityForResult(intent, 11);
	}
	
	/**
	 * 点击webview上"快速登录按钮"
	 */
	@JavascriptInterface
	public void returnFastLogin(String tel){
		// tel is stored and isTel is set only when it passes either check. The login screen still
		// opens and this activity finishes either way.
		if (tel != null && (new MethodsUtil().checkPhoneNumber(tel) || new MethodsUtil().check(tel))) {
			ClientController.getController().tel = tel;
			ClientController.getController().isTel = true;
		}
		activity.startActivity(new Intent(activity, NO01_UserLoginActivity.class));
		activity.finish();
	}

	/**
	 *	升级引导页点击"确定"按钮
	 */
	@JavascriptInterface
	public void returnUpgrade(String linkType){
		// Only upgrade_end acts: it clears the stored upgrade check URL and closes the page, and
		// any other value leaves the page open.
		if (linkType.equals("upgrade_end")) {
			Allocation.getAllocation(activity).setUpgradeCheckDataUrl("");
			activity.finish();
		}
	}
}
