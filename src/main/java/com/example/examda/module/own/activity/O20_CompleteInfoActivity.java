/*
 * Lets a signed-in user either bind an existing username and password account (optionType 0) or
 * set a new username and password (optionType 1). The two radio buttons set optionType and swap
 * the visible form. The confirm button checks the active form, then hands onMutual to the library
 * AsyncTask, whose inPut sends the request through ClientOwn. On success the cached User and the
 * Allocation login record are rewritten to the ZHANGHAO type, a second task logs in again with the
 * saved name and password, and the screen closes once that succeeds.
 */
package com.example.examda.module.own.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.User;
import com.example.examda.networking.ClientOwn;
import com.example.examda.service.Allocation;
import com.example.examda.util.StringUtil;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;

/**
 * optionType is read by the radio listeners, the confirm check, inPut and operationWin, so all of
 * them act on whichever form was last chosen.
 */
public class O20_CompleteInfoActivity extends BaseActivity{
	
	// 其中，0: 绑定账号，1：完善信息
	private int optionType = 0;
	private EditText oldusername_et,oldpwd_et;
	private EditText newusername_et,newpwd_et,confirmpwd_et;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o20_completeinfo);
		initView();
	}
	
	private void initView() {
		setTitleText(getString(R.string.o20_string_title), R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		
		// getUser is only called when noUser reports a user; a user whose isUpdatePwd flag is
		// already set gets no radio group and stays on the default bind form.
		if (!controller.noUser(activity)) {
			boolean isUpdatePwd = controller.getUser(activity).isUpdatePwd();
			((RadioGroup)findViewById(R.id.o20_account_swich)).setVisibility(isUpdatePwd?View.GONE:View.VISIBLE);
		}
		
		findViewById(R.id.o20_oldaccount_rbt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionType = 0;
				findViewById(R.id.oldaccountlayout).setVisibility(View.VISIBLE);
				findViewById(R.id.newaccountlayout).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.o20_newaccount_rbt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionType = 1;
				findViewById(R.id.oldaccountlayout).setVisibility(View.GONE);
				findViewById(R.id.newaccountlayout).setVisibility(View.VISIBLE);
			}
		});
		// Starting visibility follows the default optionType of 0, so the bind form shows until
		// the new-account button is tapped.
		findViewById(R.id.oldaccountlayout).setVisibility((optionType == 0)?View.VISIBLE:View.GONE);
		findViewById(R.id.newaccountlayout).setVisibility((optionType == 1)?View.VISIBLE:View.GONE);
		
		newusername_et = (EditText)findViewById(R.id.newusername_et);
		newpwd_et = (EditText)findViewById(R.id.newpwd_et);
		confirmpwd_et = (EditText)findViewById(R.id.confirmpwd_et);
		oldusername_et = (EditText)findViewById(R.id.oldusername_et);
		oldpwd_et = (EditText)findViewById(R.id.oldpwd_et);
		
		// Prefills the new-username field with the current name and puts the cursor after its last
		// character.
		if (!controller.noUser(activity)) {
			String oldname = controller.getUser(activity).getUserName();
			newusername_et.setText(oldname);
			newusername_et.setSelection(oldname.length());
		}
		
		final ImageView delicon = (ImageView)findViewById(R.id.delicon);
		String condition = "";
		// The clear icon starts visible only when the field already holds text, such as the name
		// prefilled above.
		if (newusername_et.getText() != null && newusername_et.getText().length() > 0) {
			condition = newusername_et.getText().toString();
		}
		delicon.setVisibility((condition.length() > 0 )?View.VISIBLE:View.GONE);
		newusername_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count is the number of characters inserted: typing one character shows the icon,
				// and a pure deletion that empties the field hides it. afterTextChanged also shows
				// it for any non-empty result, which covers pastes where count is above 1.
				if (count == 1) {
					if (s.length() > 0) {
						delicon.setVisibility(View.VISIBLE);
					}
				}else if (count == 0) {
					if (s.length() == 0) {
						delicon.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					delicon.setVisibility(View.VISIBLE);
				}
			}
		});
		
		oldusername_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit that inserts nothing, such as a backspace in the old username, also
				// empties the old password field.
				if (count == 0) {
					oldpwd_et.setText("");
					oldpwd_et.setSelection(0);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		delicon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the field, moves the cursor to the start and hides the icon.
				newusername_et.setText("");
				newusername_et.setSelection(0);
				delicon.setVisibility(View.GONE);
			}
		});
		
		findViewById(R.id.confirmbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Editable newUserName = newusername_et.getText();
				Editable newPwd = newpwd_et.getText();
				Editable confirmPwd = confirmpwd_et.getText();
				Editable oldUserName = oldusername_et.getText();
				Editable oldPwd = oldpwd_et.getText();
				
				// New-account checks run in order and stop at the first failure: empty fields show
				// the field's hint as the toast, then username format, password format, then the
				// two passwords must match exactly. For example, "abc123" and "abc124" can pass
				// both format checks and still fail the last one.
				if (optionType == 1) {
					if (TextUtils.isEmpty(newUserName)) {
						ToastUtil.show(activity, newusername_et.getHint().toString());
						return;
					}else if (TextUtils.isEmpty(newPwd)) {
						ToastUtil.show(activity, newpwd_et.getHint().toString());
						return;
					}else if (TextUtils.isEmpty(confirmPwd)) {
						ToastUtil.show(activity, confirmpwd_et.getHint().toString());
						return;
					}else if (!StringUtil.varifyUser(newUserName.toString())) {
						ToastUtil.show(activity, getString(R.string.o20_string_username_valid));
						return;
					}else if (!StringUtil.varifyPassword(newPwd.toString())) {
						ToastUtil.show(activity, getString(R.string.o20_string_password_valid));
						return;
					}else if (!confirmPwd.toString().equals(newPwd.toString())) {
						ToastUtil.show(activity, getString(R.string.o19_string_pwd_compare));
						return;
					}
				} else {
					// The bind form only requires both old fields to be non-empty; it does no
					// format check.
					if (TextUtils.isEmpty(oldUserName)) {
						ToastUtil.show(activity, oldusername_et.getHint().toString());
						return;
					}else if (TextUtils.isEmpty(oldPwd)) {
						ToastUtil.show(activity, oldpwd_et.getHint().toString());
						return;
					}
				}
				asyncTask.startThread(1,onMutual);
			}
		});
		
	}
	
	
	/**
	 * The first task's callbacks have no hideView, so the dialog opened in showView stays up until
	 * the relogin task or an error handler dismisses it.
	 */
	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {
		@Override
		public void showView() {
			loadingDialog = new LoadingDialog(activity, getString(R.string.submit), false);
		}
		@Override
		public Message inPut() {
			Message simpleBean = null;
			if (optionType == 1) {
				simpleBean = new ClientOwn().completeUserInfo(activity, newusername_et.getText().toString(), newpwd_et.getText().toString());
			}else {
				String userName = "";
				String uAccount = "";
				String uAccountType = "";
				Allocation allocation = Allocation.getAllocation(activity);
				// Third-party fields are sent only when the stored login type is neither empty nor
				// ZHANGHAO and a stored value exists for the current login user; otherwise
				// userName, uAccount and uAccountType all go out as empty strings. For the
				// "wechat" type the unionid is sent as userName, and for any other type the stored
				// login user is sent.
				if (!allocation.getLoginUserType().equals("") 
						&& !allocation.getLoginUserType().equals("ZHANGHAO")
						&& !allocation.getLoginUser(allocation.getLoginUser()).equals("")) {
					uAccountType = allocation.getLoginUserType();
					if (uAccountType.equals("wechat")) {
						userName = allocation.getLoginUser_unionid();
					}else {
						userName = allocation.getLoginUser();
					}
					uAccount = allocation.getLoginUser(allocation.getLoginUser());
				}
				String expiresTime = StringUtil.getAfterDate(15);
				simpleBean = new ClientOwn().bindUserName(activity, oldusername_et.getText().toString(), oldpwd_et.getText().toString(), userName, uAccount, uAccountType, expiresTime);
			}
			return simpleBean;
		}
		
		@Override
		public void operationWin(Message message) {
			// Only a message whose what field equals this constant is handled as success; any
			// other value passes through with no action here.
			if (message.what == 151585172) {
				ToastUtil.show(activity, (String)message.obj);
				// With no cached user the success toast still shows, but nothing is saved and no
				// relogin starts.
				User user = controller.getUser(activity);
				if (user != null) {
					String userName = "";
					if (optionType == 0) {
						userName = oldusername_et.getText().toString();
					}else {
						userName = newusername_et.getText().toString();
					}
					// The password saved comes from the same form as the name, so the relogin
					// below uses the credentials just submitted.
					String pwd = (optionType==0)?oldpwd_et.getText().toString():newpwd_et.getText().toString();
					user.setUserName(userName);
					user.setUpdatePwd(true);
					controller.setUser(activity, user, false);
					Allocation allocation = Allocation.getAllocation(activity);
					allocation.setLoginUser(userName);
					// The two-argument setter pairs the password with the name, and the relogin
					// reads it back through the one-argument getLoginUser lookup.
					allocation.setLoginUser(userName, pwd);
					
					// Setting the type to ZHANGHAO here routes the relogin below to the plain
					// login branch rather than loginTwo.
					allocation.setLoginUserType("ZHANGHAO");
					
					asyncTask.startThread(1,new AsyncTask.OnMutual() {
						
						@Override
						public Message inPut() {
							Allocation allocation = Allocation.getAllocation(activity);
							
							Message simpleBean = null;
							// The plain login is chosen when the type is ZHANGHAO or empty, or
							// when no stored value exists for the login user; loginTwo also sends
							// the stored type, unionid, province and city.
							if (allocation.getLoginUserType().equals("ZHANGHAO") || allocation.getLoginUserType().equals("") || allocation.getLoginUser(allocation.getLoginUser()).equals("")) {
								simpleBean = new ClientOwn().login(activity,allocation.getLoginUser(), allocation.getLoginUser(allocation.getLoginUser()));
							}else {
								simpleBean = new ClientOwn().loginTwo(activity, allocation.getLoginUser(), allocation.getLoginUser(allocation.getLoginUser()), allocation.getLoginUserType(), allocation.getLoginUser_unionid(), allocation.getLoginUser_province(), allocation.getLoginUser_city());
							}
							return simpleBean;
						}
						
						@Override
						public void hideView() {
							// Dismisses the dialog opened by the first task's showView, which has
							// stayed up through both requests.
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
						}
						
						@Override
						public void operationWin(Message msg) {
							// The screen closes only after the relogin succeeds; a relogin failure
							// leaves it open behind a one-button dialog.
							finish();
						}
						
						@Override
						public void serviceExceptionError(Message msg) {
							StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, (String)msg.obj, R.string.confirm, null);
						}
					});
				}
			}
		}
		
		@Override
		public void serviceExceptionError(Message msg) {
			// Both errors close the loading dialog first, then show the message text from msg.obj
			// in a one-button dialog.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, (String)msg.obj, R.string.confirm, null);
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After teardown, a garbage collection and a finalization run are requested.
		System.gc();
		System.runFinalization();
	}
	
}
