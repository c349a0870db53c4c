/*
 * Loads the user's course coupons asynchronously and shows them as rows in a full-screen popup
 * anchored at the bottom of an activity view. The static entry point shows a loading dialog while
 * NClientReview fetches the list. A non-empty result builds and shows the popup, whose constructor
 * dims the activity window until dismissal; an empty result or a service error instead shows a
 * prompt dialog and calls the caller's listener. The static colors array carries a one-shot flag
 * from the three-argument overload to the constructor, and the static instance field holds the
 * latest popup until one is dismissed.
 */
package com.example.examda.view.popupWindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.examda.R;
import com.example.examda.module.review.entitys.NewCourseCoupon;
import com.example.examda.module.review.networking.NClientReview;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;

import java.util.List;

@SuppressLint({"SimpleDateFormat", "ViewConstructor", "InflateParams"})
public class PoupwindowCourseCoupon extends PopupWindow {

    // Assigned in operationWin just before showing and reset to null by the dismiss listener of
    // any popup built here.
    public static PoupwindowCourseCoupon poupwindowCourseCoupon = null;
    private Activity mContext;
    //卡券背景图
    private static int[] colors = null;

    /**
     * 方法名称：showPoupwindowCourseCoupon
     * <br>方法描述：显示
     * <br>参数：@param mContext  当前界面
     * <br>参数：@param id  popwindow显示在界面
     * <br>参数：@param showtype  显示类型
     */
    public static void showPoupwindowCourseCoupon(final Activity mContext, final int id, final int showtype) {
        // Only whether this array is non-null matters: the constructor reads just its length to
        // decide whether used coupons are kept, never the drawable ids.
        colors = new int[]{R.drawable.icon_quan350, R.drawable.icon_quan150, R.drawable.icon_quan60, R.drawable.icon_quan30, R.drawable.icon_quan10};
        showPoupwindowCourseCoupon(mContext, id, showtype, "", null);
    }

    /**
     * 方法名称：showPoupwindowCourseCoupon
     * <br>方法描述：显示 (领取优惠卷)
     * <br>参数：@param mContext  当前界面
     * <br>参数：@param id  popwindow显示在界面
     * <br>参数：@param showtype  0=正常查看 1=查看并领取
     * <br>参数：@param appFirstLoading  领取时显示的文字
     * <br>参数：@param l  关闭或出错时的回调
     */
    public static void showPoupwindowCourseCoupon(final Activity mContext, final int id, final int showtype,
            final String appFirstLoading, final View.OnClickListener l) {
        // The flag is moved into a local and cleared right away, so a later load started directly
        // through this overload begins with null. This load puts its value back only around its
        // own constructor call.
        final int[] useColors = colors;
        colors = null;
        new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
            private LoadingDialog loading;

            @Override
            public void showView() {
                // Each load keeps its own dialog, which it dismisses itself.
                loading = new LoadingDialog(mContext, R.string.load, false);
            }

            @Override
            public void hideView() {
                if (loading != null) {
                    loading.dismiss();
                }
            }

            @Override
            public void serviceExceptionError(Message msg) {
                //错误提示
                if (showtype != 1) {
                    // With showtype 1 errors stay silent and only the listener learns of them;
                    // other types show msg.obj, cast to String, as the prompt text.
                    StyleDialog.getCommonDialogOneButton(mContext, R.string.prompt_message,
                            (String) msg.obj, R.string.confirm, null);
                }

                if (l != null) {
                    // The listener gets a null view when the popup never opened, whereas the
                    // cancel button passes its own view.
                    l.onClick(null);
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void operationWin(Message msg) {
                List<NewCourseCoupon> list = (List<NewCourseCoupon>) msg.obj;

                // A null list and an empty list both take the prompt branch below.
                if (list != null && list.size() > 0) {
                    // The constructor reads the static array, so it is restored only for this call
                    // and cleared again right after.
                    colors = useColors;
                    poupwindowCourseCoupon = new PoupwindowCourseCoupon(mContext, list, showtype, appFirstLoading, l);
                    colors = null;
                    // The anchor is looked up by id in the activity, and the popup is placed with
                    // bottom gravity and zero offsets.
                    poupwindowCourseCoupon.showAtLocation((View) mContext.findViewById(id), Gravity.BOTTOM, 0, 0);
                } else {
                    if (showtype != 1) {
                        StyleDialog.getCommonDialogOneButton(mContext, R.string.prompt_message,
                                mContext.getString(R.string.failview_str9), R.string.confirm, null);
                    }

                    if (l != null) {
                        l.onClick(null);
                    }
                }
            }

            @Override
            public Message inPut() {
                // Supplies the request result handled by the callbacks above.
                return new NClientReview().getNewCoupon(mContext);
            }
        });
    }

    @SuppressWarnings("deprecation")
    public PoupwindowCourseCoupon(final Activity mContext, List<NewCourseCoupon> list,
                                  final int showtype, final String appFirstLoading, final View.OnClickListener l) {
        super(mContext);

        //获取上下文
        this.mContext = mContext;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //外部对象
        viewfipper = new ViewFlipper(mContext);

        //外部对象属性设置
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        viewfipper.setLayoutParams(layoutParams);

        //获取自定义布局的视图
        View mMenuView = null;
        // Example: showtype 0 uses the plain layout; 1 uses the second layout with its header
        // shown and tv set to appFirstLoading; 2 uses the second layout with header and image
        // hidden and the separator shown.
        if (showtype == 0) {
            mMenuView = inflater.inflate(R.layout.poup05_coursecoupon, null);
        } else {
            mMenuView = inflater.inflate(R.layout.poup05_coursecoupon2, null);

            if (showtype == 1) {
                mMenuView.findViewById(R.id.layout).setVisibility(View.VISIBLE);
                mMenuView.findViewById(R.id.img).setVisibility(View.VISIBLE);
                mMenuView.findViewById(R.id.view_xian).setVisibility(View.GONE);
                ((TextView) mMenuView.findViewById(R.id.tv)).setText(appFirstLoading);
            } else {
                mMenuView.findViewById(R.id.layout).setVisibility(View.GONE);
                mMenuView.findViewById(R.id.img).setVisibility(View.GONE);
                mMenuView.findViewById(R.id.view_xian).setVisibility(View.VISIBLE);
            }
        }

        final LinearLayout addView = (LinearLayout) mMenuView.findViewById(R.id.addView);
        // Clears any rows already in the inflated container before one row per kept coupon is
        // added.
        addView.removeAllViews();

        //未设置卡券背景时跳过已使用的卡券
        int changzhi = 0;
        // changzhi is 5 when the three-argument overload started the load, otherwise 0.
        if (colors != null) {
            changzhi = colors.length;
        }

        for (NewCourseCoupon c : list) {
            // A used coupon (isUse 1) is hidden only while colors is null. colors is static and is
            // set only by the three-argument overload; each load takes it and clears it, so used
            // coupons are listed only for loads started through the three-argument overload.
            if (c.getIsUse() == 1 && changzhi == 0) {
                continue;
            }

            //添加item
            View view = null;
            // Row layout follows the same rule as the outer layout: only showtype 0 uses the first
            // variant.
            if (showtype == 0) {
                view = mContext.getLayoutInflater().inflate(R.layout.poup05_itemview, null);
            } else {
                view = mContext.getLayoutInflater().inflate(R.layout.poup05_itemview2, null);
            }
            TextView tv01 = (TextView) view.findViewById(R.id.tv01);
            tv01.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv01.getPaint().setFakeBoldText(true);
            TextView tv02 = (TextView) view.findViewById(R.id.tv02);
            TextView tv03 = (TextView) view.findViewById(R.id.tv03);


            // The int price is turned into a String, because setText with an int would be read as
            // a resource id.
            tv01.setText(c.getPrice() + "");
            tv02.setText(mContext.getString(R.string.poup05_string_01, c.getMoney()));
            tv03.setText(mContext.getString(R.string.poup05_string_02, c.getExpiresDate()));

            LinearLayout valuelayout = (LinearLayout) view.findViewById(R.id.valuelayout);

            // Prices other than 350, 150, 60, 30 and 10 keep whatever background the row layout
            // defines.
            switch (c.getPrice()) {
                case 350:
                    valuelayout.setBackgroundResource(R.drawable.icon_quan350);
                    break;
                case 150:
                    valuelayout.setBackgroundResource(R.drawable.icon_quan150);
                    break;
                case 60:
                    valuelayout.setBackgroundResource(R.drawable.icon_quan60);
                    break;
                case 30:
                    valuelayout.setBackgroundResource(R.drawable.icon_quan30);
                    break;
                case 10:
                    valuelayout.setBackgroundResource(R.drawable.icon_quan10);
                    break;
            }

            addView.addView(view);
        }

        //返回
        mMenuView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing runs the dismiss listener, which restores window alpha and clears the
                // static field before the caller's listener runs.
                dismiss();

                if (l != null) {
                    l.onClick(v);
                }
            }
        });

        viewfipper.addView(mMenuView);
        // The interval is in milliseconds; only mMenuView is added, so the flipper has no second
        // child to flip to.
        viewfipper.setFlipInterval(6000000);
        viewfipper.setBackgroundColor(Color.parseColor("#60000000"));
        //设置弹出窗体的View
        this.setContentView(viewfipper);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popuStyle);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable(null, ""));
        //设置外部
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        // Dims the whole activity window; the dismiss listener sets alpha back to 1.0, so every
        // path that closes the popup must go through dismiss.
        lp.alpha = 0.3f;
        mContext.getWindow().setAttributes(lp);

        //销毁时候的处理
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // Any popup's dismissal clears the shared field, even if a newer popup was
                // assigned to it meanwhile.
                poupwindowCourseCoupon = null;
                //设置外部
                WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
                lp.alpha = 1.0f;
                mContext.getWindow().setAttributes(lp);
            }
        });

        // 刷新状态
        this.update();
    }

    // Set in the constructor, which always runs before showAtLocation can be called.
    private ViewFlipper viewfipper;

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Flipping starts only once the window is shown.
        super.showAtLocation(parent, gravity, x, y);
        //开始执行动画
        viewfipper.startFlipping();
    }
}
