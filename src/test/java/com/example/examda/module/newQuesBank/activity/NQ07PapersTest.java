/*
 * Robolectric tests of the past-paper list and a paper's detail screen. The setup starts the
 * student session and opens NQ07 with paperType 2 for class 3001. Each test taps rows of the list,
 * then checks the next started activity, the server Store's exams and users tables, or the local
 * cache. Tests that create a session restart the list so its row labels reflect that session.
 * Download mode, switched on from the menu button, charges points through dialogs. It keeps the
 * paper and its questions in NewQuesCache for offline use.
 */
package com.example.examda.module.newQuesBank.activity;

import static com.example.examda.TestHost.*;
import static com.example.examda.module.newQuesBank.activity.QuesbankTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.examda.R;
import com.example.examda.module.integral.activity.I03_integralTask;
import com.example.examda.module.newQuesBank.downcache.NewQuesCache;
import com.example.examda.module.newQuesBank.entitys.ExamPaperEntity;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;

/** Past papers (NQ07), a paper's detail (NQ08), starting and resuming it, and downloads paid in points. */
@RunWith(RobolectricTestRunner.class)
public class NQ07PapersTest {
    /**
     * The list under test; a test reassigns it when it restarts the activity.
     */
    private NQ07_MockExamActivity papers;

    @Before
    public void setUp() {
        student();
        papers = start(NQ07_MockExamActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NQ07_MockExamActivity.class).putExtra("paperType", 2).putExtra("classId", "3001"));
    }

    /**
     * Returns the list row at a position; in this data row 0 is the 2023 paper and row 1 the 2022
     * paper.
     */
    private View paper(int position) {
        return row((ListView) papers.findViewById(R.id.succeedview), position);
    }

    @Test
    public void aPaperIsStartedFromItsDetailAndThenOfferedToResume() {
        View first = paper(0);
        assertEquals("2023年会计基础真题", text(first, R.id.nq07_paper_title));
        tap(first.findViewById(R.id.outer_layout));
        NQ08_ExamPaperDetailActivity detail = follow(NQ08_ExamPaperDetailActivity.class);
        assertEquals("2023年会计基础真题", text(detail.getWindow().getDecorView(), R.id.nq08_paper_title));

        tap(detail, R.id.nq08_exercisemode_btn);
        Intent exercise = started(NQ04_NewExActivity.class);
        Map<String, Object> session = Store.first("exams", "md5", exercise.getStringExtra("md5"));
        assertEquals("p3", session.get("objectId"));

        // The restarted list now sees the open session for p3 and labels the row to continue.
        papers = start(NQ07_MockExamActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NQ07_MockExamActivity.class).putExtra("paperType", 2).putExtra("classId", "3001"));
        assertEquals("继续做题", text(paper(0), R.id.nq07_paper_test));
        tap(paper(0).findViewById(R.id.outer_layout));
        // A paper with an open session is passed to the detail with paperStatus 2.
        assertEquals(2, started(NQ08_ExamPaperDetailActivity.class).getIntExtra("paperStatus", 0));
    }

    @Test
    public void aPaperRowAndItsButtonOpenTheDetail() {
        // The row's title and its start button both lead to the detail of p3.
        touch(papers, "2023年会计基础真题");
        assertEquals("p3", started(NQ08_ExamPaperDetailActivity.class).getStringExtra("paperId"));
        touch(papers, "开始测试");
        assertEquals("p3", started(NQ08_ExamPaperDetailActivity.class).getStringExtra("paperId"));
    }

    @Test
    public void aHandedInPaperIsRedoneInANewSession() {
        // A handed-in session (status 1) for p3 with two question ids, so the list offers to
        // practise again.
        Store.insert("exams", Store.row("md5", "m903", "userId", "100", "type", 1, "classId", "3001", "objectId", "p3",
                "examIds", "e5101,e5102", "status", 1));
        papers = start(NQ07_MockExamActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NQ07_MockExamActivity.class).putExtra("paperType", 2).putExtra("classId", "3001"));
        assertEquals("再次练习", text(paper(0), R.id.nq07_paper_test));
        tap(paper(0).findViewById(R.id.outer_layout));
        NQ08_ExamPaperDetailActivity detail = follow(NQ08_ExamPaperDetailActivity.class);
        tap(detail, R.id.nq08_exercisemode_btn);
        String md5 = started(NQ04_NewExActivity.class).getStringExtra("md5");
        assertEquals("e5101,e5102", Store.first("exams", "md5", md5).get("examIds"));
        // Two exams rows for p3 afterwards. The handed-in session is kept, and redoing creates a
        // new session with the same question ids.
        assertEquals(2, Store.find("exams", "objectId", "p3").size());
    }

    @Test
    public void aDownloadIsPaidInPointsAndKeptForOfflineUseAndAShortfallOpensThePointsTasks() {
        tap(papers, R.id.but_menu); // download mode
        tap(paper(0).findViewById(R.id.outer_layout)); // 2023 paper, 10 points; the user has 120
        // Confirming the cost pays 10 points, taking the balance from 120 to 110.
        tapInDialog(R.id.off_know);
        assertEquals(110, ((Number) Store.first("users", "userId", "100").get("integral")).intValue());
        // The cache result's obj is the kept paper list, whose first entry must be p3. Its md5
        // then finds the cached questions.
        List<?> kept = (List<?>) new NewQuesCache().getPaperList(papers, "3001").obj;
        ExamPaperEntity paper = (ExamPaperEntity) kept.get(0);
        assertEquals("p3", paper.getPaperId());
        Object questions = new NewQuesCache().getPaperQuest(papers, "p3", paper.getMd5()).obj;
        assertEquals(2, ((NQuestionDetailEntity) questions).getExamDtoList().size());

        tap(paper(1).findViewById(R.id.outer_layout)); // 2022 paper, 500 points
        tapInDialog(R.id.off_know);
        // 500 points is more than the 110 left, so a second dialog offers the points tasks.
        // Confirming it opens the task screen and charges nothing.
        tapInDialog(R.id.off_true);
        started(I03_integralTask.class);
        assertEquals(110, ((Number) Store.first("users", "userId", "100").get("integral")).intValue());
    }

    @Test
    public void aPaperShortOfPointsStaysUndownloadedWhenTheNextDownloadFinishes() {
        tap(papers, R.id.but_menu); // download mode
        tap(paper(1).findViewById(R.id.outer_layout)); // 2022 paper, 500 points; the user has 120
        tapInDialog(R.id.off_know);
        // Cancelling the shortfall dialog leaves the 2022 paper undownloaded. The later download
        // of the 2023 paper must not mark it as downloaded too.
        tapInDialog(R.id.off_cance);
        tap(paper(0).findViewById(R.id.outer_layout)); // 2023 paper, 10 points
        tapInDialog(R.id.off_know);
        assertEquals(110, ((Number) Store.first("users", "userId", "100").get("integral")).intValue());

        tap(paper(1).findViewById(R.id.outer_layout)); // its cost is asked again
        // Tapping the 2022 row again shows its cost rather than reporting it as already
        // downloaded.
        assertNotEquals("已下载", toast());
    }
}
