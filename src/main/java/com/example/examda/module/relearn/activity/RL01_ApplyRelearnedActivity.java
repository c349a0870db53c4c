/*
 * Loads a relearn application record in the background and shows RL01_RelearnApplyFragment or
 * RL01_RelearnCheckFragment in the succeedview container. asyncTask runs the request through the
 * mutual callbacks. inPut builds the request from the intent's type extra (default 1) and id
 * extra, operationWin stores the result and builds the fragment, and each error callback shows a
 * fail view. The menu icon calls callAndQQ with the screen title.
 */
package com.example.examda.module.relearn.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.example.examda.R;
import com.example.examda.activity.BaseFragmentActivity;
import com.example.examda.module.relearn.entitys.ApplyRelearnData;
import com.example.examda.module.relearn.networking.RelearnService;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.methods.networking.AsyncTask;

/**
 * 立即复学申请
 * 
 */
public class RL01_ApplyRelearnedActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.rl01_applyrelearnedactivity);
		setTitleText(R.string.rl01_string_01, R.color.title_head,
				R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		setImageMenu(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ThirdParties().callAndQQ(activity, 2,
						getString(R.string.rl01_string_01), null, null);
			}
		}, R.drawable.ico_shopping_consultation);
		// Starts the request right after the layout and title bar are set up.
		asyncTask.startThread(1, mutual);
	}

	/**
	 * Stays null until operationWin stores the result.
	 */
	private ApplyRelearnData data;

	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

		@Override
		public void operationWin(Message msg) {
			// data must be set before initView runs, because initView reads it.
			data = (ApplyRelearnData) msg.obj;
			initView();
			showSucceedView();
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			// Wifi and link failures share one image and message, while local and service errors
			// each get their own; every fail view is given the same mutual.
			showFailView(R.drawable.bg_network_datafeedback,
					getString(R.string.failview_str1), mutual, true);
		}

		@Override
		public void showView() {
			showUploadView();
		}

		@Override
		public void localAnomaliesError(Message msg) {
			showFailView(R.drawable.bg_logo_datafeedback,
					getString(R.string.failview_str), mutual, true);
		}

		@Override
		public void hideView() {
		}

		@Override
		public void failureInLinkError(Message msg) {
			showFailView(R.drawable.bg_network_datafeedback,
					getString(R.string.failview_str1), mutual, true);
		}

		@Override
		public Message inPut() {
			return new RelearnService().getRelearn(activity,
					getIntent().getIntExtra("type", 1),
					getIntent().getStringExtra("id"));
		}

		@Override
		public void serviceExceptionError(Message msg) {
			showFailView(R.drawable.bg_404_datafeedback,
					getString(R.string.failview_str2), mutual, true);
		}
	};

	private void initView() {

		FrameLayout layout = (FrameLayout) findViewById(R.id.succeedview);
		// Any views already in the container are removed before the new fragment is added.
		layout.removeAllViews();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// A null result or state 1 shows the apply fragment, which gets a new empty
		// ApplyRelearnData when data is null; any other state shows the check fragment.
		if (data == null || data.getState() == 1)
			transaction.add(R.id.succeedview, new RL01_RelearnApplyFragment(
					data == null ? new ApplyRelearnData() : data));
		else
			transaction
					.add(R.id.succeedview, new RL01_RelearnCheckFragment(data));
		transaction.commit();
	}

}
