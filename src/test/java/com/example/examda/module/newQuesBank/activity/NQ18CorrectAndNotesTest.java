/*
 * Robolectric tests of what the correction, notes, comments and writing screens show and respond
 * to. The type helper both checks a text field's layout and hint and fills it in. The note helper
 * builds notes rows so tests can seed top-level notes and their replies. One test checks how a
 * report is stored, one that My notes reloads and opens the question and the note, and two that
 * likes and the edit popup work on notes, replies and the more-replies screen. The last checks
 * that the writing dialog closes on 取消.
 */
package com.example.examda.module.newQuesBank.activity;

import static com.example.examda.TestHost.*;
import static com.example.examda.module.newQuesBank.activity.NQ20ErrorAndFavouritesTest.shown;
import static com.example.examda.module.newQuesBank.activity.QuesbankTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.examda.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.Store;

/** What the correction (NQ18), notes (NQ22, NQ23), comments (NQ24, NQ25) and writing (NQ26) screens show and a finger can touch. */
@RunWith(RobolectricTestRunner.class)
public class NQ18CorrectAndNotesTest {

    /** Touches the field, which must span its row and say what goes in, and types text. */
    static void type(Activity screen, int field, String text) {
        EditText edit = screen.findViewById(field);
        View row = (View) edit.getParent();
        // The field must fill its row's width less the row's side padding. For example, a 1080 px
        // row with 32 px padding on each side requires a 1016 px field.
        assertEquals(row.getWidth() - row.getPaddingLeft() - row.getPaddingRight(), edit.getWidth());
        assertTrue(edit.getHint().length() > 0);
        touch(edit);
        edit.setText(text);
    }

    /**
     * Builds a notes row whose content is 笔记 plus the id, for example 笔记n1. A top-level note
     * (empty replyId) gets a null replyUserName and a reply gets 手机用户.
     */
    static Map<String, Object> note(String id, String user, String examId, String replyId) {
        return Store.row("id", id, "userId", user, "examId", examId, "content", "笔记" + id, "replyId", replyId,
                "replyUserName", replyId.isEmpty() ? null : "手机用户", "addTime", "2024-05-01 10:00:00");
    }

    @Test
    public void anErrorReportTakesTheTouchedTypeAndTheContact() {
        student();
        NQ18_QuestCorrectActivity report = start(NQ18_QuestCorrectActivity.class, new Intent().putExtra("examId", "e5001"));
        touch(report, "其他错误");
        type(report, R.id.nq18_correct_edit, "选项重复");
        type(report, R.id.nq18_correct_phon, "13800000000");
        touch(report.findViewById(R.id.but_menu));
        // 其他错误 is stored as type 16.
        assertEquals(16L, ((Number) Store.first("checkErrors", "examId", "e5001").get("errorType")).longValue());
        // The stored content joins the text and the contact with a newline and the 联系方式： prefix.
        assertEquals("选项重复\n联系方式：13800000000", Store.first("checkErrors", "examId", "e5001").get("content"));
    }

    @Test
    public void myNotesReloadAndOpenTheQuestionAndTheNote() {
        student();
        NQ22_QuestNoteActivity notes = start(NQ22_QuestNoteActivity.class, null);
        Store.insert("notes", note("n1", "100", "e5101", ""));    // written meanwhile, on a question of 2023年真题
        touch(notes.findViewById(R.id.failview_two));              // 暂无数据
        View row = shown((ListView) notes.findViewById(R.id.nq22_listview), 0);
        touch(row.findViewById(R.id.nq22_lin));
        assertEquals(1000, started(NQ04_NewExActivity.class).getIntExtra("examFlag", 0));  // NOTEANALYZE
        touch(row.findViewById(R.id.nq22_title));
        NQ23_QuestionNoteDetActivity detail = follow(NQ23_QuestionNoteDetActivity.class);
        touch(detail.findViewById(R.id.nq23_lin));
        // The note detail must open the note's own question, e5101.
        assertEquals("e5101", started(NQ04_NewExActivity.class).getStringExtra("examId"));
    }

    @Test
    public void aNoteAReplyAndTheNoteOfMoreRepliesAreLiked() {
        student();
        Store.insert("notes", note("n1", "101", "e5001", ""));
        Store.insert("notes", note("n2", "101", "e5001", ""));
        // Three replies hang under n2. Only some of them show on NQ24, and the rest are behind the
        // more-replies link.
        for (String reply : new String[] { "r1", "r2", "r3" }) Store.insert("notes", note(reply, "101", "e5001", "n2"));
        NQ24_QuestEvaluationActivity comments = start(NQ24_QuestEvaluationActivity.class, new Intent()
                .putExtra("examId", "e5001").putExtra("pagerId", "0").putExtra("examFlag", 2).putExtra("md5", ""));
        ListView list = comments.findViewById(R.id.nq24_listview);
        // In row 0, click_01 likes the note itself, n1. In row 1, click_02 likes n2's first reply,
        // r1.
        touch(shown(list, 0).findViewById(R.id.nq24_comments_praise_click_01));
        touch(shown(list, 1).findViewById(R.id.nq24_comments_praise_click_02));
        touch(shown(list, 1).findViewById(R.id.c05_comments_more));            // 更多1条回复...
        NQ25_MoreComments more = follow(NQ25_MoreComments.class);
        // On the more-replies screen click_01 likes the parent note, n2.
        touch(more.findViewById(R.id.nq25_comments_praise_click_01));
        // Each liked id needs its own noteDiggs row. The id serves as the failure message, so a
        // failure names the note that lacks one.
        for (String liked : new String[] { "n1", "r1", "n2" }) assertNotNull(liked, Store.first("noteDiggs", "noteId", liked));
    }

    @Test
    public void aLikedReplyOfMineOpensForEditing() {
        student();
        Store.insert("notes", note("n2", "101", "e5001", ""));
        for (String reply : new String[] { "r1", "r2", "r3" }) Store.insert("notes", note(reply, "100", "e5001", "n2"));
        // r1 is the student's own reply and is already liked by the student, the case this test
        // covers.
        Store.insert("noteDiggs", Store.row("userId", "100", "noteId", "r1"));
        NQ24_QuestEvaluationActivity comments = start(NQ24_QuestEvaluationActivity.class, new Intent()
                .putExtra("examId", "e5001").putExtra("pagerId", "0").putExtra("examFlag", 2).putExtra("md5", ""));
        touch(shown((ListView) comments.findViewById(R.id.nq24_listview), 0).findViewById(R.id.c05_comments_more));
        NQ25_MoreComments more = follow(NQ25_MoreComments.class);
        touch(shown((ListView) more.findViewById(R.id.nq25_listview), 0).findViewById(R.id.nq24_comments_content_02));
        tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.log10_praise)); // 修改
        started(NQ26_DialogActivity.class);
    }

    @Test
    public void theWritingDialogIsCancelled() {
        student();
        NQ26_DialogActivity write = start(NQ26_DialogActivity.class, null);
        type(write, R.id.popup_edit, "记住定义");
        touch(write, "取消");
        // 取消 must finish the dialog even after text was typed.
        assertTrue(write.isFinishing());
    }
}
