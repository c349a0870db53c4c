/*
 * Shows a paged list of VIP exam papers for one class and routes each tap to an exam, result or
 * analysis screen. The list comes from getVipPaperList when tabType is 1, or from getVipDetainExam
 * for any other tabType (2 by default). One shared OnMutual callback drives the screen's asyncTask
 * with three start types: 1 for the first load, with full-screen loading and failure views; 2 for
 * pull-to-refresh; and 3 for load-more. Its inPut picks the page index, and its operationWin fills
 * or extends the adapter. The pagination counter is advanced in inPut and rolled back when a
 * load-more fails. When a paper has no md5, generateMd5 runs a separate task to extract one, and
 * it retries once if the server replies 20001 and the user agrees.
 */
package com.example.examda.module.newQuesBank.vipdbActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.newQuesBank.activity.NQ04_NewExActivity;
import com.example.examda.module.newQuesBank.activity.NQ09_NewExamActivity;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.entitys.VipPaperListEntity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;
import com.bravoza.library.view.webView.BanDoubleClickWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP题库 -VA05- 考前押题 / 真题训练
 */
public class VA05_VipSpotQuesActivity extends BaseActivity {

    /**
     * A value of 1 means the class's subject is paid for, as read in onCreate. Any other value
     * makes every start or analysis tap show the open dialog instead.
     */
    private int isPay;
    /**
     * Cleared before each analysis extraction and set to true before generateMd5 retries after a
     * 20001 reply. A second 20001 while it is true ends the screen instead of asking again.
     */
    private boolean isRedo = false;
    /**
     * A value of 1 selects the real-paper list (VipPaperListAdapter and getVipPaperList). Any
     * other value, 2 by default, selects the spot-question list.
     */
    private int tabType;
    private XListView listView;
    private LoadingDialog loadingDialog;
    /**
     * Holds either a SpotQuesAdapter or a VipPaperListAdapter, chosen once in initView.
     * operationWin casts anything that is not a SpotQuesAdapter to VipPaperListAdapter, so no
     * third kind may be stored here.
     */
    private BaseAdapter adapter;
    private String classId;
    // 控制主线程
    private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

        @Override
        public void showView() {
            // Only the first load (start type 1) swaps in the full-screen loading view.
            if (asyncTask.getStartType() == 1) {
                showUploadView();
            }
        }

        @Override
        public void hideView() {
            // Runs regardless of start type, handing control back to the list through onLoad.
            listView.onLoad();
        }

        @Override
        public void wifiNotOpenError(Message msg) {
            // The error handlers cascade. On the first load, each one shows a full-screen failure
            // view with retry. Otherwise each passes the message on to the next handler, ending in
            // serviceExceptionError.
            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
            } else {
                failureInLinkError(msg);
            }
        }

        @Override
        public void failureInLinkError(Message msg) {
            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
            } else {
                localAnomaliesError(msg);
            }
        }

        @Override
        public void localAnomaliesError(Message msg) {
            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), mutual, true);
            } else {
                serviceExceptionError(msg);
            }
        }

        @Override
        public void serviceExceptionError(Message msg) {
            // When controller.noUser reports true, the screen finishes.
            if (controller.noUser(activity)) {
                // The toast and finish happen before the switch below, so a failed load-more for
                // such a user skips the pagination rollback.
                ToastUtil.show(activity, R.string.o01_string_09);
                finish();
                return;
            }
            switch (asyncTask.getStartType()) {
                // A failed load-more undoes the pre-increment made in inPut, so the next load-more
                // asks for the same page. For example, pagination 2 became 3 for the request and
                // returns to 2 here.
                case 3:
                    pagination--;
                    break;
            }

            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), mutual, true);
            } else {
                ToastUtil.show(activity, (String) msg.obj);
            }
        }

        @Override
        public void operationWin(Message msg) {
            // A String result is treated as a URL for the web view, which replaces the list.
            if (msg.obj instanceof String) {
                showSucceedView();
                initWeb((String) msg.obj);
            } else {
                PublicData data = (PublicData) msg.obj;
                // On a first load or refresh, a null payload shows the empty-data view and stops,
                // and so does an empty list while tabType is 1 or 2. The adapter is left
                // unchanged.
                if (asyncTask.getStartType() == 2
                        || asyncTask.getStartType() == 1) {
                    if (data.getData() != null
                            && (tabType != 2 || ((List<VipPaperListEntity>) data.getData()).size() > 0)
                            && (tabType != 1 || ((List<VipPaperListEntity>) data.getData()).size() > 0)) {
                    } else {
                        showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9));
                        return;
                    }
                }
                switch (asyncTask.getStartType()) {
                    // Refresh resets pagination to 1 and falls through into the first-load branch.
                    // That branch hides the web view, shows the list and replaces the adapter
                    // data.
                    case 2:
                        pagination = 1;
                    case 1:
                        showSucceedView();
                        findViewById(R.id.web).setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // The adapter kind decides the cast. Both adapters take the same
                        // List<VipPaperListEntity> in setData and addData.
                        if (adapter instanceof SpotQuesAdapter) {
                            ((SpotQuesAdapter) adapter).setData((List<VipPaperListEntity>) data.getData());
                        } else {
                            ((VipPaperListAdapter) adapter).setData((List<VipPaperListEntity>) data.getData());
                        }
                        break;
                    // Load-more appends the new page after the rows already shown.
                    case 3:
                        if (adapter instanceof SpotQuesAdapter) {
                            ((SpotQuesAdapter) adapter).addData((List<VipPaperListEntity>) data.getData());
                        } else {
                            ((VipPaperListAdapter) adapter).addData((List<VipPaperListEntity>) data.getData());
                        }
                        break;
                }
                // Load-more stays enabled only while pages remain. With count 25 there are 3
                // pages: after pages 1 and 2 it stays on, and after page 3 it turns off because 3
                // < 3 is false.
                listView.setPullLoadEnable(pagination < getCount(data.getCount()));
            }
        }

        @Override
        public Message inPut() {
            // Start type 1 resets pagination and falls through to request page 1. Refresh also
            // requests page 1 but leaves pagination untouched until operationWin resets it.
            // Load-more pre-increments, so from 1 it asks for page 2.
            int pageIndex = 0;
            switch (asyncTask.getStartType()) {
                case 1:
                    pagination = 1;
                case 2:
                    pageIndex = 1;
                    break;
                case 3:
                    pageIndex = ++pagination;
                    break;
            }
            // The page size of 10 must match the divisor in getCount, or the load-more switch will
            // be computed wrongly.
            return tabType == 1 ? new ClientNewQuesBank().getVipPaperList(activity, classId, pageIndex, 10) : new ClientNewQuesBank()
                    .getVipDetainExam(activity, classId + "", pageIndex, 10);
        }
    };

    /**
     * Row adapter for the spot-question list. Each row shows the click and exam counts, and a
     * started paper opens with isDisplayAnalyze set to false.
     */
    private class SpotQuesAdapter extends BaseAdapter {

        private List<VipPaperListEntity> item = new ArrayList<VipPaperListEntity>();

        public SpotQuesAdapter() {
        }

        public void setData(List<VipPaperListEntity> item) {
            // Keeps the given list itself, so a later addData appends into that same list.
            // getCount and getItem treat a null list as having no rows.
            this.item = item;
            notifyDataSetChanged();
        }

        public void addData(List<VipPaperListEntity> item) {
            this.item.addAll(item);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return item != null ? item.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return item != null ? item.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled. A new row is inflated only when convertView is null, and its
            // ViewHolder is carried as the view's tag.
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.va05_vipspotques_item,
                        null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final VipPaperListEntity vipExamPaper = item.get(position);
            if (vipExamPaper != null) {
                viewHolder.questName_tv.setText(vipExamPaper.getPaperName());
                // The va03_string_quesdesc format receives the click count, turned into a string,
                // followed by the exam count.
                String desc = String.format(getString(R.string.va03_string_quesdesc), vipExamPaper.getClickNum() + "", vipExamPaper.getExamNum());

                viewHolder.questDesc_tv.setText(desc);
                viewHolder.questDesc_tv.setVisibility(View.VISIBLE);
                viewHolder.zhentiprogress_tv.setVisibility(View.GONE);
                viewHolder.itemicon_iv.setImageResource(R.drawable.vip_ico_yt);
                // The button label depends on completedTf: 1 gives q3_agin, 0 or 2 gives q3_jixu,
                // and any other value gives q3_test.
                viewHolder.viptest_btn.setText(vipExamPaper.getCompletedTf() == 1 ? getString(R.string.q3_agin) : (vipExamPaper.getCompletedTf() == 0
                        || vipExamPaper.getCompletedTf() == 2 ? getString(R.string.q3_jixu) : getString(R.string.q3_test)));
                viewHolder.viptest_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // When controller.noUser reports true, the tap only opens the login
                        // screen. The payment check and the paper are skipped.
                        if (controller.noUser(activity)) {
                            startActivity(new Intent(activity, NO01_UserLoginActivity.class));
                            return;
                        }
                        // An unpaid user gets the open dialog. A paid user is routed by the
                        // paper's completedTf.
                        if (isPay != 1) {
                            StyleDialog.showOpenDialog(activity);
                        } else {
                            // A completedTf of 0 or 2 opens the paper directly: on
                            // NQ09_NewExamActivity when paperMode is 2, otherwise on
                            // NQ04_NewExActivity. Other values go to VA06.
                            if (vipExamPaper.getCompletedTf() == 0 || vipExamPaper.getCompletedTf() == 2) {
                                Intent intent = new Intent();
                                if (vipExamPaper.getPaperMode() == 2) {
                                    intent.setClass(activity, NQ09_NewExamActivity.class);
                                } else {
                                    intent.setClass(activity, NQ04_NewExActivity.class);
                                }
                                intent.putExtra("isVip", 1);
                                intent.putExtra("classId", classId + "");
                                intent.putExtra("objectId", vipExamPaper.getPaperId());
                                intent.putExtra("examFlag", ExamTypeEnum.VIPPAPER.TYPEVALUE);
                                intent.putExtra("md5", vipExamPaper.getMd5());
                                intent.putExtra("isDisplayAnalyze", false);
                                startActivity(intent);
                            } else {
                                // This local isRedo shadows the field and only feeds gotoVA06. It
                                // is true only for completedTf 1, and the field read by
                                // generateMd5 is untouched.
                                boolean isRedo = vipExamPaper.getCompletedTf() == 1 ? true : false;
                                gotoVA06(vipExamPaper.getMd5(), vipExamPaper.getPaperId(), isRedo);
                            }
                        }
                    }
                });

                viewHolder.seeanalyze_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the same login and payment gates as the start button.
                        if (controller.noUser(activity)) {
                            startActivity(new Intent(activity, NO01_UserLoginActivity.class));
                            return;
                        }
                        if (isPay != 1) {
                            StyleDialog.showOpenDialog(activity);
                        } else {
                            // An md5 counts as usable when it is non-empty and is not the literal
                            // text "null". With a usable md5, the analysis opens directly on
                            // NQ04_NewExActivity.
                            if (!TextUtils.isEmpty(vipExamPaper.getMd5()) && !vipExamPaper.getMd5().equals("null")) {
                                Intent intent = new Intent();
                                intent.setClass(activity, NQ04_NewExActivity.class);
                                intent.putExtra("classId", classId + "");
                                intent.putExtra("objectId", vipExamPaper.getPaperId());
                                intent.putExtra("examFlag", ExamTypeEnum.VIPPAPER.TYPEVALUE);
                                intent.putExtra("md5", vipExamPaper.getMd5());
                                intent.putExtra("isDisplayAnalyze", true);
                                startActivity(intent);
                            } else {
                                // Without a usable md5, the field is cleared so that a first 20001
                                // reply asks before retrying. An extraction is then requested with
                                // examType 0, count 0, extractType 1, no auto-delete and analysis
                                // shown.
                                isRedo = false;
                                generateMd5(vipExamPaper.getPaperId(), 0, 0, 1, false, true);
                            }
                        }
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Row adapter for the real-paper list (tabType 1). Each row shows a progress line instead of
     * the description, and the real-paper icon.
     */
    private class VipPaperListAdapter extends BaseAdapter {

        private List<VipPaperListEntity> vipPaperList = new ArrayList<VipPaperListEntity>();

        public VipPaperListAdapter() {
        }

        public void setData(List<VipPaperListEntity> item) {
            this.vipPaperList = item;
            notifyDataSetChanged();
        }

        public void addData(List<VipPaperListEntity> item) {
            this.vipPaperList.addAll(item);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return vipPaperList != null ? vipPaperList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return vipPaperList != null ? vipPaperList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.va05_vipspotques_item,
                        null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final VipPaperListEntity vipPaperListEntity = vipPaperList.get(position);
            if (vipPaperListEntity != null) {
                viewHolder.questName_tv.setText(vipPaperListEntity.getPaperName());
                viewHolder.questDesc_tv.setVisibility(View.GONE);
                viewHolder.zhentiprogress_tv.setVisibility(View.VISIBLE);
                viewHolder.itemicon_iv.setImageResource(R.drawable.vip_ico_zt);
                // The va05_string_zhenti_progress format receives the exam count first and the
                // click count second, the reverse of the order used in the spot-question row.
                String progress = String.format(getString(R.string.va05_string_zhenti_progress), vipPaperListEntity.getExamNum(),
                        vipPaperListEntity.getClickNum());
                viewHolder.zhentiprogress_tv.setText(progress);
                viewHolder.viptest_btn.setText(vipPaperListEntity.getCompletedTf() == 1 ? getString(R.string.q3_agin) : (vipPaperListEntity
                        .getCompletedTf() == 0 || vipPaperListEntity.getCompletedTf() == 2 ? getString(R.string.q3_jixu) : getString(R.string.q3_test)));
                viewHolder.viptest_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (controller.noUser(activity)) {
                            startActivity(new Intent(activity, NO01_UserLoginActivity.class));
                            return;
                        }
                        if (isPay != 1) {
                            StyleDialog.showOpenDialog(activity);
                        } else {
                            // Same routing by completedTf as the spot-question row, except that
                            // isDisplayAnalyze is not put on the direct-exam intent.
                            if (vipPaperListEntity.getCompletedTf() == 0 || vipPaperListEntity.getCompletedTf() == 2) {
                                Intent intent = new Intent();
                                if (vipPaperListEntity.getPaperMode() == 2) {
                                    intent.setClass(activity, NQ09_NewExamActivity.class);
                                } else {
                                    intent.setClass(activity, NQ04_NewExActivity.class);
                                }
                                intent.putExtra("isVip", 1);
                                intent.putExtra("classId", classId + "");
                                intent.putExtra("objectId", vipPaperListEntity.getPaperId());
                                intent.putExtra("examFlag", ExamTypeEnum.VIPPAPER.TYPEVALUE);
                                intent.putExtra("md5", vipPaperListEntity.getMd5());
                                startActivity(intent);
                            } else {
                                boolean isRedo = vipPaperListEntity.getCompletedTf() == 1 ? true : false;
                                gotoVA06(vipPaperListEntity.getMd5(), vipPaperListEntity.getPaperId(), isRedo);
                            }
                        }
                    }
                });

                viewHolder.seeanalyze_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (controller.noUser(activity)) {
                            startActivity(new Intent(activity, NO01_UserLoginActivity.class));
                            return;
                        }
                        if (isPay != 1) {
                            StyleDialog.showOpenDialog(activity);
                        } else {
                            if (!TextUtils.isEmpty(vipPaperListEntity.getMd5()) && !vipPaperListEntity.getMd5().equals("null")) {
                                // Starts from the intent that opened this screen, so its extras,
                                // such as classId and tabType, go along too. setClass retargets it
                                // to NQ04_NewExActivity, and classId is also sent as typeId.
                                Intent intent = getIntent();
                                if (intent == null) {
                                    intent = new Intent();
                                }
                                intent.setClass(activity, NQ04_NewExActivity.class);
                                intent.putExtra("md5", vipPaperListEntity.getMd5());
                                intent.putExtra("examFlag", ExamTypeEnum.VIPPAPER.TYPEVALUE);
                                intent.putExtra("objectId", vipPaperListEntity.getPaperId());
                                intent.putExtra("typeId", classId);
                                intent.putExtra("isDisplayAnalyze", true);
                                startActivity(intent);
                            } else {
                                // Same extraction fallback as the spot-question row, so the field
                                // is cleared first.
                                isRedo = false;
                                generateMd5(vipPaperListEntity.getPaperId(), 0, 0, 1, false, true);
                            }
                        }
                    }
                });
            }

            return convertView;
        }
    }

    /**
     * Caches one row's child views so that recycled rows skip repeated findViewById calls.
     */
    private class ViewHolder {

        private Button viptest_btn;
        private Button seeanalyze_btn;
        private TextView questName_tv;
        private TextView questDesc_tv;
        private TextView zhentiprogress_tv;
        private ImageView itemicon_iv;

        public ViewHolder(View view) {
            viptest_btn = (Button) view.findViewById(R.id.viptest_btn);
            seeanalyze_btn = (Button) view.findViewById(R.id.seeanalyze_btn);
            questName_tv = (TextView) view.findViewById(R.id.questName_tv);
            questDesc_tv = (TextView) view.findViewById(R.id.questDesc_tv);
            zhentiprogress_tv = (TextView) view.findViewById(R.id.zhentiprogress_tv);
            itemicon_iv = (ImageView) view.findViewById(R.id.itemicon_iv);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.va05_vipspotques);
        // classId is read first because isPay is looked up for that class.
        classId = getIntent().getStringExtra("classId");
        isPay = controller.getUserSubjectIsPay(activity, classId);
        // A missing tabType defaults to 2, which selects the spot-question list.
        tabType = getIntent().getIntExtra("tabType", 2);
        // Clearing the flag keeps onResume, which runs right after onCreate, from starting a
        // refresh on top of the first load.
        controller.isVA05 = false;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A set isVA05 or isVA07 flag triggers one refresh on return and is then cleared. When
        // both are set, only isVA05 is handled, and isVA07 waits for the next resume.
        if (controller.isVA05 && listView != null) {
            listView.startRefresh();
            controller.isVA05 = false;
        } else if (controller.isVA07 && listView != null) {
            listView.startRefresh();
            controller.isVA07 = false;
        }
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.listView);
        // The header icon and both texts follow tabType: 1 gives the real-paper set, and any other
        // value gives the spot-question set.
        View header = View.inflate(activity, R.layout.va05_listview_header, null);
        ((ImageView) header.findViewById(R.id.iconiv))
                .setImageResource(tabType == 1 ? R.drawable.vip_ico_ztxl : R.drawable.vip_ico_kqyt);
        ((TextView) header.findViewById(R.id.descName_tv)).setText(tabType == 1 ? getString(R.string.va05_string_zhenti_training)
                : getString(R.string.va03_string_spotques_beforetest));
        ((TextView) header.findViewById(R.id.desc_tv)).setText(tabType == 1 ? getString(R.string.va05_string_zhenti_desc)
                : getString(R.string.va03_string_spotques_desc));
        listView.addHeaderView(header);

        if (tabType == 1) {
            adapter = new VipPaperListAdapter();
        } else {
            adapter = new SpotQuesAdapter();
        }
        listView.setAdapter(adapter);
        // Load-more stays off until the first result reveals how many pages exist.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh and load-more reuse the shared callback with start types 2 and 3.
                asyncTask.startThread(2, mutual);
            }

            @Override
            public void onLoadMore() {
                asyncTask.startThread(3, mutual);
            }
        });
        // The first load uses start type 1, which enables the full-screen loading and failure
        // views.
        asyncTask.startThread(1, mutual);
    }

    /**
     * 初始化WebView
     * @param url
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWeb(String url) {
        // The web view and the list share the screen, and showing one hides the other. The list
        // comes back through the first-load or refresh branch of operationWin.
        BanDoubleClickWebView web = (BanDoubleClickWebView) findViewById(R.id.web);
        web.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        controller.getUserAgentString(web, activity, url, 1);
    }

    /**
     * 展示题目页面
     * @param md5
     */
    private void gotoVA06(final String md5, String paperId, boolean isRedo) {
        // Passes along the isPay value read in onCreate, marks the paper as a VIP paper with
        // vipType 1, and forwards the caller's isRedo.
        Intent intent = new Intent();
        intent.setClass(activity, VA06_ExamPointDetailActivity.class);
        intent.putExtra("sourceId", paperId);
        intent.putExtra("vipType", 1);
        intent.putExtra("classId", classId + "");
        intent.putExtra("isPay", isPay);
        intent.putExtra("isVipPaper", true);
        intent.putExtra("isRedo", isRedo);
        intent.putExtra("md5", md5);
        intent.putExtra("examFlag", ExamTypeEnum.VIPPAPER.TYPEVALUE);

        startActivity(intent);
    }

    /**
     * 生成md5 并开始做题
     */
    private void generateMd5(final String objectId, final int examType, final int count, final int extractType, final boolean isAutoDelete, final boolean isDisplayAnalyze) {
        // Runs on a new AsyncTask with its own callback, so the screen's shared callback and
        // pagination play no part in the extraction.
        new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
            @Override
            public void showView() {
                // A dialog left from an earlier extraction is dismissed before the reference is
                // replaced, so at most one stays tracked.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                loadingDialog = new LoadingDialog(activity, R.string.load, false);
            }

            @Override
            public void hideView() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void operationWin(Message msg) {
                String md5 = (String) msg.obj;
                // Only result code 10006 with a non-empty md5 opens NQ09_NewExamActivity. Any
                // other reply shows msg.obj as a toast.
                if (msg.arg2 == 10006 && md5 != null && md5.length() > 0) {
                    Intent intent = new Intent(activity, NQ09_NewExamActivity.class);
                    Bundle vBundle = new Bundle();
                    vBundle.putString("typeId", classId);
                    vBundle.putInt("examFlag", ExamTypeEnum.VIPPAPER.TYPEVALUE);
                    vBundle.putInt("examType", examType);
                    vBundle.putInt("completeTF", 1);
                    vBundle.putBoolean("isDisplayAnalyze", isDisplayAnalyze);
                    vBundle.putBoolean("isAutoDelete", isAutoDelete);
                    vBundle.putInt("isVip", 1);
                    vBundle.putString("md5", md5);
                    vBundle.putString("objectId", objectId);
                    intent.putExtras(vBundle);
                    startActivity(intent);
                } else {
                    ToastUtil.show(activity, msg.obj.toString());
                }
            }

            @Override
            public Message inPut() {
                // The stored classId, the caller's paper id, examType, extractType and count are
                // sent. The remaining arguments are fixed.
                return new ClientNewDb().extractExam(activity, classId, ExamTypeEnum.VIPPAPER.TYPEVALUE, objectId, examType, extractType, 2, false, false, count, "0");
            }

            @Override
            public void serviceExceptionError(Message msg) {
                // 20001: 试卷已做过，询问是否重做
                if (msg.arg2 == 20001) {
                    // After one accepted retry, a repeated 20001 shows a single-button dialog
                    // whose confirm closes the screen.
                    if (isRedo) {
                        StyleDialog.getCommonDialogOneButton(activity, getString(R.string.warm_prompt_message), getString(R.string.va09_string_finishques_tips), getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    } else {
                        StyleDialog.getCommonDialogTowButton(activity, R.string.warm_prompt_message, msg.obj.toString(), R.string.string_yes,
                                R.string.string_no, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Yes marks the retry and calls generateMd5 again with the same
                                // arguments. No closes the screen.
                                isRedo = true;
                                generateMd5(objectId, examType, count, extractType, isAutoDelete, isDisplayAnalyze);
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                } else {
                    ToastUtil.show(activity, msg.obj.toString());
                }
            }
        });
    }

    // 按每页10条计算总页数
    private int getCount(int count) {
        // Ceiling division by the page size of 10: 25 gives 3, 30 gives 3, and 0 gives 0.
        return count % 10 == 0 ? count / 10 : count / 10 + 1;
    }
}
