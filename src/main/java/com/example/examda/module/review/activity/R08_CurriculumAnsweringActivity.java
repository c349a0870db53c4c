/*
 * Lists the question threads for the class and teacher ids passed in the intent, with paging,
 * pull-to-refresh, and posting of new questions or answers. All network work goes through the
 * shared asyncTask and one OnMutual callback. The number passed to startThread (1 initial load, 2
 * refresh, 3 load more, 4 answer, 5 ask) is read back through getStartType and decides which
 * request inPut builds and how the result, error and view hooks react. Posting takes two steps: an
 * input screen returns text to onActivityResult, which stores it in editContext and starts type 4
 * or 5 according to isAsk.
 */
package com.example.examda.module.review.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.GetQuestionList;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.answerQuestion.activity.AQ03_QuestionActivity;
import com.example.examda.module.answerQuestion.activity.AQ04_Answer_Details;
import com.example.examda.module.consult.activity.DialogActivity;
import com.example.examda.module.consult.utils.StringFormat;
import com.example.examda.module.consult.utils.TimeChoice;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientReview;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.XListView.XListView;
import com.bravoza.library.view.animation.AnimationLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:本类描述 课程答疑 R08_CurriculumAnsweringActivity类
 */
public class R08_CurriculumAnsweringActivity extends BaseActivity {
    private XListView c08_listview;
    private List<GetQuestionList> questionList;
    private Adapter adapter;

    /**
     * Total number of questions the server reports; getCount turns it into a page count.
     */
    private int count = 0;// 数据总数
    /**
     * Page to fetch, starting at 1; onLoadMore advances it and serviceExceptionError rolls it back
     * when a load-more fails.
     */
    private int pageIndex = 1;// 页码

    /**
     * Id of the question chosen through a row's "answer" button; type 4 sends it as the question
     * to answer.
     */
    private String askId = "";
    private int isAsk = 0; // 0回答老师 1提问老师
    /**
     * Row whose answer count is raised by one after a type 4 request succeeds.
     */
    private int statusProsition = 0;

    /**
     * Text returned by the input screen under request code 1; types 4 and 5 send it as the post
     * body.
     */
    private String editContext = "";
    /**
     * Created in showView for types 4 and 5 and dismissed in hideView for the same types.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.r08_curriculumansweringactivity);
        init();
    }

    private void init() {
        c08_listview = (XListView) findViewById(R.id.r08_listview);
        questionList = new ArrayList<>();
        adapter = new Adapter();
        c08_listview.setAdapter(adapter);
        // Load-more stays off until operationWin finds more pages than pageIndex has reached.
        c08_listview.setPullLoadEnable(false);
        c08_listview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Refresh starts again at page 1; operationWin clears the list for type 2, so the
                // fetched page replaces the old rows.
                pageIndex = 1;
                asyncTask.startThread(2, mutual);
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request because inPut reads pageIndex when it
                // builds the query.
                pageIndex++;
                asyncTask.startThread(3, mutual);
            }
        });
        c08_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Position 0 is skipped and row n maps to questionList index n - 1, because the
                // list counts its header row as position 0.
                if (position >= 1) {
                    // The intent must carry extras; only a "free" value of 0 opens the details
                    // screen, and any other value shows a toast.
                    if (getIntent().getExtras().getInt("free") == 0) {
                        Intent intent = new Intent(activity, AQ04_Answer_Details.class);
                        // The string id is parsed to int, so a non-numeric id throws
                        // NumberFormatException here.
                        intent.putExtra("id", Integer.parseInt(questionList.get(position - 1).getId()));
                        startActivityForResult(intent, 1);
                    } else {
                        ToastUtil.show(activity, R.string.c01_string_63);
                    }
                }
            }
        });
        findViewById(R.id.r08_curricu_degtail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAsk = 1 makes the text returned under request code 1 go out as a new question
                // (type 5).
                isAsk = 1;
                // When noUser returns true, the login screen opens without a result, so no
                // question is posted.
                if (!controller.noUser(activity)) {
                    startActivityForResult(new Intent(activity, DialogActivity.class), 1);
                } else {
                    startActivity(new Intent(activity, NO01_UserLoginActivity.class));
                }
            }
        });

        // Type 1 is the only type that uses the full-screen loading and failure views instead of
        // the list's pull indicators.
        asyncTask.startThread(1, mutual);
    }

    private int getCount() {
        // Page count at 10 items per page, rounded up: count 25 gives 2 + 1 = 3, count 20 gives 2,
        // count 0 gives 0.
        return count % 10 == 0 ? count / 10 : count / 10 + 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens change nothing; only RESULT_OK starts a request.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Results under request code 1 come from DialogActivity or AQ04_Answer_Details and
                // must carry an "edittext" extra.
                editContext = data.getExtras().getString("edittext");
                if (isAsk == 0) {
                    asyncTask.startThread(4, mutual);
                } else {
                    asyncTask.startThread(5, mutual);
                }
            } else {
                // Other request codes, such as the 0 used for AQ03_QuestionActivity, only reload
                // the list with type 2.
                asyncTask.startThread(2, mutual);
            }
        }
    }

    /**
     * Reads questionList directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return questionList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return questionList.get(position);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.r08_curriculu_listviewitem, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final GetQuestionList getQuestionList = questionList.get(position);
            holder.r08_curricu_name.setText(StringFormat.getString(getQuestionList.getNickName()));
            holder.r08_curricu_time.setText(TimeChoice.getTimeformat(getQuestionList.getDate()));
            // Views are recycled, so the visibilities and the button tag are set again on every
            // bind. With zero answers, the row shows the "que" view and tags the button "answer".
            // Otherwise it shows the count line and tags it "next".
            if (getQuestionList.getAnswercount() == 0) {
                holder.r08_curricu_count_line.setVisibility(View.GONE);
                holder.r08_curricu_que.setVisibility(View.VISIBLE);
                holder.r08_curricu_degtail.setTag("answer");
            } else {
                holder.r08_curricu_count_line.setVisibility(View.VISIBLE);
                holder.r08_curricu_que.setVisibility(View.GONE);
                holder.r08_curricu_degtail.setTag("next");
                holder.r08_curricu_count.setText(getQuestionList.getAnswercount() + "");
            }
            holder.r08_curricu_content.setText(getQuestionList.getOtherTitle());
            ImageLoader.getImageLoader().loadImageCache2SD(getQuestionList.getAvatar(), getQuestionList.getId(),
                    "/.233/233/CONSULT", holder.r08_curricu_head, 0x808085, R.drawable.pic_head);

            // A new listener is set on each bind and captures this row's holder, position and
            // item, so a recycled view acts on the row it now shows.
            final ViewHolder clickHolder = holder;
            holder.r08_curricu_degtail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For "next" rows, the details screen opens with request code 1 and receives
                    // the current isAsk.
                    if (clickHolder.r08_curricu_degtail.getTag().equals("next")) {
                        if (getIntent().getExtras().getInt("free") == 0) {
                            Intent intent = new Intent(activity, AQ04_Answer_Details.class);
                            intent.putExtra("id", Integer.parseInt(questionList.get(position).getId()));
                            intent.putExtra("isAsk", isAsk);
                            startActivityForResult(intent, 1);
                        } else {
                            ToastUtil.show(activity, R.string.c01_string_63);
                        }

                    } else {
                        // Remembers the question id and row for a type 4 answer, which sends askId
                        // and then raises the answer count at statusProsition.
                        isAsk = 0;
                        askId = getQuestionList.getId();
                        statusProsition = position;
                        if (!controller.noUser(activity)) {
                            if (getIntent().getExtras().getInt("free") == 0) {
                                Intent intent = new Intent(activity, AQ03_QuestionActivity.class);
                                intent.putExtra("id", Integer.parseInt(getQuestionList.getId()));
                                intent.putExtra("falg", 1);
                                startActivityForResult(intent, 0);
                            } else {
                                ToastUtil.show(activity, R.string.c01_string_63);
                            }

                        } else {
                            startActivity(new Intent(activity, NO01_UserLoginActivity.class));
                        }
                    }
                }
            });
            return view;
        }

        /**
         * Holds a row's child views, looked up once per inflated view and stored in the view's
         * tag, so rebinding skips findViewById.
         */
        private class ViewHolder {
            public TextView r08_curricu_name, r08_curricu_time, r08_curricu_count, r08_curricu_content; // 用户名，// 时间
            private TextView r08_curricu_que;
            public AnimationLinearLayout r08_curricu_degtail;
            private LinearLayout r08_curricu_count_line;
            public ImageView r08_curricu_head;

            public ViewHolder(View view) {
                r08_curricu_head = (ImageView) view.findViewById(R.id.r08_curricu_head);
                r08_curricu_name = (TextView) view.findViewById(R.id.r08_curricu_name);
                r08_curricu_time = (TextView) view.findViewById(R.id.r08_curricu_time);
                r08_curricu_count = (TextView) view.findViewById(R.id.r08_curricu_count);
                r08_curricu_content = (TextView) view.findViewById(R.id.r08_curricu_content);
                r08_curricu_que = (TextView) view.findViewById(R.id.r08_curricu_que);
                r08_curricu_degtail = (AnimationLinearLayout) view.findViewById(R.id.r08_curricu_degtail);
                r08_curricu_count_line = (LinearLayout) view.findViewById(R.id.r08_curricu_count_line);
            }
        }
    }

    /**
     * The four error callbacks form a chain. For type 1, each shows its own full-screen failure
     * view with mutual as the retry. For any other type, each passes the message on to the next,
     * ending in serviceExceptionError, which shows msg.obj as a toast. For example, wifi off
     * during a refresh goes from wifiNotOpenError through failureInLinkError and
     * localAnomaliesError to the toast.
     */
    private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
        @Override
        public void wifiNotOpenError(Message msg) {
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
        public void serviceExceptionError(Message msg) {
            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), mutual, true);
            } else {
                if (asyncTask.getStartType() == 3) {
                    // Undoes the increment from onLoadMore so the next attempt asks for the same
                    // page again.
                    pageIndex--;
                }
                // For types other than 1, msg.obj must be a String message.
                ToastUtil.show(activity, (String) msg.obj);
            }
        }

        @Override
        public void operationWin(Message msg) {
            if (msg != null) {
                // Types 1 to 3 all receive a PublicData holding one page of questions; type 3
                // appends it, types 1 and 2 replace the list with it.
                if (asyncTask.getStartType() <= 3) {
                    PublicData publicData = (PublicData) msg.obj;
                    if (asyncTask.getStartType() != 3) {
                        questionList.clear();
                    }
                    questionList.addAll((List<GetQuestionList>) publicData.getData());
                    switch (asyncTask.getStartType()) {
                        case 1:
                            showSucceedView();
                            // An empty first page swaps the success view for the no-data failure
                            // view.
                            if (questionList.size() <= 0) {
                                showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9));
                            } else {
                                // The initial load takes count and pageIndex from the response.
                                // Refresh takes count only. Load-more keeps the values tracked locally.
                                count = publicData.getCount();
                                pageIndex = publicData.getPgIndex();
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case 2:
                            count = publicData.getCount();
                            showSucceedView();
                            adapter.notifyDataSetChanged();
                            break;
                        case 3:
                            adapter.notifyDataSetChanged();
                            break;
                    }

                    // Load-more is on only while pages remain: with count 25 and pageIndex 2,
                    // getCount is 3, so it turns on; after page 3 it turns off.
                    if (pageIndex < getCount()) {
                        c08_listview.setPullLoadEnable(true);
                    } else {
                        c08_listview.setPullLoadEnable(false);
                    }

                } else if (asyncTask.getStartType() == 4) {

                    // Type 4 raises the count locally instead of reloading; on the next bind the
                    // row shows the count line and takes the "next" tag.
                    questionList.get(statusProsition).setAnswercount(
                            questionList.get(statusProsition).getAnswercount() + 1);
                    ToastUtil.show(activity, R.string.c01_string_16);
                    adapter.notifyDataSetChanged();

                } else if (asyncTask.getStartType() == 5) {
                    // A new question reloads from page 1 so that it appears in the list.
                    pageIndex = 1;
                    asyncTask.startThread(2, mutual);

                }
            }
        }

        @Override
        public void showView() {
            // Type 1 shows the full-screen loading view, and types 4 and 5 show a modal
            // LoadingDialog. Types 2 and 3 rely on the list's own pull indicators.
            if (asyncTask.getStartType() == 1) {
                showUploadView();
            } else if (asyncTask.getStartType() == 4 || asyncTask.getStartType() == 5) {
                dialog = new LoadingDialog(activity, "", true);
            }
        }

        @Override
        public void hideView() {
            // Ends the list's refresh or load-more indicator after every request except the first
            // load.
            if (asyncTask.getStartType() != 1) c08_listview.onLoad();
            if (asyncTask.getStartType() == 4 || asyncTask.getStartType() == 5) dialog.dismiss();
        }

        @Override
        public Message inPut() {
            Message msg = null;
            switch (asyncTask.getStartType()) {
                case 1:
                case 2:
                case 3:
                    msg = new ClientReview().getQaList(activity, getIntent().getStringExtra("myclassid"),
                            getIntent().getStringExtra("teacherid"), 0, pageIndex, 10);
                    break;
                case 4:
                    msg = new ClientReview().answer(activity, askId, "1", editContext);
                    break;
                case 5:
                    msg = new ClientReview().ask(activity, controller.getMarks(activity).getClassId(),
                            getIntent().getStringExtra("myclassid"), "0", editContext, null, "0");
                    break;
            }
            return msg;
        }
    };

}
