/*
 * Drives one screen that binds or changes a phone number or email address, or changes the
 * password, depending on the "operateType" int extra. initView sets labels, hints, input types,
 * length limits and which controls are visible for that type. It then wires click handlers that
 * check the input and call asyncTask.startThread with a start type from 1 to 5 and the shared
 * onMutual callback. onMutual.inPut turns that start type into a ClientOwn request. operationWin
 * acts on a successful reply: it starts the code-resend countdown or shows a toast, or it updates
 * stored user data and finishes with RESULT_OK.
 */
package com.example.examda.module.own.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.User;
import com.example.examda.module.own.base.OperateTypeEnum;
import com.example.examda.networking.ClientOwn;
import com.example.examda.service.Allocation;
import com.example.examda.util.StringUtil;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.MethodsUtil;

/**
 * 修改、绑定电话，修改、绑定邮箱，修改密码
 * O18_ModifyBindActivity
 */
public class O18_ModifyBindActivity extends BaseActivity {
	/**
	 * Read from the intent in initView and compared with OperateTypeEnum TYPEVALUEs there and in
	 * the click handlers; stays 0 when the extra is absent.
	 */
	private int operateType = 0;
	
	/**
	 * Kept as a field because the contact-service click passes it to callAndQQ.
	 */
	private String titleText;
	private EditText currentpwd_et;
	/**
	 * Holds the phone number or email, or the new password in password mode.
	 */
	private EditText account_et;
	/**
	 * Holds the verification code, or the password confirmation in password mode.
	 */
	private EditText identifycode_et;
	/**
	 * Started only after a phone code request succeeds (start type 1); cancelled in onDestroy.
	 */
	private MyCount myCount;
	
	/**
	 * Created in showView and dismissed in hideView or serviceExceptionError; stays null until the
	 * first request.
	 */
	private LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o18_modifybind);
		
		setBackButton(R.drawable.btn_arrow_red_left);
		
		initView();
	}
	private void initView() {
		// 60000 ms total with a 1000 ms tick, so the get-code button is locked for about one
		// minute after a code is sent.
		myCount = new MyCount(60000, 1000);
		
		String acountDesc   = "";
		String acountDescHint = "";
		String codeDesc = "";
		String codeDescHint = "";
		// Defaults are get-code and confirm buttons shown, contact link and password tips hidden;
		// each branch overrides only what differs. If operateType matches no branch, these
		// defaults stay and every label and hint below is set to an empty string.
		boolean isNeedGetBtn = true;
		boolean confirmBtnDisplay = true;
		boolean contactServiceDisplay = false;
		boolean pwdTipsDisplay = false;
		
		operateType = getIntent().getIntExtra("operateType", 0);
		
		titleText =  "";
	
			// Looked up before the branches because every branch sets input types and filters on
			// these fields.
			currentpwd_et = (EditText) findViewById(R.id.currentpwd_et);
			account_et = (EditText) findViewById(R.id.account_et);
			identifycode_et = (EditText) findViewById(R.id.identifycode_et);
		
		if (operateType == OperateTypeEnum.BINDTEL.TYPEVALUE) {
			titleText  = getString(R.string.o18_string_bind_telephone);
			acountDesc = getString(R.string.o18_string_telephonenum);
			acountDescHint = getString(R.string.o18_string_telhint);
			codeDesc = getString(R.string.o18_string_identifycode);
			codeDescHint = getString(R.string.o18_string_identifycodehint);
			account_et.setInputType(InputType.TYPE_CLASS_PHONE);
			account_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
			identifycode_et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			identifycode_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
			
		}else if (operateType == OperateTypeEnum.BINDEMAIL.TYPEVALUE) {
			titleText  = getString(R.string.o18_string_bind_email);
			acountDesc = getString(R.string.o19_string_emailadddress);
			acountDescHint = getString(R.string.o19_string_emailadddress_hint);
			codeDesc = getString(R.string.o18_string_identifycode);
			codeDescHint = getString(R.string.o18_string_identifycodehint);
			account_et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			account_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
			identifycode_et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			identifycode_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
			
		}else if (operateType == OperateTypeEnum.MODIFYTEL.TYPEVALUE) {
			titleText  = getString(R.string.o18_string_modify_telephone);
			acountDesc = getString(R.string.o18_string_telephonenum);
			acountDescHint = getString(R.string.o18_string_newtelhint);
			codeDesc = getString(R.string.o18_string_identifycode);
			codeDescHint = getString(R.string.o18_string_identifycodehint);
			// Only the modify-phone screen shows the contact-service link.
			contactServiceDisplay = true;
			account_et.setInputType(InputType.TYPE_CLASS_PHONE);
			account_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
			identifycode_et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			identifycode_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
			
		}else if (operateType == OperateTypeEnum.MODIFYEMAIL.TYPEVALUE) {
			titleText  = getString(R.string.o18_string_modify_email);
			acountDesc = getString(R.string.o19_string_emailadddress);
			acountDescHint = getString(R.string.o19_string_emailadddress_newhint);
			codeDesc = getString(R.string.o18_string_identifycode);
			codeDescHint = getString(R.string.o18_string_identifycodehint);
			account_et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			account_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
			identifycode_et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			identifycode_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
			
		}else if (operateType == OperateTypeEnum.MODIFYPWD.TYPEVALUE) {
			titleText  = getString(R.string.o18_string_modify_password);
			acountDesc = getString(R.string.o19_string_newpassword);
			acountDescHint = getString(R.string.o19_string_newpassword_hint);
			codeDesc = getString(R.string.o19_string_confirmpwd);
			codeDescHint = getString(R.string.o19_string_confirmpwd_hint);
			// Password mode hides the confirm and get-code buttons; submission goes through the
			// title-bar menu set below instead.
			confirmBtnDisplay = false;
			isNeedGetBtn = false;
			pwdTipsDisplay = true;
			
			account_et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			identifycode_et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// With the 6-character minimum checked on submit, a new password must be 6 to 20
			// characters long.
			account_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
			identifycode_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
			setMenu(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// When controller.noUser reports true, the change is refused with a toast and
					// no request is sent.
					if (controller.noUser(activity)) {
						ToastUtil.show(activity,R.string.o12_string_05);
						return;
					}else {
						Editable curpwd = currentpwd_et.getText();
						Editable newpwd = account_et.getText();
						Editable confirmpwd = identifycode_et.getText();
						// The checks run in order and stop at the first failure. An empty field
						// shows its own hint as the toast. For example, current "abc123", new
						// "abcd", confirm "abcd" passes the empty and match checks but fails the
						// length check.
						if (TextUtils.isEmpty(curpwd)){
							ToastUtil.show(activity,currentpwd_et.getHint().toString());
							
						} else if (TextUtils.isEmpty(newpwd)) {
							ToastUtil.show(activity,account_et.getHint().toString());
							
						} else if (TextUtils.isEmpty(confirmpwd)) {
							ToastUtil.show(activity,identifycode_et.getHint().toString());
							
						} else if(!newpwd.toString().equals(confirmpwd.toString())) {
							ToastUtil.show(activity, getString(R.string.o19_string_pwd_compare));
							
						}else if(curpwd.length() < 6 || newpwd.length() < 6){
							ToastUtil.show(activity, getString(R.string.o19_string_pwd_minlimit));
							
						}else if(!StringUtil.varifyPassword(newpwd.toString())){
							ToastUtil.show(activity, getString(R.string.o19_string_pwd_validlimit));
							
						}else {
							
							// Start type 3 makes inPut call modifyPassword with the current and
							// new passwords; the confirmation is not sent.
							asyncTask.startThread(3,onMutual);
						}
					}
				}
				
			}, getString(R.string.o08_string_06),R.color.title_red);
		
		}
		// Labels and hints are applied after the branches so every type shares one path; the
		// type-specific values come from the locals above.
		setTitleText(titleText,R.color.title_head,R.color.title_text_black);
		((TextView)findViewById(R.id.accountdesc)).setText(acountDesc);
		((TextView)findViewById(R.id.identifydesc)).setText(codeDesc);
		((EditText)findViewById(R.id.account_et)).setHint(acountDescHint);
	
		((EditText)findViewById(R.id.identifycode_et)).setHint(codeDescHint);
		findViewById(R.id.confirmbtn).setVisibility(confirmBtnDisplay?View.VISIBLE:View.GONE);
		findViewById(R.id.linkcontact).setVisibility(contactServiceDisplay?View.VISIBLE:View.GONE);
		findViewById(R.id.passwordtip).setVisibility(pwdTipsDisplay?View.VISIBLE:View.GONE);
		findViewById(R.id.getidentifycode).setVisibility(isNeedGetBtn?View.VISIBLE:View.GONE);
		

		findViewById(R.id.getidentifycode).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty account field shows its hint. Otherwise phone types go to the phone
				// check and request type 1, and email types go to the email check and request type
				// 2. Any other type does nothing.
				if (account_et.getText()==null|TextUtils.isEmpty(account_et.getText())) {
					
					ToastUtil.show(activity,account_et.getHint().toString());
					
				}else if (operateType==OperateTypeEnum.BINDTEL.TYPEVALUE|operateType==OperateTypeEnum.MODIFYTEL.TYPEVALUE) {
					
					// Validation runs on the trimmed text.
					if(!new MethodsUtil().checkPhoneNumber(account_et.getText().toString().trim())) { 
						ToastUtil.show(activity,getString(R.string.o18_string_tel_wrong));
					}else {
						
						asyncTask.startThread(1,onMutual);
					}	
					
				}else if (operateType==OperateTypeEnum.BINDEMAIL.TYPEVALUE|operateType==OperateTypeEnum.MODIFYEMAIL.TYPEVALUE) {
					if(!new MethodsUtil().checkEmail(account_et.getText().toString().trim())) { 
						ToastUtil.show(activity,getString(R.string.o18_string_email_wrong));
					}else {
						
						asyncTask.startThread(2,onMutual);
					}	
				}
			}
		});
		findViewById(R.id.confirmbtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Current password, account and code must all be non-empty. The account is then
				// checked by type: phone gives start type 4 and email gives start type 5. The code
				// itself is only checked for being non-empty here.
				if (currentpwd_et.getText()==null|TextUtils.isEmpty(currentpwd_et.getText())) {
					
					ToastUtil.show(activity,currentpwd_et.getHint().toString());
				}else if (account_et.getText()==null|TextUtils.isEmpty(account_et.getText())) {
					
					ToastUtil.show(activity,account_et.getHint().toString());
				}else if (identifycode_et.getText()==null|TextUtils.isEmpty(identifycode_et.getText())) {
					
					ToastUtil.show(activity,identifycode_et.getHint().toString());
				}else {
					if (operateType==OperateTypeEnum.BINDTEL.TYPEVALUE|operateType==OperateTypeEnum.MODIFYTEL.TYPEVALUE) {
						if(!new MethodsUtil().checkPhoneNumber(account_et.getText().toString().trim())) { 
							ToastUtil.show(activity,getString(R.string.o18_string_tel_wrong));
						}else {
							
							asyncTask.startThread(4,onMutual);
						}
					}else if (operateType==OperateTypeEnum.BINDEMAIL.TYPEVALUE|operateType==OperateTypeEnum.MODIFYEMAIL.TYPEVALUE) {
						if (!new MethodsUtil().checkEmail(account_et.getText().toString().trim())) {
							ToastUtil.show(activity,getString(R.string.o18_string_email_wrong));
						}else {
							
							asyncTask.startThread(5,onMutual);
						}
					}
				}
			}
		
		});
		//联系客服
		findViewById(R.id.linkcontact).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current screen title along with the fixed argument 1.
				new ThirdParties().callAndQQ(activity,1,titleText,null, null);
			}
		});

	}
	
	/**
	 * Countdown that keeps the get-code button disabled and gray, showing the remaining seconds,
	 * until it finishes.
	 */
	private class MyCount extends CountDownTimer {
		//构造函数
		public MyCount(long millisInFuture, long countDownInterval) {
			
			super(millisInFuture, countDownInterval);
		}
		//时间间隔结束时
		@Override
		public void onFinish() {
			// Restores the button's label, clickability and red style so another code can be
			// requested.
			Button but = (Button)findViewById(R.id.getidentifycode);
			but.setText(R.string.o03_string_10);
			but.setClickable(true);
			setCodeBg(true);
		}
		//时间间隔执行时
		@Override
		public void onTick(long millisUntilFinished) {
			Button but = (Button)findViewById(R.id.getidentifycode);
			// Integer division drops the fraction, e.g. 59400 ms left shows "59S". Each tick sets
			// the button unclickable again.
			but.setText(millisUntilFinished/1000+"S");
			but.setClickable(false);
			setCodeBg(false);
		}
	}
	/**
	 * true gives the red-outlined active look; false gives the gray background with dark gray text
	 * used while counting down.
	 */
	private void setCodeBg(boolean enabled){
		Button getidentifycode = (Button)findViewById(R.id.getidentifycode);
		if(enabled){
			getidentifycode.setBackgroundResource(R.drawable.radius_white_solid_redeb_stroke_btn);
			getidentifycode.setTextColor(getResources().getColor(R.color.default_red_typeface_color));
		}else {
			getidentifycode.setBackgroundColor(getResources().getColor(R.color.gray_button));
			getidentifycode.setTextColor(getResources().getColor(R.color.typeface_dark_grey));
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Cancelling stops further onTick/onFinish calls from touching this activity's views after
		// it is destroyed.
		if (myCount != null) {
			myCount.cancel();
		}
		super.onDestroy();
		System.gc();
		System.runFinalization();
	}
	/**
	 * One callback object serves all five request types; asyncTask.getStartType() returns the type
	 * passed to startThread so each method can branch on it.
	 */
	AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {
		@Override 
		public void showView() {
			
			loadingDialog = new LoadingDialog(activity, getString(R.string.submit),false);
		}
		@Override
		public void hideView() {

			if(loadingDialog != null) loadingDialog.dismiss();
		}
		@Override
		public void serviceExceptionError(Message msg) {
			// msg.obj is cast to String and shown in a one-button dialog, so error replies must
			// carry a String there.
			if(loadingDialog != null) loadingDialog.dismiss();
			
			StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, (String)msg.obj, R.string.confirm, null);
		}
		
	
		@Override
		public void operationWin(Message msg) {
			Intent intent = new Intent();
			switch (asyncTask.getStartType()) {
			case 1:
				// Phone code sent: lock the button for the countdown. The email case only shows a
				// toast and starts no countdown.
				myCount.start();
				break;
			case 2:
				ToastUtil.show(activity, getString(R.string.o18_string_email_varify_tips));
				break;
			case 3:
				// Success requires all three conditions at once; otherwise nothing happens and the
				// screen stays open for another try.
				if (msg.what==151585172&&msg.arg2==10006&&msg.obj!=null) {
					Allocation allocation=Allocation.getAllocation(activity);
					// When the login user type is "ZHANGHAO", the stored login is saved again with
					// the same user and the trimmed new password from account_et.
					if ("ZHANGHAO".equals(allocation.getLoginUserType())) {
						allocation.setLoginUser(allocation.getLoginUser(),account_et.getText().toString().trim());
						
					}
					ToastUtil.show(activity, R.string.o10_string_03);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case 4:
				if (msg.what==151585172&&msg.arg2==10006&&msg.obj!=null) {
					ToastUtil.show(activity, msg.obj.toString());  //绑定
					//更新user信息中的手机信息
					User user = controller.getUser(activity);
					if (user != null) {
						user.setMobile(account_et.getText().toString());
						user.setIsbindmobile(true);
						controller.setUser(activity, user,false);
					}
					// Returns the trimmed number to the caller under "telephone"; the email case
					// uses the "email" key.
					intent.putExtra("telephone", account_et.getText().toString().trim());
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case 5:
				if (msg.what==151585172&&msg.arg2==10006&&msg.obj!=null) {	
					ToastUtil.show(activity, msg.obj.toString());
					//更新user信息中的邮箱信息
					User user = controller.getUser(activity);
					if (user != null) {
						user.setEmail(account_et.getText().toString());
						user.setIsbindemail(true);
						controller.setUser(activity, user,false);
					}
					intent.putExtra("email", account_et.getText().toString().trim());
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			}
		
			
		}
		@Override
		public Message inPut() {
			// An unmatched start type leaves msg null and returns it.
			Message msg = null;
			switch (asyncTask.getStartType()) {
			case 1://获取手机验证码
				msg = new ClientOwn().setSendMobile(activity,account_et.getText().toString());
				break;
			case 2://获取邮箱验证码
				msg = new ClientOwn().sendEmailIdentify(activity, account_et.getText().toString());
				break;
			case 3://修改密码
				msg = new ClientOwn().modifyPassword(activity, currentpwd_et.getText().toString(),account_et.getText().toString());
				break;
			case 4://修改、绑定手机
				msg = new ClientOwn().bindTelephone(activity, currentpwd_et.getText().toString(),account_et.getText().toString(),identifycode_et.getText().toString());
				break;
			case 5://修改、绑定邮箱
				msg = new ClientOwn().bindEmail(activity, currentpwd_et.getText().toString(),account_et.getText().toString(),identifycode_et.getText().toString());
				break;
			}
			return msg;
		}
	};
	
}
