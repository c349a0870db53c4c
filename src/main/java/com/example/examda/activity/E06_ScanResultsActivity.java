/*
 * Shows a text passed in the data extra, with a button that acts like back. With type 1 the text
 * fills the first line alone; otherwise the first line holds a fixed message and the text goes in
 * the second.
 */
package com.example.examda.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.examda.R;

/**
 * 二维码提示信息
 * 
 */
public class E06_ScanResultsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.e06_scanresultsactivity);

		setTitleText(R.string.prompt_message, R.color.title_head, R.color.title_text_black);

		setBackButton(R.drawable.btn_arrow_red_left);

		init();
	}

	private void init() {
		findViewById(R.id.e06_but).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView e06_tv01 = (TextView) findViewById(R.id.e06_tv01);
		TextView e06_tv02 = (TextView) findViewById(R.id.e06_tv02);
		// A missing type extra reads as 0 and takes the two-line branch; the intent must carry
		// extras or getExtras is null here.
		if (getIntent().getExtras().getInt("type") == 1) {
			e06_tv02.setVisibility(View.GONE);
			e06_tv01.setText(getIntent().getStringExtra("data"));
		} else {
			e06_tv02.setVisibility(View.VISIBLE);
			e06_tv01.setText(R.string.e06_string_01);
			e06_tv02.setText(getIntent().getStringExtra("data"));
		}
	}
}
