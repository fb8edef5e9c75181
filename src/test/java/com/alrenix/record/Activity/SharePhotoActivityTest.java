package com.alrenix.record.Activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alrenix.record.Harness;
import com.alrenix.record.MyApplication;
import com.alrenix.record.PhotoFiles;
import com.alrenix.record.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SharePhotoActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** On a phone in China the photo's name still gives its moment, and so its place on the track. */
    @Test
    public void readsThePhotosMomentOutsideUtc() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            Harness.signIn("zone");
            MyApplication.mDataList.clear();
            for (Class<?> screen : new Class<?>[]{SharePhotoActivity.class, GSharePhotoActivity.class}) {
                Intent intent = new Intent(MyApplication.getInstance(), screen);
                intent.putExtra("source", PhotoFiles.takenAt(folder.getRoot(), PhotoFiles.ON_TRACK).getPath());
                final TextView place = (TextView) ((Activity) Harness.launch(intent)).findViewById(R.id.textLocation);
                Harness.waitFor(() -> place.getText().length() > 0);
                assertEquals("武汉市", place.getText().toString());
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
