package com.example.examda.module.review.activity;

import static com.example.examda.module.review.ReviewTests.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import com.example.examda.R;
import com.example.examda.application.CrashApplication;
import com.example.examda.module.review.newActivity.NR15_ShoppingCartActivity;
import com.example.examda.service.ClientController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class TmpDebugTest {
    @Test
    public void debug() {
        signedIn();
        ClientController.getController().setUser(app(), null, false);
        CrashApplication.getInstance().getPersistentCookieStore().clear();
        ClientController.getController().setShoppingCartId("103");
        NR15_ShoppingCartActivity cart = start(NR15_ShoppingCartActivity.class, new Intent().putExtra("mid", "").putExtra("productId", ""));
        System.out.println("DBG nologin " + cart.findViewById(R.id.nr15_nologinlayout).getVisibility());
        ((EditText) cart.findViewById(R.id.nr15_telet)).setText("13900000009");
        tap(cart, R.id.nr15_getdynamiccodebut);
        System.out.println("DBG codes " + Store.table("smsCodes") + " toast " + toast());
        ((EditText) cart.findViewById(R.id.nr15_dynamicodeet)).setText((String) Store.first("smsCodes", "mobile", "13900000009").get("code"));
        tap(cart, R.id.nr15_orderbut);
        System.out.println("DBG toast " + toast() + " dialog " + ShadowDialog.getLatestDialog());
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        System.out.println("DBG dialog text " + text(d, R.id.dialog_tv));
        tapInDialog("确定");
        System.out.println("DBG after toast " + toast() + " dialog " + text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_tv));
        System.out.println("DBG users " + Store.first("users", "mobile", "13900000009") + " orders " + Store.table("orders"));
        System.out.println("DBG next " + nextStarted(cart));
    }
}
