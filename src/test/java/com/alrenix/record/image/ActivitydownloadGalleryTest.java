package com.alrenix.record.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.alrenix.record.Activity.PhotoViewPagerActivity;
import com.alrenix.record.Activity.SharePhotoActivity;
import com.alrenix.record.Harness;
import com.alrenix.record.MyApplication;
import com.alrenix.record.PhotoFiles;
import com.alrenix.record.R;
import com.alrenix.record.server.Store;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ActivitydownloadGalleryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Store.User user;

    @After
    public void unpublish() {
        PhotoFiles.unpublish(user);
    }

    @Test
    public void filtersADownloadedPhotoAndPublishesIt() {
        user = Harness.signIn("gallery");
        MyApplication.mDataList.clear();
        File other = PhotoFiles.jpeg(new File(folder.getRoot(), "20251201_1.jpg"));
        File photo = PhotoFiles.takenAt(folder.getRoot(), PhotoFiles.ON_TRACK);
        // the viewer of the downloaded photos, as the list of my photos opens it, at the second
        Intent viewer = new Intent(MyApplication.getInstance(), PhotoViewPagerActivity.class);
        viewer.putExtra("photos", new String[]{other.getPath(), photo.getPath()});
        viewer.putExtra("index", 1);
        PhotoViewPagerActivity photos = Harness.launch(viewer);
        photos.findViewById(R.id.app_title_right).performClick();
        Intent intent = shadowOf(photos).getNextStartedActivity();
        assertEquals(ActivitydownloadGallery.class.getName(), intent.getComponent().getClassName());
        assertEquals(photo.getPath(), intent.getStringExtra("source"));
        final ActivitydownloadGallery gallery = Harness.launch(intent);

        gallery.findViewById(R.id.button_choose_filter).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertFalse(gallery.findViewById(R.id.seekBar).isShown());
        gallery.findViewById(R.id.app_title_right).performClick();
        Harness.waitFor(() -> gallery.isFinishing());
        assertTrue(MyApplication.EditImageFlag);

        // the publishing screen gets the file that was saved, under the photo's own name
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(SharePhotoActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("source"));
        assertTrue(saved.isFile());
        assertEquals(photo.getName(), saved.getName());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                saved.getParentFile().getParentFile());

        final SharePhotoActivity share = Harness.launch(next);
        final TextView place = (TextView) share.findViewById(R.id.textLocation);
        Harness.waitFor(() -> "武汉市".equals(place.getText().toString()));
        ((EditText) share.findViewById(R.id.content)).setText("黑白的江汉路");
        int records = Harness.api().store.records.size();
        PhotoFiles.waitForKey(share);
        share.findViewById(R.id.sendTv).performClick();
        Harness.waitFor(() -> share.isFinishing());
        assertEquals(records + 1, Harness.api().store.records.size());
        Store.Record record = Harness.api().store.records.get(records);
        assertEquals(user.uid, record.uid);
        assertEquals("黑白的江汉路", record.content);
        assertEquals("武汉市", record.city);
        assertEquals(1, record.images.size());
    }
}
