/*
 * Shows a paged list of integral records, four per page, in an XListView. onCreate calls init,
 * which binds the adapter to msgList and starts the first load (start type 1). Pull-to-refresh and
 * load-more set pageIndex and start the same request with start types 2 and 3. The mutual
 * callbacks build that request from pageIndex. On success they replace or append rows, update
 * count and pageIndex, and enable load-more only while pages remain. A failure shows a full-screen
 * fail view on the first load and a toast otherwise.
 */
package com.example.examda.module.integral.activity;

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

public class I04_integralIncome extends BaseActivity {
	/** ListView */
	private XListView i04_listview;
	/** 获取到的信息实体类集合 */
	private List<IntegralDetails> msgList;
	/** 适配器 */
	private Adapter adapter;
	
	/** 总记录数 */
	private int count = 0;
	/** 每页的索引值 */
	private int pageIndex = 1;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i04_integral_income);
		// 初始化控件
		init();
	}

	/**
	 * 初始化控件
	 */
	public void init() {
		msgList = new ArrayList<IntegralDetails>();
		i04_listview = (XListView) findViewById(R.id.i04_listview);
		
		// 设置适配器
		adapter = new Adapter();
		i04_listview.setAdapter(adapter);

		// 设置停用加载更多
		i04_listview.setPullLoadEnable(false);

		// Refresh resets pageIndex to 1 before its request. Load-more advances pageIndex first,
		// and serviceExceptionError moves it back if that page fails.
		i04_listview.setXListViewListener(new XListView.IXListViewListener() {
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

		// Only start type 1 shows the loading view and the full-screen fail views.
		asyncTask.startThread(1, mutual);
	}

	/** 调用接口 */
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		// For refresh and load-more, each error handler hands off to the next one: wifi, then
		// link, then local, then service. All of them end in serviceExceptionError's toast.
		@Override
		public void wifiNotOpenError(Message msg) {
			// Wifi断网
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			} else {
				failureInLinkError(msg);
			}
		}

		@Override
		public void failureInLinkError(Message msg) {
			// 断网
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			} else {
				localAnomaliesError(msg);
			}
		}

		@Override
		public void localAnomaliesError(Message msg) {
			// 本地异常
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_logo_datafeedback,
						getString(R.string.failview_str), mutual, true);
			} else {
				serviceExceptionError(msg);
			}
		}

		@Override
		public void serviceExceptionError(Message msg) {
			// 服务器异常
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback,
						getString(R.string.failview_str2), mutual, true);
			} else {
				// Undoes the increment from onLoadMore, so the next load-more asks for the same
				// page again.
				if (asyncTask.getStartType() == 3)
					pageIndex--;
				ToastUtil.show(activity, (String) msg.obj);
			}
		}

		@Override
		public void operationWin(Message msg) {
			if (msg == null || asyncTask.getStartType() > 3)
				return;
			PublicData date = (PublicData) msg.obj;
			// Load-more appends to the rows already shown, while first load and refresh replace
			// them.
			if (asyncTask.getStartType() != 3)
				msgList.clear();
			msgList.addAll((List<IntegralDetails>) date.getData());
			switch (asyncTask.getStartType()) {
			case 1:
				showSucceedView();
				if (msgList.size() <= 0) {
					showFailView(R.drawable.bg_data_datafeedback,
							getString(R.string.failview_str9));
				} else {
					// Page index comes from the response only on a first load that has rows, and
					// count also comes from it on refresh. Load-more keeps the earlier values.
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
			}
			// Example: count 9 gives 3 pages. With pageIndex 1 or 2 load-more stays on, and at
			// pageIndex 3 it turns off.
			if (pageIndex < getCount()) {
				i04_listview.setPullLoadEnable(true);
			} else {
				i04_listview.setPullLoadEnable(false);
			}
		}

		@Override
		public void showView() {
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			}
		}

		// Only refresh and load-more call onLoad on the list. The first load uses showUploadView
		// in showView instead.
		@Override
		public void hideView() {
			if (asyncTask.getStartType() != 1)
				i04_listview.onLoad();
		}

		@Override
		public Message inPut() {
			// inPut reads pageIndex when it builds the request, so the listeners must set it
			// before startThread. The last argument matches the 4 rows per page that getCount
			// assumes. I05_integralExpenditure sends -1 where this sends 1.
			return new ClientConsult().integralType(activity, 1,
					pageIndex, 4);
		}
	};

	/**
	 * 获取到总页数
	 */
	private int getCount() {
		// Rounds count up to whole pages of 4: 8 gives 2, 9 gives 3, and 0 gives 0.
		if (count % 4 == 0) {
			return count / 4;
		} else {
			return (count / 4) + 1;
		}
	}

	private class Adapter extends BaseAdapter {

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
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is passed in. Its TextViews are kept in
			// a ViewHolder tag so reused rows skip findViewById.
			if (view == null) {
				view = activity.getLayoutInflater().inflate(
						R.layout.i06_details_listview_item, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// 时间
			holder.i06_item_time.setText(FormatTime
					.getYearTime(msgList.get(position).getAddDate()));
			// 分数
			holder.i06_item_score.setText("+" + msgList.get(position).getValue());
			// 类型
			if ((msgList.get(position).getTypeFlagsName() == null || msgList
					.get(position).getTypeFlagsName().equals("null"))
					&& msgList.get(position).getBeizhu().length() > 4) {
				// If the type name is null or the text "null" and the remark is longer than four
				// characters, the label is the remark's first four characters. Otherwise the type
				// name is shown as it is.
				holder.i06_item_name.setText(msgList.get(position).getBeizhu()
						.substring(0, 4));
			} else {
				holder.i06_item_name.setText(msgList.get(position)
						.getTypeFlagsName());
			}
			return view;
		}

		public class ViewHolder {
			public TextView i06_item_time;
			public TextView i06_item_score;
			public TextView i06_item_name;

			public ViewHolder(View view) {
				i06_item_name = (TextView) view.findViewById(R.id.i06_item_name);
				i06_item_score = (TextView) view
						.findViewById(R.id.i06_item_score);
				i06_item_time = (TextView) view.findViewById(R.id.i06_item_time);
			}
		}
	}
}
