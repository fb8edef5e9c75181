/*
 * Drives the feedback screen through choosing a category, sending text, recording voice by holding
 * a button, and paging back through older messages. The category buttons must match the server
 * store's opinion_categories, one per entry and in order. A MediaRecorder shadow writes the bytes
 * in Microphone.hears to the recorder's output file when recording stops, so each voice test sets
 * those bytes first. Rows are read from the list's FeedBackAdapter. Voice playback is judged by
 * the drawable that a row's animation view was created from.
 */
package com.alrenix.record.Activity;

import static com.alrenix.record.Activity.Shop.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrenix.record.Adapter.FeedBackAdapter;
import com.alrenix.record.Harness;
import com.alrenix.record.R;
import com.alrenix.record.entity.FeedbackMessageEntity;
import com.alrenix.record.video.Clips;
import com.alrenix.record.view.AudioRecordButton;
import com.alrenix.record.view.pulllistview.PullListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FeedbackActivityTest.Microphone.class)
public class FeedbackActivityTest {

    /** The phone's microphone: what it hears is the recording the test hands it, written out when recording stops. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Static and shared between tests, so each test that records sets it first. When it is
         * null, stop() writes nothing and the refusal test gets its missing-file toast.
         */
        static byte[] hears;

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try {
                if (hears != null) {
                    // getOutputPath is the path the screen gave the recorder, so the file appears
                    // exactly where the screen looks for it.
                    Files.write(new File(getOutputPath()).toPath(), hears);
                }
            } catch (Exception e) {
                // stop() declares no checked exception, so a write error is rethrown unchecked and
                // fails the test instead of passing unnoticed.
                throw new RuntimeException(e);
            }
        }
    }

    /** A two-second tone made for the run with Debian's ffmpeg, as the recorder writes it (AAC in MPEG-4). */
    private static byte[] recording() throws Exception {
        File out = File.createTempFile("voice", ".m4a");
        // "-ac 1" makes the tone mono and "-c:a aac" encodes it as AAC. The .m4a name of the
        // temporary file selects the MPEG-4 container.
        Clips.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=2", "-ac", "1", "-c:a", "aac", out.getPath());
        return Files.readAllBytes(out.toPath());
    }

    private FeedbackActivity open() {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        final RadioGroup types = screen.findViewById(R.id.feed_back_type_rg);
        // open() waits until the group has one button per category in the store, so no test picks
        // a category before the buttons exist.
        Harness.waitFor(() -> types.getChildCount() == categories().size());
        return screen;
    }

    private static JSONArray categories() {
        return Harness.api().store.data("opinion_categories");
    }

    private static FeedBackAdapter rows(FeedbackActivity screen) {
        PullListView list = screen.findViewById(R.id.message_listview);
        // The cast requires the list's adapter to be a FeedBackAdapter; the getItem and getView
        // calls in the tests rely on it.
        return (FeedBackAdapter) Shop.rows(list);
    }

    private static void send(FeedbackActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.message_et)).setText(text);
        screen.findViewById(R.id.message_iv).performClick();
    }

    /** Holds the record button for the seconds given, then lets go. */
    private static void holdToTalk(FeedbackActivity screen, int seconds) {
        AudioRecordButton button = screen.findViewById(R.id.recordButton);
        // The down and up events carry event times 0 and seconds*1000 ms. The main looper is
        // advanced by the same span between them, so the button sees a hold of that length; with 2
        // seconds, the voice row later shows 2".
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The label changes on touch down, which shows recording began before time is advanced.
        assertEquals("松开 结束", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        button.dispatchTouchEvent(MotionEvent.obtain(0, seconds * 1000L, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void textAndVoiceFeedbackGoOutUnderTheChosenCategoryAndAVoiceRowPlays() throws Exception {
        Harness.signIn("feedback");
        FeedbackActivity screen = open();
        assertEquals("意见反馈", text(screen, R.id.app_title));
        RadioGroup types = screen.findViewById(R.id.feed_back_type_rg);
        // The second button's label matches the second category's title, showing the buttons
        // follow the store's order.
        assertEquals(categories().getJSONObject(1).getString("title"), ((RadioButton) types.getChildAt(1)).getText().toString());
        types.getChildAt(1).performClick();
        FeedBackAdapter rows = rows(screen);

        send(screen, "记录仪连不上手机");
        Harness.waitFor(() -> rows.getCount() == 1);
        // The input box is emptied once the message is added.
        assertEquals("", ((EditText) screen.findViewById(R.id.message_et)).getText().toString());
        View textRow = rows.getView(0, null, null);
        assertEquals("记录仪连不上手机", text(textRow, R.id.message_tv));

        screen.findViewById(R.id.text_or_recordre).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recordButton).getVisibility());
        // Voice mode shows the record button and hides the text input row.
        assertEquals(View.GONE, screen.findViewById(R.id.msg_ll).getVisibility());
        Microphone.hears = recording();
        holdToTalk(screen, 2);
        Harness.waitFor(() -> rows.getCount() == 2);

        FeedbackMessageEntity voice = rows.getItem(1);
        // Type "1" marks a voice message; the refusal test checks that a text message has type
        // "0".
        assertEquals("1", voice.getType());
        assertEquals(categories().getJSONObject(1).getString("category_id"), voice.getCategory_id());
        // The message field holds a URL, and downloading it must give back exactly the recorded
        // bytes.
        assertArrayEquals(Microphone.hears, download(voice.getMessage()));
        View voiceRow = rows.getView(1, null, null);
        assertEquals("2\"", text(voiceRow, R.id.recorder_time));

        // the player is handed the voice's address on the server and plays it to the end
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen, Uri.parse(voice.getMessage())),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        View anim = voiceRow.findViewById(R.id.id_recorder_anim);
        voiceRow.findViewById(R.id.recorder_length).performClick();
        assertEquals(R.drawable.play_yuyin, shadowOf(anim.getBackground()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds is past the 2000 ms duration registered for the voice's address. By then
        // playback has completed and the row shows adj_right again instead of play_yuyin.
        assertEquals(R.drawable.adj_right, shadowOf(anim.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aVoiceThatCannotBeLoadedGoesBackToItsStillIcon() {
        Harness.signIn("feedback");
        FeedbackActivity screen = open();
        ((RadioGroup) screen.findViewById(R.id.feed_back_type_rg)).getChildAt(0).performClick();
        screen.findViewById(R.id.text_or_recordre).performClick();
        Microphone.hears = new byte[]{1, 2, 3};
        holdToTalk(screen, 2);
        FeedBackAdapter rows = rows(screen);
        Harness.waitFor(() -> rows.getCount() == 1);
        // Registering an IOException for the voice's address makes loading fail, so the row must
        // fall back to adj_right without ever completing playback.
        ShadowMediaPlayer.addException(DataSource.toDataSource(screen, Uri.parse(rows.getItem(0).getMessage())),
                new IOException("not a voice"));
        View voiceRow = rows.getView(0, null, null);
        voiceRow.findViewById(R.id.recorder_length).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(R.drawable.adj_right, shadowOf(voiceRow.findViewById(R.id.id_recorder_anim).getBackground()).getCreatedFromResId());
    }

    @Test
    public void noCategoryNoTextOrNoVoiceFileIsRefusedAndNothingGoesOut() {
        Harness.signIn("refused");
        FeedbackActivity screen = open();
        RadioGroup types = screen.findViewById(R.id.feed_back_type_rg);

        send(screen, "没有选类型");
        assertEquals("请选择要反馈问题的类型", ShadowToast.getTextOfLatestToast());
        // The toast record is reset, so the next assertion can only pass on a toast shown by the
        // voice attempt.
        ShadowToast.reset();
        screen.findViewById(R.id.text_or_recordre).performClick();
        Microphone.hears = null;
        holdToTalk(screen, 2);
        assertEquals("请选择要反馈问题的类型", ShadowToast.getTextOfLatestToast());

        types.getChildAt(0).performClick();
        // the microphone wrote nothing: the missing file is told and no request goes out
        holdToTalk(screen, 2);
        assertEquals("录音文件不存在", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.text_or_recordre).performClick();
        // A message of only spaces is refused like an empty one.
        send(screen, "   ");
        assertEquals("请输入要反馈的问题内容", ShadowToast.getTextOfLatestToast());

        send(screen, "只有这一条");
        FeedBackAdapter rows = rows(screen);
        Harness.waitFor(() -> rows.getCount() == 1);
        assertEquals("0", rows.getItem(0).getType());
        // Only the last text arrived as a row, and the upload-related toast never appeared, so the
        // refused attempts sent nothing.
        assertFalse(ShadowToast.showedToast("请上传录音"));
    }

    /** Sends a text message as the app does, to fill a conversation. */
    private static void say(String text) {
        // Posts directly with the fields the screen uses for text, under category 1. The reply's
        // JSON becomes the failure message if its code is not 200.
        JSONObject reply = Shop.call("app_add_user_opinion", "type", "0", "category_id", "1", "message", text);
        assertEquals(reply.toJSONString(), 200, reply.getIntValue("code"));
    }

    @Test
    public void pullingDownBringsTheOlderPageOnTop() {
        Harness.signIn("history");
        // Twenty-one messages are one more than the first page of 20, leaving exactly one older
        // message for the pull-down.
        for (int i = 1; i <= 21; i++) {
            say("第" + i + "条");
        }
        FeedbackActivity screen = open();
        FeedBackAdapter rows = rows(screen);
        Harness.waitFor(() -> rows.getCount() == 20);

        PullListView list = screen.findViewById(R.id.message_listview);
        // each page scrolls the list to its bottom when it is laid out: once it is, scroll up to the top
        Harness.waitFor(() -> {
            if (!list.isLayoutRequested()) {
                list.scrollListBy(-list.getHeight());
            }
            return !list.isLayoutRequested() && list.getFirstVisiblePosition() == 0;
        });
        // A press at y 0 released at y 300 is a 300-pixel downward drag from the top, which makes
        // the list load the older page.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
        Harness.waitFor(() -> rows.getCount() == 21);
        // The older page goes in front, so the first message said is now row 0.
        assertEquals("第1条", rows.getItem(0).getMessage());
    }
}
