/*
 * A full-screen popup with three buttons. The buy button and the share button each run their
 * abstract hook and then dismiss; the third button only dismisses. Because onBackButton is called
 * from the dismiss listener, it runs on every dismissal, including right after onGouMaiButton or
 * onFenXiangButton. The window is dimmed when the popup is built and restored on dismiss.
 */
package com.example.examda.module.eBook.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.example.examda.R;

@SuppressLint({ "SimpleDateFormat", "ViewConstructor" })
public abstract class PoupwindowBook02 extends PopupWindow{
    private ViewFlipper viewfipper;
    
    private Activity mContext;
    
	public PoupwindowBook02(final Activity context){
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.poup06_book02, null);
        viewfipper = new ViewFlipper(context);
        viewfipper.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Each hook runs before dismiss, so it runs ahead of onBackButton.
        mMenuView.findViewById(R.id.but01).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onGouMaiButton();
				dismiss();
			}
		});
		mMenuView.findViewById(R.id.but02).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFenXiangButton();
				dismiss();
			}
		});
		mMenuView.findViewById(R.id.but03).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        viewfipper.addView(mMenuView);
        viewfipper.setFlipInterval(6000000);
        // A semi-transparent black layer across the full-screen popup, on top of the 0.3 window
        // alpha.
        viewfipper.setBackgroundColor(Color.parseColor("#60000000"));
        setContentView(viewfipper);
        setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
        setHeight(RelativeLayout.LayoutParams.FILL_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.popuStyle);
        // The background drawable lets outside touches and Back close the popup, and those also go
        // through onDismiss.
        setBackgroundDrawable(new BitmapDrawable(null,""));
        
        android.view.WindowManager.LayoutParams lp=mContext.getWindow().getAttributes();
		lp.alpha=0.3f;
		mContext.getWindow().setAttributes(lp);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// onBackButton runs before the window alpha is restored to 1.0.
				onBackButton();
				android.view.WindowManager.LayoutParams lp=mContext.getWindow().getAttributes();
				lp.alpha=1.0f;
				mContext.getWindow().setAttributes(lp);
			}
		});
        update();
    }
	
	@Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Flipping starts once the popup is shown; with a single child it keeps showing the same
        // view.
        super.showAtLocation(parent, gravity, x, y);
        viewfipper.startFlipping();
    }
	
	public abstract void onGouMaiButton();
	public abstract void onFenXiangButton();
	public abstract void onBackButton();
}
