/*
 * Shows a list of history records as an auto-advancing, looping ViewPager with two records per
 * page, plus a row of indicator dots. setAdvertise stores the list, pager, dot container and
 * fragment manager, then builds the adapter, the dots and the page listener. A Handler posts
 * message 1 again every 5000 ms to step the shared position forward, and the listener rewrites
 * that position and the current dot. The adapter reports Integer.MAX_VALUE pages when there is
 * more than one real page and maps each virtual position back with modulo. onDestroy removes
 * message 1, which ends the repeating loop.
 */
package com.example.examda.module.newQuesBank.utils;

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
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.module.newQuesBank.activity.NQ08_ExamPaperDetailActivity;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.newDto.HistoryV2Dto;

import java.util.List;

@SuppressLint("ValidFragment")
public class NewQuesAdvertise {
	
	private Activity context;
	private List<HistoryV2Dto> flashList;
	private ViewPager adViewPager;
	/**
	 * Current virtual pager position; the handler increments it and onPageSelected overwrites it.
	 */
	private int positon;
	private FragmentManager fm;
	private LinearLayout linearLayout; // 装点的容器
	private ImageView dots[]; // 点数组对象

	private boolean isContinue = true;// 广告条滑动控制
	/**
	 * Runs on every message: with a pager and more than one record, it moves to the next virtual
	 * page unless a scroll is in progress. It then schedules itself again after 5000 ms, so the
	 * loop continues until onDestroy removes message 1.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (adViewPager != null && flashList.size() > 1) {
				if (isContinue) {
					adViewPager.setCurrentItem(++positon);
				}
				handler.sendEmptyMessageDelayed(1, 5000);
			}
			super.dispatchMessage(msg);
		}
	};
	
	/**
	 * Each call replaces the stored references and rebuilds the pager, dots and timer from the
	 * given list.
	 */
	public void setAdvertise(Activity context, List<HistoryV2Dto> flashList,ViewPager adViewPager,
			LinearLayout linearLayout, FragmentManager fm){
		this.context = context;
		this.adViewPager = adViewPager;
		this.linearLayout = linearLayout;
		this.flashList = flashList;
		this.fm = fm;
		
		initViewPager();
	}
	
	public void onDestroy(){
		handler.removeMessages(1);
	}
	
	/**
	 * The page count is the record count divided by two, rounded up; e.g. 5 records give 3 pages
	 * and 4 records give 2.
	 */
	private void initViewPager() {
		// 获取viewPager大小
		int size = 0;
		if(flashList.size() % 2 == 0){
			size = flashList.size() / 2;
		}else{
			size = (flashList.size() / 2) + 1;
		}

		// Clears the views from any earlier build before the adapter and dots are recreated.
		adViewPager.removeAllViews();
		linearLayout.removeAllViews();

		initDots();

		// Copied into a final local so the anonymous listener below can use it.
		final int dotCount = size;

		adViewPager.setAdapter(new TestFragmentAdapter(fm));
		adViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// A non-zero offset means a page is partly scrolled, so the timer skips its step
				// until the pager settles.
				if (arg1 != 0f) {
					isContinue = false;
				} else {
					isContinue = true;
				}
			}

			@Override
			public void onPageSelected(int arg0) {
				positon = arg0;
				setDots(positon % dotCount);
			}
		});
		// Drops any pending tick from an earlier build, so repeated setAdvertise calls don't run
		// two timers.
		handler.removeMessages(1);
		// Starting at size * 10000 leaves room to swipe backward from the first page. E.g. with 3
		// pages the start is 30000, and 30000 % 3 = 0 selects the first dot.
		if (size > 1) {
			adViewPager.setCurrentItem(size * 10000);
			positon = size * 10000;
			setDots(positon % size);

			handler.sendEmptyMessageDelayed(1, 5000);
		} else if (size == 1) {
			adViewPager.setCurrentItem(0);
			positon = 0;
			setDots(0);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initDots() {
		int size = 0;
		if(flashList.size() % 2 == 0){
			size = flashList.size() / 2;
		}else{
			size = (flashList.size() / 2) + 1;
		}
		// 判断viewPager的大小，若是只有一页或超过十页则不添加点
		if (size == 1 || size > 10) {
		} else {
			dots = new ImageView[size];
			for (int i = 0; i < size; i++) {
				ImageView iv = new ImageView(context);
				iv.setImageResource(R.drawable.questdot);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				iv.setClickable(true);
				iv.setPadding(
						context.getResources().getDimensionPixelOffset(
								R.dimen.dp2_5),
						context.getResources().getDimensionPixelOffset(
								R.dimen.dp2_5),
						context.getResources().getDimensionPixelOffset(
								R.dimen.dp2_5),
						context.getResources().getDimensionPixelOffset(
								R.dimen.dp2_5));
				linearLayout.addView(iv);
				dots[i] = iv;
				dots[i].setEnabled(true);
				dots[i].setTag(i);
			}
		}
	}
	
	/**
	 * Marks the dot at the given real page index as current by disabling it and enabling all the
	 * others. It does nothing for a null array, an index out of range, or the 1 and over-10 page
	 * cases.
	 */
	private void setDots(int position) {
		int size = 0;
		if(flashList.size() % 2 == 0){
			size = flashList.size() / 2;
		}else{
			size = (flashList.size() / 2) + 1;
		}

		if (dots != null) {
			if (position >= 0 && dots.length > position) {
				// 一页的不设置
				if (size == 1 || size > 10)
					return;
				for (ImageView iv : dots) {
					iv.setEnabled(true);
				}
				dots[position].setEnabled(false);
			}
		}
	}
	
	
	private class TestFragmentAdapter extends FragmentPagerAdapter {
		public TestFragmentAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			int pageCount = 0;
			if(flashList.size() % 2 == 0){
				pageCount = flashList.size() / 2;
			}else{
				pageCount = (flashList.size() / 2) + 1;
			}
			
			HistoryV2Dto speRecord1 = null;
			HistoryV2Dto speRecord2 = null;
			// Maps the virtual position to a real page and then to two list indices. E.g. with 5
			// records and 3 pages, position 30001 gives page 1, so indices 2 and 3. Page 2 gives 4
			// and 5; index 5 is out of range, so the second slot stays null.
			final int firstIndex = position % pageCount * 2;
			final int secondIndex = position % pageCount * 2 + 1;
			if(firstIndex >= 0 && firstIndex < flashList.size())
				speRecord1 = flashList.get(firstIndex);
			if(secondIndex >= 0 && secondIndex < flashList.size())
				speRecord2 = flashList.get(secondIndex);
			
			return new TestFragment(speRecord1, speRecord2);
		}
		
		@Override
		public int getCount() {
			int pageCount = 0;
			if(flashList.size() % 2 == 0){
				pageCount = flashList.size() / 2;
			}else{
				pageCount = (flashList.size() / 2) + 1;
			}
			
			// Several pages report Integer.MAX_VALUE so the pager can keep moving forward; 0 or 1
			// page is reported as is.
			if(pageCount > 1)
				return Integer.MAX_VALUE;
			else
				return pageCount;
		}
	}
	
	/**
	 * Shows up to two records side by side. A null record hides its half with INVISIBLE, so the
	 * layout keeps the space.
	 */
	private class TestFragment extends Fragment {
		private HistoryV2Dto speRecord1;
		private HistoryV2Dto speRecord2;

		public TestFragment(HistoryV2Dto speRecord1,HistoryV2Dto speRecord2) {
			this.speRecord1 = speRecord1;
			this.speRecord2 = speRecord2;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.nq29_questhistory_itemview, null);

			RelativeLayout nq29_item01_rel01 = (RelativeLayout)view.findViewById(R.id.nq29_item01_rel01);
			RelativeLayout nq29_item01_rel02 = (RelativeLayout)view.findViewById(R.id.nq29_item01_rel02);

			TextView nq29_item01_string01 = (TextView) view.findViewById(R.id.nq29_item01_string01);
			TextView nq29_item01_string02 = (TextView) view.findViewById(R.id.nq29_item01_string02);

			Button nq29_item01_btn01 = (Button) view.findViewById(R.id.nq29_item01_btn01);
			Button nq29_item01_btn02 = (Button) view.findViewById(R.id.nq29_item01_btn02);
			
			if(speRecord1 != null){
				nq29_item01_string01.setText(speRecord1.getTitle());
				// Builds the button label as done count and total count in two colors through
				// Html.fromHtml.
				Spanned text_name = Html.fromHtml("<font color=#555555>"+speRecord1.getDoneNum()+"已做</font><font color=#8a8a8a>/"+speRecord1.getExamNum()+"总题</font>");
				nq29_item01_btn01.setText(text_name);
				nq29_item01_btn01.setVisibility(View.VISIBLE);
				nq29_item01_rel01.setVisibility(View.VISIBLE);
				nq29_item01_rel01.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						//练习的列表
						Intent intent = new Intent(context, NQ08_ExamPaperDetailActivity.class);
						Bundle vBundle = new Bundle();
						// Opens the paper detail screen with a fixed flag of 1, the record's
						// object id and the mock-exam type value.
						vBundle.putInt("examreFlag", 1);
						vBundle.putString("paperId", speRecord1.getObjectId());
						vBundle.putInt("examFlag", ExamTypeEnum.MOCKEXAMTYPE.TYPEVALUE);
						// completeTF is 1 only when the history status equals 1, and 0 for any
						// other status.
						if(speRecord1.getHistoryStatus() != 1){
							vBundle.putInt("completeTF", 0);
						}else{
							vBundle.putInt("completeTF", 1);
						}
						intent.putExtras(vBundle);
						context.startActivity(intent);
					}
				});
			}else{
				nq29_item01_rel01.setVisibility(View.INVISIBLE);
			}
			
			if(speRecord2 != null){
				nq29_item01_string02.setText(speRecord2.getTitle());
				Spanned text_name = Html.fromHtml("<font color=#555555>"+speRecord2.getDoneNum()+"已做</font><font color=#8a8a8a>/"+speRecord2.getExamNum()+"总题</font>");
				nq29_item01_btn02.setText(text_name);
				nq29_item01_btn02.setVisibility(View.VISIBLE);
				nq29_item01_rel02.setVisibility(View.VISIBLE);
				nq29_item01_rel02.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						//练习的列表
						Intent intent = new Intent(context, NQ08_ExamPaperDetailActivity.class);
						Bundle vBundle = new Bundle();
						vBundle.putInt("examreFlag", 1);
						vBundle.putString("paperId", speRecord2.getObjectId());
						vBundle.putInt("examFlag", ExamTypeEnum.MOCKEXAMTYPE.TYPEVALUE);
						if(speRecord2.getHistoryStatus() != 1){
							vBundle.putInt("completeTF", 0);
						}else{
							vBundle.putInt("completeTF", 1);
						}
						intent.putExtras(vBundle);
						context.startActivity(intent);
					}
				});
			}else{
				nq29_item01_rel02.setVisibility(View.INVISIBLE);
			}

			return view;
		}
	}
}
