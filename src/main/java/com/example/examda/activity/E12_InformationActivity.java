/*
 * Builds the information home screen: a pull-to-refresh scroll view whose inflated header holds a
 * slideshow, a grid of navigation tiles, a short list of news with an optional course card, a
 * featured special block and the remaining news. initHead and the refresh listener both reload the
 * read-news ids from NewsmindDB and then start the shared asyncTask with the mutual callbacks.
 * Start type 1 is a full load with loading and failure screens; type 2 is a pull refresh whose
 * errors end in a toast. operationWin replaces the five NewsList lists held in fields and rebuilds
 * the header from them. MyAdapter and addViewInit read those same lists, including inside click
 * handlers, so taps act on whatever the latest load stored.
 */
package com.example.examda.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.entitys.Areas;
import com.example.examda.entitys.NewsList;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.consult.activity.C13_BeginGuide;
import com.example.examda.module.consult.activity.C14_CorePointActivity;
import com.example.examda.module.consult.activity.C18_Special;
import com.example.examda.module.consult.activity.C22_ExamCheck;
import com.example.examda.module.consult.db.NewsmindDB;
import com.example.examda.module.consult.utils.ConsultClientAdvertise;
import com.example.examda.module.consult.utils.TypesetTextView;
import com.example.examda.module.consult.utils.UtilCheckDbList;
import com.example.examda.module.information.activity.IF02_NewsDetailActivity;
import com.example.examda.module.information.activity.IF03_ExamTrendsActivity;
import com.example.examda.module.information.activity.IF06_ExamAnswerQuesActivity;
import com.example.examda.module.information.activity.IF09_HotSpecialActivity;
import com.example.examda.module.newlesson.activity.NL01_LessonDetailActivity;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.networking.ClientConsult;
import com.example.examda.service.Allocation;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.view.owmDefile.HotViewPager;
import com.example.examda.view.owmDefile.MyGridView;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XScrollView;
import com.bravoza.library.view.XListView.XScrollView.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 资讯界面
 * 
 * */
@SuppressLint("NewApi")
public class E12_InformationActivity extends BaseFragmentActivity {

	private RelativeLayout rl_imfor_imageloader;
	private MyGridView e12_mygridview;
	/**
	 * Adapter for the navigation grid; operationWin and the tile click handler call
	 * notifyDataSetChanged on it after changing navList or a tile's tips flag.
	 */
	private MyAdapter adapt;
	/**
	 * The slideshow pager, its indicator group and its caption are handed, with
	 * rl_imfor_imageloader, to clientAdvertise.setAdvertise on each successful load.
	 */
	public HotViewPager c01_hot_guidePages;
	public LinearLayout c01_hot_viewGroup;
	public TextView c01_hot_title;
	/**
	 * Container for the first two news rows and the optional course card; emptied and refilled on
	 * every successful load.
	 */
	private LinearLayout e12_addnews_line;
	/**
	 * Container for news rows from index 2 onward; also emptied on every successful load.
	 */
	private LinearLayout e12_addnews_line_02;
	private TextView e12_special_title;
	private TextView e12_special_summary;
	private TextView e12_special_time;
	private ImageView e12_special_img;
	private ImageView e12_special__video;

	private XScrollView e12_ScrollView;
	private LayoutInflater inflater;
	private View Add_head;
	/**
	 * Ids of news already opened, as returned by NewsmindDB.ifNewsmind; reloaded before each
	 * request and checked by addViewInit to grey titles that were read.
	 */
	private List<String> dbList;

	/**
	 * Tiles for the grid; MyAdapter reads this list directly, so changes must be followed by
	 * adapt.notifyDataSetChanged.
	 */
	private List<NewsList> navList;
	/**
	 * newList, courseList, flashList and specialList are filled from the result map in
	 * operationWin and read later by click handlers.
	 */
	private List<NewsList> newList;
	private List<NewsList> courseList;
	private List<NewsList> flashList;
	private List<NewsList> specialList;

	/**
	 * Drives the slideshow; created in init and released in onDestroy.
	 */
	private ConsultClientAdvertise clientAdvertise;

	private TextView e12_special_title_biaoqian;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e12_informationactivity);

		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		// An extra "type" of 1 turns the logo button into a working back button; with no extras or
		// any other value it shows the logo and taps do nothing.
		if (getIntent() != null && getIntent().getExtras() != null&&getIntent().getExtras().getInt("type", 0)==1) {
			int m=(int) getResources().getDimension(R.dimen.dp4);
			// Left padding is twice m, top and bottom m, right zero, to fit the return logo.
			back.setPadding(m*2, m, 0, m);
			back.setImageResource(R.drawable.ico_information_returnlogo);
			back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		} else {
			int m=(int) getResources().getDimension(R.dimen.title_button_leftmargin);
			back.setPadding(m, m, m, m);
			back.setImageResource(R.drawable.nav_logo2);
			back.setOnClickListener(null);
		}
		setTitleText("", R.color.title_red, R.color.title_text_white);
		// init must run before initHead, because initHead clears dbList and fills the adapter's
		// data, and both are created in init.
		init();
		initHead();
	}

	@Override
	protected void getBroadcastReceiver(Context context, int type) {
		// Broadcast types 3 and 8 both trigger a full reload; all other types are ignored.
		switch (type) {
		case 3:
			initHead();
			break;
		case 8:
			initHead();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TextView title=(TextView)findViewById(R.id.title);
		Button but_menu = (Button) findViewById(R.id.but_menu);
		// Reloads only when the title no longer shows the class name from getMarks, or the visible
		// menu button no longer shows the area name from getAreas; otherwise the content from the
		// previous load stays on screen.
		if (!title.getText().toString().trim().equals(controller.getMarks(activity).getClassCname())
				||(but_menu.getVisibility() == android.view.View.VISIBLE&&!but_menu.getText().toString().trim().equals(controller.getAreas(activity).getAreaName()) )) {
			   initHead();
		}

	}

	@Override
	protected void onDestroy() {
		// clientAdvertise is null only if init has not run; the slideshow is released before the
		// superclass tears the activity down.
		if (clientAdvertise != null) {
			clientAdvertise.onDestroy();
		}
		super.onDestroy();
	}

	private void initHead() {
		// The listener handed to setTitlePoupWindow calls initHead again, so when it fires the
		// page reloads with a full load.
		setTitlePoupWindow(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initHead();
			}
		});
		// dbList is refreshed before each request so read markers include items opened since the
		// last load.
		dbList.clear();
		dbList.addAll(new NewsmindDB(activity).ifNewsmind());
		// Start type 1 selects the full-load paths in mutual: loading view, failure screens and
		// success rendering.
		asyncTask.startThread(1, mutual);
	}

	private void init() {
		dbList = new ArrayList<String>();
		dbList.addAll(new NewsmindDB(activity).ifNewsmind());
		clientAdvertise = new ConsultClientAdvertise();
		newList = new ArrayList<NewsList>();
		flashList = new ArrayList<NewsList>();
		courseList = new ArrayList<NewsList>();
		specialList = new ArrayList<NewsList>();
		navList = new ArrayList<NewsList>();

		e12_ScrollView = (XScrollView) findViewById(R.id.e12_ScrollView);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header layout is inflated without a parent and added as the scroll view's child;
		// every header view below is looked up inside it.
		Add_head = (LinearLayout) inflater.inflate(R.layout.e12_add_head, null);
		e12_ScrollView.addChildView(Add_head);
		c01_hot_guidePages = (HotViewPager) Add_head
				.findViewById(R.id.c01_hot_guidePages);
		c01_hot_viewGroup = (LinearLayout) Add_head
				.findViewById(R.id.c01_hot_viewGroup);
		rl_imfor_imageloader = (RelativeLayout) Add_head
				.findViewById(R.id.rl_imfor_imageloader);
		c01_hot_title = (TextView) Add_head.findViewById(R.id.c01_hot_title);
		e12_addnews_line = (LinearLayout) Add_head
				.findViewById(R.id.e12_addnews_line);
		e12_addnews_line_02 = (LinearLayout) Add_head
				.findViewById(R.id.e12_addnews_line_02);
		e12_special_title = (TextView) Add_head
				.findViewById(R.id.e12_special_title);
		e12_special_summary = (TextView) Add_head
				.findViewById(R.id.e12_special_summary);
		e12_special_title_biaoqian = (TextView) Add_head.findViewById(R.id.e12_special_title_biaoqian);
		e12_special_img = (ImageView) Add_head.findViewById(R.id.e12_special_img);
		e12_special__video = (ImageView) Add_head.findViewById(R.id.e12_special__video);
		e12_special_time = (TextView) Add_head.findViewById(R.id.e12_special_time);
		e12_mygridview = (MyGridView) Add_head.findViewById(R.id.e12_mygridview);
		adapt = new MyAdapter();
		e12_mygridview.setAdapter(adapt);

		// A pull refresh reloads read ids and starts type 2, whose errors end in a toast and whose
		// hideView ends the refresh through onLoad.
		e12_ScrollView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				dbList.clear();
				dbList.addAll(new NewsmindDB(activity).ifNewsmind());
				asyncTask.startThread(2, mutual);
			}
		});
	}

	/**
	 * Callbacks for asyncTask; every method branches on getStartType, which is 1 when started by
	 * initHead and 2 when started by pull refresh.
	 */
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

		@Override
		public void wifiNotOpenError(Message msg) {
			// For type 2 each error method falls through to the next, so wifiNotOpenError,
			// failureInLinkError and localAnomaliesError all end in the toast of
			// serviceExceptionError.
			if (asyncTask.getStartType()==1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			}else {
				failureInLinkError(msg);
			}
		}

		@Override
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType()==1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			}else {
				localAnomaliesError(msg);
			}
		}

		@Override
		public void localAnomaliesError(Message msg) {
			if (asyncTask.getStartType()==1) {
				showFailView(R.drawable.bg_logo_datafeedback,
						getString(R.string.failview_str), mutual, true);
			}else {
				serviceExceptionError(msg);
			}
		}

		@Override
		public void serviceExceptionError(Message msg) {
			if (asyncTask.getStartType()==1) {
				showFailView(R.drawable.bg_404_datafeedback,
						getString(R.string.failview_str2), mutual, true);
			}else {
				// This cast needs msg.obj to be a String on every error path of a pull refresh.
				ToastUtil.show(activity, (String) msg.obj);
			}
		}

		@Override
		@SuppressWarnings("unchecked")
		public void operationWin(Message msg) {
			// A null message is ignored, leaving the previous content on screen.
			if (msg != null) {
				switch (asyncTask.getStartType()) {
				case 1:
				case 2:	
					showSucceedView();
					// msg.obj must be a PublicData whose data is a map from the five keys below to
					// lists of NewsList.
					PublicData date=(PublicData) msg.obj;
					 Map<String, List<NewsList>> map=(Map<String, List<NewsList>>) date.getData();
					 // All five lists are cleared before refilling, so a load replaces content
					 // instead of appending to it; each map key must be present because its value
					 // is added directly.
					 newList.clear();
					 flashList.clear();
					 courseList.clear();
					 specialList.clear();
					 navList.clear();
					 newList.addAll(map.get("newsList"));
					 flashList.addAll(map.get("flashList"));
					 courseList.addAll(map.get("courseList"));
					 specialList.addAll(map.get("specialList"));
					 navList.addAll(map.get("navList"));
					  //幻灯片数据
					 clientAdvertise.setAdvertise(activity, flashList, c01_hot_guidePages, c01_hot_viewGroup, rl_imfor_imageloader, c01_hot_title, 0, getSupportFragmentManager());
					 // With fewer than eight tiles an extra course tile with orderId 9 is
					 // appended, which MyAdapter maps to the course icon and the course check. For
					 // example 6 server tiles become 7, while 8 or more get none; since navList
					 // was just cleared, it is added at most once per load.
					 if (navList.size()<8) {
						 NewsList courselist=new NewsList();
						 courselist.setOrderId(9);
						 courselist.setTitle("网校课程");
						 courselist.setTips(false);
						 navList.add(courselist);
					}
					 adapt.notifyDataSetChanged();
					 //最新资讯加载结构
					 e12_addnews_line.removeAllViews();
					 e12_addnews_line_02.removeAllViews();
					
					 // With fewer than two news items the top container, including the course
					 // card, stays empty.
					 if (newList.size()>=2) {
						 
						 // Passes 0 and 1 add news rows to the top container and pass 2 adds the
						 // course card. Example: five news items and no course give rows 0 and 1
						 // here, row 1 without its bottom line, and rows 2 to 4 in the second
						 // container below.
						 for (int i = 0; i < 3; i++) {
							 if (i<2) {
								 boolean flag=true;
								 // The second row hides its bottom line when no course card will
								 // follow it.
								 if (i == 1&&(courseList==null||courseList.size()<=0)) {
									flag=false; 
								}
								 e12_addnews_line.addView(addViewInit(i,flag));
							} else {
								if (courseList!=null&&courseList.size()>0) {
									// The course card shows only the first course: its class name,
									// its teacher and its cover image.
									View view=LayoutInflater.from(activity).inflate(R.layout.e12_listen_item, null);
									ImageView img=(ImageView) view.findViewById(R.id.e12_listen_img);
									TextView e12_listen_title=(TextView) view.findViewById(R.id.e12_listen_title);
									TextView e12_listen_teacher=(TextView) view.findViewById(R.id.e12_listen_teacher);
									if (courseList!=null&&courseList.size()>0) {
										e12_listen_title.setText(courseList.get(0).getMyClassName());
										e12_listen_teacher.setText("主讲人："+courseList.get(0).getTeacher());
										ImageLoader.getImageLoader().loadImageCache2SD(
												courseList.get(0).getCoverpic(),
												courseList.get(0).getMyClassId(),
												"/.233/233/CONSULT", img,
												ImageLoader.CACHE_NO_FILLET,
												Integer.valueOf(R.drawable.imformation_moren_advertisement));
										view.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												// The handler reads courseList.get(0) when tapped,
												// so it opens the first course of the latest load;
												// teacherid is always sent as "0".
												Intent intent=new Intent(activity, NL01_LessonDetailActivity.class);
												intent.putExtra("bznum", courseList.get(0).getBzId());
												intent.putExtra("fsclassid", courseList.get(0).getFsClassId());
												intent.putExtra("teacherid", "0");
												intent.putExtra("childcid", courseList.get(0).getChildCid());
												intent.putExtra("courseId", courseList.get(0).getCourseId());
												// cityId stays empty when noAreas reports true or no
												// area is available.
												Areas areas=null;
												if (!controller.noAreas(activity)) {
													areas=controller.getAreas(activity);
												}
												String areaId = "";
												if (areas!=null) {
													areaId=areas.getId();
												}
												intent.putExtra("cityId", areaId);
												activity.startActivity(intent);
											}
										});
									}
									e12_addnews_line.addView(view);
								}
							}
						}
					}
					 
					 if (specialList.size()>0) {
						 // The special block and its divider are shown only when at least one
						 // special exists, and only the first special is used.
						 findViewById(R.id.e12_special_view).setVisibility(View.VISIBLE);
						 findViewById(R.id.e12_special_belowline).setVisibility(View.VISIBLE);
						 e12_special_title.setText(specialList.get(0).getSubTitle());
						 // A null or empty subtitle falls back to the full title.
						 if (specialList.get(0).getSubTitle()==null||specialList.get(0).getSubTitle().equals("")) {
							 e12_special_title.setText(specialList.get(0).getTitle());
						 }
						 e12_special_summary.setText(specialList.get(0).getSummary());
						 //日期
						 if (specialList.get(0).getAddDate()!=null&&!specialList.get(0).getAddDate().equals("")) {
							 // substring(5, 10) keeps the five characters from index 5 and throws
							 // if the date string is shorter than 10 characters; a null or empty
							 // date hides the time view.
							 e12_special_time.setText(specialList.get(0).getAddDate().substring(5, 10));
						 }else {
							 e12_special_time.setVisibility(View.GONE);
						 }
						 
						 //置顶
						 if (specialList.get(0).getTopicTF()==0) {
							 // A non-zero topicTF shows the topic label text; the hot check below
							 // then overrides it, so a hot special shows the hot text with red
							 // color and background, and a special with both flags zero shows no
							 // label.
							 e12_special_title_biaoqian.setVisibility(View.GONE);
						 }else {
							 e12_special_title_biaoqian.setVisibility(View.VISIBLE);
							 e12_special_title_biaoqian.setText(getResources().getString(R.string.c01_string_10));
						 }
						 //热点
						 if (specialList.get(0).getHotTF()==0) {
							 e12_special_title_biaoqian.setVisibility(specialList.get(0).getTopicTF()==0 ? View.GONE : View.VISIBLE);
						 }else {
							 e12_special_title_biaoqian.setText(getResources().getString(R.string.c01_string_11));
							 e12_special_title_biaoqian.setTextColor(getResources().getColor(R.color.typeface_red));
							 e12_special_title_biaoqian.setBackgroundResource(R.drawable.news_tj_icon);
							 e12_special_title_biaoqian.setVisibility(View.VISIBLE);
						 }
						 //视频
						 if (specialList.get(0).getVideoTF()==0) {
							 // The video icon is shown only when videoTF is non-zero.
							 e12_special__video.setVisibility(View.GONE);
						 }else {
							 e12_special__video.setVisibility(View.VISIBLE);
						 }
						 
						 // Without a picture path no image load starts, so the view keeps whatever
						 // it already shows.
						 if (specialList.get(0).getPicPath()!=null&&!specialList.get(0).getPicPath().equals("")) {
								ImageLoader.getImageLoader().loadImageCache2SD(
										specialList.get(0).getPicPath(),
										specialList.get(0).getId(),
										"/.233/233/CONSULT", e12_special_img,
										ImageLoader.CACHE_NO_FILLET,
										Integer.valueOf(R.drawable.imformation_moren_advertisement));
						}
						 // The click reads specialList.get(0) when tapped and opens C18_Special
						 // with its id, title, summary and picture path.
						 findViewById(R.id.e12_special_view).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(activity, C18_Special.class);
								intent.putExtra("id", specialList.get(0).getId());
								intent.putExtra("title", specialList.get(0).getTitle());
								intent.putExtra("summary", specialList.get(0).getSummary());
								intent.putExtra("picPath", specialList.get(0).getPicPath());
								startActivity(intent);
							}
						});
						 
						 
					}else {
						 // No specials hides both the block and its divider.
						 findViewById(R.id.e12_special_view).setVisibility(View.GONE);
						 findViewById(R.id.e12_special_belowline).setVisibility(View.GONE);
					}
					 // Rows from index 2 onward go to the second container, all with their bottom
					 // line; seven items, for example, add indexes 2 to 6.
					 if (newList.size()>2) {
						 for (int i = 0; i < newList.size()-2; i++) {
						    e12_addnews_line_02.addView(addViewInit(i+2, true));
						}
					}
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void showView() {
			// Only the full load shows the loading view; a pull refresh shows none here.
			if (asyncTask.getStartType()==1) {
				showUploadView();
			}
		}

		@Override
		public void hideView() {
			// Only a pull refresh needs onLoad to end the scroll view's refresh state.
			if (asyncTask.getStartType()==2) {
				e12_ScrollView.onLoad();
			}
		}

		@Override
		public Message inPut() {
			// The request carries the news and course class ids from getMarks, the area code
			// turned into a String by appending "", and the index time from Allocation; the result
			// of getAreas is used directly here, with no noAreas check.
			return new ClientConsult().indexUrl(activity, controller
					.getMarks(activity).getNewsClassId(), controller
					.getMarks(activity).getCourseClassId(), controller
					.getAreas(activity).getAreaCode()
					+ "", Allocation.getAllocation(activity).getIndexTime());
		}
	};
	
	//动态加载
	public View addViewInit(final int i,boolean flag){
		// Builds one news row for newList index i; flag chooses whether its bottom line is shown.
		// i must be a valid index into newList, and the click handler reads newList.get(i) when
		// tapped, so it resolves against the list as it is at that moment.
		View view = LayoutInflater.from(activity).inflate(
				R.layout.c01_fragment_listviewitem, null);
		final ImageView imfor_image_title = (ImageView) view
				.findViewById(R.id.imfor_image_title);
		final TextView imfor_text_title = (TextView) view
				.findViewById(R.id.imfor_text_title);
		TypesetTextView imfor_text_title_summary = (TypesetTextView) view
				.findViewById(R.id.imfor_text_title_summary);
		TextView imfor_text_time = (TextView) view
				.findViewById(R.id.imfor_text_time);
		TextView text_biaoqian = (TextView) view
				.findViewById(R.id.text_biaoqian);
		ImageView imfor_image_video = (ImageView) view
				.findViewById(R.id.imfor_image_video);

		imfor_text_title.setText(newList.get(i).getSubTitle());
		if (!flag) {
			view.findViewById(R.id.c01_show_footline).setVisibility(View.GONE);
		}else {
			view.findViewById(R.id.c01_show_footline).setVisibility(View.VISIBLE);
		}
		// A null or empty subtitle falls back to the full title.
		if (newList.get(i).getSubTitle() == null|| newList.get(i).getSubTitle().equals("")) {
		    imfor_text_title.setText(newList.get(i).getTitle());
		}
		
		// Titles whose id is in dbList are drawn grey as already read, all others black.
		if (UtilCheckDbList.checkDbList(dbList, newList.get(i).getId())) {
			imfor_text_title.setTextColor(getResources().getColor(R.color.typeface_black_grey));
		}else {
			imfor_text_title.setTextColor(getResources().getColor(R.color.typeface_black));
		}
		imfor_text_title_summary.setText(newList.get(i).getSummary());
		if (newList.get(i).getAddDate()!=null&&!newList.get(i).getAddDate().equals("")) {
		    // Same date rule as the special block: five characters from index 5, so the string
		    // must be at least 10 characters long; a null or empty date hides the view.
		    imfor_text_time.setText(newList.get(i).getAddDate().substring(5, 10));
		}else {
			imfor_text_time.setVisibility(View.GONE);
		}
		
		// Label rule as for the special block: topic text for a non-zero topicTF, replaced by the
		// hot text, red color and background when hotTF is non-zero.
		if (newList.get(i).getTopicTF() == 0) {
			text_biaoqian.setVisibility(View.GONE);
		} else {
			text_biaoqian.setVisibility(View.VISIBLE);
			text_biaoqian.setText(getResources().getString(
					R.string.c01_string_10));
		}
		if (newList.get(i).getHotTF() == 0) {
			text_biaoqian.setVisibility(newList.get(i).getTopicTF() == 0 ? View.GONE : View.VISIBLE);
		} else {
			text_biaoqian.setText(getResources().getString(
					R.string.c01_string_11));
			text_biaoqian.setTextColor(getResources().getColor(
					R.color.typeface_red));
			text_biaoqian.setBackgroundResource(R.drawable.news_tj_icon);
			text_biaoqian.setVisibility(View.VISIBLE);
		}

		if (newList.get(i).getVideoTF() == 0) {
			imfor_image_video.setVisibility(View.GONE);
		} else {
			imfor_image_video.setVisibility(View.VISIBLE);
		}
		// The picture loads only for a non-empty path, into the row's image view.
		if (newList.get(i).getPicPath()!=null&&!newList.get(i).getPicPath().equals("")) {
			ImageLoader.getImageLoader().loadImageCache2SD(
					newList.get(i).getPicPath(),
					newList.get(i).getId(),
					"/.233/233/CONSULT", imfor_image_title,
					ImageLoader.CACHE_NO_FILLET,
					Integer.valueOf(R.drawable.imformation_moren_advertisement));
	    }
		
		
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// specialFlag 0 records the id in NewsmindDB and greys the title at once, since
				// dbList is only reloaded before the next request; 2 opens the content field as a
				// URL in the web screen with type 3; other values do nothing.
				if (newList.get(i).getSpecialFlag() == 0) {
					NewsmindDB db=new NewsmindDB(activity);
					db.insertNewsmind(newList.get(i).getId());
					imfor_text_title.setTextColor(getResources().getColor(R.color.typeface_black_grey));
					Intent intent = new Intent(activity,
							IF02_NewsDetailActivity.class);
					intent.putExtra("id", newList.get(i).getId());
					intent.putExtra("title", newList.get(i).getTitle());
					intent.putExtra("summary", newList.get(i).getSummary());
					intent.putExtra("picPath", newList.get(i).getPicPath());
					startActivity(intent);
				} else if (newList.get(i).getSpecialFlag() == 2) {
					Intent intent = new Intent(activity,
							O04_PublicWebActivity.class);
					intent.putExtra("title", newList.get(i).getTitle());
					intent.putExtra("url", newList.get(i).getContent());
					intent.putExtra("type", 3);
					startActivity(intent);
				}
			}
		});
	   return view;
	}

	/**
	 * Grid adapter over navList, one tile per entry; the icon and the tap target both depend on
	 * the tile's orderId.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return navList.size();
		}

		@Override
		public Object getItem(int position) {
			return navList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are positions, not NewsList ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new view caches its three child views in its tag; a recycled view takes them back
			// from the tag instead of looking them up again.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.mygridview_item, null);
				holder = new ViewHolder();
				holder.e12_griditem_title = (TextView) convertView
						.findViewById(R.id.e12_griditem_title);
				holder.e12_griditem_img = (ImageView) convertView
						.findViewById(R.id.e12_griditem_img);
				holder.e12_griditem_img_news = (ImageView) convertView
						.findViewById(R.id.e12_griditem_img_news);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final NewsList newsList = navList.get(position);
			holder.e12_griditem_title.setText(newsList.getTitle());
			// A true tips flag shows the badge icon on the tile.
			if (newsList.isTips()) {
				holder.e12_griditem_img_news.setVisibility(View.VISIBLE);
			} else {
				holder.e12_griditem_img_news.setVisibility(View.GONE);
			}

			// orderId 1 to 9 picks the tile icon; the same numbers pick the target screen in the
			// click handler below.
			if (newsList.getOrderId() == 1) {// 实时
				holder.e12_griditem_img
						.setImageResource(R.drawable.infomation_real_selector);

			} else if (newsList.getOrderId() == 2) {// 行业
				holder.e12_griditem_img
						.setImageResource(R.drawable.infomation_industry_selector);

			} else if (newsList.getOrderId() == 3) {// 周刊
				holder.e12_griditem_img
						.setImageResource(R.drawable.infomation_weekly_selector);

			} else if (newsList.getOrderId() == 4) {// 历程
				holder.e12_griditem_img
						.setImageResource(R.drawable.infomation_calendar_selector);

			} else if (newsList.getOrderId() == 5) {// 热点
				holder.e12_griditem_img
						.setImageResource(R.drawable.infomation_problem_selector);

			} else if (newsList.getOrderId() == 6) {// 攻略
				holder.e12_griditem_img
						.setImageResource(R.drawable.infomation_guide_selector);

			} else if (newsList.getOrderId() == 7) {// 核心
				holder.e12_griditem_img
						.setImageResource(R.drawable.infomation_importance_selector);

			} else if (newsList.getOrderId() == 8) {// 查询
				holder.e12_griditem_img
						.setImageResource(R.drawable.infomation_check_selector);

			}else if (newsList.getOrderId() == 9) {// 课程
				holder.e12_griditem_img
						.setImageResource(R.drawable.infomation_couse_selector);

			}

			// A new listener is set on every bind, capturing the NewsList at this position.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing tips and refreshing the grid hides the badge before the next screen
					// opens.
					newsList.setTips(false);
					adapt.notifyDataSetChanged();
					// 跳到哪里去
					if (newsList.getOrderId() == 1) {// 实时
						// Each branch logs its own analytics event through MobclickAgent before
						// starting its screen.
						MobclickAgent.onEvent(activity, "news_info");
						Intent intent = new Intent(activity,
								IF03_ExamTrendsActivity.class);
						intent.putExtra("newstype", 1);
						intent.putExtra("linkid", newsList.getId());
						intent.putExtra("navId",
								newsList.getId());
						startActivity(intent);
					} else if (newsList.getOrderId() == 2) {// 行业
						MobclickAgent.onEvent(activity,
								"news_profession");
						Intent it = new Intent(activity,
								IF03_ExamTrendsActivity.class);
						it.putExtra("newsType", 1);
						it.putExtra("navId", newsList
								.getId());
						startActivity(it);
					} else if (newsList.getOrderId() == 3) {// 周刊
						MobclickAgent.onEvent(activity,
								"news_week");
						Intent it = new Intent(activity,
								IF03_ExamTrendsActivity.class);
						it.putExtra("newsType", 1);
						it.putExtra("navId", newsList
								.getId());
						startActivity(it);
					} else if (newsList.getOrderId() == 4) {// 历程
						MobclickAgent.onEvent(activity,
								"news_calendar");
						// objectName is the class name, "_" and the tile id, for example a class
						// "A" and id 12 give "A_12". It stays empty when noMarks reports true.
						String s = "";
						if (!controller.noMarks(activity)) {
							s = new StringBuilder(String
									.valueOf(controller.getMarks(activity)
											.getClassCname()))
									.append("_").append(newsList.getId())
									.toString();
						}
						Intent it = new Intent(activity,
								IF06_ExamAnswerQuesActivity.class);
						it.putExtra("objectName", s);
						startActivity(it);
					} else if (newsList.getOrderId() == 5) {// 热点
						MobclickAgent.onEvent(activity,
								"news_FAQ");
						startActivity(new Intent(activity,
								IF09_HotSpecialActivity.class));
					} else if (newsList.getOrderId() == 6) {// 攻略
						MobclickAgent.onEvent(activity,
								"news_guide");
						Intent inte = new Intent(activity,
								C13_BeginGuide.class);
						inte.putExtra("linkid", newsList.getId());
						startActivity(inte);
					} else if (newsList.getOrderId() == 7) {// 核心
						MobclickAgent.onEvent(activity,
								"news_hxkd");
						Intent intent = new Intent(activity,
								C14_CorePointActivity.class);
						intent.putExtra("type", 2);
						intent.putExtra("linkid", newsList.getId());
						startActivity(intent);
					} else if (newsList.getOrderId() == 8) {// 查询
						MobclickAgent.onEvent(activity,
								"news_cjcx");
						startActivity(new Intent(activity,
								C22_ExamCheck.class));
					}else if (newsList.getOrderId() == 9) {// 课程
						// The course tile opens the lesson home only when getCourseShow is 1; any
						// other value shows a one-button prompt instead.
						if (controller.getMarks(activity).getCourseShow() != 1) {
							StyleDialog.getCommonDialogOneButton(activity,
									R.string.prompt_message,
									getString(R.string.e03_string_14),
									R.string.confirm, null);
						}else {
							controller.startLessonHomeActivity(activity);
						}
					}
				}
			});

			return convertView;
		}

		/**
		 * Holds the tile's title, icon and badge views so a recycled view skips repeated lookups.
		 */
		private class ViewHolder {
			private TextView e12_griditem_title;
			private ImageView e12_griditem_img;
			private ImageView e12_griditem_img_news;
		}
	}

}
