package com.example.examda.util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives a ViewPager whose pages are empty FrameLayouts kept in views, and subclasses fill a page
 * when onPageSelected reports it. setViews replaces the page list and selects page 0; addView
 * appends pages and leaves the selection as it is. Both use only the size of the data list. The
 * inner adapter reads views directly, so every change to the list must be followed by
 * pagerAdapter.notifyDataSetChanged, as these methods do.
 */
public abstract class ViewPagerUtil {
	private Context context;
	private ViewPager viewPager;
	private List<ViewGroup> views = new ArrayList<ViewGroup>();
	private PagerAdapter pagerAdapter;
	public ViewPagerUtil(final ViewPager viewPager) {
		this.viewPager = viewPager;
		this.context = viewPager.getContext();
		this.pagerAdapter = new BasePagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// The scroll callbacks pass null in place of a page when the index is past the list;
		// onPageSelected has no such guard.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				ViewPagerUtil.this.onPageSelected(views.get(arg0), arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				ViewPagerUtil.this.onPageScrolled(views.size()-1>=arg0?views.get(arg0):null, arg0, arg1, arg2);
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				ViewPagerUtil.this.onPageScrollStateChanged(views.size()-1>=arg0?views.get(arg0):null, arg0);
			}
		});
		// The list is still empty here, so this returns before it can call the abstract
		// onPageSelected during construction.
		setCurrentItem(0);
	}
	protected abstract void onPageSelected(ViewGroup viewGroup,int currentItem);
	protected  void onPageScrolled(ViewGroup viewGroup,int position, float positionOffset,
			int positionOffsetPixels){};
	protected void onPageScrollStateChanged(ViewGroup viewGroup,int state){};
	/**
	 * Re-runs onPageSelected for the current page so the subclass can refill it. The adapter is
	 * not notified, and views must not be empty.
	 */
	public void notifyDataSetChanged(){
		onPageSelected(views.get(viewPager.getCurrentItem()), viewPager.getCurrentItem());
	}
	
	public void setCurrentItem(int item){
		// Negative items and an empty list are ignored. An item past the end is clamped, e.g. item
		// 5 with 3 pages selects page 2. onPageSelected is also invoked directly here, on top of
		// any listener call.
		if(views.size()==0||item<0){
			return;
		}
		if (views.size() - 1 < item) {
			item = views.size() - 1;
		}
		viewPager.setCurrentItem(item);
		onPageSelected(views.get(item), item);
	}
	public List<ViewGroup> getViews() {
		// Returns the live list, so changes made through it need an adapter notification.
		return views;
	}
	public void clearView(){
		if(views!=null){
			views.clear();
		}
		pagerAdapter.notifyDataSetChanged();
	}
	
	public void setViews(List<?> data){
		views.clear();
		for (int i = 0; i < data.size(); i++) {
			ViewGroup tabcontent = new FrameLayout(context);
			// Each page fills the pager; the entries of data are never read.
			tabcontent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			views.add(tabcontent);
		}
		pagerAdapter.notifyDataSetChanged();
		setCurrentItem(0);
	}
	public void addView(List<?> data){
		for (int i = 0; i < data.size(); i++) {
			ViewGroup tabcontent = new FrameLayout(context);
			tabcontent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			views.add(tabcontent);
		}
		pagerAdapter.notifyDataSetChanged();
	}
	public void setViews(int size){
		views.clear();
		for (int i = 0; i < size; i++) {
			ViewGroup tabcontent = new FrameLayout(context);
			tabcontent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			views.add(tabcontent);
		}
		pagerAdapter.notifyDataSetChanged();
		setCurrentItem(0);
	}
	public void addView(int size){
		for (int i = 0; i < size; i++) {
			ViewGroup tabcontent = new FrameLayout(context);
			tabcontent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			views.add(tabcontent);
		}
		pagerAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Uses index 0 if viewPager is null, and returns null when the index is outside the list.
	 */
	public View getCurrentView(){
		int currentIndex=0;
		if(viewPager!=null){
			currentIndex = viewPager.getCurrentItem();
		}
		if(currentIndex<views.size()&&currentIndex>-1){
			return views.get(currentIndex);
		}else{
			return null;
		}
	}
	
	public View getViewByItemId(int itemId){
		if(itemId<views.size()&&itemId>-1){
			return views.get(itemId);
		}else{
			return null;
		}
	}
	
	public int getAdapterCount(){
		if(pagerAdapter!=null){
			return pagerAdapter.getCount();
		}else{
			return 0;
		}
	}
	
	private class BasePagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// An identity match works because instantiateItem returns the page view itself as the
			// key.
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			ViewPager viewPager = (ViewPager)container;
			// The page stays in views, so the same FrameLayout is attached again when the pager
			// returns to it.
			viewPager.removeView(views.get(position));
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager viewPager = (ViewPager)container;
			// Attaches the existing FrameLayout rather than building one, so anything a subclass
			// added to it is kept.
			viewPager.addView(views.get(position));
			return views.get(position);
		}
	}
	
}
