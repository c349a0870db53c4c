/*
 * Shows one news column as a pull-to-refresh list of articles, topped by a paged carousel of
 * editor picks, with one recommended course spliced into the list as a pseudo-row. Once the view
 * exists and the fragment is visible, initView starts two side requests: the course recommendation
 * and the carousel picks. Only when the carousel request ends, whether it succeeds or fails, does
 * it start the main list task, which pages articles in tens. The shared asyncTask carries a start
 * type that onMutual reads to choose its behaviour: 1 for the first load, 2 for pull-to-refresh
 * and 3 for load-more. The adapter, the carousel pages and the dots all read fragment fields
 * (newslist, recomlist, recommendCourse, pagerViews, top) that these callbacks fill in.
 */
package com.example.examda.module.information.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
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
import com.bravoza.library.view.XListView.XListView;

import java.util.ArrayList;
import java.util.List;

/***
 * 【资讯】页面---【考试动态】栏目fragment
 */
public class IF03_ExamTrendsFragment extends BaseFragment {

    private ExamTrendsAdapter examTrendsAdapter;

    /**
     * Rows shown by the list adapter: articles from every page loaded so far, plus at most one
     * placeholder whose id is "000000", which the adapter draws as the recommended course.
     */
    private List<NewsListEntity> newslist;

    private LinearLayout //资讯轮播最外层轮播容器
                        if03_editorrecommendlayout,
                        // 资讯轮播圆点容器
                        if03_dotlayout;
    /**
     * Carousel pager inside the header. Its height is set in code to the number of rows on the
     * current page times dp80, plus dp2.
     */
    private ViewPager if03_fragmentviewpager;
    private TextView if_counttv;
    private View if03_middleline,if03_topline;

    /**
     * One prebuilt page per carousel group, in group order. pagerAdapter and the page listener
     * index straight into this list, so it must be filled before the adapter is attached.
     */
    private List<View> pagerViews;
    /**
     * One dot per carousel page. setDots disables the dot of the selected page and enables all the
     * others.
     */
    private ImageView[] dots;
    private XListView xlistview;
    /**
     * pageIndex is the 1-based page last requested and starts at 0. totalCount is the server's
     * total article count, which getCount turns into a page count.
     */
    private int pageIndex, totalCount;

    // 资讯轮播实体类
    private List<List<NewsListEntity>> recomlist;
    private ClientController clientController;
    // 课程推荐实体类
    private RecommendCourse recommendCourse;
    /**
     * Header row holding the carousel. It stays GONE until the carousel request returns at least
     * one article.
     */
    private View headView;
    /**
     * 父容器
     */
    private View parentView;

    /**
     * Set once the layout is inflated and cleared when initView runs, so lazyLoad builds the
     * content only once per inflated view.
     */
    private boolean flag = false;

    /**
     * Main list task. Only this instance is stopped in onDestroy, and its start type (1, 2 or 3)
     * drives every branch in onMutual.
     */
    protected AsyncTask asyncTask = new AsyncTask();

    /**
     * Rows per carousel page. It starts at 4 and is lowered to the number of picks when fewer
     * arrive; initPagerView uses it for the first page's height.
     */
    private int top = 4;

    // 初始化Fragment
    @Override
    protected void lazyLoad() {
        // Builds the content only when the view has been inflated and the fragment is visible;
        // isVisible is kept by the base class.
        if (flag && isVisible) {
            flag = false;
            initView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        parentView = inflater.inflate(R.layout.if03_examtrends_fragment,
                container, false);

        // The flag must be set before lazyLoad is called, or a fragment that is already visible
        // would never build its content.
        flag = true;
        lazyLoad();

        return parentView;
    }

    // 初始化view方法
    private void initView() {

        // The header is inflated without a parent, so the views found in it belong to it alone. It
        // stays hidden until carousel data arrives.
        headView = View.inflate(getActivity(),R.layout.if_newsrecommend_head, null);

        if03_editorrecommendlayout = (LinearLayout) headView.findViewById(R.id.if03_editorrecommendlayout);
        if03_dotlayout = (LinearLayout) headView.findViewById(R.id.if03_dotlayout);
        if03_fragmentviewpager = (ViewPager) headView.findViewById(R.id.if03_fragmentviewpager);
        if_counttv = (TextView) headView.findViewById(R.id.if_counttv);
        if03_middleline = headView.findViewById(R.id.if03_middleline);
        if03_topline = headView.findViewById(R.id.if03_topline);
        headView.setVisibility(View.GONE);
        //-------------------------------------------------- 资讯轮播------------------------------------------

        newslist = new ArrayList<NewsListEntity>();

        xlistview = (com.bravoza.library.view.XListView.XListView) parentView.findViewById(R.id.succeedview);
        xlistview.addHeaderView(headView);

        examTrendsAdapter = new ExamTrendsAdapter();
        xlistview.setAdapter(examTrendsAdapter);
        // Load-more stays off until a successful page shows that more pages exist.
        xlistview.setPullLoadEnable(false);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 as start type 2, so operationWin replaces the list
                // instead of appending to it.
                pageIndex = 1;
                asyncTask.startThread(2, onMutual);
            }

            @Override
            public void onLoadMore() {
                // Load-more moves to the next page before the request. If that request fails,
                // serviceExceptionError moves pageIndex back.
                ++pageIndex;
                asyncTask.startThread(3, onMutual);
            }
        });

        clientController = ClientController.getController();

        // Both requests run on their own tasks. The main list load (type 1) is started only from
        // the carousel callback, so the first list page always follows the carousel result.
        getRecommendCourse();

        getNewsRecommend();

    }

    // 没有数据时的处理
    private void noNewsData(){
        // For the first load or a refresh, an empty result wipes the old rows. For load-more, the
        // rows already shown are kept and only paging is turned off.
        if (asyncTask.getStartType() < 3)
            newslist.clear();
        xlistview.setPullLoadEnable(false);
        // The course placeholder can still be added here, so a column with no articles may show
        // just the course row. That row, or any carousel group, counts as content and avoids the
        // empty-state view.
        addRecommendCourse();
        //如果轮播集合有数据
        if ((recomlist != null && recomlist.size() > 0) || newslist.size() > 0) {
            showSucceedView(parentView);
            examTrendsAdapter.notifyDataSetChanged();
        } else {
            // Empty-state view with a retry that reruns onMutual on asyncTask.
            showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9),
                    onMutual, true, parentView,
                    asyncTask);
        }
    }
    // 访问网络监听事件
    private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {

        @Override
        public void showView() {
            // Only the first load covers the page with the loading view. Refresh and load-more
            // rely on the list's own indicators.
            if (asyncTask.getStartType() == 1)
                showUploadView(parentView);
        }

        @Override
        public void hideView() {
            // For refresh and load-more, ends the list's pull animation once the request finishes.
            if (asyncTask.getStartType() != 1)
                xlistview.onLoad();
        }

        @Override
        public void serviceExceptionError(Message msg) {
            // A failed first load shows the error view with retry. A failed refresh changes
            // nothing.
            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2),
                        onMutual, true, parentView,
                        asyncTask);
            } else if (asyncTask.getStartType() == 3) {
                // Undoes the increment made in onLoadMore, so the next load-more asks for the same
                // page again.
                pageIndex--;
            }
        }

        @Override
        public void operationWin(Message msg) {
            List<NewsListEntity> getnewslist = null;
            PublicData publicData = null;
            switch (asyncTask.getStartType()) {
                case 1:
                case 2:
                case 3:
                    // Result code 10009 or a missing body is treated the same as an empty page.
                    if (msg.arg2 == 10009 || msg.obj == null) {
                        noNewsData();
                        break;
                    }

                    publicData = (PublicData) msg.obj;
                    if (publicData.getData() != null)
                        getnewslist = (List<NewsListEntity>) publicData.getData();

                    if (getnewslist == null || getnewslist.size() == 0) {
                        noNewsData();
                        break;
                    }
                    showSucceedView(parentView);
                    // Saved on every success, so the page count follows the server's latest total.
                    totalCount = publicData.getCount();
                    // Types 1 and 2 replace the rows and type 3 appends to them. The placeholder
                    // is added only for types 1 and 2, so it appears once.
                    if (asyncTask.getStartType() < 3) {
                        newslist.clear();
                    }
                    newslist.addAll(getnewslist);
                    addRecommendCourse();
                    examTrendsAdapter.notifyDataSetChanged();

                    // pageIndex is compared with the total page count. For example, with
                    // totalCount 25 there are 3 pages, so after page 2 load-more stays on and
                    // after page 3 it is turned off.
                    if (pageIndex < getCount()) {
                        xlistview.setPullLoadEnable(true);
                    } else {
                        xlistview.setPullLoadEnable(false);
                    }

                    break;
                default:

                    break;
            }

        }

        @Override
        public Message inPut() {
            Message msg = null;
            switch (asyncTask.getStartType()) {
                case 1:
                    // No break here: the first load raises pageIndex from 0 to 1 and then falls
                    // through to the same request as refresh and load-more, for 10 articles per
                    // page.
                    pageIndex++;
                case 2:
                case 3:
                    // 获取栏目资讯列表
                    msg = new ClientInformation().getColumnAreaNews(getActivity(),getArguments().getString("secondNavId"),"-1",
                            pageIndex, 10);
                    break;

                default:
                    break;
            }

            return msg;
        }
    };

    //添加推荐课程
    private void addRecommendCourse(){
        // Marker row. The adapter recognises the id "000000" and draws recommendCourse in its
        // place.
        NewsListEntity newslistEntity = new NewsListEntity();
        newslistEntity.setId("000000");
        // Skipped if the course request has not yet delivered a course, and always skipped for
        // load-more.
        if(recommendCourse!=null && recommendCourse.getCourseId()!=null && asyncTask.getStartType() < 3){

            // The row goes to position min(3, size). With 10 articles it becomes the fourth row.
            // With 2 articles it is appended as the third row.
            if(newslist.size() > 3){
                newslist.add(3,newslistEntity);
            } else {
                newslist.add(newslistEntity);
            }
        }
    }

    //资讯列表Adapter
    private class ExamTrendsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows until initView has created the list.
            return newslist != null ? newslist.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return newslist != null ? newslist.get(position)
                    : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Standard holder reuse. Because rows are recycled, each branch below must set every
            // widget the other branch changes, or a recycled row would keep the wrong tags.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(
                        R.layout.if03_examtrends_fragment_item, null);
                viewHolder = new ViewHolder(convertView);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final NewsListEntity newslistEntity = (NewsListEntity) getItem(position);

            if (newslistEntity != null) {

                // Course row. It hides all article tags and the date, and shows the teacher line,
                // the trial tag and the gift-ticket tag.
                if(newslistEntity.getId().equals("000000") && recommendCourse !=null){
                    ImageLoader.getImageLoader().loadImageCache2SD(recommendCourse.getCoverpic(), recommendCourse.getCourseId(),
                            "/.233/233/COURSE", viewHolder.if_newsimage, ImageLoader.CACHE_NO_FILLET, R.drawable.imformation_moren_advertisement);

                    viewHolder.if_newslisttag.setVisibility(View.GONE); //课程类型
                    viewHolder.if03_newstag.setVisibility(View.GONE);
                    viewHolder.if03_indextag.setVisibility(View.GONE);
                    viewHolder.if03_specialtag.setVisibility(View.GONE);
                    viewHolder.if03_newstitle.setTextColor(getResources().getColor(R.color.typeface_black));
                    viewHolder.if03_newstitle.setText(recommendCourse.getMyClassName()); //课程标题
                    viewHolder.if03_hottag.setVisibility(View.GONE);
                    viewHolder.if03_mainspeaker.setVisibility(View.VISIBLE); // 主讲老师
                    viewHolder.if03_createtime.setVisibility(View.GONE);
                    //设置其他类型显示或隐藏
                    viewHolder.if03_trylistentag.setVisibility(View.VISIBLE); //课程体验
                    viewHolder.if03_tickettag.setVisibility(View.VISIBLE); //赠送标签显示与隐藏
                    //显示主讲老师
                    viewHolder.if03_mainspeaker.setText(getString(R.string.r10_string_05) + recommendCourse.getTeacher());

                    //跳转课程详情页
                    viewHolder.if03_item01_layout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // The lesson detail screen gets the course's ids, a teacher id of "0",
                            // and the city id when the user has chosen an area.
                            Intent intent = new Intent(getActivity(),NL01_LessonDetailActivity.class);
                            //把班组Id传出
                            intent.putExtra("bznum", recommendCourse.getBzId());
                            //把班型Id传出
                            intent.putExtra("fsclassid",recommendCourse.getFsClassId());
                            //把老师id传出
                            intent.putExtra("teacherid", "0");
                            //把课程类型ID传出
                            intent.putExtra("childcid", recommendCourse.getChildCid());
                            //传出课程ID
                            intent.putExtra("courseId",recommendCourse.getCourseId());
                            // cityId is empty when noAreas returns true.
                            Areas areas = ClientController.getController().noAreas(getActivity()) ? null : ClientController.getController().getAreas(getActivity());
                            intent.putExtra("cityId", areas == null ? "" : areas.getId());
                            startActivity(intent);
                        }
                    });

                } else {
                    // Article row. Its image is cached under the article id in a separate folder
                    // from course covers.
                    ImageLoader.getImageLoader().loadImageCache2SD(newslistEntity.getPicPath(),
                            newslistEntity.getId(), "/.233/233/CONSULT",viewHolder.if_newsimage, ImageLoader.CACHE_NO_FILLET, R.drawable.imformation_moren_advertisement);

                    viewHolder.if03_mainspeaker.setVisibility(View.GONE);
                    viewHolder.if03_newstitle.setText(newslistEntity.getTitle());
                    // Articles whose id is in the read-history database show a grey title.
                    viewHolder.if03_newstitle.setTextColor(isHaveCache(newslistEntity.getId()) ? getResources().getColor(R.color.typeface_black_grey) :
                            getResources().getColor(R.color.typeface_black));
                    viewHolder.if03_createtime.setText(StringUtil.shortStringDay(newslistEntity.getAddDate()));
                    viewHolder.if03_createtime.setVisibility(View.VISIBLE);

                    //设置其他类型显示或隐藏
                    viewHolder.if_newslisttag.setVisibility(newslistEntity.getSpecialFlag() == 1 ? View.VISIBLE : View.GONE); //特别推荐
                    viewHolder.if03_newstag.setVisibility(newslistEntity.getSpecialFlag() == 1 ? View.VISIBLE : View.GONE); //特别推荐
                    viewHolder.if03_indextag.setVisibility(newslistEntity.getIndexTopTf() == 1 ? View.VISIBLE : View.GONE); //首页置顶
                    viewHolder.if03_tickettag.setVisibility(View.GONE); //赠送标签显示与隐藏
                    viewHolder.if03_trylistentag.setVisibility(View.GONE); //课程体验

                    viewHolder.if03_specialtag.setVisibility(newslistEntity.getTopicTf() == 1 ? View.VISIBLE : View.GONE);
                    viewHolder.if03_hottag.setVisibility(newslistEntity.getHotTf() == 1 ? View.VISIBLE : View.GONE); //热门

                    // The title view is captured for this binding, so a click greys the row that
                    // was tapped.
                    final TextView newstitle = viewHolder.if03_newstitle;
                    //跳转资讯详情页
                    viewHolder.if03_item01_layout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // specialFlag 1 opens the special-topic screen. specialFlag 2 opens
                            // the content field as a URL in the web screen with type 3. Any other
                            // value is an ordinary article.
                            if(newslistEntity.getSpecialFlag() == 1){
                                Intent intent = new Intent(getActivity(), C18_Special.class);
                                intent.putExtra("id", newslistEntity.getId());
                                intent.putExtra("title", newslistEntity.getTitle());
                                intent.putExtra("summary", newslistEntity.getSummary());
                                intent.putExtra("picPath", newslistEntity.getPicPath());
                                startActivity(intent);
                                //如果是广告
                            } else if(newslistEntity.getSpecialFlag() == 2){
                                Intent intent = new Intent(getActivity(), O04_PublicWebActivity.class);
                                intent.putExtra("title", newslistEntity.getTitle());
                                intent.putExtra("url", newslistEntity.getContent());
                                intent.putExtra("type", 3);
                                startActivity(intent);
                            } else {
                                // The article is recorded as read and its title greyed at once, so
                                // the row looks read without redrawing the list.
                                NewsmindDB newsmindDB = new NewsmindDB(getActivity());
                                newsmindDB.insertNewsmind(newslistEntity.getId());
                                newstitle.setTextColor(getResources().getColor(R.color.typeface_black_grey));
                                Intent intent = new Intent(getActivity(),IF02_NewsDetailActivity.class);
                                intent.putExtra("id",newslistEntity.getId());
                                intent.putExtra("title",newslistEntity.getTitle());
                                intent.putExtra("summary",newslistEntity.getSummary());
                                intent.putExtra("picPath",newslistEntity.getPicPath());
                                startActivity(intent);
                            }

                        }
                    });
                }
            }
            return convertView;
        }

        /**
         * Loads all read ids from NewsmindDB and scans them one by one. It returns false when the
         * fragment is detached or when any exception is thrown. The database is opened again for
         * each row bound.
         */
        private boolean isHaveCache(String id) {
            boolean isHave = false;

            NewsmindDB newsmindDB = null;
            List<String> dbhave = null;
            try {
                newsmindDB = isAdded() ? new NewsmindDB(getActivity()) : null;
                dbhave = newsmindDB != null ? newsmindDB.ifNewsmind() : null;
                if (dbhave != null) {
                    for (int i = 0; i < dbhave.size(); i++) {
                        if (id.equals(dbhave.get(i))) {
                            isHave = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }
            return isHave;
        }

        /**
         * Caches the widgets of one row layout. The same layout is also used for carousel rows,
         * which look up their widgets directly.
         */
        private class ViewHolder {

            private TextView if_newslisttag, if03_newstitle,if03_trylistentag,if03_mainspeaker,
                                if03_createtime,if03_newstag,if03_specialtag,if03_hottag,if03_tickettag,if03_indextag;
            private ImageView if_newsimage;
            private View if03_item01_layout;

            private ViewHolder(View view) {

                if_newsimage = (ImageView) view.findViewById(R.id.if_newsimage);
                if_newslisttag = (TextView) view.findViewById(R.id.if_newslisttag);
                if03_newstitle = (TextView) view.findViewById(R.id.if03_newstitle);
                if03_createtime = (TextView) view.findViewById(R.id.if03_createtime);
                if03_newstag = (TextView) view.findViewById(R.id.if03_newstag);
                if03_specialtag = (TextView) view.findViewById(R.id.if03_specialtag);
                if03_hottag = (TextView) view.findViewById(R.id.if03_hottag);
                if03_indextag = (TextView) view.findViewById(R.id.if03_indextag);
                if03_trylistentag = (TextView) view.findViewById(R.id.if03_trylistentag);
                if03_mainspeaker = (TextView) view.findViewById(R.id.if03_mainspeaker);
                if03_tickettag = (TextView) view.findViewById(R.id.if03_tickettag);

                if03_item01_layout = view.findViewById(R.id.if03_item01_layout);
            }
        }
    }

    /**
     * Fetches course recommendations on a throwaway task and keeps only the first course. Errors
     * are ignored, so a failure simply means no course row.
     */
    private void getRecommendCourse() {
        new AsyncTask().startThread(1, new AsyncTask.OnMutual() {

            @Override
            public void serviceExceptionError(Message msg) {


            }

            @Override
            public void operationWin(Message msg) {
                // Accepts the result only with code 10006 and a non-null list.
                if (msg.arg2 == 10006 && msg.obj != null) {
                    List<RecommendCourse> list = (List<RecommendCourse>) msg.obj;
                    if (list != null && list.size() > 0) {
                        recommendCourse = list.get(0);
                    }

                }
            }

            @Override
            public Message inPut() {
                String courseClassId = "";
                // courseClassId stays empty when noMarks returns true.
                if (!clientController.noMarks(getActivity())) {
                    // Recommendations are filtered by the course class the user has chosen, when
                    // one exists.
                    courseClassId = clientController.getMarks(getActivity()).getCourseClassId();
                }
                return new ClientInformation().getRecommendCourse(getActivity(),courseClassId);
            }
        });
    }

    /**
     * Total pages at 10 articles per page, rounded up. For example, 30 gives 3 and 31 gives 4.
     */
    private int getCount() {
        if (totalCount % 10 == 0) {
            return totalCount / 10;
        } else {
            return totalCount / 10 + 1;
        }
    }


    // 获取资讯推荐
    private void getNewsRecommend() {
        // Loads editor picks for the carousel. Both of its outcomes then start the main list's
        // first load (type 1) when the fragment is still attached.
        new com.bravoza.library.methods.networking.AsyncTask().startThread(1, new AsyncTask.OnMutual() {

            @Override
            public Message inPut() {
                //得到对应板块下的 编辑推荐
                return new ClientInformation().getColumnNewsRecommend(getActivity(),getArguments().getString("secondNavId"),"-1");
            }

            @Override
            public void showView() {
                if (asyncTask.getStartType() == 1) {
                    showUploadView(parentView);
                }
            }

            @Override
            public void serviceExceptionError(Message msg) {
                if (isAdded()) {
                    asyncTask.startThread(1, IF03_ExamTrendsFragment.this.onMutual);
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void operationWin(Message msg) {
                // The local newslist hides the field; it holds only the carousel picks.
                List<NewsListEntity> newslist = (List<NewsListEntity>) msg.obj;
                if (newslist != null && newslist.size() != 0) {
                    headView.setVisibility(View.VISIBLE);
                    // Grouping uses the current top before it is clamped. With top 4, 6 picks give
                    // groups of 4 and 2 and top stays 4. With 3 picks there is one group of 3 and
                    // top becomes 3, so the first page is sized for 3 rows.
                    recomlist = getRecommendListList(newslist);
                    if (top > newslist.size()) {
                        top = newslist.size();
                    }


                    if (recomlist != null && recomlist.size() > 0) {
                        if03_editorrecommendlayout.setVisibility(View.VISIBLE);
                        if03_middleline.setVisibility(View.VISIBLE);
                        if03_topline.setVisibility(View.VISIBLE);
                        initPagerView(recomlist);
                    }
                } else {
                    // No picks: the whole header and its lines are hidden.
                    if03_editorrecommendlayout.setVisibility(View.GONE);
                    if03_middleline.setVisibility(View.GONE);
                    if03_topline.setVisibility(View.GONE);
                    headView.setVisibility(View.GONE);
                }
                if (isAdded()) {
                    asyncTask.startThread(1, IF03_ExamTrendsFragment.this.onMutual);
                }
            }
        });
    }

    // 设置资讯推荐轮播
    private void initPagerView(List<List<NewsListEntity>> newslist) {
        // Builds one page per group, each holding that group's article rows, then attaches the
        // adapter, selects page 0 and sizes the pager for the first page.
        initDots(newslist);
        pagerViews = new ArrayList<View>();

        // The first page's height is top rows of dp80 each. If the fragment is detached, 80 pixels
        // is used instead.
        int viewHeight = (isAdded() ? (getResources()
                .getDimensionPixelOffset(R.dimen.dp80) * top) : 80);

        // The counter, dots and divider appear only when there is more than one page.
        if_counttv.setVisibility(newslist.size() > 1 ? View.VISIBLE : View.GONE);
        if03_dotlayout.setVisibility(newslist.size() > 1 ? View.VISIBLE : View.GONE);
        headView.findViewById(R.id.if03_viewpagerline).setVisibility(newslist.size() > 1 ? View.VISIBLE : View.GONE);

        if_counttv.setText("1/" + newslist.size());
        if (isAdded()) {
            for (int i = 0; i < newslist.size(); i++) {
                View view = View.inflate(getActivity(),
                        R.layout.if03_examtrends_fragment_sub, null);

                final List<NewsListEntity> sublist = newslist.get(i);

                LinearLayout if03_addrecommendlayout = (LinearLayout) view.findViewById(R.id.if03_addrecommendlayout);
                // The page was just inflated, so it starts empty before rows are added.
                if03_addrecommendlayout.removeAllViews();

                if (sublist != null && sublist.size() > 0) {
                    View subview;
                    for (int j = 0; j < sublist.size(); j++) {

                        final NewsListEntity subnews = sublist.get(j);

                        subview = View.inflate(getActivity(),
                                R.layout.if03_examtrends_fragment_item, null);

                        ImageView if_newsimage = (ImageView) subview.findViewById(R.id.if_newsimage);
                        ImageLoader.getImageLoader().loadImageCache2SD(subnews.getPicPath(),
                                subnews.getId(), "/.233/233/CONSULT", if_newsimage, ImageLoader.CACHE_NO_FILLET, R.drawable.imformation_moren_advertisement);
                        TextView if03_createtime = (TextView) subview.findViewById(R.id.if03_createtime);
                        final TextView if03_newstitle = (TextView) subview.findViewById(R.id.if03_newstitle);

                        TextView if03_newstag = (TextView) subview.findViewById(R.id.if03_newstag);
                        TextView if03_specialtag = (TextView) subview.findViewById(R.id.if03_specialtag);
                        TextView if03_hottag = (TextView) subview.findViewById(R.id.if03_hottag);
                        TextView if03_indextag = (TextView) subview.findViewById(R.id.if03_indextag);

                        if03_newstitle.setText(subnews.getTitle());
                        if03_createtime.setText(StringUtil.shortStringDay(subnews.getAddDate()));
                        if03_newstag.setVisibility(subnews.getSpecialFlag() == 1 ? View.VISIBLE : View.GONE);
                        if03_indextag.setVisibility(subnews.getIndexTopTf() == 1 ? View.VISIBLE : View.GONE);

                        if03_specialtag.setVisibility(subnews.getTopicTf() == 1 ? View.VISIBLE : View.GONE);
                        if03_hottag.setVisibility(subnews.getHotTf() == 1 ? View.VISIBLE : View.GONE);

                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Same routing as the list rows, except that the article detail
                                // screen gets only the id.
                                if(subnews.getSpecialFlag() == 1){
                                    Intent intent = new Intent(getActivity(), C18_Special.class);
                                    intent.putExtra("id", subnews.getId());
                                    intent.putExtra("title", subnews.getTitle());
                                    intent.putExtra("summary", subnews.getSummary());
                                    intent.putExtra("picPath", subnews.getPicPath());
                                    startActivity(intent);
                                    //如果是广告
                                } else if(subnews.getSpecialFlag() == 2){
                                    Intent intent = new Intent(getActivity(), O04_PublicWebActivity.class);
                                    intent.putExtra("title", subnews.getTitle());
                                    intent.putExtra("url", subnews.getContent());
                                    intent.putExtra("type", 3);
                                    startActivity(intent);
                                } else {
                                    NewsmindDB newsmindDB = new NewsmindDB(getActivity());
                                    newsmindDB.insertNewsmind(subnews.getId());
                                    if03_newstitle.setTextColor(getResources().getColor(R.color.typeface_black_grey));
                                    Intent intent = new Intent(getActivity(),IF02_NewsDetailActivity.class);
                                    intent.putExtra("id",subnews.getId());
                                    startActivity(intent);
                                }
                            }
                        };
                        subview.setOnClickListener(onClickListener);
                        // Divider lines are hidden when a page holds a single row.
                        subview.findViewById(R.id.if03_itemline).setVisibility(sublist.size() > 1 ? View.VISIBLE : View.GONE);

                        if03_addrecommendlayout.addView(subview);
                    }
                }
                pagerViews.add(view);
            }
            // The adapter reads pagerViews, so it is attached only after every page has been
            // built.
            if03_fragmentviewpager.setAdapter(pagerAdapter);
            if03_fragmentviewpager.setCurrentItem(0);
            setDots(0);
            if03_fragmentviewpager.setOnPageChangeListener(new MyPageChangeListener());
            if (isAdded()) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) if03_fragmentviewpager
                        .getLayoutParams();
                // Adds dp2 to the row height. For 4 rows the pager is 4 × dp80 + dp2.
                lp.height = getResources().getDimensionPixelOffset(R.dimen.dp2) + viewHeight;
                if03_fragmentviewpager.setLayoutParams(lp);
            }

        }
    }

    /**
     * Keeps the dots, the counter and the pager height in step with the page being shown.
     */
    private class MyPageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            setDots(position);
            if (pagerViews != null && position < pagerViews.size() && isAdded()) {
                View view = pagerViews.get(position);
                LinearLayout if03_addrecommendlayout = (LinearLayout) view.findViewById(R.id.if03_addrecommendlayout);
                // The pager is resized to the rows actually on this page. With 6 picks in groups
                // of 4, the second page has 2 rows, so its height is 2 × dp80 + dp2 and the
                // counter reads "2/2".
                int viewHeight = (getResources().getDimensionPixelOffset(R.dimen.dp80) * if03_addrecommendlayout.getChildCount());
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) if03_fragmentviewpager
                        .getLayoutParams();
                lp.height = (getResources().getDimensionPixelOffset(R.dimen.dp2) + viewHeight);
                if03_fragmentviewpager.setLayoutParams(lp);
                if_counttv.setText((position + 1) + "/" + pagerViews.size());
            }
        }

    }

    /**
     * 初始化圆点的容器
     *
     * @param newslist
     */
    private void initDots(List<List<NewsListEntity>> newslist) {
        // Does nothing for a null or empty group list, which leaves dots unset. setDots checks for
        // that.
        if (newslist == null || newslist.size() == 0) {
            return;
        }

        int count = newslist.size();

        // The array is created even when the fragment is detached. In that case it holds nulls and
        // no dots are added to the layout.
        dots = new ImageView[count];

        if (isAdded()) {
            for (int i = 0; i < count; i++) {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, getResources()
                        .getDimensionPixelOffset(R.dimen.dp12));
                param.gravity = Gravity.CENTER_VERTICAL;

                // 创建ImageView对象
                final ImageView imageView = new ImageView(getActivity());
                imageView.setImageResource(R.drawable.strip_imgdot);

                // 设置ImageView跟布局
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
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

                // Each dot is tagged with the index of its page.
                dots[i].setTag(i);
            }
        }
    }

    /**
     * 修改某一个圆点的背景图片
     *
     * @param index
     */
    private void setDots(int index) {
        // Reads recomlist, which is set before initPagerView, the only caller chain that reaches
        // here with it filled.
        int count = recomlist.size();
        // Changes dots only for 2 to 10 pages and an index within the dot array. With a single
        // page the dots are hidden anyway.
        if (dots != null && index >= 0 && dots.length > index && count != 1
                && count <= 10) {
            for (int i = 0; i < dots.length; i++) {
                dots[i].setEnabled(true);
            }
            dots[index].setEnabled(false);
        }
    }

    /***
     * viewpager适配器
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        // Pages are the prebuilt views themselves, so a view matches its key by identity.
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return pagerViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the prebuilt view, which stays in pagerViews so it can be added again.
            container.removeView(pagerViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the page that was built earlier instead of inflating it, and returns the same
            // view as its key.
            container.addView(pagerViews.get(position));
            return pagerViews.get(position);
        }
    };

    /**
     * 获取NewsListEntity的集合
     *
     * @param recommendlist
     * @return
     */
    private List<List<NewsListEntity>> getRecommendListList(
            List<NewsListEntity> recommendlist) {
        // Splits the picks into consecutive groups of top items, in their original order. A null
        // or empty input gives null.
        List<List<NewsListEntity>> list = null;
        List<NewsListEntity> sublist = null;

        if (recommendlist == null || recommendlist.size() == 0) {
            return null;
        }

        list = new ArrayList<List<NewsListEntity>>();
        sublist = null;
        for (int i = 0; i < recommendlist.size(); i++) {
            if (sublist == null) {
                sublist = new ArrayList<NewsListEntity>();
            }
            // A full group is closed before the next item is added. With top 4 and items a to f,
            // the result is [a,b,c,d] and [e,f]. The last group is added when its last item is
            // reached.
            if (sublist.size() == top) {
                list.add(sublist);
                sublist = new ArrayList<NewsListEntity>();
            }

            sublist.add(recommendlist.get(i));
            if (i == recommendlist.size() - 1) {
                list.add(sublist);
            }
        }
        return list;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the main list task to stop when the fragment is destroyed.
        asyncTask.stopThread();
    }
}
