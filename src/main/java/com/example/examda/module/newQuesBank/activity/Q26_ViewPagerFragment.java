/*
 * Fetches an exam report on a background thread and shows it as a two-page ViewPager with accuracy
 * and predicted-score gauges, plus counts, advice and buttons that open practice or mock-exam
 * screens. onResume sets flag and calls lazyLoad, which runs inits only while the fragment is
 * visible. inits binds the views and starts the AsyncTask with the mutual callbacks. mutual.inPut
 * requests the report, operationWin fills the views and the adapter, and the error callbacks show
 * fail views. UpdateUI broadcasts "1" once data has loaded and "0" whenever the screen is reset or
 * a load fails.
 */
package com.example.examda.module.newQuesBank.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseFragment;
import com.example.examda.module.newQuesBank.entitys.ExamReportBean;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.service.Allocation;
import com.example.examda.service.ClientController;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.custom.SinkingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 成绩背景页面的滑动页
 * 
 */
public class Q26_ViewPagerFragment extends BaseFragment {

	private ViewPager skin_viewpage;
	private ExamReportBean examreBeans;
	private TextView q25_text_01;
	private TextView q25_text_02;
	private TextView q25_text_03;
	private Button q25_btn_04;
	private Button q25_btn_05;
	private Button q25_btn_06;
	/**
	 * Pages of the ViewPager, rebuilt on each successful load; MyskinAdapter reads its size and
	 * items straight from this list.
	 */
	private List<View> skinview;
	private String one_classid;
	private String id;
	/**
	 * Set true on every onResume and cleared by lazyLoad, so a second lazyLoad call before the
	 * next resume returns early and does not start another request.
	 */
	private boolean flag = false;
	private TextView q25_view1_text_01;
	private LayoutInflater minflater;
	private View parentView = null;
	/**
	 * One task per fragment instance; it is reused for every load and stopped in onDestroy.
	 */
	private AsyncTask asyncTask = new AsyncTask();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		parentView = inflater.inflate(R.layout.q25_activity_ov, container, false);
		skinview = new ArrayList<View>();
		// Kept for initview, which inflates each ViewPager page after the report arrives.
		minflater = getActivity().getLayoutInflater();
		return parentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		flag = true;
		// Broadcasts the "not loaded" state before any request starts, so listeners never keep a
		// stale "1" from an earlier load.
		UpdateUI("0");
		lazyLoad();
		showUploadView(parentView);
		// The host activity is finished when noUser returns true, even though loading has already
		// been started above.
		if (ClientController.getController().noUser(getActivity())) {
			getActivity().finish();
		}

	}

	@Override
	protected void lazyLoad() {
		// Both isVisible, from BaseFragment, and flag must be true; otherwise nothing is fetched.
		if (!isVisible || !flag) {
			return;
		}
		flag = false;
		// Read before inits so the button listeners below send the current class id.
		one_classid = Allocation.getAllocation(getActivity()).getAssClassid();
		inits();
	}

	/**
	 * 把请求成绩的数据源返回给全局
	 * 
	 * @return 成绩的数据源ExamReportBean对象
	 */
	public ExamReportBean getExamReportBean() {
		return examreBeans;
	}

	/**
	 * 初始化控件信息
	 */
	private void inits() {
		// The target request code as text, e.g. 5 becomes "5". It is the report id passed to
		// getReportResult and the "secondId" extra for the exam screens.
		id = getTargetRequestCode() + "";
		// 开启异步获取 网络数据
		asyncTask.startThread(1, mutual);
		// 初始化控件信息-----------------
		q25_text_01 = (TextView) parentView.findViewById(R.id.q25_text_01);
		q25_text_02 = (TextView) parentView.findViewById(R.id.q25_text_02);// 收藏数量
		q25_text_03 = (TextView) parentView.findViewById(R.id.q25_text_03);
		q25_btn_04 = (Button) parentView.findViewById(R.id.q25_text_04);
		q25_btn_05 = (Button) parentView.findViewById(R.id.q25_text_05);
		q25_btn_06 = (Button) parentView.findViewById(R.id.q25_text_06);
		skin_viewpage = (ViewPager) parentView.findViewById(R.id.q25_viewflipper);

		setPracticeview(q25_btn_04);
		q25_view1_text_01 = (TextView) parentView.findViewById(R.id.q25_view1_text_01);
		// 初始化结束----------------------------------

		q25_btn_04.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NQ02_ChapterExerciseActivity.class);
				intent.putExtra("classId", one_classid);
				intent.putExtra("secondId", id);
				startActivity(intent);
			}
		});
		// Both mock-exam buttons open the same activity and differ only in paperType: 3 here, 2
		// for q25_btn_06.
		q25_btn_05.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NQ07_MockExamActivity.class);
				intent.putExtra("classId", one_classid);
				intent.putExtra("secondId", id);
				intent.putExtra("paperType", 3);
				startActivity(intent);
			}
		});
		q25_btn_06.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NQ07_MockExamActivity.class);
				intent.putExtra("classId", one_classid);
				intent.putExtra("secondId", id);
				intent.putExtra("paperType", 2);
				startActivity(intent);
			}
		});
		parentView.findViewById(R.id.q25_btn_01).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When getCourseShow is not 1, only a prompt dialog appears; otherwise
						// isNR01 is set on the shared controller and the host activity is
						// finished.
						if (ClientController.getController().getMarks(getActivity()).getCourseShow() != 1) {
							StyleDialog.getCommonDialogOneButton(getActivity(), R.string.prompt_message,
									getString(R.string.e03_string_14), R.string.confirm, null);
						} else {
							ClientController.getController().isNR01 = true;
							getActivity().finish();
						}
					}
				});
	}

	/**
	 * ViewPager中的滑动项
	 * 
	 * @param parmbean
	 *            成绩背景的数据源
	 * @param mviewpage
	 *            ViewPager对象
	 * @param postion
	 *            当前滑动项下标
	 */
	private View initview(ExamReportBean parmbean, final ViewPager mviewpage, final int postion) {
		// Page 0 shows the accuracy rate and page 1 the predicted score. On each page the hint
		// image that leads to the current page is hidden, so only the one pointing to the other
		// page stays visible.
		View layout = minflater.inflate(R.layout.q25_assess_view_01, null);
		ImageView q25_view1_img_01 = (ImageView) layout.findViewById(R.id.q25_view1_img_01);// 正确率提示
		ImageView q25_view1_img_03 = (ImageView) layout.findViewById(R.id.q25_view1_img_03);// 预估分数提示
		TextView q25_view1_text_02 = (TextView) layout.findViewById(R.id.q25_view1_text_02);// 正确率最小提示
		TextView q25_view1_text_03 = (TextView) layout.findViewById(R.id.q25_view1_text_03);// 正确率环形提示信息
		SinkingView mSinkingView = (SinkingView) layout.findViewById(R.id.q25_view1_sinking);
		mSinkingView.setBackgroundBitmap(R.drawable.bg_tk_003);
		mSinkingView.setTextSizeRound(60);
		if (postion == 0) {
			if (isAdded()) {
				mSinkingView.setBottomText(getResources().getString(R.string.assess_accuracy));// 正确率文字
				q25_view1_img_01.setVisibility(View.INVISIBLE);
				// The rate is scaled to a fraction for the gauge, e.g. 75 becomes 0.75.
				mSinkingView.setPercentThread(parmbean.getRightRate() / 100F);
				q25_view1_text_02.setText(getResources().getString(R.string.recently_accuracy));// 您最近最高的正确率达到
				q25_view1_text_03.setText(getResources().getString(R.string.assess_defeat) + parmbean.getRatePercentage()
						+ getResources().getString(R.string.assess_defeat_user));// 您战胜了%s
																					// 的用户！
			}
		} else {
			if (isAdded()) {
				mSinkingView.setBottomText(getResources().getString(R.string.assess_score_rate));// 进度条下面的字
				mSinkingView.setPercentage(false);
				q25_view1_img_03.setVisibility(View.INVISIBLE);
				// The score arrives as a string, e.g. "82.5" becomes 0.825. Text that is not a
				// number throws NumberFormatException, which operationWin catches and turns into a
				// fail view.
				mSinkingView.setPercentThread(Float.parseFloat(parmbean.getUserExamTopAvg()) / 100F);
				q25_view1_text_02.setText(getResources().getString(R.string.assess_Prediction_score)
						+ parmbean.getUserExamTopAvg() + getResources().getString(R.string.assess_score_text));
				q25_view1_text_03.setText(getResources().getString(R.string.assess_defeat)
						+ parmbean.getScorePercentage() + getResources().getString(R.string.assess_defeat_user));// 您战胜了
																													// %s
																													// 的用户！
			}
		}
		// The listener returns false, so the touch is not consumed after the pager is moved to
		// page 0.
		q25_view1_img_01.setOnTouchListener(new View.OnTouchListener() { // 第一张图片点击

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mviewpage.setCurrentItem(0, true);
						return false;
					}
				});
		q25_view1_img_03.setOnTouchListener(new View.OnTouchListener() { // 第三章图片点击

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mviewpage.setCurrentItem(1, true);
						return false;
					}
				});
		return layout;
	}

	/**
	 * ViewPager适配器
	 * 
	 */
	class MyskinAdapter extends PagerAdapter {
		/**
		 * The adapter creates no views. It shows the prebuilt views in skinview, and
		 * isViewFromObject compares by identity because instantiateItem returns the view itself as
		 * its key.
		 */
		public MyskinAdapter() {
		}

		@Override
		public int getCount() {
			return skinview.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object view) {
			((ViewPager) container).removeView((View) view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(skinview.get(position));
			return skinview.get(position);
		}
	}

	// 获取“考点练习”高亮背景
	private void setPracticeview(View view) {
		view.setBackgroundResource(R.drawable.btn_q25_select);
	}

	/**
	 * 设置文本显示不同颜色
	 * 
	 * @param titlesum
	 *            显示的key 字符串。
	 * @param string
	 *            显示的value 字符串
	 * @param v
	 *            TextView控件。
	 * @param lenth
	 *            key 字符串的长度。 长度为1 则两边各添加一个\t 长度为2 两边各添加一个\b 长度为3 末尾添加一个\b 其他不做处理
	 */
	private void setTextColor(String titlesum, String string, TextView v, int lenth) {
		// 构造要显示的文本
		if (lenth == 1) {
			// The key is padded according to its length, e.g. "5" becomes "\t5\t". Keys longer
			// than 3 are left as they are.
			titlesum = "\t" + titlesum + "\t";
		} else if (lenth == 2) {
			titlesum = "\b" + titlesum + "\b";
		} else if (lenth == 3) {
			titlesum = titlesum + "\b";
		}
		String result = titlesum + string;

		SpannableString textSpan = new SpannableString(result);
		// key 部分与 value 部分分别使用不同的样式
		TextAppearanceSpan blueSpan = new TextAppearanceSpan(getActivity(), R.style.style_q25_style0);
		// The key span ends at the padded length. For "12" with lenth 2, the key becomes "\b12\b",
		// so style0 covers 0 to 4 and style1 covers 4 to the end.
		textSpan.setSpan(blueSpan, 0, titlesum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextAppearanceSpan redSpan = new TextAppearanceSpan(getActivity(), R.style.style_q25_style1);
		textSpan.setSpan(redSpan, titlesum.length(), result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		v.setText(textSpan, TextView.BufferType.SPANNABLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the background request so no callback runs after the fragment is destroyed.
		asyncTask.stopThread();
	}

	@Override
	protected void showFailView(Integer image, String text, View parentView, AsyncTask asyncTask) {
		super.showFailView(image, text, parentView, asyncTask);
		// Both showFailView overloads also broadcast "0", so a failure always clears the loaded
		// state.
		UpdateUI("0");
	}

	@Override
	protected void showFailView(Integer image, String text, AsyncTask.OnMutual mutual, boolean down, View parentView, AsyncTask asyncTask) {
		super.showFailView(image, text, mutual, down, parentView, asyncTask);
		UpdateUI("0");
	}

	/**
	 * 发送广播更新UI界面，处理异步线程所需的回调事件。
	 */
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		@Override
		public void operationWin(Message message) {
			try {
				// Only arg2 equal to 10006 counts as success; any other value shows the data fail
				// view.
				if (message.arg2 == 10006) {
					showSucceedView(parentView);
					UpdateUI("1"); // 加载成功更新UI界面
					examreBeans = (ExamReportBean) message.obj;
					// Cleared before the two pages are added, so a reload replaces the pages
					// instead of appending to them. A new adapter is then set so the pager picks
					// up the new list.
					skinview.clear();
					skinview.add(initview(examreBeans, skin_viewpage, 0));
					skinview.add(initview(examreBeans, skin_viewpage, 1));
					skin_viewpage.setAdapter(new MyskinAdapter());
					// The resource lookups for the key and value text are guarded so they run only
					// while the fragment is attached.
					if (isAdded()) {
						setTextColor(examreBeans.getExamSum(), getResources().getString(R.string.assess_finish), q25_text_01, examreBeans
								.getExamSum().length());
						setTextColor(examreBeans.getFavCount(), getResources().getString(R.string.assess_collect), q25_text_02, examreBeans
								.getFavCount().length());

					}
					q25_text_03.setText(examreBeans.getAdvice());
					q25_view1_text_01.setText(getResources().getString(R.string.assess_rate_text1) + examreBeans.getDiligenceMsg()
							+ getResources().getString(R.string.assess_rate_text2) + examreBeans.getLevelMsg());
				} else {
					showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), mutual, false, parentView, asyncTask);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), mutual, false, parentView, asyncTask);
			}
		}

		@Override
		public Message inPut() {
			// Clears the previous report, so getExamReportBean returns null while a request is in
			// flight. It also broadcasts "0" before getReportResult is called with id.
			examreBeans = null;
			UpdateUI("0"); // 请求前重置UI界面
			return new ClientNewQuesBank().getReportResult(getActivity(), id, false);
		}

		@Override
		public void showView() {
			showUploadView(parentView);
		}

		@Override
		public void serviceExceptionError(Message message) {// 服务器异常..错误提示
			UpdateUI("0");
			// The full fail view appears only for start type 1. A 10001 code also shows the
			// server's message in a dialog whose button opens the login screen.
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), mutual, true, parentView, asyncTask);
			if (message.arg2 == 10001) {// 标记位为10001时弹出提示并可跳转登录
				StyleDialog.getCommonDialogOneButton(getActivity(), R.string.prompt_message, (String) message.obj, R.string.o01_string_04,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(new Intent(getActivity(), NO01_UserLoginActivity.class));
							}
						});
			}
		}

		@Override
		public void localAnomaliesError(Message message) {
			// When the start type is not 1, the errors fall through from wifiNotOpenError to
			// failureInLinkError, then to localAnomaliesError and finally to
			// serviceExceptionError. That last method resets the UI and handles the 10001 login
			// prompt.
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), mutual, true, parentView, asyncTask);
			else
				serviceExceptionError(message);
		}

		@Override
		public void failureInLinkError(Message message) {
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true, parentView, asyncTask);
			else
				localAnomaliesError(message);
		}

		@Override
		public void wifiNotOpenError(Message message) {// 异步请求中手机断网或不畅通时的错误提示。
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), mutual, true, parentView, asyncTask);
			else
				failureInLinkError(message);
		}

	};

	// 发送广播更新UI界面
	public void UpdateUI(String isparm) {
		// The "share" extra carries "1" after a successful load and "0" otherwise, sent with the
		// action "android.intent.action.share".
		Intent intent = new Intent();
		intent.putExtra("share", isparm);
		intent.setAction("android.intent.action.share");
		getActivity().sendBroadcast(intent);
	}

}
