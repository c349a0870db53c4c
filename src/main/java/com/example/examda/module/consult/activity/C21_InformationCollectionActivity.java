/*
 * Shows the signed-in user's collected news as a paged list, with pull-to-refresh, load-more, and
 * a delete mode for removing several entries in one request. Each network call goes through
 * asyncTask with the shared mutual callback, and a start type picks the request and how the result
 * is applied: 1 for the first load, 2 for refresh, 3 for the next page, 4 for batch removal.
 * Loaded items are kept in newsCollections, which the inner Adapter reads directly. The isdelete
 * flag on each item records whether its checkbox is ticked, and the delete button collects the
 * ticked items before starting type 4.
 */
package com.example.examda.module.consult.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.NewsCollection;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.information.activity.IF02_NewsDetailActivity;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.networking.ClientConsult;
import com.example.examda.service.ClientController;
import com.example.examda.util.StringUtil;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;
import com.bravoza.library.view.animation.AnimationButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯收藏
 */
@SuppressWarnings("unused")
public class C21_InformationCollectionActivity extends BaseActivity {

	private XListView c21_listview;

	private Adapter adapter;

	private List<NewsCollection> newsCollections;

	private List<NewsCollection> deletenews;

	private LoadingDialog dialog;

	/**
	 * Total number of collected items reported by the server; getCount() turns it into a page
	 * count.
	 */
	private int count = 0;

	/**
	 * 1-based page requested by inPut(); reset to 1 before full reloads and incremented before a
	 * load-more.
	 */
	private int pageIndex = 1;

	/**
	 * When true, rows show checkboxes and the title menu offers cancel instead of the delete icon.
	 */
	private boolean isdeletemodle = false;

	/**
	 * Comma-joined news IDs of the ticked rows, or null when nothing is ticked; sent as one batch
	 * removal request.
	 */
	private String deleteid;
	private AnimationButton c21_delete_button;

	/**
	 * Passed as the type argument to both the list request and the removal request; never changed
	 * in this class.
	 */
	private int typeId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c21_information_collection);

		setTitleText(getString(R.string.collection_title), R.color.title_red, R.color.title_text_white);
		// The initial title menu enters delete mode, showing the bottom delete bar and redrawing
		// rows with checkboxes.
		setImageMenu(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isdeletemodle = true;
				deleteButton();
				findViewById(R.id.c21_delete_layout).setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();

			}
		}, R.drawable.zxsc_ico_del);

		ImageButton iv_back = (ImageButton) findViewById(R.id.back);
		int padding = (int) getResources().getDimension(R.dimen.dp16);
		iv_back.setPadding(0, padding, padding, padding);
		setBackButton(new OnClickListener() {
			public void onClick(View v) {
				C21_InformationCollectionActivity.this.onBackPressed();
			}
		}, R.drawable.btn_arrow_left);

		newsCollections = new ArrayList<NewsCollection>();
		deletenews = new ArrayList<NewsCollection>();

		// Any exception during setup is only printed, so the activity stays open with whatever
		// views were set up.
		try {
			if (ClientController.getController().noUser(this)) {
				finish();
			}
			init();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Swaps the title menu to match isdeletemodle. In delete mode it shows a cancel text button
	 * that leaves the mode and drops the pending selection; otherwise it shows the delete icon,
	 * which enters the mode. Each handler calls back here so the menu always reflects the new
	 * state.
	 */
	private void deleteButton() {
		if (isdeletemodle) {
			setMenu(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					isdeletemodle = false;
					findViewById(R.id.c21_delete_layout).setVisibility(View.GONE);
					deleteButton();
					// Redrawing outside delete mode makes getView untick every box and clear each
					// item's isdelete flag.
					adapter.notifyDataSetChanged();
					deleteid=null;
					deletenews.clear();
				}
			}, getString(R.string.cancel), R.color.title_red);
		} else {
			setImageMenu(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					isdeletemodle = true;
					findViewById(R.id.c21_delete_layout).setVisibility(View.VISIBLE);
					deleteButton();
					adapter.notifyDataSetChanged();
				}
			}, R.drawable.zxsc_icon_del);
		}
	}

	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

		@Override
		public void showView() {
			// Only the first load shows the full-screen loading view and only removal shows a
			// dialog; refresh and load-more rely on the list's own header and footer indicators.
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			} else if (asyncTask.getStartType() == 4) {
				dialog = new LoadingDialog(activity, R.string.remove, false);
			}

		}

		@Override
		public void hideView() {
			// Type 4 closes the removal dialog, types 2 and 3 stop the list's refresh or load-more
			// animation, and type 1 needs neither.
			if (asyncTask.getStartType() == 4) {
				dialog.dismiss();
			} else if (asyncTask.getStartType() != 1) {
				c21_listview.onLoad();
			}
			showSucceedView();

		}

		@Override
		public Message inPut() {
			Message repotmsg = null;
			// If deleteid is null no request is built and null is returned, which is why the
			// delete button starts type 4 only after finding at least one ticked row.
			if (asyncTask.getStartType() == 4) {
				if (deleteid!=null) {
					repotmsg = new ClientConsult().batchCancelCollectUrl(activity, deleteid,typeId);
				}
			} else {
				// The page size of 10 must match the divisor in getCount(), or the load-more limit
				// would be wrong.
				repotmsg = new ClientConsult().getCollectUrl(activity, pageIndex, 10,typeId);
			}
			return repotmsg;
		}

		@Override
		public void operationWin(Message arg0) {
			if (asyncTask.getStartType() == 4) {
				// Drops the removed entries locally instead of reloading, then leaves delete mode.
				newsCollections.removeAll(deletenews);
				deletenews.clear();
				deleteid = null;
				isdeletemodle = false;
				findViewById(R.id.c21_delete_layout).setVisibility(View.GONE);
				deleteButton();
				if (newsCollections.size()<=0){
					showFailView(R.drawable.bg_data_datafeedback,
							getString(R.string.failview_str9), mutual, true);}
				adapter.notifyDataSetChanged();
			} else {
				// Load-more (type 3) appends the next page; every other load replaces the list.
				if (asyncTask.getStartType() != 3) {
					newsCollections.clear();
				}
				PublicData date = (PublicData) arg0.obj;
				@SuppressWarnings("unchecked")
				List<NewsCollection> news = (List<NewsCollection>) date.getData();

				newsCollections.addAll(news);
				// An empty result shows the no-data view, with mutual passed so it can retry the
				// load.
				if (newsCollections.size()<=0){
				showFailView(R.drawable.bg_data_datafeedback,
					getString(R.string.failview_str9), mutual, true);}
				switch (asyncTask.getStartType()) {
				case 1:
					// Paging state comes from the response on a non-empty first load; a refresh
					// updates the total.
					if (newsCollections.size() > 0) {
						count = date.getCount();
						pageIndex = date.getPgIndex();
						adapter.notifyDataSetChanged();
					}
					break;
				case 2:
					// Refresh keeps pageIndex at 1 but takes the possibly changed total from the
					// response.
					count = date.getCount();
					adapter.notifyDataSetChanged();
					break;
				case 3:
					adapter.notifyDataSetChanged();
					break;
				}
			}
			// Load-more stays enabled only while pages remain; for example, count 25 gives 3
			// pages, so it is enabled at page 1 or 2 and disabled at page 3.
			if (pageIndex < getCount()) {
				c21_listview.setPullLoadEnable(true);
			} else {
				c21_listview.setPullLoadEnable(false);
			}
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			// The error handlers form a chain: for any start type other than 1, each passes the
			// message to the next one, ending in serviceExceptionError. Only the first load gets a
			// fail view specific to the error.
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
			} else {
				failureInLinkError(msg);
			}
		}

		@Override
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true);
			} else {
				localAnomaliesError(msg);
			}
		}

		@Override
		public void localAnomaliesError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), mutual, true);
			} else {
				serviceExceptionError(msg);
			}
		}

		@Override
		public void serviceExceptionError(Message arg0) {
			// A failed removal is reported as a toast built from the message text and leaves the
			// list as it is; failed loads show the server-error view.
			if (asyncTask.getStartType()!= 4){
			showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), mutual, true);}
			else ToastUtil.show(activity, (String)arg0.obj);

		}
	};

	private void init() {
		c21_listview = (XListView) findViewById(R.id.c21_listview);
		c21_delete_button=(AnimationButton)this.findViewById(R.id.c21_delete_button);
		adapter = new Adapter();
		c21_listview.setAdapter(adapter);
		c21_listview.setPullLoadEnable(false);
		c21_listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onLoadMore() {
				// The page number is advanced before the request; the response's count then
				// decides whether load-more stays enabled.
				pageIndex++;
				asyncTask.startThread(3, mutual);

			}

			@Override
			public void onRefresh() {
				pageIndex = 1;
				asyncTask.startThread(2, mutual);

			}
		});
		c21_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The list's positions are shifted by one relative to newsCollections, so position
				// 0 is ignored and arg2 - 1 indexes the data.
				if (arg2 > 0) {
					NewsCollection newsCollection = newsCollections.get(arg2 - 1);
					// The special flag picks the screen: 1 opens the special-topic page, 2 opens
					// the item's content as a web page URL, and any other value opens the news
					// detail for a result.
					if (newsCollection.getSpecialFlag() == 1) {
						Intent intent = new Intent(activity, C18_Special.class);
						intent.putExtra("id", newsCollection.getNewsID());
						intent.putExtra("title", newsCollection.getTitle());
						intent.putExtra("summary", newsCollection.getSummary());
						intent.putExtra("picPath", newsCollection.getPicPath());
						startActivity(intent);
					}else if(newsCollection.getSpecialFlag() == 2){
						Intent intent = new Intent(activity, O04_PublicWebActivity.class);
						intent.putExtra("title", newsCollection.getTitle());
						intent.putExtra("url", newsCollection.getContent());
						intent.putExtra("type", 3);
						startActivity(intent);
					} else {
						Intent intent = new Intent(activity, IF02_NewsDetailActivity.class);
						intent.putExtra("id", newsCollection.getNewsID());
						intent.putExtra("title", newsCollection.getSubTitle());
						intent.putExtra("summary", newsCollection.getSummary());
						intent.putExtra("picPath", newsCollection.getPicPath());
						intent.putExtra("startType", 1);
						// The same request code is checked in onActivityResult to trigger a
						// reload.
						C21_InformationCollectionActivity.this.startActivityForResult(intent, 9834769);
					}
				}

			}
		});
		c21_delete_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				deleteid = null;
				deletenews.clear();
				// Builds the ID list from ticked rows in list order; for example, ticked IDs 7 and
				// 9 give "7,9", and both items go into deletenews so they can be removed locally
				// on success.
				for (int i = 0; i < newsCollections.size(); i++) {
					if (newsCollections.get(i).getIsdelete() == true) {
						if (deleteid==null)deleteid=newsCollections.get(i).getNewsID();
						else deleteid+=","+newsCollections.get(i).getNewsID();
						deletenews.add(newsCollections.get(i));
					}
				}
				if (deleteid!=null)asyncTask.startThread(4,mutual);
			}
		});
		pageIndex = 1;
		asyncTask.startThread(1, mutual);
	}

	private int getCount() {
		// Rounds up to whole pages of 10: count 20 gives 2, count 21 gives 3, and count 0 gives 0.
		return (count % 10 == 0) ? (count / 10) : (count / 10 + 1);
	}

	class Adapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public Adapter() {
			this.mInflater = LayoutInflater.from(activity);
		}

		@Override
		public int getCount() {
			return newsCollections.size();
		}

		@Override
		public Object getItem(int arg0) {
			return newsCollections.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.c21_list_item, parent, false);
				holder = new ViewHolder();
				holder.c21_item_title = (TextView) convertView.findViewById(R.id.c21_item_title);
				holder.c21_item_content = (TextView) convertView.findViewById(R.id.c21_item_content);
				holder.c21_item_time = (TextView) convertView.findViewById(R.id.c21_item_time);
				holder.c21_specialtag = (TextView) convertView.findViewById(R.id.c21_specialtag);
				holder.c21_indextag = (TextView) convertView.findViewById(R.id.c21_indextag);
				holder.c21_hottag = (TextView) convertView.findViewById(R.id.c21_hottag);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.c21_checkBox_01);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			NewsCollection newsCollect = newsCollections.get(position);

			if (newsCollect != null) {
				// Outside delete mode each bound row is unticked and its item's isdelete flag is
				// cleared, so a selection never survives leaving the mode.
				if (isdeletemodle) {
					holder.checkBox.setVisibility(View.VISIBLE);
				} else {
					holder.checkBox.setVisibility(View.GONE);
					holder.checkBox.setChecked(false);
					newsCollections.get(position).setIsdelete(false);
				}

				holder.c21_specialtag
						.setVisibility((newsCollect.getSpecialFlag() == 1 || newsCollect.getTopicTF() == 1) ? View.VISIBLE : View.GONE);
				holder.c21_indextag.setVisibility(newsCollect.getIndexTopTF() == 1 ? View.VISIBLE : View.GONE);
				holder.c21_hottag.setVisibility(newsCollect.getHotTF() == 1 ? View.VISIBLE : View.GONE);
				final ViewHolder itemHolder = holder;
				// The listener writes the tick state straight to the item at this row's position.
				// It is reassigned on every bind, so a recycled view always updates the item it
				// currently shows.
				holder.checkBox.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (itemHolder.checkBox.isChecked() == true) {
							newsCollections.get(position).setIsdelete(true);
						} else {
							newsCollections.get(position).setIsdelete(false);
						}

					}
				});
				// The subtitle is preferred as the row title, and the full title is used when the
				// subtitle is null or empty.
				if (newsCollect.getSubTitle() != null && !newsCollect.getSubTitle().equals("")) {
					holder.c21_item_title.setText(newsCollect.getSubTitle());
				} else {
					holder.c21_item_title.setText(newsCollect.getTitle());
				}
				holder.c21_item_content.setText(newsCollect.getSummary());
				holder.c21_item_time.setText(StringUtil.shortStringDay(newsCollect.getCollectTime()));
			}

			return convertView;
		}

	}

	class ViewHolder {
		TextView c21_item_title;
		TextView c21_item_content;
		TextView c21_item_time;

		TextView c21_specialtag;
		TextView c21_indextag;
		TextView c21_hottag;
		CheckBox checkBox;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A confirmed return from the news detail reloads the list from page 1 using the
		// first-load path.
		if (resultCode == RESULT_OK&&requestCode==9834769&&data!=null){
			pageIndex = 1;
			asyncTask.startThread(1,mutual);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
