/*
 * Hosts a ranking screen that embeds NQ15_RankingListActivity02 into its own layout through the
 * LocalActivityManager. When the controller's area code is 32 or 0, the toggle bar is hidden and a
 * single ranking is shown. Otherwise, the bar switches between two rankings, and isAreaRanking is
 * passed as "isboo" and also serves as the embedded activity's id. The static activityThis and
 * image_menu are public while the screen lives, and onDestroy clears both.
 */
package com.example.examda.module.newQuesBank.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivityGroup;

public class NQ15_RankingListActivity01 extends BaseActivityGroup {
	public static Activity activityThis = null;
	private ViewGroup tabcontent;
	public static ImageButton image_menu;
	private TextView title01;
	private TextView title02;
	private RelativeLayout rel;
	private boolean isAreaRanking=true;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nq15_ranking01);
		activityThis = this;
		titleHead(); // 加载标头
		init(); 
	}

	/***
	 * 设置标头
	 */
	private void titleHead() {
		tabcontent = (ViewGroup) findViewById(R.id.nq15_data_layout01);
		rel = (RelativeLayout) findViewById(R.id.rel);
		title01 = (TextView) findViewById(R.id.title01);
		title02 = (TextView) findViewById(R.id.title02);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onBackPressed();
			}
		});
		image_menu = (ImageButton) findViewById(R.id.image_menu);
		image_menu.setVisibility(View.VISIBLE);// 显示菜单按钮
	}

	private void init() {
		title01.setText(getString(R.string.nq15_string_string01));
		// For area codes 32 and 0, isAreaRanking keeps its initial true, so the single embedded
		// ranking opens with "isboo" true.
		if(controller.getAreas(activity).getAreaCode()==32||controller.getAreas(activity).getAreaCode()==0){
			rel.setVisibility(View.GONE);
			tabcontent.removeAllViews();
			tabcontent.addView(activityToView());
		}else{
			rel.setVisibility(View.VISIBLE);
			title02.setText(controller.getAreas(activity).getAreaName()+ getString(R.string.nq15_string_string02));
			rel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// isAreaRanking starts true, so the first click from performClick flips it to false.
					// The first state shown is phb_change_01 with title02 in red.
					isAreaRanking=!isAreaRanking;
					if(isAreaRanking){
						rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.phb_change_02));
						title01.setTextColor(activity.getResources().getColor(R.color.title_red));
						title02.setTextColor(activity.getResources().getColor(R.color.typeface_white));
					}else{
						rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.phb_change_01));
						title01.setTextColor(activity.getResources().getColor(R.color.typeface_white));
						title02.setTextColor(activity.getResources().getColor(R.color.title_red));
					}
					tabcontent.removeAllViews();
					tabcontent.addView(activityToView());
				}
			});
			// Runs the listener once so that the first ranking is built and the bar is styled
			// before any user tap.
			rel.performClick();
		}
	}
	
	/***
	 * 启动排行榜页面并返回其视图
	 * 
	 * @return 排行榜页面的DecorView
	 */
	private View activityToView() {
		Intent intent = new Intent(activity, NQ15_RankingListActivity02.class);
		Bundle vBundle = new Bundle();
		vBundle.putBoolean("isboo", isAreaRanking);
		intent.putExtras(vBundle);
		tabcontent.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		View vaTemp = null;
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The id is the flag as text, "true" or "false", so the two rankings are started under
			// separate ids.
			Window w = getLocalActivityManager().startActivity(
					"" + isAreaRanking, intent);
			vaTemp = w.getDecorView();
		} catch (RuntimeException re) {
			getLocalActivityManager().destroyActivity("" + isAreaRanking, true);
			vaTemp = activityToView();
		}
		return vaTemp;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent pEvent) {
		// A back key-down is routed to onBackPressed and not passed to super; other events,
		// including the key-up, go through the normal dispatch.
		if (pEvent.getAction() == KeyEvent.ACTION_DOWN
				&& pEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return false;
		}
		return super.dispatchKeyEvent(pEvent);
	}

	protected void onDestroy() {
		image_menu = null;
		activityThis = null;
		super.onDestroy();
	}
}
