/*
 * Shows a guide screen with a list of tag names and a WebView that displays the help page of the
 * selected tag. onCreate sets up both views and then starts an asynchronous fetch whose results
 * arrive through the mutual callback object. On success, the first class's tag list fills the
 * adapter and the page at the current index loads. Row clicks update the shared count field,
 * re-highlight the row and load that tag's page. After each page finishes, injected JavaScript
 * routes image taps back to openImage, which opens an image viewer.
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
import android.webkit.JavascriptInterface;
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
import com.example.examda.activity.E04_CoolViewActivity;
import com.example.examda.entitys.ExamClassList;
import com.example.examda.networking.ClientConsult;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.methods.networking.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled") public class C13_BeginGuide extends BaseActivity{
	private ListView c13_listview;//listview
	private WebView c13_webview;//网页
	private List<ExamClassList> examClassList;//题目类别集合li
	private List<ExamClassList> examTagList;//题目标签集合
	private ProgressBar c13_html_progressbar;//加载进度条
	private MyAdapter myAdapt;
	/**
	 * Index of the selected row, shared by the click handler, the adapter highlight and the URL
	 * lookup; starting at 0 makes the first tag load and highlight after the fetch.
	 */
	private int count=0;//作为标志位
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c13_beginguide);
		//设置标题头显示
		setTitleText(R.string.c01_string_35,Integer.valueOf(R.color.title_head),Integer.valueOf(R.color.title_text_black));
		//设置标题头默认返回按钮资源
		setBackButton(Integer.valueOf(R.drawable.btn_arrow_red_left)); 
		init();
		initWeb();
		// The request is started with type 1, and the callbacks below test for that same value to
		// choose a full-screen fail or loading view instead of a toast.
		asyncTask.startThread(1, mutual);
	}
	/**初始化控制器*/
	public void init(){
		examClassList=new ArrayList<ExamClassList>();
		examTagList=new ArrayList<ExamClassList>();
		c13_webview=(WebView) findViewById(R.id.c13_webview);
		c13_html_progressbar=(ProgressBar) findViewById(R.id.c13_html_progressbar);
		c13_listview=(ListView) findViewById(R.id.c13_listview);
		// The adapter first holds the still-empty examClassList; operationWin later swaps in
		// examTagList through setData.
		myAdapt=new MyAdapter(examClassList, count);
		c13_listview.setAdapter(myAdapt);
		c13_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				count=position;
				myAdapt.setData(examTagList, count);
				// The URL is read from the first class's tag list, which is the same list copied
				// into examTagList, so row positions match. For example, clicking the third row
				// sets count to 2, highlights row 2 and loads tag 2's help URL.
				c13_webview.loadUrl(examClassList.get(0).getClassTagList().get(count).getHelpUrl());
			}
		});
	}
	/**初始化webview*/
	public void initWeb(){
		WebSettings webSettings=c13_webview.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true); //可用JS
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
		// The name must match window.imagelistner in the script that addImageClickListner injects,
		// or image taps reach nothing.
		c13_webview.addJavascriptInterface(new JavascriptInter(), "imagelistner");
		c13_webview.setBackgroundColor(Color.parseColor("#ffffff"));
		c13_webview.setWebViewClient(new WebClient());
		c13_webview.setWebChromeClient(new chromeClient());
	}
	/**添加屏幕触摸事件 */
	private void addImageClickListner() {  
	    // 这里相当于设置了WebView的点击事件
		c13_webview.loadUrl("javascript:(function(){"
	    		+ "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i=0;i<objs.length;i++)  {"
                + "    objs[i].onclick=function()  " 
                + "     {  "
                + "          window.imagelistner.openImage(this.src);  " //通过js代码找到标签为img的代码块，设置点击的监听方法与本地的openImage方法进行连接
                + "     }  " 
                + "  }" 
                + "})()");  
	}
	class JavascriptInter {  
		@JavascriptInterface
	    public void openImage(String img) {  
	    	// Called from page JavaScript with the tapped image's src, which is passed as a
	    	// one-element array so the viewer opens at index 0.
	    	E04_CoolViewActivity.startCoolViewActivity(activity, getString(R.string.e04_string_06), "/.233/233/CONSULT", 0, new String[]{img});
	    }  
	}
    /**清楚Webview加载的缓存*/
    public void clearWebViewCache(){
    	// Database deletion errors are caught and printed so that the cache directories below are
    	// still removed.
    	try {
	        deleteDatabase("webview.db");
	        deleteDatabase("webviewCache.db");
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
        //WebView 缓存文件
        File appCacheDir = new File(getFilesDir().getAbsolutePath()+"APP_CACAHE_DIRNAME");
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath()+"/webviewCache");
        //删除webview 缓存目录
        if(webviewCacheDir.exists()){
            deleteFile(webviewCacheDir);
        }
        //删除webview 缓存缓存目录
        if(appCacheDir.exists()){
            deleteFile(appCacheDir);
        }
    }
    /**
     * Deletes recursively and depth-first: every child is removed before its directory, because
     * deleting a non-empty directory fails.
     */
    public void deleteFile(java.io.File file) { 
        if(file.exists()){
	        if (file.isFile()){ 
	            file.delete(); 
	        } else if(file.isDirectory()){ 
	            File files[] = file.listFiles(); 
	            for(int i=0; i<files.length; i++){ 
	                deleteFile(files[i]); 
	            } 
	        } 
	        // Reached for both files and directories; for a plain file that was already deleted,
	        // this call just returns false.
	        file.delete(); 
	    }
    } 
	/**重写网络结果回调接口*/
	private AsyncTask.OnMutual mutual=new AsyncTask.OnMutual() {
			//wifi网络未打开且无网络连接
			@Override
			public void wifiNotOpenError(Message msg) {
				//判断加载方式（无缓存数据则显示异常界面；有缓存数据则显示提示框）
				if(asyncTask.getStartType()==1){//无缓存数据则显示异常界面
					// Each error handler shows its own fail view on a type 1 load. On other loads
					// it forwards to the next handler in the chain wifi, link, local, service,
					// which ends with a toast of msg.obj.
					showFailView(R.drawable.bg_network_datafeedback,getString(R.string.failview_str1),mutual,true);
				}else{//有缓存数据则显示提示框
					// Forwards to the next handler instead of reporting here, so non-type-1
					// failures all end in the single toast.
					failureInLinkError(msg);
				}
			}
			//手机连接网络的前提下，连接供应商服务器失败
			@Override
			public void failureInLinkError(Message msg) {
				//判断加载方式（无缓存数据则显示异常界面；有缓存数据则显示提示框）
				if(asyncTask.getStartType()==1){//无缓存数据则显示异常界面
					showFailView(R.drawable.bg_network_datafeedback,getString(R.string.failview_str1),mutual,true);
				}else{//有缓存数据则显示提示框
					localAnomaliesError(msg);
				}
			}
			//本地异常
			@Override
			public void localAnomaliesError(Message msg) {
				//判断加载方式（无缓存数据则显示异常界面；有缓存数据则显示提示框）
				if(asyncTask.getStartType()==1){//无缓存数据则显示异常界面
					showFailView(R.drawable.bg_logo_datafeedback,getString(R.string.failview_str),mutual,true);
				}else{//有缓存数据则显示提示框
					serviceExceptionError(msg);
				}
			}
			//服务器异常
			@Override
			public void serviceExceptionError(Message msg) {
				//判断加载方式（无缓存数据则显示异常界面；有缓存数据则显示提示框）
				if(asyncTask.getStartType()==1){//无缓存数据则显示异常界面
					showFailView(R.drawable.bg_404_datafeedback,getString(R.string.failview_str2),mutual,true);
				}else{//有缓存数据则显示提示框
					// End of the chain; msg.obj is expected to be the message text.
					ToastUtil.show(activity, (String)msg.obj);
				}
			}
			//数据解析成功
			@SuppressWarnings("unchecked")
			@Override
			public void operationWin(Message msg) {
				// Empties the list the adapter was first built on before the field is pointed at
				// the result list.
				examClassList.clear();
				examClassList=(List<ExamClassList>) msg.obj;
				showSucceedView();//显示成功界面
				// A page can only load if there is at least one class with at least one tag;
				// otherwise the empty-data fail view is shown.
				if (examClassList.size()>0&&examClassList.get(0).getClassTagList().size()>0) {
					// Appends to the existing list without clearing it first, and count is not
					// reset, so the previously selected index is kept.
					examTagList.addAll(examClassList.get(0).getClassTagList());
					myAdapt.setData(examTagList, count);
					c13_webview.loadUrl(examClassList.get(0).getClassTagList().get(count).getHelpUrl());
					
				}else {
					showFailView(R.drawable.bg_data_datafeedback,getString(R.string.failview_str9));
				}
			}
			//显示数据加载控件
			@Override
			public void showView() {
				//判断加载方式（无缓存数据则显示异常界面；有缓存数据则显示提示框）
				if(asyncTask.getStartType()==1){//无缓存数据则显示异常界面
					// Only type 1 loads show the loading view.
					showUploadView();//显示数据加载控件
				}
			}
			//输入条件
			@Override
			public Message inPut() {
				// The request is keyed by the "linkid" extra that the starting Intent carries.
				return new ClientConsult().getExamclass(activity, getIntent().getStringExtra("linkid"));
			}
	};
	/**创建listview的适配器*/
	public class MyAdapter extends BaseAdapter{
		private List<ExamClassList> list;
		/**
		 * Row to highlight; it is set only through the constructor or setData, and is separate
		 * from the activity's count field.
		 */
		private int count;
		public MyAdapter(List<ExamClassList> examList,int count) {
			list=examList;
			this.count=count;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		public void setData(List<ExamClassList> examList,int count){
			list=examList;
			this.count=count;
			// Redraws every visible row so that the highlight moves to the new count.
			notifyDataSetChanged();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated only when no view is passed in, and its
			// holder is stored as the tag for reuse.
			if (convertView==null) {
				convertView=activity.getLayoutInflater().inflate(R.layout.c13_listitem, null);
				holder=new ViewHolder();
				holder.c13_item_text=(TextView) convertView.findViewById(R.id.c13_item_text);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.c13_item_text.setText(list.get(position).getTagName());
			// Both branches set the text color and the background, so a recycled row never keeps
			// the style of the row it showed before.
			if (count==position) {//判断当前点击的位置，并设置样式
				holder.c13_item_text.setTextColor(Color.parseColor("#e13b29"));
				holder.c13_item_text.setBackgroundResource(R.drawable.xszn_bg_on);
			}else {
				holder.c13_item_text.setTextColor(getResources().getColor(R.color.typeface_black));
				holder.c13_item_text.setBackgroundColor(Color.parseColor("#f0f0f0"));
			}
			return convertView;
		}
		
		private class ViewHolder{
			private TextView c13_item_text;
		}
	}//适配器结束
	class WebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link inside this WebView and returns true, so navigation stays on this
			// screen instead of going to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// html加载完成之后，添加监听图片的点击js函数
			addImageClickListner();
		}
		 
	}
	
	class chromeClient extends WebChromeClient {
		private Animation animation;
		public chromeClient() {
			
		}
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			c13_html_progressbar.setMax(100);
			// Below 100 the bar is made visible again if an earlier load hid it, so each new page
			// shows its progress.
			if (newProgress < 100) {
				if (c13_html_progressbar.getVisibility()==View.GONE) {
					c13_html_progressbar.setVisibility(View.VISIBLE);
				}
				c13_html_progressbar.setProgress(newProgress);
			}else {
				// At 100 the bar is filled, given the exit animation and set to GONE.
				c13_html_progressbar.setProgress(100);
				animation=AnimationUtils.loadAnimation(activity,	R.anim.web_animation);
				c13_html_progressbar.startAnimation(animation);
				c13_html_progressbar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);

		}

	}
}
