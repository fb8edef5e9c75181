/*
 * Checks the video share screen when it opens a piece that is already cut, with zflag false. setUp
 * prepares the clip source and signs in an uploader, and tearDown passes that same user to
 * PhotoFiles.unpublish. open builds the launching intent and hands the started screen to
 * ShareVideoActivityTest.ready. The tests then reuse the publish, thumbnail-failure and no-place
 * scenarios from ShareVideoActivityTest, so a change there affects this screen too.
 */
package com.alrenix.record.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.alrenix.record.Harness;
import com.alrenix.record.PhotoFiles;
import com.alrenix.record.R;
import com.alrenix.record.server.Store;
import com.alrenix.record.video.Clips;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GShareVideoActivityTest {

    /**
     * Set by setUp for each test and read by tearDown, so every test runs as this one signed-in
     * user.
     */
    private Store.User user;

    @After
    public void tearDown() {
        PhotoFiles.unpublish(user);
    }

    @Before
    public void setUp() {
        // Runs before signIn, so the clip source is ready before any screen is launched.
        Clips.phone();
        user = Harness.signIn("uploader");
    }

    /** The screen as the import page opens it for a piece already cut to size (zflag false). */
    private static GShareVideoActivity open(File piece) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GShareVideoActivity.class);
        intent.putExtra("source", piece.getPath());
        // The timestamp is one past Clips.TRACK_START and is passed as a string, not a number.
        intent.putExtra("timestamp", String.valueOf(Clips.TRACK_START + 1));
        intent.putExtra("zflag", false);
        // ready is shared with ShareVideoActivityTest, so both screens start from the same
        // prepared state.
        return ShareVideoActivityTest.ready(Harness.launch(intent));
    }

    /** Such a piece is uploaded as it is, the file itself. */
    @Test
    public void publishesThePieceAsCut() throws Exception {
        File piece = Clips.make("piece.mp4", 2);
        GShareVideoActivity share = open(piece);
        assertEquals("湖北省武汉市江汉区中山大道", ((TextView) share.findViewById(R.id.textLocation)).getText().toString());

        Store.Record record = ShareVideoActivityTest.publish(share, "上传一段", R.id.sina);
        assertEquals("上传一段", record.content);
        // Longitude comes back as a string with six decimals, so the check compares text, not a
        // parsed number.
        assertEquals("114.270500", record.lng);
        // A byte-for-byte match with the file on disk shows the piece was uploaded unchanged, not
        // re-encoded.
        assertArrayEquals(Files.readAllBytes(piece.toPath()),
                Files.readAllBytes(ShareVideoActivityTest.uploaded(record.attach).toPath()));
        // SHARED keeps every share in order, so its last entry is the one this publish made
        // through the sina button.
        assertEquals(SHARE_MEDIA.SINA, ShareAction.SHARED.get(ShareAction.SHARED.size() - 1).platform);
    }

    @Test
    public void aFailedThumbnailIsReported() {
        GShareVideoActivity share = open(Clips.make("piece.mp4", 2));
        ShareVideoActivityTest.thumbnailFails(share, share.dialog);
    }

    @Test
    public void anEmptyPositionListLeavesThePlaceOut() {
        // A supplier is passed, not a screen, so the shared scenario opens this screen itself at
        // the moment it needs it.
        ShareVideoActivityTest.publishesWithoutAPlace(() -> open(Clips.make("piece.mp4", 2)));
    }
}
