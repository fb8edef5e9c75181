/*
 * Tests the dash-cam tab, hosted alone in a plain FragmentActivity through openNav, against a
 * dash-cam folder and server set up by Harness. Its five pages sit in nav.fragments in the same
 * order as the title's tabs. The first three list files on the device, and the last two list what
 * has been downloaded to the phone's cache. Each test writes uniquely named files into the
 * dash-cam folder and opens the tab, joining or leaving the dash cam's Wi-Fi. It then reads list
 * rows through their adapter to check listing, downloading, opening, deleting and the screens each
 * row starts. Separate tests cover swapping the tab out and back, recreating its activity, and a
 * failed refresh.
 */
package com.alrenix.record.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.record.Activity.EditVideoActivity;
import com.alrenix.record.Activity.GSharePhotoActivity;
import com.alrenix.record.Activity.PhotoViewPagerActivity;
import com.alrenix.record.Activity.SharePhotoActivity;
import com.alrenix.record.Activity.VideoViewActivity;
import com.alrenix.record.Harness;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.video.GImportVideoActivity;
import com.alrenix.record.view.pulllistview.PullListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FragmentNavTest {

    /**
     * Title tab ids in page order. The constants below index both this array and nav.fragments, so
     * the two orders must stay the same.
     */
    private static final int[] TABS = {R.id.layout_titledoubletag_tv_0, R.id.layout_titledoubletag_tv_1,
            R.id.layout_titledoubletag_tv_2, R.id.layout_titledoubletag_tv_3, R.id.layout_titledoubletag_tv_4};
    private static final int COLLISION = 0, NORMAL = 1, RECORD_PHOTO = 2, MY_PHOTO = 3, MY_VIDEO = 4;

    /**
     * Set by openNav. The recreation test replaces host and nav with the new activity's instances.
     */
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity host;
    private FragmentNav nav;

    /** A short file made for the test in the dash-cam's sub-folder: a small picture for .jpg, else some text. */
    private static String onDashCam(String sub, String name) throws Exception {
        // The nano-time in callers' names keeps files from different tests in the shared folder
        // apart. The name is returned so lists can be searched for it.
        File file = new File(Harness.dashCamFolder(), sub + "/" + name);
        if (name.endsWith(".jpg")) {
            // A 4 × 4 RGB image is enough for a valid JPEG. Other files hold "test " plus their
            // name, which the download test compares byte for byte.
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", file);
        } else {
            Files.write(file.toPath(), ("test " + name).getBytes());
        }
        return name;
    }

    /** The dash-cam tab in a plain activity, as the home screen holds it, and the phone on a Wi-Fi. */
    private void openNav(boolean dashCamWifi) {
        // The order of steps matters here. The dash-cam folder is set up and storage mounted
        // before the activity and tab exist, and Wi-Fi is joined only after the tab's view is
        // there.
        Harness.dashCamFolder();
        // the phone's storage is there, as on a phone
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = controller.get();
        nav = new FragmentNav();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, nav).commit();
        Harness.waitFor(() -> nav.getView() != null);
        Harness.joinWifi(host, dashCamWifi);
    }

    /** Taps the title's tab and gives its page. */
    private MyBaseFragment tab(int index) {
        // The page is taken from nav.fragments by the same index, so it is the page the click
        // selected.
        nav.getView().findViewById(TABS[index]).performClick();
        return (MyBaseFragment) nav.fragments.get(index);
    }

    private static ListView list(MyBaseFragment page) {
        return (ListView) page.getView().findViewById(R.id.frag_nav_peng_pulllist);
    }

    /** The names the page's list shows. */
    private static List<String> names(MyBaseFragment page, int nameId) {
        ListView list = list(page);
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        // Header and footer views are skipped, so the result holds only the data rows. Each row is
        // built fresh with no view to reuse.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, list);
            names.add(((TextView) row.findViewById(nameId)).getText().toString());
        }
        return names;
    }

    /** The row of the page's list that shows the name. */
    private static View row(MyBaseFragment page, int nameId, String name) {
        ListView list = list(page);
        // indexOf gives the data-row index, and the header count turns it into an adapter
        // position. With one header and the name first, that is position 1. A missing name would
        // give the wrong row, so callers wait for the name first.
        int at = names(page, nameId).indexOf(name) + list.getHeaderViewsCount();
        return list.getAdapter().getView(at, null, list);
    }

    private Intent started(Class<?> screen) {
        // Consumes the next started intent, so repeated calls step through starts in order.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Taps the view and checks the next message shown. */
    private static void tapThenToast(View view, String text) {
        // Clearing toasts first stops an earlier toast from ending the wait.
        ShadowToast.reset();
        view.performClick();
        Harness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Deletes the row's file through its button and the dialog, and waits for the list to drop it. */
    private static void delete(MyBaseFragment page, String name) {
        row(page, R.id.name, name).findViewById(R.id.delete_video).performClick();
        // Deletion needs the dialog's positive button. The success toast comes before the list has
        // dropped the row, hence the extra wait.
        tapThenToast(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE), "删除成功!");
        Harness.waitFor(() -> !names(page, R.id.name).contains(name));
    }

    @Test
    public void joiningTheDashCamWifiListsItsCrashVideosAndTheTitleSwitchesToTheOthers() throws Exception {
        String crash = onDashCam("collision", "crash" + System.nanoTime() + ".mp4");
        String normal = onDashCam("normal", "loop" + System.nanoTime() + ".mp4");
        openNav(true);
        // Joining the dash cam's Wi-Fi points the app's server address at the device.
        assertEquals(MyHttpClient.DEVICE, MyApplication.mSerIP);
        MyBaseFragment crashes = (MyBaseFragment) nav.fragments.get(COLLISION);
        // The first page loads without a tab tap and lists only collision files.
        Harness.waitFor(() -> names(crashes, R.id.item_collisionvideo_name).contains(crash));
        assertFalse(names(crashes, R.id.item_collisionvideo_name).contains(normal));

        MyBaseFragment normals = tab(NORMAL);
        // Tapping the second title tab moves the pager to page 1, whose list holds normal files
        // but not crashes.
        assertEquals(NORMAL, ((ViewPager) nav.getView().findViewById(R.id.frg_nav_viewpager)).getCurrentItem());
        Harness.waitFor(() -> names(normals, R.id.item_collisionvideo_name).contains(normal));
        assertFalse(names(normals, R.id.item_collisionvideo_name).contains(crash));
    }

    @Test
    public void offTheDashCamWifiTheDevicePagesSaySoAndListNothing() throws Exception {
        onDashCam("collision", "crash" + System.nanoTime() + ".mp4");
        onDashCam("photos", "photo" + System.nanoTime() + ".jpg");
        openNav(false);
        // Each device page is checked off the dash cam's Wi-Fi. Its message view shows and its
        // list is hidden and empty, even though files exist on the device.
        for (int index : new int[]{COLLISION, NORMAL, RECORD_PHOTO}) {
            MyBaseFragment page = tab(index);
            Harness.waitFor(() -> true);
            assertEquals(View.VISIBLE, page.getView().findViewById(R.id.tv_content).getVisibility());
            assertEquals(View.GONE, list(page).getVisibility());
            assertTrue(names(page, R.id.item_collisionvideo_name).isEmpty());
        }
    }

    @Test
    public void aDownloadedVideoIsMarkedAndListedUnderMyVideos() throws Exception {
        String crash = onDashCam("collision", "crash" + System.nanoTime() + ".mp4");
        openNav(true);
        MyBaseFragment crashes = tab(COLLISION);
        Harness.waitFor(() -> names(crashes, R.id.item_collisionvideo_name).contains(crash));
        // The download control starts unselected and is selected once the file is saved.
        View down = row(crashes, R.id.item_collisionvideo_name, crash).findViewById(R.id.item_collisionvideo_img_down);
        assertFalse(down.isSelected());
        tapThenToast(down, "下载成功！");
        String videos = MyApplication.getInstance().getCacheFile() + "/Videos/";
        File saved = new File(videos + crash);
        // The saved copy under the cache's Videos folder has the same contents as the file written
        // on the dash cam.
        assertEquals("test " + crash, new String(Files.readAllBytes(saved.toPath())));
        Harness.waitFor(() -> row(crashes, R.id.item_collisionvideo_name, crash)
                .findViewById(R.id.item_collisionvideo_img_down).isSelected());

        MyBaseFragment mine = tab(MY_VIDEO);
        Harness.waitFor(() -> names(mine, R.id.name).contains(crash));
        row(mine, R.id.name, crash).findViewById(R.id.play).performClick();
        // Play, edit and upload each start their screen with the saved file's absolute path, under
        // "path" for play and "source" for the other two.
        assertEquals(saved.getAbsolutePath(), started(VideoViewActivity.class).getStringExtra("path"));
        row(mine, R.id.name, crash).findViewById(R.id.edit_video).performClick();
        assertEquals(saved.getAbsolutePath(), started(EditVideoActivity.class).getStringExtra("source"));
        row(mine, R.id.name, crash).findViewById(R.id.upload).performClick();
        assertEquals(saved.getAbsolutePath(), started(GImportVideoActivity.class).getStringExtra("source"));

        delete(mine, crash);
        // Deleting from my videos removes the cached file itself.
        assertFalse(saved.exists());
    }

    /** Robolectric cannot decode a picture from a file: Uri on SDK 35, so my videos are looked at without it. */
    @Test
    public void aCrashVideosThumbnailIsFetchedWithIt() throws Exception {
        String crash = onDashCam("collision", "crash" + System.nanoTime() + ".mp4");
        // The picture shares the video's base name with ".jpg" in place of ".mp4", in the same
        // folder.
        String thumb = onDashCam("collision", crash.replace(".mp4", ".jpg"));
        openNav(true);
        MyBaseFragment crashes = tab(COLLISION);
        Harness.waitFor(() -> names(crashes, R.id.item_collisionvideo_name).contains(crash));
        tapThenToast(row(crashes, R.id.item_collisionvideo_name, crash).findViewById(R.id.item_collisionvideo_img_down), "下载成功！");
        File saved = new File(MyApplication.getInstance().getCacheFile() + "/Videos/" + thumb);
        byte[] made = Files.readAllBytes(new File(Harness.dashCamFolder(), "collision/" + thumb).toPath());
        // The picture is saved next to the video with the same bytes, possibly after the download
        // toast, hence the wait.
        Harness.waitFor(() -> saved.isFile() && Arrays.equals(made, Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void aDashCamPhotoOpensDownloadsOnceAndIsListedUnderMyPhotos() throws Exception {
        String photo = onDashCam("photos", "photo" + System.nanoTime() + ".jpg");
        openNav(true);
        MyBaseFragment photos = tab(RECORD_PHOTO);
        Harness.waitFor(() -> names(photos, R.id.item_collisionvideo_name).contains(photo));

        row(photos, R.id.item_collisionvideo_name, photo).findViewById(R.id.item_collisionvideo_img).performClick();
        Intent viewer = started(PhotoViewPagerActivity.class);
        // A device photo opens the viewer in network mode, at an index whose entry is the photo's
        // path under the device's files.
        assertTrue(viewer.getBooleanExtra("isNet", false));
        assertTrue(viewer.getStringArrayExtra("photos")[viewer.getIntExtra("index", -1)].endsWith("/files/photos/" + photo));
        // Launching the viewer checks that it opens with those extras.
        Harness.launch(viewer);

        tapThenToast(row(photos, R.id.item_collisionvideo_name, photo).findViewById(R.id.item_collisionvideo_img_down), "下载成功！");
        File saved = new File(MyApplication.getInstance().getCacheFile() + "/Photos/" + photo);
        assertTrue(Arrays.equals(Files.readAllBytes(new File(Harness.dashCamFolder(), "photos/" + photo).toPath()),
                Files.readAllBytes(saved.toPath())));
        // The tap is repeated inside the wait because the photo is marked as downloaded only after
        // the save. Taps before that may start another download instead of showing the
        // already-downloaded toast.
        Harness.waitFor(() -> {
            row(photos, R.id.item_collisionvideo_name, photo).findViewById(R.id.item_collisionvideo_img_down).performClick();
            return "照片已经下载过！".equals(ShadowToast.getTextOfLatestToast());
        });

        MyBaseFragment mine = tab(MY_PHOTO);
        Harness.waitFor(() -> names(mine, R.id.name).contains(photo));
        row(mine, R.id.name, photo).findViewById(R.id.item_collisionvideo_img).performClick();
        viewer = started(PhotoViewPagerActivity.class);
        // From my photos the viewer opens in local mode, at the cached file's absolute path.
        assertFalse(viewer.getBooleanExtra("isNet", false));
        assertEquals(saved.getAbsolutePath(), viewer.getStringArrayExtra("photos")[viewer.getIntExtra("index", -1)]);
        row(mine, R.id.name, photo).findViewById(R.id.edit_video).performClick();
        // For photos, edit and upload start the photo screens instead of the video ones, still
        // with the cached path as "source".
        assertEquals(saved.getAbsolutePath(), started(SharePhotoActivity.class).getStringExtra("source"));
        row(mine, R.id.name, photo).findViewById(R.id.upload).performClick();
        assertEquals(saved.getAbsolutePath(), started(GSharePhotoActivity.class).getStringExtra("source"));

        delete(mine, photo);
        assertFalse(saved.exists());
    }

    /** The home screen replaces the tab with another and back (its pages stay in the activity's fragments). */
    @Test
    public void switchingHomeTabsAwayAndBackKeepsThePages() throws Exception {
        String crash = onDashCam("collision", "crash" + System.nanoTime() + ".mp4");
        openNav(true);
        MyBaseFragment crashes = (MyBaseFragment) nav.fragments.get(COLLISION);
        Harness.waitFor(() -> names(crashes, R.id.item_collisionvideo_name).contains(crash));
        // Replacing the tab with a blank fragment destroys its view, as switching home tabs does.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).commit();
        Harness.waitFor(() -> nav.getView() == null);
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, nav).commit();
        Harness.waitFor(() -> nav.getView() != null);
        View pager = nav.getView().findViewById(R.id.frg_nav_viewpager);
        for (int index : new int[]{MY_VIDEO, COLLISION}) {
            MyBaseFragment page = tab(index);
            // After coming back, each page's view belongs to the new pager, not one left over from
            // the destroyed view.
            assertSame(pager, page.getView().getParent());
        }
        Harness.waitFor(() -> names(crashes, R.id.item_collisionvideo_name).contains(crash));
    }

    /** The tab brought back with its activity (the screen turned) shows and refreshes its own pages. */
    @Test
    public void aRecreatedTabListsOnTheDashCamWifi() throws Exception {
        String normal = onDashCam("normal", "loop" + System.nanoTime() + ".mp4");
        openNav(true);
        host = controller.recreate().get();
        // The old references point at the destroyed activity, so the tab is looked up again by its
        // container in the new activity. Wi-Fi is joined again on that activity.
        nav = (FragmentNav) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        Harness.joinWifi(host, true);
        MyBaseFragment normals = tab(NORMAL);
        // The recreated tab shows its own pages in its pager and refreshes them.
        assertSame(nav.getView().findViewById(R.id.frg_nav_viewpager), normals.getView().getParent());
        Harness.waitFor(() -> names(normals, R.id.item_collisionvideo_name).contains(normal));
    }

    /** A pull on the videos page whose request fails ends its refreshing and says so. */
    @Test
    public void aFailedRequestEndsTheRefreshWithAMessage() {
        openNav(true);
        // Pending loads end before the dash cam is switched off, so only the pull below meets the
        // failure.
        Harness.settle();
        Harness.dashCamOff();
        try {
            ListView list = list(tab(NORMAL));
            ((PullListView) list).startOnRefresh();
            // The refresh header is the first child of the adapter's position-0 view. It is
            // visible while refreshing.
            View header = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
            assertEquals(View.VISIBLE, header.getVisibility());
            // The failed request hides the header again and shows the network toast.
            Harness.waitFor(() -> header.getVisibility() == View.GONE);
            assertEquals("网络异常!", ShadowToast.getTextOfLatestToast());
        } finally {
            // This runs in finally, so it runs whether or not the checks pass.
            Harness.dashCamFolder();
        }
    }
}
