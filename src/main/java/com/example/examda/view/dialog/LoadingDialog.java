/*
 * Wraps a loading Dialog that shows a hint text. Every constructor funnels into the four-argument
 * one, which builds the view and shows the dialog at once, so callers never need to call show
 * themselves. Any exception during construction is caught and dropped.
 */
package com.example.examda.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.examda.R;

public class LoadingDialog {
    private Dialog mDialog;
    private Context mContext;
    private TextView loadHintText;
    private String text;
    /**
     * Selects the style in initView: -1 picks CommDialogStyle, 0 picks CommDialogStyle2, and any
     * other value is used directly as a style resource id.
     */
    private int theme = -1;

    public LoadingDialog(Context context, String hintText,boolean isCancelable) {
        this(context, hintText,isCancelable, -1);
    }

    public LoadingDialog(Context context, int hintText,boolean isCancelable) {
        this(context, context.getString(hintText),isCancelable, -1);
    }

    public LoadingDialog(Context context,int hintText,boolean isCancelable,int theme){
        this(context,context.getString(hintText),isCancelable,theme);
    }

    public LoadingDialog(Context context, String hintText, boolean isCancelable, int theme) {
        super();
        try {
            mContext = context;
            text = hintText;
            this.theme = theme;
            initView(isCancelable);
            // The dialog is already visible when the constructor returns.
            show();
        } catch (Exception e) {
        }
    }

    private void initView(boolean isCancelable) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.log01_loadinglayout, null);
        view.findViewById(R.id.temp_layout).getBackground().setAlpha(166);
        // Example: new LoadingDialog(ctx, "...", true, 0) lands in case 0 and uses
        // CommDialogStyle2; the three-argument constructors pass -1 and so always get
        // CommDialogStyle.
        switch (theme) {
            case -1:
                mDialog = new Dialog(mContext, R.style.CommDialogStyle);
                break;
            case 0:
                mDialog = new Dialog(mContext, R.style.CommDialogStyle2);
                break;
            default:
                mDialog = new Dialog(mContext, theme);
                break;
        }
        mDialog.setContentView(view);
        // One flag governs both the back key and touches outside the dialog.
        mDialog.setCanceledOnTouchOutside(isCancelable);
        mDialog.setCancelable(isCancelable);
        loadHintText = (TextView) view.findViewById(R.id.temp_tipTextView);
        loadHintText.setText(text);
    }

    public void show() {
        mDialog.show();
    }

    public void hide() {
        mDialog.hide();
    }

    public void dismiss() {
        try {
            // Any exception thrown while hiding or dismissing is ignored.
            hide();
            mDialog.dismiss();
        } catch (Exception e) {
        }

    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        // If the constructor failed before mDialog was assigned, the listener is silently not set.
        if (mDialog != null) {
            mDialog.setOnCancelListener(onCancelListener);
        }
    }

}
