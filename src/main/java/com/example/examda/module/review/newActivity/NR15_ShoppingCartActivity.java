/*
 * Shows a shopping cart of course entries and book entries loaded from the server, and lets the
 * user select, re-count, delete and finally order them. The shared asyncTask runs the onMutual
 * callbacks by start type: 1 loads the cart, 2 sends an SMS code, and 4 logs in by phone. Other
 * requests run on their own AsyncTask instances: price, delete, register and order. After a load
 * succeeds, initView builds the adapter and calls setUpAndDownView. That method is re-run after
 * every selection, quantity or deletion change, and it fetches a new price whenever something is
 * selected. State is shared through getShop, whose entries carry their own choice and quantity,
 * and through the flags isBookhtml and isCouponPirce, which add extra rows to the adapter.
 * Building an order opens the confirmation screen and finishes this one.
 */
package com.example.examda.module.review.newActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.activity.E03_HomeActivity;
import com.example.examda.application.CrashApplication;
import com.example.examda.entitys.GetShop;
import com.example.examda.entitys.GetShopList;
import com.example.examda.entitys.GetShopPrice;
import com.example.examda.entitys.User;
import com.example.examda.module.gt.module.GTModule;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.module.own.newActivity.NO05_ModifyBindActivity;
import com.example.examda.module.own.newActivity.NO06_ChangeModifyBindActivity;
import com.example.examda.module.own.utils.ButtonTimer;
import com.example.examda.module.review.networking.NClientReview;
import com.example.examda.networking.ClientOwn;
import com.example.examda.networking.ClientReview;
import com.example.examda.networking.NetworkingResource;
import com.example.examda.service.Allocation;
import com.example.examda.service.ClientController;
import com.example.examda.util.TimeUtils;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.view.popupWindow.PoupwindowCouponList;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.networking.AsyncTask.OnMutual;
import com.bravoza.library.methods.networking.PersistentCookieStore;
import com.bravoza.library.methods.util.MethodsUtil;
import com.bravoza.library.view.animation.ElasticTwoScrollView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * Uses the activity, controller and asyncTask fields that come from the base class; every network
 * step below reports back through OnMutual callbacks.
 */
public class NR15_ShoppingCartActivity extends BaseActivity {

	private ListView listview;
	private CourseAdapter adapter;
	private GetShop getShop;
	private Button nr15_orderbut;
	private LoadingDialog dialog;
	private EditText nr15_telet, nr15_dynamicodeet;
	private Button nr15_getdynamiccodebut;
	/**
	 * Seconds left on the SMS button countdown, as last reported by the timer; the default 0 makes
	 * initCommonView create a fresh 60-second timer.
	 */
	private int times;
	/**
	 * Coupon lines from the last price response; the coupon popup opens only when this list is
	 * non-empty.
	 */
	private List<String> aryhtmlList;
	private TextView title_menutv;
	private ButtonTimer timer;
	private String productId;
	/**
	 * Texts shown in the adapter's two optional header rows: the book promotion header and the
	 * coupon row.
	 */
	private String bookhtml = "", couponPirce = "";
	/**
	 * isBookhtml and isCouponPirce each add one row to the adapter. isFirstSend stays true until a
	 * countdown reaches 0, and after that the SMS button goes through smsModule first. isDelEdit
	 * switches rows between checkboxes and delete buttons.
	 */
	private boolean isBookhtml, isCouponPirce, isFirstSend = true, isDelEdit = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.nr15_shoppingcart);
		setTitleText(R.string.r13_string_02, R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		setImageMenu(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The consultation menu passes mode 1 and the presales contact string to
				// ThirdParties.callAndQQ.
				new ThirdParties().callAndQQ(activity, 1, getString(R.string.presales_customer), null, null);
			}
		}, R.drawable.ico_shopping_consultation);
		title_menutv = (TextView) findViewById(R.id.title_menutv);
		title_menutv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delete mode can only be toggled while the list has rows; redrawing makes every
				// entry row swap its checkbox for the delete layout.
				if (adapter != null && adapter.getCount() > 0) {
					isDelEdit = !isDelEdit;
					title_menutv.setText(isDelEdit ? getString(R.string.log08_string_01) : getString(R.string.e09_string_02));
					adapter.notifyDataSetChanged();
				}
			}
		});
		// The timer must exist before any type 2 request can succeed, because that success handler
		// restarts it.
		initCommonView();
		// productId is forwarded with the type 1 cart request.
		productId = getIntent().getStringExtra("productId");
		// Type 1 is the cart load; only this type shows the upload view and the full-screen
		// failure views.
		asyncTask.startThread(1, onMutual);
	}

	private void initCommonView() {
		nr15_getdynamiccodebut = (Button) findViewById(R.id.nr15_getdynamiccodebut);
		// On the first run times is 0, so a 60-second timer is made. With a count left, the old
		// timer's messages are cleared and a new timer resumes from the remaining seconds.
		if (times == 0)
			timer = new ButtonTimer(activity, nr15_getdynamiccodebut, 60);
		else {
			timer.clearMessage();
			timer = new ButtonTimer(activity, nr15_getdynamiccodebut, times);
			timer.startMessage();
		}
		timer.setOnTimeCompleteListener(new ButtonTimer.OnTimeCompleteListener() {

			@Override
			public void onTimeComplete(int time) {
				// Records the seconds left so a later initCommonView can resume; reaching 0 ends
				// the first-send phase for good.
				times = time;
				if (time == 0)
					isFirstSend = false;
			}
		});
	}

	/**
	 * Shared callback set for asyncTask; each method branches on getStartType. operationWin also
	 * accepts type 3 as a cart result, although nothing in this class starts type 3.
	 */
	private OnMutual onMutual = new OnMutual() {

		@Override
		public void showView() {
			if (asyncTask.getStartType() == 1)
				showUploadView();
		}

		@Override
		public Message inPut() {
			Message msg = null;
			switch (asyncTask.getStartType()) {
				case 1:
					// Merges the locally stored cart ids with the "mid" extra, putting the extra
					// first; for example, cart "5,8" and extra "3" give "3,5,8", and an empty cart
					// gives the extra alone.
					String cartid = controller.getShoppingCartIds();
					String isCartId = getIntent().getStringExtra("mid");
					String shopIds;
					if (cartid.equals(""))
						shopIds = isCartId;
					else {
						if (isCartId.equals(""))
							shopIds = cartid;
						else
							shopIds = isCartId + "," + cartid;
					}
					// Stored book ids and the productId extra are sent along with the merged ids.
					msg = new ClientReview().getShop(activity, shopIds, controller.getShoppingCartBookIds(), productId);
					break;
				case 2:
					// 清除会话Cookie
					CrashApplication mApplication = CrashApplication.getInstance();
					PersistentCookieStore myCookieStore = mApplication.getPersistentCookieStore();
					List<Cookie> mCookies = myCookieStore.getCookies();
					Cookie cookie = null;
					// Only the first matching cookie is taken, and it is removed from the
					// persistent store before the SMS request is sent.
					for (Cookie mCookie : mCookies) {
						// The first cookie whose name contains ASP.NET_SessionId.
						if (mCookie.getName().contains("ASP.NET_SessionId")) {
							cookie = mCookie;
							break;
						}
					}
					myCookieStore.deleteCookie(cookie);
					// Sends the trimmed phone number with an empty second argument.
					msg = new ClientOwn().getSendMobile(activity, nr15_telet.getText().toString().trim(), "");
					break;
				case 4:
					msg = new ClientOwn().newTelLogin(activity, nr15_telet.getText().toString().trim(), nr15_dynamicodeet.getText().toString().trim());
					break;
			}
			return msg;
		}

		@Override
		public void operationWin(Message msg) {
			switch (asyncTask.getStartType()) {
				case 1:
				case 3:
					getShop = (GetShop) msg.obj;
					// Both lists empty means nothing to show, so the no-data view replaces the
					// list and the edit toggle is hidden. A null result falls to the else branch,
					// where initView starts the type 1 load again.
					if (getShop != null && getShop.getCourseShopList().size() + getShop.getBookShopList().size() <= 0) {
						showFailView(R.drawable.bg_kecheng_nodata_datafeedback, getString(R.string.failview_str5));
						title_menutv.setVisibility(View.GONE);
					} else {
						title_menutv.setVisibility(View.VISIBLE);
						showSucceedView();
						initView();
					}
					break;
				case 2:
					// After an SMS is sent the countdown restarts at a full 60 seconds.
					timer.clearMessage();
					timer.setTime(60);
					timer.startMessage();
					break;
				case 4:
					// Phone login succeeded: the typed number becomes the stored login user with
					// type "tel", and then the order is built.
					Allocation allocation = Allocation.getAllocation(activity);
					allocation.setLoginUser(nr15_telet.getText().toString().trim());
					allocation.setLoginUserType("tel");
					buildOrders();
					break;
			}
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			// For type 1 each error shows a failure view with retry through onMutual. Other types
			// fall through the chain to serviceExceptionError, which shows the server message.
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), onMutual, true);
			else
				failureInLinkError(msg);
		}

		@Override
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), onMutual, true);
			else
				localAnomaliesError(msg);
		}

		@Override
		public void localAnomaliesError(Message msg) {
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), onMutual, true);
			else
				serviceExceptionError(msg);
		}

		@Override
		public void serviceExceptionError(Message msg) {
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), onMutual, true);
			else {
				// arg2 10001 gives a dialog whose confirm opens login with request code 6544. Any
				// other code gives a dialog whose confirm calls register only when the code is
				// 10200.
				if (msg.arg2 == 10001)
					StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, (String) msg.obj, R.string.confirm, new OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivityForResult(new Intent(activity, NO01_UserLoginActivity.class).putExtra("isHideVoucher", true), 6544);
						}
					});
				else {
					final int code = msg.arg2;
					StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, (String) msg.obj, R.string.confirm, new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (code == 10200)
								register();
						}
					});
				}
			}
		}
	};

	private void register() {
		// Runs the account registration on its own AsyncTask; a failure only toasts the server
		// message.
		new AsyncTask().startThread(1, new OnMutual() {

			@Override
			public void serviceExceptionError(Message msg) {
				ToastUtil.show(activity, (String) msg.obj);
			}

			@Override
			public void operationWin(Message msg) {
				// handleCoupon runs on a plain thread and is not waited for before the order is
				// built.
				new Thread(new Runnable() {
					@Override
					public void run() {
						new ClientReview().handleCoupon(activity);
					}
				}).start();
				Allocation allocation = Allocation.getAllocation(activity);
				// Sets account security level 1 and account type 3, marks the user as a first app
				// login with the typed mobile, then builds the order.
				allocation.setAccountSecurityLevel(1);
				allocation.setAccountType(3);
				User user = ClientController.getController().getUser(activity);
				user.setAppFirstLogin(true);
				user.setMobile(nr15_telet.getText().toString().trim());
				buildOrders();
			}

			@Override
			public Message inPut() {
				return new ClientOwn().register(activity);
			}
		});
	}

	/** 初始化（设置） */
	private void initView() {
		// A null cart result triggers another type 1 load instead of building the list.
		if (getShop != null) {
			listview = (ListView) findViewById(R.id.nr15_cartlistview);
			adapter = new CourseAdapter();
			listview.setAdapter(adapter);
			// 設置腳
			setUpAndDownView();
		} else
			asyncTask.startThread(1, onMutual);
	}

	private void setShoppingCartId() {
		// Rebuilds the locally stored cart from getShop after a deletion; entries with isMyClass 1
		// are stored as plain ids and all others as ids with their buy count.
		if (getShop != null) {
			// Failures while clearing are ignored so the rebuild still runs.
			try {
				controller.clearShoppingCart();// 清除购物车的CourseId
				controller.clearShoppingBookCart();// 清除购物车的BookId
			} catch (Exception e) {
			}
			// Both lists are walked from last to first, so the stored order is the reverse of the
			// list order.
			for (int i = getShop.getCourseShopList().size() - 1; i >= 0; i--)
				// 我的课程
				if (getShop.getCourseShopList().get(i).getIsMyClass() == 1)
					controller.setShoppingCartId(getShop.getCourseShopList().get(i).getId());
				else
					// 图书
					controller.setShoppingCartBookId(getShop.getCourseShopList().get(i).getId(), getShop.getCourseShopList().get(i).getBuyNum());
			for (int i = getShop.getBookShopList().size() - 1; i >= 0; i--)
				// 书
				if (getShop.getBookShopList().get(i).getIsMyClass() == 1)
					controller.setShoppingCartId(getShop.getBookShopList().get(i).getId());
				else
					// 图书
					controller.setShoppingCartBookId(getShop.getBookShopList().get(i).getId(), getShop.getBookShopList().get(i).getBuyNum());
		}
	}



	/**
	 * Re-run after every change to the selection, quantities or list; it looks up views and
	 * re-registers all listeners each time, and then either fetches a price or hides the order
	 * bar.
	 */
	private void setUpAndDownView() {
		/** 全选 */
		final CheckBox r10_checkBox = (CheckBox) findViewById(R.id.no02_protocolckb);
		// The select-all box is checked only when every entry is chosen; with no entries at all it
		// counts as checked.
		r10_checkBox.setChecked(isChoiceAll());
		r10_checkBox.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// The box is flipped by hand on ACTION_DOWN, and returning true consumes
						// the touch so the CheckBox's own click toggle does not flip it back.
						r10_checkBox.setChecked(!r10_checkBox.isChecked());
						setChoiceAll(r10_checkBox.isChecked());
						break;
				}
				return true;
			}
		});
		findViewById(R.id.nr15_checkBox_layout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the surrounding layout behaves like tapping the box.
				r10_checkBox.setChecked(!r10_checkBox.isChecked());
				setChoiceAll(r10_checkBox.isChecked());
			}
		});
		/** 获取选中课程计算价格 */
		if (isChoice())
			getShopPrice();
		else {
			// With nothing selected the order bar and totals are hidden, and clearing both flags
			// removes the two header rows from the adapter.
			findViewById(R.id.nr15_but_layout).setVisibility(View.GONE);
			findViewById(R.id.nr15_orderstatisticlayout).setVisibility(View.INVISIBLE);
			isBookhtml = false;
			isCouponPirce = false;
			adapter.notifyDataSetChanged();
		}
		// Shows the no-data view when both lists are empty.
		if ((getShop.getCourseShopList().size() + getShop.getBookShopList().size()) <= 0)
			showFailView(R.drawable.bg_kecheng_nodata_datafeedback, getString(R.string.failview_str5));
		// These fields are read later by the type 2 and type 4 requests and by buildOrders.
		nr15_telet = (EditText) findViewById(R.id.nr15_telet);
		nr15_dynamicodeet = (EditText) findViewById(R.id.nr15_dynamicodeet);
		((ImageView)findViewById(R.id.nr_timeicon)).setImageResource(R.drawable.icon_time_white);
		/** 优惠券信息 */
		findViewById(R.id.nr15_voucherinfolayout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The popup is only built when the last price response carried coupon lines.
				if (aryhtmlList != null && aryhtmlList.size() > 0)
					new PoupwindowCouponList(activity, findViewById(R.id.nr15_voucherinfolayout), aryhtmlList);
			}
		});
		/** 继续购物 */
		findViewById(R.id.nr15_putordertv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Continue shopping clears cached activities, leaves this one and opens the home
				// screen with the radio_button2 tab extra.
				controller.clearCacheActivity();
				controller.directExit(activity);
				startActivity(new Intent(activity, E03_HomeActivity.class).putExtra("tabid", R.id.radio_button2));
			}
		});
		/** 用户登录 */
		findViewById(R.id.nr15_loginontimelayout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result is handled in onActivityResult under request code 6544.
				startActivityForResult(new Intent(activity, NO01_UserLoginActivity.class).putExtra("isHideVoucher", true), 6544);
			}
		});
		/** 立刻购买的协议 */
		findViewById(R.id.nr15_protocoltv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the agreement page in the web activity with type 0.
				Intent it = new Intent(activity, O04_PublicWebActivity.class);
				it.putExtra("title", getString(R.string.o04_string_01));
				it.putExtra("url", new NetworkingResource().APP_XIEYI_URL);
				it.putExtra("type", 0);
				startActivity(it);
			}
		});
		/** 立即下单 */
		nr15_orderbut = (Button) findViewById(R.id.nr15_orderbut);
		nr15_orderbut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When noUser returns true, both the phone number and the SMS code are required
				// and a type 4 login runs. Its success stores the number as a "tel" login and then
				// builds the order.
				if (controller.noUser(activity)) {
					String tel = "";
					if (nr15_telet != null && nr15_telet.getText() != null)
						tel = nr15_telet.getText().toString();
					String dynamicCode = "";
					if (nr15_dynamicodeet != null && nr15_dynamicodeet.getText() != null)
						dynamicCode = nr15_dynamicodeet.getText().toString();
					// When either field is empty the scroll view moves below the list, so the
					// entry fields come into view before the hint toast.
					if ((tel == null || tel.length() == 0) || (dynamicCode == null || dynamicCode.length() == 0)) {
						ElasticTwoScrollView succeedview = (ElasticTwoScrollView) findViewById(R.id.succeedview);
						succeedview.smoothScrollTo(0, listview.getBottom());
					}
					// The first empty field's hint is toasted; the login runs only when both are
					// filled.
					if (TextUtils.isEmpty(tel)) {
						ToastUtil.show(activity, nr15_telet.getHint().toString());
					} else if (TextUtils.isEmpty(dynamicCode)) {
						ToastUtil.show(activity, nr15_dynamicodeet.getHint().toString());
					} else {
						asyncTask.startThread(4, onMutual);
					}
				} else {
					/** 判断不能重复购买课程 */
					if (isSameBookId()) {
						// A selected e-book with a matching selected book asks for confirmation
						// first; only the listener given here builds the order, while the other
						// button gets none.
						StyleDialog.getCommonDialogTowButton(activity, R.string.prompt_message, getString(R.string.r10_string_10), R.string.r10_string_11, R.string.r10_string_12, null, new OnClickListener() {

							@Override
							public void onClick(View v) {
								buildOrders();
							}
						});
					} else
						buildOrders();
				}
			}
		});

		/** 验证 */
		nr15_getdynamiccodebut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number must pass checkPhoneNumber. While isFirstSend is true the code is
				// requested directly as type 2. After the first countdown has ended, the
				// validation line is shown and smsModule must succeed first.
				if (nr15_telet.getText() != null && !TextUtils.isEmpty(nr15_telet.getText())) {
					boolean isMobilo = new MethodsUtil().checkPhoneNumber(nr15_telet.getText().toString().trim());
					if (!isMobilo) {
						ToastUtil.show(activity, getString(R.string.o18_string_tel_wrong));
					} else {
						if (!isFirstSend) {
							findViewById(R.id.nr15_validationline).setVisibility(View.VISIBLE);
							smsModule();
						}
						if (isFirstSend)
							asyncTask.startThread(2, onMutual);
					}
				} else
					ToastUtil.show(activity, nr15_telet.getHint().toString());
			}
		});

		// Shows or hides the validation rows from isFirstSend.
		setValidationLayout();

		// 判断手机号码
		String mobile = "";
		// mobile is read from the user only when noUser is false. A known number shows the bound
		// layout with the change label. No number with noUser true shows phone and code entry.
		// Otherwise the bound layout shows an empty number with the recommend-change label.
		if (!controller.noUser(activity))
			mobile = controller.getUser(activity).getMobile();
		LinearLayout nr15_nologinlayout = (LinearLayout) findViewById(R.id.nr15_nologinlayout);
		LinearLayout nr15_alreadyloginlayout = (LinearLayout) findViewById(R.id.nr15_alreadyloginlayout);
		if (!mobile.equals("")) {
			nr15_nologinlayout.setVisibility(View.GONE);
			nr15_alreadyloginlayout.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.nr15_userteltv)).setText(mobile);
			((TextView) findViewById(R.id.nr15_modifyteltv)).setText(getString(R.string.nr16_string_change));
		} else {
			if (controller.noUser(activity)) {
				nr15_nologinlayout.setVisibility(View.VISIBLE);
				nr15_alreadyloginlayout.setVisibility(View.GONE);
			} else {
				nr15_nologinlayout.setVisibility(View.GONE);
				nr15_alreadyloginlayout.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.nr15_userteltv)).setText(mobile);
				((TextView) findViewById(R.id.nr15_modifyteltv)).setText(getString(R.string.nr15_string_recommendchange));
			}
		}
		// Captured for the click handler: with no mobile it opens the bind screen, otherwise the
		// change screen, both with request code 6550.
		final String mobile2 = mobile;
		findViewById(R.id.nr15_tellayout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mobile2.equals(""))
					startActivityForResult(new Intent(activity, NO05_ModifyBindActivity.class), 6550);
				else
					startActivityForResult(new Intent(activity, NO06_ChangeModifyBindActivity.class), 6550);
			}
		});
	}

	/** 短信验证 */
	private void smsModule() {
		// An anonymous GTModule subclass: validationSuccess sends the type 2 SMS request, and
		// validationError ignores every result.
		new GTModule(activity) {

			@Override
			public void validationSuccess() {
				asyncTask.startThread(2, onMutual);
			}

			@Override
			public void validationError(int results) {
				switch (results) {
					default:
						break;
				}
			}
		};
	}

	/** 获取价格 */
	private void getShopPrice() {
		// Price request on its own AsyncTask; any previous loading dialog is dismissed first, so
		// at most one is kept.
		new AsyncTask().startThread(1, new OnMutual() {

			@Override
			public void showView() {
				if (dialog != null)
					dialog.dismiss();
				dialog = new LoadingDialog(activity, R.string.load, false);
			}

			@Override
			public void hideView() {
				dialog.dismiss();
			}

			@Override
			public Message inPut() {
				// Sends the selected course ids and the selected book id.count pairs; see
				// getChoiceId and getBookId.
				return new ClientReview().price(activity, getChoiceId(), getBookId());
			}

			@Override
			public void operationWin(Message msg) {
				GetShopPrice getShop = (GetShopPrice) msg.obj;
				ImageView nr15_morevoucher = (ImageView) findViewById(R.id.nr15_morevoucher);
				if (getShop != null) {
					((TextView) findViewById(R.id.nr15_voucherinfotv)).setText(getShop.getCouponhtml());
					aryhtmlList = getShop.getAryCutHtml();
					// Fills the totals and header rows before the coupon section is decided.
					showUpAndDownView(getShop);
					/** 优惠券 */
					LinearLayout nr15_voucherinfolayout = (LinearLayout) findViewById(R.id.nr15_voucherinfolayout);
					if (aryhtmlList != null && aryhtmlList.size() > 0) {
						nr15_voucherinfolayout.setVisibility(View.VISIBLE);
						// When noUser is true, the voucher arrow is shown. Otherwise the arrow is
						// hidden and the coupon countdown starts if getDateSecond is positive.
						if (controller.noUser(activity)) {
							nr15_morevoucher.setVisibility(View.VISIBLE);
						} else {
							nr15_morevoucher.setVisibility(View.GONE);
							// 倒計時時間
							expiresDate = getShop.getDateSecond();
							if (expiresDate > 0)
								setVoucherTimeDown(expiresDate);
						}
					} else
						nr15_voucherinfolayout.setVisibility(View.GONE);
				}
			}

			public void serviceExceptionError(Message msg) {
				// The error dialog's button only closes it.
				StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, (String) msg.obj, R.string.confirm, new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			};
		});
	}

	/** 优惠券倒计时 */
	private long expiresDate;

	/**
	 * expiresDate is a count of seconds, and 0 hides the countdown. Otherwise the countdown is
	 * shown with white labels, filled in, and ticked once a minute.
	 */
	private void setVoucherTimeDown(long expiresDate) {
		String str = new StringBuilder(String.valueOf(expiresDate)).toString();
		LinearLayout nr15_timedownlayout = (LinearLayout) findViewById(R.id.nr15_timedownlayout);
			if (str.equals("0"))
			nr15_timedownlayout.setVisibility(View.GONE);
		else {
			nr15_timedownlayout.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.nr_cd_desc1)).setTextColor(getResources().getColor(android.R.color.white));
			((TextView) findViewById(R.id.nr_cd_desc2)).setTextColor(getResources().getColor(android.R.color.white));
			((TextView) findViewById(R.id.nr_cd_desc3)).setTextColor(getResources().getColor(android.R.color.white));
			try {
				setVoucherText(str);
				// Removing any pending tick first keeps repeated price fetches from stacking
				// several countdowns.
				couponHandler.removeCallbacks(couponRunnable);
				couponHandler.postDelayed(couponRunnable, (long) 60 * 1000);
			} catch (NumberFormatException e) {
			}
		}
	}

	Handler couponHandler = new Handler();
	/**
	 * Runs once a minute, subtracting 60 seconds until fewer than 60 remain, and then hides the
	 * countdown. For example, 150 becomes 90, then 30, and then the countdown is hidden.
	 */
	Runnable couponRunnable = new Runnable() {

		@Override
		public void run() {
			if (expiresDate < 60) {
				findViewById(R.id.nr15_timedownlayout).setVisibility(View.GONE);
				couponHandler.removeCallbacks(couponRunnable);
			} else {
				expiresDate -= (long) 60;
				setVoucherText(new StringBuilder(String.valueOf(expiresDate)).toString());
				couponHandler.postDelayed(couponRunnable, (long) 60 * 1000);
			}
		}
	};

	/** 设置优惠券Time */
	private void setVoucherText(String timeStr) {
		// Hours come from characters 0 to 2 of the formatted text when it is longer than two
		// characters, and minutes from characters 3 to 5 when it is longer than five; otherwise
		// each shows "00".
		String timeText = TimeUtils.formatHourMinute(timeStr);
		String hour = timeText != null && timeText.length() > 2 ? timeText.substring(0, 2) : "00";
		String minute = timeText != null && timeText.length() > 5 ? timeText.substring(3, 5) : "00";
		((TextView) findViewById(R.id.nr10_cd_hour)).setText(hour);
		((TextView) findViewById(R.id.nr10_cd_minute)).setText(minute);
	}

	/** 验证数据 */
	private void setValidationLayout() {
		// Both validation rows stay hidden until the first countdown has finished.
		findViewById(R.id.nr15_validationlayout).setVisibility(isFirstSend ? View.GONE : View.VISIBLE);
		findViewById(R.id.nr15_validationline).setVisibility(!isFirstSend ? View.VISIBLE : View.GONE);
	}

	/** 设置全选或不选 */
	private void setChoiceAll(boolean isChoice) {
		// Applies one choice to every entry, then redraws; setUpAndDownView then fetches a new
		// price or hides the order bar.
		for (GetShopList getShopList : getShop.getCourseShopList())
			getShopList.setChoice(isChoice);
		for (GetShopList getShopList : getShop.getBookShopList())
			getShopList.setChoice(isChoice);
		adapter.notifyDataSetChanged();
		setUpAndDownView();
	}

	/** 是否全选中 */
	private boolean isChoiceAll() {
		// True when no entry is unchosen, so it is also true for an empty cart.
		for (GetShopList getShopList : getShop.getCourseShopList())
			if (!getShopList.isChoice())
				return false;
		for (GetShopList getShopList : getShop.getBookShopList())
			if (!getShopList.isChoice())
				return false;
		return true;
	}

	/** 是否有选中 */
	private boolean isChoice() {
		// True as soon as any entry in either list is chosen; false for an empty cart.
		for (GetShopList getShopList : getShop.getCourseShopList())
			if (getShopList.isChoice())
				return true;
		for (GetShopList getShopList : getShop.getBookShopList())
			if (getShopList.isChoice())
				return true;
		return false;
	}

	/** 获取CartId */
	private String getChoiceId() {
		// Only chosen entries of the course list with isMyClass 1 are included, joined by commas.
		// For example, ids 12 and 15 give "12,15", and no match gives "".
		StringBuilder stringBuilder = new StringBuilder();
		for (GetShopList getShopList : getShop.getCourseShopList())
			if (getShopList.isChoice() && getShopList.getIsMyClass() == 1)
				stringBuilder.append(getShopList.getId() + ",");
		// The last character is the trailing comma, so it is cut off.
		return stringBuilder.length() > 0 ? stringBuilder.toString().substring(0, stringBuilder.length() - 1) : "";
	}

	/** 获取Bookid */
	private String getBookId() {
		// Only chosen entries of the book list whose isMyClass is not 1 are included, as id.count.
		// For example, id 7 with 2 copies and id 9 with 1 copy give "7.2,9.1".
		StringBuilder stringBuilder = new StringBuilder();
		for (GetShopList getShopList : getShop.getBookShopList())
			if (getShopList.isChoice() && getShopList.getIsMyClass() != 1)
				stringBuilder.append(getShopList.getId() + "." + getShopList.getBuyNum() + ",");
		return stringBuilder.length() > 0 ? stringBuilder.toString().substring(0, stringBuilder.length() - 1) : "";
	}

	/** 绑定 */
	private void showUpAndDownView(GetShopPrice getShop) {
		// Shows the totals and order bar, then sets the header-row flags and texts the adapter
		// reads on its next redraw.
		findViewById(R.id.nr15_orderstatisticlayout).setVisibility(View.VISIBLE);
		findViewById(R.id.nr15_but_layout).setVisibility(View.VISIBLE);
		/** 加羣活動 */
		if (!getShop.getYouhui().equals("")) {
			isBookhtml = true;
			bookhtml = getShop.getYouhui();
		} else {
			isBookhtml = false;
			bookhtml = "";
		}
		/** 成書价和加羣优惠 */
		if (getShop.getCouponPirce() > 0) {
			isCouponPirce = true;
			couponPirce = String.format(getString(R.string.r10_string_02), new StringBuilder(String.valueOf(getShop.getCouponPirce())).toString());
		} else {
			isCouponPirce = false;
			couponPirce = "";
		}
		/** 计算总价 */
		String total = "￥" + (getShop.getMyClassPirce() + getShop.getBookPirce());
		((TextView) findViewById(R.id.nr15_ordertotaltv)).setText(total);
		((TextView) findViewById(R.id.nr15_discounttotaltv)).setText(total);
		/** 优惠信息 */
		((TextView) findViewById(R.id.nr15_favorabletips)).setText(getShop.getCouponCutHtml());
		/** 立即从新下单，获取选中个数 */
		nr15_orderbut.setText(getString(R.string.nr15_string_order) + "(" + getChoiceNum() + ")");

		// Redraw so the new header-row flags change the adapter's row count.
		adapter.notifyDataSetChanged();
	}

	/** 选中个数 */
	private int getChoiceNum() {
		// Courses and e-books count once each, while other books count by their buy number; for
		// example, one course, one e-book and a book with 3 copies give 5.
		int num = 0;
		for (GetShopList getShopList : getShop.getCourseShopList())
			if (getShopList.isChoice())
				if (getShopList.getIsMyClass() == 1 || getShopList.getIseBook() == 1)
					num += 1;
				else
					num += getShopList.getBuyNum();
		for (GetShopList getShopList : getShop.getBookShopList())
			if (getShopList.isChoice())
				if (getShopList.getIsMyClass() == 1 || getShopList.getIseBook() == 1)
					num += 1;
				else
					num += getShopList.getBuyNum();
		return num;
	}

	/** 删除课程 */
	private void deleteShoppingCartId(final GetShopList getShopList, final int type) {
		// Deletes one entry on the server: kind 1 for isMyClass 1 entries, otherwise kind 2.
		new AsyncTask().startThread(1, new OnMutual() {

			@Override
			public void showView() {
				if (dialog != null)
					dialog.dismiss();
				dialog = new LoadingDialog(activity, R.string.remove, false);
			}

			@Override
			public void hideView() {
				dialog.dismiss();
			}

			@Override
			public Message inPut() {
				return new ClientReview().delshop(activity, getShopList.getId(), getShopList.getIsMyClass() == 1 ? 1 : 2);
			}

			@Override
			public void serviceExceptionError(Message msg) {
				StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, (String) msg.obj, R.string.confirm, null);
			}

			@Override
			public void operationWin(Message msg) {
				ToastUtil.show(activity, R.string.r17_string_02);
				// type 1 removes from the course list and type 2 from the book list; type 0
				// removes nothing locally.
				if (type == 1)
					getShop.getCourseShopList().remove(getShopList);
				else if (type == 2)
					getShop.getBookShopList().remove(getShopList);
				// The local cart store is rebuilt from what remains, so it matches the list.
				setShoppingCartId();
				adapter.notifyDataSetChanged();
				// An empty adapter shows the no-data view; otherwise the bottom section is rebuilt
				// and the price fetched again.
				if (adapter.getCount() == 0) {
					showFailView(R.drawable.bg_kecheng_nodata_datafeedback, getString(R.string.failview_str5));
					title_menutv.setVisibility(View.GONE);
				} else {
					title_menutv.setVisibility(View.VISIBLE);
					showSucceedView();
					setUpAndDownView();
				}
			}
		});
	}

	/** 生成订单 */
	private void buildOrders() {
		// Submits the selection as an order with delivery type 1; success opens the confirmation
		// screen.
		new AsyncTask().startThread(1, new OnMutual() {

			@Override
			public void showView() {
				dialog = new LoadingDialog(activity, R.string.submit, false);
			}

			@Override
			public void hideView() {
				if (dialog != null)
					dialog.dismiss();
			}

			@Override
			public Message inPut() {
				String tel = "";
				String trueName = "";
				String address = "";
				// This condition reduces to: noUser is false and the user has a bound mobile. Only
				// then are the profile's mobile, name and location sent. Otherwise the typed phone
				// number is used, and name and address stay empty.
				if (!controller.noUser(activity) && (controller.noUser(activity) || controller.getUser(activity).isBindmobile())) {
					tel = controller.getUser(activity).getMobile();
					trueName = controller.getUser(activity).getTrueName();
					address = controller.getUser(activity).getLocation();

				} else {
					if (nr15_telet != null && nr15_telet.getText() != null)
						tel = nr15_telet.getText().toString();
				}
				return new NClientReview().buildOrder(activity, getChoiceId(), getBookId(), trueName, tel, address, 1);
			}

			@Override
			public void serviceExceptionError(Message msg) {
				ToastUtil.show(activity, (String) msg.obj);
			}

			@Override
			public void operationWin(Message msg) {
				final String orderNo = (String) msg.obj;
				// An empty or null order number does nothing.
				if (orderNo != null && orderNo.length() > 0) {
					try {
						// Only the kinds that were ordered are reset, and each keeps just its
						// unselected ids; failures here are ignored so navigation still happens.
						if (!getChoiceId().equals("")) {
							controller.clearShoppingCart();// 清除购物车的CourseId
							controller.setShoppingCart(getNotChoiceId());
						}
						if (!getBookId().equals("")) {
							controller.clearShoppingBookCart();// 清除购物车的BookId
							controller.setShoppingBookCart(getNotBookId());
						}
					} catch (Exception e) {
					}
					startNR16Activity(orderNo);
				}
			}
		});
	}

	/** 跳转到支付界面 */
	private void startNR16Activity(String orderNo) {
		// Hands this activity to the controller before moving on.
		controller.activity = activity;
		Intent payIntent = new Intent(activity, NR16_ConfirmOrderActivity.class);
		payIntent.putExtra("book", getBookId());
		payIntent.putExtra("orderNo", orderNo);
		// Contact values that arrive as the text "null" are passed on as empty strings.
		payIntent.putExtra("trueName", getShop.getTrueName().equals("null") ? "" : getShop.getTrueName());
		payIntent.putExtra("tel", getShop.getTel().equals("null") ? "" : getShop.getTel());
		payIntent.putExtra("address", getShop.getAddress().equals("null") ? "" : getShop.getAddress());
		payIntent.putExtra("type", 1);//状態
		payIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The screen finishes right after starting the confirmation, so no result reaches it.
		startActivityForResult(payIntent, 11);
		finish();
	}

	/** 获取未选中CartId */
	private ArrayList<String> getNotChoiceId() {
		// Unchosen course-list entries with isMyClass 1, kept as the remaining local cart after an
		// order.
		ArrayList<String> list = new ArrayList<String>();
		for (GetShopList getShopList : getShop.getCourseShopList())
			if (!getShopList.isChoice() && getShopList.getIsMyClass() == 1)
				list.add(getShopList.getId());
		return list;
	}

	/** 获取未选中BookId */
	private ArrayList<String> getNotBookId() {
		// Unchosen book-list entries with isMyClass exactly 0, stored as id.count like getBookId.
		ArrayList<String> list = new ArrayList<String>();
		for (GetShopList getShopList : getShop.getBookShopList())
			if (!getShopList.isChoice() && getShopList.getIsMyClass() == 0)
				list.add(getShopList.getId() + "." + getShopList.getBuyNum());
		return list;
	}

	/** 是否存在相同的书籍 */
	private boolean isSameBookId() {
		// True when a chosen e-book entry with isMyClass 0 has an id equal to the sameBookId of
		// any chosen entry in the book list. This compares every pair, so the work grows with the
		// square of the list size.
		for (GetShopList getShopList : getShop.getBookShopList())
			if (getShopList.isChoice() && getShopList.getIsMyClass() == 0 && getShopList.getIseBook() == 1) {
				for (GetShopList shopList : getShop.getBookShopList())
					if (shopList.isChoice() && getShopList.getId().equals(shopList.getSameBookId()))
						return true;
			}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results take effect only when noUser is false afterwards. Returning from login (6544)
		// also reprices the selection; returning from binding (6550) only refreshes the number.
		if (requestCode == 6544 && !controller.noUser(activity)) {
			setMobile();
			if (isChoice())
				getShopPrice();
		} else if (requestCode == 6550 && !controller.noUser(activity)) {
			setMobile();
		}
	}

	/**
	 * 设置手机号
	 */
	private void setMobile() {
		// Shows the user's mobile and switches from the phone entry layout to the bound layout.
		String mobile = controller.getUser(activity).getMobile();
		((TextView) findViewById(R.id.nr15_userteltv)).setText(mobile);
		findViewById(R.id.nr15_nologinlayout).setVisibility(View.GONE);
		findViewById(R.id.nr15_alreadyloginlayout).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		// Stops the SMS countdown and any pending coupon tick so neither runs after the activity
		// is gone.
		super.onDestroy();
		if (timer != null)
			timer.clearMessage();
		couponHandler.removeCallbacks(couponRunnable);
	}

	/** Course适配器 */
	private class CourseAdapter extends BaseAdapter {

		/**
		 * Row layout: an optional coupon row at 0, then the courses, then an optional book header
		 * row, then the books. For example, with both flags set, 2 courses and 3 books give 7
		 * rows.
		 */
		public int getCount() {
			int add = 0, couponPirce = 0;
			if (isBookhtml) // 优惠信息
				add += 1;
			if (isCouponPirce)// 成本
				couponPirce += 1;

			return getShop.getCourseShopList().size() + getShop.getBookShopList().size() + add + couponPirce;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			// With both flags set and 2 courses, position 0 and position 3 return "", positions 1
			// and 2 return courses 0 and 1, and position 4 returns book 4-2-1-1 = 0.
			int add = 0, couponPirce = 0;
			if (isBookhtml) // 优惠信息
				add += 1;
			if (isCouponPirce)// 成本
				couponPirce += 1;

			if (position == 0 && isCouponPirce)// 优惠券
				return "";
			else if (position < getShop.getCourseShopList().size() + couponPirce)// 我的课程
				return getShop.getCourseShopList().get(position - couponPirce);
			else if (getShop.getCourseShopList().size() + couponPirce == position && isBookhtml)// 标题
				return "";
			else
				// 图书
				return getShop.getBookShopList().get(position - getShop.getCourseShopList().size() - add - couponPirce);
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Rows are inflated once and their looked-up views kept in a ViewHolder tag for
				// reuse.
				convertView = activity.getLayoutInflater().inflate(R.layout.nr15_purchaseordersactivity_itemview, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			int add = 0, couponPirce = 0;
			if (isBookhtml) // 优惠信息
				add += 1;
			if (isCouponPirce)// 成本
				couponPirce += 1;

			final GetShopList getShopList;
			// Each branch sets both layouts' visibility, because a reused row may have shown the
			// other kind before.
			if (position == 0 && isCouponPirce) {// 优惠券
				holder.r10_item_xin_layout.setVisibility(View.VISIBLE);
				holder.r10_item_layout.setVisibility(View.GONE);
				holder.r10_item_xin_tv.setText(NR15_ShoppingCartActivity.this.couponPirce);
				holder.r10_item_xin_imag.setImageResource(R.drawable.ico_coupon);
				getShopList = null;
			} else if (position < getShop.getCourseShopList().size() + couponPirce) {// 我的课程
				holder.r10_item_xin_layout.setVisibility(View.GONE);
				holder.r10_item_layout.setVisibility(View.VISIBLE);
				getShopList = getShop.getCourseShopList().get(position - couponPirce);
			} else if (getShop.getCourseShopList().size() + couponPirce == position && isBookhtml) {// 标题
				holder.r10_item_xin_tv.setText(bookhtml);
				holder.r10_item_xin_layout.setVisibility(View.VISIBLE);
				holder.r10_item_layout.setVisibility(View.GONE);
				holder.r10_item_xin_imag.setImageResource(R.drawable.icon_buy_book);
				getShopList = null;
			} else {// 图书
				holder.r10_item_xin_layout.setVisibility(View.GONE);
				holder.r10_item_layout.setVisibility(View.VISIBLE);
				getShopList = getShop.getBookShopList().get(position - getShop.getCourseShopList().size() - add - couponPirce);
			}
			// Header rows get a click listener that does nothing.
			holder.r10_item_xin_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			// Only entry rows get selection, quantity and delete handlers; header rows leave
			// getShopList null.
			if (getShopList != null) {
				holder.checkBox.setChecked(getShopList.isChoice());
				final ViewHolder holder1 = holder;
				holder.checkBox.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								// Like the select-all box, the toggle happens on ACTION_DOWN and
								// the touch is consumed; setUpAndDownView then fetches a new
								// price.
								holder1.checkBox.setChecked(!holder1.checkBox.isChecked());
								getShopList.setChoice(holder1.checkBox.isChecked());
								setUpAndDownView();
								break;
						}
						return true;
					}
				});
				// Tapping either cover image toggles the entry the same way as its checkbox.
				holder.r23_item02_image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						holder1.checkBox.setChecked(!holder1.checkBox.isChecked());
						getShopList.setChoice(holder1.checkBox.isChecked());
						setUpAndDownView();
					}
				});
				holder.r10_item_bookimage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						holder1.checkBox.setChecked(!holder1.checkBox.isChecked());
						getShopList.setChoice(holder1.checkBox.isChecked());
						setUpAndDownView();
					}
				});
				holder.r10_item_tv01.setText(getShopList.getName());
				// Course rows show the teacher, the course count and the cover; other rows show
				// the book image with a badge chosen by iseBook 0 or 1.
				if (getShopList.getIsMyClass() == 1) {
					holder.r10_item_layout02.setVisibility(View.VISIBLE);
					holder.r10_bookimglayout.setVisibility(View.GONE);
					holder.r23_item02_image.setVisibility(View.VISIBLE);
					holder.r23_item02_image.setScaleType(ScaleType.FIT_START);
					holder.r10_item_tv02.setText(getString(R.string.r10_string_05) + getShopList.getTeacher());
					holder.r10_item_tv03.setText(getString(R.string.r10_string_06) + getShopList.getCourseNum());
					ImageLoader.getImageLoader().loadImageCache2SD(getShopList.getCoverpic(), getShopList.getId(), "/.233/233/COURSE", holder.r23_item02_image, 0x808081,
							R.drawable.imformation_moren_advertisement);
				} else {
					holder.r10_item_layout02.setVisibility(View.GONE);
					holder.r23_item02_image.setVisibility(View.GONE);
					holder.r10_item_tv02.setText("");
					holder.r10_item_tv03.setText("");
					holder.r10_bookimglayout.setVisibility(View.VISIBLE);
					if (getShopList.getIseBook() == 0) {
						holder.r10_item_booktvicon.setBackgroundResource(R.drawable.bg_booka);
						holder.r10_item_booktvicon.setText(getString(R.string.eb02_string_01));
					} else if (getShopList.getIseBook() == 1) {
						holder.r10_item_booktvicon.setBackgroundResource(R.drawable.bg_book);
						holder.r10_item_booktvicon.setText(getString(R.string.eb02_string_02));
					}
					holder.r10_item_bookimage.setScaleType(ScaleType.FIT_CENTER);
					ImageLoader.getImageLoader().loadImageCache2SD(getShopList.getCoverpic(), getShopList.getId(), "/.233/233/COURSE", holder.r10_item_bookimage, 0x808081,
							R.drawable.imformation_moren_advertisement);
				}
				holder.r10_item_tv04.setText(getString(R.string.r10_string_07) + getShopList.getOldPrice());
				// The old price is drawn struck through, with anti-aliasing on.
				holder.r10_item_tv04.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.r10_item_tv04.getPaint().setAntiAlias(true);
				holder.r10_item_tv06.setText(getString(R.string.r10_string_09) + getShopList.getGoodPrice() + "/");
				if (getShopList.getLableHtml() != null && !getShopList.getLableHtml().equals("")) {
					holder.r10_item_tv_huodong.setVisibility(View.VISIBLE);
					holder.r10_item_tv_huodong.setText(getShopList.getLableHtml());
				} else
					holder.r10_item_tv_huodong.setVisibility(View.GONE);
				// Courses and e-books have no quantity stepper; other books step between 1 and 99.
				if (getShopList.getIsMyClass() == 1 || getShopList.getIseBook() == 1)
					holder.p06_jiajian_layout.setVisibility(View.GONE);
				else {
					holder.p06_jiajian_layout.setVisibility(View.VISIBLE);
					holder.p06_tv.setText(new StringBuilder(String.valueOf(getShopList.getBuyNum())).toString());
					holder.p06_jian_but.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (getShopList.getBuyNum() > 1) {
								getShopList.setBuyNum(getShopList.getBuyNum() - 1);
								// Each new count is written back through
								// controller.isShoppingCartBookId, and the price is fetched again
								// only when the entry is chosen.
								controller.isShoppingCartBookId(getShopList.getId(), getShopList.getBuyNum());
								holder1.p06_tv.setText(new StringBuilder(String.valueOf(getShopList.getBuyNum())).toString());
								if (getShopList.isChoice())
									setUpAndDownView();
							}
						}
					});
					holder.p06_jia_but.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (getShopList.getBuyNum() < 99) {
								getShopList.setBuyNum(getShopList.getBuyNum() + 1);
								controller.isShoppingCartBookId(getShopList.getId(), getShopList.getBuyNum());
								holder1.p06_tv.setText(new StringBuilder(String.valueOf(getShopList.getBuyNum())).toString());
								if (getShopList.isChoice())
									setUpAndDownView();
							}
						}
					});
				}
				// 删除
				holder.r10_deletelayout.setVisibility(isDelEdit ? View.VISIBLE : View.GONE);
				// Delete mode shows the delete layout in place of the checkbox.
				holder.checkBox.setVisibility(isDelEdit ? View.GONE : View.VISIBLE);
				holder.nr16_deletebut.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The kind is taken from the row position, offset only by the coupon row:
						// positions within the courses give 1, the header position gives 0, and
						// later rows give 2.
						int add2 = 0;
						int type = 0;
						if (isCouponPirce)// 成本
							add2 += 1;
						if (position < getShop.getCourseShopList().size() + add2) {// 我的课程

							type = 1;
						} else if (getShop.getCourseShopList().size() + add2 == position && isBookhtml) {// 标题
							type = 0;
						} else {// 图书

							type = 2;
						}
						deleteShoppingCartId(getShopList, type);
					}
				});
			}
			return convertView;
		}

		/**
		 * Holds each row's views after one lookup; r23_item02_image is bound to the view with id
		 * r10_item_image02.
		 */
		private class ViewHolder {
			public View r10_item_xin_layout, r10_item_layout;
			public ImageView r10_item_xin_imag, r23_item02_image;
			public TextView r10_item_xin_tv;
			public CheckBox checkBox;
			public TextView r10_item_tv06, r10_item_tv04, r10_item_tv_huodong, r10_item_tv03;
			public View r10_item_layout02;
			public TextView r10_item_tv01, r10_item_tv02;
			public View p06_jiajian_layout, p06_jian_but, p06_jia_but;
			public TextView p06_tv;
			private LinearLayout r10_deletelayout;
			private Button nr16_deletebut;
			private RelativeLayout r10_bookimglayout;
			private ImageView r10_item_bookimage;
			private TextView r10_item_booktvicon;

			public ViewHolder(View convertView) {
				r10_item_xin_layout = convertView.findViewById(R.id.r10_item_xin_layout);
				r10_item_layout = convertView.findViewById(R.id.r10_item_layout);
				r10_item_xin_imag = (ImageView) convertView.findViewById(R.id.r10_item_xin_imag);
				r10_item_xin_tv = (TextView) convertView.findViewById(R.id.r10_item_xin_tv);
				r23_item02_image = (ImageView) convertView.findViewById(R.id.r10_item_image02);
				checkBox = (CheckBox) convertView.findViewById(R.id.r10_item_checkBox);
				r10_item_tv06 = (TextView) convertView.findViewById(R.id.r10_item_tv06);
				r10_item_tv04 = (TextView) convertView.findViewById(R.id.r10_item_tv04);
				r10_item_tv_huodong = (TextView) convertView.findViewById(R.id.r10_item_tv_huodong);
				r10_item_tv03 = (TextView) convertView.findViewById(R.id.r10_item_tv03);
				r10_item_layout02 = convertView.findViewById(R.id.r10_item_layout02);
				r10_item_tv01 = (TextView) convertView.findViewById(R.id.r10_item_tv01);
				r10_item_tv02 = (TextView) convertView.findViewById(R.id.r10_item_tv02);
				p06_jiajian_layout = convertView.findViewById(R.id.p06_jiajian_layout);
				p06_jian_but = convertView.findViewById(R.id.p06_jian_but);
				p06_jia_but = convertView.findViewById(R.id.p06_jia_but);
				p06_tv = (TextView) convertView.findViewById(R.id.p06_tv);
				r10_deletelayout = (LinearLayout) convertView.findViewById(R.id.r10_deletelayout);
				nr16_deletebut = (Button) convertView.findViewById(R.id.nr16_deletebut);
				r10_bookimglayout = (RelativeLayout) convertView.findViewById(R.id.r10_bookimglayout);
				r10_item_bookimage = (ImageView) convertView.findViewById(R.id.r10_item_bookimage);
				r10_item_booktvicon = (TextView) convertView.findViewById(R.id.r10_item_booktvicon);
			}
		}
	}
}
