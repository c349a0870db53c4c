/*
 * Drives the question-bank home screen: a grid of tiles that each open a practice, record, ranking
 * or VIP screen, a banner carousel of ads fetched from the server, and a two-step guide mask laid
 * over the tiles. onCreate wires the views in initView and then calls initHead, which sets the
 * title and menu handlers, refreshes the VIP state from tikuFlag and starts the ad fetch. onResume
 * reruns initHead when the stored class name no longer matches the title, and migrates cached
 * papers on a background thread. Every tile click first calls isUpgrade, which opens an upgrade
 * web page instead when one applies. The ad result fills advertisements, getViews builds two rows
 * of image views for AdPageAdapter, and viewHandler advances the pager every five seconds while
 * isContinue and isContinue2 allow it.
 */
package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.Advertisement;
import com.example.examda.entitys.TikuAdvertisement;
import com.example.examda.module.newQuesBank.downcache.DownloadExamCache;
import com.example.examda.module.newQuesBank.vipdbActivity.VA01_VipQuesListActivity;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.networking.ClientOwn;
import com.example.examda.networking.NetworkingResource;
import com.example.examda.service.Allocation;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 题库主页
 *
 */
public class NQ01_NewQuestionDbActivity extends BaseActivity {
	/**
	 * Banner carousel; initView sets its height to a quarter of the screen width and keeps it
	 * hidden until the ad request returns at least one ad.
	 */
	private ViewPager nq01_pager;
	private RelativeLayout nq01_yindao_layout01, nq01_yindao_layout02; // 引导蒙版
	private ImageView nq01_yingdao_lianxi, nq01_yingdao_yct, nq01_yingdao_phb, nq01_yingdao_tiaozhan, nq01_show_vip;
	private ImageView nq01_imageview_zjlx, nq01_vip_update;
	private TextView nq01_vip_text;
	/**
	 * Read from the stored marks in setUpdateVIP: a value of 1 disables chapter practice, and 1 or
	 * 2 enables the VIP tile and its badge check.
	 */
	private int tikuFlag;

	/**
	 * Auto-play gate: cleared while a page is being dragged or is settling (nonzero scroll
	 * offset), and set again when a page is selected or the scroll state changes.
	 */
	private boolean isContinue = true;
	/**
	 * Guard against overlapping ad requests: false from the start of an initFavorable fetch until
	 * the task's hideView resets it; auto-play also pauses while it is false.
	 */
	private boolean isContinue2 = true;

	/**
	 * Index of the dot currently shown as selected, always in 0..getViewSize()-1.
	 */
	private int currentIndex;
	/**
	 * Two rows holding one image view per ad. The adapter alternates rows every n positions so
	 * that pages near each other never share a View. With 2 ads, positions 1, 2 and 3 map to
	 * [0][1], [1][0] and [1][1], while a single row would give positions 1 and 3 the same view.
	 */
	private View[][] views;
	/** 必要控件01 轮播页面适配器 */
	private AdPageAdapter adapter;
	/** 必要控件02 轮播页面列表 */
	private List<Advertisement> advertisements;
	/** 必要控件03 轮播点集合 */
	private ImageView[] dots;

	/**
	 * Filled from the ad response and passed to the VIP list screen as "vipimgurl"; it stays empty
	 * until an ad response with at least one ad arrives.
	 */
	private String vipAboutImgUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nq01_newquestiondbactivity);
		// initView must run first, because initHead and the callbacks it starts use the tile
		// views, nq01_pager and the advertisements list, and initView is where those are assigned.
		initView();
		initHead();
	}

	@Override
	protected void onDestroy() {
		// The handler reposts message 1 to itself on every tick. Removing the pending message here
		// ends that loop, so it no longer fires after the activity is gone.
		viewHandler.removeMessages(1);
		super.onDestroy();
	}

	/**
	 * 需要升级时打开升级页面并返回 true
	 */
	private boolean isUpgrade(String title) {
		boolean back = true;
		Allocation allocation = Allocation.getAllocation(activity);
		// The upgrade page opens only for a logged-in user (noUser false) when a non-empty upgrade
		// URL is configured. An empty URL means no upgrade, so the method returns false and the
		// caller goes on with its own navigation.
		if ((!controller.noUser(activity)) && !allocation.getUpgradeCheckDataUrl().equals("")) {
			Intent intent = new Intent(activity, O04_PublicWebActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("url", allocation.getUpgradeCheckDataUrl());
			intent.putExtra("type", 1);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} else
			back = false;
		return back;

	}

	@Override
	protected void onResume() {
		super.onResume();
		TextView title = (TextView) findViewById(R.id.title);
		// A differing title means the selected class changed while this screen was in the
		// background. The guide masks are hidden and the banner is reset, and then initHead
		// reloads the VIP state and ads for the new class.
		if (!title.getText().toString().trim().equals(controller.getMarks(activity).getClassCname())) { // 职业
			nq01_yindao_layout01.setVisibility(View.GONE);
			nq01_yindao_layout02.setVisibility(View.GONE);
			// Cleared before initHead because the ad callback appends with addAll; without this,
			// the previous class's ads would stay in the carousel.
			if (advertisements != null)
				advertisements.clear();
			if (nq01_pager != null)
				nq01_pager.setVisibility(View.GONE);
			initHead();
		}

		// Runs on every resume, off the UI thread, converting old cached paper lists and saved
		// exams for the current class id.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DownloadExamCache.getDownloadInstance(activity).oldPaperListToNew(activity,
						controller.getMarks(activity).getClassId());
				DownloadExamCache.getDownloadInstance(activity).oldExamChangeSave(activity);
			}
		}).start();
	}

	private void initHead() {
		// Picking an entry from the title popup clears and hides the banner and reruns initHead,
		// which also re-registers this listener and refetches ads.
		setTitlePoupWindow(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (advertisements != null)
					advertisements.clear();
				if (nq01_pager != null)
					nq01_pager.setVisibility(View.GONE);
				initHead();
			}
		});
		setImageMenu(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isUpgrade(getString(R.string.exam_my)))
					startActivity(new Intent(activity, NQ16_MyQuesDbActivity.class));
			}
		}, R.drawable.personal_quesdb_icon);
		setUpdateVIP();
		// Starts the ad fetch; its success callback also shows the guide mask.
		initFavorable(true);
	}

	private void setUpdateVIP() {
		tikuFlag = controller.getMarks(activity).getTikuFlag();
		// Flag 1 greys out the chapter-practice icon. The tile's click handler checks the same
		// value and will not open the screen.
		if (tikuFlag != 1)
			nq01_imageview_zjlx.setImageResource(R.drawable.newtk_ico_zjlx); // 章节练习
		else
			nq01_imageview_zjlx.setImageResource(R.drawable.newtk_ico_zjlx_disabled); // 章节练习(不可用)

		// Flags 1 and 2 show the active VIP icon and red label and ask the server whether to show
		// the update badge. Any other value greys out the tile, and its click then only logs the
		// event.
		if (tikuFlag == 1 || tikuFlag == 2) {
			nq01_show_vip.setImageResource(R.drawable.newtk_ico_vip); // VIP图标
			nq01_vip_text.setTextColor(Color.parseColor("#fc5b53")); // VIP文字
			// Task 2 fetches index data for the current class. operationWin expects an Integer in
			// message.obj, and 1 shows the badge. On failure the callback does nothing, so the
			// badge keeps its previous visibility.
			new AsyncTask().startThread(2, new AsyncTask.OnMutual() { // 升VIP
						@Override
						public Message inPut() {
							return new ClientNewQuesBank().getIndexSource(activity,
									controller.getMarks(activity).getClassId());
						}

						@Override
						public void serviceExceptionError(Message message) {
						}

						@Override
						public void operationWin(Message message) {
							if ((Integer) message.obj == 1)
								nq01_vip_update.setVisibility(View.VISIBLE);
							else
								nq01_vip_update.setVisibility(View.GONE);
						}
					});
		} else {
			nq01_show_vip.setImageResource(R.drawable.newtk_ico_vip_disabled);
			nq01_vip_text.setTextColor(Color.parseColor("#8a8a8a"));
			nq01_vip_update.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化控件(有必要控件)
	 */
	private void initView() {
		// Created once here; later code only clears and appends to this list and never replaces
		// it.
		advertisements = new ArrayList<Advertisement>();
		ImageButton imageButton = (ImageButton) findViewById(R.id.back);
		imageButton.setVisibility(View.VISIBLE);
		int marign;
		// When the launching intent carries type 1, the left button becomes a return logo that
		// calls onBackPressed. Otherwise it shows the plain logo with no click handler, and the
		// left padding equals the other sides instead of being doubled.
		if (getIntent() != null && getIntent().getExtras() != null
				&& getIntent().getExtras().getInt("type", 0) == 1) {
			marign = (int) getResources().getDimension(R.dimen.dp4);
			imageButton.setPadding(marign * 2, marign, 0, marign);
			imageButton.setImageResource(R.drawable.ico_information_returnlogo);
			imageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});
		} else {
			marign = (int) getResources().getDimension(R.dimen.title_button_leftmargin);
			imageButton.setPadding(marign, marign, marign, marign);
			imageButton.setImageResource(R.drawable.nav_logo2);
			imageButton.setOnClickListener(null);
		}

		imageButton = (ImageButton) findViewById(R.id.image_menu);
		marign = (int) getResources().getDimension(R.dimen.dp16);
		imageButton.setPadding(marign, marign, marign, marign);

		{ // 公告
		// A null class name leaves the title bar text as the layout set it.
		String title = controller.getMarks(activity).getClassCname();
		if (title != null)
			setTitleText(title, R.color.title_red, R.color.title_text_white);

		nq01_pager = (ViewPager) findViewById(R.id.nq01_pager);
		// Starts the auto-play loop with its first tick after 5000 ms. Each tick reposts itself,
		// so this is the only initial post.
		viewHandler.sendEmptyMessageDelayed(1, 5000);
		}

		{ // 引导页
			nq01_yindao_layout01 = (RelativeLayout) findViewById(R.id.nq01_yindao_layout01);
			nq01_yindao_layout02 = (RelativeLayout) findViewById(R.id.nq01_yindao_layout02);
			nq01_yingdao_lianxi = (ImageView) findViewById(R.id.nq01_yingdao_lianxi);
			nq01_yingdao_yct = (ImageView) findViewById(R.id.nq01_yingdao_yct);
			nq01_yingdao_phb = (ImageView) findViewById(R.id.nq01_yingdao_phb);
			nq01_yingdao_tiaozhan = (ImageView) findViewById(R.id.nq01_yingdao_tiaozhan);
			nq01_show_vip = (ImageView) findViewById(R.id.nq01_show_vip);
			nq01_imageview_zjlx = (ImageView) findViewById(R.id.nq01_imageview_zjlx);
			nq01_vip_update = (ImageView) findViewById(R.id.nq01_vip_update);
			nq01_vip_text = (TextView) findViewById(R.id.nq01_vip_text);

			int width = new ScreenUtils().getScreenWidth(activity);
			// Height is width / 4. For example, a 1080 px wide screen gives a 270 px high banner.
			// yindaoVisiable uses the same value to push the guide images down.
			nq01_pager.setLayoutParams(new RelativeLayout.LayoutParams(width, (int) (width / 4.0 * 1)));
			nq01_pager.setVisibility(View.GONE);
		}

		findViewById(R.id.nq01_layout01).setOnClickListener(new View.OnClickListener() { // 章节练习
					@Override
					public void onClick(View view) {
						// The analytics event is logged even when tikuFlag is 1 and the screen is
						// not opened.
						if (!isUpgrade(getString(R.string.icon_zjlx))) {
							MobclickAgent.onEvent(activity, "exam_chapter");
							if (tikuFlag != 1) {
								Intent intent = new Intent(activity, NQ02_ChapterExerciseActivity.class);
								startActivity(intent);
							}
						}
					}
				});
		findViewById(R.id.nq01_layout02).setOnClickListener(new View.OnClickListener() { // 每日一练
					@Override
					public void onClick(View view) {
						if (!isUpgrade(getString(R.string.icon_mryl))) {
							MobclickAgent.onEvent(activity, "exam_daily");
							// Guests are sent to the login screen instead of daily practice.
							if (controller.noUser(activity))
								startActivity(new Intent(activity, NO01_UserLoginActivity.class));
							else
								startActivity(new Intent(activity, NQ10_DailyExerciseActivity.class));
						}
					}
				});
		findViewById(R.id.nq01_layout03).setOnClickListener(new View.OnClickListener() { // 模拟测试
					@Override
					public void onClick(View view) {
						if (!isUpgrade(getString(R.string.icon_mlst))) {
							MobclickAgent.onEvent(activity, "exam_mnks");
							Intent intent = new Intent(activity, NQ07_MockExamActivity.class);
							// Mock tests and past papers share the same screen and differ only by
							// paperType: 3 here and 2 for past papers.
							intent.putExtra("paperType", 3);
							intent.putExtra("classId", controller.getMarks(activity).getClassId());
							startActivity(intent);
						}
					}
				});
		findViewById(R.id.nq01_layout04).setOnClickListener(new View.OnClickListener() { // 历年真题
					@Override
					public void onClick(View view) {
						if (!isUpgrade(getString(R.string.icon_lnzt))) {
							MobclickAgent.onEvent(activity, "exam_lnzt");
							Intent intent = new Intent(activity, NQ07_MockExamActivity.class);
							intent.putExtra("classId", controller.getMarks(activity).getClassId());
							intent.putExtra("paperType", 2);
							startActivity(intent);
						}
					}
				});
		findViewById(R.id.nq01_layout05).setOnClickListener(new View.OnClickListener() { // 易错题
					@Override
					public void onClick(View view) {
						if (!isUpgrade(getString(R.string.icon_yct))) {
							MobclickAgent.onEvent(activity, "exam_yct");
							Intent intent = new Intent(activity, NQ14_ErrorProneActivity.class);
							intent.putExtra("flag", 1);
							startActivity(intent);
						}
					}
				});

		findViewById(R.id.nq01_layout06).setOnClickListener(new View.OnClickListener() { // 离线题库
					@Override
					public void onClick(View view) {
						if (!isUpgrade(getString(R.string.icon_lxtk))) {
							MobclickAgent.onEvent(activity, "exam_outline");
							Intent intent = new Intent(activity, NQ12_OfflineSubjectActivity.class);
							startActivity(intent);
						}
					}
				});
		findViewById(R.id.nq01_layout07).setOnClickListener(new View.OnClickListener() { // 做题报告
					@Override
					public void onClick(View view) {
						if (!isUpgrade(getString(R.string.assess_title))) {
							MobclickAgent.onEvent(activity, "exam_report");
							if (controller.noUser(activity)) {
								startActivity(new Intent(activity, NO01_UserLoginActivity.class));
							} else {
								Intent intent = new Intent(activity, Q25_QuestionPGActivity.class);
								// The report screen receives the whole marks object under "data".
								intent.putExtra("data", controller.getMarks(activity));
								startActivity(intent);
							}

						}
					}
				});

		findViewById(R.id.nq01_layout08).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty title is passed, so the upgrade page for the ranking tile opens without
				// a title.
				if (!isUpgrade("")) {
					MobclickAgent.onEvent(activity, "exam_rankings");
					Intent intent = new Intent(activity, NQ15_RankingListActivity01.class);
					intent.putExtra("flag", 1);
					startActivity(intent);
				} // 排行榜
			}
		});

		findViewById(R.id.nq01_layout09).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isUpgrade(getString(R.string.exam_record))) {
					MobclickAgent.onEvent(activity, "exam_m_record");
					// Guests get a two-button prompt. The first button's handler is empty, and the
					// second opens login. Logged-in users go to the record screen.
					if (controller.noUser(activity))
						StyleDialog.getCommonDialogTowButton(activity, R.string.prompt_message, getString(R.string.q_login),
								R.string.poup03_string_03, R.string.o01_string_04, new View.OnClickListener() {
									@Override
									public void onClick(View view) {

									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										startActivity(new Intent(activity, NO01_UserLoginActivity.class));
									}
								});
					else {
						// Any extras this activity was started with are forwarded, so the target
						// screen sees the same launch context.
						if (getIntent().getExtras() != null)
							startActivity(new Intent(activity, NQ17_DoQuesRecordActivity.class)
									.putExtras(getIntent().getExtras()));
						else
							startActivity(new Intent(activity, NQ17_DoQuesRecordActivity.class));
					}
				}
			}
		});
		findViewById(R.id.nq01_layout10).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isUpgrade(getString(R.string.exam_wrongfolder))) {
					MobclickAgent.onEvent(activity, "exam_m_error");
					if (controller.noUser(activity))
						StyleDialog.getCommonDialogTowButton(activity, R.string.prompt_message, getString(R.string.q_login),
								R.string.poup03_string_03, R.string.o01_string_04, new View.OnClickListener() {
									@Override
									public void onClick(View view) {

									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										startActivity(new Intent(activity, NO01_UserLoginActivity.class));
									}
								});
					else {
						// Same guest prompt and extras forwarding as the record tile, leading to
						// the wrong-question list.
						if (getIntent().getExtras() != null)
							startActivity(new Intent(activity, NQ20_QuestErrorActivity.class)
									.putExtras(getIntent().getExtras()));
						else
							startActivity(new Intent(activity, NQ20_QuestErrorActivity.class));
					}
				}
			}
		});
		findViewById(R.id.nq01_layout11).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isUpgrade(getString(R.string.exam_collect))) {
					MobclickAgent.onEvent(activity, "exam_m_collect");
					if (controller.noUser(activity))
						StyleDialog.getCommonDialogTowButton(activity, R.string.prompt_message, getString(R.string.q_login),
								R.string.poup03_string_03, R.string.o01_string_04, new View.OnClickListener() {
									@Override
									public void onClick(View view) {

									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										startActivity(new Intent(activity, NO01_UserLoginActivity.class));
									}
								});
					else {
						// Same guest prompt and extras forwarding, leading to the favourites list.
						if (getIntent().getExtras() != null)
							startActivity(new Intent(activity, NQ21_FavListActivity.class)
									.putExtras(getIntent().getExtras()));
						else
							startActivity(new Intent(activity, NQ21_FavListActivity.class));
					}
				}
			}
		});
		findViewById(R.id.nq01_layout12).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isUpgrade(getString(R.string.exam_biji))) {
					MobclickAgent.onEvent(activity, "exam_m_note");
					if (controller.noUser(activity))
						StyleDialog.getCommonDialogTowButton(activity, R.string.prompt_message, getString(R.string.q_login),
								R.string.poup03_string_03, R.string.o01_string_04, new View.OnClickListener() {
									@Override
									public void onClick(View view) {

									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										startActivity(new Intent(activity, NO01_UserLoginActivity.class));
									}
								});
					else
						startActivity(new Intent(activity, NQ22_QuestNoteActivity.class).putExtra("isVip",
								getIntent().getBooleanExtra("isVip", false)));
				}
			}
		});

		findViewById(R.id.nq01_layout_stutent).setOnClickListener(new View.OnClickListener() { // 学员中心
					@Override
					public void onClick(View view) {
						if (!isUpgrade(getString(R.string.icon_xyzx))) {
							if (controller.noUser(activity))
								startActivity(new Intent(activity, NO01_UserLoginActivity.class));
							else {
								Intent intent = new Intent(activity, NQ29_SpecialisedListActivity.class);
								startActivity(intent);
							}
						}
					}
				});

		findViewById(R.id.nq01_layout_vip).setOnClickListener(new View.OnClickListener() { // VIP题库
					@Override
					public void onClick(View view) {
						if (!isUpgrade(getString(R.string.va01_string_title))) {
							MobclickAgent.onEvent(activity, "exam_vip");
							// Only VIP-capable flags open the list. The update badge is hidden at
							// once, and the URL is VIPTKURL followed by the class id.
							if (tikuFlag == 1 || tikuFlag == 2) {
								nq01_vip_update.setVisibility(View.GONE);
								Intent intent = new Intent(activity, VA01_VipQuesListActivity.class);
								intent.putExtra("title", "");
								intent.putExtra("url",
										new NetworkingResource().VIPTKURL + controller.getMarks(activity).getClassId());
								intent.putExtra("vipimgurl", vipAboutImgUrl);
								intent.putExtra("type", 1);
								startActivity(intent);
							}
						}
					}
				});

		findViewById(R.id.nq01_layout_tiaozhan).setOnClickListener(new View.OnClickListener() { // 挑战赢积分
			@Override
			public void onClick(View view) {
				if (!isUpgrade(getString(R.string.nq33_string_battlewinintegral))) {
					MobclickAgent.onEvent(activity, "exam_challenge");
					// Guests are sent to login instead of the points challenge.
					if (controller.noUser(activity))
						startActivity(new Intent(activity, NO01_UserLoginActivity.class));
					else
						startActivity(new Intent(activity, NQ33_BattleWinIntegralActivity.class));
				}
			}
		});

	}

	private void yindaoVisiable() {
		// The guide shows only while the stored DaoHan_IF flag is true. Because this is called
		// from the ad callback alone, a failed ad request means the guide is not shown.
		if (Allocation.getAllocation(activity).isDaoHan_IF()) {
			int top, top2, top3, left, width;
			width = new ScreenUtils().getScreenWidth(activity);
			// When the banner is visible, every guide image is moved down by the banner height
			// (width / 4) so it lines up with the tiles below the banner.
			if (nq01_pager.isShown()) {
				top = getResources().getDimensionPixelOffset(R.dimen.dp22) + (int) (width / 4.0 * 1);
				top2 = getResources().getDimensionPixelOffset(R.dimen.dp148) + (int) (width / 4.0 * 1);
				top3 = getResources().getDimensionPixelOffset(R.dimen.dp245) + (int) (width / 4.0 * 1);
			} else {
				top = getResources().getDimensionPixelOffset(R.dimen.dp22);
				top2 = getResources().getDimensionPixelOffset(R.dimen.dp148);
				top3 = getResources().getDimensionPixelOffset(R.dimen.dp245);
			}

			// Horizontal offset that centres a dp75-wide item inside a quarter-width column:
			// (width / 4 - dp75) / 2.
			left = ((int) (width / 4.0 * 1) - getResources().getDimensionPixelOffset(R.dimen.dp75)) / 2;
			RelativeLayout.LayoutParams parent = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(
					R.dimen.dp241), getResources().getDimensionPixelOffset(R.dimen.dp123));
			parent.setMargins(getResources().getDimensionPixelOffset(R.dimen.dp88), top, 0, 0);
			nq01_yingdao_lianxi.setLayoutParams(parent);

			parent = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dp232), getResources()
					.getDimensionPixelOffset(R.dimen.dp90));
			parent.setMargins(left, top2, 0, 0);
			nq01_yingdao_yct.setLayoutParams(parent);

			parent = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dp219), getResources()
					.getDimensionPixelOffset(R.dimen.dp175));
			// The ranking image is mirrored from the right edge, so its right side sits the same
			// distance in from the screen edge as the error-prone image's left side.
			parent.setMargins(width - left - getResources().getDimensionPixelOffset(R.dimen.dp219), top2, 0, 0);
			nq01_yingdao_phb.setLayoutParams(parent);

			parent = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dp320), getResources()
					.getDimensionPixelOffset(R.dimen.dp156));
			parent.setMargins(0, top3, 0, 0);
			nq01_yingdao_tiaozhan.setLayoutParams(parent);
			nq01_yindao_layout01.setVisibility(View.VISIBLE);
			// Returning true consumes every touch, so the tiles under the mask cannot be tapped
			// while the guide is shown.
			nq01_yindao_layout01.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			nq01_yindao_layout02.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			findViewById(R.id.nq01_yingdao_iknow01).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					nq01_yindao_layout01.setVisibility(View.GONE);
					nq01_yindao_layout02.setVisibility(View.VISIBLE);
				}
			});
			findViewById(R.id.nq01_yingdao_iknow02).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Allocation.getAllocation(activity).setDaoHan_IF(false);
					nq01_yindao_layout02.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * 初始化点 - 方法01
	 */
	private void initDots() {
		// One dot per ad. getViews calls this only after at least one ad was loaded, so dots[0]
		// below always exists. With a single ad the dot is hidden. An enabled dot means
		// unselected, and a disabled dot means selected.
		dots = new ImageView[adapter.getViewSize()];
		LinearLayout nr01_addDogView = (LinearLayout) findViewById(R.id.nq01_addDogView);
		nr01_addDogView.removeAllViews();
		for (int i = 0; i < adapter.getViewSize(); i++) {
			ImageView imageView = new ImageView(activity);
			imageView.setImageResource(R.drawable.dot03);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources()
					.getDimensionPixelOffset(R.dimen.dp9)));
			imageView.setClickable(true);
			imageView.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp2_5), 0,
					getResources().getDimensionPixelOffset(R.dimen.dp2_5), 0);
			if (adapter.getViewSize() == 1)
				imageView.setVisibility(View.GONE);
			nr01_addDogView.addView(imageView);
			dots[i] = imageView;
			dots[i].setEnabled(true);
			dots[i].setTag(i); // 设置位置tag，方便取出与当前位置对应
		}
		// Reset to 0 to match the pager's start position, getViewSize() * 10000, which is 0 modulo
		// the ad count.
		currentIndex = 0;
		dots[currentIndex].setEnabled(false); // 设置为白色，即选中状态
	}

	private void initFavorable(final boolean refresh) {
		// A fetch already in flight makes this call a no-op, apart from the invalidate below.
		if (isContinue2) {
			isContinue2 = false;
			new AsyncTask().startThread(1, new AsyncTask.OnMutual() { // 初始化优惠信息

						@Override
						public Message inPut() {
							// Task 1 requests the ads of type 1 for the current class.
							return new ClientOwn().getAdvertisement(activity, controller.getMarks(activity).getClassId(),
									1);
						}

						// 失败
						@Override
						public void serviceExceptionError(Message message) {
						}

						@Override
						public void operationWin(Message message) {
							// The response object may be null. Any ads it carries are appended to
							// the list that onResume and the title popup clear.
							TikuAdvertisement tikuAdvertisement = (TikuAdvertisement) message.obj;
							List<Advertisement> tempView = null;
							if (tikuAdvertisement != null)
								tempView = tikuAdvertisement.getAdvertisementList();
							if (tempView != null && tempView.size() > 0)
								advertisements.addAll(tempView);
							// With no ads the banner stays hidden, and the guide is still shown,
							// placed without the banner offset.
							if (advertisements.size() <= 0) {
								nq01_pager.setVisibility(View.GONE);
								yindaoVisiable();
							} else {
								String title;
								if (tikuAdvertisement != null)
									title = tikuAdvertisement.getVipAbout();
								else
									title = getString(R.string.nq01_string_12);
								((TextView) findViewById(R.id.nq01_viptikutitle)).setText(title);
								vipAboutImgUrl = tikuAdvertisement != null ? tikuAdvertisement.getVipAboutImgUrl() : null;
								// The pager is made visible before yindaoVisiable runs, so that
								// method's isShown check includes the banner height.
								nq01_pager.setVisibility(View.VISIBLE);
								getViews();
								yindaoVisiable();
							}
						}

						@Override
						public void hideView() {
							// Releases the request guard so the next initFavorable call can fetch
							// again.
							isContinue2 = true;
						}
					});
		} else if (advertisements.size() <= 0) {

		}
		nq01_pager.invalidate();
	}

	/**
	 * 自定义页面适配器
	 */
	@SuppressWarnings({"ConstantConditions", "deprecation"})
	private final class AdPageAdapter extends PagerAdapter {
		/**
		 * 构造方法
		 */
		public AdPageAdapter() {
			this.notifyDataSetChanged();
		}

		/**
		 * 方法01
		 * <p>获取实际大小
		 *
		 * @return -int 实际大小
		 */
		public int getViewSize() {
			// Number of ads, taken from the length of the first row of views.
			return views[0].length;
		}

		// Position p maps to row (p / n) % 2 and column p % n, for n ads, the same mapping
		// instantiateItem uses.
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views[position / getViewSize() % 2][position % getViewSize()]);
		}

		@Override
		public int getCount() {
			// With more than one ad the count is Integer.MAX_VALUE, which gives effectively
			// endless swiping. A single ad gives a count of 1, so the pager cannot be swiped.
			return getViewSize() > 1 ? Integer.MAX_VALUE : getViewSize();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Example with 3 ads: position 30004 gives row (30004 / 3) % 2 = 10001 % 2 = 1 and
			// column 30004 % 3 = 1, so views[1][1] is used. If addView throws, for example because
			// that View still has a parent, the view is removed from the pager and the call is
			// retried.
			try {
				((ViewPager) container).addView(views[position / getViewSize() % 2][position % getViewSize()], 0);
				return views[position / getViewSize() % 2][position % getViewSize()];
			} catch (Exception e) {
				((ViewPager) container).removeView(views[position / getViewSize() % 2][position % getViewSize()]);
				return instantiateItem(container, position);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * 初始化轮播图片
	 */
	private void getViews() {
		// Both rows hold an image view for the same ad at each column, so whichever row a position
		// maps to shows the same picture.
		views = new View[2][];
		views[0] = new View[advertisements.size()];
		views[1] = new View[advertisements.size()];
		ImageView imgOne;
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < views.length; i++)
			for (int j = 0; j < views[i].length; j++) {
				final Advertisement advertisement = advertisements.get(j); // 获取广告

				// 填充图片文件
				imgOne = new ImageView(activity);
				imgOne.setLayoutParams(mParams);
				imgOne.setScaleType(ImageView.ScaleType.FIT_XY);
				// Loads the ad picture through the library image cache, keyed by the ad id,
				// showing the default ad drawable as the fallback image.
				ImageLoader.getImageLoader().loadImageCache2SD(advertisement.getPicture(), advertisement.getId(),
						"/.233/233/COURSE", imgOne, 8421505, R.drawable.imformation_moren_advertisement);

				imgOne.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (!isUpgrade("")) {
							try {
								// The ad link is parsed as JSON with an integer "type" and a
								// string "data", which the controller acts on. A link that is not
								// valid JSON throws and is ignored, so the tap does nothing.
								JSONObject jsonObject = new JSONObject(advertisement.getLink());
								controller.setOnAdvertisement(activity, jsonObject.optInt("type"),
										jsonObject.optString("data"));
							} catch (Exception e) {
							}
						}
					}
				});
				views[i][j] = imgOne;

			}
		// 设置Adapter
		adapter = new AdPageAdapter();
		nq01_pager.setAdapter(adapter);
		// Starting far from zero lets the user swipe left as well as right. With 3 ads the pager
		// starts at 30000, which maps to views[0][0] and dot 0.
		nq01_pager.setCurrentItem(adapter.getViewSize() * 10000);
		initDots();
		// 设置监听，主要是设置点点的背景
		nq01_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// A nonzero offset means a page is mid-scroll, so auto-play is paused until the
				// page settles.
				isContinue = !(arg1 != 0);
			}

			@Override
			public void onPageSelected(int i) {
				isContinue = true;
				// 根据广告页面的数量，取模设置当前的点为背景点，其他为白色点
				int position = i % adapter.getViewSize();
				if (position >= 0 && position <= adapter.getViewSize() - 1 && currentIndex != position) {
					// 页面更改时圆点随之变化
					if (advertisements != null && position < advertisements.size()) {
						ImageLoader.getImageLoader()
								.loadImageCache2SD(advertisements.get(position).getPicture(),
										advertisements.get(position).getId(), "/.233/233/COURSE",
										(ImageView) views[i / adapter.getViewSize() % 2][position], 8421505,
										R.drawable.imformation_moren_advertisement);

						dots[position].setEnabled(false); // 当前页的位置调整为白色
						dots[currentIndex].setEnabled(true); // 与之前页的位置对调
					}
					currentIndex = position;
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Any change of scroll state re-enables auto-play.
				isContinue = true;
			}
		});
	}

	/**
	 * Handler监听
	 */
	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case 1: // 广告图自动播放
					// Advances one page only when no drag is in progress, no ad fetch is in
					// flight, an adapter exists and there is more than one ad. The tick is
					// reposted whether or not it advanced, so auto-play resumes once those
					// conditions hold again.
					if (isContinue && isContinue2 && adapter != null && nq01_pager != null
							&& adapter.getViewSize() > 1) {
						int position = nq01_pager.getCurrentItem(); // 获取当前位置
						nq01_pager.setCurrentItem(position + 1);
					}
					viewHandler.sendEmptyMessageDelayed(1, 5000);
					break;
			}
			super.dispatchMessage(msg);
		}
	};
}
