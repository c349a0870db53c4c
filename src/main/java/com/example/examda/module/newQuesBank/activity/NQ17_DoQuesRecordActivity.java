/*
 * Shows the user's practice history for one class as a paged pull-to-refresh list, with two
 * dropdown filters: subject and practice type. Every network call goes through the shared
 * asyncTask and the single onMutual callback, which branches on the start type. Type 1 loads the
 * subject tree, and its success starts type 2 for the first page; type 3 reloads page one and type
 * 4 appends the next page. The fields classId, doQuesType, pageIndex and vipTikuBoo drive each
 * request, and RecordAdapter reads vipTikuBoo to pick which of its two lists to show. Row buttons
 * open an analysis, continue an unfinished exam, or start a redo in other screens; extractRedo
 * first fetches a new md5 for most redos.
 */
package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.db.QuestionDB;
import com.example.examda.entitys.PaperList;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.consult.utils.TimeChoice;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.downcache.NewQuesCache;
import com.example.examda.module.newQuesBank.entitys.ExamPaperEntity;
import com.example.examda.module.newQuesBank.entitys.QuestionCategoryEntity;
import com.example.examda.module.newQuesBank.newDto.ChapterConditionEntity;
import com.example.examda.module.newQuesBank.newDto.HistoryV2Dto;
import com.example.examda.module.newQuesBank.vipdbActivity.VA06_ExamPointDetailActivity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.networking.AsyncTask.OnMutual;
import com.bravoza.library.methods.util.MethodsUtil;
import com.bravoza.library.view.XListView.XListView;
import com.bravoza.library.view.animation.AnimationButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 题库 | 做题记录
 *
 */
public class NQ17_DoQuesRecordActivity extends BaseActivity implements OnClickListener{

	/**
	 * Pull-to-refresh list; its listener maps a pull-down refresh to start type 3 and a load-more
	 * to start type 4, both served by onMutual.
	 */
	private XListView nq17_listview;
	private RecordAdapter recordadapter;
	/**
	 * Last page of ordinary records parsed from a list response; it is handed to the adapter,
	 * which may keep this same list object as its own.
	 */
	private List<HistoryV2Dto> recordList;
	
	/**
	 * Rows asked for per request; together with pageIndex and count it decides whether load-more
	 * stays enabled after each response.
	 */
	private int pageSize = 10;
	/**
	 * 1-based page sent with the next list request; it is changed before a request is started and
	 * then overwritten from the server's pgIndex when a response succeeds.
	 */
	private int pageIndex = 1;
	/**
	 * Total record count reported by the last successful list response; it stays 0 until one
	 * arrives, which keeps load-more off after the first response check.
	 */
	private int count = 0;
	/**
	 * The dropdown opened most recently; every open replaces it, and the item, check-box and
	 * outside-area handlers dismiss whichever one it holds.
	 */
	private PopupWindow popup;
	/**
	 * Divider view used as the anchor, so both dropdowns open directly under the filter bar.
	 */
	private View line;
	private TextView nq17_subject_tv;
	private TextView nq17_type_tv;
	/** 科目展开关闭标示 */
	private boolean subjectExpand = false;
	/** 类型展开关闭标示 */
	private boolean yearExpand = false;
	/**
	 * Name of the first-level subject picked last; PopupAdapter compares row names against it to
	 * choose the highlighted row.
	 */
	private String selChapterName;
	
	private LoadingDialog dialog;

	/**
	 * VIP counterpart of recordList; it is filled only by list responses handled while vipTikuBoo
	 * is true.
	 */
	private List<HistoryV2Dto> vipHistoryList;
	/**
	 * Top-level subject tree from the start-type-1 response; the subject dropdown lists it, and
	 * its first entry picks the starting class.
	 */
	private List<QuestionCategoryEntity> quesList;
	/** 选中分类位置 */
	private int selChapterPos = 0;//默认选中第一项
	
	/**
	 * Class whose records are listed. It is first read from the stored marks, then replaced by the
	 * first child of the first subject, and later changed by either level of the subject dropdown.
	 */
	private String  classId;
	/**
	 * Row of the second-level list that is highlighted, and the row that list is scrolled to when
	 * the subject dropdown opens.
	 */
	private int subSelChapterPos = 0;
	/**
	 * True while the VIP type is chosen; it selects the VIP branch in onMutual and the list
	 * RecordAdapter counts and draws.
	 */
	private boolean vipTikuBoo = false;
	/**
	 * Titles for the type dropdown, each a map holding one "title" entry; rebuilt after each
	 * successful subject load.
	 */
	private ArrayList<HashMap<String, Object>> strArr;
	/**
	 * Copied from the isSpe extra; true starts the list on the special-training type instead of
	 * VIP mode.
	 */
	private boolean isSpe = false;
	/** 本地已下载的试卷ID */
	private List<String> downloadedPaper = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: views and the list listener are set up before any request, because
		// onMutual writes to nq17_listview and the adapter when responses arrive.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nq17_doquesrecord);
		setTitleText(R.string.exam_record,R.color.title_head,R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		setImageMenu(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the marks selection screen with request code 0; onActivityResult reloads
				// the class and the subject tree when it comes back with RESULT_OK.
				startActivityForResult(new Intent(activity, NQ19_QuestSelectMarksActivity.class),0);
			}
		}, R.drawable.center_change_normal);//修改
		
		initview();
		// The stored marks give only the starting class; a successful subject response replaces it
		// with the first subject or that subject's first child.
		classId = controller.getMarks(activity).getClassId();
		// Only type 1 starts here; its success handler sets classId and doQuesType and then chains
		// type 2 for the first page of records.
		asyncTask.startThread( 1,  onMutual);//请求分类
		// Runs on its own AsyncTask instance, so it does not touch the start type that onMutual
		// reads from the shared asyncTask.
		getLocalData();
	}
	/**
	 * 获取本地下载的试卷信息
	 */
	private void getLocalData() {
		new AsyncTask().startThread(1, new OnMutual() {

			@Override
			public Message inPut() {
				// The cache answers with a Message whose obj is read below as the list of
				// downloaded ExamPaperEntity papers for classId.
				return new NewQuesCache().getPaperList(activity, classId);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void operationWin(Message msg) {
				List<ExamPaperEntity> paperList = (List<ExamPaperEntity>) msg.obj;
				// A null list counts as empty, which sends the code to the database fallback
				// instead of the loop.
				int count = paperList!=null?paperList.size():0;
				if(count>0){
					for(int i =0;i<count;i++){
						ExamPaperEntity paper = paperList.get(i);
						// Null entries are skipped; each other paper adds its id once per entry,
						// so duplicates in the cache stay duplicated here.
						if(downloadedPaper != null && paper !=null){
							downloadedPaper.add(paperList.get(i).getPaperId());
						}
					}
				}else{//缓存中没有时从数据库读取
					// The database is read only when the cache gave no papers; this read happens
					// inside the completion callback rather than in inPut.
					List<PaperList> paList = QuestionDB.getQuestionHandler(activity).selectPaperList(classId + "");
					int paCount = paList != null?paList.size():0;
					if(paCount>0){
						for(PaperList pa:paList) {
							downloadedPaper.add(pa.getPaperId());
						}
					}
					
				}
			}

			// A failure leaves downloadedPaper as it was, which is empty on the first load.
			@Override
			public void serviceExceptionError(Message msg) {}
		});		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK reloads: the class is read again from the marks and the chain restarts at
		// the subject request, which then starts the record list again.
		if(resultCode == RESULT_OK )
		{
			classId = controller.getMarks(activity).getClassId();
			asyncTask.startThread( 1,  onMutual);//请求分类
		}
	}
	
	private void initview(){
		nq17_subject_tv = (TextView) findViewById(R.id.nq17_subject_tv);
		nq17_type_tv = (TextView) findViewById(R.id.nq17_type_tv);
		line  = findViewById(R.id.topbottomline);//分割线
		
		nq17_listview = (XListView) findViewById(R.id.nq17_listview);
		recordadapter = new RecordAdapter(activity);
		nq17_listview.setAdapter(recordadapter);
		// Load-more starts enabled; after each successful list response the check at the end of
		// operationWin turns it on or off from count.
		nq17_listview.setPullLoadEnable(true);
		nq17_listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh always asks for page 1 again, whatever page was loaded before.
				pageIndex = 1;
				asyncTask.startThread(3,onMutual);//请求刷新列表
			}
			@Override
			public void onLoadMore() {
				// The page is advanced before the request starts; if the request fails,
				// restorePageOnLoadMoreFail steps it back. For example 2 becomes 3, and a failure
				// returns it to 2.
				pageIndex = pageIndex + 1;
				asyncTask.startThread(4, onMutual);//请求更多列表
			}
		});
		
		nq17_subject_tv.setOnClickListener(this);
		nq17_type_tv.setOnClickListener(this);
		
	}

	/** A failed load-more goes back to the page that was last loaded. */
	private void restorePageOnLoadMoreFail() {
		// Only load-more (type 4) advanced pageIndex, so only it is stepped back. The error
		// handlers call this first, before showFailView_two can change the start type to 1.
		if (asyncTask.getStartType() == 4) {
			pageIndex = pageIndex - 1;
		}
	}
	
	/**
	 * 跳转到VipPaper试卷详情
	 * 
	 * @param paperId
	 *            试卷ID
	 * @param isRedo
	 * @param isPay
	 *            是否收费
	 */
	private void gotoVA06(String md5, String paperId, boolean isRedo, int isPay) {
		// Opens the VIP paper screen for paperId with vipType 1 and the VIP-paper exam flag; in
		// this file it is called only for finished VIP-paper records, with isRedo true and isPay
		// 1.
		Intent intent = new Intent();
		intent.setClass(activity, VA06_ExamPointDetailActivity.class);
		intent.putExtra("sourceId", paperId);
		intent.putExtra("vipType", 1);
		intent.putExtra("classId", classId+"");
		intent.putExtra("isPay", isPay);// 是否收费
		intent.putExtra("isVipPaper", true);
		intent.putExtra("isRedo", isRedo);
		intent.putExtra("md5", md5);
		
		intent.putExtra("examFlag", ExamTypeEnum.VIPPAPER.TYPEVALUE);
		startActivity(intent);// 进入试卷页面

	}
	/**
	 * Asks the server to set up a redo of the record named by md5; when the reply carries a
	 * non-empty md5, it opens an exam screen for that new md5, chosen by VIP mode and historyType.
	 */
	private void extractRedo( String md5, final int historyType, final String objectId) {
		new AsyncTask().startThread(1, new OnMutual() {

			@Override
			public Message inPut() {
				return new ClientNewDb().extractRedoExam(activity, md5);
			}

			@Override
			public void operationWin(Message msg) {
				String md5Value = (String) msg.obj;
				// A null or empty md5 in the reply opens nothing and shows no message.
				if(md5Value != null && md5Value.length()>0 ){
					Bundle vBundle = new Bundle() ;
					Intent intent = null;

					// In VIP mode every record goes to NQ04 as a fresh exercise (examType 0,
					// isRedo false, no analysis), without looking at the type branches below.
					if(vipTikuBoo){
						intent = new Intent(activity, NQ04_NewExActivity.class);
						vBundle = new Bundle() ;
						vBundle.putInt("examFlag", historyType);
						vBundle.putBoolean("isRedo", false);
						vBundle.putInt("examType", 0);
						vBundle.putBoolean("isDisplayAnalyze", false);
						vBundle.putString("md5", md5Value);
						vBundle.putString("classId", classId+"");
					}else{
						 if(historyType == ExamTypeEnum.MOCKEXAMTYPE.TYPEVALUE 
										|| historyType == ExamTypeEnum.SPECIALEXAMTYPE.TYPEVALUE){

								 intent = new Intent(activity, NQ08_ExamPaperDetailActivity.class);
								 vBundle.putString("paperId", objectId);
								 vBundle.putInt("examFlag", historyType);
								 vBundle.putBoolean("isDisplayAnalyze", false);
								 vBundle.putString("md5", md5Value);
								 intent.putExtra("classifyId", classId);
							 }else if (historyType == ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE) {
								 intent = new Intent(activity, NQ09_NewExamActivity.class);
								 vBundle.putString("md5", md5Value);
								 vBundle.putInt("examFlag", historyType); 
								 vBundle.putBoolean("isBattleHistory", true);
								 vBundle.putBoolean("isDisplayAnalyze", false);
								 intent.putExtra("classId", classId);
								 intent.putExtra("objectId", objectId);
							 } else {
								 intent = new Intent(activity, NQ04_NewExActivity.class);
								 vBundle.putBoolean("isRedo", true);
								 vBundle.putString("md5", md5Value);
								 vBundle.putInt("examFlag", historyType);
								 intent.putExtra("classId", classId);
								 intent.putExtra("objectId", objectId);
							 }
					   }
					 // The bundle is added after the branch-specific extras; both sets end up on
					 // the same intent.
					 intent.putExtras(vBundle);
					 startActivity(intent);
				}
			}

			@Override
			public void serviceExceptionError(Message msg) {
				// The server's message in msg.obj is shown as it is.
				ToastUtil.show(activity, msg.obj + "");
			}
		});	}

	//更新UIHandler
	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {
		// Single callback for every request on the shared asyncTask; each method reads
		// getStartType() to know which request it is serving. Types 2, 3 and 4 send the same
		// request, and operationWin alone tells them apart.
		public Message inPut() {
					Message msg = null;
					switch (asyncTask.getStartType()) {
					case 1:
						msg = new ClientNewQuesBank().getSubCategory(activity, classId + "");
						break;
					case 2:
					case 3:
					case 4:
						// The request reads classId, doQuesType and pageIndex at the moment the
						// thread runs, so each caller sets these before starting it.
						msg = new ClientNewDb().getNewHistorylist(activity, classId, doQuesType,
								pageIndex, pageSize);
						break;
					}
				return msg;
		}
		@SuppressWarnings("unchecked")
		public void operationWin(Message  msg) {
			// A null obj skips all handling, including the load-more check at the end.
			if (msg.obj != null) {
				if (asyncTask.getStartType() == 1) {// 请求科目列表-列表
					showSucceedView();
					// arg2 10006 is the only code this branch takes as a usable subject tree;
					// anything else, or an empty tree, shows the full-screen failure view.
					if (msg.arg2 == 10006 && msg.obj instanceof ChapterConditionEntity) {
						ChapterConditionEntity classifyEntityChildClass = (ChapterConditionEntity) msg.obj;
						quesList = classifyEntityChildClass != null ? classifyEntityChildClass
								.getClasses() : null;
						if (quesList != null && quesList.size() != 0) {
							// Only the first top-level subject is used to pick the starting class
							// and the subject label.
							QuestionCategoryEntity classifyEntity = quesList.get(0);
							//顶部年份、模拟题等类型列表
							if (classifyEntity != null) {
								// The type titles are rebuilt on every subject load: nine fixed
								// entries with "all" first, plus the VIP entry when the marks'
								// tikuFlag is 1 or 2, giving ten.
								strArr = new ArrayList<HashMap<String, Object>>();
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("title", getString(R.string.q_all));
								strArr.add(map);
								HashMap<String, Object> map1 = new HashMap<String, Object>();
								map1.put("title", getString(R.string.icon_mlst));
								strArr.add(map1);
								HashMap<String, Object> map2 = new HashMap<String, Object>();
								map2.put("title", getString(R.string.va07_string_tabthird));
								strArr.add(map2);
								HashMap<String, Object> map4 = new HashMap<String, Object>();
								map4.put("title", getString(R.string.nq17_string_favquesredo));
								strArr.add(map4);
								HashMap<String, Object> map5 = new HashMap<String, Object>();
								map5.put("title", getString(R.string.icon_zjlx));
								strArr.add(map5);
								HashMap<String, Object> map6 = new HashMap<String, Object>();
								map6.put("title", getString(R.string.icon_mryl));
								strArr.add(map6);
								HashMap<String, Object> map7 = new HashMap<String, Object>();
								map7.put("title", getString(R.string.icon_xyzx));
								strArr.add(map7);
								HashMap<String, Object> map8 = new HashMap<String, Object>();
								map8.put("title", getString(R.string.icon_yct));
								strArr.add(map8);
								HashMap<String, Object> map9 = new HashMap<String, Object>();
								map9.put("title", getString(R.string.icon_tz));
								strArr.add(map9);
								if(controller.getMarks(activity).getTikuFlag()==1||controller.getMarks(activity).getTikuFlag()==2){
									HashMap<String, Object> map10 = new HashMap<String, Object>();
									map10.put("title", getString(R.string.icon_viptk_01));
									strArr.add(map10);
								}
								
								//二级分类不为空，开始联动
								if(classifyEntity.getChildrenList()!=null&&classifyEntity.getChildrenList().size()>0){
									classId = classifyEntity.getChildrenList().get(0).getClassId();
									nq17_subject_tv.setText(classifyEntity.getChildrenList().get(0).getClassName());
								}else{
									classId = classifyEntity.getClassId();
									nq17_subject_tv.setText(classifyEntity.getClassName());
								}
								//专项训练点击进入; the VIP records only for a caller that asks for them
								if(getIntent().hasExtra("isSpe") || getIntent().getBooleanExtra("isVip", false)){
									isSpe= getIntent().getBooleanExtra("isSpe", false);
									if(!isSpe){
										nq17_type_tv.setText(getString(R.string.icon_viptk_01));
										vipTikuBoo = true;
									}else{
										doQuesType = ExamTypeEnum.SPECIALEXAMTYPE.TYPEVALUE;
										nq17_type_tv.setText(getString(R.string.icon_xyzx));
									}
								}
								
								// Started only after classId, doQuesType and vipTikuBoo are
								// settled above, so the first page is fetched with them.
								asyncTask.startThread(2, onMutual);//获取记录列表
							}
						}else{
							showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9),onMutual, false);
						}
					}else{
						showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9),onMutual, false);
				    }
					
				} else {
					showSucceedView_two();
					// VIP mode parses into vipHistoryList and uses the adapter's VIP methods; the
					// else branch below does the same for recordList.
					if(vipTikuBoo){
						if (msg.arg2 == 10006 && msg.obj instanceof PublicData) {
							PublicData publicDataEntity = (PublicData) msg.obj;
							// count and pageIndex come from the server's reply and feed the
							// load-more check at the end.
							count = publicDataEntity.getCount();
							pageIndex = publicDataEntity.getPgIndex();
							// An empty page shows the list failure view. showFailView_two also
							// sets the start type to 1, so the switch below reaches default and
							// the adapter keeps the rows it already has.
							if (((ArrayList<?>) publicDataEntity.getData()).size() > 0) {
								if (((ArrayList<?>) publicDataEntity.getData()).get(0) instanceof HistoryV2Dto) {
									vipHistoryList = (List<HistoryV2Dto>) publicDataEntity.getData();
								}
							}else{
								showFailView_two( R.drawable.bg_data_datafeedback, getString(R.string.failview_str9),
										onMutual, false);
							}
						}
						
						// Types 2 and 3 replace the adapter's VIP list, and type 4 appends to it.
						switch (asyncTask.getStartType()) {
						case 2:// 请求记录列表-列表
							if (msg.arg2 == 10006) {
								if(vipHistoryList !=null && vipHistoryList.size()>0){
									recordadapter.setVipData(vipHistoryList);
								}else{
									showFailView_two( R.drawable.bg_data_datafeedback, getString(R.string.failview_str9),
											onMutual, false);
								}
							}else{
								showFailView_two( R.drawable.bg_data_datafeedback, getString(R.string.failview_str9),
										onMutual, false);
							}
							break;
						case 3:{
							if(msg.arg2 == 10006){
								if(vipHistoryList !=null && vipHistoryList.size()>0){
									recordadapter.setVipData(vipHistoryList);
								}else{
									ToastUtil.show( activity, "刷新数据失败" );
								}
							}else{
								showFailView_two( R.drawable.bg_data_datafeedback, getString(R.string.failview_str9),
										onMutual, false);
							}
						}
							break;
						case 4:{
							if(msg.arg2 == 10006){
								if(vipHistoryList !=null && vipHistoryList.size()>0){
									recordadapter.addVipData(vipHistoryList);
								}else{
									ToastUtil.show( activity, "获取数据失败" );
								}
							}else{
								// A failed load-more shows the failure view with retry enabled
								// (true); types 2 and 3 show it without retry.
								showFailView_two( R.drawable.bg_data_datafeedback, getString(R.string.failview_str9),
										onMutual, true);
							}
						}
							break;
						default:
							break;
						}
						
					}else{
						if (msg.arg2 == 10006 && msg.obj instanceof PublicData) {
							PublicData publicDataEntity = (PublicData) msg.obj;
							count = publicDataEntity.getCount();
							pageIndex = publicDataEntity.getPgIndex();
							// The ordinary branch also checks that data is an ArrayList before
							// casting; otherwise recordList keeps its previous page.
							if (publicDataEntity.getData() instanceof ArrayList<?>) {
								if (((ArrayList<?>) publicDataEntity.getData()).size() > 0) {
									if (((ArrayList<?>) publicDataEntity.getData()).get(0) instanceof HistoryV2Dto) {
										recordList = (List<HistoryV2Dto>) publicDataEntity
												.getData();
									}
								}else{
									showFailView_two( R.drawable.bg_data_datafeedback, getString(R.string.failview_str9),
											onMutual, false);
								}
							}
						}
					switch (asyncTask.getStartType()) {
					case 2:// 请求记录列表-列表
						if (msg.arg2 == 10006) {
							if(recordList !=null && recordList.size()>0){
								recordadapter.setData(recordList);
							}else{
								showFailView_two( R.drawable.bg_data_datafeedback, getString(R.string.failview_str9),
										onMutual, false);
							}
						}else{
							showFailView_two( R.drawable.bg_data_datafeedback, getString(R.string.failview_str9),
									onMutual, false);
						}
						break;
					case 3:{
						if(msg.arg2 == 10006){ 
							if(recordList !=null && recordList.size()>0){
								recordadapter.setData(recordList);
							}else{
								ToastUtil.show( activity, "刷新数据失败" );
							}
						}else if (msg.arg2 == 10009){
							showFailView_two( R.drawable.bg_data_datafeedback, getString(R.string.failview_str9),
									onMutual, false);
						}else{
							ToastUtil.show(activity, msg.obj + "");
						}
					}
						break;
					case 4:{
						if(msg.arg2 == 10006){
							if(recordList !=null && recordList.size()>0){
								// addData appends into the adapter's current list, which can be
								// the list object from an earlier setData.
								recordadapter.addData(recordList);
							}else{
								ToastUtil.show( activity, "获取数据失败" );
							}
						}else{
							showFailView_two( R.drawable.bg_data_datafeedback, getString(R.string.failview_str9),
									onMutual, true);
						}
					}
						break;
					default:
						break;
					}
					}
				 }
				
				// Load-more stays on only while records remain past the pages loaded. With count
				// 25 and pageSize 10, pageIndex 2 keeps it on (25 > 20) and pageIndex 3 turns it
				// off (25 > 30 is false).
				if (count > pageIndex * pageSize) {
					nq17_listview.setPullLoadEnable(true);
				} else {
					nq17_listview.setPullLoadEnable(false);
				}
			}
		}
		// The full loading view covers the subject request, and the list loading view appears only
		// for type 2 at page 1; refresh (3) and load-more (4) show neither.
		public void showView() {
			if(asyncTask.getStartType() ==1){
				showUploadView();
			}else if(asyncTask.getStartType() ==2 && pageIndex == 1){
				showUploadView_two();
			}
		}
		public void hideView() {
			// Types 1 and 5 leave the list alone; every other type calls onLoad on the list.
			if(asyncTask.getStartType() ==1 || asyncTask.getStartType() ==5){
				
			}else{
				nq17_listview.onLoad();
			}

		}
		public void serviceExceptionError(Message msg) {
			// The page is stepped back first, while the start type still reads 4.
			restorePageOnLoadMoreFail();
			if (dialog != null) {
				dialog.dismiss();
			}
			// 10001 offers a two-button dialog whose confirm button opens the login screen; the
			// failure handling below still runs.
			if (msg.arg2 == 10001) {
				StyleDialog.getCommonDialogTowButton(
						activity,
						R.string.prompt_message,
						getString(R.string.q_login),
						R.string.poup03_string_03,
						R.string.o01_string_04,
						null,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								startActivity(new Intent(activity, NO01_UserLoginActivity.class));
							}
						});
			}
			// A failed subject request covers the whole screen with retry. Refresh and load-more
			// only toast and keep the current rows, and type 2 shows the list failure view with
			// retry.
			if(asyncTask.getStartType() ==1){
				showFailView(R.drawable.bg_404_datafeedback,getString(R.string.failview_str2),onMutual, true);
			}else if(asyncTask.getStartType() ==3 || asyncTask.getStartType() ==4){
				ToastUtil.show(activity, msg.obj+"");
			}else{
				showFailView_two( R.drawable.bg_data_datafeedback, getString(R.string.failview_str9),onMutual, true);
			}
			
		}
		
		public void localAnomaliesError(Message msg) {
			restorePageOnLoadMoreFail();
			if (dialog != null) {
				dialog.dismiss();
			}
			// Here 10001 opens the login screen at once, with no dialog and no failure view.
			if (msg.arg2 == 10001) {
				startActivity(new Intent(activity, NO01_UserLoginActivity.class));
			}else{
				if(asyncTask.getStartType() ==1){
					showFailView(R.drawable.bg_logo_datafeedback,getString(R.string.failview_str),onMutual,true);
				}else{
					showFailView_two( R.drawable.bg_logo_datafeedback,
							getString(R.string.failview_str),
									onMutual, true);
				}
			}
		}

		// Handled the same way as failureInLinkError below: the network image and text, with retry
		// enabled, on the full screen for type 1 and on the list section otherwise.
		public void wifiNotOpenError(Message msg) {
			restorePageOnLoadMoreFail();
			if (dialog != null) {
				dialog.dismiss();
			}
			if(asyncTask.getStartType() ==1){
				showFailView(R.drawable.bg_network_datafeedback,getString(R.string.failview_str1),onMutual,true);
			}else{
				showFailView_two( R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1),
								onMutual, true);
			}
		}

		public void failureInLinkError(Message msg) {
			restorePageOnLoadMoreFail();
			if (dialog != null) {
				dialog.dismiss();
			}
			if(asyncTask.getStartType() ==1){
				showFailView(R.drawable.bg_network_datafeedback,getString(R.string.failview_str1),onMutual,true);
			}else{
				showFailView_two( R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1),
								onMutual, true);
			}
		}
	};

	/**
	 * The three _two helpers switch only the views with the _two ids between loading, content and
	 * failure; an exception from these lookups is caught and ignored.
	 */
	private void showUploadView_two() {
		try {
			findViewById(R.id.uploadview_two).setVisibility(View.VISIBLE);
			findViewById(R.id.succeedview_two).setVisibility(View.GONE);
			findViewById(R.id.failview_two).setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	private void showSucceedView_two() {
		try {
			findViewById(R.id.uploadview_two).setVisibility(View.GONE);
			findViewById(R.id.succeedview_two).setVisibility(View.VISIBLE);
			findViewById(R.id.failview_two).setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	private void showFailView_two(Integer image,
			String text, final OnMutual onMutual,
			boolean down) {
		try {
			// Setting the start type to 1 means the retry click below restarts from the subject
			// request unless another request starts first. That request then chains the record
			// list again through type 2.
			asyncTask.setStartType(1);
			findViewById(R.id.uploadview_two).setVisibility(View.GONE);
			findViewById(R.id.succeedview_two).setVisibility(View.GONE);
			findViewById(R.id.failview_two).setVisibility(View.VISIBLE);
			if (image != null)
				((ImageView) findViewById(R.id.failimage_two)).setImageResource(image);
			if (text != null)
				((TextView) findViewById(R.id.failtext_two)).setText(text);
			// With down false, or no callback, the click listener is cleared so the failure view
			// does nothing when tapped.
			if (down && onMutual != null) {
				findViewById(R.id.failview_two).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								asyncTask.startThread(asyncTask.getStartType(), onMutual);
							}
						});
			} else{
				findViewById(R.id.failview_two).setOnClickListener(null);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
		public void onClick(View view) {
			// Both filters open their dropdown under the divider and flip their arrow; the popup's
			// dismiss listener flips the same arrow back.
			switch (view.getId()) {
			case R.id.nq17_subject_tv:
				//科目列表
				usePopup(line, 0);
				folderArrow(0);//切换箭头图标
				break;
			case R.id.nq17_type_tv:
				//类型列表
				usePopup(line, 1);
				folderArrow(1);//切换箭头图标
				break;	
			default:
				break;
			}
		}
		/**
		 * PupupWindow封装
		 * 
		 * @param anchor
		 * @param flag
		 */
		@SuppressLint("HandlerLeak")
		private void usePopup(final View anchor, final int flag) {
			// The popup spans the full display width and wraps its content height.
			Display display = getWindowManager().getDefaultDisplay();
			final ViewGroup rootView = (ViewGroup) LayoutInflater.from(this)
					.inflate(R.layout.nq07_mockexam_dropdown, null);
			rootView.setLayoutParams(
					new ViewGroup.LayoutParams(display.getWidth(),
							ViewGroup.LayoutParams.WRAP_CONTENT));
			popup = new PopupWindow(this);
			popup.setWidth(display.getWidth());
			popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// Together with setOutsideTouchable, the background lets a touch outside the popup
			// close it, which also runs the dismiss listener.
			popup.setBackgroundDrawable(new ColorDrawable(
					android.R.color.transparent));
			popup.setContentView(rootView);// 指定弹出的PopupWindow View
			popup.setTouchable(true);// 使得PopupWindow可以响应点击事件
			popup.setOutsideTouchable(true);// 使得PopupWindow之外的区域可以受理事件
			popup.setFocusable(true);// 允许焦点在PopupWindow之内
			popup.showAsDropDown(anchor);
			LinearLayout view = (LinearLayout) rootView.findViewById(R.id.nq07_view);
			// Tapping the nq07_view area closes the popup as well.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.dismiss();
				}
			});
			
			if (flag == 0) {// 科目
				// 课程弹窗
				ListView nq07_popup_lv = (ListView) rootView.findViewById(R.id.nq07_popup_lv);
				ListView nq07_class_secondlv = (ListView) rootView.findViewById(R.id.nq07_class_secondlv);
				LinearLayout secondll = (LinearLayout) rootView.findViewById(R.id.secondll);
				// The first list shows quesList, and the adapter is given the second list and its
				// container so a subject click can fill and show it.
				if (nq07_popup_lv != null) {
					PopupAdapter popupadapter = new PopupAdapter(flag);
					popupadapter.setExamClass(quesList);
					nq07_popup_lv.setAdapter(popupadapter);
					// Scrolls the second list toward the child row picked last; subSelChapterPos
					// is only ever set from a row index, so it is never negative.
					if(subSelChapterPos>=0){
						nq07_class_secondlv.setSelection(subSelChapterPos);//设置从第几项开始显示
					}
					popupadapter.setSecondLv(nq07_class_secondlv,secondll);
					popupadapter.notifyDataSetChanged();
					
					
					// The second list opens on the children of the subject picked last, falling
					// back to the first subject when selChapterPos is out of range; a null child
					// list hides it. For example selChapterPos 2 with three subjects uses
					// quesList.get(2).
					List<QuestionCategoryEntity> subclassify = null;
					/* 加载二级目录数据 */
					if (selChapterPos > -1
							&& quesList != null
							&& selChapterPos < quesList.size()
							&& quesList.get(selChapterPos) != null) {
						subclassify = quesList.get(
								selChapterPos)
								.getChildrenList();
					} else if (quesList != null
							&& quesList.get(0) != null) {
						subclassify = quesList.get(0)
								.getChildrenList();
					}
					// 加载二级目录
					if (subclassify != null) {
						if (secondll != null) {
							secondll.setVisibility(View.VISIBLE);
						}

						ChapterSubNameAdapter adapter = new ChapterSubNameAdapter(
								subclassify);
						nq07_class_secondlv.setAdapter(adapter);
						adapter.notifyDataSetInvalidated();

					} else {
						if (secondll != null) {
							secondll.setVisibility(View.GONE);
						}
					}
				}
			}else if (flag == 1) {// 类型
					// The type dropdown uses only the first list, filled with the strArr titles.
					ListView nq07_popup_lv = (ListView) rootView.findViewById(R.id.nq07_popup_lv);
					if (nq07_popup_lv != null) {
						PopupAdapter popupadapter = new PopupAdapter(flag);
						popupadapter.setYears(strArr);
						nq07_popup_lv.setAdapter(popupadapter);
						popupadapter.notifyDataSetChanged();
					}
			}

			/*
			 * OnDismissListener监听器，监听消失事件为了点击非法区域让箭头变回原来位置
			 */
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Each open calls folderArrow once for its flag and each dismiss calls it once
					// more, so the arrow returns to closed however the popup is closed.
					if (flag == 0) {
						folderArrow(0);
					} else if (flag == 1) {
						folderArrow(1);
					} 
				}
			});
			
			// 弹窗内容过高时限制其高度
			@SuppressLint("HandlerLeak") final Handler mHandler = new Handler() {
	            @SuppressLint("HandlerLeak")
				@Override
	            public void dispatchMessage(Message msg) {
	            	LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout);
	    			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
	    			MethodsUtil methodsUtil=new MethodsUtil();
	    			// Runs 10 ms after the popup is shown. The layout height passed through
	    			// roundDIP is compared with the dp350 dimension in pixels, and when it is
	    			// larger the params height is set to that dimension.
	    			int layoutheight = methodsUtil.roundDIP(activity, layout.getHeight());
	    			if(layoutheight>getResources().getDimensionPixelOffset(R.dimen.dp350)){
	    				lp.height = getResources().getDimensionPixelOffset(R.dimen.dp350);
	    			}
	    			
	    		 }
	        };
	        mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 10);
	}

		/**
		 * Shows the VIP check-box row only for the error-book and favourites types, VIP or not,
		 * and labels it for errors or for favourites. Its clicks go to switchVip, which turns the
		 * current type into its VIP or plain twin.
		 */
		private void setIsVisible(){
			String typename = "";
			int isVisible = View.GONE;
			if(doQuesType== ExamTypeEnum.ERRORQUESDB.TYPEVALUE || doQuesType==ExamTypeEnum.VIPFAVQUES.TYPEVALUE || doQuesType==ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE ||doQuesType== ExamTypeEnum.VIPERRORQUES.TYPEVALUE){
				isVisible =  View.VISIBLE;
			}
			
			if(doQuesType== ExamTypeEnum.ERRORQUESDB.TYPEVALUE|| doQuesType== ExamTypeEnum.VIPERRORQUES.TYPEVALUE){
				typename = getString(R.string.va_string_examine_viperror);
			}else if(doQuesType== ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE || doQuesType==ExamTypeEnum.VIPFAVQUES.TYPEVALUE){
				typename = getString(R.string.va_string_examine_vipfav);
			}
			((TextView) findViewById(R.id.nq17_checkvipdesctv)).setText(typename);//标记
			
			final LinearLayout nq17_checkviplayout = (LinearLayout) findViewById(R.id.nq17_checkviplayout);
			nq17_checkviplayout.setVisibility(isVisible);
			final CheckBox nq17_checkvip_ckb = (CheckBox) findViewById(R.id.nq17_checkvip_ckb);
			nq17_checkvip_ckb.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switchVip(nq17_checkvip_ckb.isChecked());
				}
			});
			
			nq17_checkviplayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the row toggles the box itself and then applies the new state, the
					// same as tapping the box.
					nq17_checkvip_ckb.setChecked(!nq17_checkvip_ckb.isChecked());
					switchVip(nq17_checkvip_ckb.isChecked());
				}
			});
		}
		
		/**
		 * Swaps each plain type with its VIP twin: checked turns ERRORQUESDB into VIPERRORQUES and
		 * FAVEXAMTYPE into VIPFAVQUES, and unchecked turns them back; any other combination leaves
		 * doQuesType unchanged. The list then refreshes with load-more off until the next response
		 * decides it.
		 */
		private void switchVip(boolean ischecked){
			if(ischecked && doQuesType== ExamTypeEnum.ERRORQUESDB.TYPEVALUE){
				doQuesType= ExamTypeEnum.VIPERRORQUES.TYPEVALUE;
			}else if (!ischecked && doQuesType== ExamTypeEnum.VIPERRORQUES.TYPEVALUE){
				doQuesType= ExamTypeEnum.ERRORQUESDB.TYPEVALUE;
			}else if (!ischecked && doQuesType== ExamTypeEnum.VIPFAVQUES.TYPEVALUE){
				doQuesType= ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE;
			}else if (ischecked && doQuesType== ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE){
				doQuesType= ExamTypeEnum.VIPFAVQUES.TYPEVALUE;
			}
			nq17_listview.setPullLoadEnable(false);
			nq17_listview.startRefresh();
			// Closes the dropdown opened most recently.
			popup.dismiss();
		}
		
		/**
		 * Backs both dropdown lists: flag 0 lists the quesList subjects and flag 1 lists the type
		 * titles. flag is fixed at construction and every method branches on it.
		 */
		class PopupAdapter extends BaseAdapter{
			
			private int flag;
			
			/**
			 * A separate field from the activity's strArr; it is filled only through setYears.
			 */
			private ArrayList<HashMap<String, Object>> strArr;
			/**
			 * Second-level list and its container, given by setSecondLv; only subject clicks use
			 * them.
			 */
			private ListView secondLv;
			private List<QuestionCategoryEntity> examClass;
			LinearLayout secondll;
			
			/**
			 * Redraws the rows so the highlight follows the subject just clicked.
			 */
			private void updateUiView() {
				this.notifyDataSetChanged();

			}
			
			public void setSecondLv(ListView lv,LinearLayout secondll) {
				this.secondLv = lv;
				this.secondll = secondll;
			}

			/**
			 * @param flag 0：科目，1：类型
			 */
			public PopupAdapter(int flag) {
				this.flag=flag;
			}

			public void setExamClass(List<QuestionCategoryEntity> examClass) {
				this.examClass = examClass;
			}

			public void setYears(ArrayList<HashMap<String, Object>> years) {
				this.strArr = years;
				
			}

			/**
			 * A flag other than 0 or 1 gives zero rows.
			 */
			@Override
			public int getCount() {
				int countarr =0;
				if (flag == 0) {// 科目
					countarr = examClass != null ? examClass
							.size() : 0;
				} else if (flag == 1) {
					countarr = strArr != null ? strArr.size() : 0;
				}
				return countarr;
			}

			@Override
			public Object getItem(int position) {
				Object data = null;
				if (flag == 0) {// 科目
					data = examClass != null ? examClass
							.get(position) : null;
				} else if (flag == 1) {
					data = strArr != null ? strArr.get(position)
							.get("title") : null;

				}

				return data;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@SuppressLint("NewApi")
			@Override
			public View getView(final int position, View convertView, final ViewGroup parent) {
				// Row views are recycled, so each branch below sets text, colour, background and
				// icon visibility again for every row it draws.
				if (convertView == null) {
					LayoutInflater inflaters = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflaters.inflate(R.layout.nq02_chapterexercise_pop_subitem,
							null);
				}
				convertView.setBackgroundColor(getResources().getColor(R.color.listview_bgColor));
				TextView nq02_pop_chaptername = (TextView) convertView
						.findViewById(R.id.nq02_pop_chaptername);
				ImageView vip_exam = (ImageView) convertView
						.findViewById(R.id.vip_exam);
				if (flag == 0) {//科目


					/* 获取数组名称 */
					QuestionCategoryEntity category = examClass != null ? examClass
							.get(position) : null;
					String classname = "";
					if(category!=null){
						classname = category.getClassName();
					}

					// A subject row is highlighted when its name equals the current label while
					// selChapterPos is 0, or when it equals the last picked subject name. For
					// example, after picking row 2 named X, selChapterPos is 2 and only rows named
					// X are highlighted.
					String subJect = "";
					if(nq17_subject_tv!=null){
						subJect = nq17_subject_tv.getText().toString();
					}

 				    /* 设置选中效果 */
					boolean isSatisfy = (classname.equals(subJect) && selChapterPos == 0)
									|| classname.equals(selChapterName);
					/* 显示 */
					if (classname != null) {
						nq02_pop_chaptername.setText(classname);
						nq02_pop_chaptername.setTextColor(isSatisfy ? getResources()
								.getColor(R.color.typeface_orange_2) : getResources()
								.getColor(R.color.typeface_black));
					}
					/*显示右箭头*/
					ImageView nq02_right_arrow = (ImageView) convertView
							.findViewById(R.id.nq02_right_arrow);
					nq02_right_arrow.setImageResource(isSatisfy ? R.drawable.icon_chose_arrow_sel
							: R.drawable.icon_chose_arrow_nor);
					// The right arrow shows only for subjects that have a non-empty child list.
					if (category != null) {
						if (category.getChildrenList() != null
								&& category.getChildrenList().size() > 0) {
							nq02_right_arrow.setVisibility(View.VISIBLE);
						} else {
							nq02_right_arrow.setVisibility(View.GONE);
						}
					}else{
						nq02_right_arrow.setVisibility(View.GONE);
					}
					convertView.setBackgroundColor(isSatisfy ? getResources().getColor(
							android.R.color.white) : getResources().getColor(
									R.color.listview_bgColor));
				}else if (flag == 1) {//类型
					 /*设置选中效果*/
					if (strArr.get(position).get("title").equals(getString(R.string.icon_viptk_01))) {
						// Only the VIP title row shows the badge; every other row hides it, which
						// also clears it on recycled rows.
						vip_exam.setVisibility(View.VISIBLE);
					}else{
						vip_exam.setVisibility(View.GONE);
						
					}
					nq02_pop_chaptername.setText(strArr.get(position).get("title") + "");
				    String yearStr = "";
				    if(nq17_type_tv!=null){
				    	yearStr =  nq17_type_tv.getText().toString();
				    }
				    // Row 0 is highlighted while the label still reads the q3_year text; otherwise
				    // the row whose title equals the label is highlighted.
				    boolean isEquals = (position==0&&yearStr.equals(getString(R.string.q3_year))) || (!yearStr.equals(getString(R.string.q3_year))&& strArr.get(position).get("title").equals(yearStr)) ;
					convertView.setBackgroundColor(isEquals ? getResources().getColor(
							android.R.color.white) : getResources().getColor(
									R.color.listview_bgColor));
				}
				
				final View view = convertView;
				convertView.setOnClickListener(new OnClickListener() {//列表监听
					/*点击变白*/
					@Override
					public void onClick(View v) {//监听科目（课程弹窗）处理
						if (flag == 0) {// 科目
							view.setBackgroundColor(getResources().getColor(android.R.color.white));
							QuestionCategoryEntity category = examClass != null ? examClass
									.get(position) : null;
									// With children, only the second list opens, and classId
									// changes and the records reload when a child is picked.
									// Without children, classId and the label change and the list
									// refreshes at once.
									selChapterName = category.getClassName();
									selChapterPos = position;
									List<QuestionCategoryEntity> secondacategory = null;
									if (category != null) {
										secondacategory = category.getChildrenList();
									}

									// A non-null child list, even an empty one, takes this branch:
									// the second list opens, while the class, the label and the
									// records stay as they were.
									if (secondacategory != null) {
										ChapterSubNameAdapter adapter = new ChapterSubNameAdapter(
												secondacategory);
										secondLv.setAdapter(adapter);
										adapter.notifyDataSetInvalidated();
										if (secondll != null) {
											secondll.setVisibility(View.VISIBLE);
										}
									} else {
										if (secondll != null) {
											secondll.setVisibility(View.GONE);
										}
										classId = category.getClassId();
										if(nq17_subject_tv != null){
											String s = "";
											if (category != null) {
												s = category.getClassName();
											}
											nq17_subject_tv.setText(s);
										}
										//刷新列表数据
										nq17_listview.setPullLoadEnable(false);
										// Load-more is turned off first, and the response to the
										// refresh turns it back on if more pages remain.
										nq17_listview.startRefresh();
										popup.dismiss();
									}
									 // Runs for both branches, so the highlight moves to the
									 // clicked subject either way.
									 updateUiView();
									
						}else if (flag == 1) {// 类型列表
							view.setBackgroundColor(getResources().getColor(android.R.color.white));
							if(nq17_type_tv!=null){
								nq17_type_tv.setText(strArr.get(position).get("title")+"");
							}
							// vipTikuBoo follows the new label: it is true only for the VIP title,
							// and RecordAdapter switches lists with it.
							if(nq17_type_tv.getText().toString().equals(getString(R.string.icon_viptk_01))){
								vipTikuBoo = true;
							}else{
								vipTikuBoo = false;
							}
							//根据选中的类型名称设置做题类型
							if(nq17_type_tv.getText().toString().equals(getString(R.string.icon_xyzx))){
								doQuesType =  ExamTypeEnum.SPECIALEXAMTYPE.TYPEVALUE;
							}else if(nq17_type_tv.getText().toString().equals(getString(R.string.icon_yct))){
								doQuesType =  ExamTypeEnum.EASYERROR.TYPEVALUE;
							}else if(nq17_type_tv.getText().toString().equals(getString(R.string.icon_mlst))){
								doQuesType = ExamTypeEnum.MOCKEXAMTYPE.TYPEVALUE;
							}else if(nq17_type_tv.getText().toString().equals(getString(R.string.icon_zjlx))){
								doQuesType =ExamTypeEnum.CHAPTEREXAMTYPE.TYPEVALUE;
							}else if(nq17_type_tv.getText().toString().equals(getString(R.string.icon_mryl))){
								doQuesType = ExamTypeEnum.DAILYEXAMTYPE.TYPEVALUE;
							}else if(nq17_type_tv.getText().toString().equals(getString(R.string.icon_tz))){
								doQuesType = ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE;
							}else if(nq17_type_tv.getText().toString().equals(getString(R.string.va07_string_tabthird))){
								doQuesType = ExamTypeEnum.ERRORQUESDB.TYPEVALUE;
							}else if(nq17_type_tv.getText().toString().equals(getString(R.string.nq17_string_favquesredo))){
								doQuesType = ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE;
							}else if(nq17_type_tv.getText().toString().equals(getString(R.string.icon_viptk))){
								doQuesType = ExamTypeEnum.VIPEXERCISEQUES.TYPEVALUE;
							}else{
								// A title that matches none of the checks above falls back to its
								// row position; for example, "all" at row 0 gives 0, the same as
								// doQuesType's starting value.
								doQuesType = position;
							}
							//判断是否显示标记
							setIsVisible();
							//刷新列表数据
							nq17_listview.setPullLoadEnable(false);
							// The refresh starts after setIsVisible has read the new doQuesType,
							// so the check-box row matches the type being loaded.
							nq17_listview.startRefresh();
							popup.dismiss();
						}
					}
				});
				
				return convertView;
			}
		}
		
	/**
	 * Practice type sent with every list request. It is 0 until the isSpe extra or the type
	 * dropdown sets it, and switchVip swaps it with its VIP twin.
	 */
	private int doQuesType = 0;
	
	/**
	 * 切换箭头图标
	 * 
	 * @param flag
	 *            类型标志
	 */
	@SuppressLint("NewApi")
	private void folderArrow(int flag) {

		// Each call flips the expanded flag and draws the matching arrow; open and dismiss each
		// call it once, so closed goes to open and back to closed. setBounds is needed because
		// setCompoundDrawables draws with the bounds already set on the drawable.
		switch (flag) {
		case 0:// 科目点击
			subjectExpand = !subjectExpand;
			if (nq17_subject_tv != null) {
				Drawable drawable;
				if (subjectExpand) {
					drawable = getResources().getDrawable(R.drawable.icon_arrow_sel);
				} else {
					drawable = getResources().getDrawable(R.drawable.icon_arrow_nor);
				}
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				nq17_subject_tv.setCompoundDrawables(null, null, drawable, null);//修改箭头方向
				
			}
			break;
		case 1:// 类型点击
			yearExpand = !yearExpand;
			if (nq17_type_tv != null) {
				Drawable drawable;
				if (yearExpand) {
					drawable = getResources().getDrawable(R.drawable.icon_arrow_sel);
				} else {
					drawable = getResources().getDrawable(R.drawable.icon_arrow_nor);
				}
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				nq17_type_tv.setCompoundDrawables(null, null, drawable, null);
			}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//刷新做题记录
		if(nq17_listview!=null&&recordadapter!=null&&recordadapter.getCount()>0){
			// Refreshes only when rows are already shown, so returning from an exam screen updates
			// record statuses. The first resume finds an empty adapter and leaves loading to the
			// chain started in onCreate.
			nq17_listview.startRefresh();
		}
	}
		
	/**
	 * Second-level list of the subject dropdown; clicking a row makes that child the current class
	 * and reloads the records.
	 */
	class ChapterSubNameAdapter extends BaseAdapter {

		private List<QuestionCategoryEntity> categorylist;

		public ChapterSubNameAdapter(List<QuestionCategoryEntity> categorylist) {
			this.categorylist = categorylist;
		}

		@Override
		public int getCount() {
			return categorylist != null ? categorylist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return categorylist != null ? categorylist.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflaters = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflaters.inflate(R.layout.nq02_chapterexercise_pop_subitem, null);
			}

			final QuestionCategoryEntity category = categorylist != null ? categorylist
					.get(position) : null;
			if (category != null) {
				final String className = category.getClassName();
				TextView nq02_pop_chaptername = (TextView) convertView
						.findViewById(R.id.nq02_pop_chaptername);
				// The row at subSelChapterPos is highlighted, as is any row with an empty name.
				// The position is not tied to a subject, so after picking row 1 of one subject,
				// row 1 of another subject also shows highlighted.
				boolean isSatisfy = (subSelChapterPos == position || className.equals(""));
				if (nq02_pop_chaptername != null) {
					nq02_pop_chaptername.setText(className);
					nq02_pop_chaptername.setTextColor(isSatisfy ? getResources().getColor(R.color.typeface_orange_2) : getResources().getColor(R.color.typeface_black));
				}
				convertView.setBackgroundColor(isSatisfy ? getResources().getColor(
						android.R.color.white) : getResources().getColor(
								R.color.listview_bgColor));
				//点击列表item处理函数
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unlike the first-level click, this reload does not turn load-more off
						// first, and it keeps whatever type the user chose.
						subSelChapterPos = position;
						classId = category.getClassId();
						if (nq17_subject_tv != null) {
							nq17_subject_tv.setText(className);
						}
						selChapterName = className;
						//刷新列表数据
						nq17_listview.startRefresh();
						popup.dismiss();
					}
				});
			}
			return convertView;
		}
	}
	
	/**
	 * Holds the ordinary and VIP record lists side by side and shows whichever one vipTikuBoo
	 * selects. Both lists start empty, so appending works before any set.
	 */
	public class RecordAdapter extends BaseAdapter{
		private List<HistoryV2Dto> recordList;
		private List<HistoryV2Dto> vipHistoryList;
		public RecordAdapter(Context context){
			recordList = new ArrayList<HistoryV2Dto>();
			vipHistoryList = new ArrayList<HistoryV2Dto>();
		}
		
		@Override
		public int getCount() {
		int count =0;
		// The count follows vipTikuBoo, so changing it switches the visible list at the next
		// redraw.
		if(vipTikuBoo){
			count =vipHistoryList!=null?vipHistoryList.size():0;
		}else{
			count =	recordList!=null?recordList.size():0;
		}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return vipTikuBoo?vipHistoryList.get(position):recordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Keeps the given list object itself rather than a copy, so later addData calls append
		 * into that same list.
		 */
		public void setData(List<HistoryV2Dto> recordList) {
			this.recordList = recordList;
			notifyDataSetChanged();
		}
		public void addData(List<HistoryV2Dto> recordList ) {
			this.recordList.addAll(recordList);
			notifyDataSetChanged();
		}
		
		public void addVipData(List<HistoryV2Dto> vipHistoryList ) {
			this.vipHistoryList.addAll(vipHistoryList);
			notifyDataSetChanged();
		}
		
		public void setVipData(List<HistoryV2Dto> vipHistoryList ) {
			this.vipHistoryList = vipHistoryList;
			notifyDataSetChanged();
		}
		
		private class ViewHolder {
			ImageView nq17_imgbutt;
			TextView nq17_title;
			AnimationButton nq17_statuc;
			AnimationButton nq17_down;
			TextView nq17_headtitle;
			TextView nq17_bond_title;
		}
		
		@Override
		public View getView(int itemPosition, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final int position = itemPosition;
			if (convertView == null) {
				LayoutInflater inflaters = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflaters.inflate(R.layout.nq17_record_item01, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The holder is kept on the view, but its fields are looked up again on every call.
			holder.nq17_imgbutt = (ImageView) convertView.findViewById(R.id.nq17_imgbutt);
			holder.nq17_title = (TextView) convertView.findViewById(R.id.nq17_title);
			holder.nq17_statuc = (AnimationButton) convertView.findViewById(R.id.nq17_statuc);
			holder.nq17_down = (AnimationButton) convertView.findViewById(R.id.nq17_down);
			holder.nq17_headtitle = (TextView) convertView.findViewById(R.id.nq17_headtitle);
			holder.nq17_bond_title = (TextView) convertView.findViewById(R.id.nq17_bond_title);
			
			// The VIP branch restyles the action button with no icon; the other branch puts the
			// test icon and its padding back, since a recycled row may last have been drawn in
			// either mode.
			if(vipTikuBoo){
				final HistoryV2Dto vipHistoryDto = vipHistoryList.get(position);
				holder.nq17_down.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.vip_btn_vipcs));
				holder.nq17_down.setCompoundDrawables(null, null, null, null);
				holder.nq17_down.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.dp16), 0, 0, 0);
				if(vipHistoryDto !=null){
					// Status 1 marks a finished record: the action button reads redo and the
					// status button allows analysis. Any other value reads continue, with a grey
					// status button.
					if(Integer.valueOf(vipHistoryDto.getHistoryStatus())==1){
						holder.nq17_down.setText(getString(R.string.q3_agin));
						holder.nq17_statuc.setText(getString(R.string.q07_isanasiy));
						holder.nq17_statuc.setBackgroundResource(R.drawable.mytk_btn_orange);
						holder.nq17_statuc.setTextColor(getResources().getColor(R.color.typeface_white));
					}else{
						holder.nq17_down.setText(getString(R.string.q3_jixu));
						holder.nq17_statuc.setText(getString(R.string.q07_noreturn));
						holder.nq17_statuc.setBackgroundResource(R.drawable.mytk_btn_grey);
						holder.nq17_statuc.setTextColor(getResources().getColor(R.color.typeface_black_grey));
					}
					holder.nq17_headtitle.setText("");
					holder.nq17_imgbutt.setImageDrawable(activity.getResources().getDrawable(R.drawable.bg_classify_box_v));
					holder.nq17_title.setText(vipHistoryDto.getTitle());
					// The subline is the formatted add time, then the exam count and the right
					// count, separated by tabs.
					holder.nq17_bond_title.setText(TimeChoice.getTimeformat(vipHistoryDto.getAddTime())+"\t"+getString(R.string.q1_day)+"："+vipHistoryDto.getExamNum()+"\t"+getString(R.string.q01_true)+"： "+vipHistoryDto.getRightNum());
				}
			}else{
				holder.nq17_down.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tk_btn_icon_test_bg_nor));
				Drawable drawable = getResources().getDrawable(R.drawable.tk_btn_icon_test_nor);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				holder.nq17_down.setCompoundDrawables(drawable, null, null, null);
				holder.nq17_down.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.dp10), 0, 0, 0);
				final HistoryV2Dto recordEntity = recordList.get(position);
				if(recordEntity !=null){
					int historyStatus = recordEntity.getHistoryStatus();
					if(historyStatus==1){
						holder.nq17_down.setText(getString(R.string.q3_agin));
						holder.nq17_statuc.setText(getString(R.string.q07_isanasiy));
						holder.nq17_statuc.setBackgroundResource(R.drawable.mytk_btn_orange);
					}else{
						holder.nq17_down.setText(getString(R.string.q3_jixu));
						holder.nq17_statuc.setText(getString(R.string.q07_noreturn));
						holder.nq17_statuc.setBackgroundResource(R.drawable.mytk_btn_grey);
					}
					holder.nq17_statuc.setTextColor(historyStatus==1?getResources().getColor(R.color.typeface_white):getResources().getColor(R.color.typeface_black_grey));
					// The history type picks the tag text and the icon. Error-book and favourites
					// types, VIP or not, share one icon each and show no tag; a type matching none
					// gets the VIP box icon and no tag.
					if(recordEntity.getHistoryType()==ExamTypeEnum.MOCKEXAMTYPE.TYPEVALUE){
						holder.nq17_headtitle.setText(getString(R.string.q07_m));
						holder.nq17_imgbutt.setImageDrawable(activity.getResources().getDrawable(R.drawable.bg_classify_box_y));
					}else if(recordEntity.getHistoryType()==ExamTypeEnum.CHAPTEREXAMTYPE.TYPEVALUE){
						holder.nq17_headtitle.setText(getString(R.string.q07_z));
						holder.nq17_imgbutt.setImageDrawable(activity.getResources().getDrawable(R.drawable.bg_classify_box_r));
					}else if(recordEntity.getHistoryType()==ExamTypeEnum.DAILYEXAMTYPE.TYPEVALUE){
						holder.nq17_headtitle.setText(getString(R.string.q07_r));
						holder.nq17_imgbutt.setImageDrawable(activity.getResources().getDrawable(R.drawable.bg_classify_box_g));
					}else if(recordEntity.getHistoryType()==ExamTypeEnum.EASYERROR.TYPEVALUE){
						holder.nq17_headtitle.setText(getString(R.string.q07_string_01));
						holder.nq17_imgbutt.setImageDrawable(activity.getResources().getDrawable(R.drawable.bg_classify_box_yi));
					}else if(recordEntity.getHistoryType()==ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE){
						holder.nq17_headtitle.setText(getString(R.string.q07_string_02));
						holder.nq17_imgbutt.setImageDrawable(activity.getResources().getDrawable(R.drawable.bg_classify_box_tiao));
					}else if (recordEntity.getHistoryType()==ExamTypeEnum.ERRORQUESDB.TYPEVALUE || recordEntity.getHistoryType()==ExamTypeEnum.VIPERRORQUES.TYPEVALUE){//错题本
						holder.nq17_headtitle.setText("");
						holder.nq17_imgbutt.setImageDrawable(activity.getResources().getDrawable(R.drawable.bg_classify_box_c));
					}else if(recordEntity.getHistoryType()==ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE || recordEntity.getHistoryType()==ExamTypeEnum.VIPFAVQUES.TYPEVALUE){//收藏本
						holder.nq17_headtitle.setText("");
						holder.nq17_imgbutt.setImageDrawable(activity.getResources().getDrawable(R.drawable.bg_classify_box_cc));
					}else if(recordEntity.getHistoryType()==ExamTypeEnum.SPECIALEXAMTYPE.TYPEVALUE){//专项训练
						holder.nq17_headtitle.setText(getString(R.string.q07_zx));
						holder.nq17_imgbutt.setImageDrawable(activity.getResources().getDrawable(R.drawable.bg_classify_box_z));
					}else{
						holder.nq17_headtitle.setText("");
						holder.nq17_imgbutt.setImageDrawable(activity.getResources().getDrawable(R.drawable.bg_classify_box_v));
					}
					holder.nq17_title.setText(recordEntity.getTitle());
					holder.nq17_bond_title.setText(TimeChoice.getTimeformat(recordEntity.getAddTime())+"\t"+getString(R.string.q1_day)+"："+recordEntity.getExamNum()+"\t"+getString(R.string.q01_true)+"： "+recordEntity.getRightNum());
				}
			}
			// Both click handlers read vipTikuBoo and the lists when clicked, not when the row was
			// drawn.
			final ViewHolder vh = holder;
			holder.nq17_statuc.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//未完成的记录不能查看解析
					if(!vh.nq17_statuc.getText().equals(getString(R.string.q07_noreturn))){
						//解析做题记录，直接解析整张试卷
						Intent intent = new Intent(activity, NQ04_NewExActivity.class);
						// Only rows whose status text is not the unfinished text open NQ04 in
						// analysis mode. VIP rows send the VIP exercise type and the class; other
						// rows send the record's own type as both examFlag and saveAnswerType.
						Bundle vBundle = new Bundle() ;
						if(vipTikuBoo){
							vBundle = new Bundle() ;
							vBundle.putInt("examFlag", ExamTypeEnum.VIPEXERCISEQUES.TYPEVALUE);
							vBundle.putInt("examType", 0);
							vBundle.putBoolean("isDisplayAnalyze", true);
							vBundle.putString("md5",vipHistoryList.get(position).getMd5());
							vBundle.putString("classId", classId + "");
						}else{
							vBundle.putBoolean("isDisplayAnalyze", true);
							vBundle.putString("md5",recordList.get(position).getMd5());
							vBundle.putInt("examFlag",recordList.get(position).getHistoryType());//传递题目导入类型
							vBundle.putInt("saveAnswerType",recordList.get(position).getHistoryType());
						}
						intent.putExtras(vBundle);
						startActivity(intent);
					}	
				}
			});
			
			holder.nq17_down.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// All four values come from whichever list vipTikuBoo selects at click time.
					String md5 = vipTikuBoo?vipHistoryList.get(position).getMd5():recordList.get(position).getMd5();
					int examTypeid = vipTikuBoo?vipHistoryList.get(position).getHistoryType():recordList.get(position).getHistoryType();
					String objectId = vipTikuBoo?vipHistoryList.get(position).getObjectId():recordList.get(position).getObjectId();
					int historyStatus = vipTikuBoo?vipHistoryList.get(position).getHistoryStatus():recordList.get(position).getHistoryStatus();
					// Mock and special records always open the paper detail screen; md5 is passed
					// only when status is not 1, so a finished paper opens without it.
					if(examTypeid== ExamTypeEnum.MOCKEXAMTYPE.TYPEVALUE ||examTypeid== ExamTypeEnum.SPECIALEXAMTYPE.TYPEVALUE){
						Intent intent = new Intent(activity, NQ08_ExamPaperDetailActivity.class);
						intent.putExtra("paperId", objectId);
						intent.putExtra("examFlag", examTypeid);
						intent.putExtra("isDisplayAnalyze", false);
						intent.putExtra("classifyId", classId);
						intent.putExtra("classId", classId);
						if(historyStatus!=1){
							intent.putExtra("md5", md5);
						}
						startActivity(intent);
					}else{
						// Finished records are redone: VIP papers through gotoVA06, and every
						// other type through extractRedo, which asks the server for a new md5
						// first.
						if(historyStatus==1){
							if(examTypeid ==ExamTypeEnum.VIPPAPER.TYPEVALUE){
									gotoVA06(md5, objectId, true, 1);
							}else{
								extractRedo(md5, examTypeid, objectId);
							}
						}else{
							// Unfinished records continue under their own md5 with isRedo false:
							// battle records in NQ09, and every other type in NQ04 with the object
							// id and the class.
							Intent intent = null;
							if(examTypeid==ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE){
								intent = new Intent(activity, NQ09_NewExamActivity.class);
								intent.putExtra("md5", md5);
								intent.putExtra("examFlag", examTypeid);
								intent.putExtra("isRedo", false);
								intent.putExtra("isDisplayAnalyze", false);
								intent.putExtra("isBattleHistory", true);
							}else{
								intent = new Intent(activity, NQ04_NewExActivity.class);
								intent.putExtra("isRedo", false);
								intent.putExtra("md5", md5);
								intent.putExtra("examFlag", examTypeid);
								intent.putExtra("objectId", objectId);
								intent.putExtra("classId", classId);
							}
							
							startActivity(intent);
						}
					}
				}
			});
			return convertView;
		}

	}

}
