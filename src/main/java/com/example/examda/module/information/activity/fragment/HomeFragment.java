/*
 * Drives the information home screen: a header with an auto-advancing banner pager and dots, a
 * two-page headline pager, an exam countdown panel and a recommended-course web view, all above a
 * paged news list. The list loads as a chain through the shared asyncTask and the mutual callback.
 * Start type 1 fetches banners, 2 the headline news and 4 the first list page, while 5 asks for
 * the next page on pull-up. inPut, operationWin and the error handlers all read the start type
 * back from asyncTask, so each stage depends on it still reporting the type it was started with.
 * addHeader must run before init and the loads, because they use the header views it looks up.
 */
package com.example.examda.module.information.activity.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.application.CrashApplication;
import com.example.examda.entitys.ExanTime;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.consult.activity.C09_ExamCalend;
import com.example.examda.module.consult.activity.C18_Special;
import com.example.examda.module.information.activity.IF02_NewsDetailActivity;
import com.example.examda.module.information.entitys.AdFlashNewViewModel;
import com.example.examda.module.information.entitys.NewsListEntity;
import com.example.examda.module.information.entitys.adapter.BasicAdapter;
import com.example.examda.module.information.entitys.adapter.HomeAdapter;
import com.example.examda.module.information.entitys.adapter.HomeHeaderAdapter;
import com.example.examda.module.information.entitys.adapter.HomeTitleNewAdapter;
import com.example.examda.module.information.networking.ClientInformation;
import com.example.examda.module.information.networking.InformationNetworkingResource;
import com.example.examda.module.information.view.TitleNewsListView;
import com.example.examda.module.newlesson.utils.LessonJavaScriptinterface;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.service.ClientController;
import com.example.examda.util.StringUtil;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.methods.networking.AsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * <p>Title:咨询首页fragment</p>
 */
@SuppressLint({"SimpleDateFormat", "SetJavaScriptEnabled"})
public class HomeFragment extends BaseListFragment<NewsListEntity> implements View.OnClickListener {
    /**
     * 控件
     */
    private ViewPager viewPager;
    // Inflated in addHeader; init also looks up the web view and its divider inside it.
    private View viewHeader;
    // The three digit boxes of the exam countdown, in hundreds, tens and units order.
    private TextView lastday0, lastday1, lastday2;
    private LinearLayout tv_examcalendar;//考试日历
    private ViewPager viewPager_titlenews;
    // Headline pager indicators: the zx_qh_g and zx_qh_w drawables swap between the two images to
    // mark the page shown, while tv_pager shows "1/2" or "2/2".
    private ImageView iv_indicator0;
    private ImageView iv_indicator1;
    private TextView tv_pager;
    // Countdown panel, made visible only when the exam start date is after today.
    private RelativeLayout if01_rl_calendar;
    // Holds one dot per banner; initDots empties and refills it.
    private LinearLayout if01_hot_viewGroup;
   
    /**
     * 接口参数
     */
    protected int pagination = 1;
    // Set to this fragment in getActivityData and handed to TitleNewsListView when the headline
    // pages are built.
    private HomeFragment hf;
    // First visible row at the last time the grid adapter was told to hide or show; it is updated
    // only after a jump of more than two rows.
    private int lastVisibleItemPosition = 0;
    // Shared task for the list load chain, whose getStartType tells the callbacks which stage is
    // answering. requestCalendarData and init use their own AsyncTask instances, so they leave
    // this type unchanged.
    protected AsyncTask asyncTask = new AsyncTask();
    // Days left until the exam, set by requestCalendarData and reused when a list refresh restores
    // the panel's visibility.
    private int countNum;
    private String strcalendar;
    // Indexed the same as the banners; the one disabled dot marks the current banner.
    private ImageView[] dots;
    // Raw banner pager position, which only grows and never wraps; the dot index is this value
    // modulo the banner count.
    private int currentPosition = 0;
    /**
     * 数据
     */
    private ArrayList<NewsListEntity> secondPageNews;
    // The headline news split across two pages: the first six items, then the rest.
    private ArrayList<NewsListEntity> firstPageNews;
    // Page views built from the two headline lists; MyPageListener2 reads their count.
    private ArrayList<View> listViews;

    /**
     * 轮播图自动翻页
     */
    private Handler handler = new Handler() {
        // Message 1 advances the banner by one page without animation and posts itself again after
        // 5000 ms, so the carousel keeps running until stopCarousel removes the pending messages.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    currentPosition++;
                    viewPager.setCurrentItem(currentPosition, false);
                    handler.sendEmptyMessageDelayed(1, 5 * 1000);
                    break;
                default:
                    break;
            }
        }
    };

    // Wraps the base list in a HomeAdapter; the load callbacks clear and append to that same list.
    @Override
    public BasicAdapter<NewsListEntity> getAdapter() {
        return new HomeAdapter(list);
    }

    @Override
    public void getActivityData() {
        super.getActivityData();
        hf = this;
    }

    @Override
    public void addHeader() {
        viewHeader = View.inflate(getActivity(), R.layout.if01_header, null);
        if01_rl_calendar = (RelativeLayout) viewHeader.findViewById(R.id.if01_rl_calendar);
        viewPager = (ViewPager) viewHeader.findViewById(R.id.home_vp);

        // Banner height is the display width divided by 2.5, so a display 1080 pixels wide gives a
        // 432-pixel banner.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        float tatio = (float) 2.5;
        int height = (int) (width / tatio);
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = height;
        viewPager.setLayoutParams(params);
        //考试日历
        lastday0 = (TextView) viewHeader.findViewById(R.id.lastday0);
        lastday1 = (TextView) viewHeader.findViewById(R.id.lastday1);
        lastday2 = (TextView) viewHeader.findViewById(R.id.lastday2);
        //头条标题
        viewPager_titlenews = (ViewPager) viewHeader.findViewById(R.id.vp_titlenews);
        //轮播侧边字
        iv_indicator0 = (ImageView) viewHeader.findViewById(R.id.iv_indicator0);
        iv_indicator1 = (ImageView) viewHeader.findViewById(R.id.iv_indicator1);
        tv_pager = (TextView) viewHeader.findViewById(R.id.tv_pager);
        //考试日历
        tv_examcalendar = (LinearLayout) viewHeader.findViewById(R.id.llksrl);
        //点
        if01_hot_viewGroup = (LinearLayout) viewHeader.findViewById(R.id.if01_hot_viewGroup);
        //监听
        tv_examcalendar.setOnClickListener(this);
        // Adding a header makes the list wrap its adapter in a HeaderViewListAdapter and puts the
        // header at position 0, which onItemClick and the adapter lookup in the load callback
        // account for.
        listView.addHeaderView(viewHeader);
        
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				 
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Only jumps of more than two rows from the recorded position count: scrolling
				// down hides the grid and scrolling up shows it. For example, with the last
				// position 0 and first visible 3, the grid hides and 3 is recorded, and a later
				// move to 4 does nothing.
				if (Math.abs(lastVisibleItemPosition-firstVisibleItem) > 2) {
	                if (firstVisibleItem > lastVisibleItemPosition) {
	                	myGridViewAdpater.setFlagHide();
	                } else if (firstVisibleItem < lastVisibleItemPosition) {
	                	myGridViewAdpater.setFlagShow();
	                } else {
	                    return;
	                }
	                lastVisibleItemPosition = firstVisibleItem;
	            }
			}
		});

    }


    // Accessors for the two headline pages built by initdouVp; they are null until the headline
    // stage has returned data.
    public ArrayList<NewsListEntity> getSecondPageNews() {
        return secondPageNews;
    }

    public ArrayList<NewsListEntity> getFirstPageNews() {
        return firstPageNews;
    }

    public TextView gettvPager() {
        return tv_pager;
    }

    // Starts the shared task with the given stage, which routes through mutual's inPut and
    // operationWin. Results arrive only through those callbacks, so the return value is always
    // null.
    @Override
    public Object requestData(int startType) {
        asyncTask.startThread(startType, mutual);
        return null;
    }

    // Puts the headline indicator back in its first-page state.
    private void initUiData() {
        iv_indicator0.setImageResource(R.drawable.zx_qh_g);
        iv_indicator1.setImageResource(R.drawable.zx_qh_w);
        tv_pager.setText("1/2");
    }

    // Restarts the carousel when the fragment becomes visible again, but only once banners have
    // loaded; onStop cancels it.
    @Override
    public void onStart() {
        super.onStart();
        if (headlist.size() > 0) {
            startCarousel();
        }
    }

    // Posts the first advance in 5 seconds; stopCarousel undoes it by removing every pending
    // message 1.
    @Override
    public void startCarousel() {
        handler.sendEmptyMessageDelayed(1, 5 * 1000);
    }

    @Override
    public void stopCarousel() {
        handler.removeMessages(1);
    }

    @Override
    public void onStop() {
        super.onStop();
        stopCarousel();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llksrl://考试日历
                MobclickAgent.onEvent(getActivity(), "news_calendar");
                String objectName = "";
                // When noMarks reports true, an empty objectName is sent to the calendar page.
                if (!ClientController.getController().noMarks(getActivity())) {
                    // The calendar page gets the class name and class id joined by an underscore.
                    objectName = ClientController.getController().getMarks(getActivity()).getClassCname() + "_" + ClientController.getController().getMarks(getActivity()).getClassId();
                } else {
                    objectName = "";
                }
                Intent it = new Intent(getActivity(), C09_ExamCalend.class);
                it.putExtra("objectName", objectName);
                startActivity(it);
                break;
        }
    }

    /**
     * 请求考试日历数据
     */
    private void requestCalendarData() {
        // Start type 4 on a separate task; on success the result is a map whose "siteTime" entry
        // holds the exam time.
        new AsyncTask().startThread(4, new AsyncTask.OnMutual() {
            @Override
            public void serviceExceptionError(Message msg) {
                // Any service failure hides the countdown panel.
                if01_rl_calendar.setVisibility(View.GONE);
            }

            @Override
            public void operationWin(Message msg) {
                HashMap< String, Object > map = (HashMap<String, Object>) msg.obj;
                ExanTime calendar = (ExanTime) map.get("siteTime");
                if (calendar != null) {
                    strcalendar = calendar.getKsStartTime();
                    // An empty start date hides the panel; a non-empty one is parsed as
                    // yyyy-MM-dd.
                    if (!strcalendar.equals("")) {
                        Date ksDate = StringUtil.getDate(strcalendar, "yyyy-MM-dd");
                        Date nowDate;
                        // Today's date is formatted and parsed back, so the time of day is dropped
                        // and the difference counts whole calendar days.
                        Date now = new Date(); // 当前时间
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); // 设置时间格式
                        String beginTime = dateFormat.format(now); // 当期日期
                        nowDate = StringUtil.getDate(beginTime, "yyyy-MM-dd");
                        // daysBetween returns the count as text, which is parsed; zero or a
                        // negative count means the exam is today or past, and the panel is hidden.
                        String strData = StringUtil.daysBetween(nowDate, ksDate);
                        countNum = Integer.parseInt(strData);
                        if (countNum <= 0) {
                            if01_rl_calendar.setVisibility(View.GONE);
                        } else {
                            // The count is left-padded with zeros across the three boxes: "7"
                            // shows 0,0,7, "45" shows 0,4,5 and "123" shows 1,2,3.
                            int strDatalength = strData.length();
                            if (strDatalength == 3) {
                                lastday0.setText(String.valueOf(strData.toCharArray()[0]));
                                lastday1.setText(String.valueOf(strData.toCharArray()[1]));
                                lastday2.setText(String.valueOf(strData.toCharArray()[2]));
                            } else if (strDatalength == 2) {
                                lastday0.setText("0");
                                lastday1.setText(String.valueOf(strData.toCharArray()[0]));
                                lastday2.setText(String.valueOf(strData.toCharArray()[1]));
                            } else if (strDatalength == 1) {
                                lastday0.setText("0");
                                lastday1.setText("0");
                                lastday2.setText(String.valueOf(strData.toCharArray()[0]));
                            }
                            if01_rl_calendar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if01_rl_calendar.setVisibility(View.GONE);
                    }
                } else {
                    if01_rl_calendar.setVisibility(View.GONE);
                }
            }

            @Override
            public Message inPut() {
                // Asks with the news class id and the area code, which is made into a string by
                // concatenation.
                return new ClientInformation().getNewsCalendar(getActivity(), ClientController.getController().getMarks(getActivity()).getNewsClassId(), ClientController.getController().getAreas(getActivity()).getAreaCode() + "");
            }

            @Override
            public void showView() {

            }
        });
    }

    // Loads the recommended course block. The web view and its divider stay hidden until the
    // course request succeeds, and then the page is shown with link handling set up.
    @Override
    public void init() {
        String classId = "";
        // When noMarks reports true, the course page is requested with an empty class id.
        if (!ClientController.getController().noMarks(getActivity())) {
            classId = ClientController.getController().getMarks(getActivity()).getClassId();
        } else {
            classId = "";
        }
        final WebView web = (WebView) viewHeader.findViewById(R.id.ifwebview);
        final LinearLayout if01_ll_line = (LinearLayout) viewHeader.findViewById(R.id.if01_ll_line);
        web.setVisibility(View.GONE);
        if01_ll_line.setVisibility(View.GONE);
        final String finalClassId = classId;
        // Start type 1 on a fresh task; showView keeps the block hidden while the request runs.
        new AsyncTask().startThread(1, new AsyncTask.OnMutual() {

            @Override
            public void serviceExceptionError(Message msg) {

            }

            @Override
            public void showView() {
                web.setVisibility(View.GONE);
                if01_ll_line.setVisibility(View.GONE);
            }

            @Override
            public void operationWin(Message msg) {
                web.setVisibility(View.VISIBLE);
                if01_ll_line.setVisibility(View.VISIBLE);
                // The page address comes from the RECOMMENDCOURSEURL template filled with the
                // class id.
                String url = String.format(new InformationNetworkingResource().RECOMMENDCOURSEURL, "" + finalClassId);
                // The course host is captured once and decides which links stay inside the view.
                final String courseHost = Uri.parse(url).getHost();
                // Page scripts can reach LessonJavaScriptinterface under the name "android".
                web.addJavascriptInterface(new LessonJavaScriptinterface(getActivity()), "android");
                web.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Only http or https links whose host matches the course host, ignoring
                        // case, load inside the WebView. Any other link, including other schemes,
                        // goes to an ACTION_VIEW intent, and returning true stops the WebView from
                        // loading it. If the course host is null, every link goes out.
                        Uri target = Uri.parse(url);
                        String scheme = target.getScheme();
                        boolean sameSite = courseHost != null
                                && courseHost.equalsIgnoreCase(target.getHost())
                                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
                        if (!sameSite) {
                            try {
                                // When no app can handle the link, it is dropped without a
                                // message.
                                startActivity(new Intent(Intent.ACTION_VIEW, target));
                            } catch (ActivityNotFoundException e) {
                                // 没有可处理该链接的应用
                            }
                            return true;
                        }
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // JavaScript is switched on at both the start and the finish of each page
                        // load.
                        view.getSettings().setJavaScriptEnabled(true);
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        view.getSettings().setJavaScriptEnabled(true);
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }
                });
                // Loading is handed to ClientController along with the web view, the address and
                // the value 3.
                ClientController.getController().getUserAgentString(web, getActivity(), url, 3);
            }

            @Override
            public Message inPut() {
                return new ClientInformation().getCourseHtml(getActivity(), finalClassId);
            }
        });
    }

    // Splits the headline news so indices 0 to 5 go to the first page and the rest to the second;
    // 10 items give pages of 6 and 4. Both lists are always built, even when the second is empty,
    // and the pager is rebound and returned to page 0.
    private void initdouVp() {
        ArrayList< ArrayList< NewsListEntity>> vplist = new ArrayList< ArrayList< NewsListEntity>>();
        secondPageNews = new ArrayList<NewsListEntity>();
        firstPageNews = new ArrayList<NewsListEntity>();
        for (int i = 0; i < newslist.size(); i++) {
            if (i > 5) {
                secondPageNews.add(newslist.get(i));
            } else {
                firstPageNews.add(newslist.get(i));
            }
        }
        vplist.add(firstPageNews);
        vplist.add(secondPageNews);
        TitleNewsListView nv = new TitleNewsListView(hf);
        listViews = nv.initListView(vplist);
        viewPager_titlenews.setAdapter(new HomeTitleNewAdapter(listViews));
        viewPager_titlenews.setCurrentItem(0);
        viewPager_titlenews.setOnPageChangeListener(new MyPageListener2());
    }

    private void initDots() {
        // No dots are built for a missing list, a single banner or more than 12 banners. setDots
        // also ignores lists of more than 12.
        if (headlist == null || headlist.size() == 1 || headlist.size() > 12) {
            return;
        }
        // One dot per banner; the old dots are removed first, so reloads don't stack them.
        dots = new ImageView[headlist.size()];
        if01_hot_viewGroup.removeAllViews();
        for (int i = 0, len = headlist.size(); i < len; i++) {
            ImageView imageView = new ImageView(CrashApplication.getInstance().getApplicationContext());
            imageView.setImageResource(R.drawable.dot);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setClickable(true);
            Resources res = null;
            // Padding is applied only while the fragment is attached; otherwise dots keep their
            // default padding.
            if (isAdded()) {
                res = CrashApplication.getInstance().getApplicationContext().getResources();
            }
            if (res != null) {
                int pdLR = res.getDimensionPixelOffset(R.dimen.dp2_5);
                imageView.setPadding(pdLR, pdLR, pdLR, pdLR);
            }
            if01_hot_viewGroup.addView(imageView);
            dots[i] = imageView;
            dots[i].setEnabled(true);
            // The tag stores the banner index the dot stands for.
            dots[i].setTag(i);
        }
        // Marks the dot for the current position; for example, position 30000 with 3 banners
        // selects dot 0.
        setDots(currentPosition % headlist.size());
    }

    // Enables every dot, then disables the one at position, so the disabled state marks the
    // selection. A missing dot array or an out-of-range position leaves the dots unchanged.
    private void setDots(int position) {
        if (dots == null || position < 0 || dots.length <= position || headlist.size() == 1 || headlist.size() > 12) return;
        for (ImageView imageView : dots) {
            imageView.setEnabled(true);
        }
        dots[position].setEnabled(false);
    }

    /**
     * 资讯列表单击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the header. The row id, not the position, is used as the index into list.
        if (position != 0) {
            // specialFlag picks the target: 2 opens the item's content as an address in the public
            // web page with type 3, 1 opens the special page, and any other value opens the news
            // detail page.
            int tag = list.get((int) id).getSpecialFlag();
            if (tag == 2) {
                Intent intent = new Intent(getActivity(), O04_PublicWebActivity.class);
                intent.putExtra("title", list.get((int) id).getTitle());
                intent.putExtra("url", list.get((int) id).getContent());
                intent.putExtra("type", 3);
                startActivity(intent);
            } else {
                Intent it;
                if(tag == 1){
                    it = new Intent(getActivity(), C18_Special.class);
                } else {
                    it = new Intent(getActivity(), IF02_NewsDetailActivity.class);
                }
                it.putExtra("id", list.get((int) id).getId());
                it.putExtra("title", list.get((int) id).getTitle());
                it.putExtra("summary", list.get((int) id).getSummary());
                it.putExtra("picPath", list.get((int) id).getPicPath());
                startActivity(it);
            }
        }
    }

    // Banner pager listener. Selecting a page records the raw position and updates the dot, and
    // the carousel runs only while the pager is idle, with dragging or settling stopping it.
    private class MyPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int p0, float p1, int p2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            currentPosition = arg0;
            // The size check keeps the modulo from dividing by zero.
            if (headlist.size() > 0) {
                setDots(currentPosition % headlist.size());
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:// 空闲状态
                    // 开始倒计时
                    startCarousel();
                    break;
                default:
                    // 停止倒计时
                    stopCarousel();
                    break;
            }
        }

    }

    // Headline pager listener: page 0 restores the "1/2" state, and any other page shows "2/2".
    private class MyPageListener2 implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int p0, float p1, int p2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            if (arg0 == 0) {
                initUiData();
            } else if (arg0 != listViews.size()) {
                iv_indicator0.setImageResource(R.drawable.zx_qh_w);
                iv_indicator1.setImageResource(R.drawable.zx_qh_g);
                tv_pager.setText("2/2");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    // Number of 10-item pages, rounding up: 25 gives 3, 30 gives 3 and 0 gives 0.
    private int getCount(int count) {
        if (count % 10 == 0) {
            count = count / 10;
        } else {
            count = count / 10 + 1;
        }
        return count;
    }


    /**
     * 请求得到的数据回调
     */
    private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

        // During chain stages 1, 2 and 4, errors go to the host activity's mutual. For other types
        // they cascade from wifi to link failure to local anomaly to service exception, which
        // shows the message text, and each step calls listView.onLoad again.
        @Override
        public void wifiNotOpenError(Message msg) {
            listView.onLoad();
            if (asyncTask.getStartType() == 1 || asyncTask.getStartType() == 2 || asyncTask.getStartType() == 4) {
                ifactivity.mutual.wifiNotOpenError(msg);
            } else {
                failureInLinkError(msg);// 网络不通

            }
        }

        @Override
        public void localAnomaliesError(Message msg) {
            listView.onLoad();
            if (asyncTask.getStartType() == 1 || asyncTask.getStartType() == 2 || asyncTask.getStartType() == 4) {
                ifactivity.mutual.localAnomaliesError(msg);
            } else {
                serviceExceptionError(msg);
            }
        }

        @Override
        public void failureInLinkError(Message msg) {
            listView.onLoad();
            if (asyncTask.getStartType() == 1 || asyncTask.getStartType() == 2 || asyncTask.getStartType() == 4) {
                ifactivity.mutual.failureInLinkError(msg);
            } else {
                localAnomaliesError(msg);// 本地异常

            }
        }

        @Override
        public void serviceExceptionError(Message msg) {
            listView.onLoad();
            if (asyncTask.getStartType() == 1 || asyncTask.getStartType() == 2 || asyncTask.getStartType() == 4) {
                ifactivity.mutual.serviceExceptionError(msg);
            } else {
                if (asyncTask.getStartType() == 5) {
                    // Stage 5 already raised pagination in inPut, so lowering it here makes the
                    // next pull-up ask for the same page again.
                    pagination--;
                }
                // The failure text is read from msg.obj as a String.
                ToastUtil.show(getActivity(), (String) msg.obj);
            }
        }

        @Override
        public void operationWin(Message msg) {

            // Start types form a chain: 1 loads the banners, then 2 the title news, then 4 the
            // first list page. Each step starts the next even when it returned no data.
            switch (asyncTask.getStartType()) {
                case 1:
                    // Banners replace headlist only when the result is non-empty; an empty or null
                    // result keeps the old banners and carousel.
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        ArrayList<AdFlashNewViewModel> adlist = (ArrayList<AdFlashNewViewModel>) msg.obj;// 获取到的数据
                        if (adlist.size() > 0) {
                            // The carousel is stopped while the data is swapped and restarted
                            // afterwards.
                            stopCarousel();
                            headlist.clear(); //清除轮播图数据
                            headlist.addAll(adlist);
                            // The pager adapter, dots and listener are set only for two or more
                            // banners; a single banner leaves the pager as it was.
                            if (headlist != null && headlist.size() > 1) {
                                initDots();
                                viewPager.setAdapter(new HomeHeaderAdapter(headlist));
                                // Starting at size × 10000 lands on a multiple of the size, so the
                                // first banner and dot 0 are selected; 4 banners start at 40000.
                                currentPosition = headlist.size() * 10000;
                                viewPager.setCurrentItem(currentPosition);
                                viewPager.setOnPageChangeListener(new MyPageListener());
                            }
                            startCarousel();
                        }
                    }
                    // The next stage starts whether or not banners came back.
                    asyncTask.startThread(2, mutual);
                    break;
                case 2:
                    // newslist is replaced by the returned data list, which assumes stage 2 always
                    // delivers a PublicData.
                    newslist.clear();//清除双栏数据
                    @SuppressWarnings("unchecked")
                    PublicData data1 = (PublicData) msg.obj;
                    newslist = (ArrayList<NewsListEntity>) data1.getData();// 获取到的数据
                    if (newslist.size() > 0) {
                        initdouVp();
                    }
                    // Continues the chain with the first list page.
                    asyncTask.startThread(4, mutual);
                    break;
                default:
                    // This branch handles stages 4 and 5 and any other type; results that are not
                    // PublicData are ignored.
                    if (msg.obj instanceof PublicData) {
                        listView.onLoad();
                        ifactivity.showSucc();//显示正常页面
                        // A refresh, meaning any type except 5, resets pagination, clears the list
                        // and restores the countdown visibility from the last calendar result
                        // before the new data is added.
                        if (asyncTask.getStartType() != 5) {
                            initUiData();
                            pagination = 1;
                            list.clear();//清除资讯列表数据
                            if (strcalendar != null && !strcalendar.equals("") && countNum > 0) {
                                if01_rl_calendar.setVisibility(View.VISIBLE);
                            } else {
                                if01_rl_calendar.setVisibility(View.GONE);
                            }
                        }
                        // The calendar is requested again after every list page, pull-up pages
                        // included.
                        requestCalendarData();
                        @SuppressWarnings("unchecked")
                        PublicData data = (PublicData) msg.obj;
                        ArrayList<NewsListEntity> listnews = (ArrayList<NewsListEntity>) data.getData();// 获取到的数据
                        if (listnews != null && listnews.size() > 0) {
                            list.addAll(listnews); //加入新数据
                            // After addHeaderView the list's adapter is the wrapper, so the
                            // HomeAdapter is taken from inside it before it is notified.
                            if (listView.getAdapter() instanceof HeaderViewListAdapter) {
                                HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listView.getAdapter();
                                adapter = (HomeAdapter) headerViewListAdapter.getWrappedAdapter();
                            }
                            myGridViewAdpater.notifyDataSetChanged();
                            adapter.notifyDataSetChanged();
                        }
                        // Pull-up stays enabled while fewer pages are loaded than exist. With
                        // pagination 2 and a count of 25 there are 3 pages, so it stays on; at
                        // pagination 3 it turns off.
                        listView.setPullLoadEnable(pagination < getCount(data.getCount()));
                    }
                    break;
            }
        }

        // Builds the request for the current stage; every stage uses the news class id as its
        // catalog.
        @Override
        public Message inPut() {
            String catalog = ClientController.getController().getMarks(getActivity()).getNewsClassId();

            switch (asyncTask.getStartType()) {
                case 1: {
                    return new ClientInformation().getNewsFocusMap(getActivity(), catalog);
                }
                case 2: {
                    // The headline stage passes zero for the page, size and flag arguments.
                    return new ClientInformation().getNewsList(getActivity(), catalog, 0, 0, 0);
                }
                default:
                    // Types other than 5 ask for page 1. Type 5 raises pagination first, so 1
                    // becomes 2 and page 2 is requested, with 10 items per page to match getCount.
                    int curPage = 1;
                    if (asyncTask.getStartType() == 5) {
                        if (list != null) {
                            curPage = ++pagination;
                        }
                    }
                    return new ClientInformation().getNewsList(getActivity(), catalog, curPage, 10, 1);
            }
        }
    };

}
