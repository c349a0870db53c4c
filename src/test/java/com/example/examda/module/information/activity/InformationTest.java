/*
 * Tests the news screens against the test server's Store and shares its setup and navigation
 * helpers with the other information tests. prepare starts the server and sets marks and area on
 * the ClientController. Each screen is then reached as a user would reach it: by clicking a grid
 * cell or list row on IF01 and starting the next activity with the intent that click produced. The
 * start helper also clears intents queued while a screen loads, so the nextStarted after a later
 * click returns that click's intent.
 */
package com.example.examda.module.information.activity;

import static com.example.examda.TestHost.login;
import static com.example.examda.TestHost.nextStarted;
import static com.example.examda.TestHost.result;
import static com.example.examda.TestHost.row;
import static com.example.examda.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.TestHost;
import com.example.examda.entitys.Areas;
import com.example.examda.entitys.GetMarks;
import com.example.examda.module.consult.activity.C05_NewNewsComments;
import com.example.examda.module.consult.activity.DialogActivity;
import com.example.examda.module.information.entitys.ColumnNewsNav;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.service.ClientController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import apiserver.Store;

/** The news tab (IF01), an article (IF02), column news (IF03, IF04), specials (IF09) and the guide (IF10). */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {
    /**
     * Kept so tests can change marks or broadcasts on it and read currentTextSize.
     */
    private ClientController controller;

    @Before
    public void setUp() {
        controller = prepare();
    }

    /** A fresh store with the class 一级建造师 (news class n1) and the area 北京 chosen. */
    static ClientController prepare() {
        TestHost.startServer();
        ClientController controller = ClientController.getController();
        // The news class id in the marks, n1 here, decides which Store news rows the screens load;
        // switching to n2 later reloads with other rows.
        controller.setMarks(TestHost.app(), marks("n1"));
        // The area's name, 北京, later appears as the third tab of the area columns.
        controller.setAreas(TestHost.app(), new Areas("1", "北京", 1, "1"));
        return controller;
    }

    @Test
    public void newsHomeShowsBannersHeadlinesListGridAndCountdownAndReloadsWhenTheClassChanges() {
        IF01_InformationActivity home = start(IF01_InformationActivity.class, null);
        // Banners must page through more than one item. There are two headline pages, the newest
        // n1 article is the first list row, cell 1 of the grid is 各地资讯, and the countdown digits
        // read 045.
        assertTrue(((ViewPager) home.findViewById(R.id.home_vp)).getAdapter().getCount() > 1);
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_titlenews)).getAdapter().getCount());
        assertEquals("2027年一级建造师考试报名时间公布", text(row(list(home, R.id.ptr_listview), 0), R.id.if03_newstitle));
        assertEquals("12-15", text(row(list(home, R.id.ptr_listview), 0), R.id.if03_createtime));
        assertEquals("各地资讯", gridTitle(home, 1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.if01_rl_calendar).getVisibility());
        assertEquals("045", text(home, R.id.lastday0) + text(home, R.id.lastday1) + text(home, R.id.lastday2));

        // New marks with news class n2 plus broadcast 3 make the open IF01 reload. After settling,
        // grid cell 1 and the list's first title both change.
        controller.setMarks(home, marks("n2"));
        controller.setBroadcast(home, 3);
        TestHost.settle();
        assertEquals("报考答疑", gridTitle(home, 1));
        assertEquals("2027年二级建造师考试报名时间公布", text(row(list(home, R.id.ptr_listview), 0), R.id.if03_newstitle));
    }

    @Test
    public void newsHomeOfAClassWithoutBannersStillListsItsNews() {
        // Removing n1's banner rows checks that an empty banner set does not stop the headlines
        // and the list from loading.
        Store.table("newsFocus").removeIf(row -> "n1".equals(row.get("classId")));
        IF01_InformationActivity home = start(IF01_InformationActivity.class, null);
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_titlenews)).getAdapter().getCount());
        assertEquals("2027年一级建造师考试报名时间公布", text(row(list(home, R.id.ptr_listview), 0), R.id.if03_newstitle));
    }

    @Test
    public void articleFromTheListTakesACommentAndOpensTheComments() {
        // Clicks list row 0 on IF01 and opens the article with the intent it started.
        IF02_NewsDetailActivity article = start(IF02_NewsDetailActivity.class, clickRow(start(IF01_InformationActivity.class, null), 0));
        assertTrue(text(article, R.id.titleTv1).endsWith("2027年一级建造师考试报名时间公布"));
        // The newsid view shows 1 before and 2 after one comment, so it tracks the article's
        // comment count.
        assertEquals("1", text(article, R.id.newsid));

        // Still logged out, so saving must start the login screen.
        article.findViewById(R.id.if02_special_save).performClick();
        assertEquals(NO01_UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login("100");
        article.findViewById(R.id.if02_newsdetail_degtail).performClick();
        // The comment button starts DialogActivity for a result. Returning an edittext extra posts
        // the comment under objectName 一级建造师_101, the same value later passed to the comments
        // screen.
        Intent write = shadowOf(article).getNextStartedActivityForResult().intent;
        assertEquals(DialogActivity.class.getName(), write.getComponent().getClassName());
        result(article, write, new Intent().putExtra("edittext", "消息很及时"));
        assertEquals("2", text(article, R.id.newsid));
        assertEquals("一级建造师_101", Store.first("comments", "content", "消息很及时").get("objectName"));

        article.findViewById(R.id.newsid).performClick();
        Intent comments = nextStarted();
        assertEquals(C05_NewNewsComments.class.getName(), comments.getComponent().getClassName());
        assertEquals("一级建造师_101", comments.getStringExtra("objectName"));
    }

    @Test
    public void articleFontSizeChangesAndOnlyTheCommentDialogsResultPosts() {
        IF02_NewsDetailActivity article = start(IF02_NewsDetailActivity.class, clickRow(start(IF01_InformationActivity.class, null), 1));
        ((ViewGroup) article.findViewById(R.id.segment_control)).getChildAt(2).performClick();
        assertEquals(2, controller.currentTextSize);

        login("100");
        int comments = Store.table("comments").size();
        // A result under request code 10103 with no text must not add a comments row, so only the
        // comment dialog's result posts.
        article.onActivityResult(10103, Activity.RESULT_OK, new Intent());
        TestHost.settle();
        assertEquals(comments, Store.table("comments").size());
    }

    @Test
    public void columnNewsBySubTabAndTheChosenSubColumns() {
        // 考试动态 starts with two sub-column tabs.
        IF03_ExamTrendsActivity columns = start(IF03_ExamTrendsActivity.class, clickGrid(start(IF01_InformationActivity.class, null), "考试动态"));
        assertEquals(2, ((RadioGroup) columns.findViewById(R.id.if03_radioGroup)).getChildCount());
        assertEquals("2027年一级建造师考试报名时间公布", text(row(shownList(columns), 0), R.id.if03_newstitle));

        columns.findViewById(R.id.if03_moresubjectset).performClick();
        Intent choose = shadowOf(columns).getNextStartedActivityForResult().intent;
        IF04_SubjectSelectDialogActivity dialog = start(IF04_SubjectSelectDialogActivity.class, choose);
        ViewGroup offered = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.if04_addSubitemLayout))
                .getChildAt(0).findViewById(R.id.if04_allobjectflow);
        // Clicking the second offered tag and finishing returns cacheNavlist with 政策解读 first.
        // Feeding that back to IF03 leaves one radio tab.
        offered.getChildAt(1).findViewById(R.id.text).performClick();
        dialog.findViewById(R.id.if04_finishbtn).performClick();
        Intent chosen = shadowOf(dialog).getResultIntent();
        assertEquals("政策解读", ((ColumnNewsNav) ((List<?>) chosen.getSerializableExtra("cacheNavlist")).get(0)).getClassCName());

        result(columns, choose, chosen);
        assertEquals(1, ((RadioGroup) columns.findViewById(R.id.if03_radioGroup)).getChildCount());
    }

    @Test
    public void aSubColumnLeftOutWhenAllWereChosenIsOfferedAgainUnderItsColumn() {
        // Opens the area columns, whose dialog offers the sub-columns under the first heading.
        IF03_ExamTrendsActivity area = start(IF03_ExamTrendsActivity.class, clickGrid(start(IF01_InformationActivity.class, null), "各地资讯"));
        area.findViewById(R.id.if03_moresubjectset).performClick();
        Intent choose = shadowOf(area).getNextStartedActivityForResult().intent;
        IF04_SubjectSelectDialogActivity dialog = start(IF04_SubjectSelectDialogActivity.class, choose);
        // Each click takes whichever tag is first in the offered row at that moment, so the two
        // clicks move two tags.
        offered(dialog).getChildAt(0).findViewById(R.id.text).performClick();
        offered(dialog).getChildAt(0).findViewById(R.id.text).performClick();

        // A second dialog from the same intent; clicking selected tag 1 must put exactly that tag,
        // 考试安排, back as the only offered one.
        dialog = start(IF04_SubjectSelectDialogActivity.class, choose);
        ((ViewGroup) dialog.findViewById(R.id.if04_selectedobjectflow)).getChildAt(1).findViewById(R.id.text).performClick();
        assertEquals(1, offered(dialog).getChildCount());
        assertEquals("考试安排", text(offered(dialog).getChildAt(0), R.id.text));
    }

    @Test
    public void areaColumnsListTheirNewsWithAnAreaTab() {
        IF03_ExamTrendsActivity area = start(IF03_ExamTrendsActivity.class, clickGrid(start(IF01_InformationActivity.class, null), "各地资讯"));
        RadioGroup tabs = (RadioGroup) area.findViewById(R.id.if03_radioGroup);
        // Three tabs, the third named after the area chosen in prepare; the loaded list holds that
        // area's news.
        assertEquals(3, tabs.getChildCount());
        assertEquals("北京", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertEquals("北京地区报名通知", text(row(shownList(area), 0), R.id.if03_newstitle));
    }

    @Test
    public void hotSpecialsAndTheBeginnersGuideFromTheGrid() {
        IF01_InformationActivity home = start(IF01_InformationActivity.class, null);
        // Both specials come from the grid on the same IF01, each through its own cell click.
        IF09_HotSpecialActivity specials = start(IF09_HotSpecialActivity.class, clickGrid(home, "热点专题"));
        ListView list = list(specials, R.id.succeedview);
        assertEquals("一级建造师考试专题", text(row(list, 0), R.id.if03_newstitle));
        assertEquals("工程法规考点专题", text(row(list, 1), R.id.if03_newstitle));

        IF10_NovisGuideActivity guide = start(IF10_NovisGuideActivity.class, clickGrid(home, "新手指南"));
        // The guide's WebView loads a page named after news class n1.
        assertEquals("http://m.examsite.example/guide/n1.html",
                shadowOf((WebView) guide.findViewById(R.id.succeedview)).getLastLoadedUrl());
    }

    // ---------------------------------------------------------------- helpers

    private static GetMarks marks(String newsClassId) {
        // Only newsClassId differs between calls; class id 3001, name 一级建造师 and course class k1
        // stay fixed.
        GetMarks marks = new GetMarks();
        marks.setClassId("3001");
        marks.setNewsClassId(newsClassId);
        marks.setClassCname("一级建造师");
        marks.setCourseClassId("k1");
        return marks;
    }

    /** Starts the activity with the intent the app built, and lets it load; what it started meanwhile is not asked about. */
    static <T extends Activity> T start(Class<T> type, Intent from) {
        T activity = TestHost.start(type, from);
        // Removes intents the screen queued while loading, so the caller's next nextStarted
        // answers only for its own click.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    static Intent clickRow(Activity home, int i) {
        ListView list = list(home, R.id.ptr_listview);
        // Header rows shift positions: with one header, i = 0 clicks adapter position 1.
        int position = list.getHeaderViewsCount() + i;
        ListAdapter adapter = list.getAdapter();
        // Fires the list's item click with a freshly built row view, then returns the intent that
        // click started.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        return nextStarted();
    }

    /** The tags that the subject dialog offers under its first heading. */
    private static ViewGroup offered(Activity dialog) {
        return (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.if04_addSubitemLayout)).getChildAt(0).findViewById(R.id.if04_allobjectflow);
    }

    private static String gridTitle(Activity home, int i) {
        GridView grid = (GridView) home.findViewById(R.id.if01_gridview);
        // Builds the cell from the adapter rather than reading the laid-out grid, so cells that
        // were never drawn can be read too.
        return text(grid.getAdapter().getView(i, null, grid), R.id.if01_tv_grid_item);
    }

    static Intent clickGrid(Activity home, String title) {
        GridView grid = (GridView) home.findViewById(R.id.if01_gridview);
        // Scans the cells in order and clicks the first one whose title matches.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (title.equals(gridTitle(home, i))) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, grid.getAdapter().getItemId(i));
                return nextStarted();
            }
        }
        // No matching cell fails the test with the title in the message.
        throw new AssertionError("no grid cell " + title);
    }

    /** The news list of the column tab that has loaded (the other tabs load when they are shown). */
    private static ListView shownList(Activity columns) {
        // Gathers every succeedview ListView in the window. It returns the first whose adapter has
        // rows beyond its headers and footers; for example, a count of 2 with one header and one
        // footer is still empty and is skipped.
        List<View> lists = new ArrayList<>();
        collect(columns.getWindow().getDecorView(), lists);
        for (View v : lists) {
            ListView list = (ListView) v;
            if (list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()) {
                return list;
            }
        }
        throw new AssertionError("no column list has loaded");
    }

    private static void collect(View view, List<View> lists) {
        // Depth-first in view-tree order, so if two lists have loaded, the earlier one in the tree
        // is returned.
        if (view instanceof ListView && view.getId() == R.id.succeedview) lists.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), lists);
        }
    }
}
