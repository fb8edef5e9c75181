/*
 * Draws a device's driving track on the map between two times picked in a date dialog. The first
 * pick sets the start and the second the end. The expected track is rebuilt from the store's
 * "positions" within those bounds and compared with the drawn polyline, its start and end labels
 * and the map's centre. A span whose end comes before its start, or one with no positions, draws
 * nothing and shows a toast.
 */
package com.alrenix.record.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONObject;
import com.alrenix.record.Fragment.FragmentVipTest;
import com.alrenix.record.Harness;
import com.alrenix.record.R;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RunningTrackActivityTest {

    /** Picks a day and an hour in the date dialog that is showing. */
    private static void pick(int year, int month, int day, int hour) {
        // The dialog must already be showing. `month` is a `Calendar` constant, so it counts from
        // 0.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_select_date)).updateDate(year, month, day);
        ((NumberPicker) dialog.findViewById(R.id.date_select_hour)).setValue(hour);
        dialog.findViewById(R.id.date_select_ok).performClick();
    }

    private static long seconds(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        // `clear` zeroes minutes, seconds and milliseconds, so the result is the start of that
        // hour in the default zone. For example, 2 December 2025 at 23:00 becomes that moment's
        // Unix seconds.
        calendar.clear();
        calendar.set(year, month, day, hour, 0, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    @Test
    public void drawsTheTrackBetweenTheChosenTimes() {
        MapTests.phoneAt(30.5928, 114.3055);
        Harness.signIn("track");
        String no = MyDevicesActivityTest.bind();
        // The bound device's row in the VIP fragment is found by its label "我的设备 " plus its
        // number, and its track button opens the screen.
        RunningTrackActivity track = Harness.launch(FragmentVipTest.tap(FragmentVipTest.host("我的设备 " + no).get(), R.id.running_track_tv));
        Harness.waitFor(() -> MapTests.marker(track, R.drawable.location) != null);
        // Before any span is chosen, the location marker sits where the phone was placed.
        assertEquals(new LatLng(30.5928, 114.3055), MapTests.marker(track, R.drawable.location).getPosition());

        track.findViewById(R.id.app_title_right).performClick();
        pick(2025, Calendar.NOVEMBER, 30, 0);
        pick(2025, Calendar.DECEMBER, 2, 23);
        Harness.waitFor(() -> !MapTests.overlays(track, Polyline.class).isEmpty());
        // An end hour is inclusive, so 3599 is added to reach 23:59:59 on the last day.
        long from = seconds(2025, Calendar.NOVEMBER, 30, 0), to = seconds(2025, Calendar.DECEMBER, 2, 23) + 3599;
        List<LatLng> expected = new ArrayList<>();
        // Points are kept in the store's order when their time falls within both bounds.
        for (Object o : Harness.api().store.data("positions")) {
            JSONObject p = (JSONObject) o;
            if (p.getLongValue("time") >= from && p.getLongValue("time") <= to) {
                expected.add(new LatLng(p.getDoubleValue("la"), p.getDoubleValue("lo")));
            }
        }
        // More than one point is needed for a line with distinct start and end labels.
        assertTrue(expected.size() > 1);
        assertEquals(expected, MapTests.overlays(track, Polyline.class).get(0).getPoints());
        List<Text> texts = MapTests.overlays(track, Text.class);
        assertEquals(2, texts.size());
        assertEquals("起点", texts.get(0).getText());
        assertEquals(expected.get(0), texts.get(0).getPosition());
        assertEquals("终点", texts.get(1).getText());
        assertEquals(expected.get(expected.size() - 1), texts.get(1).getPosition());
        // The map is centred on the track's first point.
        assertEquals(expected.get(0), MapTests.map(track).getMapStatus().target);
    }

    @Test
    public void anEndBeforeTheStartOrAnEmptySpanDrawsNothing() {
        MapTests.phoneAt(30.5928, 114.3055);
        Harness.signIn("track");
        MyDevicesActivityTest.bind();
        // Here the screen is launched straight from an intent, without the VIP fragment.
        RunningTrackActivity track = Harness.launch(new Intent(RuntimeEnvironment.getApplication(), RunningTrackActivity.class));
        track.findViewById(R.id.app_title_right).performClick();
        // The end comes a day before the start, so the picks are refused with a toast.
        pick(2025, Calendar.DECEMBER, 2, 10);
        pick(2025, Calendar.DECEMBER, 1, 10);
        assertEquals("结束时间不能小于开始时间，请重新选择！", ShadowToast.getTextOfLatestToast());

        track.findViewById(R.id.app_title_right).performClick();
        // A 2020 span is expected to match no stored positions, so no polyline is added.
        pick(2020, Calendar.JANUARY, 1, 0);
        pick(2020, Calendar.JANUARY, 1, 5);
        Harness.waitFor(() -> "没有获取到行驶轨迹!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MapTests.overlays(track, Polyline.class).isEmpty());
    }
}
