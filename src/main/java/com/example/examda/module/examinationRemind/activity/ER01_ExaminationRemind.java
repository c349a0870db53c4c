/*
 * Screen listing the stored reminders from RemindDB, with ways to add one, open one for editing in
 * ER02_AddExamination, or enter a remove mode where rows are ticked and deleted. State lives in
 * mlist, is_remove_mode and is_select_all_item; the inner adapter reads the mlist field directly,
 * so each reload that reassigns mlist shows up on the next notifyDataSetChanged. Every reload is
 * followed by UpdateUI, which sends a broadcast. onResume reloads and then calls init, which looks
 * up views and attaches listeners each time. The menu button toggles remove mode and the back key
 * leaves it.
 */
package com.example.examda.module.examinationRemind.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.examinationRemind.bean.RemindBean;
import com.example.examda.module.examinationRemind.db.RemindDB;
import com.example.examda.module.examinationRemind.service.RemindService;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.view.animation.AnimationButton;

import java.util.ArrayList;
import java.util.List;

public class ER01_ExaminationRemind extends BaseActivity {
	private LinearLayout remind_isnull_layout,remind_list_is_not_null,er01_er01_delete_layout;
	private TextView er01_remind_continue_add;
	/**
	 * Chooses between the empty-state layout and the list layout; it is set false in onResume when
	 * rows exist and true only after a deletion empties the list.
	 */
	private boolean list_isnull=true;
	/**
	 * Replaced, not refilled, on every reload; the adapter reads this field rather than the list
	 * passed to its constructor.
	 */
	private List<RemindBean> mlist= new ArrayList<RemindBean>();
	private ListView er01_remind_list;
	private RemindAdapters adapter;
	/**
	 * is_remove_mode shows the tick boxes and turns row taps into ticking; is_select_all_item
	 * tracks which label the select-all button shows.
	 */
	private boolean is_remove_mode=false,is_select_all_item=false;
	private AnimationButton er01_btn_select_all;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.er_01_access_mark_man);
		
		setTitleText(getString(R.string.time_remind_text_title),R.color.title_head,R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		
		// Created before any view lookup; init attaches it to the ListView.
		adapter = new RemindAdapters(activity, mlist); 
		
		// Acts only when rows exist. Entering remove mode swaps the add link for the delete bar;
		// leaving it reloads rows from the database and restores the add link. It uses views found
		// in init, which onResume runs before any click can arrive.
		setImageMenu(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mlist.size()>0){
					er01_btn_select_all.setText(getResources().getString(R.string.examination_select_all_text));
					is_select_all_item=false;
					if(!is_remove_mode){
						er01_er01_delete_layout.setVisibility(View.VISIBLE);
						er01_remind_continue_add.setVisibility(View.GONE);
						is_remove_mode=true;
						adapter.notifyDataSetChanged();
					}else{
						mlist.clear();
						mlist = RemindDB.getDatabaseHandler(activity).selectRemind();
				 		UpdateUI("");
						is_remove_mode=false;
						adapter.notifyDataSetChanged();
						er01_er01_delete_layout.setVisibility(View.GONE);
						er01_remind_continue_add.setVisibility(View.VISIBLE);
					}
				}
				
			}
		}, R.drawable.btn_buy_delete_pressed);
		
	}
	@Override
	protected void onResume() {

		super.onResume();
		mlist.clear();
		mlist = RemindDB.getDatabaseHandler(activity).selectRemind();
 		// Broadcasts before init so listeners of the action see the reload.
 		UpdateUI("");
		if(mlist.size()>0){
			list_isnull=false;
		}
		// Must follow the list_isnull update, since init picks the visible layout from it.
		init();
	}
	
	/**
	 * 初始化
	*/
 	private void init() {
 		remind_isnull_layout=(LinearLayout) findViewById(R.id.remind_isnull_layout);
		remind_list_is_not_null=(LinearLayout) findViewById(R.id.remind_list_is_not_null);
		er01_er01_delete_layout=(LinearLayout) findViewById(R.id.er01_er01_delete_layout);
		// With no rows the menu button is hidden so remove mode cannot be entered, and the service
		// is started only when rows exist.
		if(list_isnull){
			remind_isnull_layout.setVisibility(View.VISIBLE);
			remind_list_is_not_null.setVisibility(View.GONE);
			findViewById(R.id.image_menu).setVisibility(View.GONE);
		}else{
			findViewById(R.id.image_menu).setVisibility(View.VISIBLE);
			remind_isnull_layout.setVisibility(View.GONE);
			remind_list_is_not_null.setVisibility(View.VISIBLE);
			startCustomService();
		}
		findViewById(R.id.add_time_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, ER02_AddExamination.class);
				intent.putExtra("type", 0);
				// Request code 8 is used for both adding and editing; onActivityResult does not
				// check it.
				startActivityForResult(intent, 8);
				
			}
		});
	 	er01_remind_continue_add=(TextView) findViewById(R.id.er01_remind_continue_add);
	 	er01_remind_list=(ListView) findViewById(R.id.er01_remind_list);
	 	er01_btn_select_all=(AnimationButton) findViewById(R.id.er01_btn_select_all);
	 	er01_remind_list.setAdapter(adapter);
	 	
	 	findViewById(R.id.er01_remind_continue_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, ER02_AddExamination.class);
				intent.putExtra("type", 0);
				startActivityForResult(intent, 8);
			}
		});
	 	er01_remind_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// In remove mode row taps are ignored here; ticking is handled by the row layout
				// listener in getView.
				if(!is_remove_mode){
					Intent intent = new Intent(activity, ER02_AddExamination.class);
					intent.putExtra("updataremind", mlist.get(arg2));
					intent.putExtra("type", 1);
					startActivityForResult(intent, 8);
				}
				
			}
		});
	 	findViewById(R.id.er01_btn_select_all).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			
				// The label, flag and refresh are set inside the loops, so with an empty list
				// nothing changes.
				if(is_select_all_item){//取消全选
					for(int i=0;i<mlist.size();i++){
						er01_btn_select_all.setText(getResources().getString(R.string.examination_select_all_text));
						mlist.get(i).setRemind_is_remove(0);
						adapter.notifyDataSetChanged();
						is_select_all_item=false;
					}
					
				}else{//全选
					for(int i=0;i<mlist.size();i++){
						er01_btn_select_all.setText(getResources().getString(R.string.examination_select_all_cancel_text));
						mlist.get(i).setRemind_is_remove(1);
						adapter.notifyDataSetChanged();
						is_select_all_item=true;
					}
				}
				
			}
		});
	 	findViewById(R.id.er01_btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boolean delete_is_null=true;
				// Walks i from size down to 1, reading element i-1, and deletes each ticked bean
				// from the database; mlist itself is not changed here and is reloaded afterwards.
				for(int i=mlist.size();i>0;i--){
					if((i-1)<0){
						i=0;
					}
					if(mlist.get(i-1).getRemind_is_remove()==1){
						RemindDB.getDatabaseHandler(activity).deleteItem(mlist.get(i-1));
						delete_is_null=false;
					}
				}
				// Nothing ticked: shows a one-button prompt whose listener does nothing, and
				// remove mode stays on.
				if(delete_is_null){
					StyleDialog.getCommonDialogOneButton(
							activity,R.string.prompt_message, getResources().getString(R.string.examination_delete_isnull),
							R.string.confirm,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							});
				}else{
					// After deletion, reload, leave remove mode and recompute the empty state,
					// toggling the layouts the same way init does.
					mlist.clear();
					mlist = RemindDB.getDatabaseHandler(activity).selectRemind();
					UpdateUI("");
					is_remove_mode=false;
					adapter.notifyDataSetChanged();
					er01_er01_delete_layout.setVisibility(View.GONE);
					er01_remind_continue_add.setVisibility(View.VISIBLE);
					if(mlist.size()>0){
						list_isnull=false;
					}else{
						findViewById(R.id.image_menu).setVisibility(View.GONE);
						list_isnull=true;
					}
					if(list_isnull){
						remind_isnull_layout.setVisibility(View.VISIBLE);
						remind_list_is_not_null.setVisibility(View.GONE);
					}else{
						remind_isnull_layout.setVisibility(View.GONE);
						remind_list_is_not_null.setVisibility(View.VISIBLE);
					}
				}		
			}
		});
 	}
 	
 	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// The list itself is refreshed by onResume when this activity comes back to the front.
		if(resultCode == RESULT_OK){
			RemindBean remind = (RemindBean) data.getSerializableExtra("data");
			if (remind != null) {
				data.getExtras().getInt("type");
				
			}
			
		}
	}
 	/**
 	 * Sends a broadcast with the action set below and the "up_ui" extra; every caller here passes
 	 * "".
 	 */
 	public void UpdateUI(String isparm){
  		Intent intent=new Intent();
  		intent.putExtra("up_ui", isparm);
  	 	//发送广播
  		intent.setAction("android.intent.action.test");
  		sendBroadcast(intent);   
    	}
    	//启动服务
   		private void startCustomService() {
   			startService(new Intent(this,RemindService.class));
   		}
   		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back in remove mode restores normal mode with a fresh reload instead of closing the
			// screen; otherwise it finishes.
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if(is_remove_mode){
					er01_btn_select_all.setText(getResources().getString(R.string.examination_select_all_text));
					is_select_all_item=false;
					mlist.clear();
					mlist = RemindDB.getDatabaseHandler(activity).selectRemind();
			 		UpdateUI("");
					is_remove_mode=false;
					adapter.notifyDataSetChanged();
					er01_er01_delete_layout.setVisibility(View.GONE);
					er01_remind_continue_add.setVisibility(View.VISIBLE);
				}else{
					finish();
				}
				
				break;

			default:
				break;
			}
			return false;
		}
   		/**
   		 * Ignores mDatas and reads the outer mlist, so it always shows the current list.
   		 */
   		class RemindAdapters extends BaseAdapter {
   			private LayoutInflater mInflater;
   			private Context mContext;
   			public RemindAdapters(Context context, List<RemindBean> mDatas) {
   				mInflater = LayoutInflater.from(context);
   				mContext = context;
   			}
   			@Override
   			public int getCount() {
   				return mlist.size();
   			}

   			@Override
   			public Object getItem(int position) {
   				return mlist.get(position);
   			}
   			@Override
   			public long getItemId(int position) {
   				// Row ids are just positions.
   				return position;
   			}
   			
   			@Override
   			public View getView(final int position, View convertView, ViewGroup parent) {
   				
   				final ViewHolder holder;
   				// Inflates a row once and caches its view lookups in the tag, so recycled rows
   				// skip findViewById.
   				if (convertView == null) {
   					convertView = mInflater.inflate(
   							R.layout.er01_remind_list_item, parent, false);
   					holder = new ViewHolder();
   					
   					holder.er02_examin_type_select_01 = (LinearLayout) convertView.findViewById(R.id.er02_examin_type_select_01);
   					holder.mTextView_01 = (TextView) convertView.findViewById(R.id.er01_remind_lsit_item_text_01);
   					holder.mTextView_02 = (TextView) convertView.findViewById(R.id.er01_remind_lsit_item_text_02);
   					holder.mTextView_03 = (TextView) convertView.findViewById(R.id.er01_remind_lsit_item_text_03);
   					holder.mTextView_04 = (TextView) convertView.findViewById(R.id.er01_remind_lsit_item_text_04);
   					holder.mTextView_05 = (TextView) convertView.findViewById(R.id.er01_remind_lsit_item_text_05);
   					
   					holder.mTextView_06 = (ImageView) convertView.findViewById(R.id.er01_remind_lsit_item_text_06);
   					holder.er01_item_bm = (TextView) convertView.findViewById(R.id.er01_item_bm);
   					holder.mImg_01 = (ImageView) convertView.findViewById(R.id.er01_list_item_img_01);
   					holder.mImg_02 = (ImageView) convertView.findViewById(R.id.er01_list_item_img_02);
   					holder.mImg_03 = (ImageView) convertView.findViewById(R.id.er01_list_item_img_03);
   					convertView.setTag(holder);
   				} else {
   					holder = (ViewHolder) convertView.getTag();
   				}
   				// INVISIBLE rather than GONE keeps the tick box's space, so rows do not shift when
   				// the mode changes.
   				if(is_remove_mode){
   					holder.mImg_03.setVisibility(View.VISIBLE);
   				}else{
   					holder.mImg_03.setVisibility(View.INVISIBLE);
   				}
   					holder.mTextView_01.setText(mlist.get(position).getRemind_bean_exam_subject());
   					holder.mTextView_02.setText(mlist.get(position).getRemind_bean_exam_area());
   					holder.mTextView_03.setText(mlist.get(position).getRemind_bean_offical_time());
   					holder.mTextView_04.setText(mlist.get(position).getRemind_bean_time_type_day());
   					holder.mTextView_05.setText(mlist.get(position).getRemind_bean_exam_remind_contend());
   					
   					// The exam type is matched against two string resources, and anything else
   					// falls to the third branch. Overdue "0" gets the normal icon and colour with
   					// no badge; any other value gets the grey colour and a badge, which uses the
   					// remind image for "2" and the overdue image for other values.
   					if (mlist.get(position).getRemind_bean_exam_type().equals(
   							getResources().getString(R.string.examination_remind_type1))) {
   						holder.er01_item_bm.setText(getResources().getString(R.string.examination_remind_bm));
   						if(mlist.get(position).getRemind_is_overdue().equals("0")){
   							holder.mImg_01.setBackgroundResource(R.drawable.ico_timeremind_bm_nomal);
   	   						holder.mImg_02.setBackgroundColor(Color.parseColor("#e13b29"));
   	   						holder.mTextView_06.setVisibility(View.GONE);
   						}else{
   							holder.mImg_01.setBackgroundResource(R.drawable.ico_timeremind_bm_overdue);
   	   						holder.mImg_02.setBackgroundColor(Color.parseColor("#b3b3b3"));
   	   						holder.mTextView_06.setVisibility(View.VISIBLE);
   	   						if(mlist.get(position).getRemind_is_overdue().equals("2")){
	   	   						holder.mTextView_06.setBackgroundResource(R.drawable.ico_timeremind_remind_2x);
	   	   						holder.mTextView_06.setVisibility(View.VISIBLE);
   	   						}else{
   	   							holder.mTextView_06.setBackgroundResource(R.drawable.ico_timeremind_overdue_2x);
   	   						}
   						}
   					} else if (mlist.get(position).getRemind_bean_exam_type().equals(
   							getResources().getString(R.string.examination_remind_type2))) {
   						holder.er01_item_bm.setText(getResources().getString(R.string.examination_remind_ks));
   						if(mlist.get(position).getRemind_is_overdue().equals("0")){
   							holder.mImg_01.setBackgroundResource(R.drawable.ico_timeremind_ks_nomal);
   	   						holder.mImg_02.setBackgroundColor(Color.parseColor("#f9b51a"));
   	   						holder.mTextView_06.setVisibility(View.GONE);
   						}else{
   							holder.mImg_01.setBackgroundResource(R.drawable.ico_timeremind_ks_overdue);
   	   						holder.mImg_02.setBackgroundColor(Color.parseColor("#b3b3b3"));
   	   						holder.mTextView_06.setVisibility(View.VISIBLE);
   	   						if(mlist.get(position).getRemind_is_overdue().equals("2")){
   	   							holder.mTextView_06.setBackgroundResource(R.drawable.ico_timeremind_remind_2x);
   	   								holder.mTextView_06.setVisibility(View.VISIBLE);
   	   								}else{
   	   							holder.mTextView_06.setBackgroundResource(R.drawable.ico_timeremind_overdue_2x);
   	   						}
   						}
   					}else {
   						holder.er01_item_bm.setText(getResources().getString(R.string.examination_remind_cj));
   						if(mlist.get(position).getRemind_is_overdue().equals("0")){
   							holder.mImg_01.setBackgroundResource(R.drawable.ico_timeremind_cj_nomal);
   	   						holder.mImg_02.setBackgroundColor(Color.parseColor("#47a8ef"));
   	   						holder.mTextView_06.setVisibility(View.GONE);
   						}else{
   							holder.mImg_01.setBackgroundResource(R.drawable.ico_timeremind_cj_overdue);
   	   						holder.mImg_02.setBackgroundColor(Color.parseColor("#b3b3b3"));
   	   						holder.mTextView_06.setVisibility(View.VISIBLE);
   	   						if(mlist.get(position).getRemind_is_overdue().equals("2")){
   	   							holder.mTextView_06.setBackgroundResource(R.drawable.ico_timeremind_remind_2x);
   	   							holder.mTextView_06.setVisibility(View.VISIBLE);
   	   						}else{
   	   							holder.mTextView_06.setBackgroundResource(R.drawable.ico_timeremind_overdue_2x);
   	   						}
   						}
   					}
   					
   					// The tick image mirrors the bean's remove flag, so recycled rows show the
   					// correct state.
   					if(mlist.get(position).getRemind_is_remove()==1){
   						holder.mImg_03.setImageResource(R.drawable.ico_check_red);
   					}else{
   						holder.mImg_03.setImageResource(R.drawable.ico_check_nomal);
   					}
   					// Set on every bind with the final position and holder, so a recycled row's
   					// listener always targets the row now shown. Outside remove mode it opens the
   					// editor; in remove mode it flips the flag and image directly without a list
   					// refresh.
   					holder.er02_examin_type_select_01.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if(!is_remove_mode){
								Intent intent = new Intent(activity, ER02_AddExamination.class);
								intent.putExtra("updataremind", mlist.get(position));
								intent.putExtra("type", 1);
								startActivityForResult(intent, 8);
								return;
							}
							if(mlist.get(position).getRemind_is_remove()==0){
								mlist.get(position).setRemind_is_remove(1);
								holder.mImg_03.setImageResource(R.drawable.ico_check_red);
							}else{	
								mlist.get(position).setRemind_is_remove(0);
								holder.mImg_03.setImageResource(R.drawable.ico_check_nomal);
							}
							
						}
					});
   				return convertView;
   			}
   			/**
   			 * Holds the cached row views; mTextView_06 is an ImageView used for the status badge.
   			 */
   			private class ViewHolder {
   				LinearLayout er02_examin_type_select_01;
   				TextView mTextView_01,mTextView_02,mTextView_03,mTextView_04,mTextView_05,er01_item_bm;
   				ImageView mImg_01,mImg_02,mImg_03,mTextView_06;
   			}

   		}
}
