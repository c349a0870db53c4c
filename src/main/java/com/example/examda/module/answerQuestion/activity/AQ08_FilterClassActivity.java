/*
 * Filter screen that loads one Search reply and lets the user pick an exam class, a course, a time
 * option and a "my class" entry, then hands the four choices back to the caller. The starting
 * choices arrive as intent extras, and a type 1 request fetches classes, courses, time options and
 * my-class entries for the current cid and xzid; each list is then drawn with its chosen item
 * highlighted. Picking another class sends a type 2 request that redraws courses, times and
 * my-class entries, and picking another course sends a type 3 request that redraws only the
 * my-class list. Picking a time or a my-class entry only redraws locally. The start type of the
 * shared asyncTask decides which branch of onMutual handles the reply and which loading and fail
 * views are shown.
 */
package com.example.examda.module.answerQuestion.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.answerQuestion.entitys.CourseBzModel;
import com.example.examda.module.answerQuestion.entitys.CourseMyClass;
import com.example.examda.module.answerQuestion.entitys.ExamdaClass;
import com.example.examda.module.answerQuestion.entitys.Search;
import com.example.examda.module.answerQuestion.entitys.SearchTime;
import com.example.examda.module.answerQuestion.networking.ClientQuestion;
import com.example.examda.view.owmDefile.ScrollListview;
import com.bravoza.library.methods.networking.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class AQ08_FilterClassActivity extends BaseActivity{

	
	/**
	 * Container that addClassView refills with rows of two courses.
	 */
	private LinearLayout aq05_class;
	/**
	 * Container that addDataView refills with rows of three time options.
	 */
	private LinearLayout aq05_data;
	/**
	 * Shows the my-class entries through MyScrollAdapter.
	 */
	private ScrollListview aq05_scrolllistview;
	/**
	 * Shows the exam classes through MyAdapter.
	 */
	private ListView aq05_listview;
	
	/**
	 * Id of the chosen my-class entry, returned as "myclassid". It is reset to 0 whenever the
	 * class or course changes, and each entry's id is compared with it to pick the highlighted
	 * row.
	 */
	private int port;
	/**
	 * Id of the chosen exam class, returned as "classid" and sent with every request that inPut
	 * builds.
	 */
	private int cid;
	/**
	 * Id of the chosen course, returned as "bznum" and sent with every request; a class change
	 * sets it to 0 before the type 2 request goes out.
	 */
	private int xzid;
	/**
	 * Row index of the highlighted exam class. The first load sets it to the row whose id is cid
	 * (row 0 when none is), and a tap on another row sets it to that row.
	 */
	private int count;
	/**
	 * Key of the chosen time option, returned as "time". No request uses it, so changing it only
	 * redraws the time grid.
	 */
	private int time;
	/**
	 * Position in courseBzModel of the highlighted course, not its id; xzid holds the id. The first
	 * load sets it to the course whose id is xzid (position 0 when none is).
	 */
	private int coursecount;
	
	/**
	 * Lists taken from the latest Search reply. The adapters and both grid builders read these
	 * fields directly, so pointing a field at new data and then redrawing is enough to show it.
	 */
	private List<ExamdaClass> examdaClass;
	private List<CourseBzModel> courseBzModel;
	private List<SearchTime> searchTime;
	private List<CourseMyClass> courseMyClass;
	
	private MyAdapter myAdapter;
	/**
	 * Created by the first successful reply of any type, and only notified after that.
	 */
	private MyScrollAdapter myScrollAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aq05_ask_ditial_layout);
		setTitleText(R.string.filter,R.color.title_head, R.color.typeface_black_m);
		setBackButton(R.drawable.btn_arrow_red_left);
		// The menu action returns the current choices under the same keys onCreate reads, so the
		// caller can reopen this screen with them.
		setMenu(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("classid", cid);
				intent.putExtra("bznum", xzid);
				intent.putExtra("time", time);
				intent.putExtra("myclassid", port);
				setResult(RESULT_OK, intent);
				finish();
			}
		}, R.string.e10_string_03,R.color.typeface_red_orderstatus);
		
		init();
		// The extras must be read before startThread(1), because inPut builds the request from cid
		// and xzid; a missing extra leaves its field at 0.
		if(getIntent().getExtras()!=null){
			cid=getIntent().getExtras().getInt("classid");
			xzid=getIntent().getExtras().getInt("bznum");
			time=getIntent().getExtras().getInt("time");
			port=getIntent().getExtras().getInt("myclassid");
		}
		asyncTask.startThread(1, onMutual);
	}
	
	/**
	 * Must run before any reply is handled, since the grid builders and adapters use these
	 * container fields.
	 */
	private void init() {
		aq05_listview=(ListView) findViewById(R.id.aq05_listview);
		aq05_class=(LinearLayout) findViewById(R.id.aq05_class);
		aq05_data=(LinearLayout) findViewById(R.id.aq05_data);
		aq05_scrolllistview=(ScrollListview) findViewById(R.id.aq05_scrolllistview);
	}
	/**
	 * Rebuilds the course grid from courseBzModel with two courses per row, highlighting the
	 * course at position coursecount. The loop runs size/2+1 times, and the last pass draws a
	 * single course only when size is odd. For size 5, passes 0 and 1 draw courses 0-1 and 2-3,
	 * and pass 2 draws course 4 with the right cell hidden. For size 4 or 0, the last pass matches
	 * no case and adds nothing.
	 */
	private void addClassView() {
		// Old rows are dropped first, because every course change calls this again.
		aq05_class.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();
		int size = courseBzModel.size();
		for (int i = 0; i < size / 2 + 1; i++) {
			View view = null;
			// h copies i so that listeners created now and run later see this row's index.
			final int h=i;
			if (i == size / 2) {
				switch (size % 2) {
				case 1:
					view = inflater.inflate(R.layout.aq08_class_layout, null);
					// The top views stay visible only in the first row.
					if (i > 0) {
						view.findViewById(R.id.aq08_class_top_view1).setVisibility(View.GONE);
					}
					// INVISIBLE rather than GONE keeps the empty right cell's space, so the lone
					// course stays in the left column.
					view.findViewById(R.id.aq08_class_rel2).setVisibility(View.INVISIBLE);
					TextView aq08_class_item_text1 =(TextView) view.findViewById(R.id.aq08_class_item_text1);
					aq08_class_item_text1.setText(courseBzModel.get(i * 2).getBzcName());
					if (i * 2 == coursecount) {
						aq08_class_item_text1.setTextColor(Color.parseColor("#e13b29"));
					} else {
						aq08_class_item_text1.setTextColor(Color.parseColor("#333333"));
					}

					view.findViewById(R.id.aq08_class_rel1).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// A tap on the course already chosen does nothing. A new
									// course clears the my-class choice and redraws the grid, then
									// sends a type 3 request; inPut builds it with the new xzid,
									// and its reply refreshes only the my-class list.
									if(xzid!= courseBzModel.get(h * 2).getId()){
										xzid=courseBzModel.get(h * 2).getId();
										coursecount=h*2;
										port=0;
										addClassView();
									asyncTask.startThread(3, onMutual);
									}
								}
							});

					aq05_class.addView(view);
					break;
				}
			} else {
				view = inflater.inflate(R.layout.aq08_class_layout, null);
				view.findViewById(R.id.aq08_class_view2).setVisibility(View.GONE);
				final TextView aq08_class_item_text1 = (TextView) view.findViewById(R.id.aq08_class_item_text1);
				final TextView aq08_class_item_text2 = (TextView) view.findViewById(R.id.aq08_class_item_text2);
				aq08_class_item_text1.setText(courseBzModel.get(i * 2).getBzcName());
				aq08_class_item_text2.setText(courseBzModel.get(i * 2 + 1).getBzcName());

				if (i > 0) {
					view.findViewById(R.id.aq08_class_top_view1).setVisibility(View.GONE);
					view.findViewById(R.id.aq08_class_top_view2).setVisibility(View.GONE);
				}
				
				 // Highlighting is by position in courseBzModel, so row i's cells are positions
				 // i*2 and i*2+1.
				 if (i*2 == coursecount) {
					aq08_class_item_text1.setTextColor(Color.parseColor("#e13b29"));
				} else {
					aq08_class_item_text1.setTextColor(Color.parseColor("#333333"));
				}
				if(i*2+1 == coursecount) {
					aq08_class_item_text2.setTextColor(Color.parseColor("#e13b29"));
				} else {
					aq08_class_item_text2.setTextColor(Color.parseColor("#333333"));
				}
				view.findViewById(R.id.aq08_class_rel1).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if(xzid!=courseBzModel.get(h * 2).getId()){
									xzid=courseBzModel.get(h * 2).getId();
									coursecount=h*2;
									port=0;
									addClassView();
								asyncTask.startThread(3, onMutual);
								}
							}
						});
				view.findViewById(R.id.aq08_class_rel2).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Right cell of row h maps to course h*2+1; for example, row 1
								// maps to course 3.
								if(xzid!=courseBzModel.get(h * 2+1).getId()){
									xzid=courseBzModel.get(h * 2+1).getId();
									coursecount=h*2+1;
									port=0;
									addClassView();
								asyncTask.startThread(3, onMutual);
								}
							}
						});

				aq05_class.addView(view);
			}
		}
	}
	/**
	 * Rebuilds the time grid from searchTime with three options per row, highlighting every option
	 * whose key equals time. The loop runs size/3+1 times, and the last pass handles the
	 * remainder. For size 7, passes 0 and 1 draw options 0-2 and 3-5, and pass 2 draws option 6
	 * with two cells hidden. For size 8, pass 2 draws options 6 and 7. For size 6 or 0, it matches
	 * no case and adds nothing.
	 */
	private void addDataView() {
		aq05_data.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();
		int size = searchTime.size();
		for (int i = 0; i < size / 3 + 1; i++) {
			View view = null;
			final int h=i;
			if (i == size / 3) {
				switch (size % 3) {
				case 1: {
					view = inflater.inflate(R.layout.aq08_data_layout, null);
					if (i > 0) {
						view.findViewById(R.id.aq08_data_top_view1).setVisibility(View.GONE);
					}
					
					view.findViewById(R.id.aq08_data_rel2).setVisibility(View.INVISIBLE);
					view.findViewById(R.id.aq08_data_rel3).setVisibility(View.INVISIBLE);
					TextView aq08_data_item_text1=(TextView) view.findViewById(R.id.aq08_data_item_text1);
					aq08_data_item_text1.setText(searchTime.get(i * 3).getValue());
					// Selection is by key, so options sharing a key are all highlighted together.
					if(searchTime.get(i*3).getKey() == time){
						aq08_data_item_text1.setTextColor(Color.parseColor("#e13b29"));
					}else{
						aq08_data_item_text1.setTextColor(Color.parseColor("#333333"));
					}
					
					view.findViewById(R.id.aq08_data_rel1).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// No request is sent; the key is stored and the grid is
									// redrawn, even when the same option is tapped again.
									time=searchTime.get(h*3).getKey();
									addDataView();
						}
					});
					
					
					aq05_data.addView(view);
					break;
				}
				case 2: {
					view = inflater.inflate(R.layout.aq08_data_layout, null);
					if(i>0){
						view.findViewById(R.id.aq08_data_top_view1).setVisibility(View.GONE);
						view.findViewById(R.id.aq08_data_top_view2).setVisibility(View.GONE);
					}
					
					view.findViewById(R.id.aq08_data_view2).setVisibility(View.GONE);
					view.findViewById(R.id.aq08_data_rel3).setVisibility(View.INVISIBLE);
					TextView aq08_data_item_text1=(TextView) view.findViewById(R.id.aq08_data_item_text1);
					TextView aq08_data_item_text2=(TextView) view.findViewById(R.id.aq08_data_item_text2);
					aq08_data_item_text1.setText(searchTime.get(i * 3).getValue());
					aq08_data_item_text2.setText(searchTime.get(i * 3 + 1).getValue());
					if(searchTime.get(i*3).getKey() == time){
						aq08_data_item_text1.setTextColor(Color.parseColor("#e13b29"));
					}else{
						aq08_data_item_text1.setTextColor(Color.parseColor("#333333"));
					}
					if(searchTime.get(i*3+1).getKey() == time){
						aq08_data_item_text2.setTextColor(Color.parseColor("#e13b29"));
					}else{
						aq08_data_item_text2.setTextColor(Color.parseColor("#333333"));
					}
					
					view.findViewById(R.id.aq08_data_rel1).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									time=searchTime.get(h*3).getKey();
									addDataView();
						}
					});
					view.findViewById(R.id.aq08_data_rel2).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									time=searchTime.get(h*3+1).getKey();
									addDataView();
								}
					});

					aq05_data.addView(view);
					break;
				}
				}
			} else {
				view = inflater.inflate(R.layout.aq08_data_layout, null);
				view.findViewById(R.id.aq08_data_view2).setVisibility(View.GONE);
				view.findViewById(R.id.aq08_data_view3).setVisibility(View.GONE);

				final TextView aq08_data_item_text1=(TextView) view.findViewById(R.id.aq08_data_item_text1);
				final TextView aq08_data_item_text2=(TextView) view.findViewById(R.id.aq08_data_item_text2);
				final TextView aq08_data_item_text3=(TextView) view.findViewById(R.id.aq08_data_item_text3);

				if (i > 0) {
					view.findViewById(R.id.aq08_data_top_view1).setVisibility(View.GONE);
					view.findViewById(R.id.aq08_data_top_view2).setVisibility(View.GONE);
					view.findViewById(R.id.aq08_data_top_view3).setVisibility(View.GONE);
				}
				
				aq08_data_item_text1.setText(searchTime.get(i * 3).getValue());
				aq08_data_item_text2.setText(searchTime.get(i * 3 + 1).getValue());
				aq08_data_item_text3.setText(searchTime.get(i * 3 + 2).getValue());
			    if(searchTime.get(i*3).getKey() == time){
					aq08_data_item_text1.setTextColor(Color.parseColor("#e13b29"));
				}else{
					aq08_data_item_text1.setTextColor(Color.parseColor("#333333"));
				}
				if(searchTime.get(i*3+1).getKey() == time){
					aq08_data_item_text2.setTextColor(Color.parseColor("#e13b29"));
				}else{
					aq08_data_item_text2.setTextColor(Color.parseColor("#333333"));
				}
				if(searchTime.get(i*3+2).getKey() == time){
					aq08_data_item_text3.setTextColor(Color.parseColor("#e13b29"));
				}else{
					aq08_data_item_text3.setTextColor(Color.parseColor("#333333"));
				}
				
				view.findViewById(R.id.aq08_data_rel1).setOnClickListener(
						new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							time=searchTime.get(h*3).getKey();
							addDataView();
							}
					});
				view.findViewById(R.id.aq08_data_rel2).setOnClickListener(
						new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						time=searchTime.get(h*3+1).getKey();
						addDataView();
					}
				});
				view.findViewById(R.id.aq08_data_rel3).setOnClickListener(
						new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						time=searchTime.get(h*3+2).getKey();
						addDataView();
					}
				});
				aq05_data.addView(view);
			}
		}
	}
	
	/**
	 * Callback set shared by all three request types. Each method checks asyncTask.getStartType()
	 * to tell the first load (type 1), which uses the base class's loading and fail views, from
	 * later reloads, which use the _two views below.
	 */
	AsyncTask.OnMutual onMutual=new AsyncTask.OnMutual() {
		
		@SuppressWarnings("unchecked")
		@Override
		public void operationWin(Message arg0) {
			if(asyncTask.getStartType()==1){
				// Only arg2 equal to 10006 is handled as success; any other value shows the fail
				// view with the general message.
				if(arg0.arg2== 10006){
					showSucceedView();
					examdaClass=new ArrayList<ExamdaClass>();
					Search search = ((Search)arg0.obj);
					examdaClass =(List<ExamdaClass>) search.getExamdaClass();
					// The loop has no break, so if several classes share cid the last one is
					// highlighted.
					for (int i = 0; i < examdaClass.size(); i++) {
						if (examdaClass.get(i).getId() == cid) {
							count = i;
						}
					}
					myAdapter = new MyAdapter();
					aq05_listview.setAdapter(myAdapter);
					
					courseBzModel=new ArrayList<CourseBzModel>();
					courseBzModel=(List<CourseBzModel>) search.getCourseBzModel();
					for (int i = 0; i < courseBzModel.size(); i++) {
						if (courseBzModel.get(i).getId() == xzid) {
							coursecount = i;
						}
					}
					// The course grid is drawn only after coursecount is set, since addClassView
					// highlights by that position.
					addClassView();
					searchTime=new ArrayList<SearchTime>();
					searchTime=(List<SearchTime>) search.getSearchTime();
					addDataView();

					courseMyClass=new ArrayList<CourseMyClass>();
					courseMyClass =(List<CourseMyClass>) search.getCourseMyClass();
					myScrollAdapter = new MyScrollAdapter();
					aq05_scrolllistview.setAdapter(myScrollAdapter);
				}else{
					showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str1) , onMutual, true);
				}
			}else{
				// Types 2 and 3 replace only the lists they reload. examdaClass is never refreshed
				// after the first load, so the class list keeps its rows and highlight.
				if(arg0.arg2== 10006){
					showSucceedView_two();
					Search search = ((Search)arg0.obj);
					switch (asyncTask.getStartType()) {
					case 2:
						// The old list is emptied before the field is pointed at the reply's list;
						// the adapter and grids read the field, so redrawing afterwards shows the
						// new entries.
						if(courseBzModel!=null){
							courseBzModel.clear();
						}else{
							courseBzModel=new ArrayList<CourseBzModel>();
						}
						courseBzModel=(List<CourseBzModel>) search.getCourseBzModel();
						addClassView();
						
						if(searchTime!=null){
							searchTime.clear();
						}else{
							searchTime=new ArrayList<SearchTime>();
						}
						searchTime=(List<SearchTime>) search.getSearchTime();
						addDataView();
						
						if(courseMyClass!=null){
							courseMyClass.clear();
						}else{
							courseMyClass=new ArrayList<CourseMyClass>();
						}
						courseMyClass=(List<CourseMyClass>) search.getCourseMyClass();
						// The adapter is created here if no earlier reply set it up; otherwise it
						// is only notified.
						if(myScrollAdapter==null){
							myScrollAdapter = new MyScrollAdapter();
							aq05_scrolllistview.setAdapter(myScrollAdapter);
						}else{
							myScrollAdapter.notifyDataSetChanged();
						}
						break;
					// Type 3 follows a course change and replaces only the my-class entries.
					case 3:
						if(courseMyClass!=null){
							courseMyClass.clear();
						}else{
							courseMyClass=new ArrayList<CourseMyClass>();
						}
						
						courseMyClass=(List<CourseMyClass>) search.getCourseMyClass();
						if(myScrollAdapter==null){
							myScrollAdapter = new MyScrollAdapter();
							aq05_scrolllistview.setAdapter(myScrollAdapter);
						}else{
							myScrollAdapter.notifyDataSetChanged();
						}
						break;

					default:
						break;
					}
				}else{
					showFailView_two(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str1) , onMutual, true);
				}
			}
		}
		
		@Override
		public Message inPut() {
			// Every request type sends the same two ids, cid and xzid, as strings; the start type
			// changes only how the reply is used.
			return new ClientQuestion().getSearch(activity, cid+"", xzid+"");
		}
		
		@Override
		public void showView() {
			// The first load uses the base class's loading view, and later reloads use the _two
			// loading view.
			if(asyncTask.getStartType()==1){
				showUploadView();
			}else{
				showUploadView_two();
			}
		}
		
		@Override
		public void wifiNotOpenError(Message arg0) {
			if(asyncTask.getStartType()==1){
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1) , onMutual, true);
			}else{
				showFailView_two(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1) , onMutual, true);
			}

		}
		
		@Override
		public void serviceExceptionError(Message arg0) {
			if(asyncTask.getStartType()==1){
				showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2) , onMutual, true);
			}else{
				// For reloads, arg2 equal to 10007 shows the general server message; otherwise the
				// reply object's text is shown, so obj must be non-null on that path.
				if(arg0.arg2==10007){
					showFailView_two(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2) , onMutual, true);
				}else{
					showFailView_two(R.drawable.bg_404_datafeedback, arg0.obj.toString() , onMutual, true);
				}
			}
		}

		@Override
		public void localAnomaliesError(Message arg0) {
			if(asyncTask.getStartType()==1){
				showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str) , onMutual, true);
			}else{
				showFailView_two(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str) , onMutual, true);
			}
			
		
		}

		@Override
		public void failureInLinkError(Message arg0) {
			if(asyncTask.getStartType()==1){
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1) , onMutual, true);
			}else{
				showFailView_two(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1) , onMutual, true);
			}
		}
	};
	/**显示加载界面*/
	private void showUploadView_two(){
		// Each of the three _two methods shows exactly one of uploadview_two, succeedview_two and
		// failview_two. Any exception, such as from a view that is not found, is caught and
		// ignored.
		try {
			findViewById(R.id.uploadview_two).setVisibility(View.VISIBLE);
			findViewById(R.id.succeedview_two).setVisibility(View.GONE);
			findViewById(R.id.failview_two).setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}
	/**
	 * 显示成功界面
	 * */
	private void showSucceedView_two(){
		try {
			findViewById(R.id.uploadview_two).setVisibility(View.GONE);
			findViewById(R.id.succeedview_two).setVisibility(View.VISIBLE);
			findViewById(R.id.failview_two).setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}
	/**
	 * 显示错误界面
	 * */
	private void showFailView_two(Integer image,String text ,final AsyncTask.OnMutual onMutual,boolean down){
		try {
			// The start type is set back to 1 before the views change. A tap on the fail view
			// always retries with type 2, which reloads courses, times and my-class entries for
			// the current cid, whichever request failed.
			asyncTask.setStartType(1);
			findViewById(R.id.uploadview_two).setVisibility(View.GONE);
			findViewById(R.id.succeedview_two).setVisibility(View.GONE);
			findViewById(R.id.failview_two).setVisibility(View.VISIBLE);
			if(image!=null){
				((ImageView)findViewById(R.id.failimage_two)).setImageResource(image);
			}
			if(text!=null){
				((TextView)findViewById(R.id.failtext_two)).setText(text);
			}
			if(down&&onMutual!=null){
				findViewById(R.id.failview_two).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						asyncTask.startThread(2, onMutual);
					}
				});
			}else{
				// Without down or a callback, the old retry listener is removed so a tap cannot
				// restart a request.
				findViewById(R.id.failview_two).setOnClickListener(null);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Adapter for the exam class list. The row at count is drawn with the highlight colour and its
	 * own background, and the other rows with the default text colour on a plain background.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return examdaClass!=null?examdaClass.size():0;
		}

		@Override
		public Object getItem(int arg0) {
			return examdaClass.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			// Recycled rows keep their ViewHolder in the tag, so child views are looked up only
			// when a row is first inflated.
			if (arg1 == null) {
				arg1 = activity.getLayoutInflater().inflate(R.layout.c13_listitem, null);
				viewHolder = new ViewHolder();
				viewHolder.c13_item_text = (TextView) arg1.findViewById(R.id.c13_item_text);
				viewHolder.whole_view=(LinearLayout) arg1.findViewById(R.id.whole_view);
				arg1.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) arg1.getTag();
			}
			viewHolder.c13_item_text.setText(
					examdaClass.get(arg0).getClassCName());
			// The listener is set again on every bind so that it captures this row's position
			// rather than one from an earlier use of the recycled view.
			viewHolder.whole_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a different row triggers a reload. Type 2 refreshes the course, time
					// and "my class" lists for the new cid, so the course and "my class" chosen
					// under the old one are cleared.
					if(count!=arg0){
						count=arg0;
						cid=examdaClass.get(arg0).getId();
						xzid=0;
						coursecount=0;
						port=0;
						notifyDataSetChanged();
						asyncTask.startThread(2, onMutual);
					}
				}
			});
			if(count==arg0){
				viewHolder.c13_item_text.setTextColor(Color.parseColor("#e13b29"));
				viewHolder.c13_item_text.setBackgroundResource(R.drawable.xszn_bg_on);
			}else{
				viewHolder.c13_item_text.setTextColor(getResources().getColor(R.color.typeface_black));
				viewHolder.c13_item_text.setBackgroundColor(Color.parseColor("#f0f0f0"));
			}
			return arg1;
		}

		private class ViewHolder {
			private TextView c13_item_text;
			private LinearLayout whole_view;
		}
	}
	
	/**
	 * Adapter for the my-class entries. Choosing one only stores its id in port and redraws; no
	 * request is sent.
	 */
	public class MyScrollAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return courseMyClass != null ? courseMyClass.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return courseMyClass.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			if (arg1 == null) {
				arg1 = activity.getLayoutInflater().inflate(R.layout.aq08_list_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.aq08_list_text = (TextView) arg1.findViewById(R.id.aq08_list_text);
				viewHolder.lin=(RelativeLayout) arg1.findViewById(R.id.lin);
				arg1.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) arg1.getTag();
			}
			if (arg0 < courseMyClass.size()) {
				if (courseMyClass.get(arg0).getMyClassName() != null) {
					viewHolder.aq08_list_text.setText(courseMyClass.get(arg0).getMyClassName());
				}
			}
			viewHolder.lin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// port holds the entry's id, not its position, and each row's id is compared
					// with it to choose the highlighted text colour.
					port=courseMyClass.get(arg0).getId();
					notifyDataSetChanged();
				}
			});
			if(port == courseMyClass.get(arg0).getId()){
				viewHolder.aq08_list_text.setTextColor(Color.parseColor("#e13b29"));
			}else{
				viewHolder.aq08_list_text.setTextColor(Color.parseColor("#333333"));
			}
			return arg1;
		}

		private class ViewHolder {
			private TextView aq08_list_text;
			private RelativeLayout lin;
		}
	}
	
}
