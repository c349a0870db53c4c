/*
 * Shows short messages in a custom toast layout, reusing one static Toast for every call. Each
 * show call cancels any pending hide, inflates a fresh view, puts it on the shared toast and
 * schedules the toast to be cancelled 3000 ms later. Rapid calls therefore replace the text and
 * restart the timer instead of queueing several toasts.
 */
package com.example.examda.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.examda.R;
import com.bravoza.library.methods.util.MethodsUtil;

/**
 * 说明：自定义Toast
 */
public class ToastUtil {
    /**
     * Created on the first call with that caller's context and reused afterwards; gravity, offset
     * and duration are only set at that moment.
     */
    private static Toast toast;
    /**
     * A no-argument Handler binds to the looper of the thread that loads this class, so the
     * delayed cancel runs on that thread.
     */
    private static Handler mHandler = new Handler();
    private static Runnable r = new Runnable() {
        public void run() {
            toast.cancel();
        }
    };

    public static void show(Context context, String info) {
        // Dropping the pending cancel first makes the 3000 ms timer count from this call, not from
        // an earlier one.
        mHandler.removeCallbacks(r);
       final View view = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
        TextView toast_tv = (TextView) view.findViewById(R.id.toast_tv);
        // Alpha runs from 0 to 255, so 166 leaves the background about 65% opaque.
        toast_tv.getBackground().setAlpha(166);
        toast_tv.setText(info);
        if (toast==null) {
            toast = new Toast(context);
            toast.setGravity(Gravity.BOTTOM, 0, new MethodsUtil().roundDIP(context, 70));
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.setView(view);
        // The cancel fires after 3000 ms, so the toast closes before LENGTH_LONG would end it.
        mHandler.postDelayed(r, 3000);
        toast.show();
    }

    public static void showRight(Context context, String info) {
        mHandler.removeCallbacks(r);
        final View view = LayoutInflater.from(context).inflate(R.layout.toast_right_view, null);
        TextView toast_tv = (TextView) view.findViewById(R.id.toast_tv);
        // In this layout the translucency goes on the enclosing layout's background rather than on
        // the text view.
        view.findViewById(R.id.toast_ly).getBackground().setAlpha(166);
        toast_tv.setText(info);
        if (toast==null) {
            toast = new Toast(context);
            toast.setGravity(Gravity.BOTTOM, 0, new MethodsUtil().roundDIP(context, 70));
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.setView(view);
        mHandler.postDelayed(r, 3000);
        toast.show();
    }

    public static void show(Context context, int info) {
        show(context, context.getResources().getString(info));
    }


}
