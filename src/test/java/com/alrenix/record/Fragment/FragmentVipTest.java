/*
 * Tests FragmentVip hosted in a bare FragmentActivity for a signed-in user with a bound device,
 * without one, and with a session the store no longer knows. host() commits the tab, runs the
 * transaction at once and waits until the title shows the given text; tap() clicks a view and
 * returns the next activity the host started, or null. MyApplication.mSerIP is static and one test
 * changes it, so offWifi() resets it after every test.
 */
package com.alrenix.record.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alrenix.record.Activity.AccessActivity;
import com.alrenix.record.Activity.CarGpsActivity;
import com.alrenix.record.Activity.FastNavigationActivity;
import com.alrenix.record.Activity.MyDevicesActivity;
import com.alrenix.record.Activity.MyDevicesActivityTest;
import com.alrenix.record.Activity.RunningTrackActivity;
import com.alrenix.record.Harness;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.http.MyHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentVipTest {

    /** The device tab, hosted as the home screen hosts it, once its check of the device has answered. */
    public static ActivityController<FragmentActivity> host(String title) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentVip()).commit();
        // Runs the commit now, so the title view exists before waitFor starts reading its text.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        // The given title must match exactly; a wrong one makes waitFor give up after its 60 s.
        Harness.waitFor(() -> title.equals(text(controller.get(), R.id.app_title)));
        return controller;
    }

    public static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view and gives the screen that it started, or null. */
    public static Intent tap(FragmentActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Each started intent is taken off the shadow's queue, so every tap sees only its own.
        return shadowOf(activity).getNextStartedActivity();
    }

    @After
    public void offWifi() {
        // mSerIP is static and survives between tests; quickNavigationOpensOnlyOnTheDashCamWifi
        // sets it.
        MyApplication.mSerIP = "";
    }

    @Test
    public void boundDeviceShowsItsNameAndOpensTheDeviceScreens() {
        Harness.signIn("vip");
        String no = MyDevicesActivityTest.bind();
        // The title names the bound device's number returned by bind().
        FragmentActivity tab = host("我的设备 " + no).get();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.img_logo).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.img1).getVisibility());
        assertEquals(CarGpsActivity.class.getName(), tap(tab, R.id.vehicle_positioning_tv).getComponent().getClassName());
        assertEquals(RunningTrackActivity.class.getName(), tap(tab, R.id.running_track_tv).getComponent().getClassName());
        Intent access = tap(tab, R.id.frg_vip_tv_jieren);
        assertEquals(AccessActivity.class.getName(), access.getComponent().getClassName());
        // The device id travels under two keys: device_id to AccessActivity and DEVICE_ID to
        // MyDevicesActivity.
        int id = access.getIntExtra("device_id", -1);
        Intent devices = tap(tab, R.id.app_title_right);
        assertEquals(MyDevicesActivity.class.getName(), devices.getComponent().getClassName());
        // The defaults -1 and -2 differ, so the assertion fails if either intent lacks its extra.
        assertEquals(id, devices.getIntExtra("DEVICE_ID", -2));
        // After a bound device, the title's right text reads as the unbinding label.
        assertEquals("解绑设备", text(tab, R.id.app_title_right));
    }

    @Test
    public void quickNavigationOpensOnlyOnTheDashCamWifi() {
        Harness.signIn("vip");
        FragmentActivity tab = host("您还没有绑定设备").get();
        assertNull(tap(tab, R.id.frg_vip_tv_jierwo));
        assertEquals("您还没有连接设备WIFI热点，无法使用该功能", ShadowToast.getTextOfLatestToast());
        // With mSerIP set to MyHttpClient.DEVICE the same tap starts FastNavigationActivity.
        MyApplication.mSerIP = MyHttpClient.DEVICE;
        assertEquals(FastNavigationActivity.class.getName(), tap(tab, R.id.frg_vip_tv_jierwo).getComponent().getClassName());
    }

    @Test
    public void withoutADeviceTheDeviceScreensStayClosed() {
        Harness.signIn("vip");
        FragmentActivity tab = host("您还没有绑定设备").get();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.img1).getVisibility());
        // Each of the three device rows starts nothing and shows the same toast.
        for (int row : new int[]{R.id.vehicle_positioning_tv, R.id.running_track_tv, R.id.frg_vip_tv_jieren}) {
            assertNull(tap(tab, row));
            assertEquals("您还没有绑定设备，无法使用该功能", ShadowToast.getTextOfLatestToast());
        }
        Intent devices = tap(tab, R.id.app_title_right);
        assertEquals(MyDevicesActivity.class.getName(), devices.getComponent().getClassName());
        // Without a device DEVICE_ID is absent or -1; the default -1 makes both pass.
        assertEquals(-1, devices.getIntExtra("DEVICE_ID", -1));
    }

    @Test
    public void offlineAccountIsToldToSignInAgain() {
        Harness.signIn("vip");
        // Replaces the session id that signIn got from store.login with one the store never
        // issued.
        MyApplication.getInstance().setSharedPreferences("session_id", "gone");
        FragmentActivity tab = host("登录已失效，请重新登录").get();
        assertEquals("您的账号已下线，请重新登录", ShadowToast.getTextOfLatestToast());
        // After the session is lost the device rows start nothing either.
        assertNull(tap(tab, R.id.vehicle_positioning_tv));
    }
}
