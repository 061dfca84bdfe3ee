/*
 * Robolectric tests of the profile settings screen and its editors, run against StubServer. login
 * creates an account and stores its token and its profile as a UserEntity. It returns the server's
 * own JsonObject for the user, so the asserts read what the server stored. open taps a settings
 * row, checks which editor the intent targets and builds that editor. idleFor gives a request that
 * should not be sent the time to show up anyway. The tests cover nickname, intro, sex, education,
 * hobbies across fragment pages, and an avatar from album or camera that is cropped and uploaded
 * through the server's qiniu part. Several also check that empty or refused input leaves both the
 * server and the saved profile unchanged.
 */
package com.syvorix.student;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvorix.student.db.SharedPreferencesUtils;
import com.syvorix.student.entity.UserEntity;
import com.syvorix.student.user.UpdateEducationActivity;
import com.syvorix.student.user.UpdateEnjoyActivity;
import com.syvorix.student.user.UpdateIntroActivity;
import com.syvorix.student.user.UpdateNickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.Qiniu;
import stubserver.StubServer;

/**
 * Each test uses its own phone number. Tests that check the settings screen after an edit keep its
 * ActivityController, so they can pause and resume it to make it show the new value.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoSettingActivityTest {

    /** A new account on the stand-in server, logged in: its token and profile saved as the app keeps them. */
    public static JsonObject login(String phone) throws Exception {
        StubServer server = StubServer.start();
        // user is the object the server keeps, and later asserts read its fields to see what was
        // saved. Converting it with the server's GSON makes the local profile start equal to it.
        JsonObject user = server.accounts.create(phone, "123456");
        SharedPreferencesUtils.saveToken(server.accounts.login(phone));
        SharedPreferencesUtils.saveUserInfo(StubServer.GSON.fromJson(user, UserEntity.class));
        return user;
    }

    /** Taps a row of the settings screen and starts the editor it asks for. */
    private static <T extends Activity> T open(Activity setting, int row, Class<T> type) {
        setting.findViewById(row).performClick();
        // If the tap starts nothing, intent is null and the next line throws NullPointerException.
        // The assert catches a row that opens the wrong editor.
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets a reply that should not come have its time. */
    private static void idleFor(long millis) {
        // The condition only becomes true with time, so the wait always lasts about millis.
        long until = System.currentTimeMillis() + millis;
        Wait.until(() -> System.currentTimeMillis() > until);
    }

    @Test
    public void nicknameIsSavedAndAnEmptyOneIsNotSent() throws Exception {
        JsonObject user = login("13900000701");
        ActivityController<UserInfoSettingActivity> setting = Robolectric.buildActivity(UserInfoSettingActivity.class).setup();
        UpdateNickActivity nick = open(setting.get(), R.id.user_info_setting_relativelayout2, UpdateNickActivity.class);
        EditText edit = nick.findViewById(R.id.editText2);
        // A new account's name starts as its phone number, which the editor shows prefilled.
        assertEquals("13900000701", edit.getText().toString());

        // Submitting an empty nickname must send nothing. After 500 ms the server's name is
        // unchanged and the editor is still open.
        edit.setText("");
        nick.findViewById(R.id.btn_img_action_bar_imageView_right).performClick();
        idleFor(500);
        // The new text is typed only after the wait, so the asserts that follow still check the
        // empty submit.
        edit.setText("小红");
        assertEquals("13900000701", user.get("name").getAsString());
        assertFalse(nick.isFinishing());

        nick.findViewById(R.id.btn_img_action_bar_imageView_right).performClick();
        Wait.until(nick::isFinishing);
        assertEquals("小红", user.get("name").getAsString());
        // Pausing and resuming makes the settings screen reread the saved profile and show the new
        // name.
        setting.pause().resume();
        assertEquals("小红", ((TextView) setting.get().findViewById(R.id.textView38)).getText().toString());
    }

    @Test
    public void introIsSaved() throws Exception {
        JsonObject user = login("13900000702");
        ActivityController<UserInfoSettingActivity> setting = Robolectric.buildActivity(UserInfoSettingActivity.class).setup();
        UpdateIntroActivity intro = open(setting.get(), R.id.user_info_setting_relativelayout7, UpdateIntroActivity.class);
        ((EditText) intro.findViewById(R.id.editText3)).setText("爱弹吉他");
        // A submitted intro reaches the server, closes the editor and shows on the settings screen
        // after it resumes.
        intro.findViewById(R.id.btn_img_action_bar_imageView_right).performClick();
        Wait.until(intro::isFinishing);
        assertEquals("爱弹吉他", user.get("intro").getAsString());
        setting.pause().resume();
        assertEquals("爱弹吉他", ((TextView) setting.get().findViewById(R.id.intro_textView)).getText().toString());
    }

    @Test
    public void sexIsShownAndSentOnlyWhenTapped() throws Exception {
        JsonObject user = login("13900000703");
        UserEntity saved = SharedPreferencesUtils.getUserInfo();
        // A saved sex of "2" must show as radioButton13 checked.
        saved.setSex("2");
        SharedPreferencesUtils.saveUserInfo(saved);
        UserInfoSettingActivity setting = Robolectric.buildActivity(UserInfoSettingActivity.class).setup().get();
        assertTrue(((RadioButton) setting.findViewById(R.id.radioButton13)).isChecked());
        // Building the screen and showing the saved sex sends nothing, so after 1 s the server
        // still has "".
        idleFor(1000);
        assertEquals("", user.get("sex").getAsString());

        // Tapping radioButton12 sends "1". The test polls the saved profile, then checks the
        // server and that a fresh screen shows radioButton12 checked.
        setting.findViewById(R.id.radioButton12).performClick();
        Wait.until(() -> "1".equals(SharedPreferencesUtils.getUserInfo().getSex()));
        assertEquals("1", user.get("sex").getAsString());
        setting = Robolectric.buildActivity(UserInfoSettingActivity.class).setup().get();
        assertTrue(((RadioButton) setting.findViewById(R.id.radioButton12)).isChecked());
    }

    @Test
    public void educationIsPickedFromTheList() throws Exception {
        JsonObject user = login("13900000704");
        ActivityController<UserInfoSettingActivity> setting = Robolectric.buildActivity(UserInfoSettingActivity.class).setup();
        UpdateEducationActivity education = open(setting.get(), R.id.user_info_setting_relativelayout5, UpdateEducationActivity.class);
        ListView list = education.findViewById(R.id.update_education_listView);
        // The list has 7 entries. Clicking position 4 sends education 5, that is position + 1,
        // which the settings screen then shows as "本科".
        assertEquals(7, list.getCount());
        list.performItemClick(null, 4, 4);
        Wait.until(education::isFinishing);
        assertEquals(5, user.get("education").getAsInt());
        setting.pause().resume();
        assertEquals("本科", ((TextView) setting.get().findViewById(R.id.xueli_textView)).getText().toString());
    }

    @Test
    public void hobbiesArePickedOverThePagesWithoutPilingUp() throws Exception {
        JsonObject user = login("13900000705");
        UserEntity saved = SharedPreferencesUtils.getUserInfo();
        // A saved hobby of "钢琴" must show as checkBox1 ticked on the first page.
        saved.setHobby("钢琴");
        SharedPreferencesUtils.saveUserInfo(saved);
        UserInfoSettingActivity setting = Robolectric.buildActivity(UserInfoSettingActivity.class).setup().get();
        UpdateEnjoyActivity enjoy = open(setting, R.id.user_info_setting_relativelayout6, UpdateEnjoyActivity.class);
        assertTrue(((CheckBox) enjoy.findViewById(R.id.checkBox1)).isChecked());
        enjoy.findViewById(R.id.checkBox2).performClick();
        enjoy.findViewById(R.id.fragment1_tab3).performClick();
        // The third page's checkboxes exist only once its fragment is in place, so the test polls
        // for checkBox44 before clicking it.
        Wait.until(() -> enjoy.findViewById(R.id.checkBox44) != null);
        enjoy.findViewById(R.id.checkBox44).performClick();
        enjoy.findViewById(R.id.fragment3_tab1).performClick();
        Wait.until(() -> enjoy.findViewById(R.id.checkBox1) != null);
        // Going back to the first page keeps checkBox2 ticked, so ticks survive page switches.
        assertTrue(((CheckBox) enjoy.findViewById(R.id.checkBox2)).isChecked());
        enjoy.findViewById(R.id.transparent_share_imageView).performClick();
        Wait.until(enjoy::isFinishing);
        // The ticked hobbies are sent joined by commas, the first page's before the third's.
        assertEquals("钢琴,吉他,篮球", user.get("hobby").getAsString());

        // Starting from the saved three hobbies and unticking checkBox1 sends "吉他,篮球". The old
        // value is replaced, not appended to.
        UpdateEnjoyActivity again = open(setting, R.id.user_info_setting_relativelayout6, UpdateEnjoyActivity.class);
        again.findViewById(R.id.checkBox1).performClick();
        again.findViewById(R.id.transparent_share_imageView).performClick();
        Wait.until(again::isFinishing);
        assertEquals("吉他,篮球", user.get("hobby").getAsString());

        // the login has run out: the server refuses the change, so it is not saved and the screen stays
        SharedPreferencesUtils.saveToken("");
        UpdateEnjoyActivity refused = open(setting, R.id.user_info_setting_relativelayout6, UpdateEnjoyActivity.class);
        refused.findViewById(R.id.checkBox1).performClick();
        refused.findViewById(R.id.transparent_share_imageView).performClick();
        Wait.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());
        // The local profile keeps its old hobbies after the refusal, as well as the screen staying
        // open.
        assertEquals("吉他,篮球", SharedPreferencesUtils.getUserInfo().getHobby());
    }

    @Test
    public void avatarFromAlbumOrCameraIsCroppedUploadedAndSaved() throws Exception {
        JsonObject user = login("13900000706");
        // Set before the settings screen is built, so any storage check it makes sees mounted
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserInfoSettingActivity setting = Robolectric.buildActivity(UserInfoSettingActivity.class).setup().get();
        // source is the dialog item index: 0 picks from the album and 1 takes a camera photo.
        for (int source = 0; source < 2; source++) {
            setting.findViewById(R.id.user_info_setting_relativelayout1).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
            Intent pick = shadowOf(setting).getNextStartedActivity();
            // The bytes differ per pass, so the downloaded avatar shows which upload it came from.
            byte[] photo = ("photo " + source).getBytes();
            // The album answers with a file Uri in the result data. The camera answers with no
            // data, its photo written to the EXTRA_OUTPUT path the app put in its intent.
            if (source == 0) {
                assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
                java.io.File picked = java.io.File.createTempFile("album", ".jpg");
                Files.write(picked.toPath(), photo);
                shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            } else {
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
                Files.write(Paths.get(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), photo);
                shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, null);
            }
            // Both sources continue to a crop intent with outputX 200. No cropper runs under
            // Robolectric, so the test writes the bytes to the crop's output path itself.
            Intent crop = shadowOf(setting).getNextStartedActivity();
            assertEquals("com.android.camera.action.CROP", crop.getAction());
            assertEquals(200, crop.getIntExtra("outputX", 0));
            Files.write(Paths.get(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), photo);
            // before is the avatar URL ahead of this upload, so the Wait sees the new one arrive
            // in the saved profile.
            String before = user.get("avatar").getAsString();
            shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, null);
            Wait.until(() -> !SharedPreferencesUtils.getUserInfo().getAvatar().equals(before));
            // The server and the saved profile must agree on the new URL, and fetching that URL
            // returns exactly this pass's bytes.
            String avatar = user.get("avatar").getAsString();
            assertEquals(avatar, SharedPreferencesUtils.getUserInfo().getAvatar());
            try (InputStream in = new URL(avatar).openStream()) {
                assertArrayEquals(photo, in.readAllBytes());
            }
        }

        // the upload is refused: the saved avatar stays and the screen carries on
        StubServer server = StubServer.start();
        // The listener throws on every upload, which the screen is expected to report with the
        // toast "网络异常".
        Qiniu.Listener refuse = (policy, form, url) -> {
            throw new IllegalStateException("storage full");
        };
        server.qiniu.listeners.add(refuse);
        // The finally removes the listener even when an assert fails, so it never outlives this
        // test's failing upload.
        try {
            String saved = SharedPreferencesUtils.getUserInfo().getAvatar();
            setting.findViewById(R.id.user_info_setting_relativelayout1).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            java.io.File picked = java.io.File.createTempFile("album", ".jpg");
            Files.write(picked.toPath(), "photo 2".getBytes());
            // The same album flow as pass 0, now with "photo 2" as the upload that is refused.
            shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            Intent crop = shadowOf(setting).getNextStartedActivity();
            Files.write(Paths.get(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), "photo 2".getBytes());
            shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, null);
            Wait.until(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
            // After the failure, neither the saved profile nor the server has a new avatar.
            assertEquals(saved, SharedPreferencesUtils.getUserInfo().getAvatar());
            assertEquals(saved, user.get("avatar").getAsString());
        } finally {
            server.qiniu.listeners.remove(refuse);
        }
    }
}
