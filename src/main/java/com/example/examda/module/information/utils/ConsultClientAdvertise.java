/*
 * Runs an auto-scrolling advertisement carousel. setAdvertise stores the caller's views and ad
 * list, then initViewPager sizes the pager, builds indicator dots and installs a fragment adapter.
 * With more than one ad, the adapter reports a huge page count and maps each page to index % size.
 * A Handler advances the page every 5 seconds unless a drag is in progress, and setDots keeps the
 * dots and title in step. Tapping an image opens a client action, a special topic, a web page or
 * news detail, depending on the ad's flags and status; onDestroy stops the timer loop.
 */
package com.example.examda.module.information.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.module.consult.activity.C18_Special;
import com.example.examda.module.information.activity.IF02_NewsDetailActivity;
import com.example.examda.module.information.entitys.AdFlashNewViewModel;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.service.ClientController;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.util.MethodsUtil;
import com.bravoza.library.methods.util.ScreenUtils;

import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ConsultClientAdvertise {
	private Activity context;
	private ViewPager adViewPager;
	private LinearLayout linearLayout;
	private RelativeLayout relativeLayout;
	/**
	 * Absolute pager index, which grows without wrapping; the ad shown is positon %
	 * flashList.size().
	 */
	private int positon;
	private ImageView[] dots;
	private TextView title;
	private List<AdFlashNewViewModel> flashList;
	private FragmentManager fm;

	/**
	 * 0 gives a full screen width banner and enables the special-topic and web-page click routes;
	 * other values narrow it by 40 dip.
	 */
	private int status;

	/**
	 * Must run before the carousel works; calling it again rebuilds the pager and dots for the new
	 * list.
	 */
	public void setAdvertise(Activity context, List<AdFlashNewViewModel> flashList, ViewPager adViewPager, LinearLayout linearLayout, RelativeLayout relativeLayout, TextView title, int status, FragmentManager fm) {
		this.context = context;
		this.adViewPager = adViewPager;
		this.linearLayout = linearLayout;
		this.relativeLayout = relativeLayout;
		this.title = title;
		this.status = status;
		this.flashList = flashList;
		this.fm = fm;
		initViewPager();
	}

	public void onDestroy() {
		handler.removeMessages(1);
	}

	private void initViewPager() {

		int w;
		if(status == 0) {
			w = new ScreenUtils().getScreenWidth(context);
		} else {
			w = new ScreenUtils().getScreenWidth(context) - new MethodsUtil().roundDIP(context, 40);
		}

		// Height keeps a 640:256 ratio, e.g. a width of 1080 px gives (1080 / 640) * 256 = 432 px.
		RelativeLayout.LayoutParams pagerLayoutParams = new RelativeLayout.LayoutParams(w, (int)((w / 640d) * 256d));
		adViewPager.setLayoutParams(pagerLayoutParams);
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(w, (int)((w / 640d) * 256d)));

		adViewPager.removeAllViews();
		linearLayout.removeAllViews();

		initDots();

		TestFragmentAdapter adapter = new TestFragmentAdapter(fm);

		adViewPager.setAdapter(adapter);
		adViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				if(arg1 != 0){
					isContinue = false;
				}else{
					isContinue = true;
				}
			}

			@Override
			public void onPageSelected(int index) {
				positon = index;
				setDots(positon%flashList.size());
			}
		});

		// Clears any pending tick first so repeated setup never runs two 5-second loops at once.
		handler.removeMessages(1);
		if(flashList.size() > 1) {
			// Starts deep in the virtual range so the user can also swipe backwards; with 3 ads
			// this is page 30000, and 30000 % 3 = 0 shows the first ad.
			adViewPager.setCurrentItem(flashList.size() * 10000);
			positon =flashList.size() * 10000;
			setDots(positon%flashList.size());
			handler.sendEmptyMessageDelayed(1, 5000);
		} else if(flashList.size() == 1)  {
			adViewPager.setCurrentItem(0);
			positon =0;
			setDots(0);
		}
	}

	private void initDots() {
		// No dots for a single ad or more than 10 ads; setDots checks the same bounds before
		// touching the array.
		if(flashList.size()==1 || flashList.size()>10) return;
		dots = new ImageView[flashList.size()];
		for(int i = 0; i < flashList.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.dot);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			imageView.setClickable(true);
			imageView.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dp2_5), context.getResources().getDimensionPixelOffset(R.dimen.dp2_5), context.getResources().getDimensionPixelOffset(R.dimen.dp2_5), context.getResources().getDimensionPixelOffset(R.dimen.dp2_5));
			linearLayout.addView(imageView);
			dots[i] = imageView;
			dots[i].setEnabled(true);
			dots[i].setTag(i);
		}
	}

	private void setDots(int num) {

		if (num >= 0&&flashList.size()>num) {
			title.setText(flashList.get(num).getTitle());
		}

		if (dots == null || num < 0 || dots.length <= num || flashList.size()==1 || flashList.size()>10)
			return;
		for (ImageView view : dots)
			view.setEnabled(true);
		// The selected dot is the one left disabled; all others were re-enabled just above.
		dots[num].setEnabled(false);
	}

	/**
	 * Set by onPageScrolled: false while the page offset is non-zero, so the timer skips advancing
	 * but keeps rescheduling.
	 */
	private boolean isContinue = true;

	// Auto-advances the pager every 5 seconds unless the user is dragging
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (adViewPager != null && flashList.size() > 1) {

				if(isContinue){
					adViewPager.setCurrentItem(++positon);
				}

				handler.sendEmptyMessageDelayed(1, 5000);
			}
			super.dispatchMessage(msg);
		}
	};

	private class TestFragmentAdapter extends FragmentPagerAdapter {

		public TestFragmentAdapter(FragmentManager fragmentManager){
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int index) {
			// Wraps the virtual page index onto the list, e.g. index 30004 with 3 ads gives ad 1.
			return new TestFragment(flashList.get(index % flashList.size()));
		}

		@Override
		public int getCount() {
			// More than one ad gives Integer.MAX_VALUE virtual pages for endless swiping;
			// otherwise the real count, 0 or 1.
			return flashList.size() > 1 ? Integer.MAX_VALUE : flashList.size();
		}
	}

	private class TestFragment extends Fragment {

		private AdFlashNewViewModel ad;

		public TestFragment(AdFlashNewViewModel ad) {
			this.ad = ad;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			ImageView view = new ImageView(inflater.getContext());
			view.setLayoutParams(mParams);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			// Only status 0 or 1 loads the picture, with a default placeholder; other statuses
			// leave the image empty.
			if(status == 0) {
				ImageLoader.getImageLoader().loadImageCache2SD(ad.getPicPath(), ad.getId(), "/.233/233/CONSULT", view, ImageLoader.CACHE_NO_FILLET, R.drawable.imformation_moren_advertisement);
			} else if (status == 1)
			{
				ImageLoader.getImageLoader().loadImageCache2SD(ad.getPicPath(), ad.getId(), "/.233/233/CONSULT", view, ImageLoader.CACHE_NO_FILLET, R.drawable.imformation_moren_advertisement);
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {


					// Local ads carry a JSON location whose type and data fields go to
					// ClientController; a parse failure is ignored and nothing opens.
					if (ad.getLocal()==1) {
						try {
							JSONObject json = new JSONObject(ad.getLocation());
							ClientController.getController().setOnAdvertisement(context, json.optInt("type"), json.optString("data"));
						} catch (Exception e) {

						}


					} else if (ad.getSpecialFlag() == 1&&status==0) { // 专题
						final Intent intent = new Intent(context, C18_Special.class);
						intent.putExtra("id", ad.getId());
						context.startActivity(intent);
					} else if (ad.getSpecialFlag() == 2&&status==0) {
						Intent intent = new Intent(context, O04_PublicWebActivity.class);
						intent.putExtra("id", ad.getId());
						intent.putExtra("title", ad.getTitle());
						intent.putExtra("url", ad.getUrl());
						intent.putExtra("type", 3);
						context.startActivity(intent);
					} else {
						// Fallback for all other cases opens news detail, passing the title also
						// as the summary.
						Intent intent = new Intent(context, IF02_NewsDetailActivity.class);
						intent.putExtra("id", ad.getId());
						intent.putExtra("title", ad.getTitle());
						intent.putExtra("summary", ad.getTitle());
						intent.putExtra("picPath", ad.getPicPath());
						context.startActivity(intent);
					}
				}
			});

			return view;
		}
	}
}
