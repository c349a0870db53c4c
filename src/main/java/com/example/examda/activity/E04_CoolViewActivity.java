/*
 * Shows a swipeable set of zoomable images loaded from URLs. In selection mode it also lets the
 * user tick images up to a limit and return the ticked URLs to the caller. The static launchers
 * join the URLs into one string separated by &&. The last overload packs that string with the
 * title, save path, start index, preselected list, mode and limit into intent extras, then starts
 * this screen for a result. init splits the string back into urls, which the pager adapter, the
 * checkbox listener and the page listener all index by pager position, and they share the data
 * list of selected URLs.
 */
package com.example.examda.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.view.photoview.PhotoView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看界面
 */
@SuppressLint("ClickableViewAccessibility")
public class E04_CoolViewActivity extends BaseActivity {

	/**
	 * Request code that every launcher here passes to startActivityForResult, so a result from
	 * this screen comes back tagged with it.
	 */
	public static final int E04_REQUEST_CODE = 100;

	/**
	 * Image URLs in pager order; page i shows urls[i], and the page count is the array length.
	 */
	private String[] urls;
	private String savePath;
	private int type;// 1标识可选择图片，0标识仅查看
	/**
	 * 最多可选择图片张数
	 */
	private int maxNum;
	/**
	 * Selected URLs; init replaces this with the list from the data extra, and in selection mode a
	 * null extra is swapped for an empty list.
	 */
	private List<String> data = new ArrayList<String>();
	/**
	 * Loading indicator shared by all pages; the image loader is handed the same view for every
	 * page.
	 */
	private View progressBar;

	public static void startCoolViewActivity(Activity context, String title, int how, String... url) {
		startCoolViewActivity(context, title, "", how, url);
	}

	/**
	 * View-only: the joined URLs go to the final overload with an empty selection list, type 0 and
	 * limit 0.
	 */
	public static void startCoolViewActivity(Activity context, String title, String savePath, int how, String... url) {
		StringBuffer urls = new StringBuffer();
		for (String u : url) {
			urls.append(u + "&&");
		}
		// With no URLs the buffer stays empty and this empty string is passed on; splitting it in
		// init then yields one empty entry, not zero.
		String argsSortString = "";
		// Drops the trailing separator: for a and b the buffer is a&&b&& (length 6) and
		// substring(0, 4) gives a&&b; a single URL a gives a&&, trimmed to a.
		if (urls.length() > 2) {
			argsSortString = urls.toString().substring(0, urls.length() - 2);
		}
		startCoolViewActivity(context, title, savePath, how, argsSortString, new ArrayList<String>(), 0, 0);
	}

	public static void startCoolViewActivity(Activity context, String title, int how, List<String> url) {
		startCoolViewActivity(context, title, "", how, url);
	}

	public static void startCoolViewActivity(Activity context, String title, String savePath, int how, List<String> url) {
		StringBuffer urls = new StringBuffer();
		for (String u : url) {
			urls.append(u + "&&");
		}
		String argsSortString = "";
		if (urls.length() > 2) {
			argsSortString = urls.toString().substring(0, urls.length() - 2);
		}
		startCoolViewActivity(context, title, savePath, how, argsSortString, new ArrayList<String>(), 0, 0);
	}

	public static void startCoolViewActivity(Activity context, String title, int how, List<String> data, int maxNum, String... url) {
		startCoolViewActivity(context, title, "", how, data, maxNum, url);
	}

	public static void startCoolViewActivity(Activity context, String title, String savePath, int how, List<String> data, int maxNum, String... url) {
		StringBuffer urls = new StringBuffer();
		for (String u : url) {
			urls.append(u + "&&");
		}
		String argsSortString = "";
		if (urls.length() > 2) {
			argsSortString = urls.toString().substring(0, urls.length() - 2);
		}
		// Selection mode: passes the caller's list of already selected URLs, type 1 and the limit.
		startCoolViewActivity(context, title, savePath, how, argsSortString, data, 1, maxNum);
	}

	public static void startCoolViewActivity(Activity context, String title, int how, List<String> data, int maxNum, List<String> url) {
		startCoolViewActivity(context, title, "", how, data, maxNum, url);
	}

	public static void startCoolViewActivity(Activity context, String title, String savePath, int how, List<String> data, int maxNum, List<String> url) {
		StringBuffer urls = new StringBuffer();
		for (String u : url) {
			urls.append(u + "&&");
		}
		String argsSortString = "";
		if (urls.length() > 2) {
			argsSortString = urls.toString().substring(0, urls.length() - 2);
		}
		startCoolViewActivity(context, title, savePath, how, argsSortString, data, 1, maxNum);
	}

	/**
	 * Final launcher that every other overload ends in; data is stored as a Serializable extra, so
	 * the list passed in must implement Serializable or the cast throws.
	 */
	public static void startCoolViewActivity(Activity context, String title, String savePath, int how, String url, List<String> data, int type, int maxNum) {
		Intent intent = new Intent(context, E04_CoolViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("savePath", savePath);
		intent.putExtra("how", how);
		intent.putExtra("urls", url);
		intent.putExtra("data", (Serializable) data);
		intent.putExtra("type", type);
		intent.putExtra("maxNum", maxNum);
		context.startActivityForResult(intent, E04_REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.e04_coolviewactivity);

		setTitleText(getIntent().getStringExtra("title"), R.color.title_head, R.color.title_text_black);

		setBackButton(R.drawable.btn_arrow_red_left);

		setGestureDetector(false);

		init();
	}

	/**
	 * Linear search by equals; returns the index of the first matching entry, or -1 when the URL
	 * is absent or data is null.
	 */
	private int isData(String url) {
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).equals(url)) {
					return i;
				}
			}
			return -1;
		}
		return -1;
	}

	private void init() {
		savePath = getIntent().getStringExtra("savePath");
		// Splits on the same && separator the launchers join with, so a URL that itself contains
		// && comes back as two entries.
		urls = getIntent().getStringExtra("urls").split("&&");
		data = (List<String>) getIntent().getSerializableExtra("data");
		// A missing type or maxNum extra reads as 0, meaning view-only mode and a limit of zero.
		type = getIntent().getExtras().getInt("type");
		maxNum = getIntent().getExtras().getInt("maxNum");
		final ViewPager mViewPager = (ViewPager) findViewById(R.id.hackyViewPager);

		progressBar = findViewById(R.id.progressBar);
		// The cast requires the progress image's drawable to be an AnimationDrawable; any other
		// drawable makes it throw.
		AnimationDrawable drawable = (AnimationDrawable) ((ImageView) findViewById(R.id.progressBar_image)).getDrawable();
		drawable.start();
		
		mViewPager.setAdapter(new SamplePagerAdapter());

		// Selection mode: shows the selection bar and a confirm menu, and wires the checkbox to
		// the current page.
		if (type == 1) {
			if (data == null) {
				data = new ArrayList<String>();
			}
			findViewById(R.id.xian).setVisibility(View.VISIBLE);
			findViewById(R.id.layout).setVisibility(View.VISIBLE);
			setMenu(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirm refuses an empty selection with a toast; otherwise the list goes
					// back as the data extra with RESULT_OK and the screen closes.
					if (data == null || data.size() == 0) {
						ToastUtil.show(activity, R.string.e04_string_02);
						return;
					}
					Intent intent = new Intent();
					intent.putExtra("data", (Serializable) data);
					setResult(RESULT_OK, intent);
					finish();
				}
			}, getString(R.string.e10_string_03), R.color.title_red);

			final View checkBox = findViewById(R.id.checkBox);

			final TextView tv = (TextView) findViewById(R.id.tv);

			// Sets the checkbox for page 0, since the pager has not moved yet; for any other start
			// page, setCurrentItem at the end of init fires onPageSelected below.
			if (isData(urls[mViewPager.getCurrentItem()]) != -1) {
				checkBox.setBackgroundResource(R.drawable.ico_check_red);
			} else {
				checkBox.setBackgroundResource(R.drawable.ico_check_nomal);
			}
			// Counter shows selected count over limit, for example 2/9 when two of nine allowed
			// images are ticked.
			tv.setText(getString(R.string.e04_string_01) + data.size() + "/" + maxNum);

			findViewById(R.id.checkBox_layout).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Toggles the current page's URL: removes it if present, otherwise adds it,
					// unless data already holds maxNum entries, in which case a toast is shown and
					// the event is consumed with no change.
					if (isData(urls[mViewPager.getCurrentItem()]) != -1) {
						data.remove(isData(urls[mViewPager.getCurrentItem()]));
						checkBox.setBackgroundResource(R.drawable.ico_check_nomal);
					} else {
						if (data.size() >= maxNum) {
							ToastUtil.show(activity, R.string.e04_string_03);
							return true;
						}
						if (isData(urls[mViewPager.getCurrentItem()]) == -1) {
							data.add(urls[mViewPager.getCurrentItem()]);
						}
						checkBox.setBackgroundResource(R.drawable.ico_check_red);
					}
					tv.setText(getString(R.string.e04_string_01) + data.size() + "/" + maxNum);
					return false;
				}
			});

			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Keeps the checkbox in step with whether the newly shown page's URL is
					// selected.
					if (isData(urls[position]) != -1) {
						checkBox.setBackgroundResource(R.drawable.ico_check_red);
					} else {
						checkBox.setBackgroundResource(R.drawable.ico_check_nomal);
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});

		} else {
			findViewById(R.id.xian).setVisibility(View.GONE);
			findViewById(R.id.layout).setVisibility(View.GONE);
		}

		// Start page index, clamped to the last page: how 5 with 3 URLs opens page 2.
		int how = getIntent().getExtras().getInt("how");
		if (urls.length != 0) {
			if (how >= urls.length) {
				how = urls.length - 1;
			}
			mViewPager.setCurrentItem(how);
		}
	}

	@Override
	public void onBackPressed() {
		// No setResult happens on this path, so the caller receives RESULT_CANCELED and no list.
		super.onBackPressed();

		finish();
	}

	private class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// Loads this page's URL into the zoomable view, passing savePath and the shared
			// progress view to the loader.
			ImageLoader.getImageLoader().loadImageCache2SD(urls[position], savePath, photoView, progressBar, ImageLoader.CACHE_NO_FILLET);
			container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the PhotoView returned by instantiateItem, so removing it undoes that
			// add.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the view itself, matching what instantiateItem returns.
			return view == object;
		}

	}

}
