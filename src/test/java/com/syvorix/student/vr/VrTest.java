/*
 * Robolectric tests that walk the VR classroom screens against a StubServer started before each
 * test: the video list of module 1, then the detail reached by tapping a row, then the player,
 * comment and download screens it opens. The helpers list() and detail() build each activity from
 * the intent the previous screen started, so the tests follow the app's real navigation. Tests
 * read expected values back from the server's own records (server.vr, server.accounts) instead of
 * hard-coding URLs. Tests that change server data or saved preferences put it back or rely on each
 * test's fresh start.
 */
package com.syvorix.student.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvorix.student.LoginActivity;
import com.syvorix.student.R;
import com.syvorix.student.Wait;
import com.syvorix.student.adapter.VRDetialAdapter;
import com.syvorix.student.db.SharedPreferencesUtils;
import com.syvorix.student.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VrTest {

    /**
     * Started anew for each test by setUp, so comments posted or records edited in one test do not
     * carry into the next.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    /** VR教室 of module 1, as the home card of type 8 opens it. */
    private ListView list() {
        // Module "1" is the only module the tests open; every detail and player screen below is
        // reached through this list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VrVideoListActivity.class).putExtra("modelId", "1");
        VrVideoListActivity activity = Robolectric.buildActivity(VrVideoListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.vr_vedio_list_listView);
        // The adapter is set once the list request has been answered, so the wait covers the
        // network round trip; populateItems then lays out the rows so they can be searched and
        // clicked as views.
        Wait.until(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        return list;
    }

    /** The detail that a tap on the row with this title opens; comments wanted waits for them. */
    private ActivityController<VrDetailActivity> detail(String title, int comments) {
        // Each call builds a fresh list activity; the detail is never started directly, so the
        // intent extras it gets are exactly the ones the list puts on a row tap.
        ListView list = list();
        shadowOf(list).clickFirstItemContainingText(title);
        // The row tap does not launch anything under Robolectric; the started intent is taken from
        // the list activity's shadow and the detail is built from it.
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        ActivityController<VrDetailActivity> detail = Robolectric.buildActivity(VrDetailActivity.class, intent).setup();
        // The pull-to-refresh view holds an inner ListView with the platform list id; only that
        // inner list has the adapter.
        ListView rows = detail.get().findViewById(R.id.vr_detail_pull_listView).findViewById(android.R.id.list);
        // Row 0 is the video header and each comment adds one row, so two comments means waiting
        // for a count of 3.
        Wait.until(() -> rows.getAdapter().getCount() == 1 + comments);
        shadowOf(rows).populateItems();
        return detail;
    }

    /**
     * Assumes the view with this id is a TextView; any other view type fails with a
     * ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTheModulesVideos() {
        // The removed score is put back in the finally block even if loading fails, so later tests
        // see the record unchanged.
        JsonElement score = server.vr.find("2").remove("score"); // a video not yet rated
        ListView list;
        try {
            list = list();
        } finally {
            server.vr.find("2").add("score", score);
        }
        assertEquals("VR教室", text((View) list.getParent(), R.id.btn_bar_middle_textView));
        // Three rows are expected while video "2" has no score, and the zither title below must be
        // absent from them.
        assertEquals(3, list.getAdapter().getCount());
        View row = shadowOf(list).findItemContainingText("交响乐团现场");
        assertEquals("86次浏览", text(row, R.id.vr_list_item_browseCount));
        assertEquals("￥9.9", text(row, R.id.vr_list_item_price));
        assertNull(shadowOf(list).findItemContainingText("古筝《高山流水》"));
    }

    @Test
    public void detailShowsTheVideoItsCommentsNewestFirstAndShares() {
        VrDetailActivity detail = detail("钢琴独奏《月光》", 2).get();
        ListView rows = detail.findViewById(android.R.id.list);
        // Child 0 is the header; children 1 and 2 are the comments, newest first, so the content
        // checked on row 1 is the later comment.
        View header = rows.getChildAt(0);
        assertEquals("钢琴独奏《月光》", text(detail.getWindow().getDecorView(), R.id.btn_img_action_bar_textView_middle));
        assertEquals("128", text(header, R.id.vr_detail_browseCount));
        assertEquals("高清", text(header, R.id.vr_detail_quality_value1));
        assertEquals(4.5f, ((RatingBar) header.findViewById(R.id.vr_detail_ratingBar)).getRating(), 0.01);
        assertEquals("像坐在琴边一样，指法看得很清楚。", text(rows.getChildAt(1), R.id.vr_comment_list_content));
        assertEquals("阿杰", text(rows.getChildAt(2), R.id.vr_comment_list_nick_textView));

        // The right action-bar image starts sharing; the share is expected to arrive as a chooser
        // wrapping a send intent, whose text must contain video 1's shareUrl.
        detail.findViewById(R.id.btn_img_action_bar_imageView_right).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains(server.vr.find("1").get("shareUrl").getAsString()));
    }

    @Test
    public void cacheDownloadsTheServedVideoAndPlayUsesTheCopy() throws Exception {
        VrDetailActivity detail = detail("钢琴独奏《月光》", 2).get();
        ListView rows = detail.findViewById(android.R.id.list);
        Button cache = rows.getChildAt(0).findViewById(R.id.vr_detail_cache_button);
        assertEquals("缓存", cache.getText().toString());
        cache.performClick();
        assertEquals("开始后台缓存...", ShadowToast.getTextOfLatestToast());

        // The system's downloader: fetch the requested file from the server and report the end.
        DownloadManager manager = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        // The cache tap should have queued exactly one download; the first cursor row gives its
        // id.
        Cursor queued = manager.query(new DownloadManager.Query());
        queued.moveToFirst();
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = downloads.getRequest(id);
        String videoUrl = server.vr.find("1").get("videoUrl").getAsString();
        assertEquals(videoUrl, shadowOf(request).getUri().toString());
        byte[] bytes;
        // The test fetches the served file itself, doing the downloader's part; more than 1000
        // bytes shows the server returned real content at that URL.
        try (InputStream in = new URL(videoUrl).openStream()) {
            bytes = in.readAllBytes();
        }
        assertTrue(bytes.length > 1000);
        // The request must be marked successful before the completion broadcast, since the detail
        // is expected to check the download's status when it hears of it.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // another download's end is not this video's
        detail.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 100));
        Wait.until(() -> true);
        // A completion with an unrelated id (id + 100) must leave video 1 with no saved path.
        assertEquals("", SharedPreferencesUtils.getVrPath("1"));
        detail.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Wait.until(() -> "已缓存".equals(((Button) rows.getChildAt(0).findViewById(R.id.vr_detail_cache_button)).getText().toString()));
        assertEquals("缓存成功", ShadowToast.getTextOfLatestToast());
        // After a successful cache the detail must no longer observe the download progress URI.
        assertTrue(shadowOf(detail.getContentResolver()).getContentObservers(VRDetialAdapter.CONTENT_URI).isEmpty());

        rows.getChildAt(0).findViewById(R.id.vr_detail_play_button).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(VrPlayerActivity.class.getName(), play.getComponent().getClassName());
        // Once cached, play passes the local downloaded file's URI instead of the served videoUrl
        // that an uncached play uses.
        assertEquals(manager.getUriForDownloadedFile(id).toString(), play.getStringExtra("videoUrl"));

        // another video's download, whose size the downloader does not know yet
        VrDetailActivity other = detail("交响乐团现场", 0).get();
        ListView otherRows = other.findViewById(android.R.id.list);
        otherRows.getChildAt(0).findViewById(R.id.vr_detail_cache_button).performClick();
        // A change on the progress URI makes the detail re-read the download; with no known total
        // size the button is expected to show 0% rather than fail.
        other.getContentResolver().notifyChange(VRDetialAdapter.CONTENT_URI, null);
        Wait.until(() -> "0%".equals(((Button) otherRows.getChildAt(0).findViewById(R.id.vr_detail_cache_button)).getText().toString()));
    }

    @Test
    public void playerShowsThePanoramaOnceLoaded() {
        VrDetailActivity detail = detail("钢琴独奏《月光》", 2).get();
        ListView rows = detail.findViewById(android.R.id.list);
        rows.getChildAt(0).findViewById(R.id.vr_detail_play_button).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        // Without a cached copy the player gets the served videoUrl.
        assertEquals(server.vr.find("1").get("videoUrl").getAsString(), play.getStringExtra("videoUrl"));
        VrPlayerActivity player = Robolectric.buildActivity(VrPlayerActivity.class, play).setup().get();
        // The loading image is hidden only once the panorama has loaded; the GL view must then be
        // visible.
        Wait.until(() -> player.findViewById(R.id.vr_play_layer_imageView).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, player.findViewById(R.id.glview).getVisibility());
    }

    @Test
    public void commentWithTokenShowsFirstOnReturn() {
        // The token is saved before the detail opens, so the reply button goes straight to the
        // comment screen instead of to login.
        SharedPreferencesUtils.saveToken(server.accounts.login("13800000001"));
        ActivityController<VrDetailActivity> detail = detail("小提琴入门第一课", 0);
        int before = detail.get().findViewById(R.id.vr_detail_pull_listView).<ListView>findViewById(android.R.id.list).getAdapter().getCount();
        detail.get().findViewById(R.id.vr_detail_reply_button).performClick();
        Intent intent = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals("3", intent.getStringExtra("vrId"));
        VrCommentActivity comment = Robolectric.buildActivity(VrCommentActivity.class, intent).setup().get();
        ((RatingBar) comment.findViewById(R.id.vr_comment_ratingBar)).setRating(4);
        ((EditText) comment.findViewById(R.id.vr_comment_editText)).setText("老师讲得很细");
        comment.findViewById(R.id.btn_bar_right_textView).performClick();
        Wait.until(comment::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The server stored the comment under video "3" with the nickname of the logged-in account
        // and the chosen rating in its "scort" field.
        JsonObject saved = server.vr.comments.get(0);
        assertEquals("3", saved.get("vrId").getAsString());
        assertEquals("小明", saved.get("stu_name").getAsString());
        assertEquals(4f, saved.get("scort").getAsFloat(), 0.01);

        // Pausing and resuming the detail makes it reload its comments, so the new one shows at
        // row 1, right after the header.
        detail.pause().resume();
        ListView rows = detail.get().findViewById(android.R.id.list);
        Wait.until(() -> rows.getAdapter().getCount() == before + 1);
        shadowOf(rows).populateItems();
        assertEquals("老师讲得很细", text(rows.getChildAt(1), R.id.vr_comment_list_content));
        assertEquals("小明", text(rows.getChildAt(1), R.id.vr_comment_list_nick_textView));
    }

    @Test
    public void commentingIsRefusedWithoutTokenOrText() {
        ActivityController<VrDetailActivity> detail = detail("钢琴独奏《月光》", 2);
        detail.get().findViewById(R.id.vr_detail_reply_button).performClick();
        Intent login = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A cancelled login must start nothing; only the LOGIN_SUCCESS result code opens the
        // comment screen for the video.
        shadowOf(detail.get()).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(detail.get()).getNextStartedActivity());
        shadowOf(detail.get()).receiveResult(login, Constant.LOGIN_SUCCESS, null);
        assertEquals("1", shadowOf(detail.get()).getNextStartedActivity().getStringExtra("vrId"));

        int held = server.vr.comments.size();
        Intent intent = new Intent(detail.get(), VrCommentActivity.class).putExtra("vrId", "1");
        // No token has been saved in this test, so the send must be refused with a toast and the
        // screen must stay open.
        VrCommentActivity noToken = Robolectric.buildActivity(VrCommentActivity.class, intent).setup().get();
        ((EditText) noToken.findViewById(R.id.vr_comment_editText)).setText("不错");
        noToken.findViewById(R.id.btn_bar_right_textView).performClick();
        Wait.until(() -> "请登录！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(noToken.isFinishing());

        SharedPreferencesUtils.saveToken(server.accounts.login("13800000001"));
        // With a token saved, text of only spaces is refused on the spot; together with the check
        // above, the server's comment count must not change.
        VrCommentActivity empty = Robolectric.buildActivity(VrCommentActivity.class, intent).setup().get();
        ((EditText) empty.findViewById(R.id.vr_comment_editText)).setText("   ");
        empty.findViewById(R.id.btn_bar_right_textView).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
        assertEquals(held, server.vr.comments.size());
    }
}
