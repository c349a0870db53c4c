/*
 * Exercises the news and consult screens under Robolectric against the local server and Store
 * tables: advertisement entries, the exam calendar and its reminders, guides and core points,
 * search, specials, articles with likes, favourites and comments, and the user's own lists. Before
 * each test, setUp starts the server, stores Beijing as the area and chooses class 3001, so the
 * screens load that area's and class's data. When a screen starts another, the test takes the
 * Intent from nextStarted and starts that screen itself. The results of pickers and of the comment
 * window are fed back with result. The helpers at the end open the home screen, drive the comment
 * window and read web views and tab labels.
 */
package com.example.examda.module.consult.activity;

import static com.example.examda.TestHost.login;
import static com.example.examda.TestHost.nextStarted;
import static com.example.examda.TestHost.result;
import static com.example.examda.TestHost.row;
import static com.example.examda.TestHost.rows;
import static com.example.examda.TestHost.start;
import static com.example.examda.TestHost.tap;
import static com.example.examda.TestHost.tapInDialog;
import static com.example.examda.TestHost.text;
import static com.example.examda.module.own.OwnTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.TestHost;
import com.example.examda.entitys.Areas;
import com.example.examda.module.examinationRemind.bean.RemindBean;
import com.example.examda.module.examinationRemind.db.RemindDB;
import com.example.examda.module.information.activity.IF01_InformationActivity;
import com.example.examda.module.own.activity.O17_NewsAction;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.service.Allocation;
import com.example.examda.service.ClientController;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Store;

/** Exam FAQ, calendar, guide and core points, search, specials, articles and comments. */
@RunWith(RobolectricTestRunner.class)
public class ConsultTest {
    /**
     * Set again in every setUp, so each test gets the current application and controller.
     */
    private Application app;
    private ClientController controller;

    @Before
    public void setUp() {
        TestHost.startServer();
        app = RuntimeEnvironment.getApplication();
        controller = ClientController.getController();
        // The area is stored before any screen reads it, which is why the calendar later shows
        // Beijing.
        controller.setAreas(app, new Areas("1", "北京", 1, "1"));
        TestHost.chooseClass("3001");
    }

    @Test
    public void examFaqOfAnAdvertisementOpensItsAnswer() {
        // The advertisement action picks its screen from the number; here it starts the FAQ for
        // class 3001.
        controller.setOnAdvertisement(home(), 501, "3001");
        C07_ExamFAQ faq = start(C07_ExamFAQ.class, nextStarted());
        ListView list = (ListView) faq.findViewById(R.id.c07_listview);
        assertEquals(2, rows(list));
        assertEquals("非工程专业可以报考一级建造师吗？", text(row(list, 0), R.id.c07_item_title));

        // Position 1 opens the title shown in row 0, as the next check proves, so position 0
        // belongs to a header.
        list.performItemClick(null, 1, 1);
        C08_ExamFAQ_Details answer = start(C08_ExamFAQ_Details.class, nextStarted());
        assertEquals("非工程专业可以报考一级建造师吗？", text(answer, R.id.c08_detail_title));
        // The answer body is the news page for item 801, loaded in the web view.
        assertEquals("http://api.studyhub.example/news/page/801", loaded(answer, R.id.c08_webview));
    }

    @Test
    public void calendarStoresRemindersOfTheComingStagesOnceAndFollowsTheArea() {
        home().findViewById(R.id.llksrl).performClick();
        C09_ExamCalend calendar = start(C09_ExamCalend.class, nextStarted());
        assertEquals("北京地区", text(calendar, R.id.c09_calend_are));
        // Beijing's registration block lists two time entries.
        assertEquals(2, ((ViewGroup) calendar.findViewById(R.id.c09_exam_registime_01)).getChildCount());

        // The first tap shows the stage checkboxes, and the second saves the checked stages: boxes
        // 01 and 03 give two reminders.
        tap(calendar, R.id.c09_exam_remind);
        ((CheckBox) calendar.findViewById(R.id.checkBox_01)).setChecked(true);
        ((CheckBox) calendar.findViewById(R.id.checkBox_03)).setChecked(true);
        tap(calendar, R.id.c09_exam_remind);
        assertEquals(2, RemindDB.getDatabaseHandler(calendar).selectRemind().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_but_l).performClick();

        // Stages that are already stored have their boxes hidden, so only 02 can still be picked
        // and no stage is stored twice.
        tap(calendar, R.id.c09_exam_remind);
        assertEquals(View.INVISIBLE, calendar.findViewById(R.id.checkBox_01).getVisibility());
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.checkBox_02).getVisibility());
        assertEquals(View.INVISIBLE, calendar.findViewById(R.id.checkBox_03).getVisibility());

        tap(calendar, R.id.c09_calend_are);
        assertEquals(1, nextStarted().getIntExtra("type", 0));
        // The area is set directly and broadcast 8 is sent, instead of going through the area
        // picker that type 1 opened.
        controller.setAreas(app, new Areas("2", "上海", 2, "2"));
        controller.setBroadcast(calendar, 8);
        TestHost.settle();
        assertEquals("上海地区", text(calendar, R.id.c09_calend_are));
        assertEquals("上海报名时间待公布", text(calendar, R.id.c09_bm_time));

        tap(calendar, R.id.c09_exam_remind);
        ((CheckBox) calendar.findViewById(R.id.checkBox_02)).setChecked(true);
        tap(calendar, R.id.c09_exam_remind);
        List<RemindBean> reminders = RemindDB.getDatabaseHandler(calendar).selectRemind();
        // Only box 02 was left, so one more reminder is stored, making 3, and it carries the new
        // area.
        assertEquals(3, reminders.size());
        assertTrue(reminders.stream().anyMatch(r -> r.getRemind_bean_exam_area().equals("上海")));
    }

    @Test
    public void guideShowsEachTagsPageAndCorePointsSwitchCategory() {
        Activity home = home();
        controller.setOnAdvertisement(home, 502, "701");
        C13_BeginGuide guide = start(C13_BeginGuide.class, nextStarted());
        ListView tags = (ListView) guide.findViewById(R.id.c13_listview);
        assertEquals(2, tags.getAdapter().getCount());
        // The first tag's page is loaded when the guide opens, and the second tag's page only when
        // it is clicked.
        assertEquals("http://api.studyhub.example/news/page/811", loaded(guide, R.id.c13_webview));
        tags.performItemClick(null, 1, 1);
        assertEquals("http://api.studyhub.example/news/page/812", loaded(guide, R.id.c13_webview));

        // This column under navId 702 becomes the third tab when that category is chosen later.
        Store.insert("newsColumns", Store.row("classId", "740", "classCName", "安全工程师", "navId", "702", "parentId", "0", "showDiquTf", 0));
        controller.setOnAdvertisement(home, 503, "702");
        C14_CorePointActivity points = start(C14_CorePointActivity.class, nextStarted());
        assertEquals("工程经济", tab(points, 0));
        assertEquals("工程法规", tab(points, 1));
        assertEquals(2, rows((ListView) points.findViewById(R.id.c15_listview)));
        ListView tagList = (ListView) points.findViewById(R.id.c15_item);
        tagList.performItemClick(null, 1, 1);
        TestHost.settle();
        // The second tag narrows the list from 2 rows to 1.
        assertEquals(1, rows((ListView) points.findViewById(R.id.c15_listview)));

        tap(points, R.id.but_menu);
        Intent choose = nextStarted();
        C24_ExamPoint_Type picker = start(C24_ExamPoint_Type.class, choose);
        ((ListView) picker.findViewById(R.id.c24_exampoind_listview)).performItemClick(null, 1, 1);
        // The picker's result goes back to the core points screen under the Intent that started
        // the picker.
        result(points, choose, shadowOf(picker).getResultIntent());
        assertEquals("施工管理", tab(points, 0));

        tap(points, R.id.but_menu);
        choose = nextStarted();
        picker = start(C24_ExamPoint_Type.class, choose);
        ((ListView) picker.findViewById(R.id.c24_exampoind_listview)).performItemClick(null, 2, 2);
        result(points, choose, shadowOf(picker).getResultIntent());
        assertEquals("一级建造师", tab(points, 0));
        // Position 2 picks the category whose tabs include the column inserted above, at index 2.
        assertEquals("安全工程师", tab(points, 2));
    }

    @Test
    public void searchKeepsEachTermOnceAndShowsWhatItFound() {
        C16_Seacher search = start(C16_Seacher.class, null);
        // With no history yet, the empty view is shown.
        assertEquals(View.VISIBLE, search.findViewById(R.id.c16_search_nodate).getVisibility());
        for (int i = 0; i < 2; i++) {
            type(search, R.id.c16_search_edit, "报名");
            tap(search, R.id.c16_search_calse);
        }
        // Searching the same term twice stores it once; the history is one string with "@" after
        // each term.
        assertEquals("报名@", Allocation.getAllocation(app).getSearcHistory());
        assertEquals(1, rows((ListView) search.findViewById(R.id.c16_listview)));

        // The search itself started the results screen, which counts and lists 3 items.
        C19_SeacherDetails found = start(C19_SeacherDetails.class, nextStarted());
        assertEquals("共3个相关信息", text(found, R.id.c19_search_count));
        assertEquals(3, rows((ListView) found.findViewById(R.id.c12_listview)));

        // The queue is cleared so that the next nextStarted returns the Intent from the keyboard
        // search action.
        shadowOf(app).clearNextStartedActivities();
        type(search, R.id.c16_search_edit, "考试");
        ((TextView) search.findViewById(R.id.c16_search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("考试", nextStarted().getStringExtra("title"));
    }

    @Test
    public void specialShowsItsNewsAndIsFavouredFromTheShareDialog() {
        login("100");
        C18_Special special = start(C18_Special.class, new Intent().putExtra("id", "112").putExtra("title", "一级建造师考试专题"));
        assertEquals("一级建造师考试专题", text(special, R.id.c18_title));
        ExpandableListView news = (ExpandableListView) special.findViewById(R.id.c18_special_listview);
        assertEquals(2, news.getExpandableListAdapter().getGroupCount());
        // The second group holds 3 news items.
        assertEquals(3, news.getExpandableListAdapter().getChildrenCount(1));

        tap(special, R.id.image_menu);
        // Favouring from the share dialog stores the special with typeId "1"; an article is stored
        // with "0", as the check further on shows.
        tapInDialog(R.id.shouchang_layout);
        Map<String, Object> fav = Store.first("newsFavs", "newsId", "112");
        assertEquals("100", fav.get("userId"));
        assertEquals("1", fav.get("typeId"));
    }

    @Test
    public void articleIsLikedFavouredAndCommentedAndItsCommentsListed() {
        login("100");
        C20_NewsDetails article = start(C20_NewsDetails.class, new Intent().putExtra("id", "101"));
        assertEquals("1评论", text(article, R.id.c20_newsdetail_pinglun));
        WebView page = (WebView) article.findViewById(R.id.c20_newsdetail_web);
        assertEquals("http://api.studyhub.example/news/page/101", shadowOf(page).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so onPageFinished is called by hand, and only then
        // does the screen add its 3 related items.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(3, ((ViewGroup) article.findViewById(R.id.c18_special_addview)).getChildCount());

        tap(article, R.id.c20_special_praise);
        assertEquals("4", text(article, R.id.c20_praise_count));
        tap(article, R.id.c20_special_save);
        assertEquals("0", Store.first("newsFavs", "newsId", "101").get("typeId"));

        tap(article, R.id.c20_newsdetail_degtail);
        // Sending a comment raises the label from 1 to 2.
        comment(article, "写得很清楚");
        assertEquals("2评论", text(article, R.id.c20_newsdetail_pinglun));

        // Three replies to comment 605 are tied to the article through objectName, and the reply
        // screen then lists all 3.
        for (int i = 0; i < 3; i++) {
            Store.insert("comments", Store.row("id", "70" + i, "objectName", "一级建造师_101", "groupName", "资讯",
                    "replyId", "605", "userName", "考生" + i, "content", "回复" + i, "addTime", "2026-12-16 0" + i));
        }
        tap(article, R.id.c20_newsdetail_pinglun);
        C05_NewNewsComments comments = start(C05_NewNewsComments.class, nextStarted());
        ListView list = (ListView) comments.findViewById(R.id.c05_listview);
        assertEquals(2, rows(list));
        assertEquals("写得很清楚", text(row(list, 0), R.id.c05_comments_content_01));
        View thread = row(list, 1);
        assertEquals("查看更多1条回复", text(thread, R.id.c05_comments_more));
        thread.findViewById(R.id.c05_comments_more).performClick();
        C06_NewMoreComments replies = start(C06_NewMoreComments.class, nextStarted());
        assertEquals(3, rows((ListView) replies.findViewById(R.id.c06_listview)));
    }

    @Test
    public void oldCommentsAreLikedOnceAddedAndReplied() {
        login("100");
        C05_NewsComments comments = start(C05_NewsComments.class,
                new Intent().putExtra("domain", "studyhub.example").putExtra("id", "101"));
        ListView list = (ListView) comments.findViewById(R.id.c05_listview);
        View first = row(list, 0);
        assertEquals("查看更多1条回复", text(first, R.id.c05_comments_more));
        tap(first.findViewById(R.id.c05_comments_praise_click_01));
        // One praise shows a count of 3 and stores one reviewDiggs row for review 901.
        assertEquals("3", text(first, R.id.c05_comments_praise_count_01));
        assertEquals(1, Store.find("reviewDiggs", "reviewId", 901).size());

        tap(comments, R.id.c05_newsdetail_degtail);
        comment(comments, "报名了");
        assertEquals(2, rows(list));

        row(list, 1).findViewById(R.id.c05_comments_more).performClick();
        C06_MoreComments replies = start(C06_MoreComments.class, nextStarted());
        assertEquals(3, rows((ListView) replies.findViewById(R.id.c06_listview)));
        tap(replies, R.id.c06_newsdetail_degtail);
        comment(replies, "谢谢");
        // The reply screen's new reply makes 4 newsReviews rows aimed at review 901.
        assertEquals(4, Store.find("newsReviews", "toWho", 901).size());
    }

    @Test
    public void favouritesAreListedAndTheCheckedOnesDeleted() {
        login("100");
        // One article favourite (typeId "0") and one newer special favourite (typeId "1").
        Store.insert("newsFavs", Store.row("userId", "100", "newsId", "102", "typeId", "0", "collectTime", "2026-12-15 08:00:00"));
        Store.insert("newsFavs", Store.row("userId", "100", "newsId", "112", "typeId", "1", "collectTime", "2026-12-16 08:00:00"));
        C21_InformationCollectionActivity favs = start(C21_InformationCollectionActivity.class, null);
        ListView list = (ListView) favs.findViewById(R.id.c21_listview);
        assertEquals(2, rows(list));

        tap(favs, R.id.image_menu);
        // The menu shows the checkboxes; row 0 is the newer special, so deleting it leaves article
        // 102.
        row(list, 0).findViewById(R.id.c21_checkBox_01).performClick();
        tap(favs, R.id.c21_delete_button);
        assertEquals(1, Store.find("newsFavs", "userId", "100").size());
        assertEquals("102", Store.first("newsFavs", "userId", "100").get("newsId"));
        assertEquals(1, rows(list));
    }

    @Test
    public void myCommentsWeeklyAndScoreLookup() {
        login("100");
        C23_MyComments mine = start(C23_MyComments.class, null);
        View comment = row((ListView) mine.findViewById(R.id.c23_listview), 0);
        assertEquals("解读很到位", text(comment, R.id.c23_textview3));
        assertEquals("来源：一级建造师考试大纲变化解读", text(comment, R.id.c23_textview4));

        C12_Weekly weekly = start(C12_Weekly.class, null);
        ListView weeks = (ListView) weekly.findViewById(R.id.succeedview);
        assertEquals(2, rows(weeks));
        View week = row(weeks, 0);
        assertEquals("12.14-12.20", text(week, R.id.c12_weekly_item_time));
        // The first week groups its two items under one date range.
        assertEquals(2, ((ViewGroup) week.findViewById(R.id.c12_weekly_addview)).getChildCount());

        C22_ExamCheck check = start(C22_ExamCheck.class, null);
        ListView lookups = (ListView) check.findViewById(R.id.c22_listitem);
        assertEquals(2, lookups.getAdapter().getCount());
        // Position 1 loads the score lookup page for the first item into the web view.
        lookups.performItemClick(null, 1, 1);
        assertEquals("http://www.examsite.example/score/c1-1", loaded(check, R.id.c22_webview));
    }

    @Test
    public void aNotifiedArticleOpensFromMyNotificationsAndLoadsAsPushed() {
        login("100");
        // A type 8 message with typeId 101 opens article 101, and the Intent carries type 1.
        Store.insert("messages", Store.row("id", "505", "userId", "100", "type", 8, "title", "大纲解读", "description", "新大纲",
                "addTime", "2026-12-05 08:00:00", "imgUrl", "", "link", "", "typeId", "101", "specialFlag", 0));
        O17_NewsAction notices = start(O17_NewsAction.class, null);
        ListView list = (ListView) notices.findViewById(R.id.o14_listview);
        row(list, 0).performClick();
        Intent opened = nextStarted();
        assertEquals(C20_NewsDetails.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra("id"));
        assertEquals(1, opened.getIntExtra("type", 0));

        C20_NewsDetails article = start(C20_NewsDetails.class, opened);
        assertEquals("http://api.studyhub.example/news/page/101",
                shadowOf((WebView) article.findViewById(R.id.c20_newsdetail_web)).getLastLoadedUrl());
    }

    @Test
    public void favouringAnArticleAsksAGuestToLogIn() {
        C20_NewsDetails article = start(C20_NewsDetails.class, new Intent().putExtra("id", "101"));
        tap(article, R.id.c20_special_save);
        // A guest is sent to login, and nothing is stored in newsFavs.
        assertEquals(NO01_UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(Store.table("newsFavs").isEmpty());
    }

    /** The news home (IF01), the screen that shows the advertisements and the nav grid. */
    private static Activity home() {
        Activity home = start(IF01_InformationActivity.class, null);
        shadowOf(home).clearNextStartedActivities(); // what the home asked to start while loading is not asked about
        return home;
    }

    /** Writes text in the comment window (DialogActivity) that the screen opened, and sends it back. */
    private static void comment(Activity screen, String text) {
        // The comment window is whatever the screen started last, so it has to be called right
        // after the tap that opens it.
        Intent asked = nextStarted();
        DialogActivity window = start(DialogActivity.class, asked);
        type(window, R.id.popup_edit, text);
        window.findViewById(R.id.popup_button).performClick();
        // The window's result goes back to the screen under the Intent that started the window.
        result(screen, asked, shadowOf(window).getResultIntent());
    }

    private static String loaded(Activity a, int webId) {
        // The last URL the shadow WebView was asked to load.
        return shadowOf((WebView) a.findViewById(webId)).getLastLoadedUrl();
    }

    private static String tab(Activity a, int i) {
        // The label of the i-th button in the core points radio group.
        return ((TextView) ((RadioGroup) a.findViewById(R.id.c14_core_radioGroup)).getChildAt(i)).getText().toString();
    }
}
