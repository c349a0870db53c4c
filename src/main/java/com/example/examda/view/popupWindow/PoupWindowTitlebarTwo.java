/*
 * Builds a full-screen popup over the title bar with two sections: the saved items from
 * `controller.getGetMarks`, and the full group list from `controller.getData`, which is fetched
 * first if it is absent. Outside edit mode, tapping an item passes it to `OnTitlebar` and closes
 * the popup. In edit mode, tapping in the group list adds the item to the saved set, and tapping
 * in the saved section removes it. Every change goes to `GetMarksDB` and to the server on a
 * separate thread. Two instance flags are shared by all listeners: `isBianJi`, the edit mode, and
 * `isDianJi`, a 500 ms click debounce.
 */
package com.example.examda.view.popupWindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.db.GetMarksDB;
import com.example.examda.entitys.GetMarks;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.service.ClientController;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.networking.AsyncTask.OnMutual;
import com.bravoza.library.methods.util.ScreenUtils;
import com.bravoza.library.view.custom.FlowLayout;

import java.util.List;

/**
 * Both flags are instance fields, so every popup shown from one instance reads and writes the same
 * edit and debounce state.
 */
@SuppressLint({ "NewApi", "InlinedApi" })
public class PoupWindowTitlebarTwo {
	// Receives the tapped item just before the popup closes, and only outside edit mode once the
	// 10-item limit check passes.
	public interface OnTitlebar {
		void onTitlebar(GetMarks getMarks);
	}

	// Edit-mode flag, reset to false on each show and flipped by `title_but`; click listeners read
	// it when tapped, while the saved section's button label and delete icons reflect it only when
	// that section is rebuilt.
	private boolean isBianJi;

	// Inflates and configures the popup, fills the saved section at once, and fills the group list
	// either immediately or once the fetch delivers data, then shows it.
	public void showPoupWindowTitlebar(final Activity context, View titlebarView, final OnTitlebar onTitlebar) {
		final ClientController controller = ClientController.getController();
		final View view = View.inflate(context, R.layout.poup04_poupwindowtitlebar, null);
		final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		// Each show starts outside edit mode and with clicks enabled, whatever a previous popup
		// left behind.
		isBianJi = false;
		isDianJi = false;
		// The saved section is built before any fetch, so it is visible while the group list is
		// still loading.
		setBenDiData(context, view, popupWindow, onTitlebar);
		// The group list is cached in the controller, so a fetch happens only while no data has
		// been stored.
		if (controller.getData() == null) {
			AsyncTask asyncTask = new AsyncTask();
			asyncTask.startThread(1, new OnMutual() {

				@Override
				public void serviceExceptionError(Message msg) {

				}

				@SuppressWarnings("unchecked")
				@Override
				public void operationWin(Message msg) {
					// Stores the result so later shows skip the fetch; the unchecked cast relies
					// on `getmarks` putting a `List<GetMarks>` in `msg.obj`.
					controller.setData((List<GetMarks>) msg.obj);
					setData(context, view, popupWindow, onTitlebar);
				}

				@Override
				public Message inPut() {
					ClientNewQuesBank clientNewQuesBank = new ClientNewQuesBank();
					return clientNewQuesBank.getmarks(context);
				}
			});
		} else {
			setData(context, view, popupWindow, onTitlebar);
		}
		((TextView) view.findViewById(R.id.title)).setText(controller.getMarks(context).getClassCname());
		((TextView) view.findViewById(R.id.title)).setTextColor(context.getResources().getColor(R.color.title_text_white));
		view.findViewById(R.id.title_image).setVisibility(View.GONE);
		view.findViewById(R.id.title).setVisibility(View.VISIBLE);
		view.findViewById(R.id.title_layout).setBackgroundColor(context.getResources().getColor(R.color.title_red));
		ImageButton back = (ImageButton) view.findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setImageResource(R.drawable.nav_logo2);
		ImageButton menu = (ImageButton) view.findViewById(R.id.image_menu);
		int m = (int) context.getResources().getDimension(R.dimen.dp16);
		menu.setPadding(m, m, m, m);
		menu.setVisibility(View.VISIBLE);
		menu.setImageResource(R.drawable.ico_add_close);
		menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// `INVISIBLE` rather than `GONE` keeps the button's space in the title layout while
		// removing its action.
		view.findViewById(R.id.but_menu).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.but_menu).setOnClickListener(null);

		popupWindow.setBackgroundDrawable(null);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.update();
		// The negative offset shifts the drop-down up by `title_height`, so when the anchor is
		// that tall the popup's own title bar sits exactly over it.
		popupWindow.showAsDropDown(titlebarView, 0, -(int) context.getResources().getDimension(R.dimen.title_height));
	}

	// Rebuilds the group list from `controller.getData`: one header row per group and one chip per
	// child in a `FlowLayout`. It clears the container first, so repeated calls do not duplicate
	// rows; with null data the list is left empty.
	private void setData(final Activity activity, final View view, final PopupWindow popupWindow, final OnTitlebar onTitlebar) {
		final ClientController controller = ClientController.getController();
		LinearLayout addLayout = (LinearLayout) view.findViewById(R.id.addLayout);
		addLayout.removeAllViews();
		if (controller.getData() != null) {
			for (final GetMarks getMarks : controller.getData()) {
				View v = LayoutInflater.from(activity).inflate(R.layout.e10_selectclustersactivity_itemview01, addLayout, false);
				TextView item_tv = (TextView) v.findViewById(R.id.item_tv);
				item_tv.setText(getMarks.getClassCname());
				FlowLayout item_layout = (FlowLayout) v.findViewById(R.id.item_layout);
				item_layout.removeAllViews();
				for (final GetMarks item : getMarks.getChildList()) {
					View childView = LayoutInflater.from(activity).inflate(R.layout.e10_selectclustersactivity_itemview02, item_layout, false);
					final TextView mView = (TextView) childView.findViewById(R.id.text);
					View but = childView.findViewById(R.id.but);
					// The delete button is hidden in the group list; only the saved section shows
					// it.
					but.setVisibility(View.INVISIBLE);
					setW(activity, mView);
					mView.setText(item.getClassCname());
					// Color rule shared with setBenDiData: red marks the current selection (only
					// when noMarks is false), grey marks an item already saved, and black marks
					// the rest.
					if (!controller.noMarks(activity) && controller.getMarks(activity).getClassId().equals(item.getClassId())) {
						mView.setTextColor(activity.getResources().getColor(R.color.typeface_red));
						// Each touch listener only tints press feedback and returns false, so the
						// click listener below still fires; the current item stays red through
						// every action.
						mView.setOnTouchListener(new OnTouchListener() {

							@SuppressWarnings("deprecation")
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									mView.setTextColor(activity.getResources().getColor(R.color.typeface_red));
									break;
								case MotionEvent.ACTION_UP:
									mView.setTextColor(activity.getResources().getColor(R.color.typeface_red));
									break;
								case MotionEvent.ACTION_MOVE:
									mView.setTextColor(activity.getResources().getColor(R.color.typeface_red));
									break;
								case MotionEvent.ACTION_CANCEL:
									mView.setTextColor(activity.getResources().getColor(R.color.typeface_red));
									break;

								default:
									break;
								}
								return false;
							}
						});
					} else if (ClientController.getController().isGetMarks(activity, item.getClassId())) {
						mView.setTextColor(activity.getResources().getColor(R.color.typeface_black_grey));
						mView.setOnTouchListener(new OnTouchListener() {

							@SuppressWarnings("deprecation")
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									mView.setTextColor(activity.getResources().getColor(R.color.typeface_red));
									break;
								case MotionEvent.ACTION_UP:
									mView.setTextColor(activity.getResources().getColor(R.color.typeface_black_grey));
									break;
								case MotionEvent.ACTION_MOVE:
									mView.setTextColor(activity.getResources().getColor(R.color.typeface_red));
									break;
								case MotionEvent.ACTION_CANCEL:
									mView.setTextColor(activity.getResources().getColor(R.color.typeface_black_grey));
									break;
								default:
									break;
								}
								return false;
							}
						});

					} else {
						mView.setTextColor(activity.getResources().getColor(R.color.typeface_black));
						mView.setOnTouchListener(new OnTouchListener() {

							@SuppressWarnings("deprecation")
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									mView.setTextColor(activity.getResources().getColor(R.color.typeface_red));
									break;
								case MotionEvent.ACTION_UP:
									mView.setTextColor(activity.getResources().getColor(R.color.typeface_black));
									break;
								case MotionEvent.ACTION_MOVE:
									mView.setTextColor(activity.getResources().getColor(R.color.typeface_red));
									break;
								case MotionEvent.ACTION_CANCEL:
									mView.setTextColor(activity.getResources().getColor(R.color.typeface_black));
									break;

								default:
									break;
								}
								return false;
							}
						});
					}
					// One handler serves both the chip's text and its button, so tapping either
					// has the same effect.
					OnClickListener ol = new OnClickListener() {

						@SuppressWarnings("deprecation")
						@Override
						public void onClick(View v) {
							if (isBianJi) {
								// Debounce: the first edit-mode tap sets `isDianJi` and a thread
								// clears it 500 ms later, so for example a second tap 200 ms after
								// the first returns here.
								if (isDianJi) {
									return;
								}
								isDianJi = true;
								new Thread() {
									public void run() {
										try {
											Thread.sleep(500);
										} catch (InterruptedException e) {
										}
										isDianJi = false;
									};
								}.start();

								// An unsaved item cannot be added once 10 are saved; an
								// already-saved item passes on and is only recoloured.
								if (!ClientController.getController().isGetMarks(activity, item.getClassId()) && controller.getGetMarks(activity).size() >= 10) {
									ToastUtil.show(activity, R.string.e08_string_04);
									return;
								}
								// A new item is reported to the server on its own thread and
								// inserted into the local database before the chip is recoloured.
								if (!ClientController.getController().isGetMarks(activity, item.getClassId())) {
									new Thread() {
										@Override
										public void run() {
											ClientNewQuesBank clientNewQuesBank = new ClientNewQuesBank();
											clientNewQuesBank.addusertag(activity, item.getClassId());
										}
									}.start();
									GetMarksDB.getDatabaseHandler(activity).insertGetMarks(item);
									controller.getGetMarks(activity);
								}
								// This chip is not rebuilt here, so the build-time colour rule is
								// applied again in place; a newly added item turns grey.
								if (!controller.noMarks(activity) && controller.getMarks(activity).getClassId().equals(item.getClassId())) {
									mView.setTextColor(activity.getResources().getColor(R.color.typeface_red));
									mView.setOnTouchListener(new OnTouchListener() {

										@Override
										public boolean onTouch(View v, MotionEvent event) {
											switch (event.getAction()) {
											case MotionEvent.ACTION_DOWN:
												mView.setTextColor(activity.getResources().getColor(R.color.typeface_red));
												break;
											case MotionEvent.ACTION_UP:
												mView.setTextColor(activity.getResources().getColor(R.color.typeface_red));
												break;
											case MotionEvent.ACTION_MOVE:
												mView.setTextColor(activity.getResources().getColor(R.color.typeface_red));
												break;
											case MotionEvent.ACTION_CANCEL:
												mView.setTextColor(activity.getResources().getColor(R.color.typeface_red));
												break;

											default:
												break;
											}
											return false;
										}
									});
								} else if (ClientController.getController().isGetMarks(activity, item.getClassId())) {
									mView.setTextColor(activity.getResources().getColor(R.color.typeface_black_grey));
									mView.setOnTouchListener(new OnTouchListener() {

										@Override
										public boolean onTouch(View v, MotionEvent event) {
											switch (event.getAction()) {
											case MotionEvent.ACTION_DOWN:
												mView.setTextColor(activity.getResources().getColor(R.color.typeface_red));
												break;
											case MotionEvent.ACTION_UP:
												mView.setTextColor(activity.getResources().getColor(R.color.typeface_black_grey));
												break;
											case MotionEvent.ACTION_MOVE:
												mView.setTextColor(activity.getResources().getColor(R.color.typeface_red));
												break;
											case MotionEvent.ACTION_CANCEL:
												mView.setTextColor(activity.getResources().getColor(R.color.typeface_black_grey));
												break;
											default:
												break;
											}
											return false;
										}
									});

								} else {
									mView.setTextColor(activity.getResources().getColor(R.color.typeface_black));
									mView.setOnTouchListener(new OnTouchListener() {

										@Override
										public boolean onTouch(View v, MotionEvent event) {
											switch (event.getAction()) {
											case MotionEvent.ACTION_DOWN:
												mView.setTextColor(activity.getResources().getColor(R.color.typeface_red));
												break;
											case MotionEvent.ACTION_UP:
												mView.setTextColor(activity.getResources().getColor(R.color.typeface_black));
												break;
											case MotionEvent.ACTION_MOVE:
												mView.setTextColor(activity.getResources().getColor(R.color.typeface_red));
												break;
											case MotionEvent.ACTION_CANCEL:
												mView.setTextColor(activity.getResources().getColor(R.color.typeface_black));
												break;

											default:
												break;
											}
											return false;
										}
									});
								}
								// Only the saved section is rebuilt to show the added item; the
								// group list keeps its views.
								setBenDiData(activity, view, popupWindow, onTitlebar);

							} else {
								// The same 10-item check guards selection outside edit mode: an
								// unsaved item at the limit shows a toast and the popup stays
								// open.
								if (!ClientController.getController().isGetMarks(activity, item.getClassId()) && controller.getGetMarks(activity).size() >= 10) {
									ToastUtil.show(activity, R.string.e08_string_04);
								} else {
									if (onTitlebar != null) {
										onTitlebar.onTitlebar(item);
									}
									popupWindow.dismiss();
								}
							}
						}
					};
					but.setOnClickListener(ol);
					mView.setOnClickListener(ol);
					item_layout.addView(childView);
				}
				addLayout.addView(v);
			}
		}
	}

	// Debounce flag shared by the edit-mode clicks of both sections, cleared by a background
	// thread 500 ms after it is set.
	private boolean isDianJi = false;

	// Rebuilds the saved section from `controller.getGetMarks`, with a header showing the count
	// and an edit toggle. Tapping the toggle flips `isBianJi` and rebuilds only this section. With
	// no saved items the whole section is hidden.
	private void setBenDiData(final Activity activity, final View rootView, final PopupWindow popupWindow, final OnTitlebar onTitlebar) {
		final ClientController controller = ClientController.getController();
		View title_data_layout = rootView.findViewById(R.id.title_data_layout);
		Button title_but = (Button) rootView.findViewById(R.id.title_but);
		final FlowLayout title_data = (FlowLayout) rootView.findViewById(R.id.title_data);
		title_data.removeAllViews();
		final List<GetMarks> bendi_data = controller.getGetMarks(activity);
		if (bendi_data.size() > 0) {
			title_data_layout.setVisibility(View.VISIBLE);
			title_but.setVisibility(View.VISIBLE);
			if (isBianJi) {
				title_but.setText(R.string.e10_string_03);
			} else {
				title_but.setText(R.string.e10_string_02);
			}
			title_but.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					isBianJi = !isBianJi;
					setBenDiData(activity, rootView, popupWindow, onTitlebar);
				}
			});
			TextView item_tv = (TextView) rootView.findViewById(R.id.item_tv);
			// For example, with 3 saved items the header reads the label followed by a tab and
			// "(3)".
			item_tv.setText(activity.getString(R.string.e10_string_01) + "\t(" + bendi_data.size() + ")");
			for (final GetMarks item : bendi_data) {
				final View view = LayoutInflater.from(activity).inflate(R.layout.e10_selectclustersactivity_itemview02, title_data, false);
				final TextView mView = (TextView) view.findViewById(R.id.text);
				final View but = view.findViewById(R.id.but);
				// Delete icons appear only in edit mode with more than one saved item; with
				// exactly one, both the icon and the edit-mode tap (checked again below) do
				// nothing, so the last item cannot be removed.
				if (isBianJi && bendi_data.size() > 1) {
					but.setVisibility(View.VISIBLE);
				} else {
					but.setVisibility(View.INVISIBLE);
				}
				setW(activity, mView);
				mView.setText(item.getClassCname());
				// Every item here is already saved, so only two colours apply: red for the current
				// item and black for the rest.
				if (!controller.noMarks(activity) && controller.getMarks(activity).getClassId().equals(item.getClassId())) {
					mView.setTextColor(activity.getResources().getColor(R.color.typeface_red));
					mView.setOnTouchListener(new OnTouchListener() {

						@SuppressWarnings("deprecation")
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								mView.setTextColor(activity.getResources().getColor(R.color.typeface_red));
								break;
							case MotionEvent.ACTION_UP:
								mView.setTextColor(activity.getResources().getColor(R.color.typeface_red));
								break;
							case MotionEvent.ACTION_MOVE:
								mView.setTextColor(activity.getResources().getColor(R.color.typeface_red));
								break;
							case MotionEvent.ACTION_CANCEL:
								mView.setTextColor(activity.getResources().getColor(R.color.typeface_red));
								break;

							default:
								break;
							}
							return false;
						}
					});
				} else {
					mView.setTextColor(activity.getResources().getColor(R.color.typeface_black));
					mView.setOnTouchListener(new OnTouchListener() {

						@SuppressWarnings("deprecation")
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								mView.setTextColor(activity.getResources().getColor(R.color.typeface_red));
								break;
							case MotionEvent.ACTION_UP:
								mView.setTextColor(activity.getResources().getColor(R.color.typeface_black));
								break;
							case MotionEvent.ACTION_MOVE:
								mView.setTextColor(activity.getResources().getColor(R.color.typeface_red));
								break;
							case MotionEvent.ACTION_CANCEL:
								mView.setTextColor(activity.getResources().getColor(R.color.typeface_black));
								break;

							default:
								break;
							}
							return false;
						}
					});
				}
				OnClickListener ol = new OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						if (isBianJi) {
							if (bendi_data.size() > 1) {
								if (isDianJi) {
									return;
								}
								isDianJi = true;
								new Thread() {
									public void run() {
										try {
											Thread.sleep(500);
										} catch (InterruptedException e) {
										}
										isDianJi = false;
									};
								}.start();
								// The listeners are cleared and the chip is removed before the
								// database delete, so a late tap cannot act on a removed item.
								but.setOnClickListener(null);
								mView.setOnClickListener(null);
								title_data.removeView(view);
								GetMarksDB.getDatabaseHandler(activity).deleteGetMarks(item.getClassId());
								// If the removed item was the current one, or noMarks is true, the
								// first remaining saved item becomes current: broadcast 3 is sent,
								// the title is updated and the server is told. get(0) needs an
								// item to remain, which the size > 1 check leaves.
								if (controller.noMarks(activity) || item.getClassId().equals(controller.getMarks(activity).getClassId())) {
									controller.setMarks(activity, controller.getGetMarks(activity).get(0));
									controller.setBroadcast(activity, 3);
									((TextView) rootView.findViewById(R.id.title)).setText(controller.getMarks(activity).getClassCname());
									new Thread() {
										@Override
										public void run() {
											ClientNewQuesBank clientNewQuesBank = new ClientNewQuesBank();
											clientNewQuesBank.setdefaulttag(activity, controller.getMarks(activity).getClassId());
										}
									}.start();
								}
								// The server is told of the removal on its own thread,
								// independently of any default change above.
								new Thread() {
									@Override
									public void run() {
										ClientNewQuesBank clientNewQuesBank = new ClientNewQuesBank();
										clientNewQuesBank.delusertag(activity, item.getClassId());
									}
								}.start();
								// Both sections are rebuilt: the saved section to drop the item
								// and update the count, and the group list so the removed item's
								// chip loses its grey saved colour.
								setBenDiData(activity, rootView, popupWindow, onTitlebar);
								setData(activity, rootView, popupWindow, onTitlebar);
							}

						} else {
							// Outside edit mode, a tap runs the same limit check and selection as
							// in the group list.
							if (!ClientController.getController().isGetMarks(activity, item.getClassId()) && controller.getGetMarks(activity).size() >= 10) {
								ToastUtil.show(activity, R.string.e08_string_04);
							} else {
								if (onTitlebar != null) {
									onTitlebar.onTitlebar(item);
								}
								popupWindow.dismiss();
							}
						}
					}
				};
				but.setOnClickListener(ol);
				mView.setOnClickListener(ol);
				title_data.addView(view);
			}
		} else {
			title_data_layout.setVisibility(View.GONE);
		}
	}

	// Sizes a chip to a third of the screen width after subtracting 40 dp. For example, 1080 px at
	// density 3 gives (1080 − 120) / 3 = 320 px per chip, with `dp2` horizontal margins and twice
	// that vertically.
	@SuppressWarnings("deprecation")
	private void setW(Activity activity, final TextView mView) {
		int w = (int) (((float) new ScreenUtils().getScreenWidth(activity) - Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources().getDisplayMetrics()))) / 3.0);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, LayoutParams.WRAP_CONTENT);
		int m = (int) activity.getResources().getDimension(R.dimen.dp2);
		lp.setMargins(m, m * 2, m, m * 2);
		mView.setLayoutParams(lp);
	}
}
