/*
 * Shows the signed-in user's coupons in a pull-to-refresh list, or a bundled HTML page when there
 * are none. onCreate starts a load with start type 1, and a pull-down starts type 2. The mutual
 * callbacks fetch the list through ClientOwn, store it in ownCoupons, and then pick the list or
 * the web page. ListViewAdapter reads ownCoupons directly, with one summary row ahead of one row
 * per coupon, so the list must be set before the adapter is built. Start type 1 drives the
 * full-screen loading and failure views, while type 2 errors end as a toast.
 */
package com.example.examda.module.own.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.OwnCoupon;
import com.example.examda.networking.ClientOwn;
import com.example.examda.service.Allocation;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;
import com.bravoza.library.view.webView.BanDoubleClickWebView;

import java.util.List;

/**
 * <br> 描       述: 优惠券/已失效优惠券
 */
public class O24_YHQActivity extends BaseActivity
{
	private XListView lv;
	private List<OwnCoupon> ownCoupons;
	private ListViewAdapter adapter;
	/**
	 * Colour and background for a valid coupon are picked from these two arrays by the same index,
	 * so the arrays must keep the same length (four).
	 */
	private int[] colorRes = new int[] { R.color.o24_tv_01, R.color.o24_tv_02, R.color.o24_tv_03, R.color.o24_tv_04 };
	private int[] drawableRes = new int[] { R.drawable.quan_big_500, R.drawable.quan_big_300, R.drawable.quan_big_100,
			R.drawable.quan_big_50 };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o24_yhqactivity);
		setTitleText(R.string.o24_string_06, R.color.title_red, R.color.title_text_white);
		setBackButton(R.drawable.btn_arrow_left);
		lv = (XListView) findViewById(R.id.o24_lv);
		// Only pull-to-refresh is used; loading more is turned off, which is why onLoadMore stays
		// empty.
		lv.setPullLoadEnable(false);
		lv.setXListViewListener(new XListView.IXListViewListener()
		{

			@Override
			public void onRefresh()
			{
				// Start type 2 marks a refresh: showView skips the loading screen and errors fall
				// through to a toast.
				asyncTask.startThread(2, mutual);
			}

			@Override
			public void onLoadMore()
			{

			}
		});
		// Start type 1 is the first load, which uses the full-screen loading and failure views.
		asyncTask.startThread(1, mutual);
	}

	/**
	 * Hides the list and shows the asset page course_yhq.html, with JavaScript on, in the web view
	 * in its place.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void showEmptyView()
	{
		lv.setVisibility(View.GONE);
		BanDoubleClickWebView web = (BanDoubleClickWebView) findViewById(R.id.web);
		web.setVisibility(View.VISIBLE);
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl("file:///android_asset/course_yhq.html");
	}

	/**
	 * Hides the o24_ll_empty layout and shows the list, then builds or refreshes the adapter.
	 */
	private void showNotEmptyView()
	{
		findViewById(R.id.o24_ll_empty).setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
		initView();
	}

	private void initView()
	{
		// The adapter is created and bound once; later loads only notify it, since it reads the
		// replaced ownCoupons field on every call.
		if (adapter == null)
		{
			adapter = new ListViewAdapter();
			lv.setAdapter(adapter);
		}
		else
			adapter.notifyDataSetChanged();
	}

	private class ListViewAdapter extends BaseAdapter
	{
		private ViewHolder1 viewHolder1;
		private ViewHolder2 viewHolder2;
		private final int TYPE_1 = 0;
		private final int TYPE_2 = 1;

		@Override
		public int getCount()
		{
			// One extra row holds the summary at position 0, and coupon i sits at position i + 1,
			// so an empty list still yields one row.
			return ownCoupons.size() + 1;
		}

		@Override
		public Object getItem(int position)
		{
			return ownCoupons.get(position - 1);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public int getViewTypeCount()
		{
			return 2;
		}

		@Override
		public int getItemViewType(int position)
		{
			// Position 0 is the summary row (TYPE_1) and every other position is a coupon row
			// (TYPE_2); two types keep convertView recycled only within its own layout.
			return position == 0 ? TYPE_1 : TYPE_2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			int type = getItemViewType(position);
			if (convertView == null)
			{
				// TYPE_1 pairs with ViewHolder2 and layout o24_itemview02, and TYPE_2 with
				// ViewHolder1 and o24_itemview01; the holder is kept as the view's tag for reuse.
				switch (type)
				{
				case TYPE_1:
					convertView = getLayoutInflater().inflate(R.layout.o24_itemview02, parent, false);
					viewHolder2 = new ViewHolder2();
					viewHolder2.o24_tv_number = (TextView) convertView.findViewById(R.id.o24_tv_number);
					convertView.setTag(viewHolder2);
					break;
				case TYPE_2:
					convertView = getLayoutInflater().inflate(R.layout.o24_itemview01, parent, false);
					viewHolder1 = new ViewHolder1();
					viewHolder1.o24_tv_money = (TextView) convertView.findViewById(R.id.o24_tv_money);
					viewHolder1.o24_tv_explain = (TextView) convertView.findViewById(R.id.o24_tv_explain);
					viewHolder1.o24_tv_data = (TextView) convertView.findViewById(R.id.o24_tv_data);
					viewHolder1.o24_image = (TextView) convertView.findViewById(R.id.o24_image);
					viewHolder1.o24_tv_flag = (TextView) convertView.findViewById(R.id.o24_tv_flag);
					convertView.setTag(viewHolder1);
					break;
				}
			}
			else
			{
				// A recycled view always comes back with the same type, so its tag can be cast to
				// the matching holder.
				switch (type)
				{
				case TYPE_1:
					viewHolder2 = (ViewHolder2) convertView.getTag();
					break;
				case TYPE_2:
					viewHolder1 = (ViewHolder1) convertView.getTag();
					break;
				}
			}

			// 赋值
			switch (type)
			{
			case TYPE_1:
				// Counts coupons that are neither used nor overdue; for example, coupons with
				// isUse/isOverdue of 0/0, 0/2 and 1/0 give 1.
				int number = 0;
				for (OwnCoupon coupon : ownCoupons)
				{
					if (coupon.getIsUse() == 0 && coupon.getIsOverdue() == 0)
						number++;
				}
				viewHolder2.o24_tv_number.setText(number
						+ getResources().getString(R.string.o24_string_07));
				break;
			case TYPE_2:
				OwnCoupon coupon = ownCoupons.get(position - 1);
				viewHolder1.o24_tv_money.setText(String.valueOf(coupon.getPrice()));
				viewHolder1.o24_tv_data.setText(getResources().getString(R.string.o24_string_item03)+coupon.getExpiresDate());
				viewHolder1.o24_tv_explain.setText(coupon.getName());
				// isUse 0 with isOverdue above 0 gets the item06 label and the used colours; isUse
				// 0 and not overdue gets item04 and a cycling colour; any other isUse gets item05
				// and the used colours.
				if (coupon.getIsUse() == 0)
				{
					if (coupon.getIsOverdue() > 0)
					{
						viewHolder1.o24_image.setText(getResources().getString(R.string.o24_string_item06));
						operateColor(R.color.o24_tv_used, R.drawable.quan_big_none);
					}
					else
					{
						viewHolder1.o24_image.setText(getResources().getString(R.string.o24_string_item04));
						// Cycles the four styles by position: position 1 uses index 1, position 4
						// uses index 0, and position 6 uses 6 % 4 = 2.
						int i = position;
						if (position > colorRes.length - 1)
							i = position % colorRes.length;
						operateColor(colorRes[i], drawableRes[i]);
					}
				}
				else
				{
					viewHolder1.o24_image.setText(getResources().getString(R.string.o24_string_item05));
					operateColor(R.color.o24_tv_used, R.drawable.quan_big_none);
				}
				break;
			}
			return convertView;
		}

		/**
		 * Styles viewHolder1, the holder last set by getView, so it must run right after that
		 * holder is bound.
		 */
		private void operateColor(int i, int drawable)
		{
			viewHolder1.o24_tv_money.setTextColor(getResources().getColor(i));
			viewHolder1.o24_tv_flag.setTextColor(getResources().getColor(i));
			viewHolder1.o24_image.setBackgroundResource(drawable);
		}

		/**
		 * 显示的条目为详细
		 */
		private class ViewHolder1
		{
			TextView o24_image, o24_tv_data, o24_tv_explain, o24_tv_flag, o24_tv_money;
		}

		/**
		 * 显示的条目为数量
		 */
		private class ViewHolder2
		{
			TextView o24_tv_number;
		}
	}

	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual()
	{

		@Override
		public void showView()
		{
			// Only the first load shows the full-screen loading view; a refresh shows none.
			if (asyncTask.getStartType() == 1)
				showUploadView();
		}

		@Override
		public void hideView()
		{
			lv.onLoad();
		}

		@Override
		public void wifiNotOpenError(Message msg)
		{
			// On a refresh, each error handler passes the message down the chain to
			// serviceExceptionError, which shows msg.obj as a toast; on the first load each
			// handler shows its own failure view and passes mutual along.
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
			else
				failureInLinkError(msg);
		}

		@Override
		public void failureInLinkError(Message msg)
		{
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
			else
				localAnomaliesError(msg);
		}

		@Override
		public void localAnomaliesError(Message msg)
		{
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), mutual, true);
			else
				serviceExceptionError(msg);
		}

		@Override
		public void serviceExceptionError(Message msg)
		{
			// Checked first for either start type: when controller.noUser reports true, the screen
			// shows a toast and closes instead of showing an error.
			if (controller.noUser(activity))
			{
				ToastUtil.show(activity, R.string.o01_string_09);
				finish();
				return;
			}
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), mutual, true);
			else
				ToastUtil.show(activity, (String) msg.obj);
		}

		@Override
		public void operationWin(Message msg)
		{
			// msg.obj is taken to be the List<OwnCoupon> built by ClientOwn.getUserCoupon.
			ownCoupons = (List<OwnCoupon>) msg.obj;
			if (ownCoupons.size() > 0)
			{
				// 置‘首页显示优惠券控制条件’为false
				if (Allocation.getAllocation(activity).getYouHuiQuan())
					Allocation.getAllocation(activity).setYouHuiQuan(false);
				
				// Showing the list also hides the web view, in case an earlier empty load made it
				// visible.
				showNotEmptyView();
				((BanDoubleClickWebView)findViewById(R.id.web)).setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
			}
			else
				showEmptyView();
			// Runs for both outcomes, so the loading or failure view is replaced either way.
			showSucceedView();
		}

		@Override
		public Message inPut()
		{
			// The same coupon request serves both start types.
			return new ClientOwn().getUserCoupon(activity);
		}
	};
}
