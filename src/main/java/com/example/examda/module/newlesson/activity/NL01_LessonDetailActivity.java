/*
 * Lesson detail screen built as a three-page ViewPager whose pages each host an embedded child
 * activity (intro, audition, evaluation) started through the LocalActivityManager. Two sets of
 * radio buttons, the pager's page listener and setSelector keep tabid, both button sets and the
 * visible page in step, and each selection rebuilds that page's content. The learn, add-to-cart
 * and buy buttons set flag, then fetch shop popup data in the background; onMutual passes that
 * flag on to NL_DialogActivity. Each onResume refreshes the cart badge and the discussion count,
 * and onDestroy clears the static instance and the shared controller fields.
 */
package com.example.examda.module.newlesson.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivityGroup;
import com.example.examda.module.newlesson.entity.Shoppopup;
import com.example.examda.module.newlesson.networking.LessonClientService;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.module.review.newActivity.NR15_ShoppingCartActivity;
import com.example.examda.networking.ClientReview;
import com.example.examda.service.ClientController;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.viewPager.CustomViewPager;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.methods.networking.AsyncTask;

import java.util.ArrayList;

/**
 * 课程详情
 */
public class NL01_LessonDetailActivity extends BaseActivityGroup {

	/** 控件 */
	public CustomViewPager viewPager;

	/** 提示框 */
	private LoadingDialog loadingDialog;

	/** 当前选中状态 */
	private int tabid;

	/** 发送数据 */
	private String bznum, fsclassid, childcid, area;
	/** 底部发送数据 */
	private String myClassId;
	/** 底部发送数据 */
	private String myclassid;

	/** 试听 */
	private String teacherId;

	/** 底部号 */
	private int flag = 0;

	/** 列表 */
	private ArrayList<ViewGroup> pageViews;

	/** 对象 */
	public static NL01_LessonDetailActivity lessonDetailActivity = null;

	/** 传值 */
	private String cityName;

	/** 是否已销毁 */
	private boolean destroyed = false;

	/**
	 * initData overwrites these with the intent extras, and getStringExtra yields null for an
	 * absent key, so these defaults matter only before initData runs.
	 */
	public NL01_LessonDetailActivity() {
		/**设置默认值*/
		tabid = R.id.nl01_radiobutton001;
		flag = 0;
		bznum = "";
		fsclassid = "0";
		childcid = "0";
		area = "0";
		myClassId = "";
		myclassid = "";
		teacherId = "0";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nl01_lessondetail);

		// Publishes this instance through the static field only after a delay of 500 ms and again
		// at 1000 ms. The destroyed check keeps a message that arrives after onDestroy from
		// publishing a finished activity again.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (!destroyed) {
					lessonDetailActivity = NL01_LessonDetailActivity.this;
				}
			};
		};
		handler.sendEmptyMessageDelayed(1, 500);
		handler.sendEmptyMessageDelayed(1, 1000);

		// Must follow setContentView, because initPager looks up the pager and buttons in this
		// layout.
		initData();
	}

	/**
	 * 功能：接受数据
	 */
	private void initData() {
		pageViews = new ArrayList<ViewGroup>();
		bznum = getIntent().getStringExtra("bznum");
		fsclassid = getIntent().getStringExtra("fsclassid");
		childcid = getIntent().getStringExtra("childcid");
		area = getIntent().getStringExtra("cityId");
		cityName = getIntent().getStringExtra("cityName");
		// The starters set the class under "myClassId" or under "myclassid"; both tabs get it.
		myClassId = getIntent().hasExtra("myClassId") ? getIntent().getStringExtra("myClassId") : getIntent().getStringExtra("myclassid");
		myclassid = getIntent().hasExtra("myclassid") ? getIntent().getStringExtra("myclassid") : getIntent().getStringExtra("myClassId");
		// Any tabid other than the first two buttons' ids ends up on the third page.
		tabid = getIntent().getIntExtra("tabid", R.id.nl01_radiobutton001);
		initPager();
	}

	/**
	 * 初始化控件
	 */
	@SuppressLint("NewApi")
	private void initPager() {
		// Drops any embedded activities left under the three page keys, so that setRadiobutton001
		// to 003 start fresh ones. These keys must match the ones used in those methods.
		getLocalActivityManager().destroyActivity("2131428418", true);
		getLocalActivityManager().destroyActivity("2131428419", true);
		getLocalActivityManager().destroyActivity("2131428420", true);

		// One FrameLayout per page; each stays empty until setSelector fills it for the selected
		// page.
		pageViews = new ArrayList<ViewGroup>();
		for (int i = 0; i < 3; i++) {
			ViewGroup tabcontent = new FrameLayout(activity);
			tabcontent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			pageViews.add(tabcontent);
		}
		viewPager = (CustomViewPager) findViewById(R.id.nl01_pager);
		viewPager.setAdapter(new ViewPagerAdapter());
		viewPager.clearAnimation();

		// Maps the first button set to page indexes 0 to 2.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.nl01_radiobutton01:
					viewPager.setCurrentItem(0);
					break;
				case R.id.nl01_radiobutton02:
					viewPager.setCurrentItem(1);
					break;
				case R.id.nl01_radiobutton03:
					viewPager.setCurrentItem(2);
					break;
				default:
					break;
				}
			}
		};
		findViewById(R.id.nl01_radiobutton01).setOnClickListener(clickListener);
		findViewById(R.id.nl01_radiobutton02).setOnClickListener(clickListener);
		findViewById(R.id.nl01_radiobutton03).setOnClickListener(clickListener);

		((RadioGroup) findViewById(R.id.nl01_radio)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.nl01_radiobutton001:
					viewPager.setCurrentItem(0);
					break;
				case R.id.nl01_radiobutton002:
					viewPager.setCurrentItem(1);
					break;
				case R.id.nl01_radiobutton003:
					viewPager.setCurrentItem(2);
					break;
				default:
					break;
				}
			}
		});
		// onPageSelected passes true to setGestureDetector and syncs the buttons and tabid, while
		// scrolling and scroll-state changes pass false, so the detector is on only once a page
		// has settled.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				setGestureDetector(true);
				switch (arg0) {
				case 0:
					setSelector(R.id.nl01_radiobutton001);
					tabid = R.id.nl01_radiobutton001;
					break;
				case 1:
					setSelector(R.id.nl01_radiobutton002);
					tabid = R.id.nl01_radiobutton002;
					break;
				case 2:
					setSelector(R.id.nl01_radiobutton003);
					tabid = R.id.nl01_radiobutton003;
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				setGestureDetector(false);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				setGestureDetector(false);
			}
		});
		findViewById(R.id.nl01_customerlayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ThirdParties().callAndQQ(activity, 1, getString(R.string.presales_customer), null, null);// 售前客服
			}
		});
		findViewById(R.id.nl01_learnlayout).setOnClickListener(new View.OnClickListener() {
			// The flag values 3, 0 and 2 set by these buttons reach NL_DialogActivity as typeFlag;
			// start type 1 selects getShoppopup in onMutual.inPut.
			@Override
			public void onClick(View v) {
				flag = 3;// 去学习
				asyncTask.startThread(1, onMutual);
			}
		});
		findViewById(R.id.nl01_addbuylayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 0;// 加入购物车
				asyncTask.startThread(1, onMutual);
			}
		});
		findViewById(R.id.nl01_buybut).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 2;// 购买
				asyncTask.startThread(1, onMutual);
			}
		});

		findViewById(R.id.nl01_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the cart with empty mid and productId, so no product is preselected.
				Intent it = new Intent(activity, NR15_ShoppingCartActivity.class);
				it.putExtra("mid", "");
				it.putExtra("productId", "");
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			}
		});

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		if (tabid == R.id.nl01_radiobutton001) {
			viewPager.setCurrentItem(0);
		} else if (tabid == R.id.nl01_radiobutton002) {
			viewPager.setCurrentItem(1);
		} else {
			viewPager.setCurrentItem(2);
		}

		// Called directly because ViewPager does not fire onPageSelected when it is already on the
		// requested item, as with the default first page. Without this call that page would stay
		// empty.
		setSelector(tabid);
	}

	/**
	 * 设置按钮选中状态及请求。
	 * 
	 * @param tabid
	 *            选项名称。
	 */
	private void setSelector(int tabid) {
		((RadioButton) findViewById(R.id.nl01_radiobutton01)).setChecked(false);
		((RadioButton) findViewById(R.id.nl01_radiobutton02)).setChecked(false);
		((RadioButton) findViewById(R.id.nl01_radiobutton03)).setChecked(false);
		((RadioButton) findViewById(tabid)).setChecked(true);
		// Checks the matching button in the other set too, then rebuilds that page. For example,
		// tabid nl01_radiobutton002 also checks nl01_radiobutton02 and loads page 1. An id outside
		// the three leaves only the unchecking done above.
		switch (tabid) {
		case R.id.nl01_radiobutton001:
			((RadioButton) findViewById(R.id.nl01_radiobutton01)).setChecked(true);
			setRadiobutton001();
			break;
		case R.id.nl01_radiobutton002:
			((RadioButton) findViewById(R.id.nl01_radiobutton02)).setChecked(true);
			setRadiobutton002();
			break;
		case R.id.nl01_radiobutton003:
			((RadioButton) findViewById(R.id.nl01_radiobutton03)).setChecked(true);
			setRadiobutton003();
			break;
		default:
			break;
		}
	}

	/**
	 * 页面切換
	 */
	private void setRadiobutton001() {
		// Clears the page container and re-adds the intro activity's decor view. On a
		// RuntimeException it destroys the activity under that key and calls itself again, so the
		// page is started afresh.
		ViewGroup tabcontent = pageViews.get(0);
		tabcontent.removeAllViews();
		try {
			Intent it = new Intent(activity, NL07_LessonIntroActivity.class);
			it.putExtra("cityId", area);
			it.putExtra("cityName", cityName);

			// Prefers the class id held by the controller. If that value is empty or "0", the one
			// read from this screen's intent is sent instead.
			if (!TextUtils.isEmpty(controller.myClassId) && !controller.myClassId.equals("0")) {
				it.putExtra("myClassId", controller.myClassId);
			} else {
				it.putExtra("myClassId", myClassId);
			}

			it.putExtra("bznum", bznum);
			it.putExtra("fsclassid", fsclassid);

			it.putExtra("childcid", childcid);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			tabcontent.addView(getLocalActivityManager().startActivity("2131428418", it).getDecorView());
		} catch (RuntimeException e) {
			getLocalActivityManager().destroyActivity("2131428418", true);
			setRadiobutton001();
		}
	}

	/**
	 * 页面切換
	 */
	private void setRadiobutton002() {
		ViewGroup tabcontent = pageViews.get(1);
		tabcontent.removeAllViews();
		try {
			Intent it = new Intent(activity, NL02_LessonAuditionActivity.class);

			it.putExtra("cityId", area);
			it.putExtra("cityName", cityName);
			it.putExtra("teacherId", teacherId);
			// The audition page gets the lowercase myclassid, which initData falls back to from
			// myClassId when needed.
			it.putExtra("myclassid", myclassid);

			it.putExtra("bznum", bznum);
			it.putExtra("fsclassid", fsclassid);

			it.putExtra("childcid", childcid);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			tabcontent.addView(getLocalActivityManager().startActivity("2131428419", it).getDecorView());
		} catch (RuntimeException e) {
			getLocalActivityManager().destroyActivity("2131428419", true);
			setRadiobutton002();
		}
	}

	/**
	 * 页面切換
	 */
	private void setRadiobutton003() {
		ViewGroup tabcontent = pageViews.get(2);
		tabcontent.removeAllViews();
		try {
			Intent it = new Intent(activity, NL03_LessonEvaluateActivity.class);
			// The evaluation page receives only fsclassid, under the key classId.
			it.putExtra("classId", fsclassid);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			tabcontent.addView(getLocalActivityManager().startActivity("2131428420", it).getDecorView());
		} catch (RuntimeException e) {
			getLocalActivityManager().destroyActivity("2131428420", true);
			setRadiobutton003();
		}
	}

	/**
	 * 功能：获取购物车
	 */
	private void getShoppingCart() {
		// Loads the cart contents in the background from the controller's cart ids and book ids.
		// On success initMenu updates the badge; error code 10001 in arg2 opens the login screen,
		// and any other error shows msg.obj as a toast.
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
			@Override
			public void showView() {

			}

			@Override
			public void hideView() {

			}

			@Override
			public void serviceExceptionError(Message msg) {
				switch (msg.arg2) {
				case 10001:
					startActivity(new Intent(activity, NO01_UserLoginActivity.class));
					break;
				default:
					ToastUtil.show(activity, (String) msg.obj);
					break;
				}
			}

			@Override
			public void operationWin(Message msg) {
				initMenu();
			}

			@Override
			public Message inPut() {
				return new ClientReview().getShop(activity, ClientController.getController().getShoppingCartIds(),
						ClientController.getController().getShoppingCartBookIds());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both the cart badge and the discussion count are refreshed every time the screen comes
		// back to the front.
		getShoppingCart();
		/** 讨论数 */
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
			@Override
			public void serviceExceptionError(Message msg) {
			}

			@Override
			public void operationWin(Message msg) {
				try {
					((RadioButton) findViewById(R.id.nl01_radiobutton03)).setText(getString(R.string.r04_string_07) + "(" + msg.obj + ")");
				} catch (Exception e) {
				}
			}

			@Override
			public Message inPut() {
				return new LessonClientService().getTaoLunCount(activity, fsclassid);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Set before the static field is cleared, so a pending delayed message cannot publish this
		// instance again. The shared controller fields are nulled so the next screen does not
		// inherit this lesson's class or city.
		destroyed = true;
		lessonDetailActivity = null;
		controller.myClassId = controller.cityId = controller.cityName = controller.classKindId = null;
		super.onDestroy();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Handles back on key-down only and returns false without passing the event on, so super
		// never sees the down event.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The <code>PagerAdapter</code> serves the page views when paging.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		/**
		 * 获取子元素数据
		 */
		@Override
		public int getCount() {
			// Always 3, since initPager adds exactly three containers.
			return pageViews.size();
		}

		/**
		 * 判断
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page key is the FrameLayout itself, so identity is the whole check.
			return arg0 == arg1;
		}

		/**
		 * 获取下标
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * 移除
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		/**
		 * 填加
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			// Returns the container as the page key that isViewFromObject compares against.
			return pageViews.get(position);
		}
	}

	/**
	 * Handler事件处理
	 */
	public Handler eventProcessingHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what is the page index to show, e.g. 2 shows the evaluation page.
			viewPager.setCurrentItem(msg.what);
		};
	};

	/**
	 * 多线程处理接口
	 */
	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {
		@Override
		public void showView() {
			// Dismisses any dialog still open before a new one is made, so only one loading dialog
			// is shown.
			if (loadingDialog != null)
				loadingDialog.dismiss();
			loadingDialog = new LoadingDialog(activity, R.string.load, false);
		}

		@Override
		public void hideView() {
			if (loadingDialog != null)
				loadingDialog.dismiss();
		}

		@Override
		public void serviceExceptionError(Message msg) {
			ToastUtil.show(activity, msg.obj.toString());
		}

		@Override
		public void operationWin(Message msg) {
			// Only start type 1 is handled; any other type does nothing.
			switch (asyncTask.getStartType()) {
			case 1:
				Shoppopup shoppup = (Shoppopup) msg.obj;
				// A null result shows a failure toast, and the dialog activity is not opened.
				if (shoppup == null) {
					ToastUtil.show(activity, R.string.failview_str9);
					return;
				}
				Intent it = new Intent(activity, NL_DialogActivity.class);
				it.putExtra("typeFlag", flag);
				it.putExtra("cityId", area);
				it.putExtra("cityName", cityName);
				it.putExtra("shoppup", shoppup);
				startActivity(it);
				break;
			default:
				break;
			}
		}

		@Override
		public Message inPut() {
			switch (asyncTask.getStartType()) {
			case 1:
				return new LessonClientService().getShoppopup(activity, bznum, fsclassid, childcid, area);
			default:
				break;
			}
			return null;
		}
	};

	/***
	 * 功能：设置menu 个数
	 */
	private void initMenu() {
		TextView menu_text = (TextView) findViewById(R.id.nl01_menu_text);
		// The badge shows the cart count and is hidden when the count is zero or less.
		if (controller.getShoppingCartSize() > 0) {
			menu_text.setVisibility(View.VISIBLE);
			menu_text.setText(controller.getShoppingCartSize() + "");
		} else {
			menu_text.setVisibility(View.GONE);
			menu_text.setText("");
		}

		// 放大后还原的弹跳动画
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setFillAfter(true);
		ScaleAnimation scaleUp = new ScaleAnimation(1.0F, 1.1F, 1.0F, 1.1F, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		scaleUp.setDuration(100L);
		scaleUp.setStartOffset(0L);
		scaleUp.setFillAfter(true);
		animationSet.addAnimation(scaleUp);
		ScaleAnimation scaleDown = new ScaleAnimation(1.1F, 1.0F, 1.1F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		scaleDown.setDuration(100L);
		scaleDown.setStartOffset(100L);
		scaleDown.setFillAfter(true);
		animationSet.addAnimation(scaleDown);
		findViewById(R.id.nl01_menu).startAnimation(animationSet);
	}
	
}
