/*
 * Shows the chapters of one VIP question bank class, or, when the tab id is 3, the chapters that
 * hold the user's wrong questions, as an expandable list nested inside a pull-to-refresh list. The
 * shared mutual callback loads the data with start type 1 on creation, 2 on pull refresh and 3 on
 * load more. inPut moves the pagination counter, and a failed load-more rolls it back. Results go
 * to whichever expandable adapter initView chose, and every adapter update also notifies the
 * single-row outer adapter. Tapping a row either opens a detail page through gotoPage or asks the
 * server for an exam through generateMd5, which then opens the exam page with the returned md5.
 */
package com.example.examda.module.newQuesBank.vipdbActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.newQuesBank.activity.NQ04_NewExActivity;
import com.example.examda.module.newQuesBank.activity.NQ09_NewExamActivity;
import com.example.examda.module.newQuesBank.base.BaseInterface;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.entitys.ChapterFavEntity;
import com.example.examda.module.newQuesBank.entitys.VipChapterInfoDto;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.networking.NetworkingResource;
import com.example.examda.util.StringUtil;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.view.dialog.WrongfolderDialog;
import com.example.examda.view.owmDefile.MyExpandListView;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP题库科目列表
 *
 */
public class VA04_VipSubjectListActivity extends BaseActivity{
	
	/**
	 * Class id from the launching intent. It is sent with every list and extraction request and
	 * passed on to the pages opened from here.
	 */
	private String classId;
	/**
	 * Tab from the intent, defaulting to 1. The value 3 switches the whole page to wrong-question
	 * mode: ErrorListAdapter, the error list request, the VIPERRORQUES flag and the isVA04_02
	 * refresh flag. Any other value uses the chapter list.
	 */
	private int tabid;
	/**
	 * Inner expandable list, inflated from its own layout and shown as the only row of listView
	 * through Adapter.
	 */
	private MyExpandListView expandListView;
	/**
	 * Either ChapterAdapter or ErrorListAdapter, fixed once in initView by tabid. operationWin
	 * tells them apart with instanceof.
	 */
	private BaseExpandableListAdapter expandableListAdapter;
	private Adapter adapter;
	private XListView listView;
	/**
	 * Pay state of the class for this user, read once in initView. When it is 0, group rows after
	 * the first are blocked with the open dialog. When it is anything but 1, those rows show the
	 * lock icon.
	 */
	private int isPay;
	/**
	 * Dialog shown while generateMd5 runs. Any earlier one is dismissed before a new one is made.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * 1 when the user's VIP type is 1, else 0. inPut sends it with the chapter list request.
	 */
	private int isKnowledge;
	/**
	 * Set when the user agrees to redo after code 20001, and passed to extractExam. It is cleared
	 * in generateMd5's operationWin.
	 */
	private boolean isRedo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.va04_vipsubjectlistactivity);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Another screen asks for a reload by setting the controller flag for this tab kind:
		// isVA04_01 for chapter tabs, isVA04_02 for tab 3. The flag is cleared right after the
		// refresh starts, so one request gives one reload.
		boolean needRefresh;
		if (tabid != 3) {
			needRefresh = controller.isVA04_01;
		}else {
			needRefresh = controller.isVA04_02;
		}
		if (needRefresh && listView != null) {
			listView.startRefresh();
			if (tabid != 3) {
				controller.isVA04_01 = false;
			}else {
				controller.isVA04_02 = false;
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Computed before the first request, because inPut sends it as a parameter.
		isKnowledge = controller.getMarks(activity).getVipTypes() == 1 ? 1 : 0;
		
		classId = getIntent().getStringExtra("classId");
		tabid = getIntent().getIntExtra("tabid", 1);
		// Clears this tab's refresh flag at creation. Without this, the onResume that follows
		// onCreate would start a refresh on top of the first load below.
		if (tabid != 3) {
			controller.isVA04_01 = false;
		}else {
			controller.isVA04_02 = false;
		}
		isPay = controller.getUserSubjectIsPay(activity, classId);
		
		listView = (XListView) findViewById(R.id.succeedview);
		// Inflated without a parent because Adapter hands out this same view as its only row.
		expandListView = (MyExpandListView) View.inflate(activity, R.layout.va04_itmeview01, null);
		// Removes the default expand arrow. The group layouts set their own spread icon for the
		// expanded state.
		expandListView.setGroupIndicator(null);
		if (tabid == 3) {
			expandableListAdapter = new ErrorListAdapter();
		}else {
			expandableListAdapter = new ChapterAdapter();
			//isYati为1时添加快速组卷的列表头
			int isYati = getIntent().getIntExtra("isYati", 0);
			if (isYati == 1) {
				// Header row with the fast-combine button, placed above the nested list. Its click
				// extracts 20 questions for the whole class with extract type 3, and on success
				// opens NQ09_NewExamActivity.
				View header = View.inflate(activity, R.layout.va04_itmeview02, null);
				header.findViewById(R.id.fastcombine_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						generateMd5(classId, 0, 20, 3, false, false, true);
					}
				});
				listView.addHeaderView(header);
			}
		}
		expandListView.setAdapter(expandableListAdapter);

		// The outer list shows one row holding the expandable list. Pull-to-refresh and load more
		// come from XListView, while chapters expand inside that row.
		adapter = new Adapter();
		listView.setAdapter(adapter);
		// Load more stays off until operationWin finds that more pages remain.
		listView.setPullLoadEnable(false);
		// Refresh uses start type 2 and load more uses start type 3, both through the same mutual
		// callback, which branches on asyncTask.getStartType().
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
		// First load, start type 1. It alone shows the loading view, and on failure it shows a
		// full-page fail view.
		asyncTask.startThread(1, mutual);
	}
	
	/**
	 * 跳转页面
	 */
	private void gotoPage(VipChapterInfoDto chapterInfo){
		// VIP type 0 opens the exam point detail page, and any other type opens the learning point
		// page. Both reuse this activity's own intent, so its extras (classId, tabid, isYati and
		// others) travel with the ones added here. A new Intent is made only when getIntent
		// returns null.
		if (controller.getMarks(activity).getVipTypes() == 0) {
			Intent intent = getIntent();
			if (intent == null ) {
				intent = new Intent();
			}
			intent.setClass(activity, VA06_ExamPointDetailActivity.class);
			intent.putExtra("sourceId", chapterInfo.getChapterId()+"");
			// A knowledgeId of "0" gives vipType 1, and any other value gives vipType 2. equals is
			// called on the id, so knowledgeId must not be null.
			if (chapterInfo.getKnowledgeId().equals("0")) {
				intent.putExtra("vipType", 1);
			}else {
				intent.putExtra("vipType", 2);
			}
			intent.putExtra("isPay", isPay);
			intent.putExtra("classId", classId+"");
			intent.putExtra("title", chapterInfo.getChapterName());
			// The chapter's exam type is converted through BaseInterface.getQuesTypeValue before
			// it is passed on.
			intent.putExtra("examType", BaseInterface.getQuesTypeValue(activity, chapterInfo.getExamType()));
			intent.putExtra("didCount", chapterInfo.getFinishProblemCount());
			intent.putExtra("learningStatus", chapterInfo.getGraspLevel());
			intent.putExtra("vipCount", chapterInfo.getProblemCount());
			intent.putExtra("knowledgeId", chapterInfo.getKnowledgeId());
			intent.putExtra("isDisplayAnalyze", false);
			intent.putExtra("isVipPaper", false);
			startActivity(intent);
		}else {
				Intent intent = getIntent();
				if (intent == null ) {
					intent = new Intent();
				}
				intent.setClass(activity, VA08_LearningPointActivity.class);
				intent.putExtra("chapterId", chapterInfo.getChapterId());
				intent.putExtra("classId", classId+"");
				intent.putExtra("className", chapterInfo.getChapterName());
				intent.putExtra("isPay", isPay);
				intent.putExtra("isForecast", chapterInfo.getIsForecast());
				intent.putExtra("isDisplayAnalyze", false);
				startActivity(intent);
		}
	}

	/**
	 * 生成md5
	 * @param extractType 1：根据章节  2：根据知识点  3：快速组卷
	 * @param isAutoDelete 自动删除错题
	 * @param isDisplayAnalyze 是否显示解析
	 * @param isKuaisuzujuan 是否快速组卷
	 */
	private void generateMd5(final String objectId,final int examType,final int count,final int extractType,final boolean isAutoDelete,final boolean isDisplayAnalyze,final boolean isKuaisuzujuan) {
		// A local AsyncTask, separate from the page's asyncTask field, so an extraction does not
		// change the start type that the list callbacks read.
		AsyncTask asyncTask=new AsyncTask();
		asyncTask.startThread(1, new AsyncTask.OnMutual() {
			@Override
			public void showView() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// A new LoadingDialog is made for each extraction, after the earlier one has been
				// dismissed.
				loadingDialog = new LoadingDialog(activity,R.string.load,false);
			}
			@Override
			public void hideView() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
			@Override
			public void operationWin(Message msg) {
				isRedo = false;
				String md5 = (String) msg.obj;
				// The exam page opens only when arg2 is 10006 and msg.obj is a non-empty String.
				// Any other reply is shown as a toast of msg.obj.
				if (msg.arg2 == 10006 && md5 != null && md5.length() > 0) {
					// Quick combine (isKuaisuzujuan) goes to NQ09_NewExamActivity, and every other
					// extraction goes to NQ04_NewExActivity.
					Intent intent = new Intent(activity,NQ04_NewExActivity.class);
					if (isKuaisuzujuan) {
						intent = new Intent(activity,NQ09_NewExamActivity.class);
					}
					Bundle vBundle = new Bundle();
					vBundle.putString("typeId", classId);
					// examFlag must agree with the examFlag in inPut below: error questions for tabid 3,
					// exercise questions otherwise.
					if (tabid == 3) {
						vBundle.putInt("examFlag", ExamTypeEnum.VIPERRORQUES.TYPEVALUE);
					}else {
						vBundle.putInt("examFlag", ExamTypeEnum.VIPEXERCISEQUES.TYPEVALUE);
					}
					// The bundle carries the same objectId, examType and flags the request was
					// made with, plus the md5 from the reply.
					vBundle.putInt("examType", examType);
					vBundle.putInt("completeTF", 1);
					vBundle.putBoolean("isDisplayAnalyze", isDisplayAnalyze);
					vBundle.putBoolean("isAutoDelete", isAutoDelete);
					vBundle.putString("objectId", objectId);
					vBundle.putInt("isVip", 1);
					vBundle.putString("md5", md5);
					intent.putExtras(vBundle);
					startActivity(intent);
				}else {
					ToastUtil.show(activity, msg.obj.toString());
				}
			}
			@Override
			public void serviceExceptionError(Message msg) {
				// Code 20001 asks whether to redo. Yes sets isRedo and repeats the extraction with
				// the same arguments; No closes the page. isRedo stays true until an extraction
				// is answered without an error, so a second 20001 only offers to close.
				if (msg.arg2 == 20001) {
					if (isRedo) {
						StyleDialog.getCommonDialogOneButton(activity,
								getString(R.string.warm_prompt_message), getString(R.string.va09_string_finishques_tips),
								getString(R.string.confirm), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
					}else {
						StyleDialog.getCommonDialogTowButton(activity, R.string.warm_prompt_message, 
								msg.obj.toString(), R.string.string_yes, R.string.string_no,
								new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								isRedo = true;
								generateMd5(objectId, examType, count, extractType, isAutoDelete, isDisplayAnalyze, isKuaisuzujuan);
							}
						},new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
					}
				}else {
					ToastUtil.show(activity, msg.obj.toString());
				}
			}
			@Override
			public Message inPut() {
				// Besides the class, flag, object, exam type, extract type, count and current
				// isRedo, the remaining arguments are fixed values.
				int examFlag = (tabid == 3) ? ExamTypeEnum.VIPERRORQUES.TYPEVALUE : ExamTypeEnum.VIPEXERCISEQUES.TYPEVALUE;
				return new ClientNewDb().extractExam(activity,
						classId, examFlag,objectId, examType, extractType, 1, isRedo, false, count, "0");
			}
		});
	}

	/**
	 * 适配器
	 */
	private class Adapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Always exactly one row: the nested expandable list.
			return 1;
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns the same view every time and ignores convertView. Notifying this adapter
			// therefore makes the outer list ask for that one row again after the inner list
			// changes.
			return expandListView;
		}
	}
	
	/**
	 * expandListView适配器内部类
	 */
	private class ChapterAdapter extends BaseExpandableListAdapter {

		/**
		 * Top-level chapters. Each may hold a child list of sub-chapters, which are shown as child
		 * rows. It starts empty so the adapter can be bound before data arrives.
		 */
		private List<VipChapterInfoDto> chapterlist = new ArrayList<VipChapterInfoDto>();
		
		public ChapterAdapter() {
		}

		/**
		 * Replaces the whole list and expands the first group when there is one. The list must not
		 * be null, because size() is read. operationWin calls this only with a non-empty list.
		 */
		public void setChapterList(List<VipChapterInfoDto> chapterlist) {
			this.chapterlist = chapterlist;
			notifyDataSetChanged();

			if (chapterlist.size() > 0) {
				expandListView.expandGroup(0);
			}
			
			adapter.notifyDataSetChanged();
		}
		
		/**
		 * Appends a load-more page to the current list, then refreshes both the inner and the
		 * outer adapter.
		 */
		public void addChapterList(List<VipChapterInfoDto> chapterlist) {
			this.chapterlist.addAll(chapterlist);
			notifyDataSetChanged();

			adapter.notifyDataSetChanged();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Unlike getChildrenCount, this has no null checks, so it expects the group to have a
			// non-null child list.
			return chapterlist.get(groupPosition).getChildList()
					.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
			SubViewHolder viewHolder = null;
			if (convertView == null) {
				// 获得一个inflater对象以便于我们下一步对于布局的获取
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				// 获取va04_vipsubjectlist_subitem布局
				convertView = inflater.inflate(R.layout.va04_vipsubjectlist_subitem, null);
				viewHolder = new SubViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (SubViewHolder) convertView.getTag();
			}
			
			final VipChapterInfoDto chapterInfo = chapterlist.get(groupPosition).getChildList().get(childPosition);
			if (chapterInfo != null) {
				viewHolder.examChapterName_tv.setText(chapterInfo.getChapterName());
				String costScore = String.format(getString(R.string.va03_string_costscore_value),chapterInfo.getForecastScore());
				viewHolder.si_costscore_tv.setText(costScore);
				viewHolder.si_quesrate_tv.setText(chapterInfo.getForecastRatio()+"%");
				// The bar's max is the chapter's problem count and its progress is the finished
				// count. The same two numbers fill the progress text, for example 3 finished of
				// 20.
				viewHolder.ugdoExProgress_pb.setMax(chapterInfo.getProblemCount());
				viewHolder.ugdoExProgress_pb.setProgress(chapterInfo.getFinishProblemCount());
				String doex = String.format(getString(R.string.va04_string_doex_progress),chapterInfo.getFinishProblemCount(),chapterInfo.getProblemCount());
				viewHolder.ugdoExProgress_tv.setText(doex);
				// infoeslayout shows only for VIP type 1 on chapters with isForecast 1. The bottom
				// line shows only under the last child of its group.
				viewHolder.infoeslayout.setVisibility((controller.getMarks(activity).getVipTypes()==1&&chapterInfo.getIsForecast()==1)?View.VISIBLE:View.GONE);
				viewHolder.subbottomline.setVisibility(childPosition==(chapterlist.get(groupPosition).getChildList().size()-1)?View.VISIBLE:View.GONE);
				// Child rows check only that a user is logged in, not isPay, before calling
				// gotoPage.
				viewHolder.sublayout.setOnClickListener(new View.OnClickListener() {//对cell内容进行点击     进入到试题
					@Override
					public void onClick(View v) {
						if (controller.noUser(activity)) {
							startActivity(new Intent(activity, NO01_UserLoginActivity.class));
						}else {
							gotoPage(chapterInfo);
						}
					}
				});
			}
			return convertView;
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
			
			// Returns 0 rather than failing when the group or its child list is null.
			return chapterlist != null && chapterlist.get(groupPosition) != null && chapterlist.get(groupPosition).getChildList() != null ? chapterlist.get(groupPosition).getChildList().size() : 0;
		}

		class SubViewHolder {
			//第二种样式Item
			private TextView examChapterName_tv,si_costscore_tv,si_quesrate_tv,ugdoExProgress_tv;
			private ProgressBar ugdoExProgress_pb;
			private View sublayout,infoeslayout,subbottomline;
			
			public SubViewHolder(View view){
				//第二种样式
				examChapterName_tv = (TextView) view.findViewById(R.id.examChapterName_tv);
				si_costscore_tv = (TextView) view.findViewById(R.id.si_costscore_tv);
				si_quesrate_tv = (TextView) view.findViewById(R.id.si_quesrate_tv);
				ugdoExProgress_tv = (TextView) view.findViewById(R.id.ugdoExProgress_tv);
				ugdoExProgress_pb = (ProgressBar) view.findViewById(R.id.ugdoExProgress_pb);
				sublayout = view.findViewById(R.id.sublayout);
				infoeslayout = view.findViewById(R.id.infoeslayout);
				subbottomline = view.findViewById(R.id.subbottomline);
			}
		}
		
		@Override
		public Object getGroup(int groupPosition) {
			return chapterlist != null ? chapterlist.get(groupPosition) : null;
		}

		@Override
		public int getGroupCount() {
			return chapterlist != null ? chapterlist.size() : 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				// 获得一个inflater对象以便于我们下一步对于布局的获取
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				// 获取va04_vipsubjectlist_item布局
				convertView = inflater.inflate(R.layout.va04_vipsubjectlist_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final VipChapterInfoDto chapterInfo = chapterlist.get(groupPosition);
			if (chapterInfo != null) {
				viewHolder.chapterName_tv.setText(chapterInfo.getChapterName());
				String costScore = String.format(getString(R.string.va03_string_costscore_value),chapterInfo.getForecastScore());
				// Group rows style the score and ratio through StringUtil.editTextColorSize with
				// size 18, while child rows set the same values as plain text.
				SpannableString csSpan = StringUtil.editTextColorSize(activity, costScore, 0f, 18, 0);
				viewHolder.costscore_tv.setText(csSpan);//分值
				SpannableString frSpan = StringUtil.editTextColorSize(activity, chapterInfo.getForecastRatio()+"%", 0f, 18, 0);
				viewHolder.ctgl_tv.setText(frSpan);//分值率
				viewHolder.lldoExProgress_pb.setMax(chapterInfo.getProblemCount());
				viewHolder.lldoExProgress_pb.setProgress(chapterInfo.getFinishProblemCount());
				String doex = String.format(getString(R.string.va04_string_doex_progress),chapterInfo.getFinishProblemCount(),chapterInfo.getProblemCount());
				viewHolder.lldoExProgress_tv.setText(doex);//做题
				// The lock shows on every group but the first when isPay is not 1. The first
				// chapter is never blocked by clickItem or expandOrCollapse.
				viewHolder.lockiv.setVisibility((isPay != 1 && groupPosition != 0)?View.VISIBLE:View.GONE);
				viewHolder.chapterIcon_iv.setImageResource(isExpanded ? R.drawable.vip_ico_spread_sel : R.drawable.vip_ico_spread);
				// The knowledge layout, divider and progress layout are visible only on an
				// expanded group whose chapter has isForecast 1.
				viewHolder.knowledgelayout.setVisibility((isExpanded && chapterInfo.getIsForecast() == 1)?View.VISIBLE:View.GONE);
				viewHolder.line.setVisibility((isExpanded && chapterInfo.getIsForecast() == 1)?View.VISIBLE:View.GONE);
				viewHolder.progresslayout.setVisibility((isExpanded && chapterInfo.getIsForecast() == 1)?View.VISIBLE:View.GONE);
				// The top line shows only above the first group, and only for VIP type 0.
				viewHolder.topline.setVisibility((controller.getMarks(activity).getVipTypes() == 0 && groupPosition == 0)?View.VISIBLE:View.GONE);
				viewHolder.exampredict_layout.setOnClickListener(new View.OnClickListener() {//预测详情网页
					@Override
					public void onClick(View v) {
						if (controller.noUser(activity)) {
							startActivity(new Intent(activity, NO01_UserLoginActivity.class));
						}else {
							Intent intent = new Intent(activity,O04_PublicWebActivity.class);
							intent.putExtra("title", getString(R.string.va08_string_webtitle));
							// Builds the forecast page address from VIPPREDICTURLPREFIX with
							// type=full and this chapter's id. A user who is not logged in is sent
							// to the login page instead.
							intent.putExtra("url", new NetworkingResource().VIPPREDICTURLPREFIX+"type=full&chapterId="+chapterInfo.getChapterId());
							intent.putExtra("type", 1);
							startActivity(intent);
						}
					}
				});
				// The row, the icon and the name all go to clickItem with the isExpanded value
				// captured when this row was bound.
				viewHolder.grouplayout.setOnClickListener(new View.OnClickListener(){//对cell内容进行点击
					@Override
					public void onClick(View v) {
						clickItem(chapterInfo,isExpanded,groupPosition);
					}
				});
				viewHolder.chapterIcon_iv.setOnClickListener(new View.OnClickListener(){//对cell内容进行点击
					@Override
					public void onClick(View v) {
						clickItem(chapterInfo,isExpanded,groupPosition);
					}
				});
				viewHolder.chapterName_tv.setOnClickListener(new View.OnClickListener(){//对cell内容进行点击
					@Override
					public void onClick(View v) {
						clickItem(chapterInfo,isExpanded,groupPosition);
					}
				});
			}
			return convertView;
		}
		
		/**
		 * 对cell内容进行点击 
		 * 有二级列表就展开
		 * 无二级列表，进入到试题中
		 */
		private void clickItem(VipChapterInfoDto chapterInfo,boolean isExpanded,int groupPosition){
			// A chapter with children only toggles. One without children first needs a login;
			// then, past the first group, isPay 0 shows the open dialog instead of calling
			// gotoPage.
			if (chapterInfo.getChildList() != null && chapterInfo.getChildList().size() != 0) {
				expandOrCollapse(isExpanded, groupPosition);
			}else {
				if (controller.noUser(activity)) {
					startActivity(new Intent(activity, NO01_UserLoginActivity.class));
				}else {
					if (isPay == 0 && groupPosition > 0) {
						StyleDialog.showOpenDialog(activity);
					}else {
						gotoPage(chapterInfo);
					}
				}
			}
		}
		
		private void expandOrCollapse(boolean isExpanded,int groupPosition){
			// Applies the same isPay rule as clickItem, so a locked chapter with children never
			// expands.
			if (isPay == 0 && groupPosition > 0) {
				StyleDialog.showOpenDialog(activity);
			}else {
				if (isExpanded) {
					expandListView.collapseGroup(groupPosition);
				} else {
					expandListView.expandGroup(groupPosition);
				}
				// Notifies the outer adapter so its single row picks up the changed inner list.
				adapter.notifyDataSetChanged();
			}
		}

		class ViewHolder {
			//第一种样式
			public ImageView chapterIcon_iv;
			private View grouplayout;
			public TextView chapterName_tv;
			public TextView costscore_tv;
			public TextView ctgl_tv;
			private ProgressBar lldoExProgress_pb;
			private TextView lldoExProgress_tv;
			private ImageView lockiv;
			private View knowledgelayout,line,topline,progresslayout,exampredict_layout;
			
			public ViewHolder(View view){
				//第一种样式
				chapterIcon_iv = (ImageView) view.findViewById(R.id.chapterIcon_iv);
				chapterName_tv = (TextView) view.findViewById(R.id.chapterName_tv);
				costscore_tv = (TextView) view.findViewById(R.id.costscore_tv);
				ctgl_tv = (TextView) view.findViewById(R.id.ctgl_tv);
				lldoExProgress_pb = (ProgressBar) view.findViewById(R.id.lldoExProgress_pb);
				lldoExProgress_tv = (TextView) view.findViewById(R.id.lldoExProgress_tv);
				lockiv = (ImageView) view.findViewById(R.id.lockiv);
				knowledgelayout = view.findViewById(R.id.knowledgelayout);
				line = view.findViewById(R.id.line);
				topline = view.findViewById(R.id.topline);
				progresslayout = view.findViewById(R.id.progresslayout);
				grouplayout = view.findViewById(R.id.grouplayout);
				exampredict_layout = view.findViewById(R.id.exampredict_layout);
			}
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, so they do not stay tied to an item when the list changes.
			return false;
		}
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	
	/**
	 * 错题列表
	 */
	private class ErrorListAdapter extends BaseExpandableListAdapter {

		/**
		 * Chapters that hold wrong questions. Each group's child list holds sub-chapters, and
		 * group and child rows share the va05_errorlist_item layout.
		 */
		private List<ChapterFavEntity> chapterlist = new ArrayList<ChapterFavEntity>();

		public ErrorListAdapter() {
		}

		/**
		 * Replaces the list with no null check and no auto-expand. operationWin passes only a
		 * non-empty list.
		 */
		public void setChapterList(List<ChapterFavEntity> chapterlist) {
			this.chapterlist = chapterlist;
			notifyDataSetChanged();
			adapter.notifyDataSetChanged();
		}
		
		public void addChapterList(List<ChapterFavEntity> chapterlist) {
			this.chapterlist.addAll(chapterlist);
			notifyDataSetChanged();
			adapter.notifyDataSetChanged();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return chapterlist.get(groupPosition).getChildList().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		@SuppressWarnings("deprecation")
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// 获得一个inflater对象以便于我们下一步对于布局的获取
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				// 获取va05_errorlist_item布局
				convertView = inflater.inflate(R.layout.va05_errorlist_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ChapterFavEntity chapterEntity = chapterlist.get(groupPosition).getChildList().get(childPosition);
			if (chapterEntity != null) {
				// Child rows use the default background and hide both lines. The white background
				// set on group rows tells the two apart in the shared layout.
				convertView.setBackgroundColor(getResources().getColor(R.color.default_global_bgcolor));
				holder.va05_error_questName_tv.setText(chapterEntity.getChapterName());
				// Shows the error label and the wrong-question count. The same count is the number
				// of questions requested on extraction.
				holder.va05_error_questDesc_tv.setText(getString(R.string.q08_error)+":"+chapterEntity.getExamCount());
				holder.va05_error_bottomline.setVisibility(View.GONE);
				holder.va05_error_topline.setVisibility(View.GONE);
				// Practice button. The dialog's first action extracts with auto-delete on and the
				// second with it off. Both use this chapter id, extract type 1 and the
				// wrong-question count.
				holder.va05_error_viptest_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WrongfolderDialog.getWrongfolderDialog(activity, null,new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								generateMd5(chapterEntity.getChapterId(), 0, chapterEntity.getExamCount(), 1, true, false, false);
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								generateMd5(chapterEntity.getChapterId(), 0, chapterEntity.getExamCount(), 1, false, false, false);
							}
						});
					}
				});
				holder.va05_error_seeanalyze_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A pid of "0" extracts by the child's own chapter id with type 1.
						// Otherwise it extracts by the pid with type 2. Both show the analysis.
						if (chapterEntity.getPid().equals("0")) {
							generateMd5(chapterEntity.getChapterId(), 0, chapterEntity.getExamCount(), 1, false, true, false);
						}else {
							generateMd5(chapterEntity.getPid(), 0, chapterEntity.getExamCount(), 2, false, true, false);
						}
					}
				});
			}

			return convertView;
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
			return chapterlist != null && chapterlist.get(groupPosition) != null && chapterlist.get(groupPosition).getChildList() != null ? chapterlist.get(groupPosition).getChildList().size() : 0;
		}

		class ViewHolder {
			private ImageView va05_error_ll_centeriv;
			public TextView va05_error_questName_tv;
			public TextView va05_error_questDesc_tv;
			private View va05_error_ll_topview;
			private View va05_error_ll_bottomiv;
			private Button va05_error_viptest_btn;
			private Button va05_error_seeanalyze_btn;
			private View va05_error_topline;
			private View va05_error_bottomline;
			private View va05_layout;
			
			public ViewHolder(View view){
				va05_error_ll_centeriv = (ImageView) view.findViewById(R.id.va05_error_ll_centeriv);
				va05_error_questName_tv = (TextView) view.findViewById(R.id.va05_error_questName_tv);
				va05_error_questDesc_tv = (TextView) view.findViewById(R.id.va05_error_questDesc_tv);
				va05_error_ll_topview = view.findViewById(R.id.va05_error_ll_topview);
				va05_error_ll_bottomiv = view.findViewById(R.id.va05_error_ll_bottomiv);
				va05_error_viptest_btn = (Button) view.findViewById(R.id.va05_error_viptest_btn);
				va05_error_seeanalyze_btn = (Button) view.findViewById(R.id.va05_error_seeanalyze_btn);
				va05_error_topline = view.findViewById(R.id.va05_error_topline);
				va05_error_bottomline = view.findViewById(R.id.va05_error_bottomline);
				va05_layout = view.findViewById(R.id.va05_layout);
			}
		}
		
		@Override
		public Object getGroup(int groupPosition) {
			return chapterlist != null ? chapterlist.get(groupPosition) : null;
		}

		@Override
		public int getGroupCount() {
			return chapterlist != null ? chapterlist.size() : 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		@SuppressWarnings("deprecation")
		public View getGroupView(final int groupPosition,final boolean isExpanded, View convertView,ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// 获得一个inflater对象以便于我们下一步对于布局的获取
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				// 获取va05_errorlist_item布局
				convertView = inflater.inflate(R.layout.va05_errorlist_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final ChapterFavEntity chapterInfo = chapterlist.get(groupPosition);
			if (chapterInfo != null) {
				convertView.setBackgroundColor(getResources().getColor(android.R.color.white));
				// Group rows hide the top view and the bottom icon but keep their space
				// (INVISIBLE), and swap the centre icon to match the expanded state.
				holder.va05_error_ll_topview.setVisibility(View.INVISIBLE);
				holder.va05_error_ll_bottomiv.setVisibility(View.INVISIBLE);
				if (isExpanded) {
					holder.va05_error_ll_centeriv.setImageResource(R.drawable.vip_ico_spread_sel);
				} else {
					holder.va05_error_ll_centeriv.setImageResource(R.drawable.vip_ico_spread);
				}
				holder.va05_error_questName_tv.setText(chapterInfo.getChapterName());
				holder.va05_error_questDesc_tv.setText(getString(R.string.q08_error)+":"+chapterInfo.getExamCount());
				// The top line shows on every group but the first. The bottom line shows when the
				// group is open or is the last one.
				holder.va05_error_topline.setVisibility((groupPosition == 0) ? View.GONE : View.VISIBLE);
				holder.va05_error_bottomline.setVisibility((isExpanded || (groupPosition == (chapterlist.size()-1))) ? View.VISIBLE : View.GONE);
				// Tapping the row toggles the group. Unlike ChapterAdapter, there is no pay check
				// here.
				holder.va05_layout.setOnClickListener(new View.OnClickListener() {//对cell内容进行点击  
					@Override
					public void onClick(View v) {
						if (isExpanded) {
							expandListView.collapseGroup(groupPosition);
						} else {
							expandListView.expandGroup(groupPosition);
						}
						
						adapter.notifyDataSetChanged();
					}
				});
				holder.va05_error_viptest_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WrongfolderDialog.getWrongfolderDialog(activity, null,new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								generateMd5(chapterInfo.getChapterId(), 0, chapterInfo.getExamCount(), 1, true, false, false);
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								generateMd5(chapterInfo.getChapterId(), 0, chapterInfo.getExamCount(), 1, false, false, false);
							}
						});
					}
				});
				holder.va05_error_seeanalyze_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Group analysis always extracts by chapter id with type 1, without the
						// pid check that child rows make.
						generateMd5(chapterInfo.getChapterId(), 0, chapterInfo.getExamCount(), 1, false, true, false);
					}
				});
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * 网络请求
	 */
	private AsyncTask.OnMutual mutual=new  AsyncTask.OnMutual() {
		@Override
		public void showView() {
			// Only the first load shows the loading view. Refresh and load more use the list's own
			// indicator.
			if (asyncTask.getStartType()==1) {
				showUploadView();
			}
		}
		@Override
		public void hideView() {
			// Runs after every request so the list leaves its refreshing or loading state.
			listView.onLoad();
		}
		@Override
		public void wifiNotOpenError(Message msg) {
			// For start type 1, each error handler shows a full-page fail view. For refresh or
			// load more, the handlers pass the error along a chain: wifiNotOpenError to
			// failureInLinkError to localAnomaliesError to serviceExceptionError. Every network
			// error therefore ends in that method's login check, pagination rollback and toast.
			if (asyncTask.getStartType()==1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1),mutual,true);
			}else {
				failureInLinkError(msg);
			}
		}
		
		@Override
		public void localAnomaliesError(Message msg) {
			if (asyncTask.getStartType()==1) {
				showFailView(R.drawable.bg_logo_datafeedback,
						getString(R.string.failview_str),mutual,true);
			}else {
				serviceExceptionError(msg);
			}
		}
		
		@Override
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType()==1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1),mutual,true);
			}else {
				localAnomaliesError(msg);
			}
		}
		@Override
		public void serviceExceptionError(Message msg) {
			// Throughout this class, noUser returning true is treated as needing a login. Here the
			// page is closed after the toast.
			if (controller.noUser(activity)) {
				ToastUtil.show(activity, R.string.o01_string_09);
				finish();
				return;
			}
			// A failed load-more undoes the increment made in inPut, so the next load-more asks
			// for the same page again.
			switch (asyncTask.getStartType()) {
			case 3:
				pagination--;
				break;
			default:
				break;
			}
			if (asyncTask.getStartType()==1) {
				showFailView(R.drawable.bg_404_datafeedback,
						getString(R.string.failview_str2),mutual,true);
			}else {
				ToastUtil.show(activity, (String)msg.obj);		
			}
		}
		
		@Override
		public void operationWin(Message msg) {
			// For chapter tabs, msg.obj is a PublicData wrapping the chapters. For tab 3, it is a
			// plain ChapterFavEntity list. Only the one for the current tab is cast.
			PublicData publicData = null;
			if (tabid != 3) {
				publicData = (PublicData) msg.obj;
			}
			List<ChapterFavEntity> errorlist = null;
			if (tabid == 3) {
				errorlist = (List<ChapterFavEntity>) msg.obj;
			}
			boolean isEmpty = (tabid != 3)?((publicData==null || publicData.getData() == null || ((List<VipChapterInfoDto>)publicData.getData()).size()<=0)):(errorlist == null || errorlist.size() == 0);
			// An empty result shows the no-data view for any start type, load more included.
			if (isEmpty) {
				showFailView(R.drawable.bg_data_datafeedback,
						getString(R.string.failview_str9));
			}else{
				switch (asyncTask.getStartType()) {
				// Refresh resets pagination to 1 and falls through to the first-load case, so both
				// replace the list. Load more appends.
				case 2:
					pagination = 1;
				case 1:
					showSucceedView();
					if (expandableListAdapter instanceof ChapterAdapter) {
						((ChapterAdapter)expandableListAdapter).setChapterList((List<VipChapterInfoDto>) publicData.getData());
					}else {
						((ErrorListAdapter)expandableListAdapter).setChapterList(errorlist);
					}
					break;
				case 3:
					if (expandableListAdapter instanceof ChapterAdapter) {
						((ChapterAdapter)expandableListAdapter).addChapterList((List<VipChapterInfoDto>) publicData.getData());
					}else {
						((ErrorListAdapter)expandableListAdapter).addChapterList(errorlist);
					}
					break;
				default:
					break;
				}
				if (tabid != 3) {
					// getCount turns the total into pages of 10. With a total of 25 there are 3
					// pages, so load more stays on after pages 1 and 2 and turns off once
					// pagination reaches 3.
					listView.setPullLoadEnable(pagination < getCount(publicData.getCount()));
				}else {
					// The error tab request is unpaged and returns the whole list at once, so
					// load-more stays off.
					listView.setPullLoadEnable(false);
				}
			}
		}
		
		// Pages of 10, rounded up: 20 gives 2, 21 gives 3, and 0 gives 0.
		private int getCount(int count){
			return count%10 == 0? count/10 : count/10+1;
		}
		
		@Override
		public Message inPut() {
			// Start type 1 sets pagination to 1, then falls through to share page 1 with refresh.
			// Refresh leaves pagination for operationWin to reset. Load more increments pagination
			// first and requests that page. The page size of 10 must match getCount.
			int pageIndex=0;
			switch (asyncTask.getStartType()) {
			case 1:
				pagination=1;
			case 2:
				pageIndex=1;
				break;
			case 3:
				pagination++;
				pageIndex=pagination;
				break;
			default:
				break;
			}
			if (tabid == 3) {
				// Tab 3 ignores pageIndex and sends the class id with the fixed arguments 1 and 0.
				return new ClientNewQuesBank().getFavErrorListByChapter(activity,classId, 1, 0);
			}else {
				return new ClientNewQuesBank().getVipChapterList(activity, classId+"", isKnowledge, pageIndex, 10);
			}
		}
	};
}
