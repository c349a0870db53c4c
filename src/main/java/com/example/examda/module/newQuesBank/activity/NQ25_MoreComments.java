/*
 * Shows every reply to one note and lets the user praise, reply to, edit, delete or copy a reply.
 * onCreate fills the header note from intent extras and starts load type 1; the list's
 * pull-to-refresh starts type 2 and load-more starts type 3. Every request goes through
 * asyncTask.startThread(type, mutual): inPut builds the call for the current start type,
 * operationWin applies a success, and for types other than 1 each error handler falls through to
 * serviceExceptionError. Click handlers set the shared fields statusPosition, id, replyUser and
 * the three praise view references before starting a task, and startAmotionApraise reads them
 * afterwards. isview records whether anything changed and goes back to the caller in
 * onBackPressed.
 */
package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.entitys.UserAnalyse;
import com.example.examda.module.newQuesBank.entitys.UserAnalyseOb;
import com.example.examda.module.newQuesBank.networking.QuesBankClientService;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;
import com.bravoza.library.view.animation.AnimationButton;

import java.util.List;

//全部评论界面
public class NQ25_MoreComments extends BaseActivity{

	private String examId;
	private String notesId;
	
	private XListView nq25_listview;
	/**
	 * 1-based page number; after each successful load it is replaced by the page index the server
	 * returns.
	 */
	private int pgIndex = 1;
	private int pgSize = 10;
	/**
	 * Total reply count from the server; together with pgIndex and pgSize it decides whether
	 * load-more stays enabled.
	 */
	private int count;
	/**
	 * The value -1 means the header note; any other value is an index into userAnalyseArr.
	 */
	private int statusPosition;		//每个点赞点击的位置
	/**
	 * Sent as the target of a praise (type 4) or delete (type 6), and as the top-level id of an
	 * edit (type 7).
	 */
	private String id;				//当前操作的笔记id
	
	private Animation animation;
	/**
	 * These three references start on the header's views, but row clicks repoint them at a row's
	 * views, so startAmotionApraise animates whichever views they hold at that moment.
	 */
	private TextView nq25_comments_praise_amation_01;
	private ImageView nq25_comments_praise_img_01;
	private TextView nq25_comments_praise_count_01;
	/**
	 * Praise count of the header note, taken from the intent and raised by one when a header
	 * praise succeeds.
	 */
	private int countSize;
	
	private boolean isDigg;
	/**
	 * Blocks a second praise request while one is pending or its animation is still running; it is
	 * cleared when the animation ends, on an early return in startAmotionApraise, and in
	 * serviceExceptionError.
	 */
	private boolean isDianzhan;
	private boolean isMy;
	/**
	 * Becomes true after any successful praise, reply, edit or delete.
	 */
	private boolean isview;

	
	private List<UserAnalyse> userAnalyseArr;
	
	private Adapter adapter;
	private LoadingDialog dialog;
	
	/**
	 * Sent as the replied-to user in types 5 and 7.
	 */
	private String replyUser;
	/**
	 * Reply text and rank come from NQ26_DialogActivity's result in onActivityResult.
	 */
	private String editContext = "";
	private String textContent = "";
	private int rank = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nq25_morecomments);

		setTitleText(R.string.exam_comments, R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);

		examId = getIntent().getStringExtra("examId");
		notesId = getIntent().getStringExtra("notesId");		
		// The caller must pass IsDigg and IsMy as strings; only the exact text "true" sets these
		// flags.
		isDigg = getIntent().getStringExtra("IsDigg").equals("true");
		isMy = getIntent().getStringExtra("IsMy").equals("true");
		countSize = getIntent().getIntExtra("nq24_comments_praise_count_01", 0);
		
		isview=false;
		// The header is bound first, then the list is set up, and only then does the first load
		// (type 1, full-screen loading view) start.
		setshow();
		init();
		asyncTask.startThread(1, mutual);
	}

	@Override
	public void onBackPressed() {
		// Returns isview with RESULT_OK so the calling screen can tell whether anything here
		// changed.
		Intent intent = new Intent();
		intent.putExtra("isview", isview);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}
	
	//来自上一个界面的数据UI展示
	private void setshow(){
		nq25_comments_praise_amation_01 = (TextView)findViewById(R.id.nq25_comments_praise_amation_01);
		nq25_comments_praise_img_01 = (ImageView)findViewById(R.id.nq25_comments_praise_img_01);
		
		((TextView)findViewById(R.id.nq25_comments_name_01)).setText(getIntent().getStringExtra("nq24_comments_name_01"));
		((TextView)findViewById(R.id.nq25_comments_time_01)).setText(getIntent().getStringExtra("nq24_comments_time_01"));
		nq25_comments_praise_count_01 =(TextView)findViewById(R.id.nq25_comments_praise_count_01);
		nq25_comments_praise_count_01.setText(countSize+"");
		((TextView)findViewById(R.id.nq25_comments_content_01)).setText(getIntent().getStringExtra("nq24_comments_content_01"));
		
		ImageLoader.getImageLoader().loadImageCache2SD(
				getIntent().getStringExtra("getAvatar"), 
				"", 
				"/.233/233/USERIMAGE", 
				(ImageView)findViewById(R.id.nq25_comments_headimg), 
				0x808085, 
				0);
		
		if (isMy) {
			((ImageView)findViewById(R.id.nq25_my)).setVisibility(View.VISIBLE);
		} else {
			((ImageView)findViewById(R.id.nq25_my)).setVisibility(View.GONE);
		}
		
		if (isDigg) {
			nq25_comments_praise_img_01.setImageResource(R.drawable.icon_praise_on);
		} else {
			nq25_comments_praise_img_01.setImageResource(R.drawable.icon_praise);
		}
		
		findViewById(R.id.nq25_comments_praise_click_01).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A header praise is ignored if the header is already praised or a praise is
				// pending; the header views are looked up again because a row click may have
				// repointed the praise fields at a row.
				if (!isDigg && !isDianzhan) {
					isDianzhan = true;
					statusPosition = -1;
					nq25_comments_praise_count_01 = (TextView)findViewById(R.id.nq25_comments_praise_count_01);
					nq25_comments_praise_amation_01 = (TextView)findViewById(R.id.nq25_comments_praise_amation_01);
					nq25_comments_praise_img_01 = (ImageView)findViewById(R.id.nq25_comments_praise_img_01);

					// The header's own note id is the praise target.
					id = notesId;
					asyncTask.startThread(4, mutual);
				}
			}
		});
	}
	
	private void init() {
		animation = AnimationUtils.loadAnimation(activity, R.anim.praise);
		
		nq25_listview = (XListView)findViewById(R.id.nq25_listview);
		adapter = new Adapter();
		nq25_listview.setAdapter(adapter);
		// Load-more starts enabled; operationWin re-decides it after every success.
		nq25_listview.setPullLoadEnable(true);
		
		nq25_listview.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Refresh always restarts from page 1, and type 2 replaces the whole list.
				pgIndex = 1;
				asyncTask.startThread(2, mutual);
			}
			
			@Override
			public void onLoadMore() {
				// The page is advanced before the request; serviceExceptionError subtracts one
				// again if a type 3 request fails.
				pgIndex+=1;
				asyncTask.startThread(3, mutual);
			}
		});
	}
	

	//启动并且运行点赞动画
	private void startAmotionApraise() {
		// A row praise that arrives when no list is loaded cannot be applied, so it only releases
		// the praise guard.
		if (userAnalyseArr == null && statusPosition != -1) {
			isDianzhan = false;
			return;
		}
		
		// A row index past the end of the list is dropped the same way; the header (-1) always
		// passes this check.
		if (userAnalyseArr != null && statusPosition >= userAnalyseArr.size()) {
			isDianzhan = false;
			return;
		}
		
		nq25_comments_praise_amation_01.setVisibility(View.VISIBLE);
		nq25_comments_praise_amation_01.startAnimation(animation);
		// The listener is attached right after the animation starts; its end callback hides the
		// floating label and releases the praise guard.
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				nq25_comments_praise_amation_01.setVisibility(View.GONE);
				isDianzhan = false;
			}
		});
		nq25_comments_praise_img_01.setImageResource(R.drawable.icon_praise_on);

		// Header path: the flag and counter change and setshow redraws both, for example countSize
		// 5 becomes 6 on screen.
		if (statusPosition == -1) {
			isDigg = true;
			countSize++;
			setshow();
		} else {
			userAnalyseArr.get(statusPosition).setIsDigg(true);
			// Row path: the new count is the displayed text plus one, for example "3" gives 4,
			// which is stored in the item and shown in the row.
			userAnalyseArr.get(statusPosition).setDiggCount(Integer.parseInt(nq25_comments_praise_count_01.getText().toString())+1);
			nq25_comments_praise_count_01.setText((Integer.parseInt(nq25_comments_praise_count_01.getText().toString())+1)+"");
		}		
	}

	@SuppressLint("NewApi")
	private void showDialog(View view, boolean isOwnNote) {
		LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewGroup menuView = (ViewGroup) mLayoutInflater.inflate(R.layout.log10_commentsdialog, null);
		final PopupWindow popupWindow = new PopupWindow(menuView, getResources().getDimensionPixelOffset(R.dimen.dp204), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		if (isOwnNote) {
			AnimationButton  log10_praise= (AnimationButton)menuView.findViewById(R.id.log10_praise);
			AnimationButton  log10_reply= (AnimationButton)menuView.findViewById(R.id.log10_reply);
			
			log10_praise.setText("修改");
			log10_reply.setText("删除");
		}
		
		int[] location = new int[2];
		view.getLocationInWindow(location);
		// Measuring with unspecified sizes gives the popup's natural height, so it sits just above
		// the anchor: an anchor top at y 500 with height 120 places the popup at y 380.
		popupWindow.getContentView().measure(0, 0);
		int height = popupWindow.getContentView().getMeasuredHeight();
		
		popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, location[0], location[1] - height);
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {			
			@Override
			public void onDismiss() {
				// Redrawing on dismiss lets getView paint the tapped row white again, because its
				// tag was already cleared while the popup was open.
				adapter.notifyDataSetChanged();			
			}
		});
		//复制
		menuView.findViewById(R.id.log10_copy).setOnClickListener(new View.OnClickListener() {			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Copies the textContent captured in getView; below API level 11 the tap does
				// nothing and the popup stays open.
				if (Build.VERSION.SDK_INT >= 11) {
					ClipboardManager cm = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE); 
					cm.setText(textContent);
					ToastUtil.show(activity, R.string.c01_string_14);
					popupWindow.dismiss();
				}
			}
		});
		
		//点赞或修改
		menuView.findViewById(R.id.log10_praise).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				
				// The popup reads statusPosition, which the row's content click set just before
				// showing it; a praise on a row already marked isDigg ends here, after the popup is
				// already closed.
				if (((AnimationButton)menuView.findViewById(R.id.log10_praise)).getText().equals(getString(R.string.c01_string_05))
						&& userAnalyseArr.get(statusPosition).isDigg()) {
					return;
				}
				// Actions run only when controller.noUser returns false; a true result opens the
				// login screen instead.
				if (!controller.noUser(activity)) {
					// The button text decides the branch. Text equal to c01_string_05 sends start
					// type 4; the text set when isOwnNote is true opens NQ26_DialogActivity with request
					// code 1, and its result sends type 7.
					if (((AnimationButton)menuView.findViewById(R.id.log10_praise)).getText().equals(getString(R.string.c01_string_05))) {
						if (!isDianzhan) {
							isDianzhan = true;
							asyncTask.startThread(4, mutual);
						}
					} else {
						startActivityForResult(new Intent(activity, NQ26_DialogActivity.class), 1);
					}
				} else {
					startActivity(new Intent(activity, NO01_UserLoginActivity.class));
				}
			}
		});
		
		//回复或删除
		menuView.findViewById(R.id.log10_reply).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The praise button's label also decides this branch: for someone else's note it
				// opens NQ26_DialogActivity for a reply (request 0), for the user's own note it
				// deletes the note in id (type 6).
				popupWindow.dismiss();
				
				if (!controller.noUser(activity)) {
					if (((AnimationButton)menuView.findViewById(R.id.log10_praise)).getText().equals(getString(R.string.c01_string_05))) {
						startActivityForResult(new Intent(activity, NQ26_DialogActivity.class), 0);
					} else {
						asyncTask.startThread(6, mutual);
					}
				} else {
					startActivity(new Intent(activity, NO01_UserLoginActivity.class));
				}
			}
		});
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled dialog sends nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		
		switch (requestCode) {
		case 0:
			// Reply result: type 5 posts a new reply with top-level id "0".
			Bundle bunder = data.getExtras();
			editContext = bunder.getString("edittext");
			rank = bunder.getInt("rank");
			asyncTask.startThread(5, mutual);
			break;
		case 1:
			// Edit result: type 7 posts the text again with the current id as top-level id.
			bunder = data.getExtras();
			editContext = bunder.getString("edittext");
			rank = bunder.getInt("rank");
			asyncTask.startThread(7, mutual);
			break;
		}		
	}

	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		
		//界面控制
		public void showView() {
			// Type 1 uses the full-screen loading view and types 5 to 7 a modal submit dialog;
			// types 2 to 4 show no extra progress view.
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			} else if(asyncTask.getStartType() == 5 
					|| asyncTask.getStartType() == 6
					|| asyncTask.getStartType() == 7){
				dialog = new LoadingDialog(activity, R.string.submit,true);
			}
		}
		
		public void hideView() {
			// Stops the list's refresh or load-more indicator for every type.
			nq25_listview.onLoad();
			
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		//系统交互
		public Message inPut() {
			Message msg = null;
			
			// Product "1" by default and "2" for the three VIP exam flags; only types 5 to 7 send
			// it.
			String productId = "1";
			int examFlag = getIntent().getIntExtra("examFlag", 0);
			if (examFlag == ExamTypeEnum.VIPERRORQUES.TYPEVALUE
					|| examFlag == ExamTypeEnum.VIPEXERCISEQUES.TYPEVALUE
					|| examFlag == ExamTypeEnum.VIPFAVQUES.TYPEVALUE) {
				productId = "2";
			}
			
			switch (asyncTask.getStartType()) {
			// Initial load, refresh and load-more send the same request and differ only in the
			// pgIndex they carry.
			case 1:			
			case 2:
			case 3:
				msg = new QuesBankClientService().getReply(
						activity, 
						examId, 
						notesId,
						pgIndex,
						pgSize);
				break;
			case 4:
				msg = new QuesBankClientService().updateNotesDigg(activity, id, "up");
				break;
			case 5:
				msg = new QuesBankClientService().addNotes(
						activity,
						productId,
						"0",//回复的顶层ID
						examId,//考试编号
						rank + "",//等级
						notesId,
						replyUser,//回复的用户
						editContext,  //回复内容
						"",
						getIntent().getStringExtra("md5"));
				break;
			case 6:
				msg = new QuesBankClientService().deleteNote(
						activity,
						id, 
						controller.getMarks(activity).getClassId(),
						productId);
				break;
			case 7:
				msg = new QuesBankClientService().addNotes(
						activity,
						productId,
						id,//回复的顶层ID
						examId,//考试编号
						rank + "",//等级
						notesId,
						replyUser,//回复的用户
						editContext,//回复内容
						"",
						getIntent().getStringExtra("md5"));
				break;
			}
			return msg;
		}

		public void operationWin(Message msg) {
			// Clears any loading or failure view before the result is applied.
			showSucceedView();
			
			switch (asyncTask.getStartType()) {
			case 1:			
			case 2:
			case 3:
				nq25_listview.onLoad();
				UserAnalyseOb userAnalyseOb = (UserAnalyseOb)msg.obj;
				// Only load-more appends; types 1 and 2, or a type 3 with no list yet, replace the
				// list.
				if (asyncTask.getStartType() == 3 && userAnalyseArr != null) {
					userAnalyseArr.addAll((List<UserAnalyse>) userAnalyseOb.getUserAnalyseob());
				} else {
					userAnalyseArr = (List<UserAnalyse>) userAnalyseOb.getUserAnalyseob();
				}
				
				pgIndex = userAnalyseOb.getPgIndex();
				count = userAnalyseOb.getCount();
				
				// An empty result shows the empty-data failure view instead of an empty list.
				if (userAnalyseArr.size() > 0) {
					adapter.notifyDataSetChanged();
				} else {
					showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9));
				}
				break;
			case 4:
				// A successful praise only changes local state; no reload is made.
				isview = true;
				startAmotionApraise();
				break;
			case 5:
			case 6:
			case 7:
				// After a reply, delete or edit, the list is refreshed so the server's version is
				// shown.
				isview = true;
				nq25_listview.startRefresh();
				break;
			}
			
			// Example: pgIndex 2 and pgSize 10 give 20; with count 25 load-more stays on, with
			// count 20 it is turned off; this check also runs after types 4 to 7 using the last
			// loaded values.
			if (pgIndex * pgSize < count) {
				nq25_listview.setPullLoadEnable(true);
			} else {
				nq25_listview.setPullLoadEnable(false);
			}
		}

		//异常处理
		public void wifiNotOpenError(Message msg) {
			// Only the initial load shows a full-screen retry view; other types fall through to
			// the next handler.
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
			} else {
				failureInLinkError(msg);
			}
		}

		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
			} else {
				localAnomaliesError(msg);
			}
		}

		public void localAnomaliesError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), mutual, true);
			} else {
				serviceExceptionError(msg);
			}
		}

		public void serviceExceptionError(Message msg) {
			// Releases the praise guard so a failed praise can be tried again.
			isDianzhan = false;
			if (asyncTask.getStartType() == 3) {
				// Undoes the page step onLoadMore made, so the next load-more asks for the same
				// page.
				pgIndex -= 1;
			}
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), mutual, true);
			}

			// When arg2 is 10001, a two-button dialog is shown whose second button opens the login
			// screen; any other error toasts msg.obj, which must then be a String.
			if (msg.arg2 == 10001) {
				StyleDialog.getCommonDialogTowButton(
						activity, 
						R.string.prompt_message, 
						getString(R.string.q_login), 
						R.string.poup03_string_03, 
						R.string.o01_string_04, 
						null, 
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(new Intent(activity, NO01_UserLoginActivity.class));
							}
						});
			} else {				
				ToastUtil.show(activity, (String)msg.obj);
			}
		}
	};

	
	//listView Adapter
	public class Adapter extends BaseAdapter{		
		@Override
		public int getCount() {
			// Zero rows until the first load sets the list.
			return userAnalyseArr != null ? userAnalyseArr.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return userAnalyseArr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = convertView;

			// Rows are recycled; the holder keeps the view lookups so they are made only once per
			// row view.
			if (convertView == null) {
				view = activity.getLayoutInflater().inflate(R.layout.nq24_comments_additem, null);
				holder = new ViewHolder();

				holder.nq24_comments_name_02 = (TextView) view.findViewById(R.id.nq24_comments_name_02);
				holder.nq24_comments_hostname_02 = (TextView) view.findViewById(R.id.nq24_comments_hostname_02);
				holder.nq24_comments_praise_count_02 = (TextView) view.findViewById(R.id.nq24_comments_praise_count_02);
				holder.nq24_comments_praise_amation_02 = (TextView) view.findViewById(R.id.nq24_comments_praise_amation_02);
				holder.nq24_comments_praise_img_02 = (ImageView) view.findViewById(R.id.nq24_comments_praise_img_02);
				holder.nq24_comments_content_02 = (TextView) view.findViewById(R.id.nq24_comments_content_02);
				
				// The content tag starts as "" so the equals check in getView never runs on null.
				holder.nq24_comments_content_02.setTag("");
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			UserAnalyse userAnalyse = null;
			// Guards against a position past the end of the list; such a row is returned without
			// being bound.
			if (position < userAnalyseArr.size()) {
				userAnalyse = userAnalyseArr.get(position);
			}

			final ViewHolder holder1 = holder;

			if (userAnalyse != null) {
				// A "click" tag set by the content handler is consumed here: the row turns grey,
				// the tag is cleared and its text becomes the copy source.
				if (holder.nq24_comments_content_02.getTag().equals("click")) {
					holder.nq24_comments_content_02.setTag("");
					textContent = holder1.nq24_comments_content_02.getText().toString();
					holder.nq24_comments_content_02.setBackgroundColor(Color.parseColor("#d9d9d9"));
				} else {
					holder.nq24_comments_content_02.setBackgroundColor(getResources().getColor(R.color.white));
				}
				holder.nq24_comments_name_02.setText(userAnalyse.getNickName());
				holder.nq24_comments_hostname_02.setText(userAnalyse.getReplyUserName());

				if (userAnalyse.isDigg()) {
					holder.nq24_comments_praise_img_02.setImageResource(R.drawable.icon_praise_on);
				} else {
					holder.nq24_comments_praise_img_02.setImageResource(R.drawable.icon_praise);
				}

				// The listener is bound again on every getView so that a recycled row acts on its
				// current position.
				view.findViewById(R.id.nq24_comments_praise_click_02).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Points the shared praise fields at this row's views and records its
						// position and id, so startAmotionApraise updates this row.
						if (!userAnalyseArr.get(position).isDigg() && !isDianzhan) {
							isDianzhan = true;
							
							nq25_comments_praise_amation_01 = holder1.nq24_comments_praise_amation_02;
							nq25_comments_praise_img_01 = holder1.nq24_comments_praise_img_02;
							nq25_comments_praise_count_01 = holder1.nq24_comments_praise_count_02;
							statusPosition = position;
							id = userAnalyseArr.get(position).getId();
							asyncTask.startThread(4, mutual);
						}
					}
				});

				holder.nq24_comments_praise_count_02.setText(userAnalyse.getDiggCount()+ "");
				holder.nq24_comments_content_02.setText(userAnalyse.getContent());

				holder.nq24_comments_content_02.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Marks this row for the grey highlight and records the row as the target
						// of any popup action.
						holder1.nq24_comments_content_02.setTag("click");
						statusPosition = position;
						id = userAnalyseArr.get(position).getId();

						// For the user's own reply the reply name is kept and the praise fields
						// are not moved, since the popup then offers edit and delete; otherwise
						// the author becomes the reply target and the praise fields point at this
						// row.
						if (userAnalyseArr.get(position).isMyNotes()) {
							replyUser = userAnalyseArr.get(position).getReplyUserName();
							showDialog(holder1.nq24_comments_content_02, true);
						} else {
							replyUser = userAnalyseArr.get(position).getNickName();
							nq25_comments_praise_amation_01 = holder1.nq24_comments_praise_amation_02;
							nq25_comments_praise_img_01 = holder1.nq24_comments_praise_img_02;
							nq25_comments_praise_count_01 = holder1.nq24_comments_praise_count_02;
							showDialog(holder1.nq24_comments_content_02, false);
						}
						// Redraws the list so getView applies the highlight and captures
						// textContent.
						notifyDataSetChanged();
					}
				});

			}
			return view;
		}

		/**
		 * Caches one row's views between getView calls.
		 */
		class ViewHolder {
			TextView nq24_comments_name_02, nq24_comments_hostname_02,
					nq24_comments_praise_count_02,
					nq24_comments_praise_amation_02;
			ImageView nq24_comments_praise_img_02;
			TextView nq24_comments_content_02;
		}
	}
}
