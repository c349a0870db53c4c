/*
 * Shows the classes returned for the "myclassid" extra, marks each row by study progress and by
 * whether it has a newer class id, and opens NR10_CourseDetailsActivity when a row is tapped. init
 * binds an empty ListViewAdapter and starts a task with start type 1 and the mutual callbacks.
 * inPut builds the request. operationWin hands the returned list to the adapter and fills an
 * optional subject banner. The error callbacks replace the screen with a fail view that is given
 * mutual and true. The adapter and the callbacks share the activity's activity field, resources
 * and startActivity.
 */
package com.example.examda.module.review.newActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.review.entitys.MyClassComtent;
import com.example.examda.module.review.networking.NClientReview;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP学员在线听课的VIP班列表
 */
public class NR05_VIPIamelloseActivity extends BaseActivity {

    /* listView */
    private ListView listView;
    /* 适配器 */
    private ListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nr05_vipiamelloseactivity);
        // The title comes from the "myClassName" extra, while the request in inPut reads a
        // different key, "myclassid".
        setTitleText(getIntent().getStringExtra("myClassName"), Integer.valueOf(R.color.title_head), Integer.valueOf(R.color.title_text_black));
        setBackButton(Integer.valueOf(R.drawable.btn_arrow_red_left));
        // init has to run after setContentView, because it looks up nr05_lstview in that layout.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the first one after onCreate, so the screen closes
        // whenever controller.noUser(activity) returns true.
        if (controller.noUser(activity)) {
            finish();
        }
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    private void init() {
        // The adapter starts with an empty list, so getCount is 0 and no rows are drawn until
        // operationWin calls setData.
        adapter = new ListViewAdapter(activity);
        listView = (ListView) findViewById(R.id.nr05_lstview);
        // The adapter is attached before the request starts, so a later setData refreshes the list
        // through notifyDataSetChanged. The start type 1 passed next is the value that showView
        // and each error callback test with getStartType.
        listView.setAdapter(adapter);
        /* 开启线程访问 */
        asyncTask.startThread(1, mutual);
    }

    /**
     * Listview适配器
     */
    private class ListViewAdapter extends BaseAdapter {
        /**
         * setData stores the given list itself instead of copying it, and getCount calls size on
         * it, so the list must not be null.
         */
        private List<MyClassComtent> data;
        private Context mContext;

        public ListViewAdapter(Context c) {
            mContext = c;
            data = new ArrayList<MyClassComtent>();
        }

        public void setData(List<MyClassComtent> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        public int getCount() {
            return data.size();
        }

        public long getItemId(int position) {
            // The row id is just the position, not an id from MyClassComtent.
            return position;
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        /**
         * ViewHolder
         */
        private class ViewHolder {
            public View layout;
            public View nr05_item01_view1, nr05_item01_view2;
            public ImageView nr05_item01_image;
            public TextView nr05_item01_name;

            public ViewHolder(View view) {
                layout = view.findViewById(R.id.layout);
                nr05_item01_view1 = view.findViewById(R.id.nr05_item01_view1);
                nr05_item01_view2 = view.findViewById(R.id.nr05_item01_view2);
                nr05_item01_name = (TextView) view.findViewById(R.id.nr05_item01_name);
                nr05_item01_image = (ImageView) view.findViewById(R.id.nr05_item01_image);
            }
        }

        @SuppressLint("NewApi")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // The inflated row's ViewHolder is kept in the view tag, so recycled rows skip the
                // findViewById lookups.
                convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.nr05_vipiamelloseactivity_itemview01, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows are recycled, so every property that differs per row (drawable, text, divider
            // visibility, progress image) is set in every branch below.
            final MyClassComtent item = data.get(position);
            boolean isOriginal;      //用来存储，是否是跳转到原视频
            // newMyClassId counts as absent when it is null, empty, "0" or the text "null". For
            // example "0" gives a plain name, while "123" gives the name with a trailing space and
            // an icon on the right.
            if (item.getNewMyClassId() == null || item.getNewMyClassId().equals("") || item.getNewMyClassId().equals("0") || item.getNewMyClassId().equals("null")) {
                isOriginal = true;
            } else {
                isOriginal = false;
            }
            if (isOriginal) {
                // The icon is cleared explicitly because a recycled row may still carry it from a
                // newer-class item.
                holder.nr05_item01_name.setCompoundDrawables(null, null, null, null);
                holder.nr05_item01_name.setText(item.getMyClassName());
            } else {
                holder.nr05_item01_name.setText(item.getMyClassName() + " ");
                Drawable img = getResources().getDrawable(R.drawable.icon_course_new);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set first
                // to the dp22 by dp18 dimensions.
                img.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dp22), (int) getResources().getDimension(R.dimen.dp18));
                holder.nr05_item01_name.setCompoundDrawables(null, null, img, null);
            }
            // Only the last row hides nr05_item01_view2, and INVISIBLE keeps its space. With 5
            // rows, position 4 hides it and positions 0 to 3 show it.
            if (position == data.size() - 1) {
                holder.nr05_item01_view2.setVisibility(View.INVISIBLE);
            } else {
                holder.nr05_item01_view2.setVisibility(View.VISIBLE);
            }
            // For the progress icon, a study count of 0 gives the normal icon and a count equal to
            // courseNum gives red. For example 10 of 10 is red and 3 of 10 is notfull. When both
            // are 0, the first branch wins.
            if (item.getStudyCount() == 0) {
                holder.nr05_item01_image.setImageResource(R.drawable.ico_course_rate_nomal);
            } else if (item.getStudyCount() == item.getCourseNum()) {
                holder.nr05_item01_image.setImageResource(R.drawable.ico_course_rate_red);
            } else {
                holder.nr05_item01_image.setImageResource(R.drawable.ico_course_rate_notfull);
            }
            holder.nr05_item01_view1.setVisibility(View.VISIBLE);
            // holder is copied into a final local so the anonymous touch listener can capture it.
            final ViewHolder holder1 = holder;
            holder.layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            holder1.nr05_item01_name.setTextColor(getResources().getColor(R.color.typeface_red));
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            holder1.nr05_item01_name.setTextColor(getResources().getColor(R.color.typeface_black_m));
                            break;
                        default:
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the click listener set below
                    // still gets the tap after the red press tint.
                    return false;
                }
            });
            final boolean finalIsOriginal = isOriginal;
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows without a newer id go straight to the course details for myClassId,
                    // always with free 0 and "0" for myclassid and teacherid.
                    if (finalIsOriginal) {
                        Intent it = new Intent(activity, NR10_CourseDetailsActivity.class);
                        it.putExtra("free", 0);
                        it.putExtra("courseId", item.getMyClassId());
                        it.putExtra("myclassid", "0");
                        it.putExtra("teacherid", "0");
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);
                    } else {
                        // Rows with a newer id ask first. The first listener passed opens
                        // newMyClassId, the second opens the original myClassId, and both use
                        // otherwise identical extras.
                        StyleDialog.getCommonDialogTowButton(mContext, R.string.prompt_message, getString(R.string.nr02_string_11), R.string.nr02_string_12, R.string.nr02_string_13, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(activity, NR10_CourseDetailsActivity.class);
                                it.putExtra("free", 0);
                                it.putExtra("courseId", item.getNewMyClassId());
                                it.putExtra("myclassid", "0");
                                it.putExtra("teacherid", "0");
                                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(it);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(activity, NR10_CourseDetailsActivity.class);
                                it.putExtra("free", 0);
                                it.putExtra("courseId", item.getMyClassId());
                                it.putExtra("myclassid", "0");
                                it.putExtra("teacherid", "0");
                                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(it);
                            }
                        }).setCancelable(true);

                    }

                }
            });
            return convertView;
        }
    }

    /**
     * 多线程用到的接口
     */
    private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

        @Override
        public void showView() {
            // Only start type 1 triggers the upload view.
            if (asyncTask.getStartType() == 1) {
                showUploadView();
            }
        }

        @Override
        public Message inPut() {
            // The request uses the "myclassid" extra, and its Message is what operationWin or an
            // error callback later receives.
            return new NClientReview().getMyClassComtent(activity, getIntent().getStringExtra("myclassid"));
        }

        @Override
        public void operationWin(Message msg) {
            final MyClassComtent animate = (MyClassComtent) msg.obj;
            // An empty class list shows the data-feedback fail view instead of an empty list.
            if (animate.getMyClass().size() > 0) {
                showSucceedView();
                adapter.setData(animate.getMyClass());
                View nr05_layout01 = findViewById(R.id.nr05_layout01);
                View nr05_layout02 = findViewById(R.id.nr05_layout02);
                TextView nr05_tv = (TextView) findViewById(R.id.nr05_tv);
                // The subject banner is hidden when the subject is null, empty or the text "null".
                // Otherwise the text is nr05_string_02 followed by the subject.
                if (animate == null || animate.getSubject() == null || animate.getSubject().equals("null") || animate.getSubject().equals("")) {
                    nr05_layout01.setVisibility(View.GONE);
                } else {
                    nr05_layout01.setVisibility(View.VISIBLE);
                    nr05_tv.setText(getString(R.string.nr05_string_02) + animate.getSubject());
                    // The click listener goes on nr05_layout02 and is set only when a subject
                    // exists. It passes the response's myClassId, dCourseId, freelistenUrl and
                    // downMyClassId.
                    nr05_layout02.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(activity, NR10_CourseDetailsActivity.class);
                            it.putExtra("free", 0);
                            it.putExtra("courseId", animate.getMyClassId());
                            it.putExtra("dCourseId", animate.getdCourseId());
                            it.putExtra("url", animate.getFreelistenUrl());
                            it.putExtra("myclassid", animate.getDownMyClassId());
                            it.putExtra("teacherid", "0");
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(it);
                        }
                    });
                }
            } else {
                /* 加载失败，无数据 */
                showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9));
            }
        }

        @Override
        public void wifiNotOpenError(Message msg) {
            // For start type 1 the network error shows a fail view. For any other type it falls
            // through to serviceExceptionError, which changes nothing for types other than 1.
            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
            } else {
                serviceExceptionError(msg);
            }
        }

        @Override
        public void failureInLinkError(Message msg) {
            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
            } else {
                serviceExceptionError(msg);
            }
        }

        @Override
        public void localAnomaliesError(Message msg) {
            // The local-error path follows the same split as the network errors, with a different
            // image and message.
            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), mutual, true);
            } else {
                serviceExceptionError(msg);
            }
        }

        @Override
        public void serviceExceptionError(Message msg) {
            // Any start type other than 1 gets no fail view here, so those errors leave the
            // current screen as it is.
            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), mutual, true);
            }
        }
    };

}
