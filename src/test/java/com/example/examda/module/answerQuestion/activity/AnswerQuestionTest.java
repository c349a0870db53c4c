/*
 * Drives the course Q&A screens under Robolectric against the Store tables: the student's and the
 * teacher's tabbed lists, the teacher's filter page, answer detail, follow-up threads and the
 * writing screen. Each test starts a screen with start, acts on it with tap or setText, then
 * checks its views and the Store rows the actions left. When a screen starts another, the test
 * takes the Intent from nextStarted and starts that screen itself. Results are handed back by hand
 * with result or receiveResult, because Robolectric does not run a started activity or return its
 * result. The private helpers at the end reach into the tab content, popups and dialogs that the
 * tests share.
 */
package com.example.examda.module.answerQuestion.activity;

import static com.example.examda.TestHost.*;
import static com.example.examda.module.review.ReviewTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore.Images.Media;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.TestHost;
import com.example.examda.module.answerQuestion.entitys.QuesMsgEntity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.service.ClientController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import apiserver.Store;

/** Course Q&A: the student's and the teacher's lists, question detail, follow-ups, and writing (AQ01-AQ11). */
@RunWith(RobolectricTestRunner.class)
public class AnswerQuestionTest {

    @Before
    public void setUp() {
        // Every test begins in the signed-in state from the statically imported signedIn helper;
        // askingNeedsLoginAndADescription calls it again after clearing the user.
        signedIn();
    }

    @Test
    public void studentSeesOwnQuestionsAndAnswersAndOpensOne() {
        AQ10_MyAnswerActivity mine = start(AQ10_MyAnswerActivity.class, new Intent());
        assertEquals("会计职业道德包括哪些内容？", text(row(tabList(mine), 0), R.id.aq01_item_ask_content));
        // Switching tabs swaps the tab content, so the list is looked up again through tabList
        // instead of reusing the first one.
        tap(mine, R.id.aq10_course_myrecord_swich_right);
        ListView list = tabList(mine);
        assertEquals("借贷记账法中的“借”和“贷”分别表示什么？", text(row(list, 0), R.id.aq01_item_ask_content));
        // performItemClick takes the adapter position, which counts header views, so
        // getHeaderViewsCount() is the position of the first data row.
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        Intent open = nextStarted();
        assertEquals(AQ04_Answer_Details.class.getName(), open.getComponent().getClassName());
        // The detail screen gets the question by its int id extra, 901 for this row.
        assertEquals(901, open.getIntExtra("id", 0));
    }

    @Test
    public void teacherSeesTheQueueAndFiltersItByCourse() {
        AQ11_TeacherActivity teacher = start(AQ11_TeacherActivity.class, new Intent());
        tap(teacher, R.id.aq10_course_myrecord_swich_right);
        assertEquals("借贷记账法中的“借”和“贷”分别表示什么？", text(row(tabList(teacher), 0), R.id.aq01_item_ask_content));
        tap(teacher, R.id.aq10_course_myrecord_swich_left);
        ListView unanswered = tabList(teacher);
        // The left tab starts with two rows, before any filter is applied.
        assertEquals(2, rows(unanswered));
        assertEquals("资金时间价值怎么理解？", text(row(unanswered, 0), R.id.aq01_item_ask_content));

        // openFilter also checks that only one screen was started, which is the filter page from
        // the tab on show.
        AQ08_FilterClassActivity page = openFilter(teacher);
        ViewGroup courses = (ViewGroup) page.findViewById(R.id.aq05_class);
        assertEquals("财经法规", text(courses.getChildAt(0), R.id.aq08_class_item_text2));
        // rel2 is the second course in the first row; choosing it loads that course's classes into
        // the list checked next.
        tap(courses.getChildAt(0).findViewById(R.id.aq08_class_rel2));
        assertEquals("财经法规冲刺班", text(row((ListView) page.findViewById(R.id.aq05_scrolllistview), 0), R.id.aq08_list_text));
        apply(teacher, page);
        // The same ListView object is checked again, so the tab refreshes it in place after the
        // filter result: 2 rows drop to 1.
        assertEquals(1, rows(unanswered));
        assertEquals("会计职业道德包括哪些内容？", text(row(unanswered, 0), R.id.aq01_item_ask_content));
    }

    @Test
    public void teacherFiltersTheQueueByPeriod() {
        // This question is dated now, so the one-week period keeps it; the two seeded ones fall
        // outside it, so the rows go from 3 to 1.
        Store.insert("courseasks", Store.row("id", 904, "uid", "101", "myClassId", "102", "title", "", "content", "今天的问题",
                "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        AQ11_TeacherActivity teacher = start(AQ11_TeacherActivity.class, new Intent());
        ListView unanswered = tabList(teacher);
        assertEquals(3, rows(unanswered));
        AQ08_FilterClassActivity page = openFilter(teacher);
        ViewGroup periods = (ViewGroup) page.findViewById(R.id.aq05_data);
        assertEquals("一周内", text(periods.getChildAt(0), R.id.aq08_data_item_text2));
        tap(periods.getChildAt(0).findViewById(R.id.aq08_data_rel2));
        apply(teacher, page);
        assertEquals(1, rows(unanswered));
        assertEquals("今天的问题", text(row(unanswered, 0), R.id.aq01_item_ask_content));
    }

    @Test
    public void teacherFiltersTheQueueByTheFirstCourse() {
        // This question is dated so that only the first course of the first row (rel1) matches it,
        // so the rows go from 3 to 1.
        Store.insert("courseasks", Store.row("id", 904, "uid", "101", "myClassId", "102", "title", "", "content", "凭证怎么填？",
                "date", "2024-05-10 08:00:00"));
        AQ11_TeacherActivity teacher = start(AQ11_TeacherActivity.class, new Intent());
        ListView unanswered = tabList(teacher);
        assertEquals(3, rows(unanswered));
        AQ08_FilterClassActivity page = openFilter(teacher);
        View first = ((ViewGroup) page.findViewById(R.id.aq05_class)).getChildAt(0);
        assertEquals("会计基础", text(first, R.id.aq08_class_item_text1));
        tap(first.findViewById(R.id.aq08_class_rel1));
        apply(teacher, page);
        assertEquals(1, rows(unanswered));
        assertEquals("凭证怎么填？", text(row(unanswered, 0), R.id.aq01_item_ask_content));
    }

    @Test
    public void teacherSwitchingTheExamClassAfterACourseFiltersByTheNewClass() {
        AQ11_TeacherActivity teacher = start(AQ11_TeacherActivity.class, new Intent());
        ListView unanswered = tabList(teacher);
        assertEquals(2, rows(unanswered));
        AQ08_FilterClassActivity page = openFilter(teacher);
        // A course is picked first; tapping another exam class's label then makes the filter use
        // the new class, not the earlier course.
        tap(((ViewGroup) page.findViewById(R.id.aq05_class)).getChildAt(0).findViewById(R.id.aq08_class_rel2));
        tap(page, "一级建造师");
        apply(teacher, page);
        assertEquals(1, rows(unanswered));
        assertEquals("资金时间价值怎么理解？", text(row(unanswered, 0), R.id.aq01_item_ask_content));
    }

    @Test
    public void filterOpenedOnTheSecondExamClassSwitchesToTheFirst() {
        // The classid 2 and bznum 21 extras open the page on the second exam class, so the first
        // row holds that class's courses until the first class's label is tapped.
        AQ08_FilterClassActivity page = start(AQ08_FilterClassActivity.class, new Intent().putExtra("classid", 2).putExtra("bznum", 21));
        ViewGroup courses = (ViewGroup) page.findViewById(R.id.aq05_class);
        assertEquals("建设工程经济", text(courses.getChildAt(0), R.id.aq08_class_item_text1));
        tap(page, "会计从业资格");
        assertEquals("会计基础", text(courses.getChildAt(0), R.id.aq08_class_item_text1));
    }

    @Test
    public void filterOpenedOnTheSecondCourseMarksIt() {
        // With bznum 12 the second course of the first row is drawn in the highlight colour, which
        // marks it as chosen.
        AQ08_FilterClassActivity page = start(AQ08_FilterClassActivity.class, new Intent().putExtra("classid", 1).putExtra("bznum", 12));
        View first = ((ViewGroup) page.findViewById(R.id.aq05_class)).getChildAt(0);
        assertEquals(Color.parseColor("#e13b29"), ((TextView) first.findViewById(R.id.aq08_class_item_text2)).getCurrentTextColor());
    }

    @Test
    public void detailTakesAnAnswerAndPraisesOne() {
        AQ04_Answer_Details detail = start(AQ04_Answer_Details.class, new Intent().putExtra("id", 901));
        ListView list = (ListView) detail.findViewById(R.id.aq04_listview);
        assertEquals("借贷记账法中的“借”和“贷”分别表示什么？", text(detail, R.id.aq01_item_ask_content));
        View answer = row(list, 0);
        // The reply line joins the content and a short date with a tab.
        assertEquals("明白了，谢谢老师！\t05-06", text(answer, R.id.aq04_item_deail_replenish));
        // R.id.sdf is the praise target; one tap shows a count of "1" and stores one askagrees row
        // for answer 921.
        tap(answer.findViewById(R.id.sdf));
        assertEquals("1", text(row(list, 0), R.id.aq04_item_coment_praise_num));
        assertEquals(1, Store.find("askagrees", "targetId", 921).size());
        // A new screen on the same question still refuses a second praise, so the refusal rests on
        // state that outlives the first screen.
        AQ04_Answer_Details again = start(AQ04_Answer_Details.class, new Intent().putExtra("id", 901));
        tap(row((ListView) again.findViewById(R.id.aq04_listview), 0).findViewById(R.id.sdf));
        assertEquals("您已经赞过了", toast());

        // The keyboard button has to be tapped before the note field and submit button are used.
        tap(detail, R.id.aq04_btn_keyboard);
        ((EditText) detail.findViewById(R.id.aq04_edite_note)).setText("借方登记资产的增加。");
        tap(detail, R.id.aq04_submit_button);
        // The new answer is added after the existing one, as row 1.
        assertEquals(2, rows(list));
        assertEquals("借方登记资产的增加。", text(row(list, 1), R.id.aq04_item_deail_comtent_replenish));
    }

    @Test
    public void askerMarksTheBestAnswerOnceAddsToAndDeletesTheQuestion() {
        AQ04_Answer_Details detail = start(AQ04_Answer_Details.class, new Intent().putExtra("id", 902));
        ListView list = (ListView) detail.findViewById(R.id.aq04_listview);
        // A tap on the answer's content opens the actions popup; the aq04_best button there marks
        // the best answer.
        tap(row(list, 0).findViewById(R.id.aq04_item_deail_comtent_replenish));
        tap(popup(detail).findViewById(R.id.aq04_best));
        // isGood is read through Number so the check holds whatever integer type the store
        // returns.
        assertEquals(1L, ((Number) Store.first("courseanswers", "id", 922).get("isGood")).longValue());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.aq04_item_comment_best_img).getVisibility());
        tap(row(list, 0).findViewById(R.id.aq04_item_deail_comtent_replenish));
        tap(popup(detail).findViewById(R.id.aq04_best));
        // A second best answer is refused with a toast, and the first one stays marked.
        assertEquals("已经设置过最佳答案了", toast());

        // When the asker submits, the text becomes a supplement to the question, listed under it
        // with a prefix, not a new answer.
        tap(detail, R.id.aq04_btn_keyboard);
        ((EditText) detail.findViewById(R.id.aq04_edite_note)).setText("考试考哪几条？");
        tap(detail, R.id.aq04_submit_button);
        ViewGroup supplements = (ViewGroup) detail.findViewById(R.id.aq01_ln_item_ask_replenish);
        TextView supplement = (TextView) supplements.getChildAt(0).findViewById(R.id.aq04_replenish_textview);
        assertEquals("补充问题：考试考哪几条？", supplement.getText().toString());
        tap(supplement);
        tap(popup(detail).findViewById(R.id.aq04_delete));
        confirm();
        // Deleting the only supplement leaves the askothers table empty.
        assertTrue(Store.table("askothers").isEmpty());

        // The menu image deletes the whole question; after the confirm, the screen finishes and
        // both the question and its answer 922 are gone.
        tap(detail, R.id.image_menu);
        confirm();
        assertTrue(detail.isFinishing());
        assertEquals(null, Store.first("courseasks", "id", 902));
        assertEquals(null, Store.first("courseanswers", "id", 922));
    }

    @Test
    public void writerDeletesOwnAnswerWithItsReplies() {
        AQ04_Answer_Details detail = start(AQ04_Answer_Details.class, new Intent().putExtra("id", 901));
        ListView list = (ListView) detail.findViewById(R.id.aq04_listview);
        tap(row(list, 0).findViewById(R.id.aq04_item_deail_comtent_replenish));
        tap(popup(detail).findViewById(R.id.aq04_delete));
        confirm();
        assertEquals(0, rows(list));
        // Deleting answer 921 also removes its replies, so askreplies ends up empty.
        assertTrue(Store.table("askreplies").isEmpty());
    }

    @Test
    public void followUpThreadTakesPraisesAndDeletesReplies() {
        AQ04_Answer_Details detail = start(AQ04_Answer_Details.class, new Intent().putExtra("id", 901));
        ListView answers = (ListView) detail.findViewById(R.id.aq04_listview);
        // A tap on the reply line, not the content, opens the popup whose reply action starts the
        // thread for answer 921.
        tap(row(answers, 0).findViewById(R.id.aq04_item_deail_replenish));
        tap(popup(detail).findViewById(R.id.aq04_reply));
        Intent open = nextStarted();
        assertEquals(921, open.getIntExtra("id", 0));

        AQ05_Ask_Details thread = start(AQ05_Ask_Details.class, open);
        ListView list = (ListView) thread.findViewById(R.id.aq04_listview);
        // Row 0 of the thread is the answer itself, so the first reply is row 1.
        assertEquals("明白了，谢谢老师！\t05-06", text(row(list, 1), R.id.aq04_item_deail_replenish));
        tap(thread, R.id.aq04_btn_keyboard);
        ((EditText) thread.findViewById(R.id.aq04_edite_note)).setText("不客气。");
        tap(thread, R.id.aq04_submit_button);
        assertEquals(3, rows(list));
        // The reply just sent becomes row 2 and carries the signed-in user's name.
        assertEquals("张三", text(row(list, 2), R.id.aq04_item_name1));

        tap(row(list, 1).findViewById(R.id.aq04_detail_item_praise_layout));
        assertEquals("1", text(row(list, 1), R.id.aq04_item_praise_num));
        tap(row(list, 1).findViewById(R.id.aq04_item_deail_replenish));
        tap(popup(thread).findViewById(R.id.aq04_delete));
        confirm();
        assertEquals(2, rows(list));
        // Reply 941 is the one shown in row 1 and the one deleted from askreplies.
        assertEquals(null, Store.first("askreplies", "id", 941));
    }

    @Test
    public void aReplyAfterLoadingMoreReloadsTheThreadFromItsStart() {
        // Ten more replies with seconds 0 to 9 keep a fixed order after the seeded reply.
        for (int i = 0; i < 10; i++) {
            Store.insert("askreplies", Store.row("id", 950 + i, "answerId", 921, "uid", "101", "towho", 0, "content", "追问" + i,
                    "date", "2024-05-07 12:00:0" + i));
        }
        AQ05_Ask_Details thread = start(AQ05_Ask_Details.class, new Intent().putExtra("id", 921));
        ListView list = (ListView) thread.findViewById(R.id.aq04_listview);
        // 11 rows on opening, 12 after loading more, and 11 again after a reply, which shows the
        // reply reloads the thread from its first page instead of adding to the list already
        // loaded.
        assertEquals(11, rows(list));
        // Tapping the view for the adapter's last position triggers the load of more replies.
        tap(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
        assertEquals(12, rows(list));
        tap(thread, R.id.aq04_btn_keyboard);
        ((EditText) thread.findViewById(R.id.aq04_edite_note)).setText("不客气。");
        tap(thread, R.id.aq04_submit_button);
        assertEquals(11, rows(list));
        assertEquals("明白了，谢谢老师！\t05-06", text(row(list, 1), R.id.aq04_item_deail_replenish));
    }

    @Test
    public void answerWithAPictureFromTheAlbumIsUploadedThenSaved() throws Exception {
        // A 40x30 JPEG written under DCIM/Camera is the only picture the Album provider reports.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p1.jpg");
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Album.path = picture.getPath();
        // Album is registered under the "media" authority so that MediaStore image queries reach
        // it, and the storage is marked mounted so the picker will read it.
        Robolectric.setupContentProvider(Album.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        AQ04_Answer_Details detail = start(AQ04_Answer_Details.class, new Intent().putExtra("id", 901));
        tap(detail, R.id.aq04_btn_keyboard);
        // The upload button opens the writing screen, and the picture is attached there.
        tap(detail, R.id.aq04_btn_upload);
        AQ03_QuestionActivity write = start(AQ03_QuestionActivity.class, nextStarted());
        tap(write, R.id.radio_button1);
        ((EditText) write.findViewById(R.id.aq03_et_sendmessage)).setText("见图。");
        tap(write, R.id.aq03_text_loadup);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_photos_photo));
        Intent albumsIntent = nextStarted();
        AQ06_ImagerLoader albums = start(AQ06_ImagerLoader.class, albumsIntent);
        View bucket = row((ListView) albums.findViewById(R.id.id_list_dir), 0);
        // The bucket's name is shown in the view with the count id.
        assertEquals("Camera", text(bucket, R.id.id_dir_item_count));
        tap(bucket.findViewById(R.id.aq06_relitem));
        Intent gridIntent = nextStarted();
        AQ07_GridviewPicLoader grid = start(AQ07_GridviewPicLoader.class, gridIntent);
        GridView pictures = (GridView) grid.findViewById(R.id.id_gridView);
        tap(pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.id_item_image));
        tap(grid, R.id.but_menu);
        // Results go back up the chain by hand: the grid's result goes to the album list with
        // request code 1, then the album list's code and Intent go to the writing screen.
        shadowOf(albums).receiveResult(gridIntent, 1, shadowOf(grid).getResultIntent());
        shadowOf(write).receiveResult(albumsIntent, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        // settle lets the attached picture's thumbnail be added before the count is checked.
        TestHost.settle();
        assertEquals(1, ((ViewGroup) write.findViewById(R.id.aq03_img_addview)).getChildCount());

        tap(write, R.id.but_menu);
        assertTrue(write.isFinishing());
        // The saved answer is the second one for question 901 (index 1); its images field holds
        // the address the upload returned.
        Map<String, Object> saved = Store.find("courseanswers", "askId", "901").get(1);
        assertEquals("见图。", saved.get("content"));
        assertTrue(String.valueOf(saved.get("images")).startsWith("http://upfile.studyhub.example/files/"));
    }

    @Test
    public void askingNeedsLoginAndADescription() {
        // The "falg", "myclassid" and "dcourseid" extras are kept as they are, because the screen
        // reads them under those keys.
        Intent ask = new Intent().putExtra("falg", 2).putExtra("myclassid", "101").putExtra("dcourseid", "501");
        // With the user set to null, submitting sends the student to the login screen instead of
        // saving.
        ClientController.getController().setUser(app(), null);
        AQ03_QuestionActivity write = start(AQ03_QuestionActivity.class, ask);
        tap(write, R.id.but_menu);
        assertEquals(NO01_UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        signedIn();
        write = start(AQ03_QuestionActivity.class, ask);
        tap(write, R.id.radio_button1);
        tap(write, R.id.but_menu);
        // An empty description is refused with a toast before anything is stored.
        assertEquals("没有提问描述哦", toast());
        ((EditText) write.findViewById(R.id.aq03_et_sendmessage)).setText("分录怎么写？");
        tap(write, R.id.but_menu);
        // The new question's id is assigned by the store, so it is looked up by its content.
        int asked = ((Number) Store.first("courseasks", "content", "分录怎么写？").get("id")).intValue();
        assertEquals("来源：2024年会计基础精讲班", text(start(AQ04_Answer_Details.class, new Intent().putExtra("id", asked)), R.id.aq01_item_ask_source));
    }

    @Test
    public void aVoiceClipEndsInTheRecogniserError() {
        AQ03_QuestionActivity write = start(AQ03_QuestionActivity.class, new Intent().putExtra("falg", 2).putExtra("myclassid", "101"));
        View talk = write.findViewById(R.id.aq03_img_btn);
        // Both touch events use uptimeMillis, and the clock moves 3 s between them, so the press
        // lasts 3 s.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        TestHost.settle();
        assertTrue(toast().startsWith("语音识别服务不可用"));
        // The recogniser error adds no clip to the voice list.
        assertEquals(0, ((ListView) write.findViewById(R.id.aq03_voice_listview)).getCount());
    }

    @Test
    public void aPlayingClipGoesOnWhenTheListIsRedrawn() {
        AQ03_QuestionActivity write = start(AQ03_QuestionActivity.class, new Intent().putExtra("falg", 2).putExtra("myclassid", "101"));
        View talk = write.findViewById(R.id.aq03_img_btn);
        ListView clips = (ListView) write.findViewById(R.id.aq03_voice_listview);
        record(talk);
        ((QuesMsgEntity) clips.getAdapter().getItem(0)).setPath("/sdcard/clip.amr"); // the recording, converted
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/clip.amr"), new ShadowMediaPlayer.MediaInfo(20000, 0));
        TestHost.settle();
        tap(clips.getChildAt(0).findViewById(R.id.aq03_addvoice_bg));
        // The screen's player is read from its mMediaPlayer field, so the same player can be
        // checked after the list is redrawn.
        MediaPlayer player = ReflectionHelpers.getField(write, "mMediaPlayer");
        record(talk); // 3 s on, a second clip redraws the list (and the recogniser's error drops it again)
        int heard = player.getCurrentPosition();
        TestHost.settle();
        // Still playing, and at a position no earlier than before the redraw, means the second
        // clip did not stop or restart the first.
        assertTrue(player.isPlaying() && player.getCurrentPosition() >= heard);
    }

    /** Holds the talk button for 3 s, leaving the recogniser's answer to come. */
    private static void record(View talk) {
        // The 3 s gap comes from advancing ShadowSystemClock between the down and up events; the
        // recogniser's answer only arrives on a later settle.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** The device's pictures as MediaStore lists them: one, in the album Camera. */
    public static class Album extends ContentProvider {
        /**
         * The path is static because Robolectric builds the provider itself, so the test cannot
         * pass it to a constructor.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Every query returns this one row, whatever the uri, selection or order; the bucket
            // name "Camera" is what the album list shows.
            MatrixCursor cursor = new MatrixCursor(new String[] { Media._ID, Media.BUCKET_ID, Media.DATA, Media.BUCKET_DISPLAY_NAME });
            cursor.addRow(new Object[] { 1, "7", path, "Camera" });
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps AQ11's filter button: the tab on show, and only it, opens the filter page (AQ08), which loads its choices. */
    private static AQ08_FilterClassActivity openFilter(AQ11_TeacherActivity teacher) {
        tap(teacher, R.id.image_menu);
        Intent filter = nextStarted();
        // A second nextStarted of null shows that only one screen was started by the tap.
        assertEquals(null, nextStarted());
        return start(AQ08_FilterClassActivity.class, filter);
    }

    /** Confirms the filter page and hands its choice back to the left tab, which started it. */
    private static void apply(AQ11_TeacherActivity teacher, AQ08_FilterClassActivity page) {
        tap(page, R.id.but_menu);
        // The left tab is found in the local activity manager under the string of its switch id,
        // and the filter result is delivered to it.
        Activity tab = teacher.getLocalActivityManager().getActivity(String.valueOf(R.id.aq10_course_myrecord_swich_left));
        result(tab, page.getIntent(), shadowOf(page).getResultIntent());
    }

    /** The actions popup that a tap on an answer, reply or supplement opened. */
    private static View popup(Activity detail) {
        // The popup is read from the screen's popupWindow field, since the screen does not hand it
        // out.
        return ((PopupWindow) ReflectionHelpers.getField(detail, "popupWindow")).getContentView();
    }

    /** Taps the confirming (left) button of the two-button dialog. */
    private static void confirm() {
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_but_l));
    }

    /** The list of the tab's screen, which AQ10 / AQ11 show inside their own. */
    private static ListView tabList(Activity group) {
        // The tab's embedded screen is the first child of the tab content, and its list is looked
        // up inside it.
        ViewGroup tab = (ViewGroup) group.findViewById(R.id.aq10_tabcontent);
        return (ListView) tab.getChildAt(0).findViewById(R.id.aq01_listview);
    }
}
