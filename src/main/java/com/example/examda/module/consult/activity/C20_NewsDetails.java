/*
 * Shows one news item in a web view, with comment, like, share and bookmark actions, a course
 * recommendation and a list of related news. init binds the views and starts request type 1
 * through the single mutual callback; on success, operationWin stores the returned NewsContent in
 * shared fields (domain, shareUrl, title, collect flag, digg count), fills the two lists and loads
 * the page URL. When a page finishes loading, getViewSpecial builds the recommendation and
 * related-news rows, and a script links every image to the imagelistner bridge. Comment (2), like
 * (3), bookmark (4) and un-bookmark (5) reuse the same callback, which branches on
 * asyncTask.getStartType(), so every handler acts on whichever type was started last.
 */
package com.example.examda.module.consult.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.activity.E01_AccessActivity;
import com.example.examda.activity.E03_HomeActivity;
import com.example.examda.activity.E04_CoolViewActivity;
import com.example.examda.entitys.Areas;
import com.example.examda.entitys.NewsContent;
import com.example.examda.module.information.activity.IF02_NewsDetailActivity;
import com.example.examda.module.information.networking.ClientInformation;
import com.example.examda.module.newlesson.activity.NL01_LessonDetailActivity;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientConsult;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.handler.AppManager;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.animation.AnimationButton;
import com.bravoza.library.view.webView.ProgressWebView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 详情页主页面(考试资讯使用)
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class C20_NewsDetails extends BaseActivity {
    /**
     * Loads a page only from the type 1 success branch of operationWin, and only when the news URL
     * is not empty.
     */
    private ProgressWebView c20_newsdetail_web;// 新闻内容
    private AnimationButton c20_newsdetail_pinglun,// 评论
            c20_special_save;// 收藏

    /**
     * Set from NewsContent.getNewsUrl; while it stays empty nothing is loaded, so onPageFinished
     * never runs and the bottom bar stays hidden.
     */
    private String html = ""; // 新闻页面地址
    private String shareUrl = "";// 分享地址
    private String title = "";// 标题
    private String summary = "";// 摘要
    private String picpath = "";// 图片地址
    /**
     * Holds the text that DialogActivity returns in onActivityResult; inPut case 2 posts it as the
     * comment.
     */
    private String editContext = "";// 评论内容
    /**
     * Stays empty until request type 1 succeeds; the comment button and inPut case 2 both check
     * it, so before then tapping comment does nothing.
     */
    private String domain = "";// 域名
    /**
     * Starts from the server's digg count in case 1; each successful like (case 3) adds one and
     * shows the result in c20_praise_count.
     */
    private int dig = 0;

    private LinearLayout c20_special_count,// 点赞次数
            c18_special_addview,// 延伸阅读
            c18_recommend_line;// 课程推荐
    private TextView c18_recommend_text,// 课程推荐
            c18_recommend_name,// 课程推荐
            c18_recommend_class,// 课程推荐
            c20_praise_count_first,// 点赞标记
            c20_praise_count;// 点赞个数
    private ImageView c18_recommend_img;// 课程推荐

    /**
     * Bookmark state: false makes the save button start type 4 (login required), true makes it
     * start type 5. Case 1 sets it from the server, and cases 4 and 5 flip it.
     */
    private boolean flag = false;
    /**
     * Created in showView only for start types 4 and 5, and hideView dismisses it only for those
     * same types.
     */
    private LoadingDialog dialog;

    /**
     * Filled by case 1 with clear-then-addAll, so a retried load replaces the old rows;
     * getViewSpecial renders each entry as a row.
     */
    private List<NewsContent> relationNewsList;
    /**
     * Also filled by case 1; only the first element is ever shown or opened.
     */
    private List<NewsContent> courseList;

    /**
     * Required "id" extra from the launching intent; every request and the comment object name use
     * it.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init runs first, binding the views and starting the content request; initWeb then
        // configures the WebView that the success branch loads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c20_news_details);
        setBackButton(R.drawable.btn_arrow_red_left);
        init();
        initWeb();
    }

    @SuppressLint("NewApi")
    public void init() {
        relationNewsList = new ArrayList<NewsContent>();
        courseList = new ArrayList<NewsContent>();

        // getExtras() is dereferenced directly, so the activity must be started with extras that
        // include "id".
        id = getIntent().getExtras().getString("id");

        // Above Gingerbread, the two dot views are switched to software rendering.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            findViewById(R.id.c18_special_dot_01).setLayerType(
                    View.LAYER_TYPE_SOFTWARE, null);
            findViewById(R.id.c18_special_dot_02).setLayerType(
                    View.LAYER_TYPE_SOFTWARE, null);
        }
        // The bottom bar stays hidden until onPageFinished shows it, so its actions appear only
        // after content has loaded.
        findViewById(R.id.c18_botton_rel).setVisibility(View.GONE);
        c20_special_save = (AnimationButton) findViewById(R.id.c20_special_save);
        c18_special_addview = (LinearLayout) findViewById(R.id.c18_special_addview);
        c18_recommend_line = (LinearLayout) findViewById(R.id.c18_recommend_line);
        c20_newsdetail_pinglun = (AnimationButton) findViewById(R.id.c20_newsdetail_pinglun);
        c18_recommend_text = (TextView) findViewById(R.id.c18_recommend_text);
        c18_recommend_name = (TextView) findViewById(R.id.c18_recommend_name);
        c18_recommend_class = (TextView) findViewById(R.id.c18_recommend_class);
        c18_recommend_img = (ImageView) findViewById(R.id.c18_recommend_img);
        c20_special_count = (LinearLayout) findViewById(R.id.c20_special_count);
        c20_praise_count_first = (TextView) findViewById(R.id.c20_praise_count_first);
        c20_praise_count = (TextView) findViewById(R.id.c20_praise_count);
        // Starts as "0" plus the string c01_string_12; case 2 of operationWin reads the number
        // that comes before that string in this label.
        c20_newsdetail_pinglun.setText("0" + getResources().getString(R.string.c01_string_12));
        c20_newsdetail_web = (ProgressWebView) findViewById(R.id.c20_newsdetail_web);

        // 返回键
        findViewById(R.id.c20_newsdetail_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        // 评论
        c20_newsdetail_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String objectName = "";

                // The object name is the mark's class Cname, "_" and the news id: a Cname "abc"
                // with id "123" gives "abc_123". It stays empty when no marks are stored.
                if (!controller.noMarks(activity))
                    objectName = controller.getMarks(activity).getClassCname() + "_" + id;

                // With an empty domain (content not loaded yet) the tap is ignored.
                if (!domain.equals("")) {
                    Intent intent = new Intent(activity,
                            C05_NewNewsComments.class);
                    intent.putExtra("domain", domain);
                    intent.putExtra("id", id);
                    intent.putExtra("objectName", objectName);
                    intent.putExtra("groupName", getString(R.string.if_string_newsgroupname));
                    startActivity(intent);
                }
            }
        });

        // 打开评论
        findViewById(R.id.c20_newsdetail_degtail).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When controller.noUser returns false, the comment input dialog opens for
                        // a result. Otherwise the login screen opens.
                        if (!controller.noUser(activity))
                            startActivityForResult(new Intent(activity,
                                    DialogActivity.class), 0);
                        else
                            startActivity(new Intent(activity,
                                    NO01_UserLoginActivity.class));
                    }
                });

        // 分享
        findViewById(R.id.c20_special_share).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The integral fields on controller are set before the share dialog opens;
                        // title, summary, shareUrl and picpath come from the case 1 response and
                        // stay empty before it.
                        controller.integralId = "650";
                        controller.context = "新闻分享";
                        new ThirdParties().showDialog(activity, title, summary,
                                shareUrl, picpath);
                    }
                });

        // 点赞
        findViewById(R.id.c20_special_praise).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Liking needs no login check. On success, case 3 hides this button, so it
                        // can be tapped once per page view.
                        asyncTask.startThread(3, mutual);
                    }
                });

        // 收藏
        findViewById(R.id.c20_special_save).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(activity, "news_f_collect");
                        // Bookmarking asks a logged-out user to log in, but removing a bookmark
                        // (flag true) starts type 5 directly.
                        if (!flag) {
                            if (!controller.noUser(activity))
                                asyncTask.startThread(4, mutual);
                            else
                                startActivity(new Intent(activity,
                                        NO01_UserLoginActivity.class));
                        } else {
                            asyncTask.startThread(5, mutual);
                        }
                    }
                });

        // Started last, after every view field is bound, because the case 1 success branch writes
        // into those views.
        asyncTask.startThread(1, mutual);
    }

    /** 三方回调及评论结果 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A pending Tencent share is handled first: it adds integral, forwards the result to the
        // Tencent client, and clears isTencent so later results are not forwarded again.
        if (controller.isTencent) {
            new ThirdParties().addIntegral(activity);
            controller.getmTencent(activity).onActivityResult(requestCode,
                    resultCode, data);
            controller.isTencent = false;
        }

        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked. Only a RESULT_OK result whose extras hold "edittext"
        // is posted, with that text as the comment.
        if (resultCode == RESULT_OK && data != null && data.hasExtra("edittext")) {

            // Stores the text before starting type 2, because inPut reads editContext when the
            // task runs.
            editContext = data.getExtras().getString("edittext");

            asyncTask.startThread(2, mutual);
        }
    }

    /** 初始化web */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public void initWeb() {
        // The user agent comes from the controller and is set before the other settings.
        c20_newsdetail_web.getSettings().setUserAgentString(
                controller.getUserAgentString(activity, c20_newsdetail_web));

        WebSettings webSetting = c20_newsdetail_web.getSettings();
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setNeedInitialFocus(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        c20_newsdetail_web.setVerticalScrollBarEnabled(false);
        c20_newsdetail_web.setVerticalScrollbarOverlay(false);
        c20_newsdetail_web.setHorizontalScrollBarEnabled(false);
        c20_newsdetail_web.setHorizontalScrollbarOverlay(false);
        c20_newsdetail_web.setBackgroundColor(Color.TRANSPARENT);
        webSetting.setUseWideViewPort(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, whatever its age, and goes to the network
        // only when none exists.
        webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAppCacheEnabled(true);
        // clearWebViewCache builds the same path string, so both methods refer to the same
        // location.
        String dir = getFilesDir().getAbsolutePath() + "APP_CACAHE_DIRNAME";
        // 设置数据库路径
        webSetting.setDatabasePath(dir);
        webSetting.setAppCachePath(dir);
        // The name "imagelistner" must match window.imagelistner in the script in
        // addImageClickListner, or image taps reach nothing.
        c20_newsdetail_web.addJavascriptInterface(new JavascriptInter(), "imagelistner");
        c20_newsdetail_web.setHorizontalScrollBarEnabled(false);
        c20_newsdetail_web.setVerticalScrollBarEnabled(false);

        c20_newsdetail_web.setWebViewClient(new WebViewClient() {
            // 页面内的链接在新页面中打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page navigates to opens in C04_Html with its URL; returning true
                // keeps this WebView on the news page.
                Intent intent = new Intent(activity, C04_Html.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs on every finished load, including the reload in onBackPressed. Because a
                // page loads only after case 1 has filled the lists, the recommendation and
                // related rows are ready here.
                super.onPageFinished(view, url);
                getViewSpecial();
                addImageClickListner();
                findViewById(R.id.c18_botton_rel).setVisibility(View.VISIBLE);
            }
        });

        // 根据屏幕密度设置默认缩放
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Density 120 maps to CLOSE, 160 to MEDIUM and 240 to FAR; any other value, such as 320 or
        // 480, keeps the WebView's default zoom.
        int mDensity = dm.densityDpi;

        if (mDensity == 120) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == 160) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 240) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
    }

    /** 通过JS为图片设置点击事件 */
    private void addImageClickListner() {
        // The script gives each img element present at that moment an onclick that passes its src
        // to the bridge; images added to the page later get no handler.
        c20_newsdetail_web
                .loadUrl("javascript:(function(){" +
                        "var objs = document.getElementsByTagName(\"img\"); " +
                        "for(var i=0;i<objs.length;i++)  " +
                        "{    objs[i].onclick=function()      " +
                        "{          " +
                        "window.imagelistner.openImage(this.src);      " +
                        "}  }})()");
    }

    // js通信接口
    class JavascriptInter {
        @JavascriptInterface
        public void openImage(String img) {
            E04_CoolViewActivity
                    .startCoolViewActivity(activity,
                            getString(R.string.e04_string_06),
                            "/.233/233/CONSULT", 0, new String[]{img});
        }
    }

    private void getViewSpecial() {
        // With no courses the recommendation block keeps its layout visibility; otherwise only the
        // first course is shown.
        if (courseList.size() > 0) {
            c18_recommend_line.setVisibility(View.VISIBLE);
            c18_recommend_text.setText(courseList.get(0).getMyClassName());
            c18_recommend_name.setText(courseList.get(0).getTeacher());
            // A course number of 120 is shown as "120人在学习".
            c18_recommend_class.setText(courseList.get(0).getCourseNum()
                    + "人在学习");
            ImageLoader.getImageLoader().loadImageCache2SD(
                    courseList.get(0).getCoverpic(),
                    courseList.get(0).getMyClassId(),
                    "/.233/233/CONSULT", c18_recommend_img,
                    ImageLoader.CACHE_NO_FILLET, R.drawable.imformation_moren_advertisement);

            // The listener reads courseList.get(0) at tap time, so it uses whatever the list holds
            // then.
            findViewById(R.id.c20_click_course)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity,
                                    NL01_LessonDetailActivity.class);
                            intent.putExtra("bznum", courseList.get(0).getBzId());
                            intent.putExtra("fsclassid", courseList.get(0)
                                    .getFsClassId());
                            intent.putExtra("teacherid", "0");
                            intent.putExtra("childcid", courseList.get(0)
                                    .getChildCid());
                            intent.putExtra("courseId",
                                    courseList.get(0).getCourseId());

                            // cityId is sent as an empty string when no area is stored.
                            Areas areas = null;

                            if (!controller.noAreas(activity))
                                areas = controller.getAreas(activity);

                            String cityId = "";

                            if (areas != null)
                                cityId = areas.getId();

                            intent.putExtra("cityId", cityId);
                            activity.startActivity(intent);
                        }
                    });
        }

        // Cleared first so that a second onPageFinished (after a reload) does not add the related
        // rows twice.
        c18_special_addview.removeAllViews();

        if (relationNewsList.size() > 0) {
            findViewById(R.id.c18_special_hasview)
                    .setVisibility(View.VISIBLE);

            for (int i = 0; i < relationNewsList.size(); i++) {
                // Copied into a final local so each row's listener opens its own entry.
                final int index = i;
                View view = LayoutInflater.from(activity).inflate(
                        R.layout.c18_addview_item, null);
                TextView c18_addview_title = (TextView) view
                        .findViewById(R.id.c18_addview_title);
                TextView c18_addview_time = (TextView) view
                        .findViewById(R.id.c18_addview_time);
                c18_addview_title.setText(relationNewsList.get(i)
                        .getTitle());
                // An addDate of ten or more characters is cut to its first ten, followed by two
                // tabs and the subtitle; a shorter or empty date shows only the subtitle.
                if (!relationNewsList.get(i).getAddDate().equals("") && relationNewsList
                        .get(i).getAddDate().length() >= 10) {
                    c18_addview_time.setText(relationNewsList.get(i)
                            .getAddDate().substring(0, 10)
                            + "\t\t"
                            + relationNewsList.get(i).getSubTitle());
                } else {
                    c18_addview_time.setText(relationNewsList.get(i)
                            .getSubTitle());
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // specialFlag 0 opens a news detail with id, title, summary and picture; 2
                        // opens the public web page with the content as URL and type 3; any other
                        // value does nothing.
                        if (relationNewsList.get(index).getSpecialFlag() == 0) {
                            Intent intent = new Intent(activity,
                                    IF02_NewsDetailActivity.class);
                            intent.putExtra("id", relationNewsList.get(
                                    index).getNewsID());
                            intent.putExtra("title", relationNewsList
                                    .get(index).getTitle());
                            intent.putExtra("summary", relationNewsList
                                    .get(index).getSummary());
                            intent.putExtra("picPath", relationNewsList
                                    .get(index).getPicPath());
                            startActivity(intent);
                        } else if (relationNewsList.get(index)
                                .getSpecialFlag() == 2) {
                            Intent intent = new Intent(activity,
                                    O04_PublicWebActivity.class);
                            intent.putExtra("title", relationNewsList
                                    .get(index).getTitle());
                            intent.putExtra("url", relationNewsList.get(
                                    index).getContent());
                            intent.putExtra("type", 3);
                            startActivity(intent);
                        }
                    }
                });
                c18_special_addview.addView(view);
            }
        }
    }

    /** 返回键 */
    @Override
    public void onBackPressed() {
        // The page is reloaded before the back handling runs.
        c20_newsdetail_web.reload();

        // When the home activity is not running and the intent carries pushType 1, the access
        // screen is started before this one finishes, so the user lands there instead of leaving
        // the app.
        if (!AppManager.getAppManager().isActivity(E03_HomeActivity.class)) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                if (getIntent().getExtras().getInt("pushType") == 1) {
                    startActivity(new Intent(activity,
                            E01_AccessActivity.class));
                }
            }
        }

        super.onBackPressed();
    }

    /**
     * Deletes the two WebView cache databases, ignoring failures, and then the on-disk cache
     * directories, including the one initWeb configured.
     */
    public void clearWebViewCache() {
        // 清理Webview缓存数据库
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String dir = getFilesDir().getAbsolutePath()
                + "APP_CACAHE_DIRNAME";
        File appCacheDir = new File(dir); // 高版本 清理缓存
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath()
                + "/webviewCache");

        // 删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }

        // 删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * Deletes recursively: a file is removed directly, a directory's children are removed first,
     * and then the directory itself, since only an empty directory can be deleted.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }


    /** 异步任务回调 */
    private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
        @Override
        public Message inPut() {
            // Stays null when the start type matches no case, or in case 2 when domain is empty.
            Message msg = null;
            switch (asyncTask.getStartType()) {
                case 1:
                    // An intent "type" of 0 (also the default when absent) fetches normal news
                    // content; any other value fetches push detail.
                    if (getIntent().getIntExtra("type", 0) == 0)
                        msg = new ClientConsult().getNewsContents(activity,
                                id);
                    else
                        msg = new ClientConsult()
                                .pushDetail(activity, id);
                    break;
                case 2:
                    if (!domain.equals("")) {
                        String userId = "";
                        String objectName = "";

                        // The user id stays empty when no one is logged in, though the comment
                        // button opens the login screen in that case.
                        if (!controller.noUser(activity))
                            userId = controller.getUser(activity).getUserId();

                        if (!controller.noMarks(activity))
                            objectName = controller.getMarks(activity).getClassCname()
                                    + "_" + id;

                        // The group name passed here is the same string the comment list screen
                        // receives as groupName.
                        msg = new ClientInformation().addAnswerQues(activity,
                                userId, objectName, editContext, "", getString(R.string.if_string_newsgroupname));
                    }
                    break;
                case 3:
                    msg = new ClientConsult().newsdiggUrl(activity, id);
                    break;
                case 4:
                    msg = new ClientConsult().addcollectUrl(activity, id, "0");
                    break;
                case 5:
                    msg = new ClientConsult().batchCancelCollectUrl(activity,
                            id, 0);
                    break;
            }
            return msg;
        }

        @Override
        public void operationWin(Message msg) {
            switch (asyncTask.getStartType()) {
                case 1:
                    // The success view is shown before the null check, and is then replaced by the
                    // failure view when no content was parsed.
                    showSucceedView();
                    NewsContent newsContent = (NewsContent) msg.obj;
                    if (newsContent == null) {
                        showFailView(R.drawable.bg_data_datafeedback,
                                getString(R.string.failview_str9));

                        return;
                    }

                    relationNewsList.clear();
                    courseList.clear();
                    relationNewsList.addAll(newsContent
                            .getRelationNewsList());
                    courseList.addAll(newsContent.getCourseList());
                    c20_newsdetail_pinglun.setVisibility(View.VISIBLE);
                    domain = newsContent.getDomain();
                    shareUrl = newsContent.getShareUrl();
                    html = newsContent.getNewsUrl();
                    flag = newsContent.isCollectState();
                    title = newsContent.getTitle();
                    summary = newsContent.getSummary();
                    picpath = newsContent.getPicPath();
                    dig = newsContent.getDigg();

                    // A digg count of 0 leaves the first label unchanged.
                    if (dig != 0)
                        c20_praise_count_first.setText(dig + "");

                    // Only sets the selected icon; a false state keeps whatever icon the layout
                    // provides.
                    if (flag) {
                        c20_special_save
                                .setBackgroundResource(R.drawable.ico_particulars_collect_sel);
                    }
                    // Here the count is followed by the literal "评论" rather than the string
                    // resource used in init.
                    c20_newsdetail_pinglun.setText(newsContent.getReviewNum()
                            + "评论");
                    if (!html.equals(""))
                        c20_newsdetail_web.loadUrl(html);
                    break;
                case 2:
                    // 评论异步
                    ToastUtil.show(activity,getResources().getString(R.string.c01_string_13));

                    // The toast is shown for every successful post, but the count goes up only
                    // when arg2 is 10006: a label reading 5 followed by c01_string_12 becomes 6
                    // followed by it.
                    if (msg.arg2 == 10006) {
                        c20_newsdetail_pinglun.setText(Integer.valueOf(c20_newsdetail_pinglun.getText().toString().substring(0,c20_newsdetail_pinglun.getText().toString().indexOf(getResources().getString(R.string.c01_string_12)))) + 1 + getResources().getString(R.string.c01_string_12));
                    }
                    break;
                case 3:
                    // The like count is raised locally instead of being refetched, then the button
                    // is swapped for the count view.
                    dig++;
                    c20_praise_count.setText(dig + "");
                    findViewById(R.id.c20_special_praise)
                            .setVisibility(View.GONE);
                    c20_special_count.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    // Case 4 marks the item bookmarked and case 5 unmarks it, each with its own
                    // icon and toast.
                    flag = true;
                    c20_special_save
                            .setBackgroundResource(R.drawable.ico_particulars_collect_sel);
                    ToastUtil.show(activity,
                            getResources().getString(R.string.c01_string_18));
                    break;
                case 5:
                    flag = false;
                    c20_special_save
                            .setBackgroundResource(R.drawable.ico_particulars_collect_nomal);
                    ToastUtil.show(activity,
                            getResources().getString(R.string.c01_string_41));
                    break;
            }
        }

        @Override
        public void serviceExceptionError(Message msg) {
            // 服务器异常
            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_404_datafeedback,
                        getString(R.string.failview_str2), mutual, true);
            } else {
                ToastUtil.show(activity, (String) msg.obj);
            }
        }

        @Override
        public void wifiNotOpenError(Message msg) {
            // 网络未连接
            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_network_datafeedback,
                        getString(R.string.failview_str1), mutual, true);
            } else {
                failureInLinkError(msg);
            }
        }

        @Override
        public void failureInLinkError(Message msg) {
            // 网络连接错误
            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_network_datafeedback,
                        getString(R.string.failview_str1), mutual, true);
            } else {
                localAnomaliesError(msg);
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
        public void showView() {
            // Only the content load shows the upload view, and only bookmark changes show a
            // blocking dialog; comment and like requests show no indicator.
            if (asyncTask.getStartType() == 1)
                showUploadView();
            else if (asyncTask.getStartType() == 4
                    || asyncTask.getStartType() == 5)
                dialog = new LoadingDialog(activity, R.string.submit, true);
        }

        @Override
        public void hideView() {
            if (asyncTask.getStartType() == 4
                    || asyncTask.getStartType() == 5)
                dialog.dismiss();
        }

    };
}
