/*
 * Runs the order-confirmation screen: it loads an order by the number passed in the launching
 * intent, shows its items, discounts and payable total, and sends the order to Alipay or WeChat
 * for payment. Most network work goes through the shared asyncTask with the single OnMutual
 * `mutual`, which branches on the start type given to startThread: 1 is the first load, 6 a
 * reload, 2 the Alipay signature and 7 binding an invite code. Each load stores the order in
 * payOrders and calls initView, which redraws every section and rebinds its listeners. User
 * choices (red bag, points, invite rewards, coupon) live in fields that setPayMoney and the
 * signature requests read.
 */
package com.example.examda.module.review.newActivity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.own.activity.O23_RedBagActivity;
import com.example.examda.module.review.activity.R14_MyOrdersActivity;
import com.example.examda.module.review.entitys.CouponModel;
import com.example.examda.module.review.entitys.PayOrdersModel;
import com.example.examda.module.review.entitys.ShopModel;
import com.example.examda.networking.ClientReview;
import com.example.examda.util.StringUtil;
import com.example.examda.util.TimeUtils;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.view.owmDefile.ScrollListview;
import com.example.examda.wxapi.ThirdParties;
import com.example.examda.wxapi.ThirdParties.OnZhiFuBaoEnd;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.networking.AsyncTask.OnMutual;
import com.bravoza.library.methods.util.MethodsUtil;
import com.bravoza.library.view.animation.AnimationLinearLayout;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 *  @类功能描述说明：确认订单页
 */
public class NR16_ConfirmOrderActivity extends BaseActivity {

	private Button nr16_but;//确认支付按钮
	/**
	 * Payment method chosen by setRadioButton and the pay button: 0 means Alipay and any other
	 * value means WeChat. initView sets it back to 0 on every redraw.
	 */
	private int type = 0 ;//默认支付方式
	/**
	 * Null until the first successful load; each type 1 or type 6 load replaces it, and the
	 * adapter, setPayMoney and the signature requests all read from it.
	 */
	private PayOrdersModel payOrders;//订单信息实体类
	private ScrollListview nr16_cartlistview;//购买课程列表
	private PopupWindow popupWindow;//代金券
	private String orderId;//订单号
	private CourseAdapter courseAdapter;//课程适配器
	/**
	 * Set from the order on each load and replaced by the red bag page's result in
	 * onActivityResult. The signature requests send it only when redBagPirce is non-zero.
	 */
	private String redBagId = "";//红包ID
	private double redBagPirce = 0;//红包金额
	/**
	 * Holds the first coupon in the order's list, chosen in initView. The signature requests send
	 * it only while isUseCoupon is false.
	 */
	private String couponId = ""; //代金券ID
	/**
	 * Sum of the checked invite-reward prices, written by getFavorable and subtracted in
	 * setPayMoney.
	 */
	private double invitePirce = 0;//邀请有奖
	private LoadingDialog dialog;
	private int orderType;// 订单类型
	/**
	 * Taken from the server's "used" flag on each load. setClick also sets it to true as soon as a
	 * coupon is picked, before the server confirms.
	 */
	private boolean isUseCoupon;//代金券是否已使用
	/**
	 * Comma-joined ids of the checked invite rewards, built by getFavorable. It stays null until a
	 * reward checkbox or select-all is touched.
	 */
	private String invitesId;//被邀请者ID
	/**
	 * Toggled only by the points icon. It is a field, so it survives the reloads that rebuild the
	 * page.
	 */
	private boolean isUseInte;//是否使用积分
	private TextView nr16_item_vouchername;//代金券名称
	private boolean detailDisplay = true; //购买详情显示/隐藏
	/**
	 * Id of the coupon last applied from the popup. Its row is highlighted, checked and not
	 * clickable. A failed useCoupon call clears it.
	 */
	private String curCouponId;//当前正在使用的代金券id
	private long expiresDate;//优惠券倒计时（秒）
	/**
	 * Created in a field initializer, so it posts to the thread that builds the activity, where
	 * findViewById and setText are allowed.
	 */
	Handler couponHandler = new Handler();
	Runnable couponRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs once a minute. A value under 60 seconds cannot show a whole minute, so the
			// coupon row is hidden and the runnable is not posted again.
			if(expiresDate < 60){
				//如果剩余时间小于一分钟，则将优惠券item隐藏（不显示时：分），并将handler给移除
				findViewById(R.id.nr16_couponlayout).setVisibility(View.GONE);
				couponHandler.removeCallbacks(couponRunnable);
			}else{
				// Counts down one minute per run. For example, 3720 seconds becomes 3660 and is
				// redrawn as hours and minutes.
				expiresDate = expiresDate - 60;//剩余时间执行一次减一次
				String time = TimeUtils.formatHourMinute(expiresDate+"");
				String hour = "00";
				if(time != null && time.length() > 0){
					// The formatted time is read by position: characters 0–1 are the hours and 3–4
					// the minutes, so "01:01" gives "01" and "01". A string that is too short
					// leaves "00".
					hour = time.substring(0, 2);
				}
				String minute = "00";
				if(time != null && time.length() > 5){
					minute = time.substring(3, 5);
				}
				((TextView)findViewById(R.id.nr16_cd_hour)).setText(hour);
				((TextView)findViewById(R.id.nr16_cd_minute)).setText(minute);
				// Posts itself again to run after another 60 000 ms. Stopping it requires
				// removeCallbacks, which initView and onDestroy both call.
				couponHandler.postDelayed(this, 1000 * 60);
			}
		}
	};
	@SuppressLint({ "NewApi", "InlinedApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nr16_confirmorder);
		setTitleText(R.string.r25_string_01, R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		ScrollView view = (ScrollView) findViewById(R.id.ScrollView);
		// Any exception from the over-scroll setting is swallowed, so the screen still loads.
		try {
			view.setOverScrollMode(View.OVER_SCROLL_NEVER);
		} catch (Exception e) {
		}
		orderId = getIntent().getStringExtra("orderNo");
		// Only 2 and 3 change behaviour here. Either value hides the voucher block in initView and
		// picks the item image in CourseAdapter.
		orderType = getIntent().getIntExtra("orderType", 0);// 2：vip订单 3：积分商城订单
		TextView nr16_ordId = ((TextView) findViewById(R.id.nr16_ordId));
		nr16_ordId.setText(getString(R.string.r25_string_02) + orderId);

		// Start type 1 is the first load. It uses the full-page loading and fail views rather than
		// a dialog.
		asyncTask.startThread(1, mutual);
	}
	private OnMutual mutual = new OnMutual() {

		@Override
		public void showView() {
			// Start type 1 shows a full-page placeholder, which showSucceedView or showFailView
			// replaces later. Every other start type opens a LoadingDialog, so hideView dismisses
			// the dialog only for those types.
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			} else {
				dialog = new LoadingDialog(activity, R.string.acquire, false);
			}
		}

		@Override
		public void hideView() {
			if(asyncTask.getStartType() != 1){
				dialog.dismiss();
			}
		}

		@Override
		public Message inPut() {
			Message message = null;
			// Type 6 re-fetches the same order after a coupon is applied or an invite code is
			// bound. It shares the type 1 result handling, so the whole page is rebuilt.
			if (asyncTask.getStartType() == 1  || asyncTask.getStartType() == 6) {//获取订单信息
				message = new ClientReview().getOrderInfo(activity, orderId);
			} else if (asyncTask.getStartType() == 2) {//获取订单签名数据：支付宝
				String redId = "";
				String invite = "";
				String coId = "";
				// Each discount is sent only if the order has not already used it. The WeChat
				// branch in the pay button repeats these exact rules, so a change to one must be
				// made in both.
				if (!isUseCoupon) {
					coId = couponId;
				}
				if (payOrders != null) {
					// A red bag is sent only when its row is shown, not yet used on the order, has
					// a non-zero amount and a non-empty id. Clearing it on the red bag page sets
					// the amount to 0, which stops the id from being sent.
					if(payOrders.getIsShowRedBag() == 1 && payOrders.getIsUseRedBag() != 1  && redBagPirce !=0 && !redBagId.equals("")){
						redId = redBagId;
					}
					if (payOrders.getIsShowInte() == 1 && payOrders.getIsUseInte()!= 1 && isUseInte) {
						invite = payOrders.getUseInte()+"";
					}
				}
				message = new ClientReview().buildsign(activity, orderId, 1,redId, invite, coId, invitesId);
			} else if(asyncTask.getStartType() == 7){//绑定推荐人信息
				// Reads the invite code at run time from the input box. The verify button has
				// already rejected an empty code before starting type 7.
				EditText nr16_courserecommend = (EditText) findViewById(R.id.nr16_courserecommend);
				String inviteCode = "";
				if (nr16_courserecommend.getText() != null) {
					inviteCode = nr16_courserecommend.getText().toString();
				}
				message = new ClientReview().bindInvite(activity, inviteCode);
			}
			return message;
		}

		@Override
		public void operationWin(Message messageData) {
			if (asyncTask.getStartType() == 1 || asyncTask.getStartType() == 6) {
				showSucceedView();
				payOrders = (PayOrdersModel) messageData.obj;
				// The red bag fields and isUseCoupon are taken again from the server's order. A
				// red bag chosen locally but not yet paid is replaced by the order's own values on
				// each reload.
				if (payOrders != null && payOrders.getOrdersId() != null) {
					redBagId = payOrders.getRedBagId();
					redBagPirce = payOrders.getRedBagPirce();
					isUseCoupon = payOrders.getIsUseCoupon() == 1;// 1：已使用 0：未使用
					initView();
				}
			}else if (asyncTask.getStartType() == 2) {
				// The signed string returned by the type 2 request is passed to the Alipay call,
				// and the result comes back in end().
				new ThirdParties().zhifu(activity, new OnZhiFuBaoEnd() {

							@Override
							public void end(final Message message, final String obj) {
								if (message.what == 9000) {// 支付宝支付成功
									// Start type 4 tells the backend the payment went through,
									// passing the string returned by Alipay. Only after that call
									// succeeds does the result page open.
									asyncTask.startThread(4, new OnMutual() {

										@Override
										public void showView() {
											// 显示界面
											dialog = new LoadingDialog(activity, R.string.submit, false);
										}

										@Override
										public void hideView() {
											// 隐藏界面
											dialog.dismiss();
										}

										@Override
										public Message inPut() {
											// 支付成功通知后台更新订单状态
											return new ClientReview().appReturnynotify(activity,obj);
										}

										@Override
										public void operationWin(Message result) {
											// Builds the result page from the Alipay message. The
											// "type" extra is copied from the launching intent,
											// and broadcast code 4 plus RESULT_OK are sent before
											// both this screen and the controller are finished.
											Intent intent = new Intent(activity,NR17_PayCallBackActivity.class);
											intent.putExtra("what", message.what);
											intent.putExtra("obj", (String) message.obj);
											intent.putExtra("msg",getString(R.string.r26_string_02));
											intent.putExtra("orderId", orderId);
											intent.putExtra("bmTime",payOrders.getBmTime());
											intent.putExtra("orderType",orderType);
											intent.putExtra("type",getIntent().getExtras().getInt("type"));
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
											controller.setBroadcast(activity,4);
											setResult(RESULT_OK);
											controller.finish();
											finish();
										}

										@Override
										public void serviceExceptionError(Message result) {
											//显示支付失败提示：点击按钮，结束掉所有页面，重回首页或者订单页
											StyleDialog.getCommonDialogOneButton(activity,
													R.string.prompt_message,
													(String) result.obj,
													R.string.confirm,
													new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															// The payment was made but the backend notification
															// failed. Confirming still broadcasts and finishes.
															// It opens the order list first only when the
															// launching intent's "type" extra is 1.
															controller.setBroadcast(activity,4);
															setResult(RESULT_OK);
															int type = getIntent().getIntExtra("type", 0);
															if(type == 1){
																startActivity(new Intent(activity, R14_MyOrdersActivity.class));
															}
															controller.finish();
															finish();
														}
													});
										}
									});
								} else {
									StyleDialog.getCommonDialogOneButton(activity,
											R.string.prompt_message,
											(String) message.obj,
											R.string.confirm,
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// The Alipay result is not a success. Confirming
													// finishes the controller and this screen, and opens
													// the order list when "type" is 1.
													controller.finish();
													int type = getIntent().getIntExtra("type", 0);
													if(type == 1){
														startActivity(new Intent(activity, R14_MyOrdersActivity.class));
													}
													finish();
												}
											});
								}
							}
						}, (String) messageData.obj);
			}else if(asyncTask.getStartType() == 7 && messageData.arg2==10006){//绑定推荐人信息
                ToastUtil.show(activity, getString(R.string.nr16_string_invitecode_validate));
                EditText nr16_courserecommend = (EditText) findViewById(R.id.nr16_courserecommend);
                nr16_courserecommend.setEnabled(false);
                // Locks the code field and hides the verify button straight away. The type 6
                // reload then redraws the page through initView.
                nr16_courserecommend.setHint(getString(R.string.nr16_string_validatecode)+payOrders.getInviteCode());
                findViewById(R.id.nr16_checkcode).setVisibility(View.GONE);
                asyncTask.startThread(6, mutual);//重新获取订单
            }
		}

		@Override
		public void serviceExceptionError(Message result) {
			// Only the first load gets a full-page fail view with a retry through mutual. Failures
			// of every other start type, including the type 6 reload, show a dialog.
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), mutual, true);
			} else {
				StyleDialog.getCommonDialogOneButton(activity,R.string.prompt_message, (String) result.obj,R.string.confirm,new View.OnClickListener() {// 显示支付失败提示：点击按钮，结束掉所有页面，重回首页或者订单页
									@Override
									public void onClick(View v) {
										// The confirm button navigates only after a failed Alipay
										// signature (start type 2) when the "type" extra is 1.
										// Otherwise this listener does nothing.
										if (asyncTask.getStartType() == 2) {
											int type = getIntent().getIntExtra("type", 0);
											if(type == 1){
												startActivity(new Intent(activity, R14_MyOrdersActivity.class));
												controller.finish();
												finish();
											}
										}
									}
								});
			}
		}

		@Override
		public void localAnomaliesError(Message msg) {
			// The error callbacks fall through one another for every type except 1: wifiNotOpen
			// goes to failureInLink, then to localAnomalies, then to serviceExceptionError. So
			// every later failure ends in the same dialog.
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), mutual, true);
			} else {
				serviceExceptionError(msg);
			}
		}

		@Override
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
			} else {
				localAnomaliesError(msg);
			}
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
			} else {
				failureInLinkError(msg);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code matches the one the red bag row uses for startActivityForResult. A
		// result with no data or a code other than RESULT_OK is ignored.
		if(data != null && requestCode == 232323 && resultCode == RESULT_OK){
			// "isB" true clears the red bag amount but keeps the old id. The zero amount alone
			// keeps the id out of the signature requests and out of setPayMoney.
			if(data.getExtras().getBoolean("isB")){
				redBagPirce = 0;
			}else{
				redBagPirce = data.getExtras().getDouble("pice");
				redBagId = data.getStringExtra("id");
			}
			// Redraws the whole page so the red bag text and the total reflect the new amount.
			initView();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 课程列表
	 */
	private class CourseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads straight from payOrders rather than keeping a copy, so after a reload the list
			// shows the new order.
			return payOrders != null && payOrders.getShopList() != null ? payOrders.getShopList().size() : 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return payOrders != null && payOrders.getShopList() != null ? payOrders.getShopList().get(position) : null;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.nr15_purchaseordersactivity_itemview, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are reused, so every visibility and text is set again for each position. That
			// way a recycled course row does not keep an earlier row's teacher, count or label.
			holder.r10_item_xin_layout.setVisibility(View.GONE);// 隐藏时新
			holder.checkBox.setVisibility(View.GONE);// 隐藏选择框
			holder.p06_jiajian_layout.setVisibility(View.GONE);
			ShopModel shopModel = payOrders != null && payOrders.getShopList() != null ? payOrders.getShopList().get(position) : null;
			if (shopModel != null) {
				// Product type 1 rows show the teacher and course count and load the cover image.
				// All other products use a fixed image chosen by orderType: 2 and 3 each have
				// their own image, and any other value gets the default image centred.
				if (shopModel.getProductType() == 1) {//课程
					holder.r10_item_layout02.setVisibility(View.VISIBLE);// 显示老师与购买人数
					holder.r23_item02_image.setScaleType(ScaleType.FIT_START);
					holder.r10_item_tv02.setText(getString(R.string.r10_string_05) + shopModel.getTeacher());
					holder.r10_item_tv03.setText(getString(R.string.r10_string_06)+ shopModel.getCourseNum());
					ImageLoader.getImageLoader().loadImageCache2SD(shopModel.getCoverpic(), shopModel.getId(), "/.233/233/COURSE", holder.r23_item02_image, 0X808081, R.drawable.imformation_moren_advertisement);
				}else{//除课程以外商品
					if(orderType == 2){//vip
						holder.r23_item02_image.setScaleType(ScaleType.FIT_START);
						holder.r23_item02_image.setImageResource(R.drawable.bg_vip);
					}else if(orderType == 3){//积分商城 兑换券
						holder.r23_item02_image.setScaleType(ScaleType.FIT_START);
						holder.r23_item02_image.setImageResource(R.drawable.bg_jifen);
					}else{
						holder.r23_item02_image.setScaleType(ScaleType.FIT_CENTER);
						holder.r23_item02_image.setImageResource(R.drawable.imformation_moren_advertisement);
					}
					holder.r10_item_layout02.setVisibility(View.GONE);// 隐藏老师与购买人数
					holder.r10_item_tv02.setText("");
					holder.r10_item_tv03.setText("");
				}
				holder.r10_item_tv01.setText(shopModel.getName());
				holder.r10_item_tv04.setText(getString(R.string.r10_string_07)	+ shopModel.getOldPrice());
				// Strikes through the original price so it reads as crossed out next to the
				// current price.
				holder.r10_item_tv04.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.r10_item_tv04.getPaint().setAntiAlias(true);
				holder.r10_item_tv06.setText(getString(R.string.r10_string_09) + shopModel.getGoodPrice() + "/");
				// The activity label is shown only when it is non-null and non-empty. Otherwise it
				// is hidden, so a recycled row does not show a stale label.
				if(shopModel.getLableHtml()!=null&&!shopModel.getLableHtml().equals("")){//显示活动标签
					holder.r10_item_tv_huodong.setVisibility(View.VISIBLE);
					holder.r10_item_tv_huodong.setText(shopModel.getLableHtml());
				}else{
					holder.r10_item_tv_huodong.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		private class ViewHolder {
			public View r10_item_xin_layout;//时新图片
			public ImageView r23_item02_image;//课程图片
			public CheckBox checkBox;//选择图标
			public TextView r10_item_tv03;//购买数量
			public View r10_item_layout02;//老师与购买人数布局
			public TextView r10_item_tv01;//课程名称
			public TextView r10_item_tv02;//老师
			public View p06_jiajian_layout;//隐藏 加减购物车布局
			public TextView r10_item_tv06;//课程价格
			public TextView r10_item_tv04;//原价
			public TextView r10_item_tv_huodong;//活动标签

			public ViewHolder(View view) {
				r10_item_xin_layout = view.findViewById(R.id.r10_item_xin_layout);
				r23_item02_image = (ImageView) view.findViewById(R.id.r10_item_image02);
				checkBox = (CheckBox) view.findViewById(R.id.r10_item_checkBox);
				r10_item_tv03 = (TextView) view.findViewById(R.id.r10_item_tv03);
				r10_item_layout02 = view.findViewById(R.id.r10_item_layout02);
				r10_item_tv01 = (TextView) view.findViewById(R.id.r10_item_tv01);
				r10_item_tv02 = (TextView) view.findViewById(R.id.r10_item_tv02);
				p06_jiajian_layout = view.findViewById(R.id.p06_jiajian_layout);
				r10_item_tv06 = (TextView) view.findViewById(R.id.r10_item_tv06);
				r10_item_tv04 = (TextView) view.findViewById(R.id.r10_item_tv04);
				r10_item_tv_huodong = (TextView) view.findViewById(R.id.r10_item_tv_huodong);
			}
		}
	}

	/**
	 * 
	 * 显示数据
	 */
	private void initView() {
		// Runs after every load and after the red bag result, so each section's visibility is
		// recomputed from the current order. Each setOnClickListener or setOnTouchListener call
		// replaces the previous listener instead of adding another.
		if (payOrders != null) {
			// Must be looked up before setPayMoney below, which writes the total onto this button.
			nr16_but = (Button) findViewById(R.id.nr16_but);
			//订单时间 下单时间
			((TextView) findViewById(R.id.nr16_riqi)).setText(payOrders.getBmTime());
			nr16_item_vouchername = (TextView)findViewById(R.id.nr16_item_vouchername);
			View nr16_favorableinfolayout = findViewById(R.id.nr16_favorableinfolayout);
			// The voucher block appears only when the order allows coupons and the order is
			// neither type 2 nor type 3.
			if(payOrders.getShowCoupon()!= 0 && orderType!=2 && orderType!=3){//显示代金券，vip和积分商城不显示
				nr16_favorableinfolayout.setVisibility(View.VISIBLE);
			}else{
				nr16_favorableinfolayout.setVisibility(View.GONE);
			}
			
			/**
			 * 抵用券、积分布局
			 */
			View nr16_jifen_layout = findViewById(R.id.nr16_jifen_layout);
			TextView nr16_jifen_tv01 = (TextView) findViewById(R.id.nr16_jifen_tv01);
			TextView nr16_jifen_tv02 = (TextView) findViewById(R.id.nr16_jifen_tv02);
			final ImageView nr16_jifen_image = (ImageView) findViewById(R.id.nr16_jifen_image);
			View nr16_jifen_xian = findViewById(R.id.nr16_jifen_xian);
			
			AnimationLinearLayout nr16_hongbao_layout = (AnimationLinearLayout) findViewById(R.id.nr16_hongbao_layout);//红包布局
			TextView nr16_hongbao_tv = (TextView) findViewById(R.id.nr16_hongbao_tv);//红包使用情况
			ImageView nr16_hongbao_image = (ImageView) findViewById(R.id.nr16_hongbao_image);
			View nr16_hongbao_xian = findViewById(R.id.nr16_hongbao_xian);
			
			if(payOrders.getIsShowRedBag() == 1){
				nr16_hongbao_layout.setVisibility(View.VISIBLE);
				nr16_hongbao_xian.setVisibility(View.VISIBLE);
				// A red bag already used on the order cannot be changed: the row loses its click
				// handler and arrow. An unused one opens the red bag page with the current id and
				// whether the amount is zero.
				if(payOrders.getIsUseRedBag() == 1){//已使用
					nr16_hongbao_layout.setClickEvent(false);
					nr16_hongbao_layout.setOnClickListener(null);
					nr16_hongbao_image.setVisibility(View.GONE);
				}else{//未使用
					nr16_hongbao_image.setVisibility(View.VISIBLE);
					nr16_hongbao_layout.setClickEvent(true);
					nr16_hongbao_layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(activity,O23_RedBagActivity.class);
							intent.putExtra("type",1);
							intent.putExtra("id",redBagId);
							intent.putExtra("isB",redBagPirce == 0);
							intent.putExtra("ordersId",orderId);
							startActivityForResult(intent, 232323);
						}
					});
				}
				if(redBagPirce == 0){
					nr16_hongbao_tv.setText("");
				}else{
					nr16_hongbao_tv.setText(getString(R.string.r25_string_14, redBagPirce+""));
				}
			}else{
				nr16_hongbao_layout.setVisibility(View.GONE);
				nr16_hongbao_xian.setVisibility(View.GONE);
			}
			
			if(payOrders.getIsShowInte() == 1){
				nr16_jifen_layout.setVisibility(View.VISIBLE);
				nr16_jifen_xian.setVisibility(View.VISIBLE);
				if(payOrders.getIsUseInte() == 1){//已使用
					nr16_jifen_tv02.setVisibility(View.GONE);
					SpannableString builder = new SpannableString(getString(R.string.r25_string_15,payOrders.getMaxDeduction(),payOrders.getDeduction()));
					// Highlights the max-deduction number. The span starts at a fixed offset of 4
					// characters into the formatted string and covers as many characters as that
					// number has digits.
					builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.typeface_red)), 4, String.valueOf(payOrders.getMaxDeduction()).length()+4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					StringBuilder s=new StringBuilder();
					s.append(payOrders.getDeduction());
					// Second highlight, counted from the end: it runs from length − 2 − the
					// deduction's digit count up to length − 1. For example, a deduction of 15 in
					// a 20-character string colours characters 16 to 18.
					builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.typeface_red)), (builder.length()-2-s.toString().length()), builder.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					nr16_jifen_tv01.setText(builder);
					nr16_jifen_image.setImageResource(R.drawable.tk_more_btn_r);
					nr16_jifen_image.setOnClickListener(null);
				}else{//未使用
					nr16_jifen_tv02.setVisibility(View.VISIBLE);
					nr16_jifen_tv02.setText(getString(R.string.r25_string_13, payOrders.getMaxDeduction())+"");
					SpannableString builder = new SpannableString(getString(R.string.r25_string_12,payOrders.getAllIntegral(),payOrders.getDeduction()));
					// Same pattern as the used branch, but the first span starts at offset 6 and
					// covers the digits of the user's total points.
					builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.typeface_red)), 6, String.valueOf(payOrders.getAllIntegral()).length()+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					StringBuilder s=new StringBuilder();
					s.append(payOrders.getDeduction());
					builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.typeface_red)), (builder.length()-2-s.toString().length()), builder.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					nr16_jifen_tv01.setText(builder);
					// The icon is set from isUseInte, which survives redraws, so the on/off state
					// shown matches the state sent with the payment.
					if(isUseInte){
						nr16_jifen_image.setImageResource(R.drawable.tk_more_btn_r);
					}else{
						nr16_jifen_image.setImageResource(R.drawable.tk_more_btn_w);
					}
					nr16_jifen_image.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Flips the points choice, then recomputes the total so the new
							// deduction shows at once.
							isUseInte = !isUseInte;
							if(isUseInte){
								nr16_jifen_image.setImageResource(R.drawable.tk_more_btn_r);
							}else{
								nr16_jifen_image.setImageResource(R.drawable.tk_more_btn_w);
							}
							setPayMoney();
						}
					});
				}
			}else{
				nr16_jifen_layout.setVisibility(View.GONE);
				nr16_jifen_xian.setVisibility(View.GONE);
			}
			
			//根据优惠金额，计算应付金额
			setPayMoney();
			// 初始化按钮事件
			type = 0;
			// type was just set back to 0, so after every load Alipay is preselected.
			setRadioButton();
			// Both touch listeners return true, which consumes the event. The radio buttons never
			// toggle themselves, and their checked state comes only from setRadioButton.
			findViewById(R.id.nr16_zhifubaoradio).setOnTouchListener(new OnTouchListener() {// 支付宝
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							type = 0;
							setRadioButton();
							return true;
						}
					});
			findViewById(R.id.nr16_weixinzhifradio).setOnTouchListener(new OnTouchListener() {// 微信
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							type = 1;
							setRadioButton();
							return true;
						}
					});
			findViewById(R.id.nr16_zhifubaolayout).setOnClickListener(new OnClickListener() {// 支付宝
						@Override
						public void onClick(View v) {
							type = 0;
							setRadioButton();
						}
					});
			findViewById(R.id.nr16_weixinzhiflayout).setOnClickListener(new OnClickListener() {// 微信
						@Override
						public void onClick(View v) {
							type = 1;
							setRadioButton();
						}
					});
			nr16_but.setOnClickListener(new OnClickListener() {// 确认支付

						@Override
						public void onClick(View arg0) {
							EditText nr16_realnameet = (EditText) findViewById(R.id.nr16_realnameet);
							EditText nr16_addresset = (EditText) findViewById(R.id.nr16_addresset);
							EditText nr16_linkwayet = (EditText) findViewById(R.id.nr16_linkwayet);
							
							String nr16_realname = "";
							if (nr16_realnameet.getText() != null) {
								nr16_realname = nr16_realnameet.getText().toString();// 收货人姓名
							}
							String address = "";
							if (nr16_addresset.getText() != null) {
								address = nr16_addresset.getText().toString();// 收货地址
							}
							String linkWay = "";
							if(nr16_linkwayet.getText() != null){
								linkWay = (nr16_linkwayet.getText().toString());//联系方式
							}
							// Checks run in order: contact first, then name, then address. The
							// first failure shows a toast and stops. The contact must be non-empty
							// and pass at least one of the two MethodsUtil checks.
							if(TextUtils.isEmpty(linkWay)){
								ToastUtil.show(activity,getString(R.string.nr16_string_linktip));
								return ;
							}else if(!new MethodsUtil().checkPhoneNumber(linkWay) && !new MethodsUtil().check(linkWay)){// 判断联系方式是否输入正确
								ToastUtil.show(activity,	getString(R.string.rl01_string_22));
								return;
							}
							
							// 收货人姓名不能为空
							if (TextUtils.isEmpty(nr16_realname)) {
								ToastUtil.show(activity,	getString(R.string.nr16_string_nametip));
								return;
							}
							// The address is required only for orders with a physical item
							// (isHaveBook). Otherwise an empty address is allowed.
							if (TextUtils.isEmpty(address) && payOrders.isHaveBook()) {// 实物商品：收货地址不能为空
								ToastUtil.show(activity, getString(R.string.nr16_string_addrtip));
								return;
							}

							// Saves the name, contact and address on a separate task and does not
							// wait for it. The signature request below starts right away.
							updateOrder();//修改订单信息
							if (type == 0) {//支付宝
								asyncTask.startThread(2, mutual);
							} else {//微信
								// The WeChat path runs on the shared asyncTask with its own
								// callbacks instead of mutual, so mutual's start-type branches
								// never see type 3.
								asyncTask.startThread(3, new OnMutual() {

									@Override
									public void showView() {
										// 显示界面
										dialog = new LoadingDialog(activity,R.string.acquire, false);
									}

									@Override
									public void hideView() {
										// 隐藏界面
										dialog.dismiss();
									}

									@Override
									public Message inPut() {
										String redId = "";
										String invite = "";
										String coId = "";
										if (!isUseCoupon) {
											coId = couponId;
										}
										if (payOrders != null) {
											if(payOrders.getIsShowRedBag() == 1 && payOrders.getIsUseRedBag() != 1  && redBagPirce !=0 && !redBagId.equals("")){
												redId = redBagId;
											}
											if (payOrders.getIsShowInte() == 1 && payOrders.getIsUseInte()!= 1 && isUseInte) {
												invite = payOrders.getUseInte()+"";
											}
										}
										return new ClientReview().buildWechatSign(activity, orderId, 1,redId, invite, coId, invitesId);
									}

									@Override
									public void operationWin(Message result) {
										// Hands the signed WeChat payload to the SDK. The payment
										// result arrives later as a BaseResp through onResponse.
										new ThirdParties().sendPayRequest(NR16_ConfirmOrderActivity.this, (String) result.obj);
									}

									@Override
									public void serviceExceptionError(Message result) {
										StyleDialog.getCommonDialogOneButton(activity,
												R.string.prompt_message,
												(String) result.obj,
												R.string.confirm,
												new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														int type = getIntent().getIntExtra("type", 0);
														if(type == 1){
															startActivity(new Intent(activity, R14_MyOrdersActivity.class));
														}
														controller.finish();
														finish();
													}
												});
									}
								});
							}
						}
					});

			/**
			 * 购买课程的详情列表
			 */
			nr16_cartlistview = (ScrollListview) findViewById(R.id.nr16_cartlistview);
			// A new adapter is created on each redraw and reads from the current payOrders.
			courseAdapter = new CourseAdapter();
			nr16_cartlistview.setAdapter(courseAdapter);
			if(payOrders.getShopList()!=null){
				courseAdapter.notifyDataSetChanged();
			}
			/**
			 * 购买详情的展开收起事件绑定
			 */
			final TextView nr16_detailinfo = (TextView) findViewById(R.id.nr16_detailinfo);
			nr16_detailinfo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					detailDisplay = !detailDisplay;
					// The item list is hidden when the order has no items or the user has
					// collapsed it. The label switches between its two texts.
					nr16_cartlistview.setVisibility(payOrders.getShopList() == null || !detailDisplay ? View.GONE:View.VISIBLE);
					nr16_detailinfo.setText(detailDisplay ? getString(R.string.nr16_string_detailinfo) : getString(R.string.nr16_string_viewdetailinfo));
				}
			});
			/**
			 * 倒计时处理
			 */
			couponHandler.removeCallbacks(couponRunnable);
			// Stops any running countdown first, so a reload never leaves two timers counting down
			// the same field. The first tick comes one minute after the initial value is drawn.
			expiresDate = payOrders.getDateSecond();//剩余时间
			if(expiresDate > 0){
				String time = TimeUtils.formatHourMinute(expiresDate+"");
				String hour = "00";
				if(time != null && time.length() > 2){
					hour = time.substring(0, 2);
				}
				String minute = "00";
				if(time != null && time.length() > 5){
					minute = time.substring(3, 5);
				}
				((TextView)findViewById(R.id.nr16_cd_hour)).setText(hour);
				((TextView)findViewById(R.id.nr16_cd_minute)).setText(minute);
				couponHandler.postDelayed(couponRunnable, 60 * 1000);
			}
			/**
			 * 优惠券处理
			 */
			LinearLayout nr16_couponlayout = (LinearLayout) findViewById(R.id.nr16_couponlayout);
			LinearLayout nr16_countdownlayout = (LinearLayout) findViewById(R.id.nr16_countdownlayout);
			TextView nr16_vouchernametv = (TextView) findViewById(R.id.nr16_vouchernametv);
			View nr16_couponline = findViewById(R.id.nr16_couponline);
			// The coupon row needs both non-empty coupon text and a non-zero remaining time. When
			// neither is present, its separator is hidden too.
			if(!payOrders.getCouponHtml().equals("") && payOrders.getDateSecond() != 0){
				nr16_couponlayout.setVisibility(View.VISIBLE);
				nr16_vouchernametv.setText(payOrders.getCouponHtml());
				if(expiresDate != 0){//剩余时间
					nr16_countdownlayout.setVisibility(View.VISIBLE);
					nr16_couponline.setVisibility(View.VISIBLE);
				}else{//不显示倒计时
					nr16_countdownlayout.setVisibility(View.GONE);
					nr16_couponline.setVisibility(View.GONE);
				}
			}else{//不显示优惠券
				nr16_couponlayout.setVisibility(View.GONE);
				nr16_couponline.setVisibility(View.GONE);
			}
			
			/**
			 * 代金券处理
			 */
			LinearLayout nr16_voucherlayout = (LinearLayout) findViewById(R.id.nr16_voucherlayout);//代金券
			TextView nr16_modifyvouchertv = (TextView) findViewById(R.id.nr16_modifyvouchertv);
			ImageView nr16_item_imge = (ImageView) findViewById(R.id.nr16_item_imge);
			View nr16_voucherline = findViewById(R.id.nr16_voucherline);
			List<CouponModel> couponlist = payOrders.getCouponList();//下单优惠券
			// When the order has not used a coupon yet, the first coupon in the list is shown and
			// becomes the one sent with the payment. An already-used coupon shows the order's own
			// coupon text instead.
			if(couponlist!=null && couponlist.size() >0 && !isUseCoupon){//存在可使用代金券
				CouponModel couponModel = couponlist.get(0);
				nr16_item_vouchername.setText(couponModel.getHtml());
				couponId = couponModel.getCouponId();// 支付时使用显示的代金券
				nr16_item_imge.setImageResource(R.drawable.ico_buy_voucher);
				nr16_voucherlayout.setVisibility(View.VISIBLE);
				nr16_voucherline.setVisibility(View.VISIBLE);
			}else{//没有可使用代金券
				nr16_voucherline.setVisibility(View.GONE);
				if(isUseCoupon){//代金券已使用
					nr16_item_vouchername.setText(payOrders.getYhqHtml());
					nr16_voucherlayout.setVisibility(View.VISIBLE);
					nr16_voucherline.setVisibility(View.VISIBLE);
				}else{//隐藏
					nr16_voucherlayout.setVisibility(View.GONE);
					nr16_voucherline.setVisibility(View.GONE);
				}
			}
			nr16_modifyvouchertv.setOnClickListener(new OnClickListener() {//修改按钮，点击后显示代金券其他列表
				@Override
				public void onClick(View v) {
					// Closes any popup that is still open before building a fresh one, so only one
					// coupon popup exists at a time.
					if (popupWindow != null) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					showCouponPopup();
				}
			});
			
			/**
			 * 优惠活动
			 */
			LinearLayout nr16_deratelayout = (LinearLayout) findViewById(R.id.nr16_deratelayout);//优惠活动
			View nr16_derateline = findViewById(R.id.nr16_derateline);
			TextView nr16_derate_tv01 = (TextView) findViewById(R.id.nr16_derate_tv01);
			TextView nr16_derate_tv02 = (TextView) findViewById(R.id.nr16_derate_tv02);
			if(payOrders.getAppCutHtml()!=null&&!payOrders.getAppCutHtml().equals("")){
				nr16_deratelayout.setVisibility(View.VISIBLE);
				nr16_derateline.setVisibility(View.VISIBLE);
				nr16_derate_tv01.setText(payOrders.getAppCutHtml());
				nr16_derate_tv02.setText("-"+payOrders.getAppCutPirce());
			}else{
				nr16_deratelayout.setVisibility(View.GONE);
				nr16_derateline.setVisibility(View.GONE);
			}
			
			
			
			/**
			 * 确认收货地址
			 */
			View nr16_confirmaddrlayout = findViewById(R.id.nr16_confirmaddrlayout);//确认收货地址
			EditText nr16_realnameet = (EditText) findViewById(R.id.nr16_realnameet);
			EditText nr16_addresset = (EditText) findViewById(R.id.nr16_addresset);
			EditText nr16_linkwayet = (EditText) findViewById(R.id.nr16_linkwayet);
			View nr16_addrline = findViewById(R.id.nr16_addrline);
			if(payOrders.isHaveBook()){//购买时新没有实物商品,不显示收获地址等信息
				nr16_confirmaddrlayout.setVisibility(View.VISIBLE);
				nr16_addrline.setVisibility(View.VISIBLE);
			}else{
				nr16_confirmaddrlayout.setVisibility(View.GONE);
				nr16_addrline.setVisibility(View.GONE);
			}
			
			// Each field keeps what the user has already typed and fills from the order only when
			// empty, so text survives reloads. A name equal to the string "null" is treated as
			// empty.
			nr16_realnameet.setText(nr16_realnameet.getText() != null && nr16_realnameet.getText().length()>0 ? nr16_realnameet.getText().toString() : (payOrders.getTrueName() != null && !payOrders.getTrueName().equals("null") ? payOrders.getTrueName() : ""));
			nr16_addresset.setText(nr16_addresset.getText() != null && nr16_addresset.getText().length()>0 ? nr16_addresset.getText().toString() : payOrders.getAddress() );
			nr16_linkwayet.setText(nr16_linkwayet.getText() != null && nr16_linkwayet.getText().length()>0 ? nr16_linkwayet.getText().toString() : payOrders.getTel());
			
			/**
			 * 老学员：老带新的功能
			 */
			String inviteCode = payOrders.getInviteCode();
			LinearLayout nr16_inviterewardslayout1 = (LinearLayout) findViewById(R.id.nr16_inviterewardslayout1);//新学员：邀请有奖
			LinearLayout nr16_inviterewardslayout2 = (LinearLayout) findViewById(R.id.nr16_inviterewardslayout2);//老学员：被邀请有奖
			TextView nr16_item_vouchername2 = (TextView) findViewById(R.id.nr16_item_vouchername2);
			LinearLayout nr16_oldstu_favlayout = (LinearLayout)findViewById(R.id.nr16_oldstu_favlayout);
			View nr16_oldstu_xian = findViewById(R.id.nr16_oldstu_xian);
			final EditText nr16_courserecommend = (EditText) findViewById(R.id.nr16_courserecommend);//推荐码输入框
			Button nr16_checkcode = (Button) findViewById(R.id.nr16_checkcode);//推荐码验证
			// User type 1 gets the invite-code entry and type 2 gets the list of invite rewards.
			// Any other value hides both, though the type 2 reward layout is left as it is in the
			// other two branches.
			if(payOrders.getUserType() == 1){//新学员
				nr16_inviterewardslayout1.setVisibility(View.VISIBLE);
				nr16_oldstu_favlayout.setVisibility(View.GONE);
				nr16_oldstu_xian.setVisibility(View.GONE);
				if(inviteCode!=null&&!inviteCode.equals("")){//推荐码已验证
					nr16_item_vouchername2.setText(getString(R.string.nr16_string_newstu_fav2));
					nr16_courserecommend.setEnabled(false);
					nr16_courserecommend.setHint(getString(R.string.nr16_string_validatecode) + payOrders.getInviteCode());
					nr16_checkcode.setVisibility(View.GONE);
				}else{//推荐码未验证：显示验证按钮
					nr16_item_vouchername2.setText(getString(R.string.nr16_string_newstu_fav1));
					nr16_courserecommend.setEnabled(true);
					nr16_checkcode.setVisibility(View.VISIBLE);
					nr16_courserecommend.setHint(getString(R.string.nr16_string_courserecommendhint));
				}
				nr16_checkcode.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String inviteCode = "";
						if(nr16_courserecommend.getText() != null){
							inviteCode = nr16_courserecommend.getText().toString();
						}
						if(inviteCode.equals("")){//推荐码不能为空
							// An empty code is rejected by showing the field's current hint as the
							// toast message, without starting type 7.
							ToastUtil.show(activity, nr16_courserecommend.getHint().toString());
						}else{
							asyncTask.startThread(7, mutual);
						}
					}
				});
			}else if(payOrders.getUserType() == 2){//老学员
				nr16_oldstu_favlayout.setVisibility(View.VISIBLE);
				nr16_oldstu_xian.setVisibility(View.VISIBLE);
				nr16_inviterewardslayout1.setVisibility(View.GONE);
				List<CouponModel> invitelist = payOrders.getInviteList();
				if(invitelist!=null&&invitelist.size()!=0){//被邀请有奖
					nr16_inviterewardslayout2.setVisibility(View.VISIBLE);
					setInviteItem(invitelist);
				}else{//不显示
					nr16_inviterewardslayout2.setVisibility(View.GONE);
				}
			}else{//都不是：不显示
				nr16_oldstu_favlayout.setVisibility(View.GONE);
				nr16_oldstu_xian.setVisibility(View.GONE);
				nr16_inviterewardslayout1.setVisibility(View.GONE);
			}
			/**
			 * 活动标签
			 */
			View nr16_huodong_xian = findViewById(R.id.nr16_huodong_xian);
			LinearLayout nr16_huodong_layout = (LinearLayout) findViewById(R.id.nr16_huodong_layout);
			TextView nr16_huodong_html = (TextView) findViewById(R.id.nr16_huodong_html);
			if(payOrders.getHuoDongHtml()!=null&&!payOrders.getHuoDongHtml().equals("")){//显示活动标签
				// Shows the activity block's separator only when the previous section's separator
				// is hidden, so two lines never stack.
				if(nr16_oldstu_xian.getVisibility()==View.GONE){
					nr16_huodong_xian.setVisibility(View.VISIBLE);
					nr16_oldstu_xian.setVisibility(View.VISIBLE);
				}else{
					nr16_huodong_xian.setVisibility(View.GONE);
				}
				nr16_huodong_layout.setVisibility(View.VISIBLE);
				nr16_huodong_html.setText(payOrders.getHuoDongHtml());
			}else{
				nr16_huodong_layout.setVisibility(View.GONE);
			}
			
			/**
			 *  课程优惠信息：优惠券、代金券、老带新等都隐藏，才不显示课程优惠信息布局
			 */
			boolean isAllHide = (nr16_couponlayout!=null&&nr16_couponlayout.getVisibility()==View.GONE)
					&&(nr16_voucherlayout!=null&&nr16_voucherlayout.getVisibility()==View.GONE)
					&&(nr16_deratelayout!=null&&nr16_deratelayout.getVisibility()==View.GONE)
					&&(nr16_inviterewardslayout1!=null&&nr16_inviterewardslayout1.getVisibility()==View.GONE)
					&&(nr16_inviterewardslayout2!=null&&nr16_inviterewardslayout2.getVisibility()==View.GONE);
			// The two favour separators are hidden only when all five discount blocks are GONE. If
			// any one is visible, both lines show.
			findViewById(R.id.nr16_favline1).setVisibility(isAllHide?View.GONE:View.VISIBLE);
		    findViewById(R.id.nr16_favline2).setVisibility(isAllHide?View.GONE:View.VISIBLE);
		}
	}
	
	/**
	 * 初始化填充 被邀请有奖
	 * 每个item包含一行code：奖励小券 ： ￥ 金额; 判断是否需要隐藏，隐藏按钮显示与否，复用问题
	 * @param invitelist 
	 */
	private void setInviteItem(List<CouponModel> invitelist) {
		final LinearLayout nr16_inviteaddview = (LinearLayout) findViewById(R.id.nr16_inviteaddview);
		// initView can run many times, so old rows are removed before the list is filled again.
		nr16_inviteaddview.removeAllViews();//避免重复填充数据
		int i = 0;
		for (CouponModel couponModel : invitelist){
			View view = View.inflate(activity, R.layout.nr16_confirmorder_item01, null);
			TextView voucheretv = (TextView)view.findViewById(R.id.nr16_item01_voucherhtml);
			// The price is cast to int before display, so a reward of 12.8 shows as 12, while
			// getFavorable still adds the full 12.8.
			voucheretv.setText(Html.fromHtml(getString(R.string.nr16_string_oldstu_fav)+"<font color=\"#f86c25\">"+((int)couponModel.getPirce())+"</font>&nbsp;&nbsp;"+getString(R.string.nr16_string_yuanpostfix)));
			final CheckBox nr16_item01_ckb = (CheckBox) view.findViewById(R.id.nr16_item01_ckb);
			// The model is stored on the checkbox tag so getFavorable can read each row's id and
			// price back from the views.
			nr16_item01_ckb.setTag(couponModel);
			nr16_item01_ckb.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// Toggling on ACTION_DOWN and returning true stops the checkbox from
							// toggling itself a second time. The discount is then recomputed from
							// all the rows.
							nr16_item01_ckb.setChecked(!nr16_item01_ckb.isChecked());
							getFavorable(nr16_inviteaddview);
							break;
						}
					return true;
				}
			});
			// Only the first two rows start visible. The "more" button, shown only when there are
			// more than two rows, toggles rows from index 2 onward.
			if(i < 2){
				view.setVisibility(View.VISIBLE);
			}else{
				view.setVisibility(View.GONE);
			}
			nr16_inviteaddview.addView(view);
			i++;
		}
		//更多按钮事件
		final TextView nr16_stretchmore = (TextView)findViewById(R.id.nr16_stretchmore);
		nr16_stretchmore.setVisibility(nr16_inviteaddview.getChildCount() > 2?View.VISIBLE:View.GONE);
		nr16_stretchmore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(nr16_inviteaddview.getChildCount() > 2){
					for(int j = 2;j < nr16_inviteaddview.getChildCount(); j++){
						View vv = nr16_inviteaddview.getChildAt(j);
						vv.setVisibility(vv.getVisibility() == View.GONE? View.VISIBLE: View.GONE);
					}
				}
			}
		});
		//全选事件绑定
		final CheckBox nr16_rewardsckb = (CheckBox) findViewById(R.id.nr16_rewardsckb);
		nr16_rewardsckb.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Select-all sets every row to its own new state and recomputes once at the
					// end, through setFavorableCkb.
					nr16_rewardsckb.setChecked(!nr16_rewardsckb.isChecked());
					setFavorableCkb(nr16_rewardsckb.isChecked(),nr16_inviteaddview);
					break;
				}
				return true;
			}
		});
	}
	
	/**
	 * 全选按钮事件
	 * @param isChecked
	 * @param nr16_inviteaddview 
	 */
	private void setFavorableCkb(boolean isChecked, LinearLayout nr16_inviteaddview) {
		for(int j = 0;j < nr16_inviteaddview.getChildCount(); j++){
			View vv = nr16_inviteaddview.getChildAt(j);
			final CheckBox nr16_item01_ckb = (CheckBox) vv.findViewById(R.id.nr16_item01_ckb);
			nr16_item01_ckb.setChecked(isChecked);
		}
		getFavorable(nr16_inviteaddview);
	}
	
	/**
	 * 根据选中的被邀请有奖，计算优惠金额，被邀请者ID
	 */
	private void getFavorable(LinearLayout nr16_inviteaddview) {
		// Recomputes from scratch by scanning every row's checkbox. With nothing checked it yields
		// an empty id string and 0.
		invitesId = "";
		double pirce = 0;
		int tNum = 0;
		for(int j = 0;j < nr16_inviteaddview.getChildCount(); j++){
			View vv = nr16_inviteaddview.getChildAt(j);
			final CheckBox nr16_item01_ckb = (CheckBox) vv.findViewById(R.id.nr16_item01_ckb);
			CouponModel couponeModel = (CouponModel)nr16_item01_ckb.getTag();
			if(nr16_item01_ckb.isChecked()){
				invitesId += couponeModel.getCouponId() + ",";
				pirce+=couponeModel.getPirce();
				tNum++;
			}
		}
		// Removes the trailing comma: ids "a" and "b" build "a,b," and end as "a,b".
		if(invitesId.contains(",")){
			invitesId = invitesId.substring(0, invitesId.length()-1);
		}
		invitePirce = pirce;
		TextView nr16_inviterewards = (TextView) findViewById(R.id.nr16_inviterewards);
		// The summary shows the number of checked rewards and the total cut to an int.
		String suffix = getString(R.string.nr16_string_inviterewards1, tNum, (int)pirce);
		SpannableString ss = StringUtil.editTextColorSize(activity, suffix, 0, 0, R.color.voucherhtm_textcolor);
		nr16_inviterewards.setText(ss);
		setPayMoney();
	}
	
	/**
	 * 计算订单实际金额
	 */
	private void setPayMoney(){
		// Starts from the order's payable amount and subtracts only what the order has not already
		// applied: the red bag (if not used), the point deduction (if not used and switched on)
		// and the invite rewards. For example, 100 − 10 − 5 − 20 = 65. The result never goes below
		// 0.
		double payMoney = payOrders.getPayMoney();
		if(payOrders.getIsUseRedBag() == 0 && redBagPirce > 0){
			payMoney -= redBagPirce;
		}
		if(payOrders.getIsUseInte() == 0 && isUseInte){
			payMoney -= payOrders.getDeduction();
		}
		if(invitePirce > 0){
			payMoney -= invitePirce;
		}
		payMoney = payMoney <= 0 ? 0 : payMoney;
		//设置优惠金额
		double fav = payOrders.getCourseMoney() - payOrders.getPayMoney() - payOrders.getActualMoney();
		if(invitePirce > 0){
			fav+=invitePirce;
		}		
		// Formats with US symbols so the dot decimal separator always parses back with
		// Double.parseDouble, whatever the device locale.
		DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));  
		fav = df.format(fav) != null? Double.parseDouble(df.format(fav)) : 0;
		if (fav > 0) {
			((TextView) findViewById(R.id.nr16_youhui)).setText(String.format(getString(R.string.r25_string_05), fav+""));//设置优惠
		}else {
			((TextView) findViewById(R.id.nr16_youhui)).setText("");//设置优惠
		}
		
		// The total is formatted in the device's default locale with at most two decimals. For
		// example, 65.5 shows as "65.5", not "65.50".
		NumberFormat ddf1 = NumberFormat.getNumberInstance();
		ddf1.setMaximumFractionDigits(2);
		((TextView) findViewById(R.id.nr16_renminbi)).setText("￥" + ddf1.format(payMoney));//设置费用
		nr16_but.setText(getString(R.string.r25_string_09) + " ￥"+ddf1.format(payMoney));//设置付款金额
	}

	/**
	 * 
	 * 设置支付方式启用状态
	 */
	private void setRadioButton() {
		RadioButton nr16_zhifubaoradio = (RadioButton) findViewById(R.id.nr16_zhifubaoradio);
		RadioButton nr16_weixinzhifradio = (RadioButton) findViewById(R.id.nr16_weixinzhifradio);
		// Keeps the two buttons mutually exclusive: type 0 checks Alipay and any other value
		// checks WeChat.
		if (type == 0) {// 支付宝
			nr16_zhifubaoradio.setChecked(true);
			nr16_weixinzhifradio.setChecked(false);
		} else {
			nr16_zhifubaoradio.setChecked(false);
			nr16_weixinzhifradio.setChecked(true);
		}
	}

	/**
	 * 
	 * 修改下单时的订单信息
	 */
	private void updateOrder() {
		// A separate AsyncTask leaves the shared asyncTask's start type untouched, so mutual's
		// branching is not affected. The result is ignored either way.
		new AsyncTask().startThread(1, new OnMutual() {

			@Override
			public void serviceExceptionError(Message result) {
			}

			@Override
			public void operationWin(Message result) {
			}

			@Override
			public Message inPut() {
				// The fields are read when the task runs, not when updateOrder is called.
				EditText nr16_realnameet = (EditText) findViewById(R.id.nr16_realnameet);
				EditText nr16_addresset = (EditText) findViewById(R.id.nr16_addresset);
				EditText nr16_linkwayet = (EditText) findViewById(R.id.nr16_linkwayet);
				String nr16_realname = "";
				if (nr16_realnameet.getText() != null) {
					nr16_realname = nr16_realnameet.getText().toString();// 收货人姓名
				}
				String address = "";
				if (nr16_addresset.getText() != null) {
					address = nr16_addresset.getText().toString();// 收货地址
				}
				String linkWay = "";
				if(nr16_linkwayet.getText() != null){
					linkWay = (nr16_linkwayet.getText().toString());//联系方式
				}
				return new ClientReview().modifyOrder(activity, orderId, nr16_realname, linkWay, address);
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showCouponPopup() {
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.shoppingcart_coupondialog, null);
		// A full-screen popup created focusable. The coupon adapter is attached only when the
		// order has at least one coupon, so an empty list leaves the popup with no rows.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		ScrollListview sc_couponlistview = (ScrollListview) view.findViewById(R.id.couponlistview);
		if (payOrders != null && payOrders.getCouponList() != null && payOrders.getCouponList().size() > 0) {
			CouponAdapter couponAdapter = new CouponAdapter();
			couponAdapter.setData(payOrders.getCouponList());
			sc_couponlistview.setAdapter(couponAdapter);
		}
		popupWindow.showAtLocation((View) findViewById(R.id.whole_view), Gravity.BOTTOM, 0, 0);
		View sc_titletv = view.findViewById(R.id.sc_titletv);
		sc_titletv.setVisibility(View.VISIBLE);
		LinearLayout sc_bottomlayout = (LinearLayout)view.findViewById(R.id.sc_bottomlayout);
		sc_bottomlayout.setVisibility(View.VISIBLE);
		view.findViewById(R.id.sc_closebut).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the field as well, so the "modify" button and onDestroy do not dismiss a
				// popup that is already closed.
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
		popupWindow.update();
	}

	private class CouponAdapter extends BaseAdapter {

		private List<CouponModel> couponlist;

		private void setData(List<CouponModel> couponlist) {
			// Empties the previous list before taking the new one. A new adapter is built each
			// time the popup opens, so the old list is null on the first call.
			if (this.couponlist != null) {
				this.couponlist.clear();
			}
			this.couponlist = couponlist;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return couponlist != null ? couponlist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return couponlist != null ? couponlist.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.shoppingcart_coupondialog_item, null);
			}
			final CouponModel coupon = couponlist.get(position);
			if (coupon != null) {
				TextView scc_item_coupontv = (TextView) convertView
						.findViewById(R.id.scc_item_coupontv);
				scc_item_coupontv.setText(coupon.getHtml());
				// The row for curCouponId is coloured, checked and not clickable. Every other row
				// is unchecked and can be picked by touch or click.
				scc_item_coupontv.setTextColor(coupon.getCouponId().equals(curCouponId)?getResources().getColor(R.color.sel_coupontitle_textcolor):getResources().getColor(R.color.typeface_black));
				final CheckBox scc_item_ckb = (CheckBox) convertView.findViewById(R.id.scc_item_ckb);
				ImageView sc_item_img = (ImageView) convertView.findViewById(R.id.sc_item_img);
				// Id "0" gets a different icon from real coupons, and setClick does not apply it
				// on the server.
				sc_item_img.setImageResource(coupon.getCouponId().equals("0")?R.drawable.icon_buys_jian:R.drawable.icon_buys_juan);
				scc_item_ckb.setVisibility(View.VISIBLE);
				scc_item_ckb.setClickable(!coupon.getCouponId().equals(curCouponId));
				scc_item_ckb.setChecked(!coupon.getCouponId().equals(curCouponId)?false:true);
				scc_item_ckb.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// Both the checkbox touch and the row click ignore the coupon already
							// in use, so picking it again sends no request.
							if(!coupon.getCouponId().equals(curCouponId)){
								setClick(scc_item_ckb,coupon);
							}
							break;
						}
						return true;
					}
				});
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!coupon.getCouponId().equals(curCouponId)){
							setClick(scc_item_ckb,coupon);
						}
					}
				});
			}
			return convertView;
		}
		
		private void setClick(CheckBox scc_item_ckb,CouponModel coupon){
			scc_item_ckb.setChecked(!scc_item_ckb.isChecked());
			// Shows the chosen coupon's text and keeps its price on the view's tag. For a real
			// coupon, it records the id, marks coupons as used and asks the server to apply it.
			nr16_item_vouchername.setText(coupon.getHtml());
			nr16_item_vouchername.setTag(coupon.getPirce());
			if(!coupon.getCouponId().equals("0")){//没有去使用
				curCouponId = coupon.getCouponId();
				isUseCoupon = true;
				useCoupon(coupon.getCouponId()); // 使用代金券
			}
			// Dismisses the popup without clearing the field. The next "modify" tap dismisses it
			// again and sets it to null.
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}
	}

	/**
	 * 使用代金券
	 * 
	 * @param couponId
	 *            代金券ID
	 */
	private void useCoupon(final String couponId) {
		// A separate task for the same reason. On success the order is reloaded through mutual
		// with start type 6, which redraws the page from the updated order. On error the order
		// is reloaded too, so the page shows the coupon state the server actually holds.
		new AsyncTask().startThread(1, new OnMutual() {
			@Override
			public void serviceExceptionError(Message result) {
				// Clearing curCouponId lets the failed coupon be picked again. isUseCoupon stays
				// true until the reload takes the server's value.
				curCouponId = null;
				ToastUtil.show(activity, (String) result.obj);
				asyncTask.startThread(6, mutual);
			}

			@Override
			public void operationWin(Message result) {
				asyncTask.startThread(6, mutual);
			}

			@Override
			public Message inPut() {
				return new ClientReview().useCoupon(activity, orderId, couponId);
			}
		});
	}

	/**
	 * Handles the WeChat payment result. errCode 0 opens the result page with what 0, an empty obj
	 * and the launching intent's "msg", then finishes this screen only. Unlike the Alipay path, it
	 * does not call controller.finish.
	 */
	public void onResponse(BaseResp resp) {
		switch (resp.errCode) {
		case 0:
			Intent intent = new Intent(activity, NR17_PayCallBackActivity.class);
			intent.putExtra("what", 0);
			intent.putExtra("obj", "");
			intent.putExtra("orderId", orderId);
			intent.putExtra("msg",getIntent().getStringExtra("msg"));
			intent.putExtra("bmTime",payOrders.getBmTime());
			intent.putExtra("orderType",orderType);
			intent.putExtra("type",getIntent().getExtras().getInt("type"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			controller.setBroadcast(activity,4);
			setResult(RESULT_OK);
			finish();
			break;
		default:
			// Any other code shows errStr in a dialog. Confirming opens the order list when "type"
			// is 1, then finishes.
			StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message,resp.errStr, R.string.confirm, new OnClickListener() {// 显示支付失败提示：点击按钮，结束掉所有页面，重回首页或者订单页
						@Override
						public void onClick(View v) {
							if (getIntent().getExtras().getInt("type") == 1) {
								startActivity(new Intent(activity,R14_MyOrdersActivity.class));
							}
							finish();
						}
					});
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it does not touch this activity's views after destruction. Open
		// popups and dialogs are dismissed and their fields cleared.
		couponHandler.removeCallbacks(couponRunnable);
		if(popupWindow != null){
			popupWindow.dismiss();	
		}
		popupWindow = null;
		if(dialog != null){
			dialog.dismiss();
		}
		dialog = null;
	}
}
