/*
 * Lets the signed-in user change the nickname. init fills the edit field with the current nickname
 * and keeps a clear icon in step with the text. The menu button starts asyncTask with the mutual
 * callbacks, whose inPut sends the trimmed text through ClientOwn.setNickName. On success the
 * trimmed name goes back under the "nikename" extra with RESULT_OK and the screen closes; on error
 * a dialog is shown. A broadcast with what 2 also closes the screen when controller.noUser is
 * true.
 */
package com.example.examda.module.own.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.networking.ClientOwn;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;

/**
 *修改昵称
 */
public class O10_ChangeNicknameActivity extends BaseActivity {
	private EditText o010_ev_01;//昵称
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o10_changenicknameactivity);
		setTitleText(getString(R.string.o10_string_06), R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		setMenu(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// A request is made only when the trimmed text differs from the current nickname.
				// Blank input shows a toast, and when controller.noUser is true a toast is shown
				// instead of sending.
				if(!o010_ev_01.getText().toString().trim().equals(controller.getUser(activity).getNickName())){
					if(o010_ev_01.getText().toString().trim().equals("")){//判断用户输入是否为空
						ToastUtil.show(activity, R.string.o10_string_05);
					}else{
						if(controller.noUser(activity)){
							ToastUtil.show(activity, R.string.o12_string_05);
						}else{
							asyncTask.startThread(1, mutual);
						}
					}
					
					
				}
			}
		}, getString(R.string.o08_string_06), R.color.title_red);
		init();
	}
	@Override
	protected void getBroadcastReceiver(Context context, int what) {
		switch (what) {
		case 2:
			if(controller.noUser(activity)){
				ToastUtil.show(activity, R.string.o01_string_09);
				finish();
			}
			break;

		}
	}
	
	
	private void init(){
		
		o010_ev_01=(EditText)findViewById(R.id.nickname_et);
		// The field is filled before the TextWatcher is attached, so the prefilled nickname does
		// not fire it and the clear icon starts in its layout state.
		o010_ev_01.setText(controller.getUser(activity).getNickName());
		 o010_ev_01.setSelection(o010_ev_01.length());//默认光标位于文字尾部
			final ImageView delicon = (ImageView) findViewById(R.id.delicon);
			
			o010_ev_01.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// count is the number of characters just inserted: typing one character shows
					// the icon, while a deletion (count 0) that leaves the text empty hides it.
					if(count==1){
						if(s.length()>0){
							delicon.setVisibility(View.VISIBLE);
						}
					}else if(count==0){
						if(s.length()==0){
							delicon.setVisibility(View.GONE);
						}
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Any non-empty text after a change shows the icon, which also covers
					// multi-character inserts that onTextChanged skips.
					if(s.length()>0){
						delicon.setVisibility(View.VISIBLE);
					}
					
				}
			});
			
			delicon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clearing empties the field, so pressing save right after shows the
					// blank-input toast instead of sending.
					o010_ev_01.setText("");
					o010_ev_01.setSelection(0);
					delicon.setVisibility(View.GONE);
				}
			});
			
	}
	
	
	private AsyncTask.OnMutual  mutual=new AsyncTask.OnMutual(){
		@Override
		public void showView() {
			// The dialog field is shared with hideView, which checks for null in case no dialog
			// was created.
			dialog=new LoadingDialog(activity, R.string.recompose, false);
		}
		@Override
		public void hideView() {
			if(dialog!=null){
				dialog.dismiss();
			}
		}

		@Override
		public Message inPut() {
			// The text is read and trimmed again here and in operationWin, so the value sent
			// matches the value returned.
			return new ClientOwn().setNickName(activity, o010_ev_01.getText().toString().trim());
		}

		@Override
		public void operationWin(Message msg) {
			ToastUtil.show(activity, R.string.o10_string_03);
			
			Intent intent=new Intent();
			intent.putExtra("nikename", o010_ev_01.getText().toString().trim());
			setResult(RESULT_OK, intent);
			finish();
		}
		@Override
		public void serviceExceptionError(Message msg) {
			// After an error, confirming closes the screen only when controller.noUser is true.
			StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, getString(R.string.o10_string_07), R.string.confirm, new View.OnClickListener() {
				@Override
				public void onClick(View v) {//点击确定
					if(controller.noUser(activity)){
						ToastUtil.show(activity, R.string.o01_string_09);
						finish();
					}
				}
			});
		}
	};
	
	
	private LoadingDialog dialog;
	
	
}
