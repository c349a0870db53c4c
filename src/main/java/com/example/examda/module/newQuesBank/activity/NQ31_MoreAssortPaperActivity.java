/*
 * Fetches the sales class groups for the classId passed in the intent and shows them in a
 * two-level list whose groups are kept expanded, with two header rows that switch between the
 * course and professional listings. onCreate reads classId, builds the views, sets isfirst and
 * starts a load with start type 1. onMutual's inPut builds the request from classId, salesType and
 * buyType, and operationWin refills vBuySalesClassList, which the inner adapter reads directly.
 * The isfirst flag picks full-page loading and fail views for the first load, and a dialog and
 * toast for loads started from a header row. Tapping any child row opens a dialog whose button
 * closes this screen and opens the lesson home screen.
 */
package com.example.examda.module.newQuesBank.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newQuesBank.entitys.BuySalesClass;
import com.example.examda.module.newQuesBank.entitys.SalesList;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.SpecialisedDialog;
import com.example.examda.view.owmDefile.MyExpandListView;
import com.bravoza.library.methods.networking.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class NQ31_MoreAssortPaperActivity extends BaseActivity implements OnClickListener {

    private LoadingDialog dialog;
    /**
     * True only until the first header row tap; every onMutual callback branches on it to choose
     * between page-level views and dialog or toast feedback.
     */
    private boolean isfirst;
    /**
     * Read from the "classId" intent extra and sent unchanged with every request.
     */
    private String classId;
    private RelativeLayout nq31_class_rel, nq31_professional_rel;
    private MyExpandListView nq31_speexpandlist;
    /**
     * Backing data for the adapter: groups from the bought list come first, then those from the
     * not-bought list; it is cleared before each refill.
     */
    private List<BuySalesClass> vBuySalesClassList;
    private SpecialisedListAdapter specialisedListAdapter;
    // salesType:0=课程 1	=专业
    private int salesType = 0;
    /**
     * Fixed at 2 in this class and sent with every request alongside salesType.
     */
    private int buyType = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nq31_moreassortpaper);
        setTitleText(R.string.icon_xyzx, Integer.valueOf(R.color.title_red),
                Integer.valueOf(R.color.title_text_white));
        setBackButton(Integer.valueOf(R.drawable.btn_arrow_left));
        classId = getIntent().getStringExtra("classId");
        init();
        // Set before the first startThread so that showView shows the full-page loading view
        // rather than a dialog.
        isfirst = true;
        // Start type 1 is the only type started here, and the showView and error callbacks act
        // only when getStartType() returns 1.
        asyncTask.startThread(1, onMutual);
    }

    private void init() {
        vBuySalesClassList = new ArrayList<BuySalesClass>();
        nq31_class_rel = (RelativeLayout) findViewById(R.id.nq31_class_rel);
        nq31_professional_rel = (RelativeLayout) findViewById(R.id.nq31_professional_rel);
        nq31_class_rel.setOnClickListener(this);
        nq31_professional_rel.setOnClickListener(this);
        nq31_speexpandlist = (MyExpandListView) findViewById(R.id.nq31_speexpandlist);
        specialisedListAdapter = new SpecialisedListAdapter();
        // The default expand arrow is removed because groups are re-expanded by the adapter and
        // never meant to collapse.
        nq31_speexpandlist.setGroupIndicator(null);
        nq31_speexpandlist.setAdapter(specialisedListAdapter);
    }

    private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {
        @Override
        public void showView() {
            if (asyncTask.getStartType() == 1) {
                if (!isfirst) {
                    // Kept in a field so the success path and serviceExceptionError can dismiss it
                    // later.
                    dialog = new LoadingDialog(activity, R.string.load, true);
                } else {
                    showUploadView();
                }
            }
        }

        @Override
        public void wifiNotOpenError(Message msg) {
            if (asyncTask.getStartType() == 1) {
                if (!isfirst) {
                    // On later loads the errors fall through wifiNotOpen, failureInLink,
                    // localAnomalies and then serviceException, so each one ends by dismissing the
                    // dialog and toasting msg.obj as a String. On the first load each shows its
                    // own full-page fail view, passing onMutual so a retry can rerun the same
                    // load.
                    failureInLinkError(msg);
                } else {
                    showFailView(Integer.valueOf(R.drawable.bg_network_datafeedback), getString(R.string.failview_str1),
                            onMutual, true);
                }
            }
        }

        @Override
        public void failureInLinkError(Message msg) {
            if (asyncTask.getStartType() == 1) {
                if (!isfirst) {
                    localAnomaliesError(msg);
                } else {
                    showFailView(Integer.valueOf(R.drawable.bg_network_datafeedback), getString(R.string.failview_str1),
                            onMutual, true);
                }
            }
        }

        @Override
        public void localAnomaliesError(Message msg) {
            if (asyncTask.getStartType() == 1) {
                if (!isfirst) {
                    serviceExceptionError(msg);
                } else {
                    showFailView(Integer.valueOf(R.drawable.bg_logo_datafeedback), getString(R.string.failview_str),
                            onMutual, true);
                }
            }
        }

        @Override
        public void serviceExceptionError(Message msg) {
            if (asyncTask.getStartType() == 1) {
                if (!isfirst) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    ToastUtil.show(activity, (String) msg.obj);
                } else {
                    showFailView(Integer.valueOf(R.drawable.bg_404_datafeedback), getString(R.string.failview_str2),
                            onMutual, true);
                }
            }
        }

        @Override
        public void operationWin(Message msg) {
            if (msg.obj instanceof SalesList) {
                SalesList salesList = (SalesList) msg.obj;
                // Null lists are skipped; for example 2 bought groups and 3 not-bought groups give
                // 5 groups, with the bought ones at indexes 0 and 1.
                vBuySalesClassList.clear();
                if (salesList.getIsBuySalesClass() != null) {
                    vBuySalesClassList.addAll((List<BuySalesClass>) salesList.getIsBuySalesClass());
                }
                if (salesList.getNoBuySalesClass() != null) {
                    vBuySalesClassList.addAll((List<BuySalesClass>) salesList.getNoBuySalesClass());
                }

                // A non-empty result also expands every group through shuaXin; an empty result
                // only notifies, so the list is cleared.
                if (vBuySalesClassList.size() > 0) {
                    specialisedListAdapter.shuaXin();
                } else {
                    specialisedListAdapter.notifyDataSetChanged();
                }
                // The first load swaps the full-page loading view for the content; later loads
                // only close the dialog.
                if (isfirst) {
                    showSucceedView();
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                // After a course load (salesType 0) the course row is hidden and the professional
                // row is shown, and the reverse after a professional load, so the visible row
                // always offers the other listing.
                if (salesType == 0) {
                    nq31_class_rel.setVisibility(View.GONE);
                    nq31_professional_rel.setVisibility(View.VISIBLE);
                } else {
                    nq31_professional_rel.setVisibility(View.GONE);
                    nq31_class_rel.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public Message inPut() {
            // Builds and runs the request; the Message it returns is what the success and error
            // callbacks receive.
            return new ClientNewQuesBank().getSalesClass(activity, classId, salesType, buyType);
        }
    };

    @Override
    public void onClick(View v) {
        // Each row sets isfirst to false so feedback moves to a dialog and a toast, sets the
        // listing type that inPut will send, and then reloads with start type 1.
        switch (v.getId()) {
            case R.id.nq31_class_rel:
                isfirst = false;
                salesType = 0;
                asyncTask.startThread(1, onMutual);
                break;
            case R.id.nq31_professional_rel:
                isfirst = false;
                salesType = 1;
                asyncTask.startThread(1, onMutual);
                break;
            default:
                break;
        }
    }

    private class SpecialisedListAdapter extends BaseExpandableListAdapter {
        public SpecialisedListAdapter() {
        }

        /**
         * Notifies first so the list knows the new group count, then expands each index from 0 to
         * size - 1.
         */
        public void shuaXin() {
            notifyDataSetChanged();
            for (int i = 0; i < vBuySalesClassList.size(); i++) {
                nq31_speexpandlist.expandGroup(i);
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Children are the BuySalesClass list held inside each group; ids are plain positions,
            // which matches hasStableIds returning false.
            return vBuySalesClassList.get(groupPosition).getBuySalesClass().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return vBuySalesClassList.get(groupPosition).getBuySalesClass().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return vBuySalesClassList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return vBuySalesClassList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Row views are reused through the holder stored in the view tag, so findViewById runs
            // only when a row is first inflated.
            ViewGroupHolder viewGroupHolder = null;
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.nq29_specialisedlist_groupitem, null);
                viewGroupHolder = new ViewGroupHolder();
                viewGroupHolder.nq29_group_view = convertView.findViewById(R.id.nq29_group_view);
                viewGroupHolder.nq29_group_title = (TextView) convertView.findViewById(R.id.nq29_group_title);
                convertView.setTag(viewGroupHolder);
            } else {
                viewGroupHolder = (ViewGroupHolder) convertView.getTag();
            }
            // Expanding here on every bind keeps each drawn group open even if the user collapses
            // it.
            nq31_speexpandlist.expandGroup(groupPosition);
            // The extra view appears above every group except the first, acting as a separator
            // between groups.
            if (groupPosition == 0) {
                viewGroupHolder.nq29_group_view.setVisibility(View.GONE);
            } else {
                viewGroupHolder.nq29_group_view.setVisibility(View.VISIBLE);
            }
            viewGroupHolder.nq29_group_title.setText(vBuySalesClassList.get(groupPosition).getParentName());
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            ViewChildHolder viewChildHolder = null;
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.nq29_specialisedlist_childitem, null);
                viewChildHolder = new ViewChildHolder();
                viewChildHolder.nq29_child_title = (TextView) convertView.findViewById(R.id.nq29_child_title);
                viewChildHolder.nq29_child_papernum = (TextView) convertView.findViewById(R.id.nq29_child_papernum);
                viewChildHolder.nq29_child_numdone = (TextView) convertView.findViewById(R.id.nq29_child_numdone);
                viewChildHolder.nq29_child_view = convertView.findViewById(R.id.nq29_child_view);
                convertView.setTag(viewChildHolder);
            } else {
                viewChildHolder = (ViewChildHolder) convertView.getTag();
            }
            // For example, a child with paperCount 12 and makePeopleCount 30 shows "12套" and
            // "30人做过".
            viewChildHolder.nq29_child_title.setText(vBuySalesClassList.get(groupPosition).getBuySalesClass()
                    .get(childPosition).getClassName());
            viewChildHolder.nq29_child_papernum.setText(vBuySalesClassList.get(groupPosition).getBuySalesClass()
                    .get(childPosition).getPaperCount()
                    + "套");
            viewChildHolder.nq29_child_numdone.setText(vBuySalesClassList.get(groupPosition).getBuySalesClass()
                    .get(childPosition).getMakePeopleCount()
                    + "人做过");
            // The divider view is hidden on the last child of each group, so dividers appear only
            // between children of the same group.
            if (childPosition == vBuySalesClassList.get(groupPosition).getBuySalesClass().size() - 1) {
                viewChildHolder.nq29_child_view.setVisibility(View.GONE);
            } else {
                viewChildHolder.nq29_child_view.setVisibility(View.VISIBLE);
            }
            // A new listener is set on every bind, replacing any listener left on a reused row;
            // every child opens the same dialog whatever its position.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpecialisedDialog.getSpecialisedDialog(activity, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The current screen is finished before the lesson home screen is
                            // started.
                            controller.finish();
                            controller.startLessonHomeActivity(activity);
                        }
                    });
                }
            });
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable through the list itself; taps reach the listener set on
            // each row view in getChildView.
            return false;
        }

        /**
         * Cached in a group row's tag by getGroupView and read back when that row is reused.
         */
        private class ViewGroupHolder {
            private TextView nq29_group_title;
            private View nq29_group_view;
        }

        /**
         * Cached in a child row's tag by getChildView and read back when that row is reused.
         */
        private class ViewChildHolder {
            private TextView nq29_child_title;
            private TextView nq29_child_papernum;
            private TextView nq29_child_numdone;
            private View nq29_child_view;
        }
    }
}
