/*
 * Robolectric tests of the VIP question bank, walked from the question-bank tab as student 100 on
 * class 3001. Each test taps or touches views found by text or id, then checks the intent the app
 * asked to start with started, or opens it with follow. It also checks the Store tables that the
 * API replacement keeps. Paid state comes from vipMembers: without a row the user sees the
 * experience badge, the second chapter is locked and a quick paper holds first-chapter questions
 * only. With a row for subject v1 the badge is gone and every chapter reaches its points. The
 * private helpers find the chapter list inside VA03's embedded tab, a subject's clickable row and
 * a list row as laid out.
 */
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
import com.example.examda.module.newQuesBank.activity.NQ04_NewExActivity;
import com.example.examda.module.newQuesBank.activity.NQ09_NewExamActivity;
import com.example.examda.module.newQuesBank.activity.NQ_BaseActivity;
import com.example.examda.module.newQuesBank.activity.VA07_QuesResultActivity;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.module.review.newActivity.NR03_SignProtocolActivity;
import com.example.examda.module.review.newActivity.NR16_ConfirmOrderActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import apiserver.Store;

/**
 * The VIP bank (VA01 to VA10): subjects and isPay from the server, its figures page, buying VIP, the
 * protocol to sign, and practice behind isPay down to a knowledge point.
 */
@RunWith(RobolectricTestRunner.class)
public class VA01VipBankTest {
    @Before
    public void setUp() {
        // student signs in user 100 and stores class 3001 and area 北京, the state each test begins
        // from.
        student();
    }

    /** The chapter list of the subject's first tab (VA04, shown inside VA03). */
    private static ExpandableListView chapters(Activity subject) {
        // The whole decor view is searched because VA04 is shown inside VA03's window; the first
        // row of the succeedview list, as row gives it, is the chapter list.
        return (ExpandableListView) row(findList(subject.getWindow().getDecorView()), 0);
    }

    private static ListView findList(View root) {
        // Matching both type and id skips views of another type that share the id, such as VA09's
        // WebView; the first match found depth-first is returned.
        if (root instanceof ListView && root.getId() == R.id.succeedview) return (ListView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row that the list shows for the packed position (a chapter or a point under it). */
    private static View shown(ExpandableListView list, long packed) {
        // getChildAt counts only attached rows, so the flat position is offset by the first
        // visible one; a row scrolled out of view gives null.
        return list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
    }

    private static View subject(Activity vipBank, String name) {
        // find gives the view holding the name, and the loop climbs parents until one has a click
        // listener, the row that opens the subject.
        View row = find(vipBank.getWindow().getDecorView(), name);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        return row;
    }

    /** NQ09 as 快速组卷 starts it, showing its first question: the questions of its session. */
    private static String quickPaper() {
        // The heading check proves the first question rendered before the session is read.
        NQ09_NewExamActivity exam = follow(NQ09_NewExamActivity.class);
        assertNotNull(find(exam.getWindow().getDecorView(), "（VIP）会计的基本职能是（　）。"));
        // The exam row for the intent's md5 holds the session's question ids, joined by commas as
        // the assertions compare them.
        return String.valueOf(Store.first("exams", "md5", exam.getIntent().getStringExtra("md5")).get("examIds"));
    }

    @Test
    public void anUnpaidUserGetsTheFirstChapterOnlyAndCanOrderVip() throws Exception {
        VA01_VipQuesListActivity vipBank = fromHome(R.id.nq01_layout_vip, VA01_VipQuesListActivity.class);
        View accounting = subject(vipBank, "会计基础（VIP）");
        // The experience badge shows for the unpaid user; the paid test expects it gone.
        assertEquals(View.VISIBLE, accounting.findViewById(R.id.experienceNow_tv).getVisibility());
        tap(accounting);
        Intent subjectIntent = started(VA03_TabSubjectListActivity.class);
        // isPay 0 marks the unpaid case, and the default -1 would reveal a missing extra.
        assertEquals(0, subjectIntent.getIntExtra("isPay", -1));
        VA03_TabSubjectListActivity subject = start(VA03_TabSubjectListActivity.class, subjectIntent);
        ExpandableListView list = chapters(subject);
        tap(group(list, 1).findViewById(R.id.grouplayout)); // second chapter: locked
        // The locked chapter opens a dialog, whose open button is tapped.
        tapInDialog(R.id.openrightnow_btn);

        tap(vipBank, "提分大数据");
        VA09_BigDataDetailActivity figures = follow(VA09_BigDataDetailActivity.class);
        // The figures page loads a URL into a WebView; the test fetches that URL itself and checks
        // that the page names the subject.
        String url = shadowOf((WebView) figures.findViewById(R.id.succeedview)).getLastLoadedUrl();
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("会计基础（VIP）"));
        }

        tap(vipBank, R.id.openvip_layout);
        VA02_OpenVipListActivity products = follow(VA02_OpenVipListActivity.class);
        ExpandableListView offers = (ExpandableListView) products.findViewById(R.id.succeedview);
        // Ordering the first offer starts NR16 with an order number, while vipMembers stays empty
        // for user 100, so ordering alone grants nothing.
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
        // The row inserted above makes user 100 a member of subject v1 with product vp1.
        VA01_VipQuesListActivity vipBank = fromHome(R.id.nq01_layout_vip, VA01_VipQuesListActivity.class);
        View accounting = subject(vipBank, "会计基础（VIP）");
        assertEquals(View.GONE, accounting.findViewById(R.id.experienceNow_tv).getVisibility());
        tap(vipBank, "签署协议"); // the membership's protocol is not signed yet
        // The sign button starts NR03 with the membership's product vp1.
        assertEquals("vp1", started(NR03_SignProtocolActivity.class).getStringExtra("productId"));
        tap(accounting);
        VA03_TabSubjectListActivity subject = follow(VA03_TabSubjectListActivity.class);
        touch(subject, "快速组卷"); // the whole subject
        // The paid quick paper holds five questions from all chapters; the unpaid one holds two.
        assertEquals("e5301,e5302,e5303,e5401,e5501", quickPaper());
        ExpandableListView list = chapters(subject);
        tap(group(list, 1).findViewById(R.id.grouplayout));
        // Tapping group 1 expands it so that child 0 exists; its sublayout opens the knowledge
        // point.
        tap(child(list, 1, 0).findViewById(R.id.sublayout));
        VA08_LearningPointActivity point = follow(VA08_LearningPointActivity.class); // a point of the second chapter
        assertEquals("负债", text(point, R.id.chapterName_tv));
        tap(point, R.id.testRightNow_btn);
        // The point's test button starts VA06 with knowledge id vk21.
        assertEquals("vk21", started(VA06_ExamPointDetailActivity.class).getStringExtra("knowledgeId"));
    }

    @Test
    public void anUnpaidUserFindsOpenVipOnTheBankAndItsFiguresAndOrdersATickedSubject() {
        VA01_VipQuesListActivity vipBank = fromHome(R.id.nq01_layout_vip, VA01_VipQuesListActivity.class);
        // The open-VIP entry is on the bank and again on the figures page, and both lead to VA02.
        touch(vipBank, "开通VIP题库");
        started(VA02_OpenVipListActivity.class);
        touch(vipBank, "提分大数据");
        touch(follow(VA09_BigDataDetailActivity.class), "立即开通");
        VA02_OpenVipListActivity products = follow(VA02_OpenVipListActivity.class);
        touch(products, "电话咨询");
        // The phone button starts an intent with a tel URI, so nextStarted is read instead of
        // checking an activity class.
        assertEquals("tel:4000000233", nextStarted().getDataString());
        touch(products, "QQ咨询"); // the chat stand-in opens nothing
        touch(products, "查看协议"); // two products carry a protocol: their list
        assertEquals("VIP协议列表", started(O04_PublicWebActivity.class).getStringExtra("title"));
        touch(products, "关闭");
        // Closing hides the tip layout, and the shrink image then hides the top view.
        assertEquals(View.GONE, products.findViewById(R.id.va02_tiplayout).getVisibility());
        touch(products.findViewById(R.id.va02_shrinkimg));
        assertEquals(View.GONE, products.findViewById(R.id.va02_topview).getVisibility());
        View order = products.findViewById(R.id.group_open_btn);
        touch(order);
        // Ordering with no subject ticked only shows this toast.
        assertEquals("请选择要开通的科目", toast());
        ((ExpandableListView) products.findViewById(R.id.succeedview)).setSelectedChild(1, 0, true); // scrolled to 单科套餐
        // settle lets the list scroll to group 1, child 0, so the single-subject row is laid out
        // before it is touched.
        settle();
        touch(products, "会计基础VIP题库"); // the single subject's row ticks it
        // Ticking the row sets the count to one subject, and the order then goes through.
        assertEquals("已选1科", text(products, R.id.subjecttotal_tv));
        touch(order);
        assertNotNull(started(NR16_ConfirmOrderActivity.class).getStringExtra("orderNo"));
    }

    @Test
    public void anUnpaidUserTouchesTheChapterRowsAndWhatTheyOffer() {
        touch(fromHome(R.id.nq01_layout_vip, VA01_VipQuesListActivity.class), "会计基础（VIP）");
        VA03_TabSubjectListActivity subject = follow(VA03_TabSubjectListActivity.class); // its first tab shows VA04
        touch(subject, "快速组卷");
        assertEquals("e5301,e5302", quickPaper()); // only the first chapter, the one open to try
        ExpandableListView list = chapters(subject);
        // shown uses the rows the list has laid out, not new adapter views as group makes, so
        // touches reach the list's own rows.
        touch(shown(list, ExpandableListView.getPackedPositionForGroup(1)).findViewById(R.id.grouplayout));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.openrightnow_btn)); // locked
        touch(shown(list, ExpandableListView.getPackedPositionForGroup(0)).findViewById(R.id.exampredict_layout));
        // Chapter vch1's predict entry opens a web page of type full; the point's 测试预测 opens type
        // detail with its own id, vk11.
        assertTrue(started(O04_PublicWebActivity.class).getStringExtra("url").contains("type=full&chapterId=vch1"));
        touch(shown(list, ExpandableListView.getPackedPositionForChild(0, 0)).findViewById(R.id.sublayout));
        touch(follow(VA08_LearningPointActivity.class), "测试预测");
        assertTrue(started(O04_PublicWebActivity.class).getStringExtra("url").contains("type=detail&chapterId=vk11"));
    }

    @Test
    public void aBankOfSpecialisedSubjectsOnlyIsHeadedAsSuch() {
        // With v1 removed only specialised subjects remain, so the heading reads 专业科目.
        Store.table("vipSubjects").remove(Store.first("vipSubjects", "classChildId", "v1")); // the public subject
        VA01_VipQuesListActivity vipBank = fromHome(R.id.nq01_layout_vip, VA01_VipQuesListActivity.class);
        assertNotNull(find(vipBank.getWindow().getDecorView(), "财经法规（VIP）"));
        assertEquals("专业科目", text(vipBank, R.id.subjectClassify_tv));
    }

    @Test
    public void aPointOpensItsContentAndItsPractice() {
        // VA06 is started directly, with the extras that name point vk21 of class v1.
        VA06_ExamPointDetailActivity point = start(VA06_ExamPointDetailActivity.class, new Intent().putExtra("sourceId", "vk21")
                .putExtra("classId", "v1").putExtra("vipType", 2).putExtra("title", "负债").putExtra("knowledgeId", "vk21"));
        touch(point.findViewById(R.id.va06_rel));
        // Touching va06_rel shows the web view with the point's content.
        assertEquals(View.VISIBLE, point.findViewById(R.id.web).getVisibility());
        touch(point, "练习模式");
        started(NQ04_NewExActivity.class);
        touch(point, "考试模式");
        started(NQ09_NewExamActivity.class);
    }

    @Test
    public void aResultGoesBackToTheListOrOnToTheAnalysis() {
        NQuestionDetailEntity.ExamDtoListBean first = new NQuestionDetailEntity.ExamDtoListBean();
        first.setUserAnswer("");
        // VA07 reads the answers from NQ_BaseActivity's static publicList, so one unanswered
        // question is set there by reflection.
        ReflectionHelpers.setStaticField(NQ_BaseActivity.class, "publicList", new ArrayList<>(List.of(first)));
        Intent card = new Intent().putExtra("totalCount", 40); // a long answer card above the buttons
        VA07_QuesResultActivity result = start(VA07_QuesResultActivity.class, card);
        touch(result, "返回列表");
        // 返回列表 finishes the result screen.
        assertTrue(result.isFinishing());
        result = start(VA07_QuesResultActivity.class, card);
        touch(result, "查看解析");
        Intent back = shadowOf(result).getResultIntent();
        // 查看解析 leaves a result intent aimed at NQ04 with isDisplayAnalyze set to true.
        assertEquals(NQ04_NewExActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("isDisplayAnalyze", false));
    }
}
