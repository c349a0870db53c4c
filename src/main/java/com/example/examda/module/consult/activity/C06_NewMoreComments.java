/*
 * Shows one comment, passed in through the intent, as the header of a pull-to-refresh list, and
 * loads its replies from the server ten at a time. Every network call goes through the shared
 * asyncTask with a start type. The single mutual callback branches on asyncTask.getStartType() to
 * build the request in inPut, update the list in operationWin and report failures. Tapping a
 * reply's text highlights it and opens a popup to copy, praise or answer it, while its praise row
 * sends a praise directly. Click handlers write digId, statusPosition, c06_ViewHolder and
 * praiseMap before calling startThread, because the callback reads them when the request runs and
 * when its result returns.
 */
package com.example.examda.module.consult.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.consult.utils.TimeChoice;
import com.example.examda.module.information.entitys.CommentModelEntity;
import com.example.examda.module.information.networking.ClientInformation;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;
import com.bravoza.library.view.animation.AnimationLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class C06_NewMoreComments extends BaseActivity {
	// asyncTask start types
	private static final int DEFAULT = 1, MORE = 2, MORENEXT = 3, PRAISE = 4,
			LOGIN = 5;

	/**
	 * Header views that show the main comment above the replies.
	 */
	private ImageView c06_comments_headimg;
	private TextView c06_comments_name, c06_comments_content,
			c06_comments_time, c06_comments_praise_count;
	private XListView c06_listview;
	/**
	 * Main comment from the "all" extra; when it is null the header stays empty and no adapter or
	 * listeners are set up.
	 */
	private CommentModelEntity comment;
	/**
	 * Tapping it opens the reply dialog, or the login screen when controller.noUser is true.
	 */
	private AnimationLinearLayout c06_newsdetail_degtail;// 发表评论
	/**
	 * Created in showView for LOGIN and dismissed in hideView, so a LOGIN request needs both calls
	 * in that order.
	 */
	private LoadingDialog dialog;
	private Animation animation;

	private List<CommentModelEntity> commentList;
	private Adapter adapter;
	/**
	 * count is the total number of replies reported by the server and feeds getCount; pageIndex is
	 * the 1-based page sent in inPut.
	 */
	private int count = 0, pageIndex = 1;// 条数、页数
	private String objectName;// 所属资讯ID
	private String groupName;
	/**
	 * Id of the main comment, used to query its replies.
	 */
	private String commentId;
	/**
	 * Text of the most recently highlighted reply, copied by the popup's copy button.
	 */
	private String textContent = "";
	/**
	 * Target id for praise and reply requests: it starts as the main comment id and becomes a
	 * reply's id once that reply's content or praise row is tapped.
	 */
	private String digId = "";
	/**
	 * Reply text returned by DialogActivity, posted by the LOGIN request.
	 */
	private String editContext = "";
	private int statusPosition;
	/**
	 * Holder of the last tapped row, whose animation plays when a praise succeeds.
	 */
	private Adapter.ViewHolder c06_ViewHolder;
	/**
	 * Ids praised in this session with value 1; an id is added before its request starts and
	 * removed if the request fails.
	 */
	private Map<String, Integer> praiseMap = new HashMap<String, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c06_more_comments);
		setTitleText(R.string.if_string_morecomment,
				Integer.valueOf(R.color.title_head),
				Integer.valueOf(R.color.title_text_black));
		setBackButton(Integer.valueOf(R.drawable.btn_arrow_red_left));
		// Read before init because init fills the header from it.
		comment = (CommentModelEntity) getIntent().getSerializableExtra("all");
		init();
	}

	public void init() {
		objectName = getIntent().getStringExtra("objectName");
		groupName = getIntent().getStringExtra("groupName");
		// Both start as the main comment id, so a reply posted before any reply is tapped answers
		// the main comment.
		digId = commentId = getIntent().getStringExtra("commentId");
		commentList = new ArrayList<CommentModelEntity>();
		animation = AnimationUtils.loadAnimation(activity, R.anim.praise);
		c06_listview = (XListView) findViewById(R.id.c06_listview);
		c06_newsdetail_degtail = (AnimationLinearLayout) findViewById(R.id.c06_newsdetail_degtail);
		View pageHeader = LayoutInflater.from(activity).inflate(
				R.layout.c06_more_listhead, null);
		// The header is passed as not selectable, so it is not treated as a list item.
		c06_listview.addHeaderView(pageHeader, null, false);

		c06_comments_headimg = (ImageView) pageHeader
				.findViewById(R.id.c06_comments_headimg);
		c06_comments_name = (TextView) pageHeader
				.findViewById(R.id.c06_comments_name);
		c06_comments_time = (TextView) pageHeader
				.findViewById(R.id.c06_comments_time);
		c06_comments_content = (TextView) pageHeader
				.findViewById(R.id.c06_comments_content);
		c06_comments_praise_count = (TextView) pageHeader
				.findViewById(R.id.c06_comments_praise_count);

		if (comment != null) {
			c06_comments_name.setText(comment.getUserName());
			c06_comments_content.setText(comment.getContent());
			ImageLoader.getImageLoader().loadImageCache2SD(
					comment.getUserAvatar(), comment.getId(), "/.233/233/CONSULT",
					c06_comments_headimg, ImageLoader.CACHE_CIRCLE,
					Integer.valueOf(R.drawable.pic_head));// 加载图片
			c06_comments_time.setText(TimeChoice.getTimeformat(comment
					.getAddTime()));
			c06_comments_praise_count.setText(comment.getPraise() + "");

			commentList = new ArrayList<CommentModelEntity>();
			adapter = new Adapter();
			c06_listview.setAdapter(adapter);
			// Pull-to-load stays off until a result shows that more pages remain.
			c06_listview.setPullLoadEnable(false);
			c06_listview.setXListViewListener(new XListView.IXListViewListener() {
				@Override
				public void onRefresh() {
					pageIndex = 1;
					asyncTask.startThread(MORE, mutual);
				}

				@Override
				public void onLoadMore() {
					// pageIndex is advanced before the request and put back in
					// serviceExceptionError if it fails.
					pageIndex = pageIndex + 1;
					asyncTask.startThread(MORENEXT, mutual);
				}
			});

			c06_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});

			c06_newsdetail_degtail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When controller.noUser is false, DialogActivity opens for request 0 and its
					// text comes back through onActivityResult; otherwise the login screen opens
					// and nothing is posted.
					if (!controller.noUser(activity)) {
						startActivityForResult(new Intent(activity,
								DialogActivity.class), 0);
					} else {
						startActivity(new Intent(activity,
								NO01_UserLoginActivity.class));
					}
				}
			});

		}
		// The first page is requested even when comment is null.
		asyncTask.startThread(DEFAULT, mutual);
	}

	/**
	 * Number of ten-item pages needed for count replies, rounding up: count 25 gives 2 + 1 = 3,
	 * count 20 gives 2, count 0 gives 0. The 10 matches the page size sent in inPut.
	 */
	private int getCount() {
		return count % 10 == 0 ? count / 10 : count / 10 + 1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK posts anything: the "edittext" value is stored and sent through the LOGIN
		// start type; a cancelled dialog leaves everything unchanged.
		if (resultCode == RESULT_OK) {
			editContext = data.getExtras().getString("edittext");
			asyncTask.startThread(LOGIN, mutual);
		}
	}

	/**
	 * One callback serves every start type, so each method decides what the current request was
	 * from asyncTask.getStartType().
	 */
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		@Override
		public void wifiNotOpenError(Message msg) {
			// For requests other than DEFAULT, the four error methods chain into each other until
			// serviceExceptionError undoes state and shows msg.obj as a toast. For DEFAULT, each
			// shows its own full-page fail view, which retries through mutual.
			if (asyncTask.getStartType() == DEFAULT) {
				showFailView(Integer.valueOf(R.drawable.bg_network_datafeedback),
						getString(R.string.failview_str1), mutual, true);
			} else {
				failureInLinkError(msg);
			}
		}

		@Override
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType() == DEFAULT) {
				showFailView(Integer.valueOf(R.drawable.bg_network_datafeedback),
						getString(R.string.failview_str1), mutual, true);
			} else {
				localAnomaliesError(msg);
			}
		}

		@Override
		public void localAnomaliesError(Message msg) {
			if (asyncTask.getStartType() == DEFAULT) {
				showFailView(Integer.valueOf(R.drawable.bg_logo_datafeedback),
						getString(R.string.failview_str), mutual, true);
			} else {
				serviceExceptionError(msg);
			}
		}

		@Override
		public void serviceExceptionError(Message msg) {
			if (asyncTask.getStartType() == DEFAULT) {
				showFailView(Integer.valueOf(R.drawable.bg_404_datafeedback),
						getString(R.string.failview_str2), mutual, true);
			} else {
				// Undoes changes made before the request: onLoadMore already advanced pageIndex,
				// and the praise handlers already put digId in praiseMap, so removing it brings
				// back the unpraised icon.
				if (asyncTask.getStartType() == MORENEXT) {
					pageIndex = pageIndex - 1;
				} else if (asyncTask.getStartType() == PRAISE) {
					praiseMap.remove(digId);
					adapter.notifyDataSetChanged();
				}
				ToastUtil.show(activity, (String) msg.obj);
			}
		}

		@Override
		public void operationWin(Message msg) {
			if (msg != null) {
				// Start types 1 to 3 (DEFAULT, MORE and MORENEXT) are page loads of the same
				// query.
				if (asyncTask.getStartType() <= MORENEXT) {
					PublicData date = (PublicData) msg.obj;
					CommentModelEntity mainComment = null;
					if (date != null) {
						mainComment = (CommentModelEntity) date.getData();
					}
					// MORENEXT appends the next page; DEFAULT and MORE replace the list with page
					// one.
					if (asyncTask.getStartType() != MORENEXT) {
						commentList.clear();
					}
					if (mainComment != null
							&& mainComment.getCommentModelList() != null
							&& mainComment.getCommentModelList().size() > 0) {
						commentList.addAll(mainComment.getCommentModelList());
					}
					switch (asyncTask.getStartType()) {
					case DEFAULT:
						// On DEFAULT the list was just cleared and filled only from date, so a
						// non-empty list means date is not null below.
						showSucceedView();
						if (commentList.size() <= 0) {
							showFailView(
									Integer.valueOf(R.drawable.bg_data_datafeedback),
									getString(R.string.failview_str9));
						} else {
							// count and pageIndex are taken from the server on a non-empty
							// first load. MORE refreshes count; MORENEXT keeps it.
							count = date.getCount();
							pageIndex = date.getPgIndex();
							adapter.notifyDataSetChanged();
						}
						break;
					case MORE:
						showSucceedView();
						if (date != null) {
							count = date.getCount();
						}
						adapter.notifyDataSetChanged();
						break;
					case MORENEXT:
						adapter.notifyDataSetChanged();
						break;
					}
					// Pull-to-load stays on while pages remain: with count 25 there are 3 pages,
					// so pageIndex 1 or 2 enables it and pageIndex 3 disables it.
					if (pageIndex < getCount()) {
						c06_listview.setPullLoadEnable(true);
					} else {
						c06_listview.setPullLoadEnable(false);
					}
				} else if (asyncTask.getStartType() == PRAISE) {
					// praiseMap already holds the id, so the refresh draws the selected icon, and
					// the animation plays on the holder stored when the row was tapped.
					if (c06_ViewHolder != null) {
						AmotionApraise(c06_ViewHolder, 1);
					}
					adapter.notifyDataSetChanged();
				} else if (asyncTask.getStartType() == LOGIN) {
					// After a reply is posted, page one is reloaded through MORE so the new reply
					// appears and the pull-load state is recomputed.
					pageIndex = 1;
					asyncTask.startThread(MORE, mutual);
				}
			}
		}

		@Override
		public void showView() {
			if (asyncTask.getStartType() == DEFAULT) {
				showUploadView();
			} else if (asyncTask.getStartType() == LOGIN) {
				dialog = new LoadingDialog(activity, R.string.submit, false);
			}
		}

		@Override
		public void hideView() {
			// Stops the pull spinner of the list; DEFAULT does not start from a pull gesture.
			if (asyncTask.getStartType() != DEFAULT) {
				c06_listview.onLoad();
			}
			if (asyncTask.getStartType() == LOGIN) {
				dialog.dismiss();
			}
		}

		@Override
		public Message inPut() {
			Message msg = null;
			switch (asyncTask.getStartType()) {
			case DEFAULT:
			case MORE:
			case MORENEXT:
				// All three page loads send the same query and differ only in pageIndex, with a
				// page size of 10.
				msg = new ClientInformation().getMoreComment(activity,
						commentId, objectName, groupName, pageIndex, 10);
				break;
			case PRAISE:
				msg = new ClientInformation().praiseAnswerQues(activity, digId);
				break;
			case LOGIN:
				String userId = "";
				// userId stays empty unless controller.noUser returns false. This is the same test
				// that opens DialogActivity in the click handlers.
				if (!controller.noUser(activity)) {
					userId = controller.getUser(activity).getUserId();
				}
				// Posts editContext as a reply to digId under objectName and groupName, with an
				// empty userId when no user is logged in.
				msg = new ClientInformation().addAnswerQues(activity, userId,
						objectName, editContext, digId, groupName);
				break;

			}
			return msg;
		}
	};

	/**
	 * Only status 1 does anything: it shows the holder's animation view, plays the praise
	 * animation and hides the view again 1000 ms later through a Handler on the calling thread's
	 * looper.
	 */
	private void AmotionApraise(final Adapter.ViewHolder holder,
			int praiseStatus) {
		switch (praiseStatus) {
		case 1:
			holder.c06_comtents_listitem_amotion.setVisibility(View.VISIBLE);
			holder.c06_comtents_listitem_amotion.startAnimation(animation);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					holder.c06_comtents_listitem_amotion.setVisibility(View.GONE);
				}
			}, 1000);
			break;
		}
	}

	/**
	 * Opens the copy, praise and reply popup just above the given view, a reply's content text.
	 * The popup is focusable and outside-touchable, and has a background set, so a tap outside
	 * dismisses it.
	 */
	private void DialogShow(View view) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewGroup menuView = (ViewGroup) mLayoutInflater.inflate(
				R.layout.log10_commentsdialog, null);
		final PopupWindow popupWindow = new PopupWindow(menuView, getResources()
				.getDimensionPixelOffset(R.dimen.dp204),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		int[] ints = new int[2];
		view.getLocationInWindow(ints);

		// The popup is placed height pixels above the anchor so its bottom meets the anchor's top:
		// an anchor at y 500 with a height of 120 puts the popup at y 380.
		popupWindow.getContentView().measure(0, 0);// 计算view大小
		int height = popupWindow.getContentView().getMeasuredHeight();// 获取高度
		popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, ints[0],
				ints[1] - height);
		popupWindow.update();
		// Redrawing after dismissal lets getView find the cleared tag and paint the highlighted
		// reply white again.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				adapter.notifyDataSetChanged();
			}
		});
		// 复制
		menuView.findViewById(R.id.log10_copy).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Copies textContent, which getView saved when it highlighted this reply;
						// the copy and dismissal run only on Honeycomb and later.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							ClipboardManager cm = (ClipboardManager) activity
									.getSystemService(Context.CLIPBOARD_SERVICE);
							cm.setText(textContent);
							ToastUtil.show(
									activity,
									getResources().getString(
											R.string.c01_string_14));
							popupWindow.dismiss();
						}
					}
				});
		// 点赞
		menuView.findViewById(R.id.log10_praise).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						// The content tap that opened this popup set both statusPosition and
						// digId, so the key checked here is the id that PRAISE sends. A second
						// praise of the same reply only shows a toast.
						if (!praiseMap
								.containsKey(commentList.get(statusPosition)
										.getId())) {
							praiseMap.put(commentList.get(statusPosition)
									.getId(), 1);
							asyncTask.startThread(PRAISE, mutual);
						} else {
							ToastUtil.show(
									activity,
									getResources().getString(
											R.string.c01_string_15));
						}
					}
				});
		// 回复
		menuView.findViewById(R.id.log10_reply).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						// Same login check as the footer bar; the posted reply goes to digId,
						// which here is the reply just tapped.
						if (!controller.noUser(activity)) {
							startActivityForResult(new Intent(activity,
									DialogActivity.class), 0);
						} else {
							startActivity(new Intent(activity,
									NO01_UserLoginActivity.class));
						}
					}
				});
	}

	/**
	 * Renders commentList and, on each bind, restores a row's highlight and praise icon and
	 * attaches the handlers that set the shared fields.
	 */
	private class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return commentList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return commentList.get(position);
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// Standard holder reuse: a new row inflates its layout and stores a ViewHolder as its
			// tag, and a recycled row reads it back.
			if (view == null) {
				view = activity.getLayoutInflater().inflate(
						R.layout.c06_comtens_listviewitem, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final CommentModelEntity commentModel = commentList.get(position);

			if (commentModel != null) {
				holder.c06_comtents_listitem_name.setText(commentModel
						.getUserName());
				holder.c06_comtents_listitem_touser.setText(commentModel
						.getUserName());
				holder.c06_comtents_listitem_count.setText(commentModel
						.getPraise() + "");
				holder.c06_comtents_listitem_content.setText(commentModel
						.getContent());
				Object textViewObject = holder.c06_comtents_listitem_content
						.getTag();
				// The content tag is a one-shot flag. The content tap sets "click" and redraws;
				// this pass clears the flag, saves the text for copying and paints it grey. The
				// redraw after the popup closes finds "" and paints it white.
				if (textViewObject != null
						&& !TextUtils.isEmpty(textViewObject.toString())
						&& textViewObject.equals("click")) {
					holder.c06_comtents_listitem_content.setTag("");
					textContent = holder.c06_comtents_listitem_content
							.getText().toString();
					holder.c06_comtents_listitem_content
							.setBackgroundColor(getResources().getColor(
									R.color.typeface_black_grey));
				} else {
					holder.c06_comtents_listitem_content
							.setBackgroundColor(getResources().getColor(
									R.color.white));
				}
				// Because praised ids live in praiseMap rather than in the row, the selected icon
				// survives scrolling and reloads.
				if (praiseMap.containsKey(commentModel.getId())) {
					holder.c06_comtents_listitem_nimg
							.setImageResource(R.drawable.ico_particulars_praise_sel);
				} else {
					holder.c06_comtents_listitem_nimg
							.setImageResource(R.drawable.icon_praise);

				}
				// Listeners are attached again on each bind because a recycled view may show
				// another position; each captures this position, commentModel and holder.
				final ViewHolder holder1 = holder;
				holder.c06_comtents_listitem_content
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								digId = commentModel.getId();
								statusPosition = position;
								holder1.c06_comtents_listitem_content.setTag("click");
								c06_ViewHolder = holder1;
								DialogShow(holder1.c06_comtents_listitem_content);
								notifyDataSetChanged();
							}
						});
				holder.c06_comtents_listitem_lineclick
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Praises without the popup, setting statusPosition, digId and
								// c06_ViewHolder first because inPut and operationWin read them.
								if (praiseMap.containsKey(commentModel.getId())) {
									ToastUtil.show(
											activity,
											getResources().getString(
													R.string.c01_string_15));
								} else {
									praiseMap.put(commentModel.getId(), 1);
									statusPosition = position;
									digId = commentModel.getId();
									c06_ViewHolder = holder1;
									asyncTask.startThread(PRAISE, mutual);
								}
							}
						});
			}
			return view;
		}

		private class ViewHolder {
			public TextView c06_comtents_listitem_name,
					c06_comtents_listitem_count, c06_comtents_listitem_content,
					c06_comtents_listitem_touser, c06_comtents_listitem_amotion;
			public ImageView c06_comtents_listitem_nimg;
			public LinearLayout c06_comtents_listitem_lineclick;

			public ViewHolder(View view) {
				c06_comtents_listitem_name = (TextView) view
						.findViewById(R.id.c06_comtents_listitem_name);
				c06_comtents_listitem_nimg = (ImageView) view
						.findViewById(R.id.c06_comtents_listitem_nimg);
				c06_comtents_listitem_touser = (TextView) view
						.findViewById(R.id.c06_comtents_listitem_touser);
				c06_comtents_listitem_count = (TextView) view
						.findViewById(R.id.c06_comtents_listitem_count);
				c06_comtents_listitem_content = (TextView) view
						.findViewById(R.id.c06_comtents_listitem_content);
				// An empty starting tag makes getView paint a new row white.
				c06_comtents_listitem_content.setTag("");
				c06_comtents_listitem_lineclick = (LinearLayout) view
						.findViewById(R.id.c06_comtents_listitem_lineclick);
				c06_comtents_listitem_amotion = (TextView)view.findViewById(R.id.c06_comtents_listitem_amotion);
			}
		}
	}
}
