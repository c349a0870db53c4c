/*
 * Shows the signed-in user's own comments as a paged list, ten per page, and lets them pick
 * comments and delete them. Loading runs through the shared asyncTask with the mutual callbacks.
 * Start type 1 is the first load and type 2 is pull-to-refresh; both fetch page 1 and replace the
 * list. Type 3 fetches the next page and appends it. The isRevert flag switches edit mode, which
 * shows a bottom button bar and row checkboxes. Selected ids are sent for deletion, and on success
 * the list is refreshed.
 */
package com.example.examda.module.review.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.AnswerList;
import com.example.examda.entitys.PublicData;
import com.example.examda.networking.ClientReview;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：我的评论
 */
public class R17_MyCommentsActivity extends BaseActivity {

	private XListView listView;
	private Adapter adapter;
	/**
	 * Edit mode flag. After changing it, call setShowView; turning it off there also unchecks
	 * every item.
	 */
	private boolean isRevert;
	/**
	 * Created in the delete task's showView and dismissed in its hideView.
	 */
	private LoadingDialog dialog;

	@Override
	protected void getBroadcastReceiver(Context context, int type) {
		switch (type) {
		case 2:
			if (controller.noUser(activity)) {
				ToastUtil.show(activity, R.string.o01_string_09);
				finish();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.r17_my_commentsactivity);

		setTitleText(getString(R.string.r13_string_06),
				R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		init();
	}

	@SuppressLint("NewApi")
	private void init() {
		listView = (XListView) findViewById(R.id.r17_listview);
		adapter = new Adapter(activity);
		listView.setAdapter(adapter);
		// Load more stays off until operationWin finds that more pages exist.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				asyncTask.startThread(2, mutual);
			}

			@Override
			public void onLoadMore() {
				asyncTask.startThread(3, mutual);
			}
		});

		findViewById(R.id.r17_but01).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Toggles selection. If every item is checked, all are unchecked;
						// otherwise all are checked. isRevertAll is true for an empty list, so
						// with no data this unchecks.
						if (adapter.isRevertAll()) {
							adapter.setRevert(false);
						} else {
							adapter.setRevert(true);
						}
					}
				});

		findViewById(R.id.r17_but02).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletion uses its own AsyncTask instance rather than asyncTask, so the
						// list's start type is not the one queried in mutual.
						new AsyncTask().startThread(
								1, new AsyncTask.OnMutual() {

									@Override
									public void showView() {
										dialog = new LoadingDialog(
												activity,
												R.string.remove,
												false);
									}

									@Override
									public void hideView() {
										dialog.dismiss();
									}

									@Override
									public void serviceExceptionError(
											Message msg) {
										StyleDialog.getCommonDialogOneButton(
												activity,
												R.string.prompt_message,
												(String) msg.obj,
												R.string.confirm, null);
									}

									@Override
									public void operationWin(Message msg) {
										ToastUtil.show(activity,
												R.string.r17_string_02);
										// Leaves edit mode, then reloads with start type 2. That
										// requests page 1 and resets pagination.
										isRevert = false;
										setShowView();
										asyncTask
												.startThread(
														2,
														mutual);
									}

									@Override
									public Message inPut() {
									// Sends the checked ids joined by commas, or an empty string
									// when nothing is checked.
									return	new ClientReview()
														.deletetaolun(
																activity,
																adapter.getDataId());
									}
								});
					}
				});
		// Starts outside edit mode with the bar hidden, then runs the first load.
		isRevert = false;
		setShowView();
		asyncTask.startThread(1, mutual);
	}

	// start types: 1 = first load, 2 = pull refresh, 3 = load more
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

		@Override
		public void showView() {
			// Only the first load hides the menu image and shows the full-page loading view.
			// Refresh and load more rely on the list's own header and footer, which hideView stops
			// through onLoad.
			if (asyncTask.getStartType() == 1) {
				findViewById(R.id.image_menu).setVisibility(View.INVISIBLE);
				showUploadView();
			}
		}

		@Override
		public void hideView() {
			listView.onLoad();
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			// For the first load a full-page fail view with retry is shown. Otherwise each error
			// handler falls through to the next, ending in serviceExceptionError's toast.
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
			if (controller.noUser(activity)) {
				ToastUtil.show(activity, R.string.o01_string_09);
				finish();
				return;
			}
			// inPut already raised pagination for load more, so a failure rolls it back and the
			// retry asks for the same page. For example, 2 becomes 3 in inPut, then returns to 2
			// here.
			switch (asyncTask.getStartType()) {
			case 3:
				pagination--;
				break;
			}
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback,
						getString(R.string.failview_str2), mutual, true);
			} else {
				ToastUtil.show(activity, (String) msg.obj);
			}
		}

		@Override
		public void operationWin(Message msg) {
			PublicData data = (PublicData) msg.obj;
			// An empty page on first load or refresh shows the empty view. An empty load-more page
			// goes to addData, which adds nothing.
			if ((asyncTask.getStartType() == 1 || asyncTask
					.getStartType() == 2)
					&& ((List<AnswerList>) data.getData()).size() <= 0) {
				showFailView(R.drawable.bg_data_datafeedback,
						getString(R.string.failview_str9));
			} else {

				// The menu image is installed only once data arrive, and each tap flips edit mode.
				setImageMenu(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isRevert = !isRevert;
						setShowView();
					}
				}, R.drawable.btn_buy_delete_pressed);

				switch (asyncTask.getStartType()) {
				// Falls through to case 1. Refresh resets pagination to 1 and then replaces the
				// list exactly like the first load.
				case 2:
					pagination = 1;
				case 1:
					showSucceedView();
					adapter.clear();
					// setData keeps the received list itself as the adapter's data, so clear()
					// acts on the list held before it.
					adapter.setData((List<AnswerList>) data.getData());
					break;
				case 3:
					adapter.addData((List<AnswerList>) data.getData());
					break;
				}
				// Load more stays enabled while the current page is below the page total. With a
				// count of 25 there are 3 pages, so once page 3 is loaded it turns off.
				listView.setPullLoadEnable(pagination < getCount(data
						.getCount()));
			}
		}

		// Ceiling division by the page size of 10. For example, 20 gives 2, 21 gives 3 and 0 gives
		// 0.
		private int getCount(int pageNumber) {
			return (pageNumber % 10 == 0) ? pageNumber / 10 : pageNumber / 10 + 1;
		}

		@Override
		public Message inPut() {
			int pageNumber = 0;
			// Case 1 falls through to case 2, so the first load also resets pagination. Case 3
			// increments before use, so after page 1 it requests page 2.
			switch (asyncTask.getStartType()) {
			case 1:
				pagination = 1;
			case 2:
				pageNumber = 1;
				break;
			case 3:
				pageNumber = ++pagination;
				break;
			}
			ClientReview clientAnswer = new ClientReview();
			// The page size here must match the divisor in getCount.
			return clientAnswer.getPingList(activity, pageNumber, 10);
		}
	};

	/**
	 * Picks between two labels depending on whether every item is checked.
	 */
	private void setShowBut01() {
		Button r17_but01 = (Button) findViewById(R.id.r17_but01);
		if (adapter.isRevertAll()) {
			r17_but01.setText(R.string.r18_string_05);
		} else {
			r17_but01.setText(R.string.r18_string_03);
		}
	}

	/**
	 * The delete button is clickable with the red background only while at least one item is
	 * checked. Otherwise it is unclickable with a translucent colour. The select-all label is then
	 * refreshed too.
	 */
	private void setRButton() {
		Button r17_but02 = (Button) findViewById(R.id.r17_but02);
		if (adapter.isRevert()) {
			r17_but02.setClickable(true);
			r17_but02.setBackgroundColor(getResources().getColor(
					R.color.red_button));
		} else {
			r17_but02.setClickable(false);
			r17_but02.setBackgroundColor(Color.parseColor("#b0e13b29"));
		}
		setShowBut01();
	}

	@Override
	public void onBackPressed() {
		// Back first leaves edit mode and only closes the screen when edit mode is already off.
		if (isRevert) {
			isRevert = false;
			setShowView();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Leaving edit mode calls adapter.setRevert(false), which unchecks all items, updates both
	 * buttons and redraws.
	 */
	private void setShowView() {
		View r17_layout = findViewById(R.id.r17_layout);
		if (isRevert) {
			r17_layout.setVisibility(View.VISIBLE);
		} else {
			r17_layout.setVisibility(View.GONE);
			adapter.setRevert(false);
		}
	}

	private class Adapter extends BaseAdapter {
		private Context mContext;
		/**
		 * May be replaced by the list passed to setData, so it is not always the list created in
		 * the constructor.
		 */
		private List<AnswerList> data;

		public Adapter(Context context) {
			mContext = context;
			data = new ArrayList<>();
		}

		public void clear() {
			data.clear();
		}

		/**
		 * Loading new data also drops edit mode and any selection.
		 */
		public void setData(List<AnswerList> list) {
			data = list;
			isRevert = false;
			setShowView();
		}

		public void addData(List<AnswerList> list) {
			data.addAll(list);
			isRevert = false;
			setShowView();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		public void setRevert(boolean isRevert) {
			for (AnswerList item : data) {
				item.setRevert(isRevert);
			}
			setRButton();
			notifyDataSetChanged();
		}

		/**
		 * Joins the checked ids and trims the trailing comma, so ids 4 and 9 give "4,9". With none
		 * checked it returns "".
		 */
		public String getDataId() {
			String argsSortString = "";
			StringBuilder sb = new StringBuilder();
			for (AnswerList item : data) {
				if (item.isRevert()) {
					sb.append(item.getId()).append(",");
				}
			}
			if (sb.length() > 0) {
				argsSortString = sb.toString().substring(0, sb.length() - 1);
			}
			return argsSortString;
		}

		/**
		 * Returns true when the list is empty.
		 */
		public boolean isRevertAll() {
			for (AnswerList item : data) {
				if (!item.isRevert()) {
					return false;
				}
			}
			return true;
		}

		/**
		 * True when at least one item is checked.
		 */
		public boolean isRevert() {
			for (AnswerList item : data) {
				if (item.isRevert()) {
					return true;
				}
			}
			return false;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = ((Activity) mContext).getLayoutInflater()
						.inflate(
								R.layout.r17_my_commentsactivity_itemview,
								null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AnswerList detail = data.get(position);
			ImageLoader
					.getImageLoader()
					.loadImageCache2SD(
							detail.getAvatar(),
							detail.getUid(),
							"/.233/233/USERIMAGE",
							holder.r17_image,
							8421509,
							R.drawable.ico_course_head);
			holder.r17_tv01.setText(detail.getNickName());
			holder.r17_tv02.setText(detail.getDate());
			holder.r17_tv03.setText(detail.getContent());
			holder.r17_tv04.setText(getString(R.string.r17_string_01)
					+ detail.getFrom());
			// Checkboxes appear only in edit mode. Listeners are rebound on each call because
			// recycled rows change position and holder.
			if (isRevert) {
				final ViewHolder checkedHolder = holder;
				holder.r17_checkBox.setVisibility(View.VISIBLE);
				holder.r17_checkBox.setChecked(detail.isRevert());
				// Returns true for every event and toggles on ACTION_DOWN, so the CheckBox's own
				// click handling never toggles it a second time.
				holder.r17_checkBox.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							checkedHolder.r17_checkBox
									.setChecked(!checkedHolder.r17_checkBox
											.isChecked());
							data.get(position).setRevert(
									checkedHolder.r17_checkBox.isChecked());
							setRButton();
							notifyDataSetChanged();
							break;
						}
						return true;
					}
				});
				// Tapping anywhere on the row toggles the same item as the checkbox.
				holder.r17_item_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkedHolder.r17_checkBox
								.setChecked(!checkedHolder.r17_checkBox
										.isChecked());
						data.get(position).setRevert(
								checkedHolder.r17_checkBox.isChecked());
						setRButton();
						notifyDataSetChanged();
					}
				});
			} else {
				holder.r17_checkBox.setVisibility(View.GONE);
				// Outside edit mode the row click is removed. The touch listener stays, but its
				// checkbox is hidden.
				holder.r17_item_layout.setOnClickListener(null);
			}
			return convertView;
		}

		/**
		 * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
		 */
		private class ViewHolder {

			public View r17_item_layout;
			public ImageView r17_image;
			public TextView r17_tv01;
			public TextView r17_tv02;
			public TextView r17_tv03;
			public TextView r17_tv04;
			public CheckBox r17_checkBox;

			public ViewHolder(View view) {
				r17_item_layout = view
						.findViewById(R.id.r17_item_layout);
				r17_image = (ImageView) view.findViewById(R.id.r17_image);
				r17_tv01 = (TextView) view.findViewById(R.id.r17_tv01);
				r17_tv02 = (TextView) view.findViewById(R.id.r17_tv02);
				r17_tv03 = (TextView) view.findViewById(R.id.r17_tv03);
				r17_tv04 = (TextView) view.findViewById(R.id.r17_tv04);
				r17_checkBox = (CheckBox) view.findViewById(R.id.r17_checkBox);
			}
		}
	}
}
