/*
 * Builds an auto-rotating, endlessly scrolling banner of NewsList items in a ViewPager, with a row
 * of dot indicators and a title that follow the visible item. setAdvertise stores the views and
 * data, then calls initViewPager. That method sizes the pager, builds two sets of image views, one
 * view per item in each set, and starts a handler tick every 5000 ms that moves forward one page.
 * The page listener pauses that tick while a page is between positions, and on selection it
 * updates the title, image and current dot. Tapping an image opens a screen chosen from the item's
 * flags and the status mode.
 */
package com.example.examda.module.consult.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.entitys.NewsList;
import com.example.examda.module.consult.activity.C18_Special;
import com.example.examda.module.information.activity.IF02_NewsDetailActivity;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.service.ClientController;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.util.MethodsUtil;
import com.bravoza.library.methods.util.ScreenUtils;

import java.util.List;

@SuppressLint({ "InlinedApi", "HandlerLeak" })
public class ClientAdvertise {
	// 当前图片的索引号
	private int currentIndex;
	// 定义指示图片的数组
	private ImageView[] dots;
	private Activity context;
	private List<NewsList> flashList;
	private ViewPager adViewPager;
	private AdPageAdapter adapter;
	private LinearLayout linearLayout;
	private RelativeLayout relativeLayout;
	private TextView title;
	// True while the pager rests on a page; the handler moves the banner forward only while this
	// is true.
	private boolean isContinue = true;
	// Mode 0 uses the full screen width and picPath images; mode 1 subtracts 40 dip and uses
	// bigPictures. The special and external-link targets open only in mode 0.
	private int status = 0;
	// Row index is (position / itemCount) % 2 and column index is position % itemCount, so with 2
	// items positions 4, 5 and 6 map to [0][0], [0][1] and [1][0]. Pages 4 and 6 show the same
	// item through different views, which the pager needs because a view can have only one parent.
	private ImageView[][] mImageViews;

	public ClientAdvertise() {
		viewHandler.removeMessages(1);
	}

	public void setAdvertise(Activity context, List<NewsList> flashList,
			ViewPager adViewPager, LinearLayout linearLayout,
			RelativeLayout relativeLayout, TextView title, int status) {
		this.context = context;
		this.adViewPager = adViewPager;
		this.linearLayout = linearLayout;
		this.relativeLayout = relativeLayout;
		this.title = title;
		this.status = status;
		this.flashList = flashList;
		initViewPager();
	}

	private void initViewPager() {
		try {
			viewHandler.removeMessages(1);
			// Without a pager nothing is built and no tick is scheduled.
			if (adViewPager != null) {

				int adw = 0;
				if (0 == status) {
					adw = new ScreenUtils().getScreenWidth(context);
				} else {
					adw = new ScreenUtils().getScreenWidth(context)
							- new MethodsUtil().roundDIP(context, 40);
				}
				// Keeps a 640:256 ratio; for example, a width of 1080 gives scale 1.6875 and
				// height 432.
				double scale = (double) adw / 640;
				double height = 256 * scale;
				adViewPager.setLayoutParams(new RelativeLayout.LayoutParams(
						adw, (int) height));
				relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(
						adw, (int) height));
				// Removing the old pages and dots lets setAdvertise be called again with new data.
				adViewPager.removeAllViews();
				linearLayout.removeAllViews();
				mImageViews = new ImageView[2][];
				LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				mImageViews[0] = new ImageView[flashList.size()];
				mImageViews[1] = new ImageView[flashList.size()];
				for (int i = 0; i < mImageViews.length; i++) {
					for (int j = 0; j < mImageViews[i].length; j++) {
						if (i == 0) {
							title.setText(flashList.get(0).getTitle());
						}
						// j indexes flashList in both rows, so both copies show the same item; the
						// final local is captured by the click listener.
						final NewsList list = flashList.get(j);
						ImageView img = new ImageView(context);
						img.setLayoutParams(mParams);
						img.setScaleType(ImageView.ScaleType.FIT_XY);
						if (0 == status) {
							ImageLoader
									.getImageLoader()
									.loadImageCache2SD(
											list.getPicPath(),
											list.getId(),
											"/.233/233/CONSULT",
											img,
											ImageLoader.CACHE_NO_FILLET,
											Integer.valueOf(R.drawable.imformation_moren_advertisement));
						} else if (1 == status) {
							ImageLoader
									.getImageLoader()
									.loadImageCache2SD(
											list.getBigPictures(),
											list.getId(),
											"/.233/233/CONSULT",
											img,
											ImageLoader.CACHE_NO_FILLET,
											Integer.valueOf(R.drawable.imformation_moren_advertisement));
						}

						img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 外部广告位数据点击
								if (list.getLocal() == 1) {
									ClientController.getController()
											.setOnAdvertisement(context,
													list.getType(),
													list.getDate());
								} else if (list.getSpecialFlag() == 1
										&& status == 0) {
									Intent intent = new Intent(context,
											C18_Special.class);
									intent.putExtra("id", list.getId());
									intent.putExtra("title", list.getTitle());
									intent.putExtra("summary", list.getSummary());
									intent.putExtra("picPath", list.getPicPath());
									context.startActivity(intent);
								} else if (list.getSpecialFlag() == 2
										&& status == 0) {
									// 外开连接
									Intent intent = new Intent(context,
											O04_PublicWebActivity.class);
									intent.putExtra("title", list.getTitle());
									intent.putExtra("url", list.getUrl());
									intent.putExtra("type", 3);
									context.startActivity(intent);
								} else {
									Intent intent = new Intent(context,
											IF02_NewsDetailActivity.class);
									intent.putExtra("id", list.getId());
									intent.putExtra("title", list.getTitle());
									intent.putExtra("summary",
											list.getSummary());
									intent.putExtra("picPath",
											list.getPicPath());
									context.startActivity(intent);
								}
							}
						});
						mImageViews[i][j] = img;
					}
				}
				adapter = new AdPageAdapter();
				adViewPager.setAdapter(adapter);
				// Starting far from zero allows a long swipe backwards. Since 10000 is even, the
				// start maps to row 0, column 0; with 3 items, page 30000 gives [0][0].
				adViewPager.setCurrentItem(adapter.getViewSize() * 10000);
				initDots();
				adViewPager.setOnPageChangeListener(new AdPageChangeListener());
				// The first automatic step comes 5000 ms after setup.
				viewHandler.sendEmptyMessageDelayed(1, 5000);
			}
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	/**
	 * 初始化指示图片来描述图片位置
	 */
	private void initDots() {
		// One dot per item, added to linearLayout in item order.
		dots = new ImageView[adapter.getViewSize()];
		ImageView imageView;
		for (int i = 0; i < adapter.getViewSize(); i++) {
			imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.dot);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView
					.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT));
			imageView.setClickable(true);
			imageView.setPadding(
					context.getResources().getDimensionPixelOffset(
							R.dimen.dp2_5),
					context.getResources().getDimensionPixelOffset(
							R.dimen.dp2_5),
					context.getResources().getDimensionPixelOffset(
							R.dimen.dp2_5),
					context.getResources().getDimensionPixelOffset(
							R.dimen.dp2_5));
			// A single banner hides its only dot, since there is nothing to indicate.
			if (adapter.getViewSize() == 1) {
				imageView.setVisibility(View.GONE);
			}
			linearLayout.addView(imageView);
			dots[i] = imageView;
			dots[i].setEnabled(true);
			dots[i].setTag(Integer.valueOf(i));
		}
		currentIndex = 0;
		// The disabled state marks the current dot; setCurDot moves it when the item changes.
		dots[currentIndex].setEnabled(false);
	}

	/**
	 * 当滚动时调用：设置当前的点
	 * 
	 * @param positon
	 *            当前位置
	 */
	private void setCurDot(int positon) {
		// Only item indexes in the range 0 to count-1 are accepted; the page listener passes
		// position % count.
		if (positon < 0 || positon > adapter.getViewSize() - 1) {
			return;
		}
		title.setText(flashList.get(positon).getTitle());
		if (0 == status) {
			ImageLoader
					.getImageLoader()
					.loadImageCache2SD(
							flashList.get(positon).getPicPath(),
							flashList.get(positon).getId(),
							"/.233/233/CONSULT",
							mImageViews[positon / adapter.getViewSize() % 2][positon
									% adapter.getViewSize()],
							ImageLoader.CACHE_NO_FILLET,
							Integer.valueOf(R.drawable.imformation_moren_advertisement));
		} else if (1 == status) {
			ImageLoader
					.getImageLoader()
					.loadImageCache2SD(
							flashList.get(positon).getBigPictures(),
							flashList.get(positon).getId(),
							"/.233/233/CONSULT",
							mImageViews[positon / adapter.getViewSize() % 2][positon
									% adapter.getViewSize()],
							ImageLoader.CACHE_NO_FILLET,
							Integer.valueOf(R.drawable.imformation_moren_advertisement));
		}
		// The title and image are refreshed on every call, but the dots swap only when the item
		// actually changes.
		if (currentIndex == positon) {
			return;
		}
		dots[positon].setEnabled(false);
		dots[currentIndex].setEnabled(true);
		currentIndex = positon;
	}

	/**
	 * 左右滑动时的事件监听
	 */
	private final class AdPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int status) {
			// Any change in scroll state allows the tick to advance again.
			isContinue = true;
		}

		@Override
		public void onPageScrolled(int Position, float positionOffset,
				int positionOffsetPixels) {
			// An offset of 0 means the pager sits exactly on a page; any fractional offset pauses
			// the automatic step.
			isContinue = (positionOffset == 0);
		}

		@Override
		public void onPageSelected(int position) {
			isContinue = true;
			// Reduces the large page number to an item index; for example, page 30004 with 3 items
			// gives item 1.
			setCurDot(position % adapter.getViewSize());
		}
	}

	/**
	 * 填充adViewPager的适配器
	 */
	private final class AdPageAdapter extends PagerAdapter {
		/**
		 * 获取VIEW 的个数
		 */
		public int getViewSize() {
			return mImageViews[0].length;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mImageViews[position
					/ getViewSize() % 2][position % getViewSize()]);

		}

		@Override
		public int getCount() {
			// With more than one item the pager reports Integer.MAX_VALUE pages, so it scrolls
			// endlessly. With one item it reports the real count, so a single banner does not
			// scroll.
			return getViewSize() > 1 ? Integer.MAX_VALUE : getViewSize();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			try {
				((ViewPager) container).addView(mImageViews[position
						/ getViewSize() % 2][position % getViewSize()], 0);
				return mImageViews[position / getViewSize() % 2][position
						% getViewSize()];
			} catch (Exception e) {
				((ViewPager) container).removeView(mImageViews[position
						/ getViewSize() % 2][position % getViewSize()]);
				return instantiateItem(container, position);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the ImageView itself.
			return view == object;
		}

	}

	/** 消息处理 */
	private final Handler viewHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Advances one page only when no page is mid-scroll and there is more than one
				// item; the tick is rescheduled either way, so it keeps running until
				// removeMessages(1) or until the activity is finishing.
				if (isContinue && adapter.getViewSize() > 1) {
					int index = adViewPager.getCurrentItem();
					adViewPager.setCurrentItem(++index);
				}
				// Stops rescheduling once the hosting activity is finishing.
				if (!context.isFinishing()) {
					viewHandler.sendEmptyMessageDelayed(1, 5000);
				}
				break;
			default:
				break;
			}
			super.dispatchMessage(msg);
		}
	};
}
