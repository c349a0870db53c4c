/*
 * Shows a paged list of hot-special news for the user's news class in an XListView with
 * pull-to-refresh and load-more. One shared callback, onMutual, serves three start types: first
 * load (1), refresh (2) and load more (3). Its inPut builds the request for pageIndex, and
 * operationWin replaces or appends rows and decides from totalCount whether load-more stays
 * enabled. Errors roll back the page index on load-more. Each row opens a special page, a web page
 * or a news detail according to its specialFlag.
 */
package com.example.examda.module.information.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.consult.activity.C18_Special;
import com.example.examda.module.consult.db.NewsmindDB;
import com.example.examda.module.information.entitys.NewsListEntity;
import com.example.examda.module.information.networking.ClientInformation;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.util.StringUtil;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点专题列表
 */
public class IF09_HotSpecialActivity extends BaseActivity {

	/**
	 * Backing data for the adapter: it is cleared on start types 1 and 2 and appended to on type
	 * 3.
	 */
	private List<NewsListEntity> newslist;
	private ExamTrendsAdapter examTrendsAdapter;

	/**
	 * Starts at 0; the first load's inPut raises it to 1 before requesting.
	 */
	private int pageIndex; // 页数
	private int totalCount; // 获取总的记录数
	private XListView xlistview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.if09_hotspecial);
		initView();
	}

	private void initView() {
		setTitleText(R.string.if_string_hotspecial, R.color.title_red, R.color.title_text_white);
		ImageButton back = (ImageButton) findViewById(R.id.back);
		int padding = (int) getResources().getDimension(R.dimen.dp6);
		back.setPadding(padding * 2, padding, 0, padding);
		setBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		}, R.drawable.ico_information_returnlogo);

		newslist = new ArrayList<NewsListEntity>();
		xlistview = (XListView) findViewById(R.id.succeedview);
		examTrendsAdapter = new ExamTrendsAdapter();
		xlistview.setAdapter(examTrendsAdapter);
		// Stays off until a successful page shows that more pages remain.
		xlistview.setPullLoadEnable(false);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh always asks for page 1 again.
				pageIndex = 1;
				asyncTask.startThread(2, onMutual);
			}

			@Override
			public void onLoadMore() {
				// Advanced before the request; serviceExceptionError moves it back if the request
				// fails.
				pageIndex++;
				asyncTask.startThread(3, onMutual);
			}

		});

		asyncTask.startThread(1, onMutual);
	}

	// start types: 1 = first load, 2 = pull refresh, 3 = load more
	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {

		@Override
		public void showView() {
			// Only the first load uses the full loading view; refresh and load-more rely on the
			// list's own indicator, which hideView stops with onLoad.
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			}
		}

		@Override
		public void hideView() {
			if (asyncTask.getStartType() != 1) {
				xlistview.onLoad();
			}
		}

		@Override
		public void serviceExceptionError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				// On first load the error replaces the content with a fail view that can retry
				// through onMutual; on later types the list stays and a toast shows the message.
				showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), onMutual, true);
			} else {
				if (asyncTask.getStartType() == 3) {
					// Undoes the increment from onLoadMore so the next attempt asks for the same
					// page.
					pageIndex--;
				}
				ToastUtil.show(activity, (String) msg.obj);
			}
		}

		@Override
		public void operationWin(Message msg) {
			switch (asyncTask.getStartType()) {
				case 1:
				case 2:
				case 3:
					// An arg2 of 10009 or a null obj is treated as no data.
					if (msg.arg2 != 10009 && msg.obj != null) {
						PublicData publicData = (PublicData) msg.obj;
						List<NewsListEntity> getNewslist = null;
						if (publicData.getData() != null) {
							getNewslist = (List<NewsListEntity>) publicData.getData();
						}
						// For any start type, load-more included, an empty page replaces the list
						// with the no-data view.
						if (getNewslist == null || getNewslist.size() == 0) {
							showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), onMutual, true);
						} else {
							totalCount = publicData.getCount();
							showSucceedView();
							// Types 1 and 2 replace the rows; type 3 appends them.
							if (asyncTask.getStartType() < 3) {
								newslist.clear();
							}
							newslist.addAll(getNewslist);
							examTrendsAdapter.notifyDataSetChanged();
							// Compares the current page with the page count: for example, a
							// totalCount of 25 gives 3 pages, so load-more turns off once
							// pageIndex reaches 3.
							if (pageIndex >= getCount()) {
								xlistview.setPullLoadEnable(false);
							} else {
								xlistview.setPullLoadEnable(true);
							}
						}
					} else {
						showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), onMutual, true);
					}
					break;
			}
		}

		@Override
		public Message inPut() {
			Message msg = null;
			String newsClassId = "";
			// newsClassId stays empty when there are no marks.
			if (controller.getMarks(activity) != null) {
				newsClassId = controller.getMarks(activity).getNewsClassId();
			}
			switch (asyncTask.getStartType()) {
				case 1:
					// Falls through on purpose: the first load bumps 0 to 1 and then shares the
					// request of types 2 and 3, always with page size 10.
					pageIndex++;
				case 2:
				case 3:
					msg = new ClientInformation().getHotSpecialList(activity, newsClassId, pageIndex, 10);
					break;
			}
			return msg;
		}
	};

	/**
	 * Ceiling division by the page size of 10: a totalCount of 20 gives 2, 21 gives 3 and 0 gives
	 * 0.
	 */
	private int getCount() {
		return totalCount % 10 == 0 ? totalCount / 10 : totalCount / 10 + 1;
	}

	private class ExamTrendsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return newslist != null ? newslist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return newslist != null ? newslist.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.if03_examtrends_fragment_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final NewsListEntity newslistEntity = newslist.get(position);
			if (newslistEntity != null) {
				// Caches the image under the entity id in the given directory, showing the default
				// drawable until it loads.
				ImageLoader.getImageLoader().loadImageCache2SD(newslistEntity.getPicPath(), newslistEntity.getId(), "/.233/233/CONSULT", holder.if_newsimage, ImageLoader.CACHE_NO_FILLET,
						R.drawable.imformation_moren_advertisement);
				holder.if03_newstitle.setText(newslistEntity.getTitle());
				// Restores the layout's original title colour, since a recycled row may still
				// carry the grey set by an earlier click.
				holder.if03_newstitle.setTextColor(holder.titleColors);
				holder.if03_createtime.setText(StringUtil.shortStringDate(newslistEntity.getAddDate()));
				holder.if_newslisttag.setVisibility(newslistEntity.getSpecialFlag() == 1 ? View.VISIBLE : View.GONE);
				holder.if03_newstag.setVisibility(newslistEntity.getSpecialFlag() == 1 ? View.VISIBLE : View.GONE);
				holder.if03_tickettag.setVisibility(newslistEntity.getVideoTf() == 1 ? View.VISIBLE : View.GONE);
				holder.if03_trylistentag.setVisibility(newslistEntity.getVideoTf() == 1 ? View.VISIBLE : View.GONE);
				holder.if03_specialtag.setVisibility(newslistEntity.getTopicTf() == 1 ? View.VISIBLE : View.GONE);
				holder.if03_hottag.setVisibility(newslistEntity.getHotTf() == 1 ? View.VISIBLE : View.GONE);
				final TextView newstitle = holder.if03_newstitle;
				holder.if03_item01_layout.setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// A specialFlag of 1 opens the special page and 2 opens a web page
								// whose URL is the item's content. Any other value records the id
								// in NewsmindDB, greys the title and opens the news detail.
								if (newslistEntity.getSpecialFlag() == 1) {
									Intent it = new Intent(activity, C18_Special.class);
									it.putExtra("id", newslistEntity.getId());
									it.putExtra("title", newslistEntity.getTitle());
									it.putExtra("summary", newslistEntity.getSummary());
									it.putExtra("picPath", newslistEntity.getPicPath());
									startActivity(it);
								} else if (newslistEntity.getSpecialFlag() == 2) {
									Intent it = new Intent(activity, O04_PublicWebActivity.class);
									it.putExtra("title", newslistEntity.getTitle());
									it.putExtra("url", newslistEntity.getContent());
									it.putExtra("type", 3);
									startActivity(it);
								} else {
									new NewsmindDB(activity).insertNewsmind(newslistEntity.getId());
									newstitle.setTextColor(getResources().getColor(R.color.typeface_black_grey));
									Intent it = new Intent(activity, IF02_NewsDetailActivity.class);
									it.putExtra("id", newslistEntity.getId());
									it.putExtra("title", newslistEntity.getTitle());
									it.putExtra("summary", newslistEntity.getSummary());
									it.putExtra("picPath", newslistEntity.getPicPath());
									startActivity(it);
								}
							}
						}
				);
			}
			return convertView;
		}

		private class ViewHolder {

			private ImageView if_newsimage;
			private TextView if_newslisttag,
					if03_newstitle, if03_createtime, if03_newstag, if03_specialtag,
					if03_hottag, if03_trylistentag, if03_tickettag;
			private View if03_item01_layout;
			private ColorStateList titleColors;

			private ViewHolder(View v) {
				if_newsimage = (ImageView) v.findViewById(R.id.if_newsimage);
				if_newslisttag = (TextView) v.findViewById(R.id.if_newslisttag);
				if03_newstitle = (TextView) v.findViewById(R.id.if03_newstitle);
				// Captured right after inflation, before any row changes the colour, so getView
				// can reset it.
				titleColors = if03_newstitle.getTextColors();
				if03_createtime = (TextView) v.findViewById(R.id.if03_createtime);
				if03_newstag = (TextView) v.findViewById(R.id.if03_newstag);
				if03_specialtag = (TextView) v.findViewById(R.id.if03_specialtag);
				if03_hottag = (TextView) v.findViewById(R.id.if03_hottag);
				if03_trylistentag = (TextView) v.findViewById(R.id.if03_trylistentag);
				if03_tickettag = (TextView) v.findViewById(R.id.if03_tickettag);
				if03_item01_layout = v.findViewById(R.id.if03_item01_layout);
			}
		}
	}
}
