/*
 * Runs a captcha check and reports the outcome to a subclass through validationSuccess or
 * validationError. Constructing it starts a background task that fetches captcha parameters and
 * creates a cancelable loading dialog. If the fetch succeeds, a GtDialog is opened, and its result
 * is sent to the server for a second check. Every outcome (cancel, timeout, failure or success) is
 * posted as a message to eventProcessingHandler, so the subclass callbacks run on that handler's
 * thread.
 */
package com.example.examda.module.gt.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.example.examda.R;
import com.example.examda.module.gt.dialog.GtDialog;
import com.example.examda.module.gt.networking.Geetest;
import com.example.examda.view.dialog.LoadingDialog;

/**************************************************************************
 * GTModule.
 * Function : 极验安全验证模块
 *************************************************************************/
public abstract class GTModule {
	/**
	 * These are message codes for eventProcessingHandler. The next three are consecutive offsets
	 * from this base. Each non-success code is passed to validationError unchanged.
	 */
	public static final int CANCEL_VALIDATION = 11150081;
	public static final int VALIDATION_TIMEOUT = CANCEL_VALIDATION + 1;
	public static final int VALIDATION_FAILURE = CANCEL_VALIDATION + 2;
	public static final int VERIFY_SUCCESS = CANCEL_VALIDATION + 3;
	
	private Context context;
	
	public GTModule(Context context) {
		this.context = context;
		// The fetch starts before loginDialog exists. The field initializers for captcha and
		// eventProcessingHandler have already run, so both are available to the task.
		mGtAppDlgTask = new GtAppDlgTask();
		mGtAppDlgTask.execute();
		
		loginDialog = new LoadingDialog(context, R.string.load, true);
		loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Removing any pending message with the same code before posting it with a 100 ms
				// delay means repeated triggers inside that window deliver only one outcome. Every
				// outcome below uses the same pattern.
				eventProcessingHandler.removeMessages(CANCEL_VALIDATION);
				eventProcessingHandler.sendEmptyMessageDelayed(CANCEL_VALIDATION, 100);
				// If the fetch is still running, cancelling it means onPostExecute is not called,
				// so the cancel message is the only outcome.
				mGtAppDlgTask.cancel(true);
			}
		});
	}

	@SuppressLint("NewApi")
	class GtAppDlgTask extends AsyncTask<Void, Void, Boolean> {
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs off the UI thread. Besides returning a boolean, captcha stores gt, challenge
			// and success, which onPostExecute reads back.
			return captcha.checkServer(context);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// False here means the response was read but was unusable: it was unparseable, gt was
			// not 32 characters, or success was not 1. A read failure instead cancels the task
			// from readContentTimeout, so this method does not run.
			if (result) {
				openGtTest(context, captcha.getGt(), captcha.getChallenge(), captcha.getSuccess());
			} else {
				eventProcessingHandler.removeMessages(VALIDATION_FAILURE);
				eventProcessingHandler.sendEmptyMessageDelayed(VALIDATION_FAILURE, 100);
			}

		}
	}

	private void openGtTest(Context ctx, String gt, String challenge, boolean success) {
		// gtResult calls submitServer synchronously on its calling thread, so the network round
		// trip finishes before any message is posted.
		new GtDialog(ctx, gt, challenge, success) {
			@Override
			public void gtResult(boolean success, String result) {
				// A page-reported success still becomes VALIDATION_FAILURE unless the server's
				// second check accepts the result.
				if (success) {
					boolean response = captcha.submitServer(GTModule.this.context, result);
					if (response) {
						eventProcessingHandler.removeMessages(VERIFY_SUCCESS);
						eventProcessingHandler.sendEmptyMessageDelayed(VERIFY_SUCCESS, 100);
					} else {
						eventProcessingHandler.removeMessages(VALIDATION_FAILURE);
						eventProcessingHandler.sendEmptyMessageDelayed(VALIDATION_FAILURE, 100);
					}
				} else {
					eventProcessingHandler.removeMessages(VALIDATION_FAILURE);
					eventProcessingHandler.sendEmptyMessageDelayed(VALIDATION_FAILURE, 100);
				}
			}
			
			@Override
			public void gtCallClose() {
				eventProcessingHandler.removeMessages(CANCEL_VALIDATION);
				eventProcessingHandler.sendEmptyMessageDelayed(CANCEL_VALIDATION, 100);
			}
			
			@Override
			public void gtCallReady(Boolean status) {
				// Only dismisses the loading dialog; the status value is not checked.
				loginDialog.dismiss();
			}
		};
	}

	/** 安全验证类 */
	private Geetest captcha = new Geetest() {
		@Override
		public void readContentTimeout() {
			// Called from inside doInBackground when the fetch fails. Cancelling the task keeps
			// onPostExecute from also posting VALIDATION_FAILURE.
			mGtAppDlgTask.cancel(true);
			eventProcessingHandler.removeMessages(VALIDATION_TIMEOUT);
			eventProcessingHandler.sendEmptyMessageDelayed(VALIDATION_TIMEOUT, 100);
		}
		@Override
		public void submitPostDataTimeout() {
			// No task is cancelled here. submitServer then gets an empty reply and returns false,
			// so gtResult also posts VALIDATION_FAILURE. That is a different code, so both
			// messages are delivered.
			eventProcessingHandler.removeMessages(VALIDATION_TIMEOUT);
			eventProcessingHandler.sendEmptyMessageDelayed(VALIDATION_TIMEOUT, 100);
		}
	};
	
	public abstract void validationSuccess();
	public abstract void validationError(int errorCode);
	
	/** 安全验证结果处理Hanler */ 
	private Handler eventProcessingHandler = new Handler() {
		public void handleMessage(Message msg) {
			// default shares the error branch, so an unknown code also dismisses the loading
			// dialog and reaches validationError. Only VERIFY_SUCCESS skips the dismiss.
			switch (msg.what) {
			case CANCEL_VALIDATION:
			case VALIDATION_TIMEOUT:
			case VALIDATION_FAILURE:
			default:
				loginDialog.dismiss();
				validationError(msg.what);
				break;
			case VERIFY_SUCCESS:
				validationSuccess();
				break;
			}
		}
	};
	
	/**
	 * Assigned in the constructor after the task has started. It is read by the cancel listener,
	 * by gtCallReady and by the handler.
	 */
	private LoadingDialog loginDialog;
	private GtAppDlgTask mGtAppDlgTask;
}
