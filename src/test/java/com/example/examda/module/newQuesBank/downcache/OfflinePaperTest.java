/*
 * Tests of the question bank's offline paper cache and its audio download service, run against the
 * API replacement that setUp starts with user u1 signed in. The download helper builds a paper
 * session through ClientNewDb and stores the session's questions in NewQuesCache, so NQ04 can be
 * opened with isloc on a paper the cache already holds. Answers handed in on such a paper stay in
 * the cache, flagged for sync. They reach the Store tables only once SyncOffOnlineService runs
 * with the md5 queued in SyncDataCache. The audio tests drive DownloadAudioService from the intent
 * it queued, then poll AudioDownDB until the question's state reaches 6 or ten seconds pass.
 */
package com.example.examda.module.newQuesBank.downcache;

import static com.example.examda.TestHost.start;
import static com.example.examda.TestHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.example.examda.R;
import com.example.examda.TestHost;
import com.example.examda.db.QuestionDB;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.newQuesBank.activity.NQ04_NewExActivity;
import com.example.examda.module.newQuesBank.activity.QuesbankTestSupport;
import com.example.examda.module.newQuesBank.base.CommonMethod;
import com.example.examda.module.newQuesBank.entitys.AudioDownload;
import com.example.examda.module.newQuesBank.entitys.ExamQuestionEntity;
import com.example.examda.module.newQuesBank.entitys.QuestionDetailEntity;
import com.example.examda.module.newQuesBank.entitys.QuestionRulesEntity;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.service.Allocation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;

/** A downloaded paper answered offline and synced later; a listening question's audio downloaded. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePaperTest {
    /**
     * The Robolectric application, passed to each cache, database and client call in these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test begins from the replacement's seed data; p1 and p2 are papers that the
        // download helper fetches from it.
        QuesbankTestSupport.startAs("u1");
    }

    @Test
    public void answersGivenOfflineAreKeptAndSyncedLater() throws Exception {
        // download returns the session md5, and the paper's questions are already cached before
        // the screen opens.
        String md5 = download("p1");
        // isloc marks the offline case, so the hand-in below is expected to reach the cache and
        // not the answers table, as the assertions after it check.
        Intent offline = new Intent(app, NQ04_NewExActivity.class).putExtra("examFlag", 1).putExtra("isloc", true)
                .putExtra("objectId", "p1").putExtra("md5", md5).putExtra("classId", "3001");
        NQ04_NewExActivity a = start(NQ04_NewExActivity.class, offline);
        // The page is found by the question tagged on it, not by pager index.
        View page = pageOf(a, "e1001");
        // Child 1 of the options layout is option B; its text view is tapped, as tapOption also
        // allows for rows that carry no listener.
        tap(((LinearLayout) page.findViewById(R.id.nq03_singlechoice_options)).getChildAt(1)
                .findViewById(R.id.nq03_noritem_optiontxt));   // B
        ((ViewPager) a.findViewById(R.id.nq03_singlechoice_viewpager)).setCurrentItem(6);
        // Item 6 is the last of the seven questions kept; settle lets the page change run before
        // the hand-in button is tapped.
        TestHost.settle();
        tap(a, R.id.right_ques_btn);                 // hand in: kept for later

        // After the offline hand-in, p1 is flagged for sync, its first question keeps answer B,
        // and the answers table holds no row for the md5 yet.
        assertTrue(new NewQuesCache().isNeedSync(app, "p1"));
        NQuestionDetailEntity kept = (NQuestionDetailEntity) new NewQuesCache().getPaperQuest(app, "p1", md5).obj;
        assertEquals(7, kept.getExamDtoList().size());
        assertEquals("B", kept.getExamDtoList().get(0).getUserAnswer());
        assertEquals(0, Store.find("answers", "md5", md5).size());

        // The md5 queue and the per-md5 map with paperId and classId are filled before the service
        // starts, since the sync below runs against this state.
        SyncDataCache.getSyncDataCache().addMd5Queue(md5);
        Map<String, String> paper = new HashMap<>();
        paper.put("paperId", "p1");
        paper.put("classId", "3001");
        SyncDataCache.getSyncDataCache().addDataMap(md5, paper);
        // Robolectric does not run a started service by itself, so create and startCommand drive
        // its lifecycle here; servicetype 1200 is the value the test starts it with.
        Robolectric.buildService(SyncOffOnlineService.class, new Intent().putExtra("servicetype", 1200)).create()
                .startCommand(0, 1);
        TestHost.settle();

        // After the sync, answer B is in the answers table, the exam row's status is 1, and p1 is
        // no longer flagged.
        assertEquals("B", Store.first("answers", "md5", md5).get("userAnswer"));
        assertEquals(1L, ((Number) Store.first("exams", "md5", md5).get("status")).longValue());
        assertFalse(new NewQuesCache().isNeedSync(app, "p1"));
    }

    @Test
    public void aPaperWithSubQuestionsKeepsThemOnceThroughSaveAndReload() throws Exception {
        String md5 = download("p2");
        // Two save-and-reload passes must each find exactly 3 entries, so a round trip neither
        // drops nor repeats sub-questions.
        for (int i = 0; i < 2; i++) {
            NQuestionDetailEntity kept = (NQuestionDetailEntity) new NewQuesCache().getPaperQuest(app, "p2", md5).obj;
            assertEquals(3, kept.getExamDtoList().size());
            // getJsonStr turns the loaded entity back into JSON for setPaperQuest, closing the
            // loop for the next pass.
            new NewQuesCache().setPaperQuest(app, "p2", md5, new JSONObject(new NQuestionDetailEntity().getJsonStr(kept)));
        }
    }

    @Test
    public void aSecondPaperSavedOnTheSameCacheIsKeptUnderItsOwnId() throws Exception {
        // One instance writes both papers in turn, while each read below uses a fresh instance, so
        // it sees only what was stored and not fields held by the writer.
        NewQuesCache cache = new NewQuesCache();
        for (String paperId : new String[] { "p1", "p2" }) {
            // Only objectId and count are given, enough for the objectId that is read back below.
            cache.setPaperQuest(app, paperId, "m", new JSONObject("{\"objectId\":\"" + paperId + "\",\"count\":1}"));
            cache.setPaperDetail(app, paperId, new JSONObject("{}"));
            cache.setIsNeedSync(app, paperId, true);
        }

        NQuestionDetailEntity kept = (NQuestionDetailEntity) new NewQuesCache().getPaperQuest(app, "p2", "m").obj;
        assertEquals("p2", kept == null ? null : kept.getObjectId());
        // The detail saved for p2 must still be found after p1 shared the cache; the check
        // compares the message's arg2 with 10006.
        assertEquals(10006, new NewQuesCache().getPaperDetail(app, "p2").arg2);
        assertTrue(new NewQuesCache().isNeedSync(app, "p2"));
    }

    @Test
    public void questionsWrittenToTheOldDownloadTableReachTheQuestionCache() throws Exception {
        // A row for p9 is put in the old download table, then updateQuestionDbData writes the
        // one-question list e9 under that paper id.
        QuestionDB.getQuestionHandler(app).insertQuestionListDown("p9", "{}");
        List<QuestionDetailEntity> questions = new ArrayList<>();
        questions.add(QuestionDetailEntity.getQuestionDetail(new JSONObject("{\"examId\":\"e9\",\"answer\":\"A\"}"), null));
        CommonMethod.getCommonMethod().updateQuestionDbData(app, questions, 1, "p9");
        DownloadExamCache.getDownloadInstance(app).oldExamChangeSave(app);   // as the question bank does on open

        NQuestionDetailEntity kept = (NQuestionDetailEntity) new NewQuesCache().getPaperQuest(app, "p9", "").obj;
        // The first kept question must be e9, and it reaches NewQuesCache only through
        // oldExamChangeSave.
        assertEquals("e9", kept == null ? null : kept.getExamDtoList().get(0).getExamId());
    }

    @Test
    public void aPaperSavedToTheOldDownloadTableKeepsItsRules() throws Exception {
        // The paper has a deal list with no questions and one rule, 单选题, worth 2 points for 10
        // questions.
        ExamQuestionEntity paper = ExamQuestionEntity.getExamQuestion(new JSONObject(
                "{\"dealList\":{\"questionNum\":0},\"rulesList\":[{\"title\":\"单选题\",\"score\":2,\"examNum\":10}]}"));
        QuestionDB.getQuestionHandler(app).insertQuestionListDown("p8", paper);

        // The stored JSON keeps the paper under the key list, so the rules are parsed from that
        // object.
        JSONObject stored = new JSONObject(QuestionDB.getQuestionHandler(app).selectQuestionListDown("p8").get(0).getJson());
        List<QuestionRulesEntity> rules = ExamQuestionEntity.getExamQuestion(stored.optJSONObject("list")).getRulesList();
        assertEquals("单选题", rules == null ? null : rules.get(0).getTitle());
    }

    @Test
    public void listeningAudioIsDownloadedForTheQuestion() throws Exception {
        // Deleting a file left by an earlier run makes the length checked at the end come from
        // this download.
        new File(Allocation.getAllocation(app).getAudioRoad(), "p2_e3001.mp3").delete();
        AudioDownload audio = new AudioDownload();
        audio.setPaperId("p2");
        audio.setExamId("e3001");
        audio.setNetAddress("http://media.example/tiku/audio/l1.mp3");
        audio.setPercentage("");
        // Items are queued in state 4; the loop waits for 6, and the failure test expects 5 where
        // the file cannot be fetched.
        audio.setDownloadState(4);
        List<AudioDownload> items = new ArrayList<>();
        items.add(audio);
        DownloadAudioService.startDownloadService(app, items);
        // Under Robolectric, startDownloadService only records an intent, and the test takes that
        // intent to build the service itself.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownloadAudioService.class, started).create().startCommand(0, 1);
        // The download ends asynchronously, so the test polls every 50 ms for at most ten seconds,
        // settling between polls; a timeout shows up as a wrong state in the assertion.
        long end = System.currentTimeMillis() + 10000;
        while (AudioDownDB.getAudioInstance(app).selectAudioByexamId("e3001").getDownloadState() != 6
                && System.currentTimeMillis() < end) {
            TestHost.settle();
            Thread.sleep(50);
        }

        AudioDownload saved = AudioDownDB.getAudioInstance(app).selectAudioByexamId("e3001");
        assertEquals(6, saved.getDownloadState());
        // 4096 bytes is the length of the l1.mp3 the server gives the test.
        assertEquals(4096, new File(saved.getDownlocalUrl()).length());
    }

    @Test
    public void aFailedDownloadLetsTheNextWaitingOneStart() throws Exception {
        new File(Allocation.getAllocation(app).getAudioRoad(), "p2_e3001.mp3").delete();
        List<AudioDownload> items = new ArrayList<>();
        // Only e3001 points at l1.mp3; x1, x2 and x3 ask for files named after themselves, which
        // the comment below calls missing.
        for (String examId : new String[] { "x1", "x2", "x3", "e3001" }) {
            AudioDownload audio = new AudioDownload();
            audio.setPaperId("p2");
            audio.setExamId(examId);
            audio.setNetAddress("http://media.example/tiku/audio/" + (examId.equals("e3001") ? "l1" : examId) + ".mp3");
            audio.setPercentage("");
            audio.setDownloadState(4);
            items.add(audio);
        }
        DownloadAudioService.startDownloadService(app, items);   // three slots: the three missing files go first
        Robolectric.buildService(DownloadAudioService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 10000;
        while (AudioDownDB.getAudioInstance(app).selectAudioByexamId("e3001").getDownloadState() != 6
                && System.currentTimeMillis() < end) {
            TestHost.settle();
            Thread.sleep(50);
        }

        // x1 ends in state 5, yet e3001, queued fourth behind three slots, still reaches 6, so a
        // failed item frees its slot.
        assertEquals(5, AudioDownDB.getAudioInstance(app).selectAudioByexamId("x1").getDownloadState());
        assertEquals(6, AudioDownDB.getAudioInstance(app).selectAudioByexamId("e3001").getDownloadState());
    }

    /** What the mock-paper list does on download: a session, and its questions kept under paper id and md5. */
    private String download(String paperId) throws Exception {
        // extractExam opens a session for the paper in class 3001; the message's obj is the md5
        // that keys the session's exam and answer rows.
        String md5 = (String) new ClientNewDb().extractExam(app, "3001", 1, paperId, 0, 0, 1, false, false, 0, "0").obj;
        Message m = new ClientNewDb().newExamQuesList(app, md5, 1, 0, 1, 300);
        // The questions come back wrapped in PublicData, whose data is the NQuestionDetailEntity.
        NQuestionDetailEntity nqde = (NQuestionDetailEntity) ((PublicData) m.obj).getData();
        // Stored under both paper id and md5, the keys that getPaperQuest reads with.
        new NewQuesCache().setPaperQuest(app, paperId, md5, new JSONObject(new NQuestionDetailEntity().getJsonStr(nqde)));
        return md5;
    }

    /** The pager's page that shows the question examId. */
    private static View pageOf(NQ04_NewExActivity a, String examId) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.nq03_singlechoice_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Each pager child is a container whose first child is the question page, tagged with
            // its ExamDtoListBean under R.id.quesdetail; an empty container is skipped.
            View page = ((android.view.ViewGroup) pager.getChildAt(i)).getChildAt(0);
            Object question = page == null ? null : page.getTag(R.id.quesdetail);
            if (question != null && examId.equals(((NQuestionDetailEntity.ExamDtoListBean) question).getExamId())) {
                return page;
            }
        }
        // A question with no page among the pager's children fails the test.
        throw new AssertionError("no page for " + examId);
    }
}
