package com.alrenix.record.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.alrenix.record.Harness;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.video.Clips;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The editor's logo picker; EditVideoActivityTest burns the chosen logo into a video. */
@RunWith(RobolectricTestRunner.class)
public class CarLogoActivityTest {

    /** Opens the picker, taps the logo at the position and gives what the picker hands back. */
    static Intent pick(int position) {
        CarLogoActivity logos = Robolectric.setupActivity(CarLogoActivity.class);
        GridView grid = logos.findViewById(R.id.car_logo_grid);
        Harness.waitFor(() -> grid.getAdapter().getCount() == 3);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Harness.waitFor(logos::isFinishing);
        assertEquals(200, shadowOf(logos).getResultCode());
        return shadowOf(logos).getResultIntent();
    }

    @Test
    public void aLogoIsDownloadedOnceThenTakenFromTheCache() {
        Clips.phone();
        Harness.signIn("driver");
        String path = pick(2).getStringExtra("logo_path");
        File logo = new File(path);
        assertTrue(logo.exists());
        assertTrue(logo.getParent().endsWith("CarLogo"));
        assertTrue(path.startsWith(MyApplication.getInstance().getCacheFile()));
        // the server no longer has it: the second choice comes from the cache
        assertTrue(new File(Harness.api().uploads, logo.getName()).delete());
        assertEquals(path, pick(2).getStringExtra("logo_path"));
    }
}
