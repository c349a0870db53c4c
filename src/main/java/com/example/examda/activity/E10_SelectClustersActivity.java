/*
 * Shows a catalogue of tags grouped under headings, plus a strip of tags stored locally, and lets
 * the user pick one tag as the default or edit the stored set. The catalogue comes from
 * controller.getData(), and asyncTask with mutual loads it through ClientNewQuesBank().getmarks
 * when it is null. The stored strip comes from controller.getGetMarks(activity), and GetMarksDB
 * inserts or deletes rows as the user edits. A search field narrows the child tags to matching
 * names. The intent extra "type" picks the mode: 0 navigates onward and needs a double back press
 * to exit, 3 returns the tapped tag as a result, and other values just finish.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.db.GetMarksDB;
import com.example.examda.entitys.GetMarks;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.service.ClientController;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.CharacterParser;
import com.bravoza.library.methods.util.ScreenUtils;
import com.bravoza.library.view.custom.ClearEditText;
import com.bravoza.library.view.custom.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Every listener built in setData, setBenDiData and setFilterData reads isBianJi, isDianJi and the
 * view fields when it fires, not when it is built, so changing a flag affects listeners that
 * already exist.
 */
@SuppressLint("DefaultLocale") 
public class E10_SelectClustersActivity extends BaseActivity {
	
	/**
	 * Time of the last back press in type 0; a second press within 2000 ms of it exits.
	 */
	private long mExitTime;
	/**
	 * isBianJi switches a tag tap between choosing a tag (false) and adding or removing it (true);
	 * init resets it on every resume, title_but flips it, and type 3 forces it to false.
	 */
	private boolean isBianJi;
	/**
	 * Callbacks for asyncTask.startThread(1, mutual): inPut performs the fetch, operationWin
	 * receives its Message, and each error method passes mutual back to showFailView along with
	 * its message.
	 */
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		
		@Override
		public void showView() {
			showUploadView();
		}
		
		@Override
		public Message inPut() {
			return new ClientNewQuesBank().getmarks(activity);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void operationWin(Message msg) {
			// inPut's Message carries the tag groups in obj, so the cast relies on getmarks
			// putting a List<GetMarks> there.
			List<GetMarks> getMarks = (List<GetMarks>) msg.obj;
			// An empty list gets the no-data view with no mutual passed; a non-empty list is
			// stored in controller before setData runs, because setData would start another fetch
			// if controller.getData() were still null.
			if(getMarks.size() <=0 ){
				showFailView(R.drawable.bg_data_datafeedback,getString(R.string.failview_str9));
			}else {
				showSucceedView();
				
				// Same visibility set as init and an empty filter: the no-match view is hidden,
				// the catalogue and scroll view are shown, and the filter grid is hidden.
				view.setVisibility(View.GONE);
				data_layout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				filter_layout.setVisibility(View.GONE);
				controller.setData(getMarks);
				setData();
			}
		}
		
		@Override
		public void wifiNotOpenError(Message msg) {
			showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
		}
		
		@Override
		public void failureInLinkError(Message msg) {
			showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
		}
		
		@Override
		public void localAnomaliesError(Message msg) {
			showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), mutual, true);
		}


		@Override
		public void serviceExceptionError(Message msg) {
			showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), mutual, true);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局
		setContentView(R.layout.e10_selectclustersactivity);
		// 设置标题：文字
		setTitleText(R.string.e08_string_01, R.color.title_red, R.color.title_text_white);
		// The launching intent must carry extras, because getExtras() is read without a check; any
		// type other than 0 gets a back arrow.
		if(getIntent().getExtras().getInt("type") != 0){
			setBackButton(R.drawable.btn_arrow_left);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// init runs on every resume, so returning from a screen this one started rebuilds both tag
		// lists and leaves edit mode.
		init();
	}
	private View view,data_layout;
	private TextWatcher mTextWatcher;
	private ScrollView scrollView;
	private FlowLayout filter_layout;
	@SuppressLint({ "NewApi", "InlinedApi" })
	private void init(){
		// Both flags are reset so each resume starts in choosing mode with no pending tap guard.
		isBianJi = false;
		isDianJi = false;
		view = findViewById(R.id.view);
		data_layout = findViewById(R.id.data_layout);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		filter_layout = (FlowLayout) findViewById(R.id.filter_layout);
		ClearEditText mClearEditText = (ClearEditText)findViewById(R.id.e08_ev);
		// The clear icon is sized to a dp18 square through setBounds, since a Drawable with empty
		// bounds draws nothing.
		Drawable drawable = getResources().getDrawable(R.drawable.ico_cross_down);
		drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dp18), (int) getResources().getDimension(R.dimen.dp18));
		mClearEditText.setClearDrawable(drawable);
		// init repeats on each resume with the same ClearEditText, so the previous watcher is
		// removed first; otherwise each keystroke would call filterData once per resume.
		if(mTextWatcher != null){
			mClearEditText.removeTextChangedListener(mTextWatcher);
		}
		mTextWatcher = new TextWatcher() {
            //当EditText的字符在变化时就会调用这个方法
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change refilters with the whole current text, not just the inserted
                // characters.
                filterData(s.toString());
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        };
		mClearEditText.addTextChangedListener(mTextWatcher);
		
		// Data already held by controller is drawn at once; only when it is null does a fetch
		// start, and operationWin then draws it.
		if(controller.getData() != null ){
			showSucceedView();
			
			view.setVisibility(View.GONE);
			data_layout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.VISIBLE);
			filter_layout.setVisibility(View.GONE);
			setData();
		}else {
			asyncTask.startThread(1, mutual);
		}
		
		
	}
	/**
	 * isDianJi guards edit-mode taps: a tap sets it, and a background thread clears it after
	 * sleeping 500 ms, so a second tap within that window is ignored.
	 */
	private boolean isDianJi = false;
	/**
	 * Handles a tap outside edit mode. Type 3 hands the item back as the "data" extra with
	 * RESULT_OK and does not touch the stored tags. Otherwise a tag that is not yet stored is
	 * refused once 10 are stored: with 10 stored, tapping an eleventh new tag only shows
	 * e08_string_04 and the screen stays.
	 */
	private void setItem(final GetMarks item){
		if(getIntent().getExtras().getInt("type") == 3){
			Intent intent = new Intent();
			intent.putExtra("data", item);
			setResult(RESULT_OK, intent);
			finish();
		}else if(!ClientController.getController().isGetMarks(activity, item.getClassId()) && controller.getGetMarks(activity).size()>=10){
			ToastUtil.show(activity, R.string.e08_string_04);
		}else {
			// The server calls run on their own threads and their results are not read here. The
			// local default and broadcast change right away, and only when the tapped tag differs
			// from the current one (or controller.noMarks is true).
			if(controller.noMarks(activity) || !item.getClassId().equals(controller.getMarks(activity).getClassId())){
				if(!ClientController.getController().isGetMarks(activity, item.getClassId())){
					// A tag that is not yet stored is sent to the server through addusertag;
					// unlike the edit-mode add, this path writes nothing to GetMarksDB.
					new Thread(){public void run() {
						new ClientNewQuesBank().addusertag(activity, item.getClassId());
					};}.start();
				}
				new Thread(){public void run() {
					new ClientNewQuesBank().setdefaulttag(activity, item.getClassId());
				};}.start();
				// The local default is set before the broadcast with 3 goes out.
				controller.setMarks(activity,item);
				controller.setBroadcast(activity, 3);
			}
			// Type 0 moves on to E11_SelectCityActivity with type 4 when controller.noAreas is
			// true, and keeps this screen open; otherwise it opens the home screen and finishes.
			// Every other type just finishes.
			if(getIntent().getExtras().getInt("type") == 0){
				if(controller.noAreas(activity)){
					Intent intent = new Intent(activity, E11_SelectCityActivity.class);
					intent.putExtra("type", 4);
					startActivity(intent);
				}else {
					startActivity(new Intent(activity, E03_HomeActivity.class));
					finish();
				}
			}else {
				finish();
			}
		}
	}
	@Override
	public void onBackPressed() {
		// Example for type 0: a first press at time t shows exit_process_message and sets
		// mExitTime to t; a press at t+1500 is within 2000 ms and calls directExit, while a press
		// at t+2500 shows the message again and restarts the window.
		if(getIntent().getExtras().getInt("type") != 0){
			super.onBackPressed();
		}else {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				ToastUtil.show(activity, R.string.exit_process_message);
				mExitTime = System.currentTimeMillis();
			} else {
				controller.directExit(activity);
			}
		}
		
	}
	
	/**
	 * Sets a tag's width to a third of (screen width minus 40dp). At 1080 px wide and density 3,
	 * 40dp is 120 px, so (1080-120)/3 gives 320 px. Side margins are dp2 and top and bottom
	 * margins are twice that.
	 */
	private void setW(View view){
		int s = new ScreenUtils().getScreenWidth(activity) -  Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
		//屏宽 / 3.0 == 分3列
			s = (int) (s/3.0);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(s, FrameLayout.LayoutParams.WRAP_CONTENT);
		int m = (int) getResources().getDimension(R.dimen.dp2);
		lp.setMargins(m, m*2, m, m*2);
		view.setLayoutParams(lp);
		
	}
	
	/**
	 * Rebuilds the stored strip through setBenDiData, then the catalogue: one itemview01 per
	 * top-level GetMarks, headed by its getClassCname, with its getChildList shown as tags in that
	 * row's FlowLayout.
	 */
	private void setData(){
		
		if(controller.getData()== null){
			asyncTask.startThread(1, mutual);
		}else {
			setBenDiData();
			final List<GetMarks> data = controller.getData();
			LinearLayout addLayout = (LinearLayout) findViewById(R.id.addLayout);
			// The old rows are cleared because setData runs again after every add, delete and
			// resume.
			addLayout.removeAllViews();
			for (final GetMarks getMarks : data) {
				View view1 = LayoutInflater.from(activity).inflate(R.layout.e10_selectclustersactivity_itemview01, addLayout, false);
				TextView item_tv = (TextView) view1.findViewById(R.id.item_tv);
				item_tv.setText(getMarks.getClassCname());
				FlowLayout item_layout = (FlowLayout) view1.findViewById(R.id.item_layout);
				item_layout.removeAllViews();
				for (final GetMarks item : getMarks.getChildList()) {
					View view = LayoutInflater.from(activity).inflate(R.layout.e10_selectclustersactivity_itemview02, item_layout, false);
					final TextView mView = (TextView) view.findViewById(R.id.text);
					View but = view.findViewById(R.id.but);
					// Catalogue tags never show the per-tag button; INVISIBLE rather than GONE
					// keeps its space, so every tag lays out alike.
					but.setVisibility(View.INVISIBLE);
					setW(mView);
					
					mView.setText(item.getClassCname());
					
					// Red marks the current default (controller.noMarks false and ids equal), grey
					// a tag already stored, black the rest. Returning false from onTouch leaves
					// the event to the click listener.
					if(!controller.noMarks(activity) && controller.getMarks(activity).getClassId().equals(item.getClassId())){
						mView.setTextColor(getResources().getColor(R.color.typeface_red));
						mView.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
								case MotionEvent.ACTION_MOVE:
									mView.setTextColor(getResources().getColor(
											R.color.typeface_red));
									break;
								case MotionEvent.ACTION_UP:
								case MotionEvent.ACTION_CANCEL:
									mView.setTextColor(getResources().getColor(
											R.color.typeface_red));
									break;
								}
								return false;
							}
						});
					}else if(ClientController.getController().isGetMarks(activity, item.getClassId())){
						mView.setTextColor(getResources().getColor(R.color.typeface_black_grey));
						mView.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
								case MotionEvent.ACTION_MOVE:
									mView.setTextColor(getResources().getColor(
											R.color.typeface_red));
									break;
								case MotionEvent.ACTION_UP:
								case MotionEvent.ACTION_CANCEL:
									mView.setTextColor(getResources().getColor(
											R.color.typeface_black_grey));
									break;
								}
								return false;
							}
						});
					}else {
						mView.setTextColor(getResources().getColor(R.color.typeface_black));
						mView.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
								case MotionEvent.ACTION_MOVE:
									mView.setTextColor(getResources().getColor(
											R.color.typeface_red));
									break;
								case MotionEvent.ACTION_UP:
								case MotionEvent.ACTION_CANCEL:
									mView.setTextColor(getResources().getColor(
											R.color.typeface_black));
									break;
								}
								return false;
							}
						});
					}
					// One listener serves both the button and the text, so they behave the same.
					View.OnClickListener ol = new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// In edit mode a tap adds the tag to the stored set; outside edit mode
							// it goes to setItem.
							if(isBianJi){
								if(!isDianJi){
									isDianJi = true;
									new Thread(){public void run() {
										try {
											Thread.sleep(500);
										} catch (InterruptedException e) {}
										isDianJi = false;
									};
									}.start();
									// The same limit of 10 as in setItem; a tag that is already
									// stored passes even at 10, and re-adding it does nothing.
									if(!ClientController.getController().isGetMarks(activity, item.getClassId()) && controller.getGetMarks(activity).size()>=10){
										ToastUtil.show(activity, R.string.e08_string_04);
									}else {
										//添加用户标签
										if(!ClientController.getController().isGetMarks(activity, item.getClassId())){
											new Thread(){public void run() {
												new ClientNewQuesBank().addusertag(activity, item.getClassId());
											};}.start();
											// The new row goes into GetMarksDB right away on the
											// UI thread, while the server call runs on its own
											// thread.
											GetMarksDB.getDatabaseHandler(activity).insertGetMarks(item);
											controller.getGetMarks(activity);
										}
										// The tapped tag is recoloured by the same three-way rule
										// as the first render, so after an add it shows grey
										// unless it is the current default.
										if(!controller.noMarks(activity) && controller.getMarks(activity).getClassId().equals(item.getClassId())){
											mView.setTextColor(getResources().getColor(R.color.typeface_red));
											mView.setOnTouchListener(new View.OnTouchListener() {
												@Override
												public boolean onTouch(View v, MotionEvent event) {
													switch (event.getAction()) {
													case MotionEvent.ACTION_DOWN:
													case MotionEvent.ACTION_MOVE:
														mView.setTextColor(getResources().getColor(
																R.color.typeface_red));
														break;
													case MotionEvent.ACTION_UP:
													case MotionEvent.ACTION_CANCEL:
														mView.setTextColor(getResources().getColor(
																R.color.typeface_red));
														break;
													}
													return false;
												}
											});
										}else if(ClientController.getController().isGetMarks(activity, item.getClassId())){
											mView.setTextColor(getResources().getColor(R.color.typeface_black_grey));
											mView.setOnTouchListener(new View.OnTouchListener() {
												@Override
												public boolean onTouch(View v, MotionEvent event) {
													switch (event.getAction()) {
													case MotionEvent.ACTION_DOWN:
													case MotionEvent.ACTION_MOVE:
														mView.setTextColor(getResources().getColor(
																R.color.typeface_red));
														break;
													case MotionEvent.ACTION_UP:
													case MotionEvent.ACTION_CANCEL:
														mView.setTextColor(getResources().getColor(
																R.color.typeface_black_grey));
														break;
													}
													return false;
												}
											});
										}else {
											mView.setTextColor(getResources().getColor(R.color.typeface_black));
											mView.setOnTouchListener(new View.OnTouchListener() {
												@Override
												public boolean onTouch(View v, MotionEvent event) {
													switch (event.getAction()) {
													case MotionEvent.ACTION_DOWN:
													case MotionEvent.ACTION_MOVE:
														mView.setTextColor(getResources().getColor(
																R.color.typeface_red));
														break;
													case MotionEvent.ACTION_UP:
													case MotionEvent.ACTION_CANCEL:
														mView.setTextColor(getResources().getColor(
																R.color.typeface_black));
														break;
													}
													return false;
												}
											});
										}
										// Only the stored strip is rebuilt here; the catalogue
										// keeps its views and just gets the recolouring above.
										setBenDiData();
									}
									
								}
							}else {
								setItem(item);
							}
						}
					};
					
					but.setOnClickListener(ol);
					mView.setOnClickListener(ol);
					item_layout.addView(view);
				}
				addLayout.addView(view1);
			}
		}
		
	}
	
	/**
	 * Builds the stored-tag strip, with item_tv showing the count, and hides the whole block when
	 * nothing is stored. Here, in edit mode, a tap deletes the tag; outside edit mode it calls
	 * setItem like a catalogue tag.
	 */
	private void setBenDiData(){
		final View title_data_layout = findViewById(R.id.title_data_layout);
		final Button title_but = (Button) findViewById(R.id.title_but);
		final FlowLayout title_data = (FlowLayout) findViewById(R.id.title_data);
		title_data.removeAllViews();
		final List<GetMarks> bendi_data = controller.getGetMarks(activity);
		if(bendi_data.size()>0){
			title_data_layout.setVisibility(View.VISIBLE);
			// Type 3 only returns a choice, so it hides the edit toggle and keeps isBianJi false.
			if(getIntent().getExtras().getInt("type") != 3){
				title_but.setVisibility(View.VISIBLE);
				if(isBianJi){
					title_but.setText(R.string.e10_string_03);
				}else {
					title_but.setText(R.string.e10_string_02);
				}
				title_but.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The toggle rebuilds only the strip; catalogue and filter listeners read
						// isBianJi when tapped, so they follow the new mode without a rebuild.
						isBianJi = !isBianJi;
						setBenDiData();
					}
				});
			}else {
				isBianJi = false;
				title_but.setVisibility(View.GONE);
			}
			
			TextView  item_tv = (TextView) findViewById(R.id.item_tv);
			// The heading is e10_string_01, a tab, then the count in brackets, so 4 stored tags
			// give "…\t(4)".
			item_tv.setText(getString(R.string.e10_string_01) +"\t("+ bendi_data.size() +")");
			for (final GetMarks item : bendi_data) {
				final View view = LayoutInflater.from(activity).inflate(R.layout.e10_selectclustersactivity_itemview02, title_data, false);
				final TextView mView = (TextView) view.findViewById(R.id.text);
				final View but = view.findViewById(R.id.but);
				// The delete button shows only in edit mode with more than one stored tag, so the
				// last one can't be removed; the click handler checks the size again.
				if(isBianJi && bendi_data.size()>1){
					but.setVisibility(View.VISIBLE);
				}else {
					but.setVisibility(View.INVISIBLE);
				}
				
				setW(mView);
				
				mView.setText(item.getClassCname());
				// Every tag in this strip is stored, so there is no grey case: red is the current
				// default and black is the rest.
				if(!controller.noMarks(activity) && controller.getMarks(activity).getClassId().equals(item.getClassId())){
					mView.setTextColor(getResources().getColor(R.color.typeface_red));
					mView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_MOVE:
								mView.setTextColor(getResources().getColor(
										R.color.typeface_red));
								break;
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_CANCEL:
								mView.setTextColor(getResources().getColor(
										R.color.typeface_red));
								break;
							}
							return false;
						}
					});
				}else {
					mView.setTextColor(getResources().getColor(R.color.typeface_black));
					mView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_MOVE:
								mView.setTextColor(getResources().getColor(
										R.color.typeface_red));
								break;
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_CANCEL:
								mView.setTextColor(getResources().getColor(
										R.color.typeface_black));
								break;
							}
							return false;
						}
					});
				}
				View.OnClickListener ol = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(isBianJi){
							// With exactly one stored tag, edit-mode taps do nothing.
							if(bendi_data.size()>1){
								if(!isDianJi){
									isDianJi = true;
									new Thread(){public void run() {
										try {
											Thread.sleep(500);
										} catch (InterruptedException e) {}
										isDianJi = false;
									};
									}.start();
									// The view is detached and its listeners cleared at once, so
									// it drops out even before setData rebuilds the strip.
									but.setOnClickListener(null);
									mView.setOnClickListener(null);
									title_data.removeView(view);
									GetMarksDB.getDatabaseHandler(activity).deleteGetMarks(item.getClassId());
									
									// When the removed tag was the current one (or
									// controller.noMarks is true), the first remaining stored tag
									// becomes the default and is broadcast with 3. bendi_data held
									// more than one entry, so get(0) should still find a tag after
									// the delete.
									if(controller.noMarks(activity) || item.getClassId().equals(controller.getMarks(activity).getClassId())){
										controller.setMarks(activity,controller.getGetMarks(activity).get(0));
										controller.setBroadcast(activity, 3);
										//默认标签变更
										new Thread(){public void run() {
											new ClientNewQuesBank().setdefaulttag(activity, controller.getMarks(activity).getClassId());
										};}.start();
									}
									//删除服务器标签
									new Thread(){public void run() {
										// The server delete runs whether or not the default
										// changed.
										new ClientNewQuesBank().delusertag(activity, item.getClassId());
									};}.start();
									// setData redraws the strip and the catalogue, so the
									// catalogue colours reflect the removed tag and any new
									// default.
									setData();
									
								}
							}
						}else {
							setItem(item);
						}
					}
				};
				but.setOnClickListener(ol);
				mView.setOnClickListener(ol);
				title_data.addView(view);
			}
		}else {
			title_data_layout.setVisibility(View.GONE);
		}
	}
	/**
	 * An empty filter restores the catalogue. Otherwise child tags from every group are collected
	 * when the filter appears in the name, or in CharacterParser's getSelling output for it. Names
	 * that are null, or equal to one already collected, are skipped, so when two groups share a
	 * child name only the first is kept. Nothing happens while controller.getData() is null.
	 */
	@SuppressLint("DefaultLocale") 
	protected void filterData(String filterStr){
		if( controller.getData() != null){
			if (TextUtils.isEmpty(filterStr)) {
				view.setVisibility(View.GONE);
				data_layout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				filter_layout.setVisibility(View.GONE);
				return;
			}
			List<GetMarks> data = new ArrayList<GetMarks>();
			for (GetMarks getMarks : controller.getData()) {
				for (GetMarks marks : getMarks.getChildList()) {
					String names = marks.getClassCname();
					if (names != null && !isChoice(data, names)) {
						// The plain name check is case-sensitive; only the getSelling check
						// lowercases the filter first.
						if (names.indexOf(filterStr.toString()) != -1
								|| CharacterParser.getInstance().getSelling(names)
										.contains(filterStr.toString().toLowerCase())) {
							data.add(marks);
						}
					}
				}
			}
			// Matches replace the catalogue with filter_layout; no match hides the scroll view and
			// shows view instead.
			if(data.size()>0){
				view.setVisibility(View.GONE);
				data_layout.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
				filter_layout.setVisibility(View.VISIBLE);
				setFilterData(data);
			}else {
				view.setVisibility(View.VISIBLE);
				data_layout.setVisibility(View.GONE);
				scrollView.setVisibility(View.GONE);
				filter_layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A linear scan by name equality, so collecting n matches costs about n²/2 comparisons.
	 */
	private boolean isChoice(List<GetMarks> data, String name) {
		boolean flag = false;
		for (GetMarks getMarks : data) {
			if (name.equals(getMarks.getClassCname())) {
				flag = true;
				return flag;
			}
		}
		return flag;
	}
	/**
	 * Draws the matches with the same three-way colours and the same 10-tag limit as the
	 * catalogue. An edit-mode add here also empties the search field before redrawing.
	 */
	private void setFilterData(List<GetMarks> data){
		filter_layout.removeAllViews();
		for (final GetMarks item : data) {
			View view = LayoutInflater.from(activity).inflate(R.layout.e10_selectclustersactivity_itemview02, filter_layout, false);
			final TextView mView = (TextView) view.findViewById(R.id.text);
			View but = view.findViewById(R.id.but);
			but.setVisibility(View.INVISIBLE);
			setW(mView);
			
			mView.setText(item.getClassCname());
			
			if(!controller.noMarks(activity) && controller.getMarks(activity).getClassId().equals(item.getClassId())){
				mView.setTextColor(getResources().getColor(R.color.typeface_red));
				mView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE:
							mView.setTextColor(getResources().getColor(
									R.color.typeface_red));
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							mView.setTextColor(getResources().getColor(
									R.color.typeface_red));
							break;
						}
						return false;
					}
				});
			}else if(ClientController.getController().isGetMarks(activity, item.getClassId())){
				mView.setTextColor(getResources().getColor(R.color.typeface_black_grey));
				mView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE:
							mView.setTextColor(getResources().getColor(
									R.color.typeface_red));
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							mView.setTextColor(getResources().getColor(
									R.color.typeface_black_grey));
							break;
						}
						return false;
					}
				});
			}else {
				mView.setTextColor(getResources().getColor(R.color.typeface_black));
				mView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE:
							mView.setTextColor(getResources().getColor(
									R.color.typeface_red));
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							mView.setTextColor(getResources().getColor(
									R.color.typeface_black));
							break;
						}
						return false;
					}
				});
			}
			View.OnClickListener ol = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isBianJi){
						if(!isDianJi){
							isDianJi = true;
							new Thread(){public void run() {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {}
								isDianJi = false;
							};
							}.start();
							if(!ClientController.getController().isGetMarks(activity, item.getClassId()) && controller.getGetMarks(activity).size()>=10){
								ToastUtil.show(activity, R.string.e08_string_04);
							}else {
								//添加用户标签
								if(!ClientController.getController().isGetMarks(activity, item.getClassId())){
									new Thread(){public void run() {
										new ClientNewQuesBank().addusertag(activity, item.getClassId());
									};}.start();
									GetMarksDB.getDatabaseHandler(activity).insertGetMarks(item);
									controller.getGetMarks(activity);
								}
								((ClearEditText)findViewById(R.id.e08_ev)).setText("");
								// The setText("") just above fires the watcher, so filterData("")
								// has already brought the catalogue back; setData then redraws it
								// with the new stored tag.
								setData();
							}
						}
					}else {
						setItem(item);
					}
				}
			};
			
			but.setOnClickListener(ol);
			mView.setOnClickListener(ol);
			filter_layout.addView(view);
		}
	}
}
