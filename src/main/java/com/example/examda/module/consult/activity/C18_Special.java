/*
 * Shows a news special-topic page. On create it binds the views, embeds a WebView of recommended
 * courses, and starts background task type 1 to load the topic. The result fills the title, time
 * and description, an expandable list of grouped news, and tappable recommended-course rows. The
 * share button opens a dialog whose favourite action starts task 2 (add) or task 3 (cancel),
 * depending on flag. Every callback in mutual branches on asyncTask.getStartType(). dbList holds
 * the ids of news already read; it is shared with the adapter, which greys those titles and
 * appends to the list on click.
 */
package com.example.examda.module.consult.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.activity.E01_AccessActivity;
import com.example.examda.activity.E03_HomeActivity;
import com.example.examda.entitys.Areas;
import com.example.examda.entitys.NewsList;
import com.example.examda.entitys.SpecialListData;
import com.example.examda.module.consult.db.NewsmindDB;
import com.example.examda.module.consult.utils.TypesetTextView;
import com.example.examda.module.consult.utils.UtilCheckDbList;
import com.example.examda.module.information.activity.IF02_NewsDetailActivity;
import com.example.examda.module.information.networking.InformationNetworkingResource;
import com.example.examda.module.newlesson.activity.NL01_LessonDetailActivity;
import com.example.examda.module.newlesson.utils.LessonJavaScriptinterface;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientConsult;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.SharedDialog;
import com.example.examda.view.owmDefile.MyExpandListView;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.handler.AppManager;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新闻专题
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class C18_Special extends BaseActivity {
	private LoadingDialog dialog;// 等待提示框
	private TextView c18_time,c18_title;
	private LinearLayout c18_special_addview,c18_special_recommend,c18_course_line;
	private TypesetTextView c18_content;
	/**
	 * Favourite state of the topic. The type 1 result sets it, task 2 sets it to true and task 3
	 * to false. It decides whether the dialog's favourite action adds or cancels, and it is also
	 * passed to the dialog itself.
	 */
	private boolean flag = false;
	/**
	 * Only assigned when the loaded topic has a non-empty specialList.
	 */
	private ExpandListAdapter expandAdapt;
	/**
	 * Share link taken from the loaded topic. It stays null until task 1 succeeds, and the share
	 * button stays hidden until then.
	 */
	private String specialUrl;
	/**
	 * Ids of news already read, copied from NewsmindDB. The adapter receives this same list
	 * instance, so ids it adds on click are visible here too.
	 */
	private List<String> dbList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c18_faq_special);//设置布局
		//设置页面标题栏
		setTitleText(R.string.c01_string_39, R.color.title_head, R.color.title_text_black);
		//设置左侧按钮图片
		setBackButton(R.drawable.btn_arrow_red_left);
		// Before the share dialog opens, the click sets controller.integralId and
		// controller.context. The dialog reuses the intent's title, summary and picPath extras
		// together with specialUrl.
		setImageMenu(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//分享成功获取积分
				controller.integralId = "650";
				controller.context = "新闻分享";
				new ThirdParties().showDialog(activity,getIntent().getStringExtra("title"), 
						getIntent().getStringExtra("summary"), specialUrl, getIntent().getStringExtra("picPath"),new SharedDialog.OnShouChang() {
					@Override
					public void onShoutChang(ImageView imgView, TextView icon) {
						//设置收藏，取消收藏，判断是否登录
						if(!flag){
							if(!controller.noUser(activity)){
								asyncTask.startThread(2,mutual);
							}else{
								startActivity(new Intent(activity, NO01_UserLoginActivity.class));
							}
						}else{
							asyncTask.startThread(3,mutual);
						}
					}
				},flag);
			}
		}, R.drawable.ico_list_share);
		// init binds the views that the type 1 result writes into, so it runs before the load is
		// started.
		init();
		asyncTask.startThread(1,mutual);
	}

	@SuppressLint("NewApi")
	public void init() {
		dbList = new ArrayList<String>();
        // The read ids are copied into a fresh ArrayList, so the adapter can append to it.
        dbList.addAll(new NewsmindDB(activity).ifNewsmind());
		// Sharing needs specialUrl and flag from the topic result, so the button is shown only in
		// operationWin.
		findViewById(R.id.image_menu).setVisibility(View.INVISIBLE);//隐藏分享按钮
		findViewById(R.id.c18_special_dot_01).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		findViewById(R.id.c18_special_dot_02).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		c18_title = (TextView) findViewById(R.id.c18_title);			//专题标题
		c18_time = (TextView) findViewById(R.id.c18_time);				//专题更新时间
		c18_content = (TypesetTextView) findViewById(R.id.c18_content);	//专题内容
		c18_special_addview = (LinearLayout) findViewById(R.id.c18_special_addview);
		c18_special_recommend = (LinearLayout) findViewById(R.id.c18_special_recommend);
		c18_course_line = (LinearLayout) findViewById(R.id.c18_course_line);
		// Stays empty when noMarks returns true, and the course URL is then built with an empty
		// class id.
		String classId = "";
		
		if(!controller.noMarks(activity)){
			classId = controller.getMarks(activity).getClassId();
		}
		
		//推荐课程
		String courseUrl = String.format(new InformationNetworkingResource().RECOMMENDCOURSEURL, "" + classId);
		initWeb(courseUrl);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// isTencent is consumed once. The integral is added, the result is forwarded to the
		// Tencent object, and the flag is cleared so that later activity results do not repeat
		// this.
		if(controller.isTencent){
			//分享成功获取积分
			new ThirdParties().addIntegral(activity);
			controller.getmTencent(activity).onActivityResult(requestCode, resultCode, data);
			controller.isTencent = false;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 初始化WebView控件
	 */
	private void initWeb(String weburl) {
		WebView lessonWeb = (WebView) findViewById(R.id.webview);
		// Links whose host equals this host, ignoring case, stay in the WebView and return the
		// superclass result. Links to any other host go to an ACTION_VIEW intent. If the course
		// URL has no host, baseHost is null and every link goes outside.
		final String baseHost = Uri.parse(weburl).getHost();
		lessonWeb.addJavascriptInterface(new LessonJavaScriptinterface(
				activity), "android");
		lessonWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				if (baseHost != null && baseHost.equalsIgnoreCase(uri.getHost())) {
					return super.shouldOverrideUrlLoading(view, url);
				}
				// 其他站点的链接交给系统浏览器打开
				try {
					// If no app handles the link, the exception is only printed. The method still
					// returns true, so the WebView does not load that link either.
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			@SuppressLint("SetJavaScriptEnabled")
			public void onPageFinished(WebView view, String url) {
				// JavaScript is switched on in both page callbacks. The interface registered as
				// "android" can only be called from page script while JavaScript is enabled.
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
		// The WebView, the URL and the value 3 are handed to the controller; this method never
		// calls loadUrl itself.
		controller.getUserAgentString(lessonWeb, activity, weburl, 3);
	}

	
	//创建网络请求回调事件响应方法
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		@Override
		public Message inPut() {
			Message msg = null;
			switch (asyncTask.getStartType()) {
			case 1:		//获取专题信息
				// The topic id comes from the intent's "id" extra, and the course class id from
				// the saved marks.
				msg = new ClientConsult().getSpecialUrl(activity, 
						getIntent().getStringExtra("id"),controller.getMarks(activity).getCourseClassId());
				break;
			case 2:		//收藏
				msg = new ClientConsult().addcollectUrl(activity,
						getIntent().getStringExtra("id"), "1");
				break;
			case 3:		//取消收藏
				msg = new ClientConsult().batchCancelCollectUrl(activity, getIntent().getStringExtra("id"),
						0);
				break;
			}
			return msg;
		}

		@Override
		public void showView() {//显示视图
			// Type 1 uses the page-level view, while types 2 and 3 each create a new modal
			// LoadingDialog. hideView dismisses only for 2 and 3, so it relies on showView having
			// created that dialog for the same type.
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			} else if (asyncTask.getStartType() == 2
					|| asyncTask.getStartType() == 3) {//显示提示框
				// 显示加载提示框
				dialog = new LoadingDialog(activity, R.string.submit, true);
			}
		}

		@Override
		public void hideView() {//隐藏视图
			if (asyncTask.getStartType() == 2
					|| asyncTask.getStartType() == 3) {//隐藏提示框
				dialog.dismiss();
			}
		}

		@Override
		public void operationWin(Message msg) {//操作成功
			// A null message changes nothing for any type.
			if (msg != null && asyncTask.getStartType() == 1) {
				showSucceedView();
				findViewById(R.id.image_menu).setVisibility(View.VISIBLE);//显示分享按钮
				SpecialListData date = (SpecialListData) msg.obj;
				flag = date.isCollectState();//true为已经收藏，false为未收藏
				c18_title.setText(date.getTitle());			//专题标题
				// An empty addDate shows only the class name. Otherwise the first ten characters
				// of addDate follow the class name after two tabs, so a non-empty addDate must
				// have at least ten characters.
				if(date.getAddDate().equals("")){
					c18_time.setText(controller.getMarks(activity).getClassCname());						//专题发布时间
				}else{
					c18_time.setText(controller.getMarks(activity).getClassCname()+"\t\t"+date.getAddDate().substring(0, 10));						//专题发布时间
				}
				
				specialUrl = date.getSpecialUrl();
				if(!date.getDescription().equals("")){//专题描述为不空时，显示专题描述
					// Two ideographic spaces plus two plain spaces indent the first line of the
					// description.
					c18_content.setText("\u3000\u3000  " + date.getDescription());	//专题内容
				}else{
					// An empty description hides the whole title frame, not just the text.
					findViewById(R.id.c18_fram_title).setVisibility(View.GONE);
				}
				//填充专题下数据列表
				Map<String,List<NewsList>> map = date.getData();
				// Both keys must be present in the map, because size() is called on each list
				// without a null check.
				List<NewsList> specialList = map.get("specialList");//专题下新闻列表
				List<NewsList> courseList = map.get("courseList");	//专题下课程信息
				//专题下数据列表
				if (specialList.size()>0) {
					View inflate = LayoutInflater.from(activity).inflate(R.layout.c18_special_item, null);
					MyExpandListView listView = (MyExpandListView) inflate.
							findViewById(R.id.c18_special_listview);
					listView.setGroupIndicator(null);
					expandAdapt = new ExpandListAdapter(activity, specialList, dbList);
					listView.setAdapter(expandAdapt);
					for (int i = 0; i < specialList.size(); i++) {
						listView.expandGroup(i);
					}
					c18_special_addview.addView(inflate);
				}
				//专题下相关课程
				if(courseList.size()>0){
					for (int i = 0; i < courseList.size(); i++) {
						final NewsList newsList = courseList.get(i);
						String bzId = newsList.getMyClassId();
						final String courseId = newsList.getCourseId();
						final LayoutInflater inflater = LayoutInflater.from(activity);
						View item = inflater.inflate(R.layout.c18_recommend_item, null);
						ImageView c18_recommend_img = (ImageView) item.findViewById(R.id.c18_recommend_img);
						TextView c18_recommend_text = (TextView) item.findViewById(R.id.c18_recommend_text);
						TextView c18_recommend_name = (TextView) item.findViewById(R.id.c18_recommend_name);
						TextView c18_recommend_class = (TextView) item.findViewById(R.id.c18_recommend_class);
						if(courseList != null && courseList.size()>0){
							c18_recommend_text.setText(newsList.getMyClassName());
							c18_recommend_name.setText("主讲人："+newsList.getTeacher());
							c18_recommend_class.setText(newsList.getCourseNum()+"人在学习");
							// The cover image is cached under the class id (getMyClassId) in the
							// consult directory, with a default picture as fallback.
							ImageLoader.getImageLoader().loadImageCache2SD(
									newsList.getCoverpic(), bzId, "/.233/233/CONSULT",
									c18_recommend_img,
									ImageLoader.CACHE_NO_FILLET,
									R.drawable.imformation_moren_advertisement);
							item.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Opens the lesson detail screen with teacherid fixed at "0".
									// cityId stays empty when no area is saved or getAreas returns
									// null.
									Intent intent = new Intent(activity,NL01_LessonDetailActivity.class);
									intent.putExtra("bznum", newsList.getBzId());
									intent.putExtra("fsclassid", newsList.getFsClassId());
									intent.putExtra("teacherid", "0");
									intent.putExtra("childcid",newsList.getChildCid());
									intent.putExtra("courseId", courseId);
									Areas cityDB = null;
									if(!controller.noAreas(activity)){
										cityDB = controller.getAreas(activity);
									}
									String cityId = "";
									if(cityDB != null){
									    cityId = cityDB.getId();
									}
									intent.putExtra("cityId", cityId);
									startActivity(intent);
								}
							});
							c18_special_recommend.addView(item);
						}
					}
				}else{
					c18_course_line.setVisibility(View.GONE);
				}
			}else if(msg != null && asyncTask.getStartType() == 2){//专题收藏
				flag = true;
				ToastUtil.show(activity,getResources().getString(R.string.c01_string_18));
			}else if(msg != null && asyncTask.getStartType() == 3){//取消收藏
				flag = false;
				ToastUtil.show(activity,getResources().getString(R.string.c01_string_41));
			}
		}

		@Override
		public void serviceExceptionError(Message msg) {
			// For type 1, each error kind shows its own failure view and passes mutual along. For
			// types 2 and 3 the handlers chain: wifiNotOpen to failureInLink, to localAnomalies,
			// to serviceException. The chain ends in a toast that casts msg.obj to String.
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback,
						getString(R.string.failview_str2), mutual, true);
			} else {
				ToastUtil.show(activity,(String) msg.obj);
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
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			} else {
				localAnomaliesError(msg);
			}
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			} else {
				failureInLinkError(msg);
			}
		}

	};
	
	/**
	 * Each group is one entry of specialList, and its children are that entry's getNewsList()
	 * items. Group rows take no action on tap, while child rows mark the news as read and open it.
	 */
	private class ExpandListAdapter extends BaseExpandableListAdapter{

		private LayoutInflater mInflater = null;
		/**
		 * Reassigned on every getGroupView call; it carries no state between rows.
		 */
		private GroupViewHolder groupHolder;
		private List<NewsList> specialList;
		private Context context;
		private List<String> dbList;
		
		
		public ExpandListAdapter(Context context,List<NewsList> specialList, 
				List<String> dbList){
			this.context = context;
			mInflater = LayoutInflater.from(context);
			this.specialList = specialList;
			this.dbList = dbList;
		}
		
		
		@Override
		public int getGroupCount() {
	        return specialList.size(); 
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return specialList.get(groupPosition).getNewsList().size(); 
		}

		@Override
		public Object getGroup(int groupPosition) {
			return specialList.get(groupPosition); 
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
	        return specialList.get(groupPosition).getNewsList().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, and hasStableIds reports them as stable.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.if05_newslistpage_item,
						parent, false);
			}
			// 首先判断convertView是否已经存在，如果不存在，那么就新创建一个，如果已经存在，那么就使用原来的convertView.
			groupHolder = (GroupViewHolder) convertView.getTag(); 
			// 如果Tag中获取到的ViewHolder为null那么还是要重新启用viewholder保存一些重要属性。
			if (groupHolder == null) {
				groupHolder = new GroupViewHolder();
				groupHolder.if05_item_newsclassname = (TextView) convertView.findViewById(R.id.if05_item_newsclassname);
				groupHolder.if05_item_redview = convertView.findViewById(R.id.if05_item_redview);
				convertView.setTag(groupHolder);
				// 将viewholder保存到convertView中。
			}

	        NewsList newslist = specialList.get(groupPosition);
	        if (newslist != null) {
	        	String title = newslist.getTitle();
	            groupHolder.if05_item_newsclassname.setText(title);
	            // 设置红色的宽度
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) groupHolder.if05_item_redview.getLayoutParams();
				// The red bar grows with the title length. For a four-character title its width is
				// the dp12 offset plus four times the dp16 offset, in pixels.
				param.width = getResources().getDimensionPixelOffset(R.dimen.dp12) + 
						title.length() * getResources().getDimensionPixelOffset(R.dimen.dp16);
				groupHolder.if05_item_redview.setLayoutParams(param);
				// 取消分组点击事件
				convertView.setOnClickListener(null);
	        }

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.c01_fragment_listviewitem,
						parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final NewsList newsList = specialList.get(groupPosition).getNewsList().get(childPosition);
	        //设置标题，概要，标签，视频，图片，时间日期
			holder.tv_title.setText(newsList.getSubTitle());
	        // Falls back to the full title when the subtitle is null or empty.
	        if (newsList.getSubTitle() == null || newsList.getSubTitle().equals("")){
	        	holder.tv_title.setText(newsList.getTitle());
	        }
			// Titles of read news are grey and unread ones black. Both colours are set each time,
			// so recycled rows never keep the wrong one.
			if (UtilCheckDbList.checkDbList(dbList, newsList.getId())){
				holder.tv_title.setTextColor(context.getResources().getColor(R.color.typeface_black_grey));
			}else{
				holder.tv_title.setTextColor(context.getResources().getColor(R.color.typeface_black));
			}
			holder.tv_summary.setText(newsList.getSummary());
			if (newsList.getAddDate() == null || newsList.getAddDate().equals("")) {
				holder.tv_time.setVisibility(View.GONE);
			} else {
				// Shows the characters at indexes 5 through 9 of addDate.
				holder.tv_time.setText(newsList.getAddDate().substring(5, 10));
				holder.tv_time.setVisibility(View.VISIBLE);
			}
			// A topic label is shown when topicTF is non-zero. A non-zero hotTF then replaces its
			// text with the hot string, red text and a background. When both flags are zero the
			// label is hidden.
			if (newsList.getTopicTF() == 0) {
				holder.tv_biaoqian.setVisibility(View.GONE);
			} else {
				holder.tv_biaoqian.setVisibility(View.VISIBLE);
				holder.tv_biaoqian.setText(context.getResources().getString(R.string.c01_string_10));
				
			}
			if( newsList.getHotTF() == 0) {
				if (newsList.getTopicTF() == 0)
					holder.tv_biaoqian.setVisibility(View.GONE);
			} else {
				holder.tv_biaoqian.setText(context.getResources().getString(R.string.c01_string_11));
				holder.tv_biaoqian.setTextColor(context.getResources().getColor(R.color.typeface_red));
				holder.tv_biaoqian.setBackgroundResource(R.drawable.news_tj_icon);
				holder.tv_biaoqian.setVisibility(View.VISIBLE);
			}

			if (newsList.getVideoTF() == 0) {
				holder.image_video.setVisibility(View.GONE);
			} else {
				holder.image_video.setVisibility(View.VISIBLE);
			}

			if (newsList.getPicPath() != null
					&& !newsList.getPicPath().equals("")) {
				// The picture path is stored in the image's tag, so a recycled row already showing
				// that path skips reloading it.
				if (!newsList.getPicPath().equals(holder.image_news.getTag())) {
					holder.image_news.setTag(newsList.getPicPath());
					ImageLoader.getImageLoader().loadImageCache2SD(
							newsList.getPicPath(), newsList.getId(), "/.233/233/CONSULT",
							holder.image_news, ImageLoader.CACHE_NO_FILLET,
							R.drawable.imformation_moren_advertisement);
				}
			} else {
				// Rows without a picture reset the tag to "no" and show the default image, so a
				// later row with a real path will start a load.
				holder.image_news.setTag("no");
				holder.image_news.setImageResource(R.drawable.imformation_moren_advertisement);
			}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A click records the id both in NewsmindDB and in dbList, skipping duplicates,
				// and refreshes the list so the title turns grey. specialFlag 0 opens the news
				// detail and 2 opens the public web page, using the news content as the URL. Any
				// other value only marks the news as read.
				new NewsmindDB(context).insertNewsmind(newsList.getId());
				if (!dbList.contains(newsList.getId())) {
					dbList.add(newsList.getId());
				}
				notifyDataSetChanged();
				if (newsList.getSpecialFlag() == 0) {
					Intent intent = new Intent(context,IF02_NewsDetailActivity.class);
					intent.putExtra("id", newsList.getId());
					intent.putExtra("title", newsList.getTitle());
					intent.putExtra("summary", newsList.getSummary());
					intent.putExtra("picPath", newsList.getPicPath());
					context.startActivity(intent);
				} else if (newsList.getSpecialFlag() == 2) {
					Intent intent2 = new Intent(context,O04_PublicWebActivity.class);
					intent2.putExtra("title", newsList.getTitle());
					intent2.putExtra("url", newsList.getContent());
					intent2.putExtra("type", 3);
					context.startActivity(intent2);
				}
			}
		});
			return convertView;
		}
		
		/**
		 * Holds the child row's views, bound once per inflated view in the constructor.
		 */
		private class ViewHolder {
			public ImageView image_news;
			public TextView tv_title;
			public TypesetTextView tv_summary;
			public ImageView image_video;
			public TextView tv_time;
			public TextView tv_biaoqian;

			public ViewHolder(View view) {
				image_news = (ImageView) view
						.findViewById(R.id.imfor_image_title);
				// Starts as "no". getChildView sets it to the picture path when it starts an image
				// load for this holder.
				image_news.setTag("no");
				tv_title = (TextView) view.findViewById(R.id.imfor_text_title);
				tv_summary = (TypesetTextView) view.findViewById(R.id.imfor_text_title_summary);
				image_video = (ImageView) view.findViewById(R.id.imfor_image_video);
				tv_time = (TextView) view.findViewById(R.id.imfor_text_time);
				tv_biaoqian = (TextView) view.findViewById(R.id.text_biaoqian);
			}
		}
		
		
		// 设置自定义的ViewHolder中的控件。
		public class GroupViewHolder {
			private TextView if05_item_newsclassname; 	// 分类
			private View if05_item_redview;
		}
		
	}
	/**
	 * When E03_HomeActivity is not tracked by AppManager and the intent's pushType extra equals 1,
	 * the access screen is started before the normal back handling finishes this screen.
	 */
	@Override
	public void onBackPressed() {
		//如果不是从首页跳转过来的，重新回到访问页面
		if(!AppManager.getAppManager().isActivity(E03_HomeActivity.class) && getIntent() != null 
				&& getIntent().getExtras() != null && getIntent().getExtras().getInt("pushType") == 1){
			startActivity(new Intent(activity,E01_AccessActivity.class));
		}
		super.onBackPressed();
	}
}
