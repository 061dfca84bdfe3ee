/*
 * Robolectric tests drive the video list, picking and uploading a video, the city picker and the
 * about screen, each against a stub server started inside the test. The helpers build a
 * VideoActivity and wait for its list adapter, read one text view from a freshly bound row, and
 * click a row with its index. pick and submit chain these helpers into one upload: list, upload
 * dialog, album result, upload form, then a toast. Tests that need a user log in through
 * G1LoginTest.login before opening screens. They then read the stub server's in-memory maps to
 * check what was stored.
 */
package com.syvorix.student.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvorix.student.R;
import com.syvorix.student.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

/** G1 my videos and their upload, the city list and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class G1VideoCityAboutTest {

    @After
    public void forgetObservers() throws Exception {
        // Runs after every test, so observers that Wait collected in one test are dropped before
        // the next test starts.
        Wait.forgetObservers();
    }

    /**
     * Returns only once the list has an adapter. Without a session the adapter stays null (see the
     * session-key test), so callers here can read rows synchronously.
     */
    static VideoActivity videos() {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.videoListView);
        Wait.until(() -> list.getAdapter() != null);
        return activity;
    }

    static String row(ListView list, int position, int id) {
        // Binds a new row with no recycled view, so the text comes from the adapter's binding and
        // not from anything laid out on screen. The id must name a TextView in that row.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void click(AdapterView<?> list, int position) {
        // Passes the row index as both position and id, so a listener reading either one sees the
        // same row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void myVideosListAndPlay() throws Exception {
        StubServer.start();
        G1LoginTest.login("13800000001", "123456");
        VideoActivity activity = videos();
        ListView list = activity.findViewById(R.id.videoListView);
        // The index of the last row depends on how many videos are seeded for this user; that row
        // is expected to be the 古筝 one.
        int last = list.getAdapter().getCount() - 1;
        assertEquals("古筝《渔舟唱晚》", row(list, last, R.id.titleTextView));
        assertEquals("古筝", row(list, last, R.id.sortTextView));
        click(list, last);
        // getNextStartedActivity consumes the intent the click started. Its url extra must then
        // download at least one byte from the stub server.
        String url = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    /** Returns the upload screen of the video picked from the album, its token come. */
    static VideoUploadInfoActivity pick(File video) {
        VideoActivity activity = videos();
        // The upload button opens a dialog, and its album button asks for a result whose data is
        // the external video media store.
        activity.findViewById(R.id.uploadButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.albumButton).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // Feeding back a file Uri as the album result makes the list screen start the upload form,
        // with the file's path as filePath.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(video.getPath(), next.getStringExtra("filePath"));
        VideoUploadInfoActivity upload = Robolectric.buildActivity(VideoUploadInfoActivity.class, next).setup().get();
        // The upload screen shows a dialog while it loads; the form is used only after the newest
        // dialog has closed.
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        return upload;
    }

    /** Fills the form and submits it: the screen closes once the upload is stored, else stays open. */
    static void submit(VideoUploadInfoActivity upload, String title, boolean stored) {
        ((EditText) upload.findViewById(R.id.video_titleEditText)).setText(title);
        ((EditText) upload.findViewById(R.id.video_classTextView)).setText("钢琴");
        ((EditText) upload.findViewById(R.id.video_contentEditText)).setText("考级曲目");
        upload.findViewById(R.id.upload_vedio_submitButton).performClick();
        // stored selects the toast to wait for: 上传完成 on success, 上传失败 on refusal. The wait ends
        // only when that text is the latest toast.
        Wait.until(() -> (stored ? "上传完成" : "上传失败").equals(ShadowToast.getTextOfLatestToast()));
        // isFinishing being true means the upload screen closed itself after the server stored the
        // video.
        assertEquals(stored, upload.isFinishing());
    }

    @Test
    public void uploadAVideoWithTitleClassAndContent() throws Exception {
        StubServer server = StubServer.start();
        // A fresh user copied from the seeded one starts with no stored videos, so the counts
        // below are exact. deepCopy leaves the seeded JSON unchanged when the copy's user field is
        // edited.
        JsonObject user = server.g1.users.get("13800000001").deepCopy();
        user.addProperty("user", "13900001401");
        server.g1.users.put("13900001401", user);
        G1LoginTest.login("13900001401", "123456");
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson.mp4");
        // Fixed bytes written to the cache directory; the download check below compares them byte
        // for byte.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});

        // no title: the server refuses it, and the screen stays open
        submit(pick(video), "", false);
        // The user has no entry at all: the refused upload created no list.
        assertNull(server.g2Video.videos.get("13900001401"));

        // The second attempt goes through the dialog and the album again with the same file.
        submit(pick(video), "小奏鸣曲", true);
        List<JsonObject> mine = server.g2Video.videos.get("13900001401");
        assertEquals(1, mine.size());
        assertEquals("钢琴", mine.get(0).get("class").getAsString());
        assertEquals("考级曲目", mine.get(0).get("content").getAsString());
        // play_url must serve exactly the bytes that were uploaded.
        try (InputStream in = new URL(mine.get(0).get("play_url").getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(video.toPath()), in.readAllBytes());
        }
        // A newly opened list asks the server again, so it shows the one stored video, with its
        // title and a duration text of 10.
        ListView list = videos().findViewById(R.id.videoListView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("小奏鸣曲", row(list, 0, R.id.titleTextView));
        assertEquals("10", row(list, 0, R.id.durationTextView));
    }

    @Test
    public void withoutSessionKeyNoListAndNoUpload() throws Exception {
        StubServer server = StubServer.start();
        // Sums the sizes of every user's list, because no logged-in user key exists here to look
        // up.
        int before = server.g2Video.videos.values().stream().mapToInt(List::size).sum();
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // Without a login the list load ends in the network toast and never sets an adapter.
        Wait.until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("网络不给力，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) activity.findViewById(R.id.videoListView)).getAdapter());

        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "x.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        // Started directly with a filePath extra, which skips the list and album steps.
        VideoUploadInfoActivity upload = Robolectric.buildActivity(VideoUploadInfoActivity.class,
                new Intent().putExtra("filePath", video.getPath())).setup().get();
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        submit(upload, "无人上传", false);
        // The total is unchanged: the refused upload stored nothing for anyone.
        assertEquals(before, server.g2Video.videos.values().stream().mapToInt(List::size).sum());
    }

    @Test
    public void cityListReturnsThePick() throws Exception {
        StubServer.start();
        CityListActivity activity = Robolectric.buildActivity(CityListActivity.class).setup().get();
        AdapterView<?> hot = activity.findViewById(R.id.hot_city_gridView);
        ListView all = activity.findViewById(R.id.all_city_listView);
        // Waits only on the hot grid's adapter; the full list is then expected to be filled as
        // well.
        Wait.until(() -> hot.getAdapter() != null);
        assertEquals("西安", ((TextView) activity.findViewById(R.id.gps_city)).getText().toString());
        assertEquals("北京", row(all, 0, R.id.item_all_city_list_textView));
        assertEquals(10, all.getAdapter().getCount());
        assertEquals(5, hot.getAdapter().getCount());
        // Hot item 1 is 北京, which is also row 0 of the full list. The pick returns result code 1
        // with the name in city_name and finishes the screen.
        click(hot, 1);
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("北京", shadowOf(activity).getResultIntent().getStringExtra("city_name"));
        assertTrue(activity.isFinishing());

        // Each pick finishes the screen, so a new one is built for each path: here a row of the
        // full list, where row 1 is 成都.
        activity = Robolectric.buildActivity(CityListActivity.class).setup().get();
        ListView all2 = activity.findViewById(R.id.all_city_listView);
        Wait.until(() -> all2.getAdapter() != null);
        click(all2, 1);
        assertEquals("成都", shadowOf(activity).getResultIntent().getStringExtra("city_name"));

        activity = Robolectric.buildActivity(CityListActivity.class).setup().get();
        TextView current = activity.findViewById(R.id.gps_city);
        // Waits until the located-city text is filled; tapping it returns that same text as the
        // pick.
        Wait.until(() -> current.length() > 0);
        current.performClick();
        assertEquals("西安", shadowOf(activity).getResultIntent().getStringExtra("city_name"));
    }

    @Test
    public void aboutShowsTheVersion() {
        // Runs without the stub server: the version text and the back arrow need no network.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.version_name_textView)).getText().toString());
        activity.findViewById(R.id.about_back_imageView).performClick();
        assertTrue(activity.isFinishing());
    }
}
