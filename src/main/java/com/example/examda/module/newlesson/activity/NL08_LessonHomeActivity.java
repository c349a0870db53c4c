/*
 * Shows a course's class home page in a progress web view under a custom title bar, and keeps that
 * page in step with the class and subject area held by the controller. onCreate only sets up the
 * back button and a WebViewModule whose URL is built from the current class id. The title bar, its
 * popup, the cart and customer-service buttons and the page load are all set up in initView.
 * onResume, and broadcasts 3 and 8, run initView only when the title or the remembered area no
 * longer match the controller. initMenu refreshes the cart badge and pulses the cart button on
 * every resume and on broadcast 2.
 */
package com.example.examda.module.newlesson.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.CookieManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newlesson.networking.LessonNetworkingResource;
import com.example.examda.module.newlesson.utils.WebViewModule;
import com.example.examda.module.review.newActivity.NR15_ShoppingCartActivity;
import com.example.examda.view.popupWindow.PoupWindowTitlebarTwo;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.view.webView.ProgressWebView;

/**
 * 课程详情
 */
public class NL08_LessonHomeActivity extends BaseActivity {

	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy, so it is null
	 * before creation and after destruction.
	 */
	public static NL08_LessonHomeActivity lessonHomeActivity;

	/**
	 * Created in onCreate and then used by initView (load), broadcast 2 (refresh) and onDestroy,
	 * so none of those may run before onCreate has assigned it.
	 */
	private WebViewModule webviewModule;
	
	/**当前专业方向*/
	private String areaName="";
	/**班次名称*/
    private String className;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.nl07_lessonintro);

		/* 获取当前Activity */
		lessonHomeActivity = this;

		ImageButton back = (ImageButton) findViewById(R.id.nl07_back);
		// Any fromType other than 3 gets a working back arrow, including a missing extra, which
		// reads as 0. A value of 3 shows a logo with no click action and turns the swipe gesture
		// off.
		if (getIntent().getIntExtra("fromType", 0) != 3) {
			// The dp4 dimension is the padding unit: the left side gets twice the unit, top and
			// bottom one unit, and the right side none.
			int m = (int) getResources().getDimension(R.dimen.dp4);
			back.setPadding(m * 2, m, 0, m);
			back.setImageResource(R.drawable.ico_information_returnlogo);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		} else {
			setGestureDetector(false);
			int m = (int) getResources().getDimension(R.dimen.title_button_leftmargin);
			back.setPadding(m, m, m, m);
			back.setImageResource(R.drawable.nav_logo2);
			back.setOnClickListener(null);
		}

		// The anonymous subclass supplies the URL on each load, so every load or refresh reads the
		// class id the controller holds at that moment. Cookie syncing is overridden with an empty
		// body, so nothing is written to the CookieManager here.
		webviewModule = new WebViewModule(activity, (ProgressWebView) findViewById(R.id.succeedview)) {
			
			@Override
			public String getLoadUrl() {
				return String.format(new LessonNetworkingResource().COURSE_MYCLASS, controller.getMarks(activity).getClassId());
			}
			
			@Override
			public void synCookies(CookieManager cookieManager) {
			}
		};
		
	}

	/**
	 * Rebuilds the title bar and reloads the page. The title popup's callback runs it again, so
	 * each run registers the listeners afresh and calls load once more.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		
		findViewById(R.id.nl07_titlelaout).setVisibility(View.VISIBLE);
		
		Drawable drawable = getResources().getDrawable(R.drawable.btn_classify_down);
		// setCompoundDrawables draws nothing unless bounds are set, so the arrow is sized
		// explicitly to dp12 by dp6 instead of its intrinsic size.
		if (drawable != null)drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dp12), (int) getResources().getDimension(R.dimen.dp6));
		TextView title = (TextView) findViewById(R.id.nl07_title);
		title.setCompoundDrawables(null, null, drawable, null);
		
		// With no class marks stored, the title keeps whatever text it already had. The trailing
		// tab is trimmed away by the onResume check, so a title "Math\t" still matches the class
		// name "Math".
		if(!controller.noMarks(activity)){
			className=controller.getMarks(activity).getClassCname();
			title.setText(className+"\t");
		}
		
		findViewById(R.id.nl07_title_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The popup is anchored under the title layout, and the listener handed to
				// getOnTitlebar re-runs initView, so the title and page are rebuilt after the
				// popup's action.
				new PoupWindowTitlebarTwo().showPoupWindowTitlebar(activity,findViewById(R.id.nl07_title_layout),controller.getOnTitlebar(activity,new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						initView();
					}
				}));
			}
		});
		
		findViewById(R.id.nl07_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cart screen is opened with empty-string mid and productId extras and the
				// NEW_TASK flag.
				Intent intent=new Intent(activity,NR15_ShoppingCartActivity.class);
				intent.putExtra("mid", "");
				intent.putExtra("productId", "");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		
		//显示当前课程的客服
		findViewById(R.id.nl08_customerlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.nl08_customerlayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ThirdParties().callAndQQ(activity, 1, getString(R.string.presales_customer), null, null);
			}
		});
		
		// Loads only after the title is set, so every rerun of initView also reloads the page.
		webviewModule.load();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		TextView title = (TextView) findViewById(R.id.nl07_title);
		// && binds tighter than ||, so initView runs when the trimmed title is neither the
		// e05_string_01 text nor the current class name, or when the area name changed. Because
		// areaName starts as "", the first resume reruns initView whenever the controller's area
		// name is non-empty.
		if(!title.getText().toString().trim().equals(getString(R.string.e05_string_01))&&!title.getText().toString().trim().equals(controller.getMarks(activity).getClassCname())||!areaName.equals(controller.getAreas(activity).getAreaName())){
			initView();
			// Stored only after initView, so the next comparison treats this area as current.
			areaName=controller.getAreas(activity).getAreaName();
		}
		// Runs on every resume regardless of the check above, so the badge count is refreshed
		// after returning from another screen.
		initMenu();
	}

	@Override
	protected void getBroadcastReceiver(Context context, int id) {

		TextView title = (TextView) findViewById(R.id.nl07_title);

		// Id 2 refreshes the badge and reloads the current page. Ids 3 and 8 repeat the onResume
		// check. All other ids are ignored.
		switch (id) {
		case 2:
			initMenu();
			webviewModule.refresh();
			break;
		case 3:
		case 8:
			
			if(!title.getText().toString().trim().equals(getString(R.string.e05_string_01))&&!title.getText().toString().trim().equals(controller.getMarks(activity).getClassCname())||!areaName.equals(controller.getAreas(activity).getAreaName())){
				initView();
				areaName=controller.getAreas(activity).getAreaName();
			}
			break;
		}
	}
	
	/**
	 * 刷新购物车数量并播放菜单动画
	 * */
	private void initMenu() {
		TextView menu_text = (TextView) findViewById(R.id.nl07_menu_text);
		// A size of 0 or less hides the badge and clears its text; otherwise the count is shown as
		// digits.
		if (controller.getShoppingCartSize() > 0) {
			menu_text.setVisibility(View.VISIBLE);
			menu_text.setText(String.valueOf(controller.getShoppingCartSize()));
		} else {
			menu_text.setVisibility(View.GONE);
			menu_text.setText("");
		}

		// Passing false lets each child keep its own interpolator. The two 100 ms scales run back
		// to back, 1.0 to 1.1 from 0 to 100 ms and then 1.1 back to 1.0 from 100 to 200 ms, both
		// around the view's center, which gives one pulse.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setFillAfter(true);
		ScaleAnimation acaleAnimation = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		acaleAnimation.setDuration(100);
		acaleAnimation.setStartOffset(0);
		acaleAnimation.setFillAfter(true);
		animationSet.addAnimation(acaleAnimation);

		acaleAnimation = new ScaleAnimation(1.1f, 1, 1.1f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		acaleAnimation.setDuration(100);
		acaleAnimation.setStartOffset(100);
		acaleAnimation.setFillAfter(true);
		animationSet.addAnimation(acaleAnimation);
		findViewById(R.id.nl07_menu).startAnimation(animationSet);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static handle before the web view module is released.
		lessonHomeActivity = null;
		webviewModule.onDestroy();
	}
	

}
