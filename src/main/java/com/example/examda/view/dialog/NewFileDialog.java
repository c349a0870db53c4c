/*
 * Shows a dialog that asks for a new file name and returns it. The EditText is kept in a static
 * field so getNewFileName can read the typed name, for example from inside the listener. The same
 * listener receives clicks from both buttons, so it has to tell them apart by the view it is
 * given. Cancel always calls it; confirm calls it only when the name is non-empty.
 */
package com.example.examda.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.example.examda.R;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.view.animation.AnimationButton;

/**
 * 新建文件
 */
public class NewFileDialog {
	/**
	 * Overwritten by each new dialog, so it always points at the field of the most recently built
	 * one.
	 */
	private static EditText et_newfile;

	public static Dialog showNewFileDialog(final Context context,
										   final View.OnClickListener onClick) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.log08_newfiledialog, null);
		final Dialog dialog = new Dialog(context, R.style.CommDialogStyle);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

		// The reference is replaced before any click can happen, so the confirm handler reads this
		// dialog's field.
		et_newfile = (EditText) v.findViewById(R.id.dialog_edit_newfile);
		AnimationButton button_cancel = (AnimationButton) v
				.findViewById(R.id.dialog_but_l);
		AnimationButton button_sure = (AnimationButton) v
				.findViewById(R.id.dialog_but_r);

		button_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClick != null) {
					onClick.onClick(v);
				}
				dialog.dismiss();
			}
		});
		button_sure.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {
				// With an empty name a toast is shown, the listener is not called and the dialog
				// stays open.
				if(et_newfile.getText().toString().equals("")){
					ToastUtil.show(context, R.string.log08_string_04);
				}else {
					if (onClick != null) {
						onClick.onClick(v);
					}
					dialog.dismiss();
				}
			}
		});

		dialog.show();

		return dialog;
	}

	/**
	 * Reads the static field, so it returns the text of the last dialog built by any caller;
	 * before any dialog exists the field is null.
	 */
	public String getNewFileName(){
		return et_newfile.getText().toString();
	}
}
