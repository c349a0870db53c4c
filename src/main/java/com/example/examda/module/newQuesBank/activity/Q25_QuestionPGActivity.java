/*
 * Shows an assessment report as swipeable tabs, with one Q26_ViewPagerFragment per report
 * category. onCreate sets up the title bar, reads the GetMarks extra, stores its class id and
 * starts background load type 1 through mutual. On success, operationWin flattens the category
 * tree into hlist, and loaddata builds the fragments, the radio-button tabs, their listeners and
 * the pager adapter, in that order. The tabs and the ViewPager drive each other: checking a tab
 * moves the pager, and selecting a page clicks the tab. A broadcast receiver shows or hides the
 * share button, which opens the share screen with the selected fragment's report.
 */
package com.example.examda.module.newQuesBank.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.entitys.GetMarks;
import com.example.examda.module.newQuesBank.entitys.ExamReportBean;
import com.example.examda.module.newQuesBank.entitys.MinnavaBean;
import com.example.examda.module.newQuesBank.entitys.QuestionCategoryEntity;
import com.example.examda.module.newQuesBank.newDto.ChapterConditionEntity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.service.Allocation;
import com.example.examda.service.ClientController;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.view.owmDefile.SyncHorizontalScrollView;
import com.bravoza.library.methods.networking.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 评估报告
 * 
 **/
public class Q25_QuestionPGActivity extends FragmentActivity {
	private SyncHorizontalScrollView hscroll;
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_indicator;
	/**
	 * Never assigned in this class, so it stays 0 and startX in addhsl is always 0.
	 */
	private int indicatorWidth;
	/**
	 * Starts as 0 and is used as a child index in addhsl. The tab listener then overwrites it with
	 * the checked button's left pixel offset, which becomes the start x of the next indicator
	 * animation.
	 */
	private int currentIndicatorLeft = 0;
	private ViewPager mViewPager;
	private List<Fragment> listFragment;
	private List<MinnavaBean> hlist;
	/**
	 * Index of the selected tab. It is used both as a fragment index and as an hlist index, which
	 * works because RefreshFragment keeps the two lists the same length.
	 */
	private int seclet_id = 0;
	private TabFragmentPagerAdapter mAdapter;
	/**
	 * -1 means the tabs are not built yet. loaddata sets it to 0 so its setup runs once, and
	 * operationWin resets it to -1 before calling loaddata.
	 */
	private int childListpostion = -1;
	private List<QuestionCategoryEntity> chapterclass;
	private LayoutInflater mInflater;
	private Context mcontext;
	private AsyncTask asyncTask;
	private GetMarks getmark;
	private MyReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.q25_assessment_activity);
		hlist = new ArrayList<MinnavaBean>();
		listFragment=new ArrayList<Fragment>();
		asyncTask = new AsyncTask();
		this.mcontext = this;

		// When the controller reports no user, the activity finishes and returns before any view
		// or receiver is set up.
		if(ClientController.getController().noUser(this)){
			finish();
			return;
		}
		setTitleText(getString(R.string.assess_title), R.color.title_red,R.color.title_text_white);
		setBackButton(R.drawable.btn_arrow_left);
		this.setImageMenu(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
				// Before loading finishes, listFragment is empty, so get(seclet_id) throws; the
				// empty catch turns that into a no-op. A fragment without a report also does
				// nothing.
				ExamReportBean ex=((Q26_ViewPagerFragment)listFragment.get(seclet_id)).getExamReportBean();
				if(ex!=null){
				Intent intent=new Intent(mcontext,Q27_AssesShareActivity.class);
				intent.putExtra("exambean", ex);
				intent.putExtra("secname", hlist.get(seclet_id).getClassCname());
				startActivity(intent);
				}
			}catch(Exception e){}

			}
		},R.drawable.nav_btn_tk_share_2x);
		ImageButton b=(ImageButton)findViewById(R.id.image_menu);
		int p= (int) this.getResources().getDimension(R.dimen.dp16);
		b.setPadding(p, p, p, p);
		// The share button stays hidden until MyReceiver shows it.
		this.findViewById(R.id.image_menu).setVisibility(View.INVISIBLE);

		// The "data" extra must be present; its class id is both stored in Allocation and used by
		// mutual.inPut to request subcategories.
		getmark = (GetMarks) getIntent().getSerializableExtra("data");
		Allocation.getAllocation(this).setAssClassid(getmark.getClassId());
		// Start type 1 is the only case mutual.inPut and operationWin handle.
		this.asyncTask.startThread(1, mutual);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		currentIndicatorLeft = 0;
		registerBoradcastReceiver();
		init();
	}
	
	/**
	 * Calls onDestroy on each old fragment, then creates one new fragment per hlist entry, so
	 * listFragment.size() equals hlist.size(). The adapter's getItem relies on this when it reads
	 * hlist.get(position).
	 */
	private void RefreshFragment(){
		if(listFragment.size()>0){
			for(int i=0;i<listFragment.size();i++){
				listFragment.get(i).onDestroy();
			}
			listFragment.clear();
		}
		for(int i=0;i<hlist.size();i++){
			listFragment.add(new Q26_ViewPagerFragment());
		}
		
	}

	private void init() {
		hscroll = (SyncHorizontalScrollView) findViewById(R.id.q25_ov_mHsv);
		rg_nav_content = (RadioGroup) findViewById(R.id.q25_ov_rg_nav_content);

		iv_nav_indicator = (ImageView) findViewById(R.id.q25_ov_iv_nav_indicator);
		mViewPager = (ViewPager) findViewById(R.id.q25_ov_question_daily_mViewPager);
		hscroll.setSomeParam(
				(RelativeLayout) findViewById(R.id.q25_ov_rl_nav),
				(ImageView) findViewById(R.id.q25_ov_iv_nav_left),
				(ImageView) findViewById(R.id.q25_ov_iv_nav_right),
				Q25_QuestionPGActivity.this);

	}
	 
	/**
	 * Flattens the tree depth-first, with each parent placed before its children. For example, A
	 * with children A1 and A2, followed by B, becomes [A, A1, A2, B]. A null list gives an empty
	 * result, and null entries are skipped.
	 */
	private List<MinnavaBean> getMinlist(List<QuestionCategoryEntity> chapterclass){
		List<MinnavaBean> minlist=new ArrayList<MinnavaBean>();
		int size = 0;
		if (chapterclass != null) {
		    size = chapterclass.size();
		}
		for (int i = 0; i < size; i++) {
			MinnavaBean minnavaBean = new MinnavaBean();
		    QuestionCategoryEntity classEntity=chapterclass.get(i);
			if(classEntity!=null){
				minnavaBean.setClassId(classEntity.getClassId());
				minnavaBean.setClassCname(classEntity.getClassName());
				minlist.add(minnavaBean);

				 if (classEntity.getChildrenList() != null && classEntity.getChildrenList().size() > 0) {
				        List<MinnavaBean> minnavlist = getMinlist(classEntity.getChildrenList());
					 minlist.addAll(minnavlist);
				  }
			}
		}
		return minlist;
	}

	
	/**
	 * Does nothing for an empty hlist or once the tabs have been built. Fragments must exist
	 * before addhsl measures tabs and before initViewPage hands the list to the adapter.
	 */
	private void loaddata(){
		if (hlist.size() > 0) {
			if(childListpostion == -1){
				this.childListpostion = 0;
				RefreshFragment();
				hscroll.setVisibility(View.VISIBLE);
				// addhsl runs before setListener, so the performClick at its end checks tab 0
				// without the listener reacting.
				addhsl();
				setListener();
				initViewPage(listFragment);
			}
		} 
	}
	/**
	 * Rebuilds one RadioButton per hlist entry, then sizes the indicator to the first tab.
	 */
	private void addhsl() {
		rg_nav_content.removeAllViews();
		// 导航
		for (int i = 0; i < hlist.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.q25_question_nav_radiogroup_item_top, null);
			// 自定义RadioButton
			rb.setId(i);
			rb.setText(hlist.get(i).getClassCname());
			rb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			if (i == hlist.size() - 1) {
				rb.setBackgroundResource(R.color.white);
			}
			rg_nav_content.addView(rb);

		}
		int startX = indicatorWidth * currentIndicatorLeft;
		// 设置动画

		TranslateAnimation animation = new TranslateAnimation(startX, startX,
				0f, 0);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		// UNSPECIFIED specs let the button report its natural width before layout has run.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		rg_nav_content.getChildAt(currentIndicatorLeft).measure(w, h);
		((RadioButton) rg_nav_content.getChildAt(currentIndicatorLeft))
				.getMeasuredHeight();
		int width = ((RadioButton) rg_nav_content
				.getChildAt(currentIndicatorLeft)).getMeasuredWidth();
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = width;// 根据选项宽度设定下标长度。
		iv_nav_indicator.setLayoutParams(cursor_Params);

		iv_nav_indicator.startAnimation(animation);// 开始动画效果
		// This runs before initViewPage sets the adapter.
		mViewPager.setCurrentItem(currentIndicatorLeft);
		hscroll.smoothScrollTo(currentIndicatorLeft, 0);
		((RadioButton) rg_nav_content.getChildAt(currentIndicatorLeft))
				.performClick();
       }
	 
	 /**
		 * 导航监听
		 */
	private void setListener() {
		rg_nav_content
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The guard skips ids with no matching child, such as -1 when the group's
						// selection is cleared.
						if (rg_nav_content.getChildAt(checkedId) != null) {
							// Slides the indicator from the previous tab's left edge to the
							// checked tab's left edge over 100 ms; setFillAfter keeps it at the
							// end position.
							TranslateAnimation animation = new TranslateAnimation(
									currentIndicatorLeft,
									((RadioButton) rg_nav_content
											.getChildAt(checkedId)).getLeft(),
									0f, 0f);
							animation.setInterpolator(new LinearInterpolator());// 匀速
							animation.setDuration(100);
							animation.setFillAfter(true);

							int w = View.MeasureSpec
							           .makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
							int h = View.MeasureSpec
									.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
							rg_nav_content.getChildAt(checkedId)
									.measure(w, h);
							((RadioButton) rg_nav_content.getChildAt(checkedId))
									.getMeasuredHeight();
							int width = ((RadioButton) rg_nav_content
									.getChildAt(checkedId)).getMeasuredWidth();
		
							ViewGroup.LayoutParams cursor_Params = iv_nav_indicator
									.getLayoutParams();

							cursor_Params.width = width;// 根据选项宽度设定下标长度。
							iv_nav_indicator.setLayoutParams(cursor_Params);


							iv_nav_indicator.startAnimation(animation);// 开始动画效果

							mViewPager.setCurrentItem(checkedId);
							seclet_id = checkedId;
							currentIndicatorLeft = ((RadioButton) rg_nav_content
									.getChildAt(checkedId)).getLeft();

							// For tabs past index 1, this scrolls to the checked tab's left minus
							// tab 1's left, so one tab stays visible before it. For example, with
							// tab 1 at 120 and tab 3 at 400, it scrolls to 280. For tabs 0 and 1
							// the target is at or below zero. The size check ensures child 1
							// exists.
							if (hlist.size() > 1) {
								hscroll.smoothScrollTo(
										(checkedId > 1 ? ((RadioButton) rg_nav_content
												.getChildAt(checkedId))
												.getLeft() : 0)
												- ((RadioButton) rg_nav_content
														.getChildAt(1))
														.getLeft(), 0);
							}
						}
					}
				});

      mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int position, float arg1,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Clicking the matching RadioButton checks it, so swiping runs the same indicator
				// and scroll logic as tapping.
				if (rg_nav_content != null
						&& rg_nav_content.getChildCount() > position) {
					((RadioButton) rg_nav_content.getChildAt(position))
							.performClick();
				}
			}

		});
	  }




	/**
	 * 显示加载中
	 */

	protected void showUploadView() {
		// Shows only the loading view. The empty catch means a layout without these ids is
		// silently ignored.
		try {
			this.findViewById(R.id.uploadview).setVisibility(View.VISIBLE);
			this.findViewById(R.id.succeedview).setVisibility(View.GONE);
			this.findViewById(R.id.failview).setVisibility(View.GONE);
		} catch (Exception e) {
		}
		return;
	}

	/**
	 * 加载成功
	 */

	protected void showSucceedView() {
		// Shows only the content view and hides the loading and failure views.
		try {
			this.findViewById(R.id.uploadview).setVisibility(View.GONE);
			this.findViewById(R.id.succeedview).setVisibility(View.VISIBLE);
			this.findViewById(R.id.failview).setVisibility(View.GONE);
		} catch (Exception e) {
		}
		return;

	}

	/**
	 * 加载失败，不可点击
	 */
	protected void showFailView(Integer image, String text) {
		this.showFailView(image, text, null, false);
	}

	/**
	 * 加载失败，可点击
	 */
	protected void showFailView(Integer image, String text, final AsyncTask.OnMutual onMutual, boolean down) {
		try {
			// Resetting the start type to 1 makes a retry reload the subcategories.
			this.asyncTask.setStartType(1);
			this.findViewById(R.id.uploadview).setVisibility(View.GONE);
			this.findViewById(R.id.succeedview).setVisibility(View.GONE);
			this.findViewById(R.id.failview).setVisibility(View.VISIBLE);
			if (image != null) {
				((ImageView) this.findViewById(R.id.failimage)).setImageResource(image);
			}
			if (text != null) {
				((TextView) this.findViewById(R.id.failtext)).setText(text);
			}

			// Only a retryable failure with a callback makes the failure view clickable; otherwise
			// any earlier click handler is removed.
			if (down && onMutual != null) {
				this.findViewById(R.id.failview).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						asyncTask.startThread(asyncTask.getStartType(), onMutual);
					}
				});
			} else {
				this.findViewById(R.id.failview).setOnClickListener(null);
			}
		} catch (Exception e) {
		}
		return;
	}

	/** 初始化界面控件部分 */
	private void initViewPage(List<Fragment> listFragment) {
		// The adapter gets the same list object the activity holds, so RefreshFragment's changes
		// are visible to it.
		FragmentManager fragmentManager = getSupportFragmentManager();
		mAdapter = new TabFragmentPagerAdapter(fragmentManager, listFragment);
		mViewPager.setAdapter(mAdapter);

	}

	/**
	 * 设置界面标题
	 */
	private void setTitleText(String title, Integer color, Integer textColor) {
		// Shows the text title in place of the title image and colours the bar; color and
		// textColor are colour resource ids.
		try {
			((TextView) this.findViewById(R.id.title)).setText(title);
			((TextView) this.findViewById(R.id.title)).setTextColor(this.getResources().getColor(textColor));

			this.findViewById(R.id.title_image).setVisibility(View.GONE);
			this.findViewById(R.id.title).setVisibility(View.VISIBLE);

			this.findViewById(R.id.title_layout).setBackgroundColor(this.getResources().getColor(color));
		} catch (Exception e) {
		}
		return;
	}

	/**
	 * 是否存在返回按钮
	 */
	private void setBackButton(Integer image) {
		setBackButton(image, false);
	}

	/**
	 * 是否存在返回按钮
	 */
	private void setBackButton(Integer image, boolean isOnClickListener) {
		ImageButton back = (ImageButton) this.findViewById(R.id.back);

		back.setVisibility(View.VISIBLE);
		if (image != null) {
			back.setImageResource(image);
		}

		// Without a caller-supplied listener, the button gets its own padding and acts as the
		// system back press.
		if (!isOnClickListener) {
			int p = (int) this.getResources().getDimension(R.dimen.dp16);
			back.setPadding(0, p, p, p);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Q25_QuestionPGActivity.this.onBackPressed();
				}
			});
		}
	}

	/**
	 * 设置菜单事件
	 */
	protected void setImageMenu(View.OnClickListener clickListener, int image) {
		try {
			ImageButton menu = (ImageButton) this.findViewById(R.id.image_menu);

			menu.setVisibility(View.VISIBLE);
			menu.setImageResource(image);
			if (clickListener != null) {
				menu.setOnClickListener(clickListener);
			}

			// The text menu button is hidden so that only the image button shows.
			this.findViewById(R.id.but_menu).setVisibility(View.INVISIBLE);
		} catch (Exception e) {
		}
		return;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// receiver is set only when onCreate passes the no-user check, so the null check covers
		// the early-finish path.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		// Stops the loader and drops the reference after super.onDestroy.
		this.asyncTask.stopThread();
		this.asyncTask = null;
	}
	private void registerBoradcastReceiver(){
         receiver=new MyReceiver();
         IntentFilter filter=new IntentFilter();
         // Only this custom action string is received.
         filter.addAction("android.intent.action.share");
         registerReceiver(receiver, filter);
	}

	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The "share" extra must be present; "1" shows the share button and any other value
			// hides it.
			if(intent.getStringExtra("share").equals("1")){
				Q25_QuestionPGActivity.this.findViewById(R.id.image_menu).setVisibility(View.VISIBLE);

			}else{
				Q25_QuestionPGActivity.this.findViewById(R.id.image_menu).setVisibility(View.INVISIBLE) ;


			}
			// Whatever the flag says, the button is shown once the selected fragment holds a
			// report.
			try{
				ExamReportBean ex=(	(Q26_ViewPagerFragment)listFragment.get(seclet_id)).getExamReportBean();
				if(ex!=null){
					Q25_QuestionPGActivity.this.findViewById(R.id.image_menu).setVisibility(View.VISIBLE);
				}
			}catch(Exception e){}


		}

	}

	/**
	 * view页面卡填充器
	 */
	private class TabFragmentPagerAdapter extends FragmentStatePagerAdapter  {

        /**
         * The same list instance as the activity field.
         */
        List<Fragment> listFragment;
		public TabFragmentPagerAdapter(FragmentManager fm,List<Fragment> listFragment) {
			super(fm);
			this.listFragment = listFragment;
		}

		@Override
	    public void destroyItem(View container, int position, Object object) {
			listFragment.get(position).onDestroy();
		}

		 @Override
		    public int getItemPosition(Object object) {
		        // POSITION_NONE makes the pager treat every page as changed on
		        // notifyDataSetChanged, so all pages are rebuilt.
		        return POSITION_NONE;
		              }
		@Override
		public Fragment getItem(int position) {
			// Sets the fragment as its own target, with the matching category's class id as the
			// request code, which passes that id to the page.
			listFragment
					.get(position)
					.setTargetFragment(
							listFragment.get(position),
							Integer.valueOf(hlist.get(position).getClassId()));
			return listFragment.get(position);

		}

		@Override
		public int getCount() {
			return listFragment.size();
		}

		@Override
		 public Object instantiateItem(ViewGroup arg0, int arg1) {
		  return super.instantiateItem(arg0, arg1);
		 }

	}

	/** 下载 */
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

		@Override
		public void showView() {
			showUploadView();
		}

		@Override
		public void hideView() {
			showSucceedView();
		}

		@Override
		public Message inPut() {
			// Only start type 1 issues a request; any other type returns null.
			Message repotmsg = null;
			switch (asyncTask.getStartType()) {
			case 1:
				repotmsg = new ClientNewQuesBank().getSubCategory(mcontext,getmark.getClassId());
				break;
			}
			return repotmsg;
		}

		@Override
		public void operationWin(Message msg) {
			switch (asyncTask.getStartType()) {
			case 1:
				// msg.obj is expected to be a ChapterConditionEntity. A null entity, or one with
				// no classes, shows a failure view without retry.
				ChapterConditionEntity chapterConditionEntity = (ChapterConditionEntity) msg.obj;
				chapterclass = chapterConditionEntity != null ? chapterConditionEntity
						.getClasses() : null;

				if (chapterclass == null || chapterclass.size() <= 0) {
					Q25_QuestionPGActivity.this.showFailView(
							R.drawable.bg_data_datafeedback,getString(R.string.failview_str9),
							mutual, false);
				} else {
					childListpostion = -1;
	     			// Flattened categories are appended to hlist, and loaddata then builds the
	     			// tabs because childListpostion is -1.
	     			hlist.addAll(getMinlist(chapterclass));
					loaddata();
				}
				break;

			}
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			// The error handlers form a chain: wifi, then link, then local, then service. For type
			// 1, each shows its own retryable failure view; other types fall through to the next
			// handler.
			if (asyncTask.getStartType() == 1) {
				Q25_QuestionPGActivity.this.showFailView(
						R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			} else {
				this.failureInLinkError(msg);
			}
		}

		@Override
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				Q25_QuestionPGActivity.this.showFailView(
						R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			} else {
				this.localAnomaliesError(msg);
			}
		}

		@Override
		public void localAnomaliesError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				Q25_QuestionPGActivity.this.showFailView(
						R.drawable.bg_logo_datafeedback,
						getString(R.string.failview_str), mutual, true);
			} else {
				this.serviceExceptionError(msg);
			}
		}

		@Override
		public void serviceExceptionError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				Q25_QuestionPGActivity.this.showFailView(
						R.drawable.bg_404_datafeedback,
						getString(R.string.failview_str2), mutual, true);
			}
			// Error code 10001 also shows a dialog with the server text in msg.obj, whose button
			// opens the login screen; this check runs for every start type.
			if (msg.arg2 == 10001) {
				StyleDialog.getCommonDialogOneButton(
						Q25_QuestionPGActivity.this,R.string.prompt_message,(String) msg.obj,
						R.string.o01_string_04, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(new Intent(Q25_QuestionPGActivity.this,NO01_UserLoginActivity.class));
							}
						});
			}
		}
	};

}
