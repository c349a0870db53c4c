/*
 * Shows the integral task screen: one request fetches task categories, and the first category
 * becomes rows inside the list header while the second category's sub-groups feed an
 * ExpandableListView through I03_Adapter. Each row toggles its details on tap and offers a button
 * that opens another screen, chosen by task id or group name. A button click sets status to 1, so
 * the next onResume reloads with start type 2. The mutual callbacks check that start type to pick
 * between full-screen fail and loading views (type 1) and a dialog or toast (type 2). modelList is
 * shared by the load callback and the adapter.
 */
package com.example.examda.module.integral.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.IntegralTask;
import com.example.examda.module.information.activity.IF01_InformationActivity;
import com.example.examda.module.newQuesBank.activity.NQ01_NewQuestionDbActivity;
import com.example.examda.module.newQuesBank.activity.Q25_QuestionPGActivity;
import com.example.examda.module.newlesson.activity.NL04_MyCourseListActivity;
import com.example.examda.module.own.activity.O02_UserRegisterActivity;
import com.example.examda.module.own.activity.O06_FeedbackActivity;
import com.example.examda.module.own.activity.O09_PersonalCenterActivity;
import com.example.examda.module.own.activity.O10_ChangeNicknameActivity;
import com.example.examda.module.own.activity.O18_ModifyBindActivity;
import com.example.examda.module.own.activity.O21_QDActivity;
import com.example.examda.module.own.activity.O22_InviteFriendsActivity;
import com.example.examda.module.own.base.OperateTypeEnum;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.module.review.newActivity.NR10_CourseDetailsActivity;
import com.example.examda.networking.ClientConsult;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.animation.AnimationButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 新积分任务界面
 */
@SuppressLint("InflateParams")
public class I03_integralTask extends BaseActivity {
	/**
	 * Top-level categories returned by the server; index 0 fills the header rows and index 1, when
	 * present, fills the expandable list.
	 */
	private List<IntegralTask> taskList ;
	/**
	 * Sub-groups of the second category with empty ones removed; I03_Adapter reads this list
	 * directly, so it must be filled before setAdapter is called.
	 */
	private List<IntegralTask> modelList;
	private I03_Adapter adapter;
	private TextView i03_todaytask;
	private TextView i03_exclutask;
	private LinearLayout i03_addview;
	private ExpandableListView expandableListView;
	/**
	 * Set to 1 by any task button click; onResume resets it to 0 and reloads once, so completion
	 * marks are refreshed after returning from the launched screen.
	 */
	private int status = 0;
	/**
	 * Created in showView for start type 2 and dismissed in hideView, so those two calls must pair
	 * up for the same load.
	 */
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i03_integral_task);
		this.setTitleText(R.string.i03_string_01,R.color.title_head,R.color.title_text_black);
		this.setBackButton(R.drawable.btn_arrow_red_left);
		init();
	}

	/**
	 * 初始化信息
	 */
	public void init(){
		taskList = new ArrayList<IntegralTask>();
		modelList = new ArrayList<IntegralTask>();
		// Inflated with no parent, hence the InflateParams suppression; the header holds the
		// first-category title and a container that rows are added to at load time.
		View headView = LayoutInflater.from(activity).inflate(R.layout.i03_addheadview, null);
		i03_todaytask = (TextView) headView.findViewById(R.id.i03_todaytask);
		i03_exclutask = (TextView) headView.findViewById(R.id.i03_exclutask);
		i03_addview = (LinearLayout) headView.findViewById(R.id.i03_addview);
		expandableListView = (ExpandableListView) this.findViewById(R.id.i03_expandliatview);
		expandableListView.setGroupIndicator(null);
		adapter = new I03_Adapter();

		// The header is added here, before any setAdapter call, since older ListView versions
		// reject headers added after an adapter is set.
		expandableListView.addHeaderView(headView);
		// Start type 1 marks the first load; callbacks compare getStartType against 1 and 2 to
		// choose how progress and errors are shown.
		asyncTask.startThread(1, mutual);;
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(status == 1){
			status = 0;
			asyncTask.startThread(2, mutual);;
		}
	}

	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		/**
		 * 操作执行
		 */
		@SuppressLint("InflateParams")
		@Override
		public void operationWin(Message message) {
			// A null message leaves the current view untouched.
			if(message != null){
				showSucceedView();
				taskList.clear();
				// message.obj is expected to carry the category list; it replaces the previous
				// contents rather than appending.
				taskList.addAll((List<IntegralTask>)message.obj);
				// An empty response shows the no-data fail view and builds nothing.
				if(taskList.size()  <= 0){
					showFailView(R.drawable.bg_data_datafeedback,getString(R.string.failview_str9));
				}else{
					i03_todaytask.setText( taskList.get(0).getTypeName());
					if(taskList.get(0).getModels().size() > 0){
						// Old rows are cleared first so a type 2 reload does not stack a second
						// copy of every row.
						i03_addview.removeAllViews();
						for(int i=0;i<taskList.get(0).getModels().size();i++){
							// Final so the click listeners created below capture this row's task.
							final IntegralTask task = taskList.get(0).getModels().get(i);
							View view = LayoutInflater.from(activity).inflate(R.layout.i03_addview, null);
							final ImageView i03_addview_img = (ImageView) view.findViewById(R.id.i03_addview_img);
							final ImageView i03_addview_arrow = (ImageView) view.findViewById(R.id.i03_addview_arrow);
							TextView i03_addview_name = (TextView) view.findViewById(R.id.i03_addview_name);
							TextView i03_addview_interal = (TextView) view.findViewById(R.id.i03_addview_interal);
							TextView i03_addview_content = (TextView) view.findViewById(R.id.i03_addview_content);
							TextView i03_addview_finish = (TextView) view.findViewById(R.id.i03_addview_finish);
							final LinearLayout i03_addview_linechild = (LinearLayout) view.findViewById(R.id.i03_addview_linechild);
							final LinearLayout i03_addview_open = (LinearLayout) view.findViewById(R.id.i03_addview_open);
							final RelativeLayout i03_addview_linegroup = (RelativeLayout) view.findViewById(R.id.i03_addview_linegroup);
							AnimationButton i03_addview_btn = (AnimationButton) view.findViewById(R.id.i03_addview_btn);

							i03_addview_name.setText(task.getName());
							i03_addview_interal.setText("奖励：+"+task.getReward()+"积分");
							i03_addview_content.setText(task.getContent());
							// Completed tasks show a red "done" label and lose the arrow, except
							// the invitation task, which per the comment below can be repeated and
							// keeps its arrow.
							if(task.isDo()){
								i03_addview_finish.setText("已完成");
								i03_addview_finish.setTextColor(Color.parseColor("#e13b29"));
								if(task.getIntegralId() == 752){
									//邀请任务可以一直做
								}else{
									i03_addview_arrow.setVisibility(View.INVISIBLE);

								}
							}else{
								i03_addview_finish.setText("未完成");
								i03_addview_finish.setTextColor(Color.parseColor("#808080"));
							}

							ImageLoader.getImageLoader().loadImageCache2SD(task.getPicpath(),
									"/.233/233/CONSULT",
									i03_addview_img, 0x808081,
									R.drawable.imformation_moren_advertisement);
							// Tapping the row shows or hides the detail and button area and flips
							// the arrow; completed tasks ignore taps unless they are the
							// repeatable invitation task.
							i03_addview_linegroup.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									//邀请任务可以一直做
									if(task.isDo()){
										if(task.getIntegralId() == 752){

										}else{
											return;
										}
									}

									if(i03_addview_linechild.isShown()){
										i03_addview_linechild.setVisibility(View.GONE);
										i03_addview_open.setVisibility(View.GONE);
										i03_addview_arrow.setImageResource(R.drawable.ico_arrow_down_task);
									}else{
										i03_addview_linechild.setVisibility(View.VISIBLE);
										i03_addview_open.setVisibility(View.VISIBLE);
										i03_addview_arrow.setImageResource(R.drawable.ico_arrow_up_task);

									}
								}
							});

							// The button label comes from the task id; ids not listed here keep
							// whatever text the layout defines.
							if(task.getIntegralId() == 1){
								i03_addview_btn.setText("前往购课");
							}else if(task.getIntegralId() == 3){
								i03_addview_btn.setText("前往注册");
							}else if(task.getIntegralId() == 4){
								i03_addview_btn.setText("上传头像");
							}else if(task.getIntegralId() == 5){
								i03_addview_btn.setText("设置昵称");
							}else if(task.getIntegralId() == 6){
								i03_addview_btn.setText("前往绑定");
							}else if(task.getIntegralId() == 7){
								i03_addview_btn.setText("前往绑定");
							}else if(task.getIntegralId() == 8){
								i03_addview_btn.setText("前往签到");
							}else if(task.getIntegralId() == 351){
								i03_addview_btn.setText("前往反馈");
							}else if(task.getIntegralId() == 752){
								i03_addview_btn.setText("前往邀请");
							}

							i03_addview_btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// Set before navigating so that coming back to this screen
									// triggers a reload in onResume.
									status = 1;
									if(task.getIntegralId() == 1){
										// The course purchase task does not start a screen: it
										// clears cached activities, sets controller.isNR01 and
										// finishes this one.
										controller.clearCacheActivity();
										controller.isNR01= true;
										finish();
									}else if(task.getIntegralId() == 3){
										startActivity(new Intent(activity,O02_UserRegisterActivity.class));
									}else if(task.getIntegralId() == 4){
										startActivity(new Intent(activity,O09_PersonalCenterActivity.class));
									}else if(task.getIntegralId() == 5){
										startActivity(new Intent(activity,O10_ChangeNicknameActivity.class));
									}else if(task.getIntegralId() == 6){
										startActivity(new Intent(activity,O18_ModifyBindActivity.class)
										.putExtra("operateType", OperateTypeEnum.BINDTEL.TYPEVALUE));
									}else if(task.getIntegralId() == 7){
										startActivity(new Intent(activity,O18_ModifyBindActivity.class)
										.putExtra("operateType", OperateTypeEnum.BINDEMAIL.TYPEVALUE));
									}else if(task.getIntegralId() == 8){
										startActivity(new Intent(activity,O21_QDActivity.class));
									}else if(task.getIntegralId() == 351){
										startActivity(new Intent(activity,O06_FeedbackActivity.class));
									}else if(task.getIntegralId() == 752){
										startActivity(new Intent(activity,O22_InviteFriendsActivity.class));
									}
								}
							});
							//只显示编号1到9（2除外）的任务，以及351、752两个任务
							if (task.getIntegralId() > 0 && task.getIntegralId() <= 9 &&  task.getIntegralId() != 2
									||task.getIntegralId() == 351 || task.getIntegralId() == 752
									) {
								i03_addview.addView(view);
							}
						}
					}

					// Without a second category the adapter is never set and only the header rows
					// appear.
					if(taskList.size()  > 1){
						modelList.clear();
						modelList.addAll(taskList.get(1).getTaskModels());
						i03_exclutask.setText(taskList.get(1).getTypeName());
						// Sub-groups with no children are removed, and j-- re-checks the index
						// that shifted down; e.g. child counts [0,3,0] leave [3].
						for(int j=0;j<modelList.size();j++){
							if(modelList.get(j).getModels().size() ==0){
								modelList.remove(j);
								j--;
							}
						}

						// Set on each successful load so the list rebuilds from the refreshed
						// modelList.
						expandableListView.setAdapter(adapter);
					}
				}
			}
		}
		/**
		 * 本地异常执行
		 */
		@Override
		public void localAnomaliesError(Message message) {
			// On the first load this shows a full-screen fail view that retries through mutual; on
			// reloads it falls through to serviceExceptionError, which toasts message.obj.
			if(asyncTask.getStartType() == 1){
				showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str),mutual,true);
			}else{
				serviceExceptionError(message);
			}
		}
		/**
		 * 服务器端异常执行
		 */
		@Override
		public void serviceExceptionError(Message message) {
			// On reloads message.obj is cast to String for the toast, so error messages are
			// expected to carry text there.
			if(asyncTask.getStartType() == 1){
				showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2),mutual,true);
			}else{
				ToastUtil.show(activity, (String)message.obj);
			}
		}
		/**
		 * 数据链接异常执行
		 */
		@Override
		public void failureInLinkError(Message message) {
			// Reload link failures chain to localAnomaliesError and then to the toast.
			if(asyncTask.getStartType() == 1){
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1),mutual,true);
			}else{
				localAnomaliesError(message);
			}
		}
		/**
		 * Wifi打开失败执行
		 */
		@Override
		public void wifiNotOpenError(Message message) {
			// Reload Wi-Fi errors follow the longest chain, wifi to link to local to service,
			// ending in the same toast.
			if(asyncTask.getStartType() == 1){
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1),mutual,true);
			}else{
				failureInLinkError(message);
			}
		}
		/**
		 * 准备执行
		 */
		@Override
		public Message inPut() {
			// Fetches the integral task details for this activity through ClientConsult.
			return new ClientConsult().integralDetail(activity);
		}
		/**
		 * 显示进度条
		 */
		@Override
		public void showView() {
			// The first load uses the in-page loading view; reloads use a non-cancelable-looking
			// LoadingDialog kept in dialog for hideView.
			if(asyncTask.getStartType() == 1){
				showUploadView();
			}else if(asyncTask.getStartType() == 2){
				dialog = new LoadingDialog(activity, R.string.load, false);
			}
		}
		/**
		 * 隐藏进度条
		 */
		@Override
		public void hideView() {
			if(asyncTask.getStartType() == 1){
				showUploadView();
			}else if(asyncTask.getStartType() == 2){
				// Relies on showView having created dialog for this same start type 2 load.
				dialog.dismiss();
			}
		}
	};

	/**
	 * Groups are entries of modelList and children are each group's models; both positions index
	 * straight into modelList.
	 */
	private class I03_Adapter extends BaseExpandableListAdapter{
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return modelList.get(groupPosition).getModels().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return modelList.get(groupPosition).getModels().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return modelList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return modelList.size();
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
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				// Reuses the header row layout, so ViewHolder looks up the same view ids as the
				// header-building code.
				convertView = getLayoutInflater().inflate(R.layout.i03_addview, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final IntegralTask integralTask = modelList.get(groupPosition).getModels().get(childPosition);
			// Every child gets the same generic "go complete" label, unlike header rows whose
			// label depends on the id.
			viewHolder.i03_addview_btn.setText("前往完成");
			viewHolder.i03_addview_name.setText(integralTask.getName());
			viewHolder.i03_addview_interal.setText("奖励：+"+integralTask.getReward()+"积分");
			viewHolder.i03_addview_content.setText(integralTask.getContent());
			if(integralTask.isDo()){
				viewHolder.i03_addview_finish.setText("已完成");
				viewHolder.i03_addview_finish.setTextColor(Color.parseColor("#e13b29"));
				// Arrow visibility is set in both branches because recycled views may carry the
				// previous child's state.
				viewHolder.i03_addview_arrow.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.i03_addview_finish.setText("未完成");
				viewHolder.i03_addview_finish.setTextColor(Color.parseColor("#808080"));
				viewHolder.i03_addview_arrow.setVisibility(View.VISIBLE);
			}

			ImageLoader.getImageLoader().loadImageCache2SD(integralTask.getPicpath(), "/.233/233/CONSULT",
					viewHolder.i03_addview_img, 0x808081, R.drawable.imformation_moren_advertisement);

			// Final copy so the listener can reach this row's views.
			final ViewHolder holder1 = viewHolder;
			viewHolder.i03_addview_linegroup.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Completed children never expand here; unlike the header rows there is no
					// repeatable exception.
					if(integralTask.isDo()){
						return;
					}
					if(holder1.i03_addview_linechild.isShown()){
						holder1.i03_addview_linechild.setVisibility(View.GONE);
						holder1.i03_addview_open.setVisibility(View.GONE);
						holder1.i03_addview_arrow.setImageResource(R.drawable.ico_arrow_down_task);
					}else{
						holder1.i03_addview_linechild.setVisibility(View.VISIBLE);
						holder1.i03_addview_open.setVisibility(View.VISIBLE);
						holder1.i03_addview_arrow.setImageResource(R.drawable.ico_arrow_up_task);
					}
				}
			});

			viewHolder.i03_addview_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					status = 1;
					// The destination depends on the group's type name: news, question bank or
					// course; other names only set status.
					if(modelList.get(groupPosition).getTypeName().equals("资讯")){
						controller.activity = activity;
						controller.addCacheActivity(activity);
						Intent intent = new Intent(activity, IF01_InformationActivity.class);
						intent.putExtra("type", 1);
						startActivity(intent);
					}else if(modelList.get(groupPosition).getTypeName().equals("题库")){
						// Task 407 opens Q25_QuestionPGActivity with controller.getMarks as extra
						// data; other question bank tasks open the question bank with type 1.
						if(integralTask.getIntegralId() == 407){
							Intent intent = new Intent(activity, Q25_QuestionPGActivity.class);
							intent.putExtra("data", controller.getMarks(activity));
							startActivity(intent);
						}else{
							Intent intent = new Intent(activity,NQ01_NewQuestionDbActivity.class);
							intent.putExtra("type",1);
							startActivity(intent);
						}
					}else if(modelList.get(groupPosition).getTypeName().equals("课程")){
						// For course tasks, id 300 or operation id 0 opens the lesson home. A
						// positive operation id is passed as the course id string. A negative one
						// opens the user's course list, or the login screen when controller.noUser
						// returns true.
						if(integralTask.getIntegralId() == 300 ||
								integralTask.getOperationId() == 0){
							controller.startLessonHomeActivity(activity);
						}else if(integralTask.getOperationId() > 0){
							Intent intent = new Intent(activity, NR10_CourseDetailsActivity.class);
							intent.putExtra("free", 0);
							intent.putExtra("courseId", integralTask.getOperationId() + "");
							intent.putExtra("myclassid", "0");
							intent.putExtra("teacherid", "0");
							// Started through activity.startActivity with the new-task flag; e.g.
							// operation id 57 is sent as courseId "57" with free 0 and the other
							// ids as "0".
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(intent);
						}else if(integralTask.getOperationId() < 0){
							// The analytics event is logged before the login check, so it fires
							// whether or not a user is signed in.
							MobclickAgent.onEvent(activity, "course_mine");
							if (controller.noUser(activity)) {
								startActivity(new Intent(activity,NO01_UserLoginActivity.class));
							} else {
								startActivity(new Intent(activity, NL04_MyCourseListActivity.class));
							}
						}

					}
				}
			});
			return convertView;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupViewHolder groupViewHolder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.i03_groupitem, null);
				groupViewHolder = new GroupViewHolder(convertView);
				convertView.setTag(groupViewHolder);
			} else {
				groupViewHolder = (GroupViewHolder) convertView.getTag();
			}
			// Every group is expanded whenever its header view is bound, so groups stay open and
			// cannot stay collapsed.
			expandableListView.expandGroup(groupPosition);
			groupViewHolder.i03_groupname.setText(modelList.get(groupPosition).getTypeName());
			return convertView;
		}

		/**
		 * Caches the group title view on the group row so recycled rows skip findViewById.
		 */
		private class GroupViewHolder {
			public TextView i03_groupname;
			public GroupViewHolder(View view) {
				i03_groupname = (TextView) view.findViewById(R.id.i03_groupname);
			}
		}

		/**
		 * Caches every view of a child row; fields are reassigned on each bind in getChildView.
		 */
		private class ViewHolder {
			public ImageView i03_addview_img;
			public TextView i03_addview_name;
			public TextView i03_addview_interal;
			private TextView i03_addview_content;
			public TextView i03_addview_finish;
			private RelativeLayout i03_addview_linegroup;
			private ImageView i03_addview_arrow;
			private LinearLayout i03_addview_linechild;
			private LinearLayout i03_addview_open;
			private AnimationButton i03_addview_btn;

			public ViewHolder(View view) {
				i03_addview_name = (TextView) view.findViewById(R.id.i03_addview_name);
				i03_addview_interal = (TextView) view.findViewById(R.id.i03_addview_interal);
				i03_addview_finish = (TextView) view.findViewById(R.id.i03_addview_finish);
				i03_addview_linegroup = (RelativeLayout) view.findViewById(R.id.i03_addview_linegroup);
				i03_addview_img = (ImageView) view.findViewById(R.id.i03_addview_img);
				i03_addview_arrow = (ImageView) view.findViewById(R.id.i03_addview_arrow);
				i03_addview_linechild = (LinearLayout) view.findViewById(R.id.i03_addview_linechild);
				i03_addview_open = (LinearLayout) view.findViewById(R.id.i03_addview_open);
				i03_addview_btn = (AnimationButton) view.findViewById(R.id.i03_addview_btn);
				i03_addview_content = (TextView) view.findViewById(R.id.i03_addview_content);
			}
		}
	}
}
