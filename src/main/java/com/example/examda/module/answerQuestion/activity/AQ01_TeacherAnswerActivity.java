/*
 * Shows a paged list of a teacher's questions or answers, chosen by the ISLEFT extra, loaded ten
 * rows per page through the base activity's asyncTask with the mutual callbacks. Each startThread
 * call carries a start type: 1 is the first load, 2 is pull-to-refresh and 3 is load more. The
 * callbacks read that type to choose between full-screen views, list header and footer states, and
 * toasts. pageIndex and mlist are shared by the list listener, the callbacks and both adapters. A
 * broadcast opens the filter screen, and its result updates the filter fields and refreshes the
 * list.
 */
package com.example.examda.module.answerQuestion.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.answerQuestion.entitys.AskAnswerList;
import com.example.examda.module.answerQuestion.networking.ClientQuestion;
import com.example.examda.module.answerQuestion.utils.AnswerAdapter;
import com.example.examda.module.answerQuestion.utils.AskAdapter;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class AQ01_TeacherAnswerActivity extends BaseActivity{


	private XListView listview;
	private int pageIndex = 1;
	private AskAdapter askAdapter;
	private AnswerAdapter answerAdapter;
	/**
	 * 0 asks for questions and 1 for answers; inPut sets it from isLeft before each request.
	 */
	private int ower;
	private List<com.example.examda.module.answerQuestion.entitys.AskAnswerList> mlist;
	/**
	 * Filter conditions sent with every request. They stay 0 until the filter screen returns
	 * RESULT_OK, and they are passed back to that screen so it can show the current choice.
	 */
	private int time, bznum, classid, myclassid;
	private boolean isLeft = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aq01_teacher_ask_layout);

		// 接受跳转带过来的值 判断要显示的是提问部分还是回答部分 true为提问部分
		isLeft = getIntent().getExtras().getBoolean("ISLEFT");

		// Both adapters are built over this one list, so adding to it and calling setNotification
		// is how either list view gets new rows.
		mlist = new ArrayList<com.example.examda.module.answerQuestion.entitys.AskAnswerList>();

		init();
		answerAdapter = new AnswerAdapter(this, mlist,0);
		askAdapter = new AskAdapter(this, mlist,0);

		// 根据是否是提问部分显示提问列表还是回答列表
		if (isLeft) {
			listview.setAdapter(askAdapter);
		} else {
			listview.setAdapter(answerAdapter);
		}
		// Type 1 is the only type that shows the upload view and the full-screen failure views.
		asyncTask.startThread(1, mutual);
		registerBoradcastReceiver();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 筛选页面返回的条件
			if (data != null) {
				classid = data.getIntExtra("classid", 0);
				bznum = data.getIntExtra("bznum", 0);
				time = data.getIntExtra("time", 0);
				myclassid = data.getIntExtra("myclassid", 0);
				listview.startRefresh();
			}
		} else if (resultCode == 1) {
			listview.startRefresh();
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		listview = (XListView) findViewById(R.id.aq01_listview);
		listview.setPullLoadEnable(false);
		listview.setHeaderDividersEnabled(false);
		listview.setFooterDividersEnabled(false);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts at page 1, and because operationWin clears mlist for this type,
				// the rows are replaced rather than appended.
				pageIndex = 1;
				asyncTask.startThread(2, mutual);
			}

			@Override
			public void onLoadMore() {
				// 请求加载跟多：
				pageIndex++;
				// pageIndex has already been raised, so inPut asks for the next page;
				// serviceExceptionError lowers it again if this load fails.
				asyncTask.startThread(3, mutual);
			}
		});
		listview.setDividerHeight(0);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
				// Position 0 is the list header, so rows start at 1 and position - 1 indexes
				// mlist.
				if (position - 1 >= 0) {
					Intent intent = new Intent(activity, AQ04_Answer_Details.class);
					// The entry's id is held as a string and must parse as an int, or parseInt
					// throws.
					int id = Integer.parseInt(mlist.get(position - 1).getSskEntitys().getId());
					intent.putExtra("id", id);
					startActivityForResult(intent, 1);
				}

			}
		});

	}

	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

		@Override
		public void showView() {
			if (asyncTask.getStartType() == 1) {// 上传数据时显示
				showUploadView();
			}
		}

		@Override
		public void hideView() {
			// Refresh and load-more show their progress inside the list, so onLoad ends that
			// state; the first load used the upload view instead.
			if (asyncTask.getStartType() != 1) {
				listview.onLoad();
			}
			showSucceedView();// 显示成功
		}

		@Override
		public Message inPut() {
			// 判断提问还是回答 0为提问 1为回答
			if (isLeft) {
				ower = 0;
			} else {
				ower = 1;
			}
			// 发送请求
			Message msg = new ClientQuestion().getTeacherAskDetail(activity, ower, pageIndex, 10, myclassid + "", time,
					classid + "", bznum + "");
			return msg;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void operationWin(Message message) {
			// Only load-more keeps the rows already shown; types 1 and 2 start from an empty list.
			if (asyncTask.getStartType() != 3) {
				mlist.clear();
			}

			PublicData date = (PublicData) message.obj;
			// If the data cannot be cast to a list, nothing is added and the no-data view below
			// appears.
			try {
				@SuppressWarnings({ "rawtypes" })
				List<AskAnswerList> mlists = (List) date.getData();
				mlist.addAll(mlists);
			} catch (Exception e) {
				
			}
			
			if (mlist.size() <= 0) {
				showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), mutual, true);
			}

			switch (asyncTask.getStartType()) {
			case 1:// 上传数据
				if (mlist.size() > 0) {
					// Only the first load takes the page index from the server.
					pageIndex = date.getPgIndex();
					if (isLeft) {
						askAdapter.setNotification(mlist);
					} else {
						answerAdapter.setNotification(mlist);
					}
				}
				break;
			case 2:// 下拉刷新
				if (isLeft) {
					askAdapter.setNotification(mlist);
				} else {
					answerAdapter.setNotification(mlist);
				}
				break;
			case 3:// 上拉加载更多
				if (isLeft) {
					askAdapter.setNotification(mlist);
				} else {
					answerAdapter.setNotification(mlist);
				}
				break;
			}
			// Load-more stays on only while pages remain. For example, a total of 25 gives 3
			// pages, so it is on at page 1 or 2 and off at page 3.
			if (pageIndex < getCount(date.getCount())) {
				listview.setPullLoadEnable(true);
			} else {
				listview.setPullLoadEnable(false);
			}
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			} else {
				failureInLinkError(msg);
			}
		}

		@Override
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			} else {
				localAnomaliesError(msg);
			}
		}

		@Override
		public void localAnomaliesError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_logo_datafeedback,
						getString(R.string.failview_str), mutual, true);
			} else {
				serviceExceptionError(msg);
			}
		}

		@Override
		public void serviceExceptionError(Message msg) {
			if (asyncTask.getStartType() == 3) {// 加载更多
				// This undoes the raise in onLoadMore so the next attempt asks for the same page,
				// and no toast is shown.
				pageIndex--;
			} else if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), mutual, true);
			} else {
				ToastUtil.show(activity, (String) msg.obj);
			}
		}

	};

	/**
	 * Rounds up to whole pages of 10: 30 gives 3, 31 gives 4 and 0 gives 0.
	 */
	private int getCount(int count) {
		if (count % 10 == 0) {
			return count / 10;
		} else {
			return count / 10 + 1;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		asyncTask.stopThread();
		// Both adapters were created, so both are released even though only one was shown.
		askAdapter.destoryMusic();
		answerAdapter.destoryMusic();
		unregisterReceiver(mReceiver);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				// 打开筛选页面并带上当前筛选条件
				Intent mintent = new Intent(activity, AQ08_FilterClassActivity.class);
				mintent.putExtra("classid", classid);
				mintent.putExtra("bznum", bznum);
				mintent.putExtra("time", time);
				mintent.putExtra("myclassid", myclassid);
				startActivityForResult(mintent, 0);
			}
		}

	};
	private MyReceiver mReceiver;

	private void registerBoradcastReceiver() {
		mReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.test");
		registerReceiver(mReceiver, filter);

	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only AQ11's filter button sends "filt" (the reminder screens send the same action with
			// "up_ui"), and only the tab on show (its window attached in AQ11) opens the filter.
			if (intent.getStringExtra("filt") == null || getWindow().getDecorView().getParent() == null) return;
			// Removing any pending message and posting again 100 ms later folds broadcasts that
			// arrive close together into a single opening of the filter screen.
			handler.removeMessages(1001);
			handler.sendEmptyMessageDelayed(1001, 100);
		}
	}

}
