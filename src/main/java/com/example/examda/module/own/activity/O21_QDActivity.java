/*
 * Shows a daily sign-in screen: a month calendar in a three-card pager, a strip of seven reward
 * slots for the current sign-in streak, and a button that either signs in or opens the raffle web
 * page. All server traffic runs through the shared asyncTask; the mutual callback loads one
 * month's sign records (start type 1 on first open, with full-page loading and failure views, and
 * type 2 for later reloads, with dialogs). Its operationWin fills signList, scorelist and the
 * streak counters, then refreshes the calendar, the strip and the texts. Year, month and day start
 * at zero, so the first request sends 0 and 0 and the reply's logDate seeds them, copied into
 * DateUtil's static fields that onDestroy clears. Signing in posts through a separate callback and
 * then reloads the month with type 2.
 */
package com.example.examda.module.own.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.User;
import com.example.examda.module.own.view.CalendarCard;
import com.example.examda.module.own.view.CalendarViewAdapter;
import com.example.examda.module.own.view.CustomDate;
import com.example.examda.module.own.view.DateSelectorPopupWindow;
import com.example.examda.module.own.view.DateUtil;
import com.example.examda.module.own.view.HorizontalListView;
import com.example.examda.module.own.view.IndexViewPager;
import com.example.examda.networking.ClientOwn;
import com.example.examda.networking.NetworkingResource;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.animation.AnimationButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class O21_QDActivity extends BaseActivity implements
        CalendarCard.OnCellClickListener {

    /**
     * Direction of the last page change. NO_SILDE is the resting value that updateCalendarView
     * restores after each slide, so a settled position with no new direction triggers no slide.
     */
    enum SildeDirection {
        RIGHT, LEFT, NO_SILDE;
    }

    /**
     * Consecutive sign-in days, taken from the reply's serieslogNum key; the field serieslogNum
     * below holds only its position in the seven-day reward cycle.
     */
    private int allsignnum;
    private int width; // 屏幕的宽度

    private int currentMonth; // 当前月份
    /**
     * Day of month from the server's logDate; zero until the first load succeeds.
     */
    private int CurrentToday; // 今天
    /**
     * Pager position the calendar starts on and last settled on; 498 % 3 is 0, so the first of the
     * three cards holds the starting month.
     */
    private int mCurrentIndex = 498;
    private SildeDirection mDirection = SildeDirection.NO_SILDE;// 标记翻页的方向
    private CalendarViewAdapter<CalendarCard> adapter;
    private CalendarCard[] mShowViews;
    private LayoutInflater inflater;
    private TextView monthText;
    private IndexViewPager mViewPager;
    private TextView o21_already_sum, tvdatebum;
    private HorizontalListView o21_hscroll;
    private Adapter scroolAdapter;
    /**
     * Seven placeholders, 0 to 6, one per reward slot in the horizontal strip.
     */
    private List<Integer> mData;
    private int logCount;
    /**
     * Indexed by day of month minus one; a non-zero entry marks that day as signed.
     */
    private List<Integer> signList; // 一个月签到记录
    /**
     * Reward per slot of the seven-day cycle; the strip stays empty until this has at least seven
     * entries.
     */
    private List<Integer> scorelist; // 积分
    private AnimationButton o21_jifen_but; // 签到
    private boolean isSignOK; // 是否签到
    /**
     * Slot of today within the seven-day cycle, from 0 to 7, derived from allsignnum in
     * operationWin.
     */
    private int serieslogNum; // 连续签到了几天
    private View popupParent;
    private LoadingDialog vDialog;

    private DateUtil dateUtil;
    private int CurrentYear; // 年份
    private DateSelectorPopupWindow date_pop;
    /**
     * Chooses how operationWin moves the visible card: 0 redraws the month in place, 1 slides
     * left, 2 calls leftTowSlide.
     */
    private int slideMonth = 0; // 判断点击左右滑动页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested ahead of setContentView, as Android only accepts window features before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.o21_qdactivity);
        setTitleText(R.string.o21_string_05, R.color.title_head,
                R.color.title_text_black);
        setBackButton(R.drawable.btn_arrow_red_left);
        inflater = activity.getLayoutInflater();
        dateUtil = new DateUtil();
        initview();
    }

    private void initview() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        signList = new ArrayList<>();
        // Screen width in pixels; a calendar cell is width / 7 wide, so the number of week rows
        // sets the pager height.
        width = wm.getDefaultDisplay().getWidth();
        mData = new ArrayList<Integer>();
        scorelist = new ArrayList<Integer>();
        popupParent = inflater.inflate(R.layout.er02_timepick, null);
        // Fixed at seven slots to match the modulo-7 streak cycle computed in operationWin.
        for (int i = 0; i < 7; i++) {
            mData.add(i);
        }

        o21_hscroll = (HorizontalListView) findViewById(R.id.o21_hscroll);

        scroolAdapter = new Adapter();
        o21_hscroll.setAdapter(scroolAdapter);

        o21_jifen_but = (AnimationButton) findViewById(R.id.o21_jifen_but);
        o21_jifen_but.setRectAdius(getResources().getDimensionPixelSize(
                R.dimen.dp27) / 2);

        mViewPager = (IndexViewPager) findViewById(R.id.vp_calendar);
        monthText = (TextView) findViewById(R.id.o21_tvCurrentMonth);
        tvdatebum = (TextView) findViewById(R.id.tvdatebum);
        o21_already_sum = (TextView) findViewById(R.id.o21_already_sum);

        // Initial height, used until a month is loaded. Integer division comes first, so a
        // 1080-pixel width with 5 weeks gives 1080 / 7 = 154, times 5 = 770. getWeekNum later
        // recomputes it for the loaded month.
        int height = width / 7
                * dateUtil.getWeekNum();
        mViewPager.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height));

        // Three cards are enough because pager positions are mapped onto them with position % 3.
        CalendarCard[] views = new CalendarCard[3];
        for (int i = 0; i < 3; i++) {
            views[i] = new CalendarCard(this, this);
        }

        adapter = new CalendarViewAdapter<CalendarCard>(views);

        setViewPager();

        // 选择时间
        monthText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                date_pop = new DateSelectorPopupWindow(activity) {

                    @Override
                    public void setDate(String date, String data) {
                        // Splits the picker's text on the 年: separator; the month part still
                        // carries a trailing 月, which is stripped before parsing. Text without the
                        // separator makes yearMonth[1] throw.
                        String[] yearMonth = date.split("年:");
                        int newCurrentYear = Integer.parseInt(yearMonth[0]);
                        int newcurrentMonth = Integer.parseInt(yearMonth[1].replace(
                                "月", ""));
                        // Reloads only on a real change, so confirming the month already shown
                        // sends no request.
                        if (newCurrentYear != CurrentYear
                                || newcurrentMonth != currentMonth) {
                            CurrentYear = newCurrentYear;
                            currentMonth = newcurrentMonth;
                            // Type 2 reload: uses a loading dialog, and any error ends as a
                            // message dialog.
                            asyncTask.startThread(2, mutual);
                        }
                    }
                };

                // Opens the picker preset to the month currently shown.
                date_pop.setcurrentTime(CurrentYear, currentMonth);
                date_pop.showAtLocation(popupParent, Gravity.CENTER, 0, 0);

            }
        });

        // 签到，积分抽奖
        o21_jifen_but.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Before today's sign-in the button signs in; once isSignOK is set by a load, it
                // opens the raffle page instead.
                if (!isSignOK) {
                    // Uses its own callback rather than mutual, so the sign-in reply is handled on
                    // its own and the month is reloaded only after it succeeds.
                    asyncTask.startThread(1, new AsyncTask.OnMutual() {

                        @Override
                        public void showView() {
                            vDialog = new LoadingDialog(activity,
                                    R.string.signin, false);
                        }

                        @Override
                        public void hideView() {
                            if (vDialog != null) {
                                vDialog.dismiss();
                            }
                        }

                        @Override
                        public Message inPut() {
                            return new ClientOwn().signIn(activity);
                        }

                        @Override
                        public void operationWin(Message arg0) {

                            @SuppressWarnings("unchecked")
                            Map<String, Integer> map = (Map<String, Integer>) arg0.obj;
                            User user = controller.getUser(activity);
                            // Only a cached user is updated; the month reload below runs either
                            // way.
                            if (user != null) {
                                user.setIntegral(map.get("allIntegral"));
                                user.setIntegralValue(map.get("tomorrowScore"));
                                user.setLoginRewardNum(true);
                                controller.setUser(activity, user, false);
                            }

                            // Goes back to the month seeded by the first load, kept in DateUtil,
                            // so the refreshed streak belongs to the current month even if another
                            // month was on screen.
                            currentMonth = DateUtil.currentMonth;
                            CurrentYear = DateUtil.currentYear;
                            asyncTask.startThread(2, mutual);
                        }

                        @Override
                        public void serviceExceptionError(Message arg0) {
                            StyleDialog.getCommonDialogOneButton(activity,
                                    R.string.prompt_message,
                                    (String) arg0.obj, R.string.confirm, null);

                        }
                    });

                } else {
                    // Raffle page opened with an empty title and type 0 as extras for the web
                    // activity.
                    Intent it = new Intent(activity, O04_PublicWebActivity.class);
                    it.putExtra("title", "");
                    it.putExtra("url", new NetworkingResource().APP_RAFFLE);
                    it.putExtra("type", 0);
                    startActivity(it);
                }
            }
        });

        // Start type 1: the first load, which uses the full-page loading, success and failure
        // views in mutual.
        asyncTask.startThread(1, mutual);
    }

    @SuppressLint("ResourceAsColor")
    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports no rows until scorelist has at least as many entries as mData, so getView
            // never reads past scorelist; with 7 slots and 7 scores it shows 7.
            return scorelist.size() < mData.size() ? 0 : mData.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder holder;
            // Recycles row views through a holder stored as the view's tag.
            if (view == null) {
                view = inflater.inflate(R.layout.o21_sign_son_ln, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Slots before today's slot are finished days, with the selected icon and both
            // connector lines red. With serieslogNum 3, positions 0 and 1 land here.
            if (position < serieslogNum - 1) {
                holder.o21_qd_jf_sel.setImageResource(R.drawable.qd_jf_sel);
                holder.o21_qd_jf_left_line.setBackgroundResource(R.color.red_l);
                holder.o21_qd_jf_line.setBackgroundResource(R.color.red_l);
                holder.o21_signday_num.setBackgroundResource(R.drawable.qd_bq_sel);

            } else {
                // Today's slot: left line red, right line grey; its icon switches to the on image
                // once today is signed.
                if (position == serieslogNum - 1) {
                    holder.o21_qd_jf_left_line.setVisibility(View.VISIBLE);
                    holder.o21_qd_jf_left_line
                            .setBackgroundResource(R.color.red_l);

                    holder.o21_qd_jf_line
                            .setBackgroundResource(R.color.color_line_e6);
                    if (isSignOK) {
                        holder.o21_qd_jf_sel.setImageResource(R.drawable.qd_jf_on);
                    } else {
                        holder.o21_qd_jf_sel
                                .setImageResource(R.drawable.qd_jf_sel);
                    }

                    holder.o21_signday_num.setBackgroundResource(R.drawable.qd_bq_sel);
                } else {
                    // The next slot and every later one are drawn alike, with grey lines and the
                    // normal icon. With serieslogNum 0, position 0 already takes this path.
                    if (position == serieslogNum) {
                        holder.o21_qd_jf_left_line.setVisibility(View.VISIBLE);
                        holder.o21_qd_jf_left_line
                                .setBackgroundResource(R.color.color_line_e6);

                        holder.o21_qd_jf_line
                                .setBackgroundResource(R.color.color_line_e6);

                        holder.o21_qd_jf_sel
                                .setImageResource(R.drawable.qd_jf_nor);
                        holder.o21_signday_num.setBackgroundResource(R.drawable.qd_bq);
                    } else {
                        holder.o21_qd_jf_left_line.setVisibility(View.VISIBLE);
                        holder.o21_qd_jf_left_line
                                .setBackgroundResource(R.color.color_line_e6);

                        holder.o21_qd_jf_line
                                .setBackgroundResource(R.color.color_line_e6);

                        holder.o21_qd_jf_sel
                                .setImageResource(R.drawable.qd_jf_nor);
                        holder.o21_signday_num.setBackgroundResource(R.drawable.qd_bq);
                    }
                }

            }
            // Overrides the visibility set above: the first slot has no left connector and the
            // last no right one.
            if (position == 0) {
                holder.o21_qd_jf_left_line.setVisibility(View.GONE);
            } else {
                holder.o21_qd_jf_left_line.setVisibility(View.VISIBLE);
            }
            if (position == mData.size() - 1) {
                holder.o21_qd_jf_line.setVisibility(View.GONE);
            } else {
                holder.o21_qd_jf_line.setVisibility(View.VISIBLE);
            }

            // Shows the reward in red only for today's slot after signing; every other slot shows
            // its score in grey.
            if (position == serieslogNum - 1 && isSignOK) {
                holder.o21_qd_jf_day_money_img.setImageResource(R.drawable.qd_jb_on);
                holder.o21_qd_jf_day_money.setText("+"
                        + String.valueOf(scorelist.get(position)));
                holder.o21_qd_jf_day_money.setTextColor(Color
                        .parseColor("#e13b29"));
            } else {
                holder.o21_qd_jf_day_money_img.setImageResource(R.drawable.qd_jb_sel);
                holder.o21_qd_jf_day_money.setText("+"
                        + String.valueOf(scorelist.get(position)));
                holder.o21_qd_jf_day_money.setTextColor(Color
                        .parseColor("#555555"));
            }

            // Labels are one-based, so position 0 reads 1天.
            holder.o21_signday_num.setText(position + 1 + "天");

            return view;

        }

        /**
         * Caches the six child views of one row so getView does not look them up again on reuse.
         */
        private class ViewHolder {

            public ImageView o21_qd_jf_sel;

            public ImageView o21_qd_jf_day_money_img; // 达到几天赠送几天积分

            public TextView o21_signday_num; // 段中第几天

            public TextView o21_qd_jf_line; // 右边的线

            public TextView o21_qd_jf_left_line; // 左边线

            public TextView o21_qd_jf_day_money;

            public ViewHolder(View view) {
                o21_qd_jf_sel = ((ImageView) view
                        .findViewById(R.id.o21_qd_jf_sel));
                o21_qd_jf_day_money_img = ((ImageView) view
                        .findViewById(R.id.o21_qd_jf_day_money_img));

                o21_signday_num = ((TextView) view
                        .findViewById(R.id.o21_signday_num));
                o21_qd_jf_line = ((TextView) view
                        .findViewById(R.id.o21_qd_jf_line));
                o21_qd_jf_left_line = ((TextView) view
                        .findViewById(R.id.o21_qd_jf_left_line));
                o21_qd_jf_day_money = ((TextView) view
                        .findViewById(R.id.o21_qd_jf_day_money));

            }

        }
    }

    private void setViewPager() {
        // Starts at 498 to match mCurrentIndex, leaving room to page in both directions.
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(498);
        mViewPager.setScanScroll(false);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Direction must be measured before updateCalendarView, which reads it and then
                // clears it.
                measureDirection(position);
                updateCalendarView(position);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * 计算方向
     *
     * @param arg0
     */
    private void measureDirection(int arg0) {

        // Compares with the last settled position: 499 after 498 is RIGHT, 497 is LEFT; an equal
        // position leaves mDirection as it was.
        if (arg0 > mCurrentIndex) {
            mDirection = SildeDirection.RIGHT;

        } else if (arg0 < mCurrentIndex) {
            mDirection = SildeDirection.LEFT;
        }
        mCurrentIndex = arg0;
    }

    /**
     * 更新日历视图
     *
     * @param arg0
     */
    private void updateCalendarView(int arg0) {
        // Maps the new position onto one of the three cards; for example 499 % 3 = 1 slides the
        // second card right.
        mShowViews = adapter.getAllItems();
        if (mDirection == SildeDirection.RIGHT) {

            mShowViews[arg0 % mShowViews.length].rightSlide();

        } else if (mDirection == SildeDirection.LEFT) {

            mShowViews[arg0 % mShowViews.length].leftSlide();
        }
        // Reset so that a later call without a new direction does nothing.
        mDirection = SildeDirection.NO_SILDE;
    }

    /**
     * Resizes the pager to the week count of the displayed month, counted with the default
     * calendar's first day of week; a six-week month at 1080 pixels wide gives 154 * 6 = 924.
     */
    private void getWeekNum() {

        Calendar ca = Calendar.getInstance();// 获得一个日历的实例
        // Calendar 的月份从 0 开始，currentMonth 从 1 开始
        ca.set(CurrentYear, currentMonth - 1, 1);
        int weekNum = ca.getActualMaximum(Calendar.WEEK_OF_MONTH);

        int height = width / 7 * weekNum;
        mViewPager.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height));

    }

    /**
     * Applies the style_o21_style1 appearance to lenth characters starting at index 6 of text.
     * operationWin passes the digit count of logCount, so for 12 the span covers indices 6 and 7.
     * Text shorter than 6 + lenth makes setSpan throw.
     */
    public SpannableStringBuilder FormatTextView(String text, int lenth) {

        SpannableStringBuilder style = new SpannableStringBuilder(text);

        style.setSpan(new TextAppearanceSpan(this, R.style.style_o21_style1),
                6, lenth + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return style;
    }

    /**
     * Taps on calendar cells are ignored.
     */
    @Override
    public void clickDate(CustomDate date) {

    }

    @Override
    public void changeDate(CustomDate date) {
        // Shows only the month number followed by 月, without the year.
        monthText.setText(date.month + "月");
    }

    /**
     * Shared callback for month loads; every method branches on the start type given to
     * asyncTask.startThread, 1 for the first load and 2 for reloads.
     */
    private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

        @Override
        public void showView() {
            if(asyncTask.getStartType()==1){
                showUploadView();
            }else{
                vDialog = new LoadingDialog(activity, R.string.load,
                        false);
            }
        }

        @Override
        public void hideView() {
            if(asyncTask.getStartType()==1){
                showSucceedView();
            }else{
                // Relies on showView having created vDialog for the same type 2 run.
                vDialog.dismiss();
            }
        }

        @Override
        public Message inPut() {
            Message repotmsg=null;
            // Both types fetch the same month; while CurrentYear and currentMonth are still zero
            // the request carries 0 and 0, and the reply's logDate fills them in.
            if(asyncTask.getStartType()==1||asyncTask.getStartType()==2){
                 repotmsg = new ClientOwn().getMonthSign(
                        activity, CurrentYear + "", currentMonth + "");
            }

            return repotmsg;
        }

        @Override
        public void localAnomaliesError(Message msg) {
            // For reloads the error handlers fall through in a chain, wifi not open to link
            // failure to local anomaly to service exception, so all end in one message dialog with
            // msg.obj. The first load instead shows a full-page failure view that retries with
            // mutual.
            if(asyncTask.getStartType()==1){
                showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), mutual, true);
            }else{
                serviceExceptionError(msg);
            }
        }

        @Override
        public void failureInLinkError(Message msg) {
            if(asyncTask.getStartType()==1){
                showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
            }else{
                localAnomaliesError(msg);
            }
        }

        @Override
        public void wifiNotOpenError(Message msg) {
            if(asyncTask.getStartType()==1){
            showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
            }else{
                failureInLinkError(msg);
            }
        }

        @SuppressLint("InflateParams")
        @SuppressWarnings("unchecked")
        @Override
        public void operationWin(Message arg0) {
            if(asyncTask.getStartType()==1||asyncTask.getStartType()==2){
                // The reply map carries signList, scorelist, serieslogNum (stored as allsignnum),
                // logCount, and logDate as year-month-day text.
                Map<String, Object> map = (Map<String, Object>) arg0.obj;
                signList.clear();
                signList = (List<Integer>) map.get("signList");
                scorelist = (List<Integer>) map.get("scorelist");
                allsignnum = (Integer) map.get("serieslogNum");
                logCount = (Integer) map.get("logCount");
                adapter.notifyDataSetChanged();

                String[] logdates = ((String) map.get("logDate")).split("-");

                // Hands the month's sign records to CalendarCard through a static setter rather
                // than card by card.
                CalendarCard.setSign_day(signList);

                mShowViews = adapter.getAllItems();

                // Seeds year, month and day only while they are still zero, so reloading another
                // month does not move them; the DateUtil copies are what the sign-in path reads
                // back and what onDestroy clears.
                if (currentMonth == 0) {
                    currentMonth = Integer.parseInt((logdates[1]));
                    DateUtil.currentMonth = Integer.parseInt(logdates[1]);
                }
                if (CurrentYear == 0) {
                    CurrentYear = Integer.parseInt(logdates[0]);
                    DateUtil.currentYear = Integer.parseInt(logdates[0]);
                }
                if (CurrentToday == 0) {
                    CurrentToday = Integer.parseInt(logdates[2]);

                    DateUtil.currentToday = Integer.parseInt(logdates[2]);
                }

                // With slideMonth 0 the card at mCurrentIndex % 3 is redrawn for CurrentYear and
                // currentMonth.
                if (slideMonth == 0) {
                    mShowViews[mCurrentIndex % mShowViews.length]
                            .updateCurrntMonth(CurrentYear, currentMonth);
                } else if (slideMonth == 1) {
                    mShowViews[mCurrentIndex % mShowViews.length].leftSlide();
                } else if (slideMonth == 2) {
                    mShowViews[mCurrentIndex % mShowViews.length]
                            .leftTowSlide();
                }

                String t1 = String.format(getResources().getString(
                        R.string.o21_string_03), logCount);
                tvdatebum.setText(FormatTextView(t1,
                        String.valueOf(logCount).length()));

                // Height is recomputed only after currentMonth is final, as the new month may span
                // a different number of weeks.
                getWeekNum();

                // Streak, button and strip change only when the loaded month is the current one;
                // browsing another month updates just the calendar and the sign count.
                if (currentMonth == dateUtil.getMonth()
                        && CurrentYear == DateUtil.currentYear) {

                    int today = dateUtil.getCurrentMonthDay();
                    // Today 15 reads signList index 14.
                    isSignOK = signList.get(today - 1) != 0;
                    // Position in the seven-day cycle: 10 days gives 3; 14 days gives 0, which
                    // becomes 7 once today is signed so the full week shows as done, but stays 0
                    // if not, pointing at the first slot of a new cycle.
                    int reste = allsignnum % 7;

                    if (allsignnum != 0 && reste == 0 && isSignOK) {
                        serieslogNum = 7;
                    } else {
                        serieslogNum = reste;
                    }

                    if (isSignOK) {
                        o21_jifen_but.setText(R.string.o21_string_02);
                        // After signing, today's slot serieslogNum - 1 holds the reward just
                        // earned: with 3 it reads scorelist index 2.
                        int jfSum = scorelist.get(serieslogNum - 1);
                        o21_already_sum.setText(String.format(getResources()
                                .getString(R.string.o21_string_04), allsignnum,
                                jfSum));
                    } else {
                        o21_jifen_but.setText(R.string.o21_string_01);
                        // Not yet signed after a finished cycle, the next reward is the first
                        // slot, scorelist index 0, shown with o21_string_08.
                        if (reste == 0 && serieslogNum != 7) {

                            int jfSum = scorelist.get(serieslogNum);
                            o21_already_sum
                                    .setText(String.format(getResources()
                                            .getString(R.string.o21_string_08),
                                            jfSum));

                        } else {
                            if (reste == 0 && serieslogNum == 7) {
                                int jfSum = scorelist.get(serieslogNum - 1);
                                o21_already_sum
                                        .setText(String.format(getResources()
                                                        .getString(R.string.o21_string_04),
                                                allsignnum, jfSum));
                            } else {
                                // Not yet signed mid-cycle, serieslogNum indexes the next day's
                                // reward: with 3 days signed it reads scorelist index 3.
                                int jfSum = scorelist.get(serieslogNum);
                                o21_already_sum
                                        .setText(String.format(getResources()
                                                        .getString(R.string.o21_string_04),
                                                allsignnum, jfSum));
                            }
                        }
                    }

                    // Redraws the strip with the new serieslogNum and isSignOK.
                    scroolAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void serviceExceptionError(Message arg0) {
            // The first load shows a full-page failure view that retries through mutual; reloads
            // show arg0.obj as a message dialog.
            if(asyncTask.getStartType()==1){
                showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), mutual, true);
            }else{
                StyleDialog.getCommonDialogOneButton(activity,
                        R.string.prompt_message, (String) arg0.obj,
                        R.string.confirm, null);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static date seeds so the next opening seeds them again from the server
        // instead of keeping this session's values.
        DateUtil.currentMonth = 0;
        DateUtil.currentYear = 0;
        DateUtil.currentToday = 0;
    }
}
