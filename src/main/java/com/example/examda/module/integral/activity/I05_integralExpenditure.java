/*
 * Shows a paged list of integral records, four per page, in an XListView, requested with -1 where
 * I04_integralIncome sends 1. init binds the adapter to msgList and starts the first load (start
 * type 1). Pull-to-refresh starts type 2 from page 1, and load-more starts type 3 after advancing
 * pageIndex. The mutual callbacks build each request from pageIndex and fold the result into
 * msgList, count and pageIndex. They turn load-more on only while pageIndex is below the page
 * total. Errors show a fail view on the first load and a toast afterwards.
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

public class I05_integralExpenditure extends BaseActivity {
	/** ListView */
	private XListView i05_listview;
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
		setContentView(R.layout.i05_integral_expend);
		// 初始化控件
		init();
	}

	/**
	 * 初始化控件
	 */
	public void init() {
		msgList = new ArrayList<IntegralDetails>();
		i05_listview = (XListView) findViewById(R.id.i05_listview);

		// 设置适配器
		adapter = new Adapter();
		i05_listview.setAdapter(adapter);

		// 设置停用加载更多
		i05_listview.setPullLoadEnable(false);

		// Each listener changes pageIndex before startThread, because inPut reads it when the
		// request is built.
		i05_listview.setXListViewListener(new XListView.IXListViewListener() {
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

		// Start type 1 is the only case that shows the loading view and the full-screen fail
		// views.
		asyncTask.startThread(1, mutual);
	}

	/** 调用接口 */
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		// After the first load, each error handler hands off to the next one, ending in
		// serviceExceptionError. That last handler toasts msg.obj.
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
				// A failed load-more takes back its page increment, so pageIndex still names the
				// last page shown.
				if (asyncTask.getStartType() == 3)
					pageIndex--;
				ToastUtil.show(activity, (String) msg.obj);
			}
		}

		@Override
		public void operationWin(Message msg) {
			// Start types above 3 are ignored, because only 1 to 3 are started here.
			if (msg == null || asyncTask.getStartType() > 3)
				return;
			PublicData date = (PublicData) msg.obj;
			// Only load-more keeps the rows already shown. The other types clear them first.
			if (asyncTask.getStartType() != 3)
				msgList.clear();
			msgList.addAll((List<IntegralDetails>) date.getData());
			switch (asyncTask.getStartType()) {
			case 1:
				showSucceedView();
				// A first load with no rows shows the empty-data fail view and leaves count at 0.
				if (msgList.size() <= 0) {
					showFailView(R.drawable.bg_data_datafeedback,
							getString(R.string.failview_str9));
				} else {
					// Count and page index are taken from the response on a first load with
					// rows. Refresh takes only the count, and load-more keeps the earlier values.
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
			// Example: count 10 gives 3 pages. pageIndex 2 enables load-more, and pageIndex 3
			// disables it.
			if (pageIndex < getCount()) {
				i05_listview.setPullLoadEnable(true);
			} else {
				i05_listview.setPullLoadEnable(false);
			}
		}

		@Override
		public void showView() {
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			}
		}

		// Only refresh and load-more call onLoad on the list. The first load shows progress
		// through showUploadView.
		@Override
		public void hideView() {
			if (asyncTask.getStartType() != 1)
				i05_listview.onLoad();
		}

		@Override
		public Message inPut() {
			// The last argument matches the 4 rows per page used in getCount, so the page total
			// lines up with the rows each call returns.
			return new ClientConsult().integralType(activity, -1,
					pageIndex, 4);
		}
	};

	/**
	 * 获取到总页数
	 */
	private int getCount() {
		// Rounds count up to whole pages of 4: 4 gives 1, 5 gives 2, and 0 gives 0, which keeps
		// load-more off.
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
			// A new row is inflated only when there is no view to recycle. Its ViewHolder is
			// stored as the view's tag for reuse.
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
			holder.i06_item_score.setTextColor(Color.parseColor("#6cc400"));
			// Unlike I04_integralIncome, the value is shown with no "+" prefix and in the color
			// set just above.
			holder.i06_item_score.setText(msgList.get(position).getValue() + "");
			// 类型
			if ((msgList.get(position).getTypeFlagsName() == null || msgList
					.get(position).getTypeFlagsName().equals("null"))
					&& msgList.get(position).getBeizhu().length() > 4) {
				// When the type name is null or the text "null", a remark longer than four
				// characters is cut to its first four. Any other row shows the type name
				// unchanged.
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
