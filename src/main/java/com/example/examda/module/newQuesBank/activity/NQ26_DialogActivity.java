/*
 * Collects note text and a difficulty rank from 1 to 5 on a full-screen dialog-style screen and
 * returns them to the caller. The star bar updates both the label and rank; the send button
 * returns the trimmed text under "edittext" and the rank under "rank" with RESULT_OK, while the
 * two close targets finish without setting a result.
 */
package com.example.examda.module.newQuesBank.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.view.animation.AnimationButton;

public class NQ26_DialogActivity extends BaseActivity {
	private RatingBar ratingBar;
	private EditText popup_edit;
	private AnimationButton popup_button;
	private TextView popup_textview;
	private TextView rat_text;
	/**
	 * Defaults to 1, matching the label set in init, so sending without touching the stars returns
	 * rank 1.
	 */
	private int rank=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nq26_dialog);
		// -1 is MATCH_PARENT, so the window fills the screen in both directions.
		getWindow().setLayout(-1,-1);
		init();

	}

	public void init() {
		rat_text=(TextView)findViewById(R.id.rat_text);
		rat_text.setText("非常简单");
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		popup_edit = (EditText) findViewById(R.id.popup_edit);
		String content=getIntent().getStringExtra("content");
		// When the caller passes existing text under "content", it is prefilled with the cursor
		// placed at its end.
		if(content!=null&&content.length()>0){
			popup_edit.setText(content);
			popup_edit.setSelection(content.length());
		}
		popup_button = (AnimationButton) findViewById(R.id.popup_button);
		popup_textview = (TextView) findViewById(R.id.popup_textview);
		
		
		popup_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Text that is empty after trimming is refused with a prompt and the screen stays
				// open.
				if (popup_edit.getText().toString().trim().equals("")) {
					ToastUtil.show(activity, "请输入要发布的内容哦");
				} else {
					Intent intent = new Intent();
					intent.putExtra("edittext", popup_edit.getText().toString().trim());
					intent.putExtra("rank", rank);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
		// Finishing without setResult leaves the default cancelled result, which the caller
		// ignores.
		findViewById(R.id.popup_click).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		popup_textview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The rating is truncated, so 3.5 stars give rank 3; a value outside 1 to 5, such
				// as 0, matches no case and keeps the previous rank and label.
				switch ((int) rating) {
				case 1:
					rat_text.setText("非常简单");
					rank=1;
					break;
				case 2:
					rat_text.setText("简单");
					rank=2;
					break;
				case 3:
					rat_text.setText("一般");
					rank=3;
					break;
				case 4:
					rat_text.setText("难");
					rank=4;
					break;
				case 5:
					rat_text.setText("非常难");
					rank=5;
					break;
				}
			}
		});
	}
}
