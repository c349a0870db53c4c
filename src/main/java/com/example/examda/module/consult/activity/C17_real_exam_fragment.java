/*
 * Loads a paged news list in the background and shows it in a pull-to-refresh list whose rows take
 * one of four layouts. lazyLoad runs init once the fragment is visible. init reads the ids of news
 * already opened, builds the adapter and starts the first load. The mutual callback object sends a
 * request chosen by id, then merges the result into newList; in "-2" mode it also inserts one
 * course entry and one picture-group entry. It turns the returned total into a page count that
 * decides whether load-more is allowed. Error callbacks pass a failure down a chain: on a first
 * load each one shows a full fail view, and otherwise the chain ends in a toast.
 */
package com.example.examda.module.consult.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseFragment;
import com.example.examda.entitys.Areas;
import com.example.examda.entitys.NewsList;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.consult.db.NewsmindDB;
import com.example.examda.module.consult.utils.TypesetTextView;
import com.example.examda.module.consult.utils.UtilCheckDbList;
import com.example.examda.module.information.activity.IF02_NewsDetailActivity;
import com.example.examda.module.newlesson.activity.NL01_LessonDetailActivity;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.networking.ClientConsult;
import com.example.examda.service.ClientController;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class C17_real_exam_fragment extends BaseFragment {

	/**
	 * Root view inflated in onCreateView; ViewHolder lookups, the list and the fail, success and
	 * loading views all hang off it.
	 */
	private View parentView = null;
	private XListView c17_listview;
	private Adapter adapter;
	/**
	 * Its start type tells the callbacks which load is running: 1 is the first load, 2 a pull
	 * refresh and 3 a load-more, as the startThread calls in init show.
	 */
	protected AsyncTask asyncTask = new AsyncTask();
	/**
	 * Backing list of the adapter; in "-2" mode it also holds the course and group entries by
	 * reference, so the adapter can spot them with ==.
	 */
	private List<NewsList> newList;// 新闻列表
	/**
	 * Course entries from a "-2" response; only the first one is ever shown.
	 */
	private List<NewsList> courseList;
	/**
	 * Picture-group news from a "-2" response; the group row needs at least three of them.
	 */
	private List<NewsList> groupNewsList;
	/**
	 * Ids of news already opened, read from NewsmindDB; rows whose id is in here get a grey title.
	 */
	private List<String> dbList;// 数据库数据
	/**
	 * Width available to the three group pictures: screen width minus the dp38 dimension. Example:
	 * 1080 px minus 114 px gives 966, so each picture is 322 by 241 px.
	 */
	private int ScreenWidth = 0;

	/**
	 * Total rows reported by the server; the outer getCount turns it into a page count.
	 */
	private int count = 0;// 数据总数
	private int pageIndex = 1;// 页码

	/**
	 * Request mode taken from the target request code: "-1" and "-2" pick special requests, and
	 * any other value is sent as the news class id.
	 */
	private String id = "";
	/**
	 * Only read in operationWin: when it is 1, the next successful load scrolls to the top and
	 * resets it to 0.
	 */
	private int Acount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// flag is set before lazyLoad so that init runs now if the fragment is already visible
		// (isVisible comes from BaseFragment).
		super.onCreateView(inflater, container, savedInstanceState);
		parentView = inflater.inflate(R.layout.c17_real_exam, container, false);
		flag = true;
		lazyLoad();
		return parentView;
	}

	// 进行初始化操作
	public void init() {

		// 数据库导入
		dbList = new ArrayList<String>();
		// A fresh NewsmindDB is opened here and again on refresh, so the read state always comes
		// from storage.
		dbList.addAll(new NewsmindDB(getActivity()).ifNewsmind());

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		ScreenWidth = dm.widthPixels
				- getActivity().getResources().getDimensionPixelOffset(
						R.dimen.dp38);

		// Must be set before the first startThread, because inPut and getView both branch on it.
		id = getTargetRequestCode() + "";

		// 控件导入
		c17_listview = (XListView) parentView.findViewById(R.id.c17_listview);

		// 数据导入
		newList = new ArrayList<NewsList>();
		courseList = new ArrayList<NewsList>();
		groupNewsList = new ArrayList<NewsList>();

		// 设置listview
		adapter = new Adapter();
		// The adapter is bound while newList is still empty, so the list shows no rows until
		// operationWin fills it.
		c17_listview.setAdapter(adapter);
		// 设置不可点击下拉分页
		c17_listview.setPullLoadEnable(false);
		c17_listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh goes back to page 1 and reloads the read ids, so titles opened elsewhere
				// are greyed too.
				pageIndex = 1;
				dbList.clear();
				dbList.addAll(new NewsmindDB(getActivity()).ifNewsmind());
				asyncTask.startThread(2, mutual);
			}

			@Override
			public void onLoadMore() {
				// The page is moved forward before the request so inPut asks for the next page;
				// serviceExceptionError undoes this if the load fails.
				pageIndex = pageIndex + 1;
				asyncTask.startThread(3, mutual);
			}
		});
		// Start type 1 makes the callbacks use the full-page loading and fail views instead of the
		// list header or footer.
		asyncTask.startThread(1, mutual);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the background work so no callback runs after the fragment is gone.
		asyncTask.stopThread();
	}

	/**
	 * Set to true only in onCreateView and cleared by lazyLoad, so init runs at most once for each
	 * created view.
	 */
	private boolean flag = false;

	@Override
	protected void lazyLoad() {
		if (isVisible && flag) {
			flag = false;
			init();
		}
	}

	/**
	 * In "-2" mode, the course entry (position 2 when enough news exist) and the three-picture group
	 * entry at position 4 are the ones operationWin inserted. Every other row is either a special topic (flag 1) or a plain news
	 * row.
	 */
	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return newList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return newList.get(position);
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows keep their ViewHolder in the tag. Each branch below therefore sets the
			// visibility of all four row blocks, so no block from an earlier use stays visible.
			if (view == null) {
				view = getActivity().getLayoutInflater().inflate(
						R.layout.c17_listview_item, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final NewsList newsList = newList.get(position);

			// The == test finds the very object operationWin inserted; a news entry with equal
			// fields would not match.
			if (id.equals("-2") && courseList.size() > 0
					&& newsList == courseList.get(0)) {

				holder.c17_item_01.setVisibility(View.GONE);
				holder.c17_item_02.setVisibility(View.VISIBLE);
				holder.c17_item_03.setVisibility(View.GONE);
				holder.c17_item_04.setVisibility(View.GONE);

				holder.e12_listen_title.setText(courseList.get(0)
						.getMyClassName());
				holder.e12_listen_teacher.setText("主讲人："
						+ courseList.get(0).getTeacher());
				ImageLoader.getImageLoader().loadImageCache2SD(
						courseList.get(0).getCoverpic(),
						courseList.get(0).getMyClassId(),
						"/.233/233/CONSULT",
						holder.e12_listen_img, 0X808081,
						R.drawable.imformation_moren_advertisement);

			} else if (position == 4 && id.equals("-2")
					&& groupNewsList.size() >= 3) {

				// This branch depends only on the position, and position 4 is where operationWin
				// put the group entry. The three pictures come from groupNewsList, not from the
				// entry at this position.
				holder.c17_item_01.setVisibility(View.GONE);
				holder.c17_item_02.setVisibility(View.GONE);
				holder.c17_item_03.setVisibility(View.VISIBLE);
				holder.c17_item_04.setVisibility(View.GONE);

				// One LayoutParams object is shared by the three pictures, giving each one a third
				// of ScreenWidth and a 4:3 shape.
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
						ScreenWidth / 3, ScreenWidth / 4);
				holder.c17_main_img_01.setLayoutParams(mLayoutParams);
				holder.c17_main_img_02.setLayoutParams(mLayoutParams);
				holder.c17_main_img_03.setLayoutParams(mLayoutParams);

				holder.c17_main_text_01.setText(groupNewsList.get(0)
						.getSubTitle());
				holder.c17_main_text_02.setText(groupNewsList.get(1)
						.getSubTitle());
				holder.c17_main_text_03.setText(groupNewsList.get(2)
						.getSubTitle());

				ImageLoader.getImageLoader().loadImageCache2SD(
						groupNewsList.get(0).getPicPath(),
						groupNewsList.get(0).getNewsID(),
						"/.233/233/CONSULT",
						holder.c17_main_img_01, 0X808081,
						R.drawable.imformation_moren_advertisement);

				ImageLoader.getImageLoader().loadImageCache2SD(
						groupNewsList.get(1).getPicPath(),
						groupNewsList.get(1).getNewsID(),
						"/.233/233/CONSULT",
						holder.c17_main_img_02, 0X808081,
						R.drawable.imformation_moren_advertisement);

				ImageLoader.getImageLoader().loadImageCache2SD(
						groupNewsList.get(2).getPicPath(),
						groupNewsList.get(2).getNewsID(),
						"/.233/233/CONSULT",
						holder.c17_main_img_03, 0X808081,
						R.drawable.imformation_moren_advertisement);

				// Each of the three blocks opens the detail page for its own group item; the row's
				// own click listener does nothing for this row.
				holder.c17_main_line_01.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								IF02_NewsDetailActivity.class);
						intent.putExtra("id", groupNewsList.get(0).getNewsID());
						intent.putExtra("title", groupNewsList.get(0)
								.getTitle());
						intent.putExtra("summary", groupNewsList.get(0)
								.getSummary());
						intent.putExtra("picPath", groupNewsList.get(0)
								.getPicPath());
						startActivity(intent);
					}
				});
				holder.c17_main_line_02.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								IF02_NewsDetailActivity.class);
						intent.putExtra("id", groupNewsList.get(1).getNewsID());
						intent.putExtra("title", groupNewsList.get(1)
								.getTitle());
						intent.putExtra("summary", groupNewsList.get(1)
								.getSummary());
						intent.putExtra("picPath", groupNewsList.get(1)
								.getPicPath());
						startActivity(intent);
					}
				});
				holder.c17_main_line_03.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								IF02_NewsDetailActivity.class);
						intent.putExtra("id", groupNewsList.get(2).getNewsID());
						intent.putExtra("title", groupNewsList.get(2)
								.getTitle());
						intent.putExtra("summary", groupNewsList.get(2)
								.getSummary());
						intent.putExtra("picPath", groupNewsList.get(2)
								.getPicPath());
						startActivity(intent);
					}
				});

			} else if (newsList.getSpecialFlag() == 1) {

				// Special-topic row (flag 1): it uses the fourth block and is never greyed as
				// read.
				holder.c17_item_01.setVisibility(View.GONE);
				holder.c17_item_02.setVisibility(View.GONE);
				holder.c17_item_03.setVisibility(View.GONE);
				holder.c17_item_04.setVisibility(View.VISIBLE);

				// The subtitle is shown when it has text; a null or empty subtitle falls back to
				// the full title.
				holder.e12_special_title.setText(newsList.getSubTitle());
				if (newsList.getSubTitle() == null
						|| newsList.getSubTitle().equals("")) {
					holder.e12_special_title.setText(newsList.getTitle());
				}

				holder.e12_special_summary.setText(newsList.getSummary());

				if (newsList.getAddDate() == null
						|| newsList.getAddDate().equals("")) {
					holder.e12_special_time.setVisibility(View.GONE);
				} else {
					// Keeps characters 5 to 9 of addDate, so the value must be at least 10
					// characters long.
					holder.e12_special_time.setText(newsList.getAddDate()
							.substring(5, 10));
					holder.e12_special_time.setVisibility(View.VISIBLE);
				}
				if (newsList.getTopicTF() == 0) {
					holder.e12_special_title_biaoqian.setVisibility(View.GONE);
				} else {
					holder.e12_special_title_biaoqian.setVisibility(View.VISIBLE);
					holder.e12_special_title_biaoqian.setText(getResources()
							.getString(R.string.c01_string_10));
					// Removes any background this label got from an earlier hot entry.
					holder.e12_special_title_biaoqian.setBackgroundResource(0);
				}
				// A hot entry shows the hot label instead of the topic label.
				if (newsList.getHotTF() == 0) {
					holder.e12_special_title_biaoqian.setVisibility(newsList.getTopicTF() == 0 ? View.GONE : View.VISIBLE);
				} else {

					holder.e12_special_title_biaoqian.setText(getResources()
							.getString(R.string.c01_string_11));
					holder.e12_special_title_biaoqian.setTextColor(getActivity()
							.getResources().getColor(R.color.typeface_red));
					holder.e12_special_title_biaoqian
							.setBackgroundResource(R.drawable.news_tj_icon);
					holder.e12_special_title_biaoqian.setVisibility(View.VISIBLE);
				}

				if (newsList.getVideoTF() == 0) {
					holder.e12_special__video.setVisibility(View.GONE);
				} else {
					holder.e12_special__video.setVisibility(View.VISIBLE);
				}

				if (newsList.getPicPath() != null
						&& !newsList.getPicPath().equals("")) {
					// 设置图片
					ImageLoader.getImageLoader().loadImageCache2SD(
							newsList.getPicPath(), "",
							"/.233/233/CONSULT",
							holder.e12_special_img, 0X808081,
							R.drawable.imformation_moren_advertisement);
				} else {
					// Clears the picture so a recycled row does not keep the image of a previous
					// entry.
					holder.e12_special_img.setImageDrawable(null);
				}

			} else {

				// Plain news row, used for flags 0 and 2 and for any other flag value.
				holder.c17_item_01.setVisibility(View.VISIBLE);
				holder.c17_item_02.setVisibility(View.GONE);
				holder.c17_item_03.setVisibility(View.GONE);
				holder.c17_item_04.setVisibility(View.GONE);

				holder.tv_title.setText(newsList.getSubTitle());
				if (newsList.getSubTitle() == null
						|| newsList.getSubTitle().equals("")) {
					holder.tv_title.setText(newsList.getTitle());
				}

				// A title is greyed when its id is in dbList, which holds the stored ids plus
				// those opened in this session.
				if (UtilCheckDbList.checkDbList(dbList, newsList.getId())) {
					holder.tv_title.setTextColor(getResources().getColor(
							R.color.typeface_black_grey));
				} else {
					holder.tv_title.setTextColor(getResources().getColor(
							R.color.typeface_black));
				}

				holder.tv_summary.setText(newsList.getSummary());

				if (newsList.getAddDate() == null
						|| newsList.getAddDate().equals("")) {
					holder.tv_time.setVisibility(View.GONE);
				} else {
					holder.tv_time.setVisibility(View.VISIBLE);
					holder.tv_time.setText(newsList.getAddDate().substring(5,
							10));
				}
				if (newsList.getTopicTF() == 0) {
					holder.tv_biaoqian.setVisibility(View.GONE);
				} else {
					holder.tv_biaoqian.setVisibility(View.VISIBLE);
					holder.tv_biaoqian.setText(getResources().getString(
							R.string.c01_string_10));
				}
				if (newsList.getHotTF() == 0) {
					holder.tv_biaoqian.setVisibility(newsList.getTopicTF() == 0 ? View.GONE : View.VISIBLE);
				} else {
					holder.tv_biaoqian.setText(getResources().getString(
							R.string.c01_string_11));
					holder.tv_biaoqian.setTextColor(getActivity()
							.getResources().getColor(R.color.typeface_red));
					holder.tv_biaoqian
							.setBackgroundResource(R.drawable.news_tj_icon);
					holder.tv_biaoqian.setVisibility(View.VISIBLE);
				}

				if (newsList.getVideoTF() == 0) {
					holder.image_video.setVisibility(View.GONE);
				} else {
					holder.image_video.setVisibility(View.VISIBLE);
				}

				// The list tag view is always hidden in this list.
				holder.imfor_newslisttag.setVisibility(View.GONE);

				if (newsList.getPicPath() != null
						&& !newsList.getPicPath().equals("")) {
					// 设置图片
					holder.image_news.setVisibility(View.VISIBLE);
					ImageLoader.getImageLoader().loadImageCache2SD(
							newsList.getPicPath(), "",
							"/.233/233/CONSULT",
							holder.image_news, 0X808081,
							R.drawable.imformation_moren_advertisement);
				} else {
					// With no picture path the image view is hidden, so the text can use the full
					// row width.
					holder.image_news.setVisibility(View.GONE);
				}
			}

			// Final copy of the holder so the click listener can grey the title right away.
			final ViewHolder holder1 = holder;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Here newsList is the course entry that operationWin inserted, so
					// its course fields fill the lesson page extras.
					if (id.equals("-2") && courseList.size() > 0
							&& newsList == courseList.get(0)) {

						Intent intent = new Intent(getActivity(),
								NL01_LessonDetailActivity.class);

						// Extras come from the course fields of the entry; teacherid is always
						// "0".
						intent.putExtra("bznum", newsList.getBzId());
						intent.putExtra("fsclassid", newsList.getFsClassId());
						intent.putExtra("teacherid", "0");
						intent.putExtra("childcid", newsList.getChildCid());
						intent.putExtra("courseId", newsList.getCourseId());

						// 获取城市代码
						Areas areas = null;
						// The city is read only when noAreas returns false; otherwise cityId stays
						// empty.
						if (!ClientController.getController().noAreas(getActivity())) {
							areas = ClientController.getController().getAreas(getActivity());
						}
						String cityId = "";
						if (areas != null) {
							cityId = areas.getId();
						}

						intent.putExtra("cityId", cityId);

						getActivity().startActivity(intent);

					} else if (position == 4 && id.equals("-2")
							&& groupNewsList.size() >= 3) {
						// 该项的点击由三个子项各自处理
					} else {

						// Special topics open C18_Special and are not written to NewsmindDB.
						if (newsList.getSpecialFlag() == 1) {
							// 根据是资讯还是广告类型跳转不同页面
							Intent intent = new Intent(getActivity(),
									C18_Special.class);
							intent.putExtra("id", newsList.getId());
							intent.putExtra("title", newsList.getTitle());
							intent.putExtra("summary", newsList.getSummary());
							intent.putExtra("picPath", newsList.getPicPath());
							startActivity(intent);
						} else {
							// The id is stored in the database and in dbList, and the title is
							// greyed at once without reloading the list.
							new NewsmindDB(getActivity())
									.insertNewsmind(newsList.getId());

							dbList.add(newsList.getId());
							holder1.tv_title.setTextColor(getResources()
									.getColor(R.color.typeface_black_grey));

							// Flag 0 opens the news detail page. Flag 2 opens a web page with the
							// content field as its URL. Any other flag only marks the row as read.
							if (newsList.getSpecialFlag() == 0) {
								// 根据是资讯还是广告类型跳转不同页面
								Intent intent = new Intent(getActivity(),
										IF02_NewsDetailActivity.class);
								intent.putExtra("id", newsList.getId());
								intent.putExtra("title", newsList.getTitle());
								intent.putExtra("summary", newsList.getSummary());
								intent.putExtra("picPath", newsList.getPicPath());
								startActivity(intent);
							} else if (newsList.getSpecialFlag() == 2) {
								Intent intent = new Intent(getActivity(),
										O04_PublicWebActivity.class);
								intent.putExtra("title", newsList.getTitle());
								intent.putExtra("url", newsList.getContent());
								intent.putExtra("type", 3);
								startActivity(intent);
							}
						}
					}
				}
			});
			return view;
		}

		/**
		 * Holds the views of all four row blocks, because the item layout contains every block and
		 * getView shows one of them.
		 */
		private class ViewHolder {
			public ImageView image_news;// 图标
			public TextView tv_title;// 标题
			public TypesetTextView tv_summary;// 摘要
			public ImageView image_video;
			public TextView tv_time;// 时间
			public TextView tv_biaoqian;// 标签

			public View c17_item_01;
			public View c17_item_02;
			public View c17_item_03;
			public View c17_item_04;

			public TextView e12_special_title;// 标题
			public TextView e12_special_summary;// 摘要
			public TextView e12_special_time;// 时间
			public TextView e12_special_title_biaoqian;// 标签
			public TextView e12_listen_title;
			public TextView e12_listen_teacher;
			public ImageView e12_listen_img;// 图标
			public ImageView e12_special_img;// 图标
			public ImageView e12_special__video;// 图标

			public LinearLayout c17_main_line_01;
			public LinearLayout c17_main_line_02;
			public LinearLayout c17_main_line_03;

			public TextView c17_main_text_01;
			public TextView c17_main_text_02;
			public TextView c17_main_text_03;

			public ImageView c17_main_img_01;
			public ImageView c17_main_img_02;
			public ImageView c17_main_img_03;

			public TextView imfor_newslisttag;

			public ViewHolder(View view) {
				image_news = (ImageView) view.findViewById(R.id.imfor_image_title);
				tv_title = (TextView) view.findViewById(R.id.imfor_text_title);
				tv_summary = (TypesetTextView) view
						.findViewById(R.id.imfor_text_title_summary);
				image_video = (ImageView) view.findViewById(R.id.imfor_image_video);
				tv_time = (TextView) view.findViewById(R.id.imfor_text_time);
				tv_biaoqian = (TextView) view.findViewById(R.id.text_biaoqian);

				c17_item_01 = view.findViewById(R.id.c17_item_01);
				c17_item_02 = view.findViewById(R.id.c17_item_02);
				c17_item_03 = view.findViewById(R.id.c17_item_03);
				c17_item_04 = view.findViewById(R.id.c17_item_04);
				// The foot line is hidden once, when the holder is created.
				View c17_line = view.findViewById(R.id.c01_show_footline);
				c17_line.setVisibility(View.GONE);

				e12_special_title = (TextView) view.findViewById(R.id.e12_special_title);// 标题
				e12_special_summary = (TextView) view
						.findViewById(R.id.e12_special_summary);// 摘要
				e12_special_time = (TextView) view.findViewById(R.id.e12_special_time);// 时间
				e12_special_title_biaoqian = (TextView) view
						.findViewById(R.id.e12_special_title_biaoqian);// 标签
				e12_listen_title = (TextView) view.findViewById(R.id.e12_listen_title);
				e12_listen_teacher = (TextView) view
						.findViewById(R.id.e12_listen_teacher);
				e12_listen_img = (ImageView) view.findViewById(R.id.e12_listen_img);// 图标
				e12_special_img = (ImageView) view.findViewById(R.id.e12_special_img);// 图标
				e12_special__video = (ImageView) view
						.findViewById(R.id.e12_special__video);// 图标

				c17_main_line_01 = (LinearLayout) view
						.findViewById(R.id.c17_main_line_01);
				c17_main_line_02 = (LinearLayout) view
						.findViewById(R.id.c17_main_line_02);
				c17_main_line_03 = (LinearLayout) view
						.findViewById(R.id.c17_main_line_03);

				c17_main_text_01 = (TextView) view.findViewById(R.id.c17_main_text_01);
				c17_main_text_02 = (TextView) view.findViewById(R.id.c17_main_text_02);
				c17_main_text_03 = (TextView) view.findViewById(R.id.c17_main_text_03);

				c17_main_img_01 = (ImageView) view.findViewById(R.id.c17_main_img_01);
				c17_main_img_02 = (ImageView) view.findViewById(R.id.c17_main_img_02);
				c17_main_img_03 = (ImageView) view.findViewById(R.id.c17_main_img_03);

				imfor_newslisttag = (TextView) view.findViewById(R.id.imfor_newslisttag);

			}

		}

	}

	/**
	 * Number of pages of 10, rounded up, matching the page size of 10 used in inPut. Examples:
	 * count 25 gives 3, count 20 gives 2, and count 0 gives 0.
	 */
	private int getCount() {
		int size = 0;
		if (count % 10 == 0) {// 没有余数
			size = count / 10;
		} else {// 有余数
			size = count / 10 + 1;
		}
		return size;
	}

	// 关于异步加载的控制
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

		@Override
		public Message inPut() {
			Message msg = null;
			// Mode "-1" takes the news class from the stored marks and the area code from the
			// stored area.
			if (id.equals("-1")) {
				msg = new ClientConsult()
						.getNewsByClass(
								getActivity(),
								ClientController.getController()
										.getMarks(getActivity())
										.getNewsClassId(),
								ClientController.getController()
										.getAreas(getActivity()).getAreaCode()
										+ "", "0", pageIndex, 10);
			} else if (id.equals("-2")) {
				// Mode "-2" asks for the hot list with the "classid" fragment argument and the
				// course class from the stored marks.
				msg = new ClientConsult()
						.getHotUrl(
								getActivity(),
								C17_real_exam_fragment.this.getArguments()
										.getString("classid"),
								ClientController.getController()
										.getMarks(getActivity())
										.getCourseClassId(), pageIndex, 10);
			} else {
				msg = new ClientConsult().getNewsByClass(getActivity(), id,
						"0", "0", pageIndex, 10);
			}
			return msg;
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			if (asyncTask.getStartType() == 1) {// 数据第一次加载
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true,
						parentView, asyncTask);
			} else {

				failureInLinkError(msg);// 链接错误处理方法
			}

		}

		@Override
		public void failureInLinkError(Message msg) {
			// 上拉或下拉加载时网络链接错误方法
			if (asyncTask.getStartType() == 1) {// 数据第一次加载
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true,
						parentView, asyncTask);
			} else {

				localAnomaliesError(msg);// 内部错误处理方法
			}

		}

		@Override
		public void localAnomaliesError(Message msg) {
			// 数据处理时内部错误方法
			if (asyncTask.getStartType() == 1) {// 数据第一次加载
				showFailView(R.drawable.bg_logo_datafeedback,
						getString(R.string.failview_str), mutual, true,
						parentView, asyncTask);
			} else {
				serviceExceptionError(msg);// 服务器错误处理方法
			}

		}

		@Override
		public void serviceExceptionError(Message msg) {
			// 数据请求服务器时出现未知错误方法
			if (asyncTask.getStartType() == 1) {// 数据第一次加载
				showFailView(R.drawable.bg_404_datafeedback,
						getString(R.string.failview_str2), mutual, true,
						parentView, asyncTask);
			} else {
				// Only a failed load-more rolls back the page it moved forward, so the next pull
				// asks for the same page again.
				if (asyncTask.getStartType() == 3) {
					pageIndex = pageIndex - 1;
				}
				ToastUtil.show(getActivity(), (String) msg.obj);// 错误提示
			}
		}

		@Override
		public void operationWin(Message msg) {
			if (msg != null) {
				{
					PublicData date = (PublicData) msg.obj;

					// First load and refresh replace all three lists; load-more appends to them.
					if (asyncTask.getStartType() != 3) {
						newList.clear();
						courseList.clear();
						groupNewsList.clear();
					}

					if (id.equals("-2")) {
						@SuppressWarnings("unchecked")
						Map<String, List<NewsList>> map = (Map<String, List<NewsList>>) date
								.getData();
						// The response map must hold the keys "newsList", "courseList" and
						// "groupNewsList".
						newList.addAll(map.get("newsList"));
						courseList.addAll(map.get("courseList"));
						groupNewsList.addAll(map.get("groupNewsList"));

						// The first course goes to index 2 on page 1 only; with at most one news
						// entry it is appended instead. getView and the click handler key on this
						// entry, so the two must stay in step.
						if (courseList.size() > 0 && pageIndex == 1) {
							if (newList.size() > 1) {
								newList.add(2, courseList.get(0));// 课程
							} else {
								newList.add(courseList.get(0));// 课程
							}
						}
						if (groupNewsList.size() >= 3 && pageIndex == 1
								&& newList.size() > 3) {
							// Runs after the course insert. Example: 5 news rows plus the course
							// at index 2 give 6 rows; the group entry then goes in at index 4,
							// giving 7.
							newList.add(4, groupNewsList.get(0));
						}
					} else {
						// In other modes the response data is used directly as the list of news.
						newList.addAll(((List<NewsList>) date.getData()));
					}
					switch (asyncTask.getStartType()) {
					case 1:
						showSucceedView(parentView);
						// An empty first load shows the no-data view, and count and pageIndex keep
						// their old values.
						if (newList.size() <= 0) {
							showFailView(R.drawable.bg_data_datafeedback,
									getString(R.string.failview_str9), parentView,
									asyncTask);
						} else {
							// The total and the page index are taken from the response on a first
							// load that returned rows; refresh takes the total only. Load more keeps
							// the local values.
							count = date.getCount();
							pageIndex = date.getPgIndex();
							adapter.notifyDataSetChanged();
						}
						break;
					case 2:
						count = date.getCount();
						adapter.notifyDataSetChanged();
						break;
					case 3:
						adapter.notifyDataSetChanged();
						break;
					}

					if (Acount == 1) {
						Acount = 0;
						c17_listview.setSelection(0);
					}

					// Load-more is allowed while pages remain. Example: count 25 gives 3 pages;
					// after page 1 it is on, and after page 3 it is off.
					if (pageIndex < getCount()) {
						c17_listview.setPullLoadEnable(true);
					} else {
						c17_listview.setPullLoadEnable(false);
					}
				}
			}
		}

		@Override
		public void hideView() {
			// Refresh and load-more end through the list's onLoad, which ends its header or footer
			// loading state.
			if (asyncTask.getStartType() != 1) {// 判断上拉或下拉
				c17_listview.onLoad();
			}
		}

		@Override
		public void showView() {
			// The full-page loading view is shown only for the first load.
			if (asyncTask.getStartType() == 1) {// 判断是否是进入页面首次加载
				showUploadView(parentView);
			}
		}
	};

}
