package com.bravoza.library.view.swipemenulistview;

/**
 * Fills the menu of a row of a SwipeMenuListView (called once for each row view).
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
