/*
 * Boots the app through the manifest's launcher intent and prints every visible text, hint and
 * clickable control on the first screen. The test fails only if nothing visible was found.
 */
package com.alrenix.record;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): the server and dash-cam stand-ins, then MyApplication and the
 * manifest's launcher under Robolectric, printing what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Harness.api();
        Harness.dashCamFolder();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Harness.launch(launch);
        // A condition that holds at once, so the harness gets one wait before the screen is read.
        Harness.waitFor(() -> true);
        List<String> shown = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), shown);
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        for (String line : shown) {
            System.out.println(line);
        }
        assertFalse(shown.isEmpty());
    }

    /** The visible texts and controls, in the order of the view tree. */
    private static void collect(View view, List<String> shown) {
        // Returning here skips an invisible view's whole subtree, not just the view itself.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A text view is shown by its text, or by its hint in parentheses when empty. With
            // neither, it is left out.
            String value = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!value.isEmpty()) {
                // Clickable text views get their class name in brackets, so buttons stand out from
                // labels.
                shown.add((view.isClickable() ? "[" + view.getClass().getSimpleName() + "] " : "") + value);
            }
        } else if (view.isClickable() && view.getId() != View.NO_ID) {
            // Other clickable views are listed only if they have an id, by its resource entry
            // name. Without an id, getResourceEntryName would have nothing to look up.
            shown.add("[" + view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId()) + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order, so the printed lines follow the view tree top
            // to bottom.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), shown);
            }
        }
    }
}
