package com.alrenix.record.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alrenix.record.Harness;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.video.Clips;
import com.alrenix.record.video.MediaPreviewActivity;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class EditVideoActivityTest {

    private ActivityController<EditVideoActivity> controller;

    @Before
    public void setUp() {
        Clips.phone();
        Harness.signIn("editor");
    }

    @After
    public void tearDown() {
        // stops the player's thread, as leaving the screen does
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens the editor on the clip as the downloaded video's row does. */
    private EditVideoActivity open(File clip) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditVideoActivity.class);
        intent.putExtra("source", clip.getPath());
        intent.putExtra("zipflag", "0");
        controller = Robolectric.buildActivity(EditVideoActivity.class, intent).setup();
        return controller.get();
    }

    /** The same, with the preview's surface shown: the player starts. */
    private EditVideoActivity play(File clip) {
        EditVideoActivity edit = open(clip);
        SurfaceView surface = edit.findViewById(R.id.surfaceView);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        TextView time = edit.findViewById(R.id.textView_showTime);
        Harness.waitFor(() -> time.getText().length() > 0);
        return edit;
    }

    private static String title(EditVideoActivity edit) {
        return ((TextView) edit.findViewById(R.id.speed)).getText().toString();
    }

    /** Dials from the track, double speed and a logo: the export burns them in and plays at twice the pace. */
    @Test
    public void exportBurnsDialsAndLogoAndSpeedsUp() {
        EditVideoActivity edit = play(Clips.make(Clips.name(Clips.TRACK_START), 6));
        assertEquals("00:00:00/00:06", ((TextView) edit.findViewById(R.id.textView_showTime)).getText().toString());
        Harness.waitFor(() -> edit.entity != null);
        assertEquals("18", edit.entity.getData().get(1).getSpeed());
        // asked before the player is ready, the track still runs to 20 s past the clip's end: a position every 5 s
        assertEquals(6, edit.entity.getData().size());

        edit.findViewById(R.id.ybp).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.dialView).getVisibility());

        edit.findViewById(R.id.accelerate).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("加速一倍", title(edit));

        edit.findViewById(R.id.car_flag).performClick();
        ShadowActivity.IntentForResult forLogo = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(202, forLogo.requestCode);
        assertEquals(CarLogoActivity.class.getName(), forLogo.intent.getComponent().getClassName());
        shadowOf(edit).receiveResult(forLogo.intent, 200, CarLogoActivityTest.pick(0));
        assertEquals("添加车标成功", ShadowToast.getTextOfLatestToast());
        shadowOf(edit).clearNextStartedActivities();

        Intent preview = export(edit);
        String made = preview.getStringExtra("mVideoTempPath");
        assertEquals("480", Clips.probe(made, "stream=width"));
        assertEquals(3.0, Double.parseDouble(Clips.probe(made, "format=duration")), 0.5);
        // the counters' pictures at the dials' places, the logo at the top right, then double speed
        assertTrue(ran("TempPhotos/0.png -filter_complex \"overlay=x=150:y=180\""));
        assertTrue(ran("TempPhotos/0a.png -filter_complex \"overlay=x=240:y=180\""));
        assertTrue(ran("CarLogo/Temp.png -filter_complex \"overlay=x=420:y=0\""));
        assertTrue(ran("setpts=0.5*PTS"));
    }

    private static boolean ran(String part) {
        for (String command : UtilityAdapter.RUN) {
            if (command.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** A logo kept from an earlier session whose scaled copy is gone: that step fails, the export goes on. */
    @Test
    public void aFailedStepStillEndsTheExport() {
        MyApplication.carFlag = MyApplication.getInstance().getCacheFile() + "/CarLogo/gone.png";
        new File(MyApplication.getInstance().getCacheFile() + "/CarLogo/Temp.png").delete();
        EditVideoActivity edit = play(Clips.make(Clips.name(Clips.TRACK_START), 2));
        Harness.waitFor(() -> edit.entity != null);
        edit.findViewById(R.id.ybp).performClick();
        export(edit);
        Harness.waitFor(() -> !edit.progressDialog.isShowing());
    }

    /** "下一步": waits for the export to open the preview. */
    private static Intent export(EditVideoActivity edit) {
        edit.findViewById(R.id.app_title_right).performClick();
        Clips.await(edit::isFinishing);
        Intent preview = shadowOf(edit).getNextStartedActivity();
        assertEquals(MediaPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(new File(preview.getStringExtra("mVideoTempPath")).exists());
        return preview;
    }

    /** Quadruple speed alone: the export only re-encodes and speeds up. */
    @Test
    public void quadrupleSpeedReachesTheExport() {
        EditVideoActivity edit = open(Clips.make("speed_" + Clips.name(Clips.TRACK_START), 4));
        edit.findViewById(R.id.accelerate).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("加速两倍", title(edit));
        String made = export(edit).getStringExtra("mVideoTempPath");
        assertEquals(1.0, Double.parseDouble(Clips.probe(made, "format=duration")), 0.4);
        assertTrue(ran("setpts=0.25*PTS"));
    }

    /** After one export the video counts as reduced; a plain export then still reaches the preview. */
    @Test
    public void plainExportAfterAnotherOpensThePreview() {
        EditVideoActivity edit = open(Clips.make(Clips.name(Clips.TRACK_START), 2));
        MyApplication.zipFlag = true;
        String made = export(edit).getStringExtra("mVideoTempPath");
        assertEquals("480", Clips.probe(made, "stream=width"));
    }

    /** No positions at the clip's time: no dials. */
    @Test
    public void dialsNeedTrackData() {
        EditVideoActivity edit = open(Clips.make(Clips.name(Clips.TRACK_START - 86400), 2));
        Harness.waitFor(() -> "暂无速度数据!".equals(ShadowToast.getTextOfLatestToast()));
        edit.findViewById(R.id.ybp).performClick();
        assertEquals("当前没有仪表盘数据", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, edit.findViewById(R.id.dialView).getVisibility());
    }

    /** A clip not named by the dash-cam is refused. */
    @Test
    public void badNameIsRefused() {
        EditVideoActivity edit = open(Clips.make("holiday.mp4", 2));
        assertEquals("视频名格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
    }

    /** A word and one number: no track to ask for, the editor still opens. */
    @Test
    public void nameWithOneNumberOpens() {
        assertFalse(open(Clips.make("clip_20251201.mp4", 2)).isFinishing());
    }

    /** A clip without sound cannot be sped up: the dialogs close and the editor stays. */
    @Test
    public void failedSpeedUpClosesTheDialog() {
        File clip = new File(Environment.getExternalStorageDirectory(), Clips.name(Clips.TRACK_START));
        Clips.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-t", "2",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", clip.getPath());
        Clips.decodable(clip.getPath());
        EditVideoActivity edit = open(clip);
        edit.findViewById(R.id.accelerate).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        edit.findViewById(R.id.app_title_right).performClick();
        Harness.waitFor(() -> UtilityAdapter.RUN.size() == 2
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertFalse(edit.isFinishing());
    }

    /** In Beijing's time zone the name's seconds are still the time of day: 57600 is 16:00, TRACK_START. */
    @Test
    public void nameIsReadInTheLocalZone() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            EditVideoActivity edit = open(Clips.make("20251201_57600.mp4", 2));
            Harness.waitFor(() -> edit.entity != null);
            assertEquals("18", edit.entity.getData().get(1).getSpeed());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Dragging past the next five seconds turns the dials to that moment's speed, 35 (shown as 36). */
    @Test
    public void dragTurnsTheDials() {
        EditVideoActivity edit = play(Clips.make(Clips.name(Clips.TRACK_START), 15));
        Harness.waitFor(() -> edit.entity != null);
        edit.findViewById(R.id.ybp).performClick();
        SeekBar bar = edit.findViewById(R.id.seekbar);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 12000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> "36.0".equals(log.msg)));
    }
}
