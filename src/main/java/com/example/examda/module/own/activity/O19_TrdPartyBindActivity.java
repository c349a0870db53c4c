/*
 * Shows whether Weibo, QQ and WeChat accounts are bound to the signed-in user, and lets the user
 * bind one after a password check. Tapping an unbound row goes through varifyPassword to a
 * password request on the shared onMutual listener. When that request succeeds, the tapped
 * platform's authorization starts, or an unbind request is sent for a row that is already marked
 * bound. Each authorization callback stores openid, access_token and from, then starts the bind
 * request on the same listener. Its success refreshes the row, the saved user and the result
 * returned to the caller, and init picks up WeChat's code in onResume.
 */
package com.example.examda.module.own.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.User;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientOwn;
import com.example.examda.util.BravozaUtil;
import com.example.examda.util.StringUtil;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.PasswordVarifyDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.wxapi.ThirdParties;
import com.example.examda.wxapi.WeiBoLogin;
import com.bravoza.library.methods.networking.AsyncTask;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定第三方账号界面
 * 
 */
public class O19_TrdPartyBindActivity extends BaseActivity {

	/**
	 * type records which platform authorization is in progress: init only exchanges a WeChat code
	 * while it is WEIXIN, and onActivityResult only forwards results to weiBoLogin while it is
	 * WEIBO.
	 */
	private int type = 0;
	public Tencent mTencent;
	private static final int WEIXIN = 1192993;
	private static final int WEIBO = 1192994;
	private static final int QQ = 1192995;
	/**
	 * openid and access_token are filled by whichever platform callback finished last and are read
	 * by the bind request in inPut.
	 */
	private String openid;
	private String access_token;
	private WeiBoLogin weiBoLogin;
	private boolean isBindSina;
	private boolean isBindQq;
	private boolean isBindWechat;
	/**
	 * from names the platform ("sina", "qq" or "wechat") sent with bind and unbind requests, and
	 * it picks which row operationWin refreshes.
	 */
	private String from;
	/**
	 * isBoundThird is returned to the caller under the same extra name in the result intent set by
	 * operationWin.
	 */
	private boolean isBoundThird;
	private String expiresTime;
	private LoadingDialog loadingDialog;
	private LoadingDialog dialog;
	/**
	 * inputPassword holds the text from the last password dialog until start type 3 sends it to
	 * the server.
	 */
	private String inputPassword;
	/**
	 * clickType remembers the tapped row (1 Weibo, 2 QQ, 3 WeChat) across the asynchronous
	 * password check, so operationWin knows which platform to continue with.
	 */
	private int clickType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o19_trdpartybind);
		setTitleText(getString(R.string.o09_string_thirdparties), R.color.title_head,
				R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);

		ImageButton back = (ImageButton) findViewById(R.id.back);
		int dimension = (int) getResources().getDimension(R.dimen.dp16);
		back.setPadding(0, dimension, dimension, dimension);

		// expiresTime is computed once here and sent unchanged with every bind request made while
		// this screen lives.
		expiresTime = StringUtil.getAfterDate(15);
		isBindSina = getIntent().getBooleanExtra("isBindSina", false);
		isBindQq = getIntent().getBooleanExtra("isBindQq", false);
		isBindWechat = getIntent().getBooleanExtra("isBindWechat", false);
		((TextView) findViewById(R.id.sinausername)).setText(isBindSina ? getString(R.string.o09_string_binded) : getString(R.string.o19_string_unbind_sina));
		((ImageView) findViewById(R.id.sinaicon)).setImageDrawable(isBindSina ? getResources().getDrawable(R.drawable.grzx_sina_sel) : getResources().getDrawable(R.drawable.grzx_sina));
		((TextView) findViewById(R.id.qqusername)).setText(isBindQq ? getString(R.string.o09_string_binded) : getString(R.string.o19_string_unbind_qq));
		((ImageView) findViewById(R.id.qqicon)).setImageDrawable(isBindQq ? getResources().getDrawable(R.drawable.grzx_qq_sel) : getResources().getDrawable(R.drawable.grzx_qq));
		((TextView) findViewById(R.id.wechatusername)).setText(isBindWechat ? getString(R.string.o09_string_binded) : getString(R.string.o19_string_unbind_wechat));
		((ImageView) findViewById(R.id.wechaticon)).setImageDrawable(isBindWechat ? getResources().getDrawable(R.drawable.grzx_wechat_sel) : getResources().getDrawable(R.drawable.grzx_wechat));
		// isBoundThird starts true when any of the three intent flags is set; a missing extra
		// counts as false.
		if(isBindQq||isBindSina||isBindWechat){
			isBoundThird = true;
		}else{
			isBoundThird = false;
		}
		
		// Weibo authorization ends here: the uid becomes openid, and the token is sent with from
		// "sina" through start type 1, the bind request.
		weiBoLogin = new WeiBoLogin(activity) {
			@Override
			public void onComplete(Oauth2AccessToken token) {
				openid = token.getUid();
				access_token = token.getToken();
				from = "sina";
				asyncTask.startThread(1, onMutual);
			}
		};
	}

	@Override
	protected void onResume() {
		// init runs on every resume, including the first, so click listeners are reattached each
		// time and a WeChat code received while paused is picked up.
		init();
		super.onResume();
	}

	/**
	 * 微博登陆
	 */
	private void weiBo() {
		type = WEIBO;
		weiBoLogin.authorize();
	}

	/**
	 * 微信登录
	 */
	private void weiXin() {
		// Without the WeChat app only a prompt is shown, and type keeps its previous value.
		if (!new BravozaUtil().isWeiXinApp(activity)) {
			StyleDialog.getCommonDialogOneButton(activity,
					R.string.prompt_message,
					getString(R.string.errcode_app02), R.string.confirm, null);
		} else {
			type = WEIXIN;
			new ThirdParties().getWeiXinToken(activity);
		}
	}

	/**
	 * QQ登录
	 */
	private void qq() {
		if (!new BravozaUtil().isQQ(activity)) {
			StyleDialog.getCommonDialogOneButton(activity,
					R.string.prompt_message,
					getString(R.string.errcode_app03), R.string.confirm, null);
		} else {
			type = QQ;
			if (mTencent == null) {
				// The Tencent instance is created on the first QQ login and reused for later ones.
				mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
			}
			IUiListener qqlogin = new IUiListener() {

				@Override
				public void onComplete(Object response) {
					// A null response and an empty JSON object both count as a failed login and
					// only show a toast; nothing is sent to the server.
					if (null == response) {
						ToastUtil.show(activity, R.string.o01_string_08);
					} else {
						JSONObject jsonResponse = (JSONObject) response;
						if (null != jsonResponse && jsonResponse.length() == 0) {
							ToastUtil.show(activity, R.string.o01_string_08);
						} else {
							doComplete((JSONObject) response);

						}
					}
				}

				@Override
				public void onError(UiError e) {
					ToastUtil.show(activity, getString(R.string.o01_string_08)
							+ e.errorDetail);

				}

				@Override
				public void onCancel() {
					ToastUtil.show(activity, getString(R.string.o01_string_08));
				}

				protected void doComplete(JSONObject values) {
					// optString gives an empty string for a missing key, so a response lacking
					// these keys still reaches the bind request, with empty values.
					openid = values.optString("openid");
					access_token = values
							.optString("access_token");
					from = "qq";
					asyncTask.startThread(1, onMutual);
				}
			};

			mTencent.login(activity, "all", qqlogin);
		}
	}

	/**
	 * This runs on every resume, because WeChat authorization comes back through another screen
	 * and not through onActivityResult. The code exchange is tried only while type is WEIXIN and
	 * controller.noCode() is false.
	 */
	private void init() {
		if (type == WEIXIN && !controller.noCode()) {
			// The code exchange uses start type 3 like the password check, but with its own
			// listener rather than onMutual. On success its Map result supplies unionid as openid,
			// and the bind request follows on onMutual.
			asyncTask.startThread(3, new AsyncTask.OnMutual() {

				@Override
				public void showView() {
					dialog = new LoadingDialog(activity, R.string.register, false);
				}

				@Override
				public void hideView() {
					dialog.dismiss();
					// The stored code is cleared here so that init's noCode() check can keep a
					// later resume from exchanging it again.
					controller.setCode(null);
				}

				@Override
				public void serviceExceptionError(Message msg) {
					StyleDialog.getCommonDialogOneButton(activity,
							R.string.prompt_message,
							(String) msg.obj,
							R.string.confirm, null);
				}

				@Override
				public void operationWin(Message msg) {
					@SuppressWarnings("unchecked")
					Map<String, String> data = (Map<String, String>) msg.obj;
					openid = data.get("unionid");
					access_token = data.get("access_token");
					from = "wechat";
					asyncTask.startThread(1, onMutual);
				}

				@Override
				public Message inPut() {
					return new ClientOwn().loginWEIXIN_access_token(activity,
							controller.getCode(), false);
				}
			});
		}
		
		//点击微博绑定
		findViewById(R.id.sinabindlayout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an unbound row leads to the password check; a bound row just shows a toast
				// saying it can't be unbound.
				if(!isBindSina){
					clickType = 1;
					varifyPassword();
				}else{
					ToastUtil.show(activity, getString(R.string.o19_string_cantunbind));
				}
			}
		});
		//点击QQ绑定
		findViewById(R.id.qqbindlayout).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!isBindQq){
							clickType = 2;
							varifyPassword();
						}else{
							ToastUtil.show(activity, getString(R.string.o19_string_cantunbind));
						}
					}
				});
		//点击微信绑定
		findViewById(R.id.wechatbindlayout).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(!isBindWechat){
									clickType = 3;
									varifyPassword();
								}else{
									ToastUtil.show(activity, getString(R.string.o19_string_cantunbind));
								}
							}
						});
	}

	/**
	 * 
	 * 验证密码
	 */
	private void varifyPassword() {
		// When noUser() is true, the user is sent to log in and no password is asked.
		if (controller.noUser(activity)) {
			startActivity(new Intent(activity, NO01_UserLoginActivity.class));
		} else if(!controller.getUser(activity).isUpdatePwd()){
			ToastUtil.show(activity, getString(R.string.o19_string_complete_infotips));
			startActivity(new Intent(activity, O20_CompleteInfoActivity.class));
		}else{
			Dialog dialog = new PasswordVarifyDialog(activity) {
				@Override
				public void OnClick(String password) {
					inputPassword = password;
					// The entered password goes to the server as start type 3 on onMutual, and the
					// platform step waits for its success in operationWin.
					asyncTask.startThread(3, onMutual);
				}
			};
			dialog.show();
		}
	}
	
	/**
	 * Shared listener for three request kinds chosen by the start type given to asyncTask: 1
	 * binds, 2 unbinds and 3 verifies the password. inPut builds each request, and operationWin
	 * handles its reply.
	 */
	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {

		@Override
		public void showView() {
			loadingDialog = new LoadingDialog(activity,
					getString(R.string.submit), false);
		}

		@Override
		public void hideView() {
			if (loadingDialog != null)
				loadingDialog.dismiss();
		}

		@Override
		public void serviceExceptionError(Message msg) {
			if (loadingDialog != null)
				loadingDialog.dismiss();
			StyleDialog.getCommonDialogOneButton(activity,
					R.string.prompt_message,
					(String) msg.obj, R.string.confirm, null);
		}

		@Override
		public void operationWin(Message msg) {
			// Replies that don't carry both of these values are ignored, so a failed request
			// leaves the flags, views and result unchanged.
			if (msg.arg2 == 10006
					&& msg.what == 151585172) {
				if (asyncTask.getStartType() == 1
						|| asyncTask.getStartType() == 2) {
					String name;
					if (asyncTask.getStartType() == 1)
						name = getString(R.string.o19_string_bindaccount_success);
					else
						name = getString(R.string.o19_string_relievebindaccount);
					ToastUtil.show(activity, name);

					// from still holds this request's platform, so only that row's text, icon and
					// flag change: bound after a bind, the unbind prompt after an unbind. For
					// example, a QQ bind sets isBindQq true and the icon to grzx_qq_sel.
					if (from.equals("sina")) {
						((TextView) findViewById(R.id.sinausername))
								.setText(asyncTask.getStartType() == 1 ? getString(R.string.o09_string_binded) : getString(R.string.o19_string_unbind_sina));
						((ImageView) findViewById(R.id.sinaicon))
								.setImageDrawable(asyncTask.getStartType() == 1 ? getResources().getDrawable(
										R.drawable.grzx_sina_sel)
										: getResources().getDrawable(R.drawable.grzx_sina));
						isBindSina = asyncTask.getStartType() == 1;
					} else if (from.equals("qq")) {
						((TextView) findViewById(R.id.qqusername))
								.setText(asyncTask.getStartType() == 1 ? getString(R.string.o09_string_binded) : getString(R.string.o19_string_unbind_qq));
						((ImageView) findViewById(R.id.qqicon))
								.setImageDrawable(asyncTask.getStartType() == 1 ? getResources().getDrawable(
										R.drawable.grzx_qq_sel)
										: getResources().getDrawable(R.drawable.grzx_qq));
						isBindQq = asyncTask.getStartType() == 1;
					} else if (from.equals("wechat")) {
						((TextView) findViewById(R.id.wechatusername))
								.setText(asyncTask.getStartType() == 1 ? getString(R.string.o09_string_binded) : getString(R.string.o19_string_unbind_wechat));
						((ImageView) findViewById(R.id.wechaticon))
								.setImageDrawable(asyncTask.getStartType() == 1 ? getResources().getDrawable(
										R.drawable.grzx_wechat_sel)
										: getResources().getDrawable(R.drawable.grzx_wechat));
						isBindWechat = asyncTask.getStartType() == 1;
					}
					// A bind always leaves a platform bound; after an unbind, isBoundThird turns
					// false only when all three flags are now false.
					if(asyncTask.getStartType() == 1){
						isBoundThird = true;
					}else{
						if(!isBindQq&&!isBindSina&&!isBindWechat){
							isBoundThird = false;
						}
					}
					
					// The stored user gets all three flags, so it matches what this screen now
					// shows.
					User user = controller.getUser(activity);
					if(user != null){
						user.setBindQQ(isBindQq);
						user.setBindSinawb(isBindSina);
						user.setBindWechat(isBindWechat);
						controller.setUser(activity, user, false);
					}
					Intent intent = new Intent();
					intent.putExtra("isBoundThird", isBoundThird);
					// The result is set after each bind or unbind, so the caller receives the
					// latest isBoundThird whenever the user leaves.
					setResult(RESULT_OK, intent);
				} else if (asyncTask.getStartType() == 3) {
					// After a passed password check, a platform marked bound is unbound with start
					// type 2. An unbound one begins its authorization, whose callback later starts
					// type 1.
					if (clickType == 1) {//点击微博
						if (isBindSina) {
							from = "sina";
							asyncTask.startThread(2, onMutual);
						} else {
							weiBo();
						}
					} else if (clickType == 2) {
						if (isBindQq) {
							from = "qq";
							asyncTask.startThread(2, onMutual);
						} else {
							qq();
						}
					} else if (clickType == 3) {
						if (isBindWechat) {
							from = "wechat";
							asyncTask.startThread(2, onMutual);
						} else {
							weiXin();
						}
					}
				}
			}
		}

		@Override
		public Message inPut() {
			// Any start type other than 1, 2 or 3 leaves msg null.
			Message msg = null;
			switch (asyncTask.getStartType()) {
			case 1:
				msg = new ClientOwn().bindThirdParties(activity,
						openid, access_token, from, expiresTime);
				break;
			case 2:
				msg = new ClientOwn().relieveBindThird(activity,
						from);
				break;
			case 3:
				msg = new ClientOwn().varifyPassword(activity,
						inputPassword);
				break;
			default:
				break;
			}
			return msg;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is passed to weiBoLogin only while a Weibo login is the current flow.
		if (type == WEIBO) {
			weiBoLogin.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After destruction the runtime is asked for a garbage collection and a finalization pass;
		// both are requests the VM may delay.
		Runtime.getRuntime().gc();
		System.runFinalization();
	}

}
