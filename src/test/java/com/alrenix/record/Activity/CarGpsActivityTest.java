/*
 * Checks the car-position map. With a bound device, the car marker sits at the stored position
 * with the newest time, and the map centres there at zoom 18. With no device, a no-data toast
 * shows and the map has no overlays.
 */
package com.alrenix.record.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alrenix.record.Fragment.FragmentVipTest;
import com.alrenix.record.Harness;
import com.alrenix.record.R;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarGpsActivityTest {

    @Test
    public void showsTheCarAtItsLastReportedPosition() {
        Harness.signIn("car");
        String no = MyDevicesActivityTest.bind();
        CarGpsActivity gps = Harness.launch(FragmentVipTest.tap(FragmentVipTest.host("我的设备 " + no).get(), R.id.vehicle_positioning_tv));
        // Waits for the marker because positions load asynchronously.
        Harness.waitFor(() -> MapTests.marker(gps, R.drawable.my_car) != null);
        // Picks the newest stored position; when times are equal, the earlier entry in the list
        // wins.
        JSONObject last = null;
        for (Object o : Harness.api().store.data("positions")) {
            JSONObject p = (JSONObject) o;
            if (last == null || p.getLongValue("time") > last.getLongValue("time")) {
                last = p;
            }
        }
        LatLng car = new LatLng(last.getDoubleValue("la"), last.getDoubleValue("lo"));
        Marker marker = MapTests.marker(gps, R.drawable.my_car);
        assertEquals(car, marker.getPosition());
        assertEquals(car, MapTests.map(gps).getMapStatus().target);
        // A delta of zero means the zoom must be exactly 18.
        assertEquals(18f, MapTests.map(gps).getMapStatus().zoom, 0);
    }

    @Test
    public void withoutADeviceThereIsNoPosition() {
        Harness.signIn("car");
        // Launched directly instead of from the device screen, so no device number is passed.
        CarGpsActivity gps = Harness.launch(new Intent(RuntimeEnvironment.getApplication(), CarGpsActivity.class));
        Harness.waitFor(() -> "没有获取到数据！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MapTests.map(gps).getOverlays().isEmpty());
    }
}
