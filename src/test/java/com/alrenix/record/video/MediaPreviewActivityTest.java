package com.alrenix.record.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.alrenix.record.Activity.EditVideoActivity;
import com.alrenix.record.Activity.ShareVideoActivity;
import com.alrenix.record.Harness;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MediaPreviewActivityTest {

    private File source;
    private File made;
    private MediaPreviewActivity preview;

    /** The preview as the editor's export opens it (EditVideoActivityTest runs the export itself). */
    @Before
    public void setUp() {
        Clips.phone();
        Harness.signIn("previewer");
        source = Clips.make(Clips.name(Clips.TRACK_START), 2);
        made = Clips.make("1764576000123.mp4", 2);
        MyApplication.timestamp = Clips.TRACK_START;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPreviewActivity.class);
        intent.putExtra("source", source.getPath());
        intent.putExtra("mVideoTempPath", made.getPath());
        preview = Harness.launch(intent);
    }

    @Test
    public void playsThenPublishesKeepingADraft() {
        ShadowVideoView video = shadowOf((VideoView) preview.findViewById(R.id.preview_video));
        assertEquals(made.getPath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        preview.findViewById(R.id.app_title_right).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(made.getPath(), share.getStringExtra("source"));
        assertEquals(String.valueOf(Clips.TRACK_START), share.getStringExtra("timestamp"));
        assertTrue(share.getBooleanExtra("flag", false));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void backGoesOnEditingTheClip() {
        preview.findViewById(R.id.app_title_left).performClick();
        Intent edit = shadowOf(preview).getNextStartedActivity();
        assertEquals(EditVideoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(source.getPath(), edit.getStringExtra("source"));
        assertTrue(preview.isFinishing());
    }
}
