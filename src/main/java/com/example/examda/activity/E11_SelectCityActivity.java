/*
 * Shows an area picker and routes the chosen area back to the caller or into stored state. init
 * either lays the picker out from the area list already held by the controller, or runs background
 * task 1 through `mutual`; on success that task stores the list in the controller and calls
 * setData. setData starts a location lookup and builds two groups of tappable labels: a fixed list
 * of eight from initData2 and the full controller list. Typing in the search box calls filterData,
 * which swaps the grouped layout for one flat, filtered FlowLayout. Every tap, including one on
 * the located-area text, goes through setItem, whose behaviour and back-key handling depend on the
 * intent's "type" extra.
 */
package com.example.examda.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.examda.R;
import com.example.examda.entitys.Areas;
import com.example.examda.networking.ClientConsult;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.handler.AppManager;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.CharacterParser;
import com.bravoza.library.methods.util.ScreenUtils;
import com.bravoza.library.view.custom.ClearEditText;
import com.bravoza.library.view.custom.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 * 
 */
public class E11_SelectCityActivity extends BaseActivity {

	/**
	 * Created once, on the first starLocation call, and reused afterwards; it is stopped after
	 * each location callback and again in onDestroy.
	 */
	private LocationClient mLocClient;// 定位
	/**
	 * Time of the last back press while "type" is 0; a second press within 2000 ms of it exits.
	 */
	private long mExitTime;// 返回键退出
	private TextView locationtext;
	/**
	 * Shown only when a non-empty search finds no area; the four views toggled together here and
	 * in filterData form three screen states.
	 */
	private View view;
	private View data_layout;
	private ScrollView scrollView;
	private FlowLayout filter_layout;

	@Override
	protected void onDestroy() {
		// The client stays null if setData never reached starLocation, for example when the area
		// list never loaded.
		if (mLocClient != null) {
			mLocClient.stop();// 停止定位服务
		}
		super.onDestroy();
	}

	/**
	 * Only the first call builds the client, registers the listener and sets options; later calls,
	 * such as retry taps, only reset the text to the waiting message and start the client again.
	 */
	private void starLocation() {
		if (mLocClient == null) {
			mLocClient = new LocationClient(activity);
			// 设置定位条件
			mLocClient.registerLocationListener(new BDLocationListener() {
				public void onReceiveLocation(BDLocation location) {
					// A null or empty province shows the e11_string_06 message, and tapping it
					// retries the lookup.
					if (location != null && location.getProvince() != null
							&& !location.getProvince().equals("")) {
						// Two resource strings are stripped from the province before matching;
						// getArea returns the first area whose trimmed name is contained in the
						// result, or null on no match or when the list is not loaded.
						final Areas areas = getArea(location.getProvince()
								.replace(getString(R.string.e11_string_08), "")
								.replace(getString(R.string.e11_string_12), ""));
						if (areas != null) {
							int color;
							// Red marks the located area only when it matches the stored area.
							// When noAreas is true, getAreas is not consulted and the text stays
							// black.
							if (controller.noAreas(activity)) {
								color = R.color.typeface_black;
							}else{
								if (controller.getAreas(activity).getId()
										.equals(areas.getId())) {
									color = R.color.typeface_red;
								} else {
									color = R.color.typeface_black;
								}
							}
							setLocationText(new View.OnClickListener() {
								public void onClick(View v) {
									setItem(areas);
								}
							}, color, areas.getAreaName());
						} else {
							// A province with no matching area shows e11_string_07, and tapping it
							// retries.
							setLocationText(new View.OnClickListener() {
								public void onClick(View v) {
									starLocation();
								}
							}, R.color.typeface_black, R.string.e11_string_07);
						}
					} else {
						setLocationText(new View.OnClickListener() {
							public void onClick(View v) {
								starLocation();
							}
						}, R.color.typeface_black, R.string.e11_string_06);
					}

					// Stopping after the first callback, whatever its outcome, keeps the 1000 ms
					// scan span from producing repeated results; a retry tap starts the client
					// again.
					mLocClient.stop();// 停止定位服务
				}

				// POI results go through the same handling as plain location results.
				public void onReceivePoi(BDLocation poiLocation) {
					onReceiveLocation(poiLocation);
				}
			});
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 是否打开GPS
			option.setLocationNotify(true);// 设置是否当GPS有效时按照1S/1次频率输出GPS结果
			option.setPoiExtraInfo(true);// 是否需要考虑位置语义化结果，可以在Poi查询的时候，
											// 对返回的位置语义化信息感兴趣，
											// 可以设置此项为true
			option.setAddrType("all");
			option.setPriority(LocationClientOption.NetWorkFirst);// 设置网络优先
			option.setCoorType("bd09ll");
			option.setScanSpan(1000);// 回调判断时间 (多久判断一次是否成功定位,成功，停止定位服务)
			option.disableCache(true);
			mLocClient.setLocOption(option);
		}
		// A null listener makes taps do nothing while the lookup is running; the text is set
		// before start so the waiting message shows first.
		setLocationText(null, R.color.typeface_black, R.string.e11_string_09);
		mLocClient.start();
	}

	private void setLocationText(final View.OnClickListener onClickListener,
			final int color, final int text) {
		// Resolves the string resource and delegates to the String overload.
		setLocationText(onClickListener, color, getString(text));
	}

	private void setLocationText(final View.OnClickListener onClickListener,
			final int color, final String text) {
		// Every call replaces both listeners, so the tap action and the release colour always
		// match the latest state.
		locationtext.setOnClickListener(onClickListener);
		// The text turns red on press and move, and returns to the passed colour on release or
		// cancel.
		locationtext.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					locationtext.setTextColor(getResources().getColor(
							R.color.typeface_red));
					break;
				case MotionEvent.ACTION_UP:
					locationtext.setTextColor(getResources().getColor(color));
					break;
				case MotionEvent.ACTION_MOVE:
					locationtext.setTextColor(getResources().getColor(
							R.color.typeface_red));
					break;
				case MotionEvent.ACTION_CANCEL:
					locationtext.setTextColor(getResources().getColor(color));
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the click listener still fires.
				return false;
			}
		});

		// The colour is applied immediately, not only after the first touch.
		locationtext.setTextColor(getResources().getColor(color));
		locationtext.setText(text);
	}

	/**
	 * Callbacks for background task 1: inPut runs the area request and operationWin handles its
	 * result. Each error callback passes mutual itself, along with a drawable and message chosen
	 * for that error kind, to showFailView.
	 */
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

		@Override
		public void showView() {
			showUploadView();
		}

		@Override
		public Message inPut() {
			return new ClientConsult().getArea(activity);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void operationWin(Message msg) {
			// msg.obj is cast to a list of areas; an empty list shows the no-data fail view and is
			// not stored in the controller.
			List<Areas> data2 = (List<Areas>) msg.obj;
			if (data2.size() > 0) {
				showSucceedView();// 加载成功
				view.setVisibility(View.GONE);
				data_layout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				filter_layout.setVisibility(View.GONE);
				// The list is stored before setData runs, because setData reads it from the
				// controller and would otherwise start the task again.
				controller.setDataAreas(data2);
				setData();
			} else {
				showFailView(R.drawable.bg_data_datafeedback,
						getString(R.string.failview_str9));
			}
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			showFailView(R.drawable.bg_network_datafeedback,
					getString(R.string.failview_str1), mutual, true);
		}

		@Override
		public void failureInLinkError(Message msg) {
			showFailView(R.drawable.bg_network_datafeedback,
					getString(R.string.failview_str1), mutual, true);
		}

		@Override
		public void localAnomaliesError(Message msg) {
			showFailView(R.drawable.bg_logo_datafeedback,
					getString(R.string.failview_str), mutual, true);
		}

		@Override
		public void serviceExceptionError(Message msg) {
			showFailView(R.drawable.bg_404_datafeedback,
					getString(R.string.failview_str2), mutual, true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e11_selectcityactivity);
		setTitleText(R.string.e11_string_01, R.color.title_red,
				R.color.title_text_white);
		// getExtras() is used without a null check; a missing "type" reads as 0, and only then is
		// the back arrow left out, so the screen acts as an entry screen.
		if (getIntent().getExtras().getInt("type") != 0) {
			setBackButton(R.drawable.btn_arrow_left);
		}
		init();
	}

	@SuppressLint({ "NewApi", "InlinedApi" })
	private void init() {
		locationtext = (TextView) findViewById(R.id.locationtext);
		view = findViewById(R.id.view);
		data_layout = findViewById(R.id.data_layout);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		filter_layout = (FlowLayout) findViewById(R.id.filter_layout);
		ClearEditText mClearEditText = (ClearEditText) findViewById(R.id.e08_ev);
		Drawable drawable = getResources()
				.getDrawable(R.drawable.ico_cross_down);
		// The clear icon is given explicit square bounds of dp18 by dp18 before it is installed.
		drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dp18), (int) getResources().getDimension(R.dimen.dp18));
		mClearEditText.setClearDrawable(drawable);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s,
					int start, int before, int count) {
				// Every text change, including clearing the box, runs filterData with the full
				// current text.
				filterData(s.toString());
			}

			public void beforeTextChanged(CharSequence s,
					int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// A list already held by the controller is reused, so no request is made.
		if (controller.getDataAreas() != null) {
			showSucceedView();// 加载成功
			view.setVisibility(View.GONE);
			data_layout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.VISIBLE);
			filter_layout.setVisibility(View.GONE);
			setData();
		} else {
			asyncTask.startThread(1, mutual);
		}
	}

	private void setItem(final Areas item) {
		// Type 3 hands the area back to the calling activity as the "data" extra and changes no
		// stored state.
		if (getIntent().getExtras().getInt("type") == 3) {
			// 带数据返回
			Intent data = new Intent();
			data.putExtra("data", item);
			setResult(RESULT_OK, data);
			finish();
		} else {
			// Broadcast 8 is sent only when the stored area actually changes, or when noAreas is
			// true.
			if (controller.noAreas(activity)) {
				controller.setAreas(activity, item);
				controller.setBroadcast(activity, 8);
			} else {
				// Picking the area that is already stored skips both the store and broadcast 8,
				// but the navigation and finish below still run.
				if (!controller.getAreas(activity).getId().equals(item.getId())) {
					controller.setAreas(activity, item);
					controller.setBroadcast(activity, 8);
				}
			}

			// Types 0 and 4 open the home screen; other types only finish and fall back to the
			// previous screen.
			if (getIntent().getExtras().getInt("type") == 0
					|| getIntent().getExtras().getInt("type") == 4) {
				if (getIntent().getExtras().getInt("type") == 4) {
					try {
						// Any exception from closing E10_SelectClustersActivity is ignored, so the
						// home screen still opens.
						AppManager.getAppManager().finishActivity(
								E10_SelectClustersActivity.class);
					} catch (Exception e) {
					}
				}
				startActivity(new Intent(activity, E03_HomeActivity.class));
			}
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (getIntent().getExtras().getInt("type") != 0) {
			super.onBackPressed();
		} else {
			// Example: mExitTime starts at 0, so the first press shows the toast and records its
			// time t. A press at t+1500 exits, while a press at t+2500 shows the toast again and
			// resets the timer.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				ToastUtil.show(activity, R.string.exit_process_message);
				mExitTime = System.currentTimeMillis();
			} else {
				controller.directExit(activity);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void setW(View view) {

		// The label width is the screen width minus 50dp, split into four per row. Example: a 1080
		// px screen at density 3 gives (1080 - 150) / 4 = 232 px after truncation.
		int avgw2 = (int) ((new ScreenUtils().getScreenWidth(activity) - Math
				.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						50, getResources().getDisplayMetrics()))) / 4F);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(avgw2,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		int p = (int) getResources().getDimension(R.dimen.dp2);
		// The horizontal margin is dp2 and the vertical margin is twice that.
		lp.setMargins(p, 2 * p, p, 2 * p);
		view.setLayoutParams(lp);
	}

	/**
	 * 加载布局
	 */
	private void setData() {
		// Without a loaded list this only starts the load again; the task's success path calls
		// back into setData.
		if (controller.getDataAreas() == null) {
			asyncTask.startThread(1, mutual);
		} else {
			starLocation();
			LinearLayout addLayout = (LinearLayout) findViewById(R.id.addLayout);
			// Clearing first keeps repeated setData calls from stacking duplicate groups.
			addLayout.removeAllViews();
			List<Areas> data2 = initData2();
			// The fixed group's title gets a tab and its count, for example "\t(8)".
			addLayout.addView(getView(getString(R.string.e11_string_03)
					+ "\t(" + data2.size() + ")", data2, addLayout));
			addLayout.addView(getView(getString(R.string.e11_string_04),
					controller.getDataAreas(), addLayout));
		}
	}

	private Areas getArea(final String str) {
		if (controller.getDataAreas() != null) {
			for (Areas item : controller.getDataAreas()) {
				// The first match in list order wins, so the controller list's order settles a
				// province that contains more than one area name.
				if (str.trim().contains(item.getAreaName().trim())) {
					return item;
				}
			}
		} else {
			// A missing list triggers a reload and the method returns null, so the location text
			// shows the no-match message.
			asyncTask.startThread(1, mutual);
		}
		return null;
	}

	/**
	 * Builds a new list on each call, separate from the controller list; highlighting and setItem
	 * compare areas by id, so these entries count as the stored area only when their ids match.
	 */
	private List<Areas> initData2() {
		List<Areas> data2 = new ArrayList<Areas>();
		data2.add(new Areas("4", "河北", 4, "0"));
		data2.add(new Areas("9", "山东", 9, "0"));
		data2.add(new Areas("19", "河南", 19, "0"));
		data2.add(new Areas("7", "江苏", 7, "0"));
		data2.add(new Areas("5", "湖南", 731, "0"));
		data2.add(new Areas("18", "福建", 18, "0"));
		data2.add(new Areas("8", "浙江", 8, "0"));
		data2.add(new Areas("20", "广东", 20, "0"));
		return data2;
	}

	/**
	 * 加载集合
	 */
	private View getView(final String title, final List<Areas> data,
			final LinearLayout addLayout) {
		// Inflates one group holding a title and a FlowLayout of labels; the "but" view is made
		// INVISIBLE, so it still takes up space.
		View view = LayoutInflater.from(activity).inflate(
				R.layout.e10_selectclustersactivity_itemview01, addLayout,
				false);
		TextView item_tv = (TextView) view.findViewById(R.id.item_tv);
		item_tv.setText(title);
		FlowLayout item_layout = (FlowLayout) view
				.findViewById(R.id.item_layout);
		item_layout.removeAllViews();
		for (final Areas item : data) {
			View view2 = LayoutInflater.from(activity).inflate(
					R.layout.e10_selectclustersactivity_itemview02,
					item_layout, false);
			final TextView mView = (TextView) view2.findViewById(R.id.text);
			view2.findViewById(R.id.but).setVisibility(View.INVISIBLE);
			setW(mView);
			mView.setText(item.getAreaName());
			// There are three colour cases: with no stored area, the label is black and red while
			// pressed; the stored area is always red; any other area is black and red while
			// pressed.
			if (controller.noAreas(activity)) {
				mView.setTextColor(getResources().getColor(R.color.typeface_black));
				mView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							mView.setTextColor(getResources().getColor(
									R.color.typeface_red));
							break;
						case MotionEvent.ACTION_UP:
							mView.setTextColor(getResources().getColor(
									R.color.typeface_black));
							break;
						case MotionEvent.ACTION_MOVE:
							mView.setTextColor(getResources().getColor(
									R.color.typeface_red));
							break;
						case MotionEvent.ACTION_CANCEL:
							mView.setTextColor(getResources().getColor(
									R.color.typeface_black));
							break;
						default:
							break;
						}
						// Returning false lets the click listener below run setItem.
						return false;
					}
				});
			} else {
				if (controller.getAreas(activity).getId()
						.equals(item.getId())) {
					mView.setTextColor(getResources().getColor(R.color.typeface_red));
					mView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								mView.setTextColor(getResources().getColor(
										R.color.typeface_red));
								break;
							case MotionEvent.ACTION_UP:
								mView.setTextColor(getResources().getColor(
										R.color.typeface_red));
								break;
							case MotionEvent.ACTION_MOVE:
								mView.setTextColor(getResources().getColor(
										R.color.typeface_red));
								break;
							case MotionEvent.ACTION_CANCEL:
								mView.setTextColor(getResources().getColor(
										R.color.typeface_red));
								break;
							default:
								break;
							}
							return false;
						}
					});
				} else {
					mView.setTextColor(getResources().getColor(R.color.typeface_black));
					mView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								mView.setTextColor(getResources().getColor(
										R.color.typeface_red));
								break;
							case MotionEvent.ACTION_UP:
								mView.setTextColor(getResources().getColor(
										R.color.typeface_black));
								break;
							case MotionEvent.ACTION_MOVE:
								mView.setTextColor(getResources().getColor(
										R.color.typeface_red));
								break;
							case MotionEvent.ACTION_CANCEL:
								mView.setTextColor(getResources().getColor(
										R.color.typeface_black));
								break;
							default:
								break;
							}
							return false;
						}
					});
				}
			}

			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setItem(item);
				}
			});
			item_layout.addView(view2);
		}
		return view;
	}

	// 地区过滤
	@SuppressLint("DefaultLocale")
	protected void filterData(final String string) {
		// Nothing happens until the area list is loaded, so typing before then leaves the screen
		// unchanged.
		if (controller.getDataAreas() != null) {
			if (!TextUtils.isEmpty(string)) {
				List<Areas> data1 = new ArrayList<Areas>();
				// 过滤的list
				for (Areas marks : controller.getDataAreas()) {
					String name = marks.getAreaName();
					if (name != null) {
						// isChoice skips names already collected, so only the first area with a
						// given name is listed.
						if(!isChoice(data1, name)){
						// An area matches when its name contains the text, or when the
						// CharacterParser getSelling result contains the lower-cased text.
						if (name.indexOf(string.toString()) != -1
								|| CharacterParser.getInstance().getSelling(name)
										.contains(string.toString().toLowerCase())) {
							data1.add(marks);
						}
						}
					}
				}
				if (data1.size() > 0) {
					view.setVisibility(View.GONE);
					data_layout.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
					filter_layout.setVisibility(View.VISIBLE);
					setFilterData(data1);
				} else {
					view.setVisibility(View.VISIBLE);
					data_layout.setVisibility(View.GONE);
					scrollView.setVisibility(View.GONE);
					filter_layout.setVisibility(View.GONE);
				}
			} else {
				// Empty text restores the grouped layout without rebuilding it.
				view.setVisibility(View.GONE);
				data_layout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				filter_layout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Linear scan comparing names exactly, case included.
	 */
	private boolean isChoice(final List<Areas> data1,final String name){
		for(Areas i:data1){
			if(name.equals(i.getAreaName())){
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses the same label width, colours and click handling as getView, but fills filter_layout
	 * directly with no title; removeAllViews drops the previous result first.
	 */
	private void setFilterData(final List<Areas> data) {
		filter_layout.removeAllViews();
		for (final Areas item : data) {
			View view2 = LayoutInflater.from(activity).inflate(
					R.layout.e10_selectclustersactivity_itemview02,
					filter_layout, false);
			final TextView mView = (TextView) view2.findViewById(R.id.text);
			view2.findViewById(R.id.but).setVisibility(View.INVISIBLE);
			setW(mView);
			mView.setText(item.getAreaName());
			if (controller.noAreas(activity)) {
				mView.setTextColor(getResources().getColor(R.color.typeface_black));
				mView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							mView.setTextColor(getResources().getColor(
									R.color.typeface_red));
							break;
						case MotionEvent.ACTION_UP:
							mView.setTextColor(getResources().getColor(
									R.color.typeface_black));
							break;
						case MotionEvent.ACTION_MOVE:
							mView.setTextColor(getResources().getColor(
									R.color.typeface_red));
							break;
						case MotionEvent.ACTION_CANCEL:
							mView.setTextColor(getResources().getColor(
									R.color.typeface_black));
							break;
						default:
							break;
						}
						return false;
					}
				});
			} else {
				if (controller.getAreas(activity).getId()
						.equals(item.getId())) {
					mView.setTextColor(getResources().getColor(R.color.typeface_red));
					mView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								mView.setTextColor(getResources().getColor(
										R.color.typeface_red));
								break;
							case MotionEvent.ACTION_UP:
								mView.setTextColor(getResources().getColor(
										R.color.typeface_red));
								break;
							case MotionEvent.ACTION_MOVE:
								mView.setTextColor(getResources().getColor(
										R.color.typeface_red));
								break;
							case MotionEvent.ACTION_CANCEL:
								mView.setTextColor(getResources().getColor(
										R.color.typeface_red));
								break;
							default:
								break;
							}
							return false;
						}
					});
				} else {
					mView.setTextColor(getResources().getColor(R.color.typeface_black));
					mView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								mView.setTextColor(getResources().getColor(
										R.color.typeface_red));
								break;
							case MotionEvent.ACTION_UP:
								mView.setTextColor(getResources().getColor(
										R.color.typeface_black));
								break;
							case MotionEvent.ACTION_MOVE:
								mView.setTextColor(getResources().getColor(
										R.color.typeface_red));
								break;
							case MotionEvent.ACTION_CANCEL:
								mView.setTextColor(getResources().getColor(
										R.color.typeface_black));
								break;
							default:
								break;
							}
							return false;
						}
					});
				}
			}

			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setItem(item);
				}
			});
			filter_layout.addView(view2);
		}
	}
}
