/*
 * Shows a chapter's learning points for a VIP question bank and lets the user open a detail screen
 * for any of them. The anonymous onMutual callback object drives the work: inPut requests the
 * knowledge list for classId and chapterId, operationWin reads a List<VipChapterInfoDto> from
 * msg.obj and fills the screen, and serviceExceptionError chooses between a login dialog, a
 * failure view or a toast. The first list entry fills the header block, and each later entry
 * becomes an inflated row. onCreate starts the first load, and onResume loads again only when
 * controller.isVA08 has been set.
 */
package com.example.examda.module.newQuesBank.vipdbActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newQuesBank.base.BaseInterface;
import com.example.examda.module.newQuesBank.entitys.VipChapterInfoDto;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.networking.NetworkingResource;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习知识点
 * 
 */
public class VA08_LearningPointActivity extends BaseActivity {

	/**
	 * Both ids come from the saved Bundle after recreation and from the launching intent
	 * otherwise; chapterId and classId are sent to the list request, and classId is also passed on
	 * to the detail screen.
	 */
	private String chapterId, classId;
	/**
	 * Read once in onCreate and not refreshed on resume; only the value 1 makes the "test right
	 * now" button visible.
	 */
	private int isPay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.va08_learningpoint);
		setBackButton(R.drawable.btn_arrow_left);
		ImageButton menu = (ImageButton) findViewById(R.id.image_menu);
		int m = (int) getResources().getDimension(R.dimen.dp16);
		menu.setPadding(m, m, m, m);
		String title = getIntent().getStringExtra("className");
		setTitleText(title, R.color.title_red,
				R.color.title_text_white);
		// A non-null savedInstanceState means the activity is being recreated, so the ids stored
		// by onSaveInstanceState are used instead of the intent extras.
		chapterId = savedInstanceState != null ? savedInstanceState
				.getString("chapterId") : getIntent().getStringExtra(
				"chapterId");
		classId = savedInstanceState != null ? savedInstanceState
				.getString("classId") : getIntent().getStringExtra("classId");
		isPay = controller.getUserSubjectIsPay(activity, classId);
		// Start type 1 marks the initial load, which the error handler checks to show a full
		// failure view rather than a toast.
		asyncTask.startThread(1, onMutual);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("chapterId", chapterId);
		outState.putString("classId", classId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so each time it is set causes exactly one refresh.
		if (controller.isVA08) {
			controller.isVA08 = false;
			asyncTask.startThread(1, onMutual);
		}
	}

	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {

		@Override
		public void showView() {
			showUploadView();
		}

		@Override
		public void serviceExceptionError(Message msg) {
			// Error code 10001 opens a two-button dialog; the first button's listener is empty,
			// and the second opens the login screen.
			if (msg.arg2 == 10001) {
				StyleDialog.getCommonDialogTowButton(activity,
						R.string.prompt_message,
						getString(R.string.q_login), R.string.poup03_string_03,
						R.string.o01_string_04, new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {

							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								startActivity(new Intent(activity,
										NO01_UserLoginActivity.class));
							}
						});
			} else if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback,
						getString(R.string.failview_str2), onMutual, true);
			} else if (msg.arg2 == 10007) {
				showFailView(R.drawable.bg_404_datafeedback,
						getString(R.string.failview_str2), onMutual, true);
			} else {
				ToastUtil.show(activity, (String) msg.obj);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void operationWin(Message msg) {
			showSucceedView();
			final List<VipChapterInfoDto> vcidList = (List<VipChapterInfoDto>) msg.obj;
			// An empty or null list shows the "no data" view and sets the start type to 1, so a
			// later error on retry also gets the failure view.
			if (vcidList == null || vcidList.size() == 0) {
				showFailView(R.drawable.bg_data_datafeedback,
						getString(R.string.failview_str9), onMutual, true);
				asyncTask.setStartType(1);
				return;
			}
			// The list cannot be empty at this point, so the header layout always ends up visible.
			findViewById(R.id.topViewlayout).setVisibility(
					vcidList.size() > 0 ? View.VISIBLE : View.GONE);
			// Element 0 is used only for the header, which is why the row loop below starts at
			// index 1.
			final VipChapterInfoDto vipchapterInfo = vcidList.get(0);
			((TextView) findViewById(R.id.chapterName_tv)).setText(vipchapterInfo.getChapterName());
			ProgressBar doExProgress_pb = (ProgressBar) findViewById(R.id.topProgress_pb);
			// The bar's max is the total problem count and its progress is the finished count;
			// with 20 problems and 5 finished the bar is a quarter full, and the text is formatted
			// with (5, 20).
			doExProgress_pb.setMax(vipchapterInfo.getProblemCount());
			doExProgress_pb.setProgress(vipchapterInfo.getFinishProblemCount());
			String progress = String.format(
					getString(R.string.va04_string_doex_progress),
					vipchapterInfo.getFinishProblemCount(),
					vipchapterInfo.getProblemCount());
			((TextView) findViewById(R.id.doExProgress_tv))
					.setText(progress);

			// 测试预测
			findViewById(R.id.testPredictLayout).setVisibility(
					getIntent().getIntExtra("isForecast", 0) == 1 ? View.VISIBLE
							: View.GONE);
			// The page URL is the prediction prefix followed by "type=detail&chapterId=" and the
			// id; for chapter id 42 it ends in "type=detail&chapterId=42".
			findViewById(R.id.testPredictLayout).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (controller.noUser(activity)) {
								startActivity(new Intent(activity,
										NO01_UserLoginActivity.class));
							} else {
								Intent intent = new Intent(activity,
										O04_PublicWebActivity.class);
								intent.putExtra("title",
										getString(R.string.va08_string_webtitle));
								intent.putExtra(
										"url",
										new NetworkingResource().VIPPREDICTURLPREFIX
												+ "type=detail"
												+ "&chapterId="
												+ vipchapterInfo.getChapterId());
								intent.putExtra("type", 3);
								startActivity(intent);
							}
						}
					});
			// 马上测试
			Button testRightNow_btn = (Button) findViewById(R.id.testRightNow_btn);
			testRightNow_btn.setVisibility(isPay == 1 ? View.VISIBLE
					: View.GONE);
			testRightNow_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (controller.noUser(activity)) {
						startActivity(new Intent(activity,
								NO01_UserLoginActivity.class));
					} else {
						// The activity's own intent is reused, so the extras it already carries,
						// such as chapterId and isForecast, go to the detail screen along with the
						// new ones; setClass only changes the target.
						Intent intent = VA08_LearningPointActivity.this
								.getIntent();
						if (intent == null)
							intent = new Intent();
						intent.setClass(activity,
								VA06_ExamPointDetailActivity.class);
						intent.putExtra("sourceId", vipchapterInfo.getChapterId()+"");
						
						// A knowledge id of "0" marks a chapter-level question set (vipType 1);
						// any other id is sent as vipType 2.
						if (vipchapterInfo.getKnowledgeId().equals("0")) { // 章节题
							intent.putExtra("vipType", 1);
						} else {
							intent.putExtra("vipType", 2);
						}
						intent.putExtra("vipCount",
								vipchapterInfo.getProblemCount());
						intent.putExtra("title", vipchapterInfo.getChapterName());
						intent.putExtra("classId", classId);
						intent.putExtra("didCount", vipchapterInfo.getFinishProblemCount());
						intent.putExtra("learningStatus",
								vipchapterInfo.getGraspLevel());
						intent.putExtra("examType", BaseInterface.getQuesTypeValue(activity, vipchapterInfo.getExamType()));
						intent.putExtra("knowledgeId", vipchapterInfo.getKnowledgeId());
						startActivity(intent);
					}
				}
			});

			// The rows are built from a copy of the received list.
			final List<VipChapterInfoDto> totallist = new ArrayList<VipChapterInfoDto>();
			totallist.addAll(vcidList);
			LinearLayout lpItemlayout = (LinearLayout) findViewById(R.id.lpItemlayout);
			// Clearing the container first keeps a reload from onResume or a retry from adding a
			// second set of rows.
			if (lpItemlayout != null) {
				lpItemlayout.removeAllViews();
			}
			// For a list of 4 entries, rows are created for entries 1, 2 and 3.
			for (int i = 1; i < totallist.size(); i++) {
				final VipChapterInfoDto vcInfo = totallist.get(i);
				View view = View.inflate(activity,
						R.layout.va08_learning_item, null);
				TextView leftview_tv = (TextView) view
						.findViewById(R.id.leftview_tv);
				TextView va08_llexamPoint_tv = (TextView) view
						.findViewById(R.id.va08_llexamPoint_tv);
				ProgressBar lldoExProgress_pb = (ProgressBar) view
						.findViewById(R.id.va08_lldoExProgress_pb);
				TextView va08_doquescount_tv = (TextView) view
						.findViewById(R.id.va08_doquescount_tv);
				// Grasp level 0 gets the orange "learning" badge and 2 the red "grasp" badge;
				// every other value falls to the gray "ungrasp" badge.
				if (vcInfo.getGraspLevel() == 0) {
					leftview_tv
							.setBackgroundResource(R.drawable.orange_left_radius_right_square);
					leftview_tv.setText(getString(R.string.va04_string_learning));
				} else if (vcInfo.getGraspLevel() == 2) {
					leftview_tv
							.setBackgroundResource(R.drawable.red_left_radius_right_square);
					leftview_tv.setText(getString(R.string.va04_string_grasp));
				} else {
					leftview_tv
							.setBackgroundResource(R.drawable.gray_left_radius_right_square);
					leftview_tv.setText(getString(R.string.va04_string_ungrasp));
				}
				va08_llexamPoint_tv.setText(vcInfo.getChapterName());
				lldoExProgress_pb.setMax(vcInfo.getProblemCount());
				lldoExProgress_pb.setProgress(vcInfo.getFinishProblemCount());
				String pointProgress = String.format(
						getString(R.string.va04_string_doex_progress),
						vcInfo.getFinishProblemCount(),
						vcInfo.getProblemCount());
				va08_doquescount_tv.setText(pointProgress);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// When controller.noUser reports true, the login screen opens instead of
						// the detail screen.
						if (controller.noUser(activity)) {
							startActivity(new Intent(activity,
									NO01_UserLoginActivity.class));
						} else {
							Intent intent = VA08_LearningPointActivity.this
									.getIntent();
							if (intent == null)
								intent = new Intent();
							intent.setClass(activity,
									VA06_ExamPointDetailActivity.class);
							// The chapter id is concatenated with an empty string so the detail
							// screen receives it as a String extra.
							intent.putExtra("sourceId", vcInfo.getChapterId()+"");
							
							if (vcInfo.getKnowledgeId().equals("0")) { // 章节题
								intent.putExtra("vipType", 1);
							} else {
								intent.putExtra("vipType", 2);
							}
							intent.putExtra("classId", classId);
							intent.putExtra("title", vcInfo.getChapterName());
							intent.putExtra("examType",
									BaseInterface.getQuesTypeValue(activity,
											vcInfo.getExamType()));
							intent.putExtra("learningStatus",
									vcInfo.getGraspLevel()); // 学习状态
							intent.putExtra("vipCount",
									vcInfo.getProblemCount());
							intent.putExtra("didCount", vcInfo.getFinishProblemCount());
							intent.putExtra("knowledgeId", vcInfo.getKnowledgeId());
							startActivity(intent);
						}
					}
				});
				lpItemlayout.addView(view);
			}
		}

		@Override
		public Message inPut() {
			// The Message returned here is the one whose obj operationWin reads as the list, or
			// whose arg2 the error handler checks.
			return new ClientNewQuesBank().getVipKnowledgeList(
					activity, classId, chapterId, 1);
		}
	};

}
