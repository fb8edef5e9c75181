/*
 * Checks the draft box. Drafts are written as a serialized list of DraftEntity to the file named
 * by ShareVideoActivityTest.drafts(). DraftActivity then lists them, plays one, deletes one, hands
 * one to the publishing screen, or shows an empty notice. setUp signs in a user, and tearDown
 * unpublishes that user's photo files.
 */
package com.alrenix.record.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.alrenix.record.Harness;
import com.alrenix.record.MyApplication;
import com.alrenix.record.PhotoFiles;
import com.alrenix.record.R;
import com.alrenix.record.entity.DraftEntity;
import com.alrenix.record.server.Store;
import com.alrenix.record.video.Clips;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DraftActivityTest {

    /**
     * Video files made by saveDrafts, in draft order, so tests can match rows to paths.
     */
    private final List<File> videos = new ArrayList<>();

    private Store.User user;

    @After
    public void tearDown() {
        PhotoFiles.unpublish(user);
    }

    @Before
    public void setUp() {
        Clips.phone();
        user = Harness.signIn("drafter");
        Clips.decodable(MyApplication.getInstance().getCacheFile1() + "TempVideos/Temp.mp4");
    }

    /** Two drafts of one clip, saved as the publishing screen saves one when the preview opens it. */
    private void saveDrafts() throws Exception {
        File folder = new File(MyApplication.getInstance().getCacheFile() + "TempVideos");
        folder.mkdirs();
        // A 16 by 9 red frame, compressed to PNG, becomes each draft's first-frame bytes.
        Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.PNG, 100, png);
        File clip = Clips.make(Clips.name(Clips.TRACK_START), 2);
        List<DraftEntity> drafts = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Names end in the draft index, so the two files differ.
            File video = new File(folder, "17645760000" + i + ".mp4");
            // Both files copy the same clip, replacing any file left from an earlier run.
            Files.copy(clip.toPath(), video.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Clips.decodable(video.getPath());
            videos.add(video);
            DraftEntity draft = new DraftEntity();
            draft.setFirstFrame(png.toByteArray());
            draft.setVideoPath(video.getPath());
            draft.setTimestamp(String.valueOf(Clips.TRACK_START));
            // The times differ in the last digit, so each draft has a distinct time.
            draft.setTime("2025-12-01  04:00:0" + i);
            drafts.add(draft);
        }
        // Only the copies are kept; the source clip is removed.
        clip.delete();
        ShareVideoActivityTest.drafts().getParentFile().mkdirs();
        // Writes the whole list as one serialized object to the drafts file.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(ShareVideoActivityTest.drafts()))) {
            out.writeObject(drafts);
        }
    }

    private static ListView open(DraftActivity box) {
        ListView list = box.findViewById(R.id.draft_list_layout);
        // The adapter is set after loading, so the test waits before using the list.
        Harness.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static View row(ListView list, int position) {
        // Builds a new row view for the position so its buttons can be clicked directly.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void playsAndDeletesDrafts() throws Exception {
        saveDrafts();
        DraftActivity box = Robolectric.setupActivity(DraftActivity.class);
        ListView list = open(box);
        assertEquals(2, list.getAdapter().getCount());

        row(list, 1).findViewById(R.id.user_headImage).performClick();
        Intent play = shadowOf(box).getNextStartedActivity();
        assertEquals(ShowVideoActivity.class.getName(), play.getComponent().getClassName());
        // Tapping row 1's image starts playback with row 1's video as the source.
        assertEquals(videos.get(1).getPath(), play.getStringExtra("source"));

        row(list, 0).findViewById(R.id.edit).performClick();
        // Deleting row 0 leaves one row, and the file now holds only the second draft.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(videos.get(1).getPath(), ShareVideoActivityTest.readDrafts().get(0).getVideoPath());
    }

    @Test
    public void aPublishedDraftLeavesTheBox() throws Exception {
        saveDrafts();
        DraftActivity box = Robolectric.setupActivity(DraftActivity.class);
        row(open(box), 1).findViewById(R.id.share).performClick();
        Intent publish = shadowOf(box).getNextStartedActivity();
        assertEquals(ShareVideoActivity.class.getName(), publish.getComponent().getClassName());
        // The extras must be flag false and position 1, the row that was tapped.
        assertFalse(publish.getBooleanExtra("flag", true));
        assertEquals(1, publish.getIntExtra("position", -1));
        // The box closes itself when it hands a draft off to publishing.
        assertTrue(box.isFinishing());

        ShareVideoActivity share = ShareVideoActivityTest.ready(Harness.launch(publish));
        Store.Record record = ShareVideoActivityTest.publish(share, "草稿里的一段", R.id.qq);
        assertEquals("草稿里的一段", record.content);
        // After publishing, the file keeps only the untouched first draft.
        List<DraftEntity> left = ShareVideoActivityTest.readDrafts();
        assertEquals(1, left.size());
        assertEquals(videos.get(0).getPath(), left.get(0).getVideoPath());
    }

    @Test
    public void anEmptyBoxSaysSo() {
        // Deleting the drafts file first leaves the box nothing to list.
        ShareVideoActivityTest.drafts().delete();
        DraftActivity box = Robolectric.setupActivity(DraftActivity.class);
        open(box);
        assertEquals(View.VISIBLE, box.findViewById(R.id.null_tv).getVisibility());
    }
}
