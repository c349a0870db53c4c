/*
 * Drives the lessons screens against Store test data. setUp signs in, picks class 3004 and area 1,
 * and each test then inserts only the rows it needs, such as orders through paid, courses, labels
 * or protocols, before it starts an activity. Intents that a screen asks to start are taken with
 * nextStarted and, where the flow goes on, started again by hand. That lets a test follow the
 * detail screen to its dialog and on to the cart, or the intro to the dialog and back with a
 * result. detail and dialogFrom build the NL01 screen and the class dialog it opens, and started
 * cuts an intent down to its screen's simple name.
 */
package com.example.examda.module.newlesson.activity;

import static com.example.examda.TestHost.*;
import static com.example.examda.module.review.ReviewTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.example.examda.R;
import com.example.examda.TestHost;
import com.example.examda.activity.E03_HomeActivity;
import com.example.examda.entitys.Areas;
import com.example.examda.module.newlesson.entity.ClassDetail;
import com.example.examda.module.newlesson.networking.LessonClientService;
import com.example.examda.module.newlesson.utils.LessonJavaScriptinterface;
import com.example.examda.service.ClientController;
import com.bravoza.library.view.webView.ProgressWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

/** The lessons tab (NL08 or my courses NL04-NL06), course detail (NL01, NL02, NL03, NL_DialogActivity) and my courses' rows. */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {
    private ClientController controller;

    @Before
    public void setUp() {
        signedIn();
        controller = ClientController.getController();
        // Class 3004 chosen here is the classid the lessons home page URL is expected to carry.
        chooseClass("3004");
        // Area id 1 is what later shows up as city=1 in the intro URLs and matches the cityId
        // extra in detail().
        controller.setAreas(app(), new Areas("1", "北京", 1, "1"));
    }

    /** Test data only: the student's paid order of the courses, made on the day given (yyyy-MM-dd). */
    private static void paid(String day, String... courseIds) {
        List<Object> items = new ArrayList<>();
        // Each course id becomes one order item of kind "course" with buyNum 1. All of them go
        // into a single order row.
        for (String id : courseIds) items.add(Store.row("id", id, "kind", "course", "buyNum", 1));
        // The order id is "T" followed by Store.nextId(), and bmTime joins the given day with a
        // fixed 10:00:00. An order dated today and one dated 2020-03-01 can therefore sit side by
        // side in the same test.
        Store.insert("orders", Store.row("id", "T" + Store.nextId(), "userId", USER, "stateTf", 3, "bmTime", day + " 10:00:00", "items", items));
    }

    private static String today() {
        // Gives the device's current date in the yyyy-MM-dd form that paid expects.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** NL01 as the lessons page opens it (bridge type 1007): subject 61, kind 71, no class chosen yet. */
    private static NL01_LessonDetailActivity detail() {
        // The extras fix subject 61, kind 71, child 0, an empty class and city 1. The intro URL
        // later joins exactly these values. tabid selects the first radio tab.
        return start(NL01_LessonDetailActivity.class, new Intent().putExtra("bznum", "71").putExtra("fsclassid", "61")
                .putExtra("childcid", "0").putExtra("myClassId", "").putExtra("cityId", "1").putExtra("tabid", R.id.nl01_radiobutton001));
    }

    private static NL_DialogActivity dialogFrom(NL01_LessonDetailActivity detail, int button) {
        // The dialog is reached only through the intent NL01 asks to start. It is checked to
        // target NL_DialogActivity and then started with that same intent, so the dialog sees the
        // extras NL01 put on it.
        tap(detail, button);
        Intent started = nextStarted();
        assertEquals(NL_DialogActivity.class.getName(), started.getComponent().getClassName());
        return start(NL_DialogActivity.class, started);
    }

    /** The simple name of the screen the activity asked to start, or null. */
    private static String started() {
        Intent next = nextStarted();
        // Drops everything up to the last dot. For example,
        // "com.example.examda.module.review.NR03_SignProtocolActivity" becomes
        // "NR03_SignProtocolActivity". A null intent means no screen was asked for.
        return next == null ? null : next.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void lessonsTabShowsMyCoursesOnceACourseIsBought() {
        // Before any order exists the service leaves isBuyCourse at 0. After a paid order for
        // course 101 the same call sets it to 1. This flag is what makes the lessons tab show my
        // courses.
        new LessonClientService().isBuyCourse(app());
        assertEquals(0, controller.isBuyCourse);
        paid(today(), "101");
        new LessonClientService().isBuyCourse(app());
        assertEquals(1, controller.isBuyCourse);

        E03_HomeActivity home = start(E03_HomeActivity.class, new Intent());
        // The home screen hosts its tabs through a LocalActivityManager, and with a bought course
        // its current tab is NL04. After settle, NL04's own current child is NL05, the list of
        // bought courses.
        NL04_MyCourseListActivity courses = (NL04_MyCourseListActivity) home.getLocalActivityManager().getCurrentActivity();
        TestHost.settle();
        NL05_AppliedCourseActivity bought = (NL05_AppliedCourseActivity) courses.getLocalActivityManager().getCurrentActivity();
        ExpandableListView list = (ExpandableListView) bought.findViewById(R.id.nl05_succeedviewlayout);
        // The group view is built directly from the adapter with a null convertView, so the test
        // reads a fresh row rather than one already on screen.
        assertEquals("注册会计师课程", text(list.getExpandableListAdapter().getGroupView(0, true, null, list), R.id.nr02_item01_tv));
        assertEquals("2024年会计基础精讲班", text(child(list, 0, 0), R.id.nr02_item02_myClassName));
    }

    @Test
    public void lessonsHomePageOpensACourseThroughTheBridge() throws Exception {
        NL08_LessonHomeActivity home = start(NL08_LessonHomeActivity.class, new Intent().putExtra("fromType", 3));
        // The URL is the one the web view last loaded: classid comes from setUp's chosen class and
        // from=3 from the fromType extra.
        String url = shadowOf((ProgressWebView) home.findViewById(R.id.succeedview)).getLastLoadedUrl();
        assertEquals("http://m.lessons.example/myclass/index?classid=3004&from=3", url);
        String page;
        // Fetches the same page over HTTP, so the test takes the real mobileclick argument from
        // the page instead of writing the bridge JSON by hand.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Captures the single-quoted argument of the android.mobileclick call on the link labelled
        // 精讲班. The page writes quotes as &quot;, so they are turned back into plain quotes before
        // the bridge is called.
        Matcher call = Pattern.compile("android\\.mobileclick\\('([^']*)'\\)\">精讲班<").matcher(page);
        // The page is the failure message, so a missed match prints the HTML that was searched.
        assertTrue(page, call.find());

        new LessonJavaScriptinterface(home).mobileclick(call.group(1).replace("&quot;", "\""));
        Intent started = nextStarted();
        assertEquals(NL01_LessonDetailActivity.class.getName(), started.getComponent().getClassName());
        // The bridge call opens NL01 with subject 61 and kind 71, the same extras detail() uses
        // for the detail screen.
        assertEquals("61", started.getStringExtra("fsclassid"));
        assertEquals("71", started.getStringExtra("bznum"));
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowser() {
        NL08_LessonHomeActivity home = start(NL08_LessonHomeActivity.class, new Intent().putExtra("fromType", 3));
        ProgressWebView page = (ProgressWebView) home.findViewById(R.id.succeedview);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // False means the web view loads a URL on the lessons site itself. True for another host
        // means the client took over and started an ACTION_VIEW intent carrying that URL.
        assertFalse(client.shouldOverrideUrlLoading(page, "http://m.lessons.example/study/?classid=61&from=3"));
        assertTrue(client.shouldOverrideUrlLoading(page, "http://www.sample-site.example/"));
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.sample-site.example/", browser.getDataString());
    }

    @Test
    public void buyingAClassOpensTheCartUnpaid() {
        NL01_LessonDetailActivity detail = detail();
        // NL01's intro tab is an embedded activity looked up by its id string. Its URL joins the
        // extras: classid from fsclassid, bzId from bznum, childCid, city from cityId, and an
        // empty myclassId because no class is chosen yet.
        String intro = shadowOf((ProgressWebView) detail.getLocalActivityManager().getActivity("2131428418").findViewById(R.id.succeedview)).getLastLoadedUrl();
        assertEquals("http://m.lessons.example/study/?classid=61&bzId=71&childCid=0&myclassId=&city=1&from=3", intro);

        NL_DialogActivity dialog = dialogFrom(detail, R.id.nl01_buybut);
        // The price only appears once a class in the flow layout is selected.
        tap(find(dialog.findViewById(R.id.ccod_courseobjectflow), "2024年会计基础精讲班"));
        assertEquals("￥199", text(dialog, R.id.ccod_courseprice));
        tap(dialog, R.id.ccod_confirmbut);
        Intent cart = nextStarted();
        // Confirming leads to the shopping cart with productId 101. No order is stored for the
        // user, so buying stays unpaid until the cart.
        assertEquals("com.example.examda.module.review.newActivity.NR15_ShoppingCartActivity", cart.getComponent().getClassName());
        assertEquals("101", cart.getStringExtra("productId"));
        assertTrue(Store.find("orders", "userId", USER).isEmpty());
    }

    @Test
    public void switchingTheClassReloadsTheIntroWithIt() {
        // A class whose id the chosen one contains ("10" in "101") is not taken for it when the dialog opens again.
        Store.insert("courses", Store.row("id", "10", "name", "会计基础入门班", "teacherId", "11", "teacherName", "王老师", "goodPrice", 49));
        // Kind 71 now lists "10" before "101", so a match on containment would find class 10
        // first.
        Store.first("lessonKinds", "bznum", "71").put("classes", Arrays.asList("10", "101"));
        NL07_LessonIntroActivity intro = start(NL07_LessonIntroActivity.class, new Intent().putExtra("fsclassid", "61")
                .putExtra("bznum", "71").putExtra("childcid", "0").putExtra("myClassId", "").putExtra("cityId", "1"));
        // Bridge JSON of type 1003 with subject, kind and child id. It is sent twice: once to
        // choose a class and once to reopen the dialog with that class already chosen.
        String click = "{\"type\":1003,\"fsclassid\":\"61\",\"bznum\":\"71\",\"childcid\":\"0\"}";
        new LessonJavaScriptinterface(intro).mobileclick(click);
        TestHost.settle();
        Intent started = nextStarted();
        NL_DialogActivity dialog = start(NL_DialogActivity.class, started);
        tap(find(dialog.findViewById(R.id.ccod_courseobjectflow), "2024年会计基础精讲班"));
        tap(dialog, R.id.ccod_closeimg);
        // The dialog's result is handed back to the intro as the answer to the intent that started
        // the dialog. The intro then reloads its URL with myclassId=101.
        result(intro, started, shadowOf(dialog).getResultIntent());
        assertEquals("http://m.lessons.example/study/?classid=61&bzId=71&childCid=0&myclassId=101&city=1&from=3",
                shadowOf((ProgressWebView) intro.findViewById(R.id.succeedview)).getLastLoadedUrl());

        new LessonJavaScriptinterface(intro).mobileclick(click);
        TestHost.settle();
        dialog = start(NL_DialogActivity.class, nextStarted());
        tap(dialog, R.id.ccod_closeimg);
        // The second dialog is closed without any selection and still returns 101. This shows it
        // preselected the chosen class and not class 10.
        assertEquals("101", shadowOf(dialog).getResultIntent().getStringExtra("myClassId"));
    }

    @Test
    public void aMultipleChoiceKindAddsUpTheChosenClasses() {
        NL_DialogActivity dialog = dialogFrom(detail(), R.id.nl01_addbuylayout);
        // The 自选组合 kind allows several classes at once. Two chosen give ￥258, and tapping 财经法规冲刺班
        // again deselects it, leaving ￥99. That means the deselected class accounted for ￥159.
        tap(find(dialog.findViewById(R.id.ccod_classkindflow), "自选组合"));
        tap(find(dialog.findViewById(R.id.ccod_courseobjectflow), "2023年会计基础精讲班"));
        tap(find(dialog.findViewById(R.id.ccod_courseobjectflow), "财经法规冲刺班"));
        assertEquals("￥258", text(dialog, R.id.ccod_courseprice));
        tap(find(dialog.findViewById(R.id.ccod_courseobjectflow), "财经法规冲刺班"));
        assertEquals("￥99", text(dialog, R.id.ccod_courseprice));
    }

    @Test
    public void tryLearnAddedFromDetailIsListedAndSwipedAway() {
        NL_DialogActivity dialog = dialogFrom(detail(), R.id.nl01_learnlayout);
        tap(dialog, R.id.ccod_addfreestudylayout);
        // With no class chosen, the add button only asks for one.
        assertEquals("请先选择班次", toast());
        tap(find(dialog.findViewById(R.id.ccod_courseobjectflow), "2024年会计基础精讲班"));
        tap(dialog, R.id.ccod_addfreestudylayout);
        assertEquals("已加入试听课程", toast());
        // The trial row keeps class 101. It is read through String.valueOf, so the check holds
        // whether Store keeps the id as text or a number.
        assertEquals("101", String.valueOf(Store.first("trylearns", "userId", USER).get("myClassId")));

        NL04_MyCourseListActivity courses = start(NL04_MyCourseListActivity.class,
                new Intent().putExtra("tabid", R.id.r15_course_myrecord_swich_right));
        NL06_AuditionListActivity list = (NL06_AuditionListActivity) courses.getLocalActivityManager().getCurrentActivity();
        // Activities in tests need an explicit parent; without it the list's actions would not
        // reach NL04.
        shadowOf(list).setParent(courses); // as Android's LocalActivityManager leaves an embedded screen
        ExpandableListView rows = (ExpandableListView) list.findViewById(R.id.nl05_succeedviewlayout);
        View row = child(rows, 0, 0);
        assertEquals("2024年会计基础精讲班", text(row, R.id.nl06_coursename));
        // Child 1 of the row's item container is the control revealed by swiping. Tapping it
        // removes the user's trial row and, since it was the only one, brings up the no-data
        // layout.
        tap(((ViewGroup) row.findViewById(R.id.item_view_container)).getChildAt(1));
        assertTrue(Store.find("trylearns", "userId", USER).isEmpty());
        assertEquals(View.VISIBLE, list.findViewById(R.id.nl04_nodatalayout).getVisibility());
    }

    @Test
    public void freeLessonsPlayAndOthersStayLocked() {
        NL02_LessonAuditionActivity audition = start(NL02_LessonAuditionActivity.class,
                new Intent().putExtra("myclassid", "101").putExtra("teacherId", "0").putExtra("fsclassid", "61"));
        assertEquals("老师：王老师", text(audition, R.id.nl02_teachertv));
        ExpandableListView list = (ExpandableListView) audition.findViewById(R.id.nl02_expandlist);
        tap(child(list, 0, 0).findViewById(R.id.layout));
        // The first child lesson is free, so tapping it starts the video player. The ClassDetail
        // it passes has lesson 501's sd file as getGaoQingUrl.
        Intent play = nextStarted();
        assertEquals("com.example.examda.module.newVideo.activity.NVD01_VideoActivity", play.getComponent().getClassName());
        assertEquals("http://media.example/course/501_sd.mp4", ((ClassDetail) play.getSerializableExtra("data")).getGaoQingUrl());

        tap(child(list, 0, 1).findViewById(R.id.layout));
        // The second lesson is locked: no screen is asked for, and a toast appears instead.
        assertEquals(null, nextStarted());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void reviewLabelsArePraisedOnceAndNewOnesAdded() {
        // Gives the review list a known first row for class 103 from user 100.
        Store.insert("taolun", Store.row("id", 901, "myClassId", "103", "uid", "100", "content", "讲得很透彻", "date", "2024-05-01 09:00:00"));
        NL03_LessonEvaluateActivity reviews = start(NL03_LessonEvaluateActivity.class, new Intent().putExtra("classId", "61"));
        ListView list = (ListView) reviews.findViewById(R.id.succeedview);
        assertEquals("讲得很透彻", text(row(list, 0), R.id.nl03_item01_content));

        // The label bar is the last header view, so its index is the header count minus one. It is
        // rebuilt with a null convertView after each change, so it reflects the current labels.
        int head = list.getHeaderViewsCount() - 1;
        tap(find(list.getAdapter().getView(head, null, list), "讲得清楚(3)"));
        // Label 801, shown with count 3, rises to a stored diggCount of 4 after one tap. It is
        // read as Number because the stored type may be Integer or Long.
        assertEquals(4L, ((Number) Store.first("labels", "id", "801").get("diggCount")).longValue());

        tap(find(list.getAdapter().getView(head, null, list), "+ 添加标签"));
        // The typed label comes back as the add-label screen's result. It is then stored with
        // courseId 101 and appears in the label bar.
        result(reviews, nextStarted(), typed("条理清晰"));
        Map<String, Object> added = Store.first("labels", "lableName", "条理清晰");
        assertEquals("101", String.valueOf(added.get("courseId")));
        assertNotNull(find(list.getAdapter().getView(head, null, list), "条理清晰"));
    }

    @Test
    public void myCoursesOpenByProtocolExpiryAndPackage() {
        // Three courses bought today plus course 102 bought in 2020 give the four children of
        // group 0. Only courses 101 and 201 get protocol rows.
        paid(today(), "103", "101", "201");
        paid("2020-03-01", "102");
        Store.insert("protocols", Store.row("id", Store.nextId(), "userId", USER, "myClassId", "101"));
        Store.insert("protocols", Store.row("id", Store.nextId(), "userId", USER, "myClassId", "201"));
        NL05_AppliedCourseActivity bought = start(NL05_AppliedCourseActivity.class, new Intent());
        ExpandableListView list = (ExpandableListView) bought.findViewById(R.id.nl05_succeedviewlayout);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(4, adapter.getChildrenCount(0));

        // Child 0's sign button opens the protocol screen.
        tap(child(list, 0, 0).findViewById(R.id.nr02_item02_sign));
        assertEquals("NR03_SignProtocolActivity", started());
        // A row tap on child 1 opens course details, and on child 2 it opens the VIP screen.
        tap(child(list, 0, 1).findViewById(R.id.layout));
        assertEquals("NR10_CourseDetailsActivity", started());
        tap(child(list, 0, 2).findViewById(R.id.layout));
        assertEquals("NR05_VIPIamelloseActivity", started());
        tap(child(list, 0, 3).findViewById(R.id.layout));
        // Child 3's row tap starts nothing, but its relearn button opens the relearn application.
        assertEquals(null, nextStarted());
        tap(child(list, 0, 3).findViewById(R.id.nr02_item02_chongxue));
        assertEquals("RL01_ApplyRelearnedActivity", started());
    }
}
