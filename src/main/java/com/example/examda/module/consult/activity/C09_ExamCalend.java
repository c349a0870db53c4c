/*
 * Shows the registration, exam and score-query dates for the selected exam class and area. It also
 * shows a countdown to the exam and lists news links for each stage, and it can save stage
 * reminders to RemindDB. onCreate binds the views and starts request type 1; operationWin fills
 * the screen and stores siteTime, which the remind button reads later. The remind button works in
 * two taps, switched by ISSAVEMODLE. The first tap uses PlaySchedule, isOver and setID to show a
 * checkbox for each stage that can still be reminded and is not yet in mlist. The second tap saves
 * the checked RemindBeans. An area-change broadcast resets the button and reloads the data.
 */
package com.example.examda.module.consult.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.activity.E11_SelectCityActivity;
import com.example.examda.entitys.ExanTime;
import com.example.examda.module.examinationRemind.Adapter.GetTimes;
import com.example.examda.module.examinationRemind.activity.ER01_ExaminationRemind;
import com.example.examda.module.examinationRemind.bean.RemindBean;
import com.example.examda.module.examinationRemind.db.RemindDB;
import com.example.examda.module.information.activity.IF02_NewsDetailActivity;
import com.example.examda.module.newQuesBank.utils.AddTime;
import com.example.examda.networking.ClientConsult;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * @Title: C09_ExamCalend.java
 * @Package com.example.examda.module.consult.activity
 * @Description: 报名日程详情页
 */
@SuppressLint("SimpleDateFormat")
public class C09_ExamCalend extends BaseActivity {

    /**
     * Containers for the news rows of the registration, exam and score stages. operationWin
     * empties them and refills them on each successful load, so rows do not pile up after a
     * reload.
     */
    private LinearLayout c09_exam_registime_01, c09_exam_registime_02, c09_exam_registime_03;
    /**
     * The bm, ks and cj prefixes group the views for the registration, exam and score-query
     * stages. The c09_calend_one, two and three views each hold one digit of the exam countdown.
     */
    private TextView c09_bm_year, c09_bm_month, c09_ks_year, c09_ks_month, c09_cj_year,
            c09_cj_month, c09_bm_time, c09_ks_time, c09_cj_time, c09_exam_remind_customization,
            c09_calend_are, c09_calend_type, c09_calend_text_time, c09_calend_text_finish,
            c09_calend_one, c09_calend_two, c09_calend_three;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c09_exam_calend);
        setTitleText(R.string.c01_string_32, Integer.valueOf(R.color.title_head),
                Integer.valueOf(R.color.title_text_black));
        setBackButton(Integer.valueOf(R.drawable.btn_arrow_red_left));

        // The list is created here so it is not null before onResume runs. onResume then replaces
        // it with the stored reminders.
        mlist = new ArrayList<RemindBean>();
        init();
        // Start type 1 is the only type that inPut builds a request for. Every callback in mutual
        // checks getStartType() == 1 before it updates the page.
        asyncTask.startThread(1, mutual);
    }

    /**
     * Stage checkboxes, hidden until the first tap on the remind button. Each one is shown only
     * when its stage can still get a reminder.
     */
    private CheckBox checkBox_01, checkBox_02, checkBox_03;

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so reminders added or deleted on another screen
        // are taken into account when the remind button decides which checkboxes to show.
        mlist.clear();
        mlist = RemindDB.getDatabaseHandler(activity).selectRemind();
    }

    /**
     * 初始化布局
     */
    public void init() {
        c09_exam_registime_01 = (LinearLayout) findViewById(R.id.c09_exam_registime_01);
        c09_exam_registime_02 = (LinearLayout) findViewById(R.id.c09_exam_registime_02);
        c09_exam_registime_03 = (LinearLayout) findViewById(R.id.c09_exam_registime_03);

        c09_bm_year = (TextView) findViewById(R.id.c09_bm_year);
        c09_bm_month = (TextView) findViewById(R.id.c09_bm_month);

        c09_ks_year = (TextView) findViewById(R.id.c09_ks_year);
        c09_ks_month = (TextView) findViewById(R.id.c09_ks_month);

        c09_cj_year = (TextView) findViewById(R.id.c09_cj_year);
        c09_cj_month = (TextView) findViewById(R.id.c09_cj_month);

        c09_bm_time = (TextView) findViewById(R.id.c09_bm_time);
        c09_ks_time = (TextView) findViewById(R.id.c09_ks_time);
        c09_cj_time = (TextView) findViewById(R.id.c09_cj_time);
        c09_exam_remind_customization = (TextView) findViewById(R.id.c09_exam_remind_customization);

        c09_calend_are = (TextView) findViewById(R.id.c09_calend_are);
        c09_calend_type = (TextView) findViewById(R.id.c09_calend_type);

        c09_calend_text_time = (TextView) findViewById(R.id.c09_calend_text_time);
        c09_calend_text_finish = (TextView) findViewById(R.id.c09_calend_text_finish);
        c09_calend_one = (TextView) findViewById(R.id.c09_calend_one);
        c09_calend_two = (TextView) findViewById(R.id.c09_calend_two);
        c09_calend_three = (TextView) findViewById(R.id.c09_calend_three);
        // The class name and area name come from the controller's current selections. The same
        // selections later form the reminder ids in setID and the request in inPut.
        c09_calend_type.setText(controller.getMarks(activity).getClassCname());
        c09_calend_are.setText(controller.getAreas(activity).getAreaName()
                + getResources().getString(R.string.c01_string_68));
        checkBox_01 = (CheckBox) findViewById(R.id.checkBox_01);
        checkBox_02 = (CheckBox) findViewById(R.id.checkBox_02);
        checkBox_03 = (CheckBox) findViewById(R.id.checkBox_03);
        // The checkboxes start hidden. Only the reveal tap on the remind button makes them
        // visible, stage by stage.
        checkBox_01.setVisibility(View.INVISIBLE);
        checkBox_02.setVisibility(View.INVISIBLE);
        checkBox_03.setVisibility(View.INVISIBLE);


        c09_calend_are.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, E11_SelectCityActivity.class);
                // Extra "type" 1 is passed to the city picker. This screen handles an area change
                // when broadcast type 8 arrives in getBroadcastReceiver.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        /**
         * 加入备考提醒
         */
        findViewById(R.id.c09_exam_remind).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Save step. It runs only after a reveal tap has set ISSAVEMODLE, so the checked
                // boxes refer to the beans that tap built.
                if (ISSAVEMODLE) {
                    // Collects the labels of the checked stages, joined by commas. For example,
                    // boxes 1 and 3 checked give the type1 label, a comma, then the type3 label.
                    String save_item = null;
                    List<RemindBean> addlist = new ArrayList<RemindBean>();
                    if (checkBox_01.isChecked()) {
                        addlist.add(remind_bm);
                        save_item = getResources().getString(R.string.examination_remind_type1);
                    }
                    if (checkBox_02.isChecked()) {
                        addlist.add(remind_ks);
                        if (save_item != null) {
                            save_item = save_item + "," + getResources().getString(R.string.examination_remind_type2);
                        } else {
                            save_item = getResources().getString(R.string.examination_remind_type2);
                        }
                    }
                    if (checkBox_03.isChecked()) {
                        addlist.add(remind_cj);
                        if (save_item != null) {
                            save_item = save_item + "," + getResources().getString(R.string.examination_remind_type3);
                        } else {
                            save_item = getResources().getString(R.string.examination_remind_type3);
                        }
                    }
                    // When nothing is checked, save_item is still null. This guard keeps the
                    // remind suffix from being added to null and sends that case to the
                    // no-selection dialog.
                    if (addlist.size() > 0) {
                        save_item = save_item + getResources().getString(R.string.examination_remind);
                        // Writes all checked beans in one call. The boolean result decides between
                        // the success dialog and the failure dialog.
                        boolean isinsertok = RemindDB.getDatabaseHandler(activity).insertList(addlist);
                        if (isinsertok) {

                            // Success dialog. Its subtitle is area/class and its message is the
                            // joined stage labels. The cancel button goes back to reveal mode; the
                            // other button opens the reminder list and closes this screen.
                            StyleDialog.getCommonDialogButton(activity, getResources().getString(R.string.examination_save_sussess), controller.getAreas(activity).getAreaName()
                                            + "/" + controller.getMarks(activity).getClassCname(), save_item,
                                    getResources().getString(R.string.examination_cancel),
                                    getResources().getString(R.string.examination_requirements),
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            leaveSaveMode();
                                        }
                                    }, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(activity,ER01_ExaminationRemind.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                            );
                            // Broadcasts action android.intent.action.test with an empty up_ui
                            // extra after a successful insert.
                            UpdateUI("");
                            mlist.clear();
                            // Reloading here means the stages just saved are found in mlist by id,
                            // so the next reveal tap hides their checkboxes.
                            mlist = RemindDB.getDatabaseHandler(activity).selectRemind();
                        } else {
                            // On a failed insert the only button closes the whole screen instead
                            // of staying in save mode.
                            StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, getResources().getString(R.string.examination_sava_Failure),
                                    R.string.confirm, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    });
                        }
                    } else {

                        // No box checked. The button does nothing, so ISSAVEMODLE stays true and
                        // the user can check a box and tap again.
                        StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, getResources().getString(R.string.examination_no_select_item),
                                R.string.confirm, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                    }
                } else {
                    // Reveal step. The flag is set first, so the next tap saves even if no
                    // checkbox ends up visible, unless the nothing-to-offer dialog below resets
                    // it.
                    ISSAVEMODLE = true;
                    c09_exam_remind_customization.setText(getResources().getString(R.string.examination_add_to_remind));
                    // A null result means the registration stage has no date that can be reminded,
                    // and its checkbox stays hidden.
                    String bm_time = PlaySchedule(siteTime.getBmStartTime(), siteTime.getBmEndTime(), 1);
                    if (bm_time != null) {
                        String start_end_time = null;
                        // start_end_time is the official range reformatted from GetTimes.format1
                        // to GetTimes.format2 and stored in the reminder. A parse failure is only
                        // printed, which leaves the earlier value in place.
                        if (siteTime.getBmStartTime() != null) {
                            try {
                                Date mydate = GetTimes.format1.parse(siteTime.getBmStartTime());
                                start_end_time = GetTimes.format2.format(mydate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                        if (siteTime.getBmEndTime() != null) {
                            try {
                                Date mydate = GetTimes.format1.parse(siteTime.getBmEndTime());
                                start_end_time = start_end_time + "-" + GetTimes.format2.format(mydate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                        // Keeps the first 10 characters of the date PlaySchedule chose, the
                        // yyyy-MM-dd part. This needs the date string to have at least 10
                        // characters.
                        String select_offical_time = bm_time.substring(0, 10);
                        // Only -1 from isOver makes the stage offerable. The registration and exam
                        // stages pass 2, so only the score stage, which passes 3, can trigger
                        // isOver's closing dialog.
                        int isovew = isOver(select_offical_time, 2);
                        if (isovew == -1) {
                            checkBox_01.setVisibility(View.VISIBLE);
                            // Reminder ids are built from the class, the area and the stage. A
                            // match with any stored reminder hides the checkbox again, so the same
                            // stage is not saved twice.
                            String selectid = setID(1);
                            for (int i = 0; i < mlist.size(); i++) {
                                if (selectid.equals(mlist.get(i).get_id())) {
                                    checkBox_01.setVisibility(View.INVISIBLE);
                                }
                            }
                            // The bean is built even when the checkbox was hidden again, but the
                            // save step only adds beans whose checkbox is checked. The reminder
                            // time is fixed at 08:00 on the chosen stage date.
                            remind_bm = new RemindBean(selectid, controller.getAreas(activity).getAreaName(),
                                    getResources().getString(R.string.examination_remind_time_type1),
                                    getResources().getString(R.string.examination_remind_type1),
                                    "", "08:00", select_offical_time,
                                    controller.getMarks(activity).getNewsClassId(), controller
                                    .getMarks(activity).getClassCname(),
                                    "0", start_end_time, controller
                                    .getAreas(activity).getAreaCode() + "", 0);
                        }

                    }
                    // Same steps for the exam stage, with its own start and end times, stage 2 in
                    // setID and checkbox_02.
                    String ks_time = PlaySchedule(siteTime.getKsStartTime(), siteTime.getKsEndTime(), 2);
                    if (ks_time != null) {
                        String start_end_time = null;
                        if (siteTime.getKsStartTime() != null) {
                            try {
                                Date mydate = GetTimes.format1.parse(siteTime.getKsStartTime());
                                start_end_time = GetTimes.format2.format(mydate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                        if (siteTime.getKsEndTime() != null) {
                            try {
                                Date mydate = GetTimes.format1.parse(siteTime.getKsEndTime());
                                start_end_time = start_end_time + "-" + GetTimes.format2.format(mydate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                        String select_offical_time = ks_time.substring(0, 10);
                        int isovew = isOver(select_offical_time, 2);
                        if (isovew == -1) {
                            checkBox_02.setVisibility(View.VISIBLE);
                            String selectid = setID(2);
                            for (int i = 0; i < mlist.size(); i++) {
                                if (selectid.equals(mlist.get(i).get_id())) {
                                    checkBox_02.setVisibility(View.INVISIBLE);
                                }
                            }
                            remind_ks = new RemindBean(selectid, controller.getAreas(activity).getAreaName(),
                                    getResources().getString(R.string.examination_remind_time_type1),
                                    getResources().getString(R.string.examination_remind_type2),
                                    "", "08:00", select_offical_time,
                                    controller.getMarks(activity).getNewsClassId(), controller
                                    .getMarks(activity).getClassCname(),
                                    "0", start_end_time, controller
                                    .getAreas(activity).getAreaCode() + "", 0);
                        }

                    }
                    // The score stage has a single date. PlaySchedule gets a null end time, which
                    // leaves e_date_cp at -2 and allows its TYPE 3 branch.
                    String cj_time = PlaySchedule(siteTime.getCjTime(), null, 3);
                    if (cj_time != null) {
                        String start_end_time = null;
                        if (siteTime.getCjTime() != null) {
                            try {
                                Date mydate = GetTimes.format1.parse(siteTime.getCjTime());
                                start_end_time = GetTimes.format2.format(mydate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                        String select_offical_time = cj_time.substring(0, 10);
                        int isovew = isOver(select_offical_time, 3);
                        if (isovew == -1) {
                            checkBox_03.setVisibility(View.VISIBLE);
                            String selectid = setID(3);
                            for (int i = 0; i < mlist.size(); i++) {
                                if (selectid.equals(mlist.get(i).get_id())) {
                                    checkBox_03.setVisibility(View.INVISIBLE);
                                }
                            }
                            remind_cj = new RemindBean(selectid, controller.getAreas(activity).getAreaName(),
                                    getResources().getString(R.string.examination_remind_time_type1),
                                    getResources().getString(R.string.examination_remind_type3),
                                    "", "08:00", select_offical_time,
                                    controller.getMarks(activity).getNewsClassId(), controller
                                    .getMarks(activity).getClassCname(),
                                    "0", start_end_time, controller
                                    .getAreas(activity).getAreaCode() + "", 0);
                        }

                    }
                    // All three checkboxes hidden means no stage is left to offer. The dialog's
                    // button clears the save flag and restores the one-key label, so the next tap
                    // reveals again.
                    if (checkBox_01.getVisibility() == View.INVISIBLE && checkBox_02.getVisibility() == View.INVISIBLE && checkBox_03.getVisibility() == View.INVISIBLE) {


                        StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, getResources().getString(R.string.examination_set_remind_is_exist1),
                                R.string.confirm, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        ISSAVEMODLE = false;
                                        c09_exam_remind_customization.setText(getResources().getString(R.string.examination_Onekey_add_to_remind));
                                    }
                                });
                    }

                }

            }
        });
    }

    /**
     * Puts the remind button back into reveal mode, with the stage checkboxes hidden and cleared.
     */
    private void leaveSaveMode() {
        // Clearing the checks as well as hiding the boxes stops a stale check from being saved
        // after the next reveal shows a box again.
        ISSAVEMODLE = false;
        c09_exam_remind_customization.setText(getResources().getString(R.string.examination_Onekey_add_to_remind));
        checkBox_01.setVisibility(View.INVISIBLE);
        checkBox_02.setVisibility(View.INVISIBLE);
        checkBox_03.setVisibility(View.INVISIBLE);
        checkBox_01.setChecked(false);
        checkBox_02.setChecked(false);
        checkBox_03.setChecked(false);
    }

    /**
     * Two-step state of the remind button. False means the next tap reveals the stages that can
     * still be reminded. True means the next tap saves the checked ones. Only the dialog after a
     * successful save, the nothing-to-offer dialog and an area change set it back to false.
     */
    private boolean ISSAVEMODLE = false;

    /**
     * Schedule of the current class and area, set only in operationWin. The remind button reads
     * its dates in the reveal step.
     */
    private ExanTime siteTime;
    /**
     * Reminders stored in RemindDB, reloaded on resume and after each successful save. It is used
     * only to compare reminder ids.
     */
    private List<RemindBean> mlist;
    /**
     * Reminder beans built in the reveal step and read in the save step. Each one is added only if
     * its checkbox is checked at save time.
     */
    private RemindBean remind_bm, remind_ks, remind_cj;

    /**
     * Compares today's date with a stage's start and end dates through GetTimes.compare_date and
     * picks which date, if any, a reminder should use. The result codes decide the outcome. A 0 on
     * either side gives null. A start of 1 with an end of -1 gives Etime. A start of -1 gives
     * Stime. For TYPE 3, a start of 1 with an end never compared gives Stime; for stages 1 and 2
     * that same case gives null.
     */
    private String PlaySchedule(String Stime, String Etime, int TYPE) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date at day precision. Any time part in Stime or Etime is left to compare_date
        // and the format df.
        String currentTime = sDateFormat.format(new Date());
        // -2 marks a side that was never compared, because its value was null, the literal string
        // "null", or the comparison threw. An exception is swallowed below and leaves -2.
        int s_date_cp = -2,
                e_date_cp = -2;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd"); // Just the date

        try {
            if (Stime != null && !(Stime.equals("null"))) {
                s_date_cp = GetTimes.compare_date(currentTime, Stime, df);
            }
            if (Etime != null && !(Etime.equals("null"))) {
                e_date_cp = GetTimes.compare_date(currentTime, Etime, df);
            }

        } catch (Exception e) {

        }

        // 判断是否报名是否开启
        if (s_date_cp == 0 || e_date_cp == 0) {
            return null;
        } else if (s_date_cp == 1 && e_date_cp == -1) {
            return Etime;
        } else if (s_date_cp == -1) {
            return Stime;
        } else if (e_date_cp != 1 && (s_date_cp == 1 && e_date_cp == -2) && TYPE == 3) {
            return Stime;
        }
        return null;
    }

    /**
     * Builds a reminder id by joining the class id, "0000", the area code and a stage suffix. For
     * example, class id 12 and area code 31 with TYPE 2 give "12000031002". Any TYPE other than 1
     * or 2 gets suffix 003.
     */
    private String setID(int TYPE) {
        String select__id;
        if (TYPE == 1) {//报名
            select__id = controller.getMarks(activity).getClassId() + "0000" +
                    controller
                            .getAreas(activity).getAreaCode() + "001";
        } else if (TYPE == 2) {//考试
            select__id = controller.getMarks(activity).getClassId() + "0000" +
                    controller
                            .getAreas(activity).getAreaCode() + "002";
        } else {//成绩查询
            select__id = controller.getMarks(activity).getClassId() + "0000" +
                    controller
                            .getAreas(activity).getAreaCode() + "003";
        }
        return select__id;
    }

    /**
     * Compares the current minute with 08:00 on the date GetTimes.getdate derives from the stage
     * date with offset -1. It returns the compare_date code, or -2 when no comparison happened.
     * Callers treat only -1 as offerable. For TYPE 3 any other code except -2 shows a dialog that
     * closes the screen, and hides checkbox_03.
     */
    private int isOver(String select_offical_time, int TYPE) {
        int s_date_cp = -2;
        try {
            // Any exception in this block is caught below. A null remind_day throws on equals and
            // also ends up as -2.
            String remind_day = GetTimes.getdate(select_offical_time, -1);
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String currentTime = sDateFormat.format(new Date());
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            if (!(remind_day.equals("null")) && remind_day != null) {
                s_date_cp = GetTimes.compare_date(currentTime, remind_day + " " + "08:00", df);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -2 is returned without a dialog, so a date that cannot be compared just leaves the stage
        // unoffered.
        if (s_date_cp == -1 || s_date_cp == -2) {
            return s_date_cp;
        } else {
            if (TYPE == 3) {

                StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, getResources().getString(R.string.examination_set_remind_is_now),
                        R.string.confirm, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                // Hides the score checkbox right away, so the all-hidden check in the reveal step
                // counts it as unavailable.
                checkBox_03.setVisibility(View.INVISIBLE);
            }
            return s_date_cp;
        }
    }

    /**
     * 网络请求监听
     */
    private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

        // The four error callbacks form a chain: wifi, link, local, service. For a type 1 request
        // each one shows its own fail view and hands mutual to it. For any other type each one
        // passes the message to the next, and serviceExceptionError finally shows msg.obj as a
        // toast.
        @Override
        public void wifiNotOpenError(Message msg) {
            if (asyncTask.getStartType() == 1) {
                /**显示请求失败的view*/
                showFailView(Integer.valueOf(R.drawable.bg_network_datafeedback), getString(R.string.failview_str1), mutual, true);
            } else {
                failureInLinkError(msg);
            }
        }

        @Override
        public void failureInLinkError(Message msg) {
            if (asyncTask.getStartType() == 1) {
                /**显示请求失败的view*/
                showFailView(Integer.valueOf(R.drawable.bg_network_datafeedback), getString(R.string.failview_str1), mutual, true);
            } else {
                localAnomaliesError(msg);
            }

        }

        @Override
        public void localAnomaliesError(Message msg) {
            if (asyncTask.getStartType() == 1) {
                /**显示请求失败的view*/
                showFailView(Integer.valueOf(R.drawable.bg_logo_datafeedback), getString(R.string.failview_str), mutual, true);
            } else {
                serviceExceptionError(msg);
            }
        }

        @Override
        public void serviceExceptionError(Message msg) {
            if (asyncTask.getStartType() == 1) {
                /**显示请求失败的view*/
                showFailView(Integer.valueOf(R.drawable.bg_404_datafeedback), getString(R.string.failview_str2), mutual, true);
            } else {
                ToastUtil.show(activity, (String) msg.obj);
            }
        }

        @SuppressWarnings({"unchecked"})
        @Override
        public void operationWin(Message msg) {
            // The success payload is a map with "siteTime" and "stepList". An empty map means no
            // data, which shows the no-data fail view in the else branch.
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            if (map.size() > 0 && asyncTask.getStartType() == 1) {
                showSucceedView();
                siteTime = (ExanTime) map.get("siteTime");
                List<ExanTime> stepList = (List<ExanTime>) map.get("stepList");

                // A stage with a real start date, neither empty nor the literal "null", shows its
                // timeline line, year, month and official range. Otherwise the line is hidden and
                // the stage's mark text is shown instead.
                if (!(siteTime.getBmStartTime().equals("")) && !(siteTime.getBmStartTime().equals("null"))) {
                    findViewById(R.id.c09_bm_line).setVisibility(View.VISIBLE);
                    c09_bm_year.setText(fomateTime(siteTime.getBmStartTime(), 1));
                    c09_bm_month.setText(fomateTime(siteTime.getBmStartTime(), 2));
                    // fomateTime(…, 3) turns each date into a month-day label. If the end time is
                    // empty or "null", that side becomes "" and the text ends with a bare dash.
                    c09_bm_time.setText("官方时间：" + fomateTime(siteTime.getBmStartTime(), 3) + "-" + fomateTime(siteTime.getBmEndTime(), 3));
                } else {
                    findViewById(R.id.c09_bm_line).setVisibility(View.INVISIBLE);
                    c09_bm_time.setText(siteTime.getBmMark());
                }
                if (!(siteTime.getKsStartTime().equals("")) && !(siteTime.getKsStartTime().equals("null"))) {
                    findViewById(R.id.c09_ks_line).setVisibility(View.VISIBLE);
                    c09_ks_year.setText(fomateTime(siteTime.getKsStartTime(), 1));
                    c09_ks_month.setText(fomateTime(siteTime.getKsStartTime(), 2));
                    c09_ks_time.setText("官方时间：" + fomateTime(siteTime.getKsStartTime(), 3) + "-" + fomateTime(siteTime.getKsEndTime(), 3));
                } else {
                    findViewById(R.id.c09_ks_line).setVisibility(View.INVISIBLE);
                    c09_ks_time.setText(siteTime.getKsMark());
                }
                if (!(siteTime.getCjTime().equals("")) && !(siteTime.getCjTime().equals("null"))) {
                    findViewById(R.id.c09_cj_line).setVisibility(View.VISIBLE);
                    c09_cj_year.setText(fomateTime(siteTime.getCjTime(), 1));
                    c09_cj_month.setText(fomateTime(siteTime.getCjTime(), 2));
                    c09_cj_time.setText("官方时间：" + fomateTime(siteTime.getCjTime(), 3));
                } else {
                    findViewById(R.id.c09_cj_line).setVisibility(View.INVISIBLE);
                    c09_cj_time.setText(siteTime.getCjMark());
                }
                // AddTime.getDta gives the countdown as a string for the exam start. An empty
                // result hides the whole countdown block.
                String time = AddTime.getDta(siteTime.getKsStartTime());
                if (time.equals("")) {
                    c09_calend_text_time.setText("");
                    c09_calend_text_finish.setVisibility(View.GONE);
                    c09_calend_one.setVisibility(View.GONE);
                    c09_calend_two.setVisibility(View.GONE);
                    c09_calend_three.setVisibility(View.GONE);
                    findViewById(R.id.c09_calend_day).setVisibility(View.GONE);
                } else {
                    c09_calend_text_time.setText("距" + fomateTime(siteTime.getKsStartTime(), 1) + "年考试还有");
                    c09_calend_text_finish.setVisibility(View.GONE);
                    c09_calend_one.setVisibility(View.VISIBLE);
                    c09_calend_two.setVisibility(View.VISIBLE);
                    c09_calend_three.setVisibility(View.VISIBLE);
                    findViewById(R.id.c09_calend_day).setVisibility(View.VISIBLE);
                    // Shows the countdown one digit per view, aligned to the right. For example,
                    // "45" hides the first view and puts "4" and "5" in the second and third; "7"
                    // shows only the third. Strings longer than 3 characters leave the three texts
                    // unchanged.
                    if (time.length() > 0) {
                        if (time.length() == 1) {
                            c09_calend_one.setVisibility(View.GONE);
                            c09_calend_two.setVisibility(View.GONE);
                            c09_calend_three.setText(time);
                        } else if (time.length() == 2) {
                            c09_calend_one.setVisibility(View.GONE);
                            c09_calend_two.setText(time.substring(0, 1));
                            c09_calend_three.setText(time.substring(1, 2));
                        } else if (time.length() == 3) {
                            c09_calend_one.setText(time.substring(0, 1));
                            c09_calend_two.setText(time.substring(1, 2));
                            c09_calend_three.setText(time.substring(2, 3));
                        }
                    }
                }
                // Emptying the containers first keeps a reload after an area change from adding
                // the new rows below the old ones.
                c09_exam_registime_01.removeAllViews();
                c09_exam_registime_02.removeAllViews();
                c09_exam_registime_03.removeAllViews();
                if (stepList.size() > 0) {
                    for (int i = 0; i < stepList.size(); i++) {
                        // index and index_j are final copies of the loop counters, so the click
                        // listeners can read the news item they were created for.
                        final int index = i;
                        if (stepList.get(i).getStep() == 1 && stepList.get(i).getNewList().size() > 0) {
                            for (int j = 0; j < stepList.get(i).getNewList().size(); j++) {
                                final int index_j = j;
                                final View view = LayoutInflater.from(activity).inflate(R.layout.c09_addview_item, null);
                                TextView c09_addview_title = (TextView) view.findViewById(R.id.c09_addview_title);
                                c09_addview_title.setText(stepList.get(i).getNewList().get(j).getTitle());

                                // The last row of each stage hides its divider line.
                                if (j == stepList.get(i).getNewList().size() - 1) {
                                    view.findViewById(R.id.c09_addview_line).setVisibility(View.GONE);
                                }
                                view.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Opens the news detail page with the item's id, title,
                                        // summary and picture path, read from stepList when the
                                        // row is tapped.
                                        Intent intent = new Intent(activity, IF02_NewsDetailActivity.class);
                                        intent.putExtra("id", stepList.get(index).getNewList().get(index_j).getId());
                                        intent.putExtra("title", stepList.get(index).getNewList().get(index_j).getTitle());
                                        intent.putExtra("summary", stepList.get(index).getNewList().get(index_j).getSummary());
                                        intent.putExtra("picPath", stepList.get(index).getNewList().get(index_j).getPicPath());
                                        startActivity(intent);
                                    }
                                });
                                c09_exam_registime_01.addView(view);
                            }
                        }
                        if (stepList.get(i).getStep() == 2 && stepList.get(i).getNewList().size() > 0) {
                            for (int j = 0; j < stepList.get(i).getNewList().size(); j++) {
                                final int index_j = j;
                                final View view = LayoutInflater.from(activity).inflate(R.layout.c09_addview_item, null);
                                TextView c09_addview_title = (TextView) view.findViewById(R.id.c09_addview_title);
                                c09_addview_title.setText(stepList.get(i).getNewList().get(j).getTitle());
                                if (j == stepList.get(i).getNewList().size() - 1) {
                                    view.findViewById(R.id.c09_addview_line).setVisibility(View.GONE);
                                }
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(activity, IF02_NewsDetailActivity.class);
                                        intent.putExtra("id", stepList.get(index).getNewList().get(index_j).getId());
                                        intent.putExtra("title", stepList.get(index).getNewList().get(index_j).getTitle());
                                        intent.putExtra("summary", stepList.get(index).getNewList().get(index_j).getSummary());
                                        intent.putExtra("picPath", stepList.get(index).getNewList().get(index_j).getPicPath());
                                        startActivity(intent);
                                    }
                                });
                                c09_exam_registime_02.addView(view);
                            }
                        }
                        if (stepList.get(i).getStep() == 3 && stepList.get(i).getNewList().size() > 0) {
                            for (int j = 0; j < stepList.get(i).getNewList().size(); j++) {
                                final int index_j = j;
                                final View view = LayoutInflater.from(activity).inflate(R.layout.c09_addview_item, null);
                                TextView c09_addview_title = (TextView) view.findViewById(R.id.c09_addview_title);
                                c09_addview_title.setText(stepList.get(i).getNewList().get(j).getTitle());
                                if (j == stepList.get(i).getNewList().size() - 1) {
                                    view.findViewById(R.id.c09_addview_line).setVisibility(View.GONE);
                                }
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(activity, IF02_NewsDetailActivity.class);
                                        intent.putExtra("id", stepList.get(index).getNewList().get(index_j).getId());
                                        intent.putExtra("title", stepList.get(index).getNewList().get(index_j).getTitle());
                                        intent.putExtra("summary", stepList.get(index).getNewList().get(index_j).getSummary());
                                        intent.putExtra("picPath", stepList.get(index).getNewList().get(index_j).getPicPath());
                                        startActivity(intent);
                                    }
                                });

                                c09_exam_registime_03.addView(view);
                            }
                        }
                    }
                }
            } else {
                showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9));
            }
        }

        @Override
        public void showView() {
            // The loading view is shown only for the page request, type 1. hideView does nothing,
            // because operationWin and the fail views replace the loading view themselves.
            if (asyncTask.getStartType() == 1) {
                showUploadView();
            }
        }

        @Override
        public void hideView() {

        }

        @Override
        public Message inPut() {
            // Only start type 1 builds a request, using the class's news id and the area code. Any
            // other type returns null.
            Message msg = null;
            switch (asyncTask.getStartType()) {
                case 1:
                    msg = new ClientConsult().getCalendUrl(activity, controller.getMarks(activity).getNewsClassId(), controller.getAreas(activity).getAreaCode() + "");
                    break;

                default:
                    break;
            }
            return msg;
        }
    };

    @Override
    protected void getBroadcastReceiver(Context context, int type) {
        switch (type) {
            // Type 8 marks an area change. The area label is refreshed, the remind button goes
            // back to reveal mode with its checks cleared, and the schedule is requested again for
            // the new area.
            case 8:
                c09_calend_are.setText(controller.getAreas(activity).getAreaName() + "地区");
                leaveSaveMode();
                asyncTask.startThread(1, mutual);
                break;
            default:
                break;
        }
    }

    /**
     * Cuts parts out of a yyyy-MM-dd string by fixed positions. Status 1 gives the year
     * (characters 0–4), status 2 the two-digit month (5–7), and status 3 a month-day label without
     * leading zeros; a month part "03" and day part "09" give "3月9日". Null, empty or "null" gives
     * "". Any other status returns the input unchanged.
     */
    private String fomateTime(String time, int status) {
        if (time == null || time.equals("") || time.equals("null")) {
            time = "";
        } else {
            if (status == 1) {
                time = time.substring(0, 4);
            } else if (status == 2) {
                time = time.substring(5, 7);
            } else if (status == 3) {
                time = formatFirse(time.substring(5, 7)) + "月" + formatFirse(time.substring(8, 10)) + "日";
            }
        }
        return time;

    }

    /**
     * Removes a single leading zero: "03" becomes "3", "10" stays "10", and "00" becomes "0".
     * Null, empty or "null" gives "".
     */
    private String formatFirse(String str) {
        if (str == null || str.equals("") || str.equals("null")) {
            str = "";
        } else {
            if (str.substring(0, 1).equals("0")) {
                str = str.substring(1, (str.length()));
            }
        }
        return str;

    }


    /**
     * Sends a broadcast with action android.intent.action.test, carrying isparm in the up_ui
     * extra. The save step calls it with "" after a successful insert.
     */
    public void UpdateUI(String isparm) {
        Intent intent = new Intent();
        intent.putExtra("up_ui", isparm);
        intent.setAction("android.intent.action.test");
        sendBroadcast(intent);
    }

}
