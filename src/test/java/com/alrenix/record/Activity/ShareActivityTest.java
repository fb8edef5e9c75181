/*
 * Exercises sharing a recorded video with text and chosen pictures. Each case opens the screen on
 * a made-up clip and waits until the thumbnail shows and the upload key is held. It then taps
 * send. Some cases replace a server endpoint with one that throws, to check how the screen reports
 * a failure. `setUp` clears the shared picture list and signs a user in, and `tearDown` removes
 * what that user published.
 */
package com.alrenix.record.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.alrenix.record.Harness;
import com.alrenix.record.MyApplication;
import com.alrenix.record.PhotoFiles;
import com.alrenix.record.R;
import com.alrenix.record.chooseImage.ImageItem;
import com.alrenix.record.server.ApiServer;
import com.alrenix.record.server.Store;
import com.alrenix.record.video.Clips;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Sharing a video with text and up to three pictures. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * Set in `setUp` and used in `tearDown` to unpublish this user's records.
     */
    private Store.User user;

    @Before
    public void setUp() {
        Clips.phone();
        user = Harness.signIn("share");
        // `mDataList` is shared app state; clearing it keeps pictures from an earlier case out of
        // this share.
        MyApplication.mDataList.clear();
    }

    @After
    public void tearDown() {
        PhotoFiles.unpublish(user);
    }

    /** The screen for the video, once it shows the thumbnail and holds its upload key; the text typed. */
    private static ShareActivity open(File video, String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.putExtra("source", video.getPath());
        ShareActivity share = Harness.launch(intent);
        Clips.await(() -> ((ImageView) share.findViewById(R.id.thum)).getDrawable() != null);
        PhotoFiles.waitForKey(share);
        ((EditText) share.findViewById(R.id.content)).setText(text);
        return share;
    }

    @Test
    public void sharesTheChosenVideoWithTheTextTyped() throws Exception {
        File video = Clips.make("1764576000111.mp4", 2);
        ShareActivity share = open(video, "路上看到的");
        // The new record is appended, so it is found at the old size as an index.
        int records = Harness.api().store.records.size();
        share.findViewById(R.id.sendTv).performClick();
        Harness.waitFor(() -> Harness.api().store.records.size() > records);
        Store.Record record = Harness.api().store.records.get(records);
        assertEquals("路上看到的", record.content);
        // The uploaded attachment must be byte-for-byte the chosen video.
        assertArrayEquals(Files.readAllBytes(video.toPath()),
                Files.readAllBytes(ShareVideoActivityTest.uploaded(record.attach).toPath()));
    }

    @Test
    public void aFailedPictureIsReported() {
        File video = Clips.make("1764576000222.mp4", 2);
        ImageItem picture = new ImageItem();
        // One JPEG is written next to the video and added as the only chosen picture.
        picture.sourcePath = PhotoFiles.jpeg(new File(video.getParent(), "p.jpg")).getPath();
        MyApplication.mDataList.add(picture);
        ShareActivity share = open(video, "带一张图");
        // While the picture endpoint throws, the send must end with the failure toast and the
        // progress dialog closed.
        ShareVideoActivityTest.answering("app_user_file_img", call -> {
            throw new IOException("offline");
        }, () -> {
            share.findViewById(R.id.sendTv).performClick();
            Harness.waitFor(() -> ShadowToast.showedToast("数据上传失败"));
        });
        assertFalse(share.dialog.isShowing());
    }

    @Test
    public void aRefusedVideoIsNotTakenAsShared() {
        ShareActivity share = open(Clips.make("1764576000333.mp4", 2), "被拒绝");
        // The server refuses the video with a 400. Waiting for either toast means the check below
        // sees whichever outcome came first.
        ShareVideoActivityTest.answering("app_user_question", call -> {
            throw new ApiServer.Fail(400, "没有视频文件");
        }, () -> {
            share.findViewById(R.id.sendTv).performClick();
            Harness.waitFor(() -> ShadowToast.showedToast("上传成功") || ShadowToast.showedToast("数据上传失败"));
        });
        assertFalse(ShadowToast.showedToast("上传成功"));
    }
}
