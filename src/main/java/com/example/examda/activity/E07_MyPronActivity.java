/*
 * Builds the account tab: a header that shows the signed-in user or a sign-in prompt, and below it
 * a list of rows inflated from three parallel arrays, each opening its own screen. open sends any
 * screen that needs a signed-in user to the login screen first while controller.noUser is true.
 * setHead fills the header from the current user. It runs on every resume and on broadcast message
 * 2, so the header follows sign-in and sign-out.
 */
package com.example.examda.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravoza.library.handler.ImageLoader;
import com.example.examda.R;
import com.example.examda.entitys.User;
import com.example.examda.module.consult.activity.C21_InformationCollectionActivity;
import com.example.examda.module.consult.activity.C23_MyComments;
import com.example.examda.module.down.activity.D04_CachePublicActivity;
import com.example.examda.module.integral.activity.I02_integralDetails;
import com.example.examda.module.own.activity.O05_SettingsActivity;
import com.example.examda.module.own.activity.O09_PersonalCenterActivity;
import com.example.examda.module.own.activity.O14_MsgCenter;
import com.example.examda.module.own.activity.O22_InviteFriendsActivity;
import com.example.examda.module.own.activity.O23_RedBagActivity;
import com.example.examda.module.own.activity.O24_YHQActivity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.module.review.activity.R14_MyOrdersActivity;
import com.example.examda.module.review.newActivity.NR07_CourseRecordActivity;

/**
 * 首页第四个Tab：我的。头部未登录时进入登录，已登录时显示头像、昵称和积分并进入个人中心；
 * 下面每行进入一个帐户页面，需要登录的行在未登录时先进入登录。
 */
public class E07_MyPronActivity extends BaseActivity {

	/** 每行的文字、页面以及是否需要登录 */
	private static final int[] ROW_TEXTS = { R.string.e07_row_orders, R.string.e07_string_courserecord,
			R.string.e07_row_collection, R.string.e07_row_comments, R.string.e07_row_cache,
			R.string.e07_row_msgcenter, R.string.e07_row_coupon, R.string.e07_string_hongbao,
			R.string.e07_row_integral, R.string.e07_string_08, R.string.e07_row_settings };
	/**
	 * ROW_TEXTS, ROW_SCREENS and ROW_LOGIN are read with the same index and each holds 11 entries,
	 * so a row added to one must go at the same place in the others; e.g. index 4 opens
	 * D04_CachePublicActivity with no login check.
	 */
	private static final Class<?>[] ROW_SCREENS = { R14_MyOrdersActivity.class,
			NR07_CourseRecordActivity.class, C21_InformationCollectionActivity.class, C23_MyComments.class,
			D04_CachePublicActivity.class, O14_MsgCenter.class, O24_YHQActivity.class, O23_RedBagActivity.class,
			I02_integralDetails.class, O22_InviteFriendsActivity.class, O05_SettingsActivity.class };
	/**
	 * Only the cache row and the settings row open without signing in.
	 */
	private static final boolean[] ROW_LOGIN = { true, true, true, true, false, true, true, true, true, true,
			false };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e07_mypronactivity);
		setTitleText(R.string.e07_string_title, R.color.title_red, R.color.title_text_white);
		findViewById(R.id.e07_head).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The personal center needs a signed-in user, so for a signed-out user a tap on
				// the header opens the login screen instead.
				open(O09_PersonalCenterActivity.class, true);
			}
		});
		LinearLayout rows = (LinearLayout) findViewById(R.id.e07_rows);
		for (int i = 0; i < ROW_TEXTS.length; i++) {
			// A final copy of the loop index for the click listener to read.
			final int index = i;
			// Inflated with the list as parent but not attached, so the row gets the list's layout
			// parameters before addView adds it.
			View row = LayoutInflater.from(activity).inflate(R.layout.e07_rowitem, rows, false);
			((TextView) row.findViewById(R.id.e07_row_text)).setText(ROW_TEXTS[i]);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					open(ROW_SCREENS[index], ROW_LOGIN[index]);
				}
			});
			rows.addView(row);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed here as well as on the broadcast, so that returning from the login screen or
		// the personal center shows the current user.
		setHead();
	}

	@Override
	protected void getBroadcastReceiver(Context context, int message) {
		// 2: 登录或退出登录
		if (message == 2) {
			setHead();
		}
	}

	/**
	 * 需要登录的页面在未登录时先进入登录
	 */
	private void open(Class<?> screen, boolean needLogin) {
		// The login check applies only when needLogin is true; otherwise the screen opens whatever
		// the sign-in state.
		if (needLogin && controller.noUser(activity)) {
			startActivity(new Intent(activity, NO01_UserLoginActivity.class));
		} else {
			startActivity(new Intent(activity, screen));
		}
	}

	private void setHead() {
		ImageView avatar = (ImageView) findViewById(R.id.e07_avatar);
		TextView name = (TextView) findViewById(R.id.e07_name);
		TextView integral = (TextView) findViewById(R.id.e07_integral);
		if (controller.noUser(activity)) {
			avatar.setImageResource(R.drawable.ico_course_head);
			name.setText(R.string.e07_string_login);
			integral.setVisibility(View.GONE);
		} else {
			User user = controller.getUser(activity);
			// A missing or empty nickname falls back to the user name.
			name.setText(user.getNickName() == null || user.getNickName().equals("") ? user.getUserName()
					: user.getNickName());
			// The integral value fills the format argument of the e07_string_integral resource.
			integral.setText(getString(R.string.e07_string_integral, user.getIntegral()));
			integral.setVisibility(View.VISIBLE);
			// Reset to the default icon first, so a user with no avatar address shows it instead
			// of whatever image the view held before.
			avatar.setImageResource(R.drawable.ico_course_head);
			if (user.getAvatar() != null && !user.getAvatar().equals("")) {
				// Loaded only for a non-empty address, keyed by the user id, with the circular
				// cache option and the default icon passed as the last argument.
				ImageLoader.getImageLoader().loadImageCache2SD(user.getAvatar(), user.getUserId(),
						"/.233/233/USERIMAGE", avatar, ImageLoader.CACHE_CIRCLE, R.drawable.ico_course_head);
			}
		}
	}
}
