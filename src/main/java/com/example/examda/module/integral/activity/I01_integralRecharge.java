/*
 * Loads the purchasable points products into a grid, lets the user pick one, and builds an order
 * for it. One mutual callback serves two task types, chosen by asyncTask.getStartType(): type 1
 * fetches the product list on create, and type 2 builds an order for the selected product.
 * selectItem is shared by the click listener, the adapter's highlighting and the order request.
 * When the order succeeds, the activity opens the confirm-order screen and finishes itself.
 */
package com.example.examda.module.integral.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.IntegralProduct;
import com.example.examda.module.review.networking.NClientReview;
import com.example.examda.module.review.newActivity.NR16_ConfirmOrderActivity;
import com.example.examda.networking.ClientConsult;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.view.owmDefile.MyGridView;
import com.bravoza.library.methods.networking.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能介绍：积分充值
 */
public class I01_integralRecharge extends BaseActivity{

	private MyGridView gride;
	private LoadingDialog vDialog;
	private List<IntegralProduct> mData;
	private Adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置布局
		setContentView(R.layout.i01_integral_recharge);
		//设置标题
		setTitleText(R.string.i01_jf_title, Integer.valueOf(R.color.title_head),
				Integer.valueOf(R.color.title_text_black));
		//设置返回按钮样式
		setBackButton(Integer.valueOf(R.drawable.btn_arrow_red_left));
		//初始化
		init();
		// Started after init so that mData and adapter already exist when operationWin appends the
		// products.
		asyncTask.startThread(1, mutual);
	}

	public void init() {
		gride = (MyGridView) findViewById(R.id.i01_gridview);
		gride.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mData = new ArrayList<IntegralProduct>();
		adapter = new Adapter();
		gride.setAdapter(adapter);
		//在这里根据selectItem不同，来进行其背景的更改
		gride.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Redrawing every cell lets the previously selected cell fall back to its
				// position-based style.
				selectItem =position;
				adapter.notifyDataSetChanged();				
			}
		});
		
		findViewById(R.id.i01_confirmbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A value of -1 means nothing is picked yet; this guard keeps inPut from calling
				// mData.get(-1).
				if(selectItem!=-1){
					asyncTask.startThread(2, mutual);
				}else{
					ToastUtil.show(activity, getResources().getString(R.string.i01_pay_dalog));
				}
			}
		});
	}
	/**
	 * gridview适配器
	 * 
	 */
	@SuppressLint("ResourceAsColor")
	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a new cell only when no recycled view is offered; a recycled cell reuses
			// the ViewHolder stored in its tag.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.i01_buy_son_ly, null);
				holder = new ViewHolder(convertView);	
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			IntegralProduct iProduct = mData.get(position);
			holder.i01_jf_num.setText(iProduct.getIntegral()+"");
			holder.i01_money_num.setText("￥"+iProduct.getPrice());
			holder.i01_money_full_price.setText(iProduct.getOldPrice());
			holder.i01_buy_num.setText(String.format(getResources().getString(R.string.i01_buyed), iProduct.getBuyCount()));
			// Strikes through the old price to set it apart from the current price; it is
			// reapplied on every bind.
			holder.i01_money_full_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			// Cells cycle through three style sets by column position. For example, position 4
			// gives 4%3=1 and so takes the second set, unless it is the selected cell, which is
			// checked first and overrides the cycle.
			int reste=position%3;
			
			if (selectItem == position) {
				holder.i01_bg_jf_recharge_greenImageView
						.setImageResource(R.drawable.bg_jf_recharge_sel);
				holder.i01_jf_num.setTextColor(Color.parseColor("#e12b39"));
				holder.i01_jf_color.setTextColor(Color.parseColor("#e12b39"));
			} else if (reste == 0) {
				holder.i01_bg_jf_recharge_greenImageView
						.setImageResource(R.drawable.bg_jf_recharge_green);
				holder.i01_jf_num.setTextColor(Color.parseColor("#43a8f0"));
				holder.i01_jf_color.setTextColor(Color.parseColor("#43a8f0"));
			} else if (reste == 1) { 
				holder.i01_bg_jf_recharge_greenImageView
						.setImageResource(R.drawable.bg_jf_recharge_blue);
				holder.i01_jf_num.setTextColor(Color.parseColor("#6cc400"));
				holder.i01_jf_color.setTextColor(Color.parseColor("#6cc400"));
			} else if (reste == 2) {
				holder.i01_bg_jf_recharge_greenImageView
						.setImageResource(R.drawable.bg_jf_recharge_yellow);
				holder.i01_jf_num.setTextColor(Color.parseColor("#ffa200"));
				holder.i01_jf_color.setTextColor(Color.parseColor("#ffa200"));
				
			}


			return convertView;
		}

		private class ViewHolder {
			
			public ImageView i01_bg_jf_recharge_greenImageView;
			public TextView  i01_jf_num;
			public TextView  i01_jf_color;
			public TextView  i01_money_num;
			public TextView  i01_money_full_price;
			public TextView  i01_buy_num;
			public ViewHolder(View view) {
									
			i01_bg_jf_recharge_greenImageView=(ImageView) view.findViewById(R.id.i01_bg_jf_recharge_green);
			i01_jf_num=(TextView)view.findViewById(R.id.i01_jf_num);
			i01_jf_color=(TextView)view.findViewById(R.id.i01_jf_color);
			i01_money_num=(TextView)view.findViewById(R.id.i01_money_num);
			i01_money_full_price=(TextView)view.findViewById(R.id.i01_money_full_price);
			i01_buy_num=(TextView)view.findViewById(R.id.i01_buy_num);
												
			}
		}

	}

	/**
	 * Grid position of the chosen product, or -1 until the user taps a cell.
	 */
	private int selectItem = -1;
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

		@Override
		public void showView() {
			// Type 1 shows the full-screen loading view; type 2 opens a non-cancelable submit
			// dialog, which hideView dismisses.
			switch (asyncTask.getStartType()) {
			case 1:
				showUploadView();
				break;

			case 2:
				vDialog = new LoadingDialog(activity, R.string.submit, false);
				break;
			}
		}

		@Override
		public void hideView() {
			switch (asyncTask.getStartType()) {
			case 1:
				break;
			case 2:
				vDialog.dismiss();
				break;
			}
		}

		@Override
		public Message inPut() {
			if (asyncTask.getStartType() == 1) {
				return new ClientConsult().integralGetProduct(activity);
			}else if (asyncTask.getStartType() == 2) {
				// Sends the selected product's id with four empty strings and 3. It relies on
				// selectItem being a valid index, which the confirm button guard ensures.
				return new NClientReview().buildOrder(activity, mData.get(selectItem).getId(), "", "", "", "", 3);
			}
			return null;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void operationWin(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showSucceedView();
				// Appends the fetched products to mData; the cast assumes the type 1 response
				// carries a List of IntegralProduct.
				mData.addAll((List<IntegralProduct>) msg.obj);
				adapter.notifyDataSetChanged();

			}else if (asyncTask.getStartType() == 2) {
				// The type 2 response carries the new order number as a String, which is passed on
				// as "orderNo".
				String orderId=(String) msg.obj;
				Intent intent = new Intent(activity,NR16_ConfirmOrderActivity.class);
				intent.putExtra("orderNo", orderId);
				intent.putExtra("orderType", 3);
				intent.putExtra("type", 1);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				controller.setBroadcast(activity,4);
				// Reports RESULT_OK to the caller before finishing, once the order screen has been
				// launched.
				setResult(RESULT_OK);
				finish();
			}
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(
						Integer.valueOf(R.drawable.bg_network_datafeedback),
						getString(R.string.failview_str1), mutual, true);
			}else {
				failureInLinkError(msg);
			}
		}

		@Override
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(
						Integer.valueOf(R.drawable.bg_network_datafeedback),
						getString(R.string.failview_str1), mutual, true);
			}else {
				localAnomaliesError(msg);
			}
		}

		@Override
		public void localAnomaliesError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(
						Integer.valueOf(R.drawable.bg_logo_datafeedback),
						getString(R.string.failview_str), mutual, true);
			}else {
				serviceExceptionError(msg);
			}
		}

		@Override
		public void serviceExceptionError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(
						Integer.valueOf(R.drawable.bg_404_datafeedback),
						getString(R.string.failview_str2), mutual, true);
			}else {
				// Shows msg.obj as the dialog message, so the failure Message is expected to carry
				// a String.
				StyleDialog.getCommonDialogOneButton(activity,
						R.string.prompt_message, (String) msg.obj,
						R.string.confirm, null);
			}
		}
	};
}
