/*
 * Shows an error-report form for one question. The user taps one of six category rows, types
 * details and an optional phone number, then presses the title-bar menu button to send the report.
 * The menu handler checks the input, builds the message text and starts asyncTask with onMutual.
 * onMutual's inPut sends examId, errorType and contentStr through ClientNewQuesBank. The screen
 * closes itself only when the reply matches a specific result code.
 */
package com.example.examda.module.newQuesBank.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.methods.networking.AsyncTask;

/**
 * 题库 我要纠错页面
 *
 */
public class NQ18_QuestCorrectActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout nq18_correct_re1,nq18_correct_re2,nq18_correct_re3,nq18_correct_re4,nq18_correct_re5,nq18_correct_re6;

	private EditText nq18_correct_edit,nq18_correct_phon;

	private String examId;
	/**布尔类型判断是否勾选*/
	private boolean[] boo=new boolean[6];
	/**
	 * 错误声明试题类型
	 */
	private int errorType=0;
	private ImageView nq18_correct_img1,nq18_correct_img2,nq18_correct_img3,nq18_correct_img4,nq18_correct_img5,nq18_correct_img6;

	/**编辑内容的字符串*/
	private String content,telphone,contentStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nq18_correct_pager);
		setTitleText(R.string.nq18_string_title, R.color.title_text_white,R.color.typeface_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		setMenu(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A missing view or null text is read as an empty string, so the checks below
				// never see null.
				content = (nq18_correct_edit!=null&&nq18_correct_edit.getText()!=null)?nq18_correct_edit.getText().toString():"";
				telphone = (nq18_correct_phon!=null&&nq18_correct_phon.getText()!=null)?nq18_correct_phon.getText().toString():"";
				// contentStr is the text that is sent: the details, a newline, the contact label
				// and the phone number. The 200-character limit below applies to this whole
				// string. For example, 190 characters of details plus an 11-digit phone is already
				// 202 characters before the label is added.
				contentStr=content+"\n"+getString(R.string.nq18_string_linkway)+telphone;
				// A category picked with empty details shows the "enter details" toast. No
				// category picked, with or without details, shows the category prompt instead.
				// Only when both are present does the code go on to the length check.
				if(errorType==0||content.equals("")){
					if(errorType!=0&&content.equals("")){
						ToastUtil.show(activity, "请输入详细信息！");
					}else{
						ToastUtil.show(activity,getString(R.string.nq18_string_wordstype));
					}
					 
				}else{

					if (contentStr.length()>200) {
						ToastUtil.show(activity,getString(R.string.nq18_string_wordslimit));
					} else {
						// inPut reads examId, errorType and contentStr from the fields as they are
						// when it runs.
						asyncTask.startThread(1, onMutual);
					}
				}
			}
		}, R.string.o03_string_07, R.color.typeface_red_orderstatus);
		// examId is read once here and may be null if the intent lacks it. Submission only happens
		// after onCreate, so reading it after setMenu is fine.
		examId=getIntent().getStringExtra("examId");
		// findViewById must run before setListener, because setListener uses the row fields that
		// it fills.
		findViewById();
		setListener();
	}
	private void findViewById(){
		nq18_correct_edit=(EditText) findViewById(R.id.nq18_correct_edit);
		nq18_correct_phon=(EditText) findViewById(R.id.nq18_correct_phon);
		nq18_correct_re6=(RelativeLayout) findViewById(R.id.nq18_correct_re6);
		nq18_correct_re5=(RelativeLayout) findViewById(R.id.nq18_correct_re5);
		nq18_correct_re4=(RelativeLayout) findViewById(R.id.nq18_correct_re4);
		nq18_correct_re3=(RelativeLayout) findViewById(R.id.nq18_correct_re3);
		nq18_correct_re2=(RelativeLayout) findViewById(R.id.nq18_correct_re2);
		nq18_correct_re1=(RelativeLayout) findViewById(R.id.nq18_correct_re1);
		
		nq18_correct_img1=(ImageView) findViewById(R.id.nq18_correct_img1);
		nq18_correct_img2=(ImageView) findViewById(R.id.nq18_correct_img2);
		nq18_correct_img3=(ImageView) findViewById(R.id.nq18_correct_img3);
		nq18_correct_img4=(ImageView) findViewById(R.id.nq18_correct_img4);
		nq18_correct_img5=(ImageView) findViewById(R.id.nq18_correct_img5);
		nq18_correct_img6=(ImageView) findViewById(R.id.nq18_correct_img6);
	}
	private void setListener(){
		nq18_correct_re1.setOnClickListener(this);
		nq18_correct_re2.setOnClickListener(this);
		nq18_correct_re3.setOnClickListener(this);
		nq18_correct_re4.setOnClickListener(this);
		nq18_correct_re5.setOnClickListener(this);
		nq18_correct_re6.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Rows 1 to 6 set errorType to 11 to 16 and pass index 0 to 5 to OnCorrect. errorType
		// stays 0 until a row is tapped, and 0 is the value the submit check treats as "nothing
		// chosen". A later tap replaces the earlier choice, so only one category is sent.
		switch (view.getId()) {
		case R.id.nq18_correct_re1:
			errorType=11;
			OnCorrect(0);
			break;
		case R.id.nq18_correct_re2:
			errorType=12;
			OnCorrect(1);
			break;
		case R.id.nq18_correct_re3:
			errorType=13;
			OnCorrect(2);
			break;
		case R.id.nq18_correct_re4:
			errorType=14;
			OnCorrect(3);
			break;
		case R.id.nq18_correct_re5:
			errorType=15;
			OnCorrect(4);
			break;
		case R.id.nq18_correct_re6:
			errorType=16;
			OnCorrect(5);
			break;
		}
	}
	
	/**
	 *描述：选择错误题目类型
	 * @param typeInt
	 */
	private void OnCorrect(int typeInt){
		boo = new boolean[6];
		boo[typeInt]=true;
		// All six icons are first reset to unselected, and then the switch marks the tapped row.
		// This leaves one icon showing as selected.
		nq18_correct_img1.setImageDrawable(activity.getResources().getDrawable(R.drawable.tk_btn_error_nor));
		nq18_correct_img2.setImageDrawable(activity.getResources().getDrawable(R.drawable.tk_btn_error_nor));
		nq18_correct_img3.setImageDrawable(activity.getResources().getDrawable(R.drawable.tk_btn_error_nor));
		nq18_correct_img4.setImageDrawable(activity.getResources().getDrawable(R.drawable.tk_btn_error_nor));
		nq18_correct_img5.setImageDrawable(activity.getResources().getDrawable(R.drawable.tk_btn_error_nor));
		nq18_correct_img6.setImageDrawable(activity.getResources().getDrawable(R.drawable.tk_btn_error_nor));
		switch (typeInt) {
		case 0:
			nq18_correct_img1.setImageDrawable(activity.getResources().getDrawable(R.drawable.tk_btn_error_sel));
			boo[0]= (boo[0])?false:true;
			
			break;
		case 1:
			nq18_correct_img2.setImageDrawable(activity.getResources().getDrawable(R.drawable.tk_btn_error_sel));
			boo[1]= (!boo[1])?true:false;
			break;
		case 2:
			nq18_correct_img3.setImageDrawable(activity.getResources().getDrawable(R.drawable.tk_btn_error_sel));
			boo[2]= (!boo[2])?true:false;
			break;
		case 3:
			nq18_correct_img4.setImageDrawable(activity.getResources().getDrawable(R.drawable.tk_btn_error_sel));
			boo[3]= (!boo[3])?true:false;
			break;
		case 4:
			nq18_correct_img5.setImageDrawable(activity.getResources().getDrawable(R.drawable.tk_btn_error_sel));
			boo[4]= (!boo[4])?true:false;
			break;
		case 5:
			nq18_correct_img6.setImageDrawable(activity.getResources().getDrawable(R.drawable.tk_btn_error_sel));
			boo[5]= (!boo[5])?true:false;
			break;

		default:
			break;
		}
	}
	
    private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {
        
        @Override
        public void serviceExceptionError(Message msg) {
            // This is the only feedback the user gets when sending fails.
            ToastUtil.show(activity, "提交失败");
        }
        
        @Override
        public void operationWin(Message msg) {
        	// The screen closes only when the reply has a non-null obj and arg2 equals 10006. Any
        	// other reply leaves the form open with no message.
        	if (msg.obj!=null&&msg.arg2==10006) {
				finish();
			}
        }
        
        @Override
        public Message inPut() {
            // A new client is made for every submission. The Message from addModifyError is
            // returned unchanged to the task.
            ClientNewQuesBank mClientNewQuesBank = new ClientNewQuesBank();
            
            // 直接返回网络请求后返回的对象
    		return mClientNewQuesBank.addModifyError(activity,examId,errorType,contentStr);
        }
    };
}
