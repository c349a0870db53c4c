/*
 * Shows a paginated list of exam FAQ entries for the class id passed in the intent, and opens the
 * detail screen when an entry is tapped. init wires up the XListView and starts the first load.
 * The shared mutual callback runs every request, with start type 1 for the first load, 2 for
 * pull-to-refresh and 3 for load-more. Results land in newList, which the inner Adapter reads,
 * while count and pageIndex decide whether load-more stays enabled.
 */
package com.example.examda.module.consult.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.NewsList;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.consult.utils.TypesetTextView;
import com.example.examda.networking.ClientConsult;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;

import java.util.ArrayList;
import java.util.List;

/**  
 * 考试FAQ列表
 */
public class C07_ExamFAQ extends BaseActivity{

	private XListView c07_listview;
	private List<NewsList> newList;
	private Adapter adapter;
	/**
	 * Total number of items reported by the server; getCount turns it into a page count.
	 */
	private int count = 0;
	/**
	 * The 1-based page that inPut requests. onLoadMore advances it before the request, and
	 * serviceExceptionError steps it back if that request fails.
	 */
	private int pageIndex = 1;
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c07_exam_faq);
		setTitleText(R.string.c01_string_31,R.color.title_head,R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		init();
	}
	
	public void init(){
		
		c07_listview = (XListView)findViewById(R.id.c07_listview);
		
		newList = new ArrayList<NewsList>();
		adapter = new Adapter();
		c07_listview.setAdapter(adapter);
		// Load-more stays off until operationWin learns there is more than one page.
		c07_listview.setPullLoadEnable(false);
		c07_listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				asyncTask.startThread(2, mutual);
			}
			
			@Override
			public void onLoadMore() {
				pageIndex++;
				asyncTask.startThread(3, mutual);
			}
			
		});
		c07_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// C08_ExamFAQ_Details reads the title and url extras for its heading and for the
				// page it loads.
				Intent it = new Intent(activity,C08_ExamFAQ_Details.class);
				// 列表头部占用了第0项
				if (position >= 1) {
					it.putExtra("title", newList.get(position-1).getTitle());
					it.putExtra("url", newList.get(position-1).getExamCommonInfoURL());
					startActivity(it);
				}
				
			}
		});
		// The first load runs as start type 1, so a failure shows the full-screen fail view rather
		// than a toast.
		asyncTask.startThread(1, mutual);
	}
	
  /**
   * 加载状态回调：1 首次加载，2 下拉刷新，3 上拉加载
   */  
  private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		
		@Override
		public void wifiNotOpenError(Message msg) {
			// For refresh and load-more, each error handler falls through to the next one and ends
			// in serviceExceptionError, which shows the message as a toast. Only the first load
			// gets a fail view with retry.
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
				// A failed load-more undoes the increment made in onLoadMore, so the next attempt
				// asks for the same page again.
				if (asyncTask.getStartType()==3) pageIndex--;
				ToastUtil.show(activity, (String)msg.obj);
			}
			
		}
		
		@Override
		public void operationWin(Message msg) {
			
			if (msg != null && asyncTask.getStartType() <= 3) {
				PublicData date = (PublicData) msg.obj;
				// The first load and refresh replace the list; load-more appends to it.
				if (asyncTask.getStartType() != 3)newList.clear();
				newList.addAll((List<NewsList>)date.getData());
					switch (asyncTask.getStartType()) {
					case 1:
						showSucceedView();
						if (newList.size() <= 0) {
							showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9));
						} else {
							// Only the first load takes the page index from the response; refresh
							// keeps the 1 set in onRefresh.
							count = date.getCount();
							pageIndex = date.getPgIndex();
							adapter.notifyDataSetChanged();
						}
						break;
					case 2:
							showSucceedView();
							count = date.getCount();
							adapter.notifyDataSetChanged();
						break;
					case 3:
							adapter.notifyDataSetChanged();
						break;
					default:
						break;
					}
					// Load-more is offered while the current page is below the total page count.
					// With count 25, getCount gives 3, so pages 1 and 2 enable it and page 3
					// disables it.
					if (pageIndex < getCount()) c07_listview.setPullLoadEnable(true);
				    else c07_listview.setPullLoadEnable(false);
			}	
		}
		
		@Override
		public void showView() {
			if (asyncTask.getStartType()==1) showUploadView();
			// Start types above 3 get a blocking dialog, which is created here and dismissed in
			// hideView, so hideView depends on this having run for the same type.
			if (asyncTask.getStartType() > 3) dialog = new LoadingDialog(activity,R.string.submit,true);
		}
		
		@Override
		public void hideView() {
			// onLoad ends the refresh or load-more indicator; the first load uses the upload view
			// instead.
			if (asyncTask.getStartType() != 1) c07_listview.onLoad();
			if (asyncTask.getStartType() > 3) dialog.dismiss();
		}
		
		@Override
		public Message inPut() {
			// Requests page pageIndex with a page size of 10, matching the divisor in getCount.
			return new ClientConsult().getNewsByClass(activity, getIntent().getStringExtra("classId"), "0","0",pageIndex,10);
		}
	};
	  
	  // 总页数，每页10条
	  private int getCount(){
		   // Rounds up: count 20 gives 2 pages, 21 gives 3, and 0 gives 0, which keeps load-more
		   // off.
		   return count%10==0?count/10:count/10+1;
	   }
	  
	  @SuppressLint("InlinedApi") private class Adapter extends BaseAdapter{
		  @Override
		  public int getCount() {
			  return newList.size();
		  }
		
		  @Override
		  public long getItemId(int position) {
			  return position;
		   }
		
		   @Override
		   public Object getItem(int position) {
			   return newList.get(position);
		   }
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled. A new view is inflated only when none is passed in, and its
			// ViewHolder is cached in the tag so later calls skip the lookups.
			if (view == null) {
				view = activity.getLayoutInflater().inflate(R.layout.c07_faq_listview_item, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			holder.c07_item_title.setText(newList.get(position).getTitle());
			holder.c07_item_content.setText(newList.get(position).getSummary());
			return view;
		}
		
		public class ViewHolder{
			   public TypesetTextView c07_item_title;
			   public TextView c07_item_content;
			 
			   public ViewHolder(View view){
				   c07_item_title =(TypesetTextView) view.findViewById(R.id.c07_item_title);
				   c07_item_content = (TextView) view.findViewById(R.id.c07_item_content);
			   }
		}
	}
}
