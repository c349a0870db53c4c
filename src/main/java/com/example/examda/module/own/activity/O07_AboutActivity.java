package com.example.examda.module.own.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.networking.NetworkingResource;
import com.example.examda.service.Allocation;
import com.example.examda.wxapi.ThirdParties;

/**
 * 作用：关于
 */
public class O07_AboutActivity  extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.o07_aboutactivity);
		setTitleText(R.string.o07_string_01, R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		// init must follow setContentView, because every findViewById in it looks up views of the
		// layout set just above.
		init();
	}
	/**初始化*/
	private void init(){
		TextView	o07_tv_v=(TextView) findViewById(R.id.o07_tv_v);
		// The label string and the version name are joined directly, with no separator added here.
		o07_tv_v.setText(getString(R.string.o07_string_02)+Allocation.getAllocation(activity).getVersionName());

		findViewById(R.id.o07_tv01).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		findViewById(R.id.o07_tv02).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		findViewById(R.id.o07_tv03).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://"+getString(R.string.o07_string_07));//地址
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
		        startActivity(it);//启动activity
			}
		});

		findViewById(R.id.o07_btn_04).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it =new Intent(activity, O04_PublicWebActivity.class);
				it.putExtra("title", "");//标题
				it.putExtra("url", new NetworkingResource().APP_JOIN_US);//网页地址
				it.putExtra("type", 0);
				startActivity(it);
			}
		});
		findViewById(R.id.o07_btn_05).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ThirdParties().callAndQQ(activity, 1, getString(R.string.o07_string_01), null, null);
			}
		});
	}
}
