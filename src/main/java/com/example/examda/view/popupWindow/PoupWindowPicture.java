/*
 * Shows a bottom-anchored, full-width sheet whose three buttons, by id cancel, photos and camara,
 * each delegate to a caller listener. Both methods build the same layout and window settings, and
 * the second also overwrites the title view with a fixed string. Each button calls its listener,
 * if non-null, before dismissing, so the listener runs while the sheet is still on screen.
 */
package com.example.examda.view.popupWindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.example.examda.R;

public class PoupWindowPicture {
	/**
	 * Any listener may be null; the matching button then only dismisses the sheet.
	 */
	@SuppressLint("InlinedApi")
	public static Dialog ShowPoupWindowPicture(Activity context, View showView,
			OnClickListener clickcancel, OnClickListener clickphoto,
			OnClickListener clickamara) {
		View mMenuview = View.inflate(context,
				R.layout.poup03_poupwindowpicture, null);
		final Dialog dialog = new Dialog(context, R.style.CommDialogStyle);
		dialog.setContentView(mMenuview);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Closing by outside touch or back press calls none of the three listeners, not even
		// clickcancel.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		View button_cancel_photo = mMenuview
				.findViewById(R.id.button_cancel_photo);
		View button_photos_photo = mMenuview
				.findViewById(R.id.button_photos_photo);
		View button_camara = mMenuview.findViewById(R.id.button_camara);
		button_cancel_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Callback first, dismiss after, which is the reverse of the dialogs above, so a
				// listener that throws leaves the sheet open.
				if (clickcancel != null) {
					clickcancel.onClick(v);
				}
				dialog.dismiss();
			}
		});

		// The photos and camara buttons follow the same invoke-then-dismiss pattern as cancel.
		button_photos_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickphoto != null) {
					clickphoto.onClick(v);
				}
				dialog.dismiss();
			}
		});

		button_camara.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickamara != null) {
					clickamara.onClick(v);
				}
				dialog.dismiss();
			}
		});

		dialog.show();
		return dialog;
	}

	/**
	 * This is the same sheet as above without the showView parameter, and its title text is
	 * replaced.
	 */
	@SuppressLint("InlinedApi")
	public static Dialog ShowPoupPicture(Activity context,
			OnClickListener clickcancel, OnClickListener clickphoto,
			OnClickListener clickamara) {
		View mMenuview = View.inflate(context,
				R.layout.poup03_poupwindowpicture, null);
		final Dialog dialog = new Dialog(context, R.style.CommDialogStyle);
		dialog.setContentView(mMenuview);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		View button_cancel_photo = mMenuview
				.findViewById(R.id.button_cancel_photo);
		View button_photos_photo = mMenuview
				.findViewById(R.id.button_photos_photo);
		View button_camara = mMenuview.findViewById(R.id.button_camara);
		// The view with id textView1 must be a TextView in this layout, or the cast fails at
		// runtime.
		TextView tv_title = (TextView) mMenuview.findViewById(R.id.textView1);
		tv_title.setText("图片上传");
		button_cancel_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickcancel != null) {
					clickcancel.onClick(v);
				}
				dialog.dismiss();
			}
		});

		button_photos_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickphoto != null) {
					clickphoto.onClick(v);
				}
				dialog.dismiss();
			}
		});

		button_camara.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickamara != null) {
					clickamara.onClick(v);
				}
				dialog.dismiss();
			}
		});

		dialog.show();
		return dialog;
	}
}
