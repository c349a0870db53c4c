/*
 * Shows a two-tab e-book screen whose tab bodies are child EB02_EBookListActivity windows embedded
 * through the LocalActivityManager, with "type" 0 for rb01 and 1 for rb02. Choosing a tab runs
 * setRadioButton, which swaps the embedded view in tabcontent; rb02 needs a logged-in user and
 * otherwise opens the login screen and falls back to rb01. Each resume refreshes the cart badge
 * and pulses the menu button, and onRestart switches to rb02 once when controller.isEB01 is set.
 */
package com.example.examda.module.eBook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivityGroup;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.module.review.newActivity.NR15_ShoppingCartActivity;
import com.example.examda.view.ToastUtil;

public class EB01_EBookActivity extends BaseActivityGroup{
	
	/**
	 * Holds one embedded child window at a time, because setRadioButton clears it before adding
	 * the next.
	 */
	private ViewGroup tabcontent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eb01_ebookactivity);
		setBackButton(R.drawable.btn_arrow_red_left);
		findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(activity, NR15_ShoppingCartActivity.class);
				it.putExtra("mid", "");
				it.putExtra("productId", "");
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			}
		});
		tabcontent = (ViewGroup)findViewById(R.id.tabcontent);
		RadioGroup rg = (RadioGroup)findViewById(R.id.rg);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				setRadioButton(checkedId);
			}
		});
		setRadioButton(R.id.rb01);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is cleared right after use, so a later restart keeps the tab the user picked.
		if (controller.isEB01) {
			setRadioButton(R.id.rb02);
			controller.isEB01 = false;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TextView menu_text = (TextView)findViewById(R.id.menu_text);
		// A positive count shows the badge with the number; zero or less hides it and clears its
		// text.
		if (controller.getShoppingCartSize() > 0) {
			menu_text.setVisibility(View.VISIBLE);
			menu_text.setText(""+controller.getShoppingCartSize());
		} else {
			menu_text.setVisibility(View.GONE);
			menu_text.setText("");
		}
		// Two 100 ms scales about the button's centre: the first grows it to 1.1, the second
		// starts at 100 ms and scales by 1/1.1, so 1.1 × 0.909 ≈ 1.0 and the button ends at its
		// own size; fill-after keeps that end state.
		AnimationSet animationSet = new AnimationSet(false); 
        animationSet.setFillAfter(true); 
        ScaleAnimation acaleAnimation = new ScaleAnimation(1.0f, 1.1f, 
                1.0f, 1.1f, Animation.RELATIVE_TO_SELF,  
                0.5f, Animation.RELATIVE_TO_SELF,  
                0.5f); 
        acaleAnimation.setDuration(100); 
        acaleAnimation.setStartOffset(0); 
        acaleAnimation.setFillAfter(true); 
        animationSet.addAnimation(acaleAnimation); 
        ScaleAnimation acaleAnimation2 = new ScaleAnimation(1.0f, 1.0f / 1.1f, 
        		1.0f, 1.0f / 1.1f, Animation.RELATIVE_TO_SELF,  
                0.5f, Animation.RELATIVE_TO_SELF,  
                0.5f); 
        acaleAnimation2.setDuration(100); 
        acaleAnimation2.setStartOffset(100); 
        acaleAnimation2.setFillAfter(true); 
        animationSet.addAnimation(acaleAnimation2); 
        findViewById(R.id.menu).startAnimation(animationSet);
	}
	
	@Override
	protected void getBroadcastReceiver(Context context, int whats) {
		switch (whats) {
		case 2:
			// On broadcast 2, closes this screen with a toast when controller.noUser(activity)
			// holds.
			if (controller.noUser(activity)) {
				ToastUtil.show(activity, R.string.o01_string_09);
				finish();
			}
			break;

		default:
			break;
		}
	}
	
	private void setRadioButton(int checkedId) {
		// While controller.noUser(activity) holds, rb02 is never shown: the login screen opens and
		// rb01 is selected instead.
		if (checkedId == R.id.rb02 && controller.noUser(activity)) {
			startActivity(new Intent(activity, NO01_UserLoginActivity.class));
			// rb01 never needs a login, so this fallback cannot branch back here a second time.
			setRadioButton(R.id.rb01);
			return;
		}
		((RadioButton)findViewById(checkedId)).setChecked(true);
		tabcontent.removeAllViews();
		tabcontent.addView(getIntent(checkedId));
	}

	/**
	 * Builds the intent for the list child and starts it under the button id turned into a string,
	 * so each tab has its own slot in the activity manager, and returns that child's decor view
	 * for embedding.
	 */
	private View getIntent(int checkedId) {
		Intent it = new Intent(activity, EB02_EBookListActivity.class);
		switch (checkedId) {
		case R.id.rb01:
			it.putExtra("type", 0);
			break;
		case R.id.rb02:
			it.putExtra("type", 1);
			break;
		}
		View view = null;
		try {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			view = getLocalActivityManager().startActivity(checkedId +"", it).getDecorView();
		} catch (RuntimeException e) {
			// On a RuntimeException, the activity under that id is destroyed and the start is
			// tried again by calling this method once more.
			getLocalActivityManager().destroyActivity(checkedId+"", true);
			view = getIntent(checkedId);
		}
		return view;
	}
}
