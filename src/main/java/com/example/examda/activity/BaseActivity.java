/*
 * Base screen that subclasses extend to get a shared title bar, a right-hand menu button, a
 * three-state layout (loading, success, failure), swipe-to-go-back and a broadcast hook. onCreate
 * registers the screen with AppManager and registers a receiver whose integer messages go to the
 * overridable getBroadcastReceiver. onDestroy removes that receiver and stops the shared
 * asyncTask. The title, menu and state helpers look up fixed view ids and catch every exception,
 * so on a layout without those views they do nothing. Swipe-back works only after a setBackButton
 * call has built the detector and isGestureDetector is true, because dispatchTouchEvent checks
 * both.
 */
package com.example.examda.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.service.ClientController;
import com.example.examda.view.popupWindow.PoupWindowTitlebarTwo;
import com.bravoza.library.handler.AppManager;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.networking.AsyncTask.OnMutual;

/**
 * 基类页面
 */
@SuppressLint("NewApi")
public class BaseActivity extends Activity {
	/** 上下文对象 **/
	protected Activity activity = this;
	/** 多线程类 **/
	protected AsyncTask asyncTask = new AsyncTask();

	/** 客APP控制类 **/
	protected ClientController controller = ClientController.getController();

	/** 分页从第几页开始加载 **/
	protected int pagination = 1;

	/**
	 * 接收消息广播
	 */
	private BroadcastReceiver MESSAGE = new BroadcastReceiver() {

		// Reads the string extra "message" and passes it on as an int. If the extra is missing or
		// the trimmed text is not a whole number, the call ends without notifying subclasses; for
		// example " 7 " becomes 7 and "7a" is dropped.
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("message");
			if (message == null)
				return;
			int value;
			try {
				value = Integer.valueOf(message.trim());
			} catch (NumberFormatException e) {
				return;
			}
			getBroadcastReceiver(context, value);
		}
	};
	/** 手势识别 **/
	private GestureDetector mGestureDetector = null;

	/**
	 * 接收消息广播
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            消息标记
	 */
	protected void getBroadcastReceiver(Context context, int message) {
	}

	/** 是否启动 手势识别 **/
	protected boolean isGestureDetector = false;

	/**
	 * Every touch goes to the swipe detector only when a detector exists and gestures are enabled.
	 * The method always returns the normal dispatch result, so a recognised swipe still lets the
	 * touch reach child views.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (mGestureDetector != null && isGestureDetector)
			mGestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * requestWindowFeature only works before content is set, so subclasses need to call
	 * super.onCreate before setContentView. The receiver registered here stays active until
	 * onDestroy unregisters it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppManager.getAppManager().addActivity(this);
		registerReceiver(MESSAGE, new IntentFilter("233_Message"));
		controller = ClientController.getController();
	}

	@Override
	protected void onRestart() {
		// Fetches the controller again when the screen comes back from the stopped state, so the
		// field matches what ClientController.getController returns at that moment.
		controller = ClientController.getController();
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Background work is stopped and the receiver registered in onCreate is removed. Without
		// unregisterReceiver, the receiver would outlive the screen.
		asyncTask.stopThread();
		unregisterReceiver(MESSAGE);
		super.onDestroy();
	}

	/**
	 * 设置头部标题
	 * 
	 * @param titleId
	 *            标题
	 * @param color
	 *            背景颜色
	 * @param textColor
	 *            字体颜色
	 */
	protected void setTitleText(int titleId, Integer color, Integer textColor) {
		// color and textColor are color resource ids, not color values. This overload resolves the
		// string resource and then delegates.
		setTitleText(getString(titleId), color, textColor);
	}

	/**
	 * 设置头部标题
	 * 
	 * @param title
	 *            标题
	 * @param color
	 *            背景颜色
	 * @param textColor
	 *            字体颜色
	 */
	protected void setTitleText(String title, Integer color, Integer textColor) {
		// The steps run in order inside one try block. A null color id or a missing view throws,
		// the exception is ignored, and the earlier steps stay applied; for example, the text may
		// change while the background does not.
		try {
			((TextView) findViewById(R.id.title)).setText(title);
			((TextView) findViewById(R.id.title)).setTextColor(getResources()
					.getColor(textColor));
			findViewById(R.id.title_image).setVisibility(View.GONE);
			findViewById(R.id.title).setVisibility(View.VISIBLE);
			findViewById(R.id.title_layout).setBackgroundColor(
					getResources().getColor(color));
		} catch (Exception e) {
		}
	}

	/**
	 * 设置头部图片标题
	 * 
	 * @param image
	 *            标题
	 * @param color
	 *            背景颜色
	 */
	protected void setTitleImage(int image, Integer color) {
		// Shows the image title and hides the text title, the reverse of setTitleText, so only one
		// of the two is visible at a time.
		try {
			((ImageView) findViewById(R.id.title_image))
					.setImageResource(image);
			findViewById(R.id.title_image).setVisibility(View.VISIBLE);
			findViewById(R.id.title).setVisibility(View.GONE);
			findViewById(R.id.title_layout).setBackgroundColor(
					getResources().getColor(color));
		} catch (Exception e) {
		}
	}

	/**
	 * 设置头部标题栏弹出事件
	 * 
	 * @param l
	 *            事件
	 */
	protected void setTitlePoupWindow(final OnClickListener l) {
		try {
			// setCompoundDrawables uses the bounds a drawable already has, so the down arrow is
			// sized here to 12 by 6 dp before it is attached to the title.
			Drawable drawable = getResources().getDrawable(
					R.drawable.btn_classify_down);
			if (drawable != null) {
				drawable.setBounds(
						0,
						0,
						(int) getResources().getDimension(R.dimen.dp12),
						(int) getResources().getDimension(R.dimen.dp6));
			}
			// The area button appears only when noAreas returns false, and getAreas then supplies
			// its label.
			if (!controller.noAreas(activity)) {
				setMenu(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(activity,
										E11_SelectCityActivity.class);
								intent.putExtra("type", 1);
								startActivity(intent);
							}
						}, controller.getAreas(activity).getAreaName(),
						R.color.title_text_white);
				// setMenu clears the button's compound drawables, so the area icon has to be
				// attached after that call. It is sized to 10 by 12 dp for the same bounds reason
				// as the arrow.
				Drawable drawable2 = getResources().getDrawable(
						R.drawable.ico_index_area);
				if (drawable2 != null) {
					drawable2.setBounds(
							0,
							0,
							(int) getResources().getDimension(R.dimen.dp10),
							(int) getResources().getDimension(R.dimen.dp12));
				}

				((Button) findViewById(R.id.but_menu))
						.setCompoundDrawables(drawable2, null, null, null);
			}
			TextView textView = (TextView) findViewById(R.id.title);
			textView.setCompoundDrawables(null, null, drawable, null);
			// When noMarks returns false, the mark's class name plus a tab replaces any title text
			// set earlier.
			if (!controller.noMarks(activity)) {
				textView.setText(controller.getMarks(activity).getClassCname()
						+ "\t");
			}
			// Tapping anywhere on the title bar opens a popup anchored to the bar. Its items come
			// from controller.getOnTitlebar, built with the caller's listener l.
			findViewById(R.id.title_layout).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							new PoupWindowTitlebarTwo()
									.showPoupWindowTitlebar(
											activity,
											findViewById(R.id.title_layout),
											controller.getOnTitlebar(activity,
													l));
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * 设置标题返回按钮
	 * 
	 * @param clickListener
	 *            点击事件
	 */
	protected void setBackButton(OnClickListener clickListener) {
		// Uses the red left arrow and also turns on swipe-back. The two-argument overloads leave
		// isGestureDetector unchanged, so their callers must call setGestureDetector(true)
		// themselves.
		setBackButton(clickListener, R.drawable.btn_arrow_red_left, null);
		isGestureDetector = true;
	}

	/**
	 * 设置标题返回按钮并开启手势识别
	 * 
	 * @param image
	 *            图片资源
	 */
	protected void setBackButton(Integer image) {
		// Passing a null listener makes the button call onBackPressed and gives it the default
		// padding.
		setBackButton(null, image, null);
		isGestureDetector = true;
	}

	/**
	 * 设置是否启用滑动手势返回
	 * 
	 * @param isGestureDetector
	 *            是否启用
	 */
	public void setGestureDetector(boolean isGestureDetector) {
		this.isGestureDetector = isGestureDetector;
	}

	/**
	 * 设置标题返回按钮
	 * 
	 * @param clickListener
	 *            点击事件
	 * @param image
	 *            图片资源
	 */
	protected void setBackButton(OnClickListener clickListener, Integer image) {
		setBackButton(clickListener, image, null);
	}

	/**
	 * 设置标题返回按钮
	 * 
	 * @param clickListener
	 *            点击事件
	 * @param imageBitmap
	 *            图片
	 */
	protected void setBackButton(OnClickListener clickListener, Bitmap imageBitmap) {
		setBackButton(clickListener, null, imageBitmap);
	}

	
	/**
	 * 设置标题返回按钮
	 * 
	 * @param clickListener
	 *            点击事件
	 * @param image
	 *            图片资源
	 * @param imageBitmap
	 *            图片
	 */
	protected void setBackButton(final OnClickListener clickListener,
			Integer image, Bitmap imageBitmap) {
		try {
			final ImageButton back = (ImageButton) findViewById(R.id.back);
			back.setVisibility(View.VISIBLE);
			if (image != null)
				back.setImageResource(image);
			if (imageBitmap != null)
				back.setImageBitmap(imageBitmap);
			// The padding (0 on the left, dp16 on the other sides) is applied only with the
			// default back action. A custom listener keeps the button's existing padding.
			if (clickListener == null) {
				int m = (int) getResources().getDimension(R.dimen.dp16);
				back.setPadding(0, m, m, m);
				back.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						onBackPressed();
					}
				});
			} else {
				back.setOnClickListener(clickListener);
			}
			// Each call builds a new detector that replaces any earlier one. A fling triggers the
			// same action as tapping the button: the custom listener (given the back button as its
			// view) or onBackPressed.
			mGestureDetector = new GestureDetector(activity,
					new OnGestureListener() {

						@Override
						public boolean onDown(MotionEvent e) {
							return false;
						}

						@Override
						public void onShowPress(MotionEvent e) {
						}

						@Override
						public boolean onSingleTapUp(MotionEvent e) {
							return false;
						}

						@Override
						public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
							return false;
						}

						@Override
						public void onLongPress(MotionEvent e) {
						}

						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2,
								float velocityX, float velocityY) {
							// A fling counts as back only if it moves right by more than three
							// fifths of the display width and drifts less than 100 pixels
							// vertically. With a width of 1080, width * 3 / 5 is 3240 / 5 = 648,
							// so a 700-pixel rightward swipe qualifies, while any leftward swipe
							// never does.
							WindowManager wm = (WindowManager) BaseActivity.this
									.getSystemService(Context.WINDOW_SERVICE);
							int width = wm.getDefaultDisplay().getWidth();
							// 向右滑动超过屏幕宽度的3/5时返回
							if (Math.abs(e2.getY() - e1.getY()) < 100
									&& e2.getX() - e1.getX() > width * 3 / 5) {
								if (clickListener != null)
									clickListener.onClick(back);
								else
									onBackPressed();
								// Returning true marks the fling as handled, but
								// dispatchTouchEvent ignores the detector's result anyway.
								return true;
							}
							return false;
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * 设置头部右侧按钮
	 * 
	 * @param clickListener
	 *            点击事件
	 * @param text
	 *            显示文本
	 * @param textColor
	 *            字体颜色
	 */
	protected void setMenu(OnClickListener clickListener, String text,
			Integer textColor) {
		try {
			// Shows the text button and hides the image button with INVISIBLE, so that slot keeps
			// its space. A null listener leaves any earlier listener on the button in place.
			Button button = (Button) findViewById(R.id.but_menu);
			button.setVisibility(View.VISIBLE);
			button.setText(text);
			// textColor is a color resource id. A null value throws when unboxed, and the catch
			// ignores it after the text has already been set.
			button.setTextColor(getResources().getColor(textColor));
			button.setCompoundDrawables(null, null, null, null);
			if (clickListener != null)
				button.setOnClickListener(clickListener);
			findViewById(R.id.image_menu).setVisibility(View.INVISIBLE);
		} catch (Exception e) {
		}
	}
	/**
	 * 设置头部右侧按钮
	 * 
	 * @param clickListener
	 *            点击事件
	 * @param d
	 *            显示图片
	 */
	protected void setImageMenu(OnClickListener clickListener, int d) {
		try {
			// Mirrors setMenu: the image button becomes visible, and the text button is hidden but
			// keeps its space.
			ImageButton button = (ImageButton) findViewById(R.id.image_menu);
			button.setVisibility(View.VISIBLE);
			button.setImageResource(d);
			if (clickListener != null)
				button.setOnClickListener(clickListener);
			findViewById(R.id.but_menu).setVisibility(View.INVISIBLE);
		} catch (Exception e) {
		}
	}
	/**
	 * 设置头部右侧按钮
	 * 
	 * @param clickListener
	 *            点击事件
	 * @param text
	 *            显示文本
	 * @param textColor
	 *            字体颜色
	 */
	protected void setMenu(OnClickListener clickListener, int text,
			Integer textColor) {
		setMenu(clickListener, getString(text), textColor);
	}

	/**
	 * 显示加载状态布局
	 */
	protected void showUploadView() {
		// Loading is made the only visible state view; showSucceedView and showFailView switch the
		// same three views the same way.
		try {
			findViewById(R.id.uploadview).setVisibility(View.VISIBLE);
			findViewById(R.id.succeedview).setVisibility(View.GONE);
			findViewById(R.id.failview).setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * 显示正常状态布局
	 */
	protected void showSucceedView() {
		try {
			findViewById(R.id.uploadview).setVisibility(View.GONE);
			findViewById(R.id.succeedview).setVisibility(View.VISIBLE);
			findViewById(R.id.failview).setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * 显示失败状态布局
	 * 
	 * @param image
	 *            图片资源
	 * @param text
	 *            内容
	 */
	protected void showFailView(Integer image, String text) {
		showFailView(image, text, null, false);
	}

	/**
	 * 显示失败状态布局
	 * 
	 * @param image
	 *            图片资源
	 * @param text
	 *            内容
	 * @param onMutual
	 *            多线程接口类
	 * @param down
	 *            是否可点击刷新
	 */
	protected void showFailView(Integer image, String text,
			final OnMutual onMutual, boolean down) {
		try {
			// The start type is set to 1 first. The retry click later hands
			// asyncTask.getStartType() back to startThread, so it uses whatever value the task
			// holds at the moment of the click.
			asyncTask.setStartType(1);
			findViewById(R.id.uploadview).setVisibility(View.GONE);
			findViewById(R.id.succeedview).setVisibility(View.GONE);
			findViewById(R.id.failview).setVisibility(View.VISIBLE);
			// A null image or null text keeps whatever the failure view already shows.
			if (image != null)
				((ImageView) findViewById(R.id.failimage))
						.setImageResource(image);
			if (text != null)
				((TextView) findViewById(R.id.failtext)).setText(text);
			// Tapping the failure view retries only when down is true and onMutual is not null.
			// Otherwise the listener is cleared, so a retry set up by an earlier call stops
			// working.
			if (down && onMutual != null) {
				findViewById(R.id.failview).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								asyncTask.startThread(asyncTask.getStartType(),
										onMutual);
							}
						});
			} else {
				findViewById(R.id.failview).setOnClickListener(null);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// peekDecorView returns null before the window has a decor view. In that case there is
			// no window token, and the keyboard is left alone.
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
						0);
			}
		} catch (Exception e) {
		}
	}
}
