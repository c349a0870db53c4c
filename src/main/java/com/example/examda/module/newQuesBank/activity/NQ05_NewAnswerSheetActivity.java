/*
 * Shows an answer sheet: a grid of numbered cells, one per question, coloured by whether each
 * question is undone, done, right or wrong. The user can jump to a question, hand in the paper or
 * redo it. onCreate picks a theme, then initData reads the intent extras. It either asks the
 * server for a grouped card (getNewExamCard) or builds cards from the shared publicList of the
 * exam or practice screen, then fills a flat grid (setNormalSheet) or one grid per category
 * (setQuesTypeSheet). initView then resolves the theme attributes that QuesNoAdapter reads when it
 * draws cells. Handing in runs batchSubmitAnswer, then submitUserAnswer, then submitExamPaper,
 * which may loop back before startResultPage. Cell clicks and redo send RESULT_OK back to the
 * calling screen.
 */
package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newQuesBank.base.CommonMethod;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.downcache.NewQuesCache;
import com.example.examda.module.newQuesBank.entitys.ExamCardDtoEntity;
import com.example.examda.module.newQuesBank.newDto.ExamdaRulesEntity;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity.ExamDtoListBean;
import com.example.examda.module.newQuesBank.newDto.NewPaperDetailEntity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.MethodsUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题卡页面
 * 
 */
public class NQ05_NewAnswerSheetActivity extends BaseActivity {
	/**
	 * 展示用户已答与未答记录的内容容器
	 */
	private LinearLayout nq05_answeer_sheet_ll;
	/**
	 * Grid adapter for the flat sheet; setNormalSheet replaces it on each call, while grouped
	 * sheets create their own adapters.
	 */
	private QuesNoAdapter adapter;
	/**
	 * Theme attributes filled in initView; getView uses their resourceId as cell backgrounds:
	 * norValue for not done, selValue for done, curValue for the current question.
	 */
	private TypedValue norValue;
	private TypedValue selValue;
	private TypedValue curValue;
	/**
	 * normalValue.data is the text colour for cells drawn with the not-done or current background.
	 */
	private TypedValue normalValue;
	private LoadingDialog loadingDialog;
	/**
	 * 答对的错题id，需从错题库删除
	 */
	private List<String> rightErrorQues;
	/**
	 * Used only when handing in offline, where it is serialized to JSON and stored in the local
	 * paper cache.
	 */
	private NQuestionDetailEntity nquestionDetail;
	/**
	 * Maps an exam id to a JSON string holding "answer" and "userAnswer". It is the source for
	 * both submission strings and cell states.
	 */
	private Map<String, String> answerJudgeMap;
	private String objectId;
	private String md5;
	/**
	 * Compared with ExamTypeEnum values to choose the hand-in text, the submit path and the result
	 * screen.
	 */
	private int examFlag;
	private CommonMethod commonMethod;
	/**
	 * When true, the hand-in button is hidden and cells show right or wrong instead of only done.
	 */
	private boolean isDisplayAnalyze;
	/**
	 * 考试与联系模式的切换的标志：true 为考试模式
	 */
	private boolean isExamMode = false;
	/**
	 * 离线或者正常模式的切换标志，true为离线，false为正常
	 */
	private boolean isOffline;
	/**
	 * Backgrounds for card status 2 (right) and 3 (wrong).
	 */
	private TypedValue rightValue;
	private TypedValue wrongValue;
	/**
	 * coluredValue.data is the text colour for cells whose background shows done, right or wrong.
	 */
	private TypedValue coluredValue;
	/**
	 * 2 selects the night style, 1 the eye-shield style, and anything else the default style.
	 */
	private int themeOption = 0;
	/**
	 * Counts submitExam attempts in one hand-in. batchSubmitAnswer sets it to 0; retries stop once
	 * it reaches 3.
	 */
	protected int submitCount = 0;
	/**
	 * 当前显示的某道题题号
	 */
	private int currentPosition = 0;
	/**
	 * Set from examFlag in initData; when true, startResultPage opens VA07_QuesResultActivity
	 * unless it is a battle.
	 */
	private boolean isVip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated layout and the later
		// resolveAttribute calls use the chosen style.
		themeOption = controller.getThemeOption(activity);
		if(themeOption == 2){
			setTheme(R.style.answersheet_nighttheme);
		}else if(themeOption == 1){
			setTheme(R.style.answersheet_eyeshieldtheme);
		}else{
			setTheme(R.style.answersheet_defaulttheme);
		}
		setContentView(R.layout.nq05_paperanswersheet);
		// initData must run first, because initView reads isDisplayAnalyze, examFlag and
		// isExamMode. Cells only read the TypedValues when they are drawn, which happens after
		// initView.
		initData();
		initView();
	}
	
	/**
	 * 获取样式数据
	 */
	private void initView() {
		// resolveAttribute with resolveRefs true leaves the drawable reference in resourceId,
		// which is the value the adapter reads.
		norValue = new TypedValue();
		this.getTheme().resolveAttribute(
				R.attr.havenotdonedrawable, norValue,
				true);

		selValue = new TypedValue();
		this.getTheme().resolveAttribute(R.attr.havedonedrawable,
				selValue, true);

		curValue = new TypedValue();
		this.getTheme().resolveAttribute(
				R.attr.currentquesdrawable, curValue,
				true);

		rightValue = new TypedValue();
		this.getTheme().resolveAttribute(
				R.attr.uanswerrightdrawable, rightValue,
				true);

		wrongValue = new TypedValue();
		this.getTheme().resolveAttribute(
				R.attr.uanswerwrongdrawable, wrongValue,
				true);
		
		coluredValue = new TypedValue();
		this.getTheme().resolveAttribute(R.attr.coluredbgtextcolor, coluredValue,
				true);
		
		normalValue = new TypedValue();
		this.getTheme().resolveAttribute(R.attr.normaltypefacecolor, normalValue,
				true);
		((TextView) findViewById(R.id.title)).setText(getString(R.string.exam_sheet));
		
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ImageButton back = (ImageButton) findViewById(R.id.back);
		int m = (int) getResources().getDimension(R.dimen.dp16);
		back.setPadding(0, m, m, m);
		// 背题时隐藏交卷按钮
		boolean isReciteQues = getIntent().getBooleanExtra("isReciteQues", false);
		Button handin = (Button) findViewById(R.id.nq03_answeersheet_handin);
		if (handin != null) {
			handin.setVisibility((isDisplayAnalyze || isReciteQues) ? View.GONE
					: View.VISIBLE);
			String handinStr="";
			// The favourites type gets its own label, battles get a finish-battle label, and every
			// other type gets the plain finish label.
			if(examFlag == ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE){
				handinStr=getString(R.string.q_05model);
			}else if(examFlag == ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE){
				handinStr=getString(R.string.nq05_string_finishbattle);
			}else{
				handinStr=getString(R.string.nq04_string_finish_answer);
			}
			handin.setText(handinStr);
			handin.setOnClickListener(btnClickListener);
		}

		Button redo = (Button) findViewById(R.id.nq03_answeersheet_redo);
		if (redo != null) {
			// Redo is offered for every type except favourites.
			redo.setVisibility(examFlag == ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE ? View.GONE : View.VISIBLE);
			redo.setOnClickListener(btnClickListener);
		}
		//设置已答与未答的数据显示
		findViewById(R.id.answerwrong_icon).setVisibility((isExamMode && !isDisplayAnalyze)?View.GONE:View.VISIBLE);
		TypedValue haveDown = new TypedValue();
		this.getTheme().resolveAttribute(R.attr.havedoneicon, haveDown, true);
		TypedValue answerRight = new TypedValue();
		this.getTheme().resolveAttribute(R.attr.uanswerrighticon, answerRight, true);
		//设置正确或已做
		TextView answerright_icon = (TextView) findViewById(R.id.answerright_icon);
		if (answerright_icon != null) {
			answerright_icon.setText((isExamMode && !isDisplayAnalyze)?getString(R.string.nq04_string_didques_str):getString(R.string.nq03_answersheet_right));
			Drawable draw = getResources().getDrawable(
					(isExamMode && !isDisplayAnalyze)?haveDown.resourceId:answerRight.resourceId);
			// setCompoundDrawables does not size drawables itself, so bounds are set to the
			// drawable's minimum size first; without this the icon would not show.
			draw.setBounds(0, 0, draw.getMinimumWidth(),
					draw.getMinimumHeight());
			answerright_icon.setCompoundDrawables(draw, null, null, null);
		}
	}
	
	/**
	 * 获取试卷等数据
	 */
	private void initData() {
		nq05_answeer_sheet_ll = (LinearLayout) findViewById(R.id.nq05_answeer_sheet_ll);
		
		isDisplayAnalyze = getIntent().getBooleanExtra("isDisplayAnalyze", false);
		currentPosition = getIntent().getIntExtra("currentPosition", 0);
		examFlag = getIntent().getIntExtra("examFlag", 0);
		// isVip uses a fresh CommonMethod, because the shared commonMethod field is only assigned
		// a few lines below.
		isVip = new CommonMethod().isVipQues(examFlag);
		// 考试模式的标志，默认false 为正常模式，true为考试
		isExamMode = getIntent().getBooleanExtra("isExamMode", false);
		objectId = getIntent().getStringExtra("objectId");
		// These extras may be absent, which leaves the fields null; answerJudge checks for a null
		// map, but the submit paths read answerJudgeMap without checking.
		rightErrorQues = (List<String>) getIntent().getSerializableExtra("rightErrorQues");
		nquestionDetail = (NQuestionDetailEntity) getIntent().getSerializableExtra("nquestionDetail");
		answerJudgeMap = (Map<String, String>) getIntent().getSerializableExtra("answerJudgeMap");
		md5 = getIntent().getStringExtra("md5");
		isOffline = getIntent().getBooleanExtra("isOfflineData", false);
		int isShowExamType = getIntent().getIntExtra("isShowExamType", 0);//是否用分类的方式展示答题情况
		int isShowRw = getIntent().getIntExtra("isShowRw", 0);//是否根据分类答题情况排序
		// commonMethod must be set before getExamCard, because analyzeExamCardEntity calls it for
		// every question.
		commonMethod = CommonMethod.getCommonMethod();
		// isShowExamType 1 loads the grouped card from the server; any other value builds the
		// sheet from the question list already in memory.
		if (isShowExamType == 1) {
			getNewExamCard(md5,isShowExamType,isShowRw);
		} else {
			List<ExamDtoListBean> quesnumList = null;
			if (isExamMode) {
				// The list is the static field of the exam or practice screen itself, so the
				// placeholders added below are appended to that shared list.
				quesnumList = NQ09_NewExamActivity.publicList;
			} else {
				quesnumList = NQ04_NewExActivity.publicList;
			}
			
			int totalCount = getIntent().getIntExtra("totalCount", 0);
			if (quesnumList != null && !isOffline) {
				// Pads the list up to totalCount. For example, totalCount 50 with 40 loaded
				// entries adds 10 placeholders with an empty answer, status -1 and exam id "1", so
				// the sheet still shows cells 41 to 50. All placeholders share the id "1".
				int diff = totalCount - quesnumList.size();
				if (diff > 0) {
					for (int i = 0; i < diff; i++) {
						ExamDtoListBean qde = new ExamDtoListBean();
						qde.setUserAnswer("");
						qde.setRightOrWrong(-1);
						qde.setExamId("1");
						quesnumList.add(qde);
					}
					List<ExamCardDtoEntity> ecdelist = getExamCard(quesnumList);
					if (ecdelist != null && ecdelist.size() > 0) {
						setNormalSheet(ecdelist, nq05_answeer_sheet_ll);
					}
				} else {
					List<ExamCardDtoEntity> ecdelist = getExamCard(quesnumList);
					if (ecdelist != null && ecdelist.size() > 0) {
						setNormalSheet(ecdelist, nq05_answeer_sheet_ll);
					}
				}
			} else if (quesnumList != null) {
				List<ExamCardDtoEntity> ecdelist = getOfflineData();
				if (ecdelist != null && ecdelist.size() > 0) {
					List<ExamCardDtoEntity> cardlist = getQuestypeExamCard(quesnumList,
							ecdelist);
					setQuesTypeSheet(cardlist, nq05_answeer_sheet_ll);
				} else {
					List<ExamCardDtoEntity> cardlist = getExamCard(quesnumList);
					if (cardlist != null && cardlist.size() > 0) {
						setNormalSheet(cardlist, nq05_answeer_sheet_ll);
					}
				}
			}
		}
	}
	
	/**
	 * 得到离线模式下的试卷规则
	 */
	private List<ExamCardDtoEntity> getOfflineData() {
		// Builds one category card per rule, with an empty sub-list; getQuestypeExamCard fills
		// these in later.
		NewPaperDetailEntity paperDetail = (NewPaperDetailEntity) getIntent()
				.getSerializableExtra("paperDetail");
		List<ExamdaRulesEntity> rulelist = null;
		if (paperDetail != null) {
			rulelist = paperDetail.getExamdaRulesList();
		}
		int size = 0;
		if (rulelist != null) {
			size = rulelist.size();
		}
		List<ExamCardDtoEntity> ecdelist = new ArrayList<ExamCardDtoEntity>();
		for (int i = 0; i < size; i++) {
			ExamCardDtoEntity ecde = new ExamCardDtoEntity();
			ExamdaRulesEntity rule = rulelist.get(i);
			String title = rule.getTitle();
			String rulesId = rule.getRulesId();
			// Rules with an empty id or id "0" get no category.
			if (TextUtils.isEmpty(rulesId) || rulesId.equals("0")) {
				continue;
			}
			String examType = "";
			// Titles are split at the first "|" and past the "|||". For example, "Single|||pick
			// one" gives the name "Single" and the about text "pick one". A title without "|||"
			// gives empty strings for both.
			if (title != null && title.contains("|||")) {
				examType = title.substring(0, title.indexOf("|"));
			}
			String s = "";
			if (title != null && title.contains("|||")) {
				s = title.substring(title.indexOf("|") + 3);
			}
			ecde.setExamRule(rule.getRulesId());
			ecde.setExamRuleName(examType);
			ecde.setExamRuleAbout(s);
			ecdelist.add(ecde);
		}
		return ecdelist;
	}

	/**
	 * 用分类的方式获取新的答题卡数据
	 */
	private void getNewExamCard(final String md5,final int isShowExamType,final int isShowRw) {
		// The grouped card comes from the server. Its three parameters are passed straight into
		// the request.
		new AsyncTask().startThread(1,
				new AsyncTask.OnMutual() {

					@Override
					public void showView() {
						showUploadView();
					}

					@Override
					public Message inPut() {
						return new ClientNewQuesBank().getNewExamCard(activity,
								md5, isShowExamType,isShowRw);
					}

					@SuppressWarnings("unchecked")
					@Override
					public void operationWin(Message msg) {
						List<ExamCardDtoEntity> ecdelist = (List<ExamCardDtoEntity>) msg.obj;
						if (ecdelist != null && ecdelist.size() != 0) {
							showSucceedView();
							nq05_answeer_sheet_ll.removeAllViews();
							// A reply of exactly one card with rule "0" and a status list is drawn
							// as a flat grid from that list; any other non-empty reply is drawn as
							// category blocks.
							if (ecdelist.size() == 1
									&& ecdelist.get(0).getExamRule().equals("0")
									&& ecdelist.get(0).getExamCardStatusList() != null) {
								setNormalSheet(ecdelist.get(0)
										.getExamCardStatusList(),
										nq05_answeer_sheet_ll);
							} else if (ecdelist.size() > 0) {
								setQuesTypeSheet(ecdelist, nq05_answeer_sheet_ll);
							}
						} else {
							// An empty or null reply shows the data-feedback fail view; a service
							// error shows the 404 fail view with its flag set to true.
							showFailView(R.drawable.bg_data_datafeedback,
									getString(R.string.failview_str9), this,
									false);
						}
					}

					@Override
					public void serviceExceptionError(Message msg) {
						showFailView(R.drawable.bg_404_datafeedback,
								getString(R.string.failview_str2), this, true);
					}
				});
	}

	/**
	 * 得到试卷的答题情况，没有分类，直接展示
	 */
	private List<ExamCardDtoEntity> getExamCard(
			List<ExamDtoListBean> quesnumlist) {
		// Order ids follow list position and start at 1, so the third entry is labelled 3.
		List<ExamCardDtoEntity> ecdelist = new ArrayList<ExamCardDtoEntity>();
		for (int i = 0; i < quesnumlist.size(); i++) {
			ExamDtoListBean edlb = quesnumlist.get(i);
			ExamCardDtoEntity ecde = analyzeExamCardEntity(edlb, i + 1);
			ecdelist.add(ecde);
		}
		return ecdelist;
	}

	/**
	 * 拼接答题卡的图信息
	 */
	private ExamCardDtoEntity analyzeExamCardEntity(ExamDtoListBean edlb, int index) {
		ExamCardDtoEntity ecde = new ExamCardDtoEntity();
		// When isAnswered returns true for the user answer, it is compared with the key: 2 means
		// right, 3 means wrong. Otherwise the status is 0, not done.
		if (commonMethod.isAnswered(activity, edlb.getUserAnswer())) {
			if (commonMethod.compareAnswer(activity, edlb.getAnswer(),
					edlb.getUserAnswer())) {
				ecde.setCardStatus(2);
			} else {
				ecde.setCardStatus(3);
			}
		} else {
			ecde.setCardStatus(0);
		}
		// Cards built here carry an empty rule and the rule name "0"; the order id comes from the
		// caller.
		ecde.setExamId(edlb.getExamId());
		ecde.setOrderId(index);
		ecde.setExamRule("");
		ecde.setExamRuleName("0");
		return ecde;
	}
	
	/**
	 * 得到分类的答题卡
	 * 
	 * @param quesnumlist
	 * @param ecdelist
	 * @return
	 */
	private List<ExamCardDtoEntity> getQuestypeExamCard(
			List<ExamDtoListBean> quesnumlist, List<ExamCardDtoEntity> ecdelist) {
		// Fills each category card in place and returns the same list. A category with no matching
		// questions keeps a null sub-list, which setQuesTypeSheet draws as a header with an empty
		// grid.
		for (int i = 0; i < ecdelist.size(); i++) {
			ExamCardDtoEntity ecde = ecdelist.get(i);
			List<ExamDtoListBean> edlblist = getExamDtoList(quesnumlist,
					ecde.getExamRule());
			if (edlblist != null && edlblist.size() > 0) {
				List<ExamCardDtoEntity> sublist = getExamCardList(edlblist);
				if (sublist.size() > 0) {
					ecde.setExamCardStatusList(sublist);
				}
			}
		}
		return ecdelist;
	}

	/**
	 * 得到某一种类的题目数据
	 */
	private List<ExamDtoListBean> getExamDtoList(
			List<ExamDtoListBean> quesnumlist, String rulesId) {
		List<ExamDtoListBean> edlblist = new ArrayList<ExamDtoListBean>();
		for (int i = 0; i < quesnumlist.size(); i++) {
			ExamDtoListBean edlb = quesnumlist.get(i);
			// rulesId is never null here, because getOfflineData skips rules with an empty id.
			if (rulesId.equals(edlb.getRulesId())) {
				edlblist.add(edlb);
			}
		}
		return edlblist;
	}

	/**
	 * 得到某一种类的题目答题卡信息
	 */
	private List<ExamCardDtoEntity> getExamCardList(List<ExamDtoListBean> edlblist) {
		List<ExamCardDtoEntity> ecdelist = new ArrayList<ExamCardDtoEntity>();
		for (int i = 0; i < edlblist.size(); i++) {
			ExamDtoListBean edlb = edlblist.get(i);
			// In grouped sheets the label comes from the question's own orderId string. A
			// non-numeric value throws NumberFormatException.
			ExamCardDtoEntity subCard = analyzeExamCardEntity(edlb, Integer.parseInt(edlb.getOrderId()));
			ecdelist.add(subCard);
		}
		return ecdelist;
	}
	
	/**
	 * 展示分类的答题情况
	 */
	private void setQuesTypeSheet(List<ExamCardDtoEntity> ecdelist,
			LinearLayout nq03_answeer_sheet_ll) {
		// Every caller passes nq05_answeer_sheet_ll, so clearing the parameter and adding to the
		// field act on the same layout. Each category gets its own adapter; the adapter field is
		// left untouched.
		nq03_answeer_sheet_ll.removeAllViews();
		for (int i = 0; i < ecdelist.size(); i++) {
			ExamCardDtoEntity entity = ecdelist.get(i);
			View view = View.inflate(activity,
					R.layout.nq05_paperanswersheet_item, null);
			if (entity != null) {
				TextView nq05_itemtext = (TextView) view
						.findViewById(R.id.nq05_itemtext);
				nq05_itemtext.setText(entity.getExamRuleName());
				GridView nq05_gridview = (GridView) view
						.findViewById(R.id.nq05_gridview);
				QuesNoAdapter quesAdapter = new QuesNoAdapter(activity,
						R.layout.nq05_answersheet_subitem, 0,
						new ArrayList<ExamCardDtoEntity>());
				nq05_gridview.setAdapter(quesAdapter);
				if (entity.getExamCardStatusList() != null) {
					for (ExamCardDtoEntity cardentity : entity
							.getExamCardStatusList()) {
						quesAdapter.add(cardentity);
					}
				}
				quesAdapter.notifyDataSetChanged();
			}
			nq05_answeer_sheet_ll.addView(view);
		}
	}

	/**
	 * 展示正常的答题情况
	 */
	private void setNormalSheet(List<ExamCardDtoEntity> queslist,
			LinearLayout nq03_answeer_sheet_ll) {
		// The grid is only attached when the layout contains it; otherwise the container stays
		// empty.
		nq03_answeer_sheet_ll.removeAllViews();
		View view = View.inflate(activity, R.layout.nq05_answersheet_item, null);
		GridView nq03_answersheet_gridview = (GridView) view
				.findViewById(R.id.nq03_answersheet_gridview);
		if (nq03_answersheet_gridview != null) {
			adapter = new QuesNoAdapter(activity,
					R.layout.nq05_answersheet_subitem, 0,
					new ArrayList<ExamCardDtoEntity>());
			nq03_answersheet_gridview.setAdapter(adapter);
			for (ExamCardDtoEntity questionDetailEntity : queslist) {
				adapter.add(questionDetailEntity);
			}
			adapter.notifyDataSetChanged();
			nq03_answeer_sheet_ll.addView(view);
		}
	}

	private View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The same Intent is passed on to startResultPage in the branches that open the result
			// screen.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.nq03_answeersheet_handin:
				// Favourites do not submit anything: they return to the practice screen with
				// analysis switched on.
				if (examFlag == ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE ||
						examFlag == ExamTypeEnum.VIPFAVQUES.TYPEVALUE) {
					intent.setClass(activity, NQ04_NewExActivity.class);
					intent.putExtra("isDisplayAnalyze", true);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// When noUser returns true, a login prompt is shown instead of submitting.
					// submitUserAnswer reads a user id only when it returns false.
					if (controller.noUser(activity)) {
						StyleDialog.getCommonDialogTowButton(
								activity,
								R.string.prompt_message,
								getString(R.string.nq04_string_login_message),
								R.string.o01_string_04,
								R.string.nq05_string_back,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										startActivity(new Intent(activity, NO01_UserLoginActivity.class));
									}
								},
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										finish();
									}
								});
					} else {
						controller.addCacheActivity(activity);
						// 离线数据缓存
						if (isOffline && !isDisplayAnalyze &&  nquestionDetail != null) {
							try {// 先存本地，然后标记需要同步
								new NewQuesCache().setPaperQuest(activity,
										objectId, md5,
										new JSONObject(new NQuestionDetailEntity()
												.getJsonStr(nquestionDetail)));
							} catch (JSONException e) {
							}
							new NewQuesCache().setIsNeedSync(activity,
									objectId, true);
						}
						// Exam and battle papers are sent to the server when there is internet and
						// the paper is not offline. Otherwise the result screen opens directly,
						// without submitting.
						if (isExamMode || examFlag == ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE) {
							controller.activity = activity;
							if (new MethodsUtil().isHaveInternet(activity) && !isOffline) {
								batchSubmitAnswer();
							} else {
								startResultPage(intent);
							}
						} else {
							// Error-bank papers start the chained deletion of correctly answered
							// ids and open the result screen without waiting for the deletion.
							if (examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE) {
								//已经做过的错误重复题目需要删除
								if (rightErrorQues != null
										&& rightErrorQues.size() > 0) {
									// 删除错误题库中的ID
									deleteErrorQues(rightErrorQues.get(0));
								}
								startResultPage(intent);
							}else {
								if (new MethodsUtil().isHaveInternet(activity) && !isOffline) {
									batchSubmitAnswer();
								}else {
									startResultPage(intent);
								}
							}
						}
					}
				}
				break;
			case R.id.nq03_answeersheet_redo:
				// Offline redo returns to the question screen with restartDo; online redo first
				// asks the server for a new paper.
				if (isOffline) {
					if (isExamMode) {
						intent.setClass(activity, NQ09_NewExamActivity.class);
						intent.putExtra("isDisplayAnalyze", false);
						intent.putExtra("isRedo", true);
						intent.putExtra("restartDo", true);
						setResult(RESULT_OK, intent);
					} else {
						intent.setClass(activity, NQ04_NewExActivity.class);
						intent.putExtra("isDisplayAnalyze", false);
						intent.putExtra("isRedo", true);
						intent.putExtra("restartDo", true);
						setResult(RESULT_OK,intent);
					}
					finish();
				} else {
					// 网络库请求试卷
					extractRedo();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 在线请求重做试卷
	 */
	private void extractRedo() {
		new AsyncTask().startThread(1,
				new AsyncTask.OnMutual() {

					@Override
					public void showView() {
						// 弹出loading
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						loadingDialog = new LoadingDialog(activity, R.string.load,
								false);
					}

					@Override
					public void hideView() {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}

					@Override
					public Message inPut() {
						return new ClientNewDb().extractRedoExam(activity,
								getIntent().getStringExtra("md5"));
					}

					@Override
					public void operationWin(Message msg) {
						// On success msg.obj holds the md5 of the new paper, which goes back to
						// the caller. An empty reply leaves the sheet open.
						String msgText = (String) msg.obj;
						if (!TextUtils.isEmpty(msgText)) {
							Intent intent = new Intent();
							if (isExamMode) {
								intent.setClass(activity, NQ09_NewExamActivity.class);
							} else {
								intent.setClass(activity, NQ04_NewExActivity.class);
							}
							intent.putExtra("isRedo", true);
							intent.putExtra("isDisplayAnalyze", false);
							intent.putExtra("examFlag", examFlag);
							intent.putExtra("md5", msgText);
							setResult(RESULT_OK,intent);
							finish();
						}
					}

					@Override
					public void serviceExceptionError(Message msg) {
						ToastUtil.show(activity, msg.obj.toString());
					}
				});
	}

	/**
	 * 跳转到结果页
	 * 
	 * @param intent
	 */
	private void startResultPage(Intent intent) {
		// Routing order: battle goes to NQ36, VIP to VA07, exam mode to NQ06, and every other case
		// to NQ32.
		if (examFlag == ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE) {
			intent.setClass(activity, NQ36_BattleResultsActivity.class);
		}else if (isVip) {
			intent.setClass(activity, VA07_QuesResultActivity.class);
		} else {
			if(isExamMode && !isVip){
				intent.setClass(activity, NQ06_QuesResultActivity.class);
			}else{
				intent.setClass(activity, NQ32_ExerReportActivity.class);
			}
		}
		intent.putExtra("rulesList", getIntent().getSerializableExtra("rulesList"));
		Bundle bundle = getIntent().getExtras();
		// All incoming extras are copied over first; the putExtra calls after it overwrite the
		// same keys with this screen's values.
		intent.putExtras(bundle);
		intent.putExtra("isExamMode", getIntent().getBooleanExtra("isExamMode",false));
		intent.putExtra("objectId", objectId);
		intent.putExtra("md5", md5);
		intent.putExtra("action", "answersheet");
		intent.putExtra("examFlag", examFlag);
		intent.putExtra("rewardsCoin", getIntent().getIntExtra("rewardsCoin", 0));
		intent.putExtra("passRightRate", getIntent().getIntExtra("passRightRate", 0));	
		// The ANSWERSHEET request code routes the result screen's reply into onActivityResult.
		startActivityForResult(intent, NQ04_NewExActivity.ANSWERSHEET);
	}

	/**
	 * 交卷，未提交成功的答案最多重试三次
	 */
	private void submitExamPaper(){
		new AsyncTask().startThread(1,
				new AsyncTask.OnMutual() {
					@Override
					public Message inPut() {
						// Each attempt counts toward the limit of three.
						submitCount++;
						return new ClientNewDb().submitExam(activity,
								md5,
								1, getIntent().getIntExtra("wasteTime", 0),
								0);
					}

					@Override
					public void operationWin(Message msg) {
						// Answered ids that are missing from the reply string are sent again
						// through submitUserAnswer, whose success calls this method again. Trace:
						// attempts 1 and 2 may resend; after attempt 3 the check 3 < 3 fails and
						// the result page opens. A reply that is not a String does nothing.
						if(msg.obj instanceof String){
							String list = (String) msg.obj;
							String postAnswerStr = getSubmitFailedAnswer(list);
							if(!TextUtils.isEmpty(postAnswerStr) && submitCount < 3){
								submitUserAnswer(md5, postAnswerStr, "");
							}else{
								submitCount = 0;
								Intent intent = new Intent();
								startResultPage(intent);
							}
						}
					}

					@Override
					public void serviceExceptionError(Message msg) {
						// A failed hand-in still resets the counter and opens the result screen.
						submitCount = 0;
						Intent intent = new Intent();
						startResultPage(intent);
					}
				});
	}

	protected String getSubmitFailedAnswer(String msglist) {
		String postStr = "";
		Iterator<?> iterator = answerJudgeMap.keySet().iterator();
		while (iterator.hasNext()) {
			String examid = iterator.next().toString();
			// The lookarounds match the id only as a whole alphanumeric token: "12" is found in
			// "11,12,13" but not in "123". Pattern.quote keeps regex characters in ids literal.
			if(!Pattern.compile("(?<![0-9A-Za-z])" + Pattern.quote(examid) + "(?![0-9A-Za-z])").matcher(msglist).find()){
				String jsonStr = answerJudgeMap.get(examid);
				try {
					String userAnswer;
					JSONObject jsonObj = new JSONObject(jsonStr);
					if (jsonObj != null) {
						userAnswer = jsonObj.optString("userAnswer");
					}else {
						userAnswer = "";
					}
					if (commonMethod.isAnswered(activity, userAnswer)) {
						// Entries look like id[-]answer[-]0[-]0, joined by [|]; the final
						// separator is removed. For example, ids 5 "A" and 7 "BC" give
						// "5[-]A[-]0[-]0[|]7[-]BC[-]0[-]0". Order follows the map's iteration
						// order, and entries with bad JSON are skipped.
						postStr += examid + "[-]" + userAnswer + "[-]" + "0" + "[-]" + 0
								+ "[|]";
					}
				} catch (JSONException e) {
				}
			}
		}
		if (postStr.endsWith("[|]")) {
			postStr = postStr.substring(0, postStr.length() - 3);
		}
		return postStr;
	}
	
	/**
	 * 提交答案
	 */
	private void batchSubmitAnswer() {
		// Builds the same string as getSubmitFailedAnswer, but for every answered question. If
		// nothing is answered, an empty string is still sent.
		String postStr = "";
		Iterator<?> iterator = answerJudgeMap.keySet().iterator();
		while (iterator.hasNext()) {
			String examid = iterator.next().toString();
			String jsonStr = answerJudgeMap.get(examid);
			try {
				String userAnswer;
				JSONObject jsonObj = new JSONObject(jsonStr);
				if (jsonObj != null) {
					userAnswer = jsonObj.optString("userAnswer");
				}else {
					userAnswer = "";
				}
				if (commonMethod.isAnswered(activity, userAnswer)) {
					postStr += examid + "[-]" + userAnswer + "[-]" + "0" + "[-]" + 0 + "[|]";
				}
			} catch (JSONException e) {
			}
		}
		if (postStr.endsWith("[|]")) {
			postStr = postStr.substring(0, postStr.length() - 3);
		}
		// Resetting here gives each hand-in a fresh budget of three submitExam attempts.
		submitCount = 0;
		submitUserAnswer(md5, postStr, "");
	}

	/**
	 * 提交用户答案
	 */
	private void submitUserAnswer(final String md5, final String postStr,
			final String examIdString) {
		new AsyncTask().startThread(1,
				new AsyncTask.OnMutual() {
					@Override
					public void showView() {
						// 弹出loading
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						loadingDialog = new LoadingDialog(activity,
								R.string.submit, false);
					}

					@Override
					public Message inPut() {
						// A user id is sent only when someone is logged in; otherwise the id is
						// empty.
						String uId = "";
						if(!controller.noUser(activity)){
							uId = controller.getUser(activity).getUserId();
						}
						return new ClientNewDb().newTikuSaveAnswer(activity, md5,
								0, postStr, uId, 1, 
								0, "", objectId, "");
					}

					@Override
					public void operationWin(Message msg) {
						// A successful save leads straight to submitExamPaper, which checks what
						// the server actually recorded.
						submitExamPaper();
					}

					@Override
					public void hideView() {
						// 收起loading
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}

					@Override
					public void serviceExceptionError(Message msg) {
						// Code 10001 opens login and 10007 shows the server message. Any other
						// error ends the hand-in with no message and no result screen.
						if (msg.arg2 == 10001) {
							startActivity(new Intent(activity,NO01_UserLoginActivity.class));
						} else if (msg.arg2 == 10007) {
							ToastUtil.show(activity, msg.obj.toString());
						}
					}
				});
	}

	/**
	 * 依次删除错题库中的题目
	 */
	private void deleteErrorQues(final String delExamId) {
		new AsyncTask().startThread(1,
				new AsyncTask.OnMutual() {

					@Override
					public void operationWin(Message msg) {
						// Deletes ids one at a time, always from the head of the list: code 10006
						// removes the head and starts the next deletion. Any other reply or an
						// error stops the chain and leaves the remaining ids in the list.
						if (msg.arg2 == 10006) {
							if (rightErrorQues != null && rightErrorQues.size() > 0) {
								rightErrorQues.remove(0);
								if (rightErrorQues.size() > 0) {
									deleteErrorQues(rightErrorQues.get(0));
								}
							}
						}
					}

					@Override
					public Message inPut() {
						return new ClientNewQuesBank().deleteUserErrorQues(
								activity, delExamId);
					}

					@Override
					public void serviceExceptionError(Message msg) {
					}
				});
	}

	/**
	 * 从答题卡到考试界面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result screen's reply is forwarded to this screen's own caller, carrying position,
		// analysis, redo, wrong-list and md5, and then this screen closes.
		if (resultCode == RESULT_OK) {
			if (requestCode == NQ04_NewExActivity.ANSWERSHEET) {
				// 考试与正常模式的切换标志
				boolean isExamMode = data
						.getBooleanExtra("isExamMode", false);
				Intent intent = new Intent();
				if (isExamMode) {
					intent.setClass(activity, NQ09_NewExamActivity.class);
				} else {
					intent.setClass(activity, NQ04_NewExActivity.class);
				}
				intent.putExtra("position", data.getIntExtra("position", -1));
				intent.putExtra("isDisplayAnalyze",
						data.getBooleanExtra("isDisplayAnalyze", false));
				intent.putExtra("isRedo", data.getBooleanExtra("isRedo", false));
				intent.putExtra("didWrongList", data.getSerializableExtra("didWrongList"));
				intent.putExtra("md5", data.getStringExtra("md5"));
				setResult(RESULT_OK, intent);
				finish();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Draws one numbered cell per card, with a background for its state, and returns the tapped
	 * position to the caller.
	 */
	class QuesNoAdapter extends ArrayAdapter<ExamCardDtoEntity> {

		public QuesNoAdapter(Context context, int resource,
				int textViewResourceId, List<ExamCardDtoEntity> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are inflated only when there is no recycled view; a recycled view keeps its
			// layout and is refilled below.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.nq05_answersheet_subitem, null);
			}

			final ExamCardDtoEntity questionDetail = getItem(position);
			if (questionDetail != null) {
				TextView nq03_item_qtype = (TextView) convertView
						.findViewById(R.id.nq03_item_notype);
				if (nq03_item_qtype != null) {
					int bgdraw = norValue.resourceId;
					int key;
					// In analysis mode a positive cardStatus already on the card is used;
					// otherwise the state is worked out from answerJudgeMap by exam id.
					if(isDisplayAnalyze && questionDetail.getCardStatus() >0){
						key = questionDetail.getCardStatus();
					}else{
						key = answerJudge(questionDetail.getExamId());
					}
					nq03_item_qtype
							.setText(new StringBuilder().append(questionDetail.getOrderId()).toString());
					//判断是否是当前显示的位置
					if (currentPosition == questionDetail.getOrderId() - 1) {
						bgdraw = curValue.resourceId;
					} else if (key > 0) {
						// Exam and battle outside analysis show only "done", so right and wrong
						// stay hidden.
						if((isExamMode || examFlag == ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE) && !isDisplayAnalyze){
							bgdraw = selValue.resourceId;
						}else{
							//0表示没做，1 已做，2 答对，3 答错
							if(key == 2){
								bgdraw = rightValue.resourceId;
							}else if(key == 3){
								bgdraw = wrongValue.resourceId;
							}else{
								bgdraw = selValue.resourceId;
							}
						}
					}
					// Cells with a filled background get the coloured text; not-done and current
					// cells keep the normal colour.
					int txtColor = coluredValue.data;
					if(bgdraw == norValue.resourceId || bgdraw == curValue.resourceId){
						txtColor = normalValue.data;
					}
					nq03_item_qtype
							.setBackgroundResource(bgdraw);	
					nq03_item_qtype.setTextColor(txtColor);
					nq03_item_qtype.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Both branches send the same extras: the 0-based position and
									// the analysis flag. The caller then moves to that question.
									Intent intent = new Intent();
									if (isExamMode) {
										intent.putExtra("isDisplayAnalyze", isDisplayAnalyze);
										intent.putExtra("position", questionDetail.getOrderId() - 1);
										setResult(RESULT_OK, intent);
									} else {
										intent.putExtra("isDisplayAnalyze", isDisplayAnalyze);
										intent.putExtra("position", questionDetail.getOrderId() - 1);
										setResult(RESULT_OK, intent);
									}
									finish();
								}
							});

				}
			}
			return convertView;
		}
		
		/**
		 * 判断答案状态
		 * @param examId
		 * @return
		 */
		private int answerJudge(String examId){
			// Returns 0 when the map is null, has no entry, or holds bad JSON. It returns 1 when
			// the question is answered but the key is not answered, or in exam mode without
			// analysis. It returns 2 or 3 when the answer is compared. For example, the answer "A"
			// with the user's "B" in practice mode gives 3.
			int rightOrWrong = 0;//0表示没做，1 已做，2 答对，3 答错
			if(answerJudgeMap != null && answerJudgeMap.containsKey(examId)){
				String jsonStr = answerJudgeMap.get(examId);
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					String answer;
					if (jsonObj != null) {
						answer = jsonObj.optString("answer");
					} else {
						answer = "";
					}
					String userAnswer;
					if (jsonObj != null) {
						userAnswer = jsonObj.optString("userAnswer");
					} else {
						userAnswer = "";
					}
					if(commonMethod.isAnswered(activity, userAnswer)){
						if(commonMethod.isAnswered(activity, answer) && (!isExamMode || isDisplayAnalyze)){
							if(commonMethod.compareAnswer(activity, answer, userAnswer)){
								rightOrWrong = 2;
							}else{
								rightOrWrong = 3;
							}
						}else{
							rightOrWrong = 1;
						}
					}else{
						rightOrWrong = 0;
					}
				} catch (JSONException e) {
					return 0;
				}
			}
			return rightOrWrong;
		}
		
	}
	

}
