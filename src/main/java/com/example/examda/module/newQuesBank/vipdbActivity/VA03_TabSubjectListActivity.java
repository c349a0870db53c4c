/*
 * Builds a tab strip and a ViewPager whose tabs host embedded child activities. onCreate reads the
 * isZhenTi and isYati flags from saved state or the Intent, and initPager uses them to build the
 * tab list: type 0 and type 3 are always present, while types 1 and 2 are added only when their
 * flag is 1. A swipe, a click on a tab header or a message to eventProcessingHandler all change
 * the page, and each change ends in setSelector. setSelector highlights the chosen header and
 * starts that tab's activity through the LocalActivityManager. A static reference to the running
 * instance is set after a delay and cleared in onDestroy.
 */
package com.example.examda.module.newQuesBank.vipdbActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivityGroup;
import com.example.examda.module.newQuesBank.activity.NQ16_MyQuesDbActivity;
import com.example.examda.module.newQuesBank.activity.NQ20_QuestErrorActivity;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.methods.util.ScreenUtils;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class VA03_TabSubjectListActivity extends BaseActivityGroup {
    
    private ViewPager viewPager;// 页卡内容
    private ArrayList<TabData> pageViews;// Tab页面列表
    /**
     * Position in pageViews, not a tab type; setSelector reads it to unhighlight the previous tab
     * before overwriting it.
     */
    private int currentIndex = 0;// 当前页卡编号
    private String classId;
    /**
     * A value of 1 adds the type 2 tab; any other value, including the default 0 when the extra is
     * missing, leaves it out.
     */
    private int isYati;
    /**
     * A value of 1 adds the type 1 tab.
     */
    private int isZhenTi;
    
    /**
     * Stays null for about one second after onCreate, until the delayed handler assigns it, and is
     * null again after onDestroy.
     */
    public static  VA03_TabSubjectListActivity tabsubjectlistactivity;

    // 按消息编号切换到对应页卡
    public Handler eventProcessingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(msg.what);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.va03_tabsujectlist);
		setBackButton(R.drawable.btn_arrow_left);
		ImageButton menu = (ImageButton) findViewById(R.id.image_menu);
		int m = (int) getResources().getDimension(R.dimen.dp16);
		menu.setPadding(m, m, m, m);
		 String title = getIntent().getStringExtra("className");
		setTitleText(title,R.color.title_red,R.color.title_text_white);
		setImageMenu(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(activity,NQ16_MyQuesDbActivity.class).putExtra("isVip", true));
			}
		}, R.drawable.personal_quesdb_icon);
		
        // Saved state wins over the Intent, so a recreated activity rebuilds the same set of tabs.
        isYati = savedInstanceState != null ? savedInstanceState.getInt("isYati") : getIntent().getIntExtra("isYati", 0);
        classId = savedInstanceState != null ? savedInstanceState.getString("classId") : getIntent().getStringExtra("classId");
        isZhenTi = savedInstanceState != null ? savedInstanceState.getInt("isZhenTi") : getIntent().getIntExtra("isZhenTi", 0);
       // The static reference is published only after a 1000 ms delay.
       new Handler(){
        	public void handleMessage(android.os.Message msg) {
        		tabsubjectlistactivity = VA03_TabSubjectListActivity.this;
        	}
        }.sendEmptyMessageDelayed(1,1000);
        // Must run after the three fields above are read, because they decide which tabs exist.
        initPager();
    }

	@Override
	protected void getBroadcastReceiver(Context context, int what) {
		// Message 2 closes the screen when controller.noUser reports true, after showing a toast.
		switch (what) {
		case 2:
			if(controller.noUser(activity)){
				ToastUtil.show(activity, R.string.o01_string_09);
				finish();
			}
			break;
		default:
			break;
		}
	}

    /**
     * 初始化方法
     */
    @SuppressLint({ "NewApi", "HandlerLeak" })
    private void initPager() {
        // Clears any child activities still registered under the ids the tab loaders use ("1" to
        // "4"), so a rebuild starts them fresh.
        getLocalActivityManager().destroyActivity("1", true);
        getLocalActivityManager().destroyActivity("2", true);
        getLocalActivityManager().destroyActivity("3", true);
        getLocalActivityManager().destroyActivity("4", true);
        
        // Tab order is fixed as type 0, then 1, then 2, then 3, with types 1 and 2 skipped when
        // their flag is not 1.
        pageViews = new ArrayList<TabData>();
        TabData data = new TabData(0);
        data.setViewGroup(new  FrameLayout(activity));
        pageViews.add(data);
        if(isZhenTi==1){
        	data = new TabData(1);
        	data.setViewGroup(new FrameLayout(activity));
        	pageViews.add(data);
        }
        if(isYati==1){
        	data = new TabData(2);
        	data.setViewGroup(new FrameLayout(activity));
        	pageViews.add(data);
        }
        data = new TabData(3);
        data.setViewGroup(new FrameLayout(activity));
        pageViews.add(data);
        
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new MyPagerView());
        viewPager.clearAnimation();
        
        final LinearLayout va03_addlayout = (LinearLayout) findViewById(R.id.va03_addlayout);
        for (int i = 0; i < pageViews.size(); i++) {
			// A final copy of the loop index, so that each header's click listener selects its own
			// pager position.
			final int j = i;
        	data = pageViews.get(j);
        	data.getLayout().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(j);
				}
			});
        	va03_addlayout.addView(data.getLayout());
		}
        
        // Delayed by 200 ms so the strip has a measured width. If the strip fits on screen and
        // there are at most three tabs, each header gets an equal share of the screen width, e.g.
        // 1080 px / 3 = 360 px. With four tabs the headers keep wrap_content and the strip
        // scrolls.
        new  Handler(){
        	@Override
        	public void dispatchMessage(Message msg) {
        		int w = new ScreenUtils().getScreenWidth(activity);
        		if(va03_addlayout.getWidth()<=w&&pageViews.size()<=3){
        			for(TabData data1:pageViews){
        				data1.getLayout().setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(w/pageViews.size(), ViewGroup.LayoutParams.MATCH_PARENT)));
        			}
        		}
        		super.dispatchMessage(msg);
        	};
        }.sendEmptyMessageDelayed(1, 200);
        // Turns the gesture detector off while the pager is dragging or scrolling and back on once
        // a page is selected.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setGestureDetector(true);
				setSelector(position);
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				setGestureDetector(false);
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				setGestureDetector(false);
			}
		});
        // Loads the first tab's content directly here instead of leaving it to the page-change
        // listener.
        viewPager.setCurrentItem(0);
        setSelector(0);
    }

    /**
     * @Description:选中页卡并加载对应页面
     * @param tabIndex
     */
    protected void setSelector(int tabIndex) {
    	TabData data = pageViews.get(tabIndex);
    	// The previous tab is cleared before currentIndex is updated at the end of this method.
    	// On the first call both indexes are 0, so the same tab is cleared and then selected.
    	pageViews.get(currentIndex).setSelect(false);
    	pageViews.get(tabIndex).setSelect(true);
        // Dispatches on the tab type, not the position: type 1 uses setRadiobutton004 and type 2
        // uses setRadiobutton002.
        switch (data.getType()) {
        case 0:
        	 setRadiobutton001(data.getViewGroup());
			break;
        case 1:
        	setRadiobutton004(data.getViewGroup());
			break;
        case 2:
        	setRadiobutton002(data.getViewGroup());
			break;
        case 3:
            setRadiobutton003(data.getViewGroup());
			break;

		default:
			break;
		}
        HorizontalScrollView va03_hscrollview = (HorizontalScrollView)findViewById(R.id.va03_hscrollview);
        // Scrolls the strip so the chosen header sits about two header widths from the left edge.
        // For example, left=720 and width=240 give scrollTo(240); HorizontalScrollView clamps
        // negative results to its bounds.
        va03_hscrollview.scrollTo(data.getLayout().getLeft()-data.getLayout().getWidth()*2, 0);
        // Updated last, so the next call unhighlights this tab.
        currentIndex = tabIndex;
    }

    /**
     * Loads the type 0 tab by starting VA04_VipSubjectListActivity under id "1" and placing its
     * decor view in the page container. On a RuntimeException it destroys id "1" and calls itself
     * again with the same container.
     */
    private void setRadiobutton001(ViewGroup tabcontent) {
    	//避免页面重复多次加载
    	tabcontent.removeAllViews();
        try {
            // The host's own Intent is reused, so its existing extras are passed along too. Extras
            // added here stay on that Intent and are also seen by the other loaders that reuse it.
            Intent it = getIntent();
            if (it == null) {
                it = new Intent();
            }
            it.putExtra("tabid", 1);
            it.putExtra("classId", classId);
            it.putExtra("isYati", isYati);
            it.setClass(activity, VA04_VipSubjectListActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            tabcontent.addView(getLocalActivityManager().startActivity("1", it).getDecorView());
        } catch (RuntimeException e) {
            getLocalActivityManager().destroyActivity("1", true);
            setRadiobutton001(tabcontent);
        }
    }
    
    /**
     * Loads the type 2 tab: VA05_VipSpotQuesActivity with tabType 2 under id "2", retried the same
     * way after a RuntimeException.
     */
    private void setRadiobutton002(ViewGroup tabcontent) {
    	//避免页面重复多次加载
    	tabcontent.removeAllViews();
    	try {
    		Intent it = getIntent();
    		if (it == null) {
    			it = new Intent();
    		}
    		it.putExtra("classId", classId);
    		it.setClass(activity, VA05_VipSpotQuesActivity.class);
    		it.putExtra("tabType", 2);
    		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		
    		tabcontent.addView(getLocalActivityManager().startActivity("2", it).getDecorView());
    	} catch (RuntimeException e) {
    		getLocalActivityManager().destroyActivity("2", true);
    		setRadiobutton002(tabcontent);
    	}
    }
    
    /**
     * Type 3 tab: uses a fresh Intent, starts NQ20_QuestErrorActivity as a normal activity and
     * also under id "3". Its decor view is not added, so this tab's page container stays empty
     * after removeAllViews.
     */
    private void setRadiobutton003(ViewGroup tabcontent) {
        // 避免页面重复多次加载
        tabcontent.removeAllViews();
        try {
            Intent it = new Intent();
            it.setClass(activity, NQ20_QuestErrorActivity.class);
            it.putExtra("isVip", true);
            it.putExtra("classId", classId);
            startActivity(it);
            getLocalActivityManager().startActivity("3", it).getDecorView();
        } catch (RuntimeException e) {
            getLocalActivityManager().destroyActivity("3", true);
            setRadiobutton003(tabcontent);
        }
    }
    
    /**
     * Loads the type 1 tab: VA05_VipSpotQuesActivity with tabType 1 under id "4".
     */
    private void setRadiobutton004(ViewGroup tabcontent) {
    	//避免页面重复多次加载
    	tabcontent.removeAllViews();
    	try {
    		Intent it = getIntent();
    		if (it == null) {
    			it = new Intent();
    		}
    		it.putExtra("tabType", 1);
    		it.putExtra("classId", classId);
    		it.setClass(activity, VA05_VipSpotQuesActivity.class);
    		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		
    		tabcontent.addView(getLocalActivityManager().startActivity("4", it).getDecorView());
    	} catch (RuntimeException e) {
    		getLocalActivityManager().destroyActivity("4", true);
    		setRadiobutton004(tabcontent);
    	}
    }

    /**
     * @Description:当前Activity在需要被系统kill掉时被回调保存activity的状态
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These three values are what onCreate reads back to rebuild the same tab set.
        super.onSaveInstanceState(outState);
        outState.putString("classId", classId);
        outState.putInt("isYati", isYati);
        outState.putInt("isZhenTi", isZhenTi);
    }

    /**
     * @Description:拦截返回键，交给onBackPressed处理
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back key press down calls onBackPressed and returns false. The key's release and all
        // other keys go to the default dispatch.
        boolean ret = false;
        // 按下返回键时直接调用onBackPressed
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }
    
    @Override
    protected void onDestroy() {
    	// Cleared before super.onDestroy so the static field no longer points at this instance.
    	tabsubjectlistactivity = null;
    	super.onDestroy();
    }

    /**
     * Pages are the FrameLayout containers held in pageViews. Each container is also the key
     * object returned by instantiateItem, so isViewFromObject compares by identity.
     */
    private class MyPagerView extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }

        /**
         * Returns the default position, so the adapter never reports pages as moved or removed.
         */
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(pageViews.get(arg1).getViewGroup());
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(pageViews.get(arg1).getViewGroup());
            return pageViews.get(arg1).getViewGroup();
        }

    }
    
    /**
     * One tab: a header view for the strip, a page container for the pager, and a type from 0 to
     * 3. The type picks the title, the icon, the divider and which loader setSelector calls.
     */
    private class TabData {
    	private View layout;
    	private TextView textView;
    	private View view;
    	private View xian;
    	private ViewGroup viewGroup;
    	private int type;
		public TabData(int t) {
			// Inflated without a parent, so the layout params are set by hand on the next line.
			layout = getLayoutInflater().inflate(R.layout.va03_tabitemview, null);
			layout.setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)));
			textView = (TextView) layout.findViewById(R.id.view01);
			view = layout.findViewById(R.id.view02);
			xian = layout.findViewById(R.id.view03);
			setType(t);
			switch (t) {
			case 0:
				textView.setText("\b"+getString(R.string.va03_string_tableft));
				break;
			case 1:
				textView.setText(getString(R.string.va03_string_oldexamtrain));
				break;
			case 2:
				textView.setText(getString(R.string.va03_string_tabright));
				break;
			case 3:
				textView.setText(getString(R.string.va07_string_tabthird));
				break;

			default:
				break;
			}
			// Type 3 is always the last tab, so its divider is hidden.
			if(t==3){
				xian.setVisibility(View.GONE);
			}else{
				xian.setVisibility(View.VISIBLE);
			}
			if(t == 0){
				Drawable drawable = getResources().getDrawable(R.drawable.vip_ico_green);
				// Height is dp14, and the width keeps the icon's intrinsic aspect ratio. For
				// example, dp14=42 px and a 60×40 icon give 63×42.
				drawable.setBounds(0, 0, (int)((double) getResources().getDimension(R.dimen.dp14)*drawable.getIntrinsicWidth()/drawable.getIntrinsicHeight()), (int)(getResources().getDimension(R.dimen.dp14)));
				textView.setCompoundDrawables(drawable, null, null, null);
			}else{
				textView.setCompoundDrawables(null, null, null, null);
			}
			// Every header starts unselected; setSelector highlights the chosen one.
			setSelect(false);
		}
		public View getLayout() {
			return layout;
		}
		public ViewGroup getViewGroup() {
			return viewGroup;
		}
		public void setViewGroup(ViewGroup viewGroup) {
			this.viewGroup = viewGroup;
			viewGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		/**
		 * When textView exists: selected means red text and a red indicator; unselected means dark
		 * grey text and a transparent indicator.
		 */
		public void setSelect(boolean bool) {
			if(textView!=null)
			if(bool){
				textView.setTextColor(Color.parseColor("#e13b29"));
				if(view!=null){
					view.setBackgroundColor(Color.parseColor("#e13b29"));
				}
			}else{
				textView.setTextColor(Color.parseColor("#333333"));
				if(view!=null)
					view.setBackgroundColor(Color.parseColor("#00000000"));
			}
			
		}
    }
}
