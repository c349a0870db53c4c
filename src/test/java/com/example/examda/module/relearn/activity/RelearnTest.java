/*
 * Drives the re-study application screen and the drop-course screen, checking the Store rows the
 * server keeps and the views each screen shows. Every test starts with the 北京 area, user 100
 * signed in and an empty AQ07_GridviewPicLoader.mSelectedImage, the static list of picked photo
 * paths. Tests simulate picking photos by adding paths to that list and then calling the form
 * fragment's onActivityResult, and simulate the camera by writing the file the app names. Course
 * 301 gets a fresh form, 302 shows a refused application and 999 has no application data.
 */
package com.example.examda.module.relearn.activity;

import static com.example.examda.TestHost.app;
import static com.example.examda.TestHost.dialogText;
import static com.example.examda.TestHost.login;
import static com.example.examda.TestHost.nextStarted;
import static com.example.examda.TestHost.settle;
import static com.example.examda.TestHost.start;
import static com.example.examda.TestHost.tap;
import static com.example.examda.TestHost.tapInDialog;
import static com.example.examda.TestHost.text;
import static com.example.examda.TestHost.toast;
import static com.example.examda.module.own.OwnTestSupport.confirm;
import static com.example.examda.module.own.OwnTestSupport.prepare;
import static com.example.examda.module.own.OwnTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.example.examda.R;
import com.example.examda.entitys.Areas;
import com.example.examda.module.answerQuestion.activity.AQ07_GridviewPicLoader;
import com.example.examda.service.ClientController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;

import javax.imageio.ImageIO;

import apiserver.Store;

/** Re-study of an expired course (RL01: form, photo, review state) and dropping a course within seven days (RL02). */
@RunWith(RobolectricTestRunner.class)
public class RelearnTest {
    @Before
    public void setUp() {
        prepare();
        // The area set here is the one the submitted application stores.
        ClientController.getController().setAreas(app(), new Areas("1", "北京", 110000, "1"));
        login("100");
        // mSelectedImage is static, so paths added by an earlier test would otherwise stay in it.
        AQ07_GridviewPicLoader.mSelectedImage.clear();
    }

    /** RL01 as the course list opens it for an expired course. */
    private static RL01_ApplyRelearnedActivity apply(String myClassId) {
        // The id is a course id from the test data; 301, 302 and 999 each lead to a different
        // state.
        return start(RL01_ApplyRelearnedActivity.class, new Intent().putExtra("type", 1).putExtra("id", myClassId));
    }

    @Test
    public void applyWithACheckedIdCardAndAPhotoThenSeeItUnderReview() throws Exception {
        RL01_ApplyRelearnedActivity relearn = apply("301");
        assertEquals("一级建造师全程班", text(relearn, R.id.rl01_et_class));
        type(relearn, R.id.rl01_et_name, "张三");
        type(relearn, R.id.rl01_et_phone, "13800000001");
        // This number and the one below differ only in their last digit; the form refuses this one
        // and accepts the other.
        type(relearn, R.id.rl01_et_idcard, "110101199003074515");
        type(relearn, R.id.rl01_et_testnumber, "2016110001");
        tap(relearn, R.id.rl01_abn_commit);
        assertEquals("请输入正确的身份证号", toast());

        type(relearn, R.id.rl01_et_idcard, "110101199003074514");
        tap(relearn, R.id.rl01_abn_commit);
        // With a valid ID number, the form then requires at least one photo.
        assertEquals("请至少上传一张照片", toast());

        File photo = File.createTempFile("zkz", ".png");
        // A real 40 by 30 PNG is written so the form can read it as an image.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        AQ07_GridviewPicLoader.mSelectedImage.add(photo.getPath());
        RL01_RelearnApplyFragment form = (RL01_RelearnApplyFragment) relearn.getSupportFragmentManager()
                .findFragmentById(R.id.succeedview);
        // Request code 1000 with RESULT_OK tells the fragment the picker closed; it then reads the
        // paths from mSelectedImage.
        form.onActivityResult(1000, Activity.RESULT_OK, new Intent());
        tap(relearn, R.id.rl01_abn_commit);

        // The stored state 2 is the one the screen then shows as under review.
        assertEquals(2, ((Number) Store.first("relearns", "typeId", "301").get("state")).intValue());
        // The area comes from the one set in setUp.
        assertEquals("北京", Store.first("relearns", "typeId", "301").get("area"));
        assertEquals("申请已提交，正在审核", text(relearn, R.id.rl02_tv_state));
    }

    @Test
    public void aPhotoComesOffAgainAndACourseWithNoApplicationDataStillGetsTheForm() {
        RL01_ApplyRelearnedActivity relearn = apply("301");
        // The path need not exist for the photo to be listed and removed.
        AQ07_GridviewPicLoader.mSelectedImage.add("/sdcard/zkz.jpg");
        relearn.getSupportFragmentManager().findFragmentById(R.id.succeedview)
                .onActivityResult(1000, Activity.RESULT_OK, new Intent());
        // Deleting the photo also takes its path out of the shared list.
        tap(relearn, R.id.rl01_ib01_del);
        assertTrue(AQ07_GridviewPicLoader.mSelectedImage.isEmpty());

        // A course with no application data still opens the form, with an empty class name.
        assertEquals("", text(apply("999"), R.id.rl01_et_class));
    }

    @Test
    public void aCameraPhotoTakenAfterADeleteKeepsTheEarlierOne() throws Exception {
        RL01_ApplyRelearnedActivity relearn = apply("301");
        RL01_RelearnApplyFragment form = (RL01_RelearnApplyFragment) relearn.getSupportFragmentManager()
                .findFragmentById(R.id.succeedview);
        AQ07_GridviewPicLoader.mSelectedImage.add("/sdcard/zkz.jpg");
        form.onActivityResult(1000, Activity.RESULT_OK, new Intent());
        // A picked photo fills the first slot and a camera photo follows; after a delete, a second
        // camera photo is taken.
        snap(relearn, form);
        tap(relearn, R.id.rl01_ib01_del);
        snap(relearn, form);
        // A HashSet counts distinct paths, so the check fails if the second camera photo reused
        // the earlier photo's path.
        assertEquals(2, new HashSet<>(AQ07_GridviewPicLoader.mSelectedImage).size());
    }

    /** Takes a photo with the camera from slot 2: the camera writes the file that the app names. */
    private static void snap(Activity relearn, RL01_RelearnApplyFragment form) throws Exception {
        // Slot 2's add button opens the photo dialog.
        tap(relearn, R.id.rl01_rl02_add);
        tapInDialog(R.id.button_camara);
        // The camera target comes from the output extra of the started camera intent; the test
        // writes the file there itself.
        File photo = new File(((Uri) nextStarted().getParcelableExtra("output")).getPath());
        // Parent folders are created so ImageIO can write the file.
        photo.getParentFile().mkdirs();
        // Request code 1 with null data is how a camera result arrives; the fragment takes the
        // photo from the file it named.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        form.onActivityResult(1, Activity.RESULT_OK, null);
    }

    @Test
    public void aRefusedApplicationShowsItsReasonAndCanBeMadeAgain() {
        RL01_ApplyRelearnedActivity relearn = apply("302");
        // Course 302's application was refused; the state and the reason come from its stored
        // record.
        assertEquals("审核未通过", text(relearn, R.id.rl02_tv_state));
        assertEquals("失败原因：准考证照片不清晰", text(relearn, R.id.rl02_tv_fail_reason));
        // Applying again switches back to the form, filled with the course name.
        tap(relearn, R.id.rl02_abn_relearn);
        assertEquals("二级建造师精讲班", text(relearn, R.id.rl01_et_class));
    }

    @Test
    public void theFormStillShowsAfterARotation() {
        // recreate rebuilds the activity from the same intent, as a rotation does.
        RL01_ApplyRelearnedActivity relearn = Robolectric.buildActivity(RL01_ApplyRelearnedActivity.class,
                new Intent(app(), RL01_ApplyRelearnedActivity.class).putExtra("type", 1).putExtra("id", "301")).setup().recreate().get();
        // Runs work queued by the rebuilt screen before its views are read.
        settle();
        assertEquals("一级建造师全程班", text(relearn, R.id.rl01_et_class));
    }

    @Test
    public void aRefusedApplicationStillShowsAfterARotation() {
        RL01_ApplyRelearnedActivity relearn = Robolectric.buildActivity(RL01_ApplyRelearnedActivity.class,
                new Intent(app(), RL01_ApplyRelearnedActivity.class).putExtra("type", 1).putExtra("id", "302")).setup().recreate().get();
        settle();
        assertEquals("审核未通过", text(relearn, R.id.rl02_tv_state));
    }

    @Test
    public void dropACourseOnce() {
        // The drop screen needs only the course id.
        RL02_DropDealActivity drop = start(RL02_DropDealActivity.class, new Intent().putExtra("id", "301"));
        tap(drop, R.id.rl01_abn_commit);
        assertEquals("退课申请已提交", dialogText());
        // Confirming the dialog sets RESULT_OK on the screen.
        confirm();
        assertEquals(Activity.RESULT_OK, shadowOf(drop).getResultCode());
        // The Store now holds a drop request for course 301 by user 100.
        assertEquals("100", Store.first("dropRequests", "myClassId", "301").get("userId"));

        // A second screen for the same course is refused, since a drop request already exists.
        tap(start(RL02_DropDealActivity.class, new Intent().putExtra("id", "301")), R.id.rl01_abn_commit);
        assertEquals("已经提交过退课申请", dialogText());
        // The first screen finishes after its confirm.
        assertTrue(drop.isFinishing());
    }
}
