/*
 * Shows a bottom-anchored, full-width contact sheet with a cancel button and three action buttons.
 * Each action hands the activity, and for two of them the title, to a new ThirdParties helper,
 * then dismisses the sheet; back press and outside taps also close it.
 */
package com.example.examda.view.popupWindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;

import com.example.examda.R;
import com.example.examda.wxapi.ThirdParties;

public class PoupWindowConsult {

	@SuppressLint("InlinedApi")
	public static Dialog ShowPoupPicture(final Activity context,final  String title) {
		View mMenuview = View.inflate(context,
				R.layout.poup04_poupwindowconsult, null);
		final Dialog dialog = new Dialog(context, R.style.CommDialogStyle);
		dialog.setContentView(mMenuview);
		// Bottom gravity plus MATCH_PARENT width makes the dialog span the lower edge of the
		// screen, with its height following the content.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		mMenuview.findViewById(R.id.pop04_cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		mMenuview.findViewById(R.id.pop04_before).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The two consult buttons differ only in the first int passed to
						// callAndQQ, 1 here and 2 below; a fresh ThirdParties object is created on
						// every click.
						new ThirdParties().callAndQQ(context, 1, title, null, null);
						
						dialog.dismiss();
					}
				});
		
		mMenuview.findViewById(R.id.pop04_after).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						new ThirdParties().callAndQQ(context, 2, title, null, null);
						dialog.dismiss();
					}
				});
		
		mMenuview.findViewById(R.id.pop04_call).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						new ThirdParties().callUp(context);
						dialog.dismiss();
					}
				});
		
		dialog.show();
		return dialog;
	}
}
