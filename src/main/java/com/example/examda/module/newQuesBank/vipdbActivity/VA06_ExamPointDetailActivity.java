/*
 * Shows the detail screen for one knowledge point or, when the isVipPaper extra is set, for one
 * paper, and starts a practice or exam session from it. Data loads through asyncTask and the
 * shared onMutual callback, which branches on the start type: type 1 fetches point history and
 * then chains type 2 for the point's HTML, and type 3 fetches paper statistics. init() builds the
 * views only after type 1 or 3 succeeds, because it reads title and examdaHistoryViewModel. Both
 * mode buttons obtain an md5 through generateMd5 or extractRedo, pass it to the answering screen
 * and finish this one; onResume reloads the data when controller.isVA06 is set.
 */
package com.example.examda.module.newQuesBank.vipdbActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.activity.E04_CoolViewActivity;
import com.example.examda.module.newQuesBank.activity.NQ04_NewExActivity;
import com.example.examda.module.newQuesBank.activity.NQ09_NewExamActivity;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.entitys.ExamdaHistoryViewModel;
import com.example.examda.module.newQuesBank.newDto.NewPaperDetailEntity;
import com.example.examda.module.newQuesBank.view.StickyScrollView;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.webView.BanDoubleClickWebView;

public class VA06_ExamPointDetailActivity extends BaseActivity {
	private ExamdaHistoryViewModel examdaHistoryViewModel;
	private StickyScrollView stickyScrollView;
	private RelativeLayout va06_rel;
	private TextView va05_title;
	private TextView va05_num, va05_numend, va05_try;
	private Bundle vBundle;
	private int totalCount;// 总题数
	private int didCount;// 已做题数
	private LoadingDialog loadingDialog;
	/**
	 * Stays -1 unless the intent supplies it; in init only 0 and 2 pick a non-default status look.
	 */
	private int learningStatus = -1;
	private boolean isVipPaper;
	private String title;//系统试卷名
	private String sourceId;//知识点ID
	private String classId;//考试分类ID
	/**
	 * Becomes true once the user agrees to the 20001 prompt in generateMd5, and is sent to
	 * extractExam on the retry; a second 20001 then shows a one-button dialog that closes the
	 * screen.
	 */
	private boolean isRedoVip = false;//是否继续考试
	/**
	 * Read from the intent only on the paper branch of initData, so on the point branch it stays
	 * false and both buttons always extract new questions.
	 */
	private boolean isRedo = false;//是否重做试卷
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.va06_exercise_page);
		initData(savedInstanceState);
	}

	private void initData(Bundle savedInstanceState) {
		// Saved state wins over the launch extras, but onSaveInstanceState stores only classId,
		// sourceId and title, so after a restore vipCount and didCount read back as 0.
		vBundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
		// These two always come from the launch intent, even when the screen is restored from
		// saved state.
		learningStatus = getIntent().getIntExtra("learningStatus", -1);
		isVipPaper = getIntent().getBooleanExtra("isVipPaper", false);
		sourceId = vBundle.getString("sourceId");
		classId = vBundle.getString("classId");
		// Paper mode loads paper statistics with start type 3; point mode takes the title and
		// counts from the bundle and loads point detail with type 1.
		if (vBundle == null || isVipPaper) {
			isRedo = getIntent().getBooleanExtra("isRedo", false);
			asyncTask.startThread(3, onMutual);
		} else {
			title = vBundle.getString("title");
			totalCount = vBundle.getInt("vipCount", 0);
			didCount = vBundle.getInt("didCount", 0);
			asyncTask.startThread(1, onMutual);
		}

	}

	/**
	 * Called from onMutual.operationWin after type 1 or type 3 succeeds, and again on every reload
	 * from onResume, which sets the texts and click listeners a second time.
	 */
	private void init() {
		setTitleText(title, R.color.title_red, R.color.title_text_white);
		setBackButton(R.drawable.btn_arrow_left);
		stickyScrollView = (StickyScrollView) findViewById(R.id.succeedview);
		va06_rel = (RelativeLayout) findViewById(R.id.va06_rel);
		va05_title = (TextView) findViewById(R.id.va05_title);
		if (vBundle != null) {
			va05_title.setText(title);
		}
		va05_num = (TextView) findViewById(R.id.va05_num);
		va05_numend = (TextView) findViewById(R.id.va05_numend);
		va05_try = (TextView) findViewById(R.id.va05_try);
		// The point's HTML starts collapsed; the va06_rel listener toggles it and swaps the arrow
		// icon to match.
		findViewById(R.id.web).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.va06_img)).setImageDrawable(getResources().getDrawable(R.drawable.ico_arrow_down_red));
		FrameLayout va06_lplayout = (FrameLayout) findViewById(R.id.va06_lplayout);
		View va06_lpview = findViewById(R.id.va06_lpview);
		View va06_lpline = findViewById(R.id.va06_lpline);
		// The layout stays hidden when getVipTypes is 0 or no knowledgeId other than "0" was
		// passed.
		String knowledgeId = getIntent().getStringExtra("knowledgeId");
		int visibility = (controller.getMarks(activity).getVipTypes() == 0 || knowledgeId == null || knowledgeId.equals("0")) ? View.GONE : View.VISIBLE;
		va06_lplayout.setVisibility(visibility);
		va06_lpview.setVisibility(visibility);
		va06_lpline.setVisibility(visibility);
		findViewById(R.id.vip_lxms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When noUser reports true, the login screen opens and no questions are extracted.
				if (controller.noUser(activity)) {
					startActivity(new Intent(activity, NO01_UserLoginActivity.class));
				} else {
					// A redo reuses the md5 the screen was launched with instead of drawing new
					// questions.
					if (isRedo) {//重做试卷
						extractRedo(getIntent().getStringExtra("md5"), sourceId, 1);
					} else {//抽题
						// Mode 1 leads to NQ04_NewExActivity, mode 2 (the vip_ksms button) to
						// NQ09_NewExamActivity; both ask for 20 questions.
						generateMd5(getIntent().getIntExtra("vipType", 0), 20, 1);
					}
				}
			}
		});
		findViewById(R.id.vip_ksms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (controller.noUser(activity)) {
					startActivity(new Intent(activity, NO01_UserLoginActivity.class));
				} else {
					if (isRedo) {//重做试卷
						extractRedo(getIntent().getStringExtra("md5"), sourceId, 2);
					} else {//抽题
						generateMd5(getIntent().getIntExtra("vipType", 0), 20, 2);
					}
				}
			}
		});
		va06_rel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (findViewById(R.id.web).getVisibility() == View.VISIBLE) {
					findViewById(R.id.web).setVisibility(View.GONE);
					((ImageView) findViewById(R.id.va06_img)).setImageDrawable(getResources().getDrawable(R.drawable.ico_arrow_down_red));
				} else {
					findViewById(R.id.web).setVisibility(View.VISIBLE);
					((ImageView) findViewById(R.id.va06_img)).setImageDrawable(getResources().getDrawable(R.drawable.ico_arrow_top_red));
				}
			}
		});
		// Paper mode shows the info and statistics blocks and hides the handle block; point mode
		// does the opposite.
		findViewById(R.id.va06_infolayout).setVisibility(isVipPaper ? View.VISIBLE : View.GONE);
		findViewById(R.id.va06_statisticlayout).setVisibility(isVipPaper ? View.VISIBLE : View.GONE);
		findViewById(R.id.va06_handlelayout).setVisibility(isVipPaper ? View.GONE : View.VISIBLE);
		// 做题数量
		va05_num.setText(new StringBuilder().append(didCount).append("/").append(totalCount).append("题").toString());
		// 做题状态
		if (examdaHistoryViewModel != null) {
			va05_numend.setText("已学" + examdaHistoryViewModel.getDownStudyCount() + "次");
			Drawable drawable = getResources().getDrawable(R.drawable.vip_kd_ico_cry);
			String status = examdaHistoryViewModel.getStatus();
			int color = getResources().getColor(R.color.default_green_textcolor);
			String text = getString(R.string.va04_string_ungrasp);
			// A non-null status only unlocks the choice; the look is then picked by
			// learningStatus: 0 gives orange "learning", 2 gives red "grasp", anything else green
			// "ungrasp". A null status keeps the green default.
			if (status != null) {
				if (learningStatus == 0) {
					drawable = getResources().getDrawable(R.drawable.vip_kd_ico_zzx);
					color = getResources().getColor(R.color.va01_orange_textcolor);
					text = getString(R.string.va04_string_learning);
				} else if (learningStatus == 2) {
					drawable = getResources().getDrawable(R.drawable.vip_kd_ico_yzw);
					color = getResources().getColor(R.color.default_red_typeface_color);
					text = getString(R.string.va04_string_grasp);
				} else {
					drawable = getResources().getDrawable(R.drawable.vip_kd_ico_cry);
					color = getResources().getColor(R.color.default_green_textcolor);
					text = getString(R.string.va04_string_ungrasp);
				}
			}
			va05_try.setTextColor(color);
			va05_try.setText(text);
			// setCompoundDrawables draws nothing useful unless the drawable already has bounds, so
			// they are set to its minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			va05_try.setCompoundDrawables(drawable, null, null, null);
		}

	}

	/**
	 * Runs extractExam off the main thread; a 10006 result with a non-empty md5 opens the
	 * answering screen, any other result is shown as a toast, and a 20001 service error asks
	 * whether to continue an unfinished exam.
	 */
	private void generateMd5(int extractType, int count, int mode) {
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
			@Override
			public void showView() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// Any previous dialog is dismissed first, so the recursive retry from the 20001
				// prompt does not stack loading dialogs.
				loadingDialog = new LoadingDialog(activity, R.string.load, false);
			}

			@Override
			public void hideView() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void operationWin(Message message) {
				String md5 = (String) message.obj;
				if (message.arg2 == 10006 && md5 != null && md5.length() > 0) {
					// 保存此界面至栈中
					controller.addCacheActivity(activity);
					// Starting from this screen's own intent carries all its launch extras along
					// to the answering screen, with the keys below added or overwritten.
					Intent vIntent = getIntent();
					if (vIntent == null) {
						vIntent = new Intent();
					}
					if (mode == 1) {
						vIntent.setClass(activity, NQ04_NewExActivity.class);// 跳转至答题界面
					} else {
						vIntent.setClass(activity, NQ09_NewExamActivity.class);// 跳转至答题界面
					}
					// Computed the same way as in inPut, so the request and the forwarded extras
					// agree.
					vIntent.putExtra("examFlag", isVipPaper ? ExamTypeEnum.VIPPAPER.TYPEVALUE : ExamTypeEnum.VIPEXERCISEQUES.TYPEVALUE);
					vIntent.putExtra("md5", md5);
					vIntent.putExtra("examType", 0);
					vIntent.putExtra("fromType", 7);
					vIntent.putExtra("typeId", sourceId);//知识点ID作为typeId
					vIntent.putExtra("classId", classId);
					vIntent.putExtra("vipCount", count);
					vIntent.putExtra("vipRedo", false);
					vIntent.putExtra("isPay", getIntent().getIntExtra("isPay", 0));
					vIntent.putExtra("isDisplayAnalyze", false);
					startActivity(vIntent);
					finish();
				} else {
					ToastUtil.show(activity, message.obj.toString());
				}
			}

			@Override
			public void serviceExceptionError(Message message) {
				if (message.arg2 == 20001) {// 是否继续考试
					if (isRedoVip) {
						StyleDialog.getCommonDialogOneButton(activity, getString(R.string.warm_prompt_message), getString(R.string.va09_string_finishques_tips), getString(R.string.confirm), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
					} else {
						StyleDialog.getCommonDialogTowButton(activity, R.string.warm_prompt_message, message.obj.toString(), R.string.string_yes, R.string.string_no, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Setting the flag before recursing makes the second request send
								// true and routes a repeated 20001 to the one-button branch.
								isRedoVip = true;
								generateMd5(extractType, count, mode);
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
					}
				} else {
					ToastUtil.show(activity, message.obj.toString());
				}
			}

			@Override
			public Message inPut() {
				int examFlag = isVipPaper ? ExamTypeEnum.VIPPAPER.TYPEVALUE : ExamTypeEnum.VIPEXERCISEQUES.TYPEVALUE;
				// extractType is the vipType extra and count is 20 for both buttons, as passed in
				// from init.
				return new ClientNewDb().extractExam(activity, classId, examFlag, sourceId, 0, extractType, mode, isRedoVip, false, count, "0");
			}
		});
	}

	/**
	 * Exchanges the stored md5 for a new one via extractRedoExam; unlike generateMd5 it builds a
	 * fresh intent and puts sourceId into both objectId and paperId.
	 */
	private void extractRedo(final String md5, final String objectId, final int mode) {
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
			@Override
			public void showView() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				loadingDialog = new LoadingDialog(activity, R.string.load, false);
			}

			@Override
			public void hideView() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void serviceExceptionError(Message message) {
				ToastUtil.show(activity, message.obj.toString());
			}

			@Override
			public void operationWin(Message message) {
				String redoMd5 = (String) message.obj;
				// A null or empty md5 leaves the user on this screen without a message.
				if (redoMd5 != null && redoMd5.length() > 0) {
					Intent intent = new Intent();
					if (mode == 1) {
						intent.setClass(activity, NQ04_NewExActivity.class);
					} else {
						intent.setClass(activity, NQ09_NewExamActivity.class);
					}
					intent.putExtra("md5", redoMd5);
					intent.putExtra("examType", 0);
					intent.putExtra("fromType", 7);
					intent.putExtra("objectId", sourceId);
					intent.putExtra("paperId", sourceId);
					intent.putExtra("classId", classId);
					intent.putExtra("examFlag", isVipPaper ? ExamTypeEnum.VIPPAPER.TYPEVALUE : ExamTypeEnum.VIPEXERCISEQUES.TYPEVALUE);
					intent.putExtra("vipRedo", false);
					intent.putExtra("isPay", getIntent().getIntExtra("isPay", 0));
					intent.putExtra("isDisplayAnalyze", false);
					startActivity(intent);
					finish();
				}
			}

			@Override
			public Message inPut() {
				return new ClientNewDb().extractRedoExam(activity, md5);
			}
		});

	}

	/**
	 * One callback serves all three requests and the retry offered by the failure views; every
	 * method branches on asyncTask.getStartType(), so it depends on the start type of the latest
	 * startThread call.
	 */
	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {

		@Override
		public Message inPut() {
			Message msg = null;
			switch (asyncTask.getStartType()) {
			case 1:
				msg = new ClientNewQuesBank().pointDetail(activity, sourceId);
				break;
			case 2:
				msg = new ClientNewQuesBank().knowledge(activity, classId, sourceId);
				break;
			case 3:
				msg = new ClientNewDb().getPaperDetail(activity, sourceId);
			default:
				break;
			}
			return msg;
		}

		@Override
		public void showView() {
			// Type 2 runs after init has already drawn the screen, so only types 1 and 3 show the
			// loading view.
			if (asyncTask.getStartType() == 1 || asyncTask.getStartType() == 3) {
				showUploadView();
			}
		}

		@Override
		public void operationWin(Message message) {
			switch (asyncTask.getStartType()) {
			case 1:// 智题详情
				if (message.arg2 == 10006) {
					examdaHistoryViewModel = (ExamdaHistoryViewModel) message.obj;
					// Type 2 is started before init, and init runs right after on this thread with
					// examdaHistoryViewModel already set.
					asyncTask.startThread(2, onMutual);
					init();
				}
				break;
			case 2:// 知识点详情
				// The success view is shown even when the code is not 10006; the web view then
				// keeps no content.
				showSucceedView();
				if (message.arg2 == 10006)
					initWeb(message.obj.toString());
				break;
			case 3:
				// Both the result type and the code are checked before the cast below, and failure
				// shows a data-feedback view instead of the detail.
				if (!(message.obj instanceof NewPaperDetailEntity) || message.arg2 != 10006) {
					showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9));
					return;
				}
				showSucceedView();
				NewPaperDetailEntity paperDetail = (NewPaperDetailEntity) message.obj;
				if (paperDetail != null) {
					((TextView) findViewById(R.id.va06_joincounttv)).setText(paperDetail.getMakePeopleCount() + getString(R.string.va06_string_joincount));
					((TextView) findViewById(R.id.va06_totalcounttv)).setText(getString(R.string.va06_string_totalcount) + paperDetail.getExamNum() + getString(R.string.q09_dao));
					((TextView) findViewById(R.id.va06_totalscoretv)).setText(getString(R.string.va06_string_totalscore) + (int) paperDetail.getScore() + getString(R.string.q_cocre));
					((TextView) findViewById(R.id.va06_donecounttv)).setText(getString(R.string.va06_string_didcount, paperDetail.getDownCount()));
					((TextView) findViewById(R.id.va06_rightratetv)).setText(getString(R.string.va06_string_rightrate, paperDetail.getRate() + "%"));
					// Setting title before init makes the title bar and header use the paper name.
					title = paperDetail.getPaperName();
				}
				init();
				break;
			default:
				break;
			}
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			// The four failure callbacks differ only in image and message; each passes onMutual to
			// showFailView.
			showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), onMutual, true);
		}

		@Override
		public void failureInLinkError(Message msg) {
			showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), onMutual, true);
		}

		@Override
		public void localAnomaliesError(Message msg) {
			showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), onMutual, true);
		}

		@Override
		public void serviceExceptionError(Message message) {
			showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), onMutual, true);
		}

	};

	/**
	 * Any message scrolls the sticky scroll view back to the top; dispatchMessage is overridden,
	 * so the message's what value is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			stickyScrollView.scrollTo(0, 0);
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	private void initWeb(String content) {
		BanDoubleClickWebView web = (BanDoubleClickWebView) findViewById(R.id.web);
		web.addJavascriptInterface(new JavascriptInter(), "imagelistner");
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void onPageFinished(WebView view, String url) {
				// JavaScript is enabled both when loading starts and when it finishes, so the
				// image-click script injected next can run.
				view.getSettings().setJavaScriptEnabled(true);
				super.onPageFinished(view, url);
				addImageClickListner(view);
				// 页面加载完成后延迟滚动至顶部
				mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 10);
			}

			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				view.getSettings().setJavaScriptEnabled(true);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		// The fetched HTML content and the web view are handed to controller.getUserAgentString
		// with the value 2.
		controller.getUserAgentString(web, activity, content, 2);
	}

	/**
	 * Injects a script that gives every img element an onclick calling imagelistner.openImage with
	 * its src; the name must match the one registered in initWeb.
	 */
	private void addImageClickListner(WebView web) {
		web.loadUrl("javascript:(function(){" + "var objs = document.getElementsByTagName(\"img\"); " + "for(var i=0;i<objs.length;i++)  " + "{" + "    objs[i].onclick=function()  " + "    {  " + "        window.imagelistner.openImage(this.src);  " + "    }  " + "}" + "})()");
	}

	class JavascriptInter {
		@JavascriptInterface
		public void openImage(String img) {
			// The clicked image is passed as a one-element array to the image viewer.
			E04_CoolViewActivity.startCoolViewActivity(activity, getString(R.string.e04_string_06), "/.233/233/CONSULT", 0, new String[] { img });
		}
	}

	/**
	 * Only these three keys are saved, which is what initData reads back when savedInstanceState
	 * is not null.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("classId", classId);
		outState.putString("sourceId", sourceId);
		outState.putString("title", title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before reloading so one setting triggers one reload; the start type
		// matches the branch initData took for the same isVipPaper value.
		if (controller.isVA06) {
			controller.isVA06 = false;
			if (!isVipPaper) {
				asyncTask.startThread(1, onMutual);
			} else {
				asyncTask.startThread(3, onMutual);
			}
		}
	}
}
