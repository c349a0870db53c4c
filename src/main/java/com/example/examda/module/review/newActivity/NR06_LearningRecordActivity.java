/*
 * Embeds NR06_ListViewActivity as a child whose decor view fills data_layout, and rebuilds it each
 * time the checkbox toggles. init passes on the incoming "type" extra plus the checkbox state as
 * paramBoolean 1 or 0. It uses String.valueOf(checked) as the LocalActivityManager id, so the
 * children are keyed "true" and "false".
 */
package com.example.examda.module.review.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.example.examda.R;
import com.example.examda.activity.BaseActivityGroup;

/**
 * 
 * 学习记录
 *
 */
public class NR06_LearningRecordActivity extends BaseActivityGroup {
	
	static boolean isRefresh0 = false;
	static boolean isRefresh1 = false;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nr06_learningrecordactivity);
		setTitleText(R.string.nr01_string_03, Integer.valueOf(R.color.title_head), Integer.valueOf(R.color.title_text_black));
		setBackButton(Integer.valueOf(R.drawable.btn_arrow_red_left));
		CheckBox nr06_checkBox = (CheckBox) findViewById(R.id.nr06_checkBox);
		nr06_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				init(isChecked);
			}
		});
		// The first child is built from the checkbox's current state, because the listener only
		// fires on later changes.
		init(nr06_checkBox.isChecked());
	}

	/**
	 * ChildView切换
	 */
	private void init(boolean checked) {
		ViewGroup tabcontent = (ViewGroup) findViewById(R.id.data_layout);
		Intent it = new Intent(activity, NR06_ListViewActivity.class);
		if(getIntent()!=null && getIntent().getExtras()!= null){
			// Bundle.getInt returns 0 when other extras exist but "type" is absent.
			it.putExtra("type", getIntent().getExtras().getInt("type"));
		}
		it.putExtra("paramBoolean", (checked == true?1:0));
		try {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			tabcontent.removeAllViews();
			tabcontent.addView(getLocalActivityManager().startActivity(String.valueOf(checked), it).getDecorView());
		} catch (RuntimeException e) {
			// When starting the child throws, the child with that id is destroyed and init runs
			// again with the same state, so a fresh child is created.
			getLocalActivityManager().destroyActivity(String.valueOf(checked), true);
			init(checked);
		}
	}
	
	
	
}
