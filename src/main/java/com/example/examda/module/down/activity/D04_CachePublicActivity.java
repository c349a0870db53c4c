/*
 * Hosts two tabs inside an ActivityGroup. A RadioGroup switch embeds the decor view of either
 * D03_DownloadActivity or D01_OfflineCachingActivity, started through the LocalActivityManager.
 * The title menu button is published through a static field so the embedded download screen can
 * attach its edit toggle, and the field is cleared when this activity is destroyed.
 */
package com.example.examda.module.down.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.examda.R;
import com.example.examda.activity.BaseActivityGroup;

public class D04_CachePublicActivity extends BaseActivityGroup {

	/** 切换页面的内容布局 */
    private ViewGroup r15_tabcontent;
    /**
     * Static so the embedded D03_DownloadActivity can reach it through getrButton. It is set in
     * initView and onResume, and nulled in onDestroy.
     */
    private static View rButton;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d04_cachepublicactivity);
		setTitleText(R.string.d01_string_01, R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Looks the button up again if the field was cleared while this instance still exists.
		if (rButton == null) {
			rButton = findViewById(R.id.image_menu);
		}
	}
	
	public static View getrButton() {
		return rButton;
	}
	
	@Override
	protected void onDestroy() {
		// Clears the field so a view from a destroyed activity is not handed out.
		rButton = null;
		super.onDestroy();
	}
	
	public void initView() {
		rButton = findViewById(R.id.image_menu);
		setImageMenu(null, R.drawable.btn_buy_delete_pressed);
		RadioGroup r15_course_myrecord_swich = (RadioGroup) findViewById(R.id.r15_course_myrecord_swich);
		r15_tabcontent = (ViewGroup) findViewById(R.id.r15_tabcontent);
		
		r15_course_myrecord_swich.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				setRadioButton(id);
			}
		});
		setRadioButton(R.id.r15_course_myrecord_swich_left);
	}
	
	/**
	 * Checking a button that is already checked fires no change event, so calls coming from the
	 * listener do not repeat.
	 */
	private void setRadioButton(int id) {
		((RadioButton) findViewById(id)).setChecked(true);
		r15_tabcontent.removeAllViews();
		r15_tabcontent.addView(getIntent(id));
	}
	
	/**
	 * The tab id doubles as the LocalActivityManager key, so reselecting a tab reuses the same
	 * embedded activity. If starting it throws a RuntimeException, the instance under that key is
	 * destroyed and the method calls itself again.
	 */
	private View getIntent(int id) {
		View view = null;
		Intent it = null;
		switch (id) {
		case R.id.r15_course_myrecord_swich_left:
			it = new Intent(activity, D03_DownloadActivity.class);
			break;
		case R.id.r15_course_myrecord_swich_right:
			it = new Intent(activity, D01_OfflineCachingActivity.class);
			break;
		}

		try {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			view = getLocalActivityManager().startActivity(String.valueOf(id), it).getDecorView();
		} catch (RuntimeException e) {
			getLocalActivityManager().destroyActivity(String.valueOf(id), true);
			view = getIntent(id);
		}
		return view;
	}
}
