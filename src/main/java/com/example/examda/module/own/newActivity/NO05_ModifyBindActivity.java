/*
 * Hosts NO05_ModifyBindFragment in NEW_PHONE_BIND mode inside the no05_container view. The title
 * bar has a back button and a right-hand menu item that simply closes the activity.
 */
package com.example.examda.module.own.newActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.example.examda.R;
import com.example.examda.activity.BaseFragmentActivity;

public class NO05_ModifyBindActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no05_modifybindtelactivity);
		
		setTitleText(R.string.no05_string_title, Integer.valueOf(R.color.title_head), Integer.valueOf(R.color.title_text_black));
		//设置返回键
		setBackButton(R.drawable.btn_arrow_red_left);
		
		//右闭
		setMenu(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The right-hand item finishes the activity directly, without any action from the
				// fragment.
				finish();
			}
		}, R.string.r18_string_20, R.color.result_page_totalscore);
		
		
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// replace leaves a single fragment in the container, built in NEW_PHONE_BIND mode.
		transaction.replace(R.id.no05_container, new NO05_ModifyBindFragment(NO05_ModifyBindFragment.NEW_PHONE_BIND));
		transaction.commit();
	}
}
