/*
 * Shows the invite-friends screen. It fetches the user's invitation data on a background task and
 * then shows one of four layout states built from that data: a login prompt, a form to enter an
 * invitation code, the user's invitation stats, or a note that a code was already entered. The
 * entry form submits the code through a second background task. On success it sets the status
 * locally and rebuilds the screen. The "my invitation code" panel offers SMS, mail and social
 * sharing, and each share first sends a logged-out user to login. Returning from that login with
 * request code 131842 starts the initial fetch again.
 */
package com.example.examda.module.own.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.InvitationCode;
import com.example.examda.entitys.User;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientOwn;
import com.example.examda.networking.NetworkingResource;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;

/**
 * 邀请好友界面
 */
@SuppressWarnings("deprecation")
public class O22_InviteFriendsActivity extends BaseActivity {

	/**
	 * Loading dialog for the code-submission task only. Its showView replaces any earlier instance
	 * and its hideView dismisses it, so it is non-null whenever hideView runs after showView.
	 */
	private LoadingDialog dialog;

	/**
	 * Sets up the static chrome, then starts the invitation-data fetch with task id 1. All later
	 * screen content comes from mutual's operationWin calling init.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o22_invitefriendsactivity);
		setTitleText(R.string.e07_string_08,
				Integer.valueOf(R.color.title_head),
				Integer.valueOf(R.color.title_text_black));
		setBackButton(Integer.valueOf(R.drawable.btn_arrow_red_left));

		asyncTask.startThread(1, mutual);
	}

	/**
	 * Callback set for the invitation-data fetch. Every error path shows a fail view and hands
	 * mutual itself to it. Only operationWin builds the real content.
	 */
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

		@Override
		public void showView() {
			showUploadView();
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			showFailView(R.drawable.bg_network_datafeedback,
					getString(R.string.failview_str1), mutual, true);
		}

		@Override
		public void failureInLinkError(Message msg) {
			showFailView(R.drawable.bg_network_datafeedback,
					getString(R.string.failview_str1), mutual, true);
		}

		@Override
		public void localAnomaliesError(Message msg) {
			showFailView(R.drawable.bg_logo_datafeedback,
					getString(R.string.failview_str), mutual, true);
		}

		@Override
		public void serviceExceptionError(Message msg) {
			showFailView(R.drawable.bg_404_datafeedback,
					getString(R.string.failview_str2), mutual, true);
		}

		@Override
		public void operationWin(Message msg) {
			showSucceedView();
			// Relies on inPut's Message carrying an InvitationCode in obj. A different payload
			// here would fail the cast.
			InvitationCode invitationCode = (InvitationCode) msg.obj;
			init(invitationCode);
		}

		// Runs the network request for the current activity. The Message it returns is what the
		// success and error callbacks above receive.
		@Override
		public Message inPut() {
			return new ClientOwn().getInvitationCode(activity);
		}

	};

	/**
	 * A pending Tencent share result is handled first, then the flag is cleared so unrelated
	 * results later skip this block.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (controller.isTencent) {
			new ThirdParties().addIntegral(activity);
			controller.getmTencent(activity).onActivityResult(requestCode,
					resultCode, data);
			controller.isTencent = false;
		}
		super.onActivityResult(requestCode, resultCode, data);

		// Reloads only if the user is now logged in and the result comes from one of this screen's
		// login launches, which all use request code 131842. A cancelled login leaves the current
		// layout as it is.
		if (!controller.noUser(activity)) {
			if (requestCode == 131842) {
				asyncTask.startThread(1, mutual);
			}
		}
	}

	/**
	 * Rebuilds the whole screen from invitationCode. Each branch below sets every top-level
	 * layout, so calling this again, as the bind success does, fully replaces the previous state.
	 * Click listeners are reassigned on every call rather than stacked.
	 */
	private void init(final InvitationCode invitationCode) {

		final View o22_loginlayout = findViewById(R.id.o22_loginlayout);// 登录布局
		final View o22_layout01 = findViewById(R.id.o22_layout01);// 填写邀请码布局
		final View o22_layout02 = findViewById(R.id.o22_layout02);// 已填写邀请码布局
		final View o22_layout03 = findViewById(R.id.o22_layout03);// 邀请好友状态布局
		final View o22_layout04 = findViewById(R.id.o22_layout04);// 我的邀请码布局
		final View o22_layout04_layout02 = findViewById(R.id.o22_layout04_layout02);// 邀请码与分享布局

		// Here noUser returning true is the not-logged-in case. A user ID of "0" or "" also counts
		// as not logged in, even when noUser is false.
		if (controller.noUser(activity) || invitationCode.getUserId().equals("0") || invitationCode.getUserId().equals("")) {// 没有登录或者用户ID无效时显示登录布局
			o22_loginlayout.setVisibility(View.VISIBLE);
			o22_layout01.setVisibility(View.GONE);
			o22_layout02.setVisibility(View.GONE);
			o22_layout03.setVisibility(View.GONE);
			o22_layout04.setVisibility(View.GONE);
			// 点击登录
			findViewById(R.id.o22_loginbut).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivityForResult(new Intent(activity,
									NO01_UserLoginActivity.class),
									131842);
						}
					});
		} else if (invitationCode.getInvitationStatus() == 0) {// 未填写邀请码时显示填写邀请码布局
			o22_layout04_layout02.setVisibility(View.GONE);
			o22_loginlayout.setVisibility(View.GONE);
			o22_layout01.setVisibility(View.VISIBLE);
			o22_layout02.setVisibility(View.GONE);
			o22_layout03.setVisibility(View.GONE);
			o22_layout04.setVisibility(View.VISIBLE);

			// 邀请码输入框
			final EditText o22_layout01_edittext = (EditText) findViewById(R.id.o22_layout01_edittext);
			// 提示文字
			((TextView) findViewById(R.id.o22_layout01_textview))
					.setText(getString(R.string.o22_string_05,
							invitationCode.getBeInvitationRuleCoin()));
			// 点击确定
			findViewById(R.id.o22_layout01_but).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// Empty input submits nothing and shows the field's hint as the toast
							// text. Whitespace-only input passes this check but is trimmed to
							// empty in inPut.
							if (o22_layout01_edittext.getText().length()<=0) {
								ToastUtil.show(activity, o22_layout01_edittext.getHint().toString());
							}else{
								// Task id 1 is reused for the submission, with its own callback
								// set instead of mutual.
								asyncTask.startThread(1, new AsyncTask.OnMutual() {
									
									@Override
									public void showView() {
										// Dismisses any dialog left from an earlier submit before
										// creating a new one, so taps in quick succession never
										// stack dialogs.
										if (dialog != null) {
											dialog.dismiss();
										}
										dialog = new LoadingDialog(activity,
												R.string.submit, false);
									}
									
									@Override
									public void hideView() {
										dialog.dismiss();
									}

									@Override
									public void serviceExceptionError(Message msg) {
										// The server's error text is expected as a String in
										// msg.obj and shown in a one-button dialog. The form stays
										// as it was.
										StyleDialog.getCommonDialogOneButton(
												activity,
												R.string.prompt_message,
												(String) msg.obj,
												R.string.confirm,
												null);
									}

									@Override
									public void operationWin(Message msg) {
										// Sets status 3 locally and reruns init, so the screen
										// switches to the final else branch ("code already
										// entered") without fetching again.
										invitationCode.setInvitationStatus(3);
										init(invitationCode);
									}

									@Override
									public Message inPut() {
										return new ClientOwn().setBindCode(activity, o22_layout01_edittext.getText().toString().trim());
									}
								});
								
							}
						}
					});// end findViewById(R.id.o22_layout01_but).
						// setOnClickListener
		} else if (invitationCode.getInvitationStatus() == 1
				|| invitationCode.getInvitationStatus() == 2) {// 显示我的邀请好友状态布局
			o22_layout04_layout02.setVisibility(View.VISIBLE);
			o22_loginlayout.setVisibility(View.GONE);
			o22_layout01.setVisibility(View.GONE);
			o22_layout02.setVisibility(View.GONE);
			o22_layout03.setVisibility(View.VISIBLE);
			o22_layout04.setVisibility(View.VISIBLE);
			// 提示文本
			final TextView o22_layout03_textview = (TextView) findViewById(R.id.o22_layout03_textview);
			// 用户头像
			final ImageView o22_layout03_useriamge = (ImageView) findViewById(R.id.o22_layout03_useriamge);
			// 用户名字
			final TextView o22_layout03_username = (TextView) findViewById(R.id.o22_layout03_username);
			// 用户
			User user = controller.getUser(activity);
			// 加载图片
			ImageLoader.getImageLoader().loadImageCache2SD(user.getAvatar(),
					user.getUserId(),
					"/.233/233/USERIMAGE",
					o22_layout03_useriamge, ImageLoader.CACHE_CIRCLE,
					0);
			// 设置显示名字
			o22_layout03_username.setText(user.getNickName());
			// 设置显示信息
			o22_layout03_textview.setText(getString(
					R.string.o22_string_08,
					invitationCode.getInvitationCount(),
					invitationCode.getInvitationCoin()));

		} else {// 已填写邀请码
			o22_layout04_layout02.setVisibility(View.GONE);
			o22_loginlayout.setVisibility(View.GONE);
			o22_layout01.setVisibility(View.GONE);
			o22_layout02.setVisibility(View.VISIBLE);
			o22_layout03.setVisibility(View.GONE);
			o22_layout04.setVisibility(View.VISIBLE);

			// 显示信息
			TextView o22_layout02_textview = (TextView) findViewById(R.id.o22_layout02_textview);
			SpannableString spannableString = new SpannableString(getString(
					R.string.o22_string_07, invitationCode.getBeInvitationRuleCoin()));
			// Colours from index 9 to the end of the formatted text. This assumes the resource
			// text puts the coin amount after its first nine characters.
			spannableString.setSpan(new ForegroundColorSpan(getResources()
					.getColor(R.color.typeface_red)), 9,
					spannableString.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			o22_layout02_textview.setText(spannableString);
		}

		// The code panel and all share buttons are wired only when a branch above made layout04
		// visible, which excludes the login state.
		if (o22_layout04.getVisibility() == View.VISIBLE) {// 如果我的邀请码布局显示
			// 箭头
			final ImageView o22_layout04_layout01_image = (ImageView) findViewById(R.id.o22_layout04_layout01_image);
			// 点击展开或收起
			findViewById(R.id.o22_layout04_layout01).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Toggles the panel, then picks the arrow from the new visibility, so
							// the arrow always matches what is shown.
							if (o22_layout04_layout02.getVisibility() == View.VISIBLE) {
								o22_layout04_layout02.setVisibility(View.GONE);
							} else {
								o22_layout04_layout02.setVisibility(View.VISIBLE);
							}

							if (o22_layout04_layout02.getVisibility() == View.VISIBLE) {
								o22_layout04_layout01_image
										.setImageResource(R.drawable.ico_arrow_up);
							} else {
								o22_layout04_layout01_image
										.setImageResource(R.drawable.ico_arrow_down);
							}
						}
					});

			// 菜单显示箭头
			if (o22_layout04_layout02.getVisibility() == View.VISIBLE) {
				o22_layout04_layout01_image
						.setImageResource(R.drawable.ico_arrow_up);
			} else {
				o22_layout04_layout01_image
						.setImageResource(R.drawable.ico_arrow_down);
			}

			TextView o22_layout04_layout02_textview01 = (TextView) findViewById(R.id.o22_layout04_layout02_textview01);
			TextView o22_layout04_layout02_textview02 = (TextView) findViewById(R.id.o22_layout04_layout02_textview02);
			// 显示邀请码
			o22_layout04_layout02_textview01.setText(invitationCode.getCode());
			// 显示文字
			SpannableString spannableString = new SpannableString(getString(
					R.string.o22_string_10, invitationCode.getInvitationRuleCoin()));
			// The end index grows with the coin text. For a coin value of "20", the span covers
			// indices 17 to 23, exclusive of 23. The formatted string must be at least that long,
			// or setSpan throws.
			spannableString.setSpan(new ForegroundColorSpan(getResources()
					.getColor(R.color.typeface_red)), 17, 21+invitationCode.getInvitationRuleCoin().length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			o22_layout04_layout02_textview02.setText(spannableString);
			// 短信分享
			findViewById(R.id.o22_layout04_layout02_duanxin)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Each share button repeats the login check, because login state can
							// change after init ran. The login result comes back to
							// onActivityResult and triggers a reload.
							if (controller.noUser(activity)) {
								startActivityForResult(new Intent(activity,
										NO01_UserLoginActivity.class),
										131842);
								return;
							}

							// With no app able to handle the smsto intent, startActivity throws
							// and the catch silently ignores the tap.
							try {
								// 启动发送信息
								Intent intent = new Intent(
										Intent.ACTION_SENDTO,
										Uri.parse("smsto:"));
								intent.putExtra("sms_body", getString(
										R.string.o22_string_15,
										invitationCode.getCode()));
								startActivity(intent);
							} catch (Exception e) {
							}
						}
					});
			// 邮件分享
			findViewById(R.id.o22_layout04_layout02_youjian)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (controller.noUser(activity)) {
								startActivityForResult(new Intent(activity,
										NO01_UserLoginActivity.class),
										131842);
								return;
							}

							try {
								Intent data = new Intent(
										Intent.ACTION_SENDTO);
								// A mailto URI with ACTION_SENDTO limits the chooser to mail apps.
								// Subject and body come from string resources, and the body
								// includes the code.
								data.setData(Uri.parse("mailto:"));
								data.putExtra(Intent.EXTRA_SUBJECT,
										getString(R.string.o22_string_13));
								data.putExtra(Intent.EXTRA_TEXT, getString(
										R.string.o22_string_15,
										invitationCode.getCode()));
								startActivity(data);
							} catch (Exception e) {
							}
						}
					});
			// 朋友分享
			findViewById(R.id.o22_layout04_layout02_pengyou)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (controller.noUser(activity)) {
								startActivityForResult(new Intent(activity,
										NO01_UserLoginActivity.class),
										131842);
								return;
							}

							// Sets the shared controller fields before sharing. The link is
							// INVITATION with the current user's ID appended.
							controller.integralId = "101";
							controller.context = "邀请好友";
							new ThirdParties().share(activity, getString(R.string.o22_string_13),
									getString(R.string.o22_string_14), new NetworkingResource().INVITATION+controller.getUser(activity).getUserId(), new NetworkingResource().INVITATION_ICON,
									ThirdParties.WX_PY);
						}
					});
			// QQ分享
			findViewById(R.id.o22_layout04_layout02_qq).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (controller.noUser(activity)) {
								startActivityForResult(new Intent(activity,
										NO01_UserLoginActivity.class),
										131842);
								return;
							}

							// Same share as above, differing only in the ThirdParties target
							// constant.
							controller.integralId = "101";
							controller.context = "邀请好友";
							new ThirdParties().share(activity, getString(R.string.o22_string_13),
									getString(R.string.o22_string_14), new NetworkingResource().INVITATION+controller.getUser(activity).getUserId(), new NetworkingResource().INVITATION_ICON,
									ThirdParties.QQ_APP);
						}
					});
			// QQ空间分享
			findViewById(R.id.o22_layout04_layout02_qqkongjian)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (controller.noUser(activity)) {
								startActivityForResult(new Intent(activity,
										NO01_UserLoginActivity.class),
										131842);
								return;
							}

							// Same share again, targeting QQ_ZONE.
							controller.integralId = "101";
							controller.context = "邀请好友";
							new ThirdParties().share(activity, getString(R.string.o22_string_13),
									getString(R.string.o22_string_14), new NetworkingResource().INVITATION+controller.getUser(activity).getUserId(), new NetworkingResource().INVITATION_ICON,
									ThirdParties.QQ_ZONE);
						}
					});
			// 微信分享
			findViewById(R.id.o22_layout04_layout02_weixin)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (controller.noUser(activity)) {
								startActivityForResult(new Intent(activity,
										NO01_UserLoginActivity.class),
										131842);
								return;
							}

							// Same share again, targeting WX_APP.
							controller.integralId = "101";
							controller.context = "邀请好友";
							new ThirdParties().share(activity, getString(R.string.o22_string_13),
									getString(R.string.o22_string_14), new NetworkingResource().INVITATION+controller.getUser(activity).getUserId(), new NetworkingResource().INVITATION_ICON,
									ThirdParties.WX_APP);
						}
					});
			// 新浪微博分享
			findViewById(R.id.o22_layout04_layout02_xinglang)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (controller.noUser(activity)) {
								startActivityForResult(new Intent(activity,
										NO01_UserLoginActivity.class),
										131842);
								return;
							}

							// Same share again, targeting WEI_BO.
							controller.integralId = "101";
							controller.context = "邀请好友";
							new ThirdParties().share(activity, getString(R.string.o22_string_13),
									getString(R.string.o22_string_14), new NetworkingResource().INVITATION+controller.getUser(activity).getUserId(), new NetworkingResource().INVITATION_ICON,
									ThirdParties.WEI_BO);
						}
					});
		}// end if(o22_layout04.getVisibility()==View.VISIBLE)

		// 菜单按钮
		setImageMenu(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StyleDialog.getInviteFriendsButton(activity,
						invitationCode.getMsg(), null);
			}
		}, R.drawable.ico_invite_details);

	}

}
