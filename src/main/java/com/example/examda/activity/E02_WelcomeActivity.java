/*
 * Shows a full-screen swipeable guide with one page and one dot indicator for each entry in the
 * pics array, and colours red the dot of the selected page while the others stay grey. While a
 * swipe is in progress the dot row shows and the start button hides; resting on the last page
 * swaps them. Tapping the start button stores the edition and opens cluster selection, city
 * selection or the home screen, depending on which choices are still missing, then finishes. Back
 * and Home key presses are swallowed while this screen shows.
 */
package com.example.examda.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.service.Allocation;
import com.example.examda.service.CommonResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页
 */
@SuppressLint("NewApi")
public class E02_WelcomeActivity extends BaseActivity {

	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	private ArrayList<View> views;
	/**
	 * One dot per guide page; onPageScrolled also uses its length as the page count to detect the
	 * last page.
	 */
	private ImageView[] indicators = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.e02_welcomeactivity);

		initView();
	}

	/**
	 * 继续按钮响应
	 * 
	 */
	private void onBack() {
		Allocation.getAllocation(activity).setEdition();
		Intent intent;
		// Marks are checked before areas, so a user missing both goes to cluster selection first;
		// both selection screens get type 0 and the home screen gets no extra.
		if (controller.noMarks(activity)) {
			intent = new Intent(activity, E10_SelectClustersActivity.class);
			intent.putExtra("type", 0);
		} else if (controller.noAreas(activity)) {
			intent = new Intent(activity, E11_SelectCityActivity.class);
			intent.putExtra("type", 0);
		} else {
			intent = new Intent(activity, E03_HomeActivity.class);
		}
		startActivity(intent);
		// Finishing removes the guide from the back stack, so Back on the next screen does not
		// return here.
		finish();
	}

	/**
	 * 设置
	 * 
	 */
	@SuppressLint("InflateParams")
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		findViewById(R.id.start_Button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBack();
					}
				});
		views = new ArrayList<View>();
		// All text arrays are indexed with the same i, so they must be at least as long as pics.
		indicators = new ImageView[CommonResource.Reference.pics.length];
		((LinearLayout) findViewById(R.id.indicator)).removeAllViews();
		for (int i = 0; i < CommonResource.Reference.pics.length; i++) {
			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			View view = View.inflate(activity, R.layout.app_guide_item, null);
			// Every dot, including the first, gets a 15-pixel left margin and a 35x35-pixel size.
			margin.setMargins(15, 0, 0, 0);
			ImageView guide_image = (ImageView) view
					.findViewById(R.id.guide_image);
			guide_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// pics2 may be shorter than pics: with 3 pics and 2 pics2, the third page simply gets
			// no background.
			if (i < CommonResource.Reference.pics2.length) {
				guide_image
						.setBackgroundResource(CommonResource.Reference.pics2[i]);
			}
			guide_image.setImageResource(CommonResource.Reference.pics[i]); // 画面
			TextView guide_desc_tv01 = (TextView) view
					.findViewById(R.id.guide_desc_tv01); // 第一段文字
			guide_desc_tv01.setText(CommonResource.Reference.guide_descstr[i]); // 描述文字
			TextView guide_desc_tv02 = (TextView) view
					.findViewById(R.id.guide_desc_tv02); // 第2段文字
			guide_desc_tv02.setText(CommonResource.Reference.guide_descsmall[i]); // 描述文字
			views.add(view);

			indicators[i] = new ImageView(activity);
			indicators[i].setLayoutParams(new ViewGroup.LayoutParams(35, 35));
			indicators[i].setBackgroundResource(R.drawable.yd_gary);
			// The page listener is attached only after the adapter, so page 0 never triggers
			// onPageSelected and its dot is made red here.
			if (i == 0) {
				indicators[i].setBackgroundResource(R.drawable.yd_red);
			}

			((LinearLayout) findViewById(R.id.indicator)).addView(
					indicators[i], margin);
		}
		pagerAdapter = new BasePagerAdapter(views);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// A nonzero offset means the user is mid-swipe. At rest on the last page the dots
				// become GONE and the button shows; for example, with 3 pages this happens at
				// position 2 with offset 0.
				if (positionOffset != 0) {
					findViewById(R.id.indicator).setVisibility(View.VISIBLE);
					findViewById(R.id.start_Button).setVisibility(View.INVISIBLE);
				} else {
					if (position == indicators.length - 1) {// 最后一页加载完毕，隐藏指示器，显示按钮
						findViewById(R.id.indicator).setVisibility(View.GONE);
						findViewById(R.id.start_Button).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.indicator).setVisibility(View.VISIBLE);
						findViewById(R.id.start_Button).setVisibility(
								View.INVISIBLE);
					}
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Every dot is recoloured on each selection, so exactly one stays red.
				for (int i = 0; i < indicators.length; i++) {
					if (position != i) {
						indicators[i].setBackgroundResource(R.drawable.yd_gary);
					} else {
						indicators[i].setBackgroundResource(R.drawable.yd_red);
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back and Home, so the start button is the only way forward from
		// the guide.
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Serves the prebuilt page list without recreating it. Pages are only added to or removed from
	 * the pager, and identity comparison works because instantiateItem returns the view itself.
	 */
	private class BasePagerAdapter extends PagerAdapter {
		private List<View> views = new ArrayList<View>();

		public BasePagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(views.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(views.get(arg1));
			return views.get(arg1);
		}
	}
}
