/*
 * Shows one discussion comment, received as the "all" intent extra, as a list header, with its
 * replies paged below it in an XListView. Every network call goes through asyncTask.startThread
 * with a type number: 1 is the first load, 2 a refresh, 3 the next page, 4 a praise and 5 a reply
 * post. The single mutual callback branches on asyncTask.getStartType() to build the request, show
 * progress and apply the result. Listeners, the callback and the bubble popup share state through
 * fields such as pageIndex, count, digId, textContent and ifDigg. A reply goes from a tap to
 * DialogActivity, then to onActivityResult, then to type 5, and on success to a type 2 refresh.
 */
package com.example.examda.module.review.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.AnswerList;
import com.example.examda.entitys.PublicData;
import com.example.examda.entitys.ReviewList;
import com.example.examda.module.consult.activity.DialogActivity;
import com.example.examda.module.consult.utils.StringFormat;
import com.example.examda.module.consult.utils.TimeChoice;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientReview;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;
import com.bravoza.library.view.animation.AnimationLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class R22_MoreComments extends BaseActivity {

	private TextView c06_comments_content;
	private TextView c06_comments_name;
	private ImageView c06_comments_headimg;
	private TextView c06_comments_time;
	private TextView c06_comments_praise_count;
	private TextView c06_comments_praise_amation;
	private ImageView c06_comments_praise_img;
	private AnimationLinearLayout c06_newsdetail_degtail;
	private XListView c06_listview;
	private Adapter adapter;
	/**
	 * Total reply count reported by the first-load response, turned into a page count by
	 * getCount().
	 */
	private int count = 0;
	/**
	 * One-based page sent by inPut for types 1 to 3; it is taken back down when a load-more
	 * request fails.
	 */
	private int pageIndex = 1;
	/**
	 * Read from the intent with -1 as the default; replying is only offered when it equals 0.
	 */
	private int free;
	private PopupWindow popupWindow;
	/**
	 * Text the popup's copy button puts on the clipboard, set from whichever comment was tapped
	 * last.
	 */
	private String textContent = "";
	private List<ReviewList> answerList;
	private AnswerList answer;
	/**
	 * Id of the comment a reply targets, either the header answer or a tapped row, sent as the
	 * second id in the type 5 request.
	 */
	private String digId = "";
	private Animation animation;
	/**
	 * Set only after a successful praise; while true, both praise buttons show a toast instead of
	 * sending a request.
	 */
	private boolean ifDigg = false;
	private LoadingDialog dialog;
	/**
	 * Reply text returned by DialogActivity, read by inPut for type 5.
	 */
	private String editContext = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.r22_more_comments);
		setTitleText("更多评论", R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		// init() dereferences answer straight away, so the extra has to be present.
		answer = (AnswerList) getIntent().getSerializableExtra("all");
		init();
	}

	public void init() {
		free = getIntent().getIntExtra("free", -1);
		animation = AnimationUtils.loadAnimation(activity, R.anim.praise);
		c06_listview = (XListView) findViewById(R.id.r22_listview);
		c06_newsdetail_degtail = (AnimationLinearLayout) findViewById(R.id.c06_newsdetail_degtail);
		answerList = new ArrayList<ReviewList>();
		
		View pageHeader = LayoutInflater.from(activity).inflate(
				R.layout.c06_more_listhead, null);
		// The header is added before setAdapter below and marked not selectable, so taps on it
		// never reach the item click listener.
		c06_listview.addHeaderView(pageHeader, null, false);
		c06_comments_headimg = (ImageView) pageHeader
				.findViewById(R.id.c06_comments_headimg);
		c06_comments_praise_img = (ImageView) pageHeader
				.findViewById(R.id.c06_comments_praise_img);
		c06_comments_name = (TextView) pageHeader
				.findViewById(R.id.c06_comments_name);
		c06_comments_time = (TextView) pageHeader
				.findViewById(R.id.c06_comments_time);
		c06_comments_content = (TextView) pageHeader
				.findViewById(R.id.c06_comments_content);
		c06_comments_praise_count = (TextView) pageHeader
				.findViewById(R.id.c06_comments_praise_count);
		c06_comments_praise_amation = (TextView) pageHeader
				.findViewById(R.id.c06_comments_praise_amation);
		c06_comments_name.setText(answer.getNickName());
		c06_comments_content.setText(answer.getContent());
		ImageLoader.getImageLoader().loadImageCache2SD(answer.getAvatar(),
				answer.getId(), "/.233/233/CONSULT", c06_comments_headimg,
				8421509,
				R.drawable.pic_head);
		c06_comments_time.setText(TimeChoice.getTimeformat(answer.getDate()));
		// Stored as text because a successful praise parses this label back into an int and adds
		// one.
		c06_comments_praise_count.setText(answer.getAgree() + "");

		adapter = new Adapter();
		c06_listview.setAdapter(adapter);
		// Load-more stays off until a result shows that more pages exist.
		c06_listview.setPullLoadEnable(false);
		c06_listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh starts again from page 1, and the result replaces the list.
				pageIndex = 1;
				asyncTask.startThread(2, mutual);
			}

			@Override
			public void onLoadMore() {
				// The page is advanced before the request; serviceExceptionError moves it back if
				// the request fails.
				pageIndex += 1;
				asyncTask.startThread(3, mutual);
			}
		});
		c06_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> view, View arg1, int arg2,
					long arg3) {
			}
		});
		c06_newsdetail_degtail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				digId = answer.getId();
				// Logged in with free 0 opens the reply dialog; not logged in opens the login
				// screen; logged in with any other free value shows a toast.
				if (!controller.noUser(activity) && free == 0) {
					startActivityForResult(new Intent(activity,
							DialogActivity.class), 0);
				} else {
					if (controller.noUser(activity)) {
						startActivity(new Intent(activity,
								NO01_UserLoginActivity.class));
					} else {
						ToastUtil.show(activity, R.string.c01_string_63);
					}
				}
			}
		});
		pageHeader.findViewById(R.id.c06_comments_praise_click)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!ifDigg) {
							asyncTask.startThread(4, mutual);
						} else {
							ToastUtil.show(activity, R.string.c01_string_15);
						}
					}
				});
		c06_comments_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c06_comments_content
						.setBackgroundColor(getResources().getColor(R.color.typeface_black_grey));
				textContent = c06_comments_content.getText().toString();
				digId = answer.getId();
				// Type 0 builds the wider popup that includes the praise option for the header
				// comment.
				DialogShow(0, c06_comments_content);
			}
		});
		// Type 1 uses the full-page loading and fail views in place of the list.
		asyncTask.startThread(1, mutual);
	}

	/**
	 * 回调方法.
	 */
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

		@Override
		public void wifiNotOpenError(Message msg) {
			// The error handlers form a chain: type 1 shows a fail view at each level, while every
			// other type falls through to serviceExceptionError, which shows msg.obj as a toast.
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual,
						true);
			} else {
				failureInLinkError(msg);
			}
		}

		@Override
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual,
						true);
			} else {
				localAnomaliesError(msg);
			}
		}

		@Override
		public void localAnomaliesError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str),
						mutual, true);
			} else {
				serviceExceptionError(msg);
			}
		}

		@Override
		public void serviceExceptionError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), mutual,
						true);
			} else {
				if (asyncTask.getStartType() == 3) {
					// Undoes the earlier pageIndex increment so the next pull asks for the same
					// page again.
					pageIndex -= 1;
				}
				ToastUtil.show(activity, (String) msg.obj);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void operationWin(Message msg) {
			if (msg != null) {
				// Types 1 to 3 share the list handling: type 3 appends to the list, and types 1
				// and 2 clear it first.
				if (asyncTask.getStartType() <= 3) {
					PublicData publicData = (PublicData) msg.obj;
					if (asyncTask.getStartType()!=3) {
						answerList.clear();
					}
					answerList.addAll((List<ReviewList>) publicData.getData());
					switch (asyncTask.getStartType()) {
					case 1:
						showSucceedView();
						if (answerList.size() > 0) {
							count = publicData.getCount();
							// Only the first load takes count and pageIndex from the server;
							// refreshes keep the local values.
							pageIndex = publicData.getPgIndex();
							adapter.notifyDataSetChanged();
						} else {
							showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9));
						}
						break;
					case 2:
						showSucceedView();
						adapter.notifyDataSetChanged();
						break;
					case 3:
						adapter.notifyDataSetChanged();
						break;
					}
					// With count 25, getCount() gives 3, so page 2 leaves load-more on and page 3
					// turns it off.
					if (pageIndex<getCount()) {
						c06_listview.setPullLoadEnable(true);
					}else{
						c06_listview.setPullLoadEnable(false);
					}
				} else if (asyncTask.getStartType() == 4) {// 点赞
					ifDigg = true;
					c06_comments_praise_amation.setVisibility(View.VISIBLE);
					c06_comments_praise_amation.startAnimation(animation);
					// Hides the floating praise label one second after its animation starts.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							c06_comments_praise_amation.setVisibility(View.GONE);
						}
					}, 1000);

					// The count is raised locally instead of reloading the header data.
					c06_comments_praise_count.setText(Integer
							.parseInt(c06_comments_praise_count.getText()
									.toString()) + 1 + "");
					c06_comments_praise_img
							.setImageResource(R.drawable.icon_praise_on);
				}else if (asyncTask.getStartType()==5) {
					// After a reply succeeds, page 1 is reloaded as a refresh so the new reply
					// shows up.
					pageIndex=1;
					asyncTask.startThread(2, mutual);
					ToastUtil.show(activity, R.string.c01_string_16);
				}
			}
		}

		@Override
		public void showView() {
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			} else if(asyncTask.getStartType()>4){
				dialog=new LoadingDialog(activity, R.string.submit, true);
			}
		}

		@Override
		public void hideView() {
			// Ends the list's pull state for every type except the first load, including praise
			// and reply.
			if (asyncTask.getStartType() != 1) {
				c06_listview.onLoad();
			}
			if(asyncTask.getStartType()>4){
				dialog.dismiss();
			}
		}

		@Override
		public Message inPut() {
			switch (asyncTask.getStartType()) {
			case 1:
			case 2:
			case 3:
				// Types 1 to 3 send the same request with a page size of 10, the same divisor
				// getCount() uses.
				return new ClientReview().getTaolunMore(activity, answer.getId(),pageIndex, 10);
			case 4:
				return new ClientReview().taolunagree(activity, answer.getId());
			case 5:
				// Posts editContext against the header answer id, with digId naming the header or
				// the row being answered.
				return new ClientReview().reviewreply(activity, answer.getId(), digId, editContext, 1);
			}
			return null;
		}
	};
	
	private int getCount(){
		// Rounds up the division: count 20 gives 2, count 21 gives 3, and count 0 gives 0.
		return count%10==0?count/10:count/10+1;
	}
	
	/**
	 * 返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Runs only on RESULT_OK, so a cancelled dialog sends nothing.
			editContext = data.getExtras().getString("edittext");
			asyncTask.startThread(5, mutual);
		}
	}
	// 气泡dialog
	@SuppressLint("NewApi")
	private void DialogShow(final int type, View view) {
		// 加载窗口模型
		ViewGroup menuView = (ViewGroup) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.log10_commentsdialog, null);
		// Type 0 is the header comment and gets a wider popup with praise; any other type is a row
		// and gets the narrower popup with praise and its divider hidden.
		if (type == 0) {// 评论本体
			popupWindow = new PopupWindow(menuView, getResources()
					.getDimensionPixelOffset(R.dimen.dp204), WindowManager.LayoutParams.WRAP_CONTENT,
					true);
			menuView.findViewById(R.id.log10_praise).setVisibility(View.VISIBLE);
		} else {// 评论回复
			popupWindow = new PopupWindow(menuView, getResources()
					.getDimensionPixelOffset(R.dimen.dp132), WindowManager.LayoutParams.WRAP_CONTENT,
					true);
			menuView.findViewById(R.id.log10_praise).setVisibility(View.GONE);
			menuView.findViewById(R.id.log10_line).setVisibility(View.GONE);
		}

		// 可以获得焦点设置
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// With a background drawable set, touches outside the popup close it on older platforms.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		// 获取屏幕上点击view坐标
		int[] location = new int[2];
		view.getLocationInWindow(location);

		// 获取到控件高度
		popupWindow.getContentView().measure(0, 0);
		// Measuring with unspecified specs gives the popup's natural height, so it can sit just
		// above the tapped view; a view at y 500 with a 120 pixel popup places it at y 380.
		int heith = popupWindow.getContentView().getMeasuredHeight();
		popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP,
				location[0], location[1] - heith);

		popupWindow.update();// 刷新状态
		popupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						// Closing the popup removes the header highlight, while for rows a redraw
						// lets getView reset the colour, because the row's tag was already
						// cleared.
						if (type == 0) {
							c06_comments_content.setBackgroundColor(getResources().getColor(R.color.white));
						}else{
							adapter.notifyDataSetChanged();
						}
					}
				});
		menuView.findViewById(R.id.log10_copy).setOnClickListener(
				new View.OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						// Below SDK 11 nothing is copied and the popup stays open.
						if (Build.VERSION.SDK_INT >= 11) {
							ClipboardManager cm = (ClipboardManager) activity
									.getSystemService(Context.CLIPBOARD_SERVICE);
							cm.setText(textContent);
							ToastUtil
									.show(activity, R.string.c01_string_14);
							popupWindow.dismiss();
						}
					}
				});
		menuView.findViewById(R.id.log10_praise).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						// The popup closes first, then the same praise guard as the header's
						// praise button applies.
						if (!ifDigg) {
							asyncTask.startThread(4, mutual);
						} else {
							ToastUtil.show(activity, R.string.c01_string_15);
						}
					}
				});
		menuView.findViewById(R.id.log10_reply).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						// Uses the same login and free checks as the header reply button.
						if (!controller.noUser(activity) && free == 0) {
							startActivityForResult(new Intent(activity,
									DialogActivity.class), 0);
						} else {
							if (controller.noUser(activity)) {
								startActivity(new Intent(activity,
										NO01_UserLoginActivity.class));
							} else {
								ToastUtil.show(activity, R.string.c01_string_63);
							}
						}
					}
				});
	}

	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return answerList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return answerList.get(position);
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				view = activity.getLayoutInflater().inflate(
						R.layout.r22_comtens_listviewitem, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final ReviewList review = answerList.get(position);
			holder.c06_comtents_listitem_time
					.setText(TimeChoice.getTimeformat(review.getAddTime()));
			holder.c06_comtents_listitem_name
					.setText(StringFormat.getString(review.getNickname()));
			holder.c06_comtents_listitem_touser
					.setText(StringFormat.getString(review.getToNickname()));
			holder.c06_comtents_listitem_content.setText(review.getContent());
			// The "click" tag marks the row just tapped; the first bind after the tap clears it,
			// highlights the row and takes its text for copying, and later binds draw it white.
			if (holder.c06_comtents_listitem_content.getTag().equals("click")) {
				holder.c06_comtents_listitem_content.setTag("");
				textContent = holder.c06_comtents_listitem_content.getText().toString();
				holder.c06_comtents_listitem_content.setBackgroundColor(getResources().getColor(R.color.typeface_black_grey));
			} else {
				holder.c06_comtents_listitem_content.setBackgroundColor(getResources().getColor(R.color.white));
			}
			// Final copy so the click listener can reach this row's holder.
			final ViewHolder holder1 = holder;
			holder.c06_comtents_listitem_content
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							digId = review.getId();
							holder1.c06_comtents_listitem_content
									.setTag("click");
							DialogShow(1, holder1.c06_comtents_listitem_content);
							// Forces the rebind that turns the "click" tag into the highlight.
							notifyDataSetChanged();
						}
					});
			return view;
		}

		private class ViewHolder {
			public TextView c06_comtents_listitem_name;
			public TextView c06_comtents_listitem_touser;
			public TextView c06_comtents_listitem_content;
			public TextView c06_comtents_listitem_time;

			public ViewHolder(View view) {
				this.c06_comtents_listitem_name = (TextView) view
						.findViewById(R.id.c06_comtents_listitem_name);
				this.c06_comtents_listitem_touser = (TextView) view
						.findViewById(R.id.c06_comtents_listitem_touser);
				this.c06_comtents_listitem_content = (TextView) view
						.findViewById(R.id.c06_comtents_listitem_content);
				// Starts as an empty string so the equals check in getView always has a tag to
				// compare.
				this.c06_comtents_listitem_content.setTag("");// 点击判断
				this.c06_comtents_listitem_time = (TextView) view
						.findViewById(R.id.c06_comtents_listitem_time);
			}
		}
	}
}
