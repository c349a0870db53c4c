/*
 * Shows a bottom-styled dialog saying the downloaded paper is an exclusive one, offering a decline
 * and a buy action. Decline only dismisses; buy calls the caller's listener when one is given and
 * then dismisses. The title is built with Html.fromHtml so its two phrases take different colours.
 * The back key cancels the dialog but outside touches do not.
 */
package com.example.examda.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.examda.R;

/**
 * 下载的推题是专属试卷
 */
public class SpecialisedDialog {

	public static Dialog getSpecialisedDialog(final Context context,
			final View.OnClickListener listenerknow) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.specialiseddialog, null);
		final Dialog dialog = new Dialog(context, R.style.DialogStyleBottom);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
        TextView spe_title_string = (TextView) v.findViewById(R.id.spe_title_string);
        // The first phrase is grey (#555555) and the second red (#e13b29), each from its own font
        // tag.
        Spanned text_name = Html.fromHtml("<font color=#555555>该套试卷为</font>"
                + "<font color=#e13b29>专属试卷</font>");
        spe_title_string.setText(text_name);
		// 不购买
		v.findViewById(R.id.spe_nobuy).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		// 马上购买
		v.findViewById(R.id.spe_buy).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The listener runs while the dialog is still showing; it closes right after.
				if (listenerknow != null) {
					listenerknow.onClick(arg0);
				}
				dialog.dismiss();
			}

		});

		dialog.show();
		return dialog;
	}
}
