/*
 * Shows two tabs that each embed an IF07_AnswerAskListActivity, started through the local activity
 * manager, as the only child of tabcontent. The first tab is shown on create. The second tab opens
 * only for a logged-in user; otherwise the login screen is started instead. The ask bar opens
 * DialogActivity for a result, and any non-empty text it returns is sent through
 * ClientInformation.addAnswerQues on asyncTask. When the response's arg2 is 10006, the open IF07
 * instance is told to refresh and the view switches to the second tab. objectName comes from the
 * launching intent and goes to both the embedded lists and the submission.
 */
package com.example.examda.module.information.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivityGroup;
import com.example.examda.module.consult.activity.DialogActivity;
import com.example.examda.module.information.networking.ClientInformation;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.bravoza.library.methods.networking.AsyncTask;

public class IF06_ExamAnswerQuesActivity extends BaseActivityGroup {

	private ViewGroup tabcontent;
	private TextView title01, title02;
	private RelativeLayout rel;
	/**
	 * Replaced in initView by the "objectName" intent extra, so it is null when the launching
	 * intent carries none.
	 */
	private String objectName = "";
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.if06_examanswerques);
		initView();
	}

	private void initView() {

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		tabcontent = (ViewGroup) findViewById(R.id.if06_framelayout);
		rel = (RelativeLayout) findViewById(R.id.rel);
		title01 = (TextView) findViewById(R.id.title01);
		title02 = (TextView) findViewById(R.id.title02);
		title01.setText(getString(R.string.if_string_examanswer));
		title02.setText(getString(R.string.if_string_myask));
		objectName = getIntent().getStringExtra("objectName");

		title01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				title01Selected();
			}
		});

		title02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				title02Selected();
			}
		});

		findViewById(R.id.if_askreplylayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When controller.noUser is true the user is sent to login. Otherwise the question
				// dialog opens. The same test gates title02Selected and the userId lookup in
				// inPut.
				if (!controller.noUser(activity)) {
					startActivityForResult(new Intent(activity, DialogActivity.class), 9438469);
				} else {
					startActivity(new Intent(activity, NO01_UserLoginActivity.class));
				}
			}
		});

		// Runs last because it needs rel, title01, title02 and tabcontent to be bound already.
		title01Selected();
	}

	private void title01Selected() {
		rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.phb_change_01));
		title01.setTextColor(activity.getResources().getColor(R.color.typeface_white));
		title02.setTextColor(activity.getResources().getColor(R.color.title_red));
		title01.setSelected(true);
		title02.setSelected(false);
		// Removing first keeps exactly one embedded decor view in the container.
		tabcontent.removeAllViews();
		tabcontent.addView(getIntent(R.id.title01));
	}

	private void title02Selected() {
		// For a logged-out user this only starts login, so the current tab and its colours stay
		// unchanged.
		if (controller.noUser(activity)) {
			startActivity(new Intent(activity, NO01_UserLoginActivity.class));
		} else {
			rel.setBackgroundDrawable(getResources().getDrawable(R.drawable.phb_change_02));
			title01.setTextColor(activity.getResources().getColor(R.color.title_red));
			title02.setTextColor(activity.getResources().getColor(R.color.typeface_white));
			title02.setSelected(true);
			title01.setSelected(false);
			tabcontent.removeAllViews();
			tabcontent.addView(getIntent(R.id.title02));
		}
	}

	/**
	 * Builds the IF07 intent for a tab: tabId, orderType and commentType are all 0 for title01 and
	 * all 1 for title02, and the view id turned into a string is the key under which the local
	 * activity manager tracks the embedded activity.
	 */
	private View getIntent(int id) {
		Intent it = new Intent(activity, IF07_AnswerAskListActivity.class);
		it.putExtra("navId", getIntent().getStringExtra("navId"));
		switch (id) {
			case R.id.title01:
				it.putExtra("tabId", 0);
				it.putExtra("orderType", 0);
				it.putExtra("commentType", 0);
				break;
			case R.id.title02:
				it.putExtra("tabId", 1);
				it.putExtra("orderType", 1);
				it.putExtra("commentType", 1);
				break;
		}

		View view;
		try {
			it.putExtra("objectName", objectName);
			it.putExtra("groupName", getString(R.string.if_string_groupname));
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			view = getLocalActivityManager().startActivity(id + "", it).getDecorView();
		} catch (RuntimeException e) {
			// On a RuntimeException, destroys whatever is registered under that key and calls this
			// method again with the same id.
			getLocalActivityManager().destroyActivity(id + "", true);
			view = getIntent(id);
		}
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 9438469 is the request code used when starting DialogActivity, so only that dialog's OK
		// result with data is handled here.
		if (requestCode == 9438469 && resultCode == RESULT_OK && data != null) {
			final String edittext = data.getStringExtra("edittext");

			// A null or empty text sends nothing.
			if (!TextUtils.isEmpty(edittext)) {
				asyncTask.startThread(1, new AsyncTask.OnMutual() {

					@Override
					public void showView() {
						// Dismissing first keeps a single dialog referenced, since the field is
						// overwritten.
						if (loadingDialog != null) loadingDialog.dismiss();
						loadingDialog = new LoadingDialog(activity, R.string.submit, false);
					}

					@Override
					public void hideView() {
						if (loadingDialog != null) loadingDialog.dismiss();
					}

					@Override
					public void serviceExceptionError(Message arg0) {
						ToastUtil.show(activity, arg0.obj.toString());
					}

					@Override
					public void operationWin(Message arg0) {
						// Only arg2 10006 acts; any other value leaves the screen as it is.
						switch (arg0.arg2) {
							case 10006:
								if (IF07_AnswerAskListActivity.answerasklistActivity != null) {
									// Goes through IF07's static instance, which is skipped when
									// it is null: the flag is set before message 1 is sent so that
									// the handler can see it.
									IF07_AnswerAskListActivity.answerasklistActivity.refreshMyAsk = true;
									IF07_AnswerAskListActivity.answerasklistActivity.eventProcessingHandler.sendEmptyMessage(1);
								}
								// Re-runs the login check and rebuilds the second tab, so the user
								// lands on their own questions.
								title02Selected();
								break;
						}
					}

					@Override
					public Message inPut() {
						String userId = "";
						// userId stays empty when controller.noUser is true.
						if (!controller.noUser(activity)) {
							userId = controller.getUser(activity).getUserId();
						}
						// Passes "0" and the group-name string as fixed arguments next to the
						// user, object name and typed text.
						return new ClientInformation().addAnswerQues(activity, userId, objectName, edittext, "0", getString(R.string.if_string_groupname));
					}
				});
			}
		}
		// Called for every result, including the one handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
