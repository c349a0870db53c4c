/*
 * Shows the offline-cached chapters and sections of one class and teacher as a fully expanded
 * two-level list, and lets the user either play a section or switch to an edit mode where sections
 * or whole chapters are ticked and deleted. The class and teacher ids come from the launching
 * Intent. The inner adapter loads the chapters into gData and each chapter's sections into data
 * from OfflineCachingDB. Both the activity and the adapter read the activity's isRevert flag to
 * choose between the checkbox and arrow row layouts. Selection flags live on the entity objects;
 * each change is followed by setRButton to restyle the bottom buttons and by notifyDataSetChanged.
 * Resume, broadcast 5, deletion and a back press in edit mode all go through init, which reloads
 * from the database and leaves edit mode.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.db.OfflineCachingDB;
import com.example.examda.module.down.entitys.EOffChapterFlle;
import com.example.examda.module.down.entitys.EOffDetall;
import com.example.examda.module.newVideo.activity.NVD01_VideoActivity;
import com.example.examda.module.newVideo.entitys.VideoEntity;
import com.example.examda.view.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class D02_TowOfflineCachingActivity extends BaseActivity {

	/**
	 * Created in initView, which onCreate runs before the first onResume, so init can use it.
	 */
	private Adapter adapter;// 适配器
	private ExpandableListView expandableListView;// 列表
	/**
	 * True while in edit mode; getChildView and getGroupView read it to show checkboxes instead of
	 * arrows.
	 */
	private boolean isRevert;// 是否允许编辑

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d02_towofflinecachingactivity);
		setTitleText(R.string.d01_string_01, R.color.title_head,
				R.color.title_text_black);
		initView();

	}

	/**
	 * 接收广播后处理反馈方法
	 * 
	 * @param context
	 * @param message
	 */
	@Override
	protected void getBroadcastReceiver(Context context, int message) {
		// Only message 5 is acted on; any other value is ignored.
		switch (message) {
		case 5:// 刷新数据
			init();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so returning from the video screen reloads from the database and
		// drops edit mode and any ticks.
		init();// 始化数据
		super.onResume();
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		// 初始化是否是编辑模式
		isRevert = false;
		// 加载全部数据
		adapter.setData();
		// 刷新编辑状态视图
		setRevert();
		// isRevert was set false just above, so this branch always runs, clearing every selection
		// flag and restyling the buttons through setRButton.
		if (!isRevert) {
			// 设置数据选中
			adapter.setDataRevert(false);
		}
	}

	/**
	 * 按编辑状态刷新View
	 */
	private void setRevert() {
		// r17_layout is the bottom bar holding the select-all (r17_but01) and delete (r17_but02)
		// buttons, so it appears only in edit mode.
		View view = findViewById(R.id.r17_layout);
		if (isRevert) {// 如果是编辑模式则显示底部菜单栏
			view.setVisibility(View.VISIBLE);
		} else {// 否者隐藏
			view.setVisibility(View.GONE);
		}
		// 刷新列表视图
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化View
	 */
	protected void initView() {
		// 左侧按钮
		setBackButton(R.drawable.btn_arrow_red_left);
		// 右侧按钮监听
		setImageMenu(new View.OnClickListener() {
			// 点击
			@Override
			public void onClick(View v) {
				// 改变编辑状态
				isRevert = (isRevert) ? false : true;
				// 刷新View
				setRevert();
				// Leaving edit mode clears all ticks, so the next time edit mode is entered
				// nothing is selected.
				if (!isRevert) {
					// 设置数据选中
					adapter.setDataRevert(false);
				}

			}
		}, R.drawable.btn_buy_delete_pressed);

		// 删除点击监听
		findViewById(R.id.r17_but02).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only section flags are checked here; after deleting, init reloads the remaining
				// rows and returns to normal mode.
				if (adapter.isDataSelected()) {// 判断数据是否有选中
					// 删除数据
					adapter.deleteData();
					// 刷新数据
					init();
				} else {
					// 提示
					ToastUtil.show(activity, R.string.d01_string_03);
				}

			}
		});
		// 全选点击监听
		findViewById(R.id.r17_but01).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// hasUnselected returns true while any section is unselected, so this selects
				// everything then, and clears everything once all are selected.
				adapter.setDataRevert(adapter.hasUnselected());
			}
		});
		// 创建适配器
		adapter = new Adapter(activity);
		// 获取列表控件
		expandableListView = (ExpandableListView) findViewById(R.id.downed_expandableList);
		// 去掉默认的分组指示器
		expandableListView.setGroupIndicator(null);
		// 设置适配器
		expandableListView.setAdapter(adapter);
	}

	/**
	 * 设置数据选择按钮
	 */
	private void setRButton() {
		// 删除按钮
		Button r17_but02 = (Button) findViewById(R.id.r17_but02);
		// Delete gets the solid red colour only while at least one section is ticked; otherwise it
		// gets a translucent colour and is made unclickable.
		if (adapter.isDataSelected()) {// 数据是否选中
			r17_but02.setClickable(true);
			r17_but02.setBackgroundColor(getResources().getColor(
					R.color.red_button));
		} else {
			r17_but02.setClickable(false);
			r17_but02.setBackgroundColor(Color.parseColor("#b0e13b29"));
		}
		// 全选按钮
		Button r17_but01 = (Button) findViewById(R.id.r17_but01);
		// The label tells what the next select-all tap does: clear when nothing is unselected,
		// select otherwise.
		if (!adapter.hasUnselected()) {// 是否全选
			r17_but01.setText(R.string.r18_string_05);
		} else {
			r17_but01.setText(R.string.r18_string_03);
		}
	}

	@Override
	public void onBackPressed() {
		// 如果为编辑状态则取消编辑 否则返回上一层
		if (isRevert) {
			// In edit mode, back leaves edit mode through init, which also reloads and clears
			// ticks, instead of closing the screen.
			init();
		} else {
			super.onBackPressed();
		}
	}

	@SuppressLint("UseSparseArrays")
	private class Adapter extends BaseExpandableListAdapter {

		private Context mContext;// 上下文
		private List<EOffChapterFlle> gData;// 章列表
		/**
		 * Every chapter id in gData is expected to have an entry here, because the loops iterate
		 * data.get(id) directly.
		 */
		private Map<String, List<EOffDetall>> data;// 节列表数据

		public Adapter(Context mContext) {
			this.mContext = mContext;
			this.gData = new ArrayList<EOffChapterFlle>();
			this.data = new HashMap<String, List<EOffDetall>>();

		}

		/**
		 * 是否存在未选中的数据（即未全选）
		 * 
		 * @return
		 */
		public boolean hasUnselected() {
			// Returns true as soon as one section is unselected.
			boolean b = false;
			// With no chapters the loop never runs and false is returned, so a select-all tap then
			// clears instead of selecting.
			for (EOffChapterFlle e : gData) {
				for (EOffDetall ee : data.get(e.getId())) {
					if (!ee.isRevert()) {
						b = true;
						break;
					}
				}
				if (b) {
					break;
				}
			}
			return b;
		}

		/**
		 * 删除数据
		 */
		public void deleteData() {
			// A chapter whose own flag is set is removed in one call by class, teacher and chapter
			// id. Otherwise each ticked section is removed on its own, with its chapter id. The
			// chapter flag is only true after the group checkbox was ticked or isAllSelected found
			// every section ticked.
			for (EOffChapterFlle e : gData) {
				if (e.isRevert()) {
					// 删除数据
					OfflineCachingDB.getDatabaseHandler(mContext)
							.deleteEOffChapterFlle(e.getMyClassId(),
									e.getTeacherId(), e.getId());
				} else {
					for (EOffDetall ee : data.get(e.getId())) {
						if (ee.isRevert()) {
							// 删除数据
							OfflineCachingDB.getDatabaseHandler(mContext)
									.deleteEOffDetall(ee.getMyClassId(),
											ee.getTeacherId(),
											ee.getChapterId(), ee.getId());

						}
					}

				}
			}

		}

		/**
		 * 获得数据是否有选中
		 * 
		 * @return
		 */
		public boolean isDataSelected() {
			// Only section flags count; the loops stop at the first ticked section, and with no
			// chapters the result is false.
			boolean b = false;
			for (EOffChapterFlle e : gData) {
				for (EOffDetall ee : data.get(e.getId())) {
					if (ee.isRevert()) {
						b = true;
						break;
					}
				}
				if (b) {
					break;
				}
			}
			return b;
		}

		/**
		 * 获得一列的数据是否是全选
		 * 
		 * @return
		 */
		public boolean isAllSelected(String id) {
			// Starts true, so a chapter with no sections counts as fully selected. For example,
			// with sections ticked, unticked and ticked, the middle one makes the result false.
			boolean b = true;
			for (EOffDetall ee : data.get(id)) {
				if (!ee.isRevert()) {
					b = false;
				}
			}
			return b;
		}

		/**
		 * 设置全部数据的选中状态
		 * 
		 * @param b
		 */
		public void setDataRevert(boolean b) {
			// Sets chapter and section flags to the same value, so deleteData will then remove
			// whole chapters when b is true.
			for (EOffChapterFlle e : gData) {
				e.setRevert(b);
				for (EOffDetall ee : data.get(e.getId())) {
					ee.setRevert(b);
				}
			}
			setRButton();
			notifyDataSetChanged();
		}

		/**
		 * 设置数据
		 */
		public void setData() {
			// 显示加载视图
			showUploadView();
			//获取章数据
			gData = OfflineCachingDB.getDatabaseHandler(mContext)
					.selectEOffChapterFlle(
							getIntent().getStringExtra("myClassId"),
							getIntent().getStringExtra("teacherId"));
			// With no cached chapters for this class and teacher, the empty feedback view is
			// shown, the menu button is hidden and the screen closes.
			if (gData.size() == 0) {// 无数据
				showFailView(R.drawable.bg_kecheng_down_datafeedback,
						getString(R.string.d01_string_06));
				findViewById(R.id.image_menu).setVisibility(View.INVISIBLE);
				finish();
			} else {
				// 显示加载成功视图
				showSucceedView();
				// 显示右侧按钮
				findViewById(R.id.image_menu).setVisibility(View.VISIBLE);
				for (EOffChapterFlle e : gData) {//填充节数据
					List<EOffDetall> eDetalls = OfflineCachingDB
							.getDatabaseHandler(mContext).selectEOffDetall(
									e.getId());
					// Keys from an earlier load stay in the map, but only ids present in the new
					// gData are ever looked up.
					data.put(e.getId(), eDetalls);
				}
			}
			//展开列表
			for (int i = 0; i < gData.size(); i++)
				expandableListView.expandGroup(i);
			// Every group was expanded just above, so after each load the list opens fully;
			// outside edit mode, tapping a header collapses it.
			notifyDataSetChanged();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return data.get(gData.get(groupPosition).getId())
					.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// A child's id is its position within its chapter.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return data.get(gData.get(groupPosition).getId()).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return gData.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return gData.size();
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
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			ViewHolder holder;// 定义Hold对象
			// 判断convert是否存在
			if (convertView == null) {// 创建
				// 加载,Itemview对象
				convertView = ((Activity) mContext).getLayoutInflater().inflate(
						R.layout.d02_towofflinecachingactivity_itmeview02,
						null);
				// 创建hold
				holder = new ViewHolder(convertView);
				// 设置tag
				convertView.setTag(holder);
			} else {// 复用
				// 获取hold
				holder = (ViewHolder) convertView.getTag();
			}
			// 获取节数据
			final EOffDetall detall = data.get(gData.get(groupPosition).getId())
					.get(childPosition);
			// In edit mode, the checkbox mirrors the section's stored flag and replaces the arrow
			// image; recycled rows are reset here either way.
			if (isRevert) {// 是否可编辑
				// 显示是否选择
				holder.checkBox.setChecked(detall.isRevert());
				// 显示改选择框
				holder.checkBox.setVisibility(View.VISIBLE);
				// 隐藏打开列表
				holder.imageview.setVisibility(View.GONE);
			} else {
				// 隐藏选择框
				holder.checkBox.setVisibility(View.GONE);
				// 显示打开列表
				holder.imageview.setVisibility(View.VISIBLE);
			}
			final ViewHolder finalHolder = holder;
			// 选择框点击监听
			holder.checkBox.setOnTouchListener(new View.OnTouchListener() {
				// Acts on ACTION_DOWN and returns true for every event, so the CheckBox's own
				// click toggle does not run and the toggle is done here by hand. The chapter flag
				// is then recomputed. For example, in a chapter with sections A and B, ticking A
				// leaves the chapter unticked, and ticking B as well ticks it.
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:// 点中状态
						// 改变选择状态
						finalHolder.checkBox.setChecked(!finalHolder.checkBox
								.isChecked());
						// 设置数据
						detall.setRevert(finalHolder.checkBox.isChecked());
						// 父项
						gData.get(groupPosition).setRevert(
								isAllSelected(gData.get(groupPosition).getId()));
						// 设置按钮状态
						setRButton();
						// 刷新
						notifyDataSetChanged();
						break;
					case MotionEvent.ACTION_UP:// 点起状态
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					}
					return true;
				}
			});
			// Builds a 1-based label. For example, the third section of the second chapter reads
			// "2.3 " followed by the course name.
			holder.chapter_grop_text.setText(new StringBuilder(
					String.valueOf(groupPosition + 1)).append(".").append(childPosition + 1)
					.append(" ").append(detall.getCourseName()).toString());
			// 点击事件监听
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Outside edit mode, a tap builds a playlist of every chapter, each holding
					// its sections in list order, and opens the player. Inside edit mode, it
					// toggles the tick just as the checkbox touch does.
					if (!isRevert) {// 非编辑模式则播放视频
						List<VideoEntity> videoEntities = new ArrayList<VideoEntity>();
						for (int i = 0; i < gData.size(); i++) {
							EOffChapterFlle e = gData.get(i);
							VideoEntity videoEntity = new VideoEntity(
									e.getId(), e.getChapterName(), "", -1);
							for (EOffDetall ee : data.get(e.getId())) {
								int filetype = 1;
								// File type comes from a marker in the expire-date string, tested
								// in this order: "&&1" gives 0, "&&0" gives 1, "&&2" gives 2, and
								// no marker leaves 1. For example, "…&&2" gives 2, while a string
								// containing both "&&1" and "&&2" gives 0.
								if (ee.getExpireDate().contains("&&1")) {
									filetype = 0;
								} else if (ee.getExpireDate().contains("&&0")) {
									filetype = 1;
								} else if (ee.getExpireDate().contains("&&2")) {
									filetype = 2;
								}
								VideoEntity videoEntity2 = new VideoEntity(
										ee.getId(), ee.getCourseName(),
										ee.getOrderId(), filetype);
								videoEntity.addData(videoEntity2);
							}
							videoEntities.add(videoEntity);
						}
						// 创建界面跳转
						Intent intent = new Intent(activity,
								NVD01_VideoActivity.class);
						// 塞入数据
						intent.putExtra("data", (Serializable) videoEntities);
						// The player receives the whole playlist under "data" and the tapped
						// section's order id under "url".
						intent.putExtra("url", detall.getOrderId());
						intent.putExtra("type", 1);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// 启动跳转
						startActivity(intent);
					} else {
						// 改变选择状态
						finalHolder.checkBox.setChecked(!finalHolder.checkBox
								.isChecked());
						// 设置数据
						detall.setRevert(finalHolder.checkBox.isChecked());
						// 父项
						gData.get(groupPosition).setRevert(
								isAllSelected(gData.get(groupPosition).getId()));
						// 设置按钮状态
						setRButton();
						// 刷新
						notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

		/**
		 * 设置该选项下的全部子数据
		 * 
		 * @param id
		 * @param b
		 */
		public void setOrData(String id, boolean b) {
			// Sets every section of one chapter to the same flag. Callers set the chapter's own
			// flag before calling.
			for (EOffDetall ee : data.get(id)) {
				ee.setRevert(b);
			}
			setRButton();
			notifyDataSetChanged();
		}

		@SuppressLint("InflateParams")
		@Override
		public View getGroupView(final int groupPosition,
				final boolean isExpanded, View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			if (convertView == null) {
				convertView = ((Activity) mContext).getLayoutInflater().inflate(
						R.layout.d02_towofflinecachingactivity_itmeview01, null);
				// 创建hold
				holder = new GroupViewHolder(convertView);
				// 设置tag
				convertView.setTag(holder);
			} else {// 复用
				// 获取hold
				holder = (GroupViewHolder) convertView.getTag();
			}
			// 获取父项
			final EOffChapterFlle chapterFlle = gData.get(groupPosition);

			// The group checkbox shows the chapter flag, which isAllSelected keeps in step with
			// the section ticks.
			if (isRevert) {// 是否可编辑
				// 显示是否选择
				holder.checkBox.setChecked(chapterFlle.isRevert());
				// 显示改选择框
				holder.checkBox.setVisibility(View.VISIBLE);
				// 隐藏打开列表
				holder.imageview.setVisibility(View.GONE);
			} else {
				// 隐藏选择框
				holder.checkBox.setVisibility(View.GONE);
				// 显示打开列表
				holder.imageview.setVisibility(View.VISIBLE);
			}

			final GroupViewHolder finalHolder = holder;
			// 触摸监听
			holder.checkBox.setOnTouchListener(new View.OnTouchListener() {
				// As with the child rows, ACTION_DOWN is consumed here. Ticking or unticking a
				// chapter pushes that state to all its sections through setOrData.
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:// 点中状态
						// 改变选中状态
						finalHolder.checkBox.setChecked(!finalHolder.checkBox
								.isChecked());
						// 数据设置选中状态
						chapterFlle.setRevert(finalHolder.checkBox.isChecked());
						// 设置该项下的全部子数据
						setOrData(gData.get(groupPosition).getId(),
								finalHolder.checkBox.isChecked());
						break;
					case MotionEvent.ACTION_UP:// 点起状态
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					}
					return true;
				}
			});

			// The arrow image points up for an expanded group and down for a collapsed one.
			if (isExpanded) {
				holder.imageview.setImageResource(R.drawable.ico_arrow_up);
			} else {
				holder.imageview.setImageResource(R.drawable.ico_arrow_down);
			}
			holder.chapter_grop_text.setText(chapterFlle.getChapterName());
			// 点击监听
			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping an expanded header toggles the chapter's selection in edit mode and
					// collapses it otherwise. Tapping a collapsed header expands it in either
					// mode.
					if (isExpanded) {
						if (isRevert) {// 改变选择状态
							finalHolder.checkBox
									.setChecked(!finalHolder.checkBox
											.isChecked());
							// 数据设置选中状态
							chapterFlle.setRevert(finalHolder.checkBox
									.isChecked());
							// 设置该项下的全部子数据
							setOrData(gData.get(groupPosition).getId(),
									finalHolder.checkBox.isChecked());
						} else {// 闭合列表
							expandableListView.collapseGroup(groupPosition);
						}
					} else {// 打开列表
						expandableListView.expandGroup(groupPosition);
					}

				}
			});

			return convertView;
		}

		/**
		 * Caches the group row's views so a recycled convertView skips findViewById.
		 */
		private class GroupViewHolder {

			public ImageView imageview;
			public CheckBox checkBox;
			public View layout;
			public TextView chapter_grop_text;

			public GroupViewHolder(View view) {
				imageview = (ImageView) view.findViewById(R.id.imageview);
				checkBox = (CheckBox) view.findViewById(R.id.checkBox);
				layout = view.findViewById(R.id.layout);
				chapter_grop_text = (TextView) view
						.findViewById(R.id.chapter_grop_text);
			}

		}

		/**
		 * Holds the same four view ids as GroupViewHolder, looked up in the child row layout.
		 */
		private class ViewHolder {

			public ImageView imageview;
			public CheckBox checkBox;
			public View layout;
			public TextView chapter_grop_text;

			public ViewHolder(View view) {
				imageview = (ImageView) view.findViewById(R.id.imageview);
				checkBox = (CheckBox) view.findViewById(R.id.checkBox);
				layout = view.findViewById(R.id.layout);
				chapter_grop_text = (TextView) view
						.findViewById(R.id.chapter_grop_text);
			}

		}

	}

}
