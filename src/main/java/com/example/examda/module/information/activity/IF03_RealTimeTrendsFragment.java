/*
 * Shows a pull-to-refresh news list for one column, topped by an optional header carousel of
 * recommended news, with a recommended course and a three-item group row spliced into the list.
 * onCreateView sets flag and lazyLoad runs initView once the fragment is visible. initView reads
 * the arguments and starts the course request and the recommendation request. The recommendation
 * callback, on success or failure, then starts the main list load on the shared asyncTask with
 * start type 1; pull-to-refresh uses type 2 and load-more uses type 3. Every onMutual callback
 * branches on that start type, and all requests write into the shared fields newslist, recomlist,
 * groupNewslist, recommendCourse, pageIndex and totalCount.
 */
package com.example.examda.module.information.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseFragment;
import com.example.examda.entitys.Areas;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.consult.activity.C18_Special;
import com.example.examda.module.consult.db.NewsmindDB;
import com.example.examda.module.information.entitys.NewsListEntity;
import com.example.examda.module.information.entitys.RecommendCourse;
import com.example.examda.module.information.networking.ClientInformation;
import com.example.examda.module.newlesson.activity.NL01_LessonDetailActivity;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.service.ClientController;
import com.example.examda.util.StringUtil;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.networking.AsyncTask.OnMutual;
import com.bravoza.library.view.XListView.XListView;
import com.bravoza.library.view.XListView.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose list rows come from newslist and whose header pager pages come from recomlist,
 * both filled by the network callbacks below.
 */
public class IF03_RealTimeTrendsFragment extends BaseFragment {

	/**
	 * Backing list of the adapter: fetched news plus marker entries, id "000000" for the course
	 * row and id "groupNews" for the group row.
	 */
	private List<NewsListEntity> newslist;
	/**
	 * Label list from the most recent list response; the group row reads its first three entries
	 * when it is drawn.
	 */
	private List<NewsListEntity> groupNewslist;
	private ExamTrendsAdapter examTrendsAdapter;
	private XListView xlistview;
	private ClientController clientController;
	private View headView;
	/**
	 * Set from the first element of the course response only while still null, so later responses
	 * never replace it.
	 */
	private RecommendCourse recommendCourse;
	private LinearLayout if03_editorrecommendlayout,if03_dotlayout;
	private View parentView, if03_middleline, if03_topline;
	private ViewPager if03_fragmentviewpager;
	/**
	 * One indicator per carousel page, indexed like the pages.
	 */
	private ImageView[] dots;
	/**
	 * Page views built by initPagerView and served unchanged by pagerAdapter.
	 */
	private List<View> pagerViews;
	/**
	 * Recommended news split into chunks of at most top items, one chunk per carousel page.
	 */
	private List<List<NewsListEntity>> recomlist;
	private TextView if_counttv;
	private String horizonId,did,secondNavId,areaClassId;
	/**
	 * 1-based page number for the list request; it starts at 0 and the type 1 request raises it to
	 * 1 before asking.
	 */
	private int pageIndex;
	/**
	 * Total item count reported by the server, turned into a page count by getCount.
	 */
	private int totalCount;
	/**
	 * Set when the view is created and cleared by lazyLoad, so initView runs once per created
	 * view.
	 */
	private boolean flag = false;
	/**
	 * Maximum rows per carousel page; it shrinks to the recommendation count when fewer items
	 * arrive and sets the pager height.
	 */
	private int top = 4;
	
	@Override
	protected void lazyLoad() {
		// Nothing is built until the view exists (flag) and the fragment is visible; a later
		// visibility change calls this again and finds flag still set.
		if (!flag || !isVisible) {
			return;
		}
		flag = false;
		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		parentView = inflater.inflate(
				R.layout.if03_examtrends_fragment, container,
				false);
		// lazyLoad is called here directly so a fragment that is already visible builds at once.
		flag = true;
		lazyLoad();
		return parentView;
	}

	private void initView() {
		headView = View.inflate(getActivity(),
				R.layout.if_newsrecommend_head, null);
		if03_editorrecommendlayout = (LinearLayout) headView
				.findViewById(R.id.if03_editorrecommendlayout);
		if03_dotlayout = (LinearLayout) headView.findViewById(R.id.if03_dotlayout);
		if03_fragmentviewpager = (ViewPager) headView
				.findViewById(R.id.if03_fragmentviewpager);
		if03_middleline = headView.findViewById(R.id.if03_middleline);
		if03_topline = headView.findViewById(R.id.if03_topline);
		if_counttv = (TextView) headView.findViewById(R.id.if_counttv);
		// The header stays hidden until the recommendation request returns at least one item.
		headView.setVisibility(View.GONE);
		newslist = new ArrayList<NewsListEntity>();
		xlistview = (XListView) parentView.findViewById(R.id.succeedview);
		xlistview.addHeaderView(headView);
		examTrendsAdapter = new ExamTrendsAdapter();
		xlistview.setAdapter(examTrendsAdapter);
		// Load-more stays off until a page shows that more pages remain.
		xlistview.setPullLoadEnable(false);
		xlistview.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts at page 1 and, as start type 2, replaces the list rather than
				// appending.
				pageIndex = 1;
				asyncTask.startThread(2, onMutual);
			}

			@Override
			public void onLoadMore() {
				// The page number is raised before the request; a failed type 3 request lowers it
				// again in serviceExceptionError.
				pageIndex++;
				asyncTask.startThread(3, onMutual);
			}
		});
		clientController = ClientController.getController();
		
		// The fragment expects arguments carrying horizonId, and secondNavId outside area mode.
		horizonId = getArguments().getString("horizonId");
		// Area mode for horizonId "-1": the area code becomes did unless noAreas reports true, in
		// which case did stays "-1".
		if(!TextUtils.isEmpty(horizonId)&&horizonId.equals("-1")&&isAdded()){
			did = !clientController.noAreas(getActivity()) ? new StringBuilder().append(clientController.getAreas(getActivity()).getAreaCode()).toString(): "-1";
			areaClassId = getArguments().getString("areaClassId");
			// Drops one trailing comma, so "12,34," becomes "12,34".
			if (!TextUtils.isEmpty(areaClassId) && areaClassId.endsWith(",")) {
				areaClassId = areaClassId.substring(0,areaClassId.length() - 1);
			}
			// secondNavId falls back to "0" when noMarks reports true.
			secondNavId = !clientController.noMarks(getActivity()) ? clientController.getMarks(getActivity()).getNewsClassId() : "0";
		}else {
			did = "-1";
			secondNavId = getArguments().getString("secondNavId");
		}
		
		// The two requests are independent; if the course result arrives after the first list page
		// was handled, its marker row appears only after a later refresh.
		getRecommendCourse();
		getNewsRecommend();
	}
	
	/**
	 * Handles an empty or missing page. Types 1 and 2 clear the list while type 3 keeps earlier
	 * pages; load-more is switched off. After a clear, the course marker may be the only row, and
	 * that is enough to show the list rather than the empty-data view, which offers a retry
	 * through onMutual.
	 */
	private void noNewsData() {
		if (asyncTask.getStartType() < 3) {
			newslist.clear();
		}
		xlistview.setPullLoadEnable(false);
		addRecommendCourse();
		if ((recomlist != null&&recomlist.size()>0)||newslist.size()>0) {
			showSucceedView(parentView);
			examTrendsAdapter.notifyDataSetChanged();
		} else {
			showFailView(Integer.valueOf(R.drawable.bg_data_datafeedback),
					getString(R.string.failview_str9),
					onMutual,true,
					parentView, asyncTask);
		}
	}

	/**
	 * Inserts the course marker as the fourth row, or at the end of a shorter list, e.g. 10 news
	 * give 11 rows with the marker at index 3. Only types 1 and 2 insert it, so load-more pages
	 * never add a second one.
	 */
	private void addRecommendCourse() {
		NewsListEntity newslistEntity = new NewsListEntity();
		newslistEntity.setId("000000");
		if (recommendCourse != null && recommendCourse.getCourseId() != null) {
			if (asyncTask.getStartType() < 3) {
				if (newslist.size() > 3) {
					newslist.add(3, newslistEntity);
				} else {
					newslist.add(newslistEntity);
				}
			}
		}
	}

	/**
	 * Fetches the recommended course on its own task; failures are ignored and the course row is
	 * simply left out.
	 */
	private void getRecommendCourse() {
		new AsyncTask().startThread(1, new OnMutual() {

			@SuppressWarnings("unchecked")
			@Override
			public void operationWin(Message msg) {
				// Only a result whose arg2 equals 10006 and that carries an object is accepted.
				if (msg.arg2 != 10006 || msg.obj == null) {
					return;
				}
				List<RecommendCourse> list = (List<RecommendCourse>) msg.obj;
				if (list != null && list.size() > 0) {
					if (recommendCourse == null) {
						recommendCourse = list.get(0);
					}
				}
			}

			@Override
			public Message inPut() {
				// An empty class id is sent when noMarks reports true.
				String classid = !clientController.noMarks(getActivity()) ? clientController
						.getMarks(getActivity()).getCourseClassId() : "";
				return new ClientInformation().getRecommendCourse(
						getActivity(), classid);
			}

			@Override
			public void serviceExceptionError(Message msg) {

			}
		});
	}

	/**
	 * Page count with 10 items per page, rounded up: 25 gives 3, 30 gives 3, 0 gives 0.
	 */
	private int getCount() {
		return totalCount % 10 == 0 ? totalCount / 10 : totalCount / 10 + 1;
	}

	// 资讯列表
	protected AsyncTask asyncTask = new AsyncTask();

	private OnMutual onMutual = new OnMutual() {

		@Override
		public void showView() {
			// The full-screen loading view is used only for the first load; refresh and load-more
			// rely on the list's own indicator.
			if (asyncTask.getStartType() == 1) {
				showUploadView(parentView);
			}
		}

		@Override
		public void hideView() {
			if (asyncTask.getStartType() != 1) {
				// Ends the XListView pull state for refresh and load-more.
				xlistview.onLoad();
			}
		}

		@Override
		public void serviceExceptionError(Message msg) {
			// Only a failed first load shows the error view with retry; a failed refresh leaves
			// the list as it was.
			if (asyncTask.getStartType() == 1) {
				showFailView(Integer.valueOf(R.drawable.bg_404_datafeedback),
						getString(R.string.failview_str2),
						onMutual, true, parentView, asyncTask);
			} else if (asyncTask.getStartType() == 3) {
				pageIndex--;
			}
		}

		@SuppressWarnings({"unchecked"})
		@Override
		public void operationWin(Message msg) {
			PublicData publicData;
			List<NewsListEntity> getnewslist;
			// All three start types share one path and differ only in whether the list is cleared
			// first.
			switch (asyncTask.getStartType()) {
			case 1:
			case 3:
			case 2:
				// arg2 10009 or a missing result is handled the same way as an empty page.
				if (msg.arg2 == 10009 || msg.obj == null) {
					noNewsData();
					break;
				}
				publicData = (PublicData) msg.obj;
				if (publicData.getData() != null) {
					getnewslist = (List<NewsListEntity>) publicData.getData();
				} else {
					getnewslist = null;
				}
				// A non-empty page updates totalCount, replaces (types 1, 2) or extends (type 3)
				// newslist, then adds the course marker.
				if (getnewslist != null && getnewslist.size() != 0) {
					showSucceedView(parentView);
					totalCount = publicData.getCount();
					if (asyncTask.getStartType() < 3) {
						newslist.clear();
					}
					newslist.addAll(getnewslist);
					addRecommendCourse();
					
					// The label list is replaced on every page, load-more included, and the group
					// row already in the list draws from whatever the latest page carried.
					if(publicData.getLable()!=null){
						groupNewslist = (List<NewsListEntity>) publicData.getLable();
					}else {
						groupNewslist=null;
					}
					// The group row is added only with more than two labelled items and only for
					// types 1 and 2. It goes at index 4 when the list has over 4 rows and a course
					// exists, so it follows a course marker at index 3; otherwise at index 3 or at
					// the end.
					if(groupNewslist!=null&&groupNewslist.size()>2){
						NewsListEntity newslistEntity = new NewsListEntity();
						newslistEntity.setGroupTf(1);
						newslistEntity.setId("groupNews");
						if (asyncTask.getStartType() < 3) {
							if (newslist.size() > 4&&recommendCourse!=null) {
								newslist.add(4, newslistEntity);
							} else if (newslist.size() > 3) {
								newslist.add(3, newslistEntity);
							} else {
								newslist.add(newslistEntity);
							}
						}
					}
					
					examTrendsAdapter.notifyDataSetChanged();
					// With totalCount 25 there are 3 pages: after page 2 load-more stays on, after
					// page 3 it turns off.
					if (pageIndex < getCount()) {
						xlistview.setPullLoadEnable(true);
					} else {
						xlistview.setPullLoadEnable(false);
					}
				} else {
					noNewsData();
				}
				break;
			}
		}

		@Override
		public Message inPut() {
			Message message = null;
			switch (asyncTask.getStartType()) {
			case 1:
				// No break follows: type 1 raises pageIndex (0 to 1 on the first load) and then
				// falls into the same request as types 2 and 3.
				pageIndex++;
			case 2:
			case 3:
				String classId = secondNavId;
				// In area mode a non-empty areaClassId replaces secondNavId as the column id.
				if(!TextUtils.isEmpty(horizonId)&&horizonId.equals("-1")&&!TextUtils.isEmpty(areaClassId)){
					classId = areaClassId;
				}
				// Requests 10 items per page, the same size getCount divides by.
				message = new ClientInformation().getColumnAreaNews(getActivity(), classId, did, pageIndex, 10);
				break;
			}
			return message;
		}
	};

	// 获取推荐的资讯
	private void getNewsRecommend() {
		new AsyncTask().startThread(1, new OnMutual() {

			@Override
			public void serviceExceptionError(Message msg) {
				if (isAdded()) {
					// A failed recommendation still loads the list, and the header stays hidden.
					asyncTask.startThread(1, onMutual);
				}
				headView.setVisibility(View.GONE);
				if03_editorrecommendlayout.setVisibility(View.GONE);
				if03_middleline.setVisibility(View.GONE);
				if03_topline.setVisibility(View.GONE);
			}

			@Override
			public void showView() {
				// Reads the start type of the shared list task, not of this request.
				if (asyncTask.getStartType() == 1) {
					showUploadView(parentView);
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public void operationWin(Message msg) {
				// This local list shadows the newslist field and holds only the recommendations.
				List<NewsListEntity> newslist = (List<NewsListEntity>) msg.obj;
				if (newslist != null && newslist.size() != 0) {
					// Chunking uses the current top before it is reduced; with top 4 and 3 items
					// the result is still one chunk of 3.
					recomlist = getRecommendListList(newslist);
					// Fewer recommendations than top, e.g. 3, reduce top to 3 so the first page's
					// height fits its rows.
					if (top > newslist.size()) {
						top = newslist.size();
					}
					if (recomlist != null && recomlist.size() > 0) {
						headView.setVisibility(View.VISIBLE);
						if03_editorrecommendlayout.setVisibility(View.VISIBLE);
						if03_middleline.setVisibility(View.VISIBLE);
						if03_topline.setVisibility(View.VISIBLE);
						initPagerView(recomlist);
					}
				} else {
					headView.setVisibility(View.GONE);
					if03_editorrecommendlayout.setVisibility(View.GONE);
					if03_middleline.setVisibility(View.GONE);
					if03_topline.setVisibility(View.GONE);
				}
				if (isAdded()) {
					asyncTask.startThread(1, onMutual);
				}
			}

			@Override
			public Message inPut() {
				String areaId = did;
				if(!TextUtils.isEmpty(horizonId)&&horizonId.equals("-1")){
					// Area mode sends area "0" for recommendations instead of did.
					areaId = "0";
				}
				return new ClientInformation().getColumnNewsRecommend(
						getActivity(), secondNavId, areaId);
			}
		});
	}

	/**
	 * Builds one page view per chunk, with one row per recommended item, then installs the
	 * adapter, dots, page listener and pager height. Rows open a special page for specialFlag 1, a
	 * web page with the content as url for specialFlag 2, and otherwise record the id as read,
	 * grey the title and open the news detail.
	 */
	private void initPagerView(final List<List<NewsListEntity>> newslist) {
		initDots(newslist);
		pagerViews = new ArrayList<View>();
		int viewHeight;
		if(isAdded()){
			// Each row counts as dp80, so top 4 gives a pager height of dp2 plus 4 times dp80;
			// when detached, 80 raw pixels stand in for the rows.
			viewHeight = getResources().getDimensionPixelOffset(R.dimen.dp80) * top;
		}else {
			viewHeight = 80;
		}
		// Counter, dots and pager separator appear only when there is more than one page.
		if_counttv
				.setVisibility(newslist.size() > 1 ? View.VISIBLE : View.GONE);
		if_counttv.setText("1/" + newslist.size());
		if03_dotlayout.setVisibility(newslist.size() > 1 ? View.VISIBLE
				: View.GONE);
		headView.findViewById(R.id.if03_viewpagerline).setVisibility(
				newslist.size() > 1 ? View.VISIBLE : View.GONE);
		if(isAdded()){
			for (int i = 0; i < newslist.size(); i++) {
				View view = View.inflate(getActivity(),
						R.layout.if03_examtrends_fragment_sub, null);
				List<NewsListEntity> sublist = newslist.get(i);
				LinearLayout if03_addrecommendlayout = (LinearLayout) view
						.findViewById(R.id.if03_addrecommendlayout);
				// Clears the fresh page container before rows are added.
				if03_addrecommendlayout.removeAllViews();
				if (sublist != null && sublist.size() > 0) {
					for (int j = 0; j < sublist.size(); j++) {
						final NewsListEntity subnews = sublist.get(j);
						View subview = View.inflate(getActivity(),
								R.layout.if03_examtrends_fragment_item, null);
						ImageView if_newsimage = (ImageView) subview
								.findViewById(R.id.if_newsimage);
						ImageLoader.getImageLoader().loadImageCache2SD(
								subnews.getPicPath(),
								subnews.getId(),
								"/.233/233/CONSULT", if_newsimage,
								ImageLoader.CACHE_NO_FILLET,
								Integer.valueOf(R.drawable.imformation_moren_advertisement));
						TextView if03_createtime = (TextView) subview
								.findViewById(R.id.if03_createtime);
						final TextView if03_newstitle = (TextView) subview
								.findViewById(R.id.if03_newstitle);
						TextView if03_newstag = (TextView) subview
								.findViewById(R.id.if03_newstag);
						TextView if03_specialtag = (TextView) subview
								.findViewById(R.id.if03_specialtag);
						TextView if03_hottag = (TextView) subview
								.findViewById(R.id.if03_hottag);
						TextView if03_indextag = (TextView) subview
								.findViewById(R.id.if03_indextag);
						if03_newstitle.setText(subnews.getTitle());
						if03_createtime.setText(StringUtil.shortStringDay(subnews.getAddDate()));
						if03_newstag
								.setVisibility(subnews.getSpecialFlag() == 1 ? View.VISIBLE
										: View.GONE);
						if03_specialtag
								.setVisibility(subnews.getTopicTf() == 1 ? View.VISIBLE
										: View.GONE);
						if03_indextag
								.setVisibility(subnews.getIndexTopTf() == 1 ? View.VISIBLE
										: View.GONE);//置顶
						if03_hottag
								.setVisibility(subnews.getHotTf() == 1 ? View.VISIBLE
										: View.GONE);//热度
						subview.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (subnews.getSpecialFlag() == 1) {
									Intent intent = new Intent(
											getActivity(),
											C18_Special.class);
									intent.putExtra("id",
											subnews.getId());
									intent.putExtra("title",
											subnews.getTitle());
									intent.putExtra("summary",
											subnews.getSummary());
									intent.putExtra("picPath",
											subnews.getPicPath());
									startActivity(intent);
								} else if (subnews.getSpecialFlag() == 2) {
									Intent intent = new Intent(
											getActivity(),
											O04_PublicWebActivity.class);
									intent.putExtra("title",
											subnews.getTitle());
									intent.putExtra("url",
											subnews.getContent());
									intent.putExtra("type", 3);
									startActivity(intent);
								} else {
									// Recording the id makes the list adapter draw this title grey
									// through isHaveCache.
									new NewsmindDB(getActivity())
											.insertNewsmind(subnews
													.getId());
									if03_newstitle.setTextColor(getResources()
											.getColor(R.color.typeface_black_grey));
									Intent intent = new Intent(
											getActivity(),
											IF02_NewsDetailActivity.class);
									intent.putExtra("id",
											subnews.getId());
									startActivity(intent);
								}
							}
						});
						// The separator inside a row is shown only when its page holds more than
						// one row.
						subview.findViewById(R.id.if03_itemline).setVisibility(
								sublist.size() > 1 ? View.VISIBLE : View.GONE);
						if03_addrecommendlayout.addView(subview);
					}
				}
				pagerViews.add(view);
			}
			if03_fragmentviewpager.setAdapter(pagerAdapter);
			if03_fragmentviewpager.setCurrentItem(0);
			setDots(0);
			// Height is set after the adapter so the first page gets the top-based height; later
			// pages are resized by MyPageChangeListener.
			if03_fragmentviewpager
					.setOnPageChangeListener(new MyPageChangeListener());
			if(isAdded()){
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) if03_fragmentviewpager
						.getLayoutParams();
				lp.height = getResources().getDimensionPixelOffset(R.dimen.dp2)
						+ viewHeight;
				if03_fragmentviewpager.setLayoutParams(lp);
			}
		}
	}

	/**
	 * Keeps dots, counter and pager height in step with the selected page.
	 */
	private class MyPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			setDots(index);

			if (pagerViews != null && index < pagerViews.size()) {
				LinearLayout if03_addrecommendlayout = (LinearLayout) pagerViews
						.get(index).findViewById(R.id.if03_addrecommendlayout);
				// Height follows the selected page's actual row count, e.g. a last page with 2
				// rows gives dp2 plus 2 times dp80.
				int viewHeight = getResources().getDimensionPixelOffset(
						R.dimen.dp80)
						* if03_addrecommendlayout.getChildCount();
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) if03_fragmentviewpager
						.getLayoutParams();
				lp.height = getResources().getDimensionPixelOffset(R.dimen.dp2)
						+ viewHeight;
				if03_fragmentviewpager.setLayoutParams(lp);
				// The counter is 1-based, e.g. index 2 of 3 pages shows "3/3".
				if_counttv.setText(new StringBuilder()
						.append(index + 1)
						.append("/")
						.append(pagerViews.size()).toString());
			}
		}

	}

	/**
	 * Adds one dot view per page to the dot layout; the tag holds the page index. Dot views are
	 * created only while the fragment is attached.
	 */
	private void initDots(List<List<NewsListEntity>> newslist) {
		if (newslist == null || newslist.size() == 0) {
			return;
		}
		final int size = newslist.size();
		dots = new ImageView[size];
		if(isAdded()){
			for (int i = 0; i < size; i++) {
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						getResources().getDimensionPixelOffset(R.dimen.dp12));
				param.gravity = Gravity.CENTER_VERTICAL;
				ImageView imageView = new ImageView(getActivity());
				imageView.setImageResource(R.drawable.strip_imgdot);
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setLayoutParams(param);
				imageView.setClickable(true);
				imageView.setPadding(
						getResources().getDimensionPixelOffset(R.dimen.dp2_5),
						getResources().getDimensionPixelOffset(R.dimen.dp2_5),
						getResources().getDimensionPixelOffset(R.dimen.dp2_5),
						getResources().getDimensionPixelOffset(R.dimen.dp2_5));
				if03_dotlayout.addView(imageView);
				dots[i] = imageView;
				dots[i].setEnabled(true);
				dots[i].setTag(i);
			}
		}
	}

	/**
	 * Marks the selected page by leaving only its dot disabled. It reads recomlist, so it must run
	 * after recomlist is set, and does nothing for a single page, for more than 10 pages or for an
	 * index outside the dots.
	 */
	private void setDots(int index) {
		final int size = recomlist.size();
		if (dots == null || index < 0 || dots.length <= index || size == 1||size>10) {
			return;
		}
		for (ImageView imageView : dots) {
			imageView.setEnabled(true);
		}
		dots[index].setEnabled(false);
	}

	/**
	 * Splits the list into consecutive chunks of top items: a full chunk is stored when the next
	 * item arrives and the last chunk is stored at the final item. With top 4, 10 items give
	 * chunks of 4, 4 and 2; null or empty input returns null.
	 */
	private List<List<NewsListEntity>> getRecommendListList(
			List<NewsListEntity> recommendlist) {
		List<List<NewsListEntity>> list = null;
		if (recommendlist != null && recommendlist.size() != 0) {
			list = new ArrayList<List<NewsListEntity>>();
			List<NewsListEntity> sublist = null;
			for (int i = 0; i < recommendlist.size(); i++) {
				if (sublist == null) {
					sublist = new ArrayList<NewsListEntity>();
				}
				if (sublist.size() == top) {
					list.add(sublist);
					sublist = new ArrayList<NewsListEntity>();
				}
				sublist.add(recommendlist.get(i));
				if (i == recommendlist.size() - 1) {
					list.add(sublist);
				}
			}
		}
		return list;
	}

	/**
	 * Serves the prebuilt page views; they stay in pagerViews when removed, so the same view is
	 * added back when its page returns.
	 */
	private PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the views themselves, so an identity check matches them.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return pagerViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pagerViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pagerViews.get(position));
			return pagerViews.get(position);
		}
	};

	/**
	 * 适配器的具体执行
	 */
	private class ExamTrendsAdapter extends BaseAdapter {
		
		/**
		 * Group rows use SIDEITEM; news rows and the course marker both use NORMALITEM and share
		 * the news item layout.
		 */
		private int NORMALITEM=0;
		private int SIDEITEM=1;
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			NewsListEntity newslistEntity = null;
			// The type stays -1 only when there is no entity at that position.
			int type=-1;
			if (newslist != null) {
				newslistEntity = newslist.get(position);
			}
			if(newslistEntity!=null){
				// Only the id marker tells the group row apart; no other field is checked.
				if(newslistEntity.getId().equals("groupNews")){
					type = SIDEITEM;
				}else {
					type = NORMALITEM;
				}
			}
			return type;
		}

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

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final NewsListEntity newslistEntity = newslist.get(position);
			int layoutType = getItemViewType(position);
			ViewHolder viewHolder = null;
			SideHolder sideHolder = null;
			// Recycled views come back under the same type, so the tag holds the matching holder
			// kind.
			if (convertView == null) {
				LayoutInflater li = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if(layoutType==NORMALITEM){
					convertView = li.inflate(
							R.layout.if03_examtrends_fragment_item, null);
					viewHolder = new ViewHolder(convertView);
					convertView.setTag(viewHolder);
				}else {
					convertView = li.inflate(
							R.layout.c17_listen_item, null);
					sideHolder = new SideHolder(convertView);
					convertView.setTag(sideHolder);
				}
			} else {
				if(layoutType==NORMALITEM){
					viewHolder = (ViewHolder) convertView.getTag();
				}else {
					sideHolder = (SideHolder) convertView.getTag();
				}
			}
			if (newslistEntity != null) {
				if(layoutType==NORMALITEM){
					// A marker row with a known course shows the cover, class name and teacher;
					// every tag's visibility is set in both branches, so a recycled row keeps
					// nothing from its previous item.
					if (newslistEntity.getId().equals("000000")
							&& recommendCourse != null) {
						ImageLoader.getImageLoader().loadImageCache2SD(
								recommendCourse.getCoverpic(),
								recommendCourse.getCourseId(),
								"/.233/233/COURSE", viewHolder.if_newsimage,
								ImageLoader.CACHE_NO_FILLET,
								Integer.valueOf(R.drawable.imformation_moren_advertisement));
	
						viewHolder.if_newslisttag.setVisibility(View.GONE);
						viewHolder.if03_newstitle.setText(recommendCourse
								.getMyClassName());
						viewHolder.if03_newstitle.setTextColor(getResources()
								.getColor(R.color.typeface_black));
						viewHolder.if03_newstag.setVisibility(View.GONE);
						viewHolder.if03_specialtag.setVisibility(View.GONE);
						viewHolder.if03_mainspeaker.setVisibility(View.VISIBLE);
						viewHolder.if03_createtime.setVisibility(View.GONE);
						viewHolder.if03_indextag.setVisibility(View.GONE);
						viewHolder.if03_trylistentag.setVisibility(View.VISIBLE);
						viewHolder.if03_hottag.setVisibility(View.GONE);
						viewHolder.if03_tickettag.setVisibility(View.VISIBLE);
						viewHolder.if03_mainspeaker
								.setText(getString(R.string.r10_string_05)
										+ recommendCourse.getTeacher());
						viewHolder.if03_item01_layout
								.setOnClickListener(new OnClickListener() {
	
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												getActivity(),
												NL01_LessonDetailActivity.class);
										intent.putExtra("bznum",
												recommendCourse.getBzId());
										intent.putExtra("fsclassid",
												recommendCourse.getFsClassId());
										intent.putExtra("teacherid", "0");
										intent.putExtra("childcid",
												recommendCourse.getChildCid());
										intent.putExtra("courseId",
												recommendCourse.getCourseId());
										// The lesson page gets the stored area's id and name, or
										// two empty strings when noAreas reports true.
										Areas getareas = !ClientController
												.getController()
												.noAreas(getActivity()) ? ClientController
												.getController()
												.getAreas(getActivity())
												: null;
										String cityId = "", cityName = "";
										if (getareas != null) {
											cityId = getareas.getId();
											cityName = getareas.getAreaName();
										}
										intent.putExtra("cityId", cityId);
										intent.putExtra("cityName", cityName);
										startActivity(intent);
									}
								});
					} else {
						ImageLoader.getImageLoader().loadImageCache2SD(
								newslistEntity.getPicPath(),
								newslistEntity.getId(),
								"/.233/233/CONSULT", viewHolder.if_newsimage,
								ImageLoader.CACHE_NO_FILLET,
								Integer.valueOf(R.drawable.imformation_moren_advertisement));
						viewHolder.if_newslisttag.setVisibility(View.GONE);
						viewHolder.if03_newstitle.setText(newslistEntity
								.getTitle());
						// Titles of ids recorded in NewsmindDB are drawn grey, the rest black.
						viewHolder.if03_newstitle
								.setTextColor(isHaveCache(newslistEntity.getId()) ? getResources().getColor(
										R.color.typeface_black_grey)
										: getResources().getColor(
												R.color.typeface_black));
						viewHolder.if03_mainspeaker.setVisibility(View.GONE);
						viewHolder.if03_createtime.setText(StringUtil
								.shortStringDay(newslistEntity.getAddDate()));
						viewHolder.if03_createtime.setVisibility(View.VISIBLE);
						viewHolder.if_newslisttag
								.setVisibility(newslistEntity.getSpecialFlag() == 1 ? View.VISIBLE
										: View.GONE);
						viewHolder.if03_newstag
								.setVisibility(newslistEntity.getSpecialFlag() == 1 ? View.VISIBLE
										: View.GONE);
						viewHolder.if03_tickettag.setVisibility(View.GONE);
						viewHolder.if03_indextag
								.setVisibility(newslistEntity.getIndexTopTf() == 1 ? View.VISIBLE
										: View.GONE);
						viewHolder.if03_trylistentag.setVisibility(View.GONE);
						viewHolder.if03_specialtag
								.setVisibility(newslistEntity.getTopicTf() == 1 ? View.VISIBLE
										: View.GONE);
						viewHolder.if03_hottag
								.setVisibility(newslistEntity.getHotTf() == 1 ? View.VISIBLE
										: View.GONE);
						// Kept so the click can grey this row's title at once, before the list is
						// next redrawn.
						final TextView newstitle = viewHolder.if03_newstitle;
						viewHolder.if03_item01_layout
								.setOnClickListener(new OnClickListener() {
	
									@Override
									public void onClick(View v) {
										// Same routing as the carousel rows, except that the
										// detail page here also receives title, summary and
										// picture path.
										if (newslistEntity.getSpecialFlag() == 1) {
											Intent intent = new Intent(
													getActivity(),
													C18_Special.class);
											intent.putExtra("id",
													newslistEntity.getId());
											intent.putExtra("title",
													newslistEntity.getTitle());
											intent.putExtra("summary",
													newslistEntity.getSummary());
											intent.putExtra("picPath",
													newslistEntity.getPicPath());
											startActivity(intent);
										} else if (newslistEntity
												.getSpecialFlag() == 2) {
											Intent intent = new Intent(
													getActivity(),
													O04_PublicWebActivity.class);
											intent.putExtra("title",
													newslistEntity.getTitle());
											intent.putExtra("url",
													newslistEntity.getContent());
											intent.putExtra("type", 3);
											startActivity(intent);
										} else {
											new NewsmindDB(getActivity())
													.insertNewsmind(newslistEntity
															.getId());
											newstitle
													.setTextColor(getResources()
															.getColor(
																	R.color.typeface_black_grey));
											Intent intent = new Intent(
													getActivity(),
													IF02_NewsDetailActivity.class);
											intent.putExtra("id",
													newslistEntity.getId());
											intent.putExtra("title",
													newslistEntity.getTitle());
											intent.putExtra("summary",
													newslistEntity.getSummary());
											intent.putExtra("picPath",
													newslistEntity.getPicPath());
											startActivity(intent);
										}
									}
								});
					}
				}else {
					// Fills up to three slots from the label list; each slot checks the current
					// size on its own because groupNewslist may have changed since the row was
					// inserted.
					if(groupNewslist!=null&&groupNewslist.size()>0){
						final NewsListEntity newslistEntity1 = groupNewslist.get(0);
						ImageLoader.getImageLoader().loadImageCache2SD(
								newslistEntity1.getPicPath(),
								newslistEntity1.getId(),
								"/.233/233/CONSULT", sideHolder.c17_main_img_01,
								ImageLoader.CACHE_NO_FILLET,
								Integer.valueOf(R.drawable.imformation_moren_advertisement));
						sideHolder.c17_main_text_01.setText(newslistEntity1.getTitle());
						sideHolder.c17_main_line_01.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								gotoDetailPage(newslistEntity1);
							}
						});
						sideHolder.c17_main_line_01.setVisibility(View.VISIBLE);//显示，占相应位置
					}else {
						sideHolder.c17_main_line_01.setVisibility(View.INVISIBLE);//隐藏，也占相应位置
					}
					if(groupNewslist!=null&&groupNewslist.size()>1){
						final NewsListEntity newslistEntity2 = groupNewslist.get(1);
						ImageLoader.getImageLoader().loadImageCache2SD(
								newslistEntity2.getPicPath(),
								newslistEntity2.getId(),
								"/.233/233/CONSULT", sideHolder.c17_main_img_02,
								ImageLoader.CACHE_NO_FILLET,
								Integer.valueOf(R.drawable.imformation_moren_advertisement));
						sideHolder.c17_main_text_02.setText(newslistEntity2.getTitle());
						sideHolder.c17_main_line_02.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								gotoDetailPage(newslistEntity2);
							}
						});
						sideHolder.c17_main_line_02.setVisibility(View.VISIBLE);
					}else {
						sideHolder.c17_main_line_02.setVisibility(View.INVISIBLE);
					}
					if(groupNewslist!=null&&groupNewslist.size()>2){
						final NewsListEntity newslistEntity3 = groupNewslist.get(2);
						ImageLoader.getImageLoader().loadImageCache2SD(
								newslistEntity3.getPicPath(),
								newslistEntity3.getId(),
								"/.233/233/CONSULT", sideHolder.c17_main_img_03,
								ImageLoader.CACHE_NO_FILLET,
								Integer.valueOf(R.drawable.imformation_moren_advertisement));
						sideHolder.c17_main_text_03.setText(newslistEntity3.getTitle());
						sideHolder.c17_main_line_03.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								gotoDetailPage(newslistEntity3);
							}
						});
						sideHolder.c17_main_line_03.setVisibility(View.VISIBLE);
					}else {
						sideHolder.c17_main_line_03.setVisibility(View.INVISIBLE);
					}
				}
			}
			return convertView;
		}
		
		/**
		 * Opens the news detail for a group slot with id, title, summary and picture path,
		 * whatever the item's specialFlag.
		 */
		private void gotoDetailPage(NewsListEntity newsListEntity){
			Intent intent = new Intent(getActivity(), IF02_NewsDetailActivity.class);
			intent.putExtra("id", newsListEntity.getId());
			intent.putExtra("title", newsListEntity.getTitle());
			intent.putExtra("summary", newsListEntity.getSummary());
			intent.putExtra("picPath", newsListEntity.getPicPath());
			startActivity(intent);
		}
		
		/**
		 * Caches the lookups of the news item layout so a recycled row is not searched again.
		 */
		private class ViewHolder {
			private ImageView if_newsimage;// 新闻图片
			private TextView if03_newstitle;// 新闻标题
			private TextView if03_createtime;// 创建时间
			/**
			 * Shown only when specialFlag is 1, like if03_newstag.
			 */
			private TextView if_newslisttag;
			private TextView if03_newstag;
			private TextView if03_specialtag;// 专题标签
			private TextView if03_hottag;// 热门标签
			private TextView if03_indextag;// 首页推荐
			private TextView if03_trylistentag;// 试听标签
			private TextView if03_mainspeaker;// 主讲人
			private TextView if03_tickettag;// 优惠券
			private View if03_item01_layout;

			private ViewHolder(View view) {
				if_newsimage = (ImageView) view
						.findViewById(R.id.if_newsimage);
				if_newslisttag = (TextView) view
						.findViewById(R.id.if_newslisttag);
				if03_newstitle = (TextView) view
						.findViewById(R.id.if03_newstitle);
				if03_createtime = (TextView) view
						.findViewById(R.id.if03_createtime);
				if03_newstag = (TextView) view
						.findViewById(R.id.if03_newstag);
				if03_specialtag = (TextView) view
						.findViewById(R.id.if03_specialtag);
				if03_hottag = (TextView) view.findViewById(R.id.if03_hottag);
				if03_indextag = (TextView) view
						.findViewById(R.id.if03_indextag);
				if03_trylistentag = (TextView) view
						.findViewById(R.id.if03_trylistentag);
				if03_mainspeaker = (TextView) view
						.findViewById(R.id.if03_mainspeaker);
				if03_tickettag = (TextView) view.findViewById(R.id.if03_tickettag);
				if03_item01_layout = view.findViewById(R.id.if03_item01_layout);
			}
		}
		
		/**
		 * Caches the three image, title and clickable slot views of the group row layout.
		 */
		private class SideHolder {
			private ImageView c17_main_img_01;
			private ImageView c17_main_img_02;
			private ImageView c17_main_img_03;
			private TextView c17_main_text_01;
			private TextView c17_main_text_02;
			private TextView c17_main_text_03;
			private LinearLayout c17_main_line_01;
			private LinearLayout c17_main_line_02;
			private LinearLayout c17_main_line_03;
			
			private SideHolder(View view){
				c17_main_img_01 = (ImageView) view.findViewById(R.id.c17_main_img_01);
				c17_main_img_02 = (ImageView) view.findViewById(R.id.c17_main_img_02);
				c17_main_img_03 = (ImageView) view.findViewById(R.id.c17_main_img_03);
				c17_main_text_01 = (TextView) view.findViewById(R.id.c17_main_text_01);
				c17_main_text_02 = (TextView) view.findViewById(R.id.c17_main_text_02);
				c17_main_text_03 = (TextView) view.findViewById(R.id.c17_main_text_03);
				c17_main_line_01 = (LinearLayout) view.findViewById(R.id.c17_main_line_01);
				c17_main_line_02 = (LinearLayout) view.findViewById(R.id.c17_main_line_02);
				c17_main_line_03 = (LinearLayout) view.findViewById(R.id.c17_main_line_03);
			}
		}

		/**
		 * Reads every recorded id from NewsmindDB on each call, that is on each news row bind, and
		 * searches them in order; any exception counts as not recorded.
		 */
		private boolean isHaveCache(String id) {
			boolean isHave = false;
			try {
				List<String> dbhave = new NewsmindDB(getActivity())
						.ifNewsmind();
				if (dbhave != null) {
					for (int i = 0; i < dbhave.size(); i++) {
						if (id.equals(dbhave.get(i)))
							return true;
					}
				}
			} catch (Exception e) {

			}
			return isHave;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the shared list task when the fragment is destroyed.
		asyncTask.stopThread();
	}
}
