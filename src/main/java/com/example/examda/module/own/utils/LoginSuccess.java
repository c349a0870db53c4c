/*
 * After a login, registers the device for push on a separate thread, then runs one of two requests
 * through AsyncTask behind a loading dialog kept in a static field. A user on their first app
 * login gets a coupon request, and on success a coupon popup whose click finishes the activity.
 * Any other user gets a security-level request, and on success may be offered a set-password
 * dialog chosen by account type before the activity finishes. In both branches the error callback
 * dismisses the dialog and finishes the activity.
 */
package com.example.examda.module.own.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;

import com.example.examda.R;
import com.example.examda.application.CrashApplication;
import com.example.examda.module.consult.utils.StringFormat;
import com.example.examda.module.own.newActivity.NO08_SetAccountPwdActivity;
import com.example.examda.networking.ClientConsult;
import com.example.examda.networking.ClientOwn;
import com.example.examda.networking.ClientReview;
import com.example.examda.service.Allocation;
import com.example.examda.service.ClientController;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.view.popupWindow.PoupwindowCourseCoupon;
import com.bravoza.library.methods.networking.AsyncTask;

/**
 *用户登录成功后的操作 
 */
public class LoginSuccess {

	/**
	 * Shared by both branches: each showView replaces it, and hideView or serviceExceptionError
	 * dismisses whichever dialog was created last.
	 */
	static LoadingDialog loadingDialog;

	public static void operate(final Activity activity, final boolean isNeedPwdDialog) {
		final ClientController controller = ClientController.getController();
		AsyncTask asyncTask = new AsyncTask();
		CrashApplication.getInstance().getPersistentCookieStore();
		// Push registration is not awaited, so it can finish before or after the request below.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Skipped when no user is stored or the user has no id.
				if (!controller.noUser(activity) && controller.getUser(activity).getUserId() != null) {
					//设置用户ID
					new ClientConsult().addPush(activity, controller.getUser(activity).getUserId(), StringFormat.getPushClientId(activity), Build.MODEL);
				}
			}
		}).start();

		// First-login users take the coupon path, and all others take the security-level path.
		if (!controller.noUser(activity) && controller.getUser(activity).getAppFirstLogin()) {
			
			asyncTask.startThread(3, new AsyncTask.OnMutual() {

				@Override
				public void showView() {
					loadingDialog = new LoadingDialog(activity, activity.getString(R.string.submit), false);
				}

				@Override
				public void hideView() {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}

				@Override
				public void serviceExceptionError(Message result) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					activity.finish();
				}

				@Override
				public void operationWin(Message result) {
					// The activity stays open while the popup shows and finishes only when its
					// button is clicked.
					PoupwindowCourseCoupon.showPoupwindowCourseCoupon(activity, R.id.whole_view, 1, activity.getString(R.string.no09_string_10), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							activity.finish();
						}
					});
				}

				@Override
				public Message inPut() {
					return new ClientReview().handleCoupon(activity);
				}
			});
		}else {
			asyncTask.startThread(1, new AsyncTask.OnMutual() {

				@Override
				public void showView() {
					loadingDialog = new LoadingDialog(activity, activity.getString(R.string.submit), false);
				}

				@Override
				public void hideView() {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}

				@Override
				public void serviceExceptionError(Message result) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					activity.finish();
				}

				@Override
				public void operationWin(Message result) {
					// When isNeedPwdDialog is false, the activity finishes at once after success.
					if (isNeedPwdDialog) {
						Allocation allocation = Allocation.getAllocation(activity);

						// Account type 1 opens password setup with SET_PWD, type 3 uses
						// SET_PWD_AND_USERNAME, and any other type finishes at once. With a
						// dialog, the activity stays open until its button is clicked.
						if (allocation.getAccountType() == 1) {
							StyleDialog.getSetPwdDialog(activity, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// 跳转密码设置
									Intent intent = new Intent(activity,NO08_SetAccountPwdActivity.class);
									intent.putExtra("type", NO08_SetAccountPwdActivity.SET_PWD);
									activity.startActivity(intent);
									activity.finish();
								}
							});
						}else if (allocation.getAccountType() == 3) {
							StyleDialog.getSetPwdDialog(activity, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// 跳转密码设置
									Intent intent = new Intent(activity,NO08_SetAccountPwdActivity.class);
									intent.putExtra("type", NO08_SetAccountPwdActivity.SET_PWD_AND_USERNAME);
									activity.startActivity(intent);
									activity.finish();
								}
							});
						}else {
							activity.finish();
						}
					}else {
						activity.finish();
					}
				}

				@Override
				public Message inPut() {
					// operationWin does not read this Message and takes the account type from
					// Allocation instead.
					return new ClientOwn().securityLevel(activity);
				}
			});
		}
	}
}
