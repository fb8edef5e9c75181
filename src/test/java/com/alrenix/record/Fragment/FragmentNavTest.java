package com.alrenix.record.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.record.Activity.PhotoViewPagerActivity;
import com.alrenix.record.Harness;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.view.pulllistview.PullListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentNavTest {

    private FragmentActivity host;

    /** A short file made for the test in the dash-cam's sub-folder. */
    private static String onDashCam(String sub, String name) throws Exception {
        Files.write(new File(Harness.dashCamFolder(), sub + "/" + name).toPath(), ("test " + name).getBytes());
        return name;
    }

    /** The page of the dash-cam tab, shown and refreshed as a tap on its title does. */
    private MyBaseFragment openPage(MyBaseFragment page, boolean onDashCamWifi) {
        Harness.dashCamFolder();
        // the phone's storage is there, as on a phone
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyApplication.mSerIP = onDashCamWifi ? MyHttpClient.DEVICE : "0.0.0.0";
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        Harness.waitFor(() -> page.getView() != null);
        ((PullListView.PullListViewListener) page).onPullRefresh();
        return page;
    }

    private static ListView list(MyBaseFragment page) {
        return (ListView) page.getView().findViewById(R.id.frag_nav_peng_pulllist);
    }

    /** The names the page's list shows. */
    private static List<String> names(MyBaseFragment page, int nameId) {
        ListView list = list(page);
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, list);
            names.add(((TextView) row.findViewById(nameId)).getText().toString());
        }
        return names;
    }

    @Test
    public void crashAndNormalVideosAreSplitByCollision() throws Exception {
        String crash = onDashCam("collision", "crash" + System.nanoTime() + ".mp4");
        String normal = onDashCam("normal", "loop" + System.nanoTime() + ".mp4");
        MyBaseFragment crashes = openPage(new FragmentCollisionVideo(), true);
        Harness.waitFor(() -> names(crashes, R.id.item_collisionvideo_name).contains(crash));
        assertFalse(names(crashes, R.id.item_collisionvideo_name).contains(normal));
        MyBaseFragment normals = openPage(new FragmentNormalVideo(), true);
        Harness.waitFor(() -> names(normals, R.id.item_collisionvideo_name).contains(normal));
        assertFalse(names(normals, R.id.item_collisionvideo_name).contains(crash));
    }

    @Test
    public void offTheDashCamWifiTheDevicePagesSaySoAndListNothing() throws Exception {
        onDashCam("collision", "crash" + System.nanoTime() + ".mp4");
        for (MyBaseFragment page : new MyBaseFragment[]{new FragmentCollisionVideo(), new FragmentNormalVideo()}) {
            openPage(page, false);
            Harness.waitFor(() -> true);
            assertEquals(View.VISIBLE, page.getView().findViewById(R.id.tv_content).getVisibility());
            assertEquals(View.GONE, list(page).getVisibility());
            assertTrue(names(page, R.id.item_collisionvideo_name).isEmpty());
        }
    }

    @Test
    public void aDownloadedVideoIsMarked() throws Exception {
        String crash = onDashCam("collision", "crash" + System.nanoTime() + ".mp4");
        MyBaseFragment crashes = openPage(new FragmentCollisionVideo(), true);
        Harness.waitFor(() -> names(crashes, R.id.item_collisionvideo_name).contains(crash));
        int at = names(crashes, R.id.item_collisionvideo_name).indexOf(crash) + list(crashes).getHeaderViewsCount();
        View down = list(crashes).getAdapter().getView(at, null, list(crashes)).findViewById(R.id.item_collisionvideo_img_down);
        assertFalse(down.isSelected());
        down.performClick();
        File saved = new File(MyApplication.getInstance().getCacheFile() + "/Videos/" + crash);
        Harness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("下载成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("test " + crash, new String(Files.readAllBytes(saved.toPath())));
        Harness.waitFor(() -> list(crashes).getAdapter().getView(at, null, list(crashes))
                .findViewById(R.id.item_collisionvideo_img_down).isSelected());
    }

    /** The row of the page's list that shows the name. */
    private static View row(MyBaseFragment page, int nameId, String name) {
        ListView list = list(page);
        int at = names(page, nameId).indexOf(name) + list.getHeaderViewsCount();
        return list.getAdapter().getView(at, null, list);
    }

    @Test
    public void aDashCamPhotoOpensAndDownloadsOnce() throws Exception {
        String photo = onDashCam("photos", "photo" + System.nanoTime() + ".jpg");
        MyBaseFragment photos = openPage(new FragmentRecordPhoto(), true);
        Harness.waitFor(() -> names(photos, R.id.item_collisionvideo_name).contains(photo));

        row(photos, R.id.item_collisionvideo_name, photo).findViewById(R.id.item_collisionvideo_img).performClick();
        Intent viewer = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotoViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getBooleanExtra("isNet", false));
        String[] shown = viewer.getStringArrayExtra("photos");
        assertTrue(shown[viewer.getIntExtra("index", -1)].endsWith("/files/photos/" + photo));
        Harness.launch(viewer);

        row(photos, R.id.item_collisionvideo_name, photo).findViewById(R.id.item_collisionvideo_img_down).performClick();
        Harness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("下载成功！", ShadowToast.getTextOfLatestToast());
        File saved = new File(MyApplication.getInstance().getCacheFile() + "/Photos/" + photo);
        assertEquals("test " + photo, new String(Files.readAllBytes(saved.toPath())));
        Harness.waitFor(() -> {
            row(photos, R.id.item_collisionvideo_name, photo).findViewById(R.id.item_collisionvideo_img_down).performClick();
            return "照片已经下载过！".equals(ShadowToast.getTextOfLatestToast());
        });
    }
}
