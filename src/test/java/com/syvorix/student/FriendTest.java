/*
 * Drives the 音悦圈 tab under Robolectric against a local server the tests start: the paged,
 * category-filtered feed, opening and reporting posts, and posting pictures or a recorded video.
 * setUp starts the server before each test. Tests read its posts, accounts and upload listeners
 * directly, and swap its routes to force failures, restoring them in finally blocks so later steps
 * see a working server. Helpers open the tab, find its list and title bar, drag the pull
 * container, write cache files and fetch URLs. Checks poll through Wait.until because the app's
 * loads finish asynchronously.
 */
package com.syvorix.student;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvorix.student.db.SharedPreferencesUtils;
import com.syvorix.student.entity.MomentEntity;
import com.syvorix.student.plugin.ImgFileListActivity;
import com.syvorix.student.plugin.QuPaiPlugin;
import com.syvorix.student.plugin.VideoCameraActivity;
import com.syvorix.student.plugin.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Circle;
import stubserver.Qiniu;
import stubserver.StubServer;

/** The 音悦圈 tab: the feed, opening and reporting posts, posting pictures and a video. */
@RunWith(RobolectricTestRunner.class)
public class FriendTest {

    /**
     * The instance start returned for this test; its circle, accounts and qiniu members are read
     * and changed directly.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    private void login() {
        // Stores the token the server's accounts issue for this number, the same way the app keeps
        // its own. Actions that need a login, such as reporting, then succeed.
        SharedPreferencesUtils.saveToken(server.accounts.login("13800000001"));
    }

    /** The tab as a user opens it from the tab bar, its first page come. */
    private MainActivity friendTab() {
        // Each call builds a new MainActivity, so a test that calls this twice gets two
        // independent tabs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_friend).performClick();
        // The null check comes first because the tab's fragment view may not exist yet when the
        // wait starts polling.
        Wait.until(() -> main.findViewById(R.id.fragment_friend_pull_listView) != null && count(list(main)) > 0);
        return main;
    }

    private static ListView list(Activity main) {
        // The refreshable list is looked up by android.R.id.list inside the pull container, so the
        // result is always the friend tab's list.
        return main.findViewById(R.id.fragment_friend_pull_listView).findViewById(android.R.id.list);
    }

    private static int count(ListView list) {
        // A missing adapter counts as zero rows, so waits can poll before the first load arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The tab's own title bar (other tabs have one too). */
    private static View bar(Activity main, int id) {
        // The lookup starts from the list's parent. An activity-wide findViewById would return the
        // first view with this id in the tree, which could belong to another tab's bar.
        return ((View) main.findViewById(R.id.fragment_friend_pull_listView).getParent()).findViewById(id);
    }

    /** Drags the list down from its top (refresh) or up at its end (next page). */
    private static void drag(Activity main, boolean down) {
        View ptr = main.findViewById(R.id.fragment_friend_pull_listView);
        // A pull-up only reaches the container once the list is at its end, so the last row is
        // brought into view first.
        if (!down && count(list(main)) > 0) {
            ListView list = list(main);
            list.setSelection(count(list) - 1);
            // Idling the main looper lets the list lay out after setSelection, so getChildAt below
            // sees the final rows.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Scrolls by how far the last row's bottom hangs past the list's edge; with a bottom
            // of 1050 in a 1000 px list it scrolls 50, leaving the row flush with the bottom.
            list.scrollListBy(list.getChildAt(list.getChildCount() - 1).getBottom() - list.getHeight());
        }
        long t = SystemClock.uptimeMillis();
        // Both drags stay 10 px inside the container. A pull-down runs from near the top to near
        // the bottom, and a pull-up the reverse.
        float from = down ? 10 : ptr.getHeight() - 10, to = down ? ptr.getHeight() - 10 : 10;
        // DOWN, MOVE and UP share one down time, 50 ms apart, at x 50, so the container reads them
        // as one continuous gesture.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, to, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, to, 0));
    }

    private static File file(String name, String content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole body. Tests use it both for uploaded files and for pages the server
            // renders.
            return in.readAllBytes();
        }
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void feedPagesByCategoryAndOpensAPost() throws Exception {
        MainActivity main = friendTab();
        ListView list = list(main);
        // The total is read before paging, so the second page's expected size can be capped by it.
        int all = server.circle.posts.size();
        Wait.until(() -> count(list) == 10);
        // populateItems makes the list create its row views, so getChildAt(0) returns a row
        // instead of null.
        shadowOf(list).populateItems();
        // The first row shows the server's first post, so the feed lists posts in the order the
        // server holds them.
        assertEquals(server.circle.posts.get(0).get("content").getAsString(),
                ((TextView) list.getChildAt(0).findViewById(R.id.item_friend_info_textView)).getText().toString());

        // A failed pull-up leaves the page where it was: the next one brings page 2, not 3.
        server.route(Circle.FEED, r -> {
            throw new IllegalStateException("down");
        });
        try {
            drag(main, false);
            Wait.until(() -> "网络异常".equals(toast()));
        } finally {
            server.route(Circle.FEED, server.circle::feed);
        }
        drag(main, false);
        // Page two adds up to ten more rows. With 17 posts on the server, for example, min(20, 17)
        // expects 17 rows.
        Wait.until(() -> count(list) == Math.min(20, all));

        // 图片: picture posts only; a tap opens the post's page.
        main.findViewById(R.id.friend_radioButton3).performClick();
        // The wait is on the last row's type, so it passes only when that row holds a picture
        // post.
        Wait.until(() -> count(list) > 0 && ((MomentEntity) list.getItemAtPosition(count(list) - 1)).getPicOrVie() == 1);
        MomentEntity post = (MomentEntity) list.getItemAtPosition(0);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PicWebDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The intent carries the post's first attachment as "img".
        assertEquals(post.getAttach()[0], open.getStringExtra("img"));
        PicWebDetailsActivity page = Robolectric.buildActivity(PicWebDetailsActivity.class, open).setup().get();
        assertEquals(post.getTitle(), ((TextView) page.findViewById(R.id.btn_img_action_bar_textView_middle)).getText().toString());
        // The page's container holds the WebView as its first child rather than being one itself.
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) page.findViewById(R.id.content_details_webView)).getChildAt(0);
        assertEquals(post.getPost_url(), shadowOf(web).getLastLoadedUrl());
        // The fetched page must contain the post's text, so the URL the WebView loaded serves this
        // post.
        assertTrue(new String(fetch(post.getPost_url()), "UTF-8").contains(post.getContent()));

        // 视频: video posts only.
        main.findViewById(R.id.friend_radioButton4).performClick();
        Wait.until(() -> count(list) > 0 && ((MomentEntity) list.getItemAtPosition(0)).getPicOrVie() == 2);
        int seeded = -1;
        for (int i = 0; i < count(list); i++) {
            assertEquals(2, ((MomentEntity) list.getItemAtPosition(i)).getPicOrVie());
            // seeded keeps the index of the first row whose id starts with "s", the form of the
            // server's own posts such as "s12". The loop also asserts that every row is a video
            // post.
            seeded = seeded < 0 && ((MomentEntity) list.getItemAtPosition(i)).getId().startsWith("s") ? i : seeded;
        }
        // the newest seeded video post's page plays its video
        list.performItemClick(null, seeded, seeded);
        String html = new String(fetch(shadowOf(main).getNextStartedActivity().getStringExtra("url")), "UTF-8");
        // Captures the src of the first video tag in the page; the bytes it serves must equal the
        // file on disk.
        Matcher video = Pattern.compile("<video [^>]*src=\"([^\"]+)\"").matcher(html);
        assertTrue(video.find());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/vr/concert.mp4").toPath()), fetch(video.group(1)));

        // a picture post without pictures: a row recycled for it shows none, and a tap opens its page
        JsonObject bare = server.circle.find("s12").deepCopy();
        bare.addProperty("id", "bare");
        bare.add("attach", new com.google.gson.JsonArray());
        server.circle.posts.add(0, bare);
        try {
            MainActivity withBare = friendTab();
            ListView bareList = list(withBare);
            shadowOf(bareList).populateItems();
            // the next post's row, recycled for it, shows none of that post's pictures
            View row = bareList.getAdapter().getView(0, bareList.getChildAt(1), bareList);
            assertEquals(0, ((GridView) row.findViewById(R.id.item_friend_gridView)).getAdapter().getCount());
            shadowOf(bareList).performItemClick(0);
            assertEquals(PicWebDetailsActivity.class.getName(), shadowOf(withBare).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Removing the copy in finally restores the original list for the steps that follow.
            server.circle.posts.remove(bare);
        }

        // the first load fails: a pull-up brings the first page
        server.route(Circle.FEED, r -> {
            throw new IllegalStateException("down");
        });
        MainActivity failed = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The count is taken before the tab is opened, so only a toast raised by this load can
        // satisfy the wait, not the 网络异常 left by the failed pull-up above.
        int toasts = ShadowToast.shownToastCount();
        try {
            failed.findViewById(R.id.main_tab_friend).performClick();
            Wait.until(() -> ShadowToast.shownToastCount() > toasts && "网络异常".equals(toast()));
        } finally {
            server.route(Circle.FEED, server.circle::feed);
        }
        // After the failed first load, a pull-up must fetch page one: ten rows, headed by the
        // server's first post.
        drag(failed, false);
        Wait.until(() -> count(list(failed)) == 10);
        assertEquals(server.circle.posts.get(0).get("id").getAsString(), ((MomentEntity) list(failed).getItemAtPosition(0)).getId());
    }

    @Test
    public void reportingAPostNeedsALogin() {
        MainActivity main = friendTab();
        ListView list = list(main);
        shadowOf(list).populateItems();
        TextView report = list.getChildAt(0).findViewById(R.id.item_friend_report_textView);
        assertEquals("举报", report.getText().toString());
        report.performClick();
        // The toast is checked right after the click, without a wait, so the missing login is
        // caught before any request is made.
        assertEquals("请登录！", toast());

        login();
        report.performClick();
        Wait.until(() -> "举报成功".equals(toast()));
        // The row's post is looked up on the server by id; the reporter's number must now appear
        // in its "reports".
        JsonObject post = server.circle.find(((MomentEntity) list.getItemAtPosition(0)).getId());
        assertTrue(post.get("reports").toString().contains("13800000001"));
    }

    @Test
    public void postingPicturesWithText() throws Exception {
        login();
        MainActivity main = friendTab();
        bar(main, R.id.btn_img_action_bar_imageView_right).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.send_pic_button).performClick();
        // The album picker is started for a result, so the test waits for it to appear in the
        // started-for-result queue.
        Wait.until(() -> shadowOf(main).peekNextStartedActivityForResult() != null);

        // The album: the device's picker gives one picture.
        IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        File first = file("first.png", "picture one");
        // Answers the picker with a file URI to the first picture, as the device's album would.
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(first)));
        Wait.until(() -> !choose.isShowing());
        Intent intent = shadowOf(main).getNextStartedActivity();
        SendPicActivity send = Robolectric.buildActivity(SendPicActivity.class, intent).setup().get();
        GridView grid = send.findViewById(R.id.posts_detail_gridView);
        // Two grid entries: the picked picture and the add slot after it.
        assertEquals(2, grid.getAdapter().getCount());

        // The add slot: the picker lists the device's pictures; one more is picked.
        grid.performItemClick(null, 1, 1);
        IntentForResult more = shadowOf(send).getNextStartedActivityForResult();
        // The picker's intent carries remainder 8.
        assertEquals(8, more.intent.getIntExtra("remainder", 0));
        File second = file("second.png", "picture two");
        // Registers Pictures under the MediaStore authority "media", so the picker's media queries
        // return only the second file.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new Pictures(second.getPath()));
        ImgFileListActivity picker = Robolectric.buildActivity(ImgFileListActivity.class, more.intent).setup().get();
        ((GridView) picker.findViewById(R.id.img_file_list_gridView)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.btn_img_action_bar_imageView_right).performClick();
        // The picker's result code and intent are handed back to SendPicActivity as its activity
        // result.
        shadowOf(send).receiveResult(more.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Three entries now: both pictures and the add slot.
        assertEquals(3, grid.getAdapter().getCount());

        ((EditText) send.findViewById(R.id.posts_detail_editText)).setText("和同学的合奏");
        send.findViewById(R.id.btn_img_action_bar_imageView_right).performClick();
        Wait.until(send::isFinishing);
        assertEquals("发布成功", toast());
        JsonObject post = server.circle.posts.get(0);
        assertEquals("和同学的合奏", post.get("content").getAsString());
        // Two attachments are stored, in order: the second URL serves the second picture's bytes.
        assertEquals(2, post.getAsJsonArray("attach").size());
        assertArrayEquals("picture two".getBytes(), fetch(post.getAsJsonArray("attach").get(1).getAsString()));

        // The feed shows it first after a pull-down.
        drag(main, true);
        // A pull-down reloads from page one, where the new post comes first.
        Wait.until(() -> "和同学的合奏".equals(((MomentEntity) list(main).getItemAtPosition(0)).getContent()));
    }

    @Test
    public void postingRefusesEmptyTextARefusedUploadTokenAndAFailedUpload() throws Exception {
        int before = server.circle.posts.size();
        // The activity starts with one picture path in "imgs", so only the empty text can block
        // the first send.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendPicActivity.class)
                .putStringArrayListExtra("imgs", new ArrayList<>(Arrays.asList(file("a.png", "a").getPath())));
        SendPicActivity send = Robolectric.buildActivity(SendPicActivity.class, intent).setup().get();
        View confirm = send.findViewById(R.id.btn_img_action_bar_imageView_right);
        confirm.performClick();
        assertEquals("图片，内容不能为空！", toast());
        // No dialog has been created at all, so the empty-text check runs before any progress
        // dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());

        // Not logged in: the server refuses the upload token; the progress dialog closes.
        ((EditText) send.findViewById(R.id.posts_detail_editText)).setText("练琴");
        confirm.performClick();
        Wait.until(() -> "请先登录".equals(toast()));
        // On the refused token the progress dialog exists but is closed, the screen stays open and
        // no post is added.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(send.isFinishing());
        assertEquals(before, server.circle.posts.size());

        // Logged in, but the picture's upload fails: the dialog closes, nothing is posted.
        login();
        // Every upload the server receives while this listener is registered throws, so the
        // picture never reaches storage.
        Qiniu.Listener refuse = (policy, form, url) -> {
            throw new IllegalStateException("upload failed");
        };
        server.qiniu.listeners.add(refuse);
        try {
            confirm.performClick();
            Wait.until(() -> "网络异常".equals(toast()));
        } finally {
            // The listener is removed in finally, so a failing wait cannot leave uploads refused.
            server.qiniu.listeners.remove(refuse);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(send.isFinishing());
        assertEquals(before, server.circle.posts.size());
    }

    @Test
    public void recordingAndPostingAVideo() throws Exception {
        login();
        MainActivity main = friendTab();
        bar(main, R.id.btn_img_action_bar_imageView_right).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.send_video_button).performClick();
        IntentForResult record = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.intent.getAction());
        // The request code tells MainActivity that the result comes from the recorder.
        assertEquals(QuPaiPlugin.QUPAI_RECORD_REQUEST, record.requestCode);

        // The recorder gives its video; the app keeps it under /sdcard/syvorix with a thumbnail.
        File video = file("VID_1.mp4", "the video");
        // Registers a 32×24 frame at time 1 for this path, so thumbnail extraction has a bitmap to
        // write.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        shadowOf(main).receiveResult(record.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The copy's name is syvorix_ followed by fourteen digits and .mp4, in a syvorix
        // directory.
        assertTrue(intent.getStringExtra("path").matches(".*/syvorix/syvorix_\\d{14}\\.mp4"));
        assertTrue(new File(intent.getStringExtra("thumbnail")).length() > 0);

        SendVedioActivity send = Robolectric.buildActivity(SendVedioActivity.class, intent).setup().get();
        ((EditText) send.findViewById(R.id.send_vedio_editText)).setText("吉他弹唱");
        send.findViewById(R.id.btn_img_action_bar_imageView_right).performClick();
        Wait.until(send::isFinishing);
        assertEquals("发布成功", toast());
        JsonObject post = server.circle.posts.get(0);
        assertEquals(2, post.get("picOrVie").getAsInt());
        assertArrayEquals("the video".getBytes(), fetch(post.get("video").getAsString()));
        // The stored viePic serves exactly the thumbnail file the app wrote, and video serves the
        // recorded bytes.
        assertArrayEquals(Files.readAllBytes(new File(intent.getStringExtra("thumbnail")).toPath()), fetch(post.get("viePic").getAsString()));
    }

    @Test
    public void recorderRecordsStopsAndPreviews() throws Exception {
        // The device: a back camera with a 480p profile.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Robolectric now reports one back-facing camera at index 0, with a 480p profile for it.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_480P, 2, 2, 1000000, 30, 720, 480, 3, 96000, 44100, 1));
        VideoCameraActivity camera = Robolectric.buildActivity(VideoCameraActivity.class).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.vedio_record_surfaceView)).getFakeSurfaceHolder();
        // The shadow surface never announces itself, so each callback is driven by hand with an
        // 800×480 surface before recording starts.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 800, 480);
        }
        View record = camera.findViewById(R.id.vedio_record_start_button);
        ProgressBar progress = camera.findViewById(R.id.vedio_record_progressBar);
        record.performClick();
        // The first click starts recording; progress reaching 1 shows the recording clock has
        // ticked.
        Wait.until(() -> progress.getProgress() == 1);
        record.performClick();
        // The second click stops recording and opens the preview for a result, carrying the file's
        // path.
        IntentForResult preview = shadowOf(camera).getNextStartedActivityForResult();
        String path = preview.intent.getStringExtra("path");
        assertTrue(path.matches(".*/syvorix/syvorix_\\d{14}\\.mp4"));
        // The recording's clock stops with it.
        Thread.sleep(1500);
        // Idling after 1.5 s runs any clock ticks that came due; progress still at 1 shows none
        // did.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, progress.getProgress());

        // The preview: 使用 → the video post of this recording.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, preview.intent).setup().get();
        player.findViewById(R.id.vedio_player_select_vedio_button).performClick();
        // The player's choice is fed back to the recorder, which then opens the video post screen
        // with the same path and finishes.
        shadowOf(camera).receiveResult(preview.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        Intent send = shadowOf(camera).getNextStartedActivity();
        assertEquals(SendVedioActivity.class.getName(), send.getComponent().getClassName());
        assertEquals(path, send.getStringExtra("path"));
        assertTrue(camera.isFinishing());

        // 延时: a press during the countdown restarts it, so one countdown runs
        org.robolectric.android.controller.ActivityController<VideoCameraActivity> controller = Robolectric.buildActivity(VideoCameraActivity.class).setup();
        VideoCameraActivity delayed = controller.get();
        delayed.findViewById(R.id.delayed_radioButton).performClick();
        View delayedRecord = delayed.findViewById(R.id.vedio_record_start_button);
        TextView remain = delayed.findViewById(R.id.vedio_record_remain_time_textView);
        long start = System.currentTimeMillis();
        delayedRecord.performClick();
        // The second press comes during the first countdown.
        delayedRecord.performClick();
        // one second a number: the fourth (7) comes two seconds after the presses at the soonest
        Wait.until(() -> "7".equals(remain.getText().toString()));
        // 1900 ms is 100 ms under the two seconds.
        assertTrue(System.currentTimeMillis() - start >= 1900);
        // Takes the second recorder through pause, stop and destroy before the test ends.
        controller.pause().stop().destroy();
    }

    /** The device's picture library (MediaStore) holding one picture. */
    static class Pictures extends android.content.ContentProvider {
        final String path;

        Pictures(String path) {
            this.path = path;
        }

        public boolean onCreate() {
            return true;
        }

        public android.database.Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            // MatrixCursor.addRow needs exactly one value per column, so this serves only queries
            // that ask for a single column, such as a picture's file path.
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        public int update(Uri uri, android.content.ContentValues values, String where, String[] args) {
            return 0;
        }
    }
}
