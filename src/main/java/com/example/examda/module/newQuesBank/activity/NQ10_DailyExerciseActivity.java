/*
 * Shows seven days of practice, from six days ago through today, as pager pages. A date ruler and
 * a weekday ruler stay in step with the pager, and a sliding indicator line marks the selected
 * day. onCreate builds the two label lists, finds the views, sizes the indicator, sets up the
 * adapter and rulers, and then wires the listeners. The rulers, their button ids and the pager
 * pages all use indices 0 to 6, with 6 being today. Selecting a page clicks both ruler buttons.
 * Clicking a weekday clicks the matching date. The date listener moves the indicator, the pager
 * and the scroll view.
 */
package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.example.examda.R;
import com.example.examda.activity.BaseFragmentActivity;
import com.example.examda.view.owmDefile.SyncHorizontalScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NQ10_DailyExerciseActivity extends BaseFragmentActivity {
	private Handler handler = new Handler();
	private RadioGroup rg_nav_content;// 日期标尺
	private RadioGroup rg_nav_content_top;//星期标尺
	private ViewPager mViewPager;// 内容
	private ImageView iv_nav_indicator;//上划线
	private SyncHorizontalScrollView mHsv;//自定义滚动条
	private int indicatorWidth;// 滑线宽度
	private SimpleDateFormat sdf; //日期格式化工具类
	private SimpleDateFormat sdfw; //星期格式化工具类
	private List<String> mYears;//日期集合类
	private List<String> mWays;//星期集合类
	private int currentIndicatorLeft = 0; //当前游标位置
	/**
	 * Set to true in initNavigationHSV and consumed by the first onPageScrolled call, so the
	 * scroll to the right end happens only once.
	 */
	private boolean needScrollRight = false;//首次滑动时是否需要滚到最右边
	private LayoutInflater mInflater;//布局加载器
	/**
	 * Static, so other classes can read it; it is copied from controller.isNQ27 on every resume
	 * and reset in onDestroy.
	 */
	public static boolean isNeedRefresh =false;

	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.q1_dailypracticeactivity);
		setTitleText(R.string.icon_mryl, R.color.title_red, R.color.title_text_white);
		setBackButton(R.drawable.btn_arrow_left);
		// 摇一摇抽题
		setImageMenu(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(activity, NQ28_ShakeQuesActivity.class));
			}
		}, R.drawable.nq10_shake_menu);
		setGestureDetector(false);

		// Both formatters must exist before StringData runs, because it formats each day with
		// them.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdfw = new SimpleDateFormat("EEEE");
		// StringData must run before initView, because the adapter and both rulers are built from
		// mYears and mWays.
		StringData();
		findViewById();
		initView();
		setListener();
	}
	
	private void findViewById() {
		mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		mViewPager = (ViewPager) findViewById(R.id.question_daily_mViewPager);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		rg_nav_content_top = (RadioGroup) findViewById(R.id.rg_nav_content_top);
	}
	
	/**
	* @Description: 最近七天的日期+星期数据集合，当天显示为"今天"字样
	 */
	private void StringData() {
		mYears = new ArrayList<String>();
		mWays = new ArrayList<String>();
		// Counting i down from 6 to 0 puts the oldest day first, so index 6 is today. The largest
		// offset is 6 * 86,400,000 = 518,400,000 ms, which still fits in an int.
		for(int i=6;i>=0;i--){
			Calendar c = Calendar.getInstance();
			long t = c.getTimeInMillis();
			long l = t - i * 24 * 3600 * 1000;
			Date d = new Date(l);
			String s = sdf.format(d);
			String week = sdfw.format(d);
			
			mYears.add(s);
			// Today's weekday name is replaced by a string resource; the other days keep the
			// formatted weekday.
			if (i == 0) {
				mWays.add(getString(R.string.q01_day));
			} else {
				mWays.add(week);
			}
		}
	}
	
	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// On a 1080 px wide screen each slot is 270 px, so four buttons show at once and the seven
		// buttons span 1890 px.
		indicatorWidth = dm.widthPixels / 4;// 1/4屏幕宽度
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;// 初始化滑线宽度
		iv_nav_indicator.setLayoutParams(cursor_Params);
		mHsv.setSomeParam(//自定义滚动条设置
				(RelativeLayout) findViewById(R.id.rl_nav),
				(ImageView) findViewById(R.id.iv_nav_left),
				(ImageView) findViewById(R.id.iv_nav_right), this);
		
		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TabFragmentPagerAdapter mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(),mYears);
		mViewPager.setAdapter(mAdapter);
		// A limit of 6 keeps all seven date fragments alive on either side of the current page.
		mViewPager.setOffscreenPageLimit(6);
		initNavigationHSV();
	}

	private void initNavigationHSV() {//初始化自定义滚动条
		rg_nav_content.removeAllViews();
		int i;
		needScrollRight = true;
		for (i = 0; i < mYears.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.q1_question_nav_radiogroup_item,null);
			// Button ids equal their indices, so the listeners use checkedId directly as both the
			// child index and the page index.
			rb.setId(i);
			rb.setText(mYears.get(i));
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,ViewGroup.LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}
		
		rg_nav_content_top.removeAllViews();
		for (i = 0; i < mWays.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.q1_question_nav_radiogroup_item_top,null);
			rb.setId(i);
			rb.setText(mWays.get(i));
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,ViewGroup.LayoutParams.MATCH_PARENT));
			rg_nav_content_top.addView(rb);
		}
		
		// Slides the indicator from slot 5 to slot 6 (today), for example from 1350 to 1620 px at
		// a 270 px slot. fillAfter keeps it there.
		TranslateAnimation animation = new TranslateAnimation(indicatorWidth * 5, indicatorWidth*6, 0f, 0f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		iv_nav_indicator.startAnimation(animation);
		((RadioButton) rg_nav_content.getChildAt(6)).performClick();// 初始
		((RadioButton) rg_nav_content_top.getChildAt(6)).performClick();// 初始
		mViewPager.setCurrentItem(6, true);
		// The offset evaluates to 0; the jump to the right end is deferred to the first
		// onPageScrolled through needScrollRight.
		mHsv.smoothScrollTo(indicatorWidth*6 - indicatorWidth*6, 0);
	}

	private void setListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Clicks the rulers only when the position has a matching button.
				if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
					((RadioButton) rg_nav_content.getChildAt(position)).performClick();
					((RadioButton) rg_nav_content_top.getChildAt(position)).performClick();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if(needScrollRight){
					needScrollRight = false;
					// Posted to the handler, so it runs after the current callback. It scrolls to
					// show today and enlarges today's weekday label.
					handler.post(new Runnable() {
						@Override
						public void run() {
							mHsv.fullScroll(ScrollView.FOCUS_RIGHT);	
							((RadioButton) rg_nav_content_top.getChildAt(6)).setTextSize(16);
						}
					});	
				}			
			}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
		 rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			 
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(rg_nav_content.getChildAt(checkedId) != null){
					// Animates from the last stored left edge to the new button's left edge.
					// currentIndicatorLeft is updated afterwards, so the next move starts from
					// here.
					TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,
							((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);// 横向滑线
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					iv_nav_indicator.startAnimation(animation);
					mViewPager.setCurrentItem(checkedId);
					
					currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
					// Keeps the selected date about two slots from the left edge. For index 5 at
					// 270 px, the target is 1350 - 540 = 810. For indices 0 and 1, it is 0 - 540,
					// a negative target.
					mHsv.smoothScrollTo((checkedId>1 ? ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft():0)
							- ((RadioButton) rg_nav_content.getChildAt(2)).getLeft(), 0);
				}
			}
		});
		
		rg_nav_content_top.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			 
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(rg_nav_content_top.getChildAt(checkedId) != null){
					// The selected weekday label is set to 16 and the others to 14, and the
					// matching date button is clicked to keep both rulers in step.
					for(int i = 0;i < rg_nav_content_top.getChildCount();i++){
						if(checkedId == i){
							((RadioButton) rg_nav_content_top.getChildAt(i)).setTextSize(16);
							((RadioButton) rg_nav_content.getChildAt(i)).performClick();// 同步日期标尺
						}else{
							((RadioButton) rg_nav_content_top.getChildAt(i)).setTextSize(14);
						}
					}
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The refresh flag is copied from the controller each time the activity returns to the
		// foreground.
		isNeedRefresh = controller.isNQ27;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the controller flag and the static flag together, so the next visit starts
		// without a pending refresh.
		controller.isNQ27 = false;
		isNeedRefresh =false;
	}

	/**
	 * Builds one fragment per date string, in the same order as the rulers.
	 */
	private class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<String> tabTitle;
		public TabFragmentPagerAdapter(FragmentManager fm,List<String> tabTitle) {
			super(fm);
			this.tabTitle = tabTitle;
		}
		
		@Override
		public Fragment getItem(int position) {// 子项的Fragment
			// Each page gets the class id from the controller's marks and its date in yyyy-MM-dd
			// form as "currDate".
			Fragment ft = new NQ27_DailyExerciseFragment();
			Bundle args = new Bundle();
			args.putString("classId",controller.getMarks(activity).getClassId());
			args.putString("currDate", tabTitle.get(position));
			ft.setArguments(args);
			return ft;
		}
		
		@Override
		public int getCount() { //	子项个数
			return tabTitle.size();
		}
	}
}
