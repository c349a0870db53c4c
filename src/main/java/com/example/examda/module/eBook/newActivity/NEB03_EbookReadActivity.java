/*
 * Shows one e-book chapter as swipeable pages. The chapter is fetched through onMutual, then split
 * into pages on the main thread by adding its text one line at a time to an off-screen
 * CustomReadView until the measured height passes the container height. Handler messages drive
 * that loop: what 2 starts a page by attaching a height listener, and what 3 appends the next
 * line. Each finished page joins readViewList, which ViewPagerAdapter shows with a trailing empty
 * slot and, when a previous chapter exists, a leading one. Swiping onto a slot, the menu, theme
 * and font controls all call refresh() to reset the shared paging state before fetching again.
 */
package com.example.examda.module.eBook.newActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.eBook.activity.EB06_DirMarGroupActivity;
import com.example.examda.module.eBook.dataCache.EBookAllocation;
import com.example.examda.module.eBook.entitys.BookContent;
import com.example.examda.module.eBook.networking.EBookClientService;
import com.example.examda.module.eBook.networking.EBookNetworkingResource;
import com.example.examda.module.eBook.view.CustomFrameLayout;
import com.example.examda.module.eBook.view.CustomReadView;
import com.example.examda.module.eBook.view.EbookImageGetter;
import com.example.examda.module.eBook.view.PoupwindowBook02;
import com.example.examda.util.UiScreenUtils;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.animation.AnimationButton;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InflateParams", "CommitPrefEdits" })
public class NEB03_EbookReadActivity extends BaseActivity
{
	// Per-book storage for font size, reading position, bookmarks, guide flags and progress;
	// fetched once in onCreate and used by every save path below.
	private EBookAllocation			bookAllocation;
	// 0 selects the default theme, 1 the eye-shield theme and 2 the night theme, both when applied
	// in onCreate and when picked in the radio group.
	private int						themeOption	           = 0;

	// Id of the chapter on screen; prevCatelogId and nextCatelogId hold its neighbours, and the
	// string "0" means there is none, which the pager layout, page arithmetic and chapter
	// switching all branch on.
	private String					catelogId;
	// The resourceId of each value is the unmarked or marked bookmark icon for the current theme;
	// both are resolved again after a theme switch.
	private TypedValue				bookmarkValue;
	private TypedValue				bookmarkSelValue;
	// 当前阅读的偏好设置信息
	private float					curFontSize;
	private float					fontChangeStep;					// 调整字号的步长
	// Pixel bounds from dimension resources that operateFont clamps curFontSize to.
	private float					maxFontSize;
	private float					minFontSize;

	private ViewPager				vp;
	private ViewPagerAdapter		adapter;

	private BookContent				curBookContent;					// 当前正在浏览的内容
	// Reset to null by refresh() before each chapter build.
	private String					lastLine	               = null;
	// Zero-based index of the line initData reads next; reset to 0 by refresh().
	private int						startIndex;
	// Number of lines in the chapter as counted by runnable; when startIndex reaches it the last
	// page is committed.
	int								totalNumber;
	// Pager position last selected, which counts the leading empty slot when a previous chapter
	// exists; it keys bookmarks and the saved page.
	private int						index	               = 0;
	// 1 shows the purchase and consult buttons and lets the listed error codes open the buy popup;
	// 0 shows the bookmark and saves chapter and page in onDestroy. Set to 0 when fetched content
	// reports isBuy().
	private int						isFree;
	private FrameLayout				succeedview;
	private TextView				eb03_title;
	// 整个出来界面
	private FrameLayout				container;
	private RelativeLayout			eb03_topViewlayout;
	// Height last reported by the page being filled, compared against height.
	private int						currentHeight;
	// 整体页面
	private View					view;

	// 内容加载完成标识
	private boolean					isLoading	           = true;
	// isLoading blocks startNext and startPre while a chapter is built; isNext and isPre tell the
	// finished build to open on its first or its last page.
	private boolean					isNext;
	private boolean					isPre;

	// 当页的所有的阅读
	private List<ViewGroup>			readViewList	       = new ArrayList<ViewGroup>();

	// 容器高度
	private int						height;
	private String					ebookId;
	private String					nextCatelogId;
	private String					prevCatelogId;
	private AnimationButton			eb_purchasebtn, eb_consultbtn;
	private ImageView				eb_bookmark;

	// 三次操作发引导层
	private FrameLayout				guide01;
	private FrameLayout				guide02;

	// 二级界面的一些控件
	private AnimationButton			eb03_decreaseimgbtn, eb03_increaseimgbtn;
	private View					eb_fontaboveline;
	private LinearLayout			eb_brightlayout, eb_normalset, eb_fontset;
	private SeekBar					eb_brightseekbar, sb_readseekbar;
	private RadioButton				eb_defaulthemeiv, eb_greenthemeiv, eb_blackthemeiv;
	private RadioGroup				eb_themeradio_group;
	private int						screenBrightness;				// 默认的亮度
	private boolean					autoBrightnessMode;				// 进入时系统是否为自动亮度
	// Pager position to open when a build finishes without isNext; it comes from the intent,
	// stored progress, or the index kept by refreshActivity.
	private int						lastIndex;
	// 滑动条的TexiView
	private TextView				tv_seektitle;						// 页数

	private PoupwindowBook02		poupwindowBook02;				// 弹出的对话框

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 设置隐藏状态
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		bookAllocation = EBookAllocation.getAllocation(activity);
		// 主题
		themeOption = controller.getEbookThemeOption(activity);
		// setTheme runs before setContentView so the layout and the bookmark attributes resolved
		// below use the chosen theme.
		if (themeOption == 2)
			setTheme(R.style.doquesmode_nighttheme);
		else if (themeOption == 1)
			setTheme(R.style.doquesmode_eyeshieldtheme);
		else
			setTheme(R.style.doquesmode_defaulttheme);
		// 字号偏好的信息
		curFontSize = bookAllocation.getCurFontSize();
		// A stored size of 0 means none was saved, so the dp16 dimension is used; all sizes here
		// are pixels as getDimension returns them.
		if (curFontSize == 0)
			curFontSize = getResources().getDimension(R.dimen.dp16);
		fontChangeStep = getResources().getDimension(R.dimen.dp2);
		maxFontSize = getResources().getDimension(R.dimen.dp25);
		minFontSize = getResources().getDimension(R.dimen.dp15);
		// 获得书签图标
		bookmarkValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.ebookmark_ref, bookmarkValue, true);
		bookmarkSelValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.ebookmark, bookmarkSelValue, true);
		// 布局信息
		setContentView(R.layout.eb03_readpage_readview);
		Intent intent = getIntent();
		ebookId = intent.getStringExtra("eBookId");		
		isFree = intent.getIntExtra("isFree", 1);
		catelogId = intent.getStringExtra("catelogId");
		lastIndex = intent.getIntExtra("index", 0);
		// A purchased book opened without a chapter id resumes at the chapter stored for this book
		// and, if one exists, the page stored for that chapter.
		if (isFree==0&&catelogId==null)
		{
			catelogId=bookAllocation.getReadChapterId(ebookId);
			if (!TextUtils.isEmpty(catelogId))
			//从本地获取index,如果是收费电子书,从上次退出前的地方开始
			lastIndex = bookAllocation.getReadSize(catelogId);
		}
		// initPre runs first so the container height listener is in place before any page is
		// measured.
		initPre();
		// Start type 1 makes the error callbacks in onMutual show a retry fail view rather than
		// falling through to dialogs.
		asyncTask.startThread(1, onMutual);
	}

	private void initPre()
	{
		succeedview = (FrameLayout) findViewById(R.id.succeedview);
		eb03_topViewlayout = (RelativeLayout) findViewById(R.id.eb03_topViewlayout);
		eb_bookmark = (ImageView) findViewById(R.id.eb_bookmark);
		container = (FrameLayout) findViewById(R.id.container);
		// 收费电子书的功能
		eb_purchasebtn = (AnimationButton) findViewById(R.id.eb_purchasebtn);
		eb_consultbtn = (AnimationButton) findViewById(R.id.eb_consultbtn);
		findViewById(R.id.backlayout).setOnClickListener(viewClickListener);
		// 获得高度
		ViewTreeObserver vto = container.getViewTreeObserver();
		// The listener removes itself, so height is captured once per initPre call; init waits 300
		// ms before measuring so this value is set.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override public boolean onPreDraw()
			{
				container.getViewTreeObserver().removeOnPreDrawListener(this);
				height = container.getMeasuredHeight();
				return true;
			}
		});
	}

	/** 初始化菜单的值 **/
	private void initSetView(View view)
	{
		// Wires the guide overlays, menu buttons, brightness slider, gestures and theme picker
		// inside the freshly inflated pager layout; init calls this on every chapter build.
		guide01 = (FrameLayout) findViewById(R.id.eb03_guide01);
		guide02 = (FrameLayout) findViewById(R.id.eb03_guide02);
		// guide01 shows only until the isFirst key has been recorded.
		operateGuideView("isFirst", guide01);
		guide01.setOnClickListener(viewClickListener);
		guide02.setOnClickListener(viewClickListener);
		//
		view.findViewById(R.id.directory_iv).setOnClickListener(viewClickListener);
		view.findViewById(R.id.bookmark_iv).setOnClickListener(viewClickListener);
		view.findViewById(R.id.font_iv).setOnClickListener(viewClickListener);
		//
		eb03_increaseimgbtn = (AnimationButton) view.findViewById(R.id.eb03_increaseimgbtn);
		eb03_increaseimgbtn.setOnClickListener(viewClickListener);
		eb03_decreaseimgbtn = (AnimationButton) view.findViewById(R.id.eb03_decreaseimgbtn);
		eb03_decreaseimgbtn.setOnClickListener(viewClickListener);
		//
		eb_fontaboveline = view.findViewById(R.id.eb_fontaboveline);
		eb_brightlayout = (LinearLayout) view.findViewById(R.id.eb_brightlayout);
		eb_brightseekbar = (SeekBar) view.findViewById(R.id.eb_brightseekbar);
		eb_normalset = (LinearLayout) view.findViewById(R.id.eb_normalset);
		eb_fontset = (LinearLayout) view.findViewById(R.id.eb_fontset);
		eb_defaulthemeiv = (RadioButton) view.findViewById(R.id.eb_defaulthemeiv);
		eb_greenthemeiv = (RadioButton) view.findViewById(R.id.eb_greenthemeiv);
		eb_blackthemeiv = (RadioButton) view.findViewById(R.id.eb_blackthemeiv);
		eb_themeradio_group = (RadioGroup) view.findViewById(R.id.eb_themeradio_group);
		// Reading the brightness may switch the system to manual mode, remembered in
		// autoBrightnessMode for onDestroy.
		screenBrightness = screenBrightnessCheck();
		//
		eb_brightseekbar.setMax(255);
		eb_brightseekbar.setProgress(screenBrightness);
		eb_brightseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// fromUser is not checked, so programmatic setProgress calls, such as the
				// double-touch gesture below, also change brightness.
				setScreenBritness(progress);
			}
		});
		CustomFrameLayout custLayout = (CustomFrameLayout) view.findViewById(R.id.framelayout);
		custLayout.setBottomLayoutVisibilityListener(new CustomFrameLayout.BottomLayoutVisibilityListener() {
			// Turning the menu on always resets it to the normal panel with the page seek bar,
			// undoing what operateFontView changed.
			@Override public void bottomLayoutVisibilityChange()
			{
				View menu = findViewById(R.id.eb03_bottomlayout);
				if (menu.getVisibility() == View.VISIBLE)
				{
					menu.setVisibility(View.GONE);
					eb03_topViewlayout.setVisibility(View.GONE);
				}
				else
				{
					menu.setVisibility(View.VISIBLE);
					eb03_topViewlayout.setVisibility(View.VISIBLE);
					eb_fontaboveline.setVisibility(View.GONE);
					eb_fontset.setVisibility(View.GONE);
					// 恢复正常
					eb_normalset.setVisibility(View.VISIBLE);
					eb_brightlayout.setVisibility(View.GONE);
					sb_readseekbar.setVisibility(View.VISIBLE);
					tv_seektitle.setVisibility(View.VISIBLE);
				}
			}

			// Tap paging moves the pager one step from index; onPageSelected then handles chapter
			// switching as it does for a swipe.
			@Override public void openPager(int pagerType)
			{
				if (pagerType == CustomFrameLayout.NEXT)
				{
					vp.setCurrentItem(index + 1);
				}
				else
				{
					vp.setCurrentItem(index - 1);
				}
			}

			@Override public void doubleTouch(int doubleTouchType, int distance)
			{
				if (doubleTouchType == CustomFrameLayout.LEFT_RIGHT)
					openDir();
				else
				{
					// A positive distance lowers progress; SeekBar clamps the result to 0..255 and
					// the listener above applies it.
					int progress = eb_brightseekbar.getProgress();
					eb_brightseekbar.setProgress(progress - distance);
				}
			}
		});
		//
		if (themeOption == 0)
			eb_defaulthemeiv.setChecked(true);
		else if (themeOption == 1)
			eb_greenthemeiv.setChecked(true);
		else
			eb_blackthemeiv.setChecked(true);
		eb_themeradio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			// Applies and persists the theme and re-resolves the icons; setContentView replaces
			// every view, so refreshActivity re-runs initPre and refetches the chapter at the
			// current index.
			@Override public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// 切换主题
				if (checkedId == R.id.eb_blackthemeiv)
				{
					setTheme(R.style.doquesmode_nighttheme);
					themeOption = 2;
				}
				else if (checkedId == R.id.eb_greenthemeiv)
				{
					setTheme(R.style.doquesmode_eyeshieldtheme);
					themeOption = 1;
				}
				else
				{
					setTheme(R.style.doquesmode_defaulttheme);
					themeOption = 0;
				}
				controller.setEbookThemeOption(activity, themeOption);
				getTheme().resolveAttribute(R.attr.ebookmark_ref, bookmarkValue, true);
				getTheme().resolveAttribute(R.attr.ebookmark, bookmarkSelValue, true);
				setContentView(R.layout.eb03_readpage_readview);
				refreshActivity();
			}
		});
	}

	/** 设置屏幕亮度 **/
	private void setScreenBritness(int value)
	{
		// Values at or below 1 become 1; 128 gives a window brightness of 128 / 255, about 0.502,
		// and also writes 128 to the system setting.
		if (value <= 1)
			value = 1;
		WindowManager.LayoutParams winParams = getWindow().getAttributes();
		winParams.screenBrightness = Float.valueOf(value) / 255;

		getWindow().setAttributes(winParams);

		// 自定义滑动条，修改系统的亮度
		android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, value);

		// Kept so operateFontView can put the slider back at the current level.
		screenBrightness = value;
	}

	/** 屏幕亮度的适配和获取信息 **/
	public int screenBrightnessCheck()
	{
		/** 系统的默认亮度 **/
		try
		{
			// 查看当前屏幕的亮度模式 SCREEN_BRIGHTNESS_MODE_AUTOMATIC=1 则是
			// 重置为手动管理
			if (android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE) == android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
			{
				// Only here is autoBrightnessMode set, so onDestroy restores automatic mode only
				// when this switched it off.
				autoBrightnessMode = true;
				// 修改系统的的模式
				android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
		}
		catch (Settings.SettingNotFoundException e)
		{
			e.printStackTrace();
		}
		// 获取当前手机屏幕的亮度
		return android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	/** 去隐藏 **/
	private void hideTitle()
	{
		// Used while loading or after a failure so no bookmark or purchase button is shown over
		// content that is not built.
		eb_bookmark.setVisibility(View.GONE);
		eb_purchasebtn.setVisibility(View.GONE);
		eb_consultbtn.setVisibility(View.GONE);
	}

	/** 初始化控件:整个阅读页面 **/
	@SuppressLint("InflateParams") private void init()
	{
		// Builds a new pager layout for curBookContent and starts paging: runnable counts the
		// lines first, and the first page is measured 300 ms later once the container height is
		// known.
		showUploadView();
		eb03_topViewlayout.setVisibility(View.VISIBLE);
		container.setVisibility(View.VISIBLE);
		eb_bookmark.setVisibility(View.GONE);
		//
		view = LayoutInflater.from(activity).inflate(R.layout.eb03_viewpager, null);
		vp = (ViewPager) view.findViewById(R.id.vp);
		eb03_title = (TextView) view.findViewById(R.id.eb03_title);
		eb03_title.setVisibility(View.GONE);
		initSetView(view);// 初始化顶部和底部等
		sb_readseekbar = (SeekBar) view.findViewById(R.id.eb_readseekbar);
		tv_seektitle = (TextView) view.findViewById(R.id.tv_seektitle);
		// 添加到可视的父控件里面
		succeedview.addView(view);
		//
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override public void onPageSelected(int position)
			{
				super.onPageSelected(position);
				index = position;
				initTitle();// 初始化顶部标题
				// With no previous chapter, position size is the trailing slot and loads the next
				// chapter only when one exists; with one, size+1 is the trailing slot and 0 the
				// leading one. Both switch methods return at once while isLoading is true.
				if (!"0".equals(nextCatelogId) && "0".equals(prevCatelogId) && position > readViewList.size() - 1)
					startNext();
				// 总的减去 nextview
				else if (!"0".equals(prevCatelogId) && position > readViewList.size())
					startNext();
				else if (!"0".equals(prevCatelogId) && position == 0)
					startPre();
				//
				if ("0".equals(prevCatelogId))
				{
					// SeekBar显示的数字或者相关
					int progress = (position == readViewList.size() - 1) ? position + 1 : position;
					// Example with 5 pages and no previous chapter: position 2 gives progress 2
					// and label 3/5, and the last page, position 4, gives progress 5 and label
					// 5/5.
					sb_readseekbar.setProgress(progress);
					tv_seektitle.setText((index + 1) + "/" + sb_readseekbar.getMax());
				}
				else
				{
					// SeekBar显示的数字或者相关
					int progress = (position - 1 == readViewList.size() || position == 1) ? position - 1 : position;
					// Example with 5 pages after a previous chapter: pages are positions 1..5;
					// position 1 gives progress 0 and label 1/5, position 3 gives 3 and 3/5, and
					// the trailing slot 6 gives 5.
					sb_readseekbar.setProgress(progress);
					// 同上的内容
					tv_seektitle.setText(index + "/" + sb_readseekbar.getMax());
				}
			}
		});
		// 拖拽SeekBar控件是联动
		sb_readseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Only drags move the pager; setProgress calls from onPageSelected arrive with
				// fromUser false and are ignored.
				if (fromUser)
				{
					// 显示+1 和totalNumber 做叠加标记 即莫一总的内容比当前显示的内容大1
					if (progress == sb_readseekbar.getMax() - 1)
						sb_readseekbar.setProgress(progress + 1);
					// The local progress keeps the dragged value even after the snap above.
					// Example with a previous chapter and 5 pages: dragging to 5 gives lastValue 4
					// and opens position 5, the last page; dragging to 0 opens position 1.
					// Otherwise progress equal to the page count opens position size-1.
					if (!"0".equals(catelogId) && !"0".equals(prevCatelogId))
					{
						if (!"0".equals(catelogId) && !"0".equals(prevCatelogId))
						{
							int lastValue = (progress == readViewList.size()) ? progress - 1 : progress;
							vp.setCurrentItem(lastValue + 1);
						}
					}
					else if (progress == readViewList.size())
						vp.setCurrentItem(progress - 1);
					else
						vp.setCurrentItem(progress);
				}
			}

			@Override public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});
		//
		CustomReadView readView = (CustomReadView) LayoutInflater.from(this).inflate(R.layout.eb03_newreadpage, null).findViewById(R.id.myread);
		readView.setVisibility(View.INVISIBLE);
		container.removeAllViews();
		container.addView(readView);
		// Posted before the delayed page message, so totalNumber is counted on the main thread
		// before the first line is placed.
		handler.post(runnable);
		// 发送消息
		Message msg = Message.obtain();
		msg.what = 2;
		msg.obj = readView;
		handler.sendMessageDelayed(msg, 300);// 需要获取屏幕的高度后才能加载
	}

	/** 底部显示的功能操作信息 **/
	private void showBuyDialog()
	{
		// The popup is built once and reused; refresh and onDestroy dismiss it.
		if (poupwindowBook02 == null)
		{
			poupwindowBook02 = new PoupwindowBook02(activity) {
				@Override public void onGouMaiButton()
				{
					finish();// 直接退出
				}

				@Override public void onFenXiangButton()
				{
					controller.integralId = "0";
					controller.context = "";
					new ThirdParties().showDialog(activity, getIntent().getStringExtra("title"), getIntent().getStringExtra("description"),
							new EBookNetworkingResource().BOOK_INFO + getIntent().getStringExtra("fenxangID"), getIntent().getStringExtra("imageUrl"));// 分享图片
				}

				// isLoading is still true after a fetch that did not build pages, so it is cleared
				// first or startPre would do nothing.
				@Override public void onBackButton()
				{
					isLoading = false;
					startPre();
				}
			};
		}
		// show the pop window
		poupwindowBook02.showAtLocation((View) findViewById(R.id.eb03_mainlayout), Gravity.BOTTOM, 0, 0);
	}

	/** 初始化顶部按钮和书签状态 **/
	private void initTitle()
	{
		// Listeners are attached again on every call, which follows each page selection.
		if (isFree == 1)
		{
			eb_consultbtn.setVisibility(View.VISIBLE);
			eb_purchasebtn.setVisibility(View.VISIBLE);
			eb_bookmark.setVisibility(View.GONE);
			eb_consultbtn.setOnClickListener(viewClickListener);
			eb_purchasebtn.setOnClickListener(viewClickListener);
		}
		else
		{
			eb_bookmark.setVisibility(View.VISIBLE);
			eb_bookmark.setOnClickListener(viewClickListener);
			eb_consultbtn.setVisibility(View.GONE);
			eb_purchasebtn.setVisibility(View.GONE);
		}
		// 保存书签的状态
		boolean isCollection = curBookContent != null ? EBookAllocation.getAllocation(activity).isEBookLabel(catelogId, ebookId, index) : false;
		// Bookmarks are keyed by chapter, book and pager index, so after a previous chapter the
		// stored index is one above the page's place in readViewList.
		if (isCollection)
			eb_bookmark.setImageResource(bookmarkSelValue.resourceId);
		else
			eb_bookmark.setImageResource(bookmarkValue.resourceId);
	}

	/** 初始化 每一页的信息，在每一页返回高度和显示的内容 **/
	private void initView(final CustomReadView read)
	{
		// The listener is attached before the first line is added; each later line arrives through
		// handler message 3 until the page overflows or the lines run out.
		read.setHeightListener(new CustomReadView.HeightListener() {
			@Override public void getTotalHeight(int totalHeight, View view)
			{
				currentHeight = totalHeight;
				// A page fills line by line: each TextView added to this page reports the total
				// height, and once it passes the container height the page is closed, unless that
				// line is alone on the page. The line
				// that overflowed stays on it but is hidden, and because startIndex is not
				// advanced here, the next page reads that same line again as its first line.
				if (height < currentHeight && isLoading && read.getChildCount() > 1)
				{
					// 将高度设置为null 以免发高度的高变化时 ，位置改变
					read.setHeightListener(null);
					// Detaching the listener first keeps later layout passes of this finished page
					// from re-entering. Example: height 1200 and lines totalling 1180 then 1250
					// close the page at 1250 with that line hidden.
					currentHeight = 0;
					if (view != null)// 不为空
					{
						// 体验效果好些
						view.setVisibility(View.INVISIBLE);
						// Finished pages are shared by reference with the adapter, which is
						// created when the first page is done.
						readViewList.add(read);
						// 加载到集合里面 那么代表你第一页以后的只准备好了
						if (adapter == null)
						{
							adapter = new ViewPagerAdapter();
						}
						else
						{
							adapter.notifyDataSetChanged();
						}
						// Another page starts only while unread lines remain; the last page is
						// committed in the block below.
						if (startIndex < totalNumber)
						{
							createReadView();
						}
					}
				}
				else
				{
					// The line fitted, so move to the next one. lastLine becomes null once the reader
					// hits the end of the content, and then no further line is posted.
					startIndex++;
					// 继续加载下一行
					if (lastLine != null)
					{
						Message msg = Message.obtain();
						msg.what = 3;
						msg.obj = read;
						handler.sendMessage(msg);
					}
				}
				// 所有行加载完成
				if (totalNumber == startIndex)
				{
					// 信息装到队列
					readViewList.add(read);
					// The measuring container is emptied because the finished page now lives in
					// readViewList for the pager.
					container.removeAllViews();
					// 加载到集合里面 那么代表你第一页以后的只准备好了
					if (adapter == null)
					{
						adapter = new ViewPagerAdapter();
					}
					else
					{
						adapter.notifyDataSetChanged();
					}
					// seekerbar 的值
					sb_readseekbar.setMax(readViewList.size());
					// The seek bar maximum equals the page count.
					tv_seektitle.setText((sb_readseekbar.getProgress() + 1) + "/" + sb_readseekbar.getMax());
					// vp 上面装载适配器
					vp.setAdapter(adapter);
					// 定位到当前页
					if (isNext)
					{
						// Moving forward opens the first page: position 0, or 1 when a leading
						// slot exists.
						if ("0".equals(prevCatelogId))
							vp.setCurrentItem(0);
						else
							vp.setCurrentItem(1);
					}
					else
					{
						// isPre 与当前的内容目录
						if (!"0".equals(prevCatelogId) && lastIndex == 0)
							lastIndex = 1;
						// Moving back with nothing saved opens the last page: with 4 pages, max-1
						// = 3 without a leading slot and max = 4 with one. A saved 0 with a
						// leading slot became 1 above, so the empty slot is not opened.
						if (isPre)
							lastIndex = "0".equals(prevCatelogId) ? sb_readseekbar.getMax() - 1 : sb_readseekbar.getMax();
						// This runs while isLoading is still true, so onPageSelected cannot start
						// a chapter switch from it.
						vp.setCurrentItem(lastIndex);
					}
					//
					isLoading = false;
					//
					eb03_topViewlayout.setVisibility(View.GONE);
					eb03_title.setVisibility(View.VISIBLE);
					// The top bar gives way to the chapter title once the pages are ready.
					eb03_title.setText(curBookContent.getTitle());
					initTitle();
					//
					showSucceedView();
				}
			}
		});
		//
		initData(read);
	}

	/** 创建的每一页的容器内容: 解决问题UI线程耗时较高的处理 **/
	@SuppressLint("InflateParams") private void createReadView()
	{
		// The next page starts at once without a delay because height is already known; it
		// replaces the finished page in the container, which stays in readViewList.
		CustomReadView readView = (CustomReadView) LayoutInflater.from(this).inflate(R.layout.eb03_newreadpage, null).findViewById(R.id.myread);
		readView.setVisibility(View.INVISIBLE);
		container.removeAllViews();
		container.addView(readView);
		Message msg = Message.obtain();
		msg.obj = readView;
		msg.what = 2;
		handler.sendMessage(msg);
	}

	/** 加载一行内容到页面 **/
	@SuppressLint("InflateParams") private void initData(CustomReadView read)
	{
		String line = null;
		LineNumberReader reader = null;
		try
		{
			// The whole chapter is parsed from the start for each line, encoded and decoded with
			// the platform default charset. Example: startIndex 3 reads until the line number is
			// 3, then reads one more, the fourth line.
			reader = new LineNumberReader(new InputStreamReader(new ByteArrayInputStream(curBookContent.getContent().getBytes())));
			if (startIndex != 0)
			{
				while ((lastLine = reader.readLine()) != null)
				{
					if (reader.getLineNumber() == startIndex)
					{
						line = reader.readLine();
						break;
					}
				}
			}
			else
			{
				// lastLine holds the last line read and doubles as the end-of-content flag checked in
				// initView.
				line = lastLine = reader.readLine();
			}
			// One TextView per line, inflated without a parent, so the page's height listener sees
			// each line as its own child.
			TextView text = (TextView) LayoutInflater.from(activity).inflate(R.layout.neb01_itemview03, null);
			text.setText(html2Text(line, text));
			// 设置字号
			text.setTextSize((int) ((curFontSize) / UiScreenUtils.getRealDensity(activity)));
			read.addView(text);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	// 文本转换
	private Spanned html2Text(String src, TextView tv)
	{
		// A null line yields null text; images in the HTML go through EbookImageGetter into tv.
		return src != null ? Html.fromHtml(src, new EbookImageGetter(this, tv, "/.233/233/eBook"), null) : null;
	}

	/** 保存阅读状态并释放资源 **/
	@Override protected void onDestroy()
	{
		// Font size and theme are saved for every book, but chapter and page only when isFree is
		// 0.
		super.onDestroy();
		bookAllocation.setCurFontSize(curFontSize);
		// 如果是收费电子属性
		if (isFree == 0)
		{
			bookAllocation.setReadSize(catelogId, index);
			// 文章配置id
			bookAllocation.setReadChapterId(ebookId, catelogId);
		}
		//
		controller.setEbookThemeOption(activity, themeOption);
		// Automatic brightness comes back only if screenBrightnessCheck turned it off; clearing
		// the handler then drops any queued page or line work.
		if (autoBrightnessMode)
			android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		// handle设置
		handler.removeCallbacksAndMessages(null);// 清除handle
		//
		if (poupwindowBook02 != null)
		{
			poupwindowBook02.dismiss();
		}
	}

	/** 重新得到数据 **/
	private void refreshActivity()
	{
		// Rebuilds the current chapter at the same pager position after a font or theme change;
		// index is read before refresh() zeroes it.
		int temp = index;
		this.isNext = false;
		this.isPre = false;
		// 回归
		refresh();
		lastIndex = temp;
		// initPre is repeated because a theme switch replaces the views through setContentView.
		initPre();
		asyncTask.startThread(1, onMutual);
	}

	/** 侧滑跳转下一页内容 **/
	private void startNext()
	{
		// Does nothing while a chapter is still being built.
		if (!isLoading)
		{
			// Saves the page to return to later: with both neighbours the page count is used,
			// otherwise size-1, and 0 becomes 1. Example: 6 pages with both neighbours stores 6.
			int lastIndex = (!"0".equals(prevCatelogId) && !"0".equals(nextCatelogId)) ? readViewList.size() : readViewList.size() - 1;
			if (lastIndex == 0)
				lastIndex = 1;
			bookAllocation.setReadSize(catelogId, lastIndex);
			this.isNext = true;
			// 回归
			refresh();
			// The chapter just left becomes the previous one so the next build gets a leading
			// slot; the fetched content then overwrites all three ids.
			if (!"0".equals(nextCatelogId))
			{
				prevCatelogId = catelogId;
				catelogId = nextCatelogId;
				asyncTask.startThread(1, onMutual);
			}
			else
			{
				StyleDialog.getCommonDialogOneButton(activity, getString(R.string.warm_prompt_message), getString(R.string.eb_string_finish), getString(R.string.confirm), new View.OnClickListener() {
					@Override public void onClick(View v)
					{
						finish();
					}
				});
			}
		}
	}

	/** 侧滑跳转下上一页内容 **/
	private void startPre()
	{
		// Mirrors startNext: the current chapter becomes the next one and the saved page of the
		// previous one is restored; with nothing saved, isPre makes the build open on its last
		// page.
		if (!isLoading)
		{
			// 回归
			this.isNext = false;
			refresh();
			if (vp != null)
			{
				nextCatelogId = catelogId;
				catelogId = prevCatelogId;
				lastIndex = bookAllocation.getReadSize(catelogId);
				if (lastIndex == 0)
				{
					isPre = true;
				}
				else
				{
					isPre = false;
				}
			}
			else
			{
				// vp is null only before the first build, so the fetch falls back to chapter "0"
				// at page 0.
				catelogId = "0";
				lastIndex = 0;
			}
			asyncTask.startThread(1, onMutual);
		}
	}

	/** 做一些初始化的信息 **/
	private void refresh()
	{
		// Resets all per-chapter paging state; every path that loads a chapter calls this first.
		isLoading = true;
		startIndex = 0;
		currentHeight = 0;
		index = 0;
		totalNumber = 0;
		readViewList.clear();
		if (adapter != null)
		{
			// The old adapter is told the list is empty before it is dropped; the next build
			// creates a new one.
			adapter.notifyDataSetChanged();
		}
		adapter = null;
		lastLine = null;
		if (vp != null)
		{
			vp.removeAllViews();
			vp.setOnPageChangeListener(null);
		}
		// The old pager layout is removed because init inflates a new one, and clearing the
		// handler stops any line or page still queued from the old chapter.
		succeedview.removeView(view);
		container.removeAllViews();
		handler.removeCallbacksAndMessages(null);// 清除handle
		if (poupwindowBook02 != null)
		{
			poupwindowBook02.dismiss();
		}
	}

	// 引导页处理的内容
	private void hideView(View view)
	{
		if (view.getVisibility() == View.VISIBLE)
			view.setVisibility(View.GONE);
	}

	/** 收藏该内容 **/
	private void addBookMark()
	{
		// 首先查看有没有该书签数据：目录和页码定位
		boolean isCollection = curBookContent != null ? EBookAllocation.getAllocation(activity).isEBookLabel(catelogId, ebookId, index) : false;
		// Toggles the mark: an unmarked page is saved with a title from findCurBookContent, a
		// marked one is removed, and the icon changes only when storage reports success.
		if (!isCollection)
		{
			String title = findCurBookContent();
			// 保存书签
			boolean success = EBookAllocation.getAllocation(activity).setEBookLabel(catelogId, ebookId, title, index);
			// 改变显示的背景
			if (eb_bookmark != null && success)
				eb_bookmark.setImageResource(bookmarkSelValue.resourceId);
		}
		else if (curBookContent != null && isCollection)
		{
			boolean success = EBookAllocation.getAllocation(activity).delEBookLabel(catelogId, ebookId, index);
			if (eb_bookmark != null && success)
				eb_bookmark.setImageResource(bookmarkValue.resourceId);
		}
	}

	/** 每一页, 查找文体内容 **/
	private String findCurBookContent()
	{
		View txt = null;
		String title = "";
		// Maps the pager index to readViewList by dropping the leading slot when a previous
		// chapter exists; a one-page chapter always uses page 0.
		int i = index;
		if (!"0".equals(prevCatelogId))
			--i;
		if (readViewList.size() == 1)
			i = 0;
		txt = readViewList.get(i).getChildAt(0);
		title = ((TextView) txt).getText().toString().trim();
		// Uses the page's first line; if blank, the first non-blank line after it; if the page
		// holds only one blank line, the chapter title. A result with no Chinese character, such
		// as a line of digits, is replaced by the chapter title.
		if (!TextUtils.isEmpty(title) || readViewList.get(i).getChildCount() != 1)
		{
			if (TextUtils.isEmpty(title) && readViewList.get(i).getChildCount() > 1)
			{
				ViewGroup group = readViewList.get(i);
				// 取第一个非空的文本
				for (int n = 1; n < group.getChildCount(); n++)
				{
					TextView title1 = (TextView) group.getChildAt(n);
					String result = title1.getText().toString().trim();
					if (!TextUtils.isEmpty(result))
					{
						title = result;
						break;
					}
				}
			}
		}
		else
		{
			title = curBookContent.getTitle();
		}
		if (!isChinese(title))
			title = curBookContent.getTitle();
		return title;
	}

	/** 判断是否包含汉字 **/
	public boolean isChinese(String title)
	{
		// Returns true once any character encodes to two bytes in GBK, with the
		// first byte in 0x81..0xFE and the second in 0x40..0xFE. Empty text gives false.
		char[] titleChar = title.toCharArray();
		boolean isSuccess = false;
		for (int i = 0; i < titleChar.length; i++)
		{
			String item = titleChar[i] + "";
			// Each char is encoded on its own; ASCII letters and digits give one byte and are
			// skipped.
			byte[] bytes = item.getBytes(java.nio.charset.Charset.forName("GBK"));
			if (bytes.length == 2)
			{
				int[] ints = new int[2];
				ints[0] = bytes[0] & 0xff;
				ints[1] = bytes[1] & 0xff;
				if (ints[0] >= 0x81 && ints[0] <= 0xFE && ints[1] >= 0x40 && ints[1] <= 0xFE)
				{
					isSuccess = true;
					break;
				}
			}
		}
		return isSuccess;
	}

	/** 打开书签界面 **/
	private void openBookMark()
	{
		openDirMarGroupActivity(R.id.ib_bookmark_swich_right);
	}

	/** 打开目录界面 **/
	private void openDir()
	{
		openDirMarGroupActivity(R.id.ib_directory_swich_left);
	}

	/** 目录和书签判断 **/
	private void openDirMarGroupActivity(int type)
	{
		controller.activity = this;
		// Passes the book, chapter, pager index and sharing extras on, with typeId being the view
		// id given by openDir or openBookMark; this reader then finishes.
		startActivity(new Intent(activity, EB06_DirMarGroupActivity.class).putExtra("eBookId", ebookId).putExtra("isFree", isFree).putExtra("typeId", type).putExtra("curCatelogId", catelogId)
				.putExtra("title", getIntent().getStringExtra("title"))// 顶部标题
				.putExtra("description", getIntent().getStringExtra("description"))
				.putExtra("fenxangID", getIntent().getStringExtra("fenxangID"))
				.putExtra("imageUrl", getIntent().getStringExtra("imageUrl"))
				.putExtra("index", index));
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		finish();
	}

	/** 发送消息过来 **/
	private Handler	handler	= new Handler()
							{
																// Runs on the thread that created the activity,
																// where the page views are made: 2 starts a page, 3
																// appends the next line.
																@Override public void handleMessage(Message msg)
																{
																	super.handleMessage(msg);
																	switch (msg.what)
																	{
																		case 2:
																			initView((CustomReadView) msg.obj);
																			break;
																		case 3:
																			initData((CustomReadView) msg.obj);
																			break;
																		default:
																			break;
																	}
																}
															};

	/** 阅读文档全部显示界面 **/
	private View.OnClickListener	viewClickListener	= new View.OnClickListener() {
															// Purchase simply finishes the reader, and the
															// bookmark button toggles the mark on the current
															// page.
															@Override public void onClick(View v)
															{
																switch (v.getId())
																{
																	case R.id.directory_iv:
																		openDir();
																		break;
																	case R.id.bookmark_iv:
																		openBookMark();
																		break;
																	case R.id.font_iv:
																		operateFontView();
																		break;
																	case R.id.eb03_decreaseimgbtn:
																		operateFont(false);
																		break;
																	case R.id.eb03_increaseimgbtn:
																		operateFont(true);
																		break;
																	case R.id.eb03_guide01:
																		hideView(guide01);
																		break;
																	case R.id.eb03_guide02:
																		hideView(guide02);
																		break;
																	case R.id.backlayout:// 点击了返回
																		onBackPressed();
																		break;
																	case R.id.eb_purchasebtn:
																		finish();
																		break;
																	case R.id.eb_consultbtn:
																		new ThirdParties().callAndQQ(activity, 1, getString(R.string.va02_string_consult), null, null);
																		break;
																	case R.id.eb_bookmark: // 电子书签设置: 查询和添加
																		addBookMark();
																		break;
																	default:
																		break;
																}
															}
														};

	/** 设置字号信息 **/
	private void operateFontView()
	{
		// Swaps the bottom menu to the font and brightness panel and hides the page seek bar;
		// guide02 shows only on first use.
		operateGuideView("isFirstSet", guide02);
		// 二级界面控制显示
		// 分隔线的显示
		eb_fontaboveline.setVisibility(View.VISIBLE);
		eb_fontset.setVisibility(View.VISIBLE);
		// 界面的隐藏和显示
		// 正常的设置
		eb_normalset.setVisibility(View.GONE);
		// 改变线的位置
		View aboveline = findViewById(R.id.eb_bottomline);
		// The bottom line is anchored above eb_bottomlayout for this panel.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) aboveline.getLayoutParams();
		lp.addRule(RelativeLayout.ABOVE, R.id.eb_bottomlayout);
		aboveline.setLayoutParams(lp);
		// 亮度设置
		eb_brightlayout.setVisibility(View.VISIBLE);
		sb_readseekbar.setVisibility(View.GONE);
		tv_seektitle.setVisibility(View.GONE);
		//
		eb_brightseekbar.setProgress(screenBrightness);
	}

	/** 查看引导页能不能设置 **/
	private void operateGuideView(String key, View view)
	{
		// A key not yet recorded shows its guide and records it, so later calls hide the guide.
		boolean isFirstset = bookAllocation.getGuideView(key);
		if (!isFirstset)
		{
			view.setVisibility(View.VISIBLE);
			bookAllocation.setGuideView(key, true);
		}
		else
		{
			view.setVisibility(View.GONE);
		}
	}

	/** 操作字号的增加或者减少 **/
	private void operateFont(boolean increase)
	{
		// 注意边界的判断
		if (increase)
		{
			// The bound is checked before the step is added: with step 2 and max 25 in dp units,
			// 24 steps to 26 and the next press sets 25; decreasing from 16 gives 14, then 15.
			if (this.curFontSize >= maxFontSize)
			{
				// 最大不能大于这个值
				eb03_increaseimgbtn.setEnabled(false);
				eb03_increaseimgbtn.setClickable(false);
				this.curFontSize = maxFontSize;
			}
			else
			{
				// 否则就OK操作
				eb03_increaseimgbtn.setEnabled(true);
				eb03_increaseimgbtn.setClickable(true);
				this.curFontSize = this.curFontSize + fontChangeStep;
				// 否则就OK操作
				eb03_decreaseimgbtn.setEnabled(true);
				eb03_decreaseimgbtn.setClickable(true);
			}
		}
		else
		{
			if (this.curFontSize <= minFontSize)
			{
				// 最小不能小于这个值
				eb03_decreaseimgbtn.setEnabled(false);
				eb03_decreaseimgbtn.setClickable(false);
				this.curFontSize = minFontSize;
			}
			else
			{
				// 否则就OK操作
				eb03_decreaseimgbtn.setEnabled(true);
				eb03_decreaseimgbtn.setClickable(true);
				this.curFontSize = this.curFontSize - fontChangeStep;
				// 否则就OK操作
				eb03_increaseimgbtn.setEnabled(true);
				eb03_increaseimgbtn.setClickable(true);
			}
		}
		// Every press rebuilds the chapter at the same pager index, so text reflows into a
		// different number of pages.
		refreshActivity();// 刷新页面
	}

	// adapter 的使用
	private class ViewPagerAdapter extends PagerAdapter
	{
		/**
		 * One trailing empty slot always, plus a leading one when a previous chapter exists: 5
		 * pages give 6 or 7 items.
		 */
		@Override public int getCount()
		{
			// 如果上一页是空的
			return ("0".equals(prevCatelogId)) ? readViewList.size() + 1 : readViewList.size() + 2;
		}

		@Override public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		/**
		 * Slots outside the pages return null and add nothing; isViewFromObject compares identity,
		 * so no child matches them.
		 */
		@Override public Object instantiateItem(ViewGroup container, int position)
		{
			ViewGroup viewGroup = null;
			if ("0".equals(prevCatelogId))
			{
				if (position <= readViewList.size() - 1)
				{
					viewGroup = readViewList.get(position);
					viewGroup.setVisibility(View.VISIBLE);
					container.addView(viewGroup);
				}
			}
			else
			{
				if (position != 0 && position <= readViewList.size())
				{
					viewGroup = readViewList.get(position - 1);
					viewGroup.setVisibility(View.VISIBLE);
					container.addView(viewGroup);
				}
			}
			return viewGroup;
		}

		/**
		 * Uses the same mapping as instantiateItem so only real pages are removed.
		 */
		@Override public void destroyItem(ViewGroup container, int position, Object object)
		{
			if ("0".equals(prevCatelogId))
			{
				if (position <= readViewList.size() - 1)
				{
					container.removeView(readViewList.get(position));
				}
			}
			else
			{
				if (position != 0 && position <= readViewList.size())
				{
					container.removeView(readViewList.get(position - 1));
				}
			}
		}
	}

	// 计算内容的总行数
	private Runnable				runnable				= new Runnable()
															{
																// LineNumberReader ends lines at \n, \r or \r\n, so
																// "a\nb\nc" gives 3; empty content leaves
																// totalNumber at its current value, 0 after
																// refresh().
																@Override public void run()
																{
																	// 计算出输入的行数，先根据行数数据(\r)
																	FileOutputStream fos = null;
																	LineNumberReader reader = null;
																	try
																	{
																		reader = new LineNumberReader(new InputStreamReader(new ByteArrayInputStream(curBookContent.getContent().getBytes())));
																		while (reader.readLine() != null)
																		{
																			totalNumber = reader.getLineNumber();
																		}
																	}
																	catch (IOException e)
																	{
																		e.printStackTrace();
																	}
																	finally
																	{
																		if (fos != null)
																		{
																			try
																			{
																				fos.close();
																			}
																			catch (IOException e)
																			{
																				e.printStackTrace();
																			}
																		}
																		if (reader != null)
																		{
																			try
																			{
																				reader.close();
																			}
																			catch (IOException e)
																			{
																				e.printStackTrace();
																			}
																		}
																	}
																}
															};
	// 对内容的处理
	private AsyncTask.OnMutual		onMutual				= new AsyncTask.OnMutual() {
															// Shows the loading view while the chapter is
															// fetched.
															@Override public void showView()
															{
																showUploadView();
																// 顶部显示
																eb03_topViewlayout.setVisibility(View.VISIBLE);
																hideTitle();// 去除各种title
															}

															// The error callbacks fall through in order: no
															// wifi, link failure, local error, service error.
															// With start type 1 each shows a fail view that
															// retries with onMutual; otherwise the chain ends in
															// serviceExceptionError.
															@Override public void wifiNotOpenError(Message msg)
															{
																if (asyncTask.getStartType() == 1)
																	showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), onMutual, true);
																else
																	failureInLinkError(msg);
																hideTitle();// 去除各种title
															}

															@Override public void failureInLinkError(Message msg)
															{
																if (asyncTask.getStartType() == 1)
																	showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), onMutual, true);
																else
																	localAnomaliesError(msg);
																hideTitle();// 去除各种title
															}

															@Override public void localAnomaliesError(Message msg)
															{
																if (asyncTask.getStartType() == 1)
																	showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), onMutual, true);
																else
																	serviceExceptionError(msg);
																hideTitle();// 去除各种title
															}

															@Override public void serviceExceptionError(Message msg)
															{
																// A book with isFree 1 and arg2 1002 or 10001 shows
																// the success view with the buy popup instead of an
																// error.
																if (isFree == 1 && ((msg.arg2 == 1002) || (msg.arg2 == 10001)))
																{
																	showSucceedView();
																	showBuyDialog();// 弹出需要购买
																	eb03_topViewlayout.setVisibility(View.VISIBLE);
																}
																else
																{
																	if (asyncTask.getStartType() == 1)
																		showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), onMutual, true);
																	else
																	{
																		// A String in msg.obj is shown as the message and
																		// confirming closes the reader; other failures show
																		// nothing more.
																		if (msg != null && msg.obj instanceof String)
																		{
																			StyleDialog.getCommonDialogOneButton(activity, R.string.warm_prompt_message, (String) msg.obj, R.string.confirm, new View.OnClickListener() {
																				@Override public void onClick(View v)
																				{
																					finish();// 去掉所有的界面
																				}
																			});
																		}
																	}
																}
																hideTitle();// 去除各种title
															}

															@Override public void operationWin(Message msg)
															{
																// The fetched chapter becomes curBookContent, read
																// by paging, bookmarks and titles.
																curBookContent = (BookContent) msg.obj;
																// 解析信息
																if (curBookContent == null || curBookContent.getId() == null || curBookContent.getId().equals("0"))
																{
																	// Missing content, a missing id or id "0" counts as
																	// no chapter: an empty fail view on start type 1,
																	// otherwise a dialog that closes the reader.
																	if (asyncTask.getStartType() == 1)
																		// 数据为空
																		showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9));
																	else
																	{
																		StyleDialog.getCommonDialogOneButton(activity, getString(R.string.warm_prompt_message), getString(R.string.eb_string_finish), getString(R.string.confirm), new View.OnClickListener() {
																			@Override public void onClick(View v)
																			{
																				finish();// 去掉所有的界面
																			}
																		});
																	}
																	return;
																}
																// 收费电子书成功状态
																if (curBookContent.isBuy())
																	isFree = 0;
																// 更新阅读进度
																EBookAllocation.getAllocation(activity).setEBookSpeed(ebookId, curBookContent.getCatalogCount(), curBookContent.getCatalogIndex());
																// A bought book is read as isFree 0 from here on;
																// the ids from the content replace those used for
																// the request before init builds the pages.
																nextCatelogId = curBookContent.getNextCatalogId();
																prevCatelogId = curBookContent.getPrevCatalogId();
																catelogId = curBookContent.getCatalogId();
																init();// 初始化布局等
															}

															@Override public Message inPut()
															{
																// Requests the chapter named by the current
																// catelogId, so callers set catelogId before
																// startThread.
																return new EBookClientService().getBookContent(activity, catelogId, ebookId, isFree);
															}
														};
}
