/*
 * Shows the details of one order and lets the user cancel it or go on to pay. onCreate reads the
 * order id and starts the shared asyncTask with onMutual, which loads the order through
 * ClientReview.orderinfo; on success, initView fills the course rows, the discount rows, the
 * amounts, the buyer and order info, and wires the buttons. The order's getStateTf value decides
 * which sections show: 1 shows the amount still to pay and the cancel and pay buttons, and 3 shows
 * course deadlines and the actual money paid. Cancelling runs its own AsyncTask that calls delall.
 * Paying opens NR16_ConfirmOrderActivity for a result, and RESULT_OK reloads the page through the
 * same onMutual. orderId is kept across instance state under the key "orderid".
 */
package com.example.examda.module.review.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.activity.E01_AccessActivity;
import com.example.examda.activity.E03_HomeActivity;
import com.example.examda.entitys.Order;
import com.example.examda.entitys.OrderHuoDongData;
import com.example.examda.entitys.OrderMyClass;
import com.example.examda.module.review.newActivity.NR16_ConfirmOrderActivity;
import com.example.examda.networking.ClientReview;
import com.example.examda.util.StringUtil;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.handler.AppManager;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.animation.AnimationButton;
import com.bravoza.library.view.animation.AnimationLinearLayout;

import java.util.List;

/**
 * 订单详情
 */
public class R24_MyOrderdetailActivity extends BaseActivity{

	/**订单id*/
	private String orderId;
	/**
	 * Request code for the payment screen; onActivityResult reloads the order only for this code.
	 */
	private final int REQUEST_PAYMENT_CODE = 9;

	@SuppressLint({ "InlinedApi", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.r24_myorderdetailactivity);

		//标题
		setTitleText(R.string.r24_string_orderdetail,R.color.title_head,R.color.title_text_black);

		//返回按钮
		setBackButton(R.drawable.btn_arrow_red_left);

		// The "orderid" bundle value is used only when there is no intent but there is a saved
		// state. Whenever an intent exists, the "msg" extra is used, and it is null if that extra
		// is absent. With neither an intent nor a saved state, the id is the empty string.
		orderId = getIntent() == null && savedInstanceState != null ? savedInstanceState.getString("orderid") : getIntent() != null ? getIntent().getStringExtra("msg") : "";

		// Start type 1 marks the full-page load. Every error callback in onMutual checks for it to
		// show a full-page failure view with a retry, and otherwise falls back to lighter
		// handling.
		asyncTask.startThread(1, onMutual);
	}

	/**
	 * Used only by the cancel request: showView creates it and hideView dismisses it.
	 */
	private LoadingDialog dialog;

	/**异步请求回调参数集合*/
	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {

		@Override
		public Message inPut() {
			// The returned Message carries the loaded Order in obj, which operationWin casts back.
			return new ClientReview().orderinfo(activity, orderId);
		}

		@Override
		public void showView() {
			showUploadView();
		}

		@Override
		public void operationWin(Message message) {
			// A null Order shows a failure view with no retry callback, so the page stays on that
			// message.
			Order order = (Order) message.obj;
			if(order == null){
				showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9));
			}else{
				showSucceedView();
				initView(order);
			}
		}

		@Override
		public void wifiNotOpenError(Message message) {
			// Outside the initial load this does not handle the error itself: it falls through to
			// failureInLinkError and from there to serviceExceptionError, which toasts
			// message.obj.
			if(asyncTask.getStartType() == 1){
				showFailView(R.drawable.bg_network_datafeedback,getString(R.string.failview_str1), onMutual,true);
			}else{
				failureInLinkError(message);
			}
		}

		@Override
		public void failureInLinkError(Message message) {
			if(asyncTask.getStartType() == 1){
				showFailView(R.drawable.bg_network_datafeedback,getString(R.string.failview_str1), onMutual,true);
			}else{
				serviceExceptionError(message);
			}
		}

		@Override
		public void localAnomaliesError(Message message) {
			// On the initial load this uses its own image and text. Otherwise it joins the same
			// fallback chain as a link failure.
			if(asyncTask.getStartType() == 1){
				showFailView(R.drawable.bg_logo_datafeedback,getString(R.string.failview_str), onMutual,true);
			}else{
				failureInLinkError(message);
			}
		}

		@Override
		public void serviceExceptionError(Message message) {
			// With no user logged in (noUser), a service error shows a toast and closes the page.
			if (controller.noUser(activity)) {
				ToastUtil.show(activity, R.string.o01_string_09);
				finish();
				return;
			}
			
			// Outside the initial load, message.obj is cast to String and shown as a toast, so the
			// request layer must put the error text there.
			if(asyncTask.getStartType() == 1){
				showFailView(R.drawable.bg_404_datafeedback,getString(R.string.failview_str2), onMutual,true);
			}else{
				ToastUtil.show(activity, (String) message.obj);
			}
		}
	};

	/**
	 * Rebuilds every section from one Order. It can run again after a payment reload, so the two
	 * dynamic lists are cleared first to avoid duplicate rows. statusType is read once and reused
	 * by each section below.
	 */
	private void initView(final Order order) {
		int statusType = order.getStateTf();
		// 填充列表
		LinearLayout r24_orderdetail_course_layout = (LinearLayout) findViewById(R.id.r24_orderdetail_course_layout);

		if (r24_orderdetail_course_layout != null) {
			r24_orderdetail_course_layout.removeAllViews();

			// 课程列表
			List<OrderMyClass> courseList = order.getData();
			// The size check always passes for a non-null list, so a null course list simply
			// yields zero rows.
			int courseCount = courseList != null && courseList.size() >= 0 ? courseList.size() : 0;

			for (int i = 0; i < courseCount; i++) {

				View r24_item01_view = View.inflate(activity, R.layout.r24_myorderdetailactivity_item01, null);

				OrderMyClass orderClass = courseList.get(i);

				ImageView r24_item01_course_iv = (ImageView) r24_item01_view.findViewById(R.id.r24_item01_course_iv);

				if (r24_item01_course_iv != null) {
					// Loads the cover from its URL and caches it on the SD card under the course
					// id in the given folder, with the default advertisement drawable as fallback.
					ImageLoader.getImageLoader().loadImageCache2SD(orderClass.getCoverpic(), orderClass.getId(), "/.233/233/COURSE", r24_item01_course_iv, 8421505, R.drawable.imformation_moren_advertisement);
				}
				// Rows whose isMyClass is 1 align the cover to the start, and all others center
				// it.
				if (orderClass.getIsMyClass() == 1) {
					r24_item01_course_iv.setScaleType(ImageView.ScaleType.FIT_START);
				} else {
					r24_item01_course_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				TextView r24_item01_info_tv01 = (TextView) r24_item01_view.findViewById(R.id.r24_item01_info_tv01);

				if (r24_item01_info_tv01 != null) {
					r24_item01_info_tv01.setText(orderClass.getName());
				}

				TextView r24_item01_info_mainspeaker = (TextView) r24_item01_view.findViewById(R.id.r24_item01_info_mainspeaker);

				if (r24_item01_info_mainspeaker != null) {
					r24_item01_info_mainspeaker.setText(getString(R.string.r24_string_course_item_01) + " " + orderClass.getTeacher());
				}
				TextView r24_item01_info_coursetime = (TextView) r24_item01_view.findViewById(R.id.r24_item01_info_coursetime);

				if (r24_item01_info_coursetime != null) {
					r24_item01_info_coursetime.setText(getString(R.string.r24_string_course_item_02) + " " + orderClass.getCourseNum());
				}

				TextView r24_item01_price_current = (TextView) r24_item01_view.findViewById(R.id.r24_item01_price_current);
				// Both prices are forced visible on every row. The original price is then drawn
				// with a strike-through and anti-aliasing.
				r24_item01_price_current.setVisibility(View.VISIBLE);
				
				r24_item01_price_current.setText(getString(R.string.r24_string_yuanprefix) + orderClass.getGoodPrice());
				TextView r24_item01_price_orginal = (TextView) r24_item01_view.findViewById(R.id.r24_item01_price_orginal);
				r24_item01_price_orginal.setVisibility(View.VISIBLE);

				r24_item01_price_orginal.setText(getString(R.string.r24_string_yuanprefix) + orderClass.getOldPrice());
				r24_item01_price_orginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

				// The deadline line appears only for completed orders (status 3) with a non-empty
				// end date. For example, status 3 with "2030" shows it, while status 1 or an empty
				// date hides it with GONE.
				boolean isHaveDeadLine = orderClass.getEndDateTtime() != null && orderClass.getEndDateTtime().length() > 0 && statusType == 3 ? true : false;

				TextView r24_item01_info_deadline = (TextView) r24_item01_view.findViewById(R.id.r24_item01_info_deadline);

				if (r24_item01_info_deadline != null) {

					r24_item01_info_deadline.setVisibility(isHaveDeadLine ? View.VISIBLE : View.GONE);
					r24_item01_info_deadline.setText(getString(R.string.r24_string_course_item_03) + " " + orderClass.getEndDateTtime());
				}
				int type = orderClass.getIsMyClass();

				LinearLayout r24_item01_info_layout01 = (LinearLayout) r24_item01_view.findViewById(R.id.r24_item01_info_layout01);

				if (r24_item01_info_layout01 != null) {
					// INVISIBLE rather than GONE keeps the space of this block when type is 0, so
					// row heights stay aligned.
					r24_item01_info_layout01.setVisibility(type == 0 ? View.INVISIBLE : View.VISIBLE);
				}

				TextView r24_orderdetail_item02_tv = (TextView) r24_item01_view.findViewById(R.id.r24_orderdetail_item02_tv);

				if (r24_orderdetail_item02_tv != null) {
					String count = orderClass.getBuyNum();
					// The buy count is parsed from a string: "3" gives 3, and null or "" gives 0.
					// A non-numeric string throws NumberFormatException from parseInt. The "X3"
					// label shows only for rows of type 0 with a count above 0.
					int _co = count != null && count.length() > 0 ? Integer.parseInt(count) : 0;

					boolean isHaveBuyNo = type == 0 && _co > 0 ? true : false;

					r24_orderdetail_item02_tv.setVisibility(isHaveBuyNo ? View.VISIBLE : View.GONE);

					r24_orderdetail_item02_tv.setText("X" + count);

				}
				TextView r24_item01_price_line = (TextView) r24_item01_view.findViewById(R.id.r24_item01_price_line);
					r24_item01_price_line.setVisibility(View.VISIBLE);
				View r24_item01_lastview = r24_item01_view.findViewById(R.id.r24_item01_lastview);

				if (r24_item01_lastview != null) {
					// Hides the divider under the last row. With three courses, only i == 2 loses
					// it.
					r24_item01_lastview.setVisibility(i == courseCount - 1 ? View.GONE : View.VISIBLE);
				}
				//都需要是关闭的状况
				if (order.getTypes() == 2) {
					// For order type 2 this overrides the visibility set above, leaving only the
					// name and the two prices. Both prices get a literal "￥" prefix and a "/年"
					// suffix instead of the resource prefix.
					r24_item01_info_layout01.setVisibility(View.GONE);
					r24_item01_course_iv.setVisibility(View.GONE); 
					r24_item01_info_deadline.setVisibility(View.GONE); 
					r24_orderdetail_item02_tv.setVisibility(View.GONE); 
					r24_item01_price_line.setVisibility(View.VISIBLE); //年报划线
					r24_item01_price_orginal.setVisibility(View.VISIBLE); 
					r24_item01_price_orginal.setText("￥" + orderClass.getOldPrice()+"/年"); 
					r24_item01_price_current.setText("￥" + orderClass.getGoodPrice()+"/年"); 
				} else if (order.getTypes() == 3) {
					// Order type 3 hides the same parts as type 2, but its prices carry no "/年"
					// suffix.
					r24_item01_info_layout01.setVisibility(View.GONE);
					r24_item01_course_iv.setVisibility(View.GONE);
					r24_item01_info_deadline.setVisibility(View.GONE);
					r24_orderdetail_item02_tv.setVisibility(View.GONE);
					r24_item01_price_line.setVisibility(View.VISIBLE); //线
					r24_item01_price_orginal.setVisibility(View.VISIBLE); 
					r24_item01_price_orginal.setText("￥" + orderClass.getOldPrice()); 
					r24_item01_price_current.setText("￥" + orderClass.getGoodPrice()); 
				}
				r24_orderdetail_course_layout.addView(r24_item01_view);
			}
		}

		// 优惠列表
		LinearLayout r24_layout_03 =(LinearLayout) findViewById(R.id.r24_layout_03);
		View r24_fav_downview =findViewById(R.id.r24_fav_downview);
		LinearLayout r24_orderdetail_favorable_layout = (LinearLayout) findViewById(R.id.r24_orderdetail_favorable_layout);

		if (r24_orderdetail_favorable_layout != null) {
			r24_orderdetail_favorable_layout.removeAllViews();

			List<OrderHuoDongData> favlist = order.getHuoDongList();

			// A null discount list counts as zero entries.
			final int favcount = favlist != null && favlist.size() >= 0 ? favlist.size() : 0;
			
			if (r24_layout_03 != null) {
				// The discount header and its divider show only when there are discounts and the
				// order is not completed. The list itself shows whenever there is at least one
				// entry.
				r24_layout_03.setVisibility(favcount != 0 &&  statusType != 3  ? View.VISIBLE : View.GONE);
			}
			if (r24_fav_downview != null) {
				r24_fav_downview.setVisibility(favcount != 0 &&  statusType != 3 ? View.VISIBLE : View.GONE);
			}
			if (r24_orderdetail_favorable_layout != null) {
				r24_orderdetail_favorable_layout.setVisibility(favcount == 0 ? View.GONE : View.VISIBLE);
			}

			for (int j = 0; j < favcount; j++) {
				OrderHuoDongData orderFav = favlist.get(j);

				View r24_item03_favorable_view = View.inflate(activity, R.layout.r24_myorderdetailactivity_item03, null);

				ImageView r24_item03_fav_iv = (ImageView) r24_item03_favorable_view.findViewById(R.id.r24_item03_fav_iv);

				if (r24_item03_fav_iv != null) {
					// Types 1 and 2 pick a voucher or reduction icon. Any other type leaves 0, and
					// passing 0 to setBackgroundResource clears the background.
					int icoId = 0;
					if(orderFav.getType() == 1){
						icoId = R.drawable.ico_buy_voucher;
					}else if(orderFav.getType() == 2){
						icoId = R.drawable.ico_buy_reduction;
					}
					r24_item03_fav_iv.setBackgroundResource(icoId);
				}
				TextView r24_item03_fav_tv = (TextView) r24_item03_favorable_view.findViewById(R.id.r24_item03_fav_tv);

				if (r24_item03_fav_tv != null) {
					r24_item03_fav_tv.setText(orderFav.getHtml());
				}
				r24_orderdetail_favorable_layout.addView(r24_item03_favorable_view);
			}
		}

		// "待付款"的时候显示要付的钱
		LinearLayout r24_pay_layout = (LinearLayout) findViewById(R.id.r24_pay_layout);
		if (r24_pay_layout != null) {
			// For unpaid orders (status 1), the pay-amount block appears only while the discount
			// header is hidden. It therefore depends on the visibility set on r24_layout_03 above,
			// and that step must stay before this one.
			if(statusType != 1){
				r24_pay_layout.setVisibility(View.GONE);
				findViewById(R.id.r24_pay_layout_xian).setVisibility(View.GONE);
			}else{
				findViewById(R.id.r24_pay_layout_xian).setVisibility(View.VISIBLE);
				r24_pay_layout.setVisibility(r24_layout_03.getVisibility() == View.VISIBLE ? View.GONE :  View.VISIBLE);
			}
		}
		// Completed orders show the actual money string. Every other status shows getPayMoney
		// turned into text, so a pay money of 98 gives "98" after the currency prefix.
		String aMoney = statusType == 3 ? order.getActualMoney() : order.getPayMoney() + "";

		TextView r24_pay_layout_01_tv = (TextView) findViewById(R.id.r24_pay_layout_01_tv);
		if (r24_pay_layout_01_tv != null) {

			// Status 1 is labelled as the amount still to pay, and every other status as the
			// amount paid.
			r24_pay_layout_01_tv.setText(statusType == 1 ? getString(R.string.r24_string_order_pay_leave) : getString(R.string.r24_string_order_payed));
		}
		TextView r24_pay_layout_01_price = (TextView) findViewById(R.id.r24_pay_layout_01_price);

		if (r24_pay_layout_01_price != null) {
			r24_pay_layout_01_price.setText(getString(R.string.r24_string_yuanprefix) + aMoney);
		}

		// 订单信息
		TextView r24_orderstatus_str = (TextView) findViewById(R.id.r24_orderstatus_str);
		TextView r24_layout_04_realname = (TextView) findViewById(R.id.r24_layout_04_realname);
		TextView r24_layout_03_tvfav = (TextView) findViewById(R.id.r24_layout_03_tvfav);
		TextView r24_layout_03_tvfav2 = (TextView) findViewById(R.id.r24_layout_03_tvfav2);
		TextView r24_layout_03_totalprice = (TextView) findViewById(R.id.r24_layout_03_totalprice);
		TextView r24_layout_04_telno = (TextView) findViewById(R.id.r24_layout_04_telno);
		TextView r24_layout_04_adrs_tv = (TextView) findViewById(R.id.r24_layout_04_adrs_tv);

		TextView r24_layout_05_orderno = (TextView) findViewById(R.id.r24_layout_05_orderno);
		TextView r24_layout_05_ordertime = (TextView) findViewById(R.id.r24_layout_05_ordertime);
		if (r24_orderstatus_str != null) {
			r24_orderstatus_str.setText(statusType == 1 ? getString(R.string.r24_string_orderstatus_01) : getString(R.string.r23_string_03));
		}

		if (r24_layout_04_realname != null) {
			r24_layout_04_realname.setText(getString(R.string.r24_string_perinfo_realname) + order.getTrueName());
		}
		
		if (r24_layout_04_telno != null) {
			r24_layout_04_telno.setText(getString(R.string.r24_string_perinfo_telno) + order.getTel());
		}
		
		if (r24_layout_04_adrs_tv != null) { 
			// Null, empty or the literal text "null" all show as an empty address.
			String aName = order.getAddress() != null && order.getAddress().length() > 0 && !order.getAddress().equals(null) && !order.getAddress().equals("null") ? order.getAddress() : "";

			r24_layout_04_adrs_tv.setText(aName);
		}
		if (r24_layout_05_orderno != null) {
			r24_layout_05_orderno.setText(getString(R.string.r24_string_orderinfo_no) + order.getOrdersId());
		}

		if (r24_layout_05_ordertime != null) {
			r24_layout_05_ordertime.setText(getString(R.string.r24_string_orderinfo_time) + order.getBmTime());
		}
		if (r24_layout_03_tvfav != null) {
			// The four reduction amounts are summed into the {N} slot of the template. For
			// example, 10 + 5 + 0 + 0 gives 15, and a total of 0 or less clears the text.
			int favAmount = order.getYhqPirce()+order.getCutPirce()+order.getPreprice()+order.getAppCutPirce();
			if(favAmount>0){
				String favstr = getString(R.string.r24_string_favorable_money);
				favstr = StringUtil.replace(favstr, "{N}", favAmount+"");
				r24_layout_03_tvfav.setText(favstr);
			}else{
				r24_layout_03_tvfav.setText("");
			}
		}
		if (r24_layout_03_tvfav2 != null) {
			int favAmount = order.getYhqPirce()+order.getCutPirce()+order.getPreprice()+order.getAppCutPirce();
			// Unlike the line above, this copy also stays blank for completed orders, even when
			// there is a discount.
			if(order.getStateTf() == 3  ||  favAmount <=0){
				r24_layout_03_tvfav2.setText("");
			}else{
				String favstr = getString(R.string.r24_string_favorable_money);
				favstr = StringUtil.replace(favstr, "{N}", favAmount+"");
				r24_layout_03_tvfav2.setText(favstr);
			}
		}
		if (r24_layout_03_totalprice != null) {
			// The total always shows getPayMoney, whatever the status, unlike the pay-amount line
			// above that uses the actual money for completed orders.
			r24_layout_03_totalprice.setText(getString(R.string.r24_string_yuanprefix) + order.getPayMoney());
		}
		// 底部按钮
		LinearLayout r24_layout_06 = (LinearLayout) findViewById(R.id.r24_layout_06);
		if (r24_layout_06 != null) {
			// The cancel and pay buttons exist only while the order is awaiting payment (status
			// 1).
			r24_layout_06.setVisibility(statusType == 1 ? View.VISIBLE : View.GONE);
		}
		// 联系我们
		AnimationLinearLayout r24_layout_03_layout02 = (AnimationLinearLayout) findViewById(R.id.r24_layout_03_layout02);
		if (r24_layout_03_layout02 != null) {
			r24_layout_03_layout02.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					new ThirdParties().callUp(activity);
				}
			});
		}
		// 交流反馈
		AnimationLinearLayout r24_layout_03_layout01 = (AnimationLinearLayout) findViewById(R.id.r24_layout_03_layout01);
		if (r24_layout_03_layout01 != null) {
			r24_layout_03_layout01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Opens the feedback contact, passing type 1, the page title and the order id
					// so the message can name the order.
					new ThirdParties().callAndQQ(activity, 1, getString(R.string.r24_string_orderdetail), orderId, null);

				}

			});
		}
		// 取消订单&& 确认支付
		AnimationButton r24_layout_06_btn01 = (AnimationButton) findViewById(R.id.r24_layout_06_btn01);

		// 取消
		if (r24_layout_06_btn01 != null) {
			r24_layout_06_btn01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Asks for confirmation first. Only the confirm button has a listener, and
					// that listener starts the cancel request; the cancel button only closes the
					// dialog.
					StyleDialog.getCommonDialogTowButton(activity, R.string.prompt_message, getString(R.string.r23_string_07), R.string.confirm, R.string.cancel, new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							// This is a fresh AsyncTask, separate from the activity's asyncTask,
							// with its own callbacks. Its failures therefore show in a dialog
							// instead of the full-page failure view.
							new AsyncTask().startThread(1, new AsyncTask.OnMutual() {

								@Override
								public void showView() {
									dialog = new LoadingDialog(activity, R.string.r23_string_08, false);
								}

								@Override
								public void hideView() {
									dialog.dismiss();
								}

								@Override
								public void serviceExceptionError(Message message) {

									// The server's error text from message.obj is shown in a
									// one-button dialog.
									StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, (String) message.obj, R.string.confirm, null);
								}

								@Override
								public void operationWin(Message message) {
									String delId = (String) message.obj;

									// A non-empty id in message.obj means the cancel succeeded.
									// The page then hides the discount and action sections, shows
									// the cancelled status, returns RESULT_OK to the caller and
									// broadcasts code 4.
									if (delId != null && delId.length() > 0) {

										View r24_layout_03_view = findViewById(R.id.r24_layout_03_view);
										if (r24_layout_03_view != null) {
											r24_layout_03_view.setVisibility(View.GONE);
										}
										RelativeLayout r24_layout_03_02 = (RelativeLayout) findViewById(R.id.r24_layout_03_02);
										if (r24_layout_03_02 != null) {
											r24_layout_03_02.setVisibility(View.GONE);
										}
										r24_layout_06.setVisibility(View.GONE);
										r24_orderstatus_str.setText(getString(R.string.r23_string_02));
										setResult(RESULT_OK);
										controller.setBroadcast(activity, 4);
									}
								}

								@Override
								public Message inPut() {
									// The order id here comes straight from the intent's "msg"
									// extra, not from the orderId field.
									return new ClientReview().delall(activity, getIntent().getStringExtra("msg"));
								}
							});
						}
					}, null);
				}
			});
		}

		// 付款
		AnimationButton r24_layout_06_btn02 = (AnimationButton) findViewById(R.id.r24_layout_06_btn02);
		if (r24_layout_06_btn02 != null) {
			r24_layout_06_btn02.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Passes the order number, the order's type and the fixed type 2 to the
					// confirm screen. It is started for a result so that a finished payment can
					// trigger a reload.
					Intent intent = new Intent(R24_MyOrderdetailActivity.this, NR16_ConfirmOrderActivity.class);
					intent.putExtra("orderNo", orderId);
					intent.putExtra("orderType",order.getTypes());
					intent.putExtra("type", 2);
					startActivityForResult(intent, REQUEST_PAYMENT_CODE);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result returns here, before the superclass call below. An OK result with the
		// payment request code reloads the order as a full-page load.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_PAYMENT_CODE) {
			asyncTask.startThread(1, onMutual);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Android calls this after onCreate, so this value replaces the one read there. A null
		// bundle sets the id to "".
		orderId = savedInstanceState != null ? savedInstanceState.getString("orderid") : "";
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the id under the same key that onCreate and onRestoreInstanceState read back.
		outState.putString("orderid", orderId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {

		// When AppManager reports that E03_HomeActivity is not open and this page was opened with
		// pushType 1, E01_AccessActivity is started before the normal back handling closes this
		// page.
		boolean isStartActivity = !AppManager.getAppManager().isActivity(E03_HomeActivity.class);
		if (isStartActivity) {
			if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getInt("pushType") == 1) {
				startActivity(new Intent(activity, E01_AccessActivity.class));
			}
		}
		super.onBackPressed();
	}
}
