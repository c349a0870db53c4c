/*
 * Shows one news article and its reader actions. onCreate reads the intent extras, wires the
 * bottom bar, font and brightness controls, gets the article from a local cache entry or through
 * asyncTask start type 1, and sets up a second WebView for a recommended-course page. One onMutual
 * callback handles every request and branches on asyncTask.getStartType(): 1 loads the detail, 2
 * posts a comment, 3 likes, 4 and 5 add and remove a favourite, and 6 fetches the comment count.
 * setValue turns the detail entity into title, subtitle, summary and image-filled HTML, then
 * setWebViewTextSize rebuilds the content WebView at the chosen size. The load step fills fields
 * such as domain, dig, isCollected and contentStr, which later clicks read, so the comment actions
 * do nothing until domain is set.
 */
package com.example.examda.module.information.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseFragmentActivity;
import com.example.examda.activity.E01_AccessActivity;
import com.example.examda.activity.E03_HomeActivity;
import com.example.examda.activity.E04_CoolViewActivity;
import com.example.examda.module.consult.activity.C05_NewNewsComments;
import com.example.examda.module.consult.activity.DialogActivity;
import com.example.examda.module.information.entitys.NewsDetailEntity;
import com.example.examda.module.information.networking.ClientInformation;
import com.example.examda.module.information.networking.InformationNetworkingResource;
import com.example.examda.module.information.utils.HtmlUtils;
import com.example.examda.module.information.view.SegmentControl;
import com.example.examda.module.newlesson.utils.LessonJavaScriptinterface;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientConsult;
import com.example.examda.service.Allocation;
import com.example.examda.util.UiScreenUtils;
import com.example.examda.util.VerticalImageSpan;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.handler.AppManager;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.animation.AnimationButton;
import com.bravoza.library.view.animation.AnimationLinearLayout;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;
import java.util.List;

public class IF02_NewsDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
	private String html = "";
	private TextView titleTv, subTitleTv, summaryTv, reviewTv, authorTv;
	private LoadingDialog dialog;
	private String id, picPath, objectName, summaryStr, contentStr;
	private NewsDetailEntity newsDetail;// 咨询详情实体Bean

	private AnimationLinearLayout if02newsdetaildegtail;
	private AnimationButton if02specialfont, if02newsdetailpinglun;
	private ImageButton if02specialshare;
	private TextView if02praisecountfirst, if02praisecount;
	private LinearLayout if02specialpraise;
	private WebView contentWebView;
	private AnimationButton if02specialsave;
	private SeekBar seekbar;
	private RelativeLayout if02newsdetailfont;
	private View backLy, titleBgView, failView;
	private SegmentControl segmentControl;

	private LinearLayout  webViewParentLy;
	private String shareUrl = "", title = "", summary = "";
	private String picpath = "";
	private String domain = "";
	/**
	 * Like count shown in the bottom bar, taken from the detail entity or the cached id+"digg"
	 * entry and raised by one after each successful like (type 3); onDestroy writes it back to
	 * that cache key.
	 */
	private int dig = 0;
	/**
	 * Comment text returned by DialogActivity in onActivityResult, read by inPut when start type 2
	 * posts the comment.
	 */
	private String editContext = "";

	/**
	 * Drives the favourite button: false sends start type 4 (add), true sends start type 5
	 * (remove); set from the entity in setValue and flipped by the type 4 and 5 results.
	 */
	private boolean isCollected = false;
	private boolean isVisibility = false;
	/**
	 * Set once any add or remove of a favourite succeeds, so onBackPressed can return RESULT_OK to
	 * a caller that started this screen with startType 1.
	 */
	private boolean isRefreshCollect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.if02_newsdetail);
		// getIntentData has to run first because requestData and the recommended-course URL both
		// use id and the class marks.
		getIntentData();
		initView();
		requestData();
		// classid stays empty when no marks are stored, so the course URL is still built, with an
		// empty value in place of the class.
		String classid = "";
		if (!controller.noMarks(activity)) {
			classid = controller.getMarks(activity).getClassId();
		}
		String teacherfromurl = String.format(new InformationNetworkingResource().RECOMMENDCOURSEURL, classid + "");
		initWeb(teacherfromurl);
	}

	/**
	 * 初始化取值
	 */
	private void getIntentData() {
		if (getIntent() != null) {
			if (getIntent().hasExtra("id")) {
				// objectName is "<class name>_<id>", e.g. class name "A" with id "42" gives
				// "A_42"; it keys the comment count request (type 6) and the comments screen, and
				// is empty when no marks exist.
				id = getIntent().getStringExtra("id");
				objectName = !controller.noMarks(activity) ? controller
						.getMarks(activity).getClassCname()
						+ "_" + id : "";
			}
			if (getIntent().hasExtra("title")) {
				title = getIntent().getStringExtra("title");
			}
			if (getIntent().hasExtra("summary")) {
				summary = getIntent().getStringExtra("summary");
			}
			if (getIntent().hasExtra("picPath")) {
				picPath = getIntent().getStringExtra("picPath");
			}
		}
		// Only a toast is shown; loading still goes on with a null or empty id.
		if (TextUtils.isEmpty(id)) {
			ToastUtil.show(activity, "NewsID null!");
		}
	}

	private void initView() {
		webViewParentLy=(LinearLayout) findViewById(R.id.ly);
		titleBgView = findViewById(R.id.title_bg_view);
		backLy = findViewById(R.id.backLy);
		reviewTv = (TextView) findViewById(R.id.newsid);
		titleTv = (TextView) findViewById(R.id.titleTv1);
		subTitleTv = (TextView) findViewById(R.id.subTitleTv);
		summaryTv = (TextView) findViewById(R.id.summaryTv);
		authorTv = (TextView) findViewById(R.id.authorTv);

		/* 底部 */
		if02specialshare = (ImageButton) findViewById(R.id.if02_special_share);
		if02newsdetaildegtail = (AnimationLinearLayout) findViewById(R.id.if02_newsdetail_degtail);
		if02specialpraise = (LinearLayout) findViewById(R.id.if02_special_praise);
		if02specialsave = (AnimationButton) findViewById(R.id.if02_special_save);
		if02praisecountfirst = (TextView) findViewById(R.id.if02_praise_count_first);
		if02newsdetailpinglun = (AnimationButton) findViewById(R.id.if02_newsdetail_pinglun);
		if02praisecount = (TextView) findViewById(R.id.if02_praise_count);
		if02specialfont = (AnimationButton) findViewById(R.id.if02_special_font);
		if02newsdetailfont = (RelativeLayout) findViewById(R.id.if02_newsdetailfont);
		seekbar = (SeekBar) findViewById(R.id.if02_newsdetail_brightSeekbar);
		segmentControl = (SegmentControl) findViewById(R.id.segment_control);
		failView = findViewById(R.id.fail_ly);
		setSeekBarAction();
		setSegmentControlAction();
		setBackWallAction();
		// Each listener sends its click to onClick, which branches on the view id.
		backLy.setOnClickListener(this);
		if02specialshare.setOnClickListener(this);
		if02newsdetaildegtail.setOnClickListener(this);
		backLy.setOnClickListener(this);
		reviewTv.setOnClickListener(this);
		if02specialpraise.setOnClickListener(this);
		if02specialsave.setOnClickListener(this);
		if02newsdetailpinglun.setOnClickListener(this);
		if02specialfont.setOnClickListener(this);
		// The failure layout starts hidden; serviceExceptionError shows it when the type 1 load
		// fails, and tapping R.id.failview retries that load.
		failView.setVisibility(View.GONE);
		findViewById(R.id.failview).setOnClickListener(this);
	}

	private void setBackWallAction() {
		// The backdrop tap closes the font panel and the title overlay together, the same pair
		// that the font button toggles.
		findViewById(R.id.popup_click).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if02newsdetailfont.setVisibility(View.GONE);
						titleBgView.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * 设置字体大小
	 */
	private void setSegmentControlAction() {
		// The control starts on the size saved in controller.currentTextSize, so a size picked on
		// one article carries to the next.
		segmentControl.setSelectedIndex(controller.currentTextSize);
		segmentControl.setOnSegmentControlClickListener
		(new SegmentControl.OnSegmentControlClickListener() {
					@Override
					public void onSegmentControlClick(int index) {
						// Needs setValue to have run, since summaryStr and contentStr are filled
						// there.
						setWebViewTextSize(index, contentStr);
					}
				});
	}

	/**
	 * 设置webview字体大小
	 */
	private void setWebViewTextSize(int index, String htmlStr) {
		summaryStr = summaryStr.trim();
		float density = UiScreenUtils.getRealDensity(activity);
		// Pixel dimension divided by the screen density gives a value for setTextSize, e.g. 28 px
		// at density 2.0 gives 14.
		int normalSize = (int)(getResources().getDimension(R.dimen.dp14) / density);
		int midSize = (int)(getResources().getDimension(R.dimen.dp16) / density);
		int largeSize = (int)(getResources().getDimension(R.dimen.dp18) / density);

		// The content WebView is child 3 of the parent layout; it is removed here and a newly
		// inflated one is added back at index 3 below, so each size change starts from a fresh
		// WebView.
		webViewParentLy.removeViewAt(3);
		View view = LayoutInflater.from(this).inflate(R.layout.if02_newsdetail_webview, null);
		contentWebView = (WebView) view.findViewById(R.id.content_webview);
		setWebView(contentWebView);

		// Each size sets its own WebView default font size, summary icon bounds, summary text size
		// and the CSS value passed to packCSSToHtml ("28", "32", "34"), and saves the index back
		// to controller.currentTextSize.
		switch (index) {
			case 0:
				contentWebView.getSettings().setDefaultFontSize(9);
				Drawable drawleft1 = getResources().getDrawable(R.drawable.zaiyao_bg);
				drawleft1.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dp22), getResources().getDimensionPixelSize(R.dimen.dp16));//必须设置图片大小，否则不显示
				ImageSpan span1 = new VerticalImageSpan(drawleft1);
				SpannableString ss1 = new SpannableString("  " + summaryStr);
				// The span covers character 0, so the first of the two leading spaces is drawn as
				// the summary icon and the second keeps it apart from the text.
				ss1.setSpan(span1, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				summaryTv.setText(ss1);
				summaryTv.setTextSize(normalSize);
				controller.currentTextSize = 0;
				contentWebView.loadDataWithBaseURL(null,
						HtmlUtils.packCSSToHtml(contentStr, HtmlUtils.cssStyle, "28"), "text/html", "utf-8", null);
				break;
			case 1:
				contentWebView.getSettings().setDefaultFontSize(10);
				Drawable drawleft2 = getResources().getDrawable(R.drawable.zaiyao_bg);
				drawleft2.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dp28), getResources().getDimensionPixelSize(R.dimen.dp20));//必须设置图片大小，否则不显示
				ImageSpan span2 = new VerticalImageSpan(drawleft2);
				SpannableString ss2 = new SpannableString("  " + summaryStr);
				ss2.setSpan(span2, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				summaryTv.setText(ss2);
				summaryTv.setTextSize(midSize);
				controller.currentTextSize = 1;
				contentWebView.loadDataWithBaseURL("",
						HtmlUtils.packCSSToHtml(contentStr, HtmlUtils.cssStyle, "32"), "text/html", "utf-8", "");
				break;
			case 2:
				contentWebView.getSettings().setDefaultFontSize(11);
				Drawable drawleft3 = getResources().getDrawable(R.drawable.zaiyao_bg);
				drawleft3.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dp30), getResources().getDimensionPixelSize(R.dimen.dp22));//必须设置图片大小，否则不显示
				ImageSpan span3 = new VerticalImageSpan(drawleft3);
				SpannableString ss3 = new SpannableString("  " + summaryStr);
				ss3.setSpan(span3, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				summaryTv.setText(ss3);
				summaryTv.setTextSize(largeSize);
				controller.currentTextSize = 2;
				contentWebView.loadDataWithBaseURL("",
						HtmlUtils.packCSSToHtml(contentStr, HtmlUtils.cssStyle, "34"), "text/html", "utf-8", "");
				break;
		}
		webViewParentLy.addView(view, 3);
	}

	/**
	 * 设置亮度
	 */
	private void setSeekBarAction() {
		try {
			// Starts the seek bar at the system brightness setting; if that setting cannot be
			// read, the bar keeps its layout default.
			seekbar.setProgress(Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Changes only this window's brightness, not the system setting; see
				// changeAppBrightness for the mapping.
				changeAppBrightness(activity, progress);
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setValue() {
		String reviewNum = newsDetail.getReviewNum() + "";
		String titleStr = newsDetail.getTitle();
		String subTitleStr = getResources().getString(R.string.if02_newsdetailactivity_233school) + " "
				+ controller.getMarks(activity).getClassCname();
		String timeStr = newsDetail.getAddDate();
		summaryStr = newsDetail.getSummary();
		contentStr = newsDetail.getContent();

		List<String> imageList = newsDetail.getImgList();
		// Image URLs are copied into an Object array so each one can be turned into a full-width
		// img tag in place.
		Object[] array = imageList.toArray();
		isCollected = newsDetail.getCollectState();

		for (int i = 0; i < array.length; i++) {
			array[i] = "<img src=\"" + array[i] + "\" width=\"100%\" />";
		}
		try {
			for (int i = 0; i < array.length; i++) {
				// Placeholders "{0}", "{1}", … in the content are swapped by index, e.g. "{1}"
				// becomes the tag for the second image; a placeholder with no matching image is
				// left as it is.
				contentStr = contentStr.replace("{" + i + "}", (String) array[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Drawable drawleft = getResources().getDrawable(R.drawable.login);
		drawleft.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dp19), getResources().getDimensionPixelSize(R.dimen.dp19));//必须设置图片大小，否则不显示
		ImageSpan span = new VerticalImageSpan(drawleft);
		// Same icon trick as the summary: the span covers the first of two leading spaces.
		SpannableString ss = new SpannableString("  " + titleStr);
		ss.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		titleTv.setText(ss);
		subTitleTv.setText(subTitleStr + " " + timeStr);
		// The summary panel stays hidden unless the summary text is non-empty; the author line
		// works the same way.
		if (!summaryStr.isEmpty()) {
			findViewById(R.id.summary_fl).setVisibility(View.VISIBLE);
		}
		if (!newsDetail.getAuthor().isEmpty()) {
			authorTv.setText(getResources().getString(R.string.if02_newsdetail_editer) + newsDetail.getAuthor());
			authorTv.setVisibility(View.VISIBLE);
		}

		// Builds the content WebView at the saved size; contentStr now has the image tags in it.
		setWebViewTextSize(controller.currentTextSize, contentStr);
	}

	/**
	 * 设置webview
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView(WebView webview) {
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);
		// 修改UA
		webview.getSettings().setUserAgentString(controller.getUserAgentString(activity, webview));
		// Registers the bridge under "imagelistner", the name the script from addImageClickListner
		// calls.
		webview.addJavascriptInterface(new JavascriptInter(), "imagelistner");
		webview.setWebViewClient(new WebViewClient() {
			// 点击网页里的链接时在新的页面中打开
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any link tapped in the article opens in O04_PublicWebActivity with type 3;
				// returning true keeps the content WebView on the article.
				Intent intent = new Intent(activity, O04_PublicWebActivity.class);
				intent.putExtra("title", "");
				intent.putExtra("url", url);
				intent.putExtra("type", 3);
				startActivity(intent);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Click handlers can only be attached once the page's img elements exist, which is
				// why this runs on page finish; the bottom button bar is also shown only then.
				addImageClickListner();

				// 底部按钮
				findViewById(R.id.c18_botton_rel).setVisibility(View.VISIBLE);
			}
		});

		// 根据屏幕密度设置默认缩放
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		// Only low, medium and high densities get a default zoom here; any other density keeps the
		// WebView's own default.
		if (mDensity == DisplayMetrics.DENSITY_LOW) {
			webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
			webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == DisplayMetrics.DENSITY_HIGH) {
			webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}
	}

	/**
	 * 调用js代码
	 */
	private void addImageClickListner() {
		// Runs script in the loaded page that gives every img a click handler calling
		// imagelistner.openImage with the image's src.
		contentWebView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++)  " + "{"
				+ "    objs[i].onclick=function()  " + "    {  "
				+ "        window.imagelistner.openImage(this.src);  "
				+ "    }  " + "}" + "})()");
	}

	/**
	 * Bridge object the page script calls; openImage opens E04_CoolViewActivity with the single
	 * tapped image URL.
	 */
	class JavascriptInter {
		@JavascriptInterface
		public void openImage(String img) {
			E04_CoolViewActivity.startCoolViewActivity(activity,
					getString(R.string.e04_string_06), "/.233/233/CONSULT", 0, new String[] { img });
		}
	}

	/**
	 * 推荐课程
	 *
	 * @param teacherfromurl
	 */
	private void initWeb(String teacherfromurl) {
		WebView teacherfromview = (WebView) findViewById(R.id.webview);
		// Host of the course URL, used to tell links that stay in this WebView from links that
		// open a new screen.
		final String baseHost = Uri.parse(teacherfromurl).getHost();
		// 使web 与 android 交互
		teacherfromview.addJavascriptInterface(
				new LessonJavaScriptinterface(activity), "android");
		teacherfromview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webview,
					String weburl) {
				// Links on the same host (case-insensitive) load in place; other hosts, a null
				// URL, or any URL when baseHost is null go to O04_PublicWebActivity.
				String host = weburl == null ? null : Uri.parse(weburl).getHost();
				if (baseHost != null && baseHost.equalsIgnoreCase(host)) {
					return super.shouldOverrideUrlLoading(webview, weburl);
				}
				// 其他站点的链接在新的页面中打开
				Intent intent = new Intent(activity, O04_PublicWebActivity.class);
				intent.putExtra("title", "");
				intent.putExtra("url", weburl);
				intent.putExtra("type", 3);
				startActivity(intent);
				return true;
			}

			@Override
			@SuppressLint("SetJavaScriptEnabled")
			public void onPageFinished(WebView view, String url) {
				// JavaScript is switched on again at page start and page finish for each page this
				// WebView loads.
				view.getSettings().setJavaScriptEnabled(true);
				super.onPageFinished(view, url);
			}

			@Override
			@SuppressLint("SetJavaScriptEnabled")
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				view.getSettings().setJavaScriptEnabled(true);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		controller.getUserAgentString(teacherfromview, activity,
				teacherfromurl, 3);
	}

	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {
		// Comment count shared by type 6, which sets it from the server, and type 2, which adds
		// one to the shown count after a post.
		private int count;

		@Override
		public void serviceExceptionError(Message msg) {
			// Failure handling depends on the request: a comment post shows the server's message,
			// the article load shows the retry layout, and other types show the shared fail view
			// with a retry through onMutual.
			if (asyncTask.getStartType() == 2) {
				ToastUtil.show(activity, (String) msg.obj);
			} else if (asyncTask.getStartType() == 1) {
				findViewById(R.id.progress_ly).setVisibility(View.GONE);
				failView.setVisibility(View.VISIBLE);
			} else {
				showFailView(R.drawable.bg_404_datafeedback,
						getString(R.string.failview_str2), onMutual, true);
			}
		}

		@Override
		public void operationWin(Message msg) {
			switch (asyncTask.getStartType()) {
			case 1:
				showSucceedView();
				findViewById(R.id.progress_ly).setVisibility(View.GONE);
				newsDetail = (NewsDetailEntity) msg.obj;
				// A null entity means the load gave no article, so the fail view is shown and none
				// of the fields below are set.
				if (newsDetail == null) {
					showFailView(
							R.drawable.bg_data_datafeedback,
							getString(R.string.failview_str9));
					break;
				}
				dig = newsDetail.getDigg();
				setValue();
				shareUrl = newsDetail.getNewShareUrl();
				domain = newsDetail.getDomain();

				if (dig != 0) {
					if02praisecountfirst.setText(dig + "");
				}

				if (newsDetail.getCollectState()) {
					if02specialsave
							.setBackgroundResource(R.drawable.ico_particulars_collect_sel);
				}
				// Comment count is fetched only after the article has loaded, so objectName and
				// the count view are ready.
				asyncTask.startThread(6, onMutual);
				break;
			case 2:
				ToastUtil
						.showRight(
								activity,
								getResources().getString(R.string.c01_string_13));
				// On result code 10006 the shown count goes up by one at once, then type 6
				// refetches the real count from the server.
				if (msg.arg2 == 10006) {
					reviewTv.setText((++count) + "");
					asyncTask.startThread(6, onMutual);
				}

				break;
			case 3:

				// A successful like adds one to the local count and swaps the like button for the
				// count view.
				dig = dig + 1;
				if02praisecount.setText(dig + "");
				findViewById(R.id.if02_special_praise).setVisibility(View.GONE);
				if02praisecount.setVisibility(View.VISIBLE);
				findViewById(R.id.if02_special_count).setVisibility(
						View.VISIBLE);

				break;
			case 4:
				isRefreshCollect = true;
				isCollected = true;
				if02specialsave
						.setBackgroundResource(R.drawable.ico_particulars_collect_sel);

				ToastUtil
						.show(activity, getResources().getString(R.string.c01_string_18));

				break;
			case 5:
				isRefreshCollect = true;
				isCollected = false;
				if02specialsave
						.setBackgroundResource(R.drawable.ico_particulars_collect_nomal);
				ToastUtil.show(activity, getResources().getString(
						R.string.c01_string_41));
				break;
			case 6:
				// A zero count clears the label instead of showing "0".
				count = (Integer) msg.obj;
				if (count == 0) {
					reviewTv.setText("");
				} else {
					reviewTv.setText(msg.obj + "");
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void showView() {
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			} else if (asyncTask.getStartType() == 4
					|| asyncTask.getStartType() == 5) {
				// A loading dialog exists only for favourite add and remove; hideView dismisses it
				// for the same two types.
				dialog = new LoadingDialog(activity, R.string.submit, true);
			}
		}

		@Override
		public void hideView() {
			if (asyncTask.getStartType() == 4
					|| asyncTask.getStartType() == 5) {
				dialog.dismiss();
			}
		}

		@Override
		public Message inPut() {
			Message message = null;
			switch (asyncTask.getStartType()) {
			case 1:
				// The detail is requested only when the intent's "type" extra is 0 or absent; for
				// other values message stays null.
				if (getIntent().getIntExtra("type", 0) == 0) {// 新闻资讯
					message = new ClientInformation().getNewsDetail(activity,
							id);
				}
				break;
			case 2:
				// A comment is posted only after the load step has set domain; the user id and
				// object name are empty when no user or marks are stored.
				if (!domain.equals("")) {
					String userId = "";
					if (!controller.noUser(activity)) {
						userId = controller.getUser(activity).getUserId();
					}
					String objectName1 = "";
					if (!controller.noMarks(activity)) {
						objectName1 = controller.getMarks(activity)
								.getClassCname() + "_" + id;
					}
					message = new ClientInformation().addAnswerQues(activity,
							userId, // 用户
							objectName1, // 标识
							editContext, "", getString(R.string.if_string_newsgroupname));
				}
				break;
			case 3:
				message = new ClientConsult().newsdiggUrl(activity, id);
				break;
			case 4:
				message = new ClientConsult().addcollectUrl(activity, id, "0");
				break;
			case 5:
				message = new ClientConsult().batchCancelCollectUrl(activity,
						id, 0);
				break;
			case 6:
				message = new ClientInformation().getCommentCount(activity,
						getString(R.string.if_string_newsgroupname), objectName);
				break;
			default:
				break;
			}
			return message;
		}
	};

	private void requestData() {
		String webViewCache = Allocation.getAllocation(this).getWebViewCache(
				id + "");
		// 判断缓存超过三天则重新进行请求
		if (webViewCache.isEmpty()) {
			asyncTask.startThread(1, onMutual);
		} else {
			long currentTime = System.currentTimeMillis();
			long startTime = 0;
			try {
				// If the timestamp is missing or not a number, startTime stays 0, so the age check
				// below counts the cache as expired.
				startTime = Long.valueOf(Allocation.getAllocation(this).getWebViewCache(
						id + "time"));
			} catch (NumberFormatException e) {
			}
			boolean cacheExpired = isMoreThanThreeDay(currentTime, startTime);
			if (cacheExpired) {
				asyncTask.startThread(1, onMutual);
				// An expired entry is cleared and the article is fetched again through type 1.
				Allocation.getAllocation(this).setWebViewCache(id, "");
			} else {
				findViewById(R.id.progress_ly).setVisibility(View.GONE);
				newsDetail = NewsDetailEntity.getNewsDetailEntity(webViewCache);
				shareUrl = newsDetail.getNewShareUrl();
				domain = newsDetail.getDomain();
				try {
					// The like count comes from its own cache key, written by onDestroy;
					// unreadable values fall back to 0.
					dig = Integer.valueOf(Allocation.getAllocation(this)
							.getWebViewCache(id + "digg"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
					dig = 0;
				}
				if (dig != 0) {
					if02praisecountfirst.setText(dig + "");
				}
				if (newsDetail.getCollectState()) {
					if02specialsave
							.setBackgroundResource(R.drawable.ico_particulars_collect_sel);
				}
				asyncTask.startThread(6, onMutual);
				setValue();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.failview:
			failView.setVisibility(View.GONE);
			findViewById(R.id.progress_ly).setVisibility(View.VISIBLE);
			asyncTask.startThread(1, onMutual);
			break;
		case R.id.backLy:
			onBackPressed();
			break;
		case R.id.if02_newsdetail_pinglun: {
			// Rebuilds the object name here, so it holds the current marks rather than the value
			// taken when the intent was read.
			String objectName = "";
			if (!controller.noMarks(activity)) {
				objectName = controller.getMarks(activity).getClassCname()
						+ "_" + id;
			}
			if (!domain.equals("")) {
				Intent intent1 = new Intent(activity,
						C05_NewNewsComments.class);
				intent1.putExtra("domain", domain);
				intent1.putExtra("id", id);
				intent1.putExtra("objectName", objectName);
				intent1.putExtra("groupName", getString(R.string.if_string_newsgroupname));
				startActivity(intent1);
			}
			break;
		}

		// The comment count label opens the same comments screen, but passes the objectName field
		// set in getIntentData.
		case R.id.newsid:// 评论
			if (!domain.equals("")) {
				Intent intent1 = new Intent(activity,
						C05_NewNewsComments.class);
				intent1.putExtra("domain", domain);
				intent1.putExtra("id", id);
				intent1.putExtra("objectName", objectName);
				intent1.putExtra("groupName", getString(R.string.if_string_newsgroupname));
				startActivity(intent1);
			}
			break;

		case R.id.if02_special_share:
			// Sets the integral id and context on the controller before the share dialog opens, so
			// the share flow can read them.
			controller.integralId = "650";
			controller.context = "新闻分享";
			ThirdParties thirdparties = new ThirdParties();
			thirdparties.showDialog(activity, title, summary, shareUrl, picPath);
			break;

		case R.id.if02_newsdetail_degtail:// 发表评论
			if (!controller.noUser(activity)) {
				// Request code 0 sends the dialog's text back through onActivityResult, which
				// posts it as type 2; a user who is not logged in goes to the login screen
				// instead.
				startActivityForResult(new Intent(activity, DialogActivity.class), 0);
			} else {
				startActivity(new Intent(activity, NO01_UserLoginActivity.class));
			}

			break;

		case R.id.if02_special_save:
			MobclickAgent.onEvent(activity, "news_f_collect");
			// Adding a favourite needs a logged-in user; removing one (type 5) is sent without
			// that check.
			if (!isCollected) {
				if (!controller.noUser(activity)) {
					asyncTask.startThread(4, onMutual);
				} else {
					startActivity(new Intent(activity, NO01_UserLoginActivity.class));
				}
			} else {
				asyncTask.startThread(5, onMutual);
			}
			break;
		case R.id.if02_special_praise:

			asyncTask.startThread(3, onMutual);
			break;
		case R.id.if02_special_font:

			// The font panel and the title overlay are toggled as a pair.
			if (if02newsdetailfont.getVisibility() == View.GONE) {
				if02newsdetailfont.setVisibility(View.VISIBLE);
				titleBgView.setVisibility(View.VISIBLE);
			} else {
				if02newsdetailfont.setVisibility(View.GONE);
				titleBgView.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A pending Tencent share result is passed on and the flag cleared before this screen
		// handles its own request codes.
		if (controller.isTencent) {
			ThirdParties tp = new ThirdParties();
			tp.addIntegral(activity);
			controller.getmTencent(activity).onActivityResult(requestCode,
					resultCode, data);
			controller.isTencent = false;
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the comment dialog (request 0) posts a comment; its text comes
		// from the "edittext" extra.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			editContext = data.getExtras().getString("edittext");
			asyncTask.startThread(2, onMutual);
		}
	}

	/**
	 * 设置当前Activity的窗口亮度
	 *
	 * @param context
	 *            调用的Context
	 * @param brightness
	 *            亮度值
	 */
	public void changeAppBrightness(Context context, int brightness) {
		Window window = ((Activity) context).getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// -1 hands brightness back to the system; any other value is scaled from 0–255, e.g. 128
		// gives about 0.502, and 0 or below is raised to 1 so the window is never set fully dark.
		if (brightness == -1) {
			lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		} else {
			if (brightness <= 0) {
				brightness = 1;
			}
			lp.screenBrightness = brightness / 255.0f;
		}
		window.setAttributes(lp);
	}

	@Override
	public void onBackPressed() {
		// Opened from a push (pushType 1) while the home activity is not running: back starts
		// E01_AccessActivity instead of just leaving.
		if (!AppManager.getAppManager().isActivity(E03_HomeActivity.class) && getIntent() != null
				&& getIntent().getExtras() != null && getIntent().getExtras().getInt("pushType") == 1) {
			startActivity(new Intent(activity, E01_AccessActivity.class));
		} else {
			// A caller that started this with startType 1 gets RESULT_OK when the favourite state
			// changed, so it can refresh its list.
			if (isRefreshCollect && getIntent().getIntExtra("startType", 0) == 1) {
				setResult(Activity.RESULT_OK, new Intent());
				finish();
			} else {
				finish();
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onRestart() {
		// Refreshes the comment count each time the screen comes back, e.g. after returning from
		// the comments screen.
		asyncTask.startThread(6, onMutual);
		super.onRestart();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves the current like count under id+"digg" so a later cached load of this article
		// shows it.
		Allocation.getAllocation(this).setWebViewCache(id + "digg", dig + "");
	}

	/**
	 * 比较两天时间相差时间
	 *
	 * @param day1
	 *            第一时间
	 * @param day2
	 *            第二时间
	 * @return 如果大于三天则返回true
	 */
	public boolean isMoreThanThreeDay(long day1, long day2) {
		long diff;
		long days = 0;
		diff = day1 - day2;
		// Whole days by integer division, so more than three days needs at least four full days: a
		// gap of 3.9 days gives 3 and returns false, 4.0 days gives 4 and returns true.
		days = diff / (1000 * 60 * 60 * 24);
		if (days > 3) {
			return true;
		}
		return false;
	}
}
