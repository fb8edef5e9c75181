/*
 * Checks the two photo share screens, `SharePhotoActivity` and `GSharePhotoActivity`, on a photo
 * file made for a point on the track. The photo's place is derived from the moment in its file
 * name and shown once resolved. One case runs under a non-UTC default zone, and one makes the
 * server refuse the upload and expects the screen to stay open.
 */
package com.alrenix.record.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alrenix.record.Harness;
import com.alrenix.record.MyApplication;
import com.alrenix.record.PhotoFiles;
import com.alrenix.record.R;
import com.alrenix.record.server.ApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SharePhotoActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Both screens go through the same checks in each case.
     */
    private static final Class<?>[] SCREENS = {SharePhotoActivity.class, GSharePhotoActivity.class};

    /** The screen for a photo taken on the track, once its place is shown. */
    private Activity open(Class<?> screen) {
        Intent intent = new Intent(MyApplication.getInstance(), screen);
        // The file is written into the per-case temporary folder, and its name gives the moment on
        // the track.
        intent.putExtra("source", PhotoFiles.takenAt(folder.getRoot(), PhotoFiles.ON_TRACK).getPath());
        Activity share = Harness.launch(intent);
        Harness.waitFor(() -> ((TextView) share.findViewById(R.id.textLocation)).getText().length() > 0);
        return share;
    }

    /** On a phone in China the photo's name still gives its moment, and so its place on the track. */
    @Test
    public void readsThePhotosMomentOutsideUtc() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is JVM-wide, so it is restored in `finally` to avoid leaking into other
        // cases.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            Harness.signIn("zone");
            MyApplication.mDataList.clear();
            for (Class<?> screen : SCREENS) {
                TextView place = (TextView) open(screen).findViewById(R.id.textLocation);
                assertEquals("武汉市", place.getText().toString());
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The server refuses the photo: the screen says so and stays, with nothing shared. */
    @Test
    public void aRefusedPhotoIsNotTakenAsPublished() {
        Harness.signIn("refused");
        MyApplication.mDataList.clear();
        for (Class<?> screen : SCREENS) {
            // Toasts are reset for each screen so `showedToast` sees only that screen's messages.
            ShadowToast.reset();
            Activity share = open(screen);
            // Sending needs the upload key, so it is awaited before typing and tapping send.
            PhotoFiles.waitForKey(share);
            ((EditText) share.findViewById(R.id.content)).setText("被拒绝");
            ShareVideoActivityTest.answering("app_add_user_img_data", call -> {
                throw new ApiServer.Fail(400, "没有图片");
            }, () -> {
                share.findViewById(R.id.sendTv).performClick();
                // The wait ends on either outcome; the screen must not finish and the success
                // toast must not have shown.
                Harness.waitFor(() -> share.isFinishing() || ShadowToast.showedToast("数据上传失败，请重试"));
            });
            assertFalse(share.isFinishing());
            assertFalse(ShadowToast.showedToast("上传成功,服务器正在整理分类"));
        }
    }
}
