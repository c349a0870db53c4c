/*
 * Shows a full-screen welcome pager of three web-view fragments and keeps the back key from
 * leaving it. initView builds the fragment list once, and the adapter serves those same instances
 * by position instead of creating new ones.
 */
package com.example.examda.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.example.examda.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎界面
 */
@SuppressLint( { "NewApi", "SetJavaScriptEnabled" })
public class E08_WebWelcomeActivity extends BaseFragmentActivity {

	private ViewPager viewPager;
	// The fragment instances the adapter hands out, created once in initView and indexed by page
	// position.
	private List<Fragment> listFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.e08_webwelcomeactivity);

		initView();
	}

	protected void initView() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		listFragment = new ArrayList<Fragment>();
		viewPager = (ViewPager) findViewById(R.id.viewpage);
		for (int i = 0; i < 3; i++) {
			listFragment.add(new E13_WelcomWebView());
		}
		// With three pages a limit of 3 covers every other page, so paging never leaves one
		// outside the kept range.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new TabFragmentPagerAdapter(fragmentManager));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes these keys, so back does not close this screen.
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	// fragment切换Adapter
	private class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Overrides the View-container form and only calls onDestroy on the stored fragment at
			// that position.
			listFragment.get(position).onDestroy();
		}

		@Override
		public int getItemPosition(Object object) {
			// 返回POSITION_NONE，数据变化时重新加载每一个Item
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			// Makes each fragment its own target with the position as request code, so inside the
			// fragment getTargetRequestCode gives its page index.
			listFragment.get(position).setTargetFragment(listFragment.get(position), position);
			return listFragment.get(position);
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
}
