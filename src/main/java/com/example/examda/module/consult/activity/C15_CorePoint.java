/*
 * Shows a paginated news list for the class passed in the "childList" argument, with an optional
 * second list of tags that narrows the news to one tag. The first load waits until lazyLoad sees
 * both a created view and isVisible, then init wires both lists and starts a request. Every
 * request goes through asyncTask with the shared mutual callbacks, which fetch pages of 10 through
 * ClientConsult; the start type tells the callbacks whether it is a first load or tag change (1),
 * a pull refresh (2) or a load-more (3). Opened items are stored in NewsmindDB and mirrored in
 * dbList so the rows can grey their titles.
 */
package com.example.examda.module.consult.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseFragment;
import com.example.examda.entitys.ExamClassList;
import com.example.examda.entitys.NewsList;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.consult.db.NewsmindDB;
import com.example.examda.module.consult.utils.UtilCheckDbList;
import com.example.examda.module.information.activity.IF02_NewsDetailActivity;
import com.example.examda.networking.ClientConsult;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;

import java.util.ArrayList;
import java.util.List;

public class C15_CorePoint extends BaseFragment {
	/**
	 * Set in onCreateView before lazyLoad runs. init uses it to find both lists, and the result
	 * and error callbacks use it to host the loading and failure views.
	 */
	private View parentView = null;
	private MyAdapter myAdapt;
	/**
	 * Loaded from NewsmindDB in init and again on refresh, and extended on each row click, so the
	 * news adapter can tell opened items apart.
	 */
	private List<String> dbList;	//已读列表

	/** 新闻列表 **/
	private XListView c15_listview;

	/** 页签 **/
	private ListView c15_item;
	/** 异步任务标识 **/
	protected AsyncTask asyncTask = new AsyncTask();
	/** 新闻列表 **/
	private List<NewsList> newList;

	/** 分类及页签 **/
	private ExamClassList exam;
	/** 判断是否要调网络 **/
	private boolean flag = false;
	/**
	 * Total item count from the last type 1 or type 2 response; getCount turns it into a number of
	 * pages.
	 */
	private int count = 0;

	private Adapter adapter;
	
	/**
	 * 1-based page that inPut requests. Refresh and tag changes reset it to 1, load-more
	 * increments it, a type 1 response overwrites it, and a failed load-more steps it back.
	 */
	private int pageIndex = 1;
	/**
	 * Index of the selected tag; inPut uses it to pick the class id and tag id whenever tags
	 * exist.
	 */
	private int state = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		parentView = inflater.inflate(R.layout.c15_core_point, container, false);
		// Marks the view as ready for lazyLoad. lazyLoad clears the flag again, so init runs once
		// per created view.
		flag = true;
		lazyLoad();
		return parentView;
	}

	public void init() {
		/** 获取已读列表 **/
		dbList = new ArrayList<String>();
		dbList.addAll(new NewsmindDB(getActivity()).ifNewsmind());
		/** 获取传过来的字典 **/
		exam = (ExamClassList) getArguments().getSerializable("childList");

		/** 初始化控件 **/
		c15_listview = (XListView) parentView.findViewById(R.id.c15_listview);
		c15_item = (ListView) parentView.findViewById(R.id.c15_item);
		
		newList = new ArrayList<NewsList>();

		/** 实例化适配器 **/
		adapter = new Adapter();
		// Starts with tag 0 highlighted, which matches the initial state of 0.
		myAdapt = new MyAdapter(exam.getClassTagList(),0);
		
		/** 给适配器绑定数据 **/
		c15_item.setAdapter(myAdapt);
		c15_listview.setAdapter(adapter);

		// Load-more stays off until a response shows there are more pages than pageIndex.
		c15_listview.setPullLoadEnable(false);
		c15_listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				dbList.clear();
				dbList.addAll(new NewsmindDB(getActivity()).ifNewsmind());
				// Start type 2 replaces the list without the full-screen loading view and also
				// updates the total count.
				asyncTask.startThread(2, mutual);
			}

			@Override
			public void onLoadMore() {
				pageIndex ++;
				// Start type 3 appends the next page to newList instead of replacing it.
				asyncTask.startThread(3, mutual);
			}
		});
		
		c15_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Position 0 is not a news row, so list position p maps to newList index p-1; for
				// example, position 1 is the first news item.
				if(position > 0){
					Intent intent = new Intent(getActivity(),IF02_NewsDetailActivity.class);
					new NewsmindDB(getActivity()).insertNewsmind(newList.get(position-1).getId());//添加已读列表
					
					// Updates dbList right away so the row greys on the next redraw without a
					// reload; the check stops the same id from being added twice.
					if(!dbList.contains(newList.get(position-1).getId()))
						dbList.add(newList.get(position-1).getId());
					adapter.notifyDataSetChanged();	//刷新一次，变颜色
					
					intent.putExtra("id", newList.get(position-1).getId());
					intent.putExtra("title", newList.get(position-1).getTitle());
					intent.putExtra("summary", newList.get(position-1).getSummary());
					intent.putExtra("picPath", newList.get(position-1).getPicPath());
					startActivity(intent);
				}
			}
		});
		
		c15_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// A tag change restarts at page 1 as a type 1 load, so the old list is replaced
				// and the loading view is shown.
				state = position;
				pageIndex = 1;
				myAdapt.setData(exam.getClassTagList(),position);
				asyncTask.startThread(1, mutual);
			}
		});

		// With no tags, the tag list is hidden and inPut queries the whole class instead of one
		// tag.
		if (exam.getClassTagList().size() <= 0) {
			c15_item.setVisibility(View.GONE);
		} else {
			c15_item.setVisibility(View.VISIBLE);
		}
		
		asyncTask.startThread(1, mutual);
	}

	@Override
	protected void lazyLoad() {
		// Needs both visibility and a view created since the last init. The flag is cleared before
		// init, so any later call does nothing.
		if (isVisible && flag) {
			flag = false;
			init();
		}
	}

	/** 总页数 **/
	private int getCount(){
		// Rounds up to whole pages of 10: a count of 25 gives 3, 20 gives 2, and 0 gives 0.
		return count % 10 == 0 ? count / 10 : count / 10 + 1;
	}
	
	private class Adapter extends BaseAdapter{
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
			ViewHolder holder = null;
			if(view == null){
				view = getActivity().getLayoutInflater().inflate(R.layout.c15_listitem, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			
			NewsList newsList = newList.get(position);
			
			holder.c15_item_title.setText(newsList.getTitle());
			
			// Falls back to the subtitle when the title is empty.
			if(newsList.getTitle().equals("")){
				holder.c15_item_title.setText(newsList.getSubTitle());
			}
			
			// Items whose id checkDbList finds in dbList get the grey colour. Both branches set a
			// colour because recycled row views keep the last one.
			if(UtilCheckDbList.checkDbList(dbList, newsList.getId())){
				holder.c15_item_title.setTextColor(getResources().getColor(R.color.typeface_black_grey));
			}else{
				holder.c15_item_title.setTextColor(getResources().getColor(R.color.typeface_black));
			}
			
			holder.c15_item_context.setText(newsList.getSummary());
			
			return view;
		}

		private class ViewHolder{
			public TextView c15_item_title;
			public TextView c15_item_context;

			public ViewHolder(View view){
				c15_item_title = (TextView) view.findViewById(R.id.c15_item_title);
				c15_item_context = (TextView) view.findViewById(R.id.c15_item_context);
			}
		}
	}

	/** 标签列表适配器 **/
	public class MyAdapter extends BaseAdapter {
		private List<ExamClassList> list;
		/**
		 * Index of the highlighted tag, not a size.
		 */
		private int count;

		public MyAdapter(List<ExamClassList> list,int count) {
			this.list = list;
			this.count = count;
		}

		@Override
		public int getCount() {
			return list.size();
		}
		
		public void setData(List<ExamClassList> list, int count){
			this.list = list;
			this.count = count;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = getActivity().getLayoutInflater().inflate(R.layout.c13_listitem, null);
				holder = new ViewHolder();
				holder.c13_item_text = (TextView) view.findViewById(R.id.c13_item_text);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			holder.c13_item_text.setText(list.get(position).getTagName());
			
			// Only the row at the selected index gets the red text and the "on" background; every
			// other row is reset because row views are recycled.
			if (count == position) {
				holder.c13_item_text.setTextColor(Color.parseColor("#e13b29"));
				holder.c13_item_text.setBackgroundResource(R.drawable.xszn_bg_on);
			} else {
				holder.c13_item_text.setTextColor(getResources().getColor(R.color.typeface_black));
				holder.c13_item_text.setBackgroundColor(Color.parseColor("#f0f0f0"));
			}
			return view;
		}
		
		private class ViewHolder {
			private TextView c13_item_text;
		}
	}

	/** 异步任务 **/
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		@Override
		public Message inPut() {
			Message msg;
			// Without tags, it queries the class id with "0" as the tag; otherwise it uses the
			// class id and tag id of the selected tag.
			if (exam.getClassTagList().size() <= 0) {
				msg = new ClientConsult().getNewsByClass(getActivity(), exam.getClassId(),
						"-1", "0",pageIndex, 10);
			} else {
				msg = new ClientConsult().getNewsByClass(getActivity(),
						exam.getClassTagList().get(state).getClassId(), "-1", exam.getClassTagList().get(state).getId(),
						pageIndex, 10);
			}
			return msg;
		}

		@Override
		public void operationWin(Message msg) {
			if (msg != null) {
				PublicData date = (PublicData) msg.obj;
				// Only load-more keeps the existing rows; types 1 and 2 replace them.
				if(asyncTask.getStartType() != 3)
					newList.clear();
				newList.addAll((List<NewsList>)date.getData());
				// Start type 1 takes the total count and the page index from the response, type 2
				// the total count. For types 2 and 3, pageIndex keeps the value set by the refresh
				// or load-more listener.
				switch (asyncTask.getStartType()) {
				case 1:
					showSucceedView(parentView);//成功
					// An empty first page or tag page shows the no-data view instead of the list.
					if(newList.size() <= 0){
						showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), parentView, asyncTask);
					}else{
						count = date.getCount();
						// A type 1 response also sets pageIndex from the server's page index.
						pageIndex = date.getPgIndex();
						adapter.notifyDataSetChanged();
						c15_listview.setSelection(0);	//回到最上面
					}
					break;
				case 2:
					count = date.getCount();
					adapter.notifyDataSetChanged();	//刷新适配器
					break;
				case 3:
					adapter.notifyDataSetChanged();	//刷新适配器
					break;
				}
				// With count 25 there are 3 pages, so load-more stays on at pageIndex 1 and 2 and
				// turns off at 3.
				if (pageIndex < getCount()) 
					c15_listview.setPullLoadEnable(true);
				 else 
					c15_listview.setPullLoadEnable(false);
			}
		}

		@Override
		public void showView() {
			// Only type 1 covers the view with the loading screen; refresh and load-more rely on
			// the list's own indicator.
			if(asyncTask.getStartType() == 1){
				showUploadView(parentView);//等待
			}
		}

		@Override
		public void hideView() {
			// For refresh and load-more, onLoad is called on the list once the request ends.
			if(asyncTask.getStartType() != 1){
				c15_listview.onLoad();
			}
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			// For types 2 and 3, each error handler passes down to the next until
			// serviceExceptionError shows a toast. For type 1, each handler shows its own failure
			// view with a retry through mutual.
			if(asyncTask.getStartType() != 1){
				failureInLinkError(msg);
			}else{
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true, parentView, asyncTask);//网络链接不可用页面
			}
		}

		@Override
		public void failureInLinkError(Message msg) {
			if(asyncTask.getStartType() != 1){
				localAnomaliesError(msg);
			}else{
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true, parentView, asyncTask);//网络链接不可用页面
			}
		}

		@Override
		public void localAnomaliesError(Message msg) {
			if(asyncTask.getStartType() != 1){
				serviceExceptionError(msg);
			}else{
				showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), mutual, true, parentView, asyncTask);
			}
		}

		@Override
		public void serviceExceptionError(Message msg) {
			if(asyncTask.getStartType() != 1){
				// This undoes the increment from onLoadMore. If page 3 fails, pageIndex returns to
				// 2, so the next load-more asks for page 3 again.
				if(asyncTask.getStartType() == 3) pageIndex--;
				ToastUtil.show(getActivity(), (String) msg.obj);
			}else{
				showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), mutual, true, parentView, asyncTask);
			}
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the request thread so no callback touches the views after the fragment is
		// destroyed.
		asyncTask.stopThread();
	}

}
