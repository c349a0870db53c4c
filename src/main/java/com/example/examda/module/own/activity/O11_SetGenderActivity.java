/*
 * Lets the user pick one of three gender values and send it. new_sex holds the choice: load_data
 * seeds it from getShenfen, the three buttons set it to 1, 2 or 0 through setSex, and setSex shows
 * only the matching check image. The menu button sends new_sex through ClientOwn.setGende only
 * when it differs from the stored value and controller.noUser is false. Success returns it as a
 * string under the "sex" extra with RESULT_OK and closes the screen.
 */
package com.example.examda.module.own.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.networking.ClientOwn;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;

/**
 *设置性别
 */
public class O11_SetGenderActivity extends BaseActivity{
	
	private LoadingDialog dialog;
	ImageView o11_img_01,O11_img_02,O11_img_03;
	TextView o11_text_01,o11_text_02;
	int new_sex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o11_setgenderactivity);
		setTitleText(getString(R.string.o11_string_02), R.color.title_head, R.color.title_text_black);
		
		setBackButton(R.drawable.btn_arrow_red_left);
		setMenu(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Pressing save with the unchanged value does nothing: no request is sent and no
				// toast is shown.
				if(new_sex!=controller.getUser(activity).getShenfen()){
					if(controller.noUser(activity)){
						ToastUtil.show(activity, R.string.o12_string_05);
					}else{
						asyncTask.startThread(1, mutual);
					}
					
				}
			}
		}, getString(R.string.o03_string_07), R.color.title_red);
		
		// init must run before load_data, because setSex uses the image views that init looks up.
		init();
		load_data();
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
	
	private void load_data(){//加载数据
		new_sex=controller.getUser(activity).getShenfen();
		setSex(new_sex);
	}
	/**
	 * Exactly one image is visible afterwards: 0 shows O11_img_03, 1 shows o11_img_01, and any
	 * other value, including 2, shows O11_img_02.
	 */
	private void setSex(int s){
		new_sex=s;
		if(new_sex==0){
			o11_img_01.setVisibility(View.INVISIBLE);
			O11_img_02.setVisibility(View.INVISIBLE);
			O11_img_03.setVisibility(View.VISIBLE);
		}else if(new_sex==1){
			o11_img_01.setVisibility(View.VISIBLE);
			O11_img_02.setVisibility(View.INVISIBLE);
			O11_img_03.setVisibility(View.INVISIBLE);
		}else{
			o11_img_01.setVisibility(View.INVISIBLE);
			O11_img_02.setVisibility(View.VISIBLE);
			O11_img_03.setVisibility(View.INVISIBLE);
		}
		
	}
	
	private void  init(){
		o11_text_01	=(TextView) findViewById(R.id.o11_text_01);
		o11_text_02	=(TextView) findViewById(R.id.o11_text_02);
		
		o11_img_01=(ImageView) findViewById(R.id.o11_img_01);
		O11_img_02=(ImageView) findViewById(R.id.o11_img_02);
		O11_img_03=(ImageView) findViewById(R.id.o11_img_03);
		
		findViewById(R.id.o11_btn_01).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSex(1);
			}
		});
		
		findViewById(R.id.o11_btn_02).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSex(2);
			}
		});
		
		findViewById(R.id.o11_btn_03).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSex(0);
			}
		});
		
	}
	
	private AsyncTask.OnMutual  mutual=new AsyncTask.OnMutual(){
		@Override
		public void showView() {
			// The dialog field is shared with hideView, which skips dismissal while it is still
			// null.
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
			// new_sex is sent as decimal text, e.g. 2 becomes "2".
			return new ClientOwn().setGende(activity, new_sex+"");
		}

		@Override
		public void operationWin(Message msg) {
			ToastUtil.show(activity, R.string.o10_string_03);
			
			Intent intent=new Intent();
			// The same string form goes back to the caller, so the "sex" extra is a String, not an
			// int.
			intent.putExtra("sex", new_sex+"");
			setResult(RESULT_OK, intent);
			finish();
		}
		@Override
		public void serviceExceptionError(Message msg) {
			// After an error, confirming closes the screen only when controller.noUser is true.
			StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, getString(R.string.o11_string_03), R.string.confirm, new View.OnClickListener() {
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
}
