/*
 * Shows the signed-in user's message list in a pull-to-refresh XListView, where each row slides
 * open to reveal a delete action and opens an exam paper detail screen when tapped. Every network
 * call goes through the shared asyncTask with a start type: 1 is the first load, 2 a refresh, 3
 * the next page and 4 a delete. The mutual callback uses that type to choose the request in inPut
 * and how to handle the result. The paging fields and the pending delete id and position live on
 * the activity, so the listeners write them and the callbacks read them.
 */
package com.example.examda.module.own.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.GetMessageList;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.consult.utils.StringFormat;
import com.example.examda.module.newQuesBank.activity.NQ08_ExamPaperDetailActivity;
import com.example.examda.networking.ClientConsult;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.entitys.MessageItem;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;
import com.bravoza.library.view.animation.AnimationLinearLayout;
import com.bravoza.library.view.animation.SlideView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表页面
 */
public class O16_QuesHome extends BaseActivity {
	private XListView o14_listview;
	private Adapter adapter;

	// 需要的参数
	private List<MessageItem> quesList;
	/**
	 * Total number of messages reported by the server; getCount turns it into a page count.
	 */
	private int count = 0;
	/**
	 * Page to request next, starting at 1; load-more raises it before the request is sent.
	 */
	private int pageIndex = 1;
	/**
	 * Id and list position of the row whose delete was tapped, set just before start type 4 runs.
	 */
	private String ids = "";
	private int posiStatus = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o16_ques_home);
		setTitleText(R.string.o16_string_01, R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);

		init();
	}

	public void init() {
		o14_listview = (XListView) findViewById(R.id.o14_listview);
		quesList = new ArrayList<MessageItem>();
		adapter = new Adapter();

		o14_listview.setAdapter(adapter);
		// Paging stays off until a successful response shows that more pages exist.
		o14_listview.setPullLoadEnable(false);
		o14_listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				asyncTask.startThread(2, mutual);
			}

			@Override
			public void onLoadMore() {
				// If this request ends in an error, serviceExceptionError takes the increment back
				// so the same page is asked for again.
				pageIndex++;
				asyncTask.startThread(3, mutual);
			}
		});
		o14_listview.setOnItemClickListener(null);
		// 程序线程
		asyncTask.startThread(1, mutual);
	}

	@SuppressLint("InlinedApi")
	private class Adapter extends BaseAdapter {

		@Override
		@SuppressWarnings("deprecation")
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows are always SlideViews, because this adapter only ever returns
			// SlideViews.
			SlideView slideView = (SlideView) convertView;
			ViewHolder holder;
			if (slideView == null) {
				View itemView = activity.getLayoutInflater().inflate(R.layout.o16_ques_listview_item, null);

				slideView = new SlideView(activity);
				slideView.setContentView(itemView);

				holder = new ViewHolder(slideView);
				slideView.setOnSlideListener(new SlideView.OnSlideListener() {
					@Override
					public void onSlide(View view, int status) {
						// Closes the row that was open before, so that at most one row is slid
						// open at a time.
						if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
							mLastSlideViewWithStatusOn.shrink();
						}
						// 2: 已滑开
						if (status == SlideView.SLIDE_STATUS_ON) {
							mLastSlideViewWithStatusOn = (SlideView) view;
						}
					}
				});
				slideView.setTag(holder);
			}
			else {
				holder = (ViewHolder) slideView.getTag();
			}
			// 屏幕宽度
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			// Sets the row content to the full display width whatever the parent's width is.
			int width = wm.getDefaultDisplay().getWidth();
			holder.o16_type_rel.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

			final MessageItem mitem = quesList.get(position);
			final GetMessageList msg = (GetMessageList) quesList.get(position).getData();
			mitem.setSlideView(slideView);
			// A recycled view may still be slid open from the row it showed before, so it is
			// closed each time it is bound.
			mitem.getSlideView().shrink();

			holder.o16_type_title.setText(msg.getContent());
			holder.o16_type_time.setText(msg.getAddTime());

			View.OnClickListener deleteListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Captures this row's id and position for the delete request and the removal
					// that follows it.
					ids = msg.getId();
					posiStatus = position;
					// 程序线程
					asyncTask.startThread(4, mutual);
				}
			};
			// 看是否为游客
			if (!controller.noUser(activity))
				mitem.getSlideView().setDeleteOnClickListener(deleteListener);

			holder.o16_type_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row button and the whole row open the same detail screen, passing the
					// message's type id as the paper id.
					Intent intent = new Intent(activity, NQ08_ExamPaperDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("completeTF", -1);
					bundle.putInt("examFlag", 15);
					bundle.putString("paperId", msg.getTypeId());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			mitem.getSlideView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, NQ08_ExamPaperDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("completeTF", -1);
					bundle.putInt("examFlag", 15);
					bundle.putString("paperId", msg.getTypeId());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			return slideView;
		}

		@Override
		public int getCount() {
			return quesList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return quesList.get(position);
		}

		public class ViewHolder {
			public TextView o16_type_title;
			public TextView o16_type_time;

			public LinearLayout o16_type_rel;
			public AnimationLinearLayout o16_type_btn;

			public ViewHolder(View view) {
				super();
				this.o16_type_title = (TextView) view.findViewById(R.id.o16_type_title);
				this.o16_type_time = (TextView) view.findViewById(R.id.o16_type_time);

				this.o16_type_rel = (LinearLayout) view.findViewById(R.id.o16_type_rel);
				this.o16_type_btn = (AnimationLinearLayout) view.findViewById(R.id.o16_type_btn);
			}
		}
	}

	/**
	 * 线程
	 */
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		@Override
		public void wifiNotOpenError(Message msg) {
			// For types other than the first load, each error handler hands off to the next one,
			// and the chain ends in serviceExceptionError, which shows a toast. Only the first
			// load shows a full failure view, with retry through mutual.
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
			else
				failureInLinkError(msg);
		}

		@Override
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
			else
				localAnomaliesError(msg);
		}

		@Override
		public void localAnomaliesError(Message msg) {
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), mutual, true);
			else
				serviceExceptionError(msg);
		}

		@Override
		public void serviceExceptionError(Message msg) {
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), mutual, true);
			else {
				// Undoes the page increment made by onLoadMore so a retry asks for the same page.
				if (asyncTask.getStartType() == 3) pageIndex--;
				ToastUtil.show(activity, (String) msg.obj);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void operationWin(Message msg) {
			// Types 1 to 3 are list loads. A delete (type 4) does not use the response body.
			if (msg != null && asyncTask.getStartType() <= 3) {
				PublicData date = (PublicData) msg.obj;
				// Load-more appends to the list. The first load and refresh replace it.
				if (asyncTask.getStartType() != 3) quesList.clear();
				// 数据保存
				quesList.addAll((List<MessageItem>) date.getData());
				switch (asyncTask.getStartType()) {
					case 1:
						showSucceedView();
						if (quesList.size() <= 0)
							showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9));
						else {
							count = date.getCount();
							// Only the first load takes the page index from the response. A
							// refresh resets pageIndex to 1 locally.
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
				// More pages exist while pageIndex is below the page count. For example, count 25
				// gives 3 pages, so paging stays on at page 2 and turns off at page 3.
				if (pageIndex < getCount()) o14_listview.setPullLoadEnable(true);
				else o14_listview.setPullLoadEnable(false);
			}
			else if (asyncTask.getStartType() == 4) {
				// 数据刷新
				quesList.remove(posiStatus);
				// Removes the row at the position saved when delete was tapped. The response
				// itself is not read.
				adapter.notifyDataSetChanged();
			}
		};

		@Override
		public void showView() {
			// Only the first load shows the full-screen loading view. The others rely on the
			// list's own header and footer.
			if (asyncTask.getStartType() == 1) showUploadView();
		}

		@Override
		public void hideView() {
			// Ends the list's refresh or load-more indicator for types 2 to 4.
			if (asyncTask.getStartType() != 1) o14_listview.onLoad();
		}

		@Override
		public Message inPut() {
			Message msg = null;
			switch (asyncTask.getStartType()) {
				case 1:
				case 2:
				case 3:
					// Guests are sent with user id "0". Every list request uses the current
					// pageIndex with a page size of 10, so getCount divides by 10 as well.
					if (controller.noUser(activity)) msg = new ClientConsult().getMessageList(activity, "0", StringFormat.getPushClientId(activity), 2, pageIndex,
							10);
					else msg = new ClientConsult().getMessageList(activity, controller.getUser(activity).getUserId(), StringFormat.getPushClientId(activity), 2, pageIndex,
							10);
					break;
				case 4:
					// Delete sends the signed-in user's id. Rows only get a delete listener when
					// the user is not a guest.
					msg = new ClientConsult().deleteMessage(activity, ids, controller.getUser(activity).getUserId());
					break;
			}
			return msg;
		}
	};

	private int getCount() {
		// Rounds up the division of count by 10: 20 gives 2 pages, 21 gives 3, and 0 gives 0.
		return (count % 10 == 0) ? count / 10 : count / 10 + 1;
	}

	/**
	 * The row that most recently reported it had slid open. The slide listener closes it when
	 * another row opens.
	 */
	private SlideView mLastSlideViewWithStatusOn;
}
