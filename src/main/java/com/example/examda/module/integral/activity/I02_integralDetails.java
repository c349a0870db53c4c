/*
 * Shows the user's points total above three tabbed detail pages. On creation, init wires the
 * recharge, task and rules buttons and starts a background load through asyncTask with start type
 * 1, using the mutual callbacks. A successful result animates the total in the counter view and
 * builds a three-page ViewPager of empty LinearLayouts. Radio-button clicks and swipes both end in
 * setSelector, which restyles the buttons and embeds the matching activity in that page. Failures
 * pass along a chain of error callbacks that ends in a full-page fail view or a toast.
 */
package com.example.examda.module.integral.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.example.examda.R;
import com.example.examda.activity.BaseActivityGroup;
import com.example.examda.module.integral.view.RiseNumberTextView;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.networking.ClientConsult;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.methods.networking.AsyncTask;

import java.util.ArrayList;

public class I02_integralDetails extends BaseActivityGroup {
	private RiseNumberTextView i02_integral_num;
	/**
	 * Callbacks handed to asyncTask. Each error method passes the message on to the next one
	 * unless the start type is 1, so for any other start type a failure always ends in
	 * serviceExceptionError's toast.
	 */
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		@Override
		public Message inPut() {
			return new ClientConsult().integralAll(activity);
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			// Start type 1 is the one init uses, so only the first load replaces the page with a
			// fail view, passing mutual along with it; other start types defer to the next
			// handler.
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
			} else {
				failureInLinkError(msg);
			}
		}

		@Override
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
			} else {
				localAnomaliesError(msg);
			}
		}

		@Override
		public void localAnomaliesError(Message msg) {
			// Same pattern as the two handlers above, but with the logo drawable and a different
			// message string.
			if (asyncTask.getStartType() == 1) {

				showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), mutual, true);
			} else {
				serviceExceptionError(msg);
			}
		}

		@Override
		public void serviceExceptionError(Message msg) {
			// Last link in the chain: with start type 1 it shows the 404-style fail view;
			// otherwise it toasts msg.obj, which must be a String here.
			if (asyncTask.getStartType() == 1) {

				showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), mutual, true);
			} else {
				ToastUtil.show(activity, (String) msg.obj);
			}
		}

		@Override
		public void operationWin(Message msg) {
			// A null message is ignored, and only start types up to 3 update the screen; msg.obj
			// must be an Integer holding the points total, or the cast fails.
			if (msg != null && asyncTask.getStartType() <= 3) {
				showSucceedView();
				// 更新界面数据
				int scorl = (Integer) msg.obj;
				// 设置使用View跳动显示数据
				i02_integral_num.withNumber(scorl);
				// 设置动画时长
				i02_integral_num.setDuration(2000L);
				// 开始跳动
				i02_integral_num.start();
				// Runs on every successful load, so pageViews and the pager are rebuilt and the
				// first tab is reloaded each time the total is refreshed.
				initViewPage();
			}
		}

		@Override
		public void showView() {
			// The loading view is shown only for the initial start type; hideView does nothing.
			if (asyncTask.getStartType() == 1) {
				showUploadView();

			}
		}

		@Override
		public void hideView() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i02_integral_details);

		setTitleText(R.string.i02_string_08, R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);

		// Must follow setContentView, because init looks up views in the i02 layout.
		init();
	}

	public void init() {
		i02_integral_num = (RiseNumberTextView) findViewById(R.id.i02_integral_num);
		findViewById(R.id.i02_integral_rechage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, I01_integralRecharge.class));
			}
		});
		findViewById(R.id.i02_integral_task).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Registers this activity with the controller before the task screen opens; the
				// recharge and rules buttons skip this step.
				controller.addCacheActivity(activity);
				startActivity(new Intent(activity, I03_integralTask.class));
			}
		});
		findViewById(R.id.i02_integral_rule).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the points-rules page in the shared web activity, passing the page address
				// and its title as extras.
				Intent intent = new Intent(activity, O04_PublicWebActivity.class);
				intent.putExtra("url", "http://m.examsite.example/integral/appraffle/explain");
				intent.putExtra("title", "积分规则");
				startActivity(intent);
			}
		});
		// Last step of init: the counter and the pager stay empty until operationWin handles the
		// result.
		asyncTask.startThread(1, mutual);

	}

	/**
	 * Both fields stay null until the first successful load. The tab loaders index pageViews by
	 * positions 0 to 2.
	 */
	private ViewPager viewPager;
	private ArrayList<ViewGroup> pageViews;

	/**
	 * 初始化化viewPage
	 */
	private void initViewPage() {
		pageViews = new ArrayList<ViewGroup>();
		// Three containers, one per radio button; the count must match the three positions used by
		// the click and page listeners.
		for (int i = 0; i < 3; i++) {
			ViewGroup tabcontent = new LinearLayout(activity);
			tabcontent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			pageViews.add(tabcontent);
		}
		viewPager = (ViewPager) findViewById(R.id.pager);
		// The adapter reads pageViews.size(), so the list has to be filled before it is attached.
		viewPager.setAdapter(new myPagerView());
		viewPager.clearAnimation();
		// Clicks only move the pager; restyling and loading happen in onPageSelected when the page
		// actually changes.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View vs) {
				switch (vs.getId()) {
				case R.id.i02_radiobutton01:
					viewPager.setCurrentItem(0);
					break;

				case R.id.i02_radiobutton02:
					viewPager.setCurrentItem(1);
					break;

				case R.id.i02_radiobutton03:
					viewPager.setCurrentItem(2);
					break;
				}
			}

		};
		findViewById(R.id.i02_radiobutton01).setOnClickListener(clickListener);
		findViewById(R.id.i02_radiobutton02).setOnClickListener(clickListener);
		findViewById(R.id.i02_radiobutton03).setOnClickListener(clickListener);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			/**
			 * 更改下方选项按钮
			 */
			public void onPageSelected(int arg0) {
				// Once a page has been chosen, the activity's gesture detector is turned back on.
				setGestureDetector(true);
				switch (arg0) {
				case 0:
					setSelector(R.id.i02_radiobutton01);
					break;
				case 1:
					setSelector(R.id.i02_radiobutton02);
					break;
				case 2:
					setSelector(R.id.i02_radiobutton03);
					break;
				default:
					break;
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// arg2 is the offset in pixels, so the detector is on only when a page sits
				// exactly in place. Mid-swipe, an offset of 120 turns it off.
				setGestureDetector(arg2 == 0);
			}

			public void onPageScrollStateChanged(int arg0) {
				// The detector is on only while the pager is idle, not while it is being dragged
				// or settling.
				setGestureDetector(arg0 == ViewPager.SCROLL_STATE_IDLE);
			}

		});
		// The pager already starts at item 0, so this call need not notify the listener. The next
		// line styles and loads the first tab explicitly.
		viewPager.setCurrentItem(0);
		setSelector(R.id.i02_radiobutton01);
	}

	/**
	 * 页面改变
	 */
	@SuppressLint("ResourceAsColor")
	protected void setSelector(int id) {
		((RadioButton) findViewById(R.id.i02_radiobutton01)).setChecked(false);
		((RadioButton) findViewById(R.id.i02_radiobutton02)).setChecked(false);
		((RadioButton) findViewById(R.id.i02_radiobutton03)).setChecked(false);
		((RadioButton) findViewById(id)).setChecked(true);
		// Each case sets white text and the selected background on the chosen button, grey text
		// and no background on the other two, then loads that tab's page. An id outside the three
		// is checked but gets no styling and no content.
		switch (id) {
		case R.id.i02_radiobutton01:
			((RadioButton) findViewById(R.id.i02_radiobutton01)).setChecked(true);
			((RadioButton) findViewById(R.id.i02_radiobutton01)).setTextColor(getResources().getColor(R.color.white));
			((RadioButton) findViewById(R.id.i02_radiobutton02))
					.setTextColor(getResources().getColor(R.color.bottom_textcost));
			((RadioButton) findViewById(R.id.i02_radiobutton03))
					.setTextColor(getResources().getColor(R.color.bottom_textcost));
			((RadioButton) findViewById(R.id.i02_radiobutton01)).setBackgroundResource(R.drawable.btn_jf_list_sel);
			((RadioButton) findViewById(R.id.i02_radiobutton02)).setBackgroundDrawable(null);
			((RadioButton) findViewById(R.id.i02_radiobutton03)).setBackgroundDrawable(null);
			setRadiobutton001();
			break;

		case R.id.i02_radiobutton02:
			((RadioButton) findViewById(R.id.i02_radiobutton02)).setChecked(true);
			((RadioButton) findViewById(R.id.i02_radiobutton02)).setTextColor(getResources().getColor(R.color.white));
			((RadioButton) findViewById(R.id.i02_radiobutton01))
					.setTextColor(getResources().getColor(R.color.bottom_textcost));
			((RadioButton) findViewById(R.id.i02_radiobutton03))
					.setTextColor(getResources().getColor(R.color.bottom_textcost));
			((RadioButton) findViewById(R.id.i02_radiobutton02)).setBackgroundResource(R.drawable.btn_jf_list_sel);
			((RadioButton) findViewById(R.id.i02_radiobutton01)).setBackgroundDrawable(null);
			((RadioButton) findViewById(R.id.i02_radiobutton03)).setBackgroundDrawable(null);
			setRadiobutton002();
			break;

		case R.id.i02_radiobutton03:
			((RadioButton) findViewById(R.id.i02_radiobutton03)).setChecked(true);
			((RadioButton) findViewById(R.id.i02_radiobutton03)).setTextColor(getResources().getColor(R.color.white));
			((RadioButton) findViewById(R.id.i02_radiobutton02))
					.setTextColor(getResources().getColor(R.color.bottom_textcost));
			((RadioButton) findViewById(R.id.i02_radiobutton01))
					.setTextColor(getResources().getColor(R.color.bottom_textcost));
			((RadioButton) findViewById(R.id.i02_radiobutton03)).setBackgroundResource(R.drawable.btn_jf_list_sel);
			((RadioButton) findViewById(R.id.i02_radiobutton02)).setBackgroundDrawable(null);
			((RadioButton) findViewById(R.id.i02_radiobutton01)).setBackgroundDrawable(null);
			setRadiobutton003();
			break;

		default:
			break;
		}
	}

	/**
	 * Adapter over pageViews. Each page object is the container view itself, added to and removed
	 * from the pager by position.
	 */
	private class myPagerView extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity is enough because instantiateItem returns the same container it added.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// Keeps the default, so existing pages are never treated as moved or removed when the
			// data changes.
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			// Returns the container as the page key that isViewFromObject compares against.
			return pageViews.get(arg1);
		}
	}

	/**
	 * Embeds I06_integralPayDetail in page 0 under a fixed id, so destroyActivity can target it on
	 * failure.
	 */
	private void setRadiobutton001() {
		ViewGroup tabcontent = pageViews.get(0);
		// Clears the previous embedded view first, so choosing the tab again replaces its content
		// instead of stacking a second copy.
		tabcontent.removeAllViews();
		try {
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			Intent intent = new Intent(activity, I06_integralPayDetail.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The embedded activity's decor view fills the page container.
			tabcontent.addView(
					getLocalActivityManager().startActivity("2131428183", intent).getDecorView(),layoutParams);
		} catch (RuntimeException e) {
			// 设置失败，进行二次加载
			getLocalActivityManager().destroyActivity("2131428183", true);
			// On failure the activity under this id is destroyed and started once more from a
			// fresh intent.
			try {
				tabcontent.addView(getLocalActivityManager().startActivity("2131428183",
						new Intent(activity, I06_integralPayDetail.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).getDecorView(),
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			} catch (RuntimeException e2) {
				// If the retry also fails, the activity is destroyed again and page 0 stays empty;
				// there are no further attempts.
				getLocalActivityManager().destroyActivity("2131428183", true);
			}
		}
	}

	/**
	 * Same load-and-retry pattern as setRadiobutton001, for page 1 with I04_integralIncome under
	 * its own id.
	 */
	private void setRadiobutton002() {
		ViewGroup tabcontent = pageViews.get(1);
		tabcontent.removeAllViews();
		try {
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			Intent intent = new Intent(activity, I04_integralIncome.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			tabcontent.addView(
					getLocalActivityManager().startActivity("2131428184", intent).getDecorView(),layoutParams);
		} catch (RuntimeException e) {
			// 设置失败，进行二次加载
			getLocalActivityManager().destroyActivity("2131428184", true);
			try {
				tabcontent.addView(getLocalActivityManager().startActivity("2131428184",
						new Intent(activity, I04_integralIncome.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).getDecorView(),
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			} catch (RuntimeException e2) {
				// A second failure leaves page 1 empty.
				getLocalActivityManager().destroyActivity("2131428184", true);
			}
		}
	}

	/**
	 * Same pattern for page 2 with I05_integralExpenditure under its own id.
	 */
	private void setRadiobutton003() {
		// 清空界面数据
		ViewGroup tabcontent = pageViews.get(2);
		tabcontent.removeAllViews();
		try {
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			Intent intent = new Intent(activity, I05_integralExpenditure.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			tabcontent.addView(
					getLocalActivityManager().startActivity("2131428185", intent).getDecorView(),layoutParams);
		} catch (RuntimeException e) {
			// 设置失败，进行二次加载
			getLocalActivityManager().destroyActivity("2131428185", true);
			try {
				tabcontent.addView(getLocalActivityManager().startActivity("2131428185",
						new Intent(activity, I05_integralExpenditure.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).getDecorView(),
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			} catch (RuntimeException e2) {
				// A second failure leaves page 2 empty.
				getLocalActivityManager().destroyActivity("2131428185", true);
			}
		}
	}
}
