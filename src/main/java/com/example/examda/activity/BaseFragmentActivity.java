/*
 * Base activity that sets up the shared screen pieces: an AsyncTask, the ClientController, a
 * broadcast receiver, title-bar helpers, swipe-to-go-back and the loading/success/failure header.
 * onCreate registers the activity with AppManager and the receiver for the "233_Message" action.
 * onDestroy stops the task's thread and unregisters that receiver, so the two calls must stay
 * paired. The setBackButton overloads build the GestureDetector that dispatchTouchEvent feeds, but
 * only while isGestureDetector is true. onPause hides the soft keyboard.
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
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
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

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Holds this activity so anonymous listeners can start activities and build intents from it.
	 */
	protected Activity activity;
	protected AsyncTask asyncTask;
	protected ClientController controller;
	/**
	 * Starts at 1. Nothing in this class changes it.
	 */
	protected int pagination;

	public BaseFragmentActivity() {
		this.activity = this;
		this.asyncTask = new AsyncTask();
		// The controller is fetched here and again in onCreate and onRestart, so it always holds
		// what getController returns at the latest of those points.
		this.controller = ClientController.getController();
		this.pagination = 1;
	}

	// *************************************************************
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's result is ignored and the event always goes on to super, so swipe
		// detection never blocks normal taps or scrolls.
		if(mGestureDetector !=null && isGestureDetector ==true){
			mGestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 对外广播信息
	 */
	private BroadcastReceiver MESSAGE = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "message" extra must be a decimal integer string; a null or non-numeric value
			// is ignored. Subclasses override getBroadcastReceiver, and the default
			// does nothing.
			final int type;
			try {
				type = Integer.valueOf(intent.getStringExtra("message"));
			} catch (NumberFormatException e) {
				return;
			}
			getBroadcastReceiver(context, type);
		}
	};
	/**
	 * 广播接收者
	 * @param context
	 * @param type
	 */
	protected void getBroadcastReceiver(Context context,int type){
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any setContentView, so subclasses have to call super.onCreate before
		// inflating their layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 将活動添加到活動管理器中
		AppManager.getAppManager().addActivity(this);
		// Paired with unregisterReceiver in onDestroy. Registering without that call would leak
		// the receiver when the activity goes away.
		registerReceiver(MESSAGE, new IntentFilter("233_Message"));
		controller = ClientController.getController();
	}

	@Override
	protected void onRestart() {
		controller = ClientController.getController();
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// 停止线程
		asyncTask.stopThread();
		unregisterReceiver(MESSAGE);
		super.onDestroy();
	}

	/**
	 * 设置标题文字
	 * 
	 * @param title
	 *            标题ID
	 * @param background
	 *            背景色ID
	 */
	protected void setTitleText(int title, Integer background, Integer textColor) {
		// Both background and textColor are color resource ids that getColor resolves.
		setTitleText(this.getString(title), background, textColor);
	}

	/**
	 * 设置标题文字
	 * 
	 * @param title
	 *            标题
	 * @param background
	 *            背景色ID
	 */
	protected void setTitleText(String title, Integer background, Integer textColor) {
		// A null textColor or background throws a NullPointerException when unboxed, and the catch
		// swallows it after the earlier steps have already run.
		try {
			((TextView) this.findViewById(R.id.title)).setText(title);
			((TextView) this.findViewById(R.id.title)).setTextColor(getResources().getColor(textColor));
			// Text title and image title are mutually exclusive: each setter hides the other view.
			this.findViewById(R.id.title_image).setVisibility(View.GONE);
			this.findViewById(R.id.title).setVisibility(View.VISIBLE);
			this.findViewById(R.id.title_layout).setBackgroundColor(
					this.getResources().getColor(background));
		} catch (Exception e) {
		}
	}

	/**
	 * 设置标题图片
	 * 
	 * @param title
	 *            标题图片ID
	 * @param background
	 *            背景色ID
	 */
	protected void setTitleImage(int title, Integer background) {
		// The image title comes from a drawable resource id. The background is a color resource
		// id.
		try {
			((ImageView) this.findViewById(R.id.title_image))
					.setImageResource(title);
			this.findViewById(R.id.title_image).setVisibility(View.VISIBLE);
			this.findViewById(R.id.title).setVisibility(View.GONE);
			this.findViewById(R.id.title_layout).setBackgroundColor(
					this.getResources().getColor(background));
		} catch (Exception e) {
		}
	}

	/**
	 * 设置标题点击
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	protected void setTitlePoupWindow(final View.OnClickListener onclick) {
		try {
			// setCompoundDrawables draws nothing unless bounds are set, so the arrow is sized to
			// 12dp by 6dp in pixels first.
			Drawable drawable = getResources().getDrawable(R.drawable.btn_classify_down);
			if (drawable != null) {
				drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dp12),
						(int) getResources().getDimension(R.dimen.dp6));
			}

			// Only when noAreas is false does the menu button show the area name, with the area
			// icon at its left. It opens city selection with type 1.
			if (!controller.noAreas(activity)) {
				// setMenu clears the button's compound drawables, so the area icon can only be
				// attached after this call.
				setMenu(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,E11_SelectCityActivity.class);
						intent.putExtra("type", 1);
						activity.startActivity(intent);
					}
				}, controller.getAreas(activity).getAreaName(), R.color.title_text_white);
				
				Drawable drawable_left = getResources().getDrawable(R.drawable.ico_index_area);
				if (drawable_left != null) {
					drawable_left.setBounds(
							0,0,
							(int) getResources().getDimension(R.dimen.dp10),
							(int) getResources().getDimension(R.dimen.dp12));
				}
				
				((Button)findViewById(R.id.but_menu)).setCompoundDrawables(
						drawable_left, null, null, null);
			}
			
			// The down arrow goes on the right of the title whether or not the class name is set.
			TextView title = (TextView) this.findViewById(R.id.title);
			title.setCompoundDrawables(null, null, drawable, null);
			// When noMarks is false, the title shows the class name followed by a tab, which keeps
			// it apart from the arrow on the right.
			if (!controller.noMarks(activity)) {
				title.setText(
						new StringBuilder()
								.append(controller.getMarks(activity)
										.getClassCname()).append("\t")
								.toString());
			}
			// Clicking anywhere on the title bar opens a popup anchored to it, with entries that
			// the controller builds around the caller's listener.
			findViewById(R.id.title_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new PoupWindowTitlebarTwo().showPoupWindowTitlebar(activity,findViewById(R.id.title_layout),
							controller.getOnTitlebar(activity,onclick));
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 设置返回点击
	 */
	protected void setBackButton(View.OnClickListener onclick) {
		// Uses the red left arrow and turns on swipe-back. A null listener here would fall back to
		// onBackPressed.
		setBackButton(onclick, R.drawable.btn_arrow_red_left, null);
		// 设置反应者
		isGestureDetector = true;
	}
	/**
	 * 设置返回点击
	 */
	protected void setBackButton(Integer background) {
		// With no listener, the button and the swipe both call onBackPressed.
		setBackButton(null, background, null);
		// 设置反应者
		isGestureDetector = true;
	}

	/**
	 * 设置滑动流动返回
	 */
	protected boolean isGestureDetector = false;

	/**
	 * Lets callers turn swipe-back off or on after the back button is set.
	 */
	public void setGestureDetector(boolean flag) {
		isGestureDetector = flag;
	}

	/**
	 * 设置返回点击
	 */
	protected void setBackButton(View.OnClickListener onclick, Integer backImage) {
		// Unlike the one-argument overloads, this one leaves isGestureDetector as it is, so
		// swipe-back stays off unless it is enabled elsewhere.
		setBackButton(onclick, backImage, null);
	}

	/**
	 * 设置返回点击
	 */
	@SuppressWarnings("deprecation")
	protected void setBackButton(View.OnClickListener onclick, Bitmap backBitmap) {
		setBackButton(onclick, null, backBitmap);
	}

	/**
	 * 设置返回点击
	 */
	protected void setBackButton(final View.OnClickListener onclick, Integer backImage, Bitmap backBitmap) {
		// A null or missing back button aborts the whole setup, including the gesture detector.
		try {
			final ImageButton back = (ImageButton) findViewById(R.id.back);
			back.setVisibility(View.VISIBLE);

			if (backImage != null) {
				back.setImageResource(backImage);
			}
			
			// The bitmap is applied after the resource image, so if both are given the bitmap
			// wins.
			if (backBitmap != null) {
				back.setImageBitmap(backBitmap);
			}

			if (onclick == null) {
				// The dimension is converted to pixels and truncated. The default button gets no
				// left padding and that size on its other three sides.
				int back_dp = (int) getResources().getDimension(R.dimen.dp16);
				back.setPadding(0, back_dp, back_dp, back_dp);
				back.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						onBackPressed();
					}
				});
			} else {
				back.setOnClickListener(onclick);
			}
			
			//向右滑动，返回上一级
			mGestureDetector = new GestureDetector(this.activity,
					new GestureDetector.OnGestureListener() {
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
						public boolean onScroll(MotionEvent e1,MotionEvent e2, float distanceX, float distanceY) {
							return false;
						}
						@Override
						public void onLongPress(MotionEvent e) {
						}
						@Override
						public boolean onFling(MotionEvent e1,MotionEvent e2, float velocityX, float velocityY) {
							// A fling counts as "back" only if it drifts less than 100 px
							// vertically and moves right by more than 3/5 of the screen width. For
							// example, with a width of 1080 the threshold is 1080*3/5 = 648, so a
							// move from x=100 to x=800 passes and one from x=400 to x=900 does
							// not.
							boolean flag = false;
							
							// The width is read on every fling, so a rotation takes effect at
							// once.
							WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
							int width = wm.getDefaultDisplay().getWidth();// 屏幕宽度
							float dis = e2.getY() - e1.getY();
							int num = (int) Math.abs(dis);
							if (num < 100 && e2.getX() - e1.getX() > width * 3 / 5) {
								flag = true;
								if (onclick != null) {
									// A custom listener gets the back button as its view, just as
									// if it had been clicked.
									onclick.onClick(back);
								}else{
									onBackPressed();
								}
							}
							return flag;
						}
					});
		} catch (Exception e) {
		}
	}
	
	/**
	 * Stays null until a three-argument setBackButton succeeds. Each call replaces the previous
	 * detector.
	 */
	private GestureDetector mGestureDetector = null;
	
	/**
	 * 设置菜单点击
	 */
	protected void setMenu(View.OnClickListener onclick, String menu,
			Integer background) {
		try {
			// The text button is shown and the image menu becomes INVISIBLE, so it still takes up
			// its space. Despite its name, background is used as the text color id.
			Button but_menu = (Button) findViewById(R.id.but_menu);
			but_menu.setVisibility(Button.VISIBLE);
			but_menu.setText(menu);
			but_menu.setTextColor(getResources().getColor(background));
			but_menu.setCompoundDrawables(null, null, null, null);
			// A null listener keeps any listener set earlier instead of clearing it.
			if (onclick != null) {
				but_menu.setOnClickListener(onclick);
			}
			findViewById(R.id.image_menu).setVisibility(ImageButton.INVISIBLE);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 设置菜单点击
	 */
	protected void setImageMenu(View.OnClickListener onclick, int menu) {
		try {
			// The mirror of setMenu: the image button is shown and the text button is made
			// INVISIBLE.
			ImageButton image_menu = (ImageButton) findViewById(R.id.image_menu);
			image_menu.setVisibility(Button.VISIBLE);
			image_menu.setImageResource(menu);
			if (onclick != null) {
				image_menu.setOnClickListener(onclick);
			}
			findViewById(R.id.but_menu).setVisibility(Button.INVISIBLE);
		} catch (Exception e) {
		}
	}

	/**
	 * 设置菜单点击
	 */
	protected void setMenu(View.OnClickListener onclick, int menu,
			Integer background) {
		// Resolves the string resource and then delegates to the String overload.
		setMenu(onclick, this.getString(menu), background);
	}
	
	/**
	 * 等待加载，头部view显示
	 */
	protected void showUploadView() {
		// These work on the activity's own layout. The BaseFragment versions take a root view
		// instead.
		try {
			findViewById(R.id.uploadview).setVisibility(View.VISIBLE);
			findViewById(R.id.succeedview).setVisibility(View.GONE);
			findViewById(R.id.failview).setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * 加载成功，头部view显示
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
	 * 加载失败，头部view显示
	 * @param image
	 * @param text
	 */
	protected void showFailView(Integer image, String text) {
		showFailView(image, text, null, false);
	}
	/**
	 * 加载失败，头部view显示
	 * @param image
	 * @param text
	 * @param onMutual
	 * @param down
	 */
	protected void showFailView(Integer image, String text, final AsyncTask.OnMutual onMutual,boolean down) {
		try {
			// The retry runs with start type 1, read again at click time. The listener is cleared
			// unless down is true and a callback is given.
			asyncTask.setStartType(1);
			findViewById(R.id.uploadview).setVisibility(View.GONE);
			findViewById(R.id.succeedview).setVisibility(View.GONE);
			findViewById(R.id.failview).setVisibility(View.VISIBLE);
			if(image!=null){
				((ImageView)findViewById(R.id.failimage)).setImageResource(image);
			}
			if(text!=null){
				((TextView)findViewById(R.id.failtext)).setText(text);
			}
			if(down==true&&onMutual!=null){
				findViewById(R.id.failview).setOnClickListener(new View.OnClickListener() {								
					@Override
					public void onClick(View v) {
						asyncTask.startThread(asyncTask.getStartType(), onMutual);
					}
				});
			}else{
				findViewById(R.id.failview).setOnClickListener(null);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 隐藏键盘
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {  
			// peekDecorView returns null before the window's decor exists. In that case there is
			// no window token, and hiding is skipped.
			View view = getWindow().peekDecorView();  
			if (view != null) {  
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);  
			}  
		} catch (Exception e) {  
		}  
	}
}
