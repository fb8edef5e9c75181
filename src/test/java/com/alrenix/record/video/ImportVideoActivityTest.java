package com.alrenix.record.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alrenix.record.Activity.EditVideoActivity;
import com.alrenix.record.Activity.GShareVideoActivity;
import com.alrenix.record.Harness;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.TimeZone;

/** Cutting a clip: for the editor ("剪切") and before an upload (GImportVideoActivity). */
@RunWith(RobolectricTestRunner.class)
public class ImportVideoActivityTest {

    private File clip;

    @Before
    public void setUp() {
        Clips.phone();
        Harness.signIn("cutter");
        clip = Clips.make(Clips.name(Clips.TRACK_START), 6);
    }

    /** Chooses the seconds from start to end and presses "下一步"; gives what the screen opens. */
    private static Intent cut(ImportVideoActivity screen, int start, int end) {
        ((SeekBar) screen.findViewById(R.id.start_seek)).setProgress(start);
        ((SeekBar) screen.findViewById(R.id.end_seek)).setProgress(end);
        screen.findViewById(R.id.app_title_right).performClick();
        Clips.await(screen::isFinishing);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void editorsCutComesBackToTheEditor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditVideoActivity.class);
        intent.putExtra("source", clip.getPath());
        EditVideoActivity edit = Robolectric.buildActivity(EditVideoActivity.class, intent).setup().get();
        edit.findViewById(R.id.jq).performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(ImportVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(clip.getPath(), next.getStringExtra("source"));

        ImportVideoActivity screen = Harness.launch(next);
        assertEquals(6, ((SeekBar) screen.findViewById(R.id.end_seek)).getMax());
        Intent back = cut(screen, 2, 5);
        assertEquals("2秒 - 5秒", ((TextView) screen.findViewById(R.id.range_tv)).getText().toString());
        assertEquals(EditVideoActivity.class.getName(), back.getComponent().getClassName());
        String piece = back.getStringExtra("source");
        assertEquals(3.0, Double.parseDouble(Clips.probe(piece, "format=duration")), 0.3);
        assertEquals(2, MyApplication.startTime);

        // the editor on the piece reads the track from the cut's start, counted once, also after a resume
        ActivityController<EditVideoActivity> editor = Robolectric.buildActivity(EditVideoActivity.class, back).setup();
        editor.pause().resume();
        Harness.waitFor(() -> editor.get().entity != null);
        assertEquals(Clips.TRACK_START + 2, MyApplication.timestamp);
    }

    @Test
    public void emptyRangeIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportVideoActivity.class);
        intent.putExtra("source", clip.getPath());
        ImportVideoActivity screen = Harness.launch(intent);
        ((SeekBar) screen.findViewById(R.id.start_seek)).setProgress(4);
        ((SeekBar) screen.findViewById(R.id.end_seek)).setProgress(4);
        screen.findViewById(R.id.app_title_right).performClick();
        assertEquals("请选择要剪切的时间段", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** Upload from the row: a piece is cut down to 480x270 and goes with its own start time. */
    @Test
    public void uploadsPieceGoesToPublishingReduced() {
        GImportVideoActivity screen = Harness.launch(upload());
        Intent next = cut(screen, 1, 4);
        assertEquals(GShareVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("480", Clips.probe(next.getStringExtra("source"), "stream=width"));
        assertEquals(String.valueOf(Clips.TRACK_START + 1), next.getStringExtra("timestamp"));
        assertFalse(next.getBooleanExtra("zflag", true));
    }

    /** The whole clip is not cut: publishing reduces it (zflag). */
    @Test
    public void uploadsWholeClipIsLeftToPublishing() {
        GImportVideoActivity screen = Harness.launch(upload());
        screen.findViewById(R.id.app_title_right).performClick();
        Clips.await(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(clip.getPath(), next.getStringExtra("source"));
        assertEquals(String.valueOf(Clips.TRACK_START), next.getStringExtra("timestamp"));
        assertTrue(next.getBooleanExtra("zflag", false));
    }

    /** On a phone in China the clip's name still gives its start. */
    @Test
    public void uploadsStartIsReadOutsideUtc() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            clip = Clips.make(Clips.name(Clips.TRACK_START), 2);
            GImportVideoActivity screen = Harness.launch(upload());
            screen.findViewById(R.id.app_title_right).performClick();
            Clips.await(screen::isFinishing);
            assertEquals(String.valueOf(Clips.TRACK_START), shadowOf(screen).getNextStartedActivity().getStringExtra("timestamp"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** as the downloaded video's row starts it */
    private Intent upload() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GImportVideoActivity.class);
        intent.putExtra("source", clip.getPath());
        return intent;
    }
}
