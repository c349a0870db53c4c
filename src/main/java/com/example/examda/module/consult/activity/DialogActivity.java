/*
 * Full-screen input popup that returns the trimmed text typed into popup_edit under "edittext"
 * with RESULT_OK. If the trimmed text is empty, it shows a toast and stays open. Clicking the
 * popup_click view or the title closes it without setting a result.
 */
package com.example.examda.module.consult.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.view.animation.AnimationButton;

//弹出窗口
public class DialogActivity extends BaseActivity {
	private EditText popup_edit;
	private TextView popup_textview;
	private AnimationButton popup_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poup01_poupwindow);
		// -1 is the MATCH_PARENT value, so the window is stretched to fill both width and height.
		getWindow().setLayout(-1, -1);
		init();
	}

	public void init() {
		// 留言内容
		popup_edit = (EditText) findViewById(R.id.popup_edit);
		// 保存修改
		popup_button = (AnimationButton) findViewById(R.id.popup_button);
		// 标题
		popup_textview = (TextView) findViewById(R.id.popup_textview);

		popup_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Because of trim(), input that is only whitespace counts as empty and is
				// rejected.
				if (popup_edit.getText().toString().trim().equals("")) {
					ToastUtil.show(activity, R.string.c01_string_71);
				} else {
					Intent intent = new Intent();
					intent.putExtra("edittext", popup_edit.getText().toString()
							.trim());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		findViewById(R.id.popup_click).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		popup_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
