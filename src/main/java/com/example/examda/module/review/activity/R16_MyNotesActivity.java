/*
 * Shows the current user's notes in a paged pull-to-refresh list. initview starts the first load
 * as start type 1. Pull-to-refresh resets pageIndex to 1 and runs type 2, and load-more increments
 * pageIndex and runs type 3. onMutual.inPut fetches page pageIndex in pages of 10 through
 * ClientReview. operationWin then routes each result by start type into MyNoteAdapter, which
 * creates, replaces or appends rows. pageIndex and count are shared between the list listener and
 * the callbacks, and they decide whether load-more stays enabled.
 */
package com.example.examda.module.review.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.NoteList;
import com.example.examda.networking.ClientReview;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class R16_MyNotesActivity extends BaseActivity {

	private XListView r16_course_mynotes_listview;
	private List<Map<String, Object>> Listnote = new ArrayList<Map<String, Object>>();
	private MyNoteAdapter adapter;
	/**
	 * Total note count, taken only from the first successful type 1 response; getCount turns it
	 * into a page total.
	 */
	private int count = 0;
	/**
	 * One-based page that inPut requests, read when the task runs, so listeners change it before
	 * starting a load.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.r16__mynotesactivity);
		this.setTitleText(getString(R.string.r13_string_05),
				R.color.title_head, R.color.title_text_black);
		this.setBackButton(R.drawable.btn_arrow_red_left);
		initview();
	}

	@Override
	protected void getBroadcastReceiver(Context context, int action) {
		switch (action) {
		// On broadcast action 2, shows a toast and closes the screen when
		// controller.noUser(activity) is true.
		case 2:
			if (controller.noUser(activity)) {
				ToastUtil.show(activity, R.string.o01_string_09);
				finish();
			}
			break;
		}
	}

	@SuppressLint({ "NewApi", "InlinedApi" })
	public void initview() {
		r16_course_mynotes_listview = (XListView) this
				.findViewById(R.id.r16_course_mynotes_listview);

		// Type 1 is the only load that shows the full-screen loading view in showView.
		asyncTask.startThread(1, onMutual);
		r16_course_mynotes_listview.setPullLoadEnable(true);
		r16_course_mynotes_listview
				.setXListViewListener(new XListView.IXListViewListener() {

					@Override
					public void onRefresh() {
						pageIndex = 1;
						asyncTask.startThread(2, onMutual);

					}

					@Override
					public void onLoadMore() {
						// Only serviceExceptionError undoes this increment, and only for type 3.
						pageIndex++;
						asyncTask.startThread(3, onMutual);
					}
				});
	}

	public AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {

		@Override
		public void showView() {
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			}
		}

		@Override
		public void hideView() {
			// Refresh and load-more loads end by stopping the list's own pull indicators instead.
			if (asyncTask.getStartType() != 1) {
				r16_course_mynotes_listview.onLoad();
			}
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			showFailView(R.drawable.bg_network_datafeedback,
					getString(R.string.failview_str1), onMutual, true);
		}

		@Override
		public void failureInLinkError(Message msg) {
			showFailView(R.drawable.bg_network_datafeedback,
					getString(R.string.failview_str1), onMutual, true);
		}

		@Override
		public void localAnomaliesError(Message msg) {
			showFailView(R.drawable.bg_logo_datafeedback,
					getString(R.string.failview_str), onMutual, true);
		}

		@Override
		public void serviceExceptionError(Message msg) {
			// Like broadcast action 2, this closes the screen when controller.noUser(activity) is
			// true.
			if (controller.noUser(activity)) {
				ToastUtil.show(activity, R.string.o01_string_09);
				finish();
				return;
			}
			// Undoes the onLoadMore increment, so the next load-more asks for the same page again.
			if (asyncTask.getStartType() == 3) {
				pageIndex--;
			}
			showFailView(R.drawable.bg_404_datafeedback,
					getString(R.string.failview_str2), onMutual, true);
		}

		@SuppressLint("NewApi")
		@Override
		public void operationWin(Message msg) {
			// The response list replaces Listnote; the adapter built in case 1 keeps a reference
			// to this list.
			Listnote = (List<Map<String, Object>>) msg.obj;
			if (Listnote.size() > 0) {
				switch (asyncTask.getStartType()) {
				case 1:
					showSucceedView();

					// The adapter is null only before the first success; a later type 1 result
					// with a non-empty list only notifies and does not swap data.
					if (adapter == null) {
						adapter = new MyNoteAdapter(activity, Listnote);
						r16_course_mynotes_listview.setAdapter(adapter);
						// The first map of the first response carries pageIndex and count; type 2
						// and 3 responses never update them.
						pageIndex = (Integer) Listnote.get(0).get("pageIndex");
						count = (Integer) Listnote.get(0).get("count");

					} else {
						adapter.notifyDataSetChanged();
					}

					break;
				case 2:
					// Cases 2 and 3 dereference adapter, so they rely on a type 1 load having
					// succeeded first.
					adapter.allmodelArr(Listnote);
					adapter.notifyDataSetChanged();
					break;
				case 3:
					adapter.addmodelArr(Listnote);
					adapter.notifyDataSetChanged();
					break;
				default:

					break;
				}
				// With count 25 there are 3 pages: load-more stays on at pages 1 and 2 and is
				// turned off once pageIndex reaches 3.
				if (pageIndex < getCount()) {
					r16_course_mynotes_listview.setPullLoadEnable(true);
				} else {
					r16_course_mynotes_listview.setPullLoadEnable(false);

				}

			} else {

				// An empty list shows the empty-data view for any start type, and no onMutual is
				// passed here.
				showFailView(R.drawable.bg_data_datafeedback,
						getString(R.string.failview_str9));

			}

		}

		@Override
		public Message inPut() {
			String bindId = "0";
			String lastProValue = "0";
			// bindId and lastProValue are fixed at "0"; the page size of 10 must match the divisor
			// in getCount.
			return new ClientReview().getnotelist(activity, bindId,
					lastProValue, 0, pageIndex, 10);
		}
	};

	private int getCount() {
		// Ceiling division by the page size: 20 gives 2, 21 gives 3, 0 gives 0.
		return count % 10 == 0 ? count / 10 : (count / 10 + 1);
	}

	/**
	 * Keeps the raw response maps in noteList, but rows are drawn from the NoteList items in
	 * lt_notelist.
	 */
	public class MyNoteAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String, Object>> noteList;
		private List<NoteList> lt_notelist;

		public MyNoteAdapter(Context context,
				List<Map<String, Object>> noteList) {
			this.context = context;
			this.noteList = noteList;
			// Each map's "nt" list overwrites the previous one, so only the last map's list
			// remains; an empty input leaves lt_notelist null.
			for (int i = 0; i < noteList.size(); i++) {
				lt_notelist = (List<NoteList>) noteList.get(i).get("nt");
			}

		}

		@Override
		public int getCount() {
			// Rows come from lt_notelist, which the constructor, addmodelArr and allmodelArr
			// set.
			return lt_notelist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the note.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vHolder = null;
			if (convertView == null) {
				vHolder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.r16_mynotexactivity_item, null);
				vHolder.r16_image_head = (ImageView) convertView
						.findViewById(R.id.r16_image_head);
				vHolder.r16_textname = (TextView) convertView
						.findViewById(R.id.r16_textname);
				vHolder.r16_texttime = (TextView) convertView
						.findViewById(R.id.r16_texttime);
				vHolder.r16_textcontent = (TextView) convertView
						.findViewById(R.id.r16_textcontent);
				vHolder.r16_textclassname = (TextView) convertView
						.findViewById(R.id.r16_textclassname);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}

			// 头像
			ImageLoader.getImageLoader()
					.loadImageCache2SD(
							controller.getUser(activity).getAvatar(),
							controller.getUser(activity).getUserId(),
							"/.233/233/USERIMAGE", vHolder.r16_image_head,
							0x808085, R.drawable.ico_course_head);

			// 姓名
			if (controller.getUser(activity).getUserName() != null) {
				// Avatar and name come from controller.getUser and are the same on every row; only
				// date, content and class name come from the note.
				vHolder.r16_textname.setText(controller.getUser(activity)
						.getUserName());

			}
			// 时间
			if (lt_notelist.get(position).getAddDate().length() > 10) {
				// Longer date strings are cut to their first 10 characters.
				vHolder.r16_texttime.setText(lt_notelist.get(position)
						.getAddDate().substring(0, 10));
			} else {
				vHolder.r16_texttime.setText(lt_notelist.get(position)
						.getAddDate());
			}
			// 笔记内容
			vHolder.r16_textcontent.setText(lt_notelist.get(position)
					.getContent());

			// The class name is shown after the prefix text r16_string_01.
			vHolder.r16_textclassname.setText(getString(R.string.r16_string_01)
					+ lt_notelist.get(position).getMyClassName());

			return convertView;
		}

		public void addmodelArr(List<Map<String, Object>> noteList) {
			this.noteList.addAll(noteList);
			// Copies the rows into a new list before appending, so the list held in a response map
			// is not changed; appended rows are read from key "note", not "nt".
			lt_notelist = new ArrayList<NoteList>(lt_notelist);
			for (int i = 0; i < noteList.size(); i++) {
				lt_notelist.add((NoteList) noteList.get(i).get("note"));
			}
		}

		public void allmodelArr(List<Map<String, Object>> noteList) {
			// Replaces the stored maps and takes lt_notelist from the last map's "nt", the same
			// way the constructor does.
			this.noteList = noteList;
			for (int i = 0; i < noteList.size(); i++) {
				lt_notelist = (List<NoteList>) noteList.get(i).get("nt");
			}
		}

		public class ViewHolder {
			public ImageView r16_image_head;
			public TextView r16_textname;
			public TextView r16_texttime;
			public TextView r16_textcontent;
			public TextView r16_textclassname;

		}
	}

}
