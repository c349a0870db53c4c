/*
 * Abstract dialog that asks for a password and hands a non-empty entry to the subclass's OnClick.
 * Layout and button wiring happen in onCreate, which runs when the dialog is first shown, so the
 * views exist only after show. An empty entry shows the field's hint as a toast and keeps the
 * dialog open.
 */
package com.example.examda.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.examda.R;
import com.example.examda.view.ToastUtil;

public abstract class PasswordVarifyDialog extends Dialog {
    private Context context;
    public PasswordVarifyDialog(Context context) {
        // Without a theme id the dialog uses CommDialogStyle.
        super(context, R.style.CommDialogStyle);
        this.context = context;
    }

    public PasswordVarifyDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o19_password_varify);
        final EditText password_et = (EditText) findViewById(R.id.varify_password_et);
        findViewById(R.id.completebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable pwdtext = password_et.getText();
                if(TextUtils.isEmpty(pwdtext)){
                    // The hint text doubles as the error message, so the layout's field needs a
                    // hint for this call to work.
                    ToastUtil.show(context,password_et.getHint().toString());
                }else {
                   // OnClick runs before the dialog closes.
                   OnClick(pwdtext.toString());
                    dismiss();
                }
            }
        });
        setCanceledOnTouchOutside(true);
    }

    /**
     * 点击确定时候将输入框的内容返回出去
     * @param password
     */
    public abstract void OnClick(String password);
}
