/*
 * Robolectric tests for the offline bank screen. The first test writes a downloaded paper for
 * class 3001 into NewQuesCache and flags it for sync before the screen starts. It then checks
 * three things: the sync dialog starts SyncOffOnlineService, the paper is listed by title, and
 * deleting it in edit mode empties the cached list. The second test starts the screen with nothing
 * cached and checks that each download button opens NQ07 with its own paperType.
 */
package com.example.examda.module.newQuesBank.activity;

import static com.example.examda.TestHost.*;
import static com.example.examda.module.newQuesBank.activity.QuesbankTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.examda.R;
import com.example.examda.module.newQuesBank.downcache.NewQuesCache;
import com.example.examda.module.newQuesBank.downcache.SyncOffOnlineService;
import com.example.examda.module.newQuesBank.entitys.ExamPaperEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offline bank (NQ12, a class tab NQ13 each): the downloaded papers, deleting one, syncing answers. */
@RunWith(RobolectricTestRunner.class)
public class NQ12OfflineBankTest {
    @Test
    public void aDownloadedPaperIsListedOffersToSyncAndIsDeleted() throws Exception {
        student();
        Application app = RuntimeEnvironment.getApplication();
        // as NQ07 leaves a paper it downloaded, with answers given offline since
        new NewQuesCache().setPaperEntity(app, "3001", ExamPaperEntity.getExamPaper(new JSONObject(
                "{\"paperId\":\"p1\",\"classId\":\"3001\",\"paperName\":\"2024年会计基础模拟试卷（一）\",\"md5\":\"m7\"}"), false), true);
        // The flag is set before the screen starts. The test expects a sync dialog to be up
        // straight after start, which is what tapInDialog("同步") taps.
        new NewQuesCache().setIsNeedSync(app, "p1", true);

        NQ12_OfflineSubjectActivity offline = start(NQ12_OfflineSubjectActivity.class, null);
        tapInDialog("同步");
        // getNextStartedService returns the oldest service intent the shadow application recorded.
        // The two checks require it to name SyncOffOnlineService and carry servicetype 1200. The 0
        // default makes a missing extra fail.
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(SyncOffOnlineService.class.getName(), sync.getComponent().getClassName());
        assertEquals(1200, sync.getIntExtra("servicetype", 0));

        ListView papers = (ListView) offline.findViewById(R.id.nq13_onlistview);
        assertEquals("2024年会计基础模拟试卷（一）", text(row(papers, 0), R.id.nq13_paper_title));
        // The row is read again after this tap, so the delete icon is looked up on the row as
        // shown in edit mode.
        tap(offline, R.id.but_menu); // edit
        View paper = row(papers, 0);
        tap(paper.findViewById(R.id.nq13_delete__iv));
        // Deleting the only paper of class 3001 must leave the cache returning a null list object,
        // not an empty one.
        assertNull(new NewQuesCache().getPaperList(app, "3001").obj);
    }

    @Test
    public void anEmptyBankOffersToDownloadPastAndMockPapers() {
        student();
        NQ12_OfflineSubjectActivity offline = start(NQ12_OfflineSubjectActivity.class, null);
        touch(offline, "下载历年真题");
        // 下载历年真题 must send paperType 2 and 下载模拟试题 paperType 3. The 0 default of getIntExtra makes
        // a missing extra fail either check.
        assertEquals(2, started(NQ07_MockExamActivity.class).getIntExtra("paperType", 0));
        touch(offline, "下载模拟试题");
        assertEquals(3, started(NQ07_MockExamActivity.class).getIntExtra("paperType", 0));
    }
}
