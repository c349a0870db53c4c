/*
 * Lists weekly digests. Each row shows a date range, an optional image carousel and a vertical
 * list of news links that open IF02_NewsDetailActivity. Paging uses a cursor rather than page
 * numbers: the label of each response is stored in leastDate and sent with the next request, and
 * refresh resets it to empty. The shared mutual callback handles start type 1 (first load), 2
 * (refresh) and 3 (load-more); it fills weeklyDate, which the Adapter reads, and decides whether
 * load-more stays on.
 */
package com.example.examda.module.consult.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.NewsList;
import com.example.examda.entitys.PublicData;
import com.example.examda.entitys.WeeklyDate;
import com.example.examda.module.consult.utils.ClientAdvertise;
import com.example.examda.module.information.activity.IF02_NewsDetailActivity;
import com.example.examda.networking.ClientConsult;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.owmDefile.HotViewPager;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;

import java.util.ArrayList;
import java.util.List;

/**  
 * 周刊列表
 */
public class C12_Weekly extends BaseActivity{

	private XListView c07_listview;
	private List<WeeklyDate> weeklyDate;
	/**
	 * The cursor sent to the server. Empty means starting from the newest week; every successful
	 * response sets it from its label.
	 */
	private String leastDate="";
	private Adapter    adapter;
	/**
	 * 每周资讯列表适配器
	 */
	@SuppressLint("InlinedApi")
	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return weeklyDate.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return weeklyDate.get(position);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// 创建列表Item的View对象
			ViewHolder holder;
			if (view == null) {
				LayoutInflater lf = getLayoutInflater();
				view = lf.inflate(R.layout.c12_weekly_listview_item, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Each row is rebuilt for its week. Old child views are removed first, because a
			// recycled row would otherwise keep the previous week's news items.
			final WeeklyDate weeklyItem = weeklyDate.get(position);
			holder.c12_weekly_addview.removeAllViews();
			for (int i = 0; i < weeklyItem.getNews().size(); i++) {
				final NewsList newsList = weeklyItem.getNews().get(i);
				// Each news item gets its own inflated row, with a click listener that captures
				// that item's id, title, summary and picture path for the detail screen.
				View addview = LayoutInflater.from(activity).inflate(R.layout.c12_addview_item, null);
				ImageView c12_addview_img = (ImageView) addview.findViewById(R.id.c12_addview_img);
				TextView c12_addview_text = (TextView) addview.findViewById(R.id.c12_addview_text);
				c12_addview_text.setText(newsList.getTitle());
				ImageLoader.getImageLoader().loadImageCache2SD(newsList.getPicPath(), newsList.getId() , "/.233/233/CONSULT", c12_addview_img
						,ImageLoader.CACHE_NO_FILLET,Integer.valueOf(R.drawable.imformation_moren_advertisement));
				addview.setOnClickListener (new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(activity, IF02_NewsDetailActivity.class);
						intent.putExtra("id", newsList.getId());
						intent.putExtra("title", newsList.getTitle());
						intent.putExtra("summary", newsList.getSummary());
						intent.putExtra("picPath", newsList.getPicPath());
						startActivity(intent);
					}
				});
				holder.c12_weekly_addview.addView(addview);
				// Hides the divider under the last item, so the list has no trailing line.
				if (i==weeklyItem.getNews().size()-1) {
					addview.findViewById(R.id.c12_addview_line).setVisibility(View.INVISIBLE);
				}
			}
			
			holder.c12_weekly_item_time.setText(getFomateTime(weeklyDate.get(position).getStartDate())+"-"+getFomateTime(weeklyDate.get(position).getEndDate()));
			// Weeks with no flash entries hide the carousel; otherwise the holder's
			// ClientAdvertise fills it. Visibility is set both ways because rows are recycled.
			if (weeklyItem.getFlash().size()<=0) {
				holder.c12_weekly_showpic.setVisibility(View.GONE);
			}else {
				holder.c12_weekly_showpic.setVisibility(View.VISIBLE);
				holder.clientAdvertise.setAdvertise(activity, weeklyItem.getFlash(), holder.c01_hot_guidePages , holder.c01_hot_viewGroup, holder.rl_imfor_imageloader,holder.c01_hot_title,1);
			}

			return view;
		}

		/*****************************************************************
		 * @see : View的优化类
		 ****************************************************************/
		public class ViewHolder {
			public HotViewPager c01_hot_guidePages;
			public LinearLayout  c01_hot_viewGroup;
			public TextView c01_hot_title;
			public RelativeLayout rl_imfor_imageloader;
			public TextView c12_weekly_item_time;
			public LinearLayout c12_weekly_addview;
			public View c12_weekly_showpic;
			public ClientAdvertise clientAdvertise;
			
			public ViewHolder(View view) {
				c12_weekly_addview =(LinearLayout) view.findViewById(R.id.c12_weekly_addview);
				rl_imfor_imageloader = (RelativeLayout) view.findViewById(R.id.rl_imfor_imageloader);
				c01_hot_guidePages = (HotViewPager) view.findViewById(R.id.c01_hot_guidePages);
				c01_hot_viewGroup = (LinearLayout) view.findViewById(R.id.c01_hot_viewGroup);
				c01_hot_title = (TextView)view.findViewById(R.id.c01_hot_title);
				c12_weekly_item_time = (TextView) view.findViewById(R.id.c12_weekly_item_time);
				c12_weekly_showpic = view.findViewById(R.id.c12_weekly_showpic);
				// Each holder gets one ClientAdvertise, so a recycled row reuses the same carousel
				// helper.
				clientAdvertise = new ClientAdvertise();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c12_weekly);
		setTitleText(R.string.c01_string_34,R.color.title_head,R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		setGestureDetector(false);
		init();
		// The first load starts after init, so weeklyDate and the adapter exist when results
		// arrive.
		asyncTask.startThread(1, mutual);
	}
	
	
	public void init(){
		c07_listview = (XListView)findViewById(R.id.succeedview);
		weeklyDate = new ArrayList<WeeklyDate> ();
		adapter = new Adapter();
		c07_listview.setAdapter(adapter);
		c07_listview.setPullLoadEnable(false);
		
		c07_listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {///listView下拉刷新
				// Clearing the cursor makes refresh fetch from the newest week again; load-more
				// sends the cursor unchanged.
				leastDate = "";
				asyncTask.startThread(2, mutual);
			}

			@Override
			public void onLoadMore() {///listView上拉加载
				asyncTask.startThread(3, mutual);
			}
		});
		
		
	}
	
	
   // 将日期字符串格式化为 "MM.dd"
   private String getFomateTime(String s) {
		// An empty string and the literal string null are returned as they are; any other value
		// must have at least 10 characters.
		if (s.equals("")||s.equals("null")) {
			return s;
		}
		// For a value laid out as yyyy-MM-dd, characters 5-6 are the month and 8-9 the day, giving
		// MM.dd.
		return s.substring(5, 7)+"."+s.substring(8, 10);
	}


	/**
   * 加载状态回调：1 首次加载，2 下拉刷新，3 上拉加载
   */  
  private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		
		@Override
		public void wifiNotOpenError(Message msg) {
			if (asyncTask.getStartType()==1) showFailView(R.drawable.bg_network_datafeedback,getString(R.string.failview_str1),mutual,true);
			else failureInLinkError(msg);
		}
		
		@Override
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType()==1) showFailView(R.drawable.bg_network_datafeedback,getString(R.string.failview_str1),mutual,true);
			else localAnomaliesError(msg);
		}
		
		@Override
		public void localAnomaliesError(Message msg) {
			if (asyncTask.getStartType()==1) showFailView(R.drawable.bg_logo_datafeedback,getString(R.string.failview_str),mutual,true);
			else serviceExceptionError(msg);
		}
		
		@Override
		public void serviceExceptionError(Message msg) {
			if (asyncTask.getStartType()==1) showFailView(R.drawable.bg_404_datafeedback,getString(R.string.failview_str2),mutual,true);
			else {
				// Refresh and load-more failures only show a toast, and they turn load-more back
				// on so the user can try again.
				ToastUtil.show(activity, R.string.c01_string_69);
				c07_listview.setPullLoadEnable(true);
			}
		}
		
		@Override
		public void operationWin(Message msg) {
			// Load-more appends; the first load and refresh start from an empty list.
			if (asyncTask.getStartType()!=3) weeklyDate.clear();
			PublicData publicData=(PublicData) msg.obj;
			List<WeeklyDate> weeklyDates=(List<WeeklyDate>)publicData.getData();
			// leastDate still holds the cursor this request was sent with, so an empty result
			// after a cursor means the end was reached, and load-more is turned off with a notice.
			// A count of 1 also turns it off; any other result keeps it on.
			if (!leastDate.equals("")&&weeklyDates.size()<=0) {
				c07_listview.setPullLoadEnable(false);
				ToastUtil.show(activity,R.string.c01_string_70);
			}else if (publicData.getCount()==1) {
				c07_listview.setPullLoadEnable(false);
			}else {
				c07_listview.setPullLoadEnable(true);
			}
			weeklyDate.addAll(weeklyDates);
			// The new label becomes the cursor for the next load-more.
			leastDate=(String) publicData.getLable();
			
			switch (asyncTask.getStartType()) {
			case 1:case 2:
				showSucceedView();
				// An empty list after a first load or refresh shows the no-data fail view instead
				// of the list.
				if (weeklyDate.size()<=0) {
					showFailView(R.drawable.bg_data_datafeedback,getString(R.string.failview_str9));
				}else {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				adapter.notifyDataSetChanged();
				break;
			}
			
		}
		
		@Override
		public void showView() {
			if (asyncTask.getStartType()==1) showUploadView();
		}
		
		@Override
		public void hideView() {
			
			// Called for every start type, including the first load.
			c07_listview.onLoad();
		}
		
		@Override
		public Message inPut() { 
			// Sends the news class id from the stored marks together with the current cursor.
			return new ClientConsult().getWeeklyUrl(activity, controller.getMarks(activity).getNewsClassId(), leastDate);
		}
	};
}
