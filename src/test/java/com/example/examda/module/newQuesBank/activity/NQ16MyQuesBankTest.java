/*
 * Robolectric tests for the screens reached from My bank. Before each test the student opens My
 * bank from home. A test then seeds Store rows (an exam session, errors, favourites or notes),
 * follows a tile to its screen and checks the intent or row that comes out. The last test also
 * starts the comment screen and the error-report screen directly with hand-built intents. It
 * checks that a written comment lands after note n1 and that a report is stored in checkErrors
 * with its type code.
 */
package com.example.examda.module.newQuesBank.activity;

import static com.example.examda.TestHost.*;
import static com.example.examda.module.newQuesBank.activity.QuesbankTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.examda.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;

/** My bank (NQ16): records (NQ17, NQ19), the error book (NQ20), favourites (NQ21), notes (NQ22, NQ23), comments (NQ24) and reports (NQ18). */
@RunWith(RobolectricTestRunner.class)
public class NQ16MyQuesBankTest {
    /**
     * Replaced in setUp before each test, so no screen state carries from one test to the next.
     */
    private NQ16_MyQuesDbActivity myBank;

    @Before
    public void setUp() {
        student();
        myBank = fromHome(R.id.image_menu, NQ16_MyQuesDbActivity.class);
    }

    @Test
    public void eachTileOpensWhatItSays() {
        touch(myBank, "我的收藏");
        started(NQ21_FavListActivity.class);
        touch(myBank, "我的笔记");
        started(NQ22_QuestNoteActivity.class);
        touch(myBank, "做题记录");
        started(NQ17_DoQuesRecordActivity.class);
        touch(myBank, "错题本");
        started(NQ20_QuestErrorActivity.class);
    }

    @Test
    public void aRecordIsContinuedAndTheClassCanBeSwitched() {
        // Status 0 marks the session as not handed in, which the record must show as 未交卷.
        Store.insert("exams", Store.row("md5", "m901", "userId", "100", "type", 2, "classId", "3001", "objectId", "chA1",
                "examIds", "e5001,e5002", "status", 0, "addTime", "2024-05-01 10:00:00"));
        tap(myBank, R.id.nq16_layout03);
        NQ17_DoQuesRecordActivity records = follow(NQ17_DoQuesRecordActivity.class);
        View record = row((ListView) records.findViewById(R.id.nq17_listview), 0);
        assertEquals("第一节 会计概念与目标", text(record, R.id.nq17_title));
        assertEquals("未交卷", text(record, R.id.nq17_statuc));
        tap(record.findViewById(R.id.nq17_down));
        // Continuing must reuse the existing session's md5, m901, rather than extract a new one.
        assertEquals("m901", started(NQ04_NewExActivity.class).getStringExtra("md5"));

        // On the records screen the menu button opens the mark selection, NQ19.
        tap(records, R.id.image_menu);
        started(NQ19_QuestSelectMarksActivity.class);
    }

    @Test
    public void theErrorBookRedoesTheWrongQuestionsOfAType() {
        // Two wrong questions of class 3001, both of the single-choice type shown in row 0.
        Store.insert("errors", Store.row("userId", "100", "examId", "e5001", "classId", "3001"));
        Store.insert("errors", Store.row("userId", "100", "examId", "e5003", "classId", "3001"));
        tap(myBank, R.id.nq16_layout04);
        NQ20_QuestErrorActivity errorBook = follow(NQ20_QuestErrorActivity.class);
        View single = row((ListView) errorBook.findViewById(R.id.nq20_errorlist), 0);
        assertEquals("单选题", text(single, R.id.wrong_list_text));
        touch(errorBook, "错题重做");
        tapInDialog("确定");             // "将自动移除错题集哟"
        Intent redo = started(NQ04_NewExActivity.class);
        // The redo session must hold both errors, in order e5001 then e5003.
        assertEquals("e5001,e5003", Store.first("exams", "md5", redo.getStringExtra("md5")).get("examIds"));
        // isAutoDelete goes with the dialog's warning that redone questions leave the error book.
        // The false default makes a missing extra fail.
        assertTrue(redo.getBooleanExtra("isAutoDelete", false));
    }

    @Test
    public void favouritesListTheFavouredQuestionsNotTheErrors() {
        // e5001 is wrong but not favoured, so the favourites list must show e5002's type, 判断题, and
        // not e5001's.
        Store.insert("favs", Store.row("userId", "100", "examId", "e5002"));
        Store.insert("errors", Store.row("userId", "100", "examId", "e5001", "classId", "3001"));
        tap(myBank, R.id.nq16_layout01);
        NQ21_FavListActivity favs = follow(NQ21_FavListActivity.class);
        View type = row((ListView) favs.findViewById(R.id.mylistview), 0);
        assertEquals("判断题", text(type, R.id.nq21_title));
    }

    @Test
    public void aNoteOpensWithItsIdAndAQuestionTakesCommentsAndErrorReports() {
        // n1 is user 101's note, and n2 is the student's reply to it. Only n2 is the student's
        // own, so it is row 0 of My notes.
        Store.insert("notes", Store.row("id", "n1", "userId", "101", "examId", "e5001", "content", "资金运动是会计对象",
                "replyId", "", "addTime", "2024-05-01 10:00:00"));
        Store.insert("notes", Store.row("id", "n2", "userId", "100", "examId", "e5001", "content", "同意", "replyId", "n1",
                "replyUserName", "手机用户", "addTime", "2024-05-02 10:00:00"));
        tap(myBank, R.id.nq16_layout02);
        NQ22_QuestNoteActivity notes = follow(NQ22_QuestNoteActivity.class);
        View note = row((ListView) notes.findViewById(R.id.nq22_listview), 0);
        tap(note.findViewById(R.id.nq22_title));
        Intent detail = started(NQ23_QuestionNoteDetActivity.class);
        assertEquals("n2", detail.getStringExtra("noteId"));

        // These extras open the comments of e5001. The test passes pagerId "0", examFlag 2 and an
        // empty md5 to start the screen directly, without an exam.
        Intent question = new Intent(RuntimeEnvironment.getApplication(), NQ24_QuestEvaluationActivity.class)
                .putExtra("examId", "e5001").putExtra("pagerId", "0").putExtra("examFlag", 2).putExtra("md5", "");
        NQ24_QuestEvaluationActivity comments = start(NQ24_QuestEvaluationActivity.class, question);
        tap(comments, R.id.but_menu);
        Intent write = started(NQ26_DialogActivity.class);
        // The writing dialog's result is delivered by hand, with the text under edittext and rank
        // 0.
        result(comments, write, new Intent().putExtra("edittext", "记住定义").putExtra("rank", 0));
        View written = row((ListView) comments.findViewById(R.id.nq24_listview), 1); // after the note n1
        assertEquals("记住定义", text(written, R.id.nq24_comments_content_01));

        NQ18_QuestCorrectActivity report = start(NQ18_QuestCorrectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NQ18_QuestCorrectActivity.class).putExtra("examId", "e5001"));
        tap(report, R.id.nq18_correct_re2);
        ((EditText) report.findViewById(R.id.nq18_correct_edit)).setText("选项重复");
        tap(report, R.id.but_menu);
        Map<String, Object> sent = Store.first("checkErrors", "examId", "e5001");
        // Type code 12 belongs to the option nq18_correct_re2. The Number cast accepts whatever
        // integer type the stored row holds.
        assertEquals(12L, ((Number) sent.get("errorType")).longValue());
    }
}
