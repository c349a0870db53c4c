/*
 * Lets the user choose which categories of one column (navId) to subscribe to, with a selected
 * area and an all-categories area. initView builds cacheKey, shows the categories already cached
 * under it, and starts a fetch through asyncTask. operationWin then records each parent's child
 * ids in navClassMap, drops already-selected entries from navlist, and draws either grouped
 * sections or one flat section depending on isHaveChild. Tapping an item in the all area calls
 * addItem with flag 0 and then findRemoveItem on navlist; tapping a selected item does the same
 * with flag 1 on selectList. The finish button and back both return the list cached under cacheKey
 * as the "cacheNavlist" extra.
 */
package com.example.examda.module.information.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.information.entitys.ColumnNewsNav;
import com.example.examda.module.information.networking.ClientInformation;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.ScreenUtils;
import com.bravoza.library.view.custom.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 订阅科目列表选择
 */
public class IF04_SubjectSelectDialogActivity extends BaseActivity {
	private Button if04_finishbtn;
	private FlowLayout if04_allSubjectflow;
	private FlowLayout if04_selectedobjectflow;
	private List<ColumnNewsNav> selectList;// 已选分类列表
	private List<ColumnNewsNav> navlist;// 所有的栏目信息
	
	/**
	 * Maps each fetched top-level class id to the class ids of its children, including children
	 * already selected. addItem with flag 1 reads it to decide whether a deselected item goes back
	 * at top level or under a parent.
	 */
	private Map<String, List<String>> navClassMap = new HashMap<String, List<String>>(); 
	private String navId;
	private String classId;
	private String cacheKey;
	/**
	 * Divisor used by setW for item width. fillSubject sets it to 3 and fillAllSubject to 3 or 2,
	 * both before any setW call they make.
	 */
	private float tabCount = 3;// 计算每个文字提示的宽度
	private LinearLayout if04_addSubitemLayout;
	private View if04_subjectlayout;
	/**
	 * Decides between fillAllSubject and fillSubject every time the all area is redrawn.
	 */
	private boolean isHaveChild = false;// 是否有二级栏目
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.if04_objectselectdialog);
		initView();
	}

	private void initView() {
		// The same "navTitle" extra is reused by fillSubject as the heading of its single section.
		setTitleText(getIntent().getStringExtra("navTitle"), R.color.title_red, R.color.title_text_white);
		ImageButton back = (ImageButton) findViewById(R.id.back);
		int padding = (int) getResources().getDimension(R.dimen.dp16);
		back.setPadding(0, padding, padding, padding);
		setBackButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		}, R.drawable.btn_arrow_left);

		selectList = new ArrayList<ColumnNewsNav>();
		navlist = new ArrayList<ColumnNewsNav>();

		if04_selectedobjectflow = (FlowLayout) findViewById(R.id.if04_selectedobjectflow);
		if04_allSubjectflow = (FlowLayout) findViewById(R.id.if04_allobjectflow);
		if04_finishbtn = (Button) findViewById(R.id.if04_finishbtn);
		if04_selectedobjectflow.setVisibility(View.GONE);
		if04_subjectlayout = findViewById(R.id.if04_subjectlayout);
		if04_addSubitemLayout = (LinearLayout) findViewById(R.id.if04_addSubitemLayout);
		if04_addSubitemLayout.setVisibility(View.GONE);

		if04_finishbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is read back from controller under cacheKey, not from selectList,
				// because addItem and findRemoveItem record each change there.
				ArrayList<ColumnNewsNav> cacheNavlist = controller.getNewsNavList(cacheKey);
				Intent intent = new Intent();
				intent.putExtra("cacheNavlist", cacheNavlist);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		navId = getIntent().getStringExtra("navId");
		classId = controller.noMarks(activity) ? "" : controller.getMarks(activity).getClassId();
		// For example, classId "12" and navId "5" give "12_5"; when noMarks is true, classId is
		// empty and the key is "_5".
		cacheKey = classId + "_" + navId;

		// selectList must be filled before the fetch returns, because removeFromAll filters the
		// fetched list against it.
		ArrayList<ColumnNewsNav> cacheNavlist = controller.getNewsNavList(cacheKey);
		if (cacheNavlist != null && cacheNavlist.size() > 0) {
			selectList.addAll(cacheNavlist);
			fillSelectSubject();
		}
		// Start type 1 is the only case that inPut and operationWin handle.
		asyncTask.startThread(1, onMutual);
	}

	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {

		@Override
		public void showView() {
			showUploadView();
		}

		@Override
		public void operationWin(Message msg) {
			// An arg2 of 10009 or a null obj is treated like an empty result: the fail view is
			// shown with onMutual so the fetch can be retried.
			if (msg.arg2 != 10009 && msg.obj != null) {
				switch (asyncTask.getStartType()) {
					case 1:
						List<ColumnNewsNav> allNavlist = (List<ColumnNewsNav>) msg.obj;
						if (allNavlist != null && allNavlist.size() > 0) {
							showSucceedView();
							// Runs before removeFromAll prunes anything, so navClassMap keeps
							// every parent-child id, which addItem needs to put a deselected child
							// back under its parent.
							addToOrigin(allNavlist);
							navlist.addAll(allNavlist);
							// Read before removeFromAll, so a parent whose children are all selected
							// still counts.
							isHaveChild = findChildSubject();
							navlist = removeFromAll();
							// When every fetched item is already selected, navlist is empty and
							// neither fill method runs.
							if(navlist.size() >0){
								if(isHaveChild)
									fillAllSubject();
								else 
									fillSubject();
							}
						} else {
							showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), onMutual, true);
						}
						break;
				}
			} else {
				showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), onMutual, true);
			}
		}

		@Override
		public void serviceExceptionError(Message msg) {
			showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), onMutual, true);
		}

		@Override
		public Message inPut() {
			// Returns null for any start type other than 1.
			Message message = null;
			switch (asyncTask.getStartType()) {
				case 1:
					message = new ClientInformation().getColumnNewsNav(activity, navId);
					break;
			}
			return message;
		}
	};
	
	/**
	 * Each parent gets an entry even with no children, mapped to an empty list. A repeated class
	 * id overwrites the earlier entry.
	 */
	private void addToOrigin(List<ColumnNewsNav> allNavlist){
		for (ColumnNewsNav columnNewsNav : allNavlist) {
			List<String> subids = new ArrayList<String>();
			if(columnNewsNav.getChildList() != null && columnNewsNav.getChildList().size() > 0){
				for (ColumnNewsNav child : columnNewsNav.getChildList()) {
					subids.add(child.getClassId());
				}
			}
			navClassMap.put(columnNewsNav.getClassId(), subids);
		}
	}
	
	/**
	 * 移除已经在缓存中的条目
	 */
	private List<ColumnNewsNav> removeFromAll() {
		// For each selected item, a top-level entry with the same class id is removed from
		// navlist; otherwise a matching child is removed from that entry's child list in place.
		// For example, a selected "7" removes top-level "7" or child "7" under parent "3".
		if(selectList.size() > 0){
			for(int i=0;i<selectList.size();i++){
				ColumnNewsNav selNav = selectList.get(i);
				for(int j=0;j<navlist.size();j++){
					ColumnNewsNav allNav = navlist.get(j);
					if(selNav.getClassId().equals(allNav.getClassId())){
						navlist.remove(j);
					}else {
						List<ColumnNewsNav> sublist = allNav.getChildList();
						if(sublist == null || sublist.size() == 0)
							continue;
						for(int k=0;k<sublist.size();k++){
							if(sublist.get(k).getClassId().equals(selNav.getClassId())){
								sublist.remove(k);
								allNav.setChildList(sublist);
							}
						}
					}
				}
			}
		}
		return navlist;
	}
	
	private boolean findChildSubject() {
		// True as soon as any entry has a non-empty child list.
		boolean isHaveChild = false;
		for(int i=0;i<navlist.size();i++){
			if(navlist.get(i).getChildList() != null && navlist.get(i).getChildList().size() > 0){
				isHaveChild = true;
				break;
			}
		}
		return isHaveChild;
	}

	private void fillAllSubject(){
		if04_addSubitemLayout.removeAllViews();
		if04_allSubjectflow.removeAllViews();
		// A single group gets three items per row; two or more groups get two per row.
		tabCount = (navlist.size() == 1 ? 3.0f : 2.0f);
		
		for (final ColumnNewsNav item : navlist) {
			List<ColumnNewsNav> childlist = item.getChildList();
			// Each parent becomes its own inflated section headed by its name. A parent whose
			// children have all been selected still gets a heading, with an empty flow.
			View subView = View.inflate(activity, R.layout.if04_objectselectdialog_sub, null);
			TextView if04_subtitle = (TextView) subView.findViewById(R.id.if04_subtitle);
			if04_subtitle.setText(item.getClassCName());
			FlowLayout if04_allobjectflow = (FlowLayout) subView.findViewById(R.id.if04_allobjectflow);
			
			if(childlist != null && childlist.size()>0){
				if04_allobjectflow.removeAllViews();
				List<ColumnNewsNav> subchildlist = item.getChildList();
				for (final ColumnNewsNav subitem : subchildlist) {
					View view = LayoutInflater.from(activity).inflate(R.layout.if04_subjectselect_item, if04_allobjectflow, false);
					TextView mView = (TextView)view.findViewById(R.id.text);
					view.findViewById(R.id.but).setVisibility(View.INVISIBLE);
					setW(mView);
					mView.setText(subitem.getClassCName());
					mView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// addItem adds the child to selectList and the cache and redraws the
							// selected area; findRemoveItem then takes it out of its parent's
							// child list and redraws this area.
							addItem(subitem, 0);
							findRemoveItem(navlist, subitem, 0);
						}
					});
					if04_allobjectflow.addView(view);
				}
			}
			
			if04_addSubitemLayout.setVisibility(View.VISIBLE);
			if04_addSubitemLayout.addView(subView);
			
			// Sections are shown only inside if04_addSubitemLayout, so the original flow container
			// stays hidden.
			if04_subjectlayout.setVisibility(View.GONE);
		}
	}
	
	/** 填充到全部科目控件中 */
	private void fillSubject() {
		if04_addSubitemLayout.removeAllViews();
		if04_allSubjectflow.removeAllViews();
		tabCount = 3;
		
		View subView = View.inflate(activity, R.layout.if04_objectselectdialog_sub, null);
		TextView if04_subtitle = (TextView) subView.findViewById(R.id.if04_subtitle);
		if04_subtitle.setText(getIntent().getStringExtra("navTitle"));
		FlowLayout if04_allobjectflow = (FlowLayout) subView.findViewById(R.id.if04_allobjectflow);
		
		// Used when no entry has children: every top-level entry goes into one section.
		for (final ColumnNewsNav item : navlist) {
			View view = LayoutInflater.from(activity).inflate(R.layout.if04_subjectselect_item, if04_allobjectflow, false);
			TextView mView = (TextView)view.findViewById(R.id.text);
			view.findViewById(R.id.but).setVisibility(View.INVISIBLE);
			setW(mView);
			mView.setText(item.getClassCName());
			mView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					addItem(item, 0);
					findRemoveItem(navlist, item, 0);
				}
			});
			if04_allobjectflow.addView(view);
		}
		
		if04_addSubitemLayout.setVisibility(View.VISIBLE);
		if04_addSubitemLayout.addView(subView);
		
		if04_subjectlayout.setVisibility(View.GONE);
	}

	/** 填充到已选择科目控件中 */
	private void fillSelectSubject() {
		// The empty placeholder is shown only while selectList is empty.
		findViewById(R.id.if04_noobject).setVisibility(selectList.size()>0 ? View.GONE : View.VISIBLE);
		if04_selectedobjectflow.setVisibility(selectList.size() > 0 ? View.VISIBLE : View.GONE);
		if04_selectedobjectflow.removeAllViews();

		for (final ColumnNewsNav item : selectList) {
			View view = LayoutInflater.from(activity).inflate(
					R.layout.e10_selectclustersactivity_itemview02, if04_selectedobjectflow, false);
			TextView mView = (TextView)view.findViewById(R.id.text);
			view.findViewById(R.id.but).setVisibility(View.INVISIBLE);
			setW(mView);
			mView.setText(item.getClassCName());
			mView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The last remaining selected item ignores taps, so at least one selection
					// always stays.
					if(selectList.size() > 1){
						addItem(item, 1);
						findRemoveItem(selectList, item, 1);
					}
				}
			});
			if04_selectedobjectflow.addView(view);
		}
	}

	/**
	 * Finds item by class id, either as a top-level entry of list or inside any entry's child
	 * list, and acts on the first match only. With flag 0 (all area) the match is always removed.
	 * With flag 1 (selected area) it is removed only while more than one entry is present, and
	 * controller.removeNewsNav then drops it from the cache under cacheKey.
	 */
	private void findRemoveItem(List<ColumnNewsNav> list, ColumnNewsNav item, int flag) {
		for(int i=0;i<list.size();i++){
			ColumnNewsNav selectitem = list.get(i);
			if(!selectitem.getClassId().equals(item.getClassId())){
				List<ColumnNewsNav> subItem = selectitem.getChildList();
				if(subItem == null || subItem.size() == 0)
					continue;
				for(int j=0;j<subItem.size();j++){
					ColumnNewsNav subNav = subItem.get(j);
					if(subNav.getClassId().equals(item.getClassId())){
						if((flag == 1 && subItem.size() > 1) || flag == 0){
							subItem.remove(j);
						}
						if(flag == 1 && subItem.size() >= 1)
							controller.removeNewsNav(cacheKey, subNav);
						break;
					}
				}
			}else{
				if((flag == 1 && list.size() > 1) || flag == 0){
					list.remove(i);
				}
				if(flag == 1 && list.size() >= 1)
					controller.removeNewsNav(cacheKey, item);
				break;
			}
		}
		
		// flag 0 redraws the all area and flag 1 the selected area; addItem has already redrawn
		// the other one.
		if(flag == 0){
			if(isHaveChild)
				fillAllSubject();
			else fillSubject();
		}else if(flag == 1)
			fillSelectSubject();
	}
	
	private void addItem(ColumnNewsNav item, int flag) {
		// A tap from the all area adds the item to selectList and the cache unless an item with
		// the same class id is already there, so duplicates are ignored.
		if(flag == 0){
			boolean isHave = false;
			for(int i=0;i<selectList.size();i++){
				ColumnNewsNav selectitem = selectList.get(i);
				if(selectitem.getClassId().equals(item.getClassId())){
					isHave = true;
					break;
				}
			}
			if(!isHave){
				selectList.add(item);
				controller.addNewsNavList(cacheKey, item);
			}
		}else{
			// Returns a deselected item to the all list. If its id is a top-level key it is
			// appended to navlist and the scan stops; if it appears among a key's child ids,
			// addSubList puts it under that parent.
			Iterator<?> ite = navClassMap.entrySet().iterator();
			while(ite.hasNext()){
				Map.Entry<String, List<String>> entry = (Map.Entry<String, List<String>>)ite.next();
				String key = entry.getKey();
				if(key.equals(item.getClassId())){
					navlist.add(item);
					break;
				}
				List<String> list = entry.getValue();
				if(list != null && list.size() > 0){
					for(int i=0;i<list.size();i++){
						if(list.get(i).equals(item.getClassId())){
							addSubList(key, list.get(i), item);
							break;
						}
					}
				}
			}
		}
		// flag 0 refreshes the selected area, and any other flag refreshes the all area in the
		// layout isHaveChild selects.
		if(flag == 0)
			fillSelectSubject();
		else if(isHaveChild)
			fillAllSubject();
		else fillSubject();
	}

	private void addSubList(String mainClassId, String classId, ColumnNewsNav subNav) {
		// Appends subNav to the child list of every navlist entry whose class id equals
		// mainClassId, creating a new list when there is none or it is empty.
		for(int i=0;i<navlist.size();i++){
			if(navlist.get(i).getClassId().equals(mainClassId)){
				List<ColumnNewsNav> subItem = navlist.get(i).getChildList();
				if(subItem != null && subItem.size() > 0){
					subItem.add(subNav);
					navlist.get(i).setChildList(subItem);
				}else {
					List<ColumnNewsNav> newNavlist = new ArrayList<ColumnNewsNav>();
					newNavlist.add(subNav);
					navlist.get(i).setChildList(newNavlist);
				}
			}
		}
	}
	
	private void setW(View view) {
		ScreenUtils screenUtils = new ScreenUtils();
		int screenWidth = screenUtils.getScreenWidth(activity);
		// Width is (screen width minus 40dp) divided by tabCount. For example, 1080 px at density
		// 3 gives 40dp = 120 px, so (1080 − 120) / 3 = 320 px per item.
		int w = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
		w = (int) ((screenWidth - w) / tabCount);

		// FrameLayout params with the computed width and dp2 side margins, doubled top and bottom.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, FrameLayout.LayoutParams.WRAP_CONTENT);
		int margin = (int) getResources().getDimension(R.dimen.dp2);
		lp.setMargins(margin, margin * 2, margin, margin * 2);
		view.setLayoutParams(lp);
	}
	
	@Override
	public void onBackPressed() {
		// cacheKey always contains "_" once initView has run, so this check mainly guards against
		// controller being null.
		if(controller != null && !TextUtils.isEmpty(cacheKey)){
			ArrayList<ColumnNewsNav> cacheNavlist = controller.getNewsNavList(cacheKey);
			Intent intent = new Intent();
			intent.putExtra("cacheNavlist", cacheNavlist);
			setResult(RESULT_OK, intent);
			finish();
		}
		super.onBackPressed();
	}

}
