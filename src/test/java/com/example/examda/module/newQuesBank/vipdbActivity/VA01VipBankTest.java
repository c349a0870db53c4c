package com.example.examda.module.newQuesBank.vipdbActivity;

import static com.example.examda.TestHost.*;
import static com.example.examda.module.newQuesBank.activity.QuesbankTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.example.examda.R;
import com.example.examda.module.review.newActivity.NR03_SignProtocolActivity;
import com.example.examda.module.review.newActivity.NR16_ConfirmOrderActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.Store;

/**
 * Job 10: the VIP bank (VA01 to VA10): subjects and isPay from the server, its figures page, buying VIP, the
 * protocol to sign, and practice behind isPay down to a knowledge point.
 */
@RunWith(RobolectricTestRunner.class)
public class VA01VipBankTest {
    @Before
    public void setUp() {
        student();
    }

    /** The chapter list of the subject's first tab (VA04, shown inside VA03). */
    private static ExpandableListView chapters(Activity subject) {
        return (ExpandableListView) row(findList(subject.getWindow().getDecorView()), 0);
    }

    private static ListView findList(View root) {
        if (root instanceof ListView && root.getId() == R.id.succeedview) return (ListView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View subject(Activity vipBank, String name) {
        View row = find(vipBank.getWindow().getDecorView(), name);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        return row;
    }

    @Test
    public void anUnpaidUserGetsTheFirstChapterOnlyAndCanOrderVip() throws Exception {
        VA01_VipQuesListActivity vipBank = fromHome(R.id.nq01_layout_vip, VA01_VipQuesListActivity.class);
        View accounting = subject(vipBank, "会计基础（VIP）");
        assertEquals(View.VISIBLE, accounting.findViewById(R.id.experienceNow_tv).getVisibility());
        tap(accounting);
        Intent subjectIntent = started(VA03_TabSubjectListActivity.class);
        assertEquals(0, subjectIntent.getIntExtra("isPay", -1));
        VA03_TabSubjectListActivity subject = start(VA03_TabSubjectListActivity.class, subjectIntent);
        ExpandableListView list = chapters(subject);
        tap(group(list, 1).findViewById(R.id.grouplayout)); // second chapter: locked
        tapInDialog(R.id.openrightnow_btn);

        tap(vipBank, "提分大数据");
        VA09_BigDataDetailActivity figures = follow(VA09_BigDataDetailActivity.class);
        String url = shadowOf((WebView) figures.findViewById(R.id.succeedview)).getLastLoadedUrl();
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("会计基础（VIP）"));
        }

        tap(vipBank, R.id.openvip_layout);
        VA02_OpenVipListActivity products = follow(VA02_OpenVipListActivity.class);
        ExpandableListView offers = (ExpandableListView) products.findViewById(R.id.succeedview);
        tap(child(offers, 0, 0).findViewById(R.id.openrightnow_btn));
        Intent order = started(NR16_ConfirmOrderActivity.class);
        assertNotNull(order.getStringExtra("orderNo"));
        assertEquals(0, Store.find("vipMembers", "userId", "100").size());
    }

    @Test
    public void aPaidUserIsAskedToSignAndReachesAKnowledgePointOfAnyChapter() {
        // the tests' own paid user: a valid membership of subject v1
        Store.insert("vipMembers", Store.row("userId", "100", "classChildId", "v1", "productId", "vp1",
                "validDate", "2099-12-31", "buyDate", "2024-01-01"));
        VA01_VipQuesListActivity vipBank = fromHome(R.id.nq01_layout_vip, VA01_VipQuesListActivity.class);
        View accounting = subject(vipBank, "会计基础（VIP）");
        assertEquals(View.GONE, accounting.findViewById(R.id.experienceNow_tv).getVisibility());
        tap(vipBank, "签署协议"); // the membership's protocol is not signed yet
        assertEquals("vp1", started(NR03_SignProtocolActivity.class).getStringExtra("productId"));
        tap(accounting);
        VA03_TabSubjectListActivity subject = follow(VA03_TabSubjectListActivity.class);
        ExpandableListView list = chapters(subject);
        tap(group(list, 1).findViewById(R.id.grouplayout));
        tap(child(list, 1, 0).findViewById(R.id.sublayout));
        VA08_LearningPointActivity point = follow(VA08_LearningPointActivity.class); // a point of the second chapter
        assertEquals("负债", text(point, R.id.chapterName_tv));
        tap(point, R.id.testRightNow_btn);
        assertEquals("vk21", started(VA06_ExamPointDetailActivity.class).getStringExtra("knowledgeId"));
    }
}
