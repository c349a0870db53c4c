package com.bravoza.library.view.galleryWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view group that shows the items of an adapter, one child per item (child i shows item i),
 * with one selected item and a listener that hears when the selection changes.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

	public static final int INVALID_POSITION = -1;

	protected T mAdapter;
	protected int mSelectedPosition = INVALID_POSITION;
	private OnItemSelectedListener mOnItemSelectedListener;

	public TosAdapterView(Context context) {
		super(context);
	}

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public T getAdapter() {
		return mAdapter;
	}

	public abstract void setAdapter(T adapter);

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	public View getSelectedView() {
		return mSelectedPosition >= 0 ? getChildAt(mSelectedPosition) : null;
	}

	/**
	 * 通知选中项
	 */
	protected void fireOnSelected() {
		if (mOnItemSelectedListener == null)
			return;
		View view = getSelectedView();
		if (view != null) {
			mOnItemSelectedListener.onItemSelected(this, view, mSelectedPosition,
					mAdapter.getItemId(mSelectedPosition));
		} else {
			mOnItemSelectedListener.onNothingSelected(this);
		}
	}

	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}
}
