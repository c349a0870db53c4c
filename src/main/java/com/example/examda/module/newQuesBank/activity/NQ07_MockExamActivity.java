/*
 * Lists exam papers for one class in pages, filtered by subject, year and area, and downloads
 * chosen papers with their audio for offline use, charging points in normal mode. onMutual loads
 * the list: start type 1 fills the first screen and the filter data, and start type 2 serves pull
 * refresh, paging and filter changes. A download tap puts a paper into downloadingPaper,
 * downloadingPosit and downPaper, and downOnMutual takes the head of that queue through a points
 * check, paper detail, exam extraction, the question list, audio and the charge.
 * DownloadServiceReceiver, isSpe and startNextPaper then finish the paper and start the next one.
 * In special mode (spe) the filter bar is hidden, papers come from the specialised request, and
 * the points check and charge are skipped.
 */
package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.db.QuestionDB;
import com.example.examda.entitys.Areas;
import com.example.examda.entitys.PaperList;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.down.service.ContentValue;
import com.example.examda.module.integral.activity.I03_integralTask;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.downcache.DownloadAudioCache;
import com.example.examda.module.newQuesBank.downcache.DownloadAudioService;
import com.example.examda.module.newQuesBank.downcache.DownloadExamCache;
import com.example.examda.module.newQuesBank.downcache.NewQuesCache;
import com.example.examda.module.newQuesBank.entitys.AudioDownload;
import com.example.examda.module.newQuesBank.entitys.ExamPaperEntity;
import com.example.examda.module.newQuesBank.entitys.MockExamEntity;
import com.example.examda.module.newQuesBank.entitys.QuestionCategoryEntity;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.module.newQuesBank.newDto.NewPaperDetailEntity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.service.Allocation;
import com.example.examda.util.StringUtil;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.OfflineDialog;
import com.example.examda.view.dialog.OffsorclostDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.MethodsUtil;
import com.bravoza.library.view.XListView.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能描述 新题库模考天地_名师预测界面
 */
@SuppressLint("HandlerLeak")
public class NQ07_MockExamActivity extends BaseActivity implements ContentValue {
    /**
     * The refresh and load-more callbacks of this list start the type 2 list request; its
     * pull-load switch is set by setListData from totalCount.
     */
    private XListView nq07_listview;//模考天地列表对象
    private MockExamAdapter mockAdapter;//模考天地列表适配器
    /**
     * pageSize rows are asked for per request. pageIndex goes back to 1 on refresh, rises by one
     * on load-more and drops by one again when a paging request fails, so it never goes below 1.
     */
    private int pageSize = 10;//分页每页条数
    private int pageIndex = 1;//分页当前页
    /**
     * Starts as the secondId extra. After the first load it holds the selected parent category id
     * and kmId holds the chosen child id; type 2 requests send kmId first, then childId, then
     * classId.
     */
    private String childId = "";//科目id
    private String kmId = "";//考目id
    /**
     * When true, a row tap downloads instead of opening the paper and every row shows its download
     * icon. The menu button flips it only while the list has rows.
     */
    private boolean isDownload = false;//是否是下载状态
    private DownloadServiceReceiver myReceiver;//下载广播监听器
    /**
     * Set true when the points check request is built and back to false when a paper finishes or
     * fails. A tap on a new row while it is true only adds the paper to the queue.
     */
    private boolean isDownloading = false;//是否存在正在下载的试卷
    protected AsyncTask asyncTaskdown = new AsyncTask();//异步线程用来处理下载音频列表
    /**
     * Ids of papers stored locally: filled from the cache by getLocalData and extended after each
     * completed download. Rows whose id is here open with isloc and are never queued for download
     * again.
     */
    private List<String> downloadedPaper = new ArrayList<String>();//下载的试卷数据
    /**
     * downloadingPaper and downloadingPosit are parallel queues: index 0 is the paper being
     * downloaded and its list row. Every pipeline step reads the head, and finishing or failing
     * removes it.
     */
    private LinkedList<String> downloadingPaper = new LinkedList<String>();//正在下载的试卷数据
    private LinkedList<Integer> downloadingPosit = new LinkedList<Integer>();//正在下载的试卷position数据
    /**
     * downloadNotify pushes new entries onto the front of these two lists. The head is removed on
     * a failed step, and on completion only when isaudioList is 0.
     */
    private LinkedList<AudioDownload> audioList = new LinkedList<AudioDownload>();//下载的音频列表
    private LinkedList<String> downloadingAudio = new LinkedList<String>();//当前是否存在正在下载的音频
    /**
     * Open state of each filter popup, flipped by folderArrow when the popup opens and again when
     * it closes, so the arrow icon matches.
     */
    private boolean subjectExpand = false;//科目是否打开
    private boolean yearExpand = false;//年份是否打开
    private boolean districtExpand = false;//地区是否打开
    private int examflag = 0;//考试类型标识符
    /**
     * selChapterPos is the parent row whose children fill the second list when the subject popup
     * opens; subSelChapterPos is the child row highlighted by position, -1 when none should be;
     * firstChapterPos is the parent row last tapped.
     */
    private int selChapterPos = 0;//更新带查询分类position
    private int subSelChapterPos = 0;//更新带查询子目录position
    private int firstChapterPos = 0;//第一目录position
    /**
     * Filled only by a non-special first load; the three popups read them, and they stay null
     * until that load succeeds.
     */
    private List<QuestionCategoryEntity> examClass;
    private List<Integer> years;
    private List<Areas> areas;
    private PopupWindow popup;
    /**
     * 0 until a year or area is chosen in the popups; both are sent with every non-special list
     * request.
     */
    private int yearCode;//年份
    private int areaCode;//地区
    /**
     * selChapterName and chapterName are compared with row names to highlight the chosen child and
     * parent in the subject popup.
     */
    private String selChapterName;//已经选择子目录名称
    private int paperType = 0;
    private String chapterName;//已经选择父目录名称
    /**
     * Intent extras read in special mode: objectId selects the specialised paper list.
     */
    private String objectId;
    private String classId;
    /**
     * Total rows reported by the server; setListData compares the adapter count with it to switch
     * load-more on or off.
     */
    private int totalCount = 0;
    /**
     * 1 when the paper needed no audio and completion was reached directly, 0 after the audio
     * success broadcast; only at 0 are the audio list heads removed on completion.
     */
    private int isaudioList = 0;//当前列表下载成功标记
    /**
     * Overwritten from the tapped paper on every row click. The points check and the confirm dialog
     * read it; the local deduction takes the paid paper's own cost.
     */
    private int downloadIntegral = 10;//下载试卷所需积分
    /**
     * Special mode flag from the intent; it picks the specialised request, hides the filter bar
     * and skips the points check and charge.
     */
    private boolean spe = false;
    /**
     * Entity of each queued paper by id, so later steps can read its classId and cost and store
     * the md5 returned by the extraction step.
     */
    private Map<String, ExamPaperEntity> downPaper = new HashMap<String, ExamPaperEntity>();//存放前点击下载的试卷id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initData, because initView inside it looks up the
        // layout's views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nq07_mockexam_page);
        setBackButton(R.drawable.btn_arrow_left);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // paperType picks the title icon and is sent with every non-special list request;
        // isDownload lets the caller open the screen already in download mode.
        paperType = getIntent().getIntExtra("paperType", 0);
        isre = false;
        isDownloading = false;
        isDownload = getIntent().getBooleanExtra("isDownload", false);
        spe = getIntent().getBooleanExtra("spe", false);
        childId = getIntent().getStringExtra("secondId");
        // Listens for the success and failure broadcasts that end a paper's audio download;
        // unregistered in onDestroy.
        myReceiver = new DownloadServiceReceiver();// 初始化接收器
        IntentFilter filter = new IntentFilter();// 添加接收机的频道
        filter.addAction("com.example.examda.download.success");
        filter.addAction("com.example.examda.download.failed");
        registerReceiver(myReceiver, filter);
        // getLocalData fills downloadedPaper in the background, so rows drawn before it returns
        // may show the not-downloaded icon until the next redraw.
        initView();
        getLocalData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        final Button menu = (Button) findViewById(R.id.but_menu);
        setMenu(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The toggle is ignored while the list is empty; after it flips, the adapter
                // redraws to show or hide the per-row download icons.
                if (mockAdapter != null && mockAdapter.getCount() > 0) {
                    isDownload = !isDownload;
                    if (isDownload) {
                        menu.setText(getString(R.string.r18_string_05));
                    } else {
                        menu.setText(getString(R.string.r05_string_03));
                    }
                    if (mockAdapter != null)
                        mockAdapter.notifyDataSetChanged();
                }

            }
        }, R.string.r05_string_03, R.color.title_text_white);
        // The label shows the download-mode text when the screen was opened with isDownload true.
        menu.setText(isDownload ? getString(R.string.r18_string_05) : getString(R.string.r05_string_03));

        //预测天地图标ID
        int titleId = R.string.icon_mlst;
        // Special mode reads objectId and classId and uses the icon_xyzx title. Otherwise classId
        // and the flag passed on to NQ08 are read, and paperType 2 picks icon_lnzt while any other
        // value keeps icon_mlst.
        if (spe) {
            objectId = getIntent().getStringExtra("objectId");
            classId = getIntent().getStringExtra("classId");
            titleId = R.string.icon_xyzx;
        } else {
            classId = getIntent().getStringExtra("classId");
            examflag = getIntent().getIntExtra("flag", 0);
            if (paperType == 2) {
                titleId = R.string.icon_lnzt;
            } else if (paperType == 3) {
                titleId = R.string.icon_mlst;
            }
        }
        setTitleText(titleId, R.color.title_red, R.color.title_text_white);

        nq07_listview = (XListView) findViewById(R.id.succeedview);
        mockAdapter = new MockExamAdapter();
        nq07_listview.setAdapter(mockAdapter);
        // Load-more stays off until setListData finds fewer rows shown than totalCount.
        nq07_listview
                .setPullLoadEnable(false);
        nq07_listview
                .setXListViewListener(new XListView.IXListViewListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh restarts at page 1, so the type 2 handler clears the rows before
                        // adding the new page.
                        pageIndex = 1;
                        asyncTask.startThread(2, onMutual);
                    }

                    @Override
                    public void onLoadMore() {
                        // Load-more asks for the next page; if it fails, serviceExceptionError
                        // moves pageIndex back so the same page is asked for again.
                        pageIndex++;
                        asyncTask.startThread(2, onMutual);
                    }
                });
        //为查询按钮加监听
        TextView nq07_subject_tv = (TextView) findViewById(R.id.nq07_subject_tv);
        if (nq07_subject_tv != null) {
            nq07_subject_tv.setOnClickListener(viewClickListener);
        }
        TextView nq07_year_tv = (TextView) findViewById(R.id.nq07_year_tv);
        if (nq07_year_tv != null) {
            nq07_year_tv.setOnClickListener(viewClickListener);
        }
        TextView nq07_area_tv = (TextView) findViewById(R.id.nq07_area_tv);
        if (nq07_area_tv != null) {
            nq07_area_tv.setOnClickListener(viewClickListener);
        }

        // Special mode has no filters, so the filter bar is hidden from the start.
        if (spe) {
            findViewById(R.id.toplayout).setVisibility(View.GONE);
        }
        // The first load uses start type 1, whose results and failures replace the whole page
        // instead of showing inside the list.
        asyncTask.startThread(1, onMutual);
    }

    /**
     * 异步监听器
     */
    private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {
        @Override
        public void showView() {
            // Only the first load shows the page loading view; for type 2, hideView ends the
            // list's refresh or load-more indicator.
            if (asyncTask.getStartType() == 1) {
                showUploadView();
            }
        }

        @Override
        public void hideView() {
            if (asyncTask.getStartType() != 1) {
                nq07_listview.onLoad();
            }
        }

        @Override
        public void wifiNotOpenError(Message msg) {

            // For type 1 each failure shows its own image and text. For type 2 each failure hands
            // on to the next handler, so every failed refresh or page ends in
            // serviceExceptionError with a toast.
            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_network_datafeedback,
                        getString(R.string.failview_str1), onMutual, true);
            } else {
                failureInLinkError(msg);
            }
        }

        @Override
        public void failureInLinkError(Message msg) {

            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_network_datafeedback,
                        getString(R.string.failview_str1), onMutual, true);
            } else {
                localAnomaliesError(msg);

            }
        }

        @Override
        public void localAnomaliesError(Message msg) {

            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_logo_datafeedback,
                        getString(R.string.failview_str), onMutual, true);
            } else {
                serviceExceptionError(msg);

            }
        }

        @Override
        public void serviceExceptionError(Message message) {
            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_404_datafeedback,
                        getString(R.string.failview_str2), onMutual, true);
            } else {
                // Undoes the load-more increment: if loading page 3 fails, pageIndex goes back to
                // 2 and the next pull asks for page 3 again. A failed refresh stays at 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                ToastUtil.show(activity, (String) message.obj);
            }

        }

        @Override
        public void operationWin(Message message) {
            // Results of start type N are handled in case N here; each case checks for empty data
            // first and shows the empty-data view with no retry.
            LinearLayout toplayout = (LinearLayout) findViewById(R.id.toplayout);
            String className = "";
            PublicData publicData = (PublicData) message.obj;
            List<ExamPaperEntity> list;
            switch (asyncTask.getStartType()) {
                case 1:
                    if (publicData == null || publicData.getData() == null) {
                        showFailView(R.drawable.bg_data_datafeedback,
                                getString(R.string.failview_str9), onMutual, false);
                        break;
                    }
                    // totalCount is taken before the list is checked, so setListData can decide
                    // whether load-more is needed.
                    totalCount = publicData.getCount();
                    // In special mode the data is the paper list itself rather than a
                    // MockExamEntity.
                    if (spe) {
                        toplayout.setVisibility(View.GONE);
                        list = (List<ExamPaperEntity>) publicData.getData();
                        if (list == null || list.size() == 0) {
                            showFailView(R.drawable.bg_data_datafeedback,
                                    getString(R.string.failview_str9), onMutual, false);
                            break;
                        }
                        showSucceedView();
                        setListData(list);
                        break;
                    }
                    toplayout.setVisibility(View.VISIBLE);
                    // In normal mode the data must be a MockExamEntity, which also carries the
                    // category tree, years and areas for the popups.
                    if (publicData.getData() instanceof MockExamEntity) {
                        MockExamEntity mockExam = (MockExamEntity) publicData.getData();
                        if (mockExam != null && mockExam.getPaperList() != null) {
                            list = mockExam.getPaperList();
                        } else {
                            list = null;
                        }
                        if (list == null || list.size() == 0) {
                            showFailView(R.drawable.bg_data_datafeedback,
                                    getString(R.string.failview_str9), onMutual, false);
                            break;
                        }
                        showSucceedView();
                        setListData(list);

                        // The category tree is kept for the subject popup; the label defaults to
                        // the q3_subject text when nothing is preselected.
                        examClass = mockExam.getExamClass();
                        className = getString(R.string.q3_subject);
                        int selPos = 0;
                        // Matches the incoming childId against parents and then their children.
                        // Example: if childId is the id of a child under the third parent,
                        // chapterName and childId become that parent's, kmId becomes the child id,
                        // and selChapterPos becomes 2.
                        if (childId != null && !childId.equals("") && !childId.equals("0")) {
                            List<QuestionCategoryEntity> thirdlist;
                            for (QuestionCategoryEntity quesCategory : examClass) {
                                if (quesCategory.getChildrenList() != null && quesCategory.getChildrenList().size() > 0) {
                                    thirdlist = quesCategory.getChildrenList();
                                } else {
                                    thirdlist = null;
                                }

                                // A match on a parent selects its first child as kmId, or an empty
                                // kmId if it has none, and ends the search.
                                if (quesCategory.getClassId().equals(childId)) {
                                    kmId = thirdlist != null ? thirdlist.get(0).getClassId() : "";
                                    className = quesCategory.getClassName();
                                    chapterName = className;
                                    break;
                                } else if (thirdlist != null) {
                                    for (QuestionCategoryEntity thirdCategory : thirdlist) {
                                        if (thirdCategory.getClassId().equals(childId)) {
                                            chapterName = quesCategory.getClassName();
                                            childId = quesCategory.getClassId();
                                            kmId = thirdCategory.getClassId();
                                            className = thirdCategory.getClassName();
                                            selChapterName = className;
                                            selChapterPos = selPos;
                                            subSelChapterPos = -1;
                                            break;
                                        }
                                    }
                                }
                                selPos++;
                            }
                            // The first page was asked for with classId only; starting a refresh
                            // re-requests the list through onRefresh with the resolved kmId or
                            // childId.
                            if (nq07_listview != null) {
                                nq07_listview.setPullLoadEnable(false);
                                nq07_listview.startRefresh();
                            }
                        }
                        TextView nq07_subject_tv = (TextView) findViewById(R.id.nq07_subject_tv);
                        nq07_subject_tv.setText(className);

                        // Years and areas are stored only here, so the year and area popups are
                        // empty until a normal first load succeeds.
                        years = mockExam.getYears();
                        areas = mockExam.getAreas();
                    }
                    break;
                case 2:
                    totalCount = publicData.getCount();
                    // Page 1 clears the shown rows, so a refresh or filter change replaces them;
                    // the clearing happens before the empty check, so an empty result leaves the
                    // list empty behind the failure view.
                    if (mockAdapter != null && pageIndex == 1) {
                        mockAdapter.getData().clear();
                    }
                    // In special mode later pages are appended to the current rows as well.
                    if (spe) {
                        toplayout.setVisibility(View.GONE);
                        list = (List<ExamPaperEntity>) publicData.getData();
                        if (list == null || list.size() == 0) {
                            showFailView(R.drawable.bg_data_datafeedback,
                                    getString(R.string.failview_str9), onMutual, false);
                            break;
                        }
                        showSucceedView();
                        // setListData gets back the same list it already holds, now longer, and
                        // uses it to recount rows against totalCount.
                        if (mockAdapter != null && mockAdapter.getData() != null) {
                            mockAdapter.getData().addAll(list);
                            setListData(mockAdapter.getData());
                        } else {
                            setListData(list);
                        }
                        break;
                    }
                    toplayout.setVisibility(View.VISIBLE);
                    if (publicData.getData() instanceof MockExamEntity) {
                        MockExamEntity mockExamEntity = (MockExamEntity) publicData.getData();
                        List<ExamPaperEntity> listPage;
                        if (mockExamEntity != null) {
                            listPage = mockExamEntity.getPaperList();
                        } else {
                            listPage = null;
                        }
                        if (listPage == null || listPage.size() == 0) {
                            showFailView(R.drawable.bg_data_datafeedback,
                                    getString(R.string.failview_str9), onMutual, false);
                            break;
                        }
                        showSucceedView();
                        List<ExamPaperEntity> listen = null;
                        if (mockAdapter != null) {
                            listen = mockAdapter.getData();
                        }
                        // listen is null only before any page has been set, and then the new page
                        // becomes the adapter's list.
                        if (listen != null) {
                            listen.addAll(listPage);
                            setListData(listen);
                        } else {
                            setListData(listPage);
                        }
                    }
                    break;
            }
        }

        @Override
        public Message inPut() {
            Message message = null;
            switch (asyncTask.getStartType()) {
                case 1:
                    // The first load always sends classId; the narrower category ids are only used
                    // by type 2.
                    message = spe ? new ClientNewDb().getSpecialisedPaper(activity, objectId, pageIndex, pageSize) : new ClientNewDb().getNewPaperlist(activity, classId, paperType, yearCode, areaCode, pageIndex, pageSize);
                    break;
                case 2:
                    if (spe) {
                        message = new ClientNewDb().getSpecialisedPaper(activity, objectId, pageIndex, pageSize);
                    } else {
                        // Picks the narrowest id set: kmId, else childId, else classId. Example:
                        // with kmId empty and childId "12", the request uses "12".
                        String s = kmId != null && kmId.length() > 0 ? kmId : childId != null && childId.length() > 0 ? childId : classId;
                        message = new ClientNewDb().getNewPaperlist(activity, s, paperType, yearCode, areaCode, pageIndex, pageSize);
                    }
                    break;
            }
            return message;
        }
    };
    /**
     * 异步下载试卷监听
     */
    private AsyncTask.OnMutual downOnMutual = new AsyncTask.OnMutual() {
        @Override
        public void wifiNotOpenError(Message msg) {
            // Every failure type of a download step ends in serviceExceptionError.
            failureInLinkError(msg);
        }

        @Override
        public void failureInLinkError(Message msg) {
            localAnomaliesError(msg);
        }

        @Override
        public void localAnomaliesError(Message msg) {
            serviceExceptionError(msg);
        }

        @Override
        public void serviceExceptionError(Message message) {
            // A failed step drops the head of each of the four queue lists, marks nothing running
            // and starts the next queued paper before showing the error text.
            if (downloadingPaper.size() > 0) {
                downloadingPaper.remove(0);
            }
            if (downloadingPosit.size() > 0) {
                downloadingPosit.remove(0);
            }
            if (audioList.size() > 0) {
                audioList.remove(0);
            }
            if (downloadingAudio.size() > 0) {
                downloadingAudio.remove(0);
            }
            isDownloading = false;
            startNextPaper();
            mockAdapter.notifyDataSetChanged();
            ToastUtil.show(activity, message.obj.toString());
        }

        @Override
        public void operationWin(Message message) {
            switch (asyncTaskdown.getStartType()) {
                case 1:
                    NewPaperDetailEntity paperDetail;
                    // Only a NewPaperDetailEntity result goes on to the next step.
                    if (message.obj instanceof NewPaperDetailEntity) {
                        paperDetail = (NewPaperDetailEntity) message.obj;
                    } else {
                        break;
                    }
                    // The detail is stored under the head paper's id; if the JSON fails to parse,
                    // caching is skipped and the download still goes on.
                    String jsonStr = new NewPaperDetailEntity().getJsonStr(paperDetail);
                    if (jsonStr != null && jsonStr.length() > 0) {
                        try {
                            new NewQuesCache().setPaperDetail(activity, downloadingPaper.get(0), new JSONObject(
                                    jsonStr));
                        } catch (JSONException e) {
                        }
                    }
                    // 25 is the first of the progress marks 25, 50, 75 and 100 on the head row.
                    setHeadProgress(25);
                    mockAdapter.notifyDataSetChanged();
                    asyncTaskdown.startThread(2, downOnMutual);
                    break;
                case 2:

                    if (message.obj instanceof String) {
                        String msg = message.obj.toString();
                        // Only a non-empty string with arg2 10006 goes on; that string is stored
                        // as the paper's md5, the entity is cached with it, and it keys the
                        // question list request.
                        if (message.arg2 == 10006 && msg != null && msg.length() > 0) {
                            if (downPaper.containsKey(downloadingPaper.get(0))) {
                                setHeadProgress(50);
                                mockAdapter.notifyDataSetChanged();
                                ExamPaperEntity examPaperEntity = downPaper.get(downloadingPaper.get(0));
                                examPaperEntity.setMd5(msg);
                                new NewQuesCache().setPaperEntity(activity, classId, examPaperEntity, true);
                                getExamList(downloadingPaper.get(0), msg);
                            }
                        }
                    }
                    break;
                case 5:
                    // The points check goes on to the paper detail only when the returned Integer
                    // is greater than downloadIntegral. Example: with a cost of 10, a result of 15
                    // proceeds, while 10 does not and the paper leaves the queue.
                    if (message.arg2 == 10006 && message.obj instanceof Integer && Integer.parseInt(message.obj.toString()) > downloadIntegral) {
                        asyncTaskdown.startThread(1, downOnMutual);
                        break;
                    }
                    // When the check does not pass, the head paper is removed from the queue, its
                    // row goes back to 0, and the next paper starts before the dialog appears.
                    if (downloadingPaper.size() > 0) {
                        if (mockAdapter != null) {
                            downPaper.remove(downloadingPaper.get(0));
                            setHeadProgress(0);
                            downloadingPaper.remove(0);
                            downloadingPosit.remove(0);
                            mockAdapter.notifyDataSetChanged();
                        }
                    }
                    isDownloading = false;
                    startNextPaper();
                    // The dialog's button keeps this activity in the controller's cache and opens
                    // I03_integralTask.
                    OffsorclostDialog.getOffsorclostDialog(activity,new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            controller.addCacheActivity(activity);
                            startActivity(new Intent(activity,I03_integralTask.class));
                        }
                    });
                    break;
                case 6:
                    // Only the text "true" counts as a successful charge; any other result removes
                    // the paper and resets its row without counting it as charged.
                    if (message.obj.toString().equals("true")) {
                        // The charge deducts the queued paper's own cost; downloadIntegral is used
                        // only if the paper is missing from downPaper.
                        int paidIntegral = downloadIntegral;
                        if (downloadingPaper.size() > 0) {
                            ExamPaperEntity paidPaper = downPaper.remove(downloadingPaper.get(0));
                            if (paidPaper != null) {
                                paidIntegral = paidPaper.getDownloadIntegral();
                            }
                            downloadingPaper.remove(0);
                        }
                        // The row is set to 100 before its position leaves the queue, because
                        // setHeadProgress reads the head position.
                        if (mockAdapter != null && downloadingPosit.size() > 0) {
                            setHeadProgress(100);
                            mockAdapter.notifyDataSetChanged();
                            downloadingPosit.remove(0);
                        }
                        // Audio heads are removed only when the audio broadcast path finished the
                        // paper (isaudioList 0); a paper with no audio added none.
                        if (isaudioList == 0) {
                            if (audioList.size() > 0) {
                                audioList.remove(0);
                            }
                            if (downloadingAudio.size() > 0) {
                                downloadingAudio.remove(0);
                            }
                        }
                        /***************积分减掉后要修改本地的用户数据******************/
                        if (!controller.noUser(activity)) {
                            controller.getUser(activity).setIntegral(controller.getUser(activity).getIntegral() - paidIntegral);
                            controller.setUser(activity,controller.getUser(activity));
                        }
                        isDownloading = false;
                        startNextPaper();
                    } else {
                        // A charge that did not succeed removes the paper and sets its row back to
                        // 0, so it shows the not-downloaded icon and can be tapped again.
                        if (downloadingPaper.size() > 0 && mockAdapter != null && downloadingPosit.size() > 0) {
                            downPaper.remove(downloadingPaper.get(0));
                            setHeadProgress(0);
                            downloadingPaper.remove(0);
                            downloadingPosit.remove(0);
                            mockAdapter.notifyDataSetChanged();
                        }
                        isDownloading = false;
                        startNextPaper();
                    }
                    break;
            }
        }

        @Override
        public Message inPut() {
            Message message = null;
            switch (asyncTaskdown.getStartType()) {
                case 1:
                    //下载试卷
                    if (downloadingPaper.size() != 0) {
                        message = new ClientNewDb().getPaperDetail(activity, downloadingPaper.get(0));
                    }
                    break;
                case 2:
                    if (downloadingPaper.size() != 0) {
                        ExamPaperEntity examPaper = null;
                        if (downPaper.containsKey(downloadingPaper.get(0))) {
                            examPaper = downPaper.get(downloadingPaper.get(0));
                        }
                        // Extraction uses the queued paper's own classId when it is known, and the
                        // screen's classId otherwise.
                        String s = examPaper != null ? examPaper.getClassId() : classId;
                        message = new ClientNewDb().extractExam(activity, s, ExamTypeEnum.MOCKEXAMTYPE.TYPEVALUE, downloadingPaper.get(0), 0, 1, 0, false, false, 0, "0");
                    }
                    break;
                case 5:
                    // isDownloading turns true only here, at the points check, so it tracks
                    // normal-mode downloads.
                    isDownloading = true;
                    // The points request carries downloadIntegral, the cost of the row tapped
                    // last.
                    message = new ClientNewQuesBank().getIntegral(activity,downloadIntegral);
                    break;
                case 6:
                    if (downloadingPaper != null && downloadingPaper.size() > 0) {
                        // The charge names the head paper's id.
                        message = new ClientNewQuesBank().doIntegral(activity,downloadingPaper.get(0).toString());
                    }
                    break;
            }
            return message;
        }
    };

    /**
     * 监听事件
     */

    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Each filter label opens its popup under the topbottomline view and flips that
            // label's arrow; closing the popup flips it back.
            View line = findViewById(R.id.topbottomline);
            switch (v.getId()) {
                case R.id.nq07_subject_tv:
                    usePopup(line, 0);
                    folderArrow(0);
                    break;
                case R.id.nq07_year_tv://年
                    usePopup(line, 1);
                    folderArrow(1);
                    break;
                case R.id.nq07_area_tv://地区
                    usePopup(line, 2);
                    folderArrow(2);
                    break;
            }
        }
    };

    /**
     * 获取试卷试题并缓存
     */
    private void getExamList(final String objectId, final String md5) {
        new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
            @Override
            public void serviceExceptionError(Message message) {
                downOnMutual.serviceExceptionError(message);
            }

            @Override
            public void operationWin(Message message) {
                PublicData data = (PublicData) message.obj;
                NQuestionDetailEntity nqde = null;
                if (data != null) {
                    nqde = (NQuestionDetailEntity) data.getData();
                }
                // Only a non-null question detail with arg2 10006 continues; anything else stops
                // this paper here.
                if (nqde != null && message.arg2 == 10006) {
                    String jsonStr = new NQuestionDetailEntity().getJsonStr(nqde);
                    try {
                        // Questions are cached under the paper id together with the md5 from the
                        // extraction step.
                        new NewQuesCache().setPaperQuest(activity, objectId, md5, new JSONObject(jsonStr));
                    } catch (JSONException e) {

                    }
                    // The list can be refreshed or paged while a download runs, so the stored
                    // position is checked against the current row count before the row is updated.
                    if (downloadingPosit.get(0) < mockAdapter.getCount() && null != ((ExamPaperEntity) mockAdapter.getItem(downloadingPosit.get(0)))) {
                        ((ExamPaperEntity) mockAdapter.getItem(downloadingPosit.get(0))).setDownProgress(75);
                    }
                    mockAdapter.notifyDataSetChanged();
                    downloadNotify(nqde, objectId);
                }
            }

            @Override
            public Message inPut() {
                return new ClientNewDb().newExamQuesList(activity, md5, ExamTypeEnum.MOCKEXAMTYPE.TYPEVALUE, 0, 1, 300);
            }
        });
    }


    /**
     * 通知下载音频
     *
     * @param nQuestionDetailEntity
     */
    private void downloadNotify(NQuestionDetailEntity nQuestionDetailEntity, String currentPaperId) {
        List<NQuestionDetailEntity.ExamDtoListBean> examlist = null;
        if (nQuestionDetailEntity != null) {
            examlist = nQuestionDetailEntity.getExamDtoList();
        }
        List<AudioDownload> adlist = new ArrayList<AudioDownload>();
        int length = examlist != null ? examlist.size() : 0;
        for (int i = 0; i < length; i++) {
            NQuestionDetailEntity.ExamDtoListBean examDtoListBean = examlist.get(i);
            NQuestionDetailEntity.ExamDtoListBean.QuestionArrBean questionArrBean = examDtoListBean.getQuestionArr();
            String returnMaterial = null;
            if (questionArrBean != null) {
                returnMaterial = questionArrBean.getReturnMaterial();
            }
            String examId = examDtoListBean.getExamId();

            // Audio is stored as paperId_examId.mp3 in the audio folder. Example: paper p1 and
            // exam e7 give p1_e7.mp3, and an existing file skips that question.
            File audioFile = new File(Allocation.getAllocation(
                    NQ07_MockExamActivity.this).getAudioRoad(), nQuestionDetailEntity.getObjectId() + "_" + examId
                    + ".mp3");
            if (!audioFile.exists() && returnMaterial != null) {
                // The special path format is tried first, and the normal one only when it yields
                // nothing.
                String netAddress = StringUtil.validAudioPathSpecial(returnMaterial);
                if (netAddress == null || netAddress.equals("")) {
                    netAddress = StringUtil.validAudioPathNormal(returnMaterial);
                }
                // A relative address containing /imgcache/ is turned into an absolute http address
                // by replacing that segment.
                if (netAddress != null && netAddress.length() > 0 && !netAddress.startsWith("http") && netAddress.contains("/imgcache")) {
                    netAddress = StringUtil.replace(netAddress, "/imgcache/", "http://media.example/");
                }
                if (netAddress != null && netAddress.length() != 0) {
                    AudioDownload audioDown = new AudioDownload();
                    audioDown.setCurrentProgress(0);
                    audioDown.setProgressCount(0);
                    audioDown.setPaperId(nQuestionDetailEntity.getObjectId());
                    audioDown.setExamId(examId);
                    audioDown.setDownlocalUrl(null);
                    audioDown.setSelected(false);
                    audioDown.setNetAddress(netAddress);
                    audioDown.setPercentage("");
                    audioDown.setDownloadState(4);

                    // An entry equal to one already queued is not added again, and each paper id
                    // appears in downloadingAudio at most once.
                    if (!audioList.contains(audioDown)) {
                        audioList.addFirst(audioDown);
                        DownloadAudioCache.getDownloadInstance().addDownloadItems(audioDown);
                    }
                    if (!downloadingAudio.contains(nQuestionDetailEntity.getObjectId())) {
                        downloadingAudio.addFirst(nQuestionDetailEntity.getObjectId());
                    }
                    adlist.add(audioDown);
                }
            }
        }
        // With no audio to fetch, the paper is marked downloaded and isaudioList is set to 1, so
        // the completion step leaves the audio lists alone; normal mode then charges (type 6) and
        // special mode finishes through isSpe.
        if (adlist.size() == 0) {
            downloadedPaper.add(currentPaperId);
            isaudioList = 1;
            if (!spe) {
                asyncTaskdown.startThread(6, downOnMutual);
            } else {
                isSpe();
            }
        } else {
            // Starts DownloadAudioService with servicetype 999; the paper then waits for one of
            // the two broadcasts registered in initData.
            Intent serviceIntent = new Intent(activity, DownloadAudioService.class);
            serviceIntent.putExtra("servicetype", 999);
            startService(serviceIntent);
        }
    }

    /**
     * 将抓取的数据放到列表
     *
     * @param list 更新数据
     */
    private void setListData(List<ExamPaperEntity> list) {
        // Pull-load stays on while rows are missing. Example: totalCount 25 with pageSize 10
        // enables it after pages 1 and 2 (10 and 20 rows) and disables it once page 3 brings 25.
        mockAdapter.setDta(list);
        mockAdapter.notifyDataSetChanged();
        if (mockAdapter.getCount() < totalCount) {
            nq07_listview
                    .setPullLoadEnable(true);
        } else {
            nq07_listview
                    .setPullLoadEnable(false);
        }
    }

    /**
     * 从本地缓存获取试卷数据
     */
    private void getLocalData() {
        new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
            @Override
            public void serviceExceptionError(Message message) {
            }

            @Override
            public void operationWin(Message message) {
                List<ExamPaperEntity> examPaperlist = (List<ExamPaperEntity>) message.obj;
                int length = examPaperlist != null ? examPaperlist.size() : 0;
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        ExamPaperEntity examPaperEntity = examPaperlist.get(i);
                        if (downloadedPaper != null && examPaperEntity != null) {
                            downloadedPaper.add(examPaperlist.get(i).getPaperId());
                        }
                    }
                } else {
                    List<PaperList> examPaperlist2 = QuestionDB.getQuestionHandler(activity).selectPaperList(classId + "");
                    length = examPaperlist2 != null ? examPaperlist2.size() : 0;
                    if (length > 0) {
                        for (PaperList examPaperEntity : examPaperlist2) {
                            downloadedPaper.add(examPaperEntity.getPaperId());
                        }
                    }
                }
            }

            @Override
            public Message inPut() {
                return new NewQuesCache().getPaperList(activity, classId);
            }
        });
    }

    /**
     * 弹出筛选列表
     */
    @SuppressLint("InflateParams")
    private void usePopup(View anchor, final int flag) {
        // A new popup is built on every open, as wide as the display and as tall as its content,
        // and focusable so that it takes the touches.
        Display display = getWindowManager().getDefaultDisplay();
        final ViewGroup rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.nq07_mockexam_dropdown, null);

        rootView.setLayoutParams(new ViewGroup.LayoutParams(display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        popup = new PopupWindow(NQ07_MockExamActivity.this);
        popup.setWidth(display.getWidth());
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        popup.setContentView(rootView);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.showAsDropDown(anchor);
        // Tapping the nq07_view area inside the popup closes it.
        LinearLayout nq07_view = (LinearLayout) rootView.findViewById(R.id.nq07_view);
        nq07_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
            }
        });
        // flag 0 is the subject popup with a parent list and a child list; 1 lists years and 2
        // lists areas.
        if (flag == 0) {
            ListView nq07_popup_lv = (ListView) rootView.findViewById(R.id.nq07_popup_lv);
            ListView nq07_class_secondlv = (ListView) rootView.findViewById(R.id.nq07_class_secondlv);
            LinearLayout secondll = (LinearLayout) rootView.findViewById(R.id.secondll);
            if (nq07_popup_lv != null) {
                PopupAdapter adapter = new PopupAdapter(flag);
                adapter.setExamClass(examClass);
                nq07_popup_lv.setAdapter(adapter);

                if (subSelChapterPos >= 0) {
                    nq07_class_secondlv.setSelection(subSelChapterPos);
                }
                adapter.setSecondLv(nq07_class_secondlv, secondll);
                adapter.notifyDataSetChanged();
                List<QuestionCategoryEntity> subClass;
                // The child list shows the children of selChapterPos when it is a valid index,
                // else those of the first parent. Example: selChapterPos 2 with three parents
                // shows the third parent's children.
                if (selChapterPos > -1 && examClass != null && selChapterPos < examClass.size() && examClass.get(selChapterPos) != null) {
                    subClass = examClass.get(selChapterPos).getChildrenList();
                } else if (examClass != null && examClass.get(0) != null) {
                    subClass = examClass.get(0).getChildrenList();
                } else {
                    subClass = null;
                }
                // The second column is shown only when the chosen parent has a child list.
                if (subClass != null) {
                    if (secondll != null) {
                        secondll.setVisibility(View.VISIBLE);
                    }
                    ChapterSubNameAdapter subAdapter = new ChapterSubNameAdapter(subClass);
                    nq07_class_secondlv.setAdapter(subAdapter);
                    subAdapter.notifyDataSetInvalidated();
                } else {
                    if (secondll != null) {
                        secondll.setVisibility(View.GONE);
                    }
                }
            }
        } else if (flag == 1) {
            ListView nq07_popup_lv = (ListView) rootView.findViewById(R.id.nq07_popup_lv);
            if (nq07_popup_lv != null) {
                PopupAdapter adapter = new PopupAdapter(flag);
                adapter.setYears(years);
                nq07_popup_lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } else {
            ListView nq07_popup_lv = (ListView) rootView.findViewById(R.id.nq07_popup_lv);
            if (nq07_popup_lv != null) {
                PopupAdapter adapter = new PopupAdapter(flag);
                adapter.setAreas(areas);
                nq07_popup_lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }

        // Closing the popup flips its arrow again, so it returns to the state it had before
        // opening.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                if (flag == 0) {
                    folderArrow(0);
                } else if (flag == 1) {
                    folderArrow(1);
                } else {
                    folderArrow(2);
                }
            }
        });

        // Runs 10 ms after showing, once the layout has a height, and caps the layout params
        // height at dp350.
        @SuppressLint("HandlerLeak")
        Handler mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {

                LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
                if (new MethodsUtil().roundDIP(activity, layout.getHeight()) > getResources().getDimensionPixelOffset(
                        R.dimen.dp350)) {
                    lp.height = getResources().getDimensionPixelOffset(R.dimen.dp350);
                }

            }

        };
        mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 10);
    }


    /**
     * 文件夹箭头朝上朝下
     */
    @SuppressLint("NewApi")
    private void folderArrow(int flag) {
        // Each case flips its open flag and sets the label's right-hand arrow: icon_arrow_sel when
        // open, icon_arrow_nor when closed.
        switch (flag) {
            case 0:
                subjectExpand = !subjectExpand;
                TextView nq07_subject_tv = (TextView) findViewById(R.id.nq07_subject_tv);
                if (nq07_subject_tv != null) {
                    Drawable drawable = subjectExpand ? getResources().getDrawable(R.drawable.icon_arrow_sel) : getResources().getDrawable(R.drawable.icon_arrow_nor);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    nq07_subject_tv.setCompoundDrawables(null, null, drawable, null);
                }
                break;
            case 1:
                yearExpand = !yearExpand;
                TextView nq07_year_tv = (TextView) findViewById(R.id.nq07_year_tv);
                if (nq07_year_tv != null) {
                    Drawable drawable = yearExpand ? getResources().getDrawable(R.drawable.icon_arrow_sel) : getResources().getDrawable(R.drawable.icon_arrow_nor);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    nq07_year_tv.setCompoundDrawables(null, null, drawable, null);
                }
                break;
            case 2:
                districtExpand = !districtExpand;
                TextView nq07_area_tv = (TextView) findViewById(R.id.nq07_area_tv);
                if (nq07_area_tv != null) {
                    Drawable drawable = districtExpand ? getResources().getDrawable(R.drawable.icon_arrow_sel) : getResources().getDrawable(R.drawable.icon_arrow_nor);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    nq07_area_tv.setCompoundDrawables(null, null, drawable, null);
                }
                break;
        }

    }

    /**
     * 自定义适配器
     */
    private class PopupAdapter extends BaseAdapter {
        int flag;

        private List<QuestionCategoryEntity> examClass;
        private List<Areas> areas;
        private List<Integer> years;
        private ListView secondLv;
        LinearLayout secondll;

        public PopupAdapter(int flag) {
            this.flag = flag;
        }

        public void setSecondLv(ListView lv, LinearLayout secondll) {
            this.secondLv = lv;
            this.secondll = secondll;
        }

        public void setExamClass(List<QuestionCategoryEntity> examClass) {
            this.examClass = examClass;
        }

        public void setYears(List<Integer> years) {
            this.years = years;
        }

        public void setAreas(List<Areas> areas) {
            this.areas = areas;
        }

        @Override
        public int getCount() {
            // Counts rows from the list that flag selects; a missing list or a flag outside 0 to 2
            // gives 0 rows.
            int count = 0;
            if (flag == 0) {
                if (examClass != null) {
                    count = examClass.size();
                }
            } else if (flag == 1) {
                if (years != null) {
                    count = years.size();
                }
            } else {
                if (flag == 2) {
                    if (areas != null) {
                        count = areas.size();
                    }
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            Object item = null;
            if (flag == 0) {
                if (examClass != null) {
                    item = examClass.get(position);
                }
            } else if (flag == 1) {
                if (years != null) {
                    item = years.get(position);
                }
            } else {
                if (flag == 2) {
                    if (areas != null) {
                        item = areas.get(position);
                    }
                }
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 刷新UI
         */
        private void updateUiView() {
            this.notifyDataSetChanged();
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; every row's colours, text and click listener
            // are set again below.
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nq02_chapterexercise_pop_subitem, null);
            }
            QuestionCategoryEntity quesCate;
            int year;

            String classname, areaName;

            boolean isSatisfy;

            convertView.setBackgroundColor(getResources().getColor(R.color.listview_bgColor));

            TextView nq02_pop_chaptername = (TextView) convertView.findViewById(R.id.nq02_pop_chaptername);
            // The current label texts decide which row is highlighted as selected.
            final TextView nq07_subject_tv = (TextView) findViewById(R.id.nq07_subject_tv);
            final TextView nq07_year_tv = (TextView) findViewById(R.id.nq07_year_tv);
            final TextView nq07_area_tv = (TextView) findViewById(R.id.nq07_area_tv);
            if (flag == 0) {
                quesCate = examClass != null ? examClass.get(position) : null;
                classname = quesCate != null ? quesCate.getClassName() : "";
                String subJect = nq07_subject_tv != null ? nq07_subject_tv.getText().toString() : "";

                // A parent is highlighted when its name equals chapterName, or when it is the
                // first row and the label still shows the q3_subject text.
                isSatisfy = (getString(R.string.q3_subject).equals(subJect) && position == 0) || (classname.equals(chapterName)) ? true : false;

                if (classname != null) {
                    nq02_pop_chaptername.setText(classname);
                    nq02_pop_chaptername.setTextColor(isSatisfy ? getResources().getColor(R.color.typeface_orange_2) : getResources().getColor(R.color.typeface_black));
                }
                ImageView nq02_right_arrow = (ImageView) convertView.findViewById(R.id.nq02_right_arrow);
                nq02_right_arrow.setImageResource(isSatisfy ? R.drawable.icon_chose_arrow_sel : R.drawable.icon_chose_arrow_nor);
                // The right arrow is shown only for parents that have children.
                if (quesCate != null && quesCate.getChildrenList() != null && quesCate.getChildrenList().size() > 0) {
                    nq02_right_arrow.setVisibility(View.VISIBLE);
                } else {
                    nq02_right_arrow.setVisibility(View.GONE);
                }
                convertView.setBackgroundColor(isSatisfy ? getResources().getColor(android.R.color.white) : getResources().getColor(R.color.listview_bgColor));

            } else if (flag == 1) {
                year = years != null ? years.get(position) : 0;
                nq02_pop_chaptername.setText(year + "");
                String yearStr = nq07_year_tv != null ? nq07_year_tv.getText().toString() : "";
                // A year is highlighted when the label shows that year, or when it is the first
                // row and the label still shows the q3_year text. Example: label "2019" highlights
                // the row holding 2019.
                if ((position == 0 && yearStr.equals(getString(R.string.q3_year))) || (!yearStr.equals(getString(R.string.q3_year)) && year == Integer.parseInt(yearStr))) {
                    isSatisfy = true;
                } else {
                    isSatisfy = false;
                }
                convertView.setBackgroundColor(isSatisfy ? getResources().getColor(android.R.color.white) : getResources().getColor(R.color.listview_bgColor));
            } else {
                Areas area = areas != null ? areas.get(position) : null;
                areaName = area != null ? area.getAreaName() : "";
                if (area != null) {
                    nq02_pop_chaptername.setText(areaName);
                }
                String areaStr = nq07_area_tv != null ? nq07_area_tv.getText().toString() : "";
                // An area is highlighted when its name equals the label; the first row is
                // highlighted in every case.
                isSatisfy = areaName.equals(areaStr) || position == 0 ? true : false;
                convertView.setBackgroundColor(isSatisfy ? getResources().getColor(android.R.color.white) : getResources().getColor(R.color.listview_bgColor));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // With children, the popup stays open for a child choice. Without them, childId
                    // and kmId both become the tapped class, the filter applies at once and the
                    // list refreshes.
                    if (flag == 0) {
                        QuestionCategoryEntity quesCate = examClass != null ? examClass.get(position) : null;
                        chapterName = quesCate.getClassName();
                        // firstChapterPos remembers the tapped parent so a later child tap can
                        // read that parent's id from examClass.
                        firstChapterPos = position;
                        List<QuestionCategoryEntity> subClass = quesCate != null ? quesCate.getChildrenList() : null;
                        if (subClass != null) {
                            ChapterSubNameAdapter subAdapter = new ChapterSubNameAdapter(subClass);
                            secondLv.setAdapter(subAdapter);
                            subAdapter.notifyDataSetInvalidated();
                            if (secondll != null) {
                                secondll.setVisibility(View.VISIBLE);
                            }
                        } else {
                            //当前分类节点下无子节点选择
                            childId = quesCate.getClassId();
                            kmId = quesCate.getClassId();
                            if (nq07_subject_tv != null) {
                                String s = quesCate != null ? quesCate.getClassName() : "";
                                nq07_subject_tv.setText(s);
                            }
                            // Choosing a childless parent aligns the saved positions with it and
                            // clears the child name, so the next popup opens on this parent with
                            // its first child position marked.
                            selChapterPos = firstChapterPos;
                            selChapterName = "";
                            subSelChapterPos = 0;
                            nq07_listview.setPullLoadEnable(false);
                            nq07_listview.startRefresh();
                            popup.dismiss();
                        }
                        // Redraws so the tapped parent takes the highlight through its new
                        // chapterName.
                        updateUiView();
                    } else if (flag == 1) {
                        // The chosen year is sent with the next list requests, and the refresh
                        // starts again from page 1.
                        yearCode = years != null ? years.get(position) : 0;
                        if (nq07_year_tv != null) {
                            nq07_year_tv.setText(yearCode + "");
                        }
                        nq07_listview.setPullLoadEnable(false);
                        nq07_listview.startRefresh();
                        popup.dismiss();
                    } else {
                        Areas area = areas != null ? areas.get(position) : null;
                        // The chosen area's code is sent with the next list requests; a missing
                        // area sends 0.
                        areaCode = area != null ? area.getAreaCode() : 0;
                        if (nq07_area_tv != null) {
                            String s = area != null ? area.getAreaName() : "";
                            nq07_area_tv.setText(s);
                        }
                        nq07_listview.setPullLoadEnable(false);
                        nq07_listview.startRefresh();
                        popup.dismiss();
                    }
                }
            });
            return convertView;
        }
    }


    /**
     * 查询
     */
    class ChapterSubNameAdapter extends BaseAdapter {

        /**
         * Children of one parent category, shown in the popup's second column.
         */
        private List<QuestionCategoryEntity> categorylist;

        public ChapterSubNameAdapter(List<QuestionCategoryEntity> categorylist) {
            this.categorylist = categorylist;
        }

        @Override
        public int getCount() {

            return categorylist != null ? categorylist.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            return categorylist != null ? categorylist.get(position) : null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nq02_chapterexercise_pop_subitem, null);
            }
            final QuestionCategoryEntity category = categorylist != null ? categorylist.get(position) : null;
            convertView.setBackgroundColor(getResources().getColor(R.color.listview_bgColor));

            final TextView nq07_subject_tv = (TextView) findViewById(R.id.nq07_subject_tv);
            if (category != null) {
                final String className = category.getClassName();

                TextView nq02_pop_chaptername = (TextView) convertView.findViewById(R.id.nq02_pop_chaptername);
                // A child is highlighted when its position equals subSelChapterPos or its name
                // equals selChapterName.
                boolean isSatisfy = subSelChapterPos == position || className.equals(selChapterName) ? true : false;

                if (nq02_pop_chaptername != null) {
                    nq02_pop_chaptername.setText(className);
                    nq02_pop_chaptername.setTextColor(isSatisfy ? getResources().getColor(R.color.typeface_orange_2) : getResources().getColor(R.color.typeface_black));
                }
                convertView.setBackgroundColor(isSatisfy ? getResources().getColor(android.R.color.white) : getResources().getColor(R.color.listview_bgColor));

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // A child tap applies the filter at once: childId becomes the parent last
                        // tapped (firstChapterPos), kmId the child, and the list refreshes from
                        // page 1 before the popup closes.
                        selChapterPos = firstChapterPos;
                        subSelChapterPos = position;
                        selChapterName = className;
                        childId = examClass.get(firstChapterPos).getClassId();
                        kmId = category.getClassId();
                        if (nq07_subject_tv != null) {
                            nq07_subject_tv.setText(className);
                        }
                        nq07_listview.setPullLoadEnable(false);
                        nq07_listview.startRefresh();
                        popup.dismiss();
                    }
                });
            }
            return convertView;
        }

    }

    /**
     * 模考天地适配器类
     */

    private class MockExamAdapter extends BaseAdapter {
        /**
         * The list object is shared with onMutual, which appends later pages to it through
         * getData, and with the download queue, which reads rows by position.
         */
        private List<ExamPaperEntity> list;

        public MockExamAdapter() {
        }

        public void setDta(List<ExamPaperEntity> list) {
            this.list = list;
        }

        public List<ExamPaperEntity> getData() {
            return list;
        }

        @SuppressWarnings("deprecation")
        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each inflated row keeps its ViewHolder as the tag, so recycled rows skip the view
            // lookups.
            ViewHolder viewHolder;// view的复用

            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.nq07_mockexam_page_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Rows are built again from the entity on each call, including click listeners,
            // because recycled views can belong to another paper.
            final ExamPaperEntity examPaper = list != null ? list.get(position) : null;
            if (examPaper != null) {
                final String paperId = examPaper.getPaperId();
                // The tag icon appears for every row in special mode, and otherwise for papers
                // flagged as course, new or recommended; the tabs push the title text right while
                // the icon is shown.
                boolean isNeedIcon = false;
                if (spe) {
                    isNeedIcon = true;
                } else {
                    if (examPaper.isCourse() == 1 || examPaper.isNew() == 1 || examPaper.isRec() == 1) {
                        isNeedIcon = true;
                    }
                }
                String title;
                if (isNeedIcon) {
                    title = "\t\t\t" + examPaper.getPaperName();
                } else {
                    title = examPaper.getPaperName();
                }
                viewHolder.nq07_paper_title.setText(title);

                // Icon priority: special mode or course gives icon_try_zhuan, then new gives
                // icon_try_xin, otherwise icon_try_tuijian.
                int draw = R.drawable.icon_try_tuijian;
                if (spe) {
                    draw = R.drawable.icon_try_zhuan;
                } else {
                    if (examPaper.isCourse() == 1) {
                        draw = R.drawable.icon_try_zhuan;
                    } else {
                        if (examPaper.isNew() == 1) {
                            draw = R.drawable.icon_try_xin;
                        } else {
                            if (examPaper.isRec() == 1) {
                                draw = R.drawable.icon_try_tuijian;
                            }
                        }
                    }
                }

                viewHolder.nq07_tagicon.setVisibility(isNeedIcon ? View.VISIBLE : View.GONE);
                viewHolder.nq07_tagicon.setImageDrawable(getResources().getDrawable(draw));

                viewHolder.nq07_havedone_num.setText(examPaper
                        .getJoinPeopleCount()
                        + getString(R.string.q3_done));
                String createtime = StringUtil.shortStringDate(examPaper
                        .getAddDate());
                viewHolder.nq07_paper_createtime.setText(createtime + "");
                // Download icons appear only in download mode.
                viewHolder.download_state_iv.setVisibility(isDownload ? View.VISIBLE : View.GONE);

                // The paper button opens NQ08 for the paper, using the class id from the
                // controller's marks, and sets isre so the list refreshes on return.
                viewHolder.nq07_paper_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isre = true;
                        String cid = controller.getMarks(activity).getClassId();
                        Intent intent = new Intent(activity, NQ08_ExamPaperDetailActivity.class);
                        intent.putExtra("paperId", examPaper.getPaperId());
                        intent.putExtra("paperMode", examPaper.getPaperMode());
                        intent.putExtra("completeTF", examPaper.getCompletedTf());
                        intent.putExtra("paperStatus", examPaper.getPaperStatus());
                        intent.putExtra("classId", cid);
                        intent.putExtra("classifyId", examPaper.getClassId());
                        if (spe) {
                            intent.putExtra("examFlag", ExamTypeEnum.SPECIALEXAMTYPE.TYPEVALUE);
                        } else {
                            intent.putExtra("examFlag", ExamTypeEnum.MOCKEXAMTYPE.TYPEVALUE);
                        }

                        // A locally stored paper has its old detail converted first and opens with
                        // isloc true.
                        if (downloadedPaper != null && downloadedPaper.contains(examPaper.getPaperId())) {
                            DownloadExamCache.getDownloadInstance(activity).oldPaperDetailToNew(activity, cid, examPaper.getPaperId());
                            intent.putExtra("isloc", true);
                        }
                        intent.putExtra("md5", examPaper.getMd5());
                        startActivity(intent);
                    }
                });

                // Status 1 shows the q3_agin text, 0 or 2 the q3_jixu text, and any other value
                // the q3_test text.
                if (examPaper.getPaperStatus() == 1) {
                    viewHolder.nq07_paper_test.setText(getString(R.string.q3_agin));
                } else {
                    if (examPaper.getPaperStatus() == 0 || examPaper.getPaperStatus() == 2) {
                        viewHolder.nq07_paper_test.setText(getString(R.string.q3_jixu));
                    } else {
                        viewHolder.nq07_paper_test.setText(getString(R.string.q3_test));
                    }
                }
                // A final copy of the holder lets the click listener set the row's icon when the
                // paper is queued.
                final ViewHolder vh = viewHolder;
                viewHolder.outer_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An out-of-range position sets a cost of 0.
                        downloadIntegral = list != null && position < list.size() ? list.get(position).getDownloadIntegral() : 0;
                        // Outside download mode a tap opens NQ08 like the paper button, with the
                        // flag from the intent added.
                        if (!isDownload) {
                            /******跳转到习题界面******/
                            isre = true;
                            Intent intent = new Intent(activity, NQ08_ExamPaperDetailActivity.class);
                            intent.putExtra("paperId", examPaper.getPaperId());
                            if (spe) {
                                intent.putExtra("examFlag", ExamTypeEnum.SPECIALEXAMTYPE.TYPEVALUE);
                            } else {
                                intent.putExtra("examFlag", ExamTypeEnum.MOCKEXAMTYPE.TYPEVALUE);
                            }
                            String cid = controller.getMarks(activity).getClassId();
                            intent.putExtra("classId", cid);
                            intent.putExtra("flag", examflag);
                            intent.putExtra(
                                    "completeTF",
                                    list.get(position)
                                            .getPaperStatus());
                            intent.putExtra("paperStatus",
                                    examPaper.getPaperStatus());
                            intent.putExtra(
                                    "paperMode",
                                    list.get(position)
                                            .getPaperMode());
                            intent.putExtra("classifyId", examPaper.getClassId());
                            if (downloadedPaper != null && downloadedPaper.contains(examPaper.getPaperId())) {
                                DownloadExamCache.getDownloadInstance(activity).oldPaperDetailToNew(activity, cid, examPaper.getPaperId());
                                intent.putExtra("isloc", true);
                            }
                            intent.putExtra("md5", examPaper.getMd5());
                            startActivity(intent);

                        } else {
                            /********下载试卷*****************/
                            if (downloadedPaper != null && !downloadedPaper.contains(paperId)) {
                                if (controller.noUser(activity)) {
                                    startActivity(new Intent(activity, NO01_UserLoginActivity.class));
                                } else {
                                    // Progress 100 only shows the downloaded toast; a row already
                                    // in progress is ignored while a download runs.
                                    if (list != null && position < list.size() && list.get(position).getDownProgress() == 100) {
                                        ToastUtil.show(activity, getString(R.string.q03_downed));
                                    } else if (list != null && position < list.size() && list.get(position).getDownProgress() > 0 && isDownloading) {
                                        // 正在下载中，不做处理
                                    } else if (list != null && position < list.size() && !isDownloading) {
                                        // Nothing running: special mode goes straight to the paper
                                        // detail step. Normal mode goes to the points check, first
                                        // asking through OfflineDialog, with the cost, unless
                                        // getOffline is true.
                                        if (spe) {
                                            startDeductIntegral(vh, paperId, position, examPaper);
                                            asyncTaskdown.startThread(1, downOnMutual);
                                        } else {
                                            if (Allocation.getAllocation(activity).getOffline()) {
                                                startDeductIntegral(vh, paperId, position, examPaper);
                                                asyncTaskdown.startThread(5, downOnMutual);
                                            } else {
                                                OfflineDialog.getOfflineDialog(activity, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        startDeductIntegral(vh, paperId, position, examPaper);
                                                        asyncTaskdown.startThread(5, downOnMutual);
                                                    }
                                                }, downloadIntegral);
                                            }
                                        }
                                    } else {
                                        // Something running: the paper is queued, and a step
                                        // starts only when the queue has just one paper, so the
                                        // running download is not started twice.
                                        if (spe) {
                                            startDeductIntegral(vh, paperId, position, examPaper);
                                            if (downloadingPaper.size() == 1) {
                                                asyncTaskdown.startThread(1, downOnMutual);
                                            }
                                        } else {
                                            if (Allocation.getAllocation(activity).getOffline()) {
                                                startDeductIntegral(vh, paperId, position, examPaper);
                                                if (downloadingPaper.size() == 1) {
                                                    asyncTaskdown.startThread(5, downOnMutual);
                                                }
                                            } else {
                                                // A paper already in the queue is not asked about
                                                // again.
                                                if (!downloadingPaper.contains(paperId)) {
                                                    OfflineDialog.getOfflineDialog(activity, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            startDeductIntegral(vh, paperId, position, examPaper);
                                                            asyncTaskdown.startThread(5, downOnMutual);
                                                        }
                                                    }, downloadIntegral);
                                                } else {
                                                    startDeductIntegral(vh, paperId, position, examPaper);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                //试卷已下载
                                ToastUtil.show(activity, getString(R.string.q03_downed));
                            }
                        }
                    }
                });

                // A queued row with progress 0 or 1 shows the waiting icon, and a later stage
                // plays the animated icon.
                if (downloadingPaper.contains(paperId)) {
                    if (examPaper.getDownProgress() == 0 || examPaper.getDownProgress() == 1) {
                        viewHolder.download_state_iv.setImageDrawable(getResources().getDrawable(
                                R.drawable.download_wait));
                    } else {
                        Drawable drawable = getResources().getDrawable(
                                R.drawable.audio_download_anim);
                        viewHolder.download_state_iv.setImageDrawable(drawable);
                        if (drawable instanceof AnimationDrawable) {
                            AnimationDrawable ad = (AnimationDrawable) drawable;
                            ad.start();
                        }
                    }
                } else {
                    // The animation is stopped before the finished icon replaces it, because
                    // recycled rows may still hold it.
                    if (downloadedPaper.contains(paperId)) {
                        Drawable drawable = viewHolder.download_state_iv.getDrawable();
                        if (drawable instanceof AnimationDrawable) {
                            AnimationDrawable ad = (AnimationDrawable) drawable;
                            ad.stop();
                        }
                        viewHolder.download_state_iv.setImageDrawable(getResources()
                                .getDrawable(R.drawable.btn_icon_download_on));
                    } else {
                        viewHolder.download_state_iv.setImageDrawable(getResources()
                                .getDrawable(R.drawable.btn_pause));
                    }
                }

            }
            return convertView;
        }


        /**
         * Marks the row as waiting (progress 1) and queues the paper. Example: tapping rows 3 then
         * 5 gives downloadingPaper [id3, id5] and downloadingPosit [3, 5], with id3 at the head.
         */
        private void startDeductIntegral(ViewHolder vh, String paperId, int position, ExamPaperEntity examPaper) {
            list.get(position).setDownProgress(1);
            vh.download_state_iv.setImageResource(R.drawable.download_wait);
            if (!downloadingPaper.contains(paperId)) {
                downloadingPaper.add(paperId);
            }
            if (!downPaper.containsKey(paperId)) {
                downPaper.put(paperId, examPaper);
            }
            if (!downloadingPosit.contains(position)) {
                downloadingPosit.add(position);
            }
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end return null, which lets the download steps skip rows removed
            // by a refresh.
            return list != null && position < list.size() ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row view lookups done once per inflated row.
         */
        class ViewHolder {

            public ImageView download_state_iv;
            public ImageView nq07_tagicon;
            public TextView nq07_paper_title;
            public TextView nq07_havedone_num;
            public TextView nq07_paper_createtime;
            public TextView nq07_paper_test;
            private View outer_layout;
            private View nq07_paper_btn;

            public ViewHolder(View view) {
                download_state_iv = (ImageView) view.findViewById(R.id.download_state_iv);
                nq07_tagicon = (ImageView) view.findViewById(R.id.nq07_tagicon);
                nq07_paper_title = (TextView) view.findViewById(R.id.nq07_paper_title);
                nq07_havedone_num = (TextView) view.findViewById(R.id.nq07_havedone_num);
                nq07_paper_createtime = (TextView) view.findViewById(R.id.nq07_paper_createtime);
                nq07_paper_test = (TextView) view.findViewById(R.id.nq07_paper_test);
                outer_layout = view.findViewById(R.id.outer_layout);
                nq07_paper_btn = view.findViewById(R.id.nq07_paper_btn);
            }
        }

    }
    /**
     * 广播监听器
     */
    class DownloadServiceReceiver extends BroadcastReceiver {
        /**
         * Success marks the current paper downloaded and sets isaudioList 0, so completion also
         * removes the audio heads. It then charges points (start type 6) or calls isSpe. Failure
         * resets the current row to 0, drops the paper and starts the next one.
         */
        public void onReceive(Context context, Intent intent) {
            // A null action is treated as empty, so it matches neither broadcast.
            String action = intent.getAction() != null ? intent.getAction() : "";
            if (action.equals("com.example.examda.download.success")) {
                if (downloadingPaper != null && downloadingPaper.size() > 0) {
                    downloadedPaper.add(downloadingPaper.get(0));
                }
                isaudioList = 0;
                if (spe) {
                    isSpe();
                } else {
                    asyncTaskdown.startThread(6, downOnMutual);
                }
            } else if (action.equals("com.example.examda.download.failed")) {
                if (downloadingPaper.size() > 0) {
                    downPaper.remove(downloadingPaper.get(0));
                    downloadingPaper.remove(0);
                }
                // The head row goes back to 0 before its position leaves the queue, because
                // setHeadProgress reads that position.
                if (mockAdapter != null && downloadingPosit != null && downloadingPosit.size() > 0) {
                    setHeadProgress(0);
                    downloadingPosit.remove(0);
                    mockAdapter.notifyDataSetChanged();
                }
                isDownloading = false;
                startNextPaper();
            }
        }
    }

    /**
     * 专项试卷下载完成后的处理
     */
    private void isSpe() {
        // Completes a special-mode paper with the same bookkeeping as a successful charge, but
        // with no charge and no points change.
        if (downloadingPaper.size() > 0) {
            downPaper.remove(downloadingPaper.get(0));
            downloadingPaper.remove(0);
        }
        if (mockAdapter != null && downloadingPosit.size() > 0) {
            setHeadProgress(100);
            mockAdapter.notifyDataSetChanged();
            downloadingPosit.remove(0);
        }
        if (isaudioList == 0) {

            if (audioList.size() > 0) {
                audioList.remove(0);
            }

            if (downloadingAudio.size() > 0) {
                downloadingAudio.remove(0);
            }
        }

        isDownloading = false;
        // Special mode starts the next queued paper directly at the paper detail step.
        if (downloadingPaper.size() > 0) {
            asyncTaskdown.startThread(1, downOnMutual);
        }
    }

    /**
     * Sets the progress of the current paper's row, unless the list no longer has a row at its position.
     */
    private void setHeadProgress(int progress) {
        // Reads the row at the head queue position; getItem returns null past the end, so only a
        // row that still exists is changed.
        ExamPaperEntity paper = (ExamPaperEntity) mockAdapter.getItem(downloadingPosit.get(0));
        if (paper != null) {
            paper.setDownProgress(progress);
        }
    }

    /**
     * Starts the next queued paper, if any.
     */
    private void startNextPaper() {
        // Special mode goes to the paper detail step. Normal mode goes to the points check, asking
        // first through OfflineDialog unless getOffline is true; the cost shown is
        // downloadIntegral from the last tapped row.
        if (downloadingPaper.size() > 0) {
            if (spe) {
                asyncTaskdown.startThread(1, downOnMutual);
            } else if (Allocation.getAllocation(activity).getOffline()) {
                asyncTaskdown.startThread(5, downOnMutual);
            } else {
                OfflineDialog.getOfflineDialog(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        asyncTaskdown.startThread(5, downOnMutual);
                    }
                }, downloadIntegral);
            }
        }
    }

    /**
     * Set when a tap opens NQ08, so returning to this screen reloads the list to show status
     * changes.
     */
    private boolean isre = false;

    @Override
    protected void onResume() {
        // The flag is cleared before refreshing, so each return from NQ08 reloads the list only
        // once.
        if (isre) {
            isre = false;
            nq07_listview.startRefresh();
        }
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // Stops the download helper and removes the receiver registered in initData before the
        // activity goes away.
        asyncTaskdown.stopThread();
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }

}
