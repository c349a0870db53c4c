/*
 * Fetches the challenge levels for the class named in the fragment arguments and shows them in an
 * expandable list, with one header row and one detail row per level. Loading goes through an
 * AsyncTask callback: inPut requests the list, and operationWin stores it in battlelist and builds
 * the adapter, or shows a fail view when the list is null or empty. The adapter reads battlelist
 * directly for every row. Its buttons either open the record screen with the level's entity, or
 * request an exam md5 and then open the exam screen. onResume reloads only while the shared
 * controller flag isNQ34 is set, and then clears it.
 */
package com.example.examda.module.newQuesBank.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseFragment;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.entitys.BattleListEntity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.service.ClientController;
import com.example.examda.view.dialog.LoadingDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.custom.PinnedHeaderExpandableListView;

import java.util.List;

public class NQ34_BattleWinIntegralFragment extends BaseFragment {
	private View view;
	private PinnedHeaderExpandableListView expandListView;
	private AsyncTask asyncTask;
	private BattleClassyAdapter classyAdapter;
	/**
	 * Null until the first operationWin; the adapter's count and getter methods check for null,
	 * but the row views assume it is set.
	 */
	private List<BattleListEntity> battlelist;
	private String className;
	private String classId;
	/**
	 * Holds the latest dialog created by generateMd5; its showView dismisses any earlier one
	 * before replacing this reference.
	 */
	private LoadingDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.nq34_fragement_listview, container,
				false);

		expandListView = (PinnedHeaderExpandableListView) view
				.findViewById(R.id.succeedview);
		// Removes the built-in group indicator, since each header row draws its own nq34_arrow.
		expandListView.setGroupIndicator(null);
		asyncTask = new AsyncTask();
		// Must run after asyncTask is created, because initData starts it.
		initData();
		return view;
	}

	/**
	 * Requires arguments holding classId and className; without a Bundle, args.getString throws.
	 */
	private void initData() {
		Bundle args = getArguments();
		classId = args.getString("classId");
		className = args.getString("className");
		asyncTask.startThread(1, onMutual);
	}

	/**
	 * One callback instance serves the first load, the onResume reload, and the fail view it is
	 * handed to.
	 */
	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {

		@Override
		public void showView() {
			showUploadView(view);
		}

		@Override
		public void serviceExceptionError(Message msg) {

		}

		@Override
		public void operationWin(Message msg) {
			battlelist = (List<BattleListEntity>) msg.obj;
			if (battlelist == null || battlelist.size() == 0) {
				// Both onMutual and asyncTask are passed to showFailView along with the empty-data
				// image and text.
				showFailView(Integer.valueOf(R.drawable.bg_logo_datafeedback),
						getString(R.string.failview_str9), onMutual, true,
						view, asyncTask);
				return;
			}
			showSucceedView(view);
			// A new adapter on each successful load also starts with an empty groupStatusMap.
			classyAdapter = new BattleClassyAdapter();
			expandListView.setAdapter(classyAdapter);
			if (battlelist.size() > 0) {
				// The first level opens expanded by default.
				expandListView.expandGroup(0);
			}
			classyAdapter.notifyDataSetChanged();
		}

		@Override
		public Message inPut() {
			return new ClientNewQuesBank().getBattlewinIntegralList(
					getActivity(), classId);
		}

	};

	@Override
	protected void lazyLoad() {

	}

	/**
	 * Each group is one BattleListEntity; its single child row shows details and actions for the
	 * same entity.
	 */
	private class BattleClassyAdapter extends BaseExpandableListAdapter
			implements PinnedHeaderExpandableListView.HeaderAdapter {
		private SparseIntArray groupStatusMap = new SparseIntArray();

		@Override
		public int getGroupCount() {
			return battlelist != null ? battlelist.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Exactly one detail row per level whenever a list is present.
			return battlelist != null ? 1 : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return battlelist != null ? battlelist.get(groupPosition) : null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return battlelist != null ? battlelist.get(groupPosition) : null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, which matches hasStableIds returning false.
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			final GroupView view;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.nq34_group_item, null);
				view = new GroupView(convertView);
				convertView.setTag(view);
			} else {
				view = (GroupView) convertView.getTag();
			}
			// Levels 4 and 5 get their own icons, and any other level keeps dj3. For example,
			// level 2 shows dj3 and level 5 shows dj5.
			int classyIcon = R.drawable.ico_tz_dj3;
			final BattleListEntity battleListEntity = battlelist
					.get(groupPosition);
			// Captured for the click listener, so a click acts on the expanded state as of this
			// bind.
			final boolean isExpand = isExpanded;
			if (battleListEntity != null) {
				int level = battleListEntity.getLevel();
				if (level == 4) {
					classyIcon = R.drawable.ico_tz_dj4;
				}
				if (level == 5) {
					classyIcon = R.drawable.ico_tz_dj5;
				}
				view.classyicon_iv.setImageResource(classyIcon);
				view.nq34_arrow.setImageResource(R.drawable.ico_arrow_down_task);
				view.nq34_ratingBar.setRating(level);
				view.nq34_battlelevel.setText(battleListEntity
						.getChallengeName());
				// The format string receives the total exam count first and the done count second,
				// e.g. 10 and 4.
				view.nq34_battle_progress.setText(String.format(
						getString(R.string.nq34_string_battle_doprogress),
						battleListEntity.getExamCount(),
						battleListEntity.getDoneExamCount()));
				// The divider under the header is hidden while the group is open and shown while
				// it is closed.
				view.nq34_groupline.setVisibility(isExpand ? View.GONE
						: View.VISIBLE);
				// The red dot shows only when getIsUpdate returns 1; any other value hides it.
				boolean isUpdate = battleListEntity.getIsUpdate() == 1 ? true
						: false;
				view.nq34_reddot.setVisibility(isUpdate ? View.VISIBLE
						: View.GONE);

				// A recycled row gets a new listener on each bind, capturing this row's position
				// and expanded state.
				view.nq34_grouplayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						expandOrCollapse(isExpand, groupPosition, view.nq34_arrow);
					}
				});
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			final SubView subView;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.nq34_sub_item, null);
				subView = new SubView(convertView);
				convertView.setTag(subView);
			} else {
				subView = (SubView) convertView.getTag();
			}
			final BattleListEntity battleListEntity = battlelist
					.get(groupPosition);
			if (battleListEntity != null) {
				// Finished means at least one exam and all of them done. For example, 10 of 10 is
				// finished, while a count of 0 never counts as finished.
				boolean isFinish = false;
				if (battleListEntity.getExamCount() > 0
						&& (battleListEntity.getExamCount() == battleListEntity
								.getDoneExamCount())) {
					isFinish = true;
				}
				subView.startexercisebtn
						.setText(getString(R.string.nq34_string_continuebattle));

				// A zero exam count disables both buttons. A finished level keeps the exercise
				// button enabled but not clickable, with a grey background and dark text.
				subView.startbattlebtn.setEnabled(battleListEntity.getExamCount() != 0);
				subView.startexercisebtn
				.setEnabled(battleListEntity.getExamCount() != 0);
				subView.startbattlebtn.setClickable(battleListEntity.getExamCount() != 0);
				subView.startexercisebtn
				.setClickable(battleListEntity.getExamCount() != 0 && !isFinish);
				// For example, 10 exams with 4 done gives the highlighted background and white
				// text; with 10 done it gives the grey style.
				subView.startexercisebtn
						.setBackgroundResource(battleListEntity.getExamCount() != 0 && !isFinish ? R.drawable.exercisebtn_sel
								: R.drawable.radius_dark_stroke_grey_solid);
				subView.startexercisebtn
						.setTextColor(battleListEntity.getExamCount() != 0 && !isFinish ? getResources().getColor(android.R.color.white)
								: getResources().getColor(R.color.dark_stroke_color));

				// A final copy so the exercise listener can read the finished state.
				final boolean finished = isFinish;
				subView.checkrecordbtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								NQ35_BattleRecordActivity.class);
						intent.putExtra("className", className);
						// The whole entity goes as an extra; NQ35_BattleRecordActivity reads it
						// back with getSerializableExtra.
						intent.putExtra("battleListEntity", battleListEntity);
						startActivity(intent);
					}

				});
				subView.startbattlebtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Starting a battle asks for an md5 with the level as rank, an empty old
						// md5, isRedo 0 and mode 2.
						generateMd5(battleListEntity.getLevel(), "", 0, battleListEntity, 2);
					}

				});
				subView.startexercisebtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Mode is 1 for a finished level and 2 otherwise.
						int mode = finished ? 1 : 2;
						generateMd5(battleListEntity.getLevel(), "", 0, battleListEntity, mode);
					}

				});
				// Before any challenge only the start button shows. Once getChallengedCount is
				// above 0, the record buttons show instead; for example, a count of 0 shows start
				// and hides the record row.
				subView.startbattlebtn
						.setVisibility(battleListEntity.getChallengedCount() > 0 ? View.GONE
								: View.VISIBLE);
				subView.recordbtn_layout.setVisibility(battleListEntity
						.getChallengedCount() > 0 ? View.VISIBLE : View.GONE);

				subView.nq34_accuracy.setText(String.format(
						getString(R.string.nq34_string_battle_requireaccuracy),
						battleListEntity.getPassRightRate() + "%"));
				subView.nq34_rewards.setText(battleListEntity.getRewardsCoin()
						+ "");

			}
			return convertView;
		}

		/**
		 * Each call runs its own AsyncTask. inPut asks ClientNewDb for a challenge md5 using
		 * classId, rank, oldMd5 and isRedo, and operationWin opens the exam screen with the
		 * level's settings as extras.
		 */
		private void generateMd5(final int rank, final String oldMd5,
				final int isRedo, final BattleListEntity battleListEntity, final int mode) {
			AsyncTask task = new AsyncTask();
			task.startThread(1, new AsyncTask.OnMutual() {

				@Override
				public void showView() {
					// Dismisses any previous dialog first, so loadingDialog only ever refers to
					// the newest one.
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					loadingDialog = new LoadingDialog(getActivity(),
							R.string.load, false);
				}

				@Override
				public void hideView() {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}

				@Override
				public void serviceExceptionError(Message message) {

				}

				@Override
				public void operationWin(Message message) {
					String md5 = (String) message.obj;
					// A null or empty md5 leaves the user on this screen with nothing opened.
					if (md5 != null && md5.length() > 0) {
						Intent intent = new Intent(getActivity(),
								NQ09_NewExamActivity.class);
						intent.putExtra("md5", md5);
						intent.putExtra("deNum", battleListEntity.getLevel());
						intent.putExtra("classId", classId);
						// examFlag tells the exam screen that this exam is the challenge type.
						intent.putExtra("examFlag", ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE);
						intent.putExtra("rewardsCoin", battleListEntity.getRewardsCoin());
						intent.putExtra("passRightRate", battleListEntity.getPassRightRate());
						intent.putExtra("passChallengedCount", battleListEntity.getPassChallengedCount());
						startActivity(intent);
					}
				}

				@Override
				public Message inPut() {
					return new ClientNewDb().getChallengeMd5(getActivity(),classId, rank, oldMd5, isRedo);
				}
			});
		}

		/**
		 * isExpanded is the state captured at bind time. True collapses the group and shows the up
		 * arrow; false expands it and shows the down arrow. The notify then rebinds the rows, so
		 * listeners capture the new state.
		 */
		private void expandOrCollapse(boolean isExpanded,
				int groupPosition, ImageView arrow) {
			if (isExpanded) {
				expandListView.collapseGroup(groupPosition);
				arrow.setImageResource(R.drawable.ico_arrow_up_task);
			} else {
				expandListView.expandGroup(groupPosition);
				arrow.setImageResource(R.drawable.ico_arrow_down_task);
			}
			classyAdapter.notifyDataSetChanged();
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * With one child per group, childCount - 1 is 0. So the detail row gives 2, a collapsed
		 * group's header (childPosition -1) gives 0, and an expanded group's header gives 1.
		 */
		@Override
		public int getHeaderState(int groupPosition, int childPosition) {
			final int childCount = getChildrenCount(groupPosition);
			if (childPosition == childCount - 1) {
				return 2;
			} else if (childPosition == -1
					&& !expandListView.isGroupExpanded(groupPosition)) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public void configureHeader(View header, int groupPosition,
				int childPosition, int alpha) {

		}

		/**
		 * Click status is kept per group position; positions never set read back as 0 in
		 * getGroupClickStatus.
		 */
		@Override
		public void setGroupClickStatus(int groupPosition, int status) {
			groupStatusMap.put(groupPosition, status);
		}

		@Override
		public int getGroupClickStatus(int groupPosition) {
			if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
				return groupStatusMap.get(groupPosition);
			} else {
				return 0;
			}
		}

		/**
		 * The holder is kept in the row's tag, so findViewById runs once per inflated header
		 * rather than on every bind.
		 */
		private class GroupView {
			private ImageView classyicon_iv;
			private RatingBar nq34_ratingBar;
			private TextView nq34_battlelevel;
			private TextView nq34_battle_progress;
			private ImageView nq34_arrow;
			private LinearLayout nq34_grouplayout;
			private View nq34_groupline;
			private ImageView nq34_reddot;

			public GroupView(View view) {
				this.classyicon_iv = (ImageView) view
						.findViewById(R.id.classyicon_iv);
				this.nq34_ratingBar = (RatingBar) view
						.findViewById(R.id.nq34_ratingBar);
				this.nq34_battlelevel = (TextView) view
						.findViewById(R.id.nq34_battlelevel);
				this.nq34_battle_progress = (TextView) view
						.findViewById(R.id.nq34_battle_progress);
				this.nq34_arrow = (ImageView) view
						.findViewById(R.id.nq34_arrow);
				this.nq34_grouplayout = (LinearLayout) view
						.findViewById(R.id.nq34_grouplayout);
				this.nq34_groupline = view
						.findViewById(R.id.nq34_groupline);
				this.nq34_reddot = (ImageView) view
						.findViewById(R.id.nq34_reddot);
			}

		}

		/**
		 * A holder for the detail row, cached the same way as GroupView.
		 */
		private class SubView {
			private TextView nq34_accuracy;
			private TextView nq34_rewards;
			private Button startbattlebtn;
			private LinearLayout recordbtn_layout;
			private Button checkrecordbtn;
			private Button startexercisebtn;

			public SubView(View view) {
				this.nq34_accuracy = (TextView) view
						.findViewById(R.id.nq34_accuracy);
				this.nq34_rewards = (TextView) view
						.findViewById(R.id.nq34_rewards);
				this.startbattlebtn = (Button) view
						.findViewById(R.id.startbattlebtn);
				this.recordbtn_layout = (LinearLayout) view
						.findViewById(R.id.recordbtn_layout);
				this.checkrecordbtn = (Button) view
						.findViewById(R.id.checkrecordbtn);
				this.startexercisebtn = (Button) view
						.findViewById(R.id.startexercisebtn);
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only while the shared controller flag is true, then clears it, so later resumes
		// skip the reload until the flag is set again.
		if (ClientController.getController().isNQ34) {
			asyncTask.startThread(1, onMutual);
			ClientController.getController().isNQ34 = false;
		}
	}
}
