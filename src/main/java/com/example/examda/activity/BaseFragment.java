/*
 * Base class for pager-hosted fragments that turns visibility changes into loading calls and
 * switches a shared three-state header between loading, success and failure. setMenuVisibility
 * forwards to setUserVisibleHint, which sets isVisible and calls onVisible or onInvisible.
 * onVisible calls lazyLoad each time the page is shown, not just once, so subclasses must tolerate
 * repeated calls. The show methods work on a root view the caller passes in. The failure view can
 * get a retry click that reruns the caller's AsyncTask.
 */
package com.example.examda.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;
import com.bravoza.library.methods.networking.AsyncTask;

public abstract class BaseFragment extends Fragment {

	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint is read back after super has stored it, so isVisible always matches the
		// fragment's own stored state.
		if (this.getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	/** The pager adapters of support-v4 r7 tell the shown page only through its menu visibility. */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		setUserVisibleHint(menuVisible);
	}

	protected void onVisible() {
		lazyLoad();
	}

	protected abstract void lazyLoad();

	protected void onInvisible() {
	}
	
	/**
	 * 等待加载，头部view显示
	 */
	protected void showUploadView(View view) {
		// If the layout lacks one of the ids, findViewById returns null and the
		// NullPointerException is swallowed, so views changed before it stay changed.
		try {
			view.findViewById(R.id.uploadview).setVisibility(View.VISIBLE);
			view.findViewById(R.id.succeedview).setVisibility(View.GONE);
			view.findViewById(R.id.failview).setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * 加载成功，头部view显示
	 */
	protected void showSucceedView(View view) {
		try {
			view.findViewById(R.id.uploadview).setVisibility(View.GONE);
			view.findViewById(R.id.succeedview).setVisibility(View.VISIBLE);
			view.findViewById(R.id.failview).setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * 加载失败，头部view显示
	 * @param image
	 * @param text
	 */
	protected void showFailView(Integer image, String text,View view,AsyncTask asyncTask) {
		// Passing a null callback and false means the failure view ends with no click listener.
		showFailView(image, text, null, false,view,asyncTask);
	}
	/**
	 * 加载失败，头部view显示
	 * @param image
	 * @param text
	 * @param onMutual
	 * @param down
	 */
	protected void showFailView(Integer image, String text, final AsyncTask.OnMutual onMutual,boolean down,
			View view,final AsyncTask asyncTask) {
		try {
			// The start type is set before the views change, and the retry reads getStartType()
			// when the click happens, so a later change to the start type alters what the retry
			// uses.
			asyncTask.setStartType(1);
			view.findViewById(R.id.uploadview).setVisibility(View.GONE);
			view.findViewById(R.id.succeedview).setVisibility(View.GONE);
			view.findViewById(R.id.failview).setVisibility(View.VISIBLE);
			if(image!=null){
				((ImageView)view.findViewById(R.id.failimage)).setImageResource(image);
			}
			if(text!=null){
				((TextView)view.findViewById(R.id.failtext)).setText(text);
			}
			// The retry is attached only when down is true and a callback is given. Otherwise the
			// listener is cleared, so a retry from an earlier failure cannot fire again.
			if(down==true&&onMutual!=null){
				view.findViewById(R.id.failview).setOnClickListener(new View.OnClickListener() {								
					@Override
					public void onClick(View v) {
						asyncTask.startThread(asyncTask.getStartType(), onMutual);
					}
				});
			}else{
				view.findViewById(R.id.failview).setOnClickListener(null);
			}
		} catch (Exception e) {
		}
	}
	
}
