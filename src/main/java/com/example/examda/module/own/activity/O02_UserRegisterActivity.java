/*
 * A two-panel phone registration screen: the first panel takes a phone number and a short second
 * field, and the second panel takes a password typed twice. Text watchers recompute the enabled
 * look of the action buttons on every edit. All network work goes through asyncTask with one
 * OnMutual callback that switches on the start type: 1 checks the phone number, 2 calls sendPhone,
 * and 3 registers. Types 1 and 2 are chained together. A 60-second countdown then locks the send
 * button, and a successful registration stores the credentials through Allocation and closes the
 * screen.
 */
package com.example.examda.module.own.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.networking.ClientOwn;
import com.example.examda.networking.NetworkingResource;
import com.example.examda.service.Allocation;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.MethodsUtil;

public class O02_UserRegisterActivity extends BaseActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o02_userregisteractivity);
		setTitleText(R.string.o02_string_01, R.color.title_red, R.color.title_text_white);
		setBackButton(R.drawable.btn_arrow_left);
		init();
	}
	
	/**
	 * Created in showView for every type except 2 and dismissed in hideView for every type except
	 * 1. A type-1 dialog therefore stays open through the chained type-2 call, and hideView
	 * dismisses it when type 2 ends.
	 */
	private LoadingDialog dialog;
	private MyCount myCount;
	private void init(){
		// Runs for 60,000 ms in 1,000 ms ticks, so the send button shows a per-second countdown
		// from about 60 seconds.
		myCount = new MyCount(60000, 1000);
		TextWatcher textWatcher1 = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				setBut1();
			}
		};
		TextWatcher textWatcher2 = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				setBut2();
			}
		};
		o02_ev01 = (EditText)findViewById(R.id.o02_ev01);
		o02_ev02 = (EditText)findViewById(R.id.o02_ev02);
		o02_ev03 = (EditText)findViewById(R.id.o02_ev03);
		o02_ev04 = (EditText)findViewById(R.id.o02_ev04);
		// The first two fields share one watcher, so an edit in either one re-evaluates button 1;
		// fields 3 and 4 do the same for button 2.
		o02_ev01.addTextChangedListener(textWatcher1);
		o02_ev02.addTextChangedListener(textWatcher1);
		o02_ev03.addTextChangedListener(textWatcher2);
		o02_ev04.addTextChangedListener(textWatcher2);
		// The send button starts enabled, and only the countdown greys it out.
		setBut3(true);
		
		findViewById(R.id.o02_but01).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first panel is hidden only when its slide-out animation ends, so both panels
				// stay visible while the slide runs.
				Animation myAnimation = AnimationUtils.loadAnimation(activity, R.anim.push_left_out);
				Animation myAnimation2 = AnimationUtils.loadAnimation(activity, R.anim.push_left_in);
				final View view1 = findViewById(R.id.o02_layout01);
				final View view2 = findViewById(R.id.o02_layout02);
				view2.setVisibility(View.VISIBLE);
				view1.startAnimation(myAnimation);
				view2.startAnimation(myAnimation2);
				myAnimation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						view1.setVisibility(View.GONE);
					}
				});
			}
		});
		
		findViewById(R.id.o02_but02).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both entries are trimmed before they are compared. On a mismatch a toast is
				// shown and no request starts.
				if(!o02_ev03.getText().toString().trim().equals(o02_ev04.getText().toString().trim())){
					ToastUtil.show(activity, R.string.o02_string_09);
				}else{
					asyncTask.startThread(3, mutual);
				}
			}
		});
		
		findViewById(R.id.o02_but03).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An invalid number shows the field's own hint text as the toast message instead
				// of starting the check.
				if(!new MethodsUtil().checkPhoneNumber(o02_ev01.getText().toString().trim())){
					ToastUtil.show(activity, o02_ev01.getHint().toString());
				}else{
					asyncTask.startThread(1, mutual);
				}
			}
		});
		
		// Both links open the same web screen with a title, the URL from NetworkingResource and
		// type 0.
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(activity, O04_PublicWebActivity.class);
				it.putExtra("title", getString(R.string.o04_string_01));
				it.putExtra("url", new NetworkingResource().APP_XIEYI_URL);
				it.putExtra("type", 0);
				startActivity(it);
			}
		};
		findViewById(R.id.o02_but04).setOnClickListener(clickListener);
		findViewById(R.id.o02_but05).setOnClickListener(clickListener);
		// Sets the initial button state from whatever text the fields already hold.
		setBut1();
		setBut2();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops later ticks from updating views after the activity is destroyed.
		myCount.cancel();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		final View view2 = findViewById(R.id.o02_layout02);
		// While the password panel is showing, leaving needs confirmation; the cancel button
		// passes a null listener and only closes the dialog.
		if(view2.getVisibility()==View.VISIBLE){
			StyleDialog.getCommonDialogTowButton(activity, R.string.prompt_message, getString(R.string.o02_string_08), R.string.cancel, R.string.confirm, null, new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}else{
			finish();
		}
	}
	
	private EditText o02_ev01,o02_ev02,o02_ev03,o02_ev04;
	
	private void setBut1(){
		Button o02_but01 = (Button)findViewById(R.id.o02_but01);
		// Enabled only when the phone check passes and the second field has at least 4 characters.
		// For example, 3 characters keeps the button grey and not clickable.
		if(new MethodsUtil().checkPhoneNumber(o02_ev01.getText().toString().trim())&&
				o02_ev02.length()>=4){
			o02_but01.setClickable(true);
			o02_but01.setBackgroundColor(getResources().getColor(R.color.red_button));
			o02_but01.setTextColor(getResources().getColor(R.color.typeface_white));
		}else{
			o02_but01.setClickable(false);
			o02_but01.setBackgroundColor(getResources().getColor(R.color.gray_button));
			o02_but01.setTextColor(getResources().getColor(R.color.typeface_dark_grey));
		}
	}
	
	private void setBut2(){
		Button o02_but02 = (Button)findViewById(R.id.o02_but02);
		// Both password fields need at least 6 characters. Whether they match is checked only on
		// click.
		if(o02_ev03.length()>=6&&o02_ev04.length()>=6){
			o02_but02.setClickable(true);
			o02_but02.setBackgroundColor(getResources().getColor(R.color.red_button));
			o02_but02.setTextColor(getResources().getColor(R.color.typeface_white));
		}else{
			o02_but02.setClickable(false);
			o02_but02.setBackgroundColor(getResources().getColor(R.color.gray_button));
			o02_but02.setTextColor(getResources().getColor(R.color.typeface_dark_grey));
		}
	}
	
	private void setBut3(boolean enabled){
		Button o02_but03 = (Button)findViewById(R.id.o02_but03);
		if(enabled){
			o02_but03.setClickable(true);
			o02_but03.setBackgroundColor(getResources().getColor(R.color.red_button));
			o02_but03.setTextColor(getResources().getColor(R.color.typeface_white));
		}else{
			o02_but03.setClickable(false);
			o02_but03.setBackgroundColor(getResources().getColor(R.color.gray_button));
			o02_but03.setTextColor(getResources().getColor(R.color.typeface_dark_grey));
		}
	}
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		
		@Override
		public void showView() {
			String message = "";
			// Only types 1 and 3 set a label. Type 2 reuses the dialog that type 1 opened, so it
			// creates none.
			switch (asyncTask.getStartType()) {
			case 1:
				message = getString(R.string.acquire);
				break;
			case 3:
				message = getString(R.string.submit);
				break;
			default:
				break;
			}
			if(asyncTask.getStartType()!=2){
				dialog = new LoadingDialog(activity, message , false);
			}
		}
		
		@Override
		public void hideView() {
			if(asyncTask.getStartType()!=1){
				dialog.dismiss();
			}
		}
		
		@Override
		public Message inPut() {
			Message message = null;
			switch (asyncTask.getStartType()) {
			case 1:
				// This runs the blocking request for the current type and returns null for any
				// other type.
				message = new ClientOwn().checkName(activity, o02_ev01.getText().toString().trim());
				break;
			case 2:
				message = new ClientOwn().sendPhone(activity, o02_ev01.getText().toString().trim(), 2);
				break;
			case 3:
				message = new ClientOwn().register(activity, o02_ev01.getText().toString().trim(), o02_ev03.getText().toString().trim(), o02_ev02.getText().toString().trim());
				break;
			default:
				break;
			}
			return message;
		}
		
		@Override
		public void operationWin(Message msg) {
			switch (asyncTask.getStartType()) {
			case 1:
				// A successful phone check immediately starts the send request, and the loading
				// dialog carries over.
				asyncTask.startThread(2, mutual);
				break;
			case 2:
				// Starting the countdown after the send succeeds locks the send button through
				// onTick.
				myCount.start();
				break;
			case 3:
				Allocation allocation = Allocation.getAllocation(activity);
				allocation.setLoginUser(o02_ev01.getText().toString().trim());
				// Saves the phone number alone and also with the password, marks the login type,
				// then closes the screen.
				allocation.setLoginUser(o02_ev01.getText().toString().trim(), o02_ev03.getText().toString().trim());
				allocation.setLoginUserType("ZHANGHAO");
				finish();
				break;
			default:
				break;
			}
		}
		
		@Override
		public void serviceExceptionError(Message msg) {
			switch (asyncTask.getStartType()) {
			case 1:
				// Type 1 needs this explicit dismiss because hideView skips type 1. Type 2 has no
				// separate dialog of its own to dismiss.
				dialog.dismiss();
				break;
			default:
				break;
			}
			// msg.obj is cast to String and shown as the error text. After confirming, the screen
			// closes only for types 3 and 4; for other types the user stays on the screen and can
			// retry.
			StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, (String)msg.obj, R.string.confirm, new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (asyncTask.getStartType()) {
					case 3:
					case 4:
						finish();
						break;
					default:
						break;
					}
				}
			});
		}
	};
	
	/**
	 * A countdown that takes over the send button's label and clickability until it finishes.
	 */
	private class MyCount extends CountDownTimer{
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			Button but = (Button)findViewById(R.id.o02_but03);
			// When the countdown finishes, the button gets its resend label back and becomes
			// clickable again.
			but.setText(R.string.o03_string_10);
			but.setClickable(true);
			setBut3(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			Button but = (Button)findViewById(R.id.o02_but03);
			// Integer division drops the remainder, so 42,500 ms shows "42S".
			but.setText(millisUntilFinished/1000+"S");
			but.setClickable(false);
			setBut3(false);
		}
	}
}
