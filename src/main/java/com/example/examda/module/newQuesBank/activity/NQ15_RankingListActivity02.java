/*
 * Shows a ranking screen with three tabs and embeds a child ranking activity below them. Each
 * tab's click handler marks that tab as selected through its tag, recolours the three labels,
 * shows one of three indicator views and sets rankType. It then swaps the content container for
 * the view built by activityToView. That view comes from NQ15_RankingListActivity03, which is
 * started through the local activity manager with an area id and rankType. init ends by clicking
 * the first tab, so content shows up at once.
 */
package com.example.examda.module.newQuesBank.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivityGroup;

/**
 * 排行榜
 */
public class NQ15_RankingListActivity02 extends BaseActivityGroup {
	private ViewGroup tabcontent;
	private RelativeLayout nq15_rak_dayrel, nq15_rak_weekrel, nq15_rak_allrel;
	private TextView nq15_rak_day, nq15_rak_week, nq15_rak_all;
	private View view01, view02, view03;
	private Bundle vBundle;
	/**
	 * Read from the "isboo" extra; it decides how activityToView picks the area id.
	 */
	private boolean isAreaRanking;
	/**
	 * Holds "1", "2" or "3" for the selected tab and is read by activityToView.
	 */
	private String rankType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nq15_ranking02);
		// Without extras, isAreaRanking stays false and the fixed area is used.
		vBundle = getIntent().getExtras();
		if (vBundle != null) {
			isAreaRanking = vBundle.getBoolean("isboo");
		}
		init();
	}

	private void init() {
		tabcontent = (ViewGroup) findViewById(R.id.nq15_data_layout02);

		nq15_rak_dayrel = (RelativeLayout) findViewById(R.id.nq15_rak_dayrel);
		// Every tab starts with the tag "233", so the first click on any tab passes the "33" check
		// in its handler.
		nq15_rak_dayrel.setTag("233");

		nq15_rak_weekrel = (RelativeLayout) findViewById(R.id.nq15_rak_weekrel);
		nq15_rak_weekrel.setTag("233");

		nq15_rak_allrel = (RelativeLayout) findViewById(R.id.nq15_rak_allrel);
		nq15_rak_allrel.setTag("233");

		nq15_rak_day = (TextView) findViewById(R.id.nq15_rak_day);
		nq15_rak_week = (TextView) findViewById(R.id.nq15_rak_week);
		nq15_rak_all = (TextView) findViewById(R.id.nq15_rak_all);

		view03 = findViewById(R.id.view03);
		view02 = findViewById(R.id.view02);
		view01 = findViewById(R.id.view01);
		nq15_rak_dayrel
				.setOnClickListener(new RelativeLayout.OnClickListener() {

					public void onClick(View v) {
						// A tag of "33" marks the selected tab, so clicking it again does nothing
						// and its embedded view is not rebuilt.
						if (!nq15_rak_dayrel.getTag().toString().equals("33")) {
							nq15_rak_dayrel.setTag("33");
							nq15_rak_weekrel.setTag("233");
							nq15_rak_allrel.setTag("233");
							nq15_rak_day.setTextColor(getResources().getColor(
									R.color.title_red));
							nq15_rak_week.setTextColor(getResources()
									.getColor(R.color.typeface_black_m));
							nq15_rak_all.setTextColor(getResources().getColor(
									R.color.typeface_black_m));
							view01.setVisibility(View.VISIBLE);
							view02.setVisibility(View.GONE);
							view03.setVisibility(View.GONE);
							// This must be set before activityToView runs, because that method
							// uses it both as an extra and as the embedded activity's id.
							rankType = "1";
							// Clear the container first so that only the new tab's view is left in
							// it.
							tabcontent.removeAllViews();
							tabcontent.addView(activityToView());
						}
					}
				});

		nq15_rak_weekrel
				.setOnClickListener(new RelativeLayout.OnClickListener() {

					public void onClick(View v) {
						if (!nq15_rak_weekrel.getTag().toString().equals("33")) {
							nq15_rak_weekrel.setTag("33");
							nq15_rak_dayrel.setTag("233");
							nq15_rak_allrel.setTag("233");
							nq15_rak_day.setTextColor(getResources().getColor(
									R.color.typeface_black_m));
							nq15_rak_week.setTextColor(getResources().getColor(
									R.color.title_red));
							nq15_rak_all.setTextColor(getResources().getColor(
									R.color.typeface_black_m));
							view01.setVisibility(View.GONE);
							view02.setVisibility(View.VISIBLE);
							view03.setVisibility(View.GONE);
							rankType = "2";
							tabcontent.removeAllViews();
							tabcontent.addView(activityToView());
						}
					}
				});

		nq15_rak_allrel
				.setOnClickListener(new RelativeLayout.OnClickListener() {

					public void onClick(View v) {
						if (!nq15_rak_allrel.getTag().toString().equals("33")) {
							nq15_rak_allrel.setTag("33");
							nq15_rak_dayrel.setTag("233");
							nq15_rak_weekrel.setTag("233");
							nq15_rak_day.setTextColor(getResources().getColor(
									R.color.typeface_black_m));
							nq15_rak_week.setTextColor(getResources().getColor(
									R.color.typeface_black_m));
							nq15_rak_all.setTextColor(getResources().getColor(
									R.color.title_red));
							view01.setVisibility(View.GONE);
							view02.setVisibility(View.GONE);
							view03.setVisibility(View.VISIBLE);
							rankType = "3";
							tabcontent.removeAllViews();
							tabcontent.addView(activityToView());
						}
					}
				});

		// This runs the first tab's handler, which sets rankType to "1" and loads the first
		// content. It has to come after the listeners are attached.
		nq15_rak_dayrel.performClick();
	}


	public View activityToView() {
		Intent intent = new Intent(activity,
				NQ15_RankingListActivity03.class);
		Bundle vBundle = new Bundle();
		// With isAreaRanking set, the area comes from the controller; otherwise the fixed area "32" is
		// sent.
		if (isAreaRanking) {
			// The numeric area code is turned into a String, because the child reads "areaId" as a
			// string extra.
			vBundle.putString("areaId",
					new StringBuilder(String.valueOf(controller.getAreas(
							activity).getAreaCode())).toString());
		} else {
			vBundle.putString("areaId", "32");
		}
		vBundle.putString("rankType", rankType);
		intent.putExtras(vBundle);
		View view = null;

		// The container is made transparent before the child's decor view is added to it.
		this.tabcontent.setBackgroundColor(this.getResources()
				.getColor(android.R.color.transparent));
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The child activity's id is rankType, so each tab's activity has its own id in the
			// local activity manager.
			view = this.getLocalActivityManager()
					.startActivity(rankType, intent).getDecorView();
		} catch (RuntimeException e) {
			// On a RuntimeException, the activity under this id is destroyed and the method calls
			// itself again to start it fresh.
			this.getLocalActivityManager().destroyActivity(rankType, true);
			view = activityToView();
		}

		return view;

	}
}
