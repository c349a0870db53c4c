/*
 * Binds an existing account. The account and password fields each have a clear icon, and the
 * password field has a show/hide eye icon; these icons appear only while their field holds text.
 * Submitting checks that both trimmed fields are non-empty and then runs newBindUser as task 1. On
 * success it marks the stored user, saves the typed credentials in Allocation, and then either
 * logs in automatically as task 4 when the user has a bound mobile, or opens NO05 to bind a phone.
 * The register button opens a web page, and Back returns to NO01_UserLoginActivity.
 */
package com.example.examda.module.own.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.User;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.networking.ClientOwn;
import com.example.examda.networking.NetworkingResource;
import com.example.examda.service.Allocation;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;

public class NO04_AccountBindActivity extends BaseActivity {

	private EditText no01_accountet, no01_pwdet;
	private ImageView o01_accountdeliv, o01_pwddeliv, o01_pwddisplayiv;
	/**
	 * True while the password is masked; the eye icon flips it on each tap.
	 */
	private boolean isHidden = true;
	/**
	 * Both background tasks share this field, and each showView overwrites it, so only the most
	 * recent dialog is the one dismissed.
	 */
	private LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no04_accountbind);
		
		setTitleText(R.string.no04_string_title, Integer.valueOf(R.color.title_head), Integer.valueOf(R.color.title_text_black));
		//设置返回键
		setBackButton(R.drawable.btn_arrow_red_left);
		
		no01_accountet = (EditText) findViewById(R.id.no01_accountet);
		no01_pwdet = (EditText) findViewById(R.id.no01_pwdet);
		
		// A single watcher serves both fields, and any change in either one re-evaluates all three
		// icons.
		no01_accountet.addTextChangedListener(watcher);
		no01_pwdet.addTextChangedListener(watcher);
		
		o01_accountdeliv = (ImageView) findViewById(R.id.o01_accountdeliv);
		o01_pwddeliv = (ImageView) findViewById(R.id.o01_pwddeliv);
		o01_pwddisplayiv = (ImageView) findViewById(R.id.o01_pwddisplayiv);
		
		o01_accountdeliv.setOnClickListener(listener);
		o01_pwddeliv.setOnClickListener(listener);
		o01_pwddisplayiv.setOnClickListener(listener);
		
		findViewById(R.id.no04_olduserbindbut).setOnClickListener(listener);
		findViewById(R.id.no04_but).setOnClickListener(listener);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.o01_accountdeliv:
				no01_accountet.setText("");
				break;
			case R.id.o01_pwddeliv:
				no01_pwdet.setText("");
				break;
			case R.id.o01_pwddisplayiv:
				if (isHidden) {
					no01_pwdet.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					o01_pwddisplayiv.setBackgroundResource(R.drawable.login_eye_sel);
				} else {
					no01_pwdet.setTransformationMethod(PasswordTransformationMethod.getInstance());
					o01_pwddisplayiv.setBackgroundResource(R.drawable.login_eye);
				}
				// The flag is flipped after the new mode is applied, so the next tap applies the
				// opposite mode.
				isHidden = !isHidden;
				no01_pwdet.postInvalidate();
				CharSequence text = no01_pwdet.getText();
				// Moves the caret to the end of the text, so for "abc" it sits at index 3 after
				// toggling.
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable)text;
					Selection.setSelection(spanText, text.length());
				}
				
				break;
			case R.id.no04_olduserbindbut:
				oldUserBind();
				break;
			case R.id.no04_but:
				//跳转注册页面
				Intent it = new Intent(activity, O04_PublicWebActivity.class);
				it.putExtra("title", getString(R.string.no01_string_righttitle));
				// The URL is NEW_REGISTER followed by the "msg" extra; if that extra is absent,
				// Java string concatenation appends "null".
				it.putExtra("url", new NetworkingResource().NEW_REGISTER + getIntent().getStringExtra("msg"));
				it.putExtra("type", 0);
				it.putExtra("isRegis", true);
				startActivity(it);
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		// Opens the login screen before finishing, so Back leads to NO01 instead of whatever
		// screen lies beneath.
		startActivity(new Intent(activity, NO01_UserLoginActivity.class));
		super.onBackPressed();
	}
	
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			operateView(no01_accountet, o01_accountdeliv);
			operateView(no01_pwdet, o01_pwddeliv);
			// The password field controls two icons, its clear icon and its eye icon.
			operateView(no01_pwdet, o01_pwddisplayiv);
		}
		
		private void operateView(EditText editText, ImageView view) {
			// An empty or null text hides the icon; visibility is set to VISIBLE only when the
			// icon is currently GONE.
			if (TextUtils.isEmpty(editText.getText())) {
				view.setVisibility(View.GONE);
			} else if (view.getVisibility() == View.GONE){
				view.setVisibility(View.VISIBLE);
			}
		}
	};
	
	protected void oldUserBind() {
		// Because the check trims, input made only of spaces counts as empty. The request in inPut
		// sends the untrimmed text, while the values saved on success and used for login are
		// trimmed.
		if (TextUtils.isEmpty(no01_accountet.getText().toString().trim())) {
			ToastUtil.show(activity, R.string.no01_string_accountempty);
		} else if (TextUtils.isEmpty(no01_pwdet.getText().toString().trim())) {
			ToastUtil.show(activity, R.string.no01_string_pwdempty);
		} else {
			asyncTask.startThread(1, onMutual);
		}
	}
	
	/**
	 * 老用户绑定用户
	 */
	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {
		
		@Override
		public void showView() {
			loadingDialog = new LoadingDialog(activity, getString(R.string.submit), false);
		}
		
		@Override
		public void hideView() {
			if (loadingDialog != null) loadingDialog.dismiss();
		}
		
		@Override
		public void serviceExceptionError(Message msg) {
			if (loadingDialog != null) loadingDialog.dismiss();
			StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, (String) msg.obj, R.string.confirm, null);
		}
		
		@Override
		public Message inPut() {
			return new ClientOwn().newBindUser(activity, no01_accountet.getText().toString(), no01_pwdet.getText().toString());
		}

		@Override
		public void operationWin(Message msg) {
			// With no stored user, nothing further happens: no credentials are saved and the
			// screen stays open.
			User user = controller.getUser(activity);
			if (user != null) {
				String account = no01_accountet.getText().toString().trim();
				String pwd = no01_pwdet.getText().toString().trim();
				// Sets the update-password flag on the stored user and writes it back before the
				// credentials are saved.
				user.setUpdatePwd(true);
				controller.setUser(activity, user, false);
				Allocation allocation = Allocation.getAllocation(activity);
				allocation.setLoginUser(account);
				allocation.setLoginUser(account, pwd);
				allocation.setLoginUserType("ZHANGHAO");
				// A bound mobile leads to an automatic login as task 4; otherwise the user is sent
				// to NO05 to bind a phone, and this screen closes.
				if (user.isBindmobile()) {
					//自动登录
					asyncTask.startThread(4, newLogin);
				} else {
					startActivity(new Intent(activity, NO05_ModifyBindActivity.class));
					finish();
				}
			}
		}
	};
	
	private AsyncTask.OnMutual newLogin = new AsyncTask.OnMutual() {
		
		@Override
		public void showView() {
			loadingDialog = new LoadingDialog(activity, getString(R.string.submit), false);
		}
		
		@Override
		public void hideView() {
			if (loadingDialog != null)loadingDialog.dismiss();
		}
		
		@Override
		public void serviceExceptionError(Message msg) {
			if (loadingDialog != null) loadingDialog.dismiss();
			StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, (String) msg.obj, R.string.confirm, null);
		}
		
		@Override
		public void operationWin(Message msg) {
			// The screen closes only after the login succeeds; on failure the dialog shows the
			// server message and the screen stays open.
			ToastUtil.show(activity, getString(R.string.o19_string_bindaccount_success));
			finish();
		}
		
		@Override
		public Message inPut() {
			// Logs in with the same trimmed account and password that were just stored in
			// Allocation.
			return new ClientOwn().login(activity, no01_accountet.getText().toString().trim(), no01_pwdet.getText().toString().trim());
		}
	};
}
