/*
 * Loads the user's course list and shows it as an expandable list with a pinned group header, or
 * an empty-state panel when the list is empty. init wires the empty-state buttons, builds the list
 * and its adapter, then starts a load with start type 1. onResume either reloads with start type 2
 * when controller.isNR02 is set, or reruns init when the fail view is visible. The mutual callback
 * object fetches the data through NClientReview and hands the result to the adapter. The adapter
 * renders each group's getMyClassList entries, picks which buttons a row shows from its expiry,
 * xieyiId and relearn values, and routes taps to protocol, relearn or course-detail screens.
 */
package com.example.examda.module.newlesson.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.module.relearn.activity.RL01_ApplyRelearnedActivity;
import com.example.examda.module.review.entitys.UserCourse;
import com.example.examda.module.review.networking.CourseNetworkingResource;
import com.example.examda.module.review.networking.NClientReview;
import com.example.examda.module.review.newActivity.NR03_SignProtocolActivity;
import com.example.examda.module.review.newActivity.NR04_ProtocolActivity;
import com.example.examda.module.review.newActivity.NR05_VIPIamelloseActivity;
import com.example.examda.module.review.newActivity.NR10_CourseDetailsActivity;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.animation.AnimationButton;
import com.bravoza.library.view.custom.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我选过的套餐
 *
 */
public class NL05_AppliedCourseActivity extends BaseActivity {

    /**
     * Created in init and shared by the load callbacks, which replace its data on each successful
     * fetch.
     */
    private NR02_Adapter adapter;
    private PinnedHeaderExpandableListView expandableListView;

    /**
     * Layout must be set before init, because init looks up every view by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nl05_appliedcourse);
        init();
    }

    /**
     * Safe to run more than once: onResume calls it again to retry after a failed first load,
     * which rebuilds the adapter and starts another type 1 load.
     */
    @SuppressLint("NewApi")
    private void init() {
        ((AnimationButton) findViewById(R.id.nl05_nocurricular_but1)).setRectAdius(getResources().getDimension(R.dimen.dp40) / 2);
        // Empty-state button that hands navigation to the shared controller with this activity.
        findViewById(R.id.nl05_nocurricular_but1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.startLessonHomeActivity(activity);
            }
        });

        // Empty-state button that opens the in-app web page, passing a title, the APP_BAOKAO_URL
        // address and type 1 as extras.
        findViewById(R.id.nl05_nocurricular_but3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(activity, O04_PublicWebActivity.class);
                it.putExtra("title", getString(R.string.nr02_string_10));
                it.putExtra("url", new CourseNetworkingResource().APP_BAOKAO_URL);
                it.putExtra("type", 1);
                startActivity(it);
            }
        });

        // The pinned header is inflated from the same layout as a group row, so configureHeader
        // can find nr02_item01_tv inside it.
        expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.nl05_succeedviewlayout);
        expandableListView.setHeaderView(getLayoutInflater().inflate(
                R.layout.nr02_mycourseactivity_itemview01, expandableListView, false));
        // Removes the list's default expand/collapse indicator; groups are kept expanded by
        // getGroupView instead.
        expandableListView.setGroupIndicator(null);
        adapter = new NR02_Adapter(activity);
        expandableListView.setAdapter(adapter);
        // Start type 1 marks the first load. showView and the error handlers check getStartType()
        // == 1 to decide whether to show full-screen loading and failure views.
        asyncTask.startThread(1, mutual);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after starting the refresh, so one set of the flag causes exactly
        // one type 2 reload. Type 2 reloads skip the upload view and the full-screen fail views.
        if (controller.isNR02) {
            asyncTask.startThread(2, mutual);
            controller.isNR02 = false;
        } else if (findViewById(R.id.failview).getVisibility() == View.VISIBLE) {
            // A visible fail view means the first load did not succeed, so the whole setup and
            // type 1 load are repeated.
            init();
        }
    }

    /**
     * Callback set given to every asyncTask.startThread call here; the same object is also passed
     * to showFailView, so its retry reuses these callbacks.
     */
    private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

        @Override
        public void showView() {
            // The loading view appears only for the first load; a type 2 refresh keeps the current
            // list on screen.
            if (asyncTask.getStartType() == 1) {
                showUploadView();
            }
        }

        @Override
        public Message inPut() {
            // Builds the request and returns its Message; on success, operationWin reads msg.obj
            // from that Message as the course list.
            NClientReview networking = new NClientReview();
            return networking.getUserCourse(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void operationWin(Message msg) {
            // An empty list swaps the list for the empty-state panel, while a non-empty list does
            // the reverse. Both branches set both views, so a later refresh can switch the screen
            // either way. The adapter gets the list in either case, so an empty result also clears
            // old rows.
            showSucceedView();
            List<UserCourse> userCourses = (List<UserCourse>) msg.obj;
            if (userCourses.size() <= 0) {
                findViewById(R.id.nl05_nocurricularlayout).setVisibility(View.VISIBLE);
                expandableListView.setVisibility(View.GONE);
            } else {
                findViewById(R.id.nl05_nocurricularlayout).setVisibility(View.GONE);
                expandableListView.setVisibility(View.VISIBLE);
            }
            adapter.setData(userCourses);
        }

        @Override
        public void wifiNotOpenError(Message msg) {
            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_network_datafeedback,
                        getString(R.string.failview_str1), mutual, true);
            } else {
                serviceExceptionError(msg);
            }
        }

        @Override
        public void failureInLinkError(Message msg) {
            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_network_datafeedback,
                        getString(R.string.failview_str1), mutual, true);
            } else {
                serviceExceptionError(msg);
            }
        }

        @Override
        public void localAnomaliesError(Message msg) {
            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_logo_datafeedback,
                        getString(R.string.failview_str), mutual, true);
            } else {
                serviceExceptionError(msg);
            }
        }

        @Override
        public void serviceExceptionError(Message msg) {
            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_404_datafeedback,
                        getString(R.string.failview_str2), mutual, true);
            }
            // When arg2 equals 10001, msg.obj is read as a String message for a one-button dialog,
            // and that button opens NO01_UserLoginActivity.
            if (msg.arg2 == 10001) {
                StyleDialog.getCommonDialogOneButton(
                        getParent(),
                        R.string.prompt_message,
                        (String) msg.obj,
                        R.string.o01_string_04, new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                startActivity(new Intent(activity,
                                        NO01_UserLoginActivity.class));
                            }
                        });
            }
        }
    };

    /**
     * Groups are the top-level UserCourse entries, and children are each group's getMyClassList
     * entries. It also supplies the pinned-header callbacks that PinnedHeaderExpandableListView
     * needs.
     */
    private class NR02_Adapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {

        private Context mContext;
        /**
         * Starts as an empty list so the counts are zero before the first load. setData then
         * replaces it by reference with the fetched list.
         */
        private List<UserCourse> data;

        public NR02_Adapter(Context context) {
            this.mContext = context;
            this.data = new ArrayList<>();
        }

        /**
         * Keeps the caller's list rather than copying it, then asks the list to redraw.
         */
        public void setData(List<UserCourse> datas) {
            this.data = datas;
            notifyDataSetChanged();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return data.get(groupPosition).getMyClassList().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, so a child's id changes whenever rows are reordered by a
            // new setData.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return data.get(groupPosition).getMyClassList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return data.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Each inflated row keeps its ViewHolder in its tag, so recycled rows skip the
            // findViewById lookups.
            final ViewHolder holder;
            if (convertView == null) {
                convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.nr02_mycourseactivity_itemview02, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder =  (ViewHolder) convertView.getTag();
            }
            // The bar is shown only under the very last child of the last group. Example: 3
            // groups, the last with 2 children, so only group 2, child 1 shows it.
            if (groupPosition == data.size() - 1 && childPosition == data.get(groupPosition).getMyClassList().size() - 1) {
                holder.viewBar.setVisibility(View.VISIBLE);
            } else {
                holder.viewBar.setVisibility(View.GONE);
            }
            final UserCourse item = data.get(groupPosition).getMyClassList().get(childPosition);
            final boolean isNew;
            // isNew is true when getNewMyClassId is null, empty, "0" or the text "null", meaning
            // the row has no usable newMyClassId. Example: "0" gives isNew true, which hides
            // nr02_item02_image2. A tap on that row then opens details with getMyClassId instead
            // of showing the choice dialog.
            if (item.getNewMyClassId() == null || item.getNewMyClassId().equals("") || item.getNewMyClassId().equals("0") || item.getNewMyClassId().equals("null")) {
                isNew = true;
            } else {
                isNew = false;
            }
            // nr02_item02_image2 is shown only when getZhuHeTf() is not 1 and a newMyClassId is
            // present.
            if (item.getZhuHeTf() == 1 || isNew) {
                holder.nr02_item02_image2.setVisibility(View.GONE);
            } else {
                holder.nr02_item02_image2.setVisibility(View.VISIBLE);
            }
            item.setIconImage(holder.nr02_item02_image, R.drawable.imformation_moren_advertisement, "/.233/233/COURSE");
            holder.nr02_item02_myClassName.setText(item.getMyClassName());
            holder.nr02_item02_date.setText(item.getEndDateTime());
            holder.nr02_item02_schedule.setProgress(item.getProgress());
            // Every branch below sets all four of deal, sign, barlayout and chongxue. This is
            // needed because a recycled row keeps whatever visibility its previous item left.
            if (item.getIsExpire() == 0) {
                // For unexpired rows, xieyiId picks the controls: 0 shows only the sign button, 1
                // shows only the bar layout, and any other value shows the bar layout and the deal
                // button.
                switch (item.getXieyiId()) {
                    // 未签署
                    case 0:
                        holder.nr02_item02_deal.setVisibility(View.GONE);
                        holder.nr02_item02_sign.setVisibility(View.VISIBLE);
                        holder.nr02_item02_barlayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        holder.nr02_item02_deal.setVisibility(View.GONE);
                        holder.nr02_item02_sign.setVisibility(View.GONE);
                        holder.nr02_item02_barlayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        holder.nr02_item02_barlayout.setVisibility(View.VISIBLE);
                        holder.nr02_item02_deal.setVisibility(View.VISIBLE);
                        holder.nr02_item02_sign.setVisibility(View.GONE);
                        break;
                }
                holder.nr02_item02_chongxue.setVisibility(View.GONE);
            } else {
                holder.nr02_item02_chongxue.setVisibility(View.VISIBLE);
                holder.nr02_item02_barlayout.setVisibility(View.GONE);
                holder.nr02_item02_deal.setVisibility(View.GONE);
                holder.nr02_item02_sign.setVisibility(View.GONE);
                // Relearn 0 and any unlisted value share a label with 2, 3 and 4/5 in color, each
                // with its own string. Only 1 gets the red text and the red thick-stroke
                // background.
                switch (item.getRelearn()) {
                    case 0:
                    default:
                        holder.nr02_item02_chongxue.setText(R.string.nr02_string_15);
                        holder.nr02_item02_chongxue.setTextColor(getResources().getColor(R.color.typeface_black_m));
                        holder.nr02_item02_chongxue.setBackgroundResource(R.drawable.radius_stroke_write);
                        break;
                    case 1:
                        holder.nr02_item02_chongxue.setText(R.string.nr02_string_16);
                        holder.nr02_item02_chongxue.setTextColor(getResources().getColor(R.color.default_red_typeface_color));
                        holder.nr02_item02_chongxue.setBackgroundResource(R.drawable.radius_redeb_thickstroke_btn);
                        break;
                    case 2:
                        holder.nr02_item02_chongxue.setText(R.string.nr02_string_17);
                        holder.nr02_item02_chongxue.setTextColor(getResources().getColor(R.color.typeface_black_m));
                        holder.nr02_item02_chongxue.setBackgroundResource(R.drawable.radius_stroke_write);
                        break;
                    case 4:
                    case 5:
                        holder.nr02_item02_chongxue.setText(R.string.nr02_string_18);
                        holder.nr02_item02_chongxue.setTextColor(getResources().getColor(R.color.typeface_black_m));
                        holder.nr02_item02_chongxue.setBackgroundResource(R.drawable.radius_stroke_write);
                        break;
                    case 3:
                        holder.nr02_item02_chongxue.setText(R.string.nr02_string_19);
                        holder.nr02_item02_chongxue.setTextColor(getResources().getColor(R.color.typeface_black_m));
                        holder.nr02_item02_chongxue.setBackgroundResource(R.drawable.radius_stroke_write);
                        break;
                }
            }
            // All listeners are reassigned on every bind, so each one captures the item now in
            // this row and never a recycled row's earlier item.
            holder.nr02_item02_chongxue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button only acts for expired rows whose relearn value is not 0. It then
                    // opens RL01_ApplyRelearnedActivity with type 1 and the row's getMyClassId.
                    if (item.getIsExpire() == 1) {

                        if (item.getRelearn() != 0) {
                            Intent intent = new Intent(activity, RL01_ApplyRelearnedActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("id", item.getMyClassId());
                            startActivity(intent);
                        }
                    }
                }
            });
            holder.nr02_item02_deal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the protocol screen for this row's class with category 0 and type 1.
                    // This button is visible only for unexpired rows whose xieyiId is neither 0
                    // nor 1.
                    Intent intent = new Intent(activity, NR04_ProtocolActivity.class);
                    intent.putExtra("category", 0);
                    intent.putExtra("myclassid", item.getMyClassId());
                    intent.putExtra("productId", "");
                    intent.putExtra("protocolId", "");
                    intent.putExtra("type", 1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            holder.nr02_item02_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the signing screen with the same extras as the deal button except
                    // type. It is reachable only when xieyiId is 0 and the row is unexpired.
                    Intent intent = new Intent(activity, NR03_SignProtocolActivity.class);
                    intent.putExtra("category", 0);
                    intent.putExtra("myclassid", item.getMyClassId());
                    intent.putExtra("productId", "");
                    intent.putExtra("protocolId", "");

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            holder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Row taps are ignored until xieyiId is non-zero, and ignored for expired
                    // rows. These are the cases where the sign or chongxue button is the row's
                    // action.
                    if (item.getXieyiId() == 0 || item.getIsExpire() != 0) {
                        return;
                    }
                    // A zhuHeTf of 1 takes precedence over isNew and opens
                    // NR05_VIPIamelloseActivity with the class id and name.
                    if (item.getZhuHeTf() == 1) {
                        Intent intent = new Intent(activity, NR05_VIPIamelloseActivity.class);
                        intent.putExtra("myclassid", item.getMyClassId());
                        intent.putExtra("myClassName", item.getMyClassName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    } else {

                        // Without a newMyClassId, course details open directly for getMyClassId.
                        // Otherwise a two-button dialog lets the user choose between the details
                        // for getNewMyClassId and for getMyClassId.
                        if (isNew) {
                            Intent intent = new Intent(activity, NR10_CourseDetailsActivity.class);
                            intent.putExtra("free", 0);
                            intent.putExtra("courseId", item.getMyClassId());
                            intent.putExtra("myclassid", "0");
                            intent.putExtra("teacherid", "0");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {

                            StyleDialog.getCommonDialogTowButton(getParent(), R.string.prompt_message,
                                    getString(R.string.nr02_string_11),
                                    R.string.nr02_string_12, R.string.nr02_string_13,
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(activity, NR10_CourseDetailsActivity.class);
                                            intent.putExtra("free", 0);
                                            intent.putExtra("courseId", item.getNewMyClassId());
                                            intent.putExtra("myclassid", "0");
                                            intent.putExtra("teacherid", "0");
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    }, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(activity, NR10_CourseDetailsActivity.class);
                                            intent.putExtra("free", 0);
                                            intent.putExtra("courseId", item.getMyClassId());
                                            intent.putExtra("myclassid", "0");
                                            intent.putExtra("teacherid", "0");
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    }).setCancelable(true);
                        }
                    }
                }
            });

            return convertView;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.nr02_mycourseactivity_itemview01, null);
                holder = new GroupViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            final UserCourse item = data.get(groupPosition);
            // Expanding on every bind keeps each drawn group open. That also makes
            // getHeaderState's collapsed-group case unreachable for groups already drawn.
            expandableListView.expandGroup(groupPosition);
            holder.nr02_item01_tv.setText(item.getClassName());
            // The listener does nothing but consumes taps on the group layout.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return convertView;
        }

        @Override
        public int getHeaderState(int groupPosition, int childPosition) {
            final int childCount = getChildrenCount(groupPosition);
            if (childPosition == childCount - 1) {
                // header pushed up
                return 2;
            } else if (childPosition == -1
                    && !expandableListView.isGroupExpanded(groupPosition)) {
                // header gone
                return 0;
            } else {
                // header visible
                return 1;
            }
        }

        @Override
        public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
            ((TextView) header.findViewById(R.id.nr02_item01_tv)).setText(data.get(groupPosition).getClassName());
        }

        /**
         * Group click status is not tracked: the setter ignores its input and the getter reports 0
         * for every group.
         */
        @Override
        public void setGroupClickStatus(int groupPosition, int status) {

        }

        @Override
        public int getGroupClickStatus(int groupPosition) {
            return 0;
        }

        /**
         * Holds the child row's views, looked up once per inflated row in the constructor.
         */
        private class ViewHolder {
            public View layout;
            public View viewBar;
            public ImageView nr02_item02_image;
            public ImageView nr02_item02_image2;
            public TextView nr02_item02_myClassName;
            public TextView nr02_item02_date;
            public ProgressBar nr02_item02_schedule;
            public View nr02_item02_deal;
            public View nr02_item02_sign;
            public Button nr02_item02_chongxue;
            public View nr02_item02_barlayout;

            public ViewHolder(View view) {
                layout = view.findViewById(R.id.layout);
                viewBar = view.findViewById(R.id.view);
                nr02_item02_image = (ImageView) view.findViewById(R.id.nr02_item02_image);
                nr02_item02_image2 = (ImageView) view.findViewById(R.id.nr02_item02_image2);
                nr02_item02_myClassName = (TextView) view.findViewById(R.id.nr02_item02_myClassName);
                nr02_item02_date = (TextView) view.findViewById(R.id.nr02_item02_date);
                nr02_item02_schedule = (ProgressBar) view.findViewById(R.id.nr02_item02_schedule);
                nr02_item02_deal = view.findViewById(R.id.nr02_item02_deal);
                nr02_item02_sign = view.findViewById(R.id.nr02_item02_sign);
                nr02_item02_chongxue = (Button) view.findViewById(R.id.nr02_item02_chongxue);
                nr02_item02_barlayout = view.findViewById(R.id.nr02_item02_barlayout);
            }
        }

        /**
         * Holds the group row's views; the pinned header uses the same layout but is filled
         * directly in configureHeader.
         */
        private class GroupViewHolder {
            public View layout;
            public TextView nr02_item01_tv;

            public GroupViewHolder(View view) {
                layout = view.findViewById(R.id.layout);
                nr02_item01_tv = (TextView) view.findViewById(R.id.nr02_item01_tv);
            }
        }
    }
}
