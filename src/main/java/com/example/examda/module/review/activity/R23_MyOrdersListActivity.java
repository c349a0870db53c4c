/*
 * Shows the user's orders in a pull-to-refresh list and lets them pay for an order or delete it.
 * The order list comes from ClientReview.getOrders, which reads the launching intent's isPay
 * extra. It runs on the inherited asyncTask and reports back through the shared mutual callback.
 * Start type 1 is the first load and uses full-screen loading and failure views; start type 2 is a
 * refresh, and its errors end as a toast. The inner Adapter draws each order, with nested rows for
 * its items and promotions. A refresh runs on a pull, on broadcast code 4, after a delete
 * succeeds, or when an opened screen returns RESULT_OK.
 */
package com.example.examda.module.review.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.Order;
import com.example.examda.entitys.OrderHuoDongData;
import com.example.examda.entitys.OrderMyClass;
import com.example.examda.module.review.newActivity.NR16_ConfirmOrderActivity;
import com.example.examda.networking.ClientReview;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 复习资料--订购的资料--订单列表
 */
public class R23_MyOrdersListActivity extends BaseActivity {
	/**
	 * Pull-to-refresh list that shows the orders.
	 */
	private XListView listView;
	/**
	 * The adapter is created once in init, and each successful fetch replaces its list.
	 */
	private Adapter adapter;
	@Override
	protected void getBroadcastReceiver(Context context,int i) {
		// Only broadcast code 4 triggers a refresh, using start type 2; other codes are ignored.
		switch (i) {
		case 4:
			asyncTask.startThread(2, mutual);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.r23_myorderslistactivity);
		init();
	}
	
	private void init(){
		listView=(XListView) findViewById(R.id.succeedview);
		adapter=new Adapter(activity);
		listView.setAdapter(adapter);
		// Load-more is turned off, so the whole list comes from one request and onLoadMore stays
		// empty.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener(){

			@Override
			public void onRefresh() {
				asyncTask.startThread(2, mutual);
			}

			@Override
			public void onLoadMore() {
				
			}
			
		});
		 // The first load uses start type 1, so showView puts up the loading view and a failure
		 // shows a retry screen instead of a toast.
		 asyncTask.startThread(1,mutual);
	}
	/**
	 * One callback serves both the first load (type 1) and refreshes (type 2), and it branches on
	 * asyncTask.getStartType() to choose the right feedback.
	 */
	private AsyncTask.OnMutual mutual=new AsyncTask.OnMutual() {
		
		@Override
		public void showView() {
			// A refresh already shows the list's own pull header, so only the first load puts up
			// the loading view.
			if(asyncTask.getStartType()==1){
				showUploadView();
			}
		}
		
		@Override
		public void hideView() {
			// Ends the list's refresh state after every run, including the first load.
			listView.onLoad();
		}
		
		@Override
		public void wifiNotOpenError(Message msg) {
			if(asyncTask.getStartType()==1){
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
			}else{
				failureInLinkError(msg);
			}
		}
		
		@Override
		public void failureInLinkError(Message msg) {
			// On a first load, a network failure gets the same retry screen as the Wi-Fi case; a
			// refresh passes it on down the chain.
			if(asyncTask.getStartType()==1){
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
			}else{
				localAnomaliesError(msg);
			}
		}
		
		@Override
		public void localAnomaliesError(Message msg) {
			// The first load shows a different image and text for a local error; a refresh passes
			// it on to serviceExceptionError.
			if(asyncTask.getStartType()==1){
				showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), mutual, true);
			}else{
				serviceExceptionError(msg);
			}
		}
		
		@Override
		public void serviceExceptionError(Message msg) {
			// When noUser is true, the screen shows a message and closes.
			if(controller.noUser(activity)){
				ToastUtil.show(activity, R.string.o01_string_09);
				finish();
				return;
			}
			if(asyncTask.getStartType()==1){
				showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), mutual, true);
			}else{
				ToastUtil.show(activity, (String)msg.obj);
			}
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void operationWin(Message msg) {
			// Assumes the request puts a List<Order> in msg.obj on success.
			List<Order> data=(List<Order>) msg.obj;
			// For a first load or a refresh, an empty list gives a no-data fail view with no retry
			// callback, and the adapter keeps its old data; any other start type binds the list
			// even when it is empty.
			if(asyncTask.getStartType()==1||asyncTask.getStartType()==2){
				if(data.size()>0){
					showSucceedView();
					adapter.setData(data);
				}else{
					showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9));
				}
			}else{
				showSucceedView();
				adapter.setData(data);
			}
		}
		
		@Override
		public Message inPut() {
			ClientReview client=new ClientReview();
			// getInt returns 0 when the extras have no isPay key; the value is passed to the
			// server unchanged.
			return client.getOrders(activity, getIntent().getExtras().getInt("isPay"));
		}
	};

	
	/**
	 * Held at activity level so the delete task's hideView can dismiss the dialog that its
	 * showView created.
	 */
	private LoadingDialog dialog;
	/**
	 * Draws one row per Order; each row holds a variable number of child views for the order's
	 * items and promotions.
	 */
	private class Adapter extends BaseAdapter{
		private List<Order> orders;
		private Context mContext;
		public Adapter(Context context){
			this.mContext=context;
			orders=new ArrayList<Order>();
		}
		/**
		 * Keeps the caller's list reference instead of copying it, then redraws the list.
		 */
		public void setData(List<Order> data){
			this.orders=data;
			this.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}
		
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				// A row is inflated only when there is no recycled view; a new ViewHolder is
				// stored as its tag so later calls skip the findViewById lookups.
				convertView=((Activity)mContext).getLayoutInflater().inflate(R.layout.r23_myorderslistactivity_itemview01, null);
				holder=new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			final Order item=orders.get(position);
			// Listeners are set again on every bind, because a recycled row would otherwise still
			// act on the order it showed before.
			holder.layout.setOnClickListener(new View.OnClickListener(){

				@Override 
				public void onClick(View v) {
					// Orders in state 2 or 3 open the detail screen (request 24); every other
					// state opens the confirm screen in type 2 mode (request 25). Either screen
					// can trigger a refresh by returning RESULT_OK.
					if(item.getStateTf()!=2&&item.getStateTf()!=3){
						Intent intent=new Intent(activity, NR16_ConfirmOrderActivity.class);
						intent.putExtra("orderType", item.getTypes());
						intent.putExtra("orderNo", item.getOrdersId());
						intent.putExtra("type",2);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
						startActivityForResult(intent, 25);
					}else{
						Intent intent = new Intent(activity,R24_MyOrderdetailActivity.class);
						intent.putExtra("msg", item.getOrdersId());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
						startActivityForResult(intent, 24);
					}
				}
				
			});
			setOrderMyClassView(holder.r23_orderMyClassList, item);
			setHuoDongView(holder.r23_huoDongList,item);
			holder.r23_ordId.setText(new StringBuilder(getString(R.string.r25_string_02)).append(item.getOrdersId()).toString());
			if(item.getTypes()==2){
				Drawable vipDrawable=getResources().getDrawable(R.drawable.icon_buys_vip);
				// The icon's height is set to dp16 and its width is scaled to keep the aspect
				// ratio, e.g. a 60×30 intrinsic icon with dp16 = 32px gets bounds 64×32.
				vipDrawable.setBounds(0, 0, (int)((double)getResources().getDimension(R.dimen.dp16)*vipDrawable.getIntrinsicWidth()/vipDrawable.getIntrinsicHeight()),(int) getResources().getDimension(R.dimen.dp16));
				holder.r23_ordId.setCompoundDrawables(vipDrawable, null, null, null);
				// A backspace character is put before the text placed next to the VIP icon.
				holder.r23_ordId.setText("\b"+holder.r23_ordId.getText().toString());
			}else{
				// Clears the icon so a recycled row that showed a VIP order doesn't keep it.
				holder.r23_ordId.setCompoundDrawables(null, null, null, null);
			}
			
			// States 4 and 3 have their own labels and hide the delete and pay buttons; every
			// other state, including 2, shows the default label and the buttons.
			if(item.getStateTf()==4){
				holder.r23_stateTf.setText(R.string.r23_string_02);
				holder.r23_but_layout.setVisibility(View.GONE);
			}else if(item.getStateTf()==3){
				holder.r23_stateTf.setText(R.string.r23_string_03);
				holder.r23_but_layout.setVisibility(View.GONE);
			}else{
				holder.r23_stateTf.setText(R.string.r23_string_01);
				holder.r23_but_layout.setVisibility(View.VISIBLE);
			}
			holder.r23_but01.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					StyleDialog.getCommonDialogTowButton(mContext, R.string.prompt_message, getString(R.string.r23_string_07),
							R.string.confirm, R.string.cancel, new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Uses its own AsyncTask so the delete doesn't reuse the
									// list's task or its start type.
									AsyncTask task=new AsyncTask();
									task.startThread(1, new AsyncTask.OnMutual() {
										
										@Override
										public void showView() {
											dialog=new LoadingDialog(mContext, R.string.r23_string_08, false);
										}
										
										@Override
										public void hideView() {
											dialog.dismiss();
										}
										
										@Override
										public void serviceExceptionError(Message msg) {
											StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, (String)msg.obj, R.string.confirm, null);
										}
										
										@Override
										public void operationWin(Message msg) {
											// Marks the order as state 4 in place and redraws, so
											// its buttons disappear at once, while a type 2
											// refresh fetches the server's list.
											item.setStateTf(4);
											asyncTask.startThread(2, mutual);
											Adapter.this.notifyDataSetChanged();
										}
										
										@Override
										public Message inPut() {
											return new ClientReview().delall(mContext,item.getOrdersId());
										}
									});
								}
					}, null);
				}
			});
			holder.r23_but02.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the same confirm screen as a row tap on an unpaid order.
					Intent intent=new Intent(activity, NR16_ConfirmOrderActivity.class);
					intent.putExtra("orderType", item.getTypes());
					intent.putExtra("orderNo", item.getOrdersId());
					intent.putExtra("type",2);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					startActivityForResult(intent, 25);
				}
			});
			return convertView;
		}
		private void setOrderMyClassView(LinearLayout layout,Order order){
			// Recycled rows still hold the item views of their previous order, so they are cleared
			// before the new ones are added.
			layout.removeAllViews();
			if(order.getData().size()>0){
				layout.setVisibility(View.VISIBLE);
				for(OrderMyClass data:order.getData()){
					View view=getLayoutInflater().inflate(R.layout.r23_myorderslistactivity_itemview02, null);
					ImageView r23_item02_image=(ImageView) view.findViewById(R.id.r23_item02_image);
					TextView r23_item02_title=(TextView) view.findViewById(R.id.r23_item02_title);
					TextView r23_item02_x1=(TextView) view.findViewById(R.id.r23_item02_x1);
					TextView r23_item02_goodPrice=(TextView) view.findViewById(R.id.r23_item02_goodPrice);
					TextView r23_item02_line=(TextView) view.findViewById(R.id.r23_item02_line);
					TextView r23_item02_oldPrice=(TextView) view.findViewById(R.id.r23_item02_oldPrice);
					TextView r23_item02_endDateTtime=(TextView) view.findViewById(R.id.r23_item02_endDateTtime);
					
		    		// Loads the item image through the library's SD-card cache, using the item id
		    		// as the key and a default drawable as fallback.
		    		ImageLoader.getImageLoader().loadImageCache2SD(data.getImgPath(), 
		    				data.getId(), "/.233/233/COURSE", 
		    				r23_item02_image, 
		    				8421505, 
		    				R.drawable.imformation_moren_advertisement);
		    		r23_item02_title.setText(data.getName());
		    		// The old price is always drawn with strikethrough to set it against the
		    		// current price.
		    		r23_item02_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		    		r23_item02_oldPrice.getPaint().setAntiAlias(true);
		    		// Order type 2 lists prices per year without an image; type 3 shows plain
		    		// prices without an image; otherwise isMyClass 1 shows a top-aligned image
		    		// without a quantity, and any other item shows a centred image and an "X"
		    		// quantity, e.g. buyNum 2 gives "X2".
		    		if(order.getTypes()==2){
		    			//VIP服务
		    			r23_item02_image.setVisibility(View.GONE);
		    			r23_item02_endDateTtime.setVisibility(View.GONE);
		    			r23_item02_x1.setVisibility(View.GONE);
		    			r23_item02_line.setVisibility(View.VISIBLE);
		    			r23_item02_oldPrice.setVisibility(View.VISIBLE);
		    			r23_item02_oldPrice.setText(new StringBuilder("￥").append(data.getOldPrice()).append("/年").toString());
		    			r23_item02_endDateTtime.setVisibility(View.GONE);
		    			r23_item02_goodPrice.setText(new StringBuilder("￥").append(data.getGoodPrice()).append("/年").toString());
		    		}else if(order.getTypes()==3){
		    			r23_item02_image.setVisibility(View.GONE);
		    			r23_item02_endDateTtime.setVisibility(View.GONE);
		    			r23_item02_x1.setVisibility(View.GONE);
		    			r23_item02_line.setVisibility(View.VISIBLE);
		    			r23_item02_oldPrice.setVisibility(View.VISIBLE);
		    			r23_item02_oldPrice.setText(new StringBuilder("￥").append(data.getOldPrice()).toString());
		    			r23_item02_endDateTtime.setVisibility(View.GONE);
		    			r23_item02_goodPrice.setText(new StringBuilder("￥").append(data.getGoodPrice()).toString());
		    		}else if(data.getIsMyClass()==1){
		    			//我的课程
		    			r23_item02_image.setVisibility(View.VISIBLE);
		    			// Each branch sets every view's visibility and scale type, because
		    			// inflated item views are reused by nothing else and must match their
		    			// order type.
		    			r23_item02_image.setScaleType(ImageView.ScaleType.FIT_START);
		    			r23_item02_x1.setVisibility(View.GONE);
		    			r23_item02_line.setVisibility(View.VISIBLE);
		    			r23_item02_oldPrice.setVisibility(View.VISIBLE);
		    			r23_item02_oldPrice.setText(new StringBuilder("￥").append(data.getOldPrice()).toString());
		    			r23_item02_endDateTtime.setVisibility(View.GONE);
		    			r23_item02_goodPrice.setText(new StringBuilder("￥").append(data.getGoodPrice()).toString());
		    		}else{
		    			r23_item02_image.setVisibility(View.VISIBLE);
		    			r23_item02_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		    			r23_item02_x1.setVisibility(View.VISIBLE);
		    			r23_item02_endDateTtime.setVisibility(View.GONE);
		    			r23_item02_x1.setText(new StringBuilder("X").append(data.getBuyNum()));
		    			r23_item02_line.setVisibility(View.VISIBLE);
		    			r23_item02_oldPrice.setVisibility(View.VISIBLE);
		    			r23_item02_oldPrice.setText(new StringBuilder("￥").append(data.getOldPrice()).toString());
		    			r23_item02_goodPrice.setText(new StringBuilder("￥").append(data.getGoodPrice()).toString());
		    		}
					layout.addView(view);
				}
			}else{
				// With no items, the container is hidden so it takes no space in the row.
				layout.setVisibility(View.GONE);
			}
		}
		private void setHuoDongView(LinearLayout layout,Order order){
			layout.removeAllViews();
			// Promotions show only when the list is not empty and the order is not in state 3;
			// otherwise the container is cleared and hidden.
			if(order.getHuoDongList().size()>0&&order.getStateTf()!=3){
				layout.setVisibility(View.VISIBLE);
				for(OrderHuoDongData data:order.getHuoDongList()){
					View view=getLayoutInflater().inflate(R.layout.r23_myorderslistactivity_itemview03, null);
					ImageView r23_item03_imag=(ImageView) view.findViewById(R.id.r23_item03_imag);
					TextView r23_item03_tv=(TextView) view.findViewById(R.id.r23_item03_tv);
					// Type 1 entries get the voucher icon; all other types get the reduction icon.
					if(data.getType()==1){
						r23_item03_imag.setImageResource(R.drawable.ico_buy_voucher);
					}else{
						r23_item03_imag.setImageResource(R.drawable.ico_buy_reduction);
					}
					// Promotion text comes from the server as HTML and is rendered by
					// Html.fromHtml.
					r23_item03_tv.setText(Html.fromHtml(data.getHtml()));
					layout.addView(view);
				}
			}else{
				layout.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Caches the row's views so a recycled row needs no new lookups.
		 */
		private class ViewHolder {
			public View layout;//根布局
			public TextView r23_ordId;//订单号
			public TextView r23_stateTf;//订单状态
			public LinearLayout r23_orderMyClassList;//课程
			public LinearLayout r23_huoDongList;//活动
			public View r23_but_layout;//功能按钮父布局
			public View r23_but01;//删除订单
			public View r23_but02;//支付
			public ViewHolder(View view) {
				
				this.layout=view.findViewById(R.id.layout);
				this.r23_ordId=(TextView) view.findViewById(R.id.r23_ordId);
				this.r23_stateTf=(TextView) view.findViewById(R.id.r23_stateTf);
				this.r23_orderMyClassList=(LinearLayout) view.findViewById(R.id.r23_orderMyClassList);
				this.r23_huoDongList=(LinearLayout) view.findViewById(R.id.r23_huoDongList);
				this.r23_but_layout=view.findViewById(R.id.r23_but_layout);
				this.r23_but01=view.findViewById(R.id.r23_but01);
				this.r23_but02=view.findViewById(R.id.r23_but02);
			}
			
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK refreshes the list, whatever the request code, whether 24 from the detail
		// screen or 25 from the confirm screen.
		if(resultCode == Activity.RESULT_OK){
			asyncTask.startThread(2, mutual);
			}
	}
	
}
