/*
 * Lists offline-cached classes read from OfflineCachingDB and lets the user switch into an edit
 * mode where rows can be checked and deleted. The activity's isRevert flag decides whether the
 * inner adapter shows checkboxes or icons, and each EMyClassFile's own revert flag records whether
 * that row is checked. init reloads the list, leaves edit mode and clears every check. It runs on
 * resume, after a delete, on broadcast action 5, and on a back press while editing. The header
 * button obtained from D04_CachePublicActivity toggles edit mode.
 */
package com.example.examda.module.down.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.db.OfflineCachingDB;
import com.example.examda.module.down.entitys.EMyClassFile;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class D01_OfflineCachingActivity extends BaseActivity {
	private Adapter adapter;
	private ListView listView;
	/**
	 * True while the list is in edit mode. The adapter's getView reads it to show checkboxes, and
	 * onBackPressed reads it to decide whether back leaves edit mode or closes the screen.
	 */
	private boolean isRevert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d01_offlinecachingactivity); 
		
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// This runs on every resume, so the header button's listener is pointed at this activity
		// again and the list is reloaded from the database each time the screen comes to the
		// front.
		try { 
			D04_CachePublicActivity.getrButton().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isRevert=!isRevert;
					setRevert();
					// Leaving edit mode clears every row's check, so the next time edit mode is
					// entered it starts with nothing selected.
					if(!isRevert){
						adapter.setDataRevert(false);
					}
				}
			}); 
			init();
		} catch (Exception e) {}
	}
	
	@Override
	protected void getBroadcastReceiver(Context context, int action) {
		switch (action) {
		// Action 5 reloads the list. Every other action is ignored.
		case 5:
			init();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Order matters here. setData replaces the list before setDataRevert(false) clears the flags,
	 * so the clearing acts on the new rows, and setDataRevert also refreshes both buttons through
	 * setRButton.
	 */
	private void init(){
		isRevert=false;
		adapter.setData(); 
		setRevert();
		if(!isRevert){
			adapter.setDataRevert(false);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	 
	/**
	 * Shows or hides the r17_layout bar to match isRevert, then redraws the rows so getView swaps
	 * checkboxes and icons.
	 */
	private void setRevert(){
		View revert=findViewById(R.id.r17_layout);
		if(isRevert){
			revert.setVisibility(View.VISIBLE);
		}else{
			revert.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
		
	}
	
	
	protected void initView() { 
		// Deletes each checked row by class id and teacher id, then calls init. That reloads the
		// list from the database and ends edit mode.
		findViewById(R.id.r17_but02).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for (EMyClassFile emyClassFile : adapter.getData()) {
					if(emyClassFile.isRevert()){
						OfflineCachingDB.getDatabaseHandler(D01_OfflineCachingActivity.this.activity).deleteEMyClassFile(emyClassFile.getMyClassId(),emyClassFile.getTeacherId());
					}
				}
				init(); 
			}
		});
		findViewById(R.id.r17_but01).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// hasUnselected() is true when at least one row is unchecked, so a tap checks
				// every row, and once all rows are checked the next tap clears them.
				adapter.setDataRevert(adapter.hasUnselected());
			}
		});
		// The adapter is created after the listeners are set. This works because the listeners
		// only use it when clicked.
		adapter=new Adapter(this);
		listView=(ListView) findViewById(R.id.lstview);
		listView.setAdapter(adapter);
	}
	 
	
	/**
	 * The delete button is clickable and red only while at least one row is checked. Otherwise it
	 * is unclickable with a fixed translucent colour.
	 */
	private void setRButton(){
		Button r=(Button) findViewById(R.id.r17_but02);
		
		if(adapter.isDataSelected()){
			r.setClickable(true);
			r.setBackgroundColor(getResources().getColor(R.color.red_button));
		}else{
			r.setClickable(false);
			r.setBackgroundColor(Color.parseColor("#b0e13b29"));
		}
		r=(Button) findViewById(R.id.r17_but01);
		// The label follows hasUnselected(), which is true while any row is still unchecked.
		if(!adapter.hasUnselected()){
			r.setText(R.string.r18_string_05);
		}else{
			r.setText(R.string.r18_string_03);
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// While editing, back leaves edit mode and reloads the list instead of closing the
		// activity.
		if(isRevert){
			init();//刷新
		}else{
			super.onBackPressed();
		}
	}
	
	
	private class Adapter extends BaseAdapter {
		
		/**
		 * Returns true at the first unchecked row. An empty list returns false, so a select-all
		 * tap on an empty list calls setDataRevert(false), and the label shows r18_string_05.
		 */
		public boolean hasUnselected(){
			for (EMyClassFile data : this.data) {
				if(!data.isRevert()){
					return true;
				}
			}
			return false;
		}
		
		public List<EMyClassFile> getData() {
			return data;
		}
		
		private Context mContext; 
		private List<EMyClassFile> data;

		public Adapter(Context context) {
			this.mContext = context;
			data=new ArrayList<EMyClassFile>();
		}

		/**
		 * Returns true at the first checked row. An empty list gives false, which keeps delete
		 * disabled.
		 */
		public boolean isDataSelected(){
			for (EMyClassFile data : this.data) {
				if(data.isRevert()){
					return true;
				}
			}
			return false;
		}
		
		//设置全选
		public void setDataRevert(boolean b) {
			for (EMyClassFile data : this.data) {
				data.setRevert(b);;
			}
			setRButton();
			notifyDataSetChanged();
		}
		
		/**
		 * Shows the loading view, then replaces the list with a fresh query. An empty result shows
		 * the failure view with a message; otherwise it shows the success view. Because the
		 * reference is replaced, getData returns the new list afterwards.
		 */
		public void setData() { 
			showUploadView();
			this.data = OfflineCachingDB.getDatabaseHandler(mContext).selectEMyClassFile();
			
			if( data.size() == 0){
				showFailView(R.drawable.bg_kecheng_down_datafeedback, getString(R.string.d01_string_06));
			} else {
				showSucceedView();
			}
			
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.data.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.d01_offlinecachingactivity_itmeview, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final EMyClassFile classFile=data.get(position);
			
			
			// isRevert is the outer activity's field, so every row switches between checkbox and
			// icon together.
			if (isRevert) {
				holder.checkBox.setChecked(classFile.isRevert());
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.imageview.setVisibility(View.GONE);
			} else {
				holder.checkBox.setVisibility(View.GONE);
				holder.imageview.setVisibility(View.VISIBLE);
			}
			// Returning true consumes every touch, so the checkbox's own click toggle never runs.
			// Instead the toggle happens on ACTION_DOWN and is copied into the row's EMyClassFile.
			holder.checkBox.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						holder.checkBox.setChecked(!holder.checkBox.isChecked());
						data.get(position).setRevert(holder.checkBox.isChecked());
						setRButton();
						notifyDataSetChanged();
						break;

					case MotionEvent.ACTION_MOVE:
						break;

					case MotionEvent.ACTION_UP:
						break;
					}

					return true;
				}
			});
			
			// In edit mode, tapping the row toggles its check just like the checkbox. Otherwise it
			// opens D02_TowOfflineCachingActivity with the class id, teacher id and class name as
			// extras.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isRevert){
						holder.checkBox.setChecked(!holder.checkBox.isChecked());
						data.get(position).setRevert(holder.checkBox.isChecked());
						setRButton();
						notifyDataSetChanged();
						
					}else{
						Intent it = new Intent(activity,D02_TowOfflineCachingActivity.class);
						Bundle pBundle = new Bundle();
						pBundle.putString("myClassId", classFile.getMyClassId());
						pBundle.putString("teacherId", classFile.getTeacherId());
						pBundle.putString("className", classFile.getMyClassName());
						it.putExtras(pBundle);
						startActivity(it);
					}
					
				}
			});
			holder.chapter_grop_text.setText(classFile.getMyClassName());
			holder.teachname.setText(classFile.getTeacherName()); 
			holder.yearTf.setText(classFile.getYearTf());
			return convertView;
		}

		/**
		 * Holds a row's child views, attached as the row's tag, so a recycled row skips the
		 * findViewById lookups.
		 */
		private class ViewHolder {
			public CheckBox checkBox;
			public TextView chapter_grop_text;
			public TextView yearTf;//年
			public TextView teachname;//老师
			public ImageView imageview;
			public View layout;
			

			public ViewHolder(View view) {
				this.imageview=(ImageView) view.findViewById(R.id.imageview);
				this.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
				this.layout=view.findViewById(R.id.layout);
				this.chapter_grop_text = (TextView) view.findViewById(R.id.chapter_grop_text);
				this.teachname = (TextView) view.findViewById(R.id.teachname); 
				this.yearTf=(TextView) view.findViewById(R.id.yearTf); 
			}
		}

	}
}
