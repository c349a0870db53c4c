/*
 * Shows a full-screen popup below `titleTop` whose panel lists one row per coupon string. The
 * panel's width is 60% of the display width, and it is aligned to the right edge. A click on the
 * root view dismisses the popup and clears the field.
 */
package com.example.examda.view.popupWindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;

import java.util.List;

public class PoupwindowCouponList {
	private PopupWindow popupWindow;

	@SuppressLint("InlinedApi")
	public PoupwindowCouponList(Activity context, View titleTop, List<String> list) {
		if (this.popupWindow != null) {
			popupWindow.dismiss();
		}
		@SuppressWarnings("deprecation")
		Display display = context.getWindowManager().getDefaultDisplay();
		int dw = display.getWidth();
		// For example, a 1080 px display gives a 648 px panel.
		int width = (int) (dw * 0.6);
		LayoutInflater s = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		couponView = s.inflate(R.layout.shoppingcart_coupondialog, null);
		this.popupWindow = new PopupWindow(couponView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		this.popupWindow.showAsDropDown(titleTop);

		LinearLayout sc_addviewlayout = (LinearLayout) couponView.findViewById(R.id.sc_addviewlayout);
		LayoutParams lp = sc_addviewlayout.getLayoutParams();
		lp.width = width;
		((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		sc_addviewlayout.setLayoutParams(lp);

		sc_addviewlayout.removeAllViews();
		// A null or empty list leaves the panel with no rows.
		if (list != null && list.size() > 0) {
			for (String coupon : list) {
				final View view = View.inflate(context, R.layout.shoppingcart_coupondialog_item, null);
				((TextView) view.findViewById(R.id.scc_item_coupontv)).setText(coupon);
				sc_addviewlayout.addView(view);
			}
		}
		// Clicking the root view closes the popup and nulls the field.
		couponView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
		this.popupWindow.update();
	}

	private View couponView;
}
