/*
 * Shows a paged list of questions, each with its first reply, for the item named by objectName and
 * groupName, under a header with counts and newest/hottest tabs. List loads run on the asyncTask
 * field with start types 1 (first load or retry), 2 (reload page 1) and 3 (next page), all handled
 * by onMutual. onMutual fills commentlist and turns pull-to-load on while pageIndex is below the
 * page count from totalCount. ExamAnswerAdapter draws rows from commentlist, and its clicks lead
 * to praiseOrDelComment, share or toDetailPage. The static answerasklistActivity points at this
 * instance from half a second after onCreate until onDestroy, and eventProcessingHandler reloads
 * page 1 when refreshMyAsk is set.
 */
package com.example.examda.module.information.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.information.entitys.CommentListEntity;
import com.example.examda.module.information.entitys.CommentModelEntity;
import com.example.examda.module.information.networking.ClientInformation;
import com.example.examda.module.information.networking.InformationNetworkingResource;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.util.StringUtil;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提问与解答列表页面
 *
 */
public class IF07_AnswerAskListActivity extends BaseActivity {
	private View headView;// 头部视图
	private XListView listview;
	private ExamAnswerAdapter examAnswerAdapter;
	private TextView if08_askcounttv;// 提问与回复的个数
	private RadioButton if08_newestbtn;// 考研专家解答提问最新
	private RadioButton if08_hotestbtn;// 考研专家解答提问最热
	/**
	 * Page number, starting at 1: refresh and the tab changes reset it, onLoadMore increments it,
	 * and a failed type 3 load decrements it again.
	 */
	private int pageIndex;// 记录页数
	private LoadingDialog loadingDialog;// 加载圈
	/**
	 * 0 shows the header block and the newest/hottest tabs and allows praising admin replies; 1
	 * hides both and shows delete on questions with no replies.
	 */
	private int tabId;// 要判断是考研专家解答列表还是我的提问
	private String objectName;// 阅读资讯的objectName
	private String groupName;// 阅读资讯的GroupName
	/**
	 * Sent as the query type; newestSelected sets 0 and hotestSelected sets 2.
	 */
	private int commentType = 0;// 查询类型(0:最新；2:最热)
	private int orderType = 0;// 排序
	private int tempType = 2;// 论坛类型
	private Animation animation;// 点赞动画
	/**
	 * Set by a delete click before the request starts; the success handler removes this index only
	 * if the row there still has the deleted id.
	 */
	private int statusPosition;// 待删除条目的位置
	private List<CommentModelEntity> commentlist;// 问题回复实体类的集合
	/**
	 * Count from the last non-empty response; getCount turns it into a number of pages of 10.
	 */
	private int totalCount;// 总个数
	/**
	 * Ids of replies praised on this screen; presence alone counts. A present id shows the server
	 * count plus one and blocks a second praise.
	 */
	private Map<String, Integer> praiseMap = new HashMap<String, Integer>();
	/**
	 * Read by eventProcessingHandler; when true, the next message reloads page 1 and clears it.
	 */
	public boolean refreshMyAsk = false;//刷新我的解答页面
	public static IF07_AnswerAskListActivity answerasklistActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.if07_answeraskactivity);
		animation= AnimationUtils.loadAnimation(activity, R.anim.praise);
		// Publishes this instance through the static field 500 ms after creation; onDestroy sets
		// it back to null.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				answerasklistActivity = IF07_AnswerAskListActivity.this;
			}
		}.sendEmptyMessageDelayed(1, 500);
		initData();// 实例化对象
	}

	/**
	 * 实例化对象
	 */
	private void initData() {
		// Missing extras give tab 0, order 0 and query type 0.
		tabId = getIntent().getIntExtra("tabId", 0);// 0为专家解答，1为我的提问
		objectName = getIntent().getStringExtra("objectName");
		groupName = getIntent().getStringExtra("groupName");
		orderType = getIntent().getIntExtra("orderType", 0);
		commentType = getIntent().getIntExtra("commentType", 0);
		// Created before initView so that the adapter and the first load share this one list.
		commentlist = new ArrayList<CommentModelEntity>();
		initView();
	}

	/**
	 * 初始化布局（对头部视图和列表视图先进行初始化之后再对View进行绑定）
	 */
	private void initView() {
		headView = View.inflate(activity, R.layout.if07_answerask_head, null);
		// Stays hidden until a response brings at least one entry.
		headView.setVisibility(View.GONE);
		listview = (XListView) findViewById(R.id.succeedview);
		listview.addHeaderView(headView);
		examAnswerAdapter = new ExamAnswerAdapter();
		listview.setAdapter(examAnswerAdapter);
		// Remains off until operationWin finds pageIndex below the page count.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Type 2 asks for page 1 and, on success, replaces the list.
				pageIndex = 1;
				asyncTask.startThread(2, onMutual);
			}

			@Override
			public void onLoadMore() {
				// Advances the page before starting type 3; if it fails, serviceExceptionError
				// steps back so the next pull asks for the same page.
				pageIndex++;
				asyncTask.startThread(3, onMutual);
			}
		});

		if08_askcounttv = (TextView) headView
				.findViewById(R.id.if08_askcounttv);
		if08_newestbtn = (RadioButton) headView
				.findViewById(R.id.if08_newestbtn);
		if08_hotestbtn = (RadioButton) headView
				.findViewById(R.id.if08_hotestbtn);
		RelativeLayout if07_headlayout = (RelativeLayout) headView
				.findViewById(R.id.if07_headlayout);
		LinearLayout if08_conditionlayout = (LinearLayout) headView
				.findViewById(R.id.if08_conditionlayout);
		// On tab 0 newestSelected only sets the query type and buttons; the first load below does
		// the fetching.
		if (tabId == 0) {
			if07_headlayout.setVisibility(View.VISIBLE);
			if08_conditionlayout.setVisibility(View.VISIBLE);
			newestSelected();
		} else {
			if07_headlayout.setVisibility(View.GONE);
			if08_conditionlayout.setVisibility(View.GONE);
		}
		// 控制考研专家解答提问最新
		if08_newestbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike hotestSelected, newestSelected sends no request, so the page reset and
				// type 2 load are done here.
				newestSelected();
				pageIndex = 1;
				asyncTask.startThread(2, onMutual);
			}

		});
		// 控制考研专家解答类型最热
		if08_hotestbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hotestSelected();
			}
		});
		// controller.isIF07ASK为true时不加载网络数据
		if(!controller.isIF07ASK){
			asyncTask.startThread(1, onMutual);
		}
	}

	/**
	 * Only state and buttons change here; the caller starts any request.
	 */
	private void newestSelected() {
		commentType = 0;
		if08_newestbtn.setChecked(true);
		if08_newestbtn.setBackgroundResource(R.drawable.bkdy_qh_bg02);
		if08_hotestbtn.setChecked(false);
		if08_hotestbtn.setBackgroundResource(0);
	}

	/**
	 * Resets the page and starts its own type 2 load, so its click listener needs nothing more.
	 */
	private void hotestSelected() {
		pageIndex = 1;
		commentType = 2;
		if08_hotestbtn.setChecked(true);
		if08_hotestbtn.setBackgroundResource(R.drawable.bkdy_qh_bg02);
		if08_newestbtn.setChecked(false);
		if08_newestbtn.setBackgroundResource(0);
		asyncTask.startThread(2, onMutual);
	}

	/**
	 * Ceiling of totalCount over the page size 10 used in inPut: 25 gives 2 + 1 = 3, 20 gives 2, 0
	 * gives 0.
	 */
	private int getCount() {
		return totalCount % 10 == 0 ? totalCount / 10 : totalCount / 10 + 1;
	}

	/**
	 * 分享
	 */
	private void share(String commentId, String askContent) {
		InformationNetworkingResource resource = new InformationNetworkingResource();
		// The resource pattern is filled with commentId, groupName and objectName, in that order.
		String shareurl = String.format(resource.EXAMANSWERQUESSHARE,
				commentId, groupName, objectName);// 分享地址
		String shareTitle = getString(R.string.if_string_examanswer);
		controller.integralId = "406";// 添加分享的积分
		controller.context = askContent;
		ThirdParties share = new ThirdParties();
		share.showDialog(activity, shareTitle, askContent, shareurl,
				"http://img.shareicon.example/m/img/app/512.android.png");
	}

	/**
	 * 点击跳转专家解答详情
	 */
	private void toDetailPage(String commentId) {
		startActivity(new Intent(activity, IF08_AskAnswerDetailActivity.class)
                .putExtra("commentId", commentId)
				.putExtra("groupName", groupName)
				.putExtra("objectName", objectName));
	}

	/**
	 * 删除，点赞状态
	 *
	 * @param commentId
	 * 删除、点赞的id
	 * @param flag
	 * 0为点赞，1为删除
	 */
	private void praiseOrDelComment(final String commentId, final int flag) {
		// Uses a new AsyncTask with its own callback instead of the asyncTask field and onMutual.
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
			@Override
			public void showView() {
				// Drops any earlier dialog first, so the field only ever refers to the one now
				// showing.
				if (loadingDialog != null)
					loadingDialog.dismiss();
				loadingDialog = new LoadingDialog(activity, R.string.submit,
                        false);
			}

			@Override
			public void hideView() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void serviceExceptionError(Message arg0) {
			}

			@Override
			public void operationWin(Message arg0) {
				// A result counts as success only when arg2 is 10006; otherwise nothing is shown
				// and no row is removed.
				if (arg0.arg2 == 10006) {
					String tmpStr = flag == 0 ? getString(R.string.if_string_praisesuccess)
                            : getString(R.string.if_string_deletesuccess);
					ToastUtil.show(activity, tmpStr);
					if (flag == 1) {
						// The id check keeps a reload that happened during the request from
						// removing a different row at the same index.
						CommentModelEntity tmpEntity = commentlist
								.get(statusPosition);
						if (tmpEntity != null
								&& tmpEntity.getId().equals(commentId)) {
							commentlist.remove(statusPosition);
						}
						// Once the last row is gone, the empty-data view replaces the list, with
						// onMutual for retry.
						if (examAnswerAdapter.getCount() == 0) {
							showFailView(R.drawable.bg_data_datafeedback,
									getString(R.string.if_string_noreplydata),
									onMutual, true);
						}
						examAnswerAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public Message inPut() {
				ClientInformation info = new ClientInformation();
				Message msg = null;
				// Flag 0 praises, 1 deletes; any other flag returns a null message.
				if (flag == 0) {
					msg = info.praiseAnswerQues(activity, commentId);
				} else if (flag == 1) {
					msg = info.deleteAnswerQues(activity, commentId);
				}
				return msg;
			}
		});
	}

	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {// 异步交互监听类
		@Override
		public void showView() {// 开始网络字段动画时候调用此方法
			// Only the first load shows the upload view; refresh and load more use the list's own
			// indicator, which hideView stops through onLoad.
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			}
		}

		@Override
		public void hideView() {// 当网络请求结束
			if (asyncTask.getStartType() != 1) {
				listview.onLoad();
			}
		}

		@Override
		public void serviceExceptionError(Message msg) {// 当网络没连接或有其他异常是调用此方法
			// A failed first load shows the error view with onMutual as retry; a failed load more
			// rolls pageIndex back; a failed refresh keeps the current rows.
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback,
						getString(R.string.failview_str2), onMutual, true);
			} else if (asyncTask.getStartType() == 3) {
				pageIndex--;
			}
		}

		@Override
		public void operationWin(Message msg) {// 此方法为网络请求成功后执行
			switch (asyncTask.getStartType()) {
			case 1:
			case 2:
			case 3:
				// A result with arg2 10009 or no object is handled like an empty list and shows
				// the no-data view.
				if (msg.arg2 != 10009 && msg.obj != null) {
					showSucceedView();
					PublicData outData = (PublicData) msg.obj;
					CommentListEntity listEntity = null;// 问题回复实体类
					if (outData != null) {
						listEntity = (CommentListEntity) outData.getData();
					}
					if (listEntity != null) {
						List<CommentModelEntity> list = listEntity
								.getCommentModelList();
						if (list != null && list.size() > 0) {
							headView.setVisibility(View.VISIBLE);
							totalCount = outData.getCount();
							// Tab 0 shows the overall question count, tab 1 the user's own count;
							// both also pass the reply count.
							if (tabId == 0) {
								if08_askcounttv.setText(String.format(
										getString(R.string.if_string_askreply),
										listEntity.getAllCount(), listEntity
												.getReplyAllCount()));
							} else {
								if08_askcounttv
										.setText(String
												.format(
														getString(R.string.if_string_myaskreply),
														listEntity
																.getMineCount(),
														listEntity
																.getReplyAllCount()));
							}

							// Types 1 and 2 replace the rows, type 3 appends the next page.
							if (asyncTask.getStartType() < 3) {
								commentlist.clear();
							}
							commentlist.addAll(list);
							examAnswerAdapter.notifyDataSetChanged();
							// With totalCount 25 there are 3 pages: after page 2, 2 < 3 keeps
							// pull-to-load on; after page 3 it is turned off.
							if (pageIndex < getCount()) {
								listview.setPullLoadEnable(true);
							} else {
								listview.setPullLoadEnable(false);
							}
						} else {
							// An empty first page shows the no-data view; an empty later page
							// leaves the rows and pull-to-load as they were.
							if (asyncTask.getStartType() == 1
									|| pageIndex == 1) {
								showFailView(R.drawable.bg_data_datafeedback,
										getString(R.string.failview_str9),
										onMutual, true);
							}
						}
					} else {
						showFailView(R.drawable.bg_data_datafeedback,
								getString(R.string.failview_str9), onMutual,
								true);
					}
				} else {
					showFailView(R.drawable.bg_data_datafeedback,
							getString(R.string.failview_str9), onMutual, true);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public Message inPut() {// 此方法用来实现网络请求
			ClientInformation info = new ClientInformation();
			Message msg = null;
			switch (asyncTask.getStartType()) {
			// Every request asks for pages of 10 with the literal "0" as the fourth argument; only
			// pageIndex and commentType differ between calls.
			case 1:
				// Start type 1 is the first load, or its retry from the fail view, so it asks for
				// page 1. Types 2 and 3 set pageIndex before they start instead.
				pageIndex = 1;
				msg = info.getNewsCommentList(activity, objectName, groupName,
						"0", commentType, orderType, tempType, pageIndex, 10);
				break;
			case 2:
			case 3:
				msg = info.getNewsCommentList(activity, objectName, groupName,
						"0", commentType, orderType, tempType, pageIndex, 10);
				break;
			}
			return msg;
		}
	};

	public class ExamAnswerAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return commentlist != null ? commentlist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return commentlist != null ? commentlist.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder vh;
			// Rows are recycled through the holder, so every branch below has to reset the state
			// it touched (background, ellipsize, visibility), or an earlier row's state shows
			// through.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.if06_examanswerques_item01, null);
				vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			final CommentModelEntity commentModelEntity = commentlist
					.get(position);
			if (commentModelEntity != null) {
				vh.if08_item01_efrienduname
						.setText(commentModelEntity.getUserName());// 设置用户名称
				vh.if08_item01_efriendask.setText(commentModelEntity
						.getContent());// 发言内容
				vh.if08_item01_createtime.setText(StringUtil
						.shortStringDate(commentModelEntity.getAddTime()));
				vh.if08_item01_comment
						.setText(commentModelEntity.getReplyCount() > 0 ? commentModelEntity
								.getReplyCount() + ""
								: getString(R.string.q3_jixuw));
				// 设置问题内容的背景颜色
				Object reFlag2 = vh.if08_item01_efriendask.getTag();
				// A "click" tag gives a grey background for one bind and is cleared, so the next
				// bind goes back to white.
				if (reFlag2 != null && !TextUtils.isEmpty(reFlag2.toString())
						&& reFlag2.equals("click")) {
					vh.if08_item01_efriendask.setTag("");
					vh.if08_item01_efriendask.setBackgroundColor(Color
							.parseColor("#d9d9d9"));
				} else {
					vh.if08_item01_efriendask.setBackgroundColor(getResources()
							.getColor(R.color.white));
				}
				// 利用imageloader加载用户头像
				ImageLoader.getImageLoader().loadImageCache2SD(commentModelEntity.getUserAvatar(),
                        commentModelEntity.getId(),
						"/.233/233/CONSULT", vh.if08_item01_efriendhead,
						ImageLoader.CACHE_CIRCLE, R.drawable.ico_course_head);
				List<CommentModelEntity> modelList = commentModelEntity
						.getCommentModelList();
				CommentModelEntity model = null;
				if (modelList != null && modelList.size() > 0) {
					model = modelList.get(0);
				}

				// Number of nested replies; only the first is shown, and only when it is marked as
				// an admin upload.
				int Rnum = modelList != null ? modelList.size() : 0;// 得到回复条数
				// 第一条回复是否为管理员上传
				int isAdminUpload = model != null ? model.getIsAdminUpload() : 0;
				int praise = 0;// 赞的数量
				String praiseId = "";// 赞的id
				// Praise is possible only on tab 0 with an admin first reply; otherwise praiseId
				// stays empty and a click shows the tip toast.
				if (tabId == 0 && isAdminUpload == 1) {
					praise = model.getPraise();
					praiseId = model.getId();
				}
				// 点赞
				vh.if08_item01_praise
						.setText(praiseMap.containsKey(praiseId) ? praise + 1
								+ "" : praise > 0 ? praise + ""
								: getString(R.string.q3_jixuw));
				final String praiseIds = praiseId;
				Drawable drawable = null;
				if (!TextUtils.isEmpty(praiseId)
						&& (praiseMap.containsKey(praiseId))) {
					drawable = getResources().getDrawable(
							R.drawable.ico_particulars_praise_sel);
				} else {
					drawable = getResources().getDrawable(
							R.drawable.bkdy_yy);
				}
				// setCompoundDrawables draws nothing unless the drawable has bounds, so they are
				// set to its minimum size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				vh.if08_item01_praise.setCompoundDrawables(drawable, null,
						null, null);
				vh.if08_item01_233helperlayout
						.setVisibility((Rnum > 0 && isAdminUpload == 1) ? View.VISIBLE
								: View.GONE);
				vh.if06_middleview
						.setVisibility((Rnum > 0 && isAdminUpload == 1) ? View.VISIBLE
								: View.GONE);
				if (Rnum > 0 && isAdminUpload == 1) {
					vh.if08_item01_233helperuname.setText(model.getUserName());// 设置回复的用户名
					vh.if08_item01_233helperanswer.setText(model.getContent());
					// 设置回复内容的背景颜色
					Object reFlag = vh.if08_item01_233helperanswer.getTag();
					// The same "click" tag used by the question text; this tag also holds the
					// expand state read below.
					if (reFlag != null && !TextUtils.isEmpty(reFlag.toString())
							&& reFlag.equals("click")) {
						vh.if08_item01_233helperanswer.setTag("");
						vh.if08_item01_233helperanswer.setBackgroundColor(Color
								.parseColor("#d9d9d9"));
					} else {
						vh.if08_item01_233helperanswer
								.setBackgroundColor(getResources().getColor(
										R.color.white));
					}
					// 控制回复内容是否需要展开
					Object tag = vh.if08_item01_233helperanswer.getTag();
					if (tag != null && tag.equals("spread")) {
						vh.if08_item01_233helperanswer.setEllipsize(null);
						vh.if08_item01_233helperanswer.setSingleLine(false);
						vh.if_moreicon
								.setImageResource(R.drawable.ico_arrow_up_red);
					} else {
						if (model != null && model.getContent().length() > 80) {
							vh.if08_item01_233helperanswer.setLines(4);
							vh.if08_item01_233helperanswer
									.setEllipsize(TextUtils.TruncateAt.END);
							vh.if_moreicon
									.setImageResource(R.drawable.ico_arrow_down_red);
						} else {
							vh.if08_item01_233helperanswer.setEllipsize(null);
							vh.if08_item01_233helperanswer.setSingleLine(false);
							vh.if_moreicon
									.setImageResource(R.drawable.ico_arrow_up_red);
						}
					}
					// The arrow only appears when there is something to expand, i.e. more than 80
					// characters.
					vh.if_moreicon
							.setVisibility(model.getContent().length() > 80 ? View.VISIBLE
									: View.GONE);
					vh.if08_item01_233helperanswer
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									toDetailPage(commentModelEntity.getId());
								}
							});
					vh.if_moreicon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Switches the tag between "spread" and "shrink", then rebinds so that
							// the branch above applies the new state.
							Object mtag = vh.if08_item01_233helperanswer
									.getTag();
							if (mtag != null && mtag.toString().equals("spread")) {
								vh.if08_item01_233helperanswer.setTag("shrink");
							} else {
								vh.if08_item01_233helperanswer.setTag("spread");
							}
							notifyDataSetChanged();
						}
					});
				}
				vh.if08_item01_layout02.setVisibility(View.VISIBLE);
				vh.if08_item01_praise.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// First praise of a non-empty id: record it, bump the text (placeholder
						// becomes "1", a number gains one), play the animation and send the
						// request. The rebind then shows server count plus one from praiseMap.
						if (!TextUtils.isEmpty(praiseIds)
								&& !praiseMap.containsKey(praiseIds)) {
							praiseMap.put(praiseIds, 1);
							String tmpCount = vh.if08_item01_praise.getText()
									.toString();
							if (tmpCount.equals(getString(R.string.q3_jixuw))) {
								vh.if08_item01_praise.setText("1");
							} else {
								vh.if08_item01_praise.setText(Integer
										.parseInt(tmpCount) + 1 + "");
							}
							notifyDataSetChanged();
							vh.if08_item01_amation.setVisibility(View.VISIBLE);
							vh.if08_item01_amation.startAnimation(animation);
							// 1s后隐藏点赞动画
							new Handler().postDelayed(new Runnable() {
								public void run() {
									vh.if08_item01_amation
											.setVisibility(View.GONE);
								}
							}, 1000);
							praiseOrDelComment(praiseIds, 0);
						} else if (TextUtils.isEmpty(praiseIds)) {
							ToastUtil.show(activity,
									getString(R.string.if_string_praisetip));
						} else {
							ToastUtil.show(activity,
									getString(R.string.c01_string_15));
						}
					}
				});
				vh.if08_item01_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// When controller.noUser returns true, the login page opens instead of the
						// share dialog.
						if (controller.noUser(activity)) {
							startActivity(new Intent(activity,
									NO01_UserLoginActivity.class));
						} else {
							share(commentModelEntity.getId(),
									commentModelEntity.getContent());
						}
					}
				});
				vh.if08_item01_comment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without a logged-in user the login page opens instead of the detail
						// page.
						if (controller.noUser(activity)) {
							startActivity(new Intent(activity,
									NO01_UserLoginActivity.class));
						} else {
							toDetailPage(commentModelEntity.getId());
						}
					}
				});
				vh.if06_asklayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toDetailPage(commentModelEntity.getId());
					}
				});
				vh.if08_item01_efriendask.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toDetailPage(commentModelEntity.getId());
					}
				});
				// Delete and the praise block exclude each other: on tab 1 a question with no
				// replies shows delete, every other row shows praise.
				vh.if08_item01_delete
						.setVisibility((Rnum == 0 && tabId == 1) ? View.VISIBLE
								: View.GONE);
				vh.if06_item01_praiselayout
						.setVisibility((Rnum == 0 && tabId == 1) ? View.GONE
								: View.VISIBLE);
				vh.if08_item01_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Recorded before the request so the success handler knows which row to
						// remove.
						statusPosition = position;
						praiseOrDelComment(commentModelEntity.getId(), 1);
					}
				});
			}
			return convertView;
		}

		/**
		 * Holds a row's views, looked up once when the row is inflated and reused when it is
		 * recycled.
		 */
		private class ViewHolder {
			private ImageView if08_item01_efriendhead, if_moreicon;
			private TextView if08_item01_efrienduname, if08_item01_efriendask,
					if08_item01_233helperanswer, if08_item01_createtime,
					if08_item01_comment, if08_item01_praise,
					if08_item01_amation, if08_item01_share,
					if08_item01_delete, if08_item01_233helperuname;
			private LinearLayout if08_item01_233helperlayout, if06_asklayout,
					if08_item01_layout02;
			private View if06_middleview, if06_item01_praiselayout;

			private ViewHolder(View view) {
				if08_item01_efriendhead = (ImageView) view
						.findViewById(R.id.if08_item01_efriendhead);
				if_moreicon = (ImageView) view
						.findViewById(R.id.if_moreicon);
				if08_item01_efrienduname = (TextView) view
						.findViewById(R.id.if08_item01_efrienduname);
				if08_item01_efriendask = (TextView) view
						.findViewById(R.id.if08_item01_efriendask);
				if08_item01_233helperanswer = (TextView) view
						.findViewById(R.id.if08_item01_233helperanswer);
				if08_item01_createtime = (TextView) view
						.findViewById(R.id.if08_item01_createtime);
				if08_item01_comment = (TextView) view
						.findViewById(R.id.if08_item01_comment);
				if08_item01_praise = (TextView) view
						.findViewById(R.id.if08_item01_praise);
				if08_item01_amation = (TextView) view
						.findViewById(R.id.if08_item01_amation);
				if08_item01_share = (TextView) view
						.findViewById(R.id.if08_item01_share);
				if08_item01_delete = (TextView) view
						.findViewById(R.id.if08_item01_delete);
				if08_item01_233helperuname = (TextView) view
						.findViewById(R.id.if08_item01_233helperuname);
				if08_item01_233helperlayout = (LinearLayout) view
						.findViewById(R.id.if08_item01_233helperlayout);
				if06_asklayout = (LinearLayout) view
						.findViewById(R.id.if06_asklayout);
				if08_item01_layout02 = (LinearLayout) view
						.findViewById(R.id.if08_item01_layout02);
				if06_middleview = view.findViewById(R.id.if06_middleview);
				if06_item01_praiselayout = view
						.findViewById(R.id.if06_item01_praiselayout);
			}
		}
	}

	/**
	 * Any message reloads page 1 with type 2, but only while refreshMyAsk is true, and then clears
	 * the flag.
	 */
	public Handler eventProcessingHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (refreshMyAsk) {
				pageIndex = 1;
				asyncTask.startThread(2, onMutual);
				refreshMyAsk = false;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference so nothing reaches this activity once it is destroyed.
		answerasklistActivity = null;
		super.onDestroy();
	}
}
