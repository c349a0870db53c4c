/*
 * Drives an auto-scrolling banner carousel. setAdvertise stores the caller's views, items, display
 * mode and fragment manager, then initViewPager sizes the pager, builds the dots and installs an
 * adapter that repeats the items. With more than one item, paging starts deep inside a huge
 * virtual range so swiping works both ways. A handler message then advances one page every 5000
 * ms. The page listener and the handler share the virtual index, and the item index is that value
 * modulo the list size; onDestroy stops the timer.
 */
package com.example.examda.module.consult.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

@SuppressLint("ValidFragment")
public class ConsultClientAdvertise {
	private ViewPager adViewPager;
	/**
	 * False while a page is partly scrolled, so the timer skips advancing during a drag.
	 */
	private boolean isContinue = true;
	/**
	 * Virtual page index, not the item index; shared by the page listener and the timer handler.
	 */
	private int positon;
	private Activity context;
	private ImageView[] dots;
	private LinearLayout linearLayout;
	private RelativeLayout relativeLayout;
	private TextView title;
	/**
	 * Mode 0 uses full width and the list image; mode 1 uses a narrower pager and the large image.
	 */
	private int status;
	private List<NewsList> flashList;
	private FragmentManager fm;
	/**
	 * Calling this again rebuilds the dots and adapter, and restarts the timer because
	 * initViewPager clears pending message 1 first.
	 */
	public void setAdvertise(Activity context, List<NewsList> flashList,
			ViewPager adViewPager, LinearLayout linearLayout,
			RelativeLayout relativeLayout, TextView title, int status,FragmentManager fm) {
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
		// Each handled message re-posts itself, so paging continues until this removes the pending
		// one.
		handler.removeMessages(1);
	}

	private void initViewPager() {
		int w;
		if(status == 0){
			w = new ScreenUtils().getScreenWidth(context);
		}else{
			w = new ScreenUtils().getScreenWidth(context) - new MethodsUtil().roundDIP(context, 40);
		}
		// Height keeps a 640:256 ratio, e.g. width 720 px gives (int)(720 / 640.0 * 256.0) = 288
		// px; the container gets the same size.
		adViewPager.setLayoutParams(new RelativeLayout.LayoutParams(w, (int) (w/ 640.0 * 256.0)));
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(w, (int) (w / 640.0 * 256.0)));
		adViewPager.removeAllViews();
		linearLayout.removeAllViews();
		initDots();
		TestFragmentAdapter adapter = new TestFragmentAdapter(fm);
		adViewPager.setAdapter(adapter);
		adViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Any nonzero offset means the page sits between two positions, so a drag or
				// settle is under way.
				if (positionOffset != 0) {
					isContinue = false;
				} else {
					isContinue = true;
				}
			}

			@Override
			public void onPageSelected(int position) {
				positon = position;
				// Maps the virtual page back to an item, e.g. page 30004 with 3 items is item 1.
				setDots(positon % flashList.size());
			}
		});
		// Drops any queued tick so only one paging loop runs.
		handler.removeMessages(1);
		if(flashList.size() > 1){
			// Size times 10000 leaves room to swipe backwards and has remainder 0, so the first
			// item and dot show, e.g. 3 items start at page 30000.
			adViewPager.setCurrentItem(flashList.size() * 10000);
			positon = flashList.size() * 10000;
			setDots(positon % flashList.size());
			handler.sendEmptyMessageDelayed(1, 5000);
		}else if(flashList.size() == 1){
			// A single item gets no timer and no dots.
			adViewPager.setCurrentItem(0);
			positon = 0;
			setDots(0);
		}
	}
	
	private void initDots(){
		// Dots are built only for 0 or 2 to 10 items; one item or more than ten gets none.
		if(flashList.size() != 1 && flashList.size() <= 10){
			dots = new ImageView[flashList.size()];
			for (int i = 0; i < flashList.size(); i++) {
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(R.drawable.dot);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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
				linearLayout.addView(imageView);
				dots[i] = imageView;
				dots[i].setEnabled(true);
				dots[i].setTag(i);
			}
		} 
	}
	
	private class TestFragmentAdapter extends FragmentStatePagerAdapter {
		public TestFragmentAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Every virtual position builds a fresh fragment for the item at position modulo the
			// list size.
			return new TestFragment(flashList.get(position % flashList.size()));
		}
		@Override
		public int getCount() {
			if(flashList.size() > 1){
				// More than one item reports Integer.MAX_VALUE pages so swiping seems endless;
				// otherwise the real count, 0 or 1.
				return Integer.MAX_VALUE;
			}else{
				return flashList.size();
			}
		}
	}

	private class TestFragment extends Fragment {
		private NewsList list;
		public TestFragment(NewsList list){
			this.list = list;
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			ImageView view = new ImageView(inflater.getContext());
			view.setLayoutParams(mParams);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			// Both modes cache under the same folder with a default banner drawable; any other
			// mode loads no image.
			if(status == 0){
				ImageLoader.getImageLoader().loadImageCache2SD(list.getPicPath(),
					list.getId(), "/.233/233/CONSULT", view, ImageLoader.CACHE_NO_FILLET,
					R.drawable.imformation_moren_advertisement);
			}else if(status == 1){
				ImageLoader.getImageLoader().loadImageCache2SD(list.getBigPictures(),
						list.getId(), "/.233/233/CONSULT", view, ImageLoader.CACHE_NO_FILLET,
						R.drawable.imformation_moren_advertisement);
			}
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Items with local set to 1 are handed to ClientController with their type and
					// date instead of opening a screen here.
					if(list.getLocal() == 1){//客户端跳转
						ClientController.getController().setOnAdvertisement(context,list.getType(),list.getDate());
					}else{//自定义或列表样式
						// Special-topic and web targets apply only in mode 0; in mode 1 these
						// items fall through to the article screen.
						if(list.getSpecialFlag() == 1 && status == 0){//首页专题
							Intent intent = new Intent(context,C18_Special.class);
							intent.putExtra("id",list.getId());
							intent.putExtra("title", list.getTitle());
							intent.putExtra("summary", list.getSummary());
							intent.putExtra("picPath", list.getPicPath());
							context.startActivity(intent);
						}else if(list.getSpecialFlag() == 2 && status == 0){//首页h5
							Intent intent = new Intent(context,O04_PublicWebActivity.class);
							intent.putExtra("id",list.getId());
							intent.putExtra("title", list.getTitle());
							intent.putExtra("url", list.getUrl());
							intent.putExtra("type", 3);
							context.startActivity(intent);
						}else{//普通文章
							Intent intent = new Intent(context,IF02_NewsDetailActivity.class);
							intent.putExtra("id",list.getId());
							intent.putExtra("title", list.getTitle());
							intent.putExtra("summary", list.getSummary());
							intent.putExtra("picPath", list.getPicPath());
							context.startActivity(intent);
						}
					}
				}
			});
			return view;
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Overriding dispatchMessage runs this for every message; only with more than one item
			// does it advance and re-post, so the loop ends by itself for 0 or 1 items.
			if ((adViewPager != null) && (flashList.size() > 1)) {
				if (isContinue) {
					// While a drag is in progress the tick is skipped but still rescheduled.
					adViewPager.setCurrentItem(++positon);
				}
				handler.sendEmptyMessageDelayed(1, 5000);
			}
			super.dispatchMessage(msg);
		}
	};
	
	private void setDots(int position) {
		// The title updates whenever the index is inside the list, even when no dots exist.
		if(position >= 0 && flashList.size() > position){
			title.setText(flashList.get(position).getTitle());
		}
		if (dots != null && position >= 0 && dots.length > position && flashList.size() != 1 && flashList.size() <= 10) {
			for (ImageView iv : dots) {
				iv.setEnabled(true);
			}
			// Enables every dot, then disables only the current one, so exactly one dot stands
			// out.
			dots[position].setEnabled(false);
		}
	}
}
