/*
 * A bottom popup for buying a book. The user picks the paper or e-book edition, sets a paper
 * quantity between 1 and 99, and then adds to the cart or buys now. The book's types value decides
 * which edition buttons can be used. isBook and bookSize hold the choice, and every click handler
 * reads them. The activity window is dimmed to 0.3 alpha when the popup is built, not when it is
 * shown, and restored on dismiss. Subclasses supply onGouWuChe, which runs after an add to the
 * cart and before the popup closes.
 */
package com.example.examda.module.eBook.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.examda.R;
import com.example.examda.module.eBook.entitys.Book;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.module.review.newActivity.NR15_ShoppingCartActivity;
import com.example.examda.networking.ClientReview;
import com.example.examda.service.ClientController;
import com.example.examda.view.ToastUtil;
import com.bravoza.library.view.animation.AnimationButton;

@SuppressLint({ "SimpleDateFormat", "ViewConstructor" })
public abstract class PoupwindowBook01 extends PopupWindow{
    private ViewFlipper viewfipper;
    
    // Always set again from the book's types in the constructor; toggled later by the edition
    // buttons.
    private boolean isBook = true;//true 纸质书，false 电子书
    // Paper quantity; kept while the e-book edition is selected, so switching back shows the
    // earlier count.
    private int bookSize = 1;
    
    private Activity mContext;
    
	public PoupwindowBook01(final Activity context, final Book book){
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.poup06_book01, null);
        viewfipper = new ViewFlipper(context);
        viewfipper.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        
        final AnimationButton p06_zhizhishu_but = (AnimationButton)mMenuView.findViewById(R.id.p06_zhizhishu_but);
        final AnimationButton p06_dianzishu_but = (AnimationButton)mMenuView.findViewById(R.id.p06_dianzishu_but);
        final View p06_jiajian_layout = mMenuView.findViewById(R.id.p06_jiajian_layout);
        final TextView p06_tv = (TextView)mMenuView.findViewById(R.id.p06_tv);
        
        //按图书类型初始化
        switch (book.getTypes()) {
		case 1://纸质书
			isBook = true;
			p06_zhizhishu_but.setClickable(true);
			p06_dianzishu_but.setClickable(false);
			
			p06_dianzishu_but.setTextColor(context.getResources().getColor(R.color.typeface_res_cccc));
            p06_dianzishu_but.setBackgroundResource(R.drawable.choose_bg);
			break;
		case 2://两者
			isBook = true;
			p06_zhizhishu_but.setClickable(true);
			p06_dianzishu_but.setClickable(true);
			break;
		default://电子书
			isBook = false;
			p06_zhizhishu_but.setClickable(false);
			p06_dianzishu_but.setClickable(true);
			
			p06_zhizhishu_but.setTextColor(context.getResources().getColor(R.color.typeface_res_cccc));
            p06_zhizhishu_but.setBackgroundResource(R.drawable.choose_bg);
			break;
		}
        
        // Same styling as the click handler below: the selected edition is white on the selected
        // background, and the other is set to black only if it is clickable, so a greyed edition
        // stays grey.
        if(isBook){//纸质书
        	p06_zhizhishu_but.setTextColor(context.getResources().getColor(R.color.typeface_white));
            p06_zhizhishu_but.setBackgroundResource(R.drawable.choose_bg_sel);
            /* ---- 电子书 ---- */
            if(p06_dianzishu_but.isClickable()){
                p06_dianzishu_but.setTextColor(context.getResources().getColor(R.color.typeface_black));
                p06_dianzishu_but.setBackgroundResource(R.drawable.choose_bg);
            }
            p06_tv.setText(bookSize+"");
        	p06_jiajian_layout.setVisibility(View.VISIBLE);
        }else{//电子书
			p06_dianzishu_but.setTextColor(context.getResources().getColor(R.color.typeface_white));
            p06_dianzishu_but.setBackgroundResource(R.drawable.choose_bg_sel);
            if(p06_zhizhishu_but.isClickable()){
                /* ---- 纸质书 ---- */
            	p06_zhizhishu_but.setTextColor(context.getResources().getColor(R.color.typeface_black));
                p06_zhizhishu_but.setBackgroundResource(R.drawable.choose_bg);
            }
        	// For the e-book edition the row shows a fixed 1 while bookSize stays unchanged; the
        	// plus and minus buttons refuse with a toast.
        	p06_tv.setText("1");
        	p06_jiajian_layout.setVisibility(View.VISIBLE);
        }
        
        View.OnClickListener click = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.p06_zhizhishu_but){//纸质书 
					// Tapping the edition that is already selected does nothing.
					if(isBook)
						return;
					isBook = true;
				}else if(v.getId() == R.id.p06_dianzishu_but){//电子书
					if(!isBook)
						return;
					isBook = false;
				}
				if(isBook){//纸质书
					p06_zhizhishu_but.setTextColor(context.getResources().getColor(R.color.typeface_white));
					p06_zhizhishu_but.setBackgroundResource(R.drawable.choose_bg_sel);
					/* ---- 电子书 ---- */
					if(p06_dianzishu_but.isClickable()){
						p06_dianzishu_but.setTextColor(context.getResources().getColor(R.color.typeface_black));
						p06_dianzishu_but.setBackgroundResource(R.drawable.choose_bg);
					}
					p06_tv.setText(bookSize+"");
					p06_jiajian_layout.setVisibility(View.VISIBLE);
				}else{//电子书
					p06_dianzishu_but.setTextColor(context.getResources().getColor(R.color.typeface_white));
					p06_dianzishu_but.setBackgroundResource(R.drawable.choose_bg_sel);
					if(p06_zhizhishu_but.isClickable()){
						/* ---- 纸质书 ---- */
						p06_zhizhishu_but.setTextColor(context.getResources().getColor(R.color.typeface_black));
						p06_zhizhishu_but.setBackgroundResource(R.drawable.choose_bg);
					}
					p06_tv.setText("1");
					p06_jiajian_layout.setVisibility(View.VISIBLE);
				}
			}
		};
		// setOnClickListener makes a view clickable, so the flags are saved first and restored
		// after, which keeps an unavailable edition disabled.
		boolean zhizhishuClickable = p06_zhizhishu_but.isClickable();
		boolean dianzishuClickable = p06_dianzishu_but.isClickable();
		p06_zhizhishu_but.setOnClickListener(click);
		p06_dianzishu_but.setOnClickListener(click);
		p06_zhizhishu_but.setClickable(zhizhishuClickable);
		p06_dianzishu_but.setClickable(dianzishuClickable);
		
        mMenuView.findViewById(R.id.p06_jian_but).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isBook){
					ToastUtil.show(mContext, R.string.eb03_string_16);
					return;
				}
				// The quantity never goes below 1; the plus button stops at 99.
				if(bookSize>1){
					p06_tv.setText((--bookSize)+"");
				}
			}
		});
        mMenuView.findViewById(R.id.p06_jia_but).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isBook){
					ToastUtil.show(mContext, R.string.eb03_string_16);
					return;
				}
				if(bookSize<99){
					p06_tv.setText((++bookSize)+"");
				}
			}
		});
        mMenuView.findViewById(R.id.p06_gouwuche_but).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ClientController controller = ClientController.getController();
				
				if(isBook){
					// Paper adds the book id with the chosen quantity; an e-book adds the e-book
					// id with quantity 1.
					controller.setShoppingCartBookId(book.getId(), bookSize);
				}else{
					controller.setShoppingCartBookId(book.getEbookId(), 1);
				}
				ToastUtil.show(mContext, R.string.nr10_string_11);
				// The cart is sent on a background thread and its result is not read; the popup
				// closes without waiting for it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						new ClientReview().getShopTow(mContext, controller.getShoppingCartIds(), controller.getShoppingCartBookIds());
					}
				}).start();
                // The subclass hook runs before dismiss, so it still sees the window dimmed.
                onGouWuChe();
				dismiss();
			}
		});
		mMenuView.findViewById(R.id.p06_lijigoumai_but).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClientController controller = ClientController.getController();
				// When noUser returns true, the login screen opens and nothing is added to the
				// cart.
				if(controller.noUser(mContext)){
					mContext.startActivity(new Intent(mContext, NO01_UserLoginActivity.class));
					
				}else{
					if(isBook){
						controller.setShoppingCartBookId(book.getId(), bookSize);
					}else{
						controller.setShoppingCartBookId(book.getEbookId(), 1);
					}
					Intent intent = new Intent(mContext, NR15_ShoppingCartActivity.class);
					// Both extras are empty strings. The cart screen's result returns to the
					// calling activity with request code 0x0B.
					intent.putExtra("mid", "");
					intent.putExtra("productId", "");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivityForResult(intent, 0x0B);
				}
				// The popup closes in both branches, including after sending the user to the login
				// screen.
				dismiss();
			}
		});
        viewfipper.addView(mMenuView);
        // The flipper has one child, so flipping keeps showing the same view; the interval is
        // 6,000,000 ms.
        viewfipper.setFlipInterval(6000000);
        viewfipper.setBackgroundColor(Color.parseColor("#00000000"));
        setContentView(viewfipper);
        setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
        setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popuStyle);
        // Gives the popup a background drawable, which lets a focusable PopupWindow close on
        // outside touches and Back.
        setBackgroundDrawable(new BitmapDrawable(null,""));
        
        // The window is dimmed as soon as the popup is built, even if it is never shown; only
        // onDismiss restores full alpha.
        android.view.WindowManager.LayoutParams lp=mContext.getWindow().getAttributes();
		lp.alpha=0.3f;
		mContext.getWindow().setAttributes(lp);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				android.view.WindowManager.LayoutParams lp=mContext.getWindow().getAttributes();
				lp.alpha=1.0f;
				mContext.getWindow().setAttributes(lp);
			}
		});
        update();
    }
	
	@Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Flipping starts only once the popup is on screen.
        viewfipper.startFlipping();
    }
	
	public abstract void onGouWuChe();
}
