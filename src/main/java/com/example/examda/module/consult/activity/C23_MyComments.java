/*
 * Shows the signed-in user's own comments with their replies in a pull-to-refresh list, fetched 10
 * per page. onResume resets pageIndex to 1 and starts a type 1 load, pull-to-refresh starts type 2
 * from page 1, and load-more increments pageIndex and starts type 3. inPut asks the server for
 * page pageIndex, and operationWin replaces the list, or appends to it on load-more. It then
 * updates count and pageIndex and enables load-more only while pageIndex is below the page count
 * from getCount. The Adapter draws each comment with the current user's name and avatar, and
 * addSonView builds one child row per reply.
 */
package com.example.examda.module.consult.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.MyComments;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.consult.utils.TimeChoice;
import com.example.examda.module.information.activity.IF02_NewsDetailActivity;
import com.example.examda.networking.ClientConsult;
import com.example.examda.service.ClientController;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;

import java.util.ArrayList;
import java.util.List;

public class C23_MyComments extends BaseActivity {

	private Adapter adapter;
	private XListView c23_listview;
	private List<MyComments> comments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c23_comments);
		setTitleText(getString(R.string.mycomments), R.color.title_head,
				R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		comments = new ArrayList<MyComments>();
		// finish() does not return early, so init still runs in this branch.
		if (ClientController.getController().noUser(this)) {
			finish();
		}
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads from the first page, which replaces the list.
		pageIndex = 1;
		asyncTask.startThread(1, mutual);
	}

	private void init() {
		c23_listview = (XListView) findViewById(R.id.c23_listview);
		adapter = new Adapter();
		c23_listview.setAdapter(adapter);
		c23_listview.setPullLoadEnable(false);
		c23_listview.setHeaderDividersEnabled(false);
		c23_listview.setFooterDividersEnabled(false);
		c23_listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pageIndex = 1;
				asyncTask.startThread(2, mutual);
			}

			@Override
			public void onLoadMore() {
				// pageIndex is raised before the request because inPut reads it to pick the page.
				pageIndex++;
				asyncTask.startThread(3, mutual);
			}
		});
	}

	/**
	 * 1-based page number that inPut sends; the server's page index overwrites it on a non-empty
	 * first load.
	 */
	private int pageIndex = 1;

	/**
	 * Total comment count reported by the server, turned into a page count by getCount.
	 */
	private int count = 0;

	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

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
			// Unlike the handlers above, this checks for type 4, so failures on loads of types 1,
			// 2 and 3 all show the full fail view rather than a toast.
			if (asyncTask.getStartType() != 4) {
				showFailView(R.drawable.bg_404_datafeedback,
						getString(R.string.failview_str2), mutual, true);
			} else {
				ToastUtil.show(activity, (String) msg.obj);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void operationWin(Message msg) {

			// Only load-more (type 3) keeps existing rows; first load and refresh start from an
			// empty list.
			if (asyncTask.getStartType() != 3) {
				comments.clear();
			}

			PublicData date = (PublicData) msg.obj;

			List<MyComments> news = (List<MyComments>) date.getData();

			comments.addAll(news);

			if (comments.size() <= 0) {
				showFailView(R.drawable.bg_data_datafeedback,
						getString(R.string.failview_str9), mutual, true);
			}

			// A first load takes count and pageIndex from the server only when rows came back, a
			// refresh takes only count, and load-more keeps both.
			switch (asyncTask.getStartType()) {
			case 1:
				// The first load takes count and pageIndex from the server, a refresh only count.
				// Load-more keeps the values it already has.
				if (comments.size() > 0) {
					count = date.getCount();
					pageIndex = date.getPgIndex();
				}
				adapter.notifyDataSetChanged();
				break;
			case 2:
				count = date.getCount();
				adapter.notifyDataSetChanged();
				break;
			case 3:
				adapter.notifyDataSetChanged();
				break;
			}

			// This calls the activity's getCount, the page count; with count 23 there are 3 pages,
			// so pageIndex 2 enables load-more and pageIndex 3 disables it.
			if (pageIndex < getCount()) {
				c23_listview.setPullLoadEnable(true);
			} else {
				c23_listview.setPullLoadEnable(false);
			}
		}

		@Override
		public void showView() {
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			}
		}

		@Override
		public void hideView() {
			// Ends the XListView refresh or load-more indicator on refresh and load-more; the
			// first load uses the upload view instead.
			if (asyncTask.getStartType() != 1) {
				c23_listview.onLoad();
			}
			showSucceedView();
		}

		@Override
		public Message inPut() {
			// The page size of 10 must match the divisor in getCount, or the load-more limit would
			// be wrong.
			return new ClientConsult().getMyCommentsUrl(activity, pageIndex, 10);
		}

	};

	class Adapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public Adapter() {
			mInflater = LayoutInflater.from(activity);
		}

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.c23_list_item, parent,
						false);
				viewHolder = new ViewHolder();
				viewHolder.c23_textview1 = (TextView) convertView
						.findViewById(R.id.c23_textview1);
				viewHolder.c23_textview2 = (TextView) convertView
						.findViewById(R.id.c23_textview2);
				viewHolder.c23_textview3 = (TextView) convertView
						.findViewById(R.id.c23_textview3);
				viewHolder.c23_textview4 = (TextView) convertView
						.findViewById(R.id.c23_textview4);
				viewHolder.c23_item_head_xian = convertView
						.findViewById(R.id.c23_item_head_xian);
				viewHolder.c23_img_heat = (ImageView) convertView
						.findViewById(R.id.c23_img_heat);
				viewHolder.c23_comments_view = (LinearLayout) convertView
						.findViewById(R.id.c23_item_son_view);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The raw time is set first so it stays on screen if reformatting throws. Only strings
			// longer than 10 characters are passed to TimeChoice, and any exception from it is
			// ignored.
			viewHolder.c23_textview2.setText(comments.get(position).getAddTime());
			try {
				if (comments.get(position).getAddTime().length() > 10) {
					viewHolder.c23_textview2.setText(TimeChoice
							.getTimeformat(comments.get(position).getAddTime()));
				}
			} catch (Exception e) {
			}
			viewHolder.c23_item_head_xian.setVisibility(View.GONE);
			// The name and avatar come from the logged-in user rather than the comment, since
			// every row is that user's own comment.
			viewHolder.c23_textview1.setText(controller.getUser(activity)
					.getNickName());
			ImageLoader.getImageLoader().loadImageCache2SD(
					controller.getUser(activity).getAvatar(),
					controller.getUser(activity).getUserId(),
					"/.233/233/USERIMAGE", viewHolder.c23_img_heat,
					ImageLoader.CACHE_CIRCLE, R.drawable.center_head_bg);
			// The source line shows only when the title is non-null, non-empty and not the literal
			// text "null".
			if (comments.get(position).getNewsTitle() != null
					&& !comments.get(position).getNewsTitle().equals("")
					&& !comments.get(position).getNewsTitle().equals("null")) {
				viewHolder.c23_textview4.setText(getResources().getString(
						R.string.mycomments_souce)
						+ comments.get(position).getNewsTitle());
				convertView.findViewById(R.id.c23_item_source).setVisibility(
						View.VISIBLE);
			} else {
				convertView.findViewById(R.id.c23_item_source).setVisibility(
						View.GONE);
			}

			// The listener is set even when the source row is hidden, and it opens the news detail
			// screen with the comment's news id as the "id" extra.
			viewHolder.c23_textview4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							IF02_NewsDetailActivity.class);
					intent.putExtra("id", comments.get(position).getNewsID());
					startActivity(intent);
				}
			});

			viewHolder.c23_textview3
					.setText(comments.get(position).getContent());

			// Reply views are removed in both branches because a recycled row may still hold the
			// previous row's replies.
			if (comments.get(position).getReviewList().size() > 0) {
				viewHolder.c23_comments_view.removeAllViews();
				for (int i = 0; i < comments.get(position).getReviewList()
						.size(); i++) {
					viewHolder.c23_comments_view.addView(addSonView(comments
							.get(position).getReviewList().get(i)));
				}
			} else {
				viewHolder.c23_comments_view.removeAllViews();
			}

			return convertView;
		}
	}

	/**
	 * Ceiling division of count by the page size 10: 20 gives 2, 21 gives 3, 0 gives 0.
	 */
	private int getCount() {
		return count % 10 == 0 ? count / 10 : count / 10 + 1;
	}

	/**
	 * 添加子评论
	 * 
	 * 
	 * @param mcomment
	 */
	private View addSonView(MyComments mcomment) {
		// Reuses the row layout and reshapes it as a reply. It shows fields 5 and 6, hides the
		// avatar, time and source, and puts the recipient in field 6 and the user's name in field
		// 1, both shortened by omit.
		View v = LayoutInflater.from(activity).inflate(R.layout.c23_list_item,
				null);
		TextView son_textview1 = (TextView) v.findViewById(R.id.c23_textview1);
		TextView son_textview2 = (TextView) v.findViewById(R.id.c23_textview2);
		TextView son_textview3 = (TextView) v.findViewById(R.id.c23_textview3);
		TextView son_textview4 = (TextView) v.findViewById(R.id.c23_textview4);
		TextView son_textview5 = (TextView) v.findViewById(R.id.c23_textview5);
		TextView son_textview6 = (TextView) v.findViewById(R.id.c23_textview6);
		View son_item_head_xian = v.findViewById(R.id.c23_item_head_xian);
		ImageView son_img_heat = (ImageView) v.findViewById(R.id.c23_img_heat);
		son_textview5.setVisibility(View.VISIBLE);
		son_textview6.setVisibility(View.VISIBLE);
		son_img_heat.setVisibility(View.GONE);
		son_item_head_xian.setVisibility(View.VISIBLE);
		son_textview2.setVisibility(View.GONE);
		son_textview6.setText(omit(mcomment.getToWho()));
		son_textview1.setText(omit(controller.getUser(activity).getNickName()));
		v.findViewById(R.id.c23_item_source).setVisibility(View.GONE);
		son_textview4.setText(mcomment.getNewsTitle());
		son_textview3.setText(mcomment.getContent());
		return v;
	}

	private String omit(String username) {
		String name = username;
		// Names over five characters keep the first five plus "...", so "abcdefgh" becomes
		// "abcde..."; a null name throws from length().
		if (username.length() > 5) {
			name = username.substring(0, 5) + "...";
		}
		return name;
	}

	class ViewHolder {
		TextView c23_textview1;
		TextView c23_textview2;
		TextView c23_textview3;
		TextView c23_textview4;
		TextView c23_textview5;
		TextView c23_textview6;
		View c23_item_head_xian;
		ImageView c23_img_heat;
		LinearLayout c23_comments_view;

	}

}
