/*
 * Shows a course's evaluations: a header with up to four impression labels and a pull-to-refresh
 * list of comments, each with up to two replies, and lets the user praise, reply, comment or copy
 * text. All network work goes through the inherited asyncTask with the single OnMutual callback
 * `mutual`. The type passed to startThread (1 first load, 2 refresh, 3 load more, 4 praise, 5
 * reply, 6 comment) decides what inPut sends and how operationWin and the error callbacks react.
 * Row click handlers, the popup menu and onActivityResult pass their targets to one another
 * through shared fields. These are set before a request or the DialogActivity editor starts and
 * are read when its result arrives.
 */
package com.example.examda.module.review.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.AnswerList;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.consult.activity.DialogActivity;
import com.example.examda.module.consult.utils.StringFormat;
import com.example.examda.module.consult.utils.TimeChoice;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.module.review.newActivity.NR09_CourseImpressionActivity;
import com.example.examda.module.review.newActivity.NR10_CourseDetailsActivity;
import com.example.examda.networking.ClientReview;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;
import com.bravoza.library.view.custom.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class R07_CourseEvaluationActivity extends BaseActivity {
	private XListView r07_listview;
	private View headView;
	private List<AnswerList> laberList;
	private FlowLayout r07_courseware_impress;
	private List<AnswerList> answerList;
	/**
	 * count is the total number of comments reported by the server; getCount turns it into a page
	 * total at 10 per page.
	 */
	private int count = 0;// 上拉用的请求总条数
	/**
	 * 1-based page sent by inPut; refresh resets it to 1, load more increments it before the
	 * request and a failed load more decrements it again.
	 */
	private int pageIndex = 1;
	/**
	 * List position of the row last tapped; AmotionApraise and the popup's praise button read
	 * answerList at this index.
	 */
	private int statusPosition;
	private Animation animation;
	/**
	 * Holder of the row whose praise request is pending; operationWin uses it for the animation
	 * and then sets it to null.
	 */
	private Adapter.ViewHolder amotionView;
	private Adapter adapter;
	private LoadingDialog dialog;
	/**
	 * Text of the row text last highlighted in getView; the popup's copy button puts it on the
	 * clipboard.
	 */
	private String textContent = "";
	private String digId;// 点赞评价id
	private AnswerList digReply;// 点赞的回复，点赞评论时为null
	private String toWho = "0";// 被回复的评论或回复的id
	/**
	 * 0 means the editor result becomes a new comment (type 6), 1 means a reply (type 5) to digId
	 * and toWho.
	 */
	private int statuReply = 0;
	/**
	 * Text returned by DialogActivity under "edittext", sent by request types 5 and 6.
	 */
	private String editContext = "";

	/**
	 * Taken from the "free" intent extra; nonzero blocks praise and reply with a toast and is
	 * passed on to the impression and more-replies screens.
	 */
	private int free = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.r07_courseevaluationactivity);
		init();
	}

	public void init() {
		free = getIntent().getIntExtra("free", 0);
		animation = AnimationUtils.loadAnimation(activity, R.anim.praise);

		r07_listview = (XListView) findViewById(R.id.r07_listview);
		headView = getLayoutInflater().inflate(R.layout.r07_addview_head, null);
		r07_courseware_impress = (FlowLayout) headView
				.findViewById(R.id.r07_courseware_impress);
		// The header is added before setAdapter, which ListView requires on older Android
		// releases.
		r07_listview.addHeaderView(headView);

		answerList = new ArrayList<AnswerList>();
		laberList = new ArrayList<AnswerList>();
		adapter = new Adapter();
		r07_listview.setAdapter(adapter);
		// Load more stays off until operationWin finds a page beyond the current one.
		r07_listview.setPullLoadEnable(false);
		r07_listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Resetting to 1 before starting type 2 makes inPut request the first page again.
				pageIndex = 1;
				asyncTask.startThread(2, mutual);
			}

			@Override
			public void onLoadMore() {
				// Incremented before type 3 starts, so inPut requests the next page;
				// serviceExceptionError undoes this on failure.
				pageIndex++;
				asyncTask.startThread(3, mutual);
			}
		});
		r07_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});

		findViewById(R.id.r07_curricu_degtail).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A result from this editor posts a new top-level comment rather than a
						// reply.
						statuReply = 0;
						// When noUser returns false the editor opens with request code 0 and its
						// text arrives in onActivityResult; otherwise the login screen opens.
						if (!controller.noUser(activity)) {
							startActivityForResult(new Intent(activity,
									DialogActivity.class), 0);
						} else {
							startActivity(new Intent(activity,
									NO01_UserLoginActivity.class));
						}
					}
				});
		headView.findViewById(R.id.r07_add_img).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes class, teacher, free and course id; the course id is read from
						// "dCourseId" but sent under "dcourseid".
						Intent intent = new Intent(activity,
								NR09_CourseImpressionActivity.class);
						intent.putExtra("myclassid",
								getIntent().getStringExtra("myclassid"));
						intent.putExtra("teacherid",
								getIntent().getStringExtra("teacherid"));
						intent.putExtra("free", free);
						intent.putExtra("dcourseid",
								getIntent().getStringExtra("dCourseId"));
						startActivity(intent);
					}
				});

		// Type 1 is the only one that shows the full-screen loading and failure views.
		asyncTask.startThread(1, mutual);
	}

	// 获取页数
	private int getCount() {
		// Rounds up: count 25 gives 25 % 10 = 5, so 2 + 1 = 3 pages; count 20 gives 2; count 0
		// gives 0, so load more stays off.
		return count % 10 == 0 ? count / 10 : count / 10 + 1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled editors send nothing; the request type is chosen by statuReply, set by
		// whichever button opened the editor.
		if (resultCode == RESULT_OK) {
			editContext = data.getExtras().getString("edittext");
			if (statuReply == 0) {
				asyncTask.startThread(6, mutual);
			} else {
				asyncTask.startThread(5, mutual);
			}
		}
	}

	// 加载标签数据
	private void getImpress(List<AnswerList> laber, FlowLayout flowLayout) {
		LayoutInflater inflater = getLayoutInflater();
		// Clearing first keeps repeated loads from stacking tags.
		flowLayout.removeAllViews();
		// At most four labels are shown; six labels from the server still give four tags.
		int index = laber.size() > 4 ? 4 : laber.size();
		for (int i = 0; i < index; i++) {
			View view = inflater.inflate(R.layout.r07_addview_item, null);
			TextView textView = (TextView) view
					.findViewById(R.id.r07_text_tag);
			// The praise count is appended only when nonzero, e.g. a label with 3 praises shows as
			// its name followed by "(3)".
			if (laber.get(i).getDiggCount() == 0) {
				textView.setText(laber.get(i).getLableName());
			} else {
				textView.setText(laber.get(i).getLableName() + "("
						+ laber.get(i).getDiggCount() + ")");
			}
			flowLayout.addView(view);
		}

	}

	// 请求类型：1首次加载 2刷新 3加载更多 4点赞 5回复 6评论
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

		// For types other than 1 the error callbacks fall through in order (no wifi, link failure,
		// local error, service error), so only serviceExceptionError acts; on the first load each
		// shows its own failure view and passes mutual along.
		@Override
		public void wifiNotOpenError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			} else {
				failureInLinkError(msg);
			}
		}

		@Override
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			} else {
				localAnomaliesError(msg);
			}
		}

		@Override
		public void localAnomaliesError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_logo_datafeedback,
						getString(R.string.failview_str), mutual, true);
			} else {
				serviceExceptionError(msg);
			}
		}

		@Override
		public void serviceExceptionError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback,
						getString(R.string.failview_str2), mutual, true);
			} else {
				// A failed load more sets the page back, e.g. from 3 to 2, so the next pull asks
				// for page 3 again.
				if (asyncTask.getStartType() == 3) {
					pageIndex--;
				}
				// For failures msg.obj carries the text shown to the user.
				ToastUtil.show(activity, (String) msg.obj);

			}
		}

		@Override
		public void operationWin(Message msg) {
			// Types 1 to 3 carry a PublicData page; a null msg for these types matches none of the
			// branches, so nothing changes.
			if (msg != null && asyncTask.getStartType() <= 3) {
				PublicData date = (PublicData) msg.obj;
				// Load more appends to the list; first load and refresh replace it.
				if (asyncTask.getStartType() != 3) {
					answerList.clear();
				}
				// Labels are rebuilt only when pageIndex is 1, i.e. on first load and refresh,
				// since load more always runs with a page of 2 or more; with no labels the header
				// is hidden.
				if (pageIndex == 1) {
					laberList.clear();
					laberList.addAll((List<AnswerList>) date.getLable());
					if(laberList.size()>0){
						getImpress(laberList, r07_courseware_impress);
						headView.setVisibility(View.VISIBLE);
					}else{
						headView.setVisibility(View.GONE);
					}
					
				}

				answerList.addAll((List<AnswerList>) date.getData());

				switch (asyncTask.getStartType()) {
				case 1:
					showSucceedView();
					// An empty first page shows the empty-data view and leaves count and pageIndex
					// unchanged.
					if (answerList.size() <= 0) {
						showFailView(R.drawable.bg_data_datafeedback,
								getString(R.string.failview_str9));
					} else {
						count = date.getCount();
						// The page number is taken from the server only on the first load.
						pageIndex = date.getPgIndex();
						adapter.notifyDataSetChanged();
					}
					break;

				case 2:
					showSucceedView();
					// Refresh keeps the pageIndex of 1 set before the request and only updates the
					// total.
					count = date.getCount();
					adapter.notifyDataSetChanged();
					break;

				case 3:
					adapter.notifyDataSetChanged();
					break;

				default:
					break;
				}
				// Load-more stays enabled only while the current page is below the page total.
				// pageIndex is taken from the server only on the first load (type 1), count on the
				// first load and on refresh (type 2).
				// Refresh sets pageIndex to 1 and load-more increments it before the request runs.
				if (pageIndex < getCount()) {
					r07_listview.setPullLoadEnable(true);
				} else {
					r07_listview.setPullLoadEnable(false);
				}
			} else if (asyncTask.getStartType() == 4) {
				// A null holder means there is no row to update, so the response changes nothing.
				if (amotionView != null) {
					AmotionApraise(amotionView, 1);
					amotionView = null;
				}
			} else if (asyncTask.getStartType() == 5) {
				// After a reply succeeds the list reloads from page 1 through type 2 so the new
				// reply shows, and a confirmation toast follows.
				pageIndex = 1;
				asyncTask.startThread(2, mutual);
				ToastUtil.show(activity,
						getResources().getString(R.string.c01_string_16));
			} else if (asyncTask.getStartType() == 6) {
				// A new comment reloads page 1 the same way, with its own toast.
				pageIndex = 1;
				asyncTask.startThread(2, mutual);
				ToastUtil.show(activity,
						getResources().getString(R.string.c01_string_17));
			}
		}

		@Override
		public void showView() {
			// Only the first load uses the full-screen upload view; types 5 and 6 show a
			// submitting dialog that hideView dismisses, so hideView relies on showView having
			// created it.
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			}
			if (asyncTask.getStartType() > 4) {
				dialog = new LoadingDialog(activity, R.string.submit, true);
			}
		}

		@Override
		public void hideView() {
			// Every type but the first load ends the list's refresh or load-more state.
			if (asyncTask.getStartType() != 1) {
				r07_listview.onLoad();
			}
			if (asyncTask.getStartType() > 4) {
				dialog.dismiss();
			}
		}

		@Override
		public Message inPut() {
			Message msg = null;
			switch (asyncTask.getStartType()) {
			case 1:
			case 2:
			case 3:
				msg = new ClientReview().getPinglunList(activity,
						getIntent().getStringExtra("myclassid"), 0, pageIndex,
						10);
				break;
			case 4:
				msg = new ClientReview().taolunagree(activity, digId);
				break;
			case 5:
				msg = new ClientReview().reviewreply(activity, digId, toWho,
						editContext, 1);
				break;
			case 6:
				// The course id is the element at index 10 of the course-details activity's data
				// strings when the controller holds that activity, and empty otherwise.
				NR10_CourseDetailsActivity courseDetailsActivity = controller
						.getCourseDetailsActivity();
				String dcourseid = "";
				if (courseDetailsActivity != null) {
					dcourseid = courseDetailsActivity
							.getDataStrings(courseDetailsActivity.getUrl())[10];
				}
				msg = new ClientReview().savetaolun(activity,
						getIntent().getStringExtra("myclassid"), editContext,
						getIntent().getStringExtra("teacherid"), dcourseid);
			default:
				break;
			}
			return msg;
		}
	};

	// 点赞的动画
	private void AmotionApraise(final Adapter.ViewHolder holder, int statu) {
		// Only statu 1, a successful praise, is handled.
		switch (statu) {
		case 1:
			// A praised reply is marked on its own entry; the comment's row stays as it is.
			if (digReply != null) {
				digReply.setIfDigg(1);
				digReply.setAgree(digReply.getAgree() + 1);
				break;
			}
			// The praise label animates and is hidden again after 1000 ms.
			holder.c05_comments_praise_amation_01.setVisibility(View.VISIBLE);
			holder.c05_comments_praise_amation_01.startAnimation(animation);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					holder.c05_comments_praise_amation_01
							.setVisibility(View.GONE);
				}
			}, 1000);
			// The count shown on the row is parsed and incremented, e.g. "7" becomes 8, and stored
			// in the model so rebinding shows the same number.
			answerList.get(statusPosition).setAgree(
					Integer.parseInt(holder.c05_comments_praise_count_01
							.getText().toString()) + 1);
			holder.c05_comments_praise_count_01.setText(Integer
					.parseInt(holder.c05_comments_praise_count_01.getText()
							.toString())
					+ 1 + "");
			holder.c05_comments_praise_img_01
					.setImageResource(R.drawable.icon_praise_on);
			// Marking the model as praised makes getView show the active icon and makes the click
			// handlers skip further praise.
			answerList.get(statusPosition).setIfDigg(1);
			break;

		default:
			break;
		}
	}

	/****************************** 适配器 *********************************/

	private class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return answerList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return answerList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The list position doubles as the row id.
			return arg0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			View view = convertView;
			final ViewHolder holder;
			// New rows are inflated and keep their holder in the tag; recycled rows reuse that
			// holder.
			if (convertView == null) {
				view = activity.getLayoutInflater().inflate(
						R.layout.r07_comments_listviewitem, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
				// Exceptions from switching to a software layer are ignored and the row keeps its
				// default layer.
				try {
					view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				} catch (Exception e) {
				}
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final AnswerList answer = answerList.get(position);
			holder.c05_comments_name_01.setText(StringFormat.getString(answer
					.getNickName()));
			holder.c05_comments_content_01.setText(answer.getContent());

			// The avatar is loaded from the answer's avatar URL and cached under the answer id,
			// with pic_head as the fallback image.
			ImageLoader.getImageLoader().loadImageCache2SD(answer.getAvatar(),
					answer.getId(), "/.233/233/CONSULT",
					holder.c05_comments_headimg, 8421509,
					R.drawable.pic_head);

			// 时间
			holder.c05_comments_time_01.setText(TimeChoice.getTimeformat(answer
					.getDate()));

			// 点赞数
			holder.c05_comments_praise_count_01.setText(new StringBuilder()
					.append(answer.getAgree()).toString());
			if (answer.getIfDigg() == 1) {
				holder.c05_comments_praise_img_01
						.setImageResource(R.drawable.icon_praise_on);// 点赞了的标识
			} else {
				holder.c05_comments_praise_img_01
						.setImageResource(R.drawable.icon_praise);// 未点赞的标识
			}
			// 回复1
			if (answer.getReviewCount() > 0 && answer.getReivews().size() > 0) {
				holder.c05_comments_line_02.setVisibility(View.VISIBLE);
				holder.c05_comments_content_02.setText(answer.getReivews()
						.get(0).getContent());
				holder.c05_comments_name_02.setText(answer.getReivews().get(0)
						.getToNickName());
				// The "reply to" marker and the comment author's name show only when toNickName is
				// neither empty nor the text "null".
				if (!answer.getReivews().get(0).getToNickName().equals("")
						&& !answer.getReivews().get(0).getToNickName()
								.equals("null")) {
					holder.c05_comments_reply_02.setVisibility(View.VISIBLE);
					holder.c05_comments_hostname_02
							.setText(answer.getNickName());
				} else {
					holder.c05_comments_reply_02.setVisibility(View.GONE);
					holder.c05_comments_hostname_02.setText("");
				}
			} else {
				holder.c05_comments_line_02.setVisibility(View.GONE);
			}
			// 回复2
			if (answer.getReviewCount() > 1 && answer.getReivews().size() > 1) {
				holder.c05_comments_line_03.setVisibility(View.VISIBLE);
				holder.c05_comments_content_03.setText(answer.getReivews()
						.get(1).getContent());
				holder.c05_comments_name_03.setText(answer.getReivews().get(1)
						.getToNickName());

				if (!answer.getReivews().get(1).getToNickName().equals("")
						&& !answer.getReivews().get(1).getToNickName()
								.equals("null")) {
					holder.c05_comments_reply_03.setVisibility(View.VISIBLE);
					holder.c05_comments_hostname_03
							.setText(answer.getNickName());
				} else {
					holder.c05_comments_reply_03.setVisibility(View.GONE);
					holder.c05_comments_hostname_03.setText("");
				}
			} else {
				holder.c05_comments_line_03.setVisibility(View.GONE);
			}
			// 更多回复
			if (answer.getReviewCount() > 2) {
				holder.c05_comments_more.setVisibility(View.VISIBLE);
				holder.c05_comments_more.setText("更多"
						+ (answer.getReviewCount() - 2) + "条回复");
			} else {
				holder.c05_comments_more.setVisibility(View.GONE);
			}

			// A click handler tags its text "click" and rebinds; this bind highlights that text,
			// stores it for copying and clears the tag, so the next rebind, such as on popup
			// dismiss, turns it white again.
			if (holder.c05_comments_content_01.getTag().equals("click")) {
				holder.c05_comments_content_01.setTag("");
				textContent = holder.c05_comments_content_01.getText()
						.toString();
				holder.c05_comments_content_01.setBackgroundColor(Color
						.parseColor("#d9d9d9"));
			} else {
				holder.c05_comments_content_01
						.setBackgroundColor(getResources().getColor(
								R.color.white));
			}

			if (holder.c05_comments_content_02.getTag().equals("click")) {
				holder.c05_comments_content_02.setTag("");
				textContent = holder.c05_comments_content_02.getText()
						.toString();
				holder.c05_comments_content_02.setBackgroundColor(Color
						.parseColor("#d9d9d9"));
			} else {
				holder.c05_comments_content_02
						.setBackgroundColor(getResources().getColor(
								R.color.white));
			}

			if (holder.c05_comments_content_03.getTag().equals("click")) {
				holder.c05_comments_content_03.setTag("");
				textContent = holder.c05_comments_content_03.getText()
						.toString();
				holder.c05_comments_content_03.setBackgroundColor(Color
						.parseColor("#d9d9d9"));
			} else {
				holder.c05_comments_content_03
						.setBackgroundColor(getResources().getColor(
								R.color.white));
			}

			/****************************** 回复评论或更多 *******************************/

			holder.c05_comments_content_01
					.setOnClickListener(new View.OnClickListener() {
						// Tapping the comment text makes the comment both the praise target and
						// the reply target.
						@Override
						public void onClick(View v) {
							holder.c05_comments_content_01.setTag("click");
							statusPosition = position;
							amotionView = holder;
							digId = answer.getId();
							toWho = answer.getId();
							DialogShow(holder.c05_comments_content_01);
							adapter.notifyDataSetChanged();
						}
					});

			holder.c05_comments_content_02
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// For the first reply, praise still targets the comment while a reply
							// is addressed to that reply's id, or "" when the list is empty.
							holder.c05_comments_content_02.setTag("click");
							statusPosition = position;
							amotionView = holder;
							digId = answer.getId();
							toWho = answer.getReivews().size() > 0 ? answer
									.getReivews().get(0).getId() : "";
							DialogShow(holder.c05_comments_content_02);
							adapter.notifyDataSetChanged();
						}
					});

			holder.c05_comments_content_03
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Same as the first reply line but addressed to the second reply.
							holder.c05_comments_content_03.setTag("click");
							statusPosition = position;
							amotionView = holder;
							digId = answer.getId();
							toWho = answer.getReivews().size() > 1 ? answer
									.getReivews().get(1).getId() : "";
							DialogShow(holder.c05_comments_content_03);
							adapter.notifyDataSetChanged();
						}
					});

			/****************************** 用户点赞和回复点赞 *******************************/

			holder.c05_comments_praise_click_01
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A nonzero free blocks praise and reply with a toast. Praise is sent
							// only when not already given. When noUser returns true the login
							// screen opens instead.
							if (free == 0) {
								// Praising the comment clears digReply, so a successful response
								// animates and updates the comment row.
								if (answer.getIfDigg() == 0) {
									if (!controller.noUser(activity)) {
										digId = answer.getId();
										digReply = null;
										statusPosition = position;
										amotionView = holder;
										asyncTask.startThread(
												4,
												mutual);
									} else {
										startActivity(new Intent(activity,
												NO01_UserLoginActivity.class));
									}
								}
							} else {
								ToastUtil
										.show(activity, R.string.c01_string_63);
							}
						}
					});

			holder.c05_comments_praise_click_02
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Praising a reply puts the reply's id in digId and keeps the reply in
							// digReply, so success updates only that reply's model.
							if (free == 0) {
								if (answer.getReivews().size() > 0
										&& answer.getReivews().get(0)
												.getIfDigg() == 0) {
									if (!controller.noUser(activity)) {
										digId = answer.getReivews().get(0)
												.getId();
										digReply = answer.getReivews().get(0);
										statusPosition = position;
										amotionView = holder;
										asyncTask.startThread(
												4,
												mutual);
									} else {
										startActivity(new Intent(activity,
												NO01_UserLoginActivity.class));
									}
								}
							} else {
								ToastUtil
										.show(activity, R.string.c01_string_63);
							}
						}
					});

			holder.c05_comments_praise_click_03
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (free == 0) {
								if (answer.getReivews().size() > 1
										&& answer.getReivews().get(1)
												.getIfDigg() == 0) {
									if (!controller.noUser(activity)) {
										digId = answer.getReivews().get(1)
												.getId();
										digReply = answer.getReivews().get(1);
										statusPosition = position;
										amotionView = holder;
										asyncTask.startThread(
												4,
												mutual);
									} else {
										startActivity(new Intent(activity,
												NO01_UserLoginActivity.class));
									}
								}
							} else {
								ToastUtil
										.show(activity, R.string.c01_string_63);
							}
						}
					});

			holder.c05_comments_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The whole AnswerList travels as an intent extra, so it must be Serializable
					// or Parcelable.
					Intent intent = new Intent(activity, R22_MoreComments.class);
					intent.putExtra("all", answer);
					intent.putExtra("free", free);
					startActivity(intent);
				}
			});
			return view;
		}

		/**
		 * The holder caches each row's views; its constructor gives the three content texts an
		 * empty tag so getView's tag checks never see null.
		 */
		public class ViewHolder {
			public TextView c05_comments_content_01,c05_comments_content_02,
					c05_comments_content_03, c05_comments_name_03;
			public ImageView c05_comments_headimg;
			public TextView c05_comments_name_02, c05_comments_name_01,
					c05_comments_hostname_02, c05_comments_hostname_03;
			public LinearLayout c05_comments_praise_click_01,
					c05_comments_praise_click_02, c05_comments_praise_click_03;
			public TextView c05_comments_praise_count_01,
					c05_comments_praise_amation_01;
			public ImageView c05_comments_praise_img_01;
			public LinearLayout c05_comments_line_02, c05_comments_line_03;
			public TextView c05_comments_time_01, c05_comments_more,
					c05_comments_reply_02, c05_comments_reply_03;

			public ViewHolder(View view) {
				c05_comments_content_01 = (TextView) view
						.findViewById(R.id.c05_comments_content_01);
				c05_comments_content_01.setTag("");
				c05_comments_content_02 = (TextView) view
						.findViewById(R.id.c05_comments_content_02);
				c05_comments_content_02.setTag("");
				c05_comments_content_03 = (TextView) view
						.findViewById(R.id.c05_comments_content_03);
				c05_comments_content_03.setTag("");
				c05_comments_name_03 = (TextView) view
						.findViewById(R.id.c05_comments_name_03);
				c05_comments_headimg = ((ImageView) view
						.findViewById(R.id.c05_comments_headimg));
				c05_comments_name_02 = (TextView) view
						.findViewById(R.id.c05_comments_name_02);
				c05_comments_name_01 = (TextView) view
						.findViewById(R.id.c05_comments_name_01);
				c05_comments_hostname_02 = (TextView) view
						.findViewById(R.id.c05_comments_hostname_02);
				c05_comments_hostname_03 = (TextView) view
						.findViewById(R.id.c05_comments_hostname_03);
				c05_comments_praise_click_01 = (LinearLayout) view
						.findViewById(R.id.c05_comments_praise_click_01);
				c05_comments_praise_click_02 = (LinearLayout) view
						.findViewById(R.id.c05_comments_praise_click_02);
				c05_comments_praise_click_03 = (LinearLayout) view
						.findViewById(R.id.c05_comments_praise_click_03);
				c05_comments_praise_count_01 = (TextView) view
						.findViewById(R.id.c05_comments_praise_count_01);
				c05_comments_praise_amation_01 = (TextView) view
						.findViewById(R.id.c05_comments_praise_amation_01);
				c05_comments_praise_img_01 = (ImageView) view
						.findViewById(R.id.c05_comments_praise_img_01);
				c05_comments_line_02 = (LinearLayout) view
						.findViewById(R.id.c05_comments_line_02);
				c05_comments_line_03 = (LinearLayout) view
						.findViewById(R.id.c05_comments_line_03);
				c05_comments_time_01 = (TextView) view
						.findViewById(R.id.c05_comments_time_01);
				c05_comments_more = (TextView) view
						.findViewById(R.id.c05_comments_more);
				c05_comments_reply_02 = (TextView) view
						.findViewById(R.id.c05_comments_reply_02);
				c05_comments_reply_03 = (TextView) view
						.findViewById(R.id.c05_comments_reply_03);
			}
		}
	}

	@SuppressLint("NewApi")
	private void DialogShow(View view) {
		// The popup is created for the tapped text after the click handler has set statusPosition,
		// digId and toWho.
		LayoutInflater layout = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// 引用自定义的布局文件
		final ViewGroup menuView = (ViewGroup) layout.inflate(
				R.layout.log10_commentsdialog, null);
		// 创建 一个弹出窗口，long w, long h, boolean b
		final PopupWindow popupWindow = new PopupWindow(menuView,
				getResources().getDimensionPixelOffset(R.dimen.dp204),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable lets the outside-touch setting dismiss the popup on older Android
		// releases.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		int[] location = new int[2];
		view.getLocationInWindow(location); // 获取textview在窗口中的坐标
		// Measuring with UNSPECIFIED gives the menu's natural height so it can be placed above the
		// view: a view at y 500 with a 120 px menu puts the popup's top at 380.
		menuView.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
		int height = menuView.getMeasuredHeight();
		popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT,
				location[0], location[1] - height);
		popupWindow.update();
		popupWindow
				.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Rebinding on dismiss removes the highlight set for the tapped text.
						adapter.notifyDataSetChanged();
					}

				});
		menuView.findViewById(R.id.log10_copy).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// On API levels below 11 the copy button does nothing and the popup stays
						// open.
						if (Build.VERSION.SDK_INT >= 11) {
							ClipboardManager cm = (ClipboardManager) activity
									.getSystemService(Context.CLIPBOARD_SERVICE);
							cm.setText(textContent);
							ToastUtil.show(activity, R.string.c01_string_14);
							popupWindow.dismiss();
						}
					}
				});
		menuView.findViewById(R.id.log10_praise).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						if (free == 0) {
							// Praise from the popup uses the row at statusPosition and digId from
							// the text click, which is always the comment id, so with digReply
							// null it praises the comment; an already praised comment gets a toast
							// instead.
							if (answerList.get(statusPosition).getIfDigg() == 0) {
								if (!controller.noUser(activity)) {
									digReply = null;
									asyncTask.startThread(
											4, mutual);
								} else {
									startActivity(new Intent(activity,
											NO01_UserLoginActivity.class));
								}
							} else {
								ToastUtil.show(activity,
										R.string.c01_string_15);
							}
						} else {
							ToastUtil.show(activity, R.string.c01_string_63);
						}
					}
				});
		menuView.findViewById(R.id.log10_reply).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						if (free == 0) {
							// Marks the editor result as a reply, sent as type 5 to digId and
							// toWho chosen by the tapped text.
							statuReply = 1;
							if (!controller.noUser(activity)) {
								startActivityForResult(new Intent(activity,
										DialogActivity.class), 0);
							} else {
								startActivity(new Intent(activity,
										NO01_UserLoginActivity.class));
							}
						} else {
							ToastUtil.show(activity, R.string.c01_string_63);
						}
					}
				});
	}

}
