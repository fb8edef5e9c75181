/*
 * Tests the place search screen, which pushes a chosen destination to the dash-cam. A helper fills
 * the screen's geocoder with two addresses through reflection, runs a search and returns the first
 * result row. Clicking that row asks for confirmation and sends the coordinates when
 * MyApplication.mSerIP holds the device address. When mSerIP is empty, it only shows a toast and
 * sends nothing.
 */
package com.alrenix.record.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.record.Fragment.FragmentVipTest;
import com.alrenix.record.Harness;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.http.MyHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FastNavigationActivityTest {

    /**
     * Builds a geocoder result with one address line and coordinates. The dash-cam is expected to
     * receive those coordinates as latitude,longitude, for example "30.5873,114.2686" for the
     * first place.
     */
    private static Address place(String line, double latitude, double longitude) {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, line);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    /** Searches the name, the geocoder knowing two places; gives the row of the first found. */
    private static TextView search(FastNavigationActivity navigation, String name) {
        // The geocoder is reached through two private fields, the screen's mPoiSearch and that
        // object's geocoder, so renaming either field breaks this helper.
        Geocoder geocoder = ReflectionHelpers.getField(ReflectionHelpers.getField(navigation, "mPoiSearch"), "geocoder");
        shadowOf(geocoder).setFromLocation(Arrays.asList(place("武汉市江岸区中山公园", 30.5873, 114.2686),
                place("武汉市江汉区中山大道", 30.5805, 114.2752)));
        ((EditText) navigation.findViewById(R.id.fast_et_content)).setText(name);
        navigation.findViewById(R.id.fast_et_ok).performClick();
        ListView list = navigation.findViewById(R.id.fast_list);
        // Waits until the adapter holds both seeded addresses before building the first row's
        // view.
        Harness.waitFor(() -> list.getAdapter().getCount() == 2);
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.text1);
        assertEquals("武汉市江岸区中山公园", row.getText().toString());
        return row;
    }

    @After
    public void offWifi() {
        // mSerIP is static, so a value set by one test would otherwise carry into the next.
        MyApplication.mSerIP = "";
    }

    @Test
    public void pushesTheChosenPlaceToTheDashCam() {
        Harness.dashCam();
        MapTests.phoneAt(30.5928, 114.3055);
        Harness.signIn("nav");
        MyApplication.mSerIP = MyHttpClient.DEVICE;
        FastNavigationActivity navigation = Harness.launch(FragmentVipTest.tap(FragmentVipTest.host("您还没有绑定设备").get(), R.id.frg_vip_tv_jierwo));
        // The search runs only once the map shows the icon_mylocation marker.
        Harness.waitFor(() -> MapTests.marker(navigation, R.drawable.icon_mylocation) != null);
        search(navigation, "中山").performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否推送  武汉市江岸区中山公园", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.waitFor(navigation::isFinishing);
        // The destinations list must now hold the first place's coordinates in latitude,longitude
        // form.
        assertTrue(Harness.dashCam().destinations.contains("30.5873,114.2686"));
        assertEquals("指令已发送到设备！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheDashCamWifiNothingIsPushed() {
        Harness.dashCam();
        Harness.signIn("nav");
        FastNavigationActivity navigation = Harness.launch(new Intent(RuntimeEnvironment.getApplication(), FastNavigationActivity.class));
        navigation.findViewById(R.id.fast_et_ok).performClick();
        assertEquals("请先输入地名", ShadowToast.getTextOfLatestToast());
        // The count is taken before the row is clicked, so the last assertion shows this click
        // added nothing, whatever earlier tests pushed.
        int pushed = Harness.dashCam().destinations.size();
        TextView row = search(navigation, "中山");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        row.performClick();
        assertEquals("你还没有连接到设备热点！", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the same one, so no confirmation dialog opened without the
        // device address.
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(pushed, Harness.dashCam().destinations.size());
    }
}
