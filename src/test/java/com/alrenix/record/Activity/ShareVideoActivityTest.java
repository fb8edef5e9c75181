/*
 * Drives the video-publishing screen under Robolectric against the API server that Harness runs
 * in-process. Each test signs a user in, makes a short clip and opens the screen the way the
 * preview does. It then waits until the thumbnail, the place and the upload key are all filled
 * before touching the screen. publish types the text, ticks a platform and presses send, checks
 * that exactly one share action and one server record were added, and returns that record.
 * answering swaps one endpoint's answer for the span of some steps and always restores it, so the
 * failure tests (thumbnail upload, refused video, empty position list) do not change how the
 * server answers later tests. The drafts file is read back with Java serialization to see what the
 * screen saved.
 */
package com.alrenix.record.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenix.record.Harness;
import com.alrenix.record.MyApplication;
import com.alrenix.record.PhotoFiles;
import com.alrenix.record.R;
import com.alrenix.record.entity.DraftEntity;
import com.alrenix.record.server.ApiServer;
import com.alrenix.record.server.Store;
import com.alrenix.record.video.Clips;
import com.alrenix.record.view.popwindow.SpotsDialog;
import com.alibaba.fastjson.JSONArray;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

/** Publishing a video: from the preview ("flag" true) and from the drafts box ("flag" false). */
@RunWith(RobolectricTestRunner.class)
public class ShareVideoActivityTest {

    /**
     * Kept so that tearDown hands the same signed-in user to PhotoFiles.unpublish.
     */
    private Store.User user;

    /**
     * Runs before each test, so the sign-in and the decodable temp copy exist before any test
     * opens the screen; ready() waits on a thumbnail that the screen reads from that copy.
     */
    @Before
    public void setUp() {
        Clips.phone();
        user = Harness.signIn("sharer");
        // the re-encoded copy that the screen makes and reads its thumbnail from
        Clips.decodable(MyApplication.getInstance().getCacheFile1() + "TempVideos/Temp.mp4");
    }

    @After
    public void tearDown() {
        PhotoFiles.unpublish(user);
    }

    /**
     * The drafts list lives under getCacheFile(), while the temp video in setUp is under
     * getCacheFile1().
     */
    static File drafts() {
        return new File(MyApplication.getInstance().getCacheFile() + "ObjectVideos/video.obj");
    }

    @SuppressWarnings("unchecked")
    static List<DraftEntity> readDrafts() throws Exception {
        // Reads the whole drafts list in one readObject call; the cast holds only if a List of
        // DraftEntity was written, and it throws if the screen never saved the file.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(drafts()))) {
            return (List<DraftEntity>) in.readObject();
        }
    }

    /** Opens the screen as the preview's "发布" does. */
    private static ShareVideoActivity fromPreview(File video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareVideoActivity.class);
        // source and timestamp go in as strings and flag as a boolean; the timestamp is
        // Clips.TRACK_START written in decimal.
        intent.putExtra("source", video.getPath());
        intent.putExtra("timestamp", String.valueOf(Clips.TRACK_START));
        intent.putExtra("flag", true);
        return ready(Harness.launch(intent));
    }

    /** Waits for the thumbnail, the place and the upload key. */
    static <T extends android.app.Activity> T ready(T screen) {
        // All three conditions must hold at once; the location text is non-empty even when no
        // position exists, because it then shows the no-position message, and key is a private
        // field read by reflection.
        Clips.await(() -> ((ImageView) screen.findViewById(R.id.thum)).getDrawable() != null
                && ((TextView) screen.findViewById(R.id.textLocation)).getText().length() > 0
                && ReflectionHelpers.getField(screen, "key") != null);
        return screen;
    }

    /** Types the text, picks the platform and presses "发表"; gives the record the server made. */
    static Store.Record publish(android.app.Activity screen, String text, int platform) {
        // The sizes are taken before acting, so the assertions below check for exactly one new
        // share and one new record, whatever earlier tests left behind.
        int before = ShareAction.SHARED.size();
        int records = Harness.api().store.records.size();
        ((EditText) screen.findViewById(R.id.content)).setText(text);
        // performClick runs the platform's click handler, then setChecked(true) forces the box on
        // in case the click toggled it off, so the chosen platform is ticked either way.
        screen.findViewById(platform).performClick();
        ((CheckBox) screen.findViewById(platform)).setChecked(true);
        screen.findViewById(R.id.sendTv).performClick();
        // Publishing is only taken as done once the screen finishes itself; if it never does, the
        // test stops here.
        Clips.await(screen::isFinishing);
        assertEquals(before + 1, ShareAction.SHARED.size());
        assertEquals(records + 1, Harness.api().store.records.size());
        // The new record sits at the old size as its index: with 3 records before, it is get(3).
        return Harness.api().store.records.get(records);
    }

    static File uploaded(String url) {
        // Maps an upload URL to the file on disk by its last path segment, e.g.
        // ".../uploads/x.mp4" gives uploads plus "x.mp4"; a URL with no '/' gives index -1 + 1 =
        // 0, so the whole string is used.
        return new File(Harness.api().uploads, url.substring(url.lastIndexOf('/') + 1));
    }

    @Test
    public void publishesTheEditedVideoAndKeepsItsDraft() throws Exception {
        File video = Clips.make("1764576000456.mp4", 2);
        ShareVideoActivity share = fromPreview(video);
        assertEquals("湖北省武汉市江汉区中山大道", ((TextView) share.findViewById(R.id.textLocation)).getText().toString());
        // The draft already exists when the screen has just opened, before anything is sent, and
        // its entry 0 holds this clip's path.
        assertEquals(video.getPath(), readDrafts().get(0).getVideoPath());

        Store.Record record = publish(share, "武汉的早高峰", R.id.weixin);
        assertEquals("武汉的早高峰", record.content);
        assertEquals("武汉市", record.city);
        // lng is compared as text with six decimals.
        assertEquals("114.270000", record.lng);
        // Probes the uploaded file's stream width rather than just its existence, so the test sees
        // which video actually went up.
        assertEquals("480", Clips.probe(uploaded(record.attach).getPath(), "stream=width"));
        assertNotNull(uploaded(record.thumb));
        // The last entry of ShareAction.SHARED is the one this publish added, as publish has
        // already checked the count.
        ShareAction shared = ShareAction.SHARED.get(ShareAction.SHARED.size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN, shared.platform);
        assertTrue(shared.targetUrl.contains(record.id));
        assertEquals(" 分享失败啦", ShadowToast.getTextOfLatestToast());
        // After publishing, the drafts file still holds exactly one entry, so the draft is neither
        // removed nor duplicated.
        assertEquals(1, readDrafts().size());
    }

    /** Runs the steps while the server's endpoint answers as given, then puts the endpoint back. */
    static void answering(String name, ApiServer.Endpoint answer, Runnable steps) {
        // The current answer is saved first so that the finally block can put it back even when
        // the steps throw an assertion error.
        ApiServer.Endpoint kept = Harness.api().endpoint(name);
        Harness.api().on(name, answer);
        try {
            steps.run();
        } finally {
            // settle() is called while the swapped answer is still in place, and only afterwards
            // is the endpoint restored.
            Harness.settle();
            Harness.api().on(name, kept);
        }
    }

    /** Sends while the thumbnail's upload fails: the screen says so and takes its dialog down. */
    static void thumbnailFails(android.app.Activity screen, SpotsDialog dialog) {
        // The thumbnail endpoint throws an IOException for every call made during the steps.
        answering("app_user_thumb", call -> {
            throw new IOException("offline");
        }, () -> {
            ((EditText) screen.findViewById(R.id.content)).setText("发不出去");
            screen.findViewById(R.id.sendTv).performClick();
            Harness.waitFor(() -> ShadowToast.showedToast("数据上传失败，请重试"));
        });
        // The dialog passed in must be hidden and the screen must still be open after the failure
        // toast.
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());
    }

    /** The dash-cam reported no position in the clip's window: the video goes out without a place. */
    static void publishesWithoutAPlace(java.util.function.Supplier<android.app.Activity> open) {
        // The screen is opened inside answering through the supplier because the place is looked
        // up while the screen opens; opening it earlier would get the normal position list.
        answering("app_get_time_position_list", call -> new JSONArray(), () -> {
            android.app.Activity share = open.get();
            assertEquals("当前无位置数据", ((TextView) share.findViewById(R.id.textLocation)).getText().toString());
            // The record is still created and shared to QQ, with an empty city string.
            assertEquals("", publish(share, "没有位置", R.id.qq).city);
        });
    }

    @Test
    public void aFailedThumbnailIsReported() {
        ShareVideoActivity share = fromPreview(Clips.make("1764576000321.mp4", 2));
        // Passes the activity's own dialog field, so the check is made on that very dialog.
        thumbnailFails(share, share.dialog);
    }

    @Test
    public void anEmptyPositionListLeavesThePlaceOut() {
        publishesWithoutAPlace(() -> fromPreview(Clips.make("1764576000654.mp4", 2)));
    }

    /** The server refuses the video: the screen says so and stays, with nothing shared. */
    @Test
    public void aRefusedVideoIsNotTakenAsPublished() {
        ShareVideoActivity share = fromPreview(Clips.make("1764576000987.mp4", 2));
        answering("app_user_question", call -> {
            // A Fail with status 400 makes the video endpoint refuse the upload instead of
            // accepting it.
            throw new ApiServer.Fail(400, "没有视频文件");
        }, () -> {
            ((EditText) share.findViewById(R.id.content)).setText("被拒绝");
            share.findViewById(R.id.sendTv).performClick();
            // The wait ends on either outcome, so a screen that wrongly finishes ends the wait at
            // once and the assertions below then fail.
            Harness.waitFor(() -> share.isFinishing() || ShadowToast.showedToast("数据上传失败，请重试"));
        });
        assertFalse(share.isFinishing());
        assertFalse(ShadowToast.showedToast("上传成功,服务器正在整理分类"));
    }

    @Test
    public void textIsRequired() {
        ShareVideoActivity share = fromPreview(Clips.make("1764576000789.mp4", 2));
        int records = Harness.api().store.records.size();
        // Presses send with the content field left empty.
        share.findViewById(R.id.sendTv).performClick();
        // Checked right after the click with no wait, so the empty-text toast appears
        // synchronously on the click.
        assertEquals("分享内容不能为空哦……", ShadowToast.getTextOfLatestToast());
        // A wait whose condition is always true serves as a pause; after it the record count must
        // still equal the count taken before the click.
        Harness.waitFor(() -> true);
        assertEquals(records, Harness.api().store.records.size());
    }
}
