/*
 * Tests the settings screen: the cache size it shows and clearing it, logging out, and the rows
 * that open the privacy and about screens. Each test builds the activity with
 * Robolectric.setupActivity, drives it with clicks and the dialogs it shows, and then checks local
 * preferences, files, the server store or the next started activity.
 */
package com.alrenix.record.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.alrenix.record.Harness;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest {

    @Test
    public void theCacheSizeShowsAndClearingEmptiesIt() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // The file is 2 MiB plus 10 bytes, and the label shows 2M, so the extra 10 bytes do not
        // change the figure shown.
        try (RandomAccessFile file = new RandomAccessFile(new File(app.getCacheDir(), "big.tmp"), "rw")) {
            file.setLength(2 * 1024 * 1024 + 10);
        }
        MySettingActivity setting = Robolectric.setupActivity(MySettingActivity.class);
        final TextView size = (TextView) setting.findViewById(R.id.tv_clean_cache);
        assertEquals("2M", size.getText().toString());
        setting.findViewById(R.id.clean_layout).performClick();
        // The positive button of the confirm dialog starts the clear. The label and the file
        // change asynchronously, hence the wait for 0M.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor(() -> "0M".equals(size.getText().toString()));
        assertFalse(new File(app.getCacheDir(), "big.tmp").exists());
    }

    @Test
    public void logoutEndsTheSessionForgetsTheUserAndOpensLogin() {
        Harness.signIn("leaving");
        MyApplication app = MyApplication.getInstance();
        // The session is read before logout so the test can later check that the server dropped
        // that exact session.
        final String session = app.getSharedPreferences("session_id", null);
        MySettingActivity setting = Robolectric.setupActivity(MySettingActivity.class);
        setting.findViewById(R.id.logout_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // Logout clears the stored session, uid and user name on the device.
        assertNull(app.getSharedPreferences("session_id", null));
        assertNull(app.getSharedPreferences("uid", null));
        assertNull(app.getSharedPreferences("user_name", null));
        // The server session ends asynchronously after logout, so the test polls until the store's
        // session map no longer holds it.
        Harness.waitFor(() -> !Harness.api().store.sessions.containsKey(session));
    }

    @Test
    public void privacyAndAboutRowsOpenTheirScreens() {
        MySettingActivity setting = Robolectric.setupActivity(MySettingActivity.class);
        setting.findViewById(R.id.privacy_layout).performClick();
        assertEquals(PrivacyActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.about_layout).performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }
}
