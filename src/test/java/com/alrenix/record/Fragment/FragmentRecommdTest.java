package com.alrenix.record.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrenix.record.Activity.MyListsActivityTest;
import com.alrenix.record.Activity.SpeedPassionDetailsActivity;
import com.alrenix.record.Harness;
import com.alrenix.record.PhotoFiles;
import com.alrenix.record.R;
import com.alrenix.record.entity.CategoryVideosEntity;
import com.alrenix.record.server.ApiServer;
import com.alrenix.record.server.Store;
import com.alrenix.record.view.pulllistview.PullListView;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The recommend tab as HomeActivity shows it: the square by category, and the map of records near by. */
@RunWith(RobolectricTestRunner.class)
public class FragmentRecommdTest {

    /**
     * The activity of screen; aRecreatedTabLoadsAChosenCategory replaces it after recreate(), so
     * read it only after openTab().
     */
    private FragmentActivity host;
    private ActivityController<FragmentActivity> screen;

    private void openTab() {
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = screen.get();
        // commit() runs the transaction later on the main looper, which is why the next line polls
        // for the list instead of looking it up at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentRecommd()).commit();
        Harness.waitFor(() -> host.findViewById(R.id.frag_main_rl_goodslist_pulllist) != null);
    }

    /**
     * Position 0 of these lists is not a record row (the loops below start at 1 and stop before
     * the last position), so callers pass 1 for the newest record; the cast fails on a non-record
     * position.
     */
    private static String idAt(ListView list, int position) {
        return ((CategoryVideosEntity.CategoryVideosBean) list.getItemAtPosition(position)).getQuestion_id();
    }

    private Store.Record record(Store.User author, String category, String lat, String lng) {
        synchronized (Harness.api().store) {
            Store.Record record = Harness.api().store.addRecord(author);
            record.categoryId = category;
            // The text is built from the id, so each record's content differs.
            record.content = "路况" + record.id;
            record.lat = lat;
            record.lng = lng;
            return record;
        }
    }

    @Test
    public void theSquareShowsTheNewestAndAChosenCategoryReloadsIt() throws Exception {
        Store.User me = Harness.signIn("square");
        // road is created before view, so view is the newer: expected order is view at position 1,
        // road at position 2.
        Store.Record road = record(me, "1", "", "");
        Store.Record view = record(me, "2", "", "");
        openTab();
        final PullListView list = (PullListView) host.findViewById(R.id.frag_main_rl_goodslist_pulllist);
        // More than 3 positions means at least two record rows besides the two non-record
        // positions.
        Harness.waitFor(() -> list.getCount() > 3);
        assertEquals(view.id, idAt(list, 1));
        assertEquals(road.id, idAt(list, 2));

        host.findViewById(R.id.app_title_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final ListView menu = (ListView) popup.getContentView();
        // The menu holds one entry ahead of the categories, so position 1 is the first category.
        Harness.waitFor(() -> menu.getCount() == 1 + Harness.api().store.data("categories").size());
        assertEquals("行车记录", menu.getItemAtPosition(1));
        menu.performItemClick(null, 1, 1);
        assertEquals("行车记录", ((TextView) host.findViewById(R.id.app_title_right)).getText().toString());
        // Waits until there is at least one record row and position 1 no longer holds view, the
        // newest record of category "2".
        Harness.waitFor(() -> list.getCount() - 2 > 0 && !view.id.equals(idAt(list, 1)));
        // Every record row, from 1 to count - 2, must belong to the chosen category "1".
        for (int i = 1; i < list.getCount() - 1; i++) {
            assertEquals("1", Harness.api().store.record(idAt(list, i)).categoryId);
        }
    }

    /** The tab brought back with its activity (the screen turned): a chosen category reloads the square shown. */
    @Test
    public void aRecreatedTabLoadsAChosenCategory() throws Exception {
        Store.User me = Harness.signIn("square");
        Store.Record road = record(me, "1", "", "");
        record(me, "2", "", "");
        openTab();
        // recreate() destroys the activity and builds a new one with a new fragment, so the views
        // are looked up again.
        host = screen.recreate().get();
        Harness.waitFor(() -> host.findViewById(R.id.frag_main_rl_goodslist_pulllist) != null);
        final PullListView list = (PullListView) host.findViewById(R.id.frag_main_rl_goodslist_pulllist);
        host.findViewById(R.id.app_title_right).performClick();
        final ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Harness.waitFor(() -> menu.getCount() > 1);
        menu.performItemClick(null, 1, 1);
        // road is the newest record of category "1", so it must head the reloaded list.
        Harness.waitFor(() -> list.getCount() > 2 && road.id.equals(idAt(list, 1)));
    }

    @Test
    public void aRowOpensItsDetailPageAndItsShareGoesToThePlatform() throws Exception {
        Store.Record mine = record(Harness.signIn("square"), "0", "", "");
        openTab();
        final PullListView list = (PullListView) host.findViewById(R.id.frag_main_rl_goodslist_pulllist);
        // mine was just created, so once loaded it is the newest row.
        Harness.waitFor(() -> list.getCount() > 2 && mine.id.equals(idAt(list, 1)));
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(SpeedPassionDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(mine.id, detail.getStringExtra("id"));

        // A fresh row view for position 1 is built from the adapter, since the list may not have
        // laid out its children; its share icon opens a dialog whose item 2 is tapped.
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_frg_nav_img_fenxiang).performClick();
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(panel).clickOnItem(2);
        Harness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The last entry of ShareAction.SHARED is the share just made; its target URL must equal
        // the share_url the store gives for the record.
        ShareAction shared = ShareAction.SHARED.get(ShareAction.SHARED.size() - 1);
        assertEquals(Harness.api().store.recordJson(mine, null).getString("share_url"), shared.targetUrl);
        // The toast text is compared exactly, leading space included.
        assertEquals(" 分享失败啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSquareLoadsThePageThatFailedOnTheNextPull() {
        Store.User me = Harness.signIn("square");
        Store.Record tenth = null;
        // Twenty records in category "0"; the 10th created is kept.
        for (int i = 1; i <= 20; i++) {
            Store.Record r = record(me, "0", "", "");
            tenth = i == 10 ? r : tenth;
        }
        openTab();
        final PullListView list = (PullListView) host.findViewById(R.id.frag_main_rl_goodslist_pulllist);
        // 12 positions are ten record rows plus the two non-record positions: records 20 down to
        // 11 at positions 1 to 10.
        Harness.waitFor(() -> list.getCount() == 12);
        // The first loadMore runs inside MyListsActivityTest.down for the category endpoint; the
        // second, on the next line, runs outside it.
        MyListsActivityTest.down("app_get_question_list_by_category", () -> MyListsActivityTest.loadMore(list));
        MyListsActivityTest.loadMore(list);
        Harness.waitFor(() -> list.getCount() > 12);
        // After paging, position 11 follows position 10 (record 11), so it must hold record 10:
        // the page was not skipped.
        assertEquals(tenth.id, idAt(list, 11));
    }

    @Test
    public void theNearbyMapClosedBeforeItsRecordsArriveIsLeftAlone() throws Exception {
        record(Harness.signIn("nearby"), "0", "40.005000", "100.005000");
        locatedAt(40, 100);
        // asked opens when the endpoint is called; closed holds the handler until the screen has
        // been destroyed.
        CountDownLatch asked = new CountDownLatch(1), closed = new CountDownLatch(1);
        ApiServer.Endpoint records = Harness.api().endpoint("app_get_question_list");
        // The endpoint is replaced by one that blocks its server thread, then answers as the
        // original would.
        Harness.api().on("app_get_question_list", call -> {
            asked.countDown();
            closed.await();
            return records.handle(call);
        });
        try {
            openTab();
            Harness.waitFor(() -> asked.getCount() == 0);
            // Destroyed while the request is held, so the reply arrives after the fragment's
            // activity is gone.
            screen.destroy();
            closed.countDown();
            // the reply comes to a tab with no screen: nothing to draw on, and no crash
            Harness.settle();
        } finally {
            // Released again in case an earlier step threw; countDown on a latch already at zero
            // does nothing. The original endpoint is then put back for later tests.
            closed.countDown();
            Harness.api().on("app_get_question_list", records);
        }
    }

    @Test
    public void aNearbyMarkerShowsTheRecordsPictureOnceItIsLoaded() throws Exception {
        Store.Record shot = record(Harness.signIn("nearby"), "0", "41.005000", "101.005000");
        shot.thumb = Harness.api().keep("v.jpg", Files.readAllBytes(PhotoFiles.jpeg(File.createTempFile("thumb", ".jpg")).toPath()));
        locatedAt(41, 101);
        openTab();
        MapView map = (MapView) host.findViewById(R.id.mMapView);
        // under Robolectric's legacy graphics a picture is told by its description: the JPEG is the record's
        Harness.waitFor(() -> map.getMap().getOverlays().stream().anyMatch(o -> ((Marker) o).getIcon().getBitmap() != null
                && shadowOf(((Marker) o).getIcon().getBitmap()).getDescription().contains("JPEG")));
    }

    /**
     * Grants both location permissions, enables the network provider and sends it one fix, so the
     * app's location request can answer.
     */
    private static void locatedAt(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix carries the current time, not zero.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    @Test
    public void theNearbyMapGroupsRecordsNearMeAndATappedGroupListsThem() {
        Store.User me = Harness.signIn("nearby");
        // Both records lie 0.005° from the fix, and 0.0001° from each other.
        Store.Record here = record(me, "0", "45.755000", "126.635000");
        Store.Record close = record(me, "0", "45.755100", "126.635100");
        locatedAt(45.75, 126.63);
        openTab();
        // Taps the title's right tag before the map is checked.
        host.findViewById(R.id.layout_titledoubletag_tv_right).performClick();
        final MapView map = (MapView) host.findViewById(R.id.mMapView);
        // the two records make one group, drawn where the first is (far from the places other tests use)
        Harness.waitFor(() -> {
            List<Overlay> shown = map.getMap().getOverlays();
            return shown.size() == 1 && ((Marker) shown.get(0)).getPosition().latitude > 45.754;
        });
        // The map is given a 480×640 size, so a touch has coordinates to land on; (243, 312) is
        // near its centre.
        map.layout(0, 0, 480, 640);
        float x = 243, y = 312;
        // Down at 0 ms and up at 10 ms on the same point make a tap, not a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        GridView grid = (GridView) host.findViewById(R.id.vedio_grid_view);
        // The grid lists both records of the tapped group.
        Harness.waitFor(() -> grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 0, 0);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(SpeedPassionDetailsActivity.class.getName(), detail.getComponent().getClassName());
        String opened = detail.getStringExtra("id");
        // Either record may be first in the grid, so both ids are accepted.
        assertTrue(opened.equals(here.id) || opened.equals(close.id));
    }
}
