/*
 * Fetches exam-check entries for the user's class and area and shows them either as one embedded
 * web page or as a list of titles that opens a page when tapped. onCreate builds the views in
 * init, configures the WebView in initWeb, then starts the async task with type 1 and the mutual
 * callbacks. inPut builds the request, and operationWin appends the result to exam and picks the
 * display: a fail view for none, a direct page load for one, or the list for several. Each page
 * load, including links followed inside the page, passes extraHeaders so the Referer header is
 * sent. initWeb must run before any load, since extraHeaders stays null until then.
 */
package com.example.examda.module.consult.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.ExamCheck;
import com.example.examda.networking.ClientConsult;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.methods.networking.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class C22_ExamCheck extends BaseActivity {
	private WebView c22_webview;
	private ProgressBar c22_html_progressbar;
	private ListView c22_listitem;

	/**
	 * Created in initWeb with a single Referer entry and passed to every loadUrl call in this
	 * class.
	 */
	private Map<String, String> extraHeaders;
	private MyAdapter myAdapt;
	/**
	 * Rows backing MyAdapter; operationWin only appends to it, and the click listener and adapter
	 * index into it by list position.
	 */
	private List<ExamCheck> exam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c22_examcheck);
		setTitleText(R.string.c01_string_40, R.color.title_head,
				R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		init();
		initWeb();
		// Type 1 marks the first load; the error callbacks read getStartType() to choose a full
		// fail view over falling through to the next handler.
		asyncTask.startThread(1, mutual);
	}

	public void init() {
		exam = new ArrayList<ExamCheck>();
		c22_webview = (WebView) findViewById(R.id.c22_webview);
		c22_html_progressbar = (ProgressBar) findViewById(R.id.c22_html_progressbar);
		c22_listitem = (ListView) findViewById(R.id.c22_listitem);
		myAdapt = new MyAdapter();
		c22_listitem.setAdapter(myAdapt);
		c22_listitem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Swaps the list container out for the web container before loading, so the tapped
				// entry's page becomes the visible content.
				findViewById(R.id.c22_showweb).setVisibility(View.VISIBLE);
				findViewById(R.id.c22_listline).setVisibility(View.GONE);
				c22_webview.loadUrl(exam.get(position).getUrl(), extraHeaders);
			}
		});
	}

	/**
	 * 初始化网页设置
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void initWeb() {
		c22_webview
				.getSettings()
				.setUserAgentString(
						controller.getUserAgentString(activity, c22_webview));
		WebSettings webSettings = c22_webview.getSettings();// 获取WebSettings对象
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUserAgentString(controller.getUserAgentString(activity,
				c22_webview));
		// LOAD_NO_CACHE makes every page load come from the network rather than the WebView cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		c22_webview.setBackgroundColor(0);
		c22_webview.setHorizontalScrollBarEnabled(false);// 水平不显示
		c22_webview.setVerticalScrollBarEnabled(false); // 垂直不显示
		extraHeaders = new HashMap<String, String>();
		extraHeaders.put("Referer", "http://www.examsite.example");
		c22_webview.setWebChromeClient(new chromeClient());
		c22_webview.setWebViewClient(new WebClient());
		c22_webview.setBackgroundColor(Color.parseColor("#f6f6f6"));
	}

	class chromeClient extends WebChromeClient {

		private Animation animation;

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Below 100 the bar is shown and follows the value, so 40 shows the bar at 40; at 100
			// it is filled, the fade animation starts and the bar is hidden.
			c22_html_progressbar.setMax(100);
			if (newProgress < 100) {
				if (c22_html_progressbar.getVisibility() == View.GONE)
					c22_html_progressbar.setVisibility(View.VISIBLE);
				c22_html_progressbar.setProgress(newProgress);
			} else {
				c22_html_progressbar.setProgress(100);
				animation = AnimationUtils.loadAnimation(activity,
						R.anim.web_animation);
				c22_html_progressbar.startAnimation(animation);
				c22_html_progressbar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	class WebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL here keeps followed links inside this WebView
			// and sends them with extraHeaders; the default handling would load them without the
			// Referer header.
			view.loadUrl(url, extraHeaders);
			return true;
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return exam.size();
		}

		@Override
		public Object getItem(int position) {
			return exam.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.c22_list_item, null);
				holder = new ViewHolder();
				holder.c22_item_text = (TextView) convertView
						.findViewById(R.id.c22_item_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.c22_item_text.setText(exam.get(position).getTitle());

			// Hides the separator under the last row only; with 3 entries position 2 hides it. The
			// else branch is needed because a recycled view may still have it hidden.
			if (position == exam.size() - 1) {
				convertView.findViewById(R.id.c22_item_xian).setVisibility(
						View.GONE);
			} else {
				convertView.findViewById(R.id.c22_item_xian).setVisibility(
						View.VISIBLE);
			}

			return convertView;
		}

		private class ViewHolder {
			private TextView c22_item_text;
		}

	}

	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

		@Override
		public void wifiNotOpenError(Message msg) {
			// Each error handler shows a full-page fail view on a type 1 load and otherwise passes
			// the message down the chain (wifi, link, local, service), which ends in a toast of
			// msg.obj.
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			} else {
				failureInLinkError(msg);
			}
		}

		@Override
		public void failureInLinkError(Message msg) {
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
		public void serviceExceptionError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback,
						getString(R.string.failview_str2), mutual, true);
			} else {
				ToastUtil.show(activity, (String) msg.obj);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void operationWin(Message msg) {

			// msg.obj is cast unchecked to a list of ExamCheck, so a result of another type would
			// fail here.
			exam.addAll((List<ExamCheck>) msg.obj);

			showSucceedView();

			if (exam.size() == 0) {
				showFailView(R.drawable.bg_data_datafeedback,
						getString(R.string.failview_str9));
			} else if (exam.size() == 1) {
				// With exactly one entry its page is loaded at once and the list is never shown.
				c22_webview.loadUrl(exam.get(0).getUrl(), extraHeaders);
			} else {
				findViewById(R.id.c22_showweb).setVisibility(View.GONE);
				findViewById(R.id.c22_listline).setVisibility(View.VISIBLE);
				myAdapt.notifyDataSetChanged();
			}
		}

		@Override
		public void showView() {
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			}
		}

		@Override
		public void hideView() {
		}

		@Override
		public Message inPut() {
			// The request carries the class id from the controller's marks and the area code,
			// turned into a string by appending "".
			return new ClientConsult().hookLocatortUrl(activity, controller
					.getMarks(activity).getClassId(), controller.getAreas(
					activity).getAreaCode()
					+ "");
		}

	};

}
