/*
 * Shows exam categories as a swipeable set of tabs, with a scrollable radio-button header above a
 * ViewPager. onCreate reads "type" and "linkid" from the intent and styles the title by type, then
 * init starts a network fetch whose callbacks are the mutual listener. operationWin turns the
 * returned categories into the parallel lists horizonName and horizonId, and RefreshFragment
 * rebuilds the fragments, the adapter and the header from them. A radio check and a page swipe
 * both go through getPageSelect, so header and pager stay in step. For type 2 a "切换" menu picks
 * another category, and onActivityResult rebuilds the tabs for it.
 */
package com.example.examda.module.consult.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.example.examda.R;
import com.example.examda.activity.BaseFragmentActivity;
import com.example.examda.activity.E11_SelectCityActivity;
import com.example.examda.entitys.ExamClassList;
import com.example.examda.networking.ClientConsult;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.owmDefile.SyncHorizontalScrollView;
import com.bravoza.library.methods.networking.AsyncTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 核心考点页面
 * 
 */
@SuppressLint("NewApi")
public class C14_CorePointActivity extends BaseFragmentActivity {
	/** 页面类型：0、1、2 */
	private int type;
	/** 联网获取科目大类需要的参数 */
	private String linkid;
	/**
	 * Replaced by the network result in operationWin; the adapter reads it in getItem to build
	 * each page's arguments.
	 */
	private List<ExamClassList> examClassList;

	private TabFragmentPagerAdapter mAdapter;// 自定义适配器
	/**
	 * One fragment per tab. The adapter holds this same list object, so RefreshFragment clearing
	 * and refilling it changes what the adapter returns.
	 */
	private List<Fragment> listFragment;// fragment列表
	/** 横向滚动头部的名字、id */
	private List<String> horizonName, horizonId;
	/**
	 * Filled in init; LateWidth and initNavigationHSV read its widthPixels.
	 */
	private DisplayMetrics dm;// 获取当前分辨率
	private SyncHorizontalScrollView c14_core_syncHorizontalScrollView;
	private RelativeLayout c14_core_rel_01;
	private RadioGroup c14_core_radioGroup;// 单选按钮组件
	private ImageView c14_core_rel_indetor;// 当前页面滑动显示组件
	private ViewPager c14_core_viewpage;// 滑动viewpage
	/**
	 * Start x of the next indicator animation; it begins at dp16 and getPageSelect sets it to the
	 * chosen button's left plus dp16.
	 */
	private int currentIndicatorLeft;
	private LayoutInflater mInflater;
	/** 根据item个数算出选中滑块的width */
	private int indicatorWidth;

	private Button but_menu;
	/**
	 * In type 2, the index into examClassList of the category whose children become the tabs; it
	 * is set from the result of C24_ExamPoint_Type.
	 */
	private int countStatus = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c14_corepoint);

		// Types 0 and 1 get a red title with a custom back button; type 2 gets a plain title and
		// arrow.
		type = getIntent().getIntExtra("type", 0);
		linkid = getIntent().getStringExtra("linkid");

		but_menu = (Button) findViewById(R.id.but_menu);

		if (type == 0) {
			setTitleText(R.string.c01_string_36, R.color.title_red,
					R.color.title_text_white);
			setBackButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			}, R.drawable.ico_information_returnlogo);

			ImageButton back = (ImageButton) findViewById(R.id.back);
			int m = (int) getResources().getDimension(R.dimen.dp4);
			back.setPadding(m * 2, m, 0, m);
		}
		if (type == 1) {
			setTitleText(R.string.c01_string_37, R.color.title_red,
					R.color.title_text_white);
			setBackButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			}, R.drawable.ico_information_returnlogo);

			ImageButton back = (ImageButton) findViewById(R.id.back);
			int m = (int) getResources().getDimension(R.dimen.dp4);
			back.setPadding(m * 2, m, 0, m);
		}
		// This city-selection menu is installed for every type but is hidden just below; type 2
		// may show the menu again with a different listener in operationWin.
		setMenu(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						E11_SelectCityActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		}, controller.getAreas(activity).getAreaName(), R.color.title_text_white);
		if (type == 2) {
			setTitleText(R.string.c01_string_38, R.color.title_head,
					R.color.title_text_black);
			setBackButton(R.drawable.btn_arrow_red_left);
		}

		setGestureDetector(false);// 关闭手势监听
		// Hidden for every type; only operationWin makes it visible, for type 2 when some category
		// has children.
		but_menu.setVisibility(View.INVISIBLE);
		currentIndicatorLeft = getResources().getDimensionPixelOffset(
				R.dimen.dp16);
		// This local shadows the field and is not read afterwards; init fills the field that is
		// actually used.
		DisplayMetrics dm = new DisplayMetrics();
		C14_CorePointActivity.this.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		init();// 初始化控件
	}

	/**
	 * 描述：初始化控件
	 * 
	 */
	private void init() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		examClassList = new ArrayList<ExamClassList>();
		listFragment = new ArrayList<Fragment>();
		horizonName = new ArrayList<String>();
		horizonId = new ArrayList<String>();
		c14_core_syncHorizontalScrollView = (SyncHorizontalScrollView) findViewById(R.id.c14_core_syncHorizontalScrollView);
		c14_core_rel_01 = (RelativeLayout) findViewById(R.id.c14_core_rel_01);
		c14_core_radioGroup = (RadioGroup) findViewById(R.id.c14_core_radioGroup);
		c14_core_rel_indetor = (ImageView) findViewById(R.id.c14_core_rel_indetor);
		c14_core_viewpage = (ViewPager) findViewById(R.id.c14_core_viewpage);
		// Start type 1 marks the first load; the mutual callbacks check it to show full-page fail
		// views.
		asyncTask.startThread(1, mutual);
	}

	/**
	 * description：radioBtn滑动到指定位置
	 * 
	 * @param index
	 */
	private void getPageSelect(int index) {
		// Guards indexes that have no button, for example a call made before the header is built.
		if (c14_core_radioGroup.getChildAt(index) == null)
			return;
		// 设置选中滑块的width:当Item项的总长度超过屏幕的宽度时动态代码设置后就会覆盖xml返回的size，但是不会更改原来的xml文件
		if (!LateWidth()) {
			ViewGroup.LayoutParams cursor_Params = c14_core_rel_indetor
					.getLayoutParams();
			int dp15 = getResources().getDimensionPixelOffset(R.dimen.dp15);// 根据DPI获取15dp
			cursor_Params.width = horizonName.get(index).length() * dp15
					+ getResources().getDimensionPixelOffset(R.dimen.dp20);
			c14_core_rel_indetor.setLayoutParams(cursor_Params);
		}

		// Animates from the previous left to the selected button's left. fillAfter keeps the
		// indicator at the end point, because the view's layout position itself never moves.
		TranslateAnimation animation = new TranslateAnimation(
				currentIndicatorLeft, ((RadioButton) c14_core_radioGroup
						.getChildAt(index)).getLeft(), 0f, 0f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);

		// 执行位移动画
		c14_core_rel_indetor.startAnimation(animation);

		// 记录当前 标题距离左边的距离
		currentIndicatorLeft = ((RadioButton) c14_core_radioGroup
				.getChildAt(index)).getLeft()
				+ getResources().getDimensionPixelOffset(R.dimen.dp16);

		// Needs at least two buttons, since it reads button 1. For index 2 and above it scrolls so
		// that one button's width stays visible left of the selection. For index 0 or 1 the target
		// is negative, which the scroll view clamps to the start.
		if (c14_core_radioGroup.getChildCount() > 1) {
			c14_core_syncHorizontalScrollView.smoothScrollTo((index > 1 ? ((RadioButton) c14_core_radioGroup
					.getChildAt(index)).getLeft() : 0)
					- ((RadioButton) c14_core_radioGroup.getChildAt(1))
							.getLeft(), 0);
		}
		// 设置选中radioBtn的字体颜色
		for (int i = 0; i < c14_core_radioGroup.getChildCount(); i++) {
			// performClick checks the button. If it was not already checked, onCheckedChanged runs
			// getPageSelect once more; on that pass the button is already checked, so the
			// recursion stops.
			if (index == i) {
				((RadioButton) c14_core_radioGroup.getChildAt(i))
						.setTextColor(getResources().getColor(
								R.color.typeface_red2));
				((RadioButton) c14_core_radioGroup.getChildAt(i)).performClick();
			} else {
				((RadioButton) c14_core_radioGroup.getChildAt(i))
						.setTextColor(getResources().getColor(
								R.color.typeface_black_m));
			}
		}
	}

	/**
	 * desc:初始化ViewPage
	 * 
	 */
	private void initViewPage(List<Fragment> listFragment) {
		// 绑定Fragmeng
		FragmentManager fm = getSupportFragmentManager();
		// A new adapter is built on each refresh, so fragments from the previous set are not
		// reused.
		mAdapter = new TabFragmentPagerAdapter(fm, listFragment);
		c14_core_viewpage.setAdapter(mAdapter);
		// 选中选项卡事件监听器
		c14_core_radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// checkedId equals the tab position, because initNavigationHSV gives each
						// button its index as its id.
						getPageSelect(checkedId);
						c14_core_viewpage.setCurrentItem(checkedId);
					}
				});
		c14_core_viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Swipes also check the matching radio button through getPageSelect, which keeps
				// the header in step with the pager.
				getPageSelect(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 适配器内部类，使用 FragmentStatePagerAdapter
	 */
	private class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {

		// 用来存放滑动的 Fragment
		List<Fragment> listFragment;

		/**
		 * Keeps the caller's list reference, so later edits to the activity's listFragment show
		 * through here.
		 */
		public TabFragmentPagerAdapter(FragmentManager fm,
				List<Fragment> listFragment) {
			super(fm);
			this.listFragment = listFragment;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Calls the fragment's onDestroy directly and does not pass the call to the
			// superclass.
			listFragment.get(position).onDestroy();

		}

		@Override
		public int getItemPosition(Object object) {

			// POSITION_NONE makes the ViewPager treat every page as changed, so all pages are
			// recreated after a data change.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			// Each fragment is made its own target, with a request code parsed from horizonId. The
			// special ids "-2" and "-1" become -2 and -1, and a non-numeric id would throw
			// NumberFormatException.
			listFragment.get(position).setTargetFragment(
					listFragment.get(position),
					Integer.valueOf(horizonId.get(position)));
			// 传参
			if (type == 0 || type == 1) {
				// Every page gets the same "classid" argument: all top-level class ids joined by
				// commas, for example ids 3 and 7 give "3,7". operationWin builds these tabs only
				// when the list is non-empty, so there is always a trailing comma to strip.
				Bundle bundle = new Bundle();
				String classIds = "";
				for (int i = 0; i < examClassList.size(); i++) {
					classIds += examClassList.get(i).getClassId() + ",";
				}
				// 去掉最后一个","
				bundle.putSerializable("classid",
						classIds.substring(0, classIds.lastIndexOf(",")));
				listFragment.get(position).setArguments(bundle);
			}
			// This mirrors how the type 2 tabs were built. A page gets the child at its position
			// in the chosen category or, when that category has no children, the top-level class
			// at its position.
			if (type == 2) {
				Bundle bundle = new Bundle();
				List<ExamClassList> classlist = null;
				if (countStatus < examClassList.size())
					classlist = examClassList.get(countStatus).getChildList();
				if (classlist == null || classlist.size() == 0)
					bundle.putSerializable("childList",
							(Serializable) examClassList.get(position));
				else
					bundle.putSerializable("childList", classlist.get(position));
				listFragment.get(position).setArguments(bundle);
			}
			return listFragment.get(position);
		}

		@Override
		public int getCount() {
			return listFragment.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
	}

	/**
	 * 切换分类后回调得到的结果
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// count is the category index chosen in C24_ExamPoint_Type. The tabs are rebuilt from
			// that category's child list; a category without children falls back to the top-level
			// classes, as in operationWin.
			countStatus = data.getExtras().getInt("count");
			horizonId.clear();
			horizonName.clear();
			List<ExamClassList> classlist = null;
			if (examClassList != null && countStatus < examClassList.size())
				classlist = examClassList.get(countStatus).getChildList();
			if (classlist != null) {
				if (classlist.size() > 0) {
					for (int i = 0; i < examClassList.get(countStatus)
							.getChildList().size(); i++) {
						horizonId.add(examClassList.get(countStatus)
								.getChildList().get(i).getClassId());
						horizonName.add(examClassList.get(countStatus)
								.getChildList().get(i).getClassCname());
					}
				}
			}
			if (horizonId.isEmpty() && examClassList != null) {
				for (int i = 0; i < examClassList.size(); i++) {
					horizonId.add(examClassList.get(i).getClassId());
					horizonName.add(examClassList.get(i).getClassCname());
				}
			}
			RefreshFragment();// 刷新多个页面的Fragment
		}
	}

	/**
	 * description：判断所有标题Item的总长度是否没有超过屏幕的宽度
	 * 
	 * @return true:(屏幕的宽度>=总长度)；否则为false
	 * 
	 */
	private boolean LateWidth() {
		// Estimates each title as characters×15dp+20dp and sums them. For example, two 2-character
		// titles need 2×(2×15+20) = 100dp; the result is true while the sum fits the screen width.
		int windowscrenn = dm.widthPixels;
		int cumulative = 0;
		for (int i = 0; i < horizonName.size(); i++) {// 计算出每个标题的长度累加
			int dp15 = getResources().getDimensionPixelOffset(R.dimen.dp15);// 根据DPI获取15dp
			cumulative += horizonName.get(i).length() * dp15
					+ getResources().getDimensionPixelOffset(R.dimen.dp20);
		}
		if (windowscrenn >= cumulative) {
			return true;
		}
		return false;
	}

	/**
	 * 描述：初始化导航条
	 * 
	 * @param listNametitle
	 *            :标题集合
	 */
	private void initNavigationHSV(List<String> listNametitle) {
		if (LateWidth()) {// 当Item项的总长度<=屏幕的宽度时平分屏幕宽度
			// Splits the screen evenly: a 1080px screen with 4 tabs gives each tab and the
			// indicator 270px.
			indicatorWidth = dm.widthPixels / listNametitle.size();
			ViewGroup.LayoutParams cursor_Params = c14_core_rel_indetor
					.getLayoutParams();
			cursor_Params.width = indicatorWidth;
			c14_core_rel_indetor.setLayoutParams(cursor_Params);
		}

		c14_core_syncHorizontalScrollView.setSomeParam(c14_core_rel_01, null,
				null, this);
		/** 动态添加点Btn */
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Clears the buttons left over from the previous build, because a refresh calls this
		// method again.
		c14_core_radioGroup.removeAllViews();
		for (int i = 0; i < listNametitle.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.e04_imformation_activity_item, null);
			// The id is the tab index; onCheckedChanged passes it straight to the pager as a page
			// position.
			rb.setId(i);
			rb.setText(horizonName.get(i));
			if (LateWidth()) {
				rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
						ViewGroup.LayoutParams.MATCH_PARENT));
			} else {
				int dp15 = getResources()
						.getDimensionPixelOffset(R.dimen.dp15);// 根据DPI获取15dp
				int itemWidth = horizonName.get(i).length() * dp15
						+ getResources().getDimensionPixelOffset(R.dimen.dp20);
				rb.setLayoutParams(new ViewGroup.LayoutParams(itemWidth,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}

			c14_core_radioGroup.addView(rb);
		}
		// Clicking button 0 fires onCheckedChanged(0), which runs getPageSelect(0) and selects
		// page 0.
		c14_core_viewpage.setCurrentItem(0);// 一开始加载先显示第一页内容
		((RadioButton) c14_core_radioGroup.getChildAt(0)).performClick(); // 设置默认页面
		((RadioButton) c14_core_radioGroup.getChildAt(0)).setTextColor(
				getResources().getColor(R.color.typeface_red2));
	}

	/**
	 * 描述：刷新多个页面的Fragment
	 * 
	 */
	public void RefreshFragment() {
		// Old fragments are dropped from the list; the fragment manager ends their lifecycle. The
		// adapter shares this same list object.
		if (listFragment.size() > 0) {// 先清空Fragment，
			listFragment.clear();
		}
		if (type == 2) {
			for (int i = 0; i < horizonName.size(); i++) {
				listFragment.add(new C15_CorePoint());
			}
		} else {
			for (int i = 0; i < horizonName.size(); i++) {
				listFragment.add(new C17_real_exam_fragment());
			}
		}
		if (listFragment != null && listFragment.size() > 0)
			initViewPage(listFragment);// 初始化Viewpage
		if (horizonName != null && horizonName.size() > 0) {
			initNavigationHSV(horizonName);
			// Keeps every page alive. For example, 5 tabs give a limit of 4, so no fragment is
			// released while swiping.
			c14_core_viewpage.setOffscreenPageLimit(horizonName.size() - 1);// 设置后就不会释放Fragment
		}
	}

	/**
	 * 联网回调
	 * 
	 */
	@SuppressWarnings("unchecked")
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

		@Override
		public void wifiNotOpenError(Message msg) {
			// On the first load, each error shows a fail view that can retry through mutual. For
			// other start types, the errors cascade from WiFi to link to local to service errors,
			// which ends in a toast of msg.obj.
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			} else {
				failureInLinkError(msg);
			}
		}

		@Override
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			} else {
				localAnomaliesError(msg);
			}
		}

		@Override
		public void localAnomaliesError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_logo_datafeedback,
						getString(R.string.failview_str), mutual, true);
			} else {
				serviceExceptionError(msg);
			}
		}

		@Override
		public void serviceExceptionError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback,
						getString(R.string.failview_str2), mutual, true);
			} else {
				ToastUtil.show(activity, (String) msg.obj);
			}
		}

		@Override
		public void operationWin(Message msg) {
			examClassList.clear();
			// The result of inPut arrives here as msg.obj and replaces the list the adapter later
			// reads.
			examClassList = (List<ExamClassList>) msg.obj;
			switch (type) {
			case 0:
				showSucceedView();
				if (examClassList.size() <= 0) {
					showFailView(R.drawable.bg_data_datafeedback,
							getString(R.string.failview_str9));
				} else {
					// Tab 0 is a "热点" tab with id "-2", followed by one tab per class. Type 0 also
					// adds an area-name tab with id "-1" at the end, so 3 classes give 5 tabs.
					horizonName.add("热点");
					horizonId.add("-2");
					for (int i = 0; i < examClassList.size(); i++) {
						// 把所有科目大类的ID和名字放到集合里面去
						horizonId.add(examClassList.get(i).getClassId());
						horizonName.add(examClassList.get(i).getClassCname());
					}
					horizonName.add(controller.getAreas(activity).getAreaName());
					horizonId.add("-1");
					RefreshFragment();
				}
				break;
			case 1:
				showSucceedView();
				if (examClassList.size() <= 0) {
					showFailView(R.drawable.bg_data_datafeedback,
							getString(R.string.failview_str9));
				} else {
					horizonName.add("热点");
					horizonId.add("-2");
					for (int i = 0; i < examClassList.size(); i++) {
						// 把所有科目大类的ID和名字放到集合里面去
						horizonId.add(examClassList.get(i).getClassId());
						horizonName.add(examClassList.get(i).getClassCname());
					}
					RefreshFragment();
				}
				break;
			case 2:
				showSucceedView();
				if (examClassList.size() <= 0) {
					showFailView(R.drawable.bg_data_datafeedback,
							getString(R.string.failview_str9));
				} else {
					// The switch menu is offered only when at least one category has children to
					// choose from.
					if (isNeedSwitch()) {
						but_menu.setVisibility(View.VISIBLE);
						setMenu(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								ArrayList<String> item = new ArrayList<String>();
								for (int i = 0; i < examClassList.size(); i++) {
									item.add(examClassList.get(i).getClassCname());
								}
								Intent intent = new Intent(activity,
										C24_ExamPoint_Type.class);
								// The current index goes to C24_ExamPoint_Type; the choice comes
								// back as "count" in onActivityResult, with request code 0.
								intent.putExtra("countStatus", countStatus);// 当前选中的分类
								intent.putStringArrayListExtra("item", item);
								startActivityForResult(intent, 0);
							}
						}, "切换", R.color.typeface_black_m);
					}

					List<ExamClassList> classlist = null;
					// An out-of-range countStatus leaves classlist null, so the top-level classes
					// become the tabs instead.
					if (countStatus < examClassList.size())
						classlist = examClassList.get(countStatus)
								.getChildList();
					if (classlist == null || classlist.size() == 0) {
						for (int i = 0; i < examClassList.size(); i++) {
							// 把所有科目大类的ID和名字放到集合里面去
							horizonId.add(examClassList.get(i).getClassId());
							horizonName.add(examClassList.get(i)
									.getClassCname());
						}
					} else {
						for (int i = 0; i < examClassList
								.get(countStatus).getChildList().size(); i++) {
							// 把选中大类下子分类的ID和名字放到集合里面去
							horizonId.add(examClassList.get(countStatus)
									.getChildList().get(i).getClassId());
							horizonName.add(examClassList.get(countStatus)
									.getChildList().get(i).getClassCname());
						}
					}
					RefreshFragment();
				}
				break;

			}
		}

		@Override
		public void showView() {
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			}
		}

		@Override
		public Message inPut() {
			Message msg = null;
			switch (type) {
			case 0:
			case 1:
			case 2:
				// All three types fetch the same class list for linkid; the returned Message
				// drives the callbacks above.
				msg = new ClientConsult().getExamclass(activity, linkid);// 获取科目大类
				break;
			}
			return msg;
		}
	};

	/**
	 * 是否需要切换
	 * 
	 * @return 任一科目大类有子分类时为true
	 */
	private boolean isNeedSwitch() {
		boolean isNeed = false;
		// Stops at the first category with a non-empty child list.
		for (int i = 0; i < examClassList.size(); i++) {
			if (examClassList.get(i).getChildList() != null
					&& examClassList.get(i).getChildList().size() > 0) {
				isNeed = true;
				break;
			}

		}
		return isNeed;
	}
}
