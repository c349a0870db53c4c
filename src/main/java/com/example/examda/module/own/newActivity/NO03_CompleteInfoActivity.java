/*
 * Lets the user pick one of two paths. The new-user button runs a background bind with an empty
 * account and password and, on success, hands off to LoginSuccess. The old-user button opens
 * NO04_AccountBindActivity, passes along the "msg" extra this screen received, and closes this
 * screen.
 */
package com.example.examda.module.own.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.own.utils.LoginSuccess;
import com.example.examda.networking.ClientOwn;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;

/**
 * 
 * 描述	完善个人信息
 */
public class NO03_CompleteInfoActivity extends BaseActivity {
	
	private LoadingDialog loadingDialog;
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.no02_newuserbut:
				// Runs onMutual under task id 1 through the base class's asyncTask; its callbacks
				// below open and dismiss the loading dialog and react to the reply.
				asyncTask.startThread(1, onMutual);
				break;
			case R.id.no02_olduserrbut:
				Intent intent = new Intent(activity, NO04_AccountBindActivity.class);
				// NO04 appends this same "msg" value to its registration URL, so it has to be
				// carried forward here.
				intent.putExtra("msg", getIntent().getStringExtra("msg"));
				startActivity(intent);
				// Finishing keeps this choice screen from staying beneath the bind screen.
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no03_thirdpartieslogin);
		
		setTitleText(R.string.no03_string_title, Integer.valueOf(R.color.title_head), Integer.valueOf(R.color.title_text_black));
		//设置返回键
		setBackButton(R.drawable.btn_arrow_red_left);
		
		findViewById(R.id.no02_newuserbut).setOnClickListener(listener);
		findViewById(R.id.no02_olduserrbut).setOnClickListener(listener);
	};
	
	/**
	 * 新用户登录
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
			// Closes the dialog itself before showing the server text taken from msg.obj.
			if (loadingDialog != null) loadingDialog.dismiss();
			StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, (String) msg.obj, R.string.confirm, null);
		}
		
		@Override
		public Message inPut() {
			// The account and password are sent as empty strings; NO04 calls the same method with
			// the values the user typed.
			return new ClientOwn().newBindUser(activity, "", "");
		}

		@Override
		public void operationWin(Message msg) {
			LoginSuccess.operate(activity, true);
		}
	};
	
}
