/*
 * Shows a paged, pull-to-refresh list of comment notes for one exam and lets a logged-in user
 * like, add, reply to, edit or delete notes. Every server call goes through asyncTask.startThread
 * with a start type from 1 to 7, and the one shared mutual callback uses that type to pick the
 * request in inPut and to handle the result in operationWin. Click handlers in the adapter first
 * record the target in shared fields (statusPosition, statusPositionchild, id, replyId, replyUser
 * and the three praise views), and only then start a request or open the popup, so the later steps
 * read whatever was set last. New or edited text comes back from NQ26_DialogActivity through
 * onActivityResult, which stores it and then starts type 5 or 7. After an add, edit or delete
 * succeeds, the list reloads from page 1.
 */
package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.entitys.Question;
import com.example.examda.module.newQuesBank.networking.QuesBankClientService;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;
import com.bravoza.library.view.animation.AnimationButton;

import java.util.List;

/**
 * 评价
 */
public class NQ24_QuestEvaluationActivity extends BaseActivity {

    //考试ID
    private String examId="";
    /**
     * Note id that the like (type 4), delete (type 6) and edit (type 7) requests act on; type 5
     * also sends it. Click handlers set it, and the add menu resets it to "0".
     */
    private String id;
    /**
     * Text that the popup's copy button puts on the clipboard; getView fills it when it redraws a
     * row whose content view carries the "click" tag.
     */
    private String textContent="";
    /**
     * Text typed in NQ26_DialogActivity; onActivityResult stores it so that inPut can send it
     * later for type 5 or type 7.
     */
    private String editContext="";
    /**
     * Rating from the same dialog result, sent as a string; it starts at 1 until a result replaces
     * it.
     */
    private int rank=1;

    /**
     * One-based page number; a successful list load overwrites it with the page index that the
     * server returns.
     */
    private int pageIndex=1;
    private int pageSize=10;
    /**
     * Total number of notes reported by the server; only types 1 and 2 set it, and the load-more
     * check in operationWin reads it.
     */
    private int count;

    private XListView nq24_listview;
    private Adapter adapter;
    /**
     * Stays null until the first successful list load; types 1 and 2 replace the list, and type 3
     * appends to it.
     */
    private List<Question> userAnalyseArr;//数据解析
    /**
     * These three views point at the row whose like is pending. They are re-pointed on each click
     * and used by startAmotionApraise once a type 4 request succeeds.
     */
    private TextView nq24_comments_praise_amation_01;
    private ImageView nq24_comments_praise_img_01;
    private TextView nq24_comments_praise_count_01;
    private Animation animation;//赞动画
    private Button menu;//评论;
    //点赞位置,子view点赞位置
    private int statusPosition=0;
    /**
     * -1 means the current action targets a top-level note; any other value is an index into that
     * note's reply list.
     */
    private int statusPositionchild=-1;

    //评论回复Id,父评论的ＩＤ
    private String replyId="0";
    //评论回复人,自己或者别人
    private String replyUser="";

    //点击请求时，再次点击无效
    private boolean isDianzhan;
    /**
     * Created by showView for types 5 to 7, and dismissed by hideView or serviceExceptionError.
     */
    private LoadingDialog dialog;
    /**
     * The title menu starts hidden because only a list load can show whether the user already has
     * a note; type 1 is the first load, which shows the full-page loading view.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nq24_evaluation_page);
        setTitleText(R.string.nq24_string_01, R.color.title_head, R.color.title_text_black);
        setBackButton(R.drawable.btn_arrow_red_left);
        menu=(Button) findViewById(R.id.but_menu);
        setMenu(new View.OnClickListener() {
            public void onClick(View v) {
                //判断用户是否未登录
                if(!controller.noUser(activity)){
                    //当为评价时，父评论及评论回复人置为空
                    id="0";
                    replyId="0";
                    replyUser="";
                    // Request code 0 makes onActivityResult start type 5 when the dialog returns
                    // RESULT_OK.
                    startActivityForResult(new Intent(activity, NQ26_DialogActivity.class), 0);
                }else{
                    startActivity(new Intent(activity, NO01_UserLoginActivity.class));
                }

            }
        }, R.string.nq24_string_05, R.color.title_red);
        menu.setVisibility(View.GONE);
        // getStringExtra gives null if the extra is missing, and examId is passed as it is to
        // every list and add request.
        examId=getIntent().getStringExtra("examId");
        init();
        asyncTask.startThread(1, mutual);
    }
    private void init(){
        animation = AnimationUtils.loadAnimation(activity, R.anim.praise);
        nq24_listview=(XListView) findViewById(R.id.nq24_listview);
        adapter=new Adapter();
        nq24_listview.setAdapter(adapter);
        // Starts enabled; operationWin sets it again after each successful request from the page
        // count.
        nq24_listview.setPullLoadEnable(true);				//开启加载更多
        nq24_listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to page 1 and uses type 2, which replaces the list like type 1
                // but without the full-page loading view.
                pageIndex=1;
                asyncTask.startThread(2, mutual);
            }
            @Override
            public void onLoadMore() {
                // The page number goes up before the request, and serviceExceptionError lowers it
                // again when a type 3 request fails, so the same page is asked for next time.
                pageIndex++;
                asyncTask.startThread(3, mutual);
            }
        });
    }
    //点赞动画
    private void startAmotionApraise() {
        //判断数组是否存在个数有没有越界
        if(userAnalyseArr!=null&&statusPosition<userAnalyseArr.size()){
            nq24_comments_praise_amation_01.setVisibility(View.VISIBLE);
            nq24_comments_praise_amation_01.startAnimation(animation);
            // The end callback hides the floating text and clears isDianzhan, and clearing
            // isDianzhan is what lets the next like be sent.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    nq24_comments_praise_amation_01.setVisibility(View.GONE);
                    isDianzhan=false;
                }
            });
            //图片点赞图片改变
            nq24_comments_praise_img_01.setImageResource(R.drawable.icon_praise_on);
            //父view还是子view点的赞,父view
            if(statusPositionchild==-1){
                userAnalyseArr.get(statusPosition).setIsDiggUp(1);
                userAnalyseArr.get(statusPosition).setDiggUpCount(userAnalyseArr.get(statusPosition).getDiggUpCount()+1);
                nq24_comments_praise_count_01.setText(Integer.parseInt(nq24_comments_praise_count_01.getText().toString())+1+"");
            }else{
                //子view
                userAnalyseArr.get(statusPosition).getReplyUserNoteList().get(statusPositionchild).setIsDiggUp(1);
                userAnalyseArr.get(statusPosition).getReplyUserNoteList().get(statusPositionchild).setDiggUpCount(userAnalyseArr.get(statusPosition).getReplyUserNoteList().get(statusPositionchild).getDiggUpCount()+1);
                nq24_comments_praise_count_01.setText(Integer.parseInt(nq24_comments_praise_count_01.getText().toString())+1+"");
            }
        }
    }
    /**
     * Opens a small popup just above the tapped text view. For the user's own note, isOwnNote
     * relabels the praise and reply buttons to edit and delete, and content fills the edit dialog.
     * The click handlers below then compare the praise button's label with c01_string_05 to choose
     * between like and edit, and between reply and delete.
     */
    @SuppressLint("NewApi")
    private void showDialog(View v, boolean isOwnNote, final String content) {
        final ViewGroup menuView = (ViewGroup) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.log10_commentsdialog, null);
        // 创建PopupWindow实例
        final PopupWindow popupWindow = new PopupWindow(menuView,getResources().getDimensionPixelOffset(R.dimen.dp204), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置触摸外关闭popupWindow
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // A background drawable is set so that outside touches can dismiss the popup on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if(isOwnNote){
            AnimationButton log10_praise=(AnimationButton) menuView.findViewById(R.id.log10_praise);
            AnimationButton log10_reply=(AnimationButton) menuView.findViewById(R.id.log10_reply);
            log10_praise.setText("修改");
            log10_reply.setText("删除");
        }
        int[] location = new int[2];
        v.getLocationInWindow(location);
        // 获取需要在其上方显示的控件的位置信息
        popupWindow.getContentView().measure(0, 0);
        int height = popupWindow.getContentView().getMeasuredHeight();
        // 在控件上方显示
        popupWindow.showAtLocation(v, Gravity.LEFT | Gravity.TOP, location[0], location[1] - height);// 设置layout在PopupWindow中显示的位置
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Redrawing on dismiss puts the highlighted content back to its normal background,
                // because getView clears the "click" tag the first time it draws the highlight.
                adapter.notifyDataSetChanged();
            }
        });
        // 设置按钮的点击事件
        menuView.findViewById(R.id.log10_copy).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The copy action only runs from API 11 up; below that the tap does nothing and
                // the popup stays open.
                if (Build.VERSION.SDK_INT >= 11) {
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(textContent);
                    ToastUtil.show(activity, R.string.c01_string_14);
                    popupWindow.dismiss();
                }
            }
        });
        menuView.findViewById(R.id.log10_praise).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();

                if(!controller.noUser(activity)){
                    // The unchanged like label means this is another user's note, so the tap is a
                    // like; otherwise it is an edit.
                    if(((AnimationButton)menuView.findViewById(R.id.log10_praise)).getText().equals(getString(R.string.c01_string_05))){
                        //点赞
                        if((((statusPositionchild==-1&&userAnalyseArr.get(statusPosition).getIsDiggUp()!=1)||(statusPositionchild!=-1&&userAnalyseArr.get(statusPosition).getReplyUserNoteList().get(statusPositionchild).getIsDiggUp()!=1))&&!isDianzhan)){
                            isDianzhan=true;
                            asyncTask.startThread(4, mutual);
                        }
                    }else{
                        //修改
                        startActivityForResult(new Intent(activity, NQ26_DialogActivity.class).putExtra("content", content),1);
                    }
                }else{
                    startActivity(new Intent(activity, NO01_UserLoginActivity.class));
                }
            }
        });

        menuView.findViewById(R.id.log10_reply).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                if(!controller.noUser(activity)){
                    //判断转向删除还是回复
                    if(((AnimationButton)menuView.findViewById(R.id.log10_praise)).getText().equals(getString(R.string.c01_string_05))){
                        // Reply: request code 0 leads to type 5, using the id, replyId and
                        // replyUser that the content click just stored.
                        startActivityForResult(new Intent(activity, NQ26_DialogActivity.class), 0);
                    }else{
                        // Delete: type 6 removes the note with the stored id.
                        asyncTask.startThread(6, mutual);
                    }
                }else{
                    startActivity(new Intent(activity, NO01_UserLoginActivity.class));
                }
            }
        });
    }

    /**
     * Shared callback for every start type: showView before a request, inPut to build the request
     * Message, operationWin on success, and a chain of error methods that ends in
     * serviceExceptionError.
     */
    private AsyncTask.OnMutual mutual=new AsyncTask.OnMutual() {
        public void showView() {
            // Only the first load shows the full-page loading view; add, delete and edit show a
            // submitting dialog.
            if (asyncTask.getStartType() == 1) {
                showUploadView();
            }else if(asyncTask.getStartType() == 5||asyncTask.getStartType() == 6||asyncTask.getStartType() == 7){
                dialog=new LoadingDialog(activity,R.string.submit,true);
            }
        }

        public void hideView() {
            // Stops the pull-to-refresh and load-more indicators after every request type, not
            // just list loads.
            nq24_listview.onLoad();
            if(dialog!=null){
                dialog.dismiss();
            }
        }

        public Message inPut() {
            Message msg = null;
            String productId="1";
            // productId is "2" for the three VIP exam flags and "1" for any other flag, including
            // the default of 0 when the extra is missing.
            int examFlag = getIntent().getIntExtra("examFlag", 0);
            if(examFlag==ExamTypeEnum.VIPERRORQUES.TYPEVALUE||examFlag==ExamTypeEnum.VIPEXERCISEQUES.TYPEVALUE||examFlag==ExamTypeEnum.VIPFAVQUES.TYPEVALUE){
                productId="2";
            }
            switch (asyncTask.getStartType()) {
                case 1:
                case 2:
                case 3:
                    // All three list types fetch page pageIndex: type 2 has reset it to 1, and
                    // type 3 has already increased it.
                    msg = new QuesBankClientService().getQuestionList(activity,examId,pageIndex,pageSize);
                    break;
                case 4:
                    msg = new QuesBankClientService().updateNotesDigg(activity,id,"up");
                    break;
                case 5:
                    // Type 5 sends "0" where type 7 sends the note id, and sends id where type 7
                    // sends replyId. Both types read editContext, rank and replyUser from the
                    // fields set earlier.
                    msg = new QuesBankClientService().addNotes(activity,productId,"0",examId,rank+"",id,replyUser,editContext,"",getIntent().getStringExtra("md5"));
                    break;
                case 6:
                    // Delete also sends the class id from the controller's stored marks.
                    msg = new QuesBankClientService().deleteNote(activity,id, controller.getMarks(activity).getClassId(),productId);
                    break;
                case 7:
                    msg = new QuesBankClientService().addNotes(activity,productId,id,examId,rank+"",replyId,replyUser,editContext,"",getIntent().getStringExtra("md5"));
                    break;
                default:
                    break;
            }
            // For a start type not listed here, msg stays null.
            return msg;
        }
        @SuppressWarnings("unchecked")
        public void operationWin(Message msg) {
            switch (asyncTask.getStartType()) {
                case 1:
                case 2:
                case 3:
                    // A result that is not PublicData leaves the list unchanged, but the load-more
                    // check below still runs.
                    if(msg.obj instanceof PublicData){
                        PublicData userAnalyseOb = (PublicData) msg.obj;
                        pageIndex = userAnalyseOb.getPgIndex();
                        // Only types 1 and 2 update count, so appended pages rely on the total
                        // from the last full load.
                        if(asyncTask.getStartType() != 3){
                            count=userAnalyseOb.getCount();
                        }
                        if(asyncTask.getStartType() == 3){
                            userAnalyseArr.addAll((List<Question>) userAnalyseOb.getData());
                        }else{
                            userAnalyseArr = (List<Question>) userAnalyseOb.getData();
                        }
                        if (userAnalyseArr.size() > 0) {
                            showSucceedView();
                            adapter.notifyDataSetChanged();
                            // The add menu shows only when none of the loaded notes has
                            // isOneself==1, so a user can add a top-level note only while none of
                            // theirs is in the loaded pages.
                            boolean hasOwnNote=false;
                            for(int i=0;i<userAnalyseArr.size();i++){
                                if(userAnalyseArr.get(i).getIsOneself()==1){
                                    hasOwnNote=true;
                                    break;
                                }
                            }
                            if(hasOwnNote){
                                menu.setVisibility(View.GONE);
                            }else{
                                menu.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // An empty result shows the add menu together with the empty-data
                            // view.
                            menu.setVisibility(View.VISIBLE);
                            showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9));
                        }
                    }
                    break;
                case 4:
                    // The like is only shown after the server confirms it, and it is applied to
                    // the row recorded in the shared fields.
                    startAmotionApraise();
                    break;
                case 5:
                case 6:
                case 7:
                    // startRefresh runs onRefresh, which reloads page 1 as type 2 so the change
                    // shows in the list.
                    nq24_listview.startRefresh();
                    break;

            }
            // Load-more stays on only while the loaded pages may not cover all items. For example,
            // with count=23 and pageSize=10, page 2 gives 20, which is not over 23, so it stays
            // on; page 3 gives 30, so it turns off. count is set by the first load and refresh.
            if(pageIndex*pageSize>count){
                nq24_listview.setPullLoadEnable(false);
            }else{
                nq24_listview.setPullLoadEnable(true);
            }
        }
        // Error chain: a WiFi error goes to the link error, then to the local error, then to the
        // service error. For type 1, each step shows a full-page fail view with retry through
        // mutual; for any other type, it passes on down to serviceExceptionError.
        public void wifiNotOpenError(Message msg) {
            if(asyncTask.getStartType() == 1){
                showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1),
                        mutual,true);
            }else{
                failureInLinkError(msg);
            }
        }
        public void failureInLinkError(Message msg) {
            if(asyncTask.getStartType() == 1){
                showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1),
                        mutual,true);
            }else{
                localAnomaliesError(msg);
            }
        }
        public void localAnomaliesError(Message msg) {
            if(asyncTask.getStartType() == 1){
                showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str),
                        mutual,true);
            }else{
                serviceExceptionError(msg);
            }
        }
        public void serviceExceptionError(Message msg) {
            // Clears the like lock so that a failed like can be tried again.
            isDianzhan=false;
            if(asyncTask.getStartType() == 3){
                pageIndex--;
            }
            if(asyncTask.getStartType() == 1){
                showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2),
                        mutual,true);
            }
            if(dialog!=null){
                dialog.dismiss();
            }
            // An arg2 of 10001 opens a two-button dialog whose second button opens login; any
            // other error shows msg.obj as a toast.
            if(msg.arg2==10001){
                StyleDialog.getCommonDialogTowButton(activity, R.string.prompt_message,
                        getString(R.string.q_login), R.string.poup03_string_03,
                        R.string.o01_string_04,
                        new android.view.View.OnClickListener() {
                            public void onClick(View v) {
                                //覆写不进行任何操作。
                            }
                        },new android.view.View.OnClickListener() {
                            public void onClick(View v) {
                                startActivity(new Intent(activity, NO01_UserLoginActivity.class));
                            }
                        });
            }else{
                ToastUtil.show(activity, (String)msg.obj);
            }
        }
    };

    /**
     * Handles only RESULT_OK. Codes 0 and 1 come from NQ26_DialogActivity and start type 5 and
     * type 7; code 2 comes from NQ25_MoreComments.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            switch (requestCode) {
                case 0:
                    //评论
                    Bundle bunder=data.getExtras();
                    // Stored in fields because inPut reads them later, when the started request
                    // runs.
                    editContext=bunder.getString("edittext");
                    // Bundle.getInt returns 0 when the "rank" key is missing.
                    rank=bunder.getInt("rank");
                    asyncTask.startThread(5, mutual);
                    break;
                case 1:
                    //评论
                    Bundle bunder1=data.getExtras();
                    editContext=bunder1.getString("edittext");
                    rank=bunder1.getInt("rank");
                    asyncTask.startThread(7, mutual);
                    break;
                case 2:
                    //列表返回值
                    if(data.getExtras().getBoolean("isview")){
                        nq24_listview.startRefresh();
                    }
                    break;
                default:
                    break;
            }
        }
    }



    private class Adapter extends BaseAdapter{
        public int getCount() {
            // Before the first successful load the list is null, so the adapter reports no rows.
            return userAnalyseArr!=null?userAnalyseArr.size():0;
        }
        public Object getItem(int position) {
            return userAnalyseArr.get(position);
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder=null;
            // Recycles row views through the ViewHolder; the content tag is set to "" so the
            // equals check further down always has a value to compare.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.nq24_comments_listviewitem, null);
                holder = new ViewHolder();
                holder.nq24_addview=(LinearLayout) convertView.findViewById(R.id.nq24_addview);
                holder.nq24_comments_praise_amation_01=(TextView) convertView.findViewById(R.id.nq24_comments_praise_amation_01);
                holder.nq24_comments_praise_click_01=(RelativeLayout) convertView.findViewById(R.id.nq24_comments_praise_click_01);
                holder.nq24_comments_headimg=(ImageView) convertView.findViewById(R.id.nq24_comments_headimg);
                holder.nq24_comments_name_01=(TextView) convertView.findViewById(R.id.nq24_comments_name_01);
                holder.nq24_comments_time_01=(TextView) convertView.findViewById(R.id.nq24_comments_time_01);
                holder.nq24_comments_praise_count_01=(TextView) convertView.findViewById(R.id.nq24_comments_praise_count_01);
                holder.nq24_comments_content_01=(TextView) convertView.findViewById(R.id.nq24_comments_content_01);
                holder.c05_comments_more=(TextView) convertView.findViewById(R.id.c05_comments_more);
                holder.nq24_comments_praise_img_01=(ImageView) convertView.findViewById(R.id.nq24_comments_praise_img_01);
                holder.nq24_my=(ImageView) convertView.findViewById(R.id.nq24_my);
                holder.whole_view=(LinearLayout) convertView.findViewById(R.id.whole_view);
                holder.nq24_comments_content_01.setTag("");
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Question userAnalyse=null;
            // Only binds data while position is inside the list; the click listeners below are
            // still attached either way.
            if(position<userAnalyseArr.size()){
                userAnalyse=userAnalyseArr.get(position);
            }
            if(userAnalyse!=null){
                //获取ImageLoader
                ImageLoader.getImageLoader().loadImageCache2SD(userAnalyse.getUserAvatar(), "", "/.233/233/USERIMAGE", holder.nq24_comments_headimg, 8421509, 0);
                holder.nq24_comments_name_01.setText(userAnalyse.getUserName());
                // Keeps characters 5 to 9 of the add time; a string shorter than 10 characters
                // would throw here.
                holder.nq24_comments_time_01.setText(userAnalyse.getAddTime().substring(5,10));

                holder.nq24_comments_praise_count_01.setText(userAnalyse.getDiggUpCount()+"");
                holder.nq24_comments_content_01.setText(userAnalyse.getReplyContent());
                //自点赞颜色判断
                if(userAnalyse.getIsDiggUp()==1){
                    holder.nq24_comments_praise_img_01.setImageResource(R.drawable.icon_praise_on);
                }else{
                    holder.nq24_comments_praise_img_01.setImageResource(R.drawable.icon_praise);
                }
                //判断是否有子view
                int size=0;
                if(userAnalyse.getReplyUserNoteList()!=null&&userAnalyse.getReplyUserNoteList().size()>0){
                    //判断是否有更多的view
                    if(userAnalyse.getReplyUserNoteList().size()>2){
                        holder.c05_comments_more.setVisibility(View.VISIBLE);
                        int t = userAnalyse.getReplyUserNoteList().size()-2;
                        holder.c05_comments_more.setText("更多"+t+"条回复...");
                        size=2;
                    }else{
                        holder.c05_comments_more.setVisibility(View.GONE);
                        size=userAnalyse.getReplyUserNoteList().size();
                    }
                    // Old reply views are removed because a recycled row still holds the children
                    // from its previous position.
                    holder.nq24_addview.removeAllViews();
                    //添加子view
                    for(int i=0;i<size;i++){
                        // Passes the reply index i so that that reply's click handlers update the
                        // right entry in getReplyUserNoteList().
                        addchildView(holder.nq24_addview,userAnalyseArr.get(position).getReplyUserNoteList().get(i),position,i);
                    }
                }else{
                    holder.nq24_addview.removeAllViews();
                    holder.c05_comments_more.setVisibility(View.GONE);
                }

                //判断是不是自己
                if(userAnalyse.getIsOneself()==1){
                    holder.nq24_my.setVisibility(View.VISIBLE);
                    holder.whole_view.setBackgroundResource(R.color.back_color);
                }else{
                    holder.nq24_my.setVisibility(View.GONE);
                    holder.whole_view.setBackgroundResource(R.color.white);
                }
                //文字变色
                if(holder.nq24_comments_content_01.getTag().equals("click")){
                    holder.nq24_comments_content_01.setTag("");
                    textContent=holder.nq24_comments_content_01.getText().toString();
                    holder.nq24_comments_content_01.setBackgroundColor(Color.parseColor("#d9d9d9"));
                }else{
                    //更换成自己的颜色
                    if(userAnalyse.getIsOneself()==1){
                        holder.nq24_comments_content_01.setBackgroundColor(activity.getResources().getColor(R.color.back_color));
                    }else{
                        holder.nq24_comments_content_01.setBackgroundColor(activity.getResources().getColor(R.color.white));
                    }
                }
            }
            // A final copy is needed because the anonymous listeners below capture the holder.
            final ViewHolder holder1=holder;
            //赞
            holder.nq24_comments_praise_click_01.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //判断是否已赞过
                    if(userAnalyseArr.get(position).getIsDiggUp()!=1&&!isDianzhan){
                        isDianzhan=true;

                        // Points the shared views at this row so that startAmotionApraise animates
                        // and counts here.
                        nq24_comments_praise_amation_01=holder1.nq24_comments_praise_amation_01;
                        nq24_comments_praise_img_01=holder1.nq24_comments_praise_img_01;
                        nq24_comments_praise_count_01=holder1.nq24_comments_praise_count_01;

                        statusPosition=position;
                        statusPositionchild=-1;
                        id=userAnalyseArr.get(position).getUserNoteId();
                        asyncTask.startThread(4, mutual);
                    }
                }
            });

            final Question useranalyze=userAnalyse;
            holder.nq24_comments_content_01.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The tag plus the notifyDataSetChanged call at the end make the next getView
                    // highlight this row and capture its text for copying.
                    holder1.nq24_comments_content_01.setTag("click");
                    statusPosition=position;
                    statusPositionchild=-1;
                    id=userAnalyseArr.get(position).getUserNoteId();
                    replyId=userAnalyseArr.get(position).getReplyId();
                    // For a top-level note, the reply goes to the note's author.
                    replyUser=userAnalyseArr.get(position).getUserName();
                    if(userAnalyseArr.get(position).getIsOneself()==1){
                        showDialog(holder1.nq24_comments_content_01,true,useranalyze.getReplyContent());
                    }else{
                        // For another user's note, the shared praise views are re-pointed so a
                        // like from the popup updates this row; for the user's own note, the popup
                        // offers edit and delete instead of like.
                        nq24_comments_praise_amation_01=holder1.nq24_comments_praise_amation_01;
                        nq24_comments_praise_img_01=holder1.nq24_comments_praise_img_01;
                        nq24_comments_praise_count_01=holder1.nq24_comments_praise_count_01;
                        showDialog(holder1.nq24_comments_content_01,false,null);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            holder.c05_comments_more.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //跳到更多
                    Bundle vBundle = new Bundle();
                    Intent vIntent = new Intent(activity, NQ25_MoreComments.class);
                    vBundle.putString("examId", examId);
                    vBundle.putString("notesId", userAnalyseArr.get(position).getUserNoteId());
                    // The boolean flags are sent as the strings "true" or "false".
                    vBundle.putString("IsMy", (userAnalyseArr.get(position).getIsOneself()==1)+"");
                    vBundle.putString("IsDigg", (userAnalyseArr.get(position).getIsDiggUp()==1)+"");
                    vBundle.putString("getAvatar", userAnalyseArr.get(position).getUserAvatar());
                    vBundle.putString("nq24_comments_content_01", userAnalyseArr.get(position).getReplyContent());
                    vBundle.putInt("nq24_comments_praise_count_01", userAnalyseArr.get(position).getDiggUpCount());
                    vBundle.putString("nq24_comments_time_01", userAnalyseArr.get(position).getAddTime().substring(5,10));
                    vBundle.putString("nq24_comments_name_01", userAnalyseArr.get(position).getUserName());
                    vBundle.putString("md5",getIntent().getStringExtra("md5"));
                    vBundle.putInt("examFlag",getIntent().getIntExtra("examFlag", 0));
                    vIntent.putExtras(vBundle);
                    // Request code 2 lets onActivityResult refresh the list when the detail page
                    // asks for it.
                    startActivityForResult(vIntent, 2);
                }
            });
            return convertView;
        }

        /**
         * Inflates one inline reply row and binds its like and content taps. Those taps record the
         * parent position and reply index i, so the shared handlers act on that reply.
         */
        private void addchildView(LinearLayout nq24_addview, final Question userAnalyse, final int position,
                                  final int i) {
            View view=View.inflate(activity, R.layout.nq24_comments_additem, null);
            final TextView nq24_comments_name_02=(TextView) view.findViewById(R.id.nq24_comments_name_02);
            final TextView nq24_comments_hostname_02=(TextView) view.findViewById(R.id.nq24_comments_hostname_02);
            final TextView nq24_comments_praise_count_02=(TextView) view.findViewById(R.id.nq24_comments_praise_count_02);
            final TextView nq24_comments_praise_amation_02=(TextView) view.findViewById(R.id.nq24_comments_praise_amation_02);
            final ImageView nq24_comments_praise_img_02=(ImageView) view.findViewById(R.id.nq24_comments_praise_img_02);
            final TextView nq24_comments_content_02=(TextView) view.findViewById(R.id.nq24_comments_content_02);
            nq24_comments_name_02.setText(userAnalyse.getUserName());
            nq24_comments_hostname_02.setText(userAnalyse.getReplyUserName());
            //子是都赞过
            if(userAnalyse.getIsDiggUp()==1){
                nq24_comments_praise_img_02.setImageResource(R.drawable.icon_praise_on);
            }else{
                nq24_comments_praise_img_02.setImageResource(R.drawable.icon_praise);
            }
            //子ｐａｒａｌｙｅ点击
            view.findViewById(R.id.nq24_comments_praise_click_02).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Likes the reply only if it is not already liked and no other like is
                    // pending.
                    if(userAnalyseArr.get(position).getReplyUserNoteList().get(i).getIsDiggUp()!=1&&!isDianzhan){
                        isDianzhan=true;
                        nq24_comments_praise_amation_01=nq24_comments_praise_amation_02;
                        nq24_comments_praise_img_01=nq24_comments_praise_img_02;
                        nq24_comments_praise_count_01=nq24_comments_praise_count_02;
                        //点击位置
                        statusPosition=position;
                        statusPositionchild=i;
                        // id becomes the reply's own note id, so a like, edit or delete started
                        // from here acts on the reply, not on its parent.
                        id=userAnalyse.getUserNoteId();
                        //点赞
                        asyncTask.startThread(4, mutual);
                    }
                }
            });
            nq24_comments_praise_count_02.setText(userAnalyse.getDiggUpCount()+"");
            nq24_comments_content_02.setText(userAnalyse.getReplyContent());
            //子listview点击事件
            nq24_comments_content_02.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    statusPosition=position;
                    statusPositionchild=i;
                    id=userAnalyse.getUserNoteId();
                    replyId=userAnalyse.getReplyId();
                    if(userAnalyse.getIsOneself()==1){
                        //修改or删除
                        replyUser=userAnalyse.getReplyUserName();
                        showDialog(nq24_comments_content_02,true,userAnalyse.getReplyContent());
                    }else{
                        //回复
                        replyUser=userAnalyse.getUserName();
                        nq24_comments_praise_amation_01=nq24_comments_praise_amation_02;
                        nq24_comments_praise_img_01=nq24_comments_praise_img_02;
                        nq24_comments_praise_count_01=nq24_comments_praise_count_02;
                        showDialog(nq24_comments_content_02,false,null);
                    }
                }
            });
            nq24_addview.addView(view);
        }

        /**
         * Holds one row's looked-up child views so that a recycled row skips the findViewById
         * calls.
         */
        public class ViewHolder{
            LinearLayout nq24_addview;
            TextView nq24_comments_praise_amation_01;
            RelativeLayout nq24_comments_praise_click_01;
            ImageView nq24_comments_headimg;
            TextView nq24_comments_name_01;
            TextView nq24_comments_time_01;
            TextView nq24_comments_praise_count_01;
            TextView nq24_comments_content_01;
            TextView c05_comments_more;
            ImageView nq24_comments_praise_img_01;
            ImageView nq24_my;
            LinearLayout whole_view;
        }
    }
}
