/*
 * Shows a bottom popup with a wheel of class entries and passes the chosen one to the subclass
 * through setGetMark. The list comes from the shared ClientController. When the controller has no
 * data yet, a background load fills it first, and the popup opens only after that load succeeds.
 * While the popup is up the activity window is dimmed, and the dismiss listener restores it.
 */
package com.example.examda.module.relearn.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

import com.example.examda.R;
import com.example.examda.entitys.GetMarks;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.service.ClientController;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.galleryWidget.TosAdapterView;
import com.bravoza.library.view.galleryWidget.TosGallery;
import com.bravoza.library.view.galleryWidget.WheelTextView;
import com.bravoza.library.view.galleryWidget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description:选择分类pop
 * </p>
 */
public abstract class SelectClustersPopupWindow {
	/**
	 * Created in showView and dismissed in hideView of the background load.
	 */
	private LoadingDialog dialog;

	/**
	 * The id must name a view in the activity's layout; the popup is shown anchored to it at the
	 * bottom.
	 */
	public SelectClustersPopupWindow(final Activity context, final int id) {
		final ClientController controller = ClientController.getController();
		if (controller.getData() == null) {
			new AsyncTask().startThread(1, new AsyncTask.OnMutual() {

				@Override
				public void showView() {
					dialog = new LoadingDialog(context, R.string.load, false);
				}

				@Override
				public void hideView() {
					dialog.dismiss();
				}

				@Override
				public Message inPut() {
					return new ClientNewQuesBank().getmarks(context);
				}

				@Override
				public void operationWin(Message msg) {
					// The loaded list is cached in the controller, so later popups skip the load.
					controller.setData((List<GetMarks>) msg.obj);
					showSelectClustersPopupWindow(controller, context, id);
				}

				@Override
				public void serviceExceptionError(Message msg) {
					// On failure no popup opens; msg.obj is shown as the text of a one-button
					// dialog.
					StyleDialog.getCommonDialogOneButton(context,
							R.string.prompt_message, (String) msg.obj,
							R.string.confirm, null);

				}

			});
		} else {
			showSelectClustersPopupWindow(controller, context, id);
		}

	}

	/**
	 * Called with the selected entry when the confirm button is pressed.
	 */
	public abstract void setGetMark(GetMarks mark);

	private void showSelectClustersPopupWindow(ClientController controller,
			final Activity context, int id) {
		// z counts rows across the flattened list, so selectIndex is a position in list, not
		// within a group.
		int z = 0;
		int selectIndex = 0;
		final List<GetMarks> list = new ArrayList<GetMarks>();
		// the first group is skipped; children of the remaining groups are flattened
		for (int i = 1; i < controller.getData().size(); ++i) {
			// Example: if group 1 has 3 children and group 2 has 2, a match on group 2's second
			// child sets selectIndex to 4. When several children match, the last one wins.
			GetMarks mark = controller.getData().get(i);
			for (GetMarks m : mark.getChildList()) {
				// When noMarks is false, the stored mark's classId picks the starting row;
				// otherwise the wheel starts at row 0.
				if (controller.noMarks(context) == false) {
					if (controller.getMarks(context).getClassId()
							.equals(m.getClassId())) {
						selectIndex = z;
					}
				}
				list.add(m);
				++z;

			}
		}
		View view = View.inflate(context, R.layout.poup07_selectclusters, null);
		final PopupWindow popupWindow = new PopupWindow(view);
		final WheelView wheel = (WheelView) view.findViewById(R.id.wheel);
		// A non-cyclic wheel stops at the first and last rows instead of wrapping.
		wheel.setScrollCycle(false);
		NumberAdapter wheelAdapter = new NumberAdapter(context);
		wheel.setAdapter(wheelAdapter);
		wheelAdapter.setData(list);
		wheel.setSelection(selectIndex, true);
		wheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view,
					int position, long id) {
				((WheelTextView) view).setTextSize(15);
				// The tag is read as the selected child's index among parent's children.
				// Neighbours are reset to size 14 only when that index has a child above or below.
				int pos = Integer.parseInt(view.getTag().toString());
				int count = parent.getChildCount();
				if (pos < count - 1) {
					((WheelTextView) parent.getChildAt(pos + 1))
							.setTextSize(14);
				}
				if (pos > 0) {
					((WheelTextView) parent.getChildAt(pos - 1))
							.setTextSize(14);
				}
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {

			}
		});
		wheel.setUnselectedAlpha(0.7f);
		// The initially selected row gets the enlarged size here because the listener may not fire
		// for the starting selection.
		if (wheel.getSelectedView() != null) {
			((WheelTextView) wheel.getSelectedView()).setTextSize(15);
		}
		view.findViewById(R.id.button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = wheel.getSelectedItemPosition();
						// With an empty list or no valid selection nothing is delivered, but the
						// popup still closes.
						if (pos >= 0 && pos < list.size())
							setGetMark(list.get(pos));
						popupWindow.dismiss();
					}
				});
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popuStyle);
		// A background drawable, together with focusability, is what lets touches outside or the
		// back key close the popup on platform versions that require it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		popupWindow.setFocusable(true);
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		// Dimming is applied before showing; any dismiss path runs the listener below and resets
		// alpha to 1.
		lp.alpha = 0.3f;
		context.getWindow().setAttributes(lp);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = context.getWindow().getAttributes();
				lp.alpha = 1f;
				context.getWindow().setAttributes(lp);
			}
		});
		popupWindow.update();
		popupWindow.showAtLocation((View) context.findViewById(id), Gravity.BOTTOM,
				0, 0);

	}

	private class NumberAdapter extends BaseAdapter {
		private Activity context;
		private List<GetMarks> data = null;
		/**
		 * The value is in dp and is converted to pixels in the constructor. For example, at
		 * density 2.0 it becomes 70 px.
		 */
		private int mHeight = 35;

		public NumberAdapter(Activity context) {
			this.context = context;
			data = new ArrayList<GetMarks>();
			mHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, mHeight, context.getResources()
							.getDisplayMetrics());
		}

		public void setData(List<GetMarks> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public View getItem(int position) {
			return getView(position, null, null);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WheelTextView txt = null;
			// Styling is applied only to newly created rows; recycled views keep theirs, and only
			// their text is replaced.
			if (convertView == null) {
				txt = new WheelTextView(context);
				convertView = txt;
				txt.setLayoutParams(new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				txt.setTextColor(context.getResources().getColor(
						R.color.typeface_black));
				txt.setTextSize(14);
				txt.setGravity(Gravity.CENTER);
			}
			String text = data.get(position).getClassCname();
			if (txt == null) {
				txt = (WheelTextView) convertView;
			}
			txt.setText(text);
			return convertView;
		}
	}
}
