/*
 * Hosts the two-step phone rebinding, with step markers at the top. Step one is a
 * NO05_ModifyBindFragment in NEW_PHONE_CHECK mode. Its success callback, or a RESULT_OK returned
 * by the email verification screen, leads to operateSecondStep, which swaps in a NEW_PHONE_BIND
 * fragment. The email route is offered only when the cached user has an email address.
 */
package com.example.examda.module.own.newActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseFragmentActivity;
import com.example.examda.service.Allocation;

public class NO06_ChangeModifyBindActivity extends BaseFragmentActivity {

	private TextView no05_choosevalidatetv; // Other ways verify
	private FrameLayout no06_container; // The Frame content

	private NO05_ModifyBindFragment stepOnefragment; // original frame
	private NO05_ModifyBindFragment stepSecondfragment; // new frame
	/**
	 * Request code for the email verification screen, checked again in onActivityResult.
	 */
	private final int CHECK_EMAIL = 7; // email situation

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no06_changemodifybindtel);
		setTitleText(R.string.no06_string_title, R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		no05_choosevalidatetv = (TextView) findViewById(R.id.no05_choosevalidatetv);
        // With no email on file, the alternative route is hidden and its click listener is never
        // set.
        if(TextUtils.isEmpty(Allocation.getAllocation(activity).getUser().getEmail())){
            no05_choosevalidatetv.setVisibility(View.GONE);
        }else{
            no05_choosevalidatetv.setVisibility(View.VISIBLE);
            no05_choosevalidatetv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, NO07_ChangeModifyEmailActivity.class);
                    startActivityForResult(intent, CHECK_EMAIL);
                }
            });
        }
		no06_container = (FrameLayout) findViewById(R.id.no06_container);
		stepOnefragment = new NO05_ModifyBindFragment(NO05_ModifyBindFragment.NEW_PHONE_CHECK);
		stepOnefragment.setOnCheckListener(new NO05_ModifyBindFragment.OnCheckListener() {
			@Override
			public void success() {
				operateSecondStep();
			}
		});
		addFragment(stepOnefragment);
	}

	private void addFragment(Fragment fragment) {
		// Clears the container's views before replacing the fragment. commitAllowingStateLoss lets
		// the swap go through even when the callback arrives after the activity state has been
		// saved.
		no06_container.removeAllViews();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.no06_container, fragment);
		transaction.commitAllowingStateLoss();
	}

	private void operateSecondStep() {
		// Hides the email option so the first step cannot be repeated, and recolors the step
		// markers to show step two as current.
		no05_choosevalidatetv.setVisibility(View.GONE);
		TextView no05_firststep = (TextView) findViewById(R.id.no05_firststep);
		no05_firststep.setTextColor(getResources().getColor(R.color.default_desc_typeface_color));
		TextView no05_secondstep = (TextView) findViewById(R.id.no05_secondstep);
		no05_secondstep.setTextColor(getResources().getColor(R.color.default_red_typeface_color));
		stepSecondfragment = new NO05_ModifyBindFragment(NO05_ModifyBindFragment.NEW_PHONE_BIND);
		addFragment(stepSecondfragment);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or result, such as a cancelled email check, leaves step one in
		// place.
		if (requestCode == CHECK_EMAIL && resultCode == Activity.RESULT_OK) {
			operateSecondStep();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Remove message
	 */
	@Override
	protected void onDestroy() {
		// Stops each fragment's countdown; the second fragment exists only once step two has been
		// reached.
		if (stepOnefragment != null) {
			stepOnefragment.removeMessage();
		}
		if (stepSecondfragment != null) {
			stepSecondfragment.removeMessage();
		}
		super.onDestroy();
	}

}
