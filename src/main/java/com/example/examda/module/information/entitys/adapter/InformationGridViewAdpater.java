/*
 * Backs the grid of navigation titles on the information page and can fold it to a single row of
 * four cells. When there are more than four titles, the last cell becomes a toggle button. Tapping
 * it flips the shared showOrHideFlag and calls notifyDataSetChanged. getCount both sizes the grid
 * and sets isAddShowOrHideBtn, and getView calls getCount itself so that it reads a fresh flag.
 */
package com.example.examda.module.information.entitys.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.application.CrashApplication;
import com.example.examda.module.information.entitys.NavEntity;

import java.util.List;

/**
 * 类名称：InformationGridViewAdpater 类描述：资讯页gridview适配器
 */
public class InformationGridViewAdpater extends BaseAdapter {

	/**
	 * Values for showOrHideFlag: SHOW lays out every title, HIDE keeps only the first row.
	 */
	public static final int SHOW_GRID_STATE = 0;
	public static final int HIDE_GRID_STATE = 1;

	/**
	 * Only getTitle() of each entry is used, and positions past its end render as blank cells.
	 */
	private List<NavEntity> navlist;

	/**
	 * 控制显示的标志，0：正常状态，1：隐藏状态
	 */
	public static int showOrHideFlag;
	/**
	 * 用来判断是否需要添加展开功能按钮的标志
	 */
	private boolean isAddShowOrHideBtn;

	/**
	 * showOrHideFlag is static, so it is shared by every instance; building a new adapter resets
	 * the state to shown for all of them.
	 */
	public InformationGridViewAdpater(List<NavEntity> navlist) {

		this.navlist = navlist;
		showOrHideFlag = SHOW_GRID_STATE;
		isAddShowOrHideBtn = false;
	}

	/**
	 * 改变展开、隐藏的状态
	 */
	public void changeShowOrHideFlag() {
		// Any value other than the two states is left unchanged, but the grid is still refreshed.
		if (showOrHideFlag == SHOW_GRID_STATE) {
			showOrHideFlag = HIDE_GRID_STATE;
		} else if (showOrHideFlag == HIDE_GRID_STATE) {
			showOrHideFlag = SHOW_GRID_STATE;
		}

		notifyDataSetChanged();
	}

	/**
	 * 设置为展开状态
	 */
	public void setFlagShow() {
		if (showOrHideFlag != SHOW_GRID_STATE) {
			showOrHideFlag = SHOW_GRID_STATE;
			notifyDataSetChanged();
		}
	}

	/**
	 * 设置为隐藏状态
	 */
	public void setFlagHide() {
		if (showOrHideFlag != HIDE_GRID_STATE) {
			showOrHideFlag = HIDE_GRID_STATE;
			notifyDataSetChanged();
		}
	}

	/**
	 * The toggle button takes the last cell, so with more than four titles the count covers the
	 * titles plus room for that button.
	 */
	@Override
	public int getCount() {
		/**
		 * 如果实际的条目大于4，就显示展开、隐藏按钮
		 */
		isAddShowOrHideBtn = false;
		int size_normal;// 正常状态下gridviewitem数量
		size_normal = navlist.size();
		// Shown state pads the count up to the next multiple of 4. With 6 titles that is 6 + (4 -
		// 2) = 8, so cell 6 is blank and cell 7 is the button. A count that is already a multiple
		// gets a whole extra row: 8 becomes 12.
		if (showOrHideFlag == SHOW_GRID_STATE) {
			if (size_normal <= 4) {
				isAddShowOrHideBtn = false;
				size_normal = navlist.size();
			} else {
				isAddShowOrHideBtn = true;
				// 补齐到下一整行，为按钮留出位置
				size_normal = size_normal + (4 - (size_normal % 4));
			}

		} else if (showOrHideFlag == HIDE_GRID_STATE) {
			if (size_normal <= 4) {
				isAddShowOrHideBtn = false;
				size_normal = navlist.size();
			} else {
				isAddShowOrHideBtn = true;
				// Folded state shows four cells, and the fourth is the button, so only titles 0 to
				// 2 are visible.
				size_normal = 4;
			}
		}

		return size_normal;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 更新gridviewitem的状态
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is never reused; every call inflates a new cell, and the holder is created
		// inside the helpers.
		ViewHolder holderview = null;
		View practice_home_grid_item = convertView;
		if (showOrHideFlag == SHOW_GRID_STATE) {

			// Every cell except the last is a title cell. The last one is the button only when
			// getCount has just set isAddShowOrHideBtn.
			if (position < getCount() - 1) {
				practice_home_grid_item = normalState(holderview, position);
			} else { // 在最后显示添加按钮
				/****** 增加按钮 **************/
				if (isAddShowOrHideBtn) {
					practice_home_grid_item = showOrHideState(holderview);
				} else {
					practice_home_grid_item = normalState(holderview, position);
				}
				/****** 增加按钮 **************/
			}
		} else if (showOrHideFlag == HIDE_GRID_STATE) {

			if (position < getCount() - 1) {
				practice_home_grid_item = normalState(holderview, position);
			} else { // 在最后显示添加按钮
				/****** 增加按钮 **************/
				if (isAddShowOrHideBtn) {
					practice_home_grid_item = showOrHideState(holderview);
				} else {
					practice_home_grid_item = normalState(holderview, position);
				}
				/****** 增加按钮 **************/
			}
		}

		return practice_home_grid_item;
	}

	/**
	 * 显示gridviewitem原有样式，显示选中类型名称
	 */
	private View normalState(ViewHolder holderview, int position) {
		String tvgriditemString;
		int navSize = navlist.size();
		// Padding cells beyond navlist get an empty title instead of an index error.
		if (position >= navSize) {
			tvgriditemString = "";
		} else {
			tvgriditemString = navlist.get(position).getTitle();
		}
		View practice_home_grid_item = View
				.inflate(CrashApplication.getInstance()
						.getApplicationContext(), R.layout.if01_gridview_item,
						null);
		holderview = new ViewHolder();
		practice_home_grid_item.setTag(holderview);
		holderview.tvgriditem = (TextView) practice_home_grid_item
				.findViewById(R.id.if01_tv_grid_item);
		holderview.ivgriditem = (ImageView) practice_home_grid_item
				.findViewById(R.id.if01_iv_grid_item);
		holderview.tvgriditem.setText(tvgriditemString);
		// Title cells hide the icon; only the button cell in shown state sets an image.
		holderview.ivgriditem.setVisibility(View.GONE);

		return practice_home_grid_item;
	}

	/**
	 * 显示隐藏按钮或者展开按钮样式
	 */
	private View showOrHideState(ViewHolder holderview) {
		View practice_home_grid_item = View
				.inflate(CrashApplication.getInstance()
						.getApplicationContext(), R.layout.if01_gridview_item,
						null);
		holderview = new ViewHolder();
		practice_home_grid_item.setTag(holderview);

		holderview.tvgriditem = (TextView) practice_home_grid_item
				.findViewById(R.id.if01_tv_grid_item);
		holderview.ivgriditem = (ImageView) practice_home_grid_item
				.findViewById(R.id.if01_iv_grid_item);
		// The string set first is replaced straight away by the resource text below, so only the
		// second setText is displayed.
		if (showOrHideFlag == SHOW_GRID_STATE) {
			holderview.tvgriditem.setText(R.string.if_string_pickup);

			String textcontent = CrashApplication
					.getInstance()
					.getApplicationContext()
					.getResources()
					.getString(R.string.my_gridview_adapter_hide);
			holderview.tvgriditem.setText(textcontent);

			holderview.ivgriditem.setImageResource(R.drawable.zx_xl02);
		} else if (showOrHideFlag == HIDE_GRID_STATE) {
			holderview.tvgriditem.setText(R.string.c01_string_65);

			String textcontent = CrashApplication
					.getInstance()
					.getApplicationContext()
					.getResources()
					.getString(R.string.my_gridview_adapter_show);
			holderview.tvgriditem.setText(textcontent);

		}
		// Only the text view reacts to taps, and each tap toggles between the folded and shown
		// states.
		holderview.tvgriditem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				changeShowOrHideFlag();
			}
		});

		return practice_home_grid_item;
	}

	class ViewHolder {
		private TextView tvgriditem;
		private ImageView ivgriditem;
	}

}
