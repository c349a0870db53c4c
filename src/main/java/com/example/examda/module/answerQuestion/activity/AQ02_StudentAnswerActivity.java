/*
 * Shows a paged list of the student's questions or answers, chosen by the ISLEFT extra, loaded ten
 * rows per page through the base activity's asyncTask with the mutual callbacks. Each request
 * carries a start type: 1 is the first load, 2 is pull-to-refresh and 3 is load more. The
 * callbacks read that type to choose between full-screen views, list states and toasts. pageIndex
 * and mlist are shared by the list listener, the callbacks and both adapters. A menu button opens
 * the filter screen, but no filter values are sent with these requests.
 */
package com.example.examda.module.answerQuestion.activity;

import android.content.Intent;
import android.os.Bundle;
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

public class AQ02_StudentAnswerActivity extends BaseActivity {

	private XListView listview;
	private int pageIndex = 1;
	private AskAdapter askAdapter;
	private AnswerAdapter answerAdapter;
	private List<com.example.examda.module.answerQuestion.entitys.AskAnswerList> mlist;
	private boolean ISLEFT = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aq01_teacher_ask_layout);

		// 判断要显示的是提问部分还是回答部分 true为提问部分
		ISLEFT = getIntent().getExtras().getBoolean("ISLEFT");
		//添加筛选按钮：
		setImageMenu(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//筛选按钮点击事件
				Intent intent = new Intent(activity, AQ08_FilterClassActivity.class);
				// The filter screen is started without a result, so onActivityResult never
				// receives its choice.
				startActivity(intent);
			}
		}, R.drawable.ico_course_queask_screen);
		
		mlist = new ArrayList<com.example.examda.module.answerQuestion.entitys.AskAnswerList>();

		init();
		answerAdapter = new AnswerAdapter(this, mlist,0);
		// Both adapters wrap the same mlist, so adding to it and calling setNotification feeds
		// whichever one is attached.
		askAdapter = new AskAdapter(this, mlist,0);

		if (ISLEFT) {
			listview.setAdapter(askAdapter);
		} else {
			listview.setAdapter(answerAdapter);
		}
		asyncTask.startThread(1, mutual);

	}

	private void init() {
		listview = (XListView) findViewById(R.id.aq01_listview);
		listview.setPullLoadEnable(false);
		listview.setHeaderDividersEnabled(false);
		listview.setFooterDividersEnabled(false);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh resets to page 1, and because operationWin clears mlist for every type
				// but 3, the rows are replaced.
				pageIndex = 1;
				asyncTask.startThread(2, mutual);
			}

			@Override
			public void onLoadMore() {
				// 请求加载跟多：
				pageIndex++;
				// pageIndex was raised first, so this asks for the next page; the error callbacks
				// lower it again on failure.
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
			if (asyncTask.getStartType() != 1) {
				listview.onLoad();
			}
			showSucceedView();// 显示成功
		}

		@Override
		public Message inPut() {
			Message repotmsg = null;
			// 0为提问 1为回答
			if (ISLEFT) {
				// The second argument picks questions (0) or answers (1), and 10 is the page size
				// that getCount also assumes.
				repotmsg = new ClientQuestion().getStuAskDetail(activity, 0, pageIndex, 10);
			} else {
				repotmsg = new ClientQuestion().getStuAskDetail(activity, 1, pageIndex, 10);
			}
			return repotmsg;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void operationWin(Message message) {
			// Only load-more appends to the rows already shown; the first load and refresh start
			// from an empty list.
			if (asyncTask.getStartType() != 3) {
				mlist.clear();
			}

			PublicData date = (PublicData) message.obj;
			List<AskAnswerList> mlists = (List<AskAnswerList>) date.getData();
			mlist.addAll(mlists);

			// An empty result shows the no-data view with mutual as the retry, even after a
			// refresh.
			if (mlist.size() <= 0) {
				showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), mutual, true);
			}

			switch (asyncTask.getStartType()) {
			case 1:// 上传数据
				if (mlist.size() > 0) {
					// Only the first load takes the page index from the server.
					pageIndex = date.getPgIndex();
					if (ISLEFT) {
						askAdapter.setNotification(mlist);
					} else {
						answerAdapter.setNotification(mlist);
					}
				}
				break;
			case 2:// 下拉刷新
				if (ISLEFT) {
					askAdapter.setNotification(mlist);
				} else {
					answerAdapter.setNotification(mlist);
				}
				break;
			case 3:// 上拉加载更多
				if (ISLEFT) {
					askAdapter.setNotification(mlist);
				} else {
					answerAdapter.setNotification(mlist);
				}
				break;

			}
			// A total of 25 gives 3 pages, so load-more stays on until pageIndex reaches 3.
			if (pageIndex < getCount(date.getCount())) {
				listview.setPullLoadEnable(true);
			} else {
				listview.setPullLoadEnable(false);
			}
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			// For types 2 and 3, wifi and link errors fall through to localAnomaliesError.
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
			// A failed load-more stops here: it only undoes the page raise and shows no toast. A
			// failed refresh continues to serviceExceptionError.
			if (asyncTask.getStartType() == 3) {// 加载更多
				pageIndex--;
			} else if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_logo_datafeedback,
						getString(R.string.failview_str), mutual, true);
			} else {
				serviceExceptionError(msg);
			}
		}

		@Override
		public void serviceExceptionError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), mutual, true);
			} else {
				// A load-more that fails on the server both undoes the page raise and shows a
				// toast.
				if (asyncTask.getStartType() == 3) {// 加载更多
					pageIndex--;
				}
				// msg.obj is cast to String for the toast text.
				ToastUtil.show(activity, (String) msg.obj);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only code 1, from the detail screen opened with request code 1, reloads the list.
		if (resultCode == 1) {
			listview.startRefresh();
		}
	}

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
	}
}
