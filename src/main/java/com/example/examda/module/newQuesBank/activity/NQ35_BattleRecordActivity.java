package com.example.examda.module.newQuesBank.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newQuesBank.entitys.BattleListEntity;

/**
 * Shows one level's challenge record from the BattleListEntity passed as the "battleListEntity"
 * extra.
 */
public class NQ35_BattleRecordActivity extends BaseActivity {
	private BattleListEntity battleListEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nq35_battlerecord);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.nq35_string_battlerecord));
		setBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		}, Integer.valueOf(R.drawable.btn_arrow_left));

		ImageButton back = (ImageButton) findViewById(R.id.back);
		int padding = (int) getResources().getDimension(R.dimen.dp16);
		// Left padding 0 keeps the back arrow against the edge while the other three sides get
		// 16dp.
		back.setPadding(0, padding, padding, padding);

		Intent intent = getIntent();
		battleListEntity = (BattleListEntity) intent
				.getSerializableExtra("battleListEntity");
		// Without the entity extra the screen keeps the layout's default contents.
		if (battleListEntity != null) {
			initView();
		}
	}

	private void initView() {
		RatingBar nq35_ratingBar = (RatingBar) findViewById(R.id.nq35_ratingBar);
		nq35_ratingBar.setRating(battleListEntity.getLevel());

		// Same icon rule as the level list: 4 and 5 have their own icons, any other level uses
		// dj3.
		int classyIcon = R.drawable.ico_tz_dj3;
		int level = battleListEntity.getLevel();
		if (level == 4) {
			classyIcon = R.drawable.ico_tz_dj4;
		}
		if (level == 5) {
			classyIcon = R.drawable.ico_tz_dj5;
		}
		ImageView classyicon_iv = (ImageView) findViewById(R.id.nq35_classyicon_iv);
		classyicon_iv.setImageResource(classyIcon);

		TextView nq35_battlelevel = (TextView) findViewById(R.id.nq35_battlelevel);
		nq35_battlelevel.setText(battleListEntity.getChallengeName());

		TextView nq35_classname_tv = (TextView) findViewById(R.id.nq35_classname_tv);
		Intent intent = getIntent();
		nq35_classname_tv.setText(intent.getStringExtra("className"));

		TextView nq35_battle_progress = (TextView) findViewById(R.id.nq35_battle_progress);
		nq35_battle_progress.setText(String.format(
				getString(R.string.nq34_string_battle_doprogress),
				battleListEntity.getExamCount(),
				battleListEntity.getDoneExamCount()));

		TextView accuracy = (TextView) findViewById(R.id.nq35_accuracy);
		accuracy.setText(String.format(
				getString(R.string.nq34_string_battle_requireaccuracy),
				battleListEntity.getPassRightRate() + "%"));

		int rewardscoin = battleListEntity.getRewardsCoin();
		TextView rewards = (TextView) findViewById(R.id.nq35_rewards);
		rewards.setText(rewardscoin + "");

		int challengTimes = battleListEntity.getChallengedCount();
		int passTimes = battleListEntity.getPassChallengedCount();
		// Failures are attempts minus passes, e.g. 7 challenges with 3 passes gives 4 failures.
		int failTimes = challengTimes - passTimes;

		TextView nq35_battletimes_tv = (TextView) findViewById(R.id.nq35_battletimes_tv);
		nq35_battletimes_tv.setText(challengTimes + "");
		TextView nq35_battlesuccess_tv = (TextView) findViewById(R.id.nq35_battlesuccess_tv);
		nq35_battlesuccess_tv.setText(passTimes + "");
		TextView nq35_battlefail_tv = (TextView) findViewById(R.id.nq35_battlefail_tv);
		nq35_battlefail_tv.setText(failTimes + "");

		// Total coins won is coins per pass times passes, e.g. 5 × 3 gives "15".
		String numreward = (rewardscoin * passTimes) + "";

		String marked = String.format(
				getString(R.string.nq35_string_battlewon), passTimes,
				"\u0000");
		int start = marked.indexOf('\u0000');
		String rewardstip = marked.replace("\u0000", numreward);
		SpannableString sp = new SpannableString(rewardstip);
		int digitcolor = getResources().getColor(
				R.color.default_bright_progress_progress);
		// The span covers numreward where it was placed in the formatted text, so it follows the
		// string resource and the width of passTimes.
		if (start >= 0) {
			sp.setSpan(new ForegroundColorSpan(digitcolor), start,
					start + numreward.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start,
					start + numreward.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		TextView rewardtips_tv = (TextView) findViewById(R.id.rewardtips_tv);
		rewardtips_tv.setText(sp);
	}

}
