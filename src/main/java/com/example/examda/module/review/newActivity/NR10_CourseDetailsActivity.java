/*
 * Shows one course as a video player above a four-page pager (introduction, chapter list,
 * evaluations, Q&A), and lets the user buy, share and use a circular action menu. onCreate reads
 * the launch extras and starts the `mutual` request. On success operationWin stores the response
 * in `data`, then initNotFreeView picks the starting URL, switches the player to it and builds the
 * pager. The fields `url`, `dCourseId`, `sharpness` and `free` are shared state. getDataStrings
 * resolves `url` to one lesson inside `data`, and the player callbacks, both list adapters, the
 * menu actions and the embedded pages read their ids from its result array. Switching course or
 * lesson filter clears `url` and runs the same request again.
 */
package com.example.examda.module.review.newActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivityGroup;
import com.example.examda.activity.E01_AccessActivity;
import com.example.examda.activity.E03_HomeActivity;
import com.example.examda.module.answerQuestion.activity.AQ03_QuestionActivity;
import com.example.examda.module.consult.activity.DialogActivity;
import com.example.examda.module.newVideo.module.VideoModule;
import com.example.examda.module.review.activity.R07_CourseEvaluationActivity;
import com.example.examda.module.review.activity.R08_CurriculumAnsweringActivity;
import com.example.examda.module.review.activity.R18_DlgTriggerEditActivity;
import com.example.examda.module.review.entitys.CourseCoupon;
import com.example.examda.module.review.entitys.CourseDetail;
import com.example.examda.module.review.entitys.GetBzList;
import com.example.examda.module.review.networking.NClientReview;
import com.example.examda.networking.ClientConsult;
import com.example.examda.networking.ClientReview;
import com.example.examda.service.Allocation;
import com.example.examda.util.TimeUtils;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.handler.AppManager;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.ScreenUtils;
import com.bravoza.library.view.animation.AnimationLinearLayout;
import com.bravoza.library.view.custom.PinnedHeaderExpandableListView;
import com.bravoza.library.view.menu.CircularMenu;

import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.init.VLCInstance;

/**   
 * 课程详情
 * 视频播放、课程简介、章节列表、顾客评价、听课问答。
 */
@SuppressLint({"HandlerLeak", "NewApi" })
public class NR10_CourseDetailsActivity extends BaseActivityGroup{
	
	// Consumed once in initNotFreeView: the first successful load plays the "url" launch extra,
	// and every later reload falls back to the default lesson chosen by getDataStrings("").
	private boolean isUrl=true;//首次使用启动参数中的URL地址播放
	// Lesson id of the item now playing, refreshed from getDataStrings(url)[10] in setUrl and
	// initNotFreeView. Paid-course list rows are highlighted by comparing against it. isNext and
	// getDataStrings use it as a fallback match when `url` equals none of a lesson's addresses.
	private String dCourseId="";//当前播放课程dCourseId
	// Also decides which response type `data` holds: 1 means GetBzList, any other value means
	// CourseDetail. initNotFreeView rewrites a non-1 value to 0 or 3 from getIsBuy, and the
	// adapters, menu and page builders branch on it.
	private int free=0;//1：免费课程 0：已购买课程 3：未购买课程
	// Course id from the launch intent. Replaced only when the learning-record screen returns a
	// course (request 1012).
	private String courseId="0";
	// Sent with both course requests. The filter screen (request 1011) and the learning-record
	// screen (request 1012) replace it before a reload.
	private String myclassid="0";
	// Passed only to the paid-course request getDetail; free-course pages take the teacher id from
	// getDataStrings(url)[2] instead.
	private String teacherid="0";
	// Lesson last matched by getDataStrings in a CourseDetail response. It is overwritten as a
	// side effect of every successful paid-course lookup, and setPlayTime writes the player
	// position back into it.
	private CourseDetail courseDetail=null;
	// An empty string means no lesson is chosen yet. In that case getDataStrings picks the first
	// lesson that has an address at the current sharpness.
	private String url;//播放地址
	// Picks which of a lesson's three addresses becomes getDataStrings(...)[3]. It is changed by
	// the player's clarity switch, by isNext and by the list click fallbacks.
	private int sharpness;//播放视频清晰度 0：流畅 1：标清 2：超清 
	
	// Four pages, each backed by a FrameLayout from pageViews at the same index.
	private ViewPager viewPager;//view主体
	// Rebuilt in initPager. Index 0 is the introduction, 1 the chapter list, 2 evaluations and 3
	// Q&A. The setRadiobutton00N methods fill them.
	private ArrayList<ViewGroup> pageViews;//viewPager分页数据
	private VideoModule videonModule;
	// Loading dialog shared by the comment-submission and order tasks. Each showView overwrites
	// it, and hideView dismisses whichever instance was created last.
	private LoadingDialog dialog;

	// Holds either a GetBzList (free course) or a CourseDetail (paid course). Almost every method
	// casts it according to `free`, so the two must always agree.
	private Object data;//数据，类型不同
	

	/**
	 * 获取播放地址
	 * @return
	 */
	public String getUrl() {
		// Returns the address the player is on, as last set by setUrl or initNotFreeView, or ""
		// during a reload.
		return url;
	}
	
	// Exposes the current course type code, including any rewrite done in initNotFreeView.
	public int getFree() {
		return free;
	}


	// Exposes the selected clarity index: 0, 1 or 2.
	public int getSharpness() {
		return sharpness;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The steps run in this order: VLC setup, layout, launch extras, back button, player
		// sizing, player creation, controller registration, then the first data request.
		super.onCreate(savedInstanceState);
		// Passes the Allocation flag to the VLC instance before the layout or the player module
		// exists.
		VLCInstance.setAnw(Allocation.getAllocation(this).isShipin_IF());
		setContentView(R.layout.nr10_coursedetailsactivity);
		//获取传递数据
		free=getIntent().getExtras().getInt("free");//1：免费课程，其它：非免费课程
		courseId=getIntent().getStringExtra("courseId");//频道课程ID
		myclassid=getIntent().getStringExtra("myclassid");//章节视频ID
		teacherid=getIntent().getStringExtra("teacherid");//老师ID
		
		//返回
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		//播放器,默认标清
		sharpness=1;
		// Player height is width × 9 / 16, truncated. A 1080-pixel-wide screen gives (int)607.5 =
		// 607.
		int w=new ScreenUtils().getScreenWidth(activity);
		//设置视频显示高宽比例
		findViewById(R.id.r27_shipin_add_layout).setLayoutParams(new FrameLayout.LayoutParams(w, (int) (9.0*w/16.0)));
		// Anonymous player module whose callbacks read and change this activity's playback state:
		// url, sharpness, dCourseId and data.
		videonModule=new VideoModule(activity, (FrameLayout) findViewById(R.id.r27_shipin_add_layout)) {
			// Written by isNext and played by nextSpeak, so isNext must run first. Otherwise
			// nextSpeak switches to "".
			private String nextUrl="";//缓存
			// Returns {selected, hasSmooth, hasStandard, hasHigh}, where each flag is 1 when the
			// current lesson has that address. Selected is -1 when all three are empty, otherwise
			// the current sharpness. For example, a lesson with only a standard address and
			// sharpness 1 gives {1,0,1,0}.
			@Override
			public int[] getClarity() {
				String[] mStrings=getDataStrings(url);
				int i=0;
				int liuchangFlag=0;
				int freelistenFlag=0;
				int chaoqingFlag=0;
				if(!mStrings[11].equals("")){
					liuchangFlag=1;
					i++;
				}
				if(!mStrings[12].equals("")){
					freelistenFlag=1;
					i++;
				}
				if(!mStrings[13].equals("")){
					chaoqingFlag=1;
					i++;
				}
				if(i==0){
					i=-1;
				}else{
					i=sharpness;
				}
				return new int[]{i,liuchangFlag,freelistenFlag,chaoqingFlag};
			}
			// With ty==1, data is the new clarity index. sharpness must be assigned before
			// getDataStrings(url)[3] runs, because that slot is chosen by sharpness, so the same
			// lesson is found by its old address and its address at the new clarity is returned.
			// Any other ty passes the new address string directly.
			@Override
			public void setUrl(Object data, int ty) {
				if(ty==1){
					sharpness=(Integer) data;
					//播放地址
					url=getDataStrings(url)[3];
				}else{
					url=(String) data;
				}
				//免费课程重新加载评价和问答页
				if(free==1){
					getLocalActivityManager().destroyActivity("2131429329", true);
					getLocalActivityManager().destroyActivity("2131429330", true);
				}
				// The lesson id is refreshed after url changes. Both lists are then redrawn so the
				// highlighted row moves to the new lesson.
				dCourseId =getDataStrings(url)[10];
				//刷新列表
				if(NR10_CourseDetailsActivity.this.nr10Adapter!=null){NR10_CourseDetailsActivity.this.nr10Adapter.notifyDataSetChanged();}
				if(NR10_CourseDetailsActivity.this.adapter!=null){NR10_CourseDetailsActivity.this.adapter.notifyDataSetChanged();}
			}
			
			// True only when at least two of the three addresses exist, so there is another
			// clarity to switch to.
			@Override
			public boolean isClarity() {
				boolean b=false;
				int i=0;
				String[] mStrings=getDataStrings(url);
				if(!mStrings[11].equals("")){i++;}
				if(!mStrings[12].equals("")){i++;}
				if(!mStrings[13].equals("")){i++;}
				if(i>1){b=true;}
				return b;
			}
			
			@Override
			public String getUrl() {return url;}
			
			// Plays whatever isNext stored last.
			@Override
			public void nextSpeak() {
				switchMedia(nextUrl);
			}
			
			// Walks chapters and then lessons in list order. Once a lesson whose address equals
			// url has been seen, the first later lesson with any address is the next one, and true
			// is returned with nextUrl set. Lessons with all three addresses empty are skipped.
			@Override
			public boolean isNext() {
				boolean found=false;
				if(url!=null&&!url.equals("")){
					nextUrl="";
					if(data instanceof GetBzList){
						GetBzList getBzList1 = (GetBzList) data;
						for (GetBzList getBzList2 : getBzList1.getChildren()) {
							for (GetBzList getBzList : getBzList2.getChildren()) {
								//已找到当前项，取下一个可播放项
								if(found){
									// Example at sharpness 0: lessons A (current), B (no
									// addresses) and C (standard only). B is skipped; C gives an
									// empty smooth address, so the fallback below picks standard
									// and sets sharpness to 1.
									if(!(getBzList.getLiuchangUrl().equals("")&&getBzList.getFreelistenUrl().equals("")&&getBzList.getChaoqingUrl().equals(""))){
										//选择当前清晰度
										switch (sharpness) {
										case 0://流畅
											nextUrl=getBzList.getLiuchangUrl();
											break;
										case 1://标清
											nextUrl=getBzList.getFreelistenUrl();
											break;
										case 2://超清
											nextUrl=getBzList.getChaoqingUrl();
											break;
										}
										//如果当前清晰度无播放地址做出变更
										if(nextUrl.equals("")){
											if(!getBzList.getLiuchangUrl().equals("")){
												nextUrl=getBzList.getLiuchangUrl();
												sharpness=0;
											}else if(!getBzList.getFreelistenUrl().equals("")){
												sharpness=1;
												nextUrl=getBzList.getFreelistenUrl();
											}else if(!getBzList.getChaoqingUrl().equals("")){
												sharpness=2;
												nextUrl=getBzList.getChaoqingUrl();
											}
										}
										return true;
									}
								}else{
									boolean b=false;
									if(url.equals("")){
										switch (sharpness) {
										case 0://流畅
											if(!getBzList.getLiuchangUrl().equals("")){b=true;}
											break;
										case 1://标清
											if(!getBzList.getFreelistenUrl().equals("")){b=true;}
											break;
										case 2://超清
											if(!getBzList.getChaoqingUrl().equals("")){b=true;}
											break;
										}
									}else{
										//如果有一个符合地址
										if(getBzList.getLiuchangUrl().equals(url)||getBzList.getFreelistenUrl().equals(url)||getBzList.getChaoqingUrl().equals(url)){
											b=true;
										}
									}
									//且为当前地址
									if(b){found=true;}
								}
							}
						}
					}else{
						// Paid courses run the same walk over CourseDetail chapters, first
						// matching the current lesson by its address.
						CourseDetail courseDetail1=(CourseDetail) data;
						for (CourseDetail courseDetail2 : courseDetail1.getData()) {
							for (CourseDetail courseDetail : courseDetail2.getData()) {
								//已找到当前项，取下一个可播放项
								if(found){
									if(!(courseDetail.getLiuchangUrl().equals("")&&courseDetail.getFreelistenUrl().equals("")&&courseDetail.getChaoqingUrl().equals(""))){
										//选择当前清晰度
										switch (sharpness) {
										case 0://流畅
											nextUrl=courseDetail.getLiuchangUrl();
											break;
										case 1://标清
											nextUrl=courseDetail.getFreelistenUrl();
											break;
										case 2://超清
											nextUrl=courseDetail.getChaoqingUrl();
											break;
										}
										//如果当前清晰度无播放地址做出变更
										if(nextUrl.equals("")){
											if(!courseDetail.getLiuchangUrl().equals("")){
												nextUrl=courseDetail.getLiuchangUrl();
												sharpness=0;
											}else if(!courseDetail.getFreelistenUrl().equals("")){
												sharpness=1;
												nextUrl=courseDetail.getFreelistenUrl();
											}else if(!courseDetail.getChaoqingUrl().equals("")){
												sharpness=2;
												nextUrl=courseDetail.getChaoqingUrl();
											}
										}
										return true;
									}
								}else{
									boolean b=false;
									if(url.equals("")){
										switch (sharpness) {
										case 0://流畅
											if(!courseDetail.getLiuchangUrl().equals("")){b=true;}
											break;
										case 1://标清
											if(!courseDetail.getFreelistenUrl().equals("")){b=true;}
											break;
										case 2://超清
											if(!courseDetail.getChaoqingUrl().equals("")){b=true;}
											break;
										}
									}else{
										//如果有一个符合地址
										if(courseDetail.getLiuchangUrl().equals(url)||courseDetail.getFreelistenUrl().equals(url)||courseDetail.getChaoqingUrl().equals(url)){
											b=true;
										}
									}
									//且为当前地址
									if(b){found=true;}
								}
							}
						}
						// The address-based walk found nothing to return, so a second walk matches
						// the current lesson by dCourseId instead. Without a lesson id the method
						// answers false.
						if(dCourseId==null||dCourseId.equals("")){
							return false;
						}else{
							// Reset so the id-based pass starts fresh and is not affected by a
							// match left over from the address pass.
							found=false;
							for (CourseDetail courseDetail2 : courseDetail1.getData()) {
								for (CourseDetail courseDetail : courseDetail2.getData()) {
									//已找到当前项，取下一个可播放项
									if(found){
										if(!(courseDetail.getLiuchangUrl().equals("")&&courseDetail.getFreelistenUrl().equals("")&&courseDetail.getChaoqingUrl().equals(""))){
											//选择当前清晰度
											switch (sharpness) {
											case 0://流畅
												nextUrl=courseDetail.getLiuchangUrl();
												break;
											case 1://标清
												nextUrl=courseDetail.getFreelistenUrl();
												break;
											case 2://超清
												nextUrl=courseDetail.getChaoqingUrl();
												break;
											}
											//如果当前清晰度无播放地址做出变更
											if(nextUrl.equals("")){
												if(!courseDetail.getLiuchangUrl().equals("")){
													nextUrl=courseDetail.getLiuchangUrl();
													sharpness=0;
												}else if(!courseDetail.getFreelistenUrl().equals("")){
													sharpness=1;
													nextUrl=courseDetail.getFreelistenUrl();
												}else if(!courseDetail.getChaoqingUrl().equals("")){
													sharpness=2;
													nextUrl=courseDetail.getChaoqingUrl();
												}
											}
											return true;
										}
									}else{
										if(courseDetail.getdCourseId().equals(dCourseId+"")){
											found=true;
										}
									}
								}
							}
						}
					}
				}
				// Reached when url is null or empty, when the current lesson is not found, or when
				// it has no later playable lesson.
				return false;
			}
			
			@Override
			public boolean isShowNext() {return true;}//是否显示下一个
			
			// Reports a positive position for a known lesson to the server on a new background
			// thread. It does nothing when playTime is 0 or less, or when dCourseId is empty.
			@Override
			public void setPlayRecord(final long playTime) {
				if(playTime>0&&!dCourseId.equals("")){
					new Thread(new Runnable() {
						@Override
						public void run() {
							new ClientConsult().setMediaAddLog(activity,dCourseId,playTime+"");
						}
					}).start();
				}
			}
			// Stores the position in the cached lesson, but only if that lesson still owns the
			// current url. A courseDetail cached by a lookup for some other address therefore
			// stays untouched. Negative times and free courses (no cached lesson) are ignored.
			@Override
			public void setPlayTime(long time) {
				if(time>-1&&courseDetail!=null){
					if(courseDetail.getLiuchangUrl().equals(url)||courseDetail.getFreelistenUrl().equals(url)||courseDetail.getChaoqingUrl().equals(url)){
						courseDetail.setPlayTime(time);
					}
				}
			}
			// Resume position in milliseconds from slot 14, which getDataStrings fills in seconds.
			// For example, "90" gives 90000. Free courses, a value of 0 or less, and unparsable
			// text all give -1.
			@Override
			public long getPlayTime() {
				long playTime=-1;
				try {
					//非免费课程
					if(data instanceof CourseDetail){
						// getDataStrings also refreshes the cached courseDetail as a side effect
						// of this lookup.
						long time=Long.valueOf(getDataStrings(url)[14]);
						//时间转换，毫秒
						if(time>0){playTime=time*1000;}
					}
				} catch (NumberFormatException e) {}
				return playTime;
			}
			@Override
			public boolean isAllowVertical() {
				return true;
			}
			@Override
			public boolean isCatalog() {
				return true; 
			}
			// Keeps the player's catalog list. setCatalog dereferences this field when the chapter
			// page is first built, so it depends on the player having handed the list over before
			// then.
			@Override
			public void setCatalogExpandableListView(ExpandableListView expandableListView) {
				NR10_CourseDetailsActivity.this.expandableListView=expandableListView;
			}

			// Player title is the current lesson's name from slot 9, or "" when no lesson matches.
			@Override
			public String getTitle() {
				return getDataStrings(url)[9];
			}

			// Playback here is always streamed, so the local-file encrypt and decrypt hooks below
			// have empty bodies.
			@Override
			public boolean isLocalPlay() {
				return false;
			}

			@Override
			public void decryptLocalPlay(String localPath) {
			}

			@Override
			public void encryptionLocalPlay(String localPath) {
			}
		};
		// Registers this activity on the shared controller. onDestroy sets it back to null.
		controller.setCourseDetailsActivity(this);
		
		// Cleared so the first lookup after loading picks the default lesson, unless
		// initNotFreeView uses the launch URL.
		url="";
		// Starts the course request. Its results arrive in the mutual callbacks, which then call
		// initNotFreeView.
		asyncTask.startThread(1, mutual);
	}
	
	/**
	 * 屏幕旋转
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		// Landscape hides every control around the player and gives it the full screen. Portrait
		// restores them and returns the player to 16:9. The cart controls come back only when free
		// is not 0, matching the purchased-course layout in initNotFreeView.
		super.onConfigurationChanged(newConfig);
		if(Configuration.ORIENTATION_LANDSCAPE==newConfig.orientation){//如果是横屏
			findViewById(R.id.back).setVisibility(View.GONE);
			findViewById(R.id.shopping).setVisibility(View.GONE);
			findViewById(R.id.nr10_shopnum).setVisibility(View.GONE);
			findViewById(R.id.share).setVisibility(View.GONE);
			findViewById(R.id.nr10_layout).setVisibility(View.GONE);
			findViewById(R.id.nr10_menu).setVisibility(View.GONE);
			findViewById(R.id.nr10_xian).setVisibility(View.GONE);
			// Full-screen size uses both screen width and height, not the 16:9 rule.
			findViewById(R.id.r27_shipin_add_layout).setLayoutParams(new FrameLayout.LayoutParams(new ScreenUtils().getScreenWidth(activity), new ScreenUtils().getScreenHeight(activity)));
		}else{//竖屏
			findViewById(R.id.back).setVisibility(View.VISIBLE);
			if(free!=0){
				findViewById(R.id.nr10_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.nr10_xian).setVisibility(View.VISIBLE);
				findViewById(R.id.shopping).setVisibility(View.VISIBLE);
				TextView nr10_shopnum= (TextView) findViewById(R.id.nr10_shopnum);
				// Cart badge shows the controller's cart count, or is hidden with empty text when
				// the cart is empty.
				if(controller.getShoppingCartSize()>0){
					nr10_shopnum.setVisibility(View.VISIBLE);
					nr10_shopnum.setText(controller.getShoppingCartSize()+"");
				}else{
					nr10_shopnum.setVisibility(View.GONE);
					nr10_shopnum.setText("");
				}
			}
			findViewById(R.id.nr10_menu).setVisibility(View.VISIBLE);
			findViewById(R.id.share).setVisibility(View.VISIBLE);
			int w=new ScreenUtils().getScreenWidth(activity);
			findViewById(R.id.r27_shipin_add_layout).setLayoutParams(new FrameLayout.LayoutParams(w, (int) (9.0*w/16.0)));
		}
		
		// The player is told about the new configuration after the layout has been resized.
		if(videonModule!=null){videonModule.onConfigurationChanged(newConfig);}
		//隐藏优惠券弹窗
		NR12_CourseIntroductionActivity.PoupwindowCourseCouponDismiss();
	}
	
	//课程数据请求
	private AsyncTask.OnMutual mutual=new AsyncTask.OnMutual(){
		//开始请求网络前的操作
		@Override
		public void showView() {
			// Before each request the player is paused, the loading view is shown, the orientation
			// sensor is removed and portrait is forced. After success, operationWin turns the
			// sensor back on.
			pause();
			//显示加载视图
			showUploadView();
			//关闭传感器
			videonModule.removeSensor();
			//设置加载竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		//完成网络操作返回错误时的操作
		@Override
		public void serviceExceptionError(Message message) {
			//隐藏加载视图将错误信息显示在failView上
			showFailView(R.drawable.bg_data_datafeedback, (String)message.obj,mutual,true);
			// Playback stays paused while the failure view is shown.
			pause();
		}
		//操作成功
		@Override
		public void operationWin(Message message) {
			//显示提交后数据
			data=message.obj;
			// The emptiness check casts by free. Value 1 expects a GetBzList with children; 0 or 3
			// expects a CourseDetail with chapters. Any other value, such as a first-load code
			// that initNotFreeView has not yet rewritten, skips the check and goes on to
			// initialise the page.
			if((free==1&&((GetBzList) data).getChildren().size()<=0)||((free==0||free==3)&&((CourseDetail) data).getData().size()<=0)){
				//隐藏加载视图将错误信息显示在failView上
				showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9));
				pause();
			}else{
				//获取优惠券信息
				getYHQInfo();
				//开启传感器
				videonModule.setSensor(5000);
				//显示成功视图
				showSucceedView();
				//初始化页面
				initNotFreeView();
			}
		}
		//请求网络
		@Override
		public Message inPut() {
			//免费课程
			if(free == 1){
				// Free courses request by course and class id; paid courses also send the teacher
				// id.
				return new NClientReview().getFree(activity,courseId,myclassid);
			}else{//非免费课程
				return new NClientReview().getDetail(activity,courseId,myclassid,teacherid);
			}
		}
		//wifi未打开操作
		@Override
		public void wifiNotOpenError(Message msg) {
			//隐藏加载视图将错误信息显示在failView上
			showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1),mutual,true);
			pause();
		}
		//请求失败操作
		@Override
		public void failureInLinkError(Message msg) {
			//隐藏加载视图将错误信息显示在failView上
			showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1),mutual,true);
			pause();
		}
		//遇到本地错误时的操作
		@Override
		public void localAnomaliesError(Message msg) {
			//隐藏加载视图将错误信息显示在failView上
			showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str),mutual,true);
			pause();
		}

		// Every failure path and the request start go through this single pause call on the
		// player.
		private void pause(){videonModule.pause(1);}
	};
	
	//课程优惠券倒计时
	private long expiresDate;
	// Created while the activity is built, so it posts to the main thread's looper and the
	// runnable may touch views.
	Handler couponHandler = new Handler(); 
	// Runs once a minute. It keeps going until less than a minute remains, then hides the
	// countdown and stops; onDestroy also removes it.
	Runnable couponRunnable = new Runnable(){
        @Override  
        public void run() {  
        	//不足1分钟时隐藏
        	if(expiresDate<60){
        		findViewById(R.id.favorable_countdown).setVisibility(View.GONE);
        		couponHandler.removeCallbacks(couponRunnable);
        	}else{
        		// Example: 3600 seconds left becomes 3540 before it is formatted.
        		expiresDate=expiresDate-60;
        		String time=TimeUtils.formatHourMinute(expiresDate+"");
        		String hour="00";
        		String minute="00";
        		// Hour comes from the first two characters. Minute comes from characters 3–4, but
        		// only when the text is longer than five characters; otherwise both stay "00".
        		if(time!=null&&time.length()>0){hour=time.substring(0,2);}
        		if(time!=null&&time.length()>5){minute=time.substring(3,5);}
        		((TextView)findViewById(R.id.nr10_cd_hour)).setText(hour);
        		((TextView)findViewById(R.id.nr10_cd_minute)).setText(minute);
        		// Schedules the next tick one minute later.
        		couponHandler.postDelayed(this, 1000*60);
        	}
        }
    };
	//获取优惠券列表
	private void getYHQInfo(){
		// Fetches the coupon list in the background and shows a countdown for the first coupon
		// that remains after filtering. Error callbacks do nothing, so the countdown area keeps
		// its layout default.
		new AsyncTask().startThread(1, new AsyncTask.OnMutual(){
			//操作成功
			@Override
			public void operationWin(Message message) {
				final AnimationLinearLayout favorable_countdown=(AnimationLinearLayout) findViewById(R.id.favorable_countdown);
				List<CourseCoupon> data1=(List<CourseCoupon>) message.obj;
				ImageView nr10_contacticon=(ImageView) findViewById(R.id.nr10_contacticon);
				ImageView nr10_shoppingicon=(ImageView) findViewById(R.id.nr10_shoppingicon);;
				//过滤优惠券（不符合规则的排除）
				List<CourseCoupon> data=new ArrayList<CourseCoupon>();
				// Coupons with isReceive -1 or type 1 are dropped. Example: types {1, 2, 3} with
				// none marked -1 leave {2, 3}.
				for (CourseCoupon courseCoupon : data1) {
					if(courseCoupon.getIsReceive()!=-1){
						//排除类型为1的优惠券
						if(courseCoupon.getTypes()!=1){
							data.add(courseCoupon);
						}
					}
				}
				// The filtered list is never null, so only its size decides. With no coupons left,
				// the countdown is hidden and the alternate icons are used.
				if(data!=null&&data.size()>0){
					// Only the first remaining coupon drives the countdown.
					CourseCoupon courseCoupon=data.get(0);
					String expiresDate1=courseCoupon.getExpiresDate();
					//0：不显示倒计时
					if(!expiresDate1.equals("0")){
						if(courseCoupon.getTypes()!=1){
							favorable_countdown.setVisibility(View.VISIBLE);
							nr10_contacticon.setImageResource(R.drawable.icon_kefu);
							nr10_shoppingicon.setImageResource(R.drawable.icon_cart);
							try {
								// A non-numeric expiry throws before any text is set, leaving the
								// countdown visible with its old text and no timer scheduled.
								expiresDate=Long.parseLong(expiresDate1);
								String time=TimeUtils.formatHourMinute(expiresDate1);
								String hour="00";
				        		String minute="00";
				        		// Hour is the first two characters. Characters from index 3 on are
				        		// then kept, and minute is their first two. Example trace: "05:42"
				        		// gives hour "05", then "42", then minute "42".
				        		if(time!=null&&time.length()>2){hour=time.substring(0,2);}
				        		if(time.length()>3){time=time.substring(3);}else{time="00:00";}
				        		if(time!=null&&time.length()>2){minute=time.substring(0,2);}
				        		((TextView)findViewById(R.id.nr10_cd_hour)).setText(hour);
				        		((TextView)findViewById(R.id.nr10_cd_minute)).setText(minute);
								// First tick after one minute; couponRunnable then reschedules
								// itself.
								couponHandler.postDelayed(couponRunnable,1000*60);
							} catch (NumberFormatException e) {}
						}else{
							favorable_countdown.setVisibility(View.GONE);
							nr10_contacticon.setImageResource(R.drawable.icon_kefu_t);
							nr10_shoppingicon.setImageResource(R.drawable.icon_cart_t);
						}
					}else{
						favorable_countdown.setVisibility(View.GONE);
						nr10_contacticon.setImageResource(R.drawable.icon_kefu_t);
						nr10_shoppingicon.setImageResource(R.drawable.icon_cart_t);
					}
				}else{
					favorable_countdown.setVisibility(View.GONE);
					nr10_contacticon.setImageResource(R.drawable.icon_kefu_t);
					nr10_shoppingicon.setImageResource(R.drawable.icon_cart_t);
				}
			}
			//请求网络
			@Override
			public Message inPut() {
				// The coupon request takes only the activity, not the course ids.
				return new NClientReview().getCoupon(activity);
			}
			//完成网络操作返回错误时的操作
			@Override
			public void serviceExceptionError(Message message) {}
		});
	}
	
	/**
	 * 获取 播放地址 等相关数据
	 * @return
	 */
	public String[] getDataStrings(String url1) {
		// Resolves url1 to one lesson in data and returns 15 slots: ids, the address at the
		// current sharpness, product id, course name, explanation, cover, share URL, lesson name,
		// lesson id, the three addresses and the resume seconds. Slots default to "" and slot 14
		// to "0". The defaults come back unchanged when data or url1 is null, or when nothing
		// matches. It is called on most clicks and list redraws, walking the lesson tree each
		// time.
		String[] mStrings={"","","","","","","","","","","","","","","0"};
		if(data==null||url1==null){}else if(data instanceof GetBzList){
			GetBzList getBzList1 = (GetBzList) data;
			for (GetBzList getBzList2 : getBzList1.getChildren()) {
				for (GetBzList getBzList : getBzList2.getChildren()) {
					boolean matches=false;
					// An empty url1 means "first lesson with an address at this sharpness".
					// Otherwise any of the lesson's three addresses must equal url1.
					if(url1.equals("")){
						switch (sharpness) {
						case 0://流畅
							if(!getBzList.getLiuchangUrl().equals("")){matches=true;}
							break;
						case 1://标清
							if(!getBzList.getFreelistenUrl().equals("")){matches=true;}
							break;
						case 2://超清
							if(!getBzList.getChaoqingUrl().equals("")){matches=true;}
							break;
						}
					}else{
						//如果有一个符合地址
						if(getBzList.getLiuchangUrl().equals(url1)||getBzList.getFreelistenUrl().equals(url1)||getBzList.getChaoqingUrl().equals(url1)){
							matches=true;
						}
					}
					//且为当前地址
					if(matches){
						
						//[0]freeCourseID频道课程ID
						mStrings[0]=getBzList2.getMyClassId();
						//[1]myclassid频道ID
						mStrings[1]=getBzList.getMyClassId();
						//[2]teacherid老师ID
						mStrings[2]=getBzList.getTeacherId();
						
						//[3]url视频播放地址
						switch (sharpness) {
						case 0://流畅
							mStrings[3]=getBzList.getLiuchangUrl();
							break;
						case 1://标清
							mStrings[3]=getBzList.getFreelistenUrl();
							break;
						case 2://超清
							mStrings[3]=getBzList.getChaoqingUrl();
							break;
						}
						
						//[4]productIds课程购买编号
						if(!myclassid.equals("0")){
							mStrings[4]=myclassid;
						}else{
							mStrings[4]=getBzList2.getMyClassId();
						}
						
						//[5]name课程名称
						mStrings[5]=getBzList2.getMyClassName();
						
						//[6]explain课程介绍
						mStrings[6]=getBzList2.getExplain();
						
						//[7]coverpic课程封面
						mStrings[7]=getBzList2.getCoverpic();
						
						//[8]shareurl该课程分享路径
						mStrings[8]=getBzList2.getStudyUrl();
						
						//[9]课程名称
						mStrings[9]=getBzList.getMyClassName();
						
						//[10]dCourseId课程编码
						mStrings[10]=getBzList.getdCourseId();
						
						//[11]playUrlLiuchang流畅地址
						mStrings[11]=getBzList.getLiuchangUrl();
						//[12]playUrlFreelisten标清地址
						mStrings[12]=getBzList.getFreelistenUrl();
						//[13]playUrlChaoqing超清地址
						mStrings[13]=getBzList.getChaoqingUrl();
						
						return mStrings;
					}
				}
			}
		}else{
			// Paid courses are searched in up to three passes, each returning on the first hit.
			CourseDetail courseDetail1=(CourseDetail) data;
			// When no address is given, a lesson that has an address at this sharpness and isLast
			// == 1 is preferred. If none exists, the next pass repeats the search without the
			// isLast condition.
			if(url1.equals("")){
				for (CourseDetail courseDetail2 : courseDetail1.getData()) {
					for (CourseDetail courseDetail : courseDetail2.getData()) {
						boolean matches=false;
						switch (sharpness) {
						case 0://流畅
							if(!courseDetail.getLiuchangUrl().equals("")){matches=true;}
							break;
						case 1://标清
							if(!courseDetail.getFreelistenUrl().equals("")){matches=true;}
							break;
						case 2://超清
							if(!courseDetail.getChaoqingUrl().equals("")){matches=true;}
							break;
						}
						//如果播放地址符合并可以播放
						if(matches&&courseDetail.getIsLast()==1){
							
							//[0]freeCourseID频道课程ID
							mStrings[0]=courseDetail2.getId();
							//[1]myclassid课程ID
							mStrings[1]=courseDetail.getMyClassId();
							//[2]teacherid老师ID
							mStrings[2]=courseDetail.getTeacherId();
							
							//[3]url视频播放地址
							switch (sharpness) {
							case 0://流畅
								mStrings[3]=courseDetail.getLiuchangUrl();
								break;
							case 1://标清
								mStrings[3]=courseDetail.getFreelistenUrl();
								break;
							case 2://超清
								mStrings[3]=courseDetail.getChaoqingUrl();
								break;
							}
							
							//[4]productIds课程购买编号
							if(free==3){
								mStrings[4]=courseId;
							}else{
								mStrings[4]=courseDetail1.getMyClassId();
							}
							
							//[5]name课程名称
							mStrings[5]=courseDetail1.getMyClassName();
							
							//[6]explain课程介绍
							mStrings[6]=courseDetail1.getExplain();
							
							//[7]coverpic课程封面
							mStrings[7]=courseDetail1.getCoverpic();
							
							//[8]shareurl该课程分享路径
							mStrings[8]=courseDetail1.getStudyUrl();
							
							//[9]课程名称
							mStrings[9]=courseDetail.getName();
							
							//[10]dCourseId课程编码
							mStrings[10]=courseDetail.getdCourseId();
							
							//[11]playUrlLiuchang流畅地址
							mStrings[11]=courseDetail.getLiuchangUrl();
							//[12]playUrlFreelisten标清地址
							mStrings[12]=courseDetail.getFreelistenUrl();
							//[13]playUrlChaoqing超清地址
							mStrings[13]=courseDetail.getChaoqingUrl();
							
							// Resume position in seconds, converted to milliseconds by the
							// player's getPlayTime.
							mStrings[14]=courseDetail.getPlayTime()+"";
							
							// Cached so setPlayTime can update the playing lesson without another
							// lookup.
							this.courseDetail=courseDetail;
							
							return mStrings;
						}
					}
				}
			}
			// Second pass: with url1 empty, the first lesson with an address at this sharpness;
			// otherwise the first lesson owning url1.
			for (CourseDetail courseDetail2 : courseDetail1.getData()) {
				for (CourseDetail courseDetail : courseDetail2.getData()) {
					boolean matches=false;
					if(url1.equals("")){
						switch (sharpness) {
						case 0://流畅
							if(!courseDetail.getLiuchangUrl().equals("")){matches=true;}
							break;
						case 1://标清
							if(!courseDetail.getFreelistenUrl().equals("")){matches=true;}
							break;
						case 2://超清
							if(!courseDetail.getChaoqingUrl().equals("")){matches=true;}
							break;
						}
					}else{
						//如果有一个符合地址
						if(courseDetail.getLiuchangUrl().equals(url1)||courseDetail.getFreelistenUrl().equals(url1)||courseDetail.getChaoqingUrl().equals(url1)){
							matches=true;
						}
					}
					//且为当前地址
					if(matches){
						
						//[0]freeCourseID频道课程ID
						mStrings[0]=courseDetail2.getId();
						//[1]myclassid课程ID
						mStrings[1]=courseDetail.getMyClassId();
						//[2]teacherid老师ID
						mStrings[2]=courseDetail.getTeacherId();
						
						//[3]url视频播放地址
						switch (sharpness) {
						case 0://流畅
							mStrings[3]=courseDetail.getLiuchangUrl();
							break;
						case 1://标清
							mStrings[3]=courseDetail.getFreelistenUrl();
							break;
						case 2://超清
							mStrings[3]=courseDetail.getChaoqingUrl();
							break;
						}
						
						//[4]productIds课程购买编号
						if(free==3){
							mStrings[4]=courseId;
						}else{
							mStrings[4]=courseDetail1.getMyClassId();
						}
						
						//[5]name课程名称
						mStrings[5]=courseDetail1.getMyClassName();
						
						//[6]explain课程介绍
						mStrings[6]=courseDetail1.getExplain();
						
						//[7]coverpic课程封面
						mStrings[7]=courseDetail1.getCoverpic();
						
						//[8]shareurl该课程分享路径
						mStrings[8]=courseDetail1.getStudyUrl();
						
						//[9]课程名称
						mStrings[9]=courseDetail.getName();
						
						//[10]dCourseId课程编码
						mStrings[10]=courseDetail.getdCourseId();
						
						//[11]playUrlLiuchang流畅地址
						mStrings[11]=courseDetail.getLiuchangUrl();
						//[12]playUrlFreelisten标清地址
						mStrings[12]=courseDetail.getFreelistenUrl();
						//[13]playUrlChaoqing超清地址
						mStrings[13]=courseDetail.getChaoqingUrl();
						
						mStrings[14]=courseDetail.getPlayTime()+"";
						
						this.courseDetail=courseDetail;
						
						return mStrings;
					}
				}
			}
			// Third pass: matches on the remembered dCourseId, so an address that belongs to no
			// lesson still resolves through the lesson id set alongside it.
			for (CourseDetail courseDetail2 : courseDetail1.getData()) {
				for (CourseDetail courseDetail : courseDetail2.getData()) {
					//如果符合课程编码
					if(courseDetail.getdCourseId().equals(this.dCourseId+"")){
						
						//[0]freeCourseID频道课程ID
						mStrings[0]=courseDetail2.getId();
						//[1]myclassid课程ID
						mStrings[1]=courseDetail.getMyClassId();
						//[2]teacherid老师ID
						mStrings[2]=courseDetail.getTeacherId();
						
						//[3]url视频播放地址
						switch (sharpness) {
						case 0://流畅
							mStrings[3]=courseDetail.getLiuchangUrl();
							break;
						case 1://标清
							mStrings[3]=courseDetail.getFreelistenUrl();
							break;
						case 2://超清
							mStrings[3]=courseDetail.getChaoqingUrl();
							break;
						}
						
						//[4]productIds课程购买编号
						if(free==3){
							mStrings[4]=courseId;
						}else{
							mStrings[4]=courseDetail1.getMyClassId();
						}
						
						//[5]name课程名称
						mStrings[5]=courseDetail1.getMyClassName();
						
						//[6]explain课程介绍
						mStrings[6]=courseDetail1.getExplain();
						
						//[7]coverpic课程封面
						mStrings[7]=courseDetail1.getCoverpic();
						
						//[8]shareurl该课程分享路径
						mStrings[8]=courseDetail1.getStudyUrl();
						
						//[9]课程名称
						mStrings[9]=courseDetail.getName();
						
						//[10]dCourseId课程编码
						mStrings[10]=courseDetail.getdCourseId();
						
						//[11]playUrlLiuchang流畅地址
						mStrings[11]=courseDetail.getLiuchangUrl();
						//[12]playUrlFreelisten标清地址
						mStrings[12]=courseDetail.getFreelistenUrl();
						//[13]playUrlChaoqing超清地址
						mStrings[13]=courseDetail.getChaoqingUrl();
						
						mStrings[14]=courseDetail.getPlayTime()+"";
						
						this.courseDetail=courseDetail;
						
						return mStrings;
					}
				}
			}
		}
		// No match: slot 3 is "", so callers switching media or buying get empty values.
		return mStrings;
	}
	
	//数据加载成功后初始化页面，根据课程类型显示不同内容
	@SuppressLint("InlinedApi")
	private void initNotFreeView(){
		// If no data is present, the request runs again. Otherwise the method sets up the buy bar,
		// the share button and the menu, then chooses the starting address and builds the pager.
		// The address must be chosen before initPager, because the pages read their ids from
		// getDataStrings(url).
		if(data==null){
			url="";
			asyncTask.startThread(1, mutual);
		}else{
			//购买
			if(free!=1){if(((CourseDetail) data).getIsBuy()==1){free=0;}else{free=3;}}
			//已购买课程
			if(free==0){
				findViewById(R.id.nr10_xian).setVisibility(View.GONE);
				findViewById(R.id.nr10_layout).setVisibility(View.GONE);
				findViewById(R.id.shopping).setVisibility(View.GONE);
				findViewById(R.id.nr10_shopnum).setVisibility(View.GONE);
				((RadioButton)findViewById(R.id.r04_radiobutton02)).setText(R.string.nr10_string_04);
			}else{
				findViewById(R.id.nr10_xian).setVisibility(View.VISIBLE);
				findViewById(R.id.nr10_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.shopping).setVisibility(View.VISIBLE);
				((RadioButton)findViewById(R.id.r04_radiobutton02)).setText(R.string.nr10_string_03);
				// Final so the cart click listeners below can update the badge.
				final TextView nr10_shopnum= (TextView) findViewById(R.id.nr10_shopnum);
				if(controller.getShoppingCartSize()>0){
					nr10_shopnum.setVisibility(View.VISIBLE);
					nr10_shopnum.setText(controller.getShoppingCartSize()+"");
				}else{
					nr10_shopnum.setVisibility(View.GONE);
					nr10_shopnum.setText("");
				}
				//购物车
				findViewById(R.id.shopping).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The cart opens with empty mid and productId, which is general cart view.
						Intent intent=new Intent(activity, NR15_ShoppingCartActivity.class);
						intent.putExtra("mid", "");
						intent.putExtra("productId", "");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
				//TA谈
				findViewById(R.id.consultation_qq).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						new ThirdParties().callAndQQ(activity,1,getString(R.string.nr10_string_18),null,myclassid);
					}
				});
				findViewById(R.id.nr10_contactlayout).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Uses myclassid, or courseId when myclassid parses to 0. Integer.valueOf
						// throws NumberFormatException if myclassid is null or not numeric.
						String teacherId=myclassid;
						if(Integer.valueOf(teacherId)==0){teacherId=courseId;}
						new ThirdParties().callAndQQ(activity,1,getString(R.string.nr10_string_18),null,teacherId);
					}
				});
				//加入购物车
				findViewById(R.id.nr10_shoppingcartlayout).setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Adds the current lesson's product id, slot 4. An id already in the cart
						// only shows a toast.
						String productId=getDataStrings(url)[4];
						if(controller.isShoppingCartId(productId)){
							ToastUtil.show(activity, R.string.nr01_string_06);
						}else{
							controller.setShoppingCartId(productId);
							ToastUtil.show(activity, R.string.nr10_string_11);
							//上传服务器购物车
							new Thread(new Runnable() {
								@Override
								public void run() {
									new ClientReview().getShopTow(activity, controller.getShoppingCartIds(),controller.getShoppingCartBookIds());
								}
							}).start();
							//显示数量提醒
							if(controller.getShoppingCartSize()>0){
								nr10_shopnum.setVisibility(View.VISIBLE);
								nr10_shopnum.setText(controller.getShoppingCartSize()+"");
							}else{
								nr10_shopnum.setVisibility(View.GONE);
								nr10_shopnum.setText("");
							}
						}
					}
				});
				//立即购买
				findViewById(R.id.lijigoumai).setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Buy now makes sure the product is in the cart, syncing and updating the
						// badge if it was not, then opens the cart with that productId.
						String productId=getDataStrings(url)[4];
						if(controller.isShoppingCartId(productId)){
							//已在购物车直接跳入购物车
							Intent intent=new Intent(activity, NR15_ShoppingCartActivity.class);
							intent.putExtra("mid", "");
							intent.putExtra("productId",productId);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}else{
							//加入购物车，跳入
							controller.setShoppingCartId(productId);
							//上传服务器购物车
							new Thread(new Runnable() {
								@Override
								public void run() {
									new ClientReview().getShopTow(activity, controller.getShoppingCartIds(),controller.getShoppingCartBookIds());
								}
							}).start();
							//显示数量提醒
							if(controller.getShoppingCartSize()>0){
								nr10_shopnum.setVisibility(View.VISIBLE);
								nr10_shopnum.setText(controller.getShoppingCartSize()+"");
							}else{
								nr10_shopnum.setVisibility(View.GONE);
								nr10_shopnum.setText("");
							}
							//跳入购物车
							Intent intent=new Intent(activity, NR15_ShoppingCartActivity.class);
							intent.putExtra("mid", "");
							intent.putExtra("productId",productId);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}
				});
			}
			//分享
			findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Share uses course name, explanation, share URL and cover, from slots 5, 6, 8
					// and 7.
					String[] mString=getDataStrings(url);
					//积分提示类型
					controller.integralId="300";
					//积分提示内容
					controller.context="讲课程板块分享到各大微博，微信平台等";
					new ThirdParties().showDialog(activity, mString[5],mString[6],mString[8],mString[7]);
				}
			});
			
			//菜单
		    final CircularMenu circularMenu =(CircularMenu) findViewById(R.id.nr10_menu);
		    circularMenu.setDuration(300);
			//菜单子集
			circularMenu.removeAllViews();
			// Paid courses (0 or 3) get seven items. Free courses (1) add no items or centre view
			// here.
			if(free==0||free==3){
				// Labels and icons are parallel arrays. Each item's index j is the case number it
				// runs in the delayed handler below.
				int[] ints01={R.string.nr10_string_05,R.string.nr10_string_06,R.string.nr10_string_07,R.string.nr10_string_08,R.string.nr10_string_09,R.string.nr10_string_15,R.string.nr10_string_10};
				int[] ints02={R.drawable.ico_course_details_notes,R.drawable.ico_course_details_ask,R.drawable.ico_course_details_comment,R.drawable.ico_course_details_down,R.drawable.ico_course_details_terch,R.drawable.ico_course_details_time,R.drawable.ico_course_details_record};
				for(int i=0;i<ints01.length;i++){
					final int j=i;
					final View view=getLayoutInflater().inflate(R.layout.nr10_coursedetailsactivity_itemview05, null);
					((TextView)view.findViewById(R.id.nr10_item05_tv)).setText(ints01[i]);
					((ImageView)view.findViewById(R.id.nr10_item05_image)).setImageResource(ints02[i]);
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The click is handled from a Handler message 100 ms later.
							// dispatchMessage is overridden, so the switch on the captured j runs
							// for any message.
							@SuppressLint("HandlerLeak")
							Handler handler=new Handler(){
								@Override
								public void dispatchMessage(android.os.Message msg) {
									switch (j) {
									// Courses not yet bought (free 3) only get a toast for notes,
									// questions, comments and downloads. A question returns with
									// 1193040, which moves off the Q&A page and rebuilds it.
									case 1://我要提问
										if(free==3){
											ToastUtil.show(activity, R.string.c01_string_63);
										}else{
											//隐藏菜单
											circularMenu.fastClose();
											Intent intent=new Intent(activity,AQ03_QuestionActivity.class);
											// Free courses send the lesson's class id; paid
											// courses send the course id. The player's current
											// time goes along as the question's record time.
											intent.putExtra("myclassid",free== 1?getDataStrings(url)[1]:courseId);
											intent.putExtra("free",free);
											intent.putExtra("falg",2);
											intent.putExtra("teacherid",getDataStrings(url)[2]);
											intent.putExtra("dcourseid",getDataStrings(url)[10]);
											intent.putExtra("recordtime",videonModule==null?"0":videonModule.getTime()+"");
											startActivityForResult(intent, 1193040);
										}
										break;
									// Items 4 and 5 both open the filter screen with request 1011.
									// A result replaces myclassid and teacherid and reloads.
									case 5:
										//隐藏菜单
										circularMenu.fastClose();
										Intent intent=new Intent(activity,NR11_ScreenActivity.class);
										String[] mStrings=getDataStrings(url);
										intent.putExtra("myclassid",courseId);
										intent.putExtra("myclassid2",mStrings[1]);
										intent.putExtra("teacherid",mStrings[2]);
										startActivityForResult(intent, 1011);
										break;
									case 0://听课笔记
										if(free==3){
											ToastUtil.show(activity, R.string.c01_string_63);
										}else{
											//隐藏菜单
											circularMenu.fastClose();
											Intent intent2=new Intent(activity,NR14_MeidiaNoteActivity.class);
											// The note is stamped with the player's current time
											// and the lesson id and name, slots 10 and 9.
											intent2.putExtra("note_time",videonModule.getTime()+"");
											String[] mString2=getDataStrings(url);
											intent2.putExtra("courseId",mString2[10]);
											intent2.putExtra("courseName",mString2[9]);
											intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent2);
										}
										break;
									case 2://评论
										if(free==3){
											ToastUtil.show(activity, R.string.c01_string_63);
										}else{
											//隐藏菜单
											circularMenu.fastClose();
											// The comment dialog returns text with 1193041, which
											// onActivityResult submits.
											startActivityForResult(new Intent(activity, DialogActivity.class),1193041);
										}
										break;
									case 3://下载
										if(free==3){
											ToastUtil.show(activity, R.string.c01_string_63);
										}else{
											//隐藏菜单
											circularMenu.fastClose();
											Intent it = new Intent(activity,R18_DlgTriggerEditActivity.class);
											// Only reached when free is 0, so data is a
											// CourseDetail here. Result 12821 marks the course
											// downloaded.
											it.putExtra("data", (CourseDetail)data);
											startActivityForResult(it, 12821);
										}
										break;
									case 4:
										//隐藏菜单
										circularMenu.fastClose();
										Intent intent3=new Intent(activity,NR11_ScreenActivity.class);
										String[] mStrings3=getDataStrings(url);
										intent3.putExtra("myclassid",courseId);
										intent3.putExtra("myclassid2",mStrings3[1]);
										intent3.putExtra("teacherid",mStrings3[2]);
										startActivityForResult(intent3, 1011);
										break;
									case 6://学习记录
										//隐藏菜单
										circularMenu.fastClose();
										// The learning-record screen can return another course
										// with 1012, which replaces every id and reloads.
										Intent intent1=new Intent(activity, NR06_LearningRecordActivity.class);
										intent1.putExtra("type",1);
										startActivityForResult(intent1, 1012);
										break;
									}}};handler.sendEmptyMessageDelayed(1, 100);//延迟处理点击
								}});
						circularMenu.putSubViews(view);
					}
					View view1=getLayoutInflater().inflate(R.layout.nr10_coursedetailsactivity_itemview04, null);
					((ImageView)view1.findViewById(R.id.nr10_item04_image)).setImageResource(R.drawable.ico_course_details_add);
					circularMenu.setCenterView(view1);
					circularMenu.setDegrees(116);
					circularMenu.setOpenBackgroundColor("#b0000000");
					circularMenu.setRadius(100);
					circularMenu.setDuration(250);
					circularMenu.setFast(true);
					// Courses not yet bought get extra horizontal padding on the closed centre
					// view.
					if(free==3){
						circularMenu.setCloseViewHPaddingRes(R.dimen.dp60);
					}
					 //操作菜单监听
				    circularMenu.setOnCircuarAnimationListener(new CircularMenu.OnCircuarAnimationListener() {
				    	//动画开始时监听
						@Override
						public void onStart(boolean isOpen) {
							//强制竖屏
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
						}
						//动画结束时监听
						@Override
						public void onEnd(boolean isOpen) {
							//开启重力控制横竖屏
							if(!isOpen){videonModule.setSensor(5000);}
						}
					});
				}else if(free==3){
					// Centre-only button that opens the filter screen with request 1011.
					final View view1=getLayoutInflater().inflate(R.layout.nr10_coursedetailsactivity_itemview04, null);
					((ImageView)view1.findViewById(R.id.nr10_item04_image)).setImageResource(R.drawable.ico_course_details_screen);
					view1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent=new Intent(activity,NR11_ScreenActivity.class);
							String[] mStrings=getDataStrings(url);
							intent.putExtra("myclassid",courseId);
							intent.putExtra("myclassid2",mStrings[1]);
							intent.putExtra("teacherid",mStrings[2]);
							startActivityForResult(intent, 1011);
						}
					});
					circularMenu.setCenterView(view1);
				}
			    
			    //带参数的地址只在首次使用，否则取默认播放地址
			    if(getIntent().getStringExtra("url")!=null&&isUrl){
			    	url=getIntent().getStringExtra("url");
					dCourseId=getIntent().getStringExtra("dCourseId");
					//只使用一次
					isUrl=false;
				}else{
					String[] mString=getDataStrings("");
					url=mString[3];
					dCourseId =mString[10];
				}
				// The player is switched before initPager, so the pages built next already see the
				// chosen url and dCourseId.
				videonModule.switchMedia(url);
			    
				initPager();
			}
		}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the controller flags a pending Tencent login or share, the result first goes to its
		// handler and awards points, and the flag is cleared.
		if(controller.isTencent){
			new ThirdParties().addIntegral(activity);
			controller.getmTencent(activity).onActivityResult(requestCode, resultCode, data);
			controller.isTencent=false;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
		// A course picked from the learning record replaces type, course, class and teacher ids.
		// url is cleared so the reload starts at that course's default lesson.
		if(requestCode == 1012 && resultCode == RESULT_OK && data!=null){
			//切换到选中的课程
			free=data.getExtras().getInt("free");
			courseId=data.getStringExtra("courseId");
			myclassid=data.getStringExtra("myclassid");
			teacherid=data.getStringExtra("teacherid");
			url="";
			asyncTask.startThread(1, mutual);
		}else if(requestCode == 1011 && resultCode == RESULT_OK&&data!=null){
			myclassid=data.getStringExtra("myclassid");
			teacherid=data.getStringExtra("teacherid");
			url="";
			asyncTask.startThread(1, mutual);
		}else if(requestCode == 1193040 && resultCode == RESULT_OK){
			// The view moves off the Q&A page (index 3) before its embedded activity is destroyed.
			// Selecting the page again then starts a fresh one that shows the new question.
			if(viewPager.getCurrentItem()==3){viewPager.setCurrentItem(1);}
			getLocalActivityManager().destroyActivity("2131429330", true);
		}else if(requestCode == 1193041 && resultCode == RESULT_OK&&data!=null){
			//提交评论内容
			final String s = data.getStringExtra("edittext");
			// Submits the comment in the background; the entered text is captured as s.
			new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
				@Override
				public void showView() {
					dialog=new LoadingDialog(activity, R.string.submit, false);
				}
				@Override
				public void hideView() {
					dialog.dismiss();
				}
				@Override
				public void serviceExceptionError(Message message) {
					ToastUtil.show(activity, (String)message.obj);
				}
				@Override
				public void operationWin(Message message) {
					//提交成功后切换
					if(viewPager.getCurrentItem()==2){viewPager.setCurrentItem(1);}
					// The evaluation page (index 2) is left and its embedded activity destroyed so
					// it reloads with the new comment.
					getLocalActivityManager().destroyActivity("2131429329", true);
					ToastUtil.show(activity, (String)message.obj);
				}
				@Override
				public Message inPut() {
					String[] mStrings=getDataStrings(url);
					// Free courses comment on the lesson's class id, paid ones on courseId, with
					// teacher id and lesson id from slots 2 and 10.
					return new ClientReview().savetaolun(activity,(free==1?mStrings[1]:courseId),s,mStrings[2],mStrings[10]);
				}
			});
		}else if(requestCode == 12821 && resultCode == RESULT_OK){
			//标记已下载
			if(this.data!=null&&this.data instanceof CourseDetail){((CourseDetail)this.data).setIsDown(1);}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// After the player resumes, the cart badge is refreshed for course types 1 and 3. A
		// purchased course (0) always hides it.
		videonModule.onResume();
		//购物车数量
		if(controller.getShoppingCartSize()>0&&free>0){
			TextView nr10_shopnum= (TextView) findViewById(R.id.nr10_shopnum);
			nr10_shopnum.setVisibility(View.VISIBLE);
			nr10_shopnum.setText(controller.getShoppingCartSize()+"");
		}else{
			TextView nr10_shopnum= (TextView) findViewById(R.id.nr10_shopnum);
			nr10_shopnum.setVisibility(View.GONE);
			nr10_shopnum.setText("");
		}
	}
	
	// Embeds the introduction activity in page 0 under its own key. A RuntimeException destroys
	// that key's activity and calls this method again, repeating until startActivity succeeds.
	private void setRadiobutton001() {
		ViewGroup v = pageViews.get(0);
		v.removeAllViews();// 先把原有页面清除才能更改页面数据
		//课程简介
		try {
			// 通过intent传递数据，需要ID号
			Intent intent = new Intent(activity, NR12_CourseIntroductionActivity.class);
			// Free courses pass class id and course id; paid courses pass the course id as class
			// id and "0" as course id.
			intent.putExtra("myclassid",free==1?myclassid:courseId);
			intent.putExtra("courseId",free==1?courseId:"0");
			intent.putExtra("free",free);
			intent.putExtra("dCourseId",getDataStrings(url)[10]);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			v.addView(getLocalActivityManager().startActivity("2131429327", intent).getDecorView());
		} catch (RuntimeException e) {//出错时销毁后重试
			getLocalActivityManager().destroyActivity("2131429327", true);
			setRadiobutton001();
		}
	}
	
	/**
	 * 课程列表数据（免费，非免费（包括试听））
	 */
	private NR10_Adapter nr10Adapter;
	// Built once per initPager by setRadiobutton002; initPager sets it back to null to force a
	// rebuild.
	private PinnedHeaderExpandableListView pinnedExpandableListView;
	// Chapter-list page adapter. Groups are the top-level entries of data, and children are their
	// lessons. Each call casts by free, so free must match the list type passed to setData.
	private class NR10_Adapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter{
		private Context mContext;
		@SuppressWarnings("rawtypes")
		private List data;
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public NR10_Adapter(Context mContext) {
			this.mContext=mContext;
			//免费课程
			if(free==1){
				data=new ArrayList<GetBzList>();
			}else{
				data=new ArrayList<CourseDetail>();
			}
		}
		
		/**
		 * Swaps in the whole list and redraws; it is called once from setRadiobutton002.
		 */
		public void setData(List<?> data) {
			this.data = data;
			this.notifyDataSetChanged();
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			//免费课程
			if(free==1){
				return ((GetBzList) data.get(groupPosition)).getChildren().get(childPosition);
			}else{
				return ((CourseDetail) data.get(groupPosition)).getData().get(childPosition);
			}
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			//免费课程
			if(free==1){
				return ((GetBzList) data.get(groupPosition)).getChildren().size();
			}else{
				return ((CourseDetail) data.get(groupPosition)).getData().size();
			}
		}

		@Override
		public Object getGroup(int groupPosition) {
			return data.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return data.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
			// Rows reuse convertView through the ViewHolder tag. Every visual and listener is
			// reset on each bind, so recycled rows do not keep an old state.
			final ViewHolder holder;
			if (convertView == null) {
				convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.nr10_coursedetailsactivity_itemview03, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			/**
			 * 试听单击事件
			 */
			final View.OnClickListener clickListener=new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//弹出提示框，确认后生成订单
					StyleDialog.getCommonDialogTowButton(activity, R.string.prompt_message, getString(R.string.nr10_string_19) ,R.string.cancel, R.string.nr10_string_20, null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new AsyncTask().startThread(1,new AsyncTask.OnMutual() {
								@Override
								public void showView() {
									dialog=new LoadingDialog(activity, R.string.submit,false);
								}
								@Override
								public void hideView() {
									if(dialog!=null){dialog.dismiss();}
								}
								@Override
								public Message inPut() {
									return new NClientReview().buildOrder(activity,getDataStrings(url)[4], "","","","",1);
								}
								@Override
								public void serviceExceptionError(Message message) {
									ToastUtil.show(activity, (String)message.obj);
								}
								@Override
								public void operationWin(Message message) {
									String orderNo=(String) message.obj;
									if(orderNo!=null&&orderNo.length()>0){
										//订单支付
										Intent intent=new Intent(activity, NR16_ConfirmOrderActivity.class);
										intent.putExtra("orderNo", orderNo);
										intent.putExtra("type", 1);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivityForResult(intent, 11);
										finish();
									}
								}
							});
						}
					}).setCancelable(true);
				}
			};
			
			//免费课程
			if(free==1){
				// Free rows show a small grey dot and the class name.
				final GetBzList getBzList =((GetBzList) data.get(groupPosition)).getChildren().get(childPosition);
				holder.nr10_item03_image01.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp9), (int) getResources().getDimension(R.dimen.dp9)));
				holder.nr10_item03_image01.setImageResource(R.drawable.ico_course_rate_grey);
				
				holder.nr10_item03_name.setText(getBzList.getMyClassName().trim());
				//没有试听
				if(getBzList.getFreelistenUrl().equals("")){
					int px=(int) getResources().getDimension(R.dimen.dp2);
					holder.nr10_item03_iamge02.setPadding(px, px, px, px);
					holder.nr10_item03_iamge02.setImageResource(R.drawable.btn_class_play_ban);
					holder.nr10_item03_name.setTextColor(getResources().getColor(R.color.time_text_color_a0));
					holder.layout.setOnClickListener(clickListener);
				}else{
					holder.nr10_item03_iamge02.setPadding(0, 0, 0, 0);
					// The row owning the playing address is shown as playing and cannot be tapped.
					if(url.equals(getBzList.getLiuchangUrl())||url.equals(getBzList.getFreelistenUrl())||url.equals(getBzList.getChaoqingUrl())){
						holder.nr10_item03_iamge02.setImageResource(R.drawable.new_btn_course_audition_pressed);
						holder.nr10_item03_name.setTextColor(getResources().getColor(R.color.typeface_red));
						holder.layout.setOnClickListener(null);
					}else{
						holder.nr10_item03_iamge02.setImageResource(R.drawable.new_btn_course_audition_nomal);
						holder.nr10_item03_name.setTextColor(getResources().getColor(R.color.typeface_black_m));
						holder.layout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Tapping plays the row at the current sharpness. Missing smooth
								// or high addresses fall back to standard with a toast and set
								// sharpness to 1. Standard is non-empty here because locked rows
								// were handled above.
								String playUrl="";
								switch (sharpness) {
								case 0://流畅
									playUrl=getBzList.getLiuchangUrl();
									if(playUrl.equals("")){
										ToastUtil.show(activity, R.string.nr10_string_16);
										sharpness=1;
										playUrl=getBzList.getFreelistenUrl();
									}
									break;
								case 1://标清
									playUrl=getBzList.getFreelistenUrl();
									break;
								case 2://超清
									playUrl=getBzList.getChaoqingUrl();
									if(playUrl.equals("")){
										ToastUtil.show(activity, R.string.nr10_string_17);
										sharpness=1;
										playUrl=getBzList.getFreelistenUrl();
									}
									break;
								}
								videonModule.switchMedia(playUrl);
							}
						});
					}
				}
			}else{
				final CourseDetail courseDetail = ((CourseDetail) data.get(groupPosition)).getData().get(childPosition);
				
				//未购买显示灰色，否则按学习进度显示
				if(free==3){
					holder.nr10_item03_image01.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp9), (int) getResources().getDimension(R.dimen.dp9)));
					holder.nr10_item03_image01.setImageResource(R.drawable.ico_course_rate_grey);
				}else{
					holder.nr10_item03_image01.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp18), (int) getResources().getDimension(R.dimen.dp18)));
					if(courseDetail.getSchedule()==0){
						holder.nr10_item03_image01.setImageResource(R.drawable.ico_course_rate_nomal);
					}else if(courseDetail.getSchedule()==100){
						holder.nr10_item03_image01.setImageResource(R.drawable.ico_course_rate_red);
					}else{
						holder.nr10_item03_image01.setImageResource(R.drawable.ico_course_rate_notfull);
					}
				}
				holder.nr10_item03_name.setText(courseDetail.getName().trim());
				//没有试听
				if(courseDetail.getFreelistenUrl().equals("")){
					int px=(int) getResources().getDimension(R.dimen.dp2);
					holder.nr10_item03_iamge02.setPadding(px, px, px, px);
					holder.nr10_item03_iamge02.setImageResource(R.drawable.btn_class_play_ban);
					holder.nr10_item03_name.setTextColor(getResources().getColor(R.color.time_text_color_a0));
					holder.layout.setOnClickListener(clickListener);
				}else{
					holder.nr10_item03_iamge02.setPadding(0, 0, 0, 0);
					// Paid rows are marked as playing by lesson id rather than by address.
					if(dCourseId.equals(courseDetail.getdCourseId())){
						holder.nr10_item03_iamge02.setImageResource(R.drawable.new_btn_course_audition_pressed);
						holder.nr10_item03_name.setTextColor(getResources().getColor(R.color.typeface_red));
						holder.layout.setOnClickListener(null);
					}else{
						holder.nr10_item03_iamge02.setImageResource(R.drawable.new_btn_course_audition_nomal);
						holder.nr10_item03_name.setTextColor(getResources().getColor(R.color.typeface_black_m));
						holder.layout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String playUrl="";
								switch (sharpness) {
								case 0://流畅
									playUrl=courseDetail.getLiuchangUrl();
									if(playUrl.equals("")){
										ToastUtil.show(activity, R.string.nr10_string_16);
										sharpness=1;
										playUrl=courseDetail.getFreelistenUrl();
									}
									break;
								case 1://标清
									playUrl=courseDetail.getFreelistenUrl();
									break;
								case 2://超清
									playUrl=courseDetail.getChaoqingUrl();
									if(playUrl.equals("")){
										ToastUtil.show(activity, R.string.nr10_string_17);
										sharpness=1;
										playUrl=courseDetail.getFreelistenUrl();
									}
									break;
								}
								videonModule.switchMedia(playUrl);
							}
						});
					}
				}
			}
			
			return convertView;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			if (convertView == null) {
				convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.nr10_coursedetailsactivity_itemview02,null);
				holder = new GroupViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			// Each group is expanded as it is drawn, so chapters stay open. The row's click
			// listener has an empty body.
			pinnedExpandableListView.expandGroup(groupPosition);
			if(free==1){
				holder.nr10_item02_tv.setText(((GetBzList) data.get(groupPosition)).getMyClassName());
				holder.nr10_item02_imag.setImageResource(R.drawable.new_ico_course_class);
			}else{
				holder.nr10_item02_tv.setText(((CourseDetail) data.get(groupPosition)).getChapterName());
				holder.nr10_item02_imag.setImageResource(R.drawable.ico_course_chapter);
			}
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			return convertView;
		}
		
		private class ViewHolder{
			public View layout;
			public ImageView nr10_item03_image01;
			public ImageView nr10_item03_iamge02;
			public TextView nr10_item03_name;
			public ViewHolder(View view) {
				layout = view.findViewById(R.id.layout);
        		nr10_item03_image01= (ImageView) view.findViewById(R.id.nr10_item03_image01);
        		nr10_item03_iamge02= (ImageView) view.findViewById(R.id.nr10_item03_iamge02);
        		nr10_item03_name= (TextView) view.findViewById(R.id.nr10_item03_name);
    		}
		}
		private class GroupViewHolder{
			public View layout;
			public TextView nr10_item02_tv;
			public ImageView nr10_item02_imag;
			public GroupViewHolder(View view){
        		layout = view.findViewById(R.id.layout);
        		nr10_item02_tv= (TextView) view.findViewById(R.id.nr10_item02_tv);
        		nr10_item02_imag= (ImageView) view.findViewById(R.id.nr10_item02_imag);
			}
		}
		/**
		 * Pinned header state: 2 (push the header up) on a group's last child, 0 (hidden) on a
		 * collapsed group's own row, 1 (shown) otherwise. Example: a group with 4 children at
		 * child 3 gives 2.
		 */
		@Override
		public int getHeaderState(int groupPosition, int childPosition) {
			final int childCount = getChildrenCount(groupPosition);
	        if (childPosition == childCount - 1) {
	            return 2;//头部被推上
	        } else if (childPosition == -1
	                && !pinnedExpandableListView.isGroupExpanded(groupPosition)) {
	            return 0;//隐藏头部
	        } else {
	            return 1;//显示头部
	        }
		}
		
		@Override
		public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
			if(free==1){
				((TextView)header.findViewById(R.id.nr10_item02_tv)).setText(((GetBzList) data.get(groupPosition)).getMyClassName());
				((ImageView)header.findViewById(R.id.nr10_item02_imag)).setImageResource(R.drawable.new_ico_course_class);
			}else{
				((TextView)header.findViewById(R.id.nr10_item02_tv)).setText(((CourseDetail) data.get(groupPosition)).getChapterName());
				((ImageView)header.findViewById(R.id.nr10_item02_imag)).setImageResource(R.drawable.ico_course_chapter);
			}
		}

		/**
		 * Group click status is not tracked: the setter is empty and the getter always returns 0.
		 */
		@Override
		public void setGroupClickStatus(int groupPosition, int status) {}
		@Override
		public int getGroupClickStatus(int groupPosition) {return 0;}
	}
	
	/**************************************************************************
	 * ViewPager
	 *************************************************************************/
	
	/**
	 * 设置播放器中的目录列表
	 */
	private ExpandableListView expandableListView;
	// Adapter for the player's own catalog list, created by setCatalog.
	private Adapter adapter;
	// Runs from setRadiobutton002, so the player must already have supplied expandableListView
	// through setCatalogExpandableListView.
	private void setCatalog() {
		adapter = new Adapter();
		expandableListView.setGroupIndicator(null);
		expandableListView.setAdapter(adapter);
	}
	
	/**
	 * 章节列表数据
	 */
	private class Adapter extends BaseExpandableListAdapter{
		/**
		 * Catalog adapter shown inside the player. It follows NR10_Adapter's grouping and
		 * free-based casts, with grey, red and white text for locked, playing and playable rows.
		 */
		@SuppressWarnings("rawtypes")
		private List data;
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public Adapter() {
			//免费课程
			if(free==1){
				data=new ArrayList<GetBzList>();
			}else{
				data=new ArrayList<CourseDetail>();
			}
		}
		
		public void setData(List<?> data) {
			this.data = data;
			notifyDataSetChanged();
		}
		
		//展开章节列表
		public void  showExpandableListView() {
			// Expands every group, so the catalog opens fully unfolded after setData.
			for (int i = 0; i < data.size(); i++) {
		        expandableListView.expandGroup(i);     
			}
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			//免费课程
			if(free==1){
				return ((GetBzList) data.get(groupPosition)).getChildren().get(childPosition);
			}else{
				return ((CourseDetail) data.get(groupPosition)).getData().get(childPosition);
			}
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			//免费课程
			if(free==1){
				return ((GetBzList) data.get(groupPosition)).getChildren().size();
			}else{
				return ((CourseDetail) data.get(groupPosition)).getData().size();
			}
		}

		@Override
		public Object getGroup(int groupPosition) {
			return data.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return data.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.video_module_item_view, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Lesson names are kept to one line in the catalog.
			holder.name.setMaxLines(1);
			
			/**
			 * 试听单击事件
			 */
			final View.OnClickListener clickListener=new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The player handles a back press first, and then the same purchase prompt as
					// the chapter page appears.
					videonModule.onBackPressed();
					//弹出提示框，确认后生成订单
					StyleDialog.getCommonDialogTowButton(activity, R.string.prompt_message, getString(R.string.nr10_string_19) ,R.string.cancel, R.string.nr10_string_20, null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new AsyncTask().startThread(1,new AsyncTask.OnMutual() {
								@Override
								public void showView() {
									dialog=new LoadingDialog(activity, R.string.submit,false);
								}
								@Override
								public void hideView() {
									if(dialog!=null){dialog.dismiss();}
								}
								@Override
								public Message inPut() {
									return new NClientReview().buildOrder(activity,getDataStrings(url)[4], "","","","",1);
								}
								@Override
								public void serviceExceptionError(Message message) {
									ToastUtil.show(activity, (String)message.obj);
								}
								@Override
								public void operationWin(Message message) {
									String orderNo=(String) message.obj;
									if(orderNo!=null&&orderNo.length()>0){
										//订单支付
										Intent intent=new Intent(activity, NR16_ConfirmOrderActivity.class);
										intent.putExtra("orderNo", orderNo);
										intent.putExtra("type", 1);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivityForResult(intent, 11);
										finish();
									}
								}
							});
						}
					}).setCancelable(true);
				}
			};
			
			// 免费课程
			if (free == 1) {
				final GetBzList getBzList = ((GetBzList) data.get(groupPosition)).getChildren().get(childPosition);
				
				holder.name.setText(getBzList.getMyClassName().trim());
				holder.name.setPadding(getResources().getDimensionPixelSize(R.dimen.dp24), 0, getResources().getDimensionPixelSize(R.dimen.dp10), 0);
				
				// 没有试听
				if (getBzList.getFreelistenUrl().equals("")) {
					holder.layout.setOnClickListener(clickListener);
					holder.name.setTextColor(Color.parseColor("#a1a1a1"));
					holder.imageview.setImageResource(R.drawable.btn_class_play_ban);
					holder.imageview.setVisibility(View.VISIBLE);
				} else if (url.equals(getBzList.getLiuchangUrl()) || url.equals(getBzList.getFreelistenUrl()) || url.equals(getBzList.getChaoqingUrl())) {
					holder.imageview.setVisibility(View.GONE);
					holder.layout.setOnClickListener(null);
					holder.name.setTextColor(Color.parseColor("#e13b29"));
				} else {
					holder.imageview.setVisibility(View.GONE);
					holder.name.setTextColor(Color.parseColor("#ffffff"));
					holder.layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String playUrl = "";
							switch (sharpness) {
							case 0:// 流畅
								playUrl = getBzList.getLiuchangUrl();
								if (playUrl.equals("")) {
									ToastUtil.show(activity, R.string.nr10_string_16);
									sharpness = 1;
									playUrl = getBzList.getFreelistenUrl();
								}
								break;

							case 1:// 标清
								playUrl = getBzList.getFreelistenUrl();
								break;

							case 2:// 超清
								playUrl = getBzList.getChaoqingUrl();
								if (playUrl.equals("")) {
									ToastUtil.show(activity,R.string.nr10_string_17);
									sharpness = 1;
									playUrl = getBzList.getFreelistenUrl();
								}
								break;
							}
							videonModule.switchMedia(playUrl);
						}
					});
				}
			} else {
				final CourseDetail courseDetail = ((CourseDetail) data.get(groupPosition)).getData().get(childPosition);
				
				holder.name.setText(courseDetail.getName().trim());
				holder.name.setPadding(getResources().getDimensionPixelSize(R.dimen.dp24), 0, getResources().getDimensionPixelSize(R.dimen.dp10), 0);

				// Icon hidden by default; only locked rows show the blocked-play icon.
				holder.imageview.setVisibility(View.GONE);
				
				// 没有试听
				if (courseDetail.getFreelistenUrl().equals("")) {
					holder.layout.setOnClickListener(clickListener);
					holder.name.setTextColor(Color.parseColor("#a1a1a1"));
					holder.imageview.setImageResource(R.drawable.btn_class_play_ban);
					holder.imageview.setVisibility(View.VISIBLE);
				} else {
					// Paid catalog rows are marked as playing by lesson id.
					if (dCourseId.equals(courseDetail.getdCourseId())) {
						holder.imageview.setVisibility(View.GONE);
						holder.layout.setOnClickListener(null);
						holder.name.setTextColor(Color.parseColor("#e13b29"));
					} else {
						holder.imageview.setVisibility(View.GONE);
						holder.name.setTextColor(Color.parseColor("#ffffff"));
						holder.layout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String playUrl = "";
								switch (sharpness) {
								case 0:// 流畅
									playUrl = courseDetail.getLiuchangUrl();
									if (playUrl.equals("")) {
										ToastUtil.show(activity,R.string.nr10_string_16);
										sharpness = 1;
										playUrl = courseDetail.getFreelistenUrl();
									}
									break;

								case 1:// 标清
									playUrl = courseDetail.getFreelistenUrl();
									break;

								case 2:// 超清
									playUrl = courseDetail.getChaoqingUrl();
									if (playUrl.equals("")) {
										ToastUtil.show(activity,R.string.nr10_string_17);
										sharpness = 1;
										playUrl = courseDetail.getFreelistenUrl();
									}
									break;
								}
								videonModule.switchMedia(playUrl);
							}
						});
					}
				}
			}
			return convertView;
		}

		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded,View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.video_module_item_view,null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(free==1){
				holder.name.setText(((GetBzList) data.get(groupPosition)).getMyClassName());
			}else{
				holder.name.setText(((CourseDetail) data.get(groupPosition)).getChapterName());
			}
			holder.name.setPadding(getResources().getDimensionPixelSize(R.dimen.dp10), 0, getResources().getDimensionPixelSize(R.dimen.dp10), 0);
			// The arrow and the toggle use the isExpanded value captured at bind time; each toggle
			// redraws the row with the new value.
			if (isExpanded) {
				holder.imageview.setImageResource(R.drawable.ico_arrow_up);
			} else {
				holder.imageview.setImageResource(R.drawable.ico_arrow_down);
			}
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isExpanded) {
						expandableListView.collapseGroup(groupPosition);
					} else {
						expandableListView.expandGroup(groupPosition);
					}
				}
			});
			return convertView;
		}
		
		private class ViewHolder {
			public ImageView imageview;
			public TextView name;
			public View layout;
			public ViewHolder(View view) {
				layout = view.findViewById(R.id.layout);
				name = (TextView) view.findViewById(R.id.name);
				imageview = (ImageView) view.findViewById(R.id.imageview);
			}
		}
	}
	
	// Pager adapter over the fixed pageViews list: position i adds or removes view i. Identity
	// comparison works because instantiateItem returns the view itself.
	private class myPagerView extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

	}

	/**
	 * 设置章节列表页面
	 */
	private void setRadiobutton002() {
		// Built only when the adapter or list is missing, which is after each initPager. Later
		// selections of page 1 keep the existing list and its scroll state. Both the page list and
		// the player catalog are filled from the same data.
		if (nr10Adapter == null||pinnedExpandableListView==null) {
			ViewGroup v=pageViews.get(1);
			v.removeAllViews();
			final View view=getLayoutInflater().inflate(R.layout.nr10_coursedetailsactivity_itemview01, null,false);
			pinnedExpandableListView=(PinnedHeaderExpandableListView) view.findViewById(R.id.el);
			// The pinned header uses the same layout as a group row, so configureHeader can fill
			// the same view ids.
			pinnedExpandableListView.setHeaderView(getLayoutInflater().inflate(R.layout.nr10_coursedetailsactivity_itemview02, pinnedExpandableListView,false));
			//去掉默认箭头
			pinnedExpandableListView.setGroupIndicator(null);
			nr10Adapter= new NR10_Adapter(activity);
			pinnedExpandableListView.setAdapter(nr10Adapter);
			setCatalog();
			final View layout=view.findViewById(R.id.layout);
			//免费课程
			if(free==1){
				// Free courses hide the teacher bar.
				layout.setVisibility(View.GONE);
				nr10Adapter.setData(((GetBzList) data).getChildren());
				adapter.setData(((GetBzList) data).getChildren());
				adapter.showExpandableListView();
			}else{
				final CourseDetail courseDetail=(CourseDetail) data;
				nr10Adapter.setData(courseDetail.getData());
				adapter.setData(courseDetail.getData());
				adapter.showExpandableListView();
				//非免费课程是否购买
				if(free==0){
					layout.setVisibility(View.VISIBLE);
					((TextView)view.findViewById(R.id.tv01)).setText(courseDetail.getTeacherName());
					((TextView)view.findViewById(R.id.tv02)).setText(courseDetail.getYearTh());
					view.findViewById(R.id.but).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent=new Intent(activity,NR11_ScreenActivity.class);
							String[] mStrings=getDataStrings(url);
							intent.putExtra("myclassid",courseId);
							intent.putExtra("myclassid2",mStrings[1]);
							intent.putExtra("teacherid",mStrings[2]);
							startActivityForResult(intent, 1011);
						}
					});
				}else{layout.setVisibility(View.GONE);}
			}
			v.addView(view);
		}
	}

	// Embeds the evaluation activity in page 2 with the current lesson's ids. A RuntimeException
	// destroys that key and retries recursively, like the introduction page.
	private void setRadiobutton003() {
		final ViewGroup v = pageViews.get(2);
		v.removeAllViews();
		//顾客评价
		try {
			// 通过intent传递数据，需要ID号
			Intent intent = new Intent(activity,R07_CourseEvaluationActivity.class);
			// Free courses key evaluations by the lesson's class id, paid ones by courseId.
			intent.putExtra("myclassid",free==1?getDataStrings(url)[1]:courseId);
			intent.putExtra("teacherid",getDataStrings(url)[2]);
			intent.putExtra("free",free);
			intent.putExtra("dCourseId",getDataStrings(url)[10]);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			v.addView(getLocalActivityManager().startActivity("2131429329",intent).getDecorView());
		} catch (RuntimeException e) {//出错时销毁后重试
			getLocalActivityManager().destroyActivity("2131429329", true);
			setRadiobutton003();
		}
	}
	
	// Embeds the Q&A activity in page 3 with the same ids and the same destroy-and-retry handling
	// as the evaluation page.
	private void setRadiobutton004() {
		final ViewGroup v = pageViews.get(3);
		v.removeAllViews();
		// 听课问答
		try {
			// 通过intent传递数据，需要ID号
			Intent intent = new Intent(activity,R08_CurriculumAnsweringActivity.class);
			intent.putExtra("myclassid",free==1?getDataStrings(url)[1]:courseId);
			intent.putExtra("free",free);
			intent.putExtra("teacherid",getDataStrings(url)[2]);
			intent.putExtra("dCourseId",getDataStrings(url)[10]);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			v.addView(getLocalActivityManager().startActivity("2131429330",intent).getDecorView());
		} catch (RuntimeException e) {//出错时销毁后重试
			getLocalActivityManager().destroyActivity("2131429330", true);
			setRadiobutton004();
		}
	}

	/**
	 * 初始化ViewPager
	 */
	@SuppressLint("NewApi")
	private void initPager(){
		// Called on every successful load. It makes four empty pages, destroys the embedded
		// activities under the page keys so they restart with the new course's ids, and wires the
		// two button rows and page changes to setSelector.
		pageViews = new ArrayList<ViewGroup>();
		//清除原有
		this.getLocalActivityManager().destroyActivity("2131429327", true);
		this.getLocalActivityManager().destroyActivity("2131429328", true);
		this.getLocalActivityManager().destroyActivity("2131429329", true);
		this.getLocalActivityManager().destroyActivity("2131429330", true);
		for (int i = 0; i < 4; i++) {
			ViewGroup view = new FrameLayout(activity);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			pageViews.add(view);
		}
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new myPagerView());
		viewPager.clearAnimation();
		// The r04_radiobutton01..04 buttons move the pager by click; the r04_radiobutton001..004
		// group moves it by check change. Both map to pages 0–3.
		android.view.View.OnClickListener clickListener=new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.r04_radiobutton01:
					viewPager.setCurrentItem(0);
					break;
				case R.id.r04_radiobutton02:
					viewPager.setCurrentItem(1);
					break;
				case R.id.r04_radiobutton03:
					viewPager.setCurrentItem(2);
					break;
				case R.id.r04_radiobutton04:
					viewPager.setCurrentItem(3);
					break;
				}
			}
		};
		findViewById(R.id.r04_radiobutton01).setOnClickListener(clickListener);
		findViewById(R.id.r04_radiobutton02).setOnClickListener(clickListener);
		findViewById(R.id.r04_radiobutton03).setOnClickListener(clickListener);
		findViewById(R.id.r04_radiobutton04).setOnClickListener(clickListener);
		((RadioGroup)findViewById(R.id.main_radio)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.r04_radiobutton001:
					viewPager.setCurrentItem(0);
					break;
				case R.id.r04_radiobutton002:
					viewPager.setCurrentItem(1);
					break;
				case R.id.r04_radiobutton003:
					viewPager.setCurrentItem(2);
					break;
				case R.id.r04_radiobutton004:
					viewPager.setCurrentItem(3);
					break;
				}
			}
		});
		
		//页卡切换监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// The gesture detector is turned off while a page scrolls and back on once a page
				// is selected.
				setGestureDetector(true);
				switch (arg0) {
				case 0:
					// 课程简介
					setSelector(R.id.r04_radiobutton001);
					break;
				case 1:
					// 课程列表
					setSelector(R.id.r04_radiobutton002);
					break;
				case 2:
					// 顾客评价
					setSelector(R.id.r04_radiobutton003);
					break;
				case 3:
					// 听课问答
					setSelector(R.id.r04_radiobutton004);
					break;
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				setGestureDetector(false);
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				setGestureDetector(false);
			}
		});

		// Both are cleared so setRadiobutton002 rebuilds the list from the new data.
		// setCurrentItem may already fire onPageSelected; the explicit setSelector makes sure page
		// 1 is built either way, and the null check stops a second build.
		nr10Adapter=null;
		pinnedExpandableListView=null;
		viewPager.setCurrentItem(1);//默认章节列表
		setSelector(R.id.r04_radiobutton002);
	}

	/**
	 * 页面按钮切换
	 * @param id
	 * 按钮ID
	 */
	protected void setSelector(int id) {
		((RadioButton) findViewById(R.id.r04_radiobutton01)).setChecked(false);
		((RadioButton) findViewById(R.id.r04_radiobutton02)).setChecked(false);
		((RadioButton) findViewById(R.id.r04_radiobutton03)).setChecked(false);
		((RadioButton) findViewById(R.id.r04_radiobutton04)).setChecked(false);
		((RadioButton) findViewById(id)).setChecked(true);
		// id is one of the r04_radiobutton00N ids. The matching r04_radiobutton0N button is
		// checked too, and its page is loaded. Pages 0, 2 and 3 are rebuilt on every selection
		// from the current lesson ids, while page 1 keeps its list.
		switch (id) {
		case R.id.r04_radiobutton001:
			((RadioButton) findViewById(R.id.r04_radiobutton01)).setChecked(true);
			setRadiobutton001();
			break;
		case R.id.r04_radiobutton002:
			((RadioButton) findViewById(R.id.r04_radiobutton02)).setChecked(true);
			setRadiobutton002();
			break;
		case R.id.r04_radiobutton003:
			((RadioButton) findViewById(R.id.r04_radiobutton03)).setChecked(true);
			setRadiobutton003();
			break;
		case R.id.r04_radiobutton004:
			((RadioButton) findViewById(R.id.r04_radiobutton04)).setChecked(true);
			setRadiobutton004();
			break;
		}
	}
	
	@Override
	protected void onPause() {
		// The player is paused before the activity itself.
		videonModule.onPause();
		super.onPause();
	}
	
	// Back presses are handled in order. An open menu closes. Otherwise the player may take the
	// press. Otherwise landscape returns to portrait. Otherwise the screen closes, first starting
	// E01_AccessActivity when it was opened from a push (pushType 1) and E03_HomeActivity is not
	// running.
	@Override
	public void onBackPressed() {
		CircularMenu circularMenu=(CircularMenu) findViewById(R.id.nr10_menu);
		//如果是打开菜单
		if (circularMenu.isOpen()) {
			//关闭菜单
			circularMenu.close();
		}else{
			//播放器未处理返回
			if(!videonModule.onBackPressed()){
				//如果是横屏
				if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}else{
					//从推送进入
					if(!AppManager.getAppManager().isActivity(E03_HomeActivity.class)&&this.getIntent()!=null&&this.getIntent().getExtras()!=null&&this.getIntent().getExtras().getInt("pushType")==1){
						startActivity(new Intent(activity, E01_AccessActivity.class));
					}
					super.onBackPressed();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the player, clears the controller's reference to this screen and stops the
		// coupon countdown so no tick runs after destruction.
		videonModule.onDestroy();
		controller.setCourseDetailsActivity(null);
		//停止优惠券倒计时
		if(couponHandler!=null&&couponRunnable!=null){
			couponHandler.removeCallbacks(couponRunnable);
		}
		super.onDestroy();
	}
}
