/*
 * Lists four entries for the user's own question bank, and every one needs a signed-in user. When
 * controller.noUser returns true, a click only shows the login prompt. Otherwise the click opens
 * one of four screens: the favourites list, the notes screen, the practice record or the
 * wrong-question list. Entries 1, 3 and 4 pass on all extras from this screen's launching intent,
 * and entry 2 passes on only the isVip flag. Entries 1 and 4 also call controller.addCacheActivity
 * on this activity before starting the next screen.
 */
package com.example.examda.module.newQuesBank.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.view.animation.AnimationLinearLayout;

/**
 * 题库-我的题库
 *
 */
public class NQ16_MyQuesDbActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nq16_myquesdb_page);
		setTitleText(R.string.exam_my, R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		
		// Each row is found and null-checked on its own. A layout without one of these ids leaves
		// that row with no click handler instead of throwing.
		AnimationLinearLayout nq16_layout01 = (AnimationLinearLayout) findViewById(R.id.nq16_layout01);
		if(nq16_layout01 != null){
			nq16_layout01.setOnClickListener(myClickListener);
		}
		
		AnimationLinearLayout nq16_layout02 = (AnimationLinearLayout) findViewById(R.id.nq16_layout02);
		if(nq16_layout02 != null){
			nq16_layout02.setOnClickListener(myClickListener);
		}

		AnimationLinearLayout nq16_layout03 = (AnimationLinearLayout) findViewById(R.id.nq16_layout03);
		if(nq16_layout03 != null){
			nq16_layout03.setOnClickListener(myClickListener);
		}

		AnimationLinearLayout nq16_layout04 = (AnimationLinearLayout) findViewById(R.id.nq16_layout04);
		if(nq16_layout04 != null){
			nq16_layout04.setOnClickListener(myClickListener);
		}
	}

	/**
	 * Shared handler for all four entries. When controller.noUser returns true, each shows the
	 * same two-button login prompt. Otherwise it opens its own screen.
	 */
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The row's id picks the target screen. Each case repeats the same login check before
			// it navigates.
			switch (v.getId()) {
			case R.id.nq16_layout01:
				
				if(controller.noUser(activity)){
					// The first button's listener has an empty body. The second button opens the
					// login screen and leaves this screen open under it.
					StyleDialog.getCommonDialogTowButton(
							activity,
							R.string.prompt_message,
							getString(R.string.q_login),
							R.string.poup03_string_03,
							R.string.o01_string_04,
							new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									
								}
							},
							new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									startActivity(new Intent(activity, NO01_UserLoginActivity.class));
								}
							});
				}else{
					// The null check decides between passing on every extra this screen was
					// started with and starting the favourites list with none.
					if(getIntent().getExtras() != null){
						// addCacheActivity runs before startActivity in both branches, as it does
						// for entry 4. Entries 2 and 3 skip this call.
						controller.addCacheActivity(activity);
						startActivity(new Intent(activity, NQ21_FavListActivity.class).putExtras(getIntent().getExtras()));
					}else{
						controller.addCacheActivity(activity);
						startActivity(new Intent(activity, NQ21_FavListActivity.class));
					}
				}
				
				
				break;

			case R.id.nq16_layout02:

				if(controller.noUser(activity)){
					StyleDialog.getCommonDialogTowButton(
							activity,
							R.string.prompt_message,
							getString(R.string.q_login),
							R.string.poup03_string_03,
							R.string.o01_string_04,
							new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									
								}
							},
							new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									startActivity(new Intent(activity, NO01_UserLoginActivity.class));
								}
							});
				}else{
					// Only isVip is copied to the notes screen. It is false when the launching
					// intent has no such extra, so any other extras are dropped here.
					startActivity(new Intent(activity, NQ22_QuestNoteActivity.class)
							.putExtra("isVip", getIntent().getBooleanExtra("isVip", false)));
				}

				
				break;
			case R.id.nq16_layout03:
				
				if(controller.noUser(activity)){
					StyleDialog.getCommonDialogTowButton(
							activity,
							R.string.prompt_message,
							getString(R.string.q_login),
							R.string.poup03_string_03,
							R.string.o01_string_04,
							new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									
								}
							},
							new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									startActivity(new Intent(activity, NO01_UserLoginActivity.class));
								}
							});
				}else{
					if(getIntent().getExtras() != null){
						// The extras are passed on as in entry 1, but this activity is not
						// registered with addCacheActivity first.
						startActivity(new Intent(activity, NQ17_DoQuesRecordActivity.class).putExtras(getIntent().getExtras()));
					}else{
						startActivity(new Intent(activity, NQ17_DoQuesRecordActivity.class));
					}
				}
				
				break;
			case R.id.nq16_layout04:
				
				if(controller.noUser(activity)){
					StyleDialog.getCommonDialogTowButton(
							activity,
							R.string.prompt_message,
							getString(R.string.q_login),
							R.string.poup03_string_03,
							R.string.o01_string_04,
							new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									
								}
							},
							new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									startActivity(new Intent(activity, NO01_UserLoginActivity.class));
								}
							});
				}else{
					if(getIntent().getExtras() != null){
						controller.addCacheActivity(activity);
						startActivity(new Intent(activity, NQ20_QuestErrorActivity.class).putExtras(getIntent().getExtras()));
					}else{
						controller.addCacheActivity(activity);
						startActivity(new Intent(activity, NQ20_QuestErrorActivity.class));
					}
				}
				
				
				break;

			// Ids other than the four rows are ignored.
			default:
				break;
			}
		}
	};
}
