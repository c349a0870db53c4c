/*
 * Shows the trial-listening chapters of one class as a list whose groups stay expanded, and lets
 * the user switch to another class. On each resume, unless a detail load is running or the class
 * dialog asked to stay closed, getData picks start type 1 (class detail) or 4 (study-popup list)
 * and runs it on asyncTask with the shared onMutual callbacks. The exchange button starts type 2.
 * A non-empty popup list opens NL_DialogActivity for request 6550. Its result updates the class
 * and teacher ids and starts type 3 to reload the detail, which feeds AuditionAdapter.
 */
package com.example.examda.module.newlesson.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newVideo.activity.NVD01_VideoActivity;
import com.example.examda.module.newlesson.entity.ClassDetail;
import com.example.examda.module.newlesson.entity.Studypopup;
import com.example.examda.module.newlesson.networking.LessonClientService;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.bravoza.library.methods.networking.AsyncTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程试听
 */
public class NL02_LessonAuditionActivity extends BaseActivity {
	/**
	 * Ids read from the starting intent; myClassId, teacherId and area are later replaced by the
	 * class dialog's result before a type 3 reload.
	 */
	private String bznum, fsclassid, childcid, myClassId, teacherId, area;
	/**
	 * Filled only from the 6550 result and passed back to NL_DialogActivity the next time it
	 * opens, so the dialog can show the current choice.
	 */
	private String selClassId, selBzNum;  // 选中的班型
	private ExpandableListView nl02_expandlist;
	private AuditionAdapter auditionAdapter;
	/**
	 * Set when a class-detail request (start type 1 or 3) is built and cleared when it succeeds or fails;
	 * while set, onResume and onActivityResult start no new detail request.
	 */
	private boolean isLoading = false;
	/**
	 * Built once by toastDialog on the first tap on a locked lesson, shown again on later taps,
	 * and cancelled in onDestroy.
	 */
	private Toast toast;
	private LoadingDialog loadingDialog;
	/**
	 * Set from the dialog's result and cleared in onPause; while true, onResume does not reload,
	 * so closing the dialog leaves the page as it is.
	 */
	private boolean  isCloseDialog=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nl02_audition_layout);

		initView();
	}

	private void initView() {
		teacherId  = getIntent().getStringExtra("teacherId");
		bznum = getIntent().getStringExtra("bznum");
		fsclassid = getIntent().getStringExtra("fsclassid");
		childcid = getIntent().getStringExtra("childcid");
		myClassId = getIntent().getStringExtra("myclassid");
		area=getIntent().getStringExtra("cityId");

		nl02_expandlist = (ExpandableListView) findViewById(R.id.nl02_expandlist);
		// Removes the expand/collapse arrow; getGroupView expands every group anyway.
		nl02_expandlist.setGroupIndicator(null);

		auditionAdapter = new AuditionAdapter(activity);
		nl02_expandlist.setAdapter(auditionAdapter);

		findViewById(R.id.nl02_exchangetv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Start type 2 fetches the class list for the dialog; an empty list only shows a
				// toast, unlike type 4.
				asyncTask.startThread(2, onMutual);
			}
		});
	}

	/**
	 * One callback set serves all four start types, so every method branches on
	 * asyncTask.getStartType(): 1 and 3 load the class detail, and 2 and 4 load the popup list.
	 */
	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {

		@Override
		public void showView() {
			// Type 1 is the first full-page load and uses the page's own loading view; the other
			// types keep the page and show a blocking LoadingDialog, dismissing any earlier one
			// first.
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			} else {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				loadingDialog = new LoadingDialog(activity, R.string.load, false);
			}
		}

		@Override
		public void hideView() {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			// For types other than 1, each error handler passes the message to the next one in the
			// order wifi, link, local, service, so a non-type-1 failure ends in
			// serviceExceptionError.
			isLoading = false;
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), onMutual, true);
			} else {
				failureInLinkError(msg);
			}
		}

		@Override
		public void failureInLinkError(Message msg) {
			isLoading = false;
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), onMutual, true);
			} else {
				localAnomaliesError(msg);
			}
		}

		@Override
		public void localAnomaliesError(Message msg) {
			isLoading = false;
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), onMutual, true);
			} else {
				serviceExceptionError(msg);
			}
		}

		@Override
		public void serviceExceptionError(Message msg) {
			isLoading = false;
			// A server error with arg2 10001 opens the login screen instead of the fail view.
			if (msg.arg2 == 10001) {
				startActivity(new Intent(activity, NO01_UserLoginActivity.class));
			} else {
				showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), onMutual, true);
			}
		}

		@Override
		public void operationWin(Message msg) {
			// A detail result counts as usable only if it has at least one chapter; otherwise the
			// empty-data fail view replaces the page.
			switch (asyncTask.getStartType()) {
			case 1:
			case 3:
				isLoading = false;
				ClassDetail classDetail = (ClassDetail) msg.obj;
				if (classDetail != null && classDetail.getDatas() != null && classDetail.getDatas().size() != 0) {
					showSucceedView();
					((TextView) findViewById(R.id.nl02_teachertv)).setText(getString(R.string.nl02_string_teacher)+classDetail.getTeacherName());
					((TextView) findViewById(R.id.nl02_classtv)).setText(getString(R.string.nl02_string_class)+classDetail.getMyClassName());
					findViewById(R.id.nl02_coursemodifylayout).setVisibility(View.VISIBLE);
					auditionAdapter.setData(classDetail.getDatas());
				} else {
					showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), onMutual, false);
				}
				break;
			case 2:
			case 4:
				// A result that is not a List is ignored, and no screen or message follows.
				if(msg.obj instanceof List){
					List<Studypopup>datas=(List<Studypopup>)msg.obj;
					if (datas != null && datas.size() != 0) {
						Intent intent = new Intent(activity, NL_DialogActivity.class);
						intent.putExtra("typeFlag", 1);
						intent.putExtra("studylist", (Serializable)datas);
						intent.putExtra("myClassId", selClassId);
						intent.putExtra("cityId", area);
						intent.putExtra("cityName", getIntent().getStringExtra("cityName"));
						intent.putExtra("selBzNum", selBzNum);
						intent.putExtra("teacherId", teacherId);
						// The dialog gets the current choice (selClassId, selBzNum) and area, and
						// answers in onActivityResult under the same request code.
						startActivityForResult(intent, 6550);
					} else {
						// Type 2 comes from the button over an already-shown page, so an empty
						// list only shows a toast. Type 4 is the first load, so the empty-data
						// page takes its place.
						if(asyncTask.getStartType()==2){
							ToastUtil.show(activity,R.string.failview_str9);
						}else{
							showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), onMutual, false);
						}
					}
				}
				break;
			default:
				break;
			}
		}

		@Override
		public Message inPut() {
			Message msg = null;
			switch (asyncTask.getStartType()) {
			case 1:
			case 3:
				isLoading=true;
				msg = new LessonClientService().myClassDetail(activity, myClassId, teacherId);
				break;
			case 2:
			case 4:
				msg = new LessonClientService().getStudypopup(activity, bznum, fsclassid,childcid,area);
				break;
			default:
				break;
			}
			return msg;
		}

	};

	/**
	 * Picks the popup list (type 4) when myClassId is empty, "0" or holds a comma, because none of
	 * these names a single class. For example, "12,34" gives type 4 and "56" gives type 1.
	 */
	private void getData() {
		if(!TextUtils.isEmpty(myClassId)&&myClassId.equals("0")||!TextUtils.isEmpty(myClassId)&&myClassId.contains(",")
				||TextUtils.isEmpty(myClassId)){
			asyncTask.startThread(4, onMutual);
		}else{
			asyncTask.startThread(1, onMutual);
		}
	}
	
	/**
	 * Groups are the chapter ClassDetail items from setData, and children are each chapter's
	 * getDatas() lessons. Ids are plain positions.
	 */
	private class AuditionAdapter extends BaseExpandableListAdapter {
		private List<ClassDetail> data;
		private Context mContext;

		public AuditionAdapter(Context mContext) {
			super();
			this.mContext = mContext;
			data = new ArrayList<ClassDetail>();
		}

		/**
		 * Replaces the list reference instead of copying it, then redraws.
		 */
		public void setData(List<ClassDetail> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns null for a missing chapter, a missing lesson list or a child index past its
			// end.
			if (data.get(groupPosition) != null && data.get(groupPosition).getDatas() != null
					&& data.get(groupPosition).getDatas().size() > childPosition)
				return data.get(groupPosition).getDatas().get(childPosition);
			else
				return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (data.get(groupPosition) != null && data.get(groupPosition).getDatas() != null)
				return data.get(groupPosition).getDatas().size();
			else
				return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			if (data != null)
				return data.get(groupPosition);
			else
				return null;
		}

		@Override
		public int getGroupCount() {
			if (data != null)
				return data.size();
			else
				return 0;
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

		private class ViewHolder {
			public View layout;
			public ImageView nl02_item01_image01;
			public ImageView nl02_item01_iamge02;
			public TextView nl02_item01_name;
			private View nl02_line;

			public ViewHolder(View parent) {
				layout = parent.findViewById(R.id.layout);
				nl02_item01_image01 = (ImageView) parent.findViewById(R.id.nl02_item01_image01);
				nl02_item01_iamge02 = (ImageView) parent.findViewById(R.id.nl02_item01_image02);
				nl02_item01_name = (TextView) parent.findViewById(R.id.nl02_item01_name);
				nl02_line = parent.findViewById(R.id.nl02_line);
			}
		}

		private class GroupViewHolder {
			public View nl02_item02_topline;
			public TextView nl02_item02_tv;

			public GroupViewHolder(View parent) {
				nl02_item02_topline = parent.findViewById(R.id.nl02_item02_topline);
				nl02_item02_tv = (TextView) parent.findViewById(R.id.nl02_item02_tv);
			}

		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Inflates with no parent, so the row's own layout params are not applied from the
				// list.
				convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.nl02_audition_item02, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Views are recycled, so every bind below resets the icon, padding, colour and click
			// listener, so that one row's state does not show up on another.
			final ClassDetail item = data.get(groupPosition).getDatas().get(childPosition);
			if (item != null) {
				holder.nl02_item01_image01.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp9), (int) getResources().getDimension(R.dimen.dp9)));
				holder.nl02_item01_image01.setImageResource(R.drawable.ico_course_rate_grey);
				holder.nl02_item01_name.setText(item.getDetailName().trim());
				// Any value other than 1 marks the lesson as not free. It gets the disabled play
				// icon and grey text, and a tap shows the tip toast.
				if (item.getFreelistenTf() != 1) {
					int m = (int) getResources().getDimension(R.dimen.dp2);
					holder.nl02_item01_iamge02.setPadding(m, m, m, m);
					holder.nl02_item01_iamge02.setImageResource(R.drawable.btn_class_play_ban);
					holder.nl02_item01_name.setTextColor(getResources().getColor(
							R.color.time_text_color_a0));
					holder.layout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (item.getFreelistenTf() != 1) {
								if (toast == null) {
									toastDialog();
								} else {
									toast.show();
								}
							}
						}
					});
				} else {
					holder.nl02_item01_iamge02.setPadding(0, 0, 0, 0);
					holder.nl02_item01_iamge02.setImageResource(R.drawable.new_btn_course_audition_nomal);
					holder.nl02_item01_name.setTextColor(getResources().getColor(
							R.color.typeface_black_m));
					holder.layout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (item.getFreelistenTf() == 1) {
								Intent intent = new Intent(activity, NVD01_VideoActivity.class);
								intent.putExtra("data", item);
								intent.putExtra("type", 2);
								// NEW_TASK is added although the start comes from an activity
								// context.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						}
					});
				}
				// Hides the divider under the last lesson of each chapter except the final
				// chapter. With 3 chapters and 2 lessons in chapter 0, lesson 1 of chapter 0 has
				// no line, but the last lesson of chapter 2 keeps its line.
				holder.nl02_line
						.setVisibility((groupPosition != data.size() - 1 && childPosition >= data.get(
								groupPosition).getDatas().size() - 1) ? View.GONE : View.VISIBLE);
			}

			return convertView;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			GroupViewHolder holder;
			if (convertView == null) {
				convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.nl02_audition_item01, null);
				holder = new GroupViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}

			// Expands each group as it is drawn, so with the indicator removed chapters appear
			// always open.
			nl02_expandlist.expandGroup(groupPosition);
			ClassDetail classDetail = data.get(groupPosition);
			if (classDetail != null) {
				holder.nl02_item02_tv.setText(classDetail.getChapterName());
				// The top separator is hidden on the first chapter so the list does not start with
				// a line.
				holder.nl02_item02_topline.setVisibility(groupPosition == 0 ? View.GONE
						: View.VISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Puts the icon at index 0 of the toast's view, ahead of the text. A text toast has no view of
	 * its own from Android 11 on, so the view (the text in a LinearLayout) is made here.
	 */
	private void toastDialog() {
		toast = Toast.makeText(activity, getString(R.string.nl02_string_toasttip),
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout toastView = new LinearLayout(activity);
		TextView tip = new TextView(activity);
		tip.setText(R.string.nl02_string_toasttip);
		toastView.addView(tip);
		toast.setView(toastView);
		ImageView imageCodeProject = new ImageView(activity);
		imageCodeProject.setImageResource(R.drawable.icon_careful);
		toastView.addView(imageCodeProject, 0);
		toast.show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clears the flag when leaving, so a later resume reloads unless a new dialog result sets
		// it again.
		isCloseDialog=false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The class dialog's result arrives in onActivityResult before onResume. If it starts a
		// type 3 load or sets isCloseDialog, this guard skips a duplicate load.
		if(!isCloseDialog&&!isLoading){
			getData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed choice with data changes the class; a cancel leaves the page and ids
		// unchanged, and onResume then reloads with the old ids.
		if (requestCode == 6550
				&& resultCode == Activity.RESULT_OK
				&& data != null) {
			myClassId = data.getStringExtra("myclassid");
			selClassId = myClassId; 
			teacherId = data.getStringExtra("teacherId");
			selBzNum = data.getStringExtra("selBzNum");
			isCloseDialog=data.getBooleanExtra("isCloseDialog", false);
			// The controller's city replaces area only when it is set and not "0".
			if(!TextUtils.isEmpty(controller.cityId)&&!controller.cityId.equals("0")){
				area=controller.cityId;
			}
			if(!isCloseDialog&&!isLoading&&!TextUtils.isEmpty(myClassId)){
				asyncTask.startThread(3, onMutual);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the tip toast so it does not stay on screen after the page closes.
		if(toast!=null){
			toast.cancel();
		}
		super.onDestroy();
	}

}
