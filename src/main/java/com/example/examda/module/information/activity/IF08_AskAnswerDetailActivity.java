/*
 * Shows one question with its paged replies and lets the user reply, praise, copy and share. The
 * screen's AsyncTask runs onMutual with a start type: 1 for the first load, 2 for pull-to-refresh
 * and 3 for load-more. inPut fetches one page of 10 replies and operationWin rebuilds or extends
 * commentlist. ExamAnswerAdapter draws the entry whose id equals commentId as the question header
 * and every other entry as a reply row, including a marker entry that stands for an empty reply
 * list. Tapping a reply's text opens a popup whose actions read statusPosition and clickNum, which
 * are set just before it opens. Replies typed in DialogActivity come back through
 * onActivityResult, are posted, and trigger a refresh.
 */
package com.example.examda.module.information.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.consult.activity.C06_NewMoreComments;
import com.example.examda.module.consult.activity.DialogActivity;
import com.example.examda.module.information.entitys.CommentModelEntity;
import com.example.examda.module.information.networking.ClientInformation;
import com.example.examda.module.information.networking.InformationNetworkingResource;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.util.StringUtil;
import com.example.examda.view.ToastUtil;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 提问回答详情界面
 */
public class IF08_AskAnswerDetailActivity extends BaseActivity {

    private String groupName;  //组名
    private String objectName; //服务名
    /**
     * Starts as the intent's id and is replaced by the id of each loaded entity; getItemViewType
     * compares each row against it to pick the header layout.
     */
    private String commentId;  //评论id
    private XListView xlistview;
    /**
     * Rows in display order: the question first, then its replies or the no-reply marker.
     * onDestroy sets it to null.
     */
    private List<CommentModelEntity> commentlist;

    /**
     * Page last requested. It is 0 before the first load, raised to 1 by inPut for start type 1,
     * reset to 1 on refresh and raised by one on each load-more.
     */
    private int pageIndex;
    private int totalCount; //总数
    /**
     * Ids praised on this screen. Any id present displays its count plus one, and a second praise
     * on it only shows the already-praised toast. Every praise path adds the id before the request
     * is sent.
     */
    private Map<String, Integer> praiseMap = new HashMap<>();
    /**
     * Chooses what the popup's praise acts on: 1 is the tapped row's own comment, 2 is that row's
     * first nested reply. The text click listeners set it before calling dialogShow.
     */
    private int clickNum = 1;
    /**
     * Row index that dialogShow reads to find its comment, so it must be assigned before
     * dialogShow is called.
     */
    private int statusPosition;
    private ExamAnswerAdapter examAnswerAdapter;
    /**
     * Id that a posted reply is attached to. It starts as the opened comment's id and changes only
     * when the popup's reply action is used.
     */
    private String replyCommentId;
    /**
     * Praise pop animation, loaded once in onCreate and shared by the header and every reply row.
     */
    private Animation animation;

    /**
     * Callback for the screen's shared asyncTask. Every method branches on the start type that was
     * passed to startThread.
     */
    private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {
        @Override
        public void showView() {
            // Only the first load shows the full-screen loading view. Refresh and load-more rely
            // on the list's own header and footer indicators.
            if (asyncTask.getStartType() == 1) {
                showUploadView();
            }
        }

        @Override
        public void hideView() {
            // Stops the list's pull spinner after a refresh or load-more. The first load has no
            // spinner to stop.
            if (asyncTask.getStartType() != 1) { //刷新
                xlistview.onLoad();
            }
        }

        @Override
        public void serviceExceptionError(Message message) {
            showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), onMutual, true);
        }

        @Override
        public void operationWin(Message message) {
            switch (asyncTask.getStartType()) {
                case 1:
                case 2:
                case 3:
                    // A message with arg2 10009 or with no object is treated as "no replies" and
                    // replaces the list with the empty fail view.
                    if (message.arg2 != 10009 && message.obj != null) {
                        showSucceedView();
                        CommentModelEntity commentModelEntity = (CommentModelEntity) message.obj;
                        if (commentModelEntity != null) {
                            // Adopts the server's id so that getItemViewType matches the header
                            // row to this entity.
                            commentId = commentModelEntity.getId();
                            // The replies are paged: replyCount is their total.
                            totalCount = commentModelEntity.getReplyCount();
                            // The first reply is kept apart because the header may show it as the
                            // admin answer.
                            CommentModelEntity replymodel = null;
                            List<CommentModelEntity> addlist = commentModelEntity.getCommentModelList();
                            if (addlist != null && addlist.size() > 0) {
                                replymodel = addlist.get(0);
                            }

                            // First case: no replies, or a replyCount below 2, on a first load or
                            // refresh. The list becomes the question plus the marker row. With
                            // replyCount 1, the single reply is visible only if the header shows
                            // it as an admin answer.
                            if ((addlist == null || addlist.size() == 0 || commentModelEntity.getReplyCount() < 2)
                                    && asyncTask.getStartType() < 3) {
                                if (asyncTask.getStartType() < 3) {
                                    commentlist.clear();
                                }

                                commentlist.add(commentModelEntity);
                                CommentModelEntity noReplyMarker = new CommentModelEntity();
                                // getView checks for this id to draw the empty-reply view instead
                                // of a reply.
                                noReplyMarker.setId("10009data");
                                commentlist.add(noReplyMarker);
                            } else {
                                // Second case: a first load or refresh replaces the list with the
                                // question, while load-more (type 3) keeps the existing rows and
                                // only appends.
                                if (asyncTask.getStartType() < 3) {
                                    commentlist.clear();
                                    commentlist.add(commentModelEntity);
                                }

                                // When the first reply is an admin upload and more replies follow,
                                // it is skipped because the header already shows it. For example,
                                // 3 replies with an admin first reply append 2 rows. A lone admin
                                // reply (size 1) is still appended.
                                int m = 0;
                                if (addlist != null && addlist.size() > 1) {
                                    if (replymodel != null) {
                                        if (replymodel.getIsAdminUpload() == 1) {
                                            m = 1;
                                        }
                                    }
                                }

                                for (int k = m; addlist != null && k < addlist.size(); k++) {
                                    commentlist.add(addlist.get(k));
                                }
                            }

                            examAnswerAdapter.notifyDataSetChanged();

                            // Load-more stays enabled while pages remain. totalCount 25 gives
                            // getCount 3, so it is on after page 1 or 2 and off after page 3.
                            // totalCount 0 gives 0 pages, so it is off.
                            if (pageIndex < getCount()) {
                                xlistview.setPullLoadEnable(true);
                            } else {
                                xlistview.setPullLoadEnable(false);
                            }
                        } else {
                            showFailView(R.drawable.bg_data_datafeedback, getString(R.string.if_string_noreplydata), onMutual, true);
                        }
                    } else {
                        showFailView(R.drawable.bg_data_datafeedback, getString(R.string.if_string_noreplydata), onMutual, true);
                    }
                    break;
            }
        }

        @Override
        public Message inPut() {
            // Type 1 raises pageIndex and falls through, so the first load asks for page 1. Types
            // 2 and 3 use the pageIndex their listeners already set. The page size of 10 must
            // match the divisor in getCount.
            switch (asyncTask.getStartType()) {
                case 1:
                    pageIndex++;
                case 2:
                case 3:
                    return new ClientInformation().getDyCommentDetailList(activity, commentId, groupName, objectName, pageIndex, 10);
            }
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.if08_askanswerdetail);
        setTitleText(R.string.ask_detail, R.color.title_red, R.color.title_text_white);
        ImageButton back = (ImageButton) findViewById(R.id.back);
        // Pads the back button on the top, right and bottom by the dp16 dimension, leaving the
        // left edge flush.
        int padding = (int) getResources().getDimension(R.dimen.dp16);
        back.setPadding(0, padding, padding, padding);
        setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        }, R.drawable.btn_arrow_left);
        animation = AnimationUtils.loadAnimation(activity, R.anim.praise);
        // initData needs the views inflated by setContentView, and it starts the first load.
        initData();
    }

    private void initData() {
        // Reads the extras from the opening screen. replyCommentId and commentId both start as the
        // opened comment's id.
        groupName = getIntent().getStringExtra("groupName");
        objectName = getIntent().getStringExtra("objectName");
        replyCommentId = commentId = getIntent().getStringExtra("commentId");
        commentlist = new ArrayList<>();
        ((TextView) findViewById(R.id.if08_inputtext)).setHint(getString(R.string.if08_string_inputreplyhint));
        // The reply bar opens the input dialog, subject to the same login check as every other
        // reply entry point.
        findViewById(R.id.if_askreplylayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startInputDialog();
            }
        });

        xlistview = (XListView) findViewById(R.id.succeedview);

        examAnswerAdapter = new ExamAnswerAdapter();
        xlistview.setAdapter(examAnswerAdapter);
        // Load-more starts disabled; operationWin enables it once the page count is known.
        xlistview.setPullLoadEnable(false);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1; operationWin then clears the list and rebuilds it.
                pageIndex = 1;
                asyncTask.startThread(2, onMutual);
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the next page; operationWin appends the new replies without
                // clearing.
                pageIndex++;
                asyncTask.startThread(3, onMutual);
            }
        });

        // First load: inPut raises pageIndex from 0 to 1 before the request.
        asyncTask.startThread(1, onMutual);
    }

    private void startInputDialog() {
        // When controller.noUser returns false, the input dialog opens for a result. Otherwise the
        // login screen starts and nothing is posted. The request code must match the one checked
        // in onActivityResult.
        if (!controller.noUser(activity)) {
            Intent intent1 = new Intent(activity, DialogActivity.class);
            startActivityForResult(intent1, 9438726);
        } else {
            Intent intent = new Intent(activity, NO01_UserLoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Page count at 10 replies per page, rounded up. totalCount 25 gives 2 + 1 = 3, 20 gives 2,
     * and 0 gives 0.
     */
    private int getCount() {
        return totalCount % 10 == 0 ? totalCount / 10 : totalCount / 10 + 1;
    }

    /**
     * 描述：答疑分享
     */
    private void share(String commentId, String askContent) {
        // The share link format receives commentId, groupName and objectName, in that order.
        String shareurl = String.format(new InformationNetworkingResource().EXAMANSWERQUESSHARE, commentId, groupName, objectName);
        String shareTitle = getString(R.string.if_string_examanswer);
        controller.integralId = "406";
        // The controller's integralId and context are filled in before the share dialog opens. The
        // question text is used as both the context and the share body.
        controller.context = askContent;
        new ThirdParties().showDialog(activity, shareTitle, askContent, shareurl,
                "http://img.examapp.example/m/img/app/512.android.png");
    }

    /**
     * Shows a popup just above view v with copy, praise and reply actions for the row at
     * statusPosition. textContent is the text that copy puts on the clipboard. Callers set
     * statusPosition and clickNum before calling.
     */
    private void dialogShow(View v, final String textContent) {

        // 一个自定义的布局，作为显示的内容
        View contentView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.log10_commentsdialog, null);

        final PopupWindow popupWindow = new PopupWindow(contentView,
                getResources().getDimensionPixelOffset(R.dimen.dp204),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // With outside touch enabled, a background drawable is set so that touching outside the
        // popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        int[] location = new int[2];

        // 显示在所点击视图的上方
        v.getLocationInWindow(location);
        // measure(0, 0) passes UNSPECIFIED specs, so the height read next is the content's natural
        // height. That height is needed to place the popup's bottom at v's top.
        popupWindow.getContentView().measure(0, 0);
        int height = popupWindow.getContentView().getMeasuredHeight();
        // The popup's top-left corner sits at v's left edge, one popup height above v. For
        // example, v at window y 800 with a 120 px popup puts the popup at y 680.
        popupWindow
                .showAtLocation(
                        v,
                        Gravity.TOP | Gravity.LEFT,
                        location[0],
                        location[1] - height);

        popupWindow.update();
        // Dismissing rebinds the list. The row's "click" tag was already cleared on the previous
        // bind, so this rebind turns the tapped text white again.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                examAnswerAdapter.notifyDataSetChanged();
            }
        });

        contentView.findViewById(R.id.log10_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copy only acts on API 11 and up. Below that, the tap does nothing and the popup
                // stays open.
                if (Build.VERSION.SDK_INT >= 11) {
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(textContent);
                    ToastUtil.show(activity, getResources().getString(R.string.c01_string_14));
                    popupWindow.dismiss();
                }
            }
        });
        // The row is captured now, so a later change to statusPosition does not change what this
        // popup acts on.
        final CommentModelEntity commentModel = commentlist.get(statusPosition);
        contentView.findViewById(R.id.log10_praise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                List<CommentModelEntity> sublist = commentModel.getCommentModelList();
                // With clickNum 1 the row's own comment is praised. With clickNum 2 its first
                // nested reply is praised, but only if that reply exists. Any id already in
                // praiseMap gets the already-praised toast instead.
                if ((!praiseMap.containsKey(commentModel.getId()) && clickNum == 1) ||
                        (sublist != null && sublist.size() > 0 && !praiseMap.containsKey(sublist.get(0).getId()) && clickNum == 2)) {
                    String praiseId = clickNum == 2 ? sublist.get(0).getId() : commentModel.getId();
                    // The id is recorded before the request. praiseComment ignores the outcome, so
                    // the id stays marked as praised whatever the server answers.
                    praiseMap.put(praiseId, 1);
                    praiseComment(praiseId);
                } else {
                    ToastUtil.show(activity, getResources().getString(R.string.c01_string_15));
                }
            }
        });
        contentView.findViewById(R.id.log10_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回复
                replyCommentId = commentModel.getId();
                popupWindow.dismiss();
                // Same login rule as startInputDialog: the input dialog opens for result code
                // 9438726, or the login screen opens.
                if (!controller.noUser(activity)) {
                    Intent intent = new Intent(activity, DialogActivity.class);
                    startActivityForResult(intent, 9438726);
                } else {
                    Intent intent = new Intent(activity, NO01_UserLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Sends a praise for commentId on a new AsyncTask rather than the screen's shared asyncTask.
     * Both callbacks are empty, so nothing on screen changes afterwards. Callers have already
     * raised the count shown.
     */
    private void praiseComment(final String commentId) {
        new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
            @Override
            public void serviceExceptionError(Message message) {

            }

            @Override
            public void operationWin(Message message) {

            }

            @Override
            public Message inPut() {
                return new ClientInformation().praiseAnswerQues(activity, commentId);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Acts only on the input dialog's request code 9438726 with RESULT_OK. Empty text posts
        // nothing.
        if (requestCode == 9438726 && resultCode == RESULT_OK && data != null) {
            final String edittext = data.getStringExtra("edittext");
            if (!TextUtils.isEmpty(edittext)) {
                // Posting runs on the shared asyncTask with its own callback. When the reply has
                // arg2 10006, the list is refreshed from page 1 through onMutual with start type
                // 2.
                asyncTask.startThread(1, new AsyncTask.OnMutual() {
                    @Override
                    public void serviceExceptionError(Message message) {

                    }

                    @Override
                    public void operationWin(Message message) {
                        if (message.arg2 == 10006) {
                            pageIndex = 1;
                            asyncTask.startThread(2, onMutual);
                        }
                    }

                    @Override
                    public Message inPut() {
                        String uid = "";
                        // uid stays empty when controller.noUser returns true.
                        if (!controller.noUser(activity)) {
                            uid = controller.getUser(activity).getUserId();
                        }
                        // The reply is attached to replyCommentId. The group name sent comes from
                        // a fixed string resource, not from the groupName extra.
                        return new ClientInformation().addAnswerQues(activity, uid, objectName, edittext,
                                replyCommentId, getString(R.string.if_string_groupname));
                    }
                });
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When the list screen's static instance exists, this sets its refreshMyAsk flag and sends
        // message 1 to its handler before this screen closes.
        if (IF07_AnswerAskListActivity.answerasklistActivity != null) {
            IF07_AnswerAskListActivity.answerasklistActivity.refreshMyAsk = true;
            IF07_AnswerAskListActivity.answerasklistActivity.eventProcessingHandler.sendEmptyMessage(1);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Fields are released here. Adapter getCount returns 0 once commentlist is null.
        praiseMap = null;
        animation = null;
        if (commentlist != null) {
            commentlist.clear();
            commentlist = null;
        }

        super.onDestroy();
    }

    /**
     * 描述: 答疑问答局界面适配器
     */
    public class ExamAnswerAdapter extends BaseAdapter {

        /**
         * View type 0 is the question header layout. View type 1 is used for reply rows and for
         * the no-reply marker. getViewTypeCount returns 2 to match.
         */
        private int MAINLAYOUT = 0;
        private int SUBLAYOUT = 1;

        @Override
        public int getItemViewType(int position) {
            /**返回position对应的数据源的标示符*/
            CommentModelEntity bm = null;
            // The entry whose id equals commentId is the header, and every other entry, the marker
            // included, uses the reply layout. The result is -1 only for a null entry.
            if (commentlist != null) {
                bm = commentlist.get(position);
            }

            int type = -1;
            if (bm != null) {
                if (bm.getId().equals(commentId)) {
                    type = MAINLAYOUT;
                } else {
                    type = SUBLAYOUT;
                }
            }
            return type;
        }

        @Override
        public int getViewTypeCount() {
            /**返回这个adapter里的view的布局的数量*/
            return 2;
        }

        /**
         * 描述: 获取数据源长度
         */
        @Override
        public int getCount() {
            // Null-safe because onDestroy sets commentlist to null.
            return commentlist != null ? commentlist.size() : 0;
        }

        /**
         * 描述: 获取数据源
         */
        @Override
        public Object getItem(int position) {
            return commentlist != null ? commentlist.get(position) : null;
        }

        /**
         * 描述: 获取数据源id
         */
        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, so ids shift when the list is rebuilt.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            final CommentModelEntity commentModelEntity = commentlist.get(position);

            final int layoutType = getItemViewType(position);
            MainHolder mainHolder = null;
            ViewHolder viewHolder = null;

            // A view is inflated and given a cached holder on first use. Because the list reuses
            // only views of the same type, a recycled view already carries the holder that matches
            // its layoutType.
            if (convertView == null) {
                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (layoutType == MAINLAYOUT) {
                    convertView = li.inflate(R.layout.if08_askanswerdetail_head, null);
                    mainHolder = new MainHolder(convertView);
                    convertView.setTag(mainHolder);
                } else {
                    convertView = li.inflate(R.layout.if06_examanswerques_item02, null);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                }

            } else {
                if (layoutType == MAINLAYOUT) {
                    mainHolder = (MainHolder) convertView.getTag();
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

            }

            if (commentModelEntity != null) {

                if (layoutType == MAINLAYOUT) {
                    // The avatar is cached on SD under the comment id and drawn circular, with a
                    // default head image until it loads.
                    ImageLoader.getImageLoader().loadImageCache2SD(commentModelEntity.getUserAvatar(), commentModelEntity.getId(),
                            "/.233/233/CONSULT", mainHolder.if08_item01_efriendhead, ImageLoader.CACHE_CIRCLE, R.drawable.ico_course_head);

                    mainHolder.if08_item01_efrienduname.setText(commentModelEntity.getUserName());
                    mainHolder.if08_item01_efriendask.setText(commentModelEntity.getContent());
                    mainHolder.if08_item01_createtime.setText(StringUtil.shortStringDate(commentModelEntity.getAddTime()));

                    // The header treats its first nested reply as the admin answer when that
                    // reply's isAdminUpload is 1.
                    List<CommentModelEntity> replyList = commentModelEntity.getCommentModelList();
                    CommentModelEntity commentModel = null;
                    if (replyList != null && replyList.size() > 0) {
                        commentModel = replyList.get(0);
                    }

                    int size = replyList != null ? replyList.size() : 0;
                    int isAdmin = commentModel != null ? commentModel.getIsAdminUpload() : 0;
                    // The header's praise count belongs to that admin answer. Without one, praise
                    // is 0 and praiseId is empty.
                    int praise = 0;
                    String praiseId = "";
                    if (isAdmin == 1 && commentModel != null) {
                        praise = commentModel.getPraise();
                        praiseId = commentModel.getId();
                    }

                    // Shows count + 1 once praised here, the raw count when it is above 0, and
                    // otherwise the placeholder string. For example, praise 4 shows 4, and 5 after
                    // praising.
                    mainHolder.if08_item01_praise.setText(praiseMap.containsKey(praiseId) ? (praise + 1) + "" : (praise > 0 ? praise + "" : getString(R.string.q3_jixuw)));
                    // The admin answer block and its praise listener are set only when a first
                    // reply exists and is marked as admin.
                    if (size > 0 && isAdmin == 1) {
                        mainHolder.if08_item01_233helperanswer.setText(commentModel.getContent());
                        mainHolder.if06_middleview.setVisibility(View.VISIBLE);
                        mainHolder.if06_bottomview.setVisibility(View.VISIBLE);
                        mainHolder.if08_item01_233helperlayout.setVisibility(View.VISIBLE);
                        mainHolder.if08_item01_233helperuname.setText(commentModel.getUserName());
                        mainHolder.if_moreicon.setVisibility(View.GONE);

                        final MainHolder mh = mainHolder;
                        final String s = praiseId;
                        mainHolder.if08_item01_praise.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The praise is applied locally first. A placeholder becomes 1,
                                // and a numeric text is parsed and raised by one. The animation
                                // shows for 1000 ms, then the request is sent.
                                if (!praiseMap.containsKey(s)) {
                                    praiseMap.put(s, 1);
                                    CharSequence originNum = mh.if08_item01_praise.getText();
                                    if (!TextUtils.isEmpty(originNum) && !originNum.toString().equals(getString(R.string.q3_jixuw))) {
                                        mh.if08_item01_praise.setText((Integer.parseInt(originNum.toString()) + 1) + "");
                                    } else if (!TextUtils.isEmpty(originNum) && originNum.toString().equals(getString(R.string.q3_jixuw))) {
                                        mh.if08_item01_praise.setText("1");
                                    }

                                    mh.if08_item01_amation.setVisibility(View.VISIBLE);
                                    mh.if08_item01_amation.startAnimation(animation);
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            mh.if08_item01_amation.setVisibility(View.GONE);
                                        }
                                    }, 1000);
                                    praiseComment(s);
                                } else {
                                    ToastUtil.show(activity, getString(R.string.c01_string_15));
                                }
                            }
                        });
                    } else {
                        // Without an admin answer, the helper block and the middle divider are
                        // hidden.
                        mainHolder.if06_middleview.setVisibility(View.GONE);
                        mainHolder.if08_item01_233helperlayout.setVisibility(View.GONE);
                    }
                    // Shows the reply count, or the placeholder when it is zero. Tapping it opens
                    // the reply input.
                    mainHolder.if08_item01_comment.setText(commentModelEntity.getReplyCount() > 0 ? commentModelEntity.getReplyCount() + "" : getString(R.string.q3_jixuw));
                    mainHolder.if08_item01_comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startInputDialog();
                        }
                    });

                    // Sharing needs the same login check as replying. It sends this header
                    // entity's id and content.
                    mainHolder.if08_item01_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Sharing follows the same rule as replying: a false controller.noUser
                            // shares, otherwise the login screen opens.
                            if (!controller.noUser(activity)) {
                                share(commentModelEntity.getId(), commentModelEntity.getContent());
                            } else {
                                Intent intent = new Intent(activity, NO01_UserLoginActivity.class);
                                startActivity(intent);
                            }

                        }
                    });

                    // The header always ends with the wide line and bottom view hidden, overriding
                    // the VISIBLE that the admin branch set earlier.
                    mainHolder.if06_wideline.setVisibility(View.GONE);
                    mainHolder.if06_bottomview.setVisibility(View.GONE);
                    mainHolder.if06_itemline.setVisibility(View.VISIBLE);

                } else {
                    // The marker row added by operationWin shows the empty-reply view and returns
                    // early, skipping all reply binding.
                    if (commentModelEntity.getId().equals("10009data")) {
                        viewHolder.failview.setVisibility(View.VISIBLE);
                        viewHolder.failimage.setImageResource(R.drawable.bg_data_datafeedback);
                        viewHolder.failtext.setText(getString(R.string.if_string_noreplydata));
                        viewHolder.successlayout.setVisibility(View.GONE);

                        return convertView;
                    } else {
                        // A recycled view may previously have shown the marker, so both
                        // visibilities are reset.
                        viewHolder.failview.setVisibility(View.GONE);
                        viewHolder.successlayout.setVisibility(View.VISIBLE);
                    }

                    viewHolder.if08_item02_efrienduname.setText(commentModelEntity.getUserName());
                    viewHolder.if08_item02_asktime.setText(StringUtil.shortStringDate(commentModelEntity.getAddTime()));

                    // Same count rule as the header: a praised id shows count + 1, so 0 becomes 1.
                    viewHolder.if08_item02_praise.setText(praiseMap.containsKey(commentModelEntity.getId()) ? (commentModelEntity.getPraise() + 1) + "" :
                            commentModelEntity.getPraise() > 0 ? commentModelEntity.getPraise() + "" : getString(R.string.q3_jixuw));
                    Drawable drawable;
                    // Praised ids also switch to the selected praise icon, so the icon follows
                    // praiseMap on every rebind.
                    if (praiseMap.containsKey(commentModelEntity.getId())) {
                        drawable = getResources().getDrawable(R.drawable.ico_particulars_praise_sel);
                    } else {
                        drawable = getResources().getDrawable(R.drawable.bkdy_yy);
                    }
                    //  调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.if08_item02_praise.setCompoundDrawables(drawable, null, null, null);

                    viewHolder.if08_item02_efriendask.setText(commentModelEntity.getContent());
                    ImageLoader.getImageLoader().loadImageCache2SD(commentModelEntity.getUserAvatar(), commentModelEntity.getId(),
                            "/.233/233/CONSULT", viewHolder.if08_item02_efriendhead, ImageLoader.CACHE_CIRCLE, R.drawable.ico_course_head);
                    // Only the row's first nested reply is shown inline. The rest are reached
                    // through morereply.
                    List<CommentModelEntity> replyList = commentModelEntity.getCommentModelList();
                    CommentModelEntity commentModel = null;
                    if (replyList != null && replyList.size() > 0) {
                        commentModel = replyList.get(0);
                    }

                    int size = replyList != null ? replyList.size() : 0;

                    viewHolder.if08_item02_replylayout.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
                    viewHolder.if08_item02_middleline.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
                    // morereply appears only when replyCount is above 1, and it shows the
                    // remainder: replyCount 3 gives 2.
                    viewHolder.if08_item02_morereply.setVisibility(commentModelEntity.getReplyCount() > 1 ? View.VISIBLE : View.GONE);
                    viewHolder.if08_item02_morereply.setText(getString(R.string.if_string_morerecomment, commentModelEntity.getReplyCount() - 1));
                    viewHolder.if08_replytop.setVisibility(View.VISIBLE);

                    // The "click" tag marks the text just tapped. This bind greys it once and
                    // clears the tag, so the next bind (for example on popup dismiss) turns it
                    // white again.
                    Object ask = viewHolder.if08_item02_efriendask.getTag();
                    if (ask != null && !TextUtils.isEmpty(ask.toString()) && ask.equals("click")) {
                        viewHolder.if08_item02_efriendask.setTag("");
                        viewHolder.if08_item02_efriendask.setBackgroundColor(Color.parseColor("#d9d9d9"));
                    } else
                        viewHolder.if08_item02_efriendask.setBackgroundColor(getResources().getColor(R.color.white));

                    final ViewHolder vh = viewHolder;
                    // The inline reply and its text click handler are bound only when the row has
                    // a first nested reply.
                    if (size > 0 && commentModel != null) {
                        viewHolder.if08_item02_replyuname.setText(commentModel.getUserName());
                        viewHolder.if08_item02_replytime.setText(StringUtil.shortStringDate(commentModel.getAddTime()));
                        viewHolder.if08_item02_efriendanswer.setText(commentModel.getContent());

                        Object answer = viewHolder.if08_item02_efriendanswer.getTag();
                        if (answer != null && !TextUtils.isEmpty(answer.toString()) && answer.equals("click")) {
                            viewHolder.if08_item02_efriendanswer.setTag("");
                            viewHolder.if08_item02_efriendanswer.setBackgroundColor(Color.parseColor("#d9d9d9"));
                        } else
                            viewHolder.if08_item02_efriendanswer.setBackgroundColor(getResources().getColor(R.color.white));

                        final CommentModelEntity reply = commentModel;
                        viewHolder.if08_item02_efriendanswer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!controller.noUser(activity)) {
                                    // clickNum 2 makes the popup's praise target this nested
                                    // reply. Setting the tag and calling notify greys the text
                                    // before the popup opens.
                                    clickNum = 2;
                                    vh.if08_item02_efriendanswer.setTag("click");
                                    statusPosition = position;
                                    notifyDataSetChanged();
                                    dialogShow(vh.if08_item02_efriendanswer, reply.getContent());
                                } else {
                                    Intent intent = new Intent(activity,
                                            NO01_UserLoginActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });

                    } else {
                        viewHolder.if08_item02_morereply.setOnClickListener(null);
                    }

                    // The divider is hidden on the last row of commentlist.
                    viewHolder.if08_item02_bottomline.setVisibility(position == commentlist.size() - 1 ? View.GONE : View.VISIBLE);

                    viewHolder.if08_item02_morereply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the full reply list for this row, passing its id, groupName,
                            // objectName and the whole entity under "all".
                            startActivity(new Intent(activity, C06_NewMoreComments.class).
                                    putExtra("commentId", commentModelEntity.getId()).
                                    putExtra("groupName", groupName).
                                    putExtra("objectName", objectName).
                                    putExtra("all", commentModelEntity));
                        }
                    });

                    viewHolder.if08_item02_praise.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For an unpraised row, a placeholder becomes 1; otherwise the text is
                            // parsed and raised by one. notifyDataSetChanged then rebinds from
                            // praiseMap, giving the entity's count + 1 and the selected icon.
                            if (!praiseMap.containsKey(commentModelEntity.getId())) {
                                praiseMap.put(commentModelEntity.getId(), 1);

                                String text = vh.if08_item02_praise.getText().toString();
                                if (text.equals(getString(R.string.q3_jixuw))) {
                                    vh.if08_item02_praise.setText("1");
                                } else {
                                    vh.if08_item02_praise.setText((Integer.parseInt(text) + 1) + "");
                                }
                                notifyDataSetChanged();
                                // The animation shows for 1000 ms, and the request is sent
                                // afterwards.
                                vh.if08_item01_amation.setVisibility(View.VISIBLE);
                                vh.if08_item01_amation.startAnimation(animation);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        vh.if08_item01_amation.setVisibility(View.GONE);
                                    }
                                }, 1000);
                                praiseComment(commentModelEntity.getId());
                            } else {
                                ToastUtil.show(activity, getString(R.string.c01_string_15));
                            }
                        }
                    });

                    viewHolder.if08_item02_efriendask.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!controller.noUser(activity)) {
                                // clickNum 1 makes the popup's praise and reply target this row's
                                // own comment. statusPosition tells dialogShow which row that is.
                                clickNum = 1;
                                vh.if08_item02_efriendask.setTag("click");
                                statusPosition = position;
                                notifyDataSetChanged();
                                dialogShow(vh.if08_item02_efriendask, commentModelEntity.getContent());
                            } else {
                                Intent intent = new Intent(activity,
                                        NO01_UserLoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }

            return convertView;
        }

        /**
         * Caches the header layout's views so that a recycled header row skips the findViewById
         * lookups.
         */
        private class MainHolder {
            private ImageView if08_item01_efriendhead;
            private TextView if08_item01_efrienduname;
            private TextView if08_item01_efriendask;
            private TextView if08_item01_233helperanswer;
            private TextView if08_item01_233helperuname;
            private TextView if08_item01_createtime;
            private TextView if08_item01_comment;
            private TextView if08_item01_praise;
            private TextView if08_item01_amation;
            private TextView if08_item01_share;
            private LinearLayout if08_item01_233helperlayout;
            private ImageButton if_moreicon;
            private View if06_middleview;
            private View if06_bottomview;
            private View if06_itemline;
            private View if06_wideline;

            private MainHolder(View view) {
                if08_item01_efriendhead = (ImageView) view.
                        findViewById(R.id.if08_item01_efriendhead);
                if08_item01_efrienduname = (TextView) view.
                        findViewById(R.id.if08_item01_efrienduname);
                if08_item01_efriendask = (TextView) view.
                        findViewById(R.id.if08_item01_efriendask);
                if08_item01_233helperanswer = (TextView) view.
                        findViewById(R.id.if08_item01_233helperanswer);
                if08_item01_233helperuname = (TextView) view.
                        findViewById(R.id.if08_item01_233helperuname);
                if08_item01_createtime = (TextView) view.
                        findViewById(R.id.if08_item01_createtime);
                if08_item01_comment = (TextView) view.
                        findViewById(R.id.if08_item01_comment);
                if08_item01_praise = (TextView) view.
                        findViewById(R.id.if08_item01_praise);
                if08_item01_amation = (TextView) view.findViewById(R.id.if08_item01_amation);
                if08_item01_share = (TextView) view.
                        findViewById(R.id.if08_item01_share);
                if08_item01_233helperlayout = (LinearLayout) view.
                        findViewById(R.id.if08_item01_233helperlayout);

                if_moreicon = (ImageButton) view.findViewById(R.id.if_moreicon);
                if06_middleview = view.findViewById(R.id.if06_middleview);
                if06_bottomview = view.findViewById(R.id.if06_bottomview);
                if06_itemline = view.findViewById(R.id.if06_itemline);
                if06_wideline = view.findViewById(R.id.if06_wideline);
            }
        }

        /**
         * Caches the reply row's views, including the fail view pieces that the marker row shows
         * in place of successlayout.
         */
        private class ViewHolder {
            private ImageView if08_item02_efriendhead;
            private TextView if08_item02_efrienduname;
            private TextView if08_item02_asktime;
            private TextView if08_item02_praise;
            private TextView if08_item02_replyuname;
            private TextView if08_item02_replytime;
            private TextView if08_item01_amation;
            private TextView if08_item02_morereply;
            private TextView if08_item02_efriendanswer;
            private LinearLayout if08_item02_replylayout;
            private TextView if08_item02_efriendask;
            private View if08_item02_middleline;
            private View if08_item02_bottomline;
            private View if08_replytop;
            private LinearLayout successlayout;
            private View failview;
            private TextView failtext;
            private ImageView failimage;

            private ViewHolder(View view) {
                if08_item02_efriendhead = (ImageView) view.
                        findViewById(R.id.if08_item02_efriendhead);
                if08_item02_efrienduname = (TextView) view.
                        findViewById(R.id.if08_item02_efrienduname);
                if08_item02_asktime = (TextView) view.
                        findViewById(R.id.if08_item02_asktime);
                if08_item02_praise = (TextView) view.
                        findViewById(R.id.if08_item02_praise);
                if08_item02_replyuname = (TextView) view.
                        findViewById(R.id.if08_item02_replyuname);
                if08_item02_replytime = (TextView) view.
                        findViewById(R.id.if08_item02_replytime);
                if08_item01_amation = (TextView) view.findViewById(R.id.if08_item01_amation);
                if08_item02_morereply = (TextView) view.
                        findViewById(R.id.if08_item02_morereply);
                if08_item02_efriendanswer = (TextView) view.
                        findViewById(R.id.if08_item02_efriendanswer);
                if08_item02_replylayout = (LinearLayout) view.
                        findViewById(R.id.if08_item02_replylayout);
                if08_item02_efriendask = (TextView) view.
                        findViewById(R.id.if08_item02_efriendask);
                if08_item02_middleline = view.findViewById(R.id.if08_item02_middleline);
                if08_item02_bottomline = view.findViewById(R.id.if08_item02_bottomline);
                if08_replytop = view.findViewById(R.id.if08_replytop);
                successlayout = (LinearLayout) view.findViewById(R.id.successlayout);
                failview = view.findViewById(R.id.failview);
                failtext = (TextView) view.findViewById(R.id.failtext);
                failimage = (ImageView) view.findViewById(R.id.failimage);
            }
        }


    }
}
