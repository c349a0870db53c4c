/*
 * Runs a two-page password recovery screen. The first page checks a phone number and an image
 * captcha; the second takes an SMS code and a new password. All four server requests go through
 * the single mutual callback object, and each callback switches on asyncTask.getStartType(): 1
 * verifies the account, 2 sends the SMS, 3 verifies the SMS code and 4 resets the password. A
 * successful 3 chains straight into 4, and both share one loading dialog. Text watchers enable the
 * submit buttons as fields fill, and a 60-second countdown locks the SMS button after each send.
 */
package com.example.examda.module.own.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.networking.ClientOwn;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.MethodsUtil;

/**
 * 模块：个人中心
 * 功能：密码找回主界面
 */
public class O03_RetrievePasswordActivity extends BaseActivity {
	/**
	 * Field roles as the requests use them: ev01 is the phone number, ev02 the image captcha text,
	 * ev03 the SMS code and ev04 the new password.
	 */
	private EditText o03_ev01;
	private EditText o03_ev02;
	private EditText o03_ev03;
	private EditText o03_ev04;
	
	/**
	 * Created in showView, and for requests 3 and 4 it is the same instance, since showView skips
	 * type 4 and hideView skips type 3.
	 */
	private LoadingDialog dialog;
	/**
	 * Built in init, started when an SMS send succeeds, and cancelled in onDestroy.
	 */
	private MyCount myCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o03_retrievepasswordactivity);
		setTitleText(R.string.o03_string_08, Integer.valueOf(R.color.title_red),
				Integer.valueOf(R.color.title_text_white));
		setBackButton(Integer.valueOf(R.drawable.btn_arrow_left));
		
		init();
	}

	private void init() {
		// Counts 60 seconds in 1-second ticks, so onTick sees roughly 59000, 58000 and so on down.
		myCount = new MyCount(60 * 1000, 1000);
		
		// Re-checks the first page's button after any edit to the phone or captcha field.
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				setBut1();
			}
		};
		
		// Re-checks the second page's button after any edit to the SMS code or password field.
		TextWatcher watcher2 = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				setBut2();
			}
		};
		
		o03_ev01 = (EditText) findViewById(R.id.o03_ev01);
		o03_ev02 = (EditText) findViewById(R.id.o03_ev02);
		o03_ev03 = (EditText) findViewById(R.id.o03_ev03);
		o03_ev04 = (EditText) findViewById(R.id.o03_ev04);
		
		o03_ev01.addTextChangedListener(watcher);
		o03_ev02.addTextChangedListener(watcher);
		o03_ev03.addTextChangedListener(watcher2);
		o03_ev04.addTextChangedListener(watcher2);
		
		// The SMS button starts enabled until a send starts the countdown.
		setBut3(true);
		
		findViewById(R.id.o03_but01).setOnClickListener(new View.OnClickListener() {
			// 找回密码 > 提交验证码
			@Override
			public void onClick(View v) {
				asyncTask.startThread(1, mutual);
			}
		});
		
		findViewById(R.id.o03_but02).setOnClickListener(new View.OnClickListener() {
			// 短信验证 > 密码重置
			@Override
			public void onClick(View v) {
				asyncTask.startThread(3, mutual);
			}
		});
		
		findViewById(R.id.o03_but03).setOnClickListener(new View.OnClickListener() {
			// 获取短信验证码
			@Override
			public void onClick(View v) {
				asyncTask.startThread(2, mutual);
			}
		});
		
		// Sets both submit buttons before any typing, so they start gray while their fields are
		// empty.
		setBut1();
		setBut2();
		
		// Loads the first captcha image; tapping the image fetches a new one the same way.
		setImageCaptcha();
		
		findViewById(R.id.o03_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setImageCaptcha();
			}
		});
	}

	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		@Override
		public void operationWin(Message msg) {
			// getStartType gives the type last passed to startThread, so each branch handles the
			// request that just succeeded.
			switch (asyncTask.getStartType()) {
			case 1:
				Animation leftOut = AnimationUtils.loadAnimation(activity, R.anim.push_left_out);
				Animation leftIn = AnimationUtils.loadAnimation(activity, R.anim.push_left_in);
				final View view1 = findViewById(R.id.o03_layout01);
				final View view2 = findViewById(R.id.o03_layout02);
				// The second page is shown before the animations start so it visibly slides in,
				// while the first page is hidden only when its slide-out ends.
				view2.setVisibility(View.VISIBLE);
				view1.startAnimation(leftOut);
				view2.startAnimation(leftIn);
				leftOut.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						view1.setVisibility(View.GONE);
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationStart(Animation animation) {}
				});
				break;
			case 2:
				// Starts the countdown, whose ticks keep the SMS button gray and unclickable.
				myCount.start();
				break;
			case 3:
				// 短信验证通过后重置密码
				asyncTask.startThread(4, mutual);
				break;
			case 4:
				// Shows the server's message, and confirming it closes the screen.
				StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message,
						(String) msg.obj, R.string.confirm, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				break;
			}
		}
		
		@Override
		public void serviceExceptionError(Message msg) {
			// On a failed account check a fresh captcha is loaded and the old answer cleared. On a
			// failed SMS check the dialog is dismissed here, because hideView leaves it open for
			// type 3.
			switch (asyncTask.getStartType()) {
			case 1:
				setImageCaptcha();
				break;
			case 3:
				dialog.dismiss();
				break;
			}
			StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message,
					(String) msg.obj, R.string.confirm, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Failures of the SMS check or the reset close the screen once acknowledged;
					// failures of types 1 and 2 leave the user on the page.
					switch (asyncTask.getStartType()) {
					case 3:
					case 4:
						finish();
						break;
					}
				}
			});
		}
		
		@Override
		public void showView() {
			// Stays empty for type 4, which needs no title because it creates no new dialog.
			String title = "";
			switch (asyncTask.getStartType()) {
			case 1:
				title = getString(R.string.verify);
				break;
			case 2:
				title = getString(R.string.acquire);
				break;
			case 3:
				title = getString(R.string.submit);
				break;
			}
			
			// 密码重置沿用短信验证时的加载框
			if (asyncTask.getStartType() != 4) {
				dialog = new LoadingDialog(activity, title, false);
			}
		}
		
		@Override
		public void hideView() {
			// The dialog stays open after type 3 so the chained type 4 keeps using it; type 4's
			// hideView dismisses it.
			if (asyncTask.getStartType() != 3) {
				dialog.dismiss();
			}
		}
		
		@Override
		public Message inPut() {
			// Stays null for any type outside 1 to 4.
			Message msg = null;
			
			switch (asyncTask.getStartType()) {
			// 找回密码 > 验证 图片 手机号
			case 1:
				// Both inputs are trimmed, matching the trimmed check in setBut1.
				msg = new ClientOwn().verifyAccount(activity, o03_ev01.getText().toString().trim(),
						o03_ev02.getText().toString().trim());
				break;
			// 找回密码 > 获取验证码
			case 2:
				msg = new ClientOwn().sendMobile(activity, o03_ev01.getText().toString().trim());
				break;
			// 短信验证 > 验证短信
			case 3:
				msg = new ClientOwn().verifyMobile(activity, o03_ev03.getText().toString().trim());
				break;
			// 密码重置
			case 4:
				// Only the single new-password field is sent.
				msg = new ClientOwn().reSet(activity, o03_ev04.getText().toString().trim());
				break;
			}
			
			return msg;
		}
	};
	
	@Override
	protected void onDestroy() {
		// Stops the timer so its callbacks stop updating the button after the activity is
		// destroyed.
		myCount.cancel();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		View view2 = findViewById(R.id.o03_layout02);
		// On the second page, leaving asks for confirmation first; the cancel button has a null
		// listener. On the first page, back finishes directly.
		if (view2.getVisibility() == View.VISIBLE) {
			StyleDialog.getCommonDialogTowButton(activity, R.string.prompt_message,
					getString(R.string.o03_string_09), R.string.cancel, R.string.confirm, null,
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else finish();
	}
	
	private void setImageCaptcha() {
		// Clearing the captcha text fires the watcher, which turns the first button gray again.
		o03_ev02.setText("");
		new ClientOwn().showImageView(activity, (ImageView) findViewById(R.id.o03_image),
				(ProgressBar) findViewById(R.id.o03_progress), null);
	}
	
	/** 验证 手机号码 + 图形验证码 */
	private void setBut1() {
		Button o03_but01 = (Button) findViewById(R.id.o03_but01);
		// Needs a phone that passes checkPhoneNumber and a captcha of at least 4 characters; a
		// valid phone with "ab1" stays gray.
		if (new MethodsUtil().checkPhoneNumber(o03_ev01.getText().toString().trim()) &&
				o03_ev02.length() >= 4) {
			o03_but01.setClickable(true);
			o03_but01.setBackgroundColor(getResources().getColor(R.color.red_button));
			o03_but01.setTextColor(getResources().getColor(R.color.typeface_white));
		} else {
			o03_but01.setClickable(false);
			o03_but01.setBackgroundColor(getResources().getColor(R.color.gray_button));
			o03_but01.setTextColor(getResources().getColor(R.color.typeface_dark_grey));
		}
	}
	
	/** 重置 + 确认 按钮 */
	private void setBut2() {
		Button o03_but02 = (Button) findViewById(R.id.o03_but02);
		// Needs an SMS code of at least 4 characters and a password of at least 6; "1234" with
		// "abc12" stays gray, "1234" with "abc123" turns red.
		if (o03_ev03.length() >= 4 && o03_ev04.length() >= 6) {
			o03_but02.setClickable(true);
			o03_but02.setBackgroundColor(getResources().getColor(R.color.red_button));
			o03_but02.setTextColor(getResources().getColor(R.color.typeface_white));
		} else {
			o03_but02.setClickable(false);
			o03_but02.setBackgroundColor(getResources().getColor(R.color.gray_button));
			o03_but02.setTextColor(getResources().getColor(R.color.typeface_dark_grey));
		}
	}
	
	/** 获取验证码 */
	private void setBut3(boolean enabled) {
		Button o03_but03 = (Button) findViewById(R.id.o03_but03);
		// Clickability and colors always change together, so a gray button is never tappable.
		if (enabled) {
			o03_but03.setClickable(true);
			o03_but03.setBackgroundColor(getResources().getColor(R.color.red_button));
			o03_but03.setTextColor(getResources().getColor(R.color.typeface_white));
		} else {
			o03_but03.setClickable(false);
			o03_but03.setBackgroundColor(getResources().getColor(R.color.gray_button));
			o03_but03.setTextColor(getResources().getColor(R.color.typeface_dark_grey));
		}
	}
	
	/**
	 * 模块：个人中心
	 * 功能：获取短信验证码倒计时
	 */
	private class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			Button but = (Button) findViewById(R.id.o03_but03);
			// When the count ends, the button's label is restored and it becomes clickable and red
			// again.
			but.setText(R.string.o03_string_10);
			but.setClickable(true); 
			setBut3(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			Button but = (Button) findViewById(R.id.o03_but03);
			// Integer division drops the remainder, so 58700 ms shows as "58S".
			but.setText(millisUntilFinished / 1000 + "S");
			but.setClickable(false);
			setBut3(false);
		}
	}
}
