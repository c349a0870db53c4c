/*
 * Wraps the SDKs the app uses for sharing, payment, login, customer chat and dialing. Sharing runs
 * through showDialog and share: share checks that the target client is installed, sends QQ and
 * Qzone requests at once, and for Weibo and WeChat first fetches the image in the background,
 * shrinks it to at most 120 px wide, then calls weibo, toWXApp or toWXpy. Payment has two paths:
 * sendPayRequest decrypts a server payload into a WeChat PayReq, and zhifu runs an Alipay PayTask
 * on a worker thread and posts its result back through a Handler to an OnZhiFuBaoEnd. State is
 * shared through the ClientController singleton (confirm activity, isTencent flag, integralId),
 * and the dialog field is set and dismissed by share's async callbacks.
 */
package com.example.examda.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.coreapi.TrailActionBody;
import cn.xiaoneng.uiapi.Ntalker;

import com.alipay.sdk.app.PayTask;
import com.example.examda.R;
import com.example.examda.application.CrashApplication;
import com.example.examda.entitys.User;
import com.example.examda.module.review.networking.NClientReview;
import com.example.examda.module.review.newActivity.NR16_ConfirmOrderActivity;
import com.example.examda.service.ClientController;
import com.example.examda.util.PayResult;
import com.example.examda.util.BravozaUtil;
import com.example.examda.util.Util;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.SharedDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.desAndRsaUtil.Des;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.BitmapUtil;
import com.bravoza.library.methods.util.EncryptUtil;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.wpa.WPA;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装所以第三方，暂时包括：<br/>
 * QQ  、QQ空间 <br/>
 * 微信 、微信朋友圈 <br/>
 * 微博  <br/>
 * 支付宝  <br/>
 * 微信支付   <br/>
 * 内部还有加积分的业务，只供分享时调用<br/>
 * 内部还有拨号事件
 */
public class ThirdParties {

	/**加载对话框*/
	private LoadingDialog dialog;
	/**
	 * Share target codes accepted by share(); the five values differ, so share's switch and its
	 * if-chain can tell them apart.
	 */
	public static final int WEI_BO =0x120001;
	public static final int WX_PY =0x120002;
	public static final int WX_APP =0x120003;
	public static final int QQ_ZONE =0x120004;
	public static final int QQ_APP =0x120005;
	
	
	
	/**
	 * Saves the confirm activity on ClientController, DES-decrypts data, parses it as JSON and
	 * sends the fields as a WeChat PayReq. A null decrypt result and unparsable JSON both show the
	 * errcode_data toast and send nothing.
	 */
	@SuppressLint("DefaultLocale")
	public void sendPayRequest(NR16_ConfirmOrderActivity currentActivity, String data) {
		// Done first, so the activity is stored on the shared controller even when decryption or
		// parsing later fails.
		ClientController.getController().setConfirmActivity(currentActivity);
		IWXAPI api = WXAPIFactory.createWXAPI(currentActivity,null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		EncryptUtil encryptUtil = new EncryptUtil();
		// DES 密钥取 MD5 前 8 位小写
		String md5Key = encryptUtil.getMD5("YOUR_DES_KEY_SEED").substring(0, 8).toLowerCase();
		Des des = new Des();
		// A null result is the failure case and goes to the else branch below.
		String data2 = des.decrypt(data,md5Key.getBytes());
		if(data2!=null){
			try {
				// optString returns "" for a missing key, so JSON lacking a field still builds and
				// sends a request with empty values; only text that is not valid JSON reaches the
				// catch.
				JSONObject json = new JSONObject(data2);
					PayReq req = new PayReq();
					req.appId = "YOUR_WECHAT_APP_ID";
					req.partnerId = json.optString("partnerId");
					req.prepayId = json.optString("prepayId");
					req.packageValue = json.optString("package");
					req.nonceStr = json.optString("nonceStr");
					req.timeStamp = json.optString("timeStamp");
					req.sign = json.optString("sign");
					api.registerApp("YOUR_WECHAT_APP_ID");
					api.sendReq(req);
			} catch (JSONException e) {
				ToastUtil.show(currentActivity, R.string.errcode_data);
			}
		}else{
			ToastUtil.show(currentActivity, R.string.errcode_data);
		}	
	}
	
	/**
	 * 支付宝支付
	 * @param end
	 * @param info
	 */
	@SuppressLint("HandlerLeak")
	public void zhifu(final Context currentActivity,final OnZhiFuBaoEnd end,String info){
		final String orderInfo = info;
		try {
					Handler mHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							// Must equal the what value set in the pay thread below; any other
							// message is ignored.
							case 151585172: {
								PayResult payResult = new PayResult((String) msg.obj);
								String resultInfo = payResult.getResult();
								Message message = payResult.getMessage();
								end.end(message, resultInfo);
								break;
							}
							default:
								break;
							}
						}
					};
					Thread payThread = new Thread() {
						@Override
						public void run() {
							// currentActivity must really be an Activity; this cast runs on the
							// worker thread, outside the surrounding try.
							PayTask alipay = new PayTask((Activity)currentActivity);
							String result = alipay.pay(orderInfo);
							Message msg = new Message();
							msg.what = 151585172;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};
					payThread.start();
			} catch (Exception e1) {
				ToastUtil.show(currentActivity,
						"Failure calling remote service");
		}
	}
	/**
	 * Receives the message and result text taken from PayResult, called on the thread that owns
	 * mHandler.
	 */
	public interface OnZhiFuBaoEnd{
		public void end(Message message,String resultInfo);
	}
	
	/**
	 * Opens a customer-service chat. kind 1 picks the alternate setting id and any other value
	 * keeps the default. A logged-in user is first logged in to Ntalker, then a trail action is
	 * recorded with ttl and an optional orderid, and goods details are attached only when goodsId
	 * is non-empty.
	 */
	public void callAndQQ(Activity activity,int kind,String ttl,String orderid,String goodsId) {
		String kefuid = "YOUR_NTALKER_SETTING_ID_DEFAULT";
		if (kind==1) {
			kefuid = "YOUR_NTALKER_SETTING_ID_ALT";
		}
		ClientController controller = ClientController.getController();
	    // noUser false means a user is logged in; anonymous visitors skip the login and chat
	    // without an identity.
	    if(!controller.noUser(activity)){
	    	User user = controller.getUser(activity);
	    	Ntalker.getInstance().login(user.getUserId(), user.getUserName(), 1);
	    }
	    TrailActionBody trailparams = new TrailActionBody();
	    
	    trailparams.ttl = ttl;
	    // TextUtils.isEmpty treats null and "" the same, so orderid keeps TrailActionBody's
	    // default in both cases.
	    if (!TextUtils.isEmpty(orderid)) {
	    trailparams.orderid = orderid;
		}
	    Ntalker.getInstance().startAction(trailparams);
	    ChatParamsBody chatparams = new ChatParamsBody();
	    if (!TextUtils.isEmpty(goodsId)) {
	    	chatparams.clickurltoshow_type = 0;
	    	chatparams.itemparams.appgoodsinfo_type = 1;
	    	chatparams.itemparams.clientgoodsinfo_type = 1;
	    	chatparams.itemparams.clicktoshow_type = 1;
	    	chatparams.itemparams.goods_id = goodsId;
		}
	    
	    Ntalker.getInstance().startChat(activity, kefuid, "", null, null, chatparams,false);
	    
	}
	
	/**
	 * ACTION_DIAL only opens the dialer with the number from R.string.number filled in; the user
	 * still has to press call.
	 */
	public void callUp(Context currentActivity){
		currentActivity.startActivity(new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+currentActivity.getString(R.string.number))));
	}
	/**
	 * QQ聊天
	 * 
	 * @param currentActivity
	 */
	public void QQUp(Context currentActivity) {
		 // Starts a QQ conversation with the number in R.string.QQ. A non-zero ret means failure
		 // and is shown in a toast with its code appended. currentActivity must be an Activity for
		 // the cast below.
		 QQAuth mqqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", currentActivity);
		WPA mWPA = new WPA(currentActivity, mqqAuth.getQQToken());
		String ESQ = currentActivity.getString(R.string.QQ);
		int ret = mWPA.startWPAConversation((Activity) currentActivity, ESQ, "");
		if (ret != 0) {
			ToastUtil.show(currentActivity,
					currentActivity.getString(R.string.r24_string_qqauth_error) + ".error:" + ret);
		}
	}
	
	/**
	 * 微信登录授权
	 * 
	 * @param currentActivity
	 */
	public void getWeiXinToken(Context currentActivity) {
		IWXAPI api;
		// The login result is delivered later through the WeChat SDK's callback, not returned
		// here.
		api = WXAPIFactory.createWXAPI(currentActivity, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "sample_auth_state";
		api.sendReq(req);
	}

	/**
	 * QQ分享
	 * 
	 * @param currentActivity
	 * @param title
	 * @param description
	 * @param webpageUrl
	 * @param imageUrl
	 */
	public void qq(Context currentActivity, String title, String description, String webpageUrl, String imageUrl) {
		// Passes the bundle unchanged to the shared Tencent instance from ClientController.
		// Creating BaseIUiListener also sets controller.isTencent before the share starts.
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", description);
		params.putString("targetUrl", webpageUrl);
		params.putString("imageUrl", imageUrl);
		params.putString("appName", currentActivity.getString(R.string.app_name));
		params.putInt("cflag", 0);
		ClientController.getController().getmTencent(currentActivity)
				.shareToQQ((Activity) currentActivity, params, new BaseIUiListener(currentActivity));
	}

	/**
	 * Unlike qq(), Qzone takes imageUrl as a list, so the single URL is wrapped in a one-element
	 * list; a null imageUrl still becomes one null entry.
	 */
	public void qQzone(Context currentActivity, String title, String description, String webpageUrl, String imageUrl) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", description);
		params.putString("targetUrl", webpageUrl);
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(imageUrl);
		params.putStringArrayList("imageUrl", imageUrls);
		ClientController.getController().getmTencent(currentActivity)
				.shareToQzone((Activity) currentActivity, params, new BaseIUiListener(currentActivity));
	}

	/**
	 * Writes all of b to outputFile and returns the File, or null if any exception occurs while
	 * opening or writing. The stream is closed in finally whether or not the write succeeded.
	 */
	public File getFileFromBytes(byte[] b, String outputFile) {
		BufferedOutputStream stream = null;
		File file = null;
		try {
			file = new File(outputFile);
			FileOutputStream fstream = new FileOutputStream(file);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * 分享到微博，参数分别表示：currentActivity,title,description,webpageUrl,缩略图URL,type[表示区分的是app版面还是其他版面]
	 */
	public void weibo(Context currentActivity, String title, String description, String webpageUrl, String imageUrl, int type) {
		// type 1 uses the launcher icon. Any other type uses the cached bitmap for imageUrl and
		// falls back to the default advertisement drawable on a cache miss.
		Bitmap bmp = null;
		if (type == 1) {
			bmp = BitmapFactory.decodeResource(currentActivity.getResources(), R.drawable.ic_launcher);
		} else {
			bmp = ImageLoader.getImageLoader().getBitmapFromCache(imageUrl);
			if(bmp==null){
				bmp = BitmapFactory.decodeResource(currentActivity.getResources(), R.drawable.imformation_moren_advertisement);
			}
		}
		weibo(currentActivity, title, description, webpageUrl, bmp);
	}
	/**
	 * 分享到微博，授权完成后显示toast提示信息，参数分别表示：currentActivity,title,description,webpageUrl,缩略图Bitmap
	 */
	public void weibo(Context currentActivity, String title, String description, String webpageUrl, Bitmap bmp){
		IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(currentActivity, "YOUR_WEIBO_APP_KEY", false);
		mWeiboShareAPI.registerApp();
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		WebpageObject mediaObject = new WebpageObject();
		// generateGUID gives each shared page object its own identify value.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = description;
		// When no bitmap arrives, the default drawable is scaled to 120 px wide with its height
		// kept in ratio, e.g. 600x300 becomes 120 x (300*120/600.0) = 60.
		if (bmp != null) {
			mediaObject.setThumbImage(bmp);
		}else{
			Bitmap bmp1 = BitmapFactory.decodeResource(currentActivity.getResources(), R.drawable.imformation_moren_advertisement);
			BitmapUtil tp = new BitmapUtil();
			bmp1 = tp.zoomBitmap(bmp1, 120, (int) (bmp1.getHeight() * 120 / ((double) bmp1.getWidth())));
			mediaObject.setThumbImage(bmp1);
		}
		mediaObject.actionUrl = webpageUrl;
		mediaObject.defaultText = title;
		weiboMessage.mediaObject = mediaObject;
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds labels this request's transaction.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		// 发送请求消息到微博，唤起微博分享界面
		AuthInfo authInfo = new AuthInfo(currentActivity, "YOUR_WEIBO_APP_KEY", "http://www.sample-site.example/", "email,direct_messages_read,direct_messages_write,"
				+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog," + "invitation_write");
		// Sends the share with authInfo attached. Only onComplete acts: it parses the returned
		// bundle into a token and shows it in a toast, while onWeiboException and onCancel do
		// nothing.
		mWeiboShareAPI.sendRequest((Activity) currentActivity, request, authInfo, "", new WeiboAuthListener() {
			@Override
			public void onWeiboException(WeiboException arg0) {
			}

			@Override
			public void onComplete(Bundle bundle) {
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				ToastUtil.show(currentActivity, "onAuthorizeComplete token = " + newToken.getToken());
			}

			@Override
			public void onCancel() {
			}
		});
		
	}
	
	/**
	 * 分享微信<br/>
	 * 参数分别表示：currentActivity,title,description,webpageUrl,缩略图URL,[表示区分的是app版面还是其他版面]
	 */
	public void toWXApp(Context currentActivity, String title, String description, String webpageUrl, String imageUrl, int type) {
		Bitmap bmp = null;
		if (type == 1) {
			bmp = BitmapFactory.decodeResource(currentActivity.getResources(), R.drawable.ic_launcher);
		} else {
			bmp = ImageLoader.getImageLoader().getBitmapFromCache(imageUrl);
			if(bmp==null){
				bmp = BitmapFactory.decodeResource(currentActivity.getResources(), R.drawable.imformation_moren_advertisement);
			}
		}
		toWXApp(currentActivity, title, description, webpageUrl, bmp);
	}
	
	/**
	 * 分享微信<br/>
	 * 参数分别表示：currentActivity,title,description,webpageUrl,缩略图bitmap
	 */
	public void toWXApp(Context currentActivity, String title, String description, String webpageUrl, Bitmap bmp) {
		try {
			IWXAPI api;
			api = WXAPIFactory.createWXAPI(currentActivity, "YOUR_WECHAT_APP_ID", true);
			api.registerApp("YOUR_WECHAT_APP_ID");
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = webpageUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;
			if (bmp != null) {
				msg.thumbData = new Util().bmpToByteArray(bmp, false);
			} else {
				Bitmap bmp1 = BitmapFactory.decodeResource(currentActivity.getResources(), R.drawable.imformation_moren_advertisement);
				BitmapUtil tp = new BitmapUtil();
				bmp1 = tp.zoomBitmap(bmp1, 120, (int) (bmp1.getHeight() * 120 / ((double) bmp1.getWidth())));
				msg.thumbData = new Util().bmpToByteArray(bmp1, false);
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// WXSceneSession sends to a chat; toWXpy is the same code but uses WXSceneTimeline.
			req.scene = SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		} catch (Exception e) {
			ToastUtil.show(currentActivity, R.string.weibosdk_demo_toast_share_failed);
		}

	}

	/**
	 * Picks the thumbnail exactly as toWXApp(…, int type) does, then shares to the timeline.
	 */
	public void toWXpy(Context currentActivity, String title, String description, String webpageUrl, String imageUrl, int type) {
		Bitmap bmp = null;
		if (type == 1) {
			bmp = BitmapFactory.decodeResource(currentActivity.getResources(), R.drawable.ic_launcher);
		} else {
			bmp = ImageLoader.getImageLoader().getBitmapFromCache(imageUrl);
			if(bmp==null){
				bmp = BitmapFactory.decodeResource(currentActivity.getResources(), R.drawable.imformation_moren_advertisement);
			}
		}
		toWXpy(currentActivity, title, description, webpageUrl, bmp);
	}
	public void toWXpy(Context currentActivity, String title, String description, String webpageUrl, Bitmap bmp) {
		try {
			IWXAPI api;
			api = WXAPIFactory.createWXAPI(currentActivity, "YOUR_WECHAT_APP_ID", true);
			api.registerApp("YOUR_WECHAT_APP_ID");
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = webpageUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;
			if (bmp != null) {
				msg.thumbData = new Util().bmpToByteArray(bmp, false);
			} else {
				Bitmap bmp1 = BitmapFactory.decodeResource(currentActivity.getResources(), R.drawable.imformation_moren_advertisement);
				BitmapUtil tp = new BitmapUtil();
				bmp1 = tp.zoomBitmap(bmp1, 120, (int) (bmp1.getHeight() * 120 / ((double) bmp1.getWidth())));
				msg.thumbData = new Util().bmpToByteArray(bmp1, false);
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		} catch (Exception e) {
			ToastUtil.show(currentActivity, R.string.weibosdk_demo_toast_share_failed);
		}
	}

	/**
	 * Prefixes the current milliseconds with type, e.g. "webpage" followed by the timestamp
	 * digits; a null type gives the bare timestamp.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Checks that the client for type is installed and, if not, shows a one-button prompt and
	 * returns. QQ and Qzone are sent at once with the image URL. Every other type fetches the
	 * image through AsyncTask and then sends.
	 */
	public void share(Context currentActivity, String title, String description, String webpageUrl, String imageUrl, int type) {
		switch (type) {
		case ThirdParties.WEI_BO:
			if (!new BravozaUtil().isWeiBoApp(currentActivity)) {
				StyleDialog.getCommonDialogOneButton(currentActivity, R.string.prompt_message, currentActivity.getString(R.string.errcode_app01),
						R.string.confirm, null);
				return;
			}
			break;
		case ThirdParties.WX_PY:
		case ThirdParties.WX_APP:
			if (!new BravozaUtil().isWeiXinApp(currentActivity)) {
				StyleDialog.getCommonDialogOneButton(currentActivity, R.string.prompt_message, currentActivity.getString(R.string.errcode_app02),
						R.string.confirm, null);
				return;
			}
			break;
		case QQ_ZONE:
		case QQ_APP:
			if (!new BravozaUtil().isQQ(currentActivity)) {
				StyleDialog.getCommonDialogOneButton(currentActivity, R.string.prompt_message, currentActivity.getString(R.string.errcode_app03),
						R.string.confirm, null);
				return;
			}
			break;

		default:
			break;
		}
		// QQ and Qzone take the image as a URL, so they skip the bitmap download.
		if (type == ThirdParties.QQ_ZONE) {
			qQzone(currentActivity, title, description, webpageUrl, imageUrl);
		} else if (type == ThirdParties.QQ_APP) {
			qq(currentActivity, title, description, webpageUrl, imageUrl);
		} else {
			// Any type other than QQ_ZONE and QQ_APP comes here, including values that match no
			// constant; those still download the image but send nothing in outPut.
			AsyncTask asyncTask = new AsyncTask();
			asyncTask.startThread(1, new AsyncTask.OnMutual() {

				@Override
				public void showView() {
					 // Kept in the field so hideView can dismiss it later.
					 dialog = new LoadingDialog(currentActivity, R.string.load, false);
				}

				@Override
				public void hideView() {
					dialog.dismiss();
				}

				@Override
				public void serviceExceptionError(Message msg) {
					// Errors go through operationWin to outPut as well, so the share still
					// happens, with a null bitmap if nothing was loaded.
					operationWin(msg);
				}

				@Override
				public void operationWin(Message msg) {
					outPut(msg);

				}

				@Override
				public void outPut(Message msg) {
					Bitmap imageBitmap = null;
					if (msg.obj != null) {
						imageBitmap = (Bitmap) msg.obj;
						if (imageBitmap != null) {
							// Wider images are scaled to 120 px wide with height in ratio, e.g.
							// 480x360 becomes 120x90; narrower ones are zoomed to their own size.
							if (imageBitmap.getWidth() > 120) {
								BitmapUtil bUtil = new BitmapUtil();
								imageBitmap = bUtil.zoomBitmap(imageBitmap, 120, (int) (imageBitmap.getHeight() * 120 / ((double) imageBitmap.getWidth())));
							} else {
								BitmapUtil bUtil = new BitmapUtil();
								imageBitmap = bUtil.zoomBitmap(imageBitmap, imageBitmap.getWidth(), imageBitmap.getHeight());
							}
						}
					}
					// Only the Weibo and two WeChat types send here; QQ types returned earlier and
					// any other value falls to default.
					switch (type) {
					case ThirdParties.WEI_BO:
						weibo(currentActivity, title, description, webpageUrl, imageBitmap);
						break;
					case ThirdParties.WX_PY:
						toWXpy(currentActivity, title, description, webpageUrl, imageBitmap);
						break;
					case ThirdParties.WX_APP:
						toWXApp(currentActivity, title, description, webpageUrl, imageBitmap);
						break;
					default:
						break;
					}

				}

				@Override
				public Message inPut() {
					// Any exception while loading the image leaves obj null, so the send methods
					// below use their default drawable.
					Message message = new Message();
					message.what = 1;
					try {
						BitmapUtil bUtil = new BitmapUtil();
						message.obj = bUtil.getUrlimg(imageUrl);
					} catch (IOException e) {
						message.obj = null;
					} catch (Exception e) {
						message.obj = null;
					}
					return message;
				}
			});
		}
	}

	/**
	 * Reports QQ and Qzone share results as toasts. Building one sets controller.isTencent to
	 * true. A null or empty JSON response counts as failure; otherwise "ret" equal to 0 counts as
	 * success, and a missing "ret" reads as 0 through optInt, which also shows success.
	 */
	private class BaseIUiListener implements IUiListener {

		private Context currentActivity;

		public BaseIUiListener(Context currentActivity) {
			this.currentActivity = currentActivity;
			ClientController controller = ClientController.getController();
			controller.isTencent = true;
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				ToastUtil.show(currentActivity, R.string.weibosdk_demo_toast_share_failed);
				return;
			}
			// A non-null response that is not a JSONObject throws ClassCastException here.
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				ToastUtil.show(currentActivity, R.string.weibosdk_demo_toast_share_failed);
				return;
			}
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
			int ret = values.optInt("ret");
			if (ret == 0) {
				ToastUtil.show(currentActivity, R.string.weibosdk_demo_toast_share_success);
			} else {
				ToastUtil.show(currentActivity, R.string.weibosdk_demo_toast_share_failed);
			}
		}

		@Override
		public void onError(UiError e) {
			ToastUtil.show(currentActivity, currentActivity.getString(R.string.weibosdk_demo_toast_share_failed) + e.errorMessage);
		}
	}

	/**
	 * Builds the shared dialog with five click listeners, in order Weibo, WeChat chat, WeChat
	 * timeline, Qzone and QQ, each calling share with its target code. The sixth slot is null, and
	 * shouChang and isShouChang are passed through unchanged.
	 */
	public void showDialog(Activity activity, final String title, final String summary, final String specialUrl, final String picPath, SharedDialog.OnShouChang shouChang, boolean isShouChang) {
		SharedDialog.getSharedDialog(activity, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(activity, title, summary, specialUrl, picPath, ThirdParties.WEI_BO);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(activity, title, summary, specialUrl, picPath, ThirdParties.WX_APP);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(activity, title, summary, specialUrl, picPath, ThirdParties.WX_PY);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(activity, title, summary, specialUrl, picPath, ThirdParties.QQ_ZONE);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share(activity, title, summary, specialUrl, picPath, ThirdParties.QQ_APP);
			}
		}, null, shouChang, isShouChang);
	}

	/**
	 * Same dialog with no shouChang callback and isShouChang false.
	 */
	public void showDialog(Activity activity, final String title, final String summary, final String specialUrl, final String picPath) {
		showDialog(activity,title,summary,specialUrl,picPath,null,false);
	}

	/**
	 * 各个红包id分别为
	 * 分享课程资料-406
	 * 分享新闻-650
	 * 分享邀请朋友-101
	 * integralId = "406"|"650"|"101"
	 */
	public void addIntegral(Context currentActivity){
		final ClientController controller = ClientController.getController();
		if (controller.integralId.equals("406")) {
			MobclickAgent.onEvent(currentActivity,"exam_f_share");//友盟统计
		}else if (controller.integralId.equals("650")) {
			MobclickAgent.onEvent(currentActivity,"news_f_share");//友盟统计
		}else if (controller.integralId.equals("101")) {
			MobclickAgent.onEvent(currentActivity,"user_invite_share");//友盟统计
		}
		// Points are only awarded when noUser reports a logged-in user.
		if(!controller.noUser(CrashApplication.getInstance().getApplicationContext())){
		new Thread(new Runnable() {//加积分
			@Override
			public void run() {
				// Looper.prepare gives this worker thread a message queue so code needing a Looper
				// can run here; Looper.loop then keeps the thread processing messages until its
				// looper quits.
				Looper.prepare();
				new NClientReview().shardintegral(CrashApplication.getInstance().getApplicationContext(), controller.integralId,controller.context);
				Looper.loop();
			}
		}).start();
		}
	}
	
	
}
