/*
 * Shows a pinned-header expandable list of Edition groups, each with child Edition entries from
 * getTeacher(), and hands the chosen child's class and teacher ids back to the caller as
 * RESULT_OK. onCreate builds the layout and calls init, which sets up the list and adapter before
 * starting the load through asyncTask with the "myclassid" extra, so operationWin always finds an
 * adapter to fill. Every group is expanded as it is drawn. A child whose ids match the
 * "myclassid2" and "teacherid" extras is drawn red and gets no click handler, so the current
 * choice can't be picked again.
 */
package com.example.examda.module.review.newActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.module.review.entitys.Edition;
import com.example.examda.module.review.networking.NClientReview;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.custom.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class NR11_ScreenActivity extends BaseActivity {

	private PinnedHeaderExpandableListView expandableListView;
	private Adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nr11_screenactivity);
		setTitleText(R.string.nr10_string_09, R.color.title_head,
				R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		init();
	}

	@SuppressLint("NewApi")
	private void init() {
		// The pinned header uses the same layout as a group row, so configureHeader can find
		// chapter_grop_text in it the same way getGroupView does.
		expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.succeedview);
		expandableListView
				.setHeaderView(getLayoutInflater().inflate(
						R.layout.nr11_screenactivity_itemview01,
						expandableListView, false));
		// Passing null removes the list's default expand/collapse arrow.
		expandableListView.setGroupIndicator(null);

		adapter = new Adapter(activity);
		expandableListView.setAdapter(adapter);

		// Start type 1 is the only type started here, so the getStartType() check in
		// serviceExceptionError always passes on this screen.
		asyncTask.startThread(1, mutual);
	}

	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		@Override
		public void showView() {
			showUploadView();
		}

		@Override
		public Message inPut() {
			return new NClientReview().getEdition(activity, getIntent()
					.getStringExtra("myclassid"));
		}

		@Override
		public void operationWin(Message message) {
			List<Edition> items = (List<Edition>) message.obj;
			// An empty result shows the no-data fail view instead of an empty list; the cast
			// assumes the request put a List<Edition> in obj.
			if (items.size() <= 0) {
				showFailView(R.drawable.bg_data_datafeedback,
						getString(R.string.failview_str9));
			} else {
				showSucceedView();
				adapter.setData(items);
			}

		}

		@Override
		public void wifiNotOpenError(Message msg) {
			// Passing mutual with true lets the fail view retry the same request.
			showFailView(R.drawable.bg_network_datafeedback,
					getString(R.string.failview_str1), mutual, true);
		}

		@Override
		public void failureInLinkError(Message msg) {
			showFailView(R.drawable.bg_network_datafeedback,
					getString(R.string.failview_str1), mutual, true);
		}

		@Override
		public void localAnomaliesError(Message msg) {
			showFailView(R.drawable.bg_logo_datafeedback,
					getString(R.string.failview_str), mutual, true);
		}

		@Override
		public void serviceExceptionError(Message message) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback,
						getString(R.string.failview_str2), mutual, true);
			}
			// When arg2 is 10001, a dialog shows the server text from obj as well as the fail
			// view, and its button opens the login screen.
			if(message.arg2 == 10001){
				StyleDialog.getCommonDialogOneButton(activity,
						R.string.prompt_message, (String)message.obj, R.string.o01_string_04, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(new Intent(activity,NO01_UserLoginActivity.class));
							}
						});
			}
		}
	};

	/**
	 * Groups come straight from data, and each group's children are its getTeacher() list, so the
	 * counts and lookups below index into the same nested lists.
	 */
	private class Adapter extends BaseExpandableListAdapter implements
			PinnedHeaderExpandableListView.HeaderAdapter {
		private Context mContext;
		private List<Edition> data;

		public Adapter(Context mContext) {
			this.mContext = mContext;
			data = new ArrayList<Edition>();
		}

		/**
		 * The given list replaces the current one as is, not copied, and notifyDataSetChanged
		 * redraws the list from it.
		 */
		public void setData(List<Edition> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return data.get(groupPosition).getTeacher().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return data.get(groupPosition).getTeacher().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return data.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return data.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			final Edition item = data.get(groupPosition).getTeacher()
					.get(childPosition);
			ViewHolder holder;
			if (convertView == null) {
				convertView = ((Activity) mContext).getLayoutInflater()
						.inflate(R.layout.nr11_screenactivity_itemview02, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.chapter_grop_text.setText(item.getVersionTitle());
			// Both extras must be present, because equals is called on them. The child is only
			// shown as the current choice when both its class id and its teacher id match.
			if (getIntent().getStringExtra("myclassid2")
					.equals(item.getMyClassId())
					&& getIntent().getStringExtra("teacherid").equals(
							item.getTeacherId())) {
				holder.chapter_grop_text.setTextColor(getResources().getColor(
						R.color.typeface_red));
				holder.layout.setOnClickListener(null);
			} else {
				holder.chapter_grop_text.setTextColor(getResources().getColor(
						R.color.typeface_black));
				holder.layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The result carries the tapped child's ids under the same keys the
						// caller's extras use, and finish() returns it at once.
						Intent intent = new Intent();
						intent.putExtra("myclassid", item.getMyClassId());
						intent.putExtra("teacherid", item.getTeacherId());
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			}

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			final Edition item = data.get(groupPosition);
			GroupViewHolder holder;
			if (convertView == null) {
				convertView = ((Activity) mContext).getLayoutInflater()
						.inflate(R.layout.nr11_screenactivity_itemview01, null);
				holder = new GroupViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			// Expanding each group as it is drawn keeps all groups open, which getHeaderState
			// relies on through isGroupExpanded.
			expandableListView.expandGroup(groupPosition);
			holder.chapter_grop_text.setText(item.getYearth());
			// The empty listener makes the row's layout view take its own taps, so the taps don't
			// reach the list's group click handling.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			return convertView;
		}

		@Override
		public int getHeaderState(int groupPosition, int childPosition) {
			// Pinned header state for this list position
			final int childCount = getChildrenCount(groupPosition);
			// For a group with 3 children, child 2 gives 2 and child 0 gives 1. A group with no
			// children makes childCount - 1 equal -1, so its header row (childPosition -1) returns
			// 2 even when collapsed.
			if (childPosition == childCount - 1) {
				return 2;
			} else if (childPosition == -1
					&& !expandableListView.isGroupExpanded(groupPosition)) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public void configureHeader(View header, int groupPosition,
				int childPosition, int alpha) {
			TextView chapter_grop_textHeader = ((TextView) header
					.findViewById(R.id.chapter_grop_text));
			// The pinned header always shows the title of the group at the top of the list, read
			// fresh from data on each call.
			chapter_grop_textHeader.setText(data.get(groupPosition).getYearth());
		}

		@Override
		public void setGroupClickStatus(int groupPosition, int status) {
		}

		@Override
		public int getGroupClickStatus(int groupPosition) {
			return 0;
		}

		/**
		 * Both holders look up the same two ids; they differ only in which layout they are built
		 * from, so a group view's tag is never used as a child view's tag.
		 */
		private class GroupViewHolder {
			public View layout;
			public TextView chapter_grop_text;

			public GroupViewHolder(View view) {
				super();
				layout = view.findViewById(R.id.layout);
				chapter_grop_text = (TextView) view
						.findViewById(R.id.chapter_grop_text);
			}
		}

		private class ViewHolder {
			public View layout;
			public TextView chapter_grop_text;

			public ViewHolder(View view) {
				super();
				layout = view.findViewById(R.id.layout);
				chapter_grop_text = (TextView) view
						.findViewById(R.id.chapter_grop_text);
			}
		}
	}

}
