/*
 * Shows a bottom-styled dialog saying there are not enough points to download, with exit, cancel
 * and confirm actions. Exit and cancel only dismiss; confirm dismisses first and then calls the
 * caller's listener when one is given. The back key cancels it but outside touches do not.
 */
package com.example.examda.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.examda.R;

public class OffsorclostDialog {

	public static Dialog getOffsorclostDialog(final Context context,
			final View.OnClickListener listenerknow) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.offsoredialog, null);
		final Dialog dialog = new Dialog(context, R.style.DialogStyleBottom);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		 TextView off_title = (TextView) v.findViewById(R.id.off_title);
		 // Set in code, so this text replaces whatever the layout holds.
		 off_title.setText("您的积分已不足，无法下载");
		v.findViewById(R.id.imge_but_exit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
		v.findViewById(R.id.off_cance).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
		v.findViewById(R.id.off_true).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The dialog is closed before the listener runs.
						dialog.dismiss();
						if (listenerknow != null) {
							listenerknow.onClick(arg0);

						}
					}
				});

		dialog.show();
		return dialog;
	}
}
