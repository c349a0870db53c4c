/*
 * Shows a course's details for the "myclassid" and "courseId" extras: the shared asyncTask runs
 * mutual, and init(content) fills in the name, favourite state, rating, study count, prices,
 * labels and promotion texts. showView also calls init(), which loads the course page into the web
 * view each time the request starts. Start type 1 is the first load and is the only type that
 * shows the loading screen and fail views; type 2, started by a type 2 broadcast or after a
 * favourite is added, reloads the data and ignores errors. Adding a favourite and opening the
 * coupon popup first need a logged-in user, otherwise the login screen opens.
 */
package com.example.examda.module.review.newActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.OrderHuoDongData;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.module.review.entitys.CourseNewContent;
import com.example.examda.module.review.networking.CourseNetworkingResource;
import com.example.examda.module.review.networking.NClientReview;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.popupWindow.PoupwindowCourseCoupon;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.ScreenUtils;
import com.bravoza.library.view.custom.FlowLayout;
import com.bravoza.library.view.webView.BanDoubleClickWebView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NR12_CourseIntroductionActivity extends BaseActivity {
	
	/**
	 * Held for the favourite request only: created in its showView and dismissed in its hideView.
	 */
	private LoadingDialog dialog;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nr12_courseintroductionactivity);
		asyncTask.startThread(1, mutual);
	}
	
	@Override
	protected void getBroadcastReceiver(Context context, int type) {
		// Broadcast type 2 reloads the content as start type 2; other types are ignored.
		switch (type) {
		case 2:
			asyncTask.startThread(2, mutual);
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void setW(View view) {
		// Width is a third of the screen width after 40dp is taken off. Example: a 1080px screen
		// at density 3 takes off 120px, so w = (1080 - 120) / 3 = 320px.
		int w = (int) ((new ScreenUtils().getScreenWidth(activity) - Math
				.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						40, getResources().getDisplayMetrics()))) / 3.0);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		int m = (int) getResources().getDimension(R.dimen.dp2);
		// Horizontal margins are m and vertical margins 2m on each side.
		lp.setMargins(m, m * 2, m, m * 2);
		view.setLayoutParams(lp);
	}

	@SuppressLint("SimpleDateFormat")
	private void init(final CourseNewContent content) {
		TextView nr12_myClassName = (TextView) findViewById(R.id.nr12_myClassName);
		View nr12_favor_layout = findViewById(R.id.nr12_favor_layout);
		ImageView nr12_favor_imag = (ImageView) findViewById(R.id.nr12_favor_imag);
		TextView nr12_favor_tv = (TextView) findViewById(R.id.nr12_favor_tv);
		RatingBar nr12_star = (RatingBar) findViewById(R.id.nr12_star);
		TextView nr12_studyNum = (TextView) findViewById(R.id.nr12_studyNum);
		TextView nr12_goodPrice = (TextView) findViewById(R.id.nr12_goodPrice);
		TextView nr12_line = (TextView) findViewById(R.id.nr12_line);
		TextView nr12_oldPrice = (TextView) findViewById(R.id.nr12_oldPrice);
		FlowLayout nr12_myClassLable = (FlowLayout) findViewById(R.id.nr12_myClassLable);
		
		TextView nr12_huoDong_tv = (TextView) findViewById(R.id.nr12_huoDong_tv);
		TextView nr12_huoDong = (TextView) findViewById(R.id.nr12_huoDong);
		LinearLayout nr12_jianmian_layout = (LinearLayout) findViewById(R.id.nr12_jianmian_layout);
		TextView nr12_jianmian_tv = (TextView) findViewById(R.id.nr12_jianmian_tv);
		
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
		// Today's date as month and day is put into the nr12_string_02 text.
		nr12_huoDong_tv.setText(String.format(getString(R.string.nr12_string_02), formatter.format(new Date())));
		// Type 1 fills the promotion line and type 2 shows the reduction row. A later entry of the
		// same type overwrites the earlier text, and other types are ignored.
		for(OrderHuoDongData data :content.getHuoDong()){
			if(data.getType() == 1){
				nr12_huoDong.setText(data.getHtml());
			}else if(data.getType() == 2){
				findViewById(R.id.nr12_myClassLable_xian2).setVisibility(View.VISIBLE);
				nr12_jianmian_layout.setVisibility(View.VISIBLE);
				nr12_jianmian_tv.setText(data.getHtml());
			}
		}
		
		// init(content) runs again after a favourite is added, so old label views are removed
		// first or the labels would be doubled.
		nr12_myClassLable.removeAllViews();
		if (content.getMyClassLable().size() == 0) {
			nr12_myClassLable.setVisibility(View.GONE);
			findViewById(R.id.nr12_myClassLable_xian).setVisibility(View.GONE);
		} else {
			nr12_myClassLable.setVisibility(View.VISIBLE);
			findViewById(R.id.nr12_myClassLable_xian).setVisibility(View.VISIBLE);
			for (String s : content.getMyClassLable()) {
				View view = LayoutInflater.from(activity).inflate(
						R.layout.nr12_courseintroductionactivity_itemview01,
						nr12_myClassLable, false);
				setW(view);
				((TextView) view.findViewById(R.id.nr12_item01_tv)).setText(s);
				nr12_myClassLable.addView(view);
			}
		}
		nr12_myClassName.setText(content.getMyClassName());
		if (content.getIsFavor() == 1) {
			nr12_favor_imag
					.setImageResource(R.drawable.btn_course_collection_pressed);
			nr12_favor_tv
					.setTextColor(getResources().getColor(R.color.typeface_red));
		} else {
			nr12_favor_imag
					.setImageResource(R.drawable.btn_course_collection_nomal);
			nr12_favor_tv
					.setTextColor(getResources().getColor(R.color.typeface_fg));
		}
		nr12_favor_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When controller.noUser(activity) is true, the login screen opens instead of
				// sending the request.
				if (controller.noUser(activity)) {
					startActivity(new Intent(activity,
							NO01_UserLoginActivity.class));
				} else {
					// An item that is already a favourite only gets a toast and no request.
					if (content.getIsFavor() == 1) {
						ToastUtil.show(activity, R.string.nr12_string_06);
					} else {
						// A separate AsyncTask runs this request, so the shared asyncTask's start
						// type, which mutual's checks read, is left unchanged.
						new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
							@Override
							public void showView() {
								dialog = new LoadingDialog(activity,
										R.string.favor, false);
							}

							@Override
							public void hideView() {
								dialog.dismiss();
							}

							@Override
							public void serviceExceptionError(Message message) {
								ToastUtil.show(activity, (String)message.obj);
							}
							
							@Override
							public void operationWin(Message message) {
								// The local content is marked first so the redraw shows the
								// favourite state at once, then a type 2 reload fetches the
								// server's copy.
								content.setIsFavor(1);
								init(content);
								ToastUtil.show(activity, R.string.nr12_string_07);
								asyncTask.startThread(2, mutual);
							}
							
							@Override
							public Message inPut() {
								return new NClientReview().addFavorites(
										activity,
										getIntent().getStringExtra("myclassid"));
							}
						});
					}
				}
			}
		});
		nr12_star.setRating(content.getStar());
		nr12_studyNum.setText(content.getStudyNum()
				+ getString(R.string.r27_string_05));
		nr12_goodPrice.setText(getString(R.string.r10_string_09)
				+ content.getGoodPrice());
		nr12_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		nr12_oldPrice.getPaint().setAntiAlias(true);
		// The struck-through old price and its divider show only when the old price is higher than
		// the current price.
		if(content.getOldPrice()>content.getGoodPrice()){
			nr12_oldPrice.setText(getString(R.string.r10_string_09)
					+ content.getOldPrice());
			nr12_oldPrice.setVisibility(View.VISIBLE);
			nr12_line.setVisibility(View.VISIBLE);
		}else{
			nr12_oldPrice.setVisibility(View.GONE);
			nr12_line.setVisibility(View.GONE);
		}
		
		// The "free" extra picks the coupon section: 0 hides it, and any other value shows it and
		// makes its row open the coupon popup.
		if(getIntent().getExtras().getInt("free") == 0){
			findViewById(R.id.nr12_myClassLable_xian3).setVisibility(View.GONE);
		}else{
			findViewById(R.id.nr12_myClassLable_xian3).setVisibility(View.VISIBLE);
			findViewById(R.id.nr12_huodong_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(controller.noUser(activity)){
						startActivity(new Intent(activity,
								NO01_UserLoginActivity.class));
					}else{
						PoupwindowCourseCoupon.showPoupwindowCourseCoupon(activity, R.id.whole_view,0);
					}
				}
			});
		}
		
	}
	
	/**
	 * Closes the coupon popup through its static instance when one exists; any exception from
	 * dismiss is caught and ignored.
	 */
	public static void PoupwindowCourseCouponDismiss(){
		if(PoupwindowCourseCoupon.poupwindowCourseCoupon != null){
			try{
				PoupwindowCourseCoupon.poupwindowCourseCoupon.dismiss();
			}catch(Exception e){
				
			}
		}
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void init() {
		BanDoubleClickWebView web = (BanDoubleClickWebView) findViewById(R.id.nr12_web);
		controller.getUserAgentString(web, activity, new CourseNetworkingResource().MY_CLASS + getIntent().getStringExtra("myclassid"), 3);
	}

	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		@Override
		public void showView() {
			init();
			// The web page loads on every start type, but the loading screen shows only for the
			// first load.
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			}
		}

		@Override
		public Message inPut() {
			return new NClientReview().getContent(activity,
					getIntent().getStringExtra("myclassid"),
					getIntent().getStringExtra("courseId"));
		}

		@Override
		public void operationWin(Message message) {
			showSucceedView();
			// The cast assumes the request put a CourseNewContent in obj; both start types redraw
			// the page from it.
			init((CourseNewContent) message.obj);
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			// Errors on a type 2 reload leave the current content on screen; only the first load
			// shows a fail view with retry.
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			}
		}

		@Override
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			}
		}

		@Override
		public void localAnomaliesError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_logo_datafeedback,
						getString(R.string.failview_str), mutual, true);
			}
		}

		@Override
		public void serviceExceptionError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback,
						getString(R.string.failview_str2), mutual, true);
			}
		}
	};

}
