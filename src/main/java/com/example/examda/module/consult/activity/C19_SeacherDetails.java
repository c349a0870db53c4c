/*
 * Shows paged news search results for a keyword that arrives in the intent extra "title", and lets
 * the user run a new search from the edit box. Each request is started on the shared asyncTask
 * with a start type: 1 for a new search, 2 for pull-to-refresh and 3 for load more. The callbacks
 * in mutual read that type to decide whether to replace or append newList and which view to show.
 * Adapter renders newList with every occurrence of key in red, and greys titles whose ids are in
 * dbList. dbList mirrors the opened-article ids kept in NewsmindDB.
 */
package com.example.examda.module.consult.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.NewsList;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.consult.db.NewsmindDB;
import com.example.examda.module.consult.utils.TypesetTextView;
import com.example.examda.module.consult.utils.UtilCheckDbList;
import com.example.examda.module.information.activity.IF02_NewsDetailActivity;
import com.example.examda.networking.ClientConsult;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;
import com.bravoza.library.view.animation.AnimationButton;

import java.util.ArrayList;
import java.util.List;

public class C19_SeacherDetails extends BaseActivity {
	private LoadingDialog dialog;
	/**
	 * Total number of matching items reported by the server; getCount turns it into a page count
	 * that decides whether pull-to-load stays enabled.
	 */
	private int count = 0;
	/**
	 * One-based page number that inPut sends; it is raised before a load-more request and lowered
	 * again if that request fails.
	 */
	private int pageIndex = 1;
	/**
	 * Current query, used both as the request keyword and as the text that FormatTextView
	 * highlights in each row.
	 */
	private String key;
	private XListView c07_listview;
	private List<NewsList> newList;
	/**
	 * In-memory copy of the ids stored in NewsmindDB, so the adapter can grey read items without a
	 * database query per row.
	 */
	private List<String> dbList;
	private Adapter adapter;

	private EditText c19_search_edit;
	private TextView c19_search_btn;
	private AnimationButton c19_search_delete;
	private TextView c19_search_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c19_search_details);
		key = getIntent().getStringExtra("title");
		setTitleText(key, R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		init();
	}

	public void init() {
		dbList = new ArrayList<String>();
		// Filled before the adapter is attached, so the first render already knows which items
		// were read.
		dbList.addAll(new NewsmindDB(activity).ifNewsmind());
		c19_search_edit = (EditText) findViewById(R.id.c19_search_edit);
		c19_search_edit.setText(key);
		// Places the cursor after the prefilled keyword.
		c19_search_edit.setSelection(c19_search_edit.getText().length());
		c19_search_btn = (TextView) findViewById(R.id.c19_search_btn);
		c19_search_delete = (AnimationButton) findViewById(R.id.c19_search_delete);
		c19_search_count = (TextView) findViewById(R.id.c19_search_count);

		c07_listview = (XListView) findViewById(R.id.c12_listview);
		newList = new ArrayList<NewsList>();
		adapter = new Adapter();
		c07_listview.setAdapter(adapter);
		// Load more stays off until a successful response shows there are further pages.
		c07_listview.setPullLoadEnable(false);

		c07_listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh goes back to page 1 and re-reads the read ids, so articles marked read
				// elsewhere also turn grey.
				pageIndex = 1;
				dbList.clear();
				dbList.addAll(new NewsmindDB(activity).ifNewsmind());
				asyncTask.startThread(2, mutual);
			}

			@Override
			public void onLoadMore() {
				// Incremented before the request because inPut reads pageIndex when it builds the
				// message.
				pageIndex += 1;
				asyncTask.startThread(3, mutual);
			}
		});

		c07_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position 0 is never treated as a data row, so each item is read at position
				// minus one.
				if (position > 0) {
					// The id is stored in the database and also added to dbList without
					// duplicates, so the row turns grey as soon as the list is redrawn.
					new NewsmindDB(activity)
							.insertNewsmind(newList.get(position - 1).getId());
					if (!dbList.contains(newList.get(position - 1).getId())) {
						dbList.add(newList.get(position - 1).getId());
					}
					adapter.notifyDataSetChanged();
					Intent intent = new Intent(activity,
							IF02_NewsDetailActivity.class);
					intent.putExtra("id", newList.get(position - 1).getId());
					intent.putExtra("title", newList.get(position - 1)
							.getTitle());
					intent.putExtra("summary", newList.get(position - 1)
							.getSummary());
					intent.putExtra("picPath", newList.get(position - 1)
							.getPicPath());
					startActivity(intent);
				}
			}
		});

		c19_search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// INVISIBLE rather than GONE keeps the delete button's space in the layout while
				// the box is empty.
				if (s.length() > 0) {
					c19_search_delete.setVisibility(View.VISIBLE);
				} else {
					c19_search_delete.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		c19_search_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c19_search_edit.setText("");
			}
		});

		c19_search_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same rule as the editor action below: the trimmed text must be non-blank and
				// differ from key before it becomes the new key and page 1 is requested.
				if (!(c19_search_edit.getText().toString().trim().equals("") || c19_search_edit
						.getText().toString().trim().equals(key))) {
					key = c19_search_edit.getText().toString().trim();
					pageIndex = 1;
					setTitleText(key, R.color.title_head,
							R.color.title_text_black);
					asyncTask.startThread(1, mutual);
				}
			}
		});

		c19_search_edit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
								|| actionId == EditorInfo.IME_ACTION_SEARCH) {
							// A blank query, or one equal to the current key, does not search
							// again. Returning false leaves the default editor handling in place.
							if (!(c19_search_edit.getText().toString()
											.trim().equals("") || c19_search_edit
											.getText().toString().trim()
											.equals(key))) {
								key = c19_search_edit.getText().toString()
										.trim();
								pageIndex = 1;
								setTitleText(key, R.color.title_head,
										R.color.title_text_black);
								asyncTask.startThread(1, mutual);
							}
						}
						return false;
					}
				});
		// The first search runs as type 1 with the keyword taken from the intent.
		asyncTask.startThread(1, mutual);
	}

	/** 回调 */
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

		// The four error callbacks form a chain: for a type 1 request each shows its own
		// full-screen failure view. Any other type falls through wifiNotOpen, failureInLink,
		// localAnomalies and serviceException, ending in a toast of msg.obj.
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
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback,
						getString(R.string.failview_str2), mutual, true);
			} else {
				if (asyncTask.getStartType() == 3) {
					// Undoes the increment from onLoadMore, so the next pull asks for the same
					// page again.
					pageIndex -= 1;
				}
				ToastUtil.show(activity, (String) msg.obj);
			}
		}

		@Override
		public void operationWin(Message msg) {
			// Types 1 to 3 carry a PublicData page; only type 3 appends, and the other two replace
			// the list.
			if (msg != null && asyncTask.getStartType() <= 3) {
				PublicData date = (PublicData) msg.obj;
				if (asyncTask.getStartType() != 3) {
					newList.clear();
				}
				newList.addAll((List<NewsList>) date.getData());
				switch (asyncTask.getStartType()) {
				case 1:
					showSucceedView();
					// An empty first page replaces the list with the no-data view.
					if (newList.size() <= 0) {
						showFailView(R.drawable.bg_data_datafeedback,
								getString(R.string.failview_str9));
					} else {
						// Only a new search takes the page index from the server; refresh also
						// takes the total count. Load more keeps the earlier values.
						count = date.getCount();
						c19_search_count.setText("共"+count+"个相关信息");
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
				// For example, count 25 gives 3 pages, so load more stays enabled after pages 1
				// and 2 and is disabled once pageIndex reaches 3.
				if (pageIndex < getCount()) {
					c07_listview.setPullLoadEnable(true);
				} else {
					c07_listview.setPullLoadEnable(false);
				}
			} else if (asyncTask.getStartType() == 4) {
			} else if (asyncTask.getStartType() == 5) {
				// Type 5 reloads from page 1 as a refresh and then shows a toast.
				pageIndex = 1;
				asyncTask.startThread(2, mutual);
				ToastUtil.show(activity,
						getResources().getString(R.string.c01_string_16));
			}
		}

		@Override
		public void showView() {
			// The full-screen loading view appears only for a new search; types above 3 use a
			// modal LoadingDialog, which hideView dismisses.
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			}
			if (asyncTask.getStartType() > 3) {
				dialog = new LoadingDialog(activity, R.string.submit, true);
			}

		}

		@Override
		public void hideView() {
			// onLoad ends the list's refresh or load-more state for every request except a new
			// search.
			if (asyncTask.getStartType() != 1) {
				c07_listview.onLoad();
			}
			if (asyncTask.getStartType() > 3) {
				dialog.dismiss();
			}
		}

		@Override
		public Message inPut() {
			Message msg = null;
			switch (asyncTask.getStartType()) {
			case 1:
			case 2:
			case 3:
				msg = new ClientConsult().getSearchUrl(activity, controller
						.getMarks(activity).getNewsClassId(), key, pageIndex,
						10);
				break;
			}
			return msg;
		}

	};

	/**
	 * Ceiling division by the page size of 10: count 20 gives 2, count 21 gives 3, and count 0
	 * gives 0.
	 */
	private int getCount() {
		return count % 10 == 0 ? count
				/ 10 : count
				/ 10 + 1;
	}

	/**
	 * Each search resumes one character after the previous match start, so overlapping matches are
	 * all found; for text "aaa" and key "aa" the starts are 0 and 1. Every match gets its own red
	 * span.
	 */
	private SpannableStringBuilder FormatTextView(String text, String key) {
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		int len = key.length();
		int fristIndexOf = 0;
		List<Integer> num = new ArrayList<Integer>();
		while (text.indexOf(key, fristIndexOf) >= 0) {
			num.add(text.indexOf(key, fristIndexOf));
			fristIndexOf = text.indexOf(key, fristIndexOf) + 1;
		}
		if (num.size() > 0) {
			for (int i = 0; i < num.size(); i++) {
				style.setSpan(
						new ForegroundColorSpan(getResources().getColor(
								R.color.typeface_red)), num.get(i), num.get(i)
								+ len,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			return style;
		} else {
			return style;
		}
	}

	/**
	 * Rows come straight from newList, and the row id is simply the position.
	 */
	@SuppressLint("InlinedApi")
	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return newList.size();
		}

		@Override
		public Object getItem(int position) {
			return newList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated once and their child views cached in a ViewHolder tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.c01_fragment_listviewitem, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			NewsList lwi = newList.get(position);
			// A non-empty subtitle is shown in place of the title, and both are highlighted with
			// the current key.
			if (lwi.getSubTitle() == null || lwi.getSubTitle().equals("")) {
				holder.tv_title.setText(FormatTextView(lwi.getTitle(), key));
			} else {
				holder.tv_title.setText(FormatTextView(lwi.getSubTitle(), key));
			}
			// Items already opened are drawn in grey, the others in black.
			if (UtilCheckDbList.checkDbList(dbList, lwi.getId())) {
				holder.tv_title.setTextColor(getResources().getColor(
						R.color.typeface_black_grey));
			} else {
				holder.tv_title.setTextColor(getResources().getColor(
						R.color.typeface_black));
			}
			holder.tv_summary.setText(FormatTextView(lwi.getSummary(), key));
			if (lwi.getAddDate() != null && !lwi.getAddDate().equals("")) {
				// Only characters 5 to 9 of the date string are shown.
				holder.tv_time.setText(lwi.getAddDate().substring(5, 10));
				holder.tv_time.setVisibility(View.VISIBLE);
			} else {
				holder.tv_time.setVisibility(View.GONE);
			}
			// The tag shows "专题" for a topic item. A hot item overrides it with "推荐" in red with
			// its icon. When both flags are 0 the tag is hidden.
			if (lwi.getTopicTF() == 0) {
				holder.tv_biaoqian.setVisibility(View.GONE);
			} else {
				holder.tv_biaoqian.setVisibility(View.VISIBLE);
				holder.tv_biaoqian.setText("专题");
			}
			if (lwi.getHotTF() == 0) {
				if (lwi.getTopicTF() == 0) {
					holder.tv_biaoqian.setVisibility(View.GONE);
				}
			} else {
				holder.tv_biaoqian.setText("推荐");
				holder.tv_biaoqian.setTextColor(activity.getResources()
						.getColor(R.color.typeface_red));
				holder.tv_biaoqian.setBackgroundResource(R.drawable.news_tj_icon);
				holder.tv_biaoqian.setVisibility(View.VISIBLE);
			}
			if (lwi.getVideoTF() == 0) {
				holder.image_video.setVisibility(View.GONE);
			} else {
				holder.image_video.setVisibility(View.VISIBLE);
			}
			if (lwi.getPicPath() == null || lwi.getPicPath().equals("")) {
				holder.image_news.setVisibility(View.GONE);
			} else {
				holder.image_news.setVisibility(View.VISIBLE);
				// The image is loaded through the library cache into that SD folder, with the
				// default advertisement drawable as its placeholder.
				ImageLoader
						.getImageLoader()
						.loadImageCache2SD(
								lwi.getPicPath(),
								"",
								"/.233/233/CONSULT",
								holder.image_news,
								ImageLoader.CACHE_NO_FILLET,
								Integer.valueOf(R.drawable.imformation_moren_advertisement));
			}
			return convertView;
		}

		/**
		 * Holds the row's child views so getView does not repeat findViewById for recycled rows.
		 */
		private class ViewHolder {
			public ImageView image_video;
			public ImageView image_news;
			public TextView tv_title;
			public TypesetTextView tv_summary;
			public TextView tv_biaoqian;
			public TextView tv_time;

			public ViewHolder(View convertView) {
				super();
				image_news = (ImageView) convertView
						.findViewById(R.id.imfor_image_title);
				tv_title = (TextView) convertView
						.findViewById(R.id.imfor_text_title);
				tv_summary = (TypesetTextView) convertView
						.findViewById(R.id.imfor_text_title_summary);
				image_video = (ImageView) convertView
						.findViewById(R.id.imfor_image_video);
				tv_time = (TextView) convertView
						.findViewById(R.id.imfor_text_time);
				tv_biaoqian = (TextView) convertView
						.findViewById(R.id.text_biaoqian);
			}
		}
	}
}
