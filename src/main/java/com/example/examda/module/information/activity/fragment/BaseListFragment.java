/*
 * Builds the information home screen as a fragment base: a pull-to-refresh list with a grid of
 * navigation entries above it. onCreateView first reads the nav list from the hosting activity,
 * then inflates the layout and wires both adapters, then calls init and requestData(1). Pulling to
 * refresh repeats init and requestData(1), while load-more calls requestData(5). Subclasses supply
 * the list adapter and init, and may override requestData, addHeader and the carousel hooks. A
 * grid tap opens a screen chosen by the tapped entry's title.
 */
package com.example.examda.module.information.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.example.examda.R;
import com.example.examda.activity.BaseFragment;
import com.example.examda.module.consult.activity.C09_ExamCalend;
import com.example.examda.module.consult.activity.C14_CorePointActivity;
import com.example.examda.module.consult.activity.C22_ExamCheck;
import com.example.examda.module.information.activity.IF01_InformationActivity;
import com.example.examda.module.information.activity.IF03_ExamTrendsActivity;
import com.example.examda.module.information.activity.IF06_ExamAnswerQuesActivity;
import com.example.examda.module.information.activity.IF09_HotSpecialActivity;
import com.example.examda.module.information.activity.IF10_NovisGuideActivity;
import com.example.examda.module.information.entitys.AdFlashNewViewModel;
import com.example.examda.module.information.entitys.NavEntity;
import com.example.examda.module.information.entitys.NewsListEntity;
import com.example.examda.module.information.entitys.adapter.BasicAdapter;
import com.example.examda.module.information.entitys.adapter.InformationGridViewAdpater;
import com.example.examda.service.ClientController;
import com.bravoza.library.view.XListView.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表-基类界面
 */
public abstract class BaseListFragment<T> extends BaseFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Holds the root built by getSuccessView, the same view that is stored in ptr_listview.
	 */
	public View parentView = null;
	public XListView listView; // 列表控件
	public BasicAdapter<T> adapter; // 适配器
	public ArrayList<T> list = new ArrayList<T>(); // 数据源
	public ArrayList<AdFlashNewViewModel> headlist = new ArrayList<AdFlashNewViewModel>();
	public ArrayList<String> dbList = new ArrayList<String>();
	public ArrayList<NewsListEntity> newslist = new ArrayList<NewsListEntity>();
	public abstract BasicAdapter<T> getAdapter();	
	public LinearLayout ptr_listview;
	protected GridView if01_gridview;
	protected InformationGridViewAdpater myGridViewAdpater;
	public IF01_InformationActivity ifactivity; // 资讯首页
	/**
	 * Filled from the host activity in getActivityData; this same reference is passed to the grid
	 * adapter and read again on every grid tap.
	 */
	public List<NavEntity> navlist;

	/**
	 * 获得导航列表数据
	 */
	public List<NavEntity> getnavList()
	{
		return navlist;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Must run before getSuccessView, because the grid adapter is built from navlist; the cast
		// fails with ClassCastException if the host is not IF01_InformationActivity.
		getActivityData();
		parentView = getSuccessView();
		init();
		// Load type 1 is used for the first load and for refresh, and type 5 for load-more; the
		// base version does nothing and returns null, so subclasses override it to fetch data.
		requestData(1);
		return parentView;
	}
	
	@Override
	protected void lazyLoad() {
	}
	
	/**
	 * 获得父类Activity数据
	 */
	public void getActivityData()
	{
		ifactivity = (IF01_InformationActivity)getActivity();
		navlist = ifactivity.getnavList();
	}
	
	/**
	 * 界面初始化
	 */
	public abstract void init();
	
	/**
	 * 加载数据
	 */
	public Object requestData(final int loadtype) {
		return null;
	}
	
	public View getSuccessView() {
		ptr_listview = (LinearLayout) View.inflate(getActivity(), R.layout.if01_ptr_listview, null);
		if01_gridview = (GridView) ptr_listview.findViewById(R.id.if01_gridview);
		listView = (XListView) ptr_listview.findViewById(R.id.ptr_listview);
		setListView();
		// Runs before the adapter is set, so subclasses can add header views before setAdapter.
		addHeader(); // 顶部轮播
		adapter = getAdapter(); // 实现类中具体获取Adapter对象
		listView.setAdapter(adapter);
		myGridViewAdpater = new InformationGridViewAdpater(navlist);
		if01_gridview.setAdapter(myGridViewAdpater);
		
		/**
		 * 点击子模块进入不同的界面
		 */
		if01_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Only positions inside navlist are handled; with 8 entries, positions 0 to 7 pass
				// and any other tap is dropped.
				if (navlist != null && position >= 0 && position <= navlist.size()-1) 
				{
					// In the hide state, a tap on the adapter's last cell causes no navigation
					// here.
					if(InformationGridViewAdpater.showOrHideFlag == InformationGridViewAdpater.HIDE_GRID_STATE &&
							position == myGridViewAdpater.getCount() -1)// 显示/隐藏  
					{
					}
					else
					{
						NavEntity nai = null;
						String typestr = "";
						String classid = "";

						// typestr and classid come from the tapped entry only when this check
						// passes; otherwise both stay empty and reach the fallback branch as empty
						// extras.
						if(navlist !=null && ( id<navlist.size() ))
						{
							typestr = navlist.get(position).getTitle(); 
							nai = navlist.get(position);
						}

						if( nai != null )
						{
							typestr = nai.getTitle();
							classid = nai.getId();
						}
						// Titles are matched exactly against fixed strings; any title outside the
						// listed ones falls through to the trends screen.
						final String title= navlist.get(position).getTitle();
						if (title.equals("新手指南")) {
							MobclickAgent.onEvent(getActivity(), "news_guide");
							Intent it = new Intent(getActivity(), IF10_NovisGuideActivity.class);
							it.putExtra("linkUrl",navlist.get(position).getLinkUrl());
							startActivity(it);
						} else if (title.equals("报考答疑")) {
							String objectName = "";
							// objectName is built only when noMarks returns false, as class name
							// plus "_" plus nav id, e.g. "X_12". Otherwise the extra is an empty
							// string.
							if (!ClientController.getController().noMarks(getActivity())) {
								objectName = ClientController.getController()
										.getMarks(getActivity()).getClassCname()
										+ "_"
										+ navlist.get(position)
										.getId();
							}
							Intent it = new Intent(getActivity(), IF06_ExamAnswerQuesActivity.class);
							it.putExtra("objectName",objectName);
							startActivity(it);
						} else if (title.equals("核心考点")) {
							MobclickAgent.onEvent(getActivity(), "news_hxkd");
							String linkid = navlist.get(position).getId();
							Intent it = new Intent(getActivity(), C14_CorePointActivity.class);
							it.putExtra("type",2);
							it.putExtra("linkid",linkid);
							startActivity(it);
						} else if (title.equals("热点专题")) {
							MobclickAgent.onEvent(getActivity(), "news_rdzt");
							startActivity(new Intent(getActivity(), IF09_HotSpecialActivity.class));
						} else if (title.equals("成绩查询")) {
							MobclickAgent.onEvent(getActivity(), "news_cjcx");
							startActivity(new Intent(getActivity(), C22_ExamCheck.class));
						} else if (title.equals("考试日历")) {
							MobclickAgent.onEvent(getActivity(), "news_calendar");
							String objectName = "";
							if (!ClientController.getController().noMarks(getActivity())) {
								// Unlike the answer-questions branch, this key joins the class
								// name with the class id instead of the nav id, for example "X_3".
								// If noMarks returns true, an empty string is sent.
								objectName = ClientController.getController().getMarks(getActivity()).getClassCname()+"_"+ClientController.getController().getMarks(getActivity()).getClassId();
							}
							Intent it = new Intent(getActivity(), C09_ExamCalend.class);
							it.putExtra("objectName",objectName);
							startActivity(it);
						} else {
							// The fallback passes the entry's id and title, so one trends screen
							// serves every unlisted nav entry.
							MobclickAgent.onEvent(getActivity(), "news_jqxd");
							Intent it = new Intent(getActivity(), IF03_ExamTrendsActivity.class);
							it.putExtra("navId",classid);
							it.putExtra("navTitle",typestr);
							startActivity(it);
						}
					}
				}
			}
		});
		// Load-more is off by default, so onLoadMore only fires if a subclass turns it back on.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {			
			public void onRefresh() {
				// Refresh calls init again before reloading, so init must be safe to call more
				// than once.
				init();
				requestData(1);
			}
			public void onLoadMore() {
				requestData(5);
			}
		});
		// Clicks on list rows go to this fragment's onItemClick, which subclasses must implement;
		// grid clicks use the separate listener above.
		listView.setOnItemClickListener(this);
		return ptr_listview;
	}
	
	/**
	 * 给listView做一些初始化设置
	 */
	public void setListView()
	{
		// Called before the header and adapter are attached; subclasses may override it to style
		// the list differently.
		listView.setBackgroundColor(Color.WHITE);
		listView.setSelector(android.R.color.transparent);
	}
	
	/**
	 * 添加头部view, 有需要的可以重写, 默认不添加头部
	 */
	public void addHeader() {
	}
	
	/**
	 * 开始轮播，比如：广告，有需要是可以重写
	 * 默认为空
	 */
	public void startCarousel() {
	}
	
	/**
	 * 停止轮播，比如：广告，有需要是可以重写
	 * 默认为空
	 */
	public void stopCarousel() {
	}
}
