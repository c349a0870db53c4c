/*
 * Shows a protocol-signing form for either a class (category 0) or a question bank (any other
 * category). onCreate reads the ids from the intent and starts request type 1, which loads the
 * signer's saved details. The shared OnMutual callback picks the NClientReview call from the
 * category and the start type. When the load succeeds, init fills the form and wires its two
 * buttons. The submit button checks the fields before starting request type 2; if that succeeds,
 * NR04_ProtocolActivity opens with type 1, a controller flag is set and this screen finishes.
 */
package com.example.examda.module.review.newActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.review.entitys.Protoco;
import com.example.examda.module.review.networking.NClientReview;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.IDCard;
import com.bravoza.library.methods.util.MethodsUtil;
import com.bravoza.library.view.animation.AnimationButton;

/**
 * 签署协议 Activity
 * 
 */
@SuppressLint("NewApi")
public class NR03_SignProtocolActivity extends BaseActivity {

	/**
	 * Class id, sent with the category 0 requests and passed on to NR04.
	 */
	private String myclassid = "";

	/**
	 * Product and protocol ids, sent with the question-bank requests.
	 */
	private String productId = "";
	private String protocolId = "";
	// 0=班级协议 其他=题库协议
	private int category;

	/**
	 * Assigned only in init, so they stay null until the load succeeds; the submit branch of inPut
	 * reads them, but submit can only be started from the button that init wires.
	 */
	private EditText nr03_trueName, nr03_codeId, nr03_tel;

	/**
	 * Created in showView for submit requests only and dismissed in hideView.
	 */
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nr03_signprotocolactivity);

		// 设置头部
		setTitleText(R.string.nr02_string_09, R.color.title_head,
				R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		((AnimationButton) findViewById(R.id.nr03_but1))
				.setRectAdius(getResources().getDimension(R.dimen.dp45) / 2);

		// getStringExtra returns null for a missing extra, so these fields can end up null despite
		// their "" initial values.
		myclassid = getIntent().getStringExtra("myclassid");
		productId = getIntent().getStringExtra("productId");
		protocolId = getIntent().getStringExtra("protocolId");
		// getInt returns 0 when the key is absent, which selects the class protocol.
		category = getIntent().getExtras().getInt("category");

		asyncTask.startThread(1, mutual);
	}

	/**
	 * Serves both requests: start type 1 loads the saved details and start type 2 submits the
	 * form, so every callback branches on getStartType.
	 */
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		@Override
		public void showView() {
			// The load replaces the whole page with a loading view, while the submit shows a modal
			// dialog over the filled form.
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			} else {
				dialog = new LoadingDialog(activity, R.string.submit, false);
			}
		}

		@Override
		public void hideView() {
			if (asyncTask.getStartType() != 1) {
				dialog.dismiss();
			}
		}

		@Override
		public Message inPut() {
			// The two submit calls take the same values in different orders: addProtoco takes
			// name, tel, class id, ID number, while addTiKuProtocol takes product, protocol, name,
			// ID number, tel.
			return category == 0 ? asyncTask.getStartType() == 1 ? new NClientReview()
					.getProtoco(activity, myclassid)
					: new NClientReview().addProtoco(activity, nr03_trueName
							.getText().toString().trim(), nr03_tel.getText()
							.toString().trim(), myclassid, nr03_codeId
							.getText().toString().trim())
					: asyncTask.getStartType() == 1 ? new NClientReview()
							.getTiKuIdByUser(activity, productId, protocolId)
							: new NClientReview().addTiKuProtocol(activity,
									productId, protocolId, nr03_trueName
											.getText().toString().trim(),
									nr03_codeId.getText().toString().trim(),
									nr03_tel.getText().toString().trim());
		}

		@Override
		public void operationWin(Message message) {
			if (asyncTask.getStartType() == 1) {
				showSucceedView();
				// A successful load carries a Protoco in message.obj.
				init((Protoco) message.obj);
			} else {
				// Type 1 makes NR04 reload the signer's details and show them next to the protocol
				// text.
				Intent intent = new Intent(activity,
						NR04_ProtocolActivity.class);
				intent.putExtra("category", category);
				intent.putExtra("myclassid", myclassid);
				intent.putExtra("productId", productId);
				intent.putExtra("protocolId", protocolId);
				intent.putExtra("type", 1);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

				// Which controller flag is set depends on the kind of protocol just signed.
				if (category == 0) {
					controller.isNR02 = true;
				} else {
					controller.isTiku = true;
				}

				// Finishing removes the form, so Back from NR04 does not return to it.
				finish();
			}

		}

		@Override
		public void wifiNotOpenError(Message msg) {
			// A failed load shows a full-page fail view that retries through mutual, and a failed
			// submit falls through to the dialog in serviceExceptionError.
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			} else {
				serviceExceptionError(msg);
			}
		}

		@Override
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			} else {
				serviceExceptionError(msg);
			}
		}

		@Override
		public void localAnomaliesError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_logo_datafeedback,
						getString(R.string.failview_str), mutual, true);
			} else {
				serviceExceptionError(msg);
			}
		}

		@Override
		public void serviceExceptionError(Message message) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback,
						getString(R.string.failview_str2), mutual, true);
			} else {
				// 弹出框提示
				StyleDialog.getCommonDialogOneButton(activity,
						R.string.prompt_message, (String) message.obj,
						R.string.confirm, null);
			}
		}
	};

	private void init(Protoco mProtoco) {
		TextView nr03_userName = (TextView) findViewById(R.id.nr03_userName);
		nr03_trueName = (EditText) findViewById(R.id.nr03_trueName);
		nr03_codeId = (EditText) findViewById(R.id.nr03_codeId);
		nr03_tel = (EditText) findViewById(R.id.nr03_tel);
		TextView nr03_myClassName = (TextView) findViewById(R.id.nr03_myClassName);
		TextView nr03_myClassName2 = (TextView) findViewById(R.id.nr03_myClassName2);
		TextView nr03_bank = (TextView) findViewById(R.id.nr03_bank);
		final CheckBox nr03_checkBox = (CheckBox) findViewById(R.id.nr03_checkBox);

		nr03_userName.setText(mProtoco.getUserName());
		nr03_trueName.setText(mProtoco.getTrueName());
		nr03_codeId.setText(mProtoco.getCodeId());
		nr03_tel.setText(mProtoco.getTel());
		nr03_myClassName.setText(mProtoco.getMyClassName());
		nr03_bank.setText(mProtoco.getBank());

		// The label beside the class name differs between class and question-bank protocols.
		if (category == 0) {
			nr03_myClassName2.setText(R.string.nr04_string_06);
		} else {
			nr03_myClassName2.setText(R.string.nr04_string_14);
		}

		findViewById(R.id.nr03_deal).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Type 0 makes NR04 show only the protocol text, without loading the
						// details.
						Intent intent = new Intent(activity,
								NR04_ProtocolActivity.class);
						intent.putExtra("category", category);
						intent.putExtra("myclassid", myclassid);
						intent.putExtra("productId", productId);
						intent.putExtra("protocolId", protocolId);
						intent.putExtra("type", 0);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});

		findViewById(R.id.nr03_but1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checks run in order and stop at the first failure: empty name, empty ID
						// number, ID number rejected, phone rejected, box unchecked. An empty
						// field shows its own hint as the message.
						if (nr03_trueName.getText().toString().trim()
								.equals("")) {
							ToastUtil.show(activity, nr03_trueName.getHint()
									.toString());
						} else if (nr03_codeId.getText().toString().trim()
								.equals("")) {
							ToastUtil.show(activity, nr03_codeId.getHint()
									.toString());
						} else if (!new IDCard().IDCardValidate(
								nr03_codeId.getText().toString().trim()).equals(
								"")) {
							ToastUtil.show(
									activity,
									new IDCard().IDCardValidate(nr03_codeId
											.getText().toString().trim()));
						} else if (!new MethodsUtil().checkPhoneNumber(
								nr03_tel.getText().toString().trim())
								&& !new MethodsUtil().check(nr03_tel.getText()
										.toString().trim())) {
							ToastUtil.show(activity, nr03_tel.getHint()
									.toString());
						} else if (!nr03_checkBox.isChecked()) {
							ToastUtil.show(activity, R.string.nr04_string_13);
						} else {
							asyncTask.startThread(2, mutual);
						}
					}
				});
	}
}
