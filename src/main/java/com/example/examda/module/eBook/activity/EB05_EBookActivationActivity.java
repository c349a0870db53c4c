/*
 * Shows the book named by the incoming extras and lets the user redeem an activation code for it.
 * The submit button strips spaces from the code and, when the code is not empty, runs the request
 * through the shared asyncTask. Its callbacks show and dismiss a loading dialog, report the
 * server's error text, or on success swap the input panel for the result panel and set RESULT_OK.
 * The close button finishes the screen, first setting controller.isEB01 when activation succeeded.
 * A text watcher on the code field regroups the characters into dash-separated blocks of four as
 * the user types.
 */
package com.example.examda.module.eBook.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.eBook.networking.EBookClientService;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;

/**
 * <dl>
 * <dd>
 * 描述:电子书激活码激活页面
 * </dd>
 * </dl>
 */
public class EB05_EBookActivationActivity extends BaseActivity {
	// --------------View-------------//

	private LoadingDialog dialog;

	// --------------Flag-------------//
	private boolean isRESULT_OK = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.eb05_ebookactivationactivity);

		setTitleText(R.string.eb05_string_01, R.color.title_head,
				R.color.title_text_black);

		setBackButton(R.drawable.btn_arrow_red_left);

		final View eb05_layout01 = findViewById(R.id.eb05_layout01);
		final View eb05_but = findViewById(R.id.eb05_but);
		final View eb05_layout02 = findViewById(R.id.eb05_layout02);
		final View eb05_but02 = findViewById(R.id.eb05_but02);

		final TextView eb05_bookName = (TextView) findViewById(R.id.eb05_bookName);
		final TextView eb05_subtitle = (TextView) findViewById(R.id.eb05_subtitle);
		final TextView eb05_msg = (TextView) findViewById(R.id.eb05_msg);
		final TextView eb05_bookName2 = (TextView) findViewById(R.id.eb05_bookName2);
		final TextView eb05_subtitle2 = (TextView) findViewById(R.id.eb05_subtitle2);
		final EditText eb05_ev = (EditText) findViewById(R.id.eb05_ev);
		// 书籍名称
		eb05_bookName.setText(getIntent().getStringExtra("bookName"));
		eb05_bookName2.setText(getIntent().getStringExtra("bookName"));

		// 字幕
		eb05_subtitle.setText(getIntent().getStringExtra("subtitle"));
		eb05_subtitle2.setText(getIntent().getStringExtra("subtitle"));

		// 底部提示语
		SpannableString ss=new SpannableString(getString(R.string.eb05_string_05));
		// Colors every character from index 7 to the end of the hint string red; the first seven
		// keep the TextView's own color.
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.typeface_red)), 7, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		eb05_msg.setText(ss);
		// The form panel starts visible and the success panel hidden; operationWin reverses this.
		eb05_layout01.setVisibility(View.VISIBLE);
		eb05_layout02.setVisibility(View.GONE);

		//激活提交事件
		eb05_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing every space sends a code typed as "AB CD" as "ABCD"; dashes added by
				// the formatter are kept in the submitted code.
				final String data = eb05_ev.getText().toString().replace(" ", "")
						.trim();
				if (data.length() <= 0) {
					// An empty code is not submitted; the field's hint is reused as the toast
					// text.
					ToastUtil.show(activity, eb05_ev.getHint().toString());
				} else {
					asyncTask.startThread(1, new AsyncTask.OnMutual() {

						@Override
						public void showView() {
							// Dismisses any dialog left from an earlier submit before creating a
							// new one, so the field holds only the current loading dialog.
							if (dialog != null) {
								dialog.dismiss();
							}
							dialog = new LoadingDialog(activity,
									R.string.submit, false);
						}

						@Override
						public void hideView() {
							dialog.dismiss();
						}

						@Override
						public void serviceExceptionError(Message msg) {
							// msg.obj is cast to String, so the failure Message must carry the
							// error text there.
							StyleDialog
									.getCommonDialogOneButton(activity,
											R.string.prompt_message,
											(String) msg.obj, R.string.confirm,
											null);
						}

						@Override
						public void operationWin(Message msg) {
							eb05_layout02.setVisibility(View.VISIBLE);
							eb05_layout01.setVisibility(View.GONE);
							controller.setBroadcast(activity,4);
							// Remembered so the close button can tell controller that activation
							// succeeded.
							isRESULT_OK=true;
							setResult(RESULT_OK);
						}

						@Override
						public Message inPut() {
							return new EBookClientService().activeBook(
									activity, getIntent().getStringExtra("bookId"), data);
						}
					});
				}
			}
		});
		//关闭
		eb05_but02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isRESULT_OK){
					controller.isEB01=true;
				}
				finish();
			}
		});
		formatCodeInGroups(eb05_ev);
	}
	private void formatCodeInGroups(final EditText mEditText){
	mEditText.addTextChangedListener(new TextWatcher() {
	int beforeTextLength = 0;
	int onTextLength = 0;
	// Set in onTextChanged when an edit needs regrouping and cleared after the rewrite; while it
	// is true, the change caused by the watcher's own setText is ignored.
	boolean isChanged = false;

	int location = 0;// 记录光标的位置
	private char[] tempChar;
	private StringBuffer buffer = new StringBuffer();
	// Number of dashes in the text before the edit, compared with the dashes after regrouping to
	// move the cursor.
	int konggeNumberB = 0;

	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
	onTextLength = s.length();
	buffer.append(s.toString());
	// Edits that keep the length, leave three or fewer characters, or come from the watcher's own
	// setText (isChanged still true) are left alone.
	if (onTextLength == beforeTextLength || onTextLength <= 3|| isChanged) {
	isChanged = false;
	return;
	}
	isChanged = true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	beforeTextLength = s.length();
	if (buffer.length() > 0) {
	buffer.delete(0, buffer.length());
	}
	konggeNumberB = 0;
	for (int i = 0; i < s.length(); i++) {
	if (s.charAt(i) == '-') {
	konggeNumberB++;
	}
	}
	}

	@Override
	public void afterTextChanged(Editable s) {
	if (isChanged) {
	location = mEditText.getSelectionEnd();
	int index = 0;
	while (index < buffer.length()) {
	if (buffer.charAt(index) == ' ') {
	buffer.deleteCharAt(index);
	} else {
	index++;
	}
	}

	index = 0;
	while (index < buffer.length()) {
	if (buffer.charAt(index) == '-') {
	buffer.deleteCharAt(index);
	} else {
	index++;
	}
	}

	index = 0;
	int konggeNumberC = 0;
	while (index < buffer.length()) {
	// Inserting after indexes 3, 8 and 13 of the growing buffer gives blocks of four: "ABCDEFGHIJ"
	// becomes "ABCD-EFGH-IJ". Characters after the third dash are not split further.
	if (index == 3||index==8||index==13){
	buffer.insert(index+1, '-');
	konggeNumberC++;
	}
	index++;
	}

	// Typing the fourth character of "ABCD" gives no dash before and one after, so the cursor
	// moves from 4 to 5, past the new trailing dash.
	if (konggeNumberC > konggeNumberB) {
	location += (konggeNumberC - konggeNumberB);
	}

	tempChar = new char[buffer.length()];
	buffer.getChars(0, buffer.length(), tempChar, 0);
	String str = buffer.toString();
	if (location > str.length()) {
	location = str.length();
	} else if (location < 0) {
	location = 0;
	}

	// setText re-enters this watcher; because isChanged is still true, the nested onTextChanged
	// clears it and returns, so the nested afterTextChanged does nothing.
	mEditText.setText(str);
	Selection.setSelection(mEditText.getText(), location);
	isChanged = false;
	}
		}
		});
	}
}
