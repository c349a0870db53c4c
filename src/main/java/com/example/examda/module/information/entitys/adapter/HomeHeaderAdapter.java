/*
 * Feeds a ViewPager banner of advertisement images that loops over the list. Each page maps its
 * position onto the list with position % list.size(), loads that item's picture into a new
 * ImageView, and adds the view to the container. Tapping a page picks one of four targets from the
 * item's flags: a client advertisement action, the special-topic screen, the public web screen or
 * the news detail screen. Every screen is started from the application context.
 */
package com.example.examda.module.information.entitys.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.examda.R;
import com.example.examda.application.CrashApplication;
import com.example.examda.module.consult.activity.C18_Special;
import com.example.examda.module.information.activity.IF02_NewsDetailActivity;
import com.example.examda.module.information.entitys.AdFlashNewViewModel;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.service.ClientController;
import com.bravoza.library.handler.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomeHeaderAdapter extends
		BasePagerAdapter<AdFlashNewViewModel> {

	public HomeHeaderAdapter(ArrayList<AdFlashNewViewModel> list) {
		super(list);
	}

	@Override
	public int getCount() {
		// Reporting Integer.MAX_VALUE lets the pager scroll almost without end; instantiateItem
		// wraps positions, so with 3 items position 7 shows item 7 % 3 = 1.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		ImageView imageView = new ImageView(container.getContext());
		// With no items the modulo below would divide by zero, so an empty string is returned as
		// the page object and no view is added.
		if(list.size()==0){
			return "";
		}
		ImageLoader.getImageLoader().loadImageCache2SD(
				list.get(position % list.size()).getPicPath(),
				list.get(position % list.size()).getId(),
				"/.233/233/CONSULT", imageView, ImageLoader.CACHE_NO_FILLET,
				R.drawable.imformation_moren_advertisement);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A local item parses getLocation() as JSON and passes its "type" and "data" to
				// ClientController; a bad JSON string is swallowed and the tap does nothing.
				if (list.get((position % list.size())).getLocal() == 1) {
					try {
						JSONObject jsonObject = new JSONObject(list.get(
								(position % list.size())).getLocation());
						ClientController.getController().setOnAdvertisement(
								CrashApplication.getInstance()
										.getApplicationContext(),
								jsonObject.optInt("type"),
								jsonObject.optString("data"));
					} catch (Exception e) {
					}
				} else if (list.get((position % list.size())).getSpecialFlag() == 1) {
					// 专题
					Intent intent = new Intent(CrashApplication.getInstance()
							.getApplicationContext(), C18_Special.class);
					// NEW_TASK is required because the intent is started from the application
					// context rather than from an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					int flag = intent.getFlags();
					if (flag != 0) {
						intent.putExtra("id", list.get((position % list.size())).getId());
						CrashApplication.getInstance()
								.getApplicationContext().startActivity(intent);
					}

				} else if (list.get((position % list.size())).getSpecialFlag() == 2) {
					Intent intent = new Intent(CrashApplication.getInstance()
							.getApplicationContext(), O04_PublicWebActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("id", list.get((position % list.size())).getId());
					intent.putExtra("title", list.get((position % list.size())).getTitle());
					intent.putExtra("url", list.get((position % list.size())).getUrl());
					intent.putExtra("type", 3);
					CrashApplication.getInstance().getApplicationContext().startActivity(intent);
				}

				else {
					// Any item not caught by the earlier branches opens the news detail screen
					// with its id, title and picture path.
					Intent intent = new Intent(CrashApplication.getInstance()
							.getApplicationContext(), IF02_NewsDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("id", list.get((position % list.size())).getId());
					intent.putExtra("title", list.get((position % list.size()))
							.getTitle());
					intent.putExtra("picPath", list.get((position % list.size()))
							.getPicPath());
					CrashApplication.getInstance().getApplicationContext()
							.startActivity(intent);
				}
			}
		});
		return imageView;
	}
}
