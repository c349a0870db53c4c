/*
 * Wraps every row of the given adapter in a horizontal MenuRow, with the row's content at full
 * width and the menu buttons beyond its right edge. The row slides by scrolling: a sideways drag
 * on a row that has a menu scrolls it by the finger's movement, and on release it snaps open or
 * closed around half the menu width. Touching another row closes the open one, and showing a row
 * again resets it to closed. Tapping a button closes its row and reports the row position, the
 * menu and the button index.
 */
package com.bravoza.library.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravoza.library.handler.Restriction;

/**
 * ListView whose rows slide left on a horizontal swipe to show a menu made by the
 * SwipeMenuCreator. A tap on a menu item closes the row and reports the row's position, its menu
 * and the item's index. One row is open at a time.
 */
public class SwipeMenuListView extends ListView {

	/**
	 * Rows built while this is null get no menu until the next getView after it is set.
	 */
	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;

	private final int mTouchSlop;
	private float mDownX, mDownY;
	/**
	 * The row's scroll at the DOWN, so dragging a row that is already open continues from its open
	 * position.
	 */
	private int mStartScrollX;
	private boolean mSwiping = false;
	private MenuRow mTouchRow;
	private MenuRow mOpenRow;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
		// Re-runs getView for the visible rows so they can build their menus.
		invalidateViews();
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Every adapter is wrapped, and null passes through unwrapped.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	private void onDown(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mSwiping = false;
		int position = pointToPosition((int) mDownX, (int) mDownY);
		// pointToPosition gives an adapter position, so the first visible position is subtracted
		// to get the child index.
		View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
		mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
		// One row is open at a time: touching anywhere other than the open row snaps that row
		// closed.
		if (mOpenRow != null && mOpenRow != mTouchRow) {
			mOpenRow.scrollTo(0, 0);
			mOpenRow = null;
		}
		mStartScrollX = mTouchRow == null ? 0 : mTouchRow.getScrollX();
	}

	/**
	 * True once the finger has moved sideways more than up or down, over a row that has a menu.
	 */
	private boolean startsSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX), dy = Math.abs(ev.getY() - mDownY);
		// A row without menu buttons never swipes. The move must pass the slop and be more
		// sideways than vertical.
		return !mSwiping && mTouchRow != null && mTouchRow.menuWidth() > 0 && dx > mTouchSlop && dx > dy;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			onDown(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
			mSwiping = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When Restriction.isAllow is false, the list takes no touches at all.
		if (!Restriction.isAllow(getContext()))
			return false;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				onDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				if (startsSwipe(ev)) {
					mSwiping = true;
					// The list lets go of the row it was pressing.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					// The CANCEL goes to ListView's own handling, which stops the press or scroll
					// it had started.
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (mSwiping) {
					// With a start scroll of 0, a DOWN at x 300 and the finger now at 220, x is
					// 80. The value is clamped between 0 and the menu width.
					int x = (int) (mStartScrollX + mDownX - ev.getX());
					mTouchRow.scrollTo(Math.max(0, Math.min(mTouchRow.menuWidth(), x)), 0);
					// Swipe moves do not reach ListView, so the list does not scroll while a row
					// slides.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mSwiping) {
					mSwiping = false;
					// Past half the menu it opens, otherwise it closes.
					boolean open = mTouchRow.getScrollX() > mTouchRow.menuWidth() / 2;
					mTouchRow.scrollTo(open ? mTouchRow.menuWidth() : 0, 0);
					mOpenRow = open ? mTouchRow : null;
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * A row: the adapter's view across the full width, and the menu to its right.
	 */
	private class MenuRow extends LinearLayout {
		/**
		 * Rewritten on every getView, so a recycled row reports its current position on a click.
		 */
		private int position;
		private SwipeMenu menu;
		private View content;

		MenuRow(Context context) {
			super(context);
			// Horizontal, so the menu buttons are laid out after the content.
			setOrientation(HORIZONTAL);
		}

		void setContent(View view) {
			// The content is swapped only when the wrapped adapter returns a different view than
			// last time.
			if (content != view) {
				if (content != null) {
					removeView(content);
				}
				content = view;
				// Placed at index 0 with MATCH_PARENT, so it fills the row and the buttons sit
				// past the right edge until the row scrolls.
				addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}

		/** Builds the menu the first time a creator is there. */
		void buildMenu() {
			// A menu is built once per row; a recycled row keeps the menu it already has.
			if (menu != null || mMenuCreator == null)
				return;
			menu = new SwipeMenu(getContext());
			mMenuCreator.create(menu);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				TextView view = new TextView(getContext());
				view.setText(item.getTitle());
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				view.setTextColor(item.getTitleColor());
				view.setGravity(Gravity.CENTER);
				view.setBackground(item.getBackground());
				final int index = i;
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// This closes the row the button belongs to before the listener runs.
						scrollTo(0, 0);
						mOpenRow = null;
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				// Each button takes its item's pixel width and the row's full height.
				addView(view, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			}
		}

		/**
		 * Adds up the layout-param widths of every child except the content, so it is 0 for a row
		 * without buttons.
		 */
		int menuWidth() {
			int width = 0;
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) != content) {
					width += getChildAt(i).getLayoutParams().width;
				}
			}
			return width;
		}
	}

	/**
	 * Hands the list the wrapped adapter's rows, each inside a MenuRow.
	 */
	private class MenuAdapter implements ListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled MenuRow is reused; any other convertView is not used.
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
			// The row's current content is the wrapped adapter's convertView.
			row.setContent(adapter.getView(position, row.content, row));
			row.position = position;
			row.buildMenu();
			// A row shown again starts closed.
			row.scrollTo(0, 0);
			if (row == mOpenRow) {
				mOpenRow = null;
			}
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		/**
		 * Observers go straight to the wrapped adapter, so its change notices reach the list.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}
}
