package com.alrenix.record.video;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.alrenix.record.Harness;
import com.alrenix.record.MyApplication;
import com.alrenix.record.PhotoFiles;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

/**
 * Short clips made with ffmpeg, named as the dash-cam names them; Robolectric decodes no video, so
 * a clip's length and a frame are handed to its MediaPlayer and MediaMetadataRetriever.
 */
public final class Clips {

    /** the first of data.json's positions */
    public static final long TRACK_START = 1764576000L;

    /** A phone with its SD card in, and the editor's state as a fresh start leaves it. */
    public static void phone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyApplication.zipFlag = false;
        MyApplication.startTime = 0;
        MyApplication.timestamp = 0;
        MyApplication.speedflag = 0;
        MyApplication.myflag = false;
        MyApplication.carFlag = null;
        MyApplication.add_car_flag = false;
        UtilityAdapter.RUN.clear();
    }

    /** The dash-cam's name for a clip that starts at the epoch second (PhotoFiles.dashCamName). */
    public static String name(long start) {
        return PhotoFiles.dashCamName(start) + ".mp4";
    }

    /** A clip of that many seconds (160x120, with sound) in the phone's storage, decodable. */
    public static File make(String name, int seconds) {
        File clip = new File(Environment.getExternalStorageDirectory(), name);
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-f", "lavfi",
                "-i", "sine=frequency=440:sample_rate=22050", "-t", String.valueOf(seconds), "-c:v", "libx264",
                "-preset", "ultrafast", "-c:a", "aac", "-pix_fmt", "yuv420p", clip.getPath());
        decodable(clip.getPath());
        return clip;
    }

    /** Hands the file's length and a frame to the players and retrievers that open it. */
    public static void decodable(String path) {
        int ms = new File(path).exists() ? (int) (Double.parseDouble(probe(path, "format=duration")) * 1000) : 1000;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        ShadowMediaMetadataRetriever.addFrame(path, 1L, frame);
    }

    /** ffprobe's answer for one entry, e.g. "format=duration" or "stream=width". */
    public static String probe(String path, String entry) {
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entry, "-of",
                "default=noprint_wrappers=1:nokey=1", path).trim();
    }

    /** Runs the command (ffmpeg, ffprobe) and gives its output; fails unless it exits with 0. */
    public static String run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            StringBuilder out = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                out.append(line).append('\n');
            }
            if (process.waitFor() != 0) {
                throw new AssertionError(String.join(" ", command) + "\n" + out);
            }
            return out.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits as Harness.waitFor does, long enough for ffmpeg's runs on a busy machine. */
    public static void await(Callable<Boolean> condition) {
        Harness.waitFor(condition, 180000);
    }

    private Clips() {
    }
}
