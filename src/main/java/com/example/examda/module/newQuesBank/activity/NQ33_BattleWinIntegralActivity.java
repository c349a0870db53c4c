/*
 * Loads the subcategories of the user's current class on a background task, then builds one
 * scrolling radio-button tab and one NQ34_BattleWinIntegralFragment page per category, and keeps
 * the tabs and pages in step. The fields quesList and listFragment are index-aligned: tab i,
 * fragment i and category i describe the same category. View setup in initView must run before the
 * task starts. On success the calls run in a fixed order: initFragment, addHorizontalScrollView,
 * setListener, then initViewPage. currentIndicatorLeft is shared between the tab-building code and
 * the tab listener.
 */
package com.example.examda.module.newQuesBank.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.example.examda.R;
import com.example.examda.activity.BaseFragmentActivity;
import com.example.examda.module.newQuesBank.entitys.QuestionCategoryEntity;
import com.example.examda.module.newQuesBank.newDto.ChapterConditionEntity;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.view.owmDefile.SyncHorizontalScrollView;
import com.bravoza.library.methods.networking.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class NQ33_BattleWinIntegralActivity extends BaseFragmentActivity {

	private RadioGroup nq33_nav_content;
	private RadioButton nq33_nav_indicator;
	private LayoutInflater mInflater;
	/**
	 * Read when building the tabs but not assigned anywhere in this class.
	 */
	private int indicatorWidth;
	/**
	 * Used as a child index when the tabs are first built, but the tab listener then stores a
	 * tab's left pixel offset here.
	 */
	private int currentIndicatorLeft = 0;

	private ViewPager nq33_viewpager;
	private TabFragmentPagerAdapter mAdapter;
	private SyncHorizontalScrollView nq33_mHsv;
	private List<Fragment> listFragment;
	private List<QuestionCategoryEntity> quesList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nq33_battlewinintegral);
		initView();
		// Start type 1 selects the subcategory request branch in both inPut and operationWin
		// below.
		asyncTask.startThread(1, onMutual);
	}

	private void initView() {

		setTitleText(R.string.nq33_string_battlewinintegral, R.color.title_red, R.color.title_text_white);
		setBackButton(R.drawable.btn_arrow_left);
		setImageMenu(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StyleDialog.showBattleRuleDialog(activity);
			}
		}, R.drawable.ico_battleinfo_details);

		ImageButton imageButton = (ImageButton) findViewById(R.id.image_menu);
		
		// A 13dp dimension converted to whole pixels and applied equally on all four sides of the
		// menu button.
		int padding = (int) getResources().getDimension(R.dimen.dp13);
		
		imageButton.setPadding(padding, padding, padding, padding);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		currentIndicatorLeft = 0;
		nq33_mHsv = (SyncHorizontalScrollView) findViewById(R.id.nq33_mHsv);
		nq33_nav_content = (RadioGroup) findViewById(R.id.nq33_nav_content);
		nq33_nav_indicator = (RadioButton) findViewById(R.id.nq33_nav_indicator);
		nq33_viewpager = (ViewPager) findViewById(R.id.nq33_viewpager);
		listFragment = new ArrayList<Fragment>();
		// Hands the horizontal scroller the nav container, the left and right arrow images and
		// this activity.
		nq33_mHsv.setSomeParam((RelativeLayout) findViewById(R.id.nq33_rl_nav), (ImageView) findViewById(R.id.nq33_nav_left), (ImageView) findViewById(R.id.nq33_nav_right),
				this);
	}

	private void initFragment() {
		// Fragments from an earlier load get onDestroy called directly before they are dropped, so
		// a reload starts from an empty list.
		if (listFragment.size() > 0) {
			for (int i = 0; i < listFragment.size(); i++) {
				listFragment.get(i).onDestroy();
			}
			listFragment.clear();
		}
		// Creates one page per category so that listFragment.size() equals quesList.size(), which
		// getItem relies on for index lookups.
		for (int i = 0; i < quesList.size(); i++) {
			listFragment.add(new NQ34_BattleWinIntegralFragment());
		}
	}

	private void addHorizontalScrollView() {
		nq33_nav_content.removeAllViews();
		for (int i = 0; i < quesList.size(); i++) {

			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.q25_question_nav_radiogroup_item_top, null);
			// The id equals the tab's index, so the checkedId passed to the listener can be used
			// directly with getChildAt and setCurrentItem.
			rb.setId(i);
			rb.setText(quesList.get(i).getClassName());
			rb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// Only the last tab gets a white background.
			if (i == quesList.size() - 1) {
				rb.setBackgroundResource(R.color.white);
			}
			nq33_nav_content.addView(rb);
		}

		TranslateAnimation animation = new TranslateAnimation(indicatorWidth * currentIndicatorLeft, indicatorWidth * currentIndicatorLeft, 0f, 0f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		((RadioButton) nq33_nav_content.getChildAt(currentIndicatorLeft)).measure(w, h);
		int width = ((RadioButton) nq33_nav_content.getChildAt(currentIndicatorLeft)).getMeasuredWidth();
		RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) nq33_nav_indicator.getLayoutParams();
		// The indicator is drawn 10px narrower than its tab and shifted 10px in; for example, a
		// 120px tab yields a 110px indicator starting at 10px.
		cursor_Params.width = width - 10;
		cursor_Params.leftMargin = 10;
		nq33_nav_indicator.setLayoutParams(cursor_Params);

		nq33_nav_indicator.startAnimation(animation);

		nq33_viewpager.setCurrentItem(currentIndicatorLeft);

		nq33_mHsv.smoothScrollTo(currentIndicatorLeft, 0);
		((RadioButton) nq33_nav_content.getChildAt(currentIndicatorLeft)).performClick();

	}

	// 添加观察
	private void setListener() {
		nq33_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Guards against ids that have no matching child, such as the -1 passed when the
				// group is cleared.
				if (nq33_nav_content.getChildAt(checkedId) != null) {
					// Slides the indicator from the previously stored left offset to the newly
					// checked tab's left edge.
					TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, ((RadioButton) nq33_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
					int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
					((RadioButton) nq33_nav_content.getChildAt(checkedId)).measure(w, h);
					int width = ((RadioButton) nq33_nav_content.getChildAt(checkedId)).getMeasuredWidth();
					RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) nq33_nav_indicator.getLayoutParams();
					cursor_Params.width = width - 10;// 根据选项宽度设置长度
					cursor_Params.leftMargin = 10;
					nq33_nav_indicator.setLayoutParams(cursor_Params);
					nq33_nav_indicator.startAnimation(animation);
					// viewpager切换
					nq33_viewpager.setCurrentItem(checkedId);
					currentIndicatorLeft = ((RadioButton) nq33_nav_content.getChildAt(checkedId)).getLeft();
					// With a single tab there is nothing to scroll.
					if (quesList.size() > 1) {
						int spot = 0;
						// Tabs 0 and 1 keep spot at 0. For a later tab, the scroll target is its
						// left edge minus tab 1's left edge. With lefts 0, 120, 240 and 360,
						// checking tab 3 scrolls to 360 − 120 = 240.
						if (checkedId > 1) {
							spot = ((RadioButton) nq33_nav_content.getChildAt(checkedId)).getLeft();
						}
						nq33_mHsv.smoothScrollTo(spot - ((RadioButton) nq33_nav_content.getChildAt(1)).getLeft(), 0);
					}
				}
			}
		});

		nq33_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Swiping to a page clicks the tab of the same index, which runs the
				// checked-change handler above so the indicator and scroll position follow the
				// swipe.
				if (nq33_nav_content != null && nq33_nav_content.getChildCount() > arg0) {
					((RadioButton) nq33_nav_content.getChildAt(arg0)).performClick();
				}
			}
		});
	}

	/**
	 * 初始化ViewPage，使用FragmentStatePagerAdapter
	 */
	private void initViewPage(List<Fragment> listFragment) {
		FragmentManager fm = getSupportFragmentManager();
		mAdapter = new TabFragmentPagerAdapter(fm, listFragment);
		// The adapter keeps a reference to listFragment rather than a separate list.
		nq33_viewpager.setAdapter(mAdapter);
	}

	/**
	 * 继承FragmentStatePagerAdapter
	 */
	private class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {

		List<Fragment> listFragment;

		public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> listFragment) {
			super(fm);
			this.listFragment = listFragment;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Does not call super; it only calls onDestroy on the fragment at that position.
			listFragment.get(position).onDestroy();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged
			// and recreate it.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public Fragment getItem(int pos) {
			Bundle bundle = new Bundle();
			// Each page receives the id and name of the category at the same index, set as
			// arguments just before the fragment is returned.
			bundle.putString("classId", quesList.get(pos).getClassId());
			bundle.putString("className", quesList.get(pos).getClassName());
			listFragment.get(pos).setArguments(bundle);
			return listFragment.get(pos);
		}

		@Override
		public int getCount() {
			return listFragment.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);

		}
	}

	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {

		@Override
		public void wifiNotOpenError(Message msg) {
			showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), onMutual, true);
		}

		@Override
		public void showView() {
			showUploadView();
		}

		@Override
		public void serviceExceptionError(Message msg) {
			showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), onMutual, true);
		}

		@Override
		public Message inPut() {
			Message msg = null;
			// Any start type other than 1 returns a null message.
			switch (asyncTask.getStartType()) {
			case 1:
				// Requests the subcategories of the class id stored in the controller's marks for
				// this activity.
				msg = new ClientNewQuesBank().getSubCategory(activity, controller.getMarks(activity).getClassId());
				break;
			default:
				break;
			}
			return msg;
		}

		@Override
		public void operationWin(Message msg) {
			switch (asyncTask.getStartType()) {
			case 1:
				List<QuestionCategoryEntity> listEntity = null;
				// msg.obj is cast directly; a null obj leaves listEntity null and leads to the
				// fail branch.
				ChapterConditionEntity chapterConditionEntity = (ChapterConditionEntity) msg.obj;
				if (chapterConditionEntity != null) {
					listEntity = chapterConditionEntity.getClasses();
				}
				// A null result or an empty class list builds no tabs or pages and shows the fail
				// view, whose tap reloads.
				if (listEntity != null && listEntity.size() != 0) {
					showSucceedView();
					quesList = getAllCategory(listEntity);
					// Because flattening keeps every parent or its children, a non-empty
					// listEntity should give a non-empty quesList.
					if (quesList.size() > 0) {
						initFragment();
						nq33_mHsv.setVisibility(View.VISIBLE);
						addHorizontalScrollView();
						setListener();
						initViewPage(listFragment);
					}
				} else {
					showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), onMutual, true);
				}
				break;

			default:
				break;
			}
		}

		@Override
		public void localAnomaliesError(Message msg) {
			// Local errors use the logo image and a separate message. Network and link failures
			// share the network image, and service errors use the 404 image.
			showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), onMutual, true);
		}

		@Override
		public void failureInLinkError(Message msg) {
			showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), onMutual, true);
		}
	};

	/**
	 * 展开一级子分类，没有子分类的保留自身
	 */
	private List<QuestionCategoryEntity> getAllCategory(List<QuestionCategoryEntity> list) {
		List<QuestionCategoryEntity> allCategory = new ArrayList<QuestionCategoryEntity>();
		// Flattens one level of the tree. For example, [A with no children, B with children B1 and
		// B2] becomes [A, B1, B2]. Grandchildren are not expanded further.
		for (int i = 0; i < list.size(); i++) {
			QuestionCategoryEntity categoryEntity = list.get(i);
			if (categoryEntity.getChildrenList() == null || categoryEntity.getChildrenList().size() == 0) {
				allCategory.add(categoryEntity);
			} else {
				allCategory.addAll(categoryEntity.getChildrenList());
			}
		}
		return allCategory;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of Back is handled here, by calling onBackPressed. The key-up of Back
		// and all other keys go to the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return false;
		}

		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared controller flag isNQ34 once this screen is destroyed.
		controller.isNQ34 = false;
	}
}
