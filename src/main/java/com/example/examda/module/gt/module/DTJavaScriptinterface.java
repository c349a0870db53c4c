/*
 * Forwards calls from a web page's JavaScript to a GtDialog: a numeric result, a close request and
 * a ready signal each become a call on the dialog's callbacks.
 */
package com.example.examda.module.gt.module;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.example.examda.module.gt.dialog.GtDialog;

public class DTJavaScriptinterface { 	
	private GtDialog dialog;
	private Context context;

    public DTJavaScriptinterface(GtDialog dialog, Context context) {  
        this.dialog = dialog;
        this.context = context;
    }  
  
    @JavascriptInterface  
    public void gtCallBack(String type, String data, String flag) {
    	try {
    		// Type "1" means success, and the dialog is dismissed before the result is reported.
    		// Any other number reports failure and leaves the dialog open. A non-numeric type is
    		// ignored silently.
    		int type_int = Integer.parseInt(type);
        	if (type_int == 1) {
        		dialog.dismiss();
				dialog.gtResult(true, data);
			} else {
				dialog.gtResult(false, data);
			}
		} catch (NumberFormatException e) {}
    }
    
    @JavascriptInterface
    public void gtCloseWindow() {
    	dialog.dismiss();
    	dialog.gtCallClose();
    }
    
    @JavascriptInterface
    public void gtReady() {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.show();
			}
		});
    	dialog.gtCallReady(true);
    }
}
