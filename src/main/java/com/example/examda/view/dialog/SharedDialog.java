/*
 * Builds a share sheet with five share targets, an exit row and an optional favourite row, keeping
 * at most one such dialog through a static field. Each call dismisses the previous dialog,
 * inflates a new view and replaces the static reference. Every row's handler calls its matching
 * listener when it is non-null and then dismisses the dialog. The favourite row is shown only when
 * an OnShouChang is given; its icon and label start from isShouChang, and the callback receives
 * those two views.
 */
package com.example.examda.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.examda.R;

/**
 * 分享  收藏
 */
public class SharedDialog {
    /**
     * Holds the last dialog built; the click handlers read this field when clicked, so they
     * dismiss whatever dialog it holds at that moment.
     */
    private static Dialog dialog;

    public static Dialog getSharedDialog(final Context context,
                                         View.OnClickListener weibo_onclick, View.OnClickListener weixin_onclick,
                                         View.OnClickListener pengyouquan_onclick, View.OnClickListener qqkongjian_onclick,
                                         View.OnClickListener qq_onclick, View.OnClickListener exsit_onclick) {
        // This overload passes a null callback and false, so the favourite row stays hidden.
        return getSharedDialog(context, weibo_onclick, weixin_onclick, pengyouquan_onclick, qqkongjian_onclick, qq_onclick, exsit_onclick, null, false);
    }

    public static Dialog getSharedDialog(final Context context,
                                         final View.OnClickListener weibo_onclick, final View.OnClickListener weixin_onclick,
                                         final View.OnClickListener pengyouquan_onclick, final View.OnClickListener qqkongjian_onclick,
                                         final View.OnClickListener qq_onclick, final View.OnClickListener exsit_onclick, final OnShouChang shouChang, boolean isShouChang) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.log04_shareddialog, null);
        // The earlier share dialog is closed before a new one replaces it; any exception from that
        // dismiss is ignored.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
        dialog = new Dialog(context, R.style.CommDialogStyle);
        dialog.setContentView(v);
        // Outside touches are ignored while the back key still cancels.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        View ll_by_qq = v.findViewById(R.id.ll_by_share_qq);
        View ll_by_weixin = v.findViewById(R.id.ll_by_share_weixin);
        View ll_by_pengyouquan = v
                .findViewById(R.id.ll_by_share_pengyouquan);
        View ll_by_share_weibo = v.findViewById(R.id.ll_by_share_weibo);
        View ll_by_share_qqkongjian = v
                .findViewById(R.id.ll_by_share_qqkongjian);

        View ll_exsit = v.findViewById(R.id.ll_by_sharedexite);
        //收藏控件
        View shouchang_layout = v.findViewById(R.id.shouchang_layout);
        final ImageView shouchang_image = (ImageView) v.findViewById(R.id.shouchang_image);
        final TextView shouchang_tv = (TextView) v.findViewById(R.id.shouchang_tv);
        if (shouChang != null) {
            shouchang_layout.setVisibility(View.VISIBLE);
            shouchang_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shouChang != null) {
                        // The callback gets the row's own icon and label views, and the dialog is
                        // dismissed right after it returns.
                        shouChang.onShoutChang(shouchang_image, shouchang_tv);
                    }
                    dialog.dismiss();
                }
            });
            // isShouChang only sets the starting look; nothing here changes the icon or label
            // after a tap, which is left to the callback.
            if (isShouChang) {
                shouchang_image.setImageResource(R.drawable.ico_collect_sel);
                shouchang_tv.setText(R.string.log04_string_07);
            } else {
                shouchang_image.setImageResource(R.drawable.ico_collect_nomal);
                shouchang_tv.setText(R.string.log04_string_08);
            }
        } else {
            // INVISIBLE rather than GONE, so the hidden row still takes its space in the layout.
            shouchang_layout.setVisibility(View.INVISIBLE);
        }
        // This row and those below all follow one pattern: optional listener first, dismiss
        // second.
        ll_by_share_weibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (weibo_onclick != null) {
                    weibo_onclick.onClick(v);
                }
                dialog.dismiss();

            }
        });

        ll_by_weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (weixin_onclick != null) {
                    weixin_onclick.onClick(arg0);
                }
                dialog.dismiss();

            }
        });
        ll_by_pengyouquan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (pengyouquan_onclick != null) {
                    pengyouquan_onclick.onClick(arg0);
                }
                dialog.dismiss();

            }
        });
        ll_by_share_qqkongjian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (qqkongjian_onclick != null) {
                    qqkongjian_onclick.onClick(arg0);
                }
                dialog.dismiss();

            }
        });
        ll_by_qq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (qq_onclick != null) {
                    qq_onclick.onClick(arg0);
                }
                dialog.dismiss();
            }
        });
        // The exit row works like a share row; its listener, when given, runs before the dialog
        // closes.
        ll_exsit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (exsit_onclick != null) {
                    exsit_onclick.onClick(arg0);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;
    }

    /**
     * Called when the favourite row is tapped, with that row's icon and label so the implementer
     * can show the new state.
     */
    public interface OnShouChang {
        public void onShoutChang(ImageView imageView, TextView textView);
    }
}
