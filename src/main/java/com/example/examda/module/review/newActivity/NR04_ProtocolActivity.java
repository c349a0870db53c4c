/*
 * Shows a protocol in a web view, either for a class (category 0) or for a question bank. With
 * intent extra type 1 it first runs a load request for the signer's details and shows the layout
 * that holds them. Any other type hides that layout and only loads the page. init() builds the
 * page URL from the category and ids and passes it to controller.getUserAgentString. init(Protoco)
 * calls init() and then fills the detail views.
 */
package com.example.examda.module.review.newActivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.review.entitys.Protoco;
import com.example.examda.module.review.networking.CourseNetworkingResource;
import com.example.examda.module.review.networking.NClientReview;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.webView.BanDoubleClickWebView;

/**
 * 协议 Activity
 * 
 */
@SuppressLint("NewApi")
public class NR04_ProtocolActivity extends BaseActivity {

	private String myclassid = "";

	private String productId = "";
	private String protocolId = "";
	// 0=班级协议 其他=题库协议
	private int category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nr04_protocolactivity);

		// 设置头部
		setTitleText(R.string.nr04_string_01, R.color.title_head,
				R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);

		myclassid = getIntent().getStringExtra("myclassid");
		productId = getIntent().getStringExtra("productId");
		protocolId = getIntent().getStringExtra("protocolId");
		// getInt returns 0 when the key is absent, which selects the class protocol.
		category = getIntent().getExtras().getInt("category");

		// NR03 sends type 1 after a successful submit and type 0 from its protocol link.
		if (getIntent().getExtras().getInt("type") == 1) {
			asyncTask.startThread(1, mutual);
			findViewById(R.id.layout).setVisibility(View.VISIBLE);
		} else {
			// Without a load there is nothing to wait for, so the content view is shown at once.
			showSucceedView();
			findViewById(R.id.layout).setVisibility(View.GONE);
			init();
		}
	}

	@Override
	public void onBackPressed() {
		((BanDoubleClickWebView) findViewById(R.id.web)).reload();

		// The web view is reloaded before the default back handling runs.
		super.onBackPressed();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		BanDoubleClickWebView web = (BanDoubleClickWebView) findViewById(R.id.web);

		// Class protocols append myclassid to PROTOCO. Otherwise TIKU_PROTOCO is formatted with
		// protocolId, productId and the user id, in that order. When controller.noUser returns
		// true, the user id passed is an empty string.
		String url = category == 0 ? new CourseNetworkingResource().PROTOCO
				+ myclassid : String.format(
				new CourseNetworkingResource().TIKU_PROTOCO, protocolId,
				productId,
				controller.noUser(activity) ? "" : controller.getUser(activity)
						.getUserId());

		// The URL, the web view and the value 3 are handed to the controller, which loads the
		// page.
		controller.getUserAgentString(web, activity, url, 3);
	}

	/**
	 * Only request type 1 is ever started here, so inPut ignores the start type and picks the call
	 * by category alone.
	 */
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

		@Override
		public void showView() {
			showUploadView();
		}

		@Override
		public Message inPut() {

			return category == 0 ? new NClientReview().getProtoco(activity,
					myclassid) : new NClientReview().getTiKuIdByUser(activity,
					productId, protocolId);
		}

		@Override
		public void operationWin(Message message) {
			// The cast below expects the Protoco that the load puts in message.obj.
			if (asyncTask.getStartType() == 1) {
				showSucceedView();
				init((Protoco) message.obj);
			}
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			// Every failure shows a full-page fail view that retries through mutual; only the
			// image and message change with the kind of error.
			showFailView(R.drawable.bg_network_datafeedback,
					getString(R.string.failview_str1), mutual, true);

		}

		@Override
		public void failureInLinkError(Message msg) {
			showFailView(R.drawable.bg_network_datafeedback,
					getString(R.string.failview_str1), mutual, true);
		}

		@Override
		public void localAnomaliesError(Message msg) {
			showFailView(R.drawable.bg_logo_datafeedback,
					getString(R.string.failview_str), mutual, true);
		}

		@Override
		public void serviceExceptionError(Message message) {
			showFailView(R.drawable.bg_404_datafeedback,
					getString(R.string.failview_str2), mutual, true);
		}
	};

	/**
	 * The page is loaded first, then the read-only detail views, which reuse the nr03 ids, are
	 * filled from the loaded data.
	 */
	private void init(Protoco data) {
		init();
		TextView nr03_userName = (TextView) findViewById(R.id.nr03_userName);
		TextView nr03_trueName = (TextView) findViewById(R.id.nr03_trueName);
		TextView nr03_codeId = (TextView) findViewById(R.id.nr03_codeId);
		TextView nr03_tel = (TextView) findViewById(R.id.nr03_tel);
		TextView nr03_myClassName = (TextView) findViewById(R.id.nr03_myClassName);
		TextView nr03_bank = (TextView) findViewById(R.id.nr03_bank);
		TextView nr03_myClassName2 = (TextView) findViewById(R.id.nr03_myClassName2);

		if (category == 0) {
			nr03_myClassName2.setText(R.string.nr04_string_06);
		} else {
			nr03_myClassName2.setText(R.string.nr04_string_14);
		}

		nr03_userName.setText(data.getUserName());
		nr03_trueName.setText(data.getTrueName());
		nr03_codeId.setText(data.getCodeId());
		nr03_tel.setText(data.getTel());
		nr03_myClassName.setText(data.getMyClassName());
		nr03_bank.setText(data.getBank());
	}
}
