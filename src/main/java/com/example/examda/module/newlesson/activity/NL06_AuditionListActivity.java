/*
 * Loads a grouped course list from LessonClientService.getTrylearn and shows it in a pinned-header
 * expandable list. Each group is a class heading, and each child is a course row that can be
 * swiped left to reveal a delete action. Network work runs through the inherited asyncTask, and
 * the start type passed to startThread decides the UI: type 1 is the first load, with a loading
 * view and full-page failure views; type 2 is a quiet reload through the same shared callbacks;
 * type 4 is a delete with its own callbacks. After a delete succeeds, the adapter edits its own
 * list in place and then starts a type 2 reload. The field currentActiveHSV, shared by every row's
 * touch listener, tracks the row left swiped open.
 */
package com.example.examda.module.newlesson.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newlesson.entity.Trylearn;
import com.example.examda.module.newlesson.networking.LessonClientService;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.module.review.newActivity.NR05_VIPIamelloseActivity;
import com.example.examda.module.review.newActivity.NR10_CourseDetailsActivity;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.ScreenUtils;
import com.bravoza.library.view.custom.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class NL06_AuditionListActivity extends BaseActivity {
	
	//当前滑出操作布局的itemview
	private HorizontalScrollView currentActiveHSV = null;
	
	private PinnedHeaderExpandableListView expandableListView;
	private NL06_Adapter adapter;
	/**
	 * Loading dialog for a delete request; it is created in that request's showView and dismissed
	 * in its hideView.
	 */
	private LoadingDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nl06_audition);
		init();
	}
	
	@SuppressLint("NewApi")
	private void init(){
		expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.nl05_succeedviewlayout);
		// The pinned header uses the same layout as the group rows, so configureHeader can find
		// nr02_item01_tv in it and write the current group's class name there.
		expandableListView.setHeaderView(getLayoutInflater().inflate(R.layout.nr02_mycourseactivity_itemview01,
				expandableListView, false));
		expandableListView.setGroupIndicator(null);
		adapter = new NL06_Adapter(activity);
		expandableListView.setAdapter(adapter);
		// Start type 1 marks the first load: showView shows the loading view, and each error
		// handler replaces the page with a failure view.
		asyncTask.startThread(1, mutual);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A set isNR02 flag triggers a type 2 reload, which shows no loading view; the flag is
		// cleared so the reload happens once per setting.
		if(controller.isNR02){
			asyncTask.startThread(2, mutual);
			controller.isNR02 = false;
		}else{
			// After a failed first load, coming back to the screen runs init again, which builds a
			// new adapter and repeats the type 1 load.
			if(findViewById(R.id.failview).getVisibility() == View.VISIBLE ){
				init();				
			}
		}
	}
	
	/**
	 * Callbacks shared by the type 1 and type 2 loads; the view and error handlers branch on
	 * asyncTask.getStartType().
	 */
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		
		@Override
		public void showView() {
			if( asyncTask.getStartType() == 1 ){
				showUploadView();
			}
		}
		
		@Override
		public Message inPut() {
			return new LessonClientService().getTrylearn(activity);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void operationWin(Message msg) {
			showSucceedView();
			// msg.obj is cast to the parsed list; an empty list swaps the list view for the
			// no-data layout, but the adapter still receives the list.
			List<Trylearn> trylearns = (List<Trylearn>) msg.obj;
			if( trylearns.size() <= 0 ){
				findViewById(R.id.nl04_nodatalayout).setVisibility(View.VISIBLE);
				expandableListView.setVisibility(View.GONE);
			}else{
				findViewById(R.id.nl04_nodatalayout).setVisibility(View.GONE);
				expandableListView.setVisibility(View.VISIBLE);
			}
			adapter.setData(trylearns);
		}
		
		@Override
		public void wifiNotOpenError(Message msg) {
			// Only the first load shows a failure page; other start types pass on to
			// serviceExceptionError, which stays silent unless arg2 is 10001.
			if( asyncTask.getStartType() == 1 ){
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
			}else{ 
				serviceExceptionError(msg);
			}
		}
		
		@Override
		public void failureInLinkError(Message msg) {
			if( asyncTask.getStartType() == 1 ){
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
			}else{
				serviceExceptionError(msg);
			}
		}
		
		@Override
		public void localAnomaliesError(Message msg) {
			if( asyncTask.getStartType() == 1 ){
				showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), mutual, true);
			}else{
				serviceExceptionError(msg);
			}
		}
		
		@Override
		public void serviceExceptionError(Message msg) {
			if( asyncTask.getStartType() == 1 ){
				showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), mutual, true);
			}
			//错误码10001时提示登录
			if( msg.arg2 == 10001 ){
				// This check runs for every start type; msg.obj is used as the dialog's message
				// text, and the single button opens the login screen.
				StyleDialog.getCommonDialogOneButton(getParent(),
						R.string.prompt_message, (String)msg.obj, R.string.o01_string_04, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								startActivity(new Intent(activity, NO01_UserLoginActivity.class));
							}
						});
			}
		}
	};
	
	
	@SuppressLint("ClickableViewAccessibility")
	private class NL06_Adapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter{
		
		private List<Trylearn> data;
		private Context mContext;
		
		public NL06_Adapter( Context context ){
			this.mContext = context;
			data = new ArrayList<Trylearn>();
		}
		
		public void setData( List<Trylearn> data ) {
			this.data = data;
			notifyDataSetChanged();
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return data.get(groupPosition).getTryLearnList().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return data.get(groupPosition).getTryLearnList().size();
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
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			SwipeViewHolder viewHolder;
			// A new row is built as a container holding the content view at index 0 and the action
			// view at index 1; the delete click, the width code below and the touch listener all
			// rely on that order.
			if( convertView == null ){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.nl06_audition_item01, parent, false);
				//滑动主体布局，和滑动操作布局
				View contentView = LayoutInflater.from(mContext).inflate(R.layout.nl06_audition_item02, parent, false);
				View actionView = LayoutInflater.from(mContext).inflate(R.layout.nl06_audition_item03, parent, false);
				viewHolder = new SwipeViewHolder();
				viewHolder.view = convertView.findViewById(R.id.view);
				viewHolder.hSView = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
				viewHolder.viewContainer = (LinearLayout) convertView.findViewById(R.id.item_view_container);
				viewHolder.viewContainer.addView(contentView);
				viewHolder.viewContainer.addView(actionView);
				viewHolder.holder = new ViewHolder(contentView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (NL06_Adapter.SwipeViewHolder) convertView.getTag();
				// A recycled row is scrolled back to its start so it does not keep the previous
				// item's swiped-open state.
				viewHolder.hSView.scrollTo(0, 0);
			}
			//仅最后一项显示底部View
			if( groupPosition == data.size() -1 && childPosition == data.get(groupPosition).getTryLearnList().size() - 1 ){
				viewHolder.view.setVisibility(View.VISIBLE);
			}else{
				viewHolder.view.setVisibility(View.GONE);
			}
			final ViewHolder holder = viewHolder.holder;
			final Trylearn item = data.get(groupPosition).getTryLearnList().get(childPosition);
			//点击删除操作
			viewHolder.viewContainer.getChildAt(1).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Start type 4 runs the delete for this row's class id with its own callbacks,
					// so the shared mutual handlers are not involved.
					asyncTask.startThread(4, new AsyncTask.OnMutual() {
						
						@Override
						public void serviceExceptionError(Message msg) {
							StyleDialog.getCommonDialogOneButton(getParent(),
									R.string.prompt_message, (String)msg.obj, R.string.confirm, null);
						}
						
						@Override
						public void operationWin(Message msg) {
							//操作成功以后
							data.get(groupPosition).getTryLearnList().remove(item);
							if( data.get(groupPosition).getTryLearnList().size() <= 0 ){
								data.remove(groupPosition);
							}
							if( data.size() <= 0 ){
								findViewById(R.id.nl04_nodatalayout).setVisibility(View.VISIBLE);
								expandableListView.setVisibility(View.GONE);
							}else{
								notifyDataSetChanged();
							}
							// A type 2 reload then refetches the list and replaces the adapter's
							// data with the server's copy.
							asyncTask.startThread(2, mutual);
						}
						
						@Override
						public void showView() {
							dialog = new LoadingDialog(getParent(), R.string.submit, true);
						}
						
						@Override
						public void hideView() {
							dialog.dismiss();
						}
						
						@Override
						public Message inPut() {
							return new LessonClientService().deltrylearn(activity, item.getMyClassId());
						}
					});
				}
			});
			//点击正常操作
			holder.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A ZhuHeTf of 1 opens the VIP page with the class id and name; any other
					// value opens the course detail page with the class id as courseId, and
					// myclassid and teacherid passed as "0".
					if ( item.getZhuHeTf() == 1 ) {
						Intent intent = new Intent(activity, NR05_VIPIamelloseActivity.class);
						intent.putExtra("myclassid", item.getMyClassId());
						intent.putExtra("myClassName", item.getMyClassName());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}else{
						Intent intent = new Intent(activity, NR10_CourseDetailsActivity.class);
						//此处默认不是免费时
						intent.putExtra("free", 0);
						intent.putExtra("courseId", item.getMyClassId());
						intent.putExtra("myclassid", "0");
						intent.putExtra("teacherid", "0");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}
			});
			//设置文件显示
			item.setIconImage(holder.nl06_courseimg, R.drawable.imformation_moren_advertisement, "/.233/233/COURSE");
			holder.nl06_coursename.setText(item.getMyClassName());
			holder.nl06_coursepersonnum.setText(getString(R.string.nl04_string_01, item.getAllLearnCount()+""));
			//判断寄送教材是否显示
			if(item.getIsSetBook() == 1)holder.nl06_coursesendlayout.setVisibility(View.VISIBLE);
			else holder.nl06_coursesendlayout.setVisibility(View.INVISIBLE);
			//判断往题VIP课程的往题显示问题
			if (item.getIsSetExam() == 1) {
				holder.nl06_sendtitv.setVisibility(View.VISIBLE);
			}else {
				holder.nl06_sendtitv.setVisibility(View.INVISIBLE);
			}
			//显示进入状态
			if( item.getStudyCount() <= 0 ){
				holder.nl06_studytimetv.setVisibility(View.GONE);
				holder.nl06_studycounttv.setVisibility(View.GONE);
				holder.nl06_studystatustv.setTextColor(getResources().getColor(R.color.typeface_red));
				holder.nl06_studystatustv.setText(R.string.nl04_string_02);
			}else{
				holder.nl06_studytimetv.setVisibility(View.VISIBLE);
				holder.nl06_studycounttv.setVisibility(View.VISIBLE);
				holder.nl06_studystatustv.setTextColor(getResources().getColor(R.color.typeface_black_grey));
				holder.nl06_studystatustv.setText(R.string.nl04_string_03);
				//设置次数
				holder.nl06_studytimetv.setText(item.getStudyCount()+"");
				//设置进度
				holder.nl06_studycounttv.setText(getString(R.string.nl04_string_04, item.getCourseNum()+""));
			}
			// The content view takes the full screen width and the action view takes 2/7 of it, so
			// a row can scroll sideways by exactly the action width; on a 1080 px screen that is
			// 2160 / 7 = 308 px.
			int w = new ScreenUtils().getScreenWidth(activity);
			ViewGroup.LayoutParams lpContent = viewHolder.viewContainer.getChildAt(0).getLayoutParams();
			lpContent.width = w;
			ViewGroup.LayoutParams lpAction = viewHolder.viewContainer.getChildAt(1).getLayoutParams();
			lpAction.width = w * 2 / 7;
			// A new listener is attached on every bind; it holds no state of its own and relies on
			// the shared currentActiveHSV.
			viewHolder.hSView.setOnTouchListener(new SwipeOnTouchListener());
			return convertView;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, 
				View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			if( convertView == null ){
				convertView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.nr02_mycourseactivity_itemview01, null);
				holder = new GroupViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (NL06_Adapter.GroupViewHolder) convertView.getTag();
			}
			final Trylearn item = data.get(groupPosition);
			// Every group is expanded as it is drawn, so groups stay open and all child rows are
			// listed.
			expandableListView.expandGroup(groupPosition);
			holder.nr02_item01_tv.setText(item.getClassName());
			holder.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		private class ViewHolder{
			public View layout;
			public ImageView nl06_courseimg;
			public TextView nl06_coursename;
			public TextView nl06_coursepersonnum;
			public TextView nl06_sendtitv;
			public TextView nl06_studystatustv;
			public TextView nl06_studytimetv;
			public TextView nl06_studycounttv;
			public View nl06_coursesendlayout;
			
			public ViewHolder( View view ) {
				layout = view.findViewById(R.id.layout);
				nl06_courseimg = (ImageView) view.findViewById(R.id.nl06_courseimg);
				nl06_coursename = (TextView) view.findViewById(R.id.nl06_coursename);
				nl06_coursepersonnum = (TextView) view.findViewById(R.id.nl06_coursepersonnum);
				nl06_sendtitv = (TextView) view.findViewById(R.id.nl06_sendtitv);
				nl06_studystatustv = (TextView) view.findViewById(R.id.nl06_studystatustv);
				nl06_studytimetv = (TextView) view.findViewById(R.id.nl06_studytimetv);
				nl06_studycounttv = (TextView) view.findViewById(R.id.nl06_studycounttv);
				nl06_coursesendlayout = view.findViewById(R.id.nl06_coursesendlayout);
			}
		}

		private class GroupViewHolder{
			public View layout;
			public TextView nr02_item01_tv;
			
			public GroupViewHolder( View view ) {
				layout = view.findViewById(R.id.layout);
				nr02_item01_tv = (TextView) view.findViewById(R.id.nr02_item01_tv);
			}
		}
		
		@Override
		public int getHeaderState(int groupPosition, int childPosition) {
			// Returns 2 for a group's last child, 0 for the row of a collapsed group
			// (childPosition -1), and 1 otherwise; with 3 children, child 2 gives 2 and child 0
			// gives 1.
			final int childCount = getChildrenCount(groupPosition);
			if (childPosition == childCount - 1) {
				return 2;
			} else if (childPosition == -1
					&& !expandableListView.isGroupExpanded(groupPosition)) {
				return 0;
			} else {  
				return 1;  
			}
		}

		/**
		 * Only the class name of the given group is written into the pinned header; childPosition
		 * and alpha are not used.
		 */
		@Override
		public void configureHeader(View header, int groupPosition,
				int childPosition, int alpha) {
			((TextView) header.findViewById(R.id.nr02_item01_tv)).setText(data
					.get(groupPosition).getClassName());
		}

		@Override
		public void setGroupClickStatus(int groupPosition, int status) {
			
		}

		@Override
		public int getGroupClickStatus(int groupPosition) {
			return 0;
		}
		
		//触摸事件监听器,滑动或者点击
		public class SwipeOnTouchListener implements View.OnTouchListener {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isComsumed = false;
				// If a different row is still swiped open, this touch closes that row and consumes
				// the event, so this row's scroll view does not get it; later events of the same
				// gesture take the else branch.
				if( currentActiveHSV != null && currentActiveHSV != v ){
					//通知上次滑出的itemview恢复
					currentActiveHSV.smoothScrollTo(0, 0);
					currentActiveHSV = null;
					isComsumed = true;
				}else{
					switch (event.getAction()) {
						case MotionEvent.ACTION_UP: {
							int scrollX = ((HorizontalScrollView)v).getScrollX();
							// actionW is the width of the action view, which is child 1 of the
							// scroll view's container.
							int actionW = ((LinearLayout)((HorizontalScrollView) v).getChildAt(0)).getChildAt(1).getWidth();
							// On release, the row snaps closed below half the action width and
							// open otherwise; with actionW 308, a release at scrollX 150 closes
							// the row, while one at 160 scrolls to 308 and records the row as
							// open.
							if( scrollX < actionW / 2 ){
								((HorizontalScrollView) v).smoothScrollTo(0, 0);
								currentActiveHSV = null;
							}else{
								((HorizontalScrollView) v).smoothScrollTo(actionW, 0);
								currentActiveHSV = (HorizontalScrollView) v;
							}
							isComsumed = true;
							break;
						}
					}
				}
				// Only ACTION_UP and the closing case are consumed; other events fall through so
				// the scroll view can follow the drag.
				return isComsumed;
			}
		}
		
		/**
		 * 可滑动ViewHolder对象
		 */
		public class SwipeViewHolder{
			/**
			 * The bottom view, shown only under the last child of the last group.
			 */
			View view;
			HorizontalScrollView hSView;
			LinearLayout viewContainer;
			ViewHolder holder;
		}
	}
}
