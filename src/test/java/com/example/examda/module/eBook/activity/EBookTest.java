/*
 * Tests the e-book screens against the data in Store after signing in. Picking a book in the
 * course list opens EB04. EB04's buy popup chooses an edition and adds it to the shopping cart
 * kept by ClientController. Activation codes are checked both through EBookClientService directly
 * and through the EB05 screen, and the shelf tab then lists only the activated book.
 */
package com.example.examda.module.eBook.activity;

import static com.example.examda.TestHost.app;
import static com.example.examda.TestHost.find;
import static com.example.examda.TestHost.nextStarted;
import static com.example.examda.TestHost.start;
import static com.example.examda.TestHost.tap;
import static com.example.examda.TestHost.text;
import static com.example.examda.TestHost.touch;
import static com.example.examda.module.EbookVideoTests.popup;
import static com.example.examda.module.EbookVideoTests.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.example.examda.R;
import com.example.examda.module.EbookVideoTests;
import com.example.examda.module.eBook.networking.EBookClientService;
import com.example.examda.service.ClientController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Store;

/** Browsing the course e-books and the shelf, a book's detail and buying it; activating with a code. */
@RunWith(RobolectricTestRunner.class)
public class EBookTest {

    @Before
    public void setUp() {
        signedIn();
    }

    @Test
    public void browseTheCourseBooksAndBuyAnEBook() {
        EB01_EBookActivity eb01 = start(EB01_EBookActivity.class, new Intent());
        View screen = eb01.getWindow().getDecorView();
        // Both course books are listed; tapping one starts EB04, whose intent nextStarted
        // captures.
        assertNotNull(find(screen, "建设工程法规及相关知识"));
        tap(eb01, "建设工程经济");

        EB04_EBookDetailActivity detail = start(EB04_EBookDetailActivity.class, nextStarted());
        assertEquals("建设工程经济", text(detail, R.id.eb03_bookName));
        // The sale price and the original price are shown with the currency sign and one decimal.
        assertEquals("￥29.0", text(detail, R.id.eb03_ebookGoodPrice));
        assertEquals("￥68.0", text(detail, R.id.eb03_oldPrice));
        tap(detail, R.id.eb03_lijigoumai_but);
        PopupWindow choose = popup();
        // Choose the electronic edition in the popup, then buy.
        tap(choose.getContentView().findViewById(R.id.p06_dianzishu_but));
        tap(choose.getContentView().findViewById(R.id.p06_lijigoumai_but));

        // The regex strips everything up to the last dot, so ".module.NR15_ShoppingCartActivity"
        // becomes just the simple class name.
        assertEquals("NR15_ShoppingCartActivity", nextStarted().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("701.1", ClientController.getController().getShoppingCartBookIds());
        tap(detail, R.id.eb03_fenxiang_but);
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anEBookOnlyTitleIsNotBoughtOnPaper() {
        EB04_EBookDetailActivity detail = start(EB04_EBookDetailActivity.class, new Intent().putExtra("bookId", "202"));
        tap(detail, R.id.eb03_lijigoumai_but);
        PopupWindow choose = popup();
        // The paper option is only touched, yet the cart still ends up holding 702.1.
        touch(choose.getContentView().findViewById(R.id.p06_zhizhishu_but));
        tap(choose.getContentView().findViewById(R.id.p06_lijigoumai_but));
        assertEquals("702.1", ClientController.getController().getShoppingCartBookIds());
    }

    @Test
    public void wrongCodesAreRefusedAndTheRightOnePutsTheBookOnTheShelf() {
        EBookClientService client = new EBookClientService();
        // A code belonging to another book is refused with the not-this-book message.
        assertEquals("该激活码不属于这本书", client.activeBook(app(), "701", "WXYZ-2345-6789-KLMN").obj);
        // Setting userId on book 702's code row makes the next activation find the code taken.
        Store.first("ebookCodes", "ebookId", "702").put("userId", "101");   // another student has used it
        assertEquals("该激活码已被使用", client.activeBook(app(), "702", "WXYZ-2345-6789-KLMN").obj);
        // Neither refusal writes an activation row.
        assertEquals(0, Store.table("ebookActivations").size());

        EB04_EBookDetailActivity detail = start(EB04_EBookDetailActivity.class, new Intent().putExtra("bookId", "201"));
        tap(detail, R.id.eb03_jihuoma_but);
        EB05_EBookActivationActivity eb05 = start(EB05_EBookActivationActivity.class, nextStarted());

        ((EditText) eb05.findViewById(R.id.eb05_ev)).setText("ABCDEFGHJKLMNPQX");
        tap(eb05, R.id.eb05_but);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "激活码错误，请核对后重新输入"));
        assertEquals(View.GONE, eb05.findViewById(R.id.eb05_layout02).getVisibility());

        ((EditText) eb05.findViewById(R.id.eb05_ev)).setText("ABCDEFGHJKLMNPQR");
        // The field formats input into four groups of four joined by hyphens.
        assertEquals("ABCD-EFGH-JKLM-NPQR", ((EditText) eb05.findViewById(R.id.eb05_ev)).getText().toString());
        tap(eb05, R.id.eb05_but);
        assertEquals(View.VISIBLE, eb05.findViewById(R.id.eb05_layout02).getVisibility());
        // Exactly one activation is stored for the signed-in user.
        assertEquals(1, Store.find("ebookActivations", "userId", EbookVideoTests.USER).size());

        EB01_EBookActivity eb01 = start(EB01_EBookActivity.class, new Intent());
        // rb02 switches to the shelf, which now shows the activated book and not the other one.
        tap(eb01, R.id.rb02);
        View shelf = eb01.getWindow().getDecorView();
        assertNotNull(find(shelf, "建设工程经济"));
        assertNull(find(shelf, "建设工程法规及相关知识"));
    }
}
