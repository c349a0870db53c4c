/*
 * Shows the download queue and lets the user start, pause, retry or delete downloads. A Runnable
 * on the main-thread Handler reads the list from DownloadMovieCache every 300 ms and passes it to
 * Adapter.setData, which redraws the rows and the toolbars. The isRevert flag switches between two
 * modes. Normal mode shows a per-row state button and a start/pause-all button. Edit mode shows
 * checkboxes with select-all and delete. Each action sends an Intent to DownloadService with an
 * integer "servicetype" extra, and edit mode is toggled from a button owned by the hosting
 * D04_CachePublicActivity.
 */
package com.example.examda.module.down.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.down.entitys.DownloadMovieItem;
import com.example.examda.module.down.service.ContentValue;
import com.example.examda.module.down.service.DownloadMovieCache;
import com.example.examda.module.down.service.DownloadService;
import com.example.examda.module.newQuesBank.base.FileUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class D03_DownloadActivity extends BaseActivity implements ContentValue {

	/** 适配器 */
	private Adapter adapter;
	/** 定时刷新下载列表 */
	private Handler handler = new Handler();
	/**
	 * Polls the cache and reposts itself, so the loop runs until onDestroy removes it. A null list
	 * skips the update but keeps polling.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			List<DownloadMovieItem> movies = DownloadMovieCache.getDownloadMovieCache().getDownloadItems();
			if (movies != null) {
				adapter.setData(movies);
			}
			handler.postDelayed(this, 300);
		}
	};
	/**
	 * True while the screen is in edit mode (checkboxes, select-all and delete toolbar); false in
	 * normal mode. Both the adapter and the toolbars branch on it.
	 */
	private boolean isRevert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d03_downloadactivity);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The toggle belongs to the host activity and is read through its static getter. If
			// that returns null, the call throws, the empty catch skips the rest, and the mode is
			// left as it was.
			D04_CachePublicActivity.getrButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isRevert = !isRevert;
					setShowView();
				}
			});
			// Each resume leaves edit mode.
			isRevert = false;
			setShowView();
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		// Removing the callback ends the 300 ms loop, so the runnable no longer touches the
		// adapter after the activity is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back leaves edit mode first, and only closes the screen from normal mode.
		if (isRevert) {
			isRevert = false;
			setShowView();
		} else {
			super.onBackPressed();
		}
	}

	protected void initView() {
		showUploadView();

		isRevert = false;

		((TextView) findViewById(R.id.courseDownloadAct_textView_size)).setText(getString(R.string.d03_string_02) + FileUtil.getSDTotalSize(activity));
		((TextView) findViewById(R.id.courseDownloadAct_textView_size2)).setText(getString(R.string.d03_string_03) + FileUtil.getSDAvailableSize(activity));

		// Must be created before the runnable is posted and before setShowView runs, because both
		// dereference the adapter.
		adapter = new Adapter(activity);
		((ListView) findViewById(R.id.lstview)).setAdapter(adapter);
		// Service code 10 is sent only when the cache holds no items, either null or empty.
		if (DownloadMovieCache.getDownloadMovieCache().getDownloadItems() == null || DownloadMovieCache.getDownloadMovieCache().getDownloadItems().size() <= 0) {
			Intent i = new Intent(activity, DownloadService.class);
			i.putExtra("servicetype", 10);
			startService(i);
		}
		handler.postDelayed(runnable, 300);

		// 全选全不选按钮设置回调
		findViewById(R.id.r17_but01).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// hasUnselected() is true when some item is unselected. So with 2 of 3 items
				// checked this selects all 3, and with all 3 checked it clears them.
				adapter.setDataSelectedAll(adapter.hasUnselected());
			}
		});

		// 删除按钮设置回调
		findViewById(R.id.r17_but02).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No item list is passed. The selection lives in the selected flags on the cached
				// DownloadMovieItem objects, and the service works from those.
				adapter.setDataDelAll();
			}
		});

		// 开始/暂停按钮设置回调
		findViewById(R.id.r04_but02).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isDataDownloadAll() is true when any item is in neither state 3 nor 6; an empty list gives
				// false.
				if (adapter.isDataDownloadAll()) {
					adapter.setAllDownloadTaskSuspend();
				} else {
					adapter.setAllSuspendTaskDownload();
				}
			}
		});
		isRevert = false;
		setShowView();
	}

	/**
	 * In normal mode this also clears every selection, and setData calls it on each poll. Any
	 * selection outside edit mode is therefore wiped within about 300 ms.
	 */
	private void setShowView() {
		View r17_layout = findViewById(R.id.r17_layout);
		View r04_but02 = findViewById(R.id.r04_but02);
		TextView r04_but_tv = (TextView) findViewById(R.id.r04_but_tv);
		if (isRevert) {
			r17_layout.setVisibility(View.VISIBLE);
			r04_but02.setVisibility(View.GONE);
		} else {
			r17_layout.setVisibility(View.GONE);
			r04_but02.setVisibility(View.VISIBLE);
			adapter.setDataSelectedAll(false);
			// With items in states 3 and 6 only, the test is false and the label uses
			// d03_string_06. An empty list gives the same result.
			if (adapter.isDataDownloadAll()) {
				r04_but_tv.setText(R.string.d03_string_05);
			} else {
				r04_but_tv.setText(R.string.d03_string_06);
			}
		}
	}

	/**
	 * Enables delete only while at least one row is selected. Otherwise the button stops taking
	 * clicks and shows a fixed translucent colour.
	 */
	private void setRButton() {
		Button r17_but02 = (Button) findViewById(R.id.r17_but02);
		if (adapter.isDataSelected()) {
			r17_but02.setClickable(true);
			r17_but02.setBackgroundColor(getResources().getColor(R.color.red_button));
		} else {
			r17_but02.setClickable(false);
			r17_but02.setBackgroundColor(Color.parseColor("#b0e13b29"));
		}

		Button r17_but01 = (Button) findViewById(R.id.r17_but01);
		// The label follows the same test used by the select-all click handler.
		if (!adapter.hasUnselected()) {
			r17_but01.setText(R.string.r18_string_05);
		} else {
			r17_but01.setText(R.string.r18_string_03);
		}
	}

	/**
	 * Rows display the list most recently passed to setData. Selection is stored on the items
	 * themselves, not in the adapter.
	 */
	private class Adapter extends BaseAdapter {

		private Context mContext;
		private List<DownloadMovieItem> data;

		public Adapter(Context c) {
			mContext = c;
			data = new ArrayList<DownloadMovieItem>();
		}

		/**
		 * 设置对象
		 */
		public void setData(List<DownloadMovieItem> data) {
			// Keeps the list reference it is given. A null argument would throw on size(), which
			// is why the runnable checks for null first.
			this.data = data;
			if (data.size() == 0) {
				showFailView(R.drawable.bg_kecheng_down_datafeedback, getString(R.string.d01_string_06));
			} else {
				showSucceedView();
			}
			// Edit mode only refreshes the toolbar so the user's selections survive each poll.
			// Normal mode goes through setShowView, which resets them.
			if (isRevert) {
				setRButton();
			} else {
				setShowView();
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		/**
		 * 暂停所有没有下载完成的任务
		 */
		public void setAllDownloadTaskSuspend() {
			Intent i = new Intent(mContext, DownloadService.class);
			i.putExtra("servicetype", 11);
			mContext.startService(i);
		}

		/**
		 * 开始所有暂停的任务
		 */
		public void setAllSuspendTaskDownload() {
			Intent i = new Intent(mContext, DownloadService.class);
			i.putExtra("servicetype", 14);
			mContext.startService(i);
		}

		/**
		 * 删除被选中(CheckBox)的对象
		 */
		public void setDataDelAll() {
			Intent i = new Intent(mContext, DownloadService.class);
			i.putExtra("servicetype", 8);
			mContext.startService(i);
		}

		/**
		 * 判断数据中是否有被选中的对象
		 */
		public boolean isDataSelected() {
			for (DownloadMovieItem d : data) {
				if (d.isSelected()) {
					return true;
				}
			}
			return false;
		}

		/**
		 * 设置全部对象的选中状态
		 */
		public void setDataSelectedAll(boolean b) {
			for (DownloadMovieItem d : data) {
				d.setSelected(b);
			}
			if (isRevert) {
				setRButton();
			}
			notifyDataSetChanged();
		}

		/**
		 * 判断数据中是否有未被选中的对象
		 */
		public boolean hasUnselected() {
			for (DownloadMovieItem d : data) {
				if (!d.isSelected()) {
					return true;
				}
			}
			return false;
		}

		/**
		 * 判断数据中是否有不在下载中的对象
		 */
		public boolean isDataDownloadAll() {
			for (DownloadMovieItem d : data) {
				if (d.getDownloadState() != 3 && d.getDownloadState() != 6) {
					return true;
				}
			}
			return false;
		}

		/**
		 * The row's listener depends on the mode and, in normal mode, on the download state.
		 * Recycled rows are rebound on every call.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.d03_downloadactivity_itmview, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Final copies so the anonymous listeners can capture the holder and the item.
			final ViewHolder itemHolder = holder;
			final DownloadMovieItem d = data.get(position);

			// Stays null for any state not listed below. Setting a null listener then clears one
			// left on a recycled row.
			View.OnClickListener listener = null;

			// 判断是否是删除(多选)状态
			if (isRevert) {
				holder.r17_checkBox.setVisibility(View.VISIBLE);
				holder.button_pause.setVisibility(View.GONE);// 暂停下载按钮
				holder.r17_checkBox.setChecked(d.isSelected());
				// Returning true for every event consumes the touch, so the CheckBox never toggles
				// itself. The toggle is done here on ACTION_DOWN instead.
				holder.r17_checkBox.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							itemHolder.r17_checkBox.setChecked(!itemHolder.r17_checkBox.isChecked());
							data.get(position).setSelected(itemHolder.r17_checkBox.isChecked());
							setRButton();
							notifyDataSetChanged();
							break;
						}
						return true;
					}
				});

				// Tapping anywhere on the row toggles selection the same way as the checkbox.
				listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						itemHolder.r17_checkBox.setChecked(!itemHolder.r17_checkBox.isChecked());
						data.get(position).setSelected(itemHolder.r17_checkBox.isChecked());
						setRButton();
						notifyDataSetChanged();
					}
				};
			} else {
				holder.r17_checkBox.setVisibility(View.GONE);
				holder.button_pause.setVisibility(View.VISIBLE);// 暂停下载按钮

				// 设置是否下载完成
				switch (d.getDownloadState()) {
				// A finished download gets a listener that does nothing, so clicks on the row have
				// no effect.
				case 6:// 下载完成
					holder.button_pause.setText("");
					holder.button_pause.setBackgroundResource(R.drawable.btn_pause);
					listener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					};
					break;
				// Retry marks the item state 4 in the cache, shows the wait icon at once and sends
				// code 7. The next poll redraws the row from the stored state.
				case 5:// 下载出错
					holder.button_pause.setBackgroundResource(0);
					holder.button_pause.setText(R.string.d03_string_07);
					listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(mContext, DownloadService.class);
							itemHolder.button_pause.setText("");
							itemHolder.button_pause.setBackgroundResource(R.drawable.download_wait);
							i.putExtra("servicetype", 7);
							d.setDownloadState(4);
							DownloadMovieCache.getDownloadMovieCache().setStopOrStartDownloadMovieItem(d);
							mContext.startService(i);
						}
					};
					break;
				// States 4, 7 and 12 share the wait icon. A tap moves the item to state 3 and
				// sends code 3, the same transition as pausing a running download.
				case 4:
				case 7:
				case 12:
					holder.button_pause.setText("");
					holder.button_pause.setBackgroundResource(R.drawable.download_wait);
					// 等待按钮事件
					listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(mContext, DownloadService.class);
							itemHolder.button_pause.setText("");
							itemHolder.button_pause.setBackgroundResource(R.drawable.btn_pause);
							d.setDownloadState(3);
							i.putExtra("servicetype", 3);
							DownloadMovieCache.getDownloadMovieCache().setStopOrStartDownloadMovieItem(d);
							mContext.startService(i);
						}
					};
					break;
				// Resuming mirrors the error case: state 4 with code 7.
				case 3:// 暂停下载
					holder.button_pause.setText("");
					holder.button_pause.setBackgroundResource(R.drawable.btn_pause);
					listener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i = new Intent(mContext, DownloadService.class);
							itemHolder.button_pause.setText("");
							itemHolder.button_pause.setBackgroundResource(R.drawable.btn_download);
							d.setDownloadState(4);
							DownloadMovieCache.getDownloadMovieCache().setStopOrStartDownloadMovieItem(d);
							i.putExtra("servicetype", 7);
							mContext.startService(i);
						}
					};
					break;
				// Pausing sets state 3 in the cache before code 3 is sent.
				case 2:// 正在下载
					holder.button_pause.setText("");
					holder.button_pause.setBackgroundResource(R.drawable.btn_download);
					// 暂停事件
					listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(mContext, DownloadService.class);
							itemHolder.button_pause.setText("");
							itemHolder.button_pause.setBackgroundResource(R.drawable.btn_pause);
							d.setDownloadState(3);
							i.putExtra("servicetype", 3);
							DownloadMovieCache.getDownloadMovieCache().setStopOrStartDownloadMovieItem(d);
							mContext.startService(i);
						}
					};
					break;
				}
			}

			holder.layout.setOnClickListener(listener);
			holder.button_pause.setOnClickListener(listener);
			// Rows are numbered from 1.
			holder.textview_name.setText((position + 1) + ". " + d.getCourseName());

			int count = d.getProgressCount();
			int currentPress = d.getCurrentProgress();
			// 设置进度条
			holder.item_progressbar.setMax(count);
			holder.item_progressbar.setProgress(currentPress);

			holder.textview_speed.setText(dataSize(currentPress) + "/" + dataSize(count));

			return convertView;
		}

		/**
		 * 根据文件大小返回合适单位的显示文字
		 */
		private String dataSize(long size) {
			String s;
			// 1兆(M) = 1024*1024 = 1048576L
			if (size / 1048576L > 0) {
				float tmpSize = (size / 1048576.00f);
				// Up to two decimals with trailing zeros dropped, so exactly 2 MB shows as "2M".
				DecimalFormat df = new DecimalFormat("#.##");
				s = df.format(tmpSize) + "M";
			} else if (size / 1024L > 0) {
				s = size / 1024L + "KB";
			} else {
				s = size + "B";
			}
			return s;
		}

		/**
		 * Caches the view lookups for a row so a recycled row skips findViewById.
		 */
		private class ViewHolder {
			public TextView textview_name;
			public TextView textview_speed;
			public ProgressBar item_progressbar;
			public View layout;
			public Button button_pause;
			public CheckBox r17_checkBox;

			public ViewHolder(View view) {
				button_pause = (Button) view.findViewById(R.id.button_pause);
				item_progressbar = ((ProgressBar) view.findViewById(R.id.item_progressbar));
				layout = view.findViewById(R.id.layout);
				textview_name = (TextView) view.findViewById(R.id.textview_name);
				textview_speed = (TextView) view.findViewById(R.id.textview_speed);
				r17_checkBox = (CheckBox) view.findViewById(R.id.r17_checkBox);
			}
		}
	}
}
