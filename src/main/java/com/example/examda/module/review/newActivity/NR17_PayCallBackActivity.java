/*
 * Shows the outcome of a payment for the order named by the intent's orderId. initView starts task
 * type 1 on the inherited asyncTask, whose inPut runs ClientReview.openOrder. operationWin then
 * fills the three header texts and hands the returned shop list to CourseAdapter through the
 * shared shopList field. When controller.noUser is false, a second request runs
 * ClientOwn.securityLevel, and its success calls setSecurityLevel. The account button and the back
 * key send the user to a setup page or the personal center with request code 1542, and returning
 * with that code redraws the security tip.
 */
package com.example.examda.module.review.newActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.own.activity.O09_PersonalCenterActivity;
import com.example.examda.module.own.newActivity.NO08_SetAccountPwdActivity;
import com.example.examda.module.review.entitys.OpenedOrder;
import com.example.examda.module.review.entitys.ShopModel;
import com.example.examda.networking.ClientOwn;
import com.example.examda.networking.ClientReview;
import com.example.examda.service.Allocation;
import com.example.examda.util.StringUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.networking.AsyncTask.OnMutual;

import java.util.Date;
import java.util.List;

public class NR17_PayCallBackActivity extends BaseActivity {

	private ListView nr17_courselistview;
	private CourseAdapter courseAdapter;
	/**
	 * Shared between the order callback, which replaces it, and CourseAdapter, which reads it on
	 * every getCount, getItem and getView; it stays null until a successful order result arrives.
	 */
	private List<ShopModel> shopList;
	/**
	 * Read only by CourseAdapter to pick the picture for rows whose product type is not 1: 2 and 3
	 * get fixed backgrounds, and any other value, including the default 0, gets the generic
	 * picture.
	 */
	private int orderType;
	/**
	 * Sent with the order request and shown in the failure text; it is null when the intent
	 * carries no "orderId" extra.
	 */
	private String orderId;
	private TextView nr17_tv02;
	private TextView nr17_tv01;
	private TextView nr17_tv03;
	/**
	 * Created in showView for task type 1 and dismissed in both result callbacks, so each callback
	 * relies on showView having run first.
	 */
	private LoadingDialog loadingDialog;
	private Button nr17_setaccountbut;

	/**
	 * 事务回调接口
	 */
	private OnMutual onMutual = new OnMutual() {

		/**
		 * 功能描述：开始执行事务后的通知 返回： 无
		 */
		public void showView() {
			// 判断是什么任务
			switch (asyncTask.getStartType()) {
			// Only type 1 is handled, the type that initView passes to asyncTask.startThread;
			// other types create no dialog.
			case 1:
				loadingDialog = new LoadingDialog(activity, R.string.load,
						false);
				break;
			}
		}

		/**
		 * 功能描述：当在执行事务发生异常时，不安全的返回值将使用此方法进行处理 返回： void
		 */
		public void serviceExceptionError(Message result) {
			// The error path does not check the task type; it shows the same failure state as an
			// empty order result, using the intent's orderId and the current date because no order
			// data is available.
			loadingDialog.dismiss();
			showSucceedView();
			nr17_tv01.setText(getString(R.string.nr17_string_msg_fail));
			nr17_tv02.setText(getString(R.string.r25_string_02) + orderId);
			nr17_tv03.setText(StringUtil.shortDate(new Date()));
			findViewById(R.id.nr17_textview).setVisibility(View.GONE);
		}

		/**
		 * 功能描述：事务执行正常后通知的方法 返回： void
		 */
		public void operationWin(Message result) {
			// 判断是什么任务
			switch (asyncTask.getStartType()) {

			case 1:
				loadingDialog.dismiss();
				// A result counts as success only when the order is non-null and has at least one
				// shop entry; a null order, null list or empty list all fall through to the
				// failure texts below.
				OpenedOrder order = (OpenedOrder) result.obj;
				showSucceedView();
				if (order != null && order.getShop() != null
						&& order.getShop().size() != 0) {
					findViewById(R.id.nr17_textview).setVisibility(
							View.VISIBLE);
					// The list is replaced first and the adapter is notified right after, so the
					// ListView re-reads getCount and redraws with the new rows.
					shopList = order.getShop();
					courseAdapter.notifyDataSetChanged();
					nr17_tv01.setText(getString(R.string.r26_string_02));
					nr17_tv02.setText(getString(R.string.r25_string_02)
							+ order.getOrdersId());
					nr17_tv03.setText(getString(R.string.nr17_string_ordertime)
							+ order.getBmTime());
				} else {
					nr17_tv01.setText(getString(R.string.nr17_string_msg_fail));
					nr17_tv03.setText(StringUtil.shortDate(new Date()));
					nr17_tv02.setText(getString(R.string.r25_string_02)
							+ orderId);
					findViewById(R.id.nr17_textview).setVisibility(View.GONE);
				}
				break;
			}
		};

		/**
		 * 功能描述：异步操作的输入传入的 返回： Message
		 */
		public Message inPut() {

			// Stays null for any task type other than 1.
			Message input = null;
			switch (asyncTask.getStartType()) {
			case 1:
				input = new ClientReview().openOrder(activity, orderId);
				break;
			}
			return input;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nr17_paycallbackactivity);
		setTitleText(R.string.r26_string_01, R.color.title_head,
				R.color.title_text_black);
		setBackButton(new OnClickListener() {
			public void onClick(View v) {
				back();
			}
		}, R.drawable.btn_arrow_red_left);
		// The back button gets no left padding and dp16 on the other three sides.
		ImageButton back = (ImageButton) findViewById(R.id.back);
		int padding = (int) getResources().getDimension(R.dimen.dp16);
		back.setPadding(0, padding, padding, padding);
		initView();
	}

	private void initView() {
		// Defaults to 0 when the extra is missing, which makes non-course rows use the generic
		// picture.
		orderType = getIntent().getIntExtra("orderType", 0);
		orderId = getIntent().getStringExtra("orderId");
		nr17_courselistview = (ListView) findViewById(R.id.nr17_courselistview);
		courseAdapter = new CourseAdapter();
		nr17_courselistview.setAdapter(courseAdapter);
		nr17_tv02 = (TextView) findViewById(R.id.nr17_tv02);
		nr17_tv01 = (TextView) findViewById(R.id.nr17_tv01);
		nr17_tv03 = (TextView) findViewById(R.id.nr17_tv03);
		nr17_setaccountbut = (Button) findViewById(R.id.nr17_setaccountbut);
		nr17_setaccountbut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The type is read once here and passed to gotoPage, which maps 1 to SET_PWD and 3
				// to SET_PWD_AND_USERNAME.
				int type = Allocation.getAllocation(activity).getAccountType();
				// The button does nothing when controller.noUser is true. Types 1 and 3 open the
				// password page and other types open the personal center, both with request 1542.
				if (!controller.noUser(activity)) {
					if (Allocation.getAllocation(activity).getAccountType() == 1
							|| Allocation.getAllocation(activity)
									.getAccountType() == 3) {
						gotoPage(type);
					} else {
						startActivityForResult(new Intent(activity,
								O09_PersonalCenterActivity.class), 1542);
					}
				}
			}
		});
		// The order lookup always starts, even with no user, while the security level request
		// below is made only for a user.
		asyncTask.startThread(1, onMutual);
		if (!controller.noUser(activity)) {
			getLevel();
		}
	}

	private void getLevel() {
		// Uses a fresh AsyncTask so it runs apart from the order task held in asyncTask; failures
		// are ignored and the tip area keeps its layout defaults.
		new AsyncTask().startThread(1, new OnMutual() {

			@Override
			public void serviceExceptionError(Message result) {

			}

			@Override
			public void operationWin(Message result) {
				// The returned message is not read; setSecurityLevel takes the level and type from
				// Allocation.
				setSecurityLevel();
			}

			@Override
			public Message inPut() {
				return new ClientOwn().securityLevel(activity);
			}
		});
	}

	/**
	 * Redraws the security tip and the button label from the level and account type stored in
	 * Allocation; it runs after the level request succeeds and again after any result with request
	 * code 1542.
	 */
	private void setSecurityLevel() {
		int level = Allocation.getAllocation(activity).getAccountSecurityLevel();
		int type = Allocation.getAllocation(activity).getAccountType();
		LinearLayout nr17_accountsettip = (LinearLayout) findViewById(R.id.nr17_accountsettip);
		TextView nr17_securityleveltv = (TextView) findViewById(R.id.nr17_securityleveltv);
		TextView nr17_tiptv = (TextView) findViewById(R.id.nr17_tiptv);
		View nr17_line1 = findViewById(R.id.nr17_line1);
		View nr17_line2 = findViewById(R.id.nr17_line2);
		View nr17_line3 = findViewById(R.id.nr17_line3);
		// Levels 0 to 2 show the tip block and its three divider lines; level 3 and above hide
		// them all.
		if (level < 3) {
			nr17_accountsettip.setVisibility(View.VISIBLE);
			nr17_line1.setVisibility(View.VISIBLE);
			nr17_line2.setVisibility(View.VISIBLE);
			nr17_line3.setVisibility(View.VISIBLE);
			String msg = getString(R.string.r26_string_tips1)
					+ getString(R.string.nr17_string_level_low);
			// The low text covers level 1 and below, including 0 and negative values, so level 2
			// is the only case that shows the middle text.
			if (level <= 1) {
				msg = getString(R.string.r26_string_tips1)
						+ getString(R.string.nr17_string_level_low);
			} else if (level == 2) {
				msg = getString(R.string.r26_string_tips1)
						+ getString(R.string.nr17_string_level_middle);
			}
			nr17_securityleveltv.setText(msg);
		} else {
			nr17_accountsettip.setVisibility(View.GONE);
			nr17_line1.setVisibility(View.GONE);
			nr17_line2.setVisibility(View.GONE);
			nr17_line3.setVisibility(View.GONE);
		}
		// Button label rules, for example: type 1 or 3 gives the password label and shows
		// nr17_tiptv; type 2 with level 1 keeps the level label and hides nr17_tiptv; type 0, or
		// any level of 3 or more, keeps the level label and leaves nr17_tiptv as it was.
		String butStr = getString(R.string.r26_string_setleveltip);
		if (type == 1 || type == 3) {
			butStr = getString(R.string.r26_string_setpwdtip);
			nr17_tiptv.setVisibility(View.VISIBLE);
		} else if (type == 0 || level >= 3) {

		} else {
			butStr = getString(R.string.r26_string_setleveltip);
			nr17_tiptv.setVisibility(View.INVISIBLE);
		}
		nr17_setaccountbut.setText(butStr);
	}

	/**
	 * When controller.noUser is false and the type is 1 or 3, the page stays open behind a dialog;
	 * every other case finishes.
	 */
	private void back() {
		if (!controller.noUser(activity)) {
			if (Allocation.getAllocation(activity).getAccountType() == 1
					|| Allocation.getAllocation(activity).getAccountType() == 3) {
				showPwdDialog();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	/**
	 * Reached only from back when the type is 1 or 3, so the else branches below serve type 3; the
	 * page is not finished, and the dialog's single button opens the setup page.
	 */
	private void showPwdDialog() {
		final int accountType = Allocation.getAllocation(activity)
				.getAccountType();
		String title = "";
		if (accountType == 1) {
			title = getString(R.string.nr17_string_acountpwdtitle);
		} else {
			title = getString(R.string.nr17_string_acountsecuritytitle);
		}
		String msg = "";
		if (accountType == 1) {
			msg = getString(R.string.nr17_string_setpwdtip);
		} else {
			msg = getString(R.string.nr17_string_setsecuritytip);
		}
		String okStr = getString(R.string.no01_string_19);
		StyleDialog.getCommonDialogOneButton(activity, title, msg, okStr,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						gotoPage(accountType);
					}
				});
	}

	/**
	 * Callers pass only 1 or 3, so 1 gives SET_PWD and 3 gives SET_PWD_AND_USERNAME; request code
	 * 1542 makes onActivityResult redraw the security tip when that page returns.
	 */
	private void gotoPage(int accountType) {
		int type = NO08_SetAccountPwdActivity.SET_PWD;
		if (accountType == 1) {
			type = NO08_SetAccountPwdActivity.SET_PWD;
		} else {
			type = NO08_SetAccountPwdActivity.SET_PWD_AND_USERNAME;
		}
		Intent intent = new Intent(activity, NO08_SetAccountPwdActivity.class);
		intent.putExtra("type", type);
		startActivityForResult(intent, 1542);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code and data are ignored; any return under 1542 redraws the tip from
		// Allocation.
		if (requestCode == 1542) {
			setSecurityLevel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish does not run and back
		// decides whether the page closes or shows the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private class CourseAdapter extends BaseAdapter {

		/**
		 * Returns 0 for both a null and an empty list, so the ListView stays empty until a
		 * successful order result.
		 */
		public int getCount() {
			return shopList != null && shopList.size() > 0 ? shopList.size()
					: 0;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Gives null only when the list is null or empty; otherwise the position must be in range.
		 */
		public Object getItem(int position) {
			return shopList != null && shopList.size() > 0 ? shopList
					.get(position) : null;
		}

		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated only when none is offered, and its
			// ViewHolder is kept in the view's tag so later calls skip the findViewById lookups.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.nr15_purchaseordersactivity_itemview, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// These three parts are hidden on every row because this list only displays items and
			// never selects them or changes quantities.
			holder.r10_item_xin_layout.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
			holder.p06_jiajian_layout.setVisibility(View.GONE);

			ShopModel shopModel = null;
			if (shopList != null && shopList.size() > 0) {
				shopModel = shopList.get(position);
			}
			if (shopModel != null) {
				// Type 1 rows show the teacher, lesson count and a cover loaded by ImageLoader;
				// all other rows hide that block and take a fixed picture chosen by orderType.
				if (shopModel.getProductType() == 1) {
					holder.r10_item_layout02.setVisibility(View.VISIBLE);
					holder.r23_item02_image
							.setScaleType(ScaleType.FIT_START);
					holder.r10_item_tv02.setText(getString(R.string.r10_string_05)
							+ shopModel.getTeacher());
					holder.r10_item_tv03.setText(getString(R.string.r10_string_06)
							+ shopModel.getCourseNum());
					ImageLoader.getImageLoader().loadImageCache2SD(
							shopModel.getCoverpic(), shopModel.getId(),
							"/.233/233/COURSE", holder.r23_item02_image,
							8421505, R.drawable.imformation_moren_advertisement);
				} else {
					if (orderType == 2) {// 会员卡
						holder.r23_item02_image.setScaleType(ScaleType.FIT_START);
						holder.r23_item02_image.setImageResource(R.drawable.bg_vip);
					} else if (orderType == 3) {
						holder.r23_item02_image.setScaleType(ScaleType.FIT_START);
						holder.r23_item02_image.setImageResource(R.drawable.bg_jifen);
					} else {
						// The default picture is set so a recycled row does not keep its previous
						// image.
						holder.r23_item02_image.setScaleType(ScaleType.FIT_CENTER);
						holder.r23_item02_image.setImageResource(R.drawable.imformation_moren_advertisement);
					}
					holder.r10_item_layout02.setVisibility(View.GONE);
					// Both texts are cleared so a recycled row that last showed a course does not
					// keep its teacher and lesson count.
					holder.r10_item_tv02.setText("");
					holder.r10_item_tv03.setText("");
				}
				holder.r10_item_tv01.setText(shopModel.getName());
				holder.r10_item_tv04.setText(getString(R.string.r10_string_07)
						+ shopModel.getOldPrice());
				// setFlags replaces all paint flags with strike-through, which removes
				// anti-aliasing, so the next line turns it back on.
				holder.r10_item_tv04.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				holder.r10_item_tv04.getPaint().setAntiAlias(true);
				holder.r10_item_tv06.setText(getString(R.string.r10_string_09)
						+ shopModel.getGoodPrice() + "/");
				holder.r10_item_tv07.setVisibility(View.VISIBLE);
				holder.r10_item_tv07.setText(getString(R.string.r23_string_06)
						+ shopModel.getValidity());
			}
			return convertView;
		}

		/**
		 * Holds the row's child views looked up once from the inflated layout; the image field is
		 * bound to R.id.r10_item_image02.
		 */
		private class ViewHolder {

			public ViewHolder(View view) {
				r10_item_xin_layout = view
						.findViewById(R.id.r10_item_xin_layout);
				r23_item02_image = (ImageView) view
						.findViewById(R.id.r10_item_image02);
				checkBox = (CheckBox) view.findViewById(R.id.r10_item_checkBox);
				r10_item_tv03 = (TextView) view.findViewById(R.id.r10_item_tv03);
				r10_item_layout02 = view.findViewById(R.id.r10_item_layout02);
				r10_item_tv01 = (TextView) view.findViewById(R.id.r10_item_tv01);
				r10_item_tv02 = (TextView) view.findViewById(R.id.r10_item_tv02);
				p06_jiajian_layout = view
						.findViewById(R.id.p06_jiajian_layout);
				r10_item_tv06 = (TextView) view.findViewById(R.id.r10_item_tv06);
				r10_item_tv04 = (TextView) view.findViewById(R.id.r10_item_tv04);
				r10_item_tv07 = (TextView) view.findViewById(R.id.r10_item_tv07);
			}

			public View r10_item_xin_layout;
			public TextView r10_item_tv07;
			public TextView r10_item_tv04;
			public TextView r10_item_tv06;
			public View p06_jiajian_layout;
			public TextView r10_item_tv02;
			public TextView r10_item_tv01;
			public View r10_item_layout02;
			public TextView r10_item_tv03;
			public CheckBox checkBox;
			public ImageView r23_item02_image;

		}
	}
}
