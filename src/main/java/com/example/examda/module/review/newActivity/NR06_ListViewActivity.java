/*
 * Shows one of two study-log lists, chosen by the "paramBoolean" extra (0 or 1), in a
 * pull-to-refresh XListView, and lets each row be deleted or opened. The shared asyncTask runs the
 * mutual callbacks. Start type 1 is the first load, and its errors replace the screen with a fail
 * view. Start type 2 is a pull refresh, and its errors fall through to a toast. Loaded logs go
 * into the Adapter, whose rows start their own delete task or open playback, the caller's result
 * or course details. The static flags isRefresh0 and isRefresh1 on NR06_LearningRecordActivity
 * link the two lists: a delete in one list sets the other list's flag, and onResume refreshes the
 * current list when its own flag is set.
 */
package com.example.examda.module.review.newActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.db.OfflineCachingDB;
import com.example.examda.module.down.entitys.EOffDetall;
import com.example.examda.module.newVideo.activity.NVD01_VideoActivity;
import com.example.examda.module.newVideo.entitys.VideoEntity;
import com.example.examda.module.review.entitys.Studylog;
import com.example.examda.module.review.networking.NClientReview;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NR06_ListViewActivity extends BaseActivity {

	private XListView listView;
	private Adapter adapter;

	private LoadingDialog dialog;

	/**
	 * Callbacks shared by the first load (start type 1) and every refresh (start type 2);
	 * asyncTask.getStartType tells them apart.
	 */
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

		@Override
		public void showView() {
			// Only the first load swaps in the upload view; a refresh leaves the current list on
			// screen.
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			}
			// Each load clears this list's own refresh flag, so onResume will not refresh again
			// until a delete in the other list sets the flag.
			if (getIntent().getExtras().getInt("paramBoolean") == 0) {
				NR06_LearningRecordActivity.isRefresh0 = false;
			} else {
				NR06_LearningRecordActivity.isRefresh1 = false;
			}
		}

		@Override
		public void hideView() {
			// Runs after either load type, so the XListView's load state is ended for pull
			// refreshes as well as the first load.
			listView.onLoad();
		}

		@Override
		public void serviceExceptionError(Message message) {
			// On the first load a failure fills the screen with a fail view built with these
			// callbacks; on a refresh the message text in message.obj is shown as a toast.
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), this, true);
			} else {
				ToastUtil.show(activity, (String) message.obj);
			}
		}

		@Override
		public void operationWin(Message message) {
			// An empty result shows the empty-data view instead of the list. The adapter keeps
			// this list object itself, and a row delete later removes items from it in place.
			List<Studylog> result = (List<Studylog>) message.obj;
			if (result.size() <= 0) {
				showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9));
			} else {
				showSucceedView();
				adapter.setData(result);
			}
		}

		@Override
		public Message inPut() {
			// The list type comes from the "paramBoolean" extra, so the screen must be started
			// with extras or this and the other getExtras calls fail.
			return new NClientReview().getStudylog(activity, getIntent().getExtras().getInt("paramBoolean"));
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			// On a refresh the error callbacks chain: wifi off passes to link failure, then to
			// local anomaly, then to server error, which toasts message.obj. Only the first load
			// stops at its own fail view.
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), this, true);
			} else {
				failureInLinkError(msg);
			}
		}

		@Override
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), this, true);
			} else {
				localAnomaliesError(msg);
			}
		}

		@Override
		public void localAnomaliesError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), this, true);
			} else {
				serviceExceptionError(msg);
			}
		}
	};

	/********************************************************
	 * 默认方法
	 ********************************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nr06_listviewactivity);
		init();
	}

	// 初始化
	@SuppressLint("NewApi")
	private void init() {
		listView = (XListView) findViewById(R.id.succeedview);

		// The adapter starts empty. Pull-to-load-more is off, so a pull refresh (start type 2) is
		// the only way the list reloads.
		adapter = new Adapter(activity);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				asyncTask.startThread(2, mutual);
			}

			@Override
			public void onLoadMore() {

			}
		});

		// The first load uses start type 1, so its failures show the full-screen fail views.
		asyncTask.startThread(1, mutual);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes only while the list view is visible. Because && binds before ||, a refresh
		// starts when paramBoolean is 0 and isRefresh0 is set, or when it is 1 and isRefresh1 is
		// set. For example, a delete in list 1 sets isRefresh0, so returning to list 0 refreshes
		// it.
		if (listView.getVisibility() == View.VISIBLE) {
			if (getIntent().getExtras().getInt("paramBoolean") == 0 && NR06_LearningRecordActivity.isRefresh0
					|| getIntent().getExtras().getInt("paramBoolean") == 1 && NR06_LearningRecordActivity.isRefresh1) {
				listView.startRefresh();
			}
		}
	}

	/********************************************************
	 * 自定义类
	 ********************************************************/

	private class Adapter extends BaseAdapter {
		private Context mContext;
		private List<Studylog> data;

		public Adapter(Context context) {
			mContext = context;
			data = new ArrayList<Studylog>();
		}

		/**
		 * Replaces the backing list by reference, not by copy, then redraws the rows.
		 */
		public void setData(List<Studylog> data) {
			this.data = data;
			this.notifyDataSetChanged();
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

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in their tag, and only new rows inflate
			// the layout. The inflate call casts mContext, so it must be an Activity.
			if (convertView == null) {
				convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.nr06_learningrecordactivity_itemview01, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Studylog item = data.get(position);
			holder.nr06_item01_addtime.setText(item.getAddTime());
			holder.nr06_item01_myclassname.setText(item.getMyClassName());
			holder.nr06_item01_from.setText(R.string.nr06_string_01);
			// The play-time line joins a fixed prefix string, the subject, a backspace character
			// and the play time.
			holder.nr06_item01_playtime.setText(getString(R.string.nr06_string_02) + item.getSubject() + "\b" + item.getPlayTime());

			// Only the first row hides nr06_item01_view1. The else branch is needed because a
			// recycled row may still carry the hidden state.
			if (position == 0) {
				holder.nr06_item01_view1.setVisibility(View.INVISIBLE);
			} else {
				holder.nr06_item01_view1.setVisibility(View.VISIBLE);
			}

			// Listeners are set again on every bind, so each one captures this row's item rather
			// than the item of a recycled row.
			holder.nr06_item01_shanchu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Each delete runs on its own AsyncTask with start type 1. Its LoadingDialog
					// is stored in the activity's dialog field, so hideView can dismiss it.
					new AsyncTask().startThread(1, new AsyncTask.OnMutual() {

						@Override
						public void showView() {
							dialog = new LoadingDialog(activity, R.string.remove, false);
						}

						@Override
						public void hideView() {
							dialog.dismiss();
						}

						@Override
						public void serviceExceptionError(Message message) {
							StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, (String) message.obj, R.string.confirm, null);
						}

						@Override
						public void operationWin(Message message) {
							// A delete in this list marks the other list for a refresh on its next
							// resume.
							if (getIntent().getExtras().getInt("paramBoolean") == 0) {
								NR06_LearningRecordActivity.isRefresh1 = true;
							} else {
								NR06_LearningRecordActivity.isRefresh0 = true;
							}
							// Removes the item from the adapter's list and then reloads from the
							// server as a refresh (start type 2). If the removal emptied the list,
							// the empty-data view is shown.
							data.remove(item);
							notifyDataSetChanged();
							asyncTask.startThread(2, mutual);

							ToastUtil.show(activity, (String) message.obj);
							if (data.size() <= 0) {
								showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9));
							}
						}

						@Override
						public Message inPut() {
							// The delete request is sent by the record's dCourseId.
							return new NClientReview().delStudylog(activity, item.getdCourseId());
						}
					});
				}
			});

			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// A cached offline download for the record's dCourseId means local playback.
					// Without one, the course goes back to the caller or opens the details screen.
					EOffDetall entity = OfflineCachingDB.getDatabaseHandler(mContext).getEOffDetall(item.getdCourseId());
					if (entity != null) {// 进入离线播放
						List<VideoEntity> data = new ArrayList<VideoEntity>();
						VideoEntity videoEntity = new VideoEntity(entity.getChapterId(), item.getMyClassName(), "", -1);
						// sharpType is picked from markers in the expire date, checked in order:
						// "&&1" gives 0, "&&0" gives 1, "&&2" gives 2, and no marker keeps 1. For
						// example, "x&&2" gives 2, while a string holding both "&&1" and "&&2"
						// gives 0.
						int sharpType = 1;
						if (entity.getExpireDate().contains("&&1")) {
							sharpType = 0;
						} else if (entity.getExpireDate().contains("&&0")) {
							sharpType = 1;
						} else if (entity.getExpireDate().contains("&&2")) {
							sharpType = 2;
						}
						// The player receives a list with one chapter entry that holds one video
						// child built from the cached download, plus its order id as "url" and
						// type 1.
						videoEntity.addData(new VideoEntity(entity.getId(), entity.getCourseName(), entity.getOrderId(), sharpType));
						data.add(videoEntity);

						Intent it = new Intent(activity, NVD01_VideoActivity.class);
						it.putExtra("data", (Serializable) data);
						it.putExtra("url", entity.getOrderId());
						it.putExtra("type", 1);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(it);
					} else {
						// When this screen was opened with type 1, the chosen course goes back to
						// the caller as a result (set on the host activity when embedded, as the
						// caller waits on the host) and the screen closes. Otherwise the details
						// screen opens.
						if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getInt("type") == 1) {
							Intent intent = new Intent();
							intent.putExtra("free", 0);
							intent.putExtra("courseId", item.getMyClassId());
							intent.putExtra("myclassid", "0");
							intent.putExtra("teacherid", "0");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							(getParent() == null ? NR06_ListViewActivity.this : getParent()).setResult(RESULT_OK, intent);
							finish();
						} else {
							Intent intent = new Intent(activity, NR10_CourseDetailsActivity.class);
							intent.putExtra("free", 0);
							intent.putExtra("courseId", item.getMyClassId());
							intent.putExtra("myclassid", "0");
							intent.putExtra("teacherid", "0");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}
				}
			});
			return convertView;
		}

		/**
		 * Holds the row's views so that recycled rows skip the findViewById lookups.
		 */
		private class ViewHolder {
			public View layout;
			public TextView nr06_item01_addtime;// 时间
			public View nr06_item01_view1;
			public TextView nr06_item01_myclassname;// 课程名称
			public TextView nr06_item01_from;// 来源
			public TextView nr06_item01_playtime;// 观看至
			public View nr06_item01_shanchu;// 删除

			public ViewHolder(View convertView) {
				layout = convertView.findViewById(R.id.layout);
				nr06_item01_view1 = convertView.findViewById(R.id.nr06_item01_view1);
				nr06_item01_addtime = (TextView) convertView.findViewById(R.id.nr06_item01_addtime);
				nr06_item01_shanchu = convertView.findViewById(R.id.nr06_item01_shanchu);
				nr06_item01_myclassname = (TextView) convertView.findViewById(R.id.nr06_item01_myclassname);
				nr06_item01_from = (TextView) convertView.findViewById(R.id.nr06_item01_from);
				nr06_item01_playtime = (TextView) convertView.findViewById(R.id.nr06_item01_playtime);
			}
		}
	}
}
