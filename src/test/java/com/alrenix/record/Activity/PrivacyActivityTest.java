/*
 * Checks the privacy screen's two settings. The inbox choice is shown by which of two marker
 * images is visible, "all" or "friends", and the video setting by a toggle. The screen logs each
 * server reply under the tag "Test". Counting those log lines tells when reads or saves have been
 * answered, and the store user's `stateInbox` and `stateVideo` show what was saved. In the store,
 * 0 stands for "all" or a checked toggle, and 1 for "friends" or an unchecked toggle.
 */
package com.alrenix.record.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alrenix.record.Harness;
import com.alrenix.record.R;
import com.alrenix.record.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    /**
     * True only when exactly the "all" marker is visible.
     */
    private static boolean showsAll(PrivacyActivity screen) {
        return screen.findViewById(R.id.privacy_layout_img_all).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.privacy_layout_img_friend).getVisibility() == View.INVISIBLE;
    }

    private static boolean showsFriends(PrivacyActivity screen) {
        return screen.findViewById(R.id.privacy_layout_img_all).getVisibility() == View.INVISIBLE
                && screen.findViewById(R.id.privacy_layout_img_friend).getVisibility() == View.VISIBLE;
    }

    private static ToggleButton videos(PrivacyActivity screen) {
        return screen.findViewById(R.id.privacy_layout_togg);
    }

    /** The replies the screen has handled: it logs each one under "Test". */
    private static int replies() {
        return ShadowLog.getLogsForTag("Test").size();
    }

    /** Opens the screen and waits for both settings to be read: a new account shows friends only for both. */
    private static ActivityController<PrivacyActivity> open(Store.User user) {
        // Replies are counted from the current total, so the wait below asks for new replies only.
        int before = replies();
        ActivityController<PrivacyActivity> controller = Robolectric.buildActivity(PrivacyActivity.class).setup();
        PrivacyActivity screen = controller.get();
        // Two replies are expected, one for each setting read.
        Harness.waitFor(() -> replies() == before + 2);
        Harness.waitFor(() -> user.stateVideo == 1 && showsFriends(screen));
        // An unchecked toggle matches a stored `stateVideo` of 1.
        Harness.waitFor(() -> !videos(screen).isChecked());
        return controller;
    }

    @Test
    public void theChoicesShowWhatIsSavedAndATapChangesIt() {
        Store.User user = Harness.signIn("privacy");
        PrivacyActivity screen = open(user).get();
        assertEquals("我的隐私", ((TextView) screen.findViewById(R.id.app_title)).getText().toString());

        // the chosen row again: nothing to change
        screen.findViewById(R.id.privacy_layout3).performClick();
        // Choosing "all" saves 0 to `stateInbox`.
        screen.findViewById(R.id.privacy_layout2).performClick();
        Harness.waitFor(() -> showsAll(screen));
        assertEquals(0, user.stateInbox);

        // The toggle save and the inbox save each bring one reply, so two are awaited.
        int before = replies();
        videos(screen).performClick();
        Harness.waitFor(() -> user.stateVideo == 0 && videos(screen).isChecked());
        screen.findViewById(R.id.privacy_layout3).performClick();
        Harness.waitFor(() -> replies() == before + 2 && showsFriends(screen));
        assertEquals(1, user.stateInbox);
        // Changing the inbox choice leaves the video toggle as it was.
        assertTrue(videos(screen).isChecked());
    }

    @Test
    public void aChangeIsStillShownAfterLeavingAndReopeningTheScreen() {
        Store.User user = Harness.signIn("reopen");
        ActivityController<PrivacyActivity> first = open(user);
        first.get().findViewById(R.id.privacy_layout2).performClick();
        videos(first.get()).performClick();
        Harness.waitFor(() -> user.stateInbox == 0 && user.stateVideo == 0 && showsAll(first.get()));

        // After the screen is destroyed the store holds 1 for both settings. The reopened screen
        // must still show "all", the toggle checked, and must write `stateVideo` back to 0.
        first.pause().stop().destroy();
        Harness.waitFor(() -> user.stateInbox == 1 && user.stateVideo == 1);
        PrivacyActivity again = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        Harness.waitFor(() -> showsAll(again) && user.stateVideo == 0);
        Harness.waitFor(() -> videos(again).isChecked());
        assertFalse(showsFriends(again));
    }
}
