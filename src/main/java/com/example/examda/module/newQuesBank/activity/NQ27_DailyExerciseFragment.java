/*
 * Shows the daily-practice categories for the "classId" and "currDate" arguments and turns a
 * tapped category into an exam session. onCreateView inflates the layout and marks it prepared,
 * and lazyLoad runs init only when the fragment is also visible. init attaches an empty adapter
 * and starts the list request, whose callbacks either fill the adapter or show a failure view.
 * onResume repeats that request when the daily exercise activity's refresh flag is set. Tapping a
 * row calls generateMd5, which asks for a packaged exam and opens the exam activity with the
 * returned md5, while isRedo carries the user's redo choice into the retried request.
 */
package com.example.examda.module.newQuesBank.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseFragment;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.entitys.DailyExerciseCateEntity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型说明：每日一练
 */
public class NQ27_DailyExerciseFragment extends BaseFragment {
    private View parentView = null;
    private ListView listview;
    private DailyExAdapter dailyExAdapter;
    /**
     * Set true only once the view exists and cleared by lazyLoad, so init runs at most once per
     * inflated view even if lazyLoad is called again.
     */
    private boolean isPrepared = false;
    /**
     * Task for the category list only; the exam request in generateMd5 uses its own instance, so
     * the two requests' callbacks never share a start type or views.
     */
    protected AsyncTask asyncTask = new AsyncTask();

    //是否重新做题标示
    private boolean isRedo = false;
    /**
     * Kept across exam requests so that a retry can dismiss the dialog left by the previous
     * request before making a new one.
     */
    private LoadingDialog loadingDialog;

    public static boolean isload = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        parentView = inflater.inflate(R.layout.nq10_dailyexercise_listview, container, false);
        // Must be set before lazyLoad, otherwise the visibility check would return early and the
        // list would never load for a fragment that is already visible.
        isPrepared = true;
        lazyLoad();

        return parentView;
    }

    /**
     * 懒加载
     */
    @Override
    protected void lazyLoad() {
        // Both conditions must hold: isVisible comes from the base class, and isPrepared
        // guarantees parentView exists before init looks up the ListView inside it.
        if (!isVisible || !isPrepared) {
            return;
        }
        isPrepared = false;
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If this fires before init has run, dailyExAdapter is still null and the success callback
        // skips filling the list instead of failing.
        if (NQ10_DailyExerciseActivity.isNeedRefresh) {
            asyncTask.startThread(1, onMutual);
        }
    }

    private void init() {
        listview = (ListView) parentView.findViewById(R.id.dailyexercise_lv);
        // Starts with an empty backing list; rows appear only after the request succeeds and
        // operationWin adds them.
        dailyExAdapter = new DailyExAdapter(getActivity(), R.layout.nq10_dailyexercise_item02, new ArrayList<DailyExerciseCateEntity>());
        listview.setAdapter(dailyExAdapter);
        asyncTask.startThread(1, onMutual);
    }

    /**
     * 自定义适配器
     */
    private class DailyExAdapter extends ArrayAdapter<DailyExerciseCateEntity> {
        public DailyExAdapter(Context context, int textViewResourceId, List<DailyExerciseCateEntity> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Rows are inflated once and reused through convertView, with the ViewHolder
                // cached in the view's tag so findViewById is not repeated on every scroll.
                convertView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nq10_dailyexercise_item02, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final DailyExerciseCateEntity dailyExercise = getItem(position);
            if (dailyExercise != null) {
                viewHolder.nq02_item02_papertitle.setText(dailyExercise.getClassCname());
                // The average correct rate is scaled and truncated, not rounded: for example 0.756
                // becomes 75.6, then the int cast gives 75 and the text shows "75%".
                String rightrateDesc = String.format(getString(R.string.nq02_string_rightrate_desc), dailyExercise.getCount(), (int) (dailyExercise.getAvgCorrect() * 100.0) + "%");
                viewHolder.nq02_item02_rightrate.setText(rightrateDesc);
                String finishrateDesc = String.format(getString(R.string.nq02_string_finishrate_desc), dailyExercise.getDoneCount()) + "" + "" + 10;
                viewHolder.nq02_item02_finishrate.setText(finishrateDesc);
                // Only the final row swaps its spacer for the closing line; with 3 items, position
                // 2 gets lastline visible and lastview gone, and positions 0 and 1 get the
                // opposite.
                viewHolder.nq02_item02_lastview.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
                viewHolder.nq02_item02_lastline.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
                viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every fresh tap starts as a first attempt, so a redo choice left over
                        // from an earlier tap is not sent with the new request.
                        isRedo = false;
                        // The item's kid is passed as the class id and its id as the object id,
                        // with a count of 0.
                        generateMd5(dailyExercise.getKid(), dailyExercise.getId(), 0);
                    }
                });
            }

            return convertView;
        }

        class ViewHolder {
            public TextView nq02_item02_papertitle, nq02_item02_rightrate, nq02_item02_finishrate;
            public View nq02_item02_lastview, nq02_item02_lastline;
            public View layout;

            public ViewHolder(View view) {
                nq02_item02_papertitle = (TextView) view.findViewById(R.id.nq02_item02_papertitle);
                nq02_item02_rightrate = (TextView) view.findViewById(R.id.nq02_item02_rightrate);
                nq02_item02_finishrate = (TextView) view.findViewById(R.id.nq02_item02_finishrate);
                nq02_item02_lastview = view.findViewById(R.id.nq02_item02_lastview);
                nq02_item02_lastline = view.findViewById(R.id.nq02_item02_lastline);
                layout = view.findViewById(R.id.layout);
            }
        }
    }

    /**
     * 数据请求
     */
    private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {
        @Override
        public void showView() {
            showUploadView(parentView);
        }

        // When the start type is not 1, each error handler passes the message to the next one
        // (wifi, link, local, service), and the last one shows message.obj as a toast.
        @Override
        public void wifiNotOpenError(Message msg) {
            if (asyncTask.getStartType() == 1) {
                // The list request is started with type 1, so its failures replace the page with a
                // retryable fail view, and each kind of error gets its own image and text.
                showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1),
                        onMutual, true, parentView, asyncTask);
            } else {
                failureInLinkError(msg);
            }
        }

        @Override
        public void failureInLinkError(Message msg) {
            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1),
                        onMutual, true, parentView, asyncTask);
            } else {
                localAnomaliesError(msg);
            }
        }

        @Override
        public void localAnomaliesError(Message msg) {
            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str),
                        onMutual, true, parentView, asyncTask);
            } else {
                serviceExceptionError(msg);
            }
        }

        @Override
        public void serviceExceptionError(Message message) {
            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2),
                        onMutual, true, parentView, asyncTask);
            } else {
                ToastUtil.show(getActivity(), (String) message.obj);
            }
        }

        @Override
        public void operationWin(Message message) {
            if (message != null) {
                // Only this result code from the list request is handled; any other successful
                // message leaves the view unchanged.
                if (message.what == 151585172) {
                    switch (asyncTask.getStartType()) {
                        case 1:
                            showSucceedView(parentView);
                            List<DailyExerciseCateEntity> dailyExList = (List<DailyExerciseCateEntity>) message.obj;
                            // A null or empty list shows the no-data view, passing false where the
                            // error views pass true.
                            if (dailyExList == null || dailyExList.size() == 0) {
                                showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9),
                                        onMutual, false, parentView, asyncTask);
                            } else if (dailyExAdapter != null) {
                                // The adapter is cleared before the rows are added again, so a
                                // refresh from onResume replaces the old rows instead of adding
                                // duplicates.
                                dailyExAdapter.clear();
                                for (DailyExerciseCateEntity dailyExercise : dailyExList) {
                                    dailyExAdapter.add(dailyExercise);
                                }
                                dailyExAdapter.notifyDataSetChanged();
                            }
                            break;
                    }
                }
            }
        }

        @Override
        public Message inPut() {
            // The fragment must be created with an arguments bundle holding "classId" and
            // "currDate"; these select which day's exercise list is requested.
            return new ClientNewQuesBank().getDailyExerciseList(getActivity(), getArguments().getString("classId"), getArguments().getString("currDate"));
        }
    };

    /**
     * 按科目和章节打包试题，然后加载试题
     */
    private void generateMd5(final String classId, final String objectId, final int count) {
        // A new task is made for each call, so a retried request after the redo prompt runs
        // separately from the earlier one.
        AsyncTask asyncTask = new AsyncTask();
        asyncTask.startThread(1, new AsyncTask.OnMutual() {
            @Override
            public void showView() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                loadingDialog = new LoadingDialog(getActivity(), R.string.load, false);
            }

            @Override
            public void hideView() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void serviceExceptionError(Message message) {
                // Only result code 20001 triggers the redo flow; any other service error is just
                // shown as a toast.
                if (message.arg2 == 20001) {
                    // If the request already asked for a redo and still gets 20001, only a single
                    // confirm button is offered, and it closes the activity instead of retrying
                    // again.
                    if (isRedo) {
                        StyleDialog.getCommonDialogOneButton(getActivity(), getString(R.string.warm_prompt_message), getString(R.string.va09_string_finishques_tips), getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getActivity().finish();
                            }
                        });
                    } else {
                        StyleDialog.getCommonDialogTowButton(getActivity(), R.string.warm_prompt_message, message.obj.toString(), R.string.string_yes,
                                R.string.string_no, new View.OnClickListener() {//yes
                                    @Override
                                    public void onClick(View view) {
                                        // Setting isRedo before calling again makes inPut pass
                                        // true to extractExam on the second request; "no" closes
                                        // the host activity instead.
                                        isRedo = true;
                                        // Reuses the captured classId, objectId and count, so the
                                        // retry asks for the same exam as the first request.
                                        generateMd5(classId, objectId, count);
                                    }
                                }, new View.OnClickListener() {//no
                                    @Override
                                    public void onClick(View view) {
                                        getActivity().finish();
                                    }
                                });
                    }
                } else {
                    ToastUtil.show(getActivity(), message.obj.toString());
                }
            }

            @Override
            public void operationWin(Message message) {
                String md5 = (String) message.obj;
                // Opens the exam only for result code 10006 with a non-empty md5; anything else that
                // carries a result object is shown as a toast.
                if (message.arg2 == 10006 && md5 != null && md5.length() > 0) {
                    Intent intent2 = new Intent(getActivity(), NQ04_NewExActivity.class);
                    intent2.putExtra("md5", md5);
                    // The exam screen receives the same daily-exam type value that was used to
                    // build the exam in inPut.
                    intent2.putExtra("examFlag", ExamTypeEnum.DAILYEXAMTYPE.TYPEVALUE);
                    startActivity(intent2);
                } else if (message.obj != null) {
                    ToastUtil.show(getActivity(), message.obj.toString());
                }
            }

            @Override
            public Message inPut() {
                ClientNewDb clientNewDb = new ClientNewDb();
                // The class id, object id, count and current isRedo value vary between calls, and
                // the other arguments are the same for every daily exercise.
                return clientNewDb.extractExam(getActivity(), classId, ExamTypeEnum.DAILYEXAMTYPE.TYPEVALUE, objectId,
                        0, 1, 1, isRedo, false, count, "0");
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops only the list-loading task; exam requests made by generateMd5 run on their own
        // task instances.
        asyncTask.stopThread();
        super.onDestroy();
    }
}
