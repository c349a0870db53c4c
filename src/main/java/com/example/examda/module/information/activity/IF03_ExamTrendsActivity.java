/*
 * Shows one news column as a row of tab buttons above a ViewPager of fragments, one fragment per
 * tab. On creation it reads navId and navTitle from the intent and starts async request type 1.
 * onMutual fetches the column navigation in inPut, and in operationWin it fills navlist,
 * horizonName, horizonId and areaClassId, using a list cached under cacheKey when there is one and
 * the server reply otherwise. refreshFragment then rebuilds the fragments, the adapter and the tab
 * buttons from those shared lists. The same rebuild runs when the subject picker returns a list,
 * and the request runs again in onResume when the stored area has changed.
 */
package com.example.examda.module.information.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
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
import com.example.examda.module.information.entitys.ColumnNewsNav;
import com.example.examda.module.information.networking.ClientInformation;
import com.example.examda.view.owmDefile.SyncHorizontalScrollView;
import com.bravoza.library.methods.networking.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程咨询(分页)
 */
public class IF03_ExamTrendsActivity extends BaseFragmentActivity {

	/** 顶部导航控件*/
	private RelativeLayout if03_rel_01;
	private LayoutInflater mInflater;
	/** 分页控件*/
	private ViewPager if03_viewpager;
	/** 导航点指示种类*/
	private RadioGroup if03_radioGroup;
	/** 导航点指示底部内容填充部件*/
	private ImageView if03_rel_indetor;
	// 上一个radiobutton的位置
	private int currentIndicatorLeft;
	/** fragmen集合*/
	private List<Fragment> listFragment;
	/**
	 * Rebuilt on every refreshFragment call; it shares the activity's listFragment list object, so
	 * clearing that list also empties the adapter.
	 */
	private TabFragmentPagerAdapter mAdapter;
	/**
	 * Filled in intData; lateWidth and initNavigationHSV size the tabs from widthPixels, so
	 * intData must have run first.
	 */
	private DisplayMetrics dm;
	/**导航条宽度 */
	private int indicatorWidth;

	/**存放标题栏NAME*/
	private List<String> horizonName;
	/**存放标题栏ID*/
	private List<String> horizonId;
	/**存放二级导航id,用于查询资讯列表*/
	private List<ColumnNewsNav> navlist;
	/**地区切换按钮tag*/
	private String areaName;
	/**是否有切换地区权限*/
	private int showDiquTf = 0;
	/**
	 * Class id from the controller's marks, or empty when there are none; only used to build
	 * cacheKey.
	 */
	private String classId;
	/**
	 * Number of second-level entries in the server reply: the child list size, or the top-level
	 * size when there are no children. Below 2 with no area tab, the header is hidden and the tabs
	 * use the full screen width.
	 */
	private int totalCount;
	/**缓存key*/
	private String cacheKey;
	/**地区ID用于查询一个一级导航下 二级导航内所有选中地区的Id*/
	private String areaClassId = "";
	/**标题*/
	private String titleStr;
	/**
	 * Column id from the launching intent; it is sent in the navigation request, forms part of
	 * cacheKey and is passed on to the subject picker.
	 */
	private String navId;
	private ImageButton if03_moresubjectset;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.if03_examtrends);
		
		setBackButton(R.drawable.ico_information_returnlogo);
		ImageButton back = (ImageButton)findViewById(R.id.back);
		int padding=(int) getResources().getDimension(R.dimen.dp4);
		back.setPadding(padding*2, padding, 0, padding);
		
		// Kept non-null so that onResume can compare it with the stored area name to detect a
		// change.
		areaName =controller.noAreas(activity) ? ("") : controller.getAreas(activity).getAreaName();

		
		setMenu(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = null;
				intent = new Intent(activity, E11_SelectCityActivity.class);
				// Returning from the city picker triggers onResume, which reloads the tabs if the
				// area changed.
				intent.putExtra("type", 1);
				startActivity(intent);

			}
		}, areaName, R.color.title_text_white);		
		
		Drawable drawable= getResources().getDrawable(R.drawable.ico_index_area);
		if (drawable != null) {
			/// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, (int)getResources().getDimension(R.dimen.dp10), (int)getResources().getDimension(R.dimen.dp12));  
		}
		Button menu = (Button) findViewById(R.id.but_menu);   	
		menu.setCompoundDrawables(drawable, null, null, null);
		
		setGestureDetector(false);
		// Views are looked up before intData starts the request whose result fills them.
		initView();		
		intData();
	}
	
	private void intData() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		listFragment = new ArrayList<Fragment>();
		horizonName = new ArrayList<String>();
		horizonId = new ArrayList<String>();
		navlist = new ArrayList<ColumnNewsNav>();
		navId = getIntent().getStringExtra("navId");
		titleStr = getIntent().getStringExtra("navTitle");
		
		classId = controller.noMarks(activity) ? "" :controller.getMarks(activity).getClassId();
		// Example: classId "5" and navId "20" give "5_20"; with no marks the key becomes "_20".
		cacheKey = classId + "_" + navId;
		
		// Start type 1 is read back through asyncTask.getStartType in inPut and operationWin to
		// choose the navigation request.
		asyncTask.startThread(1,onMutual);//获取新闻标题栏导航
	}

	/**
	 * 实例化所有相关控件
	 */
	private void initView() {
		if03_syncHorizontalScrollView = (SyncHorizontalScrollView) findViewById(R.id.if03_syncHorizontalScrollView);
		if03_viewpager = (ViewPager) findViewById(R.id.if03_viewpager);
		if03_radioGroup = (RadioGroup) findViewById(R.id.if03_radioGroup);
		// Clears any buttons from the layout, so only the ones built in initNavigationHSV remain.
		if03_radioGroup.removeAllViews();
		if03_rel_indetor = (ImageView) findViewById(R.id.if03_rel_indetor);
		if03_moresubjectset = (ImageButton) findViewById(R.id.if03_moresubjectset);
		if03_moresubjectset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 1300 is matched in onActivityResult, which rebuilds the tabs from
				// the returned list.
				startActivityForResult(new Intent(activity, IF04_SubjectSelectDialogActivity.class).putExtra("navId", navId).putExtra("navTitle", titleStr), 1300);
			}
		});
	}

	private SyncHorizontalScrollView if03_syncHorizontalScrollView;
	
	/**缓存数据 整理数据*/
	private void cacheData(ArrayList<ColumnNewsNav> cacheNavlist){
		if(navlist != null){				
			navlist.clear();	
		}
		// Both callers pass only non-empty lists, which the get(0) title fallback below relies on.
		navlist.addAll(cacheNavlist);
		areaClassId = "";
		if(horizonName != null){
			horizonName.clear();
		}
		if(horizonId != null){
			horizonId.clear();
		}					
		for (ColumnNewsNav columnNewsNav : cacheNavlist) {
			horizonName.add(columnNewsNav.getClassCName());
			horizonId.add(columnNewsNav.getClassId());
			// Builds a comma list with a trailing comma: ids 11 and 12 give "11,12,". Every
			// fragment receives it as areaClassId.
			areaClassId += columnNewsNav.getClassId()+",";
		}
		// The extra area tab has id "-1" and no navlist entry. This path also requires stored
		// marks, which the server path in operationWin does not check.
		if(showDiquTf == 1 && (!controller.noMarks(activity)) && !controller.noAreas(activity)){	
			horizonName.add(controller.getAreas(activity).getAreaName());
			horizonId.add("-1");
		}
		if(TextUtils.isEmpty(titleStr)){
			titleStr = cacheNavlist.get(0).getClassCName();
		}
		refreshFragment();
	}
	
	/**
	 * 切换选中的导航项,移动指示条并滚动标题栏
	 */
	private void getPageSelect(int checkedId){ 
		// checkedId is the tab index because initNavigationHSV sets each button's id to its
		// position; -1 or an out-of-range index finds no child and returns here.
		if(if03_radioGroup.getChildAt(checkedId)==null){
			return;
		}
		
		// When the tabs don't fit, each one has its own text width, so the indicator takes the
		// selected label's width; when they fit, initNavigationHSV has already set one shared
		// width.
		if(!lateWidth()){
			// 设置指示条宽度
			ViewGroup.LayoutParams cursor_Params = if03_rel_indetor.getLayoutParams();
			cursor_Params.width = getDimensionWidth(horizonName.get(checkedId));
			if03_rel_indetor.setLayoutParams(cursor_Params);
		}
	
		// Slides the indicator from its last recorded x to the selected button's left edge over
		// 100 ms; fillAfter keeps it there once the animation ends.
		TranslateAnimation animation = new TranslateAnimation(
				currentIndicatorLeft, ((RadioButton) if03_radioGroup.getChildAt(checkedId)).getLeft(), 0f,0f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		// 执行位移动画
		if03_rel_indetor.startAnimation(animation); 
		// 记录指示条当前位置:left+dp16
		currentIndicatorLeft = ((RadioButton) if03_radioGroup.getChildAt(checkedId)).getLeft()+getResources().getDimensionPixelOffset(R.dimen.dp16);
		
		
		// Scrolls to the selected button's left minus the second button's left: tab 3 at 600 px
		// with tab 1 at 200 px scrolls to 400. Tabs 0 and 1 use 0 minus that left.
		if(if03_radioGroup.getChildCount()>1){
			//控制标题栏滚动
			if03_syncHorizontalScrollView.smoothScrollTo((checkedId>1?((RadioButton) if03_radioGroup.getChildAt(checkedId)).getLeft():0)-((RadioButton) if03_radioGroup.getChildAt(1)).getLeft(), 0);
		}
		
		// Clicking an already checked RadioButton changes nothing, so the group listener does not
		// fire again. After a swipe, the click checks the button, and the listener runs
		// getPageSelect and setCurrentItem for the same index.
		for (int i = 0; i < if03_radioGroup.getChildCount(); i++) {
			if (checkedId == i) {
				((RadioButton) if03_radioGroup.getChildAt(i)).setTextColor(getResources().getColor(R.color.typeface_red2));
				((RadioButton) if03_radioGroup.getChildAt(i)).performClick();
			} else {
				((RadioButton) if03_radioGroup.getChildAt(i)).setTextColor(getResources().getColor(R.color.typeface_black_m));
			}
		}
	}
	
	/**
	 * 添加fragment,并且初始化页面
	 */
	public void refreshFragment(){
		setTitleText(titleStr, R.color.title_red, R.color.title_text_white);
		
		// Old fragments have onDestroy called directly and are dropped before the new ones are
		// made.
		if(listFragment.size()>0){
			for (int i = 0; i < listFragment.size(); i++) {
				listFragment.get(i).onDestroy();
			}
			listFragment.clear();
		}
		if(horizonName!=null&&horizonName.size()>0){
			// One fragment per tab, the area tab included; showDiquTf 1 switches every tab to
			// IF03_RealTimeTrendsFragment.
			if(showDiquTf == 0){
				for (int i = 0; i < horizonName.size(); i++) {
					listFragment.add(new IF03_ExamTrendsFragment());
				}
			}else{
				for (int i = 0; i < horizonName.size(); i++) {
					listFragment.add(new IF03_RealTimeTrendsFragment());
				}
			}
			initViewPage(listFragment);		
			initNavigationHSV(horizonName);		
			// A limit of the tab count minus one keeps every page alive once it has been created.
			if03_viewpager.setOffscreenPageLimit(horizonName.size()-1);
		}
	}
	
	/**
	 * 初始化 所有fragment
	 * 
	 * @param listFragment
	 */
	private void initViewPage(List<Fragment> listFragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// A new adapter each time, so the pager takes the freshly created fragments.
		mAdapter = new TabFragmentPagerAdapter(fragmentManager, listFragment);
		if03_viewpager.setAdapter(mAdapter);
		
		// Tab checks and page changes drive each other: a checked tab moves the pager, and a
		// selected page checks its tab through getPageSelect.
		if03_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {		
				getPageSelect(checkedId);		
				if03_viewpager.setCurrentItem(checkedId);
			}
		});
		if03_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {// position for show the page which you want
				getPageSelect(position);		
			}
			public void onPageScrolled(int arg0, float positionOffset, int positionOffsetPixels) {}
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
		
	private void initNavigationHSV(List<String> list) {
		if(lateWidth()){
			//设置导航条宽度			
			indicatorWidth = (int)(((getWidthBoolena()?dm.widthPixels:(double)dm.widthPixels-getResources().getDimensionPixelOffset(R.dimen.dp50))/ list.size()));
			ViewGroup.LayoutParams cursor_Params = if03_rel_indetor.getLayoutParams();
			cursor_Params.width = indicatorWidth;
			if03_rel_indetor.setLayoutParams(cursor_Params);
		}
		
		if03_syncHorizontalScrollView.setSomeParam(if03_rel_01, null, null,this);

		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if03_radioGroup.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.e04_imformation_activity_item, null);
			// The id is the index, which the group listener passes to getPageSelect and
			// setCurrentItem.
			rb.setId(i);
			rb.setText(list.get(i));
			if(lateWidth()){
				rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			}else{
				rb.setLayoutParams(new ViewGroup.LayoutParams(getDimensionWidth(list.get(i)), ViewGroup.LayoutParams.MATCH_PARENT));
			}
			if03_radioGroup.addView(rb);
		}
		// Same condition as getWidthBoolena: the header is hidden with fewer than 2 entries and no
		// area tab.
		findViewById(R.id.if03_headlayout).setVisibility(totalCount < 2 && showDiquTf == 0 ? View.GONE : View.VISIBLE);
		
		// The new buttons start unchecked, so clicking the first one fires the group listener and
		// places the indicator.
		if03_viewpager.setCurrentItem(0);
		((RadioButton) if03_radioGroup.getChildAt(0)).performClick();
		((RadioButton) if03_radioGroup.getChildAt(0)).setTextColor(getResources().getColor(R.color.typeface_red2));		
	}
	
	private int getDimensionWidth(String text){
		// Estimated label width is dp15 per character plus dp25: 4 characters with dp15 = 45 px
		// and dp25 = 75 px give 255 px.
		return (text.length())*getResources().getDimensionPixelOffset(R.dimen.dp15) + getResources().getDimensionPixelOffset(R.dimen.dp25);
				
	}
	
	private boolean getWidthBoolena(){
		// True with fewer than 2 server entries and no area tab, the same case in which the header
		// is hidden.
		return totalCount < 2 && showDiquTf == 0 ;
	}
	
	/**判断是否过长 
	 * 是否需要平分或者局中**/
	private boolean lateWidth() {
		// Example: 1080 - 126 = 954 px against labels of 255, 210 and 300 px (765 px) returns
		// true, so the tabs are spread evenly; otherwise each tab keeps its text width and the bar
		// scrolls.
		int width = getWidthBoolena() ? dm.widthPixels : (dm.widthPixels - getResources().getDimensionPixelOffset(R.dimen.dp42));
	
		int dp = 0 ;
		if(horizonName != null && horizonName.size() > 0){
			for (int i = 0; i < horizonName.size(); i++) {
				dp += getDimensionWidth(horizonName.get(i));
			}
		}	
		return width >= dp;	
	}

	/**科目选择返回后刷新导航*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the picker started with code 1300 returning RESULT_OK and a non-empty list rebuilds
		// the tabs; cancelling leaves them unchanged.
		if (requestCode == 1300 && resultCode == Activity.RESULT_OK
				&& null != data) {
			ArrayList<ColumnNewsNav> cacheNavlist = ( ArrayList<ColumnNewsNav> )data.getSerializableExtra("cacheNavlist");
			if(cacheNavlist != null && cacheNavlist.size() > 0){
				cacheData(cacheNavlist);
			}						
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		// Reloads only when the stored area name differs from the shown one, for example after
		// picking a city from the menu button.
		if(areaName != null && !controller.noAreas(activity)){
			//切换地区//如果外部改变 做修改
			if(!areaName.equals(controller.getAreas(activity).getAreaName())){
				
				//reset.
				areaName = controller.getAreas(activity).getAreaName();
				Button menu = (Button) findViewById(R.id.but_menu);
				menu.setText(areaName);

				asyncTask.startThread(1,onMutual);//获取新闻标题栏导航
			}		
		}
		super.onResume();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 拦截返回键按下事件
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			// The back key-down goes to onBackPressed and is not passed to super; every other
			// event, the back key-up included, takes the default dispatch.
			onBackPressed();
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * 自定义fragment的Adapter类
	 * 
	 */
	private class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Same list object as the activity's listFragment.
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
		public int getItemPosition(Object object) 
		{
		   // Reports every page as gone on a data-set change, so the pager asks for all pages
		   // again.
		   return POSITION_NONE;
		}
		
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			// The area tab sits one past the end of navlist, so it gets no secondNavId; horizonId
			// and areaClassId still go to every page.
			if (navlist != null && position < navlist.size()) {
				bundle.putString("secondNavId",navlist.get(position).getClassId());	
			}
			if (horizonId != null && position < horizonId.size()) {
				bundle.putString("horizonId", horizonId.get(position));	
			}
			bundle.putString("areaClassId", areaClassId);	
			// Arguments go onto the fragment made in refreshFragment rather than onto a new
			// instance.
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

	/** 用于处理异步操作后UI更新,新建Adapter,将数据动态展示在UI */
	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {
		@Override
		public void showView() {
			showUploadView();// 进度框开始时显示
		}

		@Override
		public void serviceExceptionError(Message msg) {
			showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2),onMutual, true);// 服务器异常处理
		}

		@Override
		public void operationWin(Message msg) {
			// An arg2 of 10009 or a missing payload both lead to the no-data view.
			if (msg.arg2 != 10009 && msg.obj != null) {// 服务器响应
				switch (asyncTask.getStartType()) {
				case 1:			
					List<ColumnNewsNav> newsNavList = (List<ColumnNewsNav>)msg.obj;
					if(newsNavList != null && newsNavList.size() > 0){
						showSucceedView();
						// When the first entry has children, those become the tabs; otherwise the
						// top-level entries do.
						List<ColumnNewsNav> sublist = newsNavList.get(0).getChildList();
						
						showDiquTf = newsNavList.get(0).getShowDiquTf();// 新闻区分地区
						totalCount = (sublist != null && sublist.size() > 0 ? sublist.size() : newsNavList.size());
										
						//本地有缓存则使用缓存,否则使用服务器返回的数据
						ArrayList<ColumnNewsNav> cacheNavlist =  controller.getNewsNavList(cacheKey);
						if(cacheNavlist != null && cacheNavlist.size() > 0){
							cacheData(cacheNavlist);
							break;
						}else{
							
							if(navlist != null){				
								navlist.clear();	
							}
							if(horizonName != null){
								horizonName.clear();
							}
							if(horizonId != null){
								horizonId.clear();
							}

							if(sublist != null && sublist.size() > 0){
								navlist.addAll(sublist);
							}else{
								navlist.addAll(newsNavList);
							}
							areaClassId = "";
							for (ColumnNewsNav columnNewsNav : navlist) {
								horizonName.add(columnNewsNav.getClassCName());
								horizonId.add(columnNewsNav.getClassId());
								areaClassId += columnNewsNav.getClassId()+",";
							}
							// The area tab is added after the real entries, so its index equals
							// navlist.size().
							if(showDiquTf == 1 && !controller.noAreas(activity)){
								horizonName.add(controller.getAreas(activity).getAreaName());
								horizonId.add("-1");
							} if(TextUtils.isEmpty(titleStr)){
								titleStr = newsNavList.get(0).getClassCName();
							}
							refreshFragment();
						}
					}else{
						showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), onMutual, true);
					}				
					break;
				default:
					break;
				}

			} else {// 无数据或地区未初始化
				showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), onMutual, true);
			}
		}

		@Override
		public Message inPut() {
			Message msg = null;
			switch (asyncTask.getStartType()) {
			case 1:						
				// Only start type 1 has a request; any other type returns null.
				msg = new ClientInformation().getColumnNewsNav(activity,navId);
				break;
			default:
				break;
			}
			return msg;
		}
	};

	@Override
	protected void onDestroy() {
		// Only horizonName is cleared here; the other lists keep their contents.
		if(horizonName != null){
			horizonName.clear();
		}
		super.onDestroy();
	
	}
}
