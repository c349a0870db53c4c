/*
 * Shows a course-record menu of six rows, each opening a related screen through one shared click
 * listener. Row 06 and its divider appear only for a signed-in user whose role type is 1. Every
 * click first checks noUser, so without a user any row leads to the login screen instead of its
 * target.
 */
package com.example.examda.module.review.newActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.answerQuestion.activity.AQ10_MyAnswerActivity;
import com.example.examda.module.answerQuestion.activity.AQ11_TeacherActivity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.module.review.activity.R16_MyNotesActivity;
import com.example.examda.module.review.activity.R17_MyCommentsActivity;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class NR07_CourseRecordActivity extends BaseActivity {

	/********************************************************
	 * 默认方法
	 ********************************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nr07_courserecord);

		setTitleText(R.string.e07_string_courserecord, R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);

		// All six rows share layoutClickListener, which chooses the target screen from the clicked
		// view's id.
		findViewById(R.id.nr07_layout01).setOnClickListener(layoutClickListener);
		findViewById(R.id.nr07_layout02).setOnClickListener(layoutClickListener);
		findViewById(R.id.nr07_layout03).setOnClickListener(layoutClickListener);
		findViewById(R.id.nr07_layout04).setOnClickListener(layoutClickListener);
		findViewById(R.id.nr07_layout05).setOnClickListener(layoutClickListener);
		// Row 06 and its divider show only when noUser is false and the user's role type is 1. The
		// short-circuit means getUser is only called when noUser is false.
		findViewById(R.id.nr07_layout06).setVisibility(!controller.noUser(activity) ? controller.getUser(activity).getRoleTypeId() == 1 ? View.VISIBLE : View.GONE : View.GONE);
		findViewById(R.id.trView).setVisibility(!controller.noUser(activity) && controller.getUser(activity).getRoleTypeId() == 1 ? View.VISIBLE : View.GONE);
		// The listener is set whether or not row 06 is shown; a view that is GONE receives no
		// clicks.
		findViewById(R.id.nr07_layout06).setOnClickListener(layoutClickListener);
	}

	/********************************************************
	 * 事件---OnClickListener
	 ********************************************************/
	private View.OnClickListener layoutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// When noUser returns true, any row opens the login screen instead of its target.
			if (controller.noUser(activity)) {
				startActivity(new Intent(activity, NO01_UserLoginActivity.class));
			} else {
				// A blank intent gets its target class from the clicked row's id, and one
				// startActivity call then serves every row.
				Intent intent = new Intent();
				switch (v.getId()) {
				case R.id.nr07_layout01:
					intent.setClass(activity, NR08_CourseCollectionActivity.class);
					break;
				case R.id.nr07_layout02:
					// Row 02 opens NR06_LearningRecordActivity, whose static isRefresh0 and
					// isRefresh1 flags the NR06 list screens read and set.
					intent.setClass(activity, NR06_LearningRecordActivity.class);
					break;
				case R.id.nr07_layout03:
					// Row 03 also logs the course_m_answer event through MobclickAgent before the
					// answers screen opens.
					MobclickAgent.onEvent(activity, "course_m_answer");
					intent.setClass(activity, AQ10_MyAnswerActivity.class);
					break;
				case R.id.nr07_layout04:
					intent.setClass(activity, R16_MyNotesActivity.class);
					break;
				case R.id.nr07_layout05:
					intent.setClass(activity, R17_MyCommentsActivity.class);
					break;
				case R.id.nr07_layout06:
					intent.setClass(activity, AQ11_TeacherActivity.class);
					break;
				default:
					break;
				}
				startActivity(intent);

			}
		}
	};
}
