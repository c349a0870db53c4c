/*
 * Shows a paged list of integral records, four per request, fetched in the background through
 * asyncTask with the mutual callbacks. Start type 1 is the first load from init, type 2 is a
 * pull-down refresh that restarts at page 1, and type 3 is a pull-up that asks for the next page.
 * operationWin replaces the list for types 1 and 2 and appends for type 3. It then turns pull-up
 * on only while pageIndex is below the page count derived from count. Errors show a full fail view
 * on the first load and a toast otherwise.
 */
package com.example.examda.module.integral.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.IntegralDetails;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.integral.utils.FormatTime;
import com.example.examda.networking.ClientConsult;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;

import java.util.ArrayList;
import java.util.List;

public class I06_integralPayDetail extends BaseActivity{


	private XListView i06_listview;
	/**
	 * Backing list for the adapter; the first load and refresh empty it, while load-more appends
	 * to it.
	 */
	private List<IntegralDetails> msgList;
	private Adapter adapter;
	/**
	 * Total record count from the server; the first load and refresh set it.
	 */
	private int count=0;
	/**
	 * One-based page sent with each request. onRefresh resets it, onLoadMore bumps it, and a
	 * failed load-more undoes the bump.
	 */
	private int pageIndex=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i06_integral_payall);
		init();
	}


	public void init(){
		msgList = new ArrayList<IntegralDetails>();
		//结束初始化数据
		
		i06_listview = (XListView) findViewById(R.id.i06_listview);
		adapter = new Adapter();
		i06_listview.setAdapter(adapter);
		// Pull-up stays off until a response shows more pages than the current one.
		i06_listview.setPullLoadEnable(false);

		i06_listview.setXListViewListener(new XListView.IXListViewListener(){

			@Override
			public void onRefresh() {
				pageIndex=1;
				asyncTask.startThread(2, mutual);

			}

			@Override
			public void onLoadMore() {
				pageIndex++;
				asyncTask.startThread(3, mutual);			
			}
			
		});
		
		asyncTask.startThread(1, mutual);
	}

	private class Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return msgList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return msgList.get(position);
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder viewHolder;
			if(view==null){
				view = activity.getLayoutInflater().inflate(R.layout.i06_details_listview_item, null);
				viewHolder = new ViewHolder(view);
				view.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)view.getTag();
			}
			// A date that fails to parse shows as an empty string, since getYearTime returns "" on
			// ParseException.
			viewHolder.i06_item_time.setText(FormatTime.getYearTime(msgList.get(position).getAddDate()));
			// Positive values get a leading plus and one color. Zero and negatives print as they
			// are, with the minus sign coming from the number, in the other color.
			if(msgList.get(position).getValue()>0){
				viewHolder.i06_item_score.setText("+"+msgList.get(position).getValue());
				viewHolder.i06_item_score.setTextColor(Color.parseColor("#e13b29"));
			}else{
				viewHolder.i06_item_score.setText(msgList.get(position).getValue()+"");
				viewHolder.i06_item_score.setTextColor(Color.parseColor("#6cc400"));
			}
			// With no type name, either null or the literal text "null", the name falls back to at
			// most the first four characters of getBeizhu.
			if(msgList.get(position).getTypeFlagsName()==null||msgList.get(position).getTypeFlagsName().equals("null")){
				if(msgList.get(position).getBeizhu().length()>4){
					viewHolder.i06_item_name.setText(msgList.get(position).getBeizhu().substring(0,4));
				}else{
					viewHolder.i06_item_name.setText(msgList.get(position).getBeizhu());
				}
			}else{
				viewHolder.i06_item_name.setText(msgList.get(position).getTypeFlagsName());
			}
			return view;
		}


		public class ViewHolder{

			public TextView i06_item_name,i06_item_score,i06_item_time;

			public ViewHolder(View view){
				i06_item_name=(TextView) view.findViewById(R.id.i06_item_name);
				i06_item_score=(TextView) view.findViewById(R.id.i06_item_score);
				i06_item_time=(TextView) view.findViewById(R.id.i06_item_time);
			}

		}
	}
	/**
	 * Rounds count up to whole pages of four. A count of 10 gives 10/4=2 with a remainder, so 3
	 * pages; a count of 0 gives 0 pages.
	 */
	private int getCount(){
		int pageCount = 0;
		if (count%4 == 0) {  
			pageCount=count/4;  
		} else {  
			pageCount=count/4+1;   
		} 
		
		return pageCount;
	}
	//异步线程回调函数
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual(){

		@Override
		public Message inPut() {
			ClientConsult client = new ClientConsult();
			// Requests page pageIndex with a page size of 4, which matches the divisor in
			// getCount.
			return client.integralType(activity,0,pageIndex,4);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void operationWin(Message msg) {
			// Only start types 1 to 3 are handled; any other type returns before the list is
			// touched.
			if(msg == null || asyncTask.getStartType() > 3){
				return;
			}
			PublicData date = (PublicData)msg.obj;
			List<IntegralDetails> list = (List<IntegralDetails>)(date).getData();
			// Type 3 keeps the existing rows so the new page is appended, while types 1 and 2
			// replace them.
			if(asyncTask.getStartType() != 3){
				msgList.clear();
			}

			msgList.addAll(list);
			switch (asyncTask.getStartType()) {
			case 1:
				showSucceedView();
				if (msgList.size()>0) {
					// Only a non-empty first load takes count and the server's page index. An
					// empty first load shows the no-data view instead.
					count = date.getCount();
					pageIndex = date.getPgIndex();
					adapter.notifyDataSetChanged();
				}
				else {
					showFailView(R.drawable.bg_data_datafeedback,getString(R.string.failview_str9));
				}
				break;
			case 2:
				showSucceedView();
				// Refresh updates count even when the returned list is empty.
				count = date.getCount();
				adapter.notifyDataSetChanged();
				break;
			case 3:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			// Pull-up stays on while pages remain; load-more reuses the count from the last first
			// load or refresh.
			if(pageIndex < getCount()){
				i06_listview.setPullLoadEnable(true);
			}else{
				i06_listview.setPullLoadEnable(false);
			}
		}

		@Override
		public void showView() {
			if(asyncTask.getStartType() == 1){
				showUploadView();
			}
		}

		@Override
		public void hideView() {
			// Refresh and load-more call the list's onLoad, while the first load relies on the
			// full-screen views instead.
			if(asyncTask.getStartType() != 1){
				i06_listview.onLoad();
			}
		}

		@Override
		public void serviceExceptionError(Message msg) {
			if(asyncTask.getStartType() == 1){
				showFailView(R.drawable.bg_404_datafeedback,getString(R.string.failview_str2),mutual,true);
			}else{
				// Undo the onLoadMore increment so the next pull-up asks for the same page again.
				if(asyncTask.getStartType() == 3){
					pageIndex--;
				}
				ToastUtil.show(activity, (String)msg.obj);
			}

		}

		@Override
		public void wifiNotOpenError(Message msg) {
			if(asyncTask.getStartType() == 1){
				showFailView(R.drawable.bg_network_datafeedback,getString(R.string.failview_str1),mutual,true);
			}else{
				failureInLinkError(msg);
			}

		}

		@Override
		public void localAnomaliesError(Message msg) {
			if(asyncTask.getStartType() == 1){
				showFailView(R.drawable.bg_logo_datafeedback,getString(R.string.failview_str),mutual,true);
			}else{
				serviceExceptionError(msg);
			}

		}
		@Override
		public void failureInLinkError(Message msg) {
			if(asyncTask.getStartType() == 1){
				showFailView(R.drawable.bg_network_datafeedback,getString(R.string.failview_str1),mutual,true);
			}else{
				localAnomaliesError(msg);
			}

		}

	};
}
