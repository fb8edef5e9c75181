/*
 * Robolectric checks of the dial demo screen. One test resolves an explicit intent through the
 * package manager, starts the activity with it and checks a button's label. The other drives the
 * activity through pause and resume and checks that the dial view is visible afterwards.
 */
package com.alrenix.record.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.alrenix.record.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawDialDemoActivityTest {

    /** Nothing in the app starts the demo; it is registered, so it can be started. */
    @Test
    public void theDemoCanBeStarted() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawDialDemoActivity.class);
        // resolveActivity returns null when the manifest does not declare the activity, so the
        // test fails here before it tries the launch.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        DrawDialDemoActivity demo = Robolectric.buildActivity(DrawDialDemoActivity.class, intent).setup().get();
        assertEquals("240度", ((Button) demo.findViewById(R.id.relote2)).getText().toString());
    }

    /** Leaving the screen and coming back shows the dial again. */
    @Test
    public void theDialShowsAgainOnReturn() {
        DrawDialDemoActivity demo = Robolectric.buildActivity(DrawDialDemoActivity.class).setup().pause().resume().get();
        assertEquals(View.VISIBLE, demo.findViewById(R.id.dialView).getVisibility());
    }
}
