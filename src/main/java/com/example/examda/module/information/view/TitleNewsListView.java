/*
 * Builds one ListView per inner list of news entities, for use as pager pages. Each list gets a
 * white background and a thin divider. On a click, the list refills aList from the fragment's
 * current page and opens one of three activities, chosen by the entity's special flag.
 * ptr_listview and adapter are overwritten on every getListView call, so they only refer to the
 * last list built.
 */
package com.example.examda.module.information.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.examda.R;
import com.example.examda.application.CrashApplication;
import com.example.examda.module.consult.activity.C18_Special;
import com.example.examda.module.information.activity.IF02_NewsDetailActivity;
import com.example.examda.module.information.activity.fragment.HomeFragment;
import com.example.examda.module.information.entitys.NewsListEntity;
import com.example.examda.module.information.entitys.adapter.BasicAdapter;
import com.example.examda.module.information.entitys.adapter.TitleNewsAdapter;
import com.example.examda.module.own.activity.O04_PublicWebActivity;

import java.util.ArrayList;

public class TitleNewsListView {
	
	/**
	 * Filled by initListView and never cleared, so calling initListView again appends a second set
	 * of views after the first.
	 */
	public ArrayList<View> listViews=new ArrayList<View>();
	private ListView ptr_listview;
	public LinearLayout ptr_linearLayout;
	public BasicAdapter<NewsListEntity> adapter;
	public ArrayList<NewsListEntity> aList = new ArrayList<NewsListEntity>();
	private HomeFragment hf;
	public TitleNewsListView(HomeFragment hf){
		this.hf=hf;
	}
	/**
	 * 获取新闻推荐列表View
	 */
	public ArrayList<View> initListView(ArrayList<ArrayList<NewsListEntity>> vplist){
		for (ArrayList<NewsListEntity> arrayList : vplist) {
			listViews.add(getListView(arrayList));
		}
		return listViews;
	}
	
	/**
	 * 获得新闻推荐列表视图
	 */
	public View getListView(ArrayList<NewsListEntity> arrayList){
		// The list is built with the application context, not the fragment's activity, which is
		// why every launch below needs FLAG_ACTIVITY_NEW_TASK.
		ptr_listview=new ListView(CrashApplication.getInstance().getApplicationContext());
	    adapter = new TitleNewsAdapter(arrayList);
	    ptr_listview.setAdapter(adapter);
	    /**
	     * 设置listView的显示效果
	     */
		setListView();
		ptr_listview.setOnItemClickListener(new listener());
		return ptr_listview;
	}
	
	
	/**
	 * 设置listView的显示效果
	 */
	public void setListView(){
		// Styles whatever ptr_listview currently holds, so it must run after getListView assigns
		// the field.
		ptr_listview.setBackgroundColor(Color.WHITE);
		// 把ListView的分隔线改为自定义颜色
		ptr_listview.setDivider(new ColorDrawable(ptr_listview.getContext().getResources().getColor(R.color.public_xian)));
		ptr_listview.setDividerHeight(ptr_listview.getContext().getResources().getDimensionPixelSize(R.dimen.dp0_5));
	}
	
	public class listener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The pager indicator text picks the data: exactly "1/2" reads getFirstPageNews(), any
			// other text reads getSecondPageNews().
			String textstr = hf.gettvPager().getText().toString();
			
			// Cleared before each refill, so aList mirrors only the fragment's current page and
			// not the adapter's list.
			aList.clear();
			
			if(textstr.equals("1/2")){
				aList.addAll(hf.getFirstPageNews());
			}else{
				aList.addAll(hf.getSecondPageNews());
			}
			
			// The flag-2 branch indexes aList by the id argument cast to int, while the other
			// branch indexes it by position.
			int tag = aList.get((int) arg3).getSpecialFlag();
			// Flag 2 opens the web page activity, passing the entity's content as the "url" extra
			// and a type of 3.
			if(tag==2){
				Intent intent = new Intent(
						CrashApplication.getInstance()
								.getApplicationContext(),
						O04_PublicWebActivity.class);
				intent.putExtra("title", aList.get((int) arg3).getTitle());
				intent.putExtra("url", aList.get((int) arg3).getContent());
				intent.putExtra("type", 3);
				// Required because the start call goes through the application context rather than
				// an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				CrashApplication.getInstance()
						.getApplicationContext().startActivity(
								intent);
			}else{
				Intent it = null;
				// Flag 1 opens the special activity and any other value opens news detail; both
				// receive the same four extras.
				if(tag==1){
					it = new Intent(CrashApplication.getInstance().getApplicationContext(),C18_Special.class);
				}else{
					it = new Intent(CrashApplication.getInstance().getApplicationContext(),IF02_NewsDetailActivity.class);
				}
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.putExtra("id", aList.get(position).getId());
				it.putExtra("title", aList.get(position).getTitle());
				it.putExtra("summary", aList.get(position).getSummary());
				it.putExtra("picPath", aList.get(position).getPicPath());
				CrashApplication.getInstance().getApplicationContext().startActivity(it);
			}
			
			
		}
		
	}
}
