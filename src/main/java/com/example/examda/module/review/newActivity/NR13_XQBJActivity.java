/*
 * Shows the real classes handed over by the controller as a header of tappable chips and a list of
 * rows, and lets the user toggle each class's select2 flag. init takes the controller's class list
 * once, copies it into myClasses and clears it on the controller; if there is none, the screen
 * closes. The "all" tab (isQB true) lists every class and the "selected" tab lists only selected
 * ones. Tapping a chip or a row icon flips the flag and redraws the other widget, so header and
 * list stay in step. onPause writes the selection back to the controller.
 */
package com.example.examda.module.review.newActivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.review.entitys.CourseMyClass;
import com.bravoza.library.methods.util.ScreenUtils;
import com.bravoza.library.view.custom.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class NR13_XQBJActivity extends BaseActivity {


    /**
     * True shows every real class in the list, false only the selected ones; only the two tab
     * listeners change it, and each then redraws through initTextView.
     */
    private boolean isQB;
    /**
     * Private copy of the controller's list, filled once in init; every loop skips entries whose
     * bzNum is "-1".
     */
    private List<CourseMyClass> myClasses ;

    public NR13_XQBJActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nr13_xqbjactivity);

        setTitleText(R.string.nr13_string_01,
                Integer.valueOf(R.color.title_red), Integer.valueOf(R.color.title_text_white));// 设置标题和背景颜色
        setBackButton(R.drawable.btn_arrow_left);
        init();

    }



    private void init() {
        // The list is a one-time hand-off: it is copied and then set to null on the controller, so
        // a second read would find nothing.
        if (controller.getMyClasses()==null){
            finish();
        }else {
            isQB=true;
            myClasses = new ArrayList();
            myClasses.addAll(controller.getMyClasses());
            controller.setMyClasses(null);

            CheckBox checkbox= (CheckBox) findViewById(R.id.checkbox);
            // The box starts checked only when at least one real class is still unselected.
            checkbox.setChecked(isCheckBox());



            // When every real class is already selected, all are reset to unselected; e.g. three
            // classes, all selected, give an unchecked box and three unselected rows.
            if (!isCheckBox()){
                for (CourseMyClass myClass:myClasses){
                    if (!myClass.getBzNum().equals("-1")){
                        myClass.setSelect2(false);
                    }
                }
            }

            initTitleView();

            initTextView();

            /**
             * 全部班级操作
             */
            findViewById(R.id.nr13_qb_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guard skips the redraw when the tapped tab is already the active one.
                    if (!isQB){
                        isQB=true;
                        initTextView();
                    }
                }
            });

            /**
             * 选择的班级操作
             */
            findViewById(R.id.nr13_xz_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isQB){
                        isQB=false;
                        initTextView();
                    }
                }
            });
        }
    }

    /**
     * 查看是否有班级需要选择
     * @return
     */
    private boolean isCheckBox(){
        // Stops at the first real class that is unselected and returns true; returns false when
        // all are selected, or when the list is empty or holds only "-1" entries.
        boolean isCheck=false;
        for (CourseMyClass myClass:myClasses){
            if (!myClass.getBzNum().equals("-1")){
                if (!myClass.isSelect2()){
                    isCheck=true;
                    break;
                }
            }
        }
        return isCheck;
    }

    @SuppressLint("NewApi")
    private void initTextView() {
        TextView nr13_qb_tv= (TextView) findViewById(R.id.nr13_qb_tv);
        TextView nr13_xz_tv= (TextView) findViewById(R.id.nr13_xz_tv);
        // The active tab gets the red text and the rounded background; the other tab loses its
        // background.
        if (isQB){

            nr13_qb_tv.setTextColor(getResources().getColor(R.color.title_red));
            nr13_qb_tv.setBackgroundResource(R.drawable.radius_red_write_quest);

            nr13_xz_tv.setTextColor(getResources().getColor(R.color.typeface_black_m));
            nr13_xz_tv.setBackground(null);


        }else {
            nr13_xz_tv.setTextColor(getResources().getColor(R.color.title_red));
            nr13_xz_tv.setBackgroundResource(R.drawable.radius_red_write_quest);

            nr13_qb_tv.setTextColor(getResources().getColor(R.color.typeface_black_m));
            nr13_qb_tv.setBackground(null);

        }
        // The list is rebuilt after every tab change, because the filter depends on isQB.
        initListView();
    }

    @Override
    protected void onPause() {
        CheckBox checkbox= (CheckBox) findViewById(R.id.checkbox);
        // The selection is written back only when the box is checked and some class is still
        // unselected. Then each real class's bzNum is passed to removeCourseMyClassId if selected,
        // or to setCourseMyClassId if not; in every other case clearCourseMyClass is called.
        if (isCheckBox()  && checkbox.isChecked()){
            for (CourseMyClass myClass:myClasses){
                if (!myClass.getBzNum().equals("-1")){
                    if (myClass.isSelect2()){
                        controller.removeCourseMyClassId(myClass.getBzNum());
                    }else {
                        controller.setCourseMyClassId(myClass.getBzNum());
                    }
                }
            }
        }else {
            controller.clearCourseMyClass();
        }
        super.onPause();
    }

    /**
     * listView的自定义布局
     */
    private void initListView(){
        final   LinearLayout addLayout= (LinearLayout) findViewById(R.id.addLayout);
        final LinearLayout failview= (LinearLayout) findViewById(R.id.failview);
        // Clearing first keeps repeated calls from stacking duplicate rows.
        addLayout.removeAllViews();

        for (final CourseMyClass myClass:myClasses){
            if (!myClass.getBzNum().equals("-1")){
                // In the selected tab only rows with select2 set are built.
                if (isQB || myClass.isSelect2()){
                    final View view=LayoutInflater.from(activity).inflate(R.layout.nr13_itemview,addLayout,false);
                    TextView nr13_jianjie= (TextView) view.findViewById(R.id.nr13_jianjie);
                    final TextView nr13_title= (TextView) view.findViewById(R.id.nr13_title);
                    final ImageView nr13_iamge= (ImageView) view.findViewById(R.id.nr13_iamge);
                    nr13_title.setText(myClass.getBzName());
                    // The explanation text is rendered as HTML.
                    nr13_jianjie.setText(Html.fromHtml(myClass.getExplain()));
                    setImageType(myClass.isSelect2(), nr13_title, nr13_iamge);
                    nr13_iamge.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In the selected tab only selected rows are shown, so a tap always
                            // deselects and the row is removed on the spot instead of rebuilding
                            // the list.
                            myClass.setSelect2(!myClass.isSelect2());
                            if(!isQB){
                                addLayout.removeView(view);
                                if (addLayout.getChildCount()<=0){
                                    failview.setVisibility(View.VISIBLE);
                                    addLayout.setVisibility(View.GONE);
                                }else {
                                    addLayout.setVisibility(View.VISIBLE);
                                    failview.setVisibility(View.GONE);
                                }
                            }else {
                                setImageType(myClass.isSelect2(), nr13_title, nr13_iamge);
                            }
                            // The header chips are rebuilt so their colours follow the new state.
                            initTitleView();
                        }
                    });
                    addLayout.addView(view);
                }
            }
        }

        // With no rows, the fail view replaces the list, e.g. in the selected tab when nothing is
        // selected.
        if (addLayout.getChildCount()<=0){
            failview.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
        }else {
            addLayout.setVisibility(View.VISIBLE);
            failview.setVisibility(View.GONE);
        }
    }

    /**
     * Styles one row's title and icon as pressed (red) or normal (black).
     */
    private void setImageType(boolean isSelect,TextView  nr13_title,ImageView  nr13_iamge){
        if (isSelect){
            nr13_title.setBackgroundResource(R.drawable.ico_addclass_tit_pressed);
            nr13_iamge.setImageResource(R.drawable.icon_addclass_select_pressed);
            nr13_title.setTextColor(getResources().getColor(R.color.typeface_red));
        }else{
            nr13_title.setBackgroundResource(R.drawable.ico_addclass_tit_nomal);
            nr13_iamge.setImageResource(R.drawable.icon_addclass_select_nomal);
            nr13_title.setTextColor(getResources().getColor(R.color.typeface_black));
        }
    }

    /**
     * 班级列表头部
     * text
     */
    @SuppressLint("ResourceAsColor")
    private void initTitleView() {

        FlowLayout title_data = (FlowLayout) findViewById(R.id.title_data);
        // The chips are regenerated from scratch on each call.
        title_data.removeAllViews();

        for (final CourseMyClass myClass:myClasses){
            if (!myClass.getBzNum().equals("-1")){
                View view=LayoutInflater.from(activity).inflate(R.layout.e10_selectclustersactivity_itemview02,title_data,false);
                final TextView  mView = (TextView) view.findViewById(R.id.text);
                view.findViewById(R.id.but).setVisibility(View.INVISIBLE);

                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // Fits three chips per row: (screen width − 40dp) / 3. E.g. 1080px at density 3
                // gives 40dp = 120px, and (1080 − 120) / 3 = 320px.
                float px10 = Math.round( TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, metrics));
                float px = (float) ((new ScreenUtils().getScreenWidth(activity)-px10)/3.0);
                int width = (int) px;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
                int dp2 = (int) getResources().getDimension(R.dimen.dp2);
                // Each chip gets dp2 on the sides and twice that above and below.
                lp.setMargins(dp2, dp2 * 2, dp2, dp2 * 2);
                mView.setLayoutParams(lp);
                mView.setText(myClass.getBzName());
                //设置颜色
                if (!myClass.getBzNum().equals("-1") && myClass.isSelect2()){
                    setTextViewTextColor(mView,R.color.typeface_red);
                }else {
                    setTextViewTextColor(mView,R.color.typeface_black);
                }
                if (!myClass.getBzNum().equals("-1")){
                    mView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The chip's colour is flipped before the flag, because the check
                            // reads the old state. Only the list is rebuilt, since this chip is
                            // already updated.
                            if (myClass.isSelect2()){
                                setTextViewTextColor(mView,R.color.typeface_black);
                            }else {
                                setTextViewTextColor(mView,R.color.typeface_red);
                            }
                            myClass.setSelect2(!myClass.isSelect2());
                            initListView();
                        }
                    });
                }else {
                    mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isCheckBox()){
                                for (CourseMyClass myClass:myClasses){
                                    if (!myClass.getBzNum().equals("-1")){
                                        myClass.setSelect2(true);
                                    }
                                }
                                initTitleView();
                                initListView();
                            }
                        }
                    });
                }
                title_data.addView(view);
            }
        }
    }

    /**
     * 设置textview的颜色
     * @param mView 设置的textview
     * @param color 颜色的id
     */
    private void setTextViewTextColor(final TextView mView, final int color){
        // Sets the resting colour and installs a touch listener that shows red while the finger is
        // down or moving, then restores the colour on up or cancel. Each call replaces the
        // listener, so the colour restored is always the one from the latest call.
        mView.setTextColor(getResources().getColor(color));
        mView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mView.setTextColor(getResources().getColor(R.color.typeface_red));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mView.setTextColor(getResources().getColor(color));
                        break;

                }
                // Returning false leaves the event unconsumed, so the click listener still runs.
                return false;
            }
        });
    }

}
