/*
 * Lets the user enter a search term and reuse past terms. The history is kept in Allocation as one
 * string where each term ends with "@". getChangeHistory parses it into historyData, newest first,
 * on each resume and after every change. Submitting from the search button or the keyboard appends
 * the term if it is new and opens C19_SeacherDetails with the term as "title". Tapping the list
 * footer clears the whole history.
 */
package com.example.examda.module.consult.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.service.Allocation;
import com.bravoza.library.view.animation.AnimationButton;

import java.util.ArrayList;
import java.util.List;

public class C16_Seacher extends BaseActivity {

	/** 搜索编辑框 **/
	private EditText c16_search_edit;
	/** 删除按钮 **/
	private AnimationButton c16_search_delete;
	/** 搜索按钮 **/
	private TextView c16_search_calse;
	/** 历史搜索无数据 **/
	private LinearLayout c16_search_nodate;
	/** 列表 **/
	private ListView c16_listview;
	/** 返回按钮 **/
	private ImageView c16_search_back;
	
	/**
	 * Parsed copy of the stored history, newest term first; the adapter reads it directly.
	 */
	private List<String> historyData;
	
	private MyAdapter myAdapt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c16_serch);
		init();
	}

	public void init() {
		historyData = new ArrayList<String>();
		/** 初始化控件 **/
		c16_search_delete = (AnimationButton) findViewById(R.id.c16_search_delete);
		c16_search_edit = (EditText) findViewById(R.id.c16_search_edit);
		c16_search_calse = (TextView) findViewById(R.id.c16_search_calse);
		c16_search_nodate = (LinearLayout) findViewById(R.id.c16_search_nodate);
		c16_listview = (ListView) findViewById(R.id.c16_listview);
		c16_search_back = (ImageView) findViewById(R.id.c16_search_back);
		
		// The footer sits after the history rows, at position historyData.size(), which the item
		// click handler treats as "clear history".
		View foot_view = LayoutInflater.from(activity).inflate(R.layout.c16_footview, null);
		c16_listview.addFooterView(foot_view);
		
		/** 初始化适配器 **/
		myAdapt = new MyAdapter();
		/** 搜索历史适配器添加数据 **/
		c16_listview.setAdapter(myAdapt);
		
		c16_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});

		/** 设置编辑框监听 **/
		c16_search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The delete button is shown only while the field has text; INVISIBLE keeps its
				// space in the layout.
				if (s.length() > 0) {
					c16_search_delete.setVisibility(View.VISIBLE);
				} else {
					c16_search_delete.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		/** 设置返回按钮监听 **/
		c16_search_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		/** 设置删除按钮监听 **/
		c16_search_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c16_search_edit.setText("");
			}
		});
		
		/** 设置搜索按钮监听 **/
		c16_search_calse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input is ignored. The trimmed term is compared with
				// historyData, so a repeated term opens the details page without being stored
				// again.
				if(!c16_search_edit.getText().toString().trim().equals("")){
					int status = 0;
					if (historyData.size() > 0) {
						for (int i = 0; i < historyData.size(); i++) {
							if (c16_search_edit.getText().toString().trim().equals(historyData.get(i))) {
								status = 1;
								break;
							}
						}
					}
					
					if(status == 0){
						// Appends the term plus "@". For example, a stored "math@" followed by a
						// search for "english" becomes "math@english@".
						Allocation.getAllocation(activity).setSearcHistory(Allocation.getAllocation(activity).getSearcHistory() + c16_search_edit.getText().toString().trim() + "@");
						getChangeHistory();
					}
					
					
					Intent intent = new Intent(activity,C19_SeacherDetails.class);
					intent.putExtra("title", c16_search_edit.getText().toString().trim());
					startActivity(intent);
				}
			}
		});
		
		findViewById(R.id.c16_search_clickview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		/** 设置列表按钮监听 **/
		c16_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows below historyData.size() are history terms; the only position beyond them
				// is the footer.
				if(position < historyData.size()){
					c16_search_edit.setText(historyData.get(position));
					c16_search_edit.setSelection(c16_search_edit.getText().length());//光标放在最后
					
					Intent intent = new Intent(activity,C19_SeacherDetails.class);
					intent.putExtra("title", c16_search_edit.getText().toString().trim());
					startActivity(intent);
				}else {
					Allocation.getAllocation(activity).setSearcHistory("");
					getChangeHistory();
				}
			}
			
		});
		
		c16_search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL is reported for the Enter key and IME_ACTION_SEARCH for the keyboard's
				// search action; both submit.
				if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Submission runs once per action: without a KeyEvent, or on key down only.
					// Returning false also leaves the action to default handling.
					if(event == null || event.getAction() == KeyEvent.ACTION_DOWN){
						
						// Same submit steps as the search button: skip blank input, store only new
						// terms, then open the details page.
						if(!c16_search_edit.getText().toString().trim().equals("")){
							int status = 0;
							if (historyData.size() > 0) {
								for (int i = 0; i < historyData.size(); i++) {
									if (c16_search_edit.getText().toString().trim().equals(historyData.get(i))) {
										status = 1;
										break;
									}
								}
							}
							
							if(status == 0){
								Allocation.getAllocation(activity).setSearcHistory(Allocation.getAllocation(activity).getSearcHistory() + c16_search_edit.getText().toString().trim() + "@");
								getChangeHistory();
							}
							
							
							Intent intent = new Intent(activity,C19_SeacherDetails.class);
							intent.putExtra("title", c16_search_edit.getText().toString().trim());
							startActivity(intent);
						}
						
					}//进行提交的操作
					
				}
				return false;
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the history each time the screen returns, so terms stored elsewhere or before
		// leaving appear.
		getChangeHistory();
	}
	
	private void getChangeHistory(){
		historyData.clear();
		
		// With an empty history, the no-data view replaces the list.
		if(Allocation.getAllocation(activity).getSearcHistory().equals("")){
			c16_search_nodate.setVisibility(View.VISIBLE);
			c16_listview.setVisibility(View.GONE);
			myAdapt.notifyDataSetChanged();
		}else {
			c16_search_nodate.setVisibility(View.GONE);
			c16_listview.setVisibility(View.VISIBLE);
			
			// Cuts at the last "@" to drop the trailing separator. If no "@" is left, the result
			// is a single term; this relies on the stored string ending in "@", as the submit
			// handlers write it.
			if(Allocation.getAllocation(activity).getSearcHistory().substring(0, Allocation.getAllocation(activity).getSearcHistory().lastIndexOf("@")).indexOf("@") < 0){
				historyData.add(Allocation.getAllocation(activity).getSearcHistory().substring(0, Allocation.getAllocation(activity).getSearcHistory().lastIndexOf("@")));
			}else {
				String[] terms = Allocation.getAllocation(activity).getSearcHistory().substring(0, Allocation.getAllocation(activity).getSearcHistory().lastIndexOf("@")).split("@");
				// Walks the split terms backwards so the newest comes first: "a@b@" becomes "a@b",
				// which splits to [a, b] and is listed as b, a.
				for (int i = terms.length - 1; i >= 0; i--) {
					historyData.add(terms[i]);
				}
			}
			
			myAdapt.notifyDataSetChanged();
		}
	}

	/** 搜索历史适配器 **/
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts only history rows; the ListView adds the footer row by itself.
			return historyData.size();
		}

		@Override
		public Object getItem(int position) {
			return historyData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = activity.getLayoutInflater().inflate(
						R.layout.c16_listitem, null);
				holder = new ViewHolder();
				holder.c16_item_text = (TextView) view
						.findViewById(R.id.c16_item_text);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.c16_item_text.setText(historyData.get(position));
			return view;
		}

		private class ViewHolder {
			private TextView c16_item_text;
		}
	}
}
