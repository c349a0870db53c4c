/*
 * Shows the offline-cached question-bank subjects as a swipeable pager, with a horizontally
 * scrolling radio-button tab strip and a sliding indicator under it. getMarkList puts the subject
 * whose class name matches controller.getMarks first and creates one NQ13_OfflineSubjectFragment
 * per subject. It then wires the pager adapter and builds the tabs. Tab checks and page swipes
 * both go through getPageSelect, which moves the indicator, scrolls the strip and recolors the
 * tabs. The menu button toggles an edit flag and forwards it to the fragment last captured by
 * onAttachFragment. A public static instance and the isNeedSync flag let other code trigger a sync
 * prompt.
 */
package com.example.examda.module.newQuesBank.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseFragmentActivity;
import com.example.examda.entitys.GetMarks;
import com.example.examda.module.down.service.ContentValue;
import com.example.examda.module.newQuesBank.base.FileUtil;
import com.example.examda.module.newQuesBank.downcache.SyncOffOnlineService;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.view.owmDefile.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/** 离线缓存Act  viewPage
 * **/
public class NQ12_OfflineSubjectActivity extends BaseFragmentActivity implements  NQ11_FragmentCallListtener,ContentValue{

	// 切换Fragment
	private RadioGroup nq12_radioGroup;
	private RelativeLayout nq12_rel_01;
	private SyncHorizontalScrollView nq12_syncHorizontalScrollView;
	private ImageView nq12_rel_indetor;
	private ViewPager nq12_viewpage;

	private List<GetMarks> marklist;
	private List<GetMarks> marklist1;
	private List<Fragment> listFragment;
	private TabFragmentPagerAdapter mAdapter;

	/**
	 * Set in onCreate. onDestroy clears it only while it still points to that instance, so a newer
	 * instance is not nulled by an older one's teardown.
	 */
	public static NQ12_OfflineSubjectActivity nq12offlineActivity;

	// 获取屏幕像素
	private DisplayMetrics dm;

	private LayoutInflater mInflater;
	
	/**
	 * Assigned only when all tabs fit the screen width (LateWidth true). Otherwise each tab and
	 * the indicator get their own text-based widths.
	 */
	private int indicatorWidth;
	/**
	 * Start x of the next indicator animation, updated by getPageSelect.
	 */
	private int currentIndicatorLeft = 0;
	private Button menu;
	private boolean isEditMode = false;//点击编辑的标志
	
	/**
	 * Last page reported by onPageSelected; stays 0 until the first swipe or tab change.
	 */
	private int position;
	/**
	 * Most recently attached fragment that implements the callback; it receives edit-mode toggles.
	 */
	private NQ11_FragmentCallListtener fragmentCallListtener;
	private boolean isNeedSync  = false;//是否需要同步
	
	/**
	 * super is not called, so nothing is written to the bundle and the pages are rebuilt from
	 * marklist on every create.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存状态
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nq12_offlinesubjdb);
		setBackButton(R.drawable.btn_arrow_left);
		menu = (Button)findViewById(R.id.but_menu);
		setGestureDetector(false);
		nq12offlineActivity = this;
		// Re-running onAttachFragment with the current page's fragment points the listener at the
		// visible page before the new edit state is sent; the size check guards against a stale
		// index.
		setMenu(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isEditMode=!isEditMode;
				if(isEditMode){
					menu.setText(getString(R.string.e09_string_08));
				}else{
					menu.setText(getString(R.string.e09_string_02));
				}
				if(listFragment!=null && position<listFragment.size()){
					onAttachFragment(listFragment.get(position));
				}
				if(fragmentCallListtener!=null){
					fragmentCallListtener.isEditMode(isEditMode);
				}
				
			}
		}, R.string.e09_string_02, R.color.title_text_white);
		setTitleText(R.string.icon_lxtk,R.color.title_red,R.color.title_text_white);
		init();
	}

	private void init() {
		// Metrics must be read before getMarkList, because LateWidth and initNavigationHSV use
		// dm.widthPixels.
		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		listFragment = new ArrayList<Fragment>();

		nq12_syncHorizontalScrollView =(SyncHorizontalScrollView)this.findViewById(R.id.nq12_syncHorizontalScrollView);
		nq12_rel_01=(RelativeLayout)this.findViewById(R.id.nq12_rel_01);
		nq12_radioGroup = (RadioGroup) this.findViewById(R.id.nq12_radioGroup);
		nq12_rel_indetor = (ImageView) this.findViewById(R.id.nq12_rel_indetor);
		nq12_viewpage = (ViewPager) this.findViewById(R.id.nq12_viewpage);

		getMarkList();
	}
	

	private void getMarkList() {
		// Pages and tabs are built only when controller.noMarks returns false; the storage line
		// below is filled either way.
		if(!controller.noMarks(activity)){
			marklist1 = controller.getGetMarks(activity);
			marklist = new ArrayList<GetMarks>();
			int len=0;
			if (marklist1 != null && marklist1.size() > 0) {
				len = marklist1.size();
			}
			// ***********************过滤置顶************************
			for (int t = 0; t < len; t++) {
				if (controller.getMarks(activity).getClassCname().equals(marklist1.get(t).getClassCname())) {
					marklist.clear();
					marklist.add(marklist1.get(t));
				}
			}
			for (int h = 0; h < len; h++) {
				if (!controller.getMarks(activity).getClassCname().equals(marklist1.get(h).getClassCname())) {
					marklist.add(marklist1.get(h));
				}
			}

			// ***********************过滤置顶************************

			for (int i = 0; i < marklist.size(); i++) {
				// One fragment is created per entry of marklist.
				listFragment.add(new NQ13_OfflineSubjectFragment());
			}
			if (marklist.size() > 0) {
				initViewPage(listFragment);
				initNavigationHSV(marklist);
			}
			// len-1 asks the pager to keep every page alive. With 0 or 1 subjects the value is
			// below 1, and ViewPager then falls back to its default of 1.
			nq12_viewpage.setOffscreenPageLimit(len - 1);
		}
		// Shows total and available storage from FileUtil, joined by spaces.
		TextView localcapacity_tv = (TextView)findViewById(R.id.localcapacity_tv);
		if(localcapacity_tv!=null){
			String makeCl = getString(R.string.q24_01)+FileUtil.getSDTotalSize(activity)+"    "+
					getString(R.string.q24_02)+FileUtil.getSDAvailableSize(activity);
			localcapacity_tv.setText(makeCl);
		}
	}

	/** 顶部切换栏，加载设置数据 **/
	private void initNavigationHSV(List<GetMarks> getpaper) {
		// When every tab fits, widths are equal. One tab gets half the screen; otherwise the
		// screen is divided by the count, e.g. 1080px over 3 tabs gives 360px.
		if(LateWidth()){
			if(getpaper.size()==1){
				indicatorWidth = dm.widthPixels/2;
			}else if(getpaper.size()==0){
			}
			else {
				indicatorWidth = dm.widthPixels/getpaper.size();
			}
			LayoutParams cursor_Params = nq12_rel_indetor.getLayoutParams();
			cursor_Params.width =indicatorWidth;
			nq12_rel_indetor.setLayoutParams(cursor_Params);
		}
		
		nq12_syncHorizontalScrollView.setSomeParam(nq12_rel_01, null, null, this);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Tab ids equal their list index, so a checkedId doubles as the page index.
		nq12_radioGroup.removeAllViews();
		for (int i = 0; i < getpaper.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nq11_offlinesub_item02, null);
			rb.setId(i);
			rb.setText(getpaper.get(i).getClassCname());
			
			if(LateWidth()){
				rb.setLayoutParams(new LayoutParams(indicatorWidth, LayoutParams.MATCH_PARENT));
			}else{
				int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.dp15);
				// A tab's natural width is dp15 per character plus dp20, e.g. 4 characters give
				// 4×dp15+dp20.
				int indicatorWidth2  = dimensionPixelOffset*getpaper.get(i).getClassCname().length()+getResources().getDimensionPixelOffset(R.dimen.dp20);
				rb.setLayoutParams(new LayoutParams(indicatorWidth2, LayoutParams.MATCH_PARENT));
			}
			
			nq12_radioGroup.addView(rb);
		}
		
		// Clicking the first tab fires the check listener, so getPageSelect(0) places the
		// indicator.
		nq12_viewpage.setCurrentItem(0);
		((RadioButton)nq12_radioGroup.getChildAt(0)).performClick();
		((RadioButton)nq12_radioGroup.getChildAt(0)).setTextColor(getResources().getColor(R.color.typeface_red));
	}
	
	/**
	 * Returns true when the natural widths of all tabs add up to no more than the screen width.
	 * Example: with dp15=45px and dp20=60px, names of 4 and 6 characters need 240+330=570px, which
	 * fits in 1080px.
	 */
	private boolean LateWidth() {
		int scrennWidth = dm.widthPixels;
		int indicatorWidth2  = 0;
		for (int i = 0; i < marklist.size(); i++) {
			int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.dp15);
			 indicatorWidth2  = indicatorWidth2+dimensionPixelOffset*marklist.get(i).getClassCname().length()+getResources().getDimensionPixelOffset(R.dimen.dp20);
		}
		return scrennWidth>=indicatorWidth2;
	}

	/** 切换工具条对应视图显示改变 **/
	private void initViewPage(List<Fragment> listFragment) {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		mAdapter = new TabFragmentPagerAdapter(fragmentManager, listFragment);
		nq12_viewpage.setAdapter(mAdapter);

		// A tab check moves the pager; a swipe reaches getPageSelect through onPageSelected.
		// Clicking an already-checked radio button changes nothing, so the two listeners do not
		// loop.
		nq12_radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						getPageSelect(checkedId);
						nq12_viewpage.setCurrentItem(checkedId);
					}
				});

		nq12_viewpage
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int position) {
					}

					@Override
					public void onPageSelected(int position) {
						NQ12_OfflineSubjectActivity.this.position = position;
						getPageSelect(position);
					}

				});
	}
	
	/** 公用的选中处理事件 **/ 
	protected void getPageSelect(int checkedId) {
		// Guards against an id with no matching tab.
		if(null == nq12_radioGroup.getChildAt(checkedId)){
			return ;
		}
		// When the tabs scroll, the indicator is resized to the selected tab's natural width.
		if(!LateWidth()){
			LayoutParams cursor_Params = nq12_rel_indetor.getLayoutParams();
			int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.dp15);
			cursor_Params.width = dimensionPixelOffset*marklist.get(checkedId).getClassCname().length()+getResources().getDimensionPixelOffset(R.dimen.dp20);
			nq12_rel_indetor.setLayoutParams(cursor_Params);
		}
			
		TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft,((RadioButton) nq12_radioGroup.getChildAt(checkedId)).getLeft(), 0f, 0f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		// fillAfter keeps the indicator drawn at the end position, because the animation does not
		// move the view itself.
		animation.setFillAfter(true);
		// 执行位移动画
		nq12_rel_indetor.startAnimation(animation);
		// The next animation starts from this value rather than from the tab's bare left edge.
		currentIndicatorLeft = ((RadioButton) nq12_radioGroup.getChildAt(checkedId)).getLeft()+getResources().getDimensionPixelOffset(R.dimen.dp16);//加上16dp边距

		int getLeft = 0;
		// 滚动标签栏，使选中项可见
		if (nq12_radioGroup.getChildCount() > 1) {
			if (checkedId > 1) {
				getLeft = ((RadioButton) nq12_radioGroup.getChildAt(checkedId)).getLeft();
			}else{
				getLeft = 0;
			}
			nq12_syncHorizontalScrollView.smoothScrollTo(getLeft- ((RadioButton) nq12_radioGroup.getChildAt(1)).getLeft(), 0);
		}

		// performClick on the selected tab keeps the group's checked state in step with swipes.
		for(int i=0;i<nq12_radioGroup.getChildCount();i++){
			if(checkedId==i){
				((RadioButton) nq12_radioGroup.getChildAt(i)).setTextColor(getResources().getColor(R.color.typeface_red));
				((RadioButton) nq12_radioGroup.getChildAt(i)).performClick();
			}else{
				((RadioButton) nq12_radioGroup.getChildAt(i)).setTextColor(getResources().getColor(R.color.typeface_black));
			}
		}	
		
	}

	/** 适配器 **/ 
	private class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * The same list object the activity holds, so both see the same fragments.
		 */
		List<Fragment> listFragment;

		public TabFragmentPagerAdapter(FragmentManager fm,List<Fragment> listFragment) {
			super(fm);
			this.listFragment = listFragment;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			listFragment.get(position).onDestroy();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager recreate every page whenever the data set is reported
			// changed.
			return FragmentStatePagerAdapter.POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			String classId = marklist.get(position).getClassId();
			listFragment.get(position).setTargetFragment(listFragment.get(position), Integer.valueOf(classId));
			Bundle bundle = new Bundle();
			bundle.putString("classId", classId);
			if(position==listFragment.size()-1){
				bundle.putBoolean("isLast", true);
			}else{
				bundle.putBoolean("isLast", false);
			}
			listFragment.get(position).setArguments(bundle);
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
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		// Fragments that don't implement the callback throw ClassCastException, which is
		// swallowed, so the previous listener stays in place.
		try {
			fragmentCallListtener = (NQ11_FragmentCallListtener) fragment;
		} catch (Exception e) {}
		super.onAttachFragment(fragment);
	
	}

	@Override
	public void isEditMode(boolean isEditMode) {
		if(isEditMode){
			menu.setText(getString(R.string.e09_string_08));
		}else{
			menu.setText(getString(R.string.e09_string_02));
		}
	
	}

	public boolean getNeedSync() {
		return isNeedSync;
	}
	
	public void isNeedSync(boolean isneedsync){
		this.isNeedSync = isneedsync;
	}

	/**
	 * The dialog appears only when both the argument and the stored flag are true. The right
	 * button starts SyncOffOnlineService with service type 1200 and clears the flag, so the prompt
	 * is not shown again until isNeedSync(true) is called.
	 */
	public void isSendMsg(boolean isNeedSync) {
		if(isNeedSync&&this.isNeedSync){
			StyleDialog.getExamLoadDialog(activity, getString(R.string.q11_content), getString(R.string.q11_remind), 
					getString(R.string.q11_leftBtnString),getString(R.string.q11_rightBtnString),
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					}, 
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent i = new Intent(activity, SyncOffOnlineService.class);
							i.putExtra("servicetype",1200);//同步
							startService(i);
							NQ12_OfflineSubjectActivity.this.isNeedSync=false;
						}
					});
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the sync flag so a finished screen no longer asks for a sync.
		isNeedSync=false;
		if (nq12offlineActivity == this) {
			nq12offlineActivity = null;
		}
	}

}
