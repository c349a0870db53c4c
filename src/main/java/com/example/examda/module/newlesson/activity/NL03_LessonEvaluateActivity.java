/*
 * Shows a paged list of course discussion comments under a collapsible header that holds a course
 * tag group and a teacher tag group, and lets a logged-in user praise comments or tags and add new
 * tags. onCreate wires the XListView to the shared mutual callback, which the inherited asyncTask
 * runs with start type 1 (first load), 2 (pull refresh) or 3 (load more). In that callback, inPut
 * builds the page request and operationWin fills the Adapter and rebuilds the header through
 * initHead. A tag is added by opening DialogActivity; the typed text comes back in
 * onActivityResult, is sent to the server, and the returned tag is appended to the stored
 * courseTables or tearcherTables before the header is rebuilt. Praise requests run as separate
 * asyncTask jobs with their own callbacks, and a successful praise ends in startAnimation, which
 * floats the shared zan view above the tapped view.
 */
package com.example.examda.module.newlesson.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.AnswerList;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.consult.activity.DialogActivity;
import com.example.examda.module.newlesson.entity.CourseOldTaoLunDto;
import com.example.examda.module.newlesson.networking.LessonClientService;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.module.review.activity.R22_MoreComments;
import com.example.examda.networking.ClientConsult;
import com.example.examda.networking.ClientReview;
import com.example.examda.util.StringUtil;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;
import com.bravoza.library.view.custom.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情——通用评价
 */
@SuppressLint("NewApi")
public class NL03_LessonEvaluateActivity extends BaseActivity {
	/**
	 * Pull-to-refresh starts type 2 and load-more starts type 3 on the shared mutual callback; the
	 * header view is removed and re-added by initHead.
	 */
	private XListView listView;
	private Adapter adapter;
	
	/**
	 * Kept across header rebuilds so that initHead restores the same state: true gives the tag
	 * container wrap_content height, false clips it to a fixed dp44 height.
	 */
	private boolean isShow = true;//true是展开
	
	private View headView;
	private LoadingDialog dialog;
	/**
	 * Set when the user taps an add-tag button; onActivityResult appends the returned tag to one
	 * of these, so they must be set before DialogActivity returns. Parameters in initHead and
	 * operationWin shadow these names.
	 */
	private CourseOldTaoLunDto courseTables,tearcherTables;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nl03_evaluate_layout);
		
		listView = (XListView) findViewById(R.id.succeedview);
		// Floating praise view moved by startAnimation; its layout params are cast to
		// FrameLayout.LayoutParams there, so the layout must give it a FrameLayout parent.
		zan = findViewById(R.id.zan);
		adapter = new Adapter();
		listView.setAdapter(adapter);
		
		// Load-more stays off until a successful response has computed whether more pages exist.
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
		
		// Type 1 is the first load: it shows the upload view, and on failure the full-screen fail
		// views.
		asyncTask.startThread(1, mutual);
	}
	/**
	 * 加载head
	 */
	@SuppressLint("InflateParams")
	private void initHead(final CourseOldTaoLunDto courseTables,final CourseOldTaoLunDto tearcherTables){
		// initHead runs after each successful load and after each added tag, so the old header is
		// removed first; otherwise headers would stack. The new one is added back at the end.
		if(headView!=null){
			listView.removeHeaderView(headView);
		}
		headView = getLayoutInflater().inflate(R.layout.nl03_addview_head, null);
		final LinearLayout nl03_addview_layout = (LinearLayout) headView.findViewById(R.id.nl03_addview_layout);
		final TextView nl03_addview_tv = (TextView) headView.findViewById(R.id.nl03_addview_tv);
		final TextView nl03_addview_tv02 = (TextView) headView.findViewById(R.id.nl03_addview_tv02);
		FlowLayout nl03_addview_filter_layout = (FlowLayout) headView.findViewById(R.id.nl03_addview_filter_layout);
		FlowLayout nl03_addview_filter_layout2 = (FlowLayout) headView.findViewById(R.id.nl03_addview_filter_layout2);
		View nl03_addview_shouqi = headView.findViewById(R.id.nl03_addview_shouqi);
		final TextView nl03_addview_tv_sq = (TextView) headView.findViewById(R.id.nl03_addview_tv_sq);
		final ImageView nl03_addview_iv_sq = (ImageView) headView.findViewById(R.id.nl03_addview_iv_sq);
		// Applies the saved isShow state to the freshly inflated header, so a rebuild does not
		// reset the collapse toggle.
		if(isShow){
			nl03_addview_tv_sq.setText(R.string.nl03_string_retract);
			nl03_addview_iv_sq.setImageResource(R.drawable.icon_sq);
			nl03_addview_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}else{
			nl03_addview_tv_sq.setText(R.string.nl03_string_zhankai);
			nl03_addview_iv_sq.setImageResource(R.drawable.icon_zk);
			nl03_addview_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp44)));
		}
		// Flips isShow and applies the same two layouts; because the state lives in the field, the
		// next rebuild keeps it.
		nl03_addview_shouqi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShow = !isShow;
				if(isShow){
					nl03_addview_tv_sq.setText(R.string.nl03_string_retract);
					nl03_addview_iv_sq.setImageResource(R.drawable.icon_sq);
					nl03_addview_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}else{
					nl03_addview_tv_sq.setText(R.string.nl03_string_zhankai);
					nl03_addview_iv_sq.setImageResource(R.drawable.icon_zk);
					nl03_addview_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp44)));
				}
			}
		});
		nl03_addview_tv.setText(courseTables.getCourseTablesName());
		nl03_addview_tv02.setText(tearcherTables.getCourseTablesName());
		nl03_addview_filter_layout.removeAllViews();
		nl03_addview_filter_layout2.removeAllViews();
		
		// One button per course tag. A tag the user already praised gets the pink background. The
		// count appears only when positive: label "Clear" with diggCount 3 gives "Clear(3)", and
		// with 0 gives "Clear".
		for (final CourseOldTaoLunDto lunDto : courseTables.getReviews()) {
			final Button nl03_item03_tag = (Button) LayoutInflater.from(activity).inflate(R.layout.nl03_evaluate_item03, nl03_addview_filter_layout,false);
			if(lunDto.isZan()){
				nl03_item03_tag.setBackgroundColor(Color.parseColor("#ffedeb"));
				nl03_item03_tag.setTextColor(getResources().getColor(R.color.typeface_black));
			}else{
				nl03_item03_tag.setBackgroundColor(getResources().getColor(R.color.default_global_bgcolor));
				nl03_item03_tag.setTextColor(getResources().getColor(R.color.typeface_black));
			}
			nl03_item03_tag.setText(lunDto.getLableName()+(lunDto.getDiggCount()>0?"("+lunDto.getDiggCount()+")":""));
			nl03_item03_tag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					praiseHead(nl03_item03_tag,lunDto);
				}
			});
			nl03_addview_filter_layout.addView(nl03_item03_tag);
		}
		
		// Same construction for the teacher tags, placed in the second flow layout.
		for (final CourseOldTaoLunDto lunDto : tearcherTables.getReviews()) {
			final Button nl03_item03_tag = (Button) LayoutInflater.from(activity).inflate(R.layout.nl03_evaluate_item03, nl03_addview_filter_layout2,false);
			if(lunDto.isZan()){
				nl03_item03_tag.setBackgroundColor(Color.parseColor("#ffedeb"));
				nl03_item03_tag.setTextColor(getResources().getColor(R.color.typeface_black));
			}else{
				nl03_item03_tag.setBackgroundColor(getResources().getColor(R.color.default_global_bgcolor));
				nl03_item03_tag.setTextColor(getResources().getColor(R.color.typeface_black));
			}
			nl03_item03_tag.setText(lunDto.getLableName()+(lunDto.getDiggCount()>0?"("+lunDto.getDiggCount()+")":""));
			nl03_item03_tag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					praiseHead(nl03_item03_tag,lunDto);
				}
			});
			nl03_addview_filter_layout2.addView(nl03_item03_tag);
		}
		
		{
			// Add-tag button placed after the course tags; request code 1 marks the course group,
			// and addLables later sends that code to the server.
			Button layout = (Button) LayoutInflater.from(activity).inflate(R.layout.nl03_evaluate_item04, nl03_addview_filter_layout,false);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is added only when noUser returns false; when it returns true, the
					// login screen opens instead. The same rule gates both praise methods.
					if(!controller.noUser(activity)){
						NL03_LessonEvaluateActivity.this.courseTables = courseTables;
						NL03_LessonEvaluateActivity.this.tearcherTables = tearcherTables;
						startActivityForResult(new Intent(activity, DialogActivity.class), 1);
					}else{
						startActivity(new Intent(activity, NO01_UserLoginActivity.class));
					}
				}
			});
			nl03_addview_filter_layout.addView(layout);
		}
		
		{
			// Add-tag button for the teacher group; request code 2 routes the returned tag to
			// tearcherTables.
			Button layout = (Button) LayoutInflater.from(activity).inflate(R.layout.nl03_evaluate_item04, nl03_addview_filter_layout2,false);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!controller.noUser(activity)){
						NL03_LessonEvaluateActivity.this.courseTables = courseTables;
						NL03_LessonEvaluateActivity.this.tearcherTables = tearcherTables;
						startActivityForResult(new Intent(activity, DialogActivity.class), 2);
					}else{
						startActivity(new Intent(activity, NO01_UserLoginActivity.class));
					}
				}
			});
			nl03_addview_filter_layout2.addView(layout);
		}
		
		// Added only after all children are built, so the list measures the finished header.
		listView.addHeaderView(headView);
	}
	/** 接收返回参数 */
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; DialogActivity's text is read from the "edittext" extra.
		if(resultCode==RESULT_OK){
			final String editContext = data.getExtras().getString("edittext");
			// Start type 5 with its own callback, so the shared mutual paging logic does not run
			// for this request.
			asyncTask.startThread(5, new AsyncTask.OnMutual() {
				@Override
				public void serviceExceptionError(Message message) {
					StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, (String) message.obj, R.string.confirm,
							null);
				}
				@Override
				public void operationWin(Message message) {
					// A null result shows a failure toast. A returned tag goes to courseTables
					// when requestCode is 1 and to tearcherTables for any other code, and the
					// header is rebuilt so the tag appears with the collapse state kept.
					if(message.obj==null){
						ToastUtil.show(activity, R.string.failview_str9);
					}else if (message.obj instanceof CourseOldTaoLunDto) {
						if(requestCode==1){
							courseTables.addReviews((CourseOldTaoLunDto) message.obj);
						}else{
							tearcherTables.addReviews((CourseOldTaoLunDto) message.obj);
						}
						initHead(courseTables, tearcherTables);
					}
				}
				@Override
				public void showView() {
					dialog = new LoadingDialog(activity, R.string.submit, true);
				}
				@Override
				public void hideView() {
                    dialog.dismiss();
				}
				@Override
				public Message inPut() {
					// requestCode goes as the string "1" or "2" to name the group, together with
					// the classId extra of the launching intent.
					return new LessonClientService().addLables(activity, editContext, requestCode+"", getIntent().getStringExtra("classId"));
				}
			});
		}
	}
	/**
	 * 头部点赞
	 * @param item
	 */
	private void praiseHead(final Button praise,final CourseOldTaoLunDto item) {
		// An already praised tag only shows a toast; there is no path that removes a praise.
		// Otherwise a user who is not logged in is sent to the login screen.
		if(!item.isZan()){
			if(!controller.noUser(activity)){
				asyncTask.startThread(5, new AsyncTask.OnMutual() {
					@Override
					public void serviceExceptionError(Message message) {
						StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, (String) message.obj, R.string.confirm,
								null);
					}
		            @Override
		            public void operationWin(Message message) {
		            	// On success the local model is updated with no reload: diggCount 3
		            	// becomes 4, so the label changes from "Name(3)" to "Name(4)" and the
		            	// button is restyled from the updated item.
		            	item.setZan(true);
		            	item.setDiggCount(item.getDiggCount()+1);
		            	if(item.isZan()){
							praise.setBackgroundColor(Color.parseColor("#ffedeb"));
							praise.setTextColor(getResources().getColor(R.color.typeface_black));
						}else{
							praise.setBackgroundColor(getResources().getColor(R.color.default_global_bgcolor));
							praise.setTextColor(getResources().getColor(R.color.typeface_black));
						}
		            	praise.setText(item.getLableName()+(item.getDiggCount()>0?"("+item.getDiggCount()+")":""));
		            	startAnimation(praise);
		            }
		            @Override
		            public void showView() {
		            	dialog = new LoadingDialog(activity, R.string.submit, true);
		            }
		            @Override
		            public void hideView() {
		            	dialog.dismiss();
		            }

		            @Override
		            public Message inPut() {
		                // The tag praise request carries the classId extra and the tag's id.
		                return new ClientConsult().lablesPraise(activity, getIntent().getStringExtra("classId"), item.getId());
		            }
		        });
			}else{
				startActivity(new Intent(activity, NO01_UserLoginActivity.class));
			}
		}else{
			ToastUtil.show(activity, R.string.c01_string_15);
		}
	}
	/** 弹出普通dialog */
	@SuppressLint({"RtlHardcoded", "InflateParams"})
	private void showDialog(final View view,final View praise, final CourseOldTaoLunDto item,final CourseOldTaoLunDto item2) {
		// Builds a popup with copy, praise and reply actions, anchored just above the pressed
		// comment text.
		ViewGroup menuView = (ViewGroup)((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.log10_commentsdialog, null);
		// 创建PopupWindow实例,宽度为dp204,高度自适应
		final PopupWindow popupWindow = new PopupWindow(menuView, getResources().getDimensionPixelOffset(R.dimen.dp204),ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 自定义view添加触摸事件
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Window coordinates of the pressed view. Subtracting the popup height puts the popup's
		// bottom edge at the view's top: view at y=600 with a popup 120 tall shows the popup at
		// y=480.
		int location[] = new int[2];
		view.getLocationInWindow(location);
		// Gray highlight while the popup is open; the dismiss listener restores white and redraws
		// the list.
		view.setBackgroundColor(Color.parseColor("#d9d9d9"));
		// measure(0, 0) passes unspecified specs, so the content height is known before the popup
		// is shown.
		popupWindow.getContentView().measure(0, 0);
        int popupHeight = popupWindow.getContentView().getMeasuredHeight();
		popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP,location[0], location[1]-popupHeight);
		popupWindow.update();
		
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				view.setBackgroundColor(getResources().getColor(R.color.white));
				adapter.notifyDataSetChanged();
			}
		});
		
		menuView.findViewById(R.id.log10_copy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copy works only on Honeycomb and later; on older versions the tap does nothing
				// and the popup stays open.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager cm = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
					cm.setText(item.getContent());
					ToastUtil.show(activity, R.string.c01_string_14);
					popupWindow.dismiss();
				}
			}
		});
		menuView.findViewById(R.id.log10_praise).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// item2 is non-null when the popup comes from a reply row, so praising a reply
				// praises its parent comment rather than the reply.
				praise(praise, (item2==null)?item:item2);
			}
		});
		menuView.findViewById(R.id.log10_reply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Reply only dismisses the popup and shows a toast.
				ToastUtil.show(activity, R.string.c01_string_63);
			}
		});
	}
	/**
	 * 评论点赞
	 * @param item
	 */
	private void praise(final View praise,final CourseOldTaoLunDto item) {
		// Comment praise, start type 4. Same gating as praiseHead: already praised gives a toast,
		// not logged in opens the login screen.
		if(!item.isZan()){
			if(!controller.noUser(activity)){
				asyncTask.startThread(4, new AsyncTask.OnMutual() {
					@Override
					public void serviceExceptionError(Message message) {
						StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, (String) message.obj, R.string.confirm,
								null);
					}
		            @Override
		            public void operationWin(Message message) {
		            	// Increments agreeNum locally, then notifyDataSetChanged redraws the count
		            	// and the praise icon from the model.
		            	item.setZan(true);
		            	item.setAgreeNum(item.getAgreeNum()+1);
		                startAnimation(praise);
		                adapter.notifyDataSetChanged();
		            }
		            @Override
		            public void showView() {
		            	dialog = new LoadingDialog(activity, R.string.submit, true);
		            }
		            @Override
		            public void hideView() {
		            	dialog.dismiss();
		            }

		            @Override
		            public Message inPut() {
		                return new ClientReview().taolunagree(activity, item.getId());
		            }
		        });
			}else{
				startActivity(new Intent(activity, NO01_UserLoginActivity.class));
			}
		}else{
			ToastUtil.show(activity, R.string.c01_string_15);
		}
	}
	/** 评论点赞动画 */
	private AnimatorSet animatorSet;
	private View zan;
	private void startAnimation(View praise) {
		// px is dp48. The view is placed half a px left of the target's right edge and 1.5 px plus
		// the target's height above its top. Example: px=96, target at (300,800), 40 wide and 30
		// tall, gives left=300+40-48=292 and top=800-144-30=626.
		float px = getResources().getDimension(R.dimen.dp48);
		int[] location = new int[2];       
		praise.getLocationOnScreen(location);
	    zan.setVisibility(View.VISIBLE);
	    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) zan.getLayoutParams();
		params.leftMargin = (int) (location[0]+praise.getWidth()-px*0.5);
		params.topMargin = (int) (location[1]-px*1.5-praise.getHeight());
		zan.setLayoutParams(params);	
		//Y轴
		int transY = (int) Math.abs(getResources().getDimension(R.dimen.dp40));
		Keyframe[] keyframesX = new Keyframe[transY];
		Keyframe[] keyframesY = new Keyframe[transY];
        float step = 1f/transY;
		float index = step;
		for (int i = 0; i < transY; i++) {
			keyframesY[i] = Keyframe.ofFloat(index, -(i+1));
			keyframesX[i] = Keyframe.ofFloat(index, 0f);
			index += step;
		}
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe("translationY", keyframesY);
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe("translationX", keyframesX);
        // Listeners of the previous set are dropped so its end callback cannot hide zan while the
        // new animation runs.
        if(animatorSet!=null){
        	animatorSet.removeAllListeners();
        }
        animatorSet = new AnimatorSet();
        
        int time = 500;
        ObjectAnimator valueAnimator = ObjectAnimator.ofPropertyValuesHolder(zan, pvhY, pvhX).setDuration(time);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each play call starts its animator at the same time as the others; rise and scale all
        // last 500 ms.
        animatorSet.play(valueAnimator);
        //X-Y轴放大效果 1.0 → 1.5
        animatorSet.play(ObjectAnimator.ofFloat(zan, "scaleX", 1f, 1.5f).setDuration(time));
        animatorSet.play(ObjectAnimator.ofFloat(zan, "scaleY", 1f, 1.5f).setDuration(time));
        animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				// Hides the floating view once the rise and scale finish.
				zan.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
        animatorSet.start();
    }
	/** 适配器 */
	private class Adapter extends BaseAdapter {
		/**
		 * Replaced by setData and appended to by addData.
		 */
		private List<CourseOldTaoLunDto> data = new ArrayList<CourseOldTaoLunDto>();
		public Adapter(){}
		/** 设置数据 */
		public void setData(List<CourseOldTaoLunDto> data){
			// Keeps the caller's list reference; a later addData appends into that same list.
			this.data = data;
			this.notifyDataSetChanged();
		}
		/** 追加数据 */
		public void addData(List<CourseOldTaoLunDto> data){
			this.data.addAll(data);
			this.notifyDataSetChanged();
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
		@SuppressLint({ "NewApi", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row recycling: the ViewHolder is stored as the view's tag and reused for later
			// positions.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.nl03_evaluate_item01, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final CourseOldTaoLunDto item = data.get(position);
			// Avatar is loaded through the library image loader, with ico_course_head as the
			// fallback drawable.
			ImageLoader.getImageLoader().loadImageCache2SD(item.getPicpath(), "", "/.233/233/COURSE",
					holder.nl03_item01_userimage, 0x808085, R.drawable.ico_course_head);
			
			holder.nl03_username.setText(item.getNickname());
			holder.nl03_releasetime.setText(StringUtil.shortStringDate(item.getAddDate()));
			// fromweb equal to 1 shows the web source text; any other value shows the app text.
			holder.nl03_source.setText(item.getFromweb()==1 ? R.string.nl03_string_fromweb :R.string.nl03_string_fromapp);
			holder.nl03_item01_praisenum.setText(item.getAgreeNum()+"");
			// Final copy so the click handlers act on this row's views.
			final ViewHolder boundHolder = holder;
			// Listeners are set again on every bind so a recycled row acts on its current item,
			// not the one it showed before.
			holder.nl03_item01_praiseimg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					praise(boundHolder.nl03_item01_praisenum, item);
				}
			});
			if (item.isZan()) {
				holder.nl03_item01_praiseimg.setImageResource(R.drawable.icon_praise_on);
			} else {
				holder.nl03_item01_praiseimg.setImageResource(R.drawable.icon_praise);
			}
			holder.nl03_item01_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(boundHolder.nl03_item01_content,boundHolder.nl03_item01_praisenum, item, null);
				}
			});
			holder.nl03_item01_content.setText(item.getContent());

			// Reply rows are rebuilt on every bind because the row may be recycled.
			showAddView(holder.nl03_item01_addView, holder.nl03_item01_praisenum,item);
			return convertView;
		}
		/**
		 * 加载评论附加内容
		 * @param nl03_item01_addView
		 * @param praise
		 * @param item
		 */
		@SuppressLint("InflateParams") 
		private void showAddView(LinearLayout nl03_item01_addView, final View praise ,final CourseOldTaoLunDto item) {
			// Clears replies left over from the item this recycled row showed before.
			nl03_item01_addView.removeAllViews();
			int size = item.getReviews().size();
			// Shows at most two replies: with 5 replies, 2 are shown and the second row shows a
			// "more" link for the other 3.
			if(size>2){
				size = 2;
			}
			for (int i = 0; i < size; i++) {
				final CourseOldTaoLunDto lunDto = item.getReviews().get(i);
				View view = getLayoutInflater().inflate(R.layout.nl03_evaluate_item02, null);
				TextView nl03_item02_name = (TextView) view.findViewById(R.id.nl03_item02_name);
				TextView nl03_item02_hostname = (TextView) view.findViewById(R.id.nl03_item02_hostname);
				final TextView nl03_item02_content = (TextView) view.findViewById(R.id.nl03_item02_content);
				TextView nl03_item02_more = (TextView) view.findViewById(R.id.nl03_item02_more);
				nl03_item02_name.setText(lunDto.getNickname());
				nl03_item02_hostname.setText(lunDto.getToNickname());
				nl03_item02_content.setText(lunDto.getContent());
				nl03_item02_content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialog(nl03_item02_content,praise,lunDto,item);
					}
				});
				// The "more" link appears only on the second row, and only when there are more
				// than two replies.
				if(i==1 && item.getReviews().size()>2){//当评论大于2条的时候
					nl03_item02_more.setVisibility(View.VISIBLE);
					nl03_item02_more.setText(getString(R.string.nl03_string_more,(item.getReviews().size()-2)+""));
					nl03_item02_more.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Copies the parent comment into an AnswerList passed as "all", with
							// "free" set to 3, and opens the full comment screen.
							Intent intent = new Intent(activity,R22_MoreComments.class);
							AnswerList answer = new AnswerList();
							answer.setNickName(item.getNickname());
							answer.setContent(item.getContent());
							answer.setAvatar(item.getPicpath());
							answer.setId(item.getId());
							answer.setDate(item.getAddDate());
							answer.setAgree(item.getAgreeNum());
							intent.putExtra("all", answer);
							intent.putExtra("free", 3);
							startActivity(intent);
						}
					});
				}else{
					nl03_item02_more.setVisibility(View.GONE);
				}
				nl03_item01_addView.addView(view);
			}
		}
		
		/** ViewHolder */
		private class ViewHolder {
			public ImageView nl03_item01_userimage;//头像
			public TextView nl03_username;//用户名
			public TextView nl03_releasetime;//发布时间
			public TextView nl03_source;//来源
			public TextView nl03_item01_praisenum;//点赞数
			public ImageView nl03_item01_praiseimg;//点赞
			public TextView nl03_item01_content;//评论内容
			public LinearLayout nl03_item01_addView;//附加容器

			public ViewHolder(View view) {
				nl03_item01_userimage = (ImageView) view.findViewById(R.id.nl03_item01_userimage);
				nl03_username = (TextView) view.findViewById(R.id.nl03_username);
				nl03_releasetime = (TextView) view.findViewById(R.id.nl03_releasetime);
				nl03_source = (TextView) view.findViewById(R.id.nl03_source);
				nl03_item01_praisenum = (TextView) view.findViewById(R.id.nl03_item01_praisenum);
				nl03_item01_praiseimg = (ImageView) view.findViewById(R.id.nl03_item01_praiseimg);
				nl03_item01_content = (TextView) view.findViewById(R.id.nl03_item01_content);
				nl03_item01_addView = (LinearLayout) view.findViewById(R.id.nl03_item01_addView);
			}
		}
	}
	/** 用来处理网络交互 */
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		@Override
		public void showView() {
			// Only the first load shows the upload view; hideView calls onLoad for every type to
			// stop the refresh and load-more indicators.
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			}
		}

		@Override
		public void hideView() {
			listView.onLoad();
		}

		@Override
		public void wifiNotOpenError(Message message) {
			// For type 1 each error shows a full-screen fail view with this callback. For other
			// types the errors fall through in turn, from wifi to link to local to service, ending
			// in a toast of message.obj.
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), this, true);
			} else {
				failureInLinkError(message);
			}
		}

		@Override
		public void failureInLinkError(Message message) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), this, true);
			} else {
				localAnomaliesError(message);
			}
		}

		@Override
		public void localAnomaliesError(Message message) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), this, true);
			} else {
				serviceExceptionError(message);
			}
		}

		@Override
		public void serviceExceptionError(Message message) {
			// A failed load-more undoes the page increment from inPut, so the next load-more asks
			// for the same page again.
			switch (asyncTask.getStartType()) {
			case 3:
				pagination--;
				break;
			}
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), this, true);
			} else {
				ToastUtil.show(activity, (String) message.obj);
			}
		}

		@Override
		public void operationWin(Message message) {
			// The response carries the comment page in getData, the course tag group in getLable,
			// the teacher tag group in getLableTow and the total count in getCount.
			if (message.obj instanceof PublicData) {
				PublicData publicData = (PublicData) message.obj;
				@SuppressWarnings("unchecked")
				List<CourseOldTaoLunDto> data = (List<CourseOldTaoLunDto>) publicData.getData();
				CourseOldTaoLunDto courseTables = (CourseOldTaoLunDto)publicData.getLable();
				CourseOldTaoLunDto tearcherTables = (CourseOldTaoLunDto)publicData.getLableTow();
				// The empty state appears only on load or refresh, and only when the comment list
				// and both tag groups are all empty.
				if ((asyncTask.getStartType() == 1 || asyncTask.getStartType() == 2)
						&& data.size() <= 0 && courseTables.getReviews().size()<=0 && tearcherTables.getReviews().size()<=0) {
					showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9));
				} else {
					switch (asyncTask.getStartType()) {
					// Refresh resets pagination to 1 and falls through to case 1, which replaces
					// the list; load-more appends instead.
					case 2:
						pagination = 1;
					case 1:
						showSucceedView();
						adapter.setData(data);
						break;
					case 3:
						adapter.addData(data);
						break;
					}
					initHead(courseTables,tearcherTables);
					// Load-more stays enabled while the current page is below the page count: 25
					// comments give 3 pages, so pages 1 and 2 enable it.
					listView.setPullLoadEnable(pagination >= getCount(publicData.getCount()) ? false : true);
				}
			}
		}

		// Ceiling division by the page size of 10: 25 gives 3, 30 gives 3, and 0 gives 0.
		private int getCount(int lableTow) {
			return lableTow % 10 == 0 ? lableTow / 10 : lableTow / 10 + 1;
		}

		@Override
		public Message inPut() {
			Message message = null;
			// Types 4 and 5 use their own callbacks, so for any other type this returns a null
			// message.
			if (asyncTask.getStartType() == 1 || asyncTask.getStartType() == 2 || asyncTask.getStartType() == 3) {
				int zhuTyep = 0;
				// Type 1 resets pagination and falls through to 2, so both ask for page 1; refresh
				// leaves pagination alone until it succeeds. Type 3 increments first, then asks
				// for that page.
				switch (asyncTask.getStartType()) {
				case 1:
					pagination = 1;//初始第一页
				case 2:
					zhuTyep = 1;
					break;
				case 3:
					pagination = pagination + 1;//每次加载更多 累加一页
					zhuTyep = pagination;
					break;
				}
				// Page size 10 must match the divisor in getCount.
				message = new LessonClientService().getTaolunList(activity, getIntent().getStringExtra("classId"), zhuTyep, 10);
			}
			return message;
		}
	};
}
