/*
 * Builds and immediately shows modal two-button dialogs from one shared layout with a close icon,
 * title and three-colour message. Both methods fill the same views, then wrap each caller listener
 * so the dialog is dismissed first and the listener, if non-null, runs afterwards with the clicked
 * view. Back press and outside taps are disabled, so a wired button is the only way out. The
 * returned Dialog is already showing and lets the caller dismiss it later.
 */
package com.example.examda.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.bravoza.library.view.animation.AnimationButton;

public class WrongfolderDialog {

	/**
	 * Title and message are fixed, and button labels stay as the layout defines them; any of the
	 * three listeners may be null, and then its control only dismisses.
	 */
	public static Dialog getWrongfolderDialog(Context context,
			OnClickListener listenerOff, OnClickListener listenerLeft,
			OnClickListener listenerRight) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.log12_wrongfolderdialog, null);
		final Dialog dialog = new Dialog(context, R.style.CommDialogStyle);
		dialog.setContentView(view);
		// With both flags off, the user must pick an action, because back presses and outside taps
		// are ignored.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		ImageView iv_off = (ImageView) view.findViewById(R.id.image_btn_off);
		TextView dialogTitle = (TextView) view
				.findViewById(R.id.wrong_dialog_title);
		TextView dialogContent = (TextView) view
				.findViewById(R.id.wrong_dialog_tv);

		AnimationButton dialogLeftBtn = (AnimationButton) view
				.findViewById(R.id.wrong_dialog_but_l);
		AnimationButton dialogRightBtn = (AnimationButton) view
				.findViewById(R.id.wrong_dialog_but_r);

		dialogTitle.setText(R.string.log12_string_02);
		// The fixed message is split into grey, red and grey font runs so that only the middle
		// phrase stands out.
		@SuppressWarnings("deprecation")
		Spanned text_name = Html
				.fromHtml("<font color=#555555>将</font><font color=#e13b29>自动移除错题集</font><font color=#555555>哟</font>");
		dialogContent.setText(text_name);
		iv_off.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before the callback means a listener that opens another dialog or
				// finishes the activity runs after this one is already closing.
				dialog.dismiss();
				if (listenerOff != null) {
					listenerOff.onClick(v);
				}
			}
		});
		dialogRightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if (listenerRight != null) {
					listenerRight.onClick(arg0);
				}
			}
		});
		dialogLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if (listenerLeft != null) {
					listenerLeft.onClick(arg0);
				}
			}
		});

		dialog.show();
		return dialog;
	}
	
	/**
	 * In this variant the title, the three message runs and both button labels come from string
	 * resources and the caller; isCloseDisplay false uses INVISIBLE, which keeps the icon's space
	 * in the layout.
	 */
	public static Dialog getEasyerrorSwipeDialog(Context context,boolean isCloseDisplay, String leftStr, String rightStr,
			OnClickListener listenerLeft, OnClickListener listenerRight) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.log12_wrongfolderdialog, null);
		final Dialog dialog = new Dialog(context, R.style.CommDialogStyle);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		ImageView iv_off = (ImageView) view.findViewById(R.id.image_btn_off);
		TextView dialogTitle = (TextView) view
				.findViewById(R.id.wrong_dialog_title);
		TextView dialogContent = (TextView) view
				.findViewById(R.id.wrong_dialog_tv);

		AnimationButton dialogLeftBtn = (AnimationButton) view
				.findViewById(R.id.wrong_dialog_but_l);
		AnimationButton dialogRightBtn = (AnimationButton) view
				.findViewById(R.id.wrong_dialog_but_r);

		dialogTitle.setText(context.getString(R.string.nq20_string_prefix));
		@SuppressWarnings("deprecation")
		Spanned text_name = Html.fromHtml("<font color=#555555>"
				+ context.getString(R.string.nq20_string_middle)
				+ "</font><font color=#e13b29>"
				+ context.getString(R.string.nq20_string_middle1)
				+ "</font><font color=#555555>"
				+ context.getString(R.string.nq20_string_profix) + "</font>");
		dialogContent.setText(text_name);
		iv_off.setVisibility(isCloseDisplay ? View.VISIBLE : View.INVISIBLE);
		dialogRightBtn.setText(rightStr);
		dialogRightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if (listenerRight != null) {
					listenerRight.onClick(arg0);
				}
			}
		});

		dialogLeftBtn.setText(leftStr);
		dialogLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if (listenerLeft != null) {
					listenerLeft.onClick(arg0);
				}
			}
		});

		dialog.show();
		return dialog;
	}
}
