/*
 * Shows a bottom-styled dialog stating how many points are needed, with a tappable toggle row and
 * a confirm button. Tapping the row flips the static checked flag and swaps the row's image.
 * Confirm saves the flag through Allocation.setOffline, runs the caller's listener and closes; the
 * exit button closes without saving. Both close paths clear the static image reference.
 */
package com.example.examda.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.service.Allocation;
import com.bravoza.library.view.animation.AnimationButton;

/**
 * 显示需要积分的提示界面
 */
public class OfflineDialog {
    /**
     * Both fields are static and shared by every dialog this class builds. checked is reset to false
     * on each build.
     */
    static boolean checked;
    static ImageView imge_true_view;

    public static Dialog getOfflineDialog(final Context context, final View.OnClickListener listenerknow, int socre) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.offlinedialog, null);
        final Dialog dialog = new Dialog(context, R.style.DialogStyleBottom);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(false);
        // Outside touches are ignored but the back key still cancels, and a back cancel skips
        // setOffline, leaving the saved value unchanged.
        dialog.setCancelable(true);

        checked = false; // 默认否
        AnimationButton imge_but_exit = (AnimationButton) v.findViewById(R.id.imge_but_exit);
        TextView off_title = (TextView) v.findViewById(R.id.off_title);
        View off_know = v.findViewById(R.id.off_know);
        RelativeLayout re_true_view = (RelativeLayout) v.findViewById(R.id.re_true_view);
        imge_true_view = ((ImageView) v.findViewById(R.id.imge_true_view));
        // Html.fromHtml turns the font tags into colour spans: the score is red, padded with two
        // tab characters on each side, between two grey fixed words.
        Spanned text_name = Html.fromHtml("<font color=#333333>需要</font>" + "<font color=#e13b29>"
                + "\t\t"
                + socre
                + "\t\t</font>" + "<font color=#333333>积分</font>");
        off_title.setText(text_name);
        imge_but_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // After this the toggle row no longer changes the image, but it still flips
                // checked.
                imge_true_view = null;
                dialog.dismiss();
            }
        });
        //我知道了
        off_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View arg0) {
                // Saves the value at click time, which is true only if the row was tapped an odd
                // number of times since this build.
                Allocation.getAllocation(context).setOffline(checked);
                if (listenerknow != null) {
                    listenerknow.onClick(arg0);
                }
                imge_true_view = null;
                dialog.dismiss();
            }
        });
        re_true_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (imge_true_view != null) {
                    // The image is set before checked flips, so it shows the new state: while checked is
                    // false the selected image is shown, because checked becomes true. checked flips even
                    // when the image reference has been cleared.
                    if (!checked) {
                        imge_true_view.setImageDrawable(context.getResources()
                                .getDrawable(R.drawable.tk_bombbox_choice_sel));
                    } else {
                        imge_true_view.setImageDrawable(context.getResources()
                                .getDrawable(R.drawable.tk_bombbox_choice));
                    }
                }
                checked = !checked;
            }
        });

        dialog.show();
        return dialog;
    }

}
