/*
 * Drives the pick-up flow. The user shares a link for a friend, and AccessService polls for the
 * friend's place and counts down. A notification appears when the place arrives or the wait runs
 * out, and tapping it pushes the place to the dash cam only when the app is on its Wi-Fi. Time
 * moves only by idling the main looper, so seconds() is how each test waits, and
 * MyApplication.mSerIP is reset after each test.
 */
package com.alrenix.record.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.alrenix.record.Fragment.FragmentVipTest;
import com.alrenix.record.Harness;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.http.MyHttpClient;
import com.alrenix.record.server.ApiServer;
import com.alrenix.record.service.AccessService;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccessActivityTest {

    /**
     * Advances the main looper's clock by n seconds, running every task due in that span.
     */
    private static void seconds(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    private static Notification notification() {
        List<Notification> all = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Returns the newest posted notification, or null when none has been posted.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** The friend sends a place from the page that the link opens, as a browser posts its form. */
    private static String friendSends(String link, String la, String lo) throws Exception {
        // Posts form-encoded la and lo to the shared link and returns the reply body as UTF-8
        // text.
        HttpURLConnection page = (HttpURLConnection) new URL(link).openConnection();
        page.setDoOutput(true);
        try (OutputStream out = page.getOutputStream()) {
            out.write(("la=" + la + "&lo=" + lo).getBytes(StandardCharsets.UTF_8));
        }
        return new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @After
    public void offWifi() {
        // Clears the device address so the next test starts off the dash cam's Wi-Fi.
        MyApplication.mSerIP = "";
    }

    @Test
    public void theFriendsPlaceIsOfferedAndPushedToTheDashCam() throws Exception {
        Harness.dashCam();
        Harness.signIn("pick");
        String no = MyDevicesActivityTest.bind();
        // Opens the access screen from the pick-up entry on the VIP page that lists this device.
        AccessActivity access = Harness.launch(FragmentVipTest.tap(FragmentVipTest.host("我的设备 " + no).get(), R.id.frg_vip_tv_jieren));
        // Counts the shares before the tap, so the wait below can detect the new one.
        int shared = ShareAction.SHARED.size();
        access.findViewById(R.id.access_tv_send).performClick();
        Harness.waitFor(() -> ShareAction.SHARED.size() > shared);
        ShareAction share = ShareAction.SHARED.get(ShareAction.SHARED.size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN, share.platform);
        assertEquals("我来接你了", share.text);
        Harness.waitFor(() -> "发送失败啦".equals(ShadowToast.getTextOfLatestToast()));

        // Robolectric does not run started services, so the test builds the service from the
        // intent the activity asked to start.
        Intent started = shadowOf(access).getNextStartedService();
        // The link carries the same pick code that the service was started with.
        assertTrue(share.targetUrl.endsWith("code=" + started.getStringExtra("pick_code")));
        ServiceController<AccessService> service = Robolectric.buildService(AccessService.class, started).create().startCommand(0, 1);
        seconds(1);
        TextView send = access.findViewById(R.id.access_tv_send);
        // One second in, the send button shows a countdown instead of its label.
        assertTrue(send.getText().toString().endsWith("S 后可再次发送！"));
        assertTrue(friendSends(share.targetUrl, "30.6012", "114.3121").contains("位置已发送"));
        // Each check advances one second, so the service's polling gets the time to pick up the
        // place.
        Harness.waitFor(() -> {
            seconds(1);
            return notification() != null;
        });
        assertEquals("收到好友位置", shadowOf(notification()).getContentTitle().toString());
        seconds(1);
        // Once the place has arrived, the countdown ends and the button shows its label again.
        assertEquals("发送", send.getText().toString());
        service.destroy();

        // tapped off the dash-cam's Wi-Fi, nothing is pushed; on it, the place goes to the dash-cam
        int pushed = Harness.dashCam().destinations.size();
        notification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你还没有连接到设备热点！", ShadowToast.getTextOfLatestToast());
        assertEquals(pushed, Harness.dashCam().destinations.size());
        // Setting the device address is what puts the app on the dash cam's Wi-Fi here.
        MyApplication.mSerIP = MyHttpClient.DEVICE;
        notification().contentIntent.send();
        Harness.waitFor(() -> "指令已发送到设备！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Harness.dashCam().destinations.contains("30.6012,114.3121"));

        // a second pick-up: its notice carries the second friend's place
        int sharedAgain = ShareAction.SHARED.size();
        send.performClick();
        Harness.waitFor(() -> ShareAction.SHARED.size() > sharedAgain);
        // The second tap starts a new service instance from the next started intent.
        service = Robolectric.buildService(AccessService.class, shadowOf(access).getNextStartedService()).create().startCommand(0, 1);
        seconds(1);
        friendSends(ShareAction.SHARED.get(sharedAgain).targetUrl, "30.5501", "114.2502");
        Harness.waitFor(() -> {
            seconds(1);
            return "发送".equals(send.getText().toString());
        });
        service.destroy();
        notification().contentIntent.send();
        Harness.waitFor(() -> Harness.dashCam().destinations.contains("30.5501,114.2502"));
    }

    @Test
    public void withoutAPlaceTheCountdownEndsWithTheTimeoutNotice() {
        Harness.signIn("pick");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AccessService.class).putExtra("pick_code", "0000");
        Robolectric.buildService(AccessService.class, start).create().startCommand(0, 1);
        // At 239 seconds nothing has been posted, and by 241 the timeout notice has, so the
        // timeout falls between them.
        seconds(239);
        assertEquals(null, notification());
        seconds(2);
        assertEquals("温馨提示", shadowOf(notification()).getContentTitle().toString());
        assertEquals("没有收到好友发来的位置信息", shadowOf(notification()).getContentText().toString());
    }

    @Test
    public void aReplyThatIsNotJsonLeavesTheServicePolling() {
        Harness.signIn("pick");
        // The real endpoint is saved and put back in finally, so later tests get normal replies.
        ApiServer.Endpoint real = Harness.api().endpoint("get_location_info");
        int[] polls = {0};
        // Replies alternate between an empty body and HTML, so each non-JSON form is tried twice
        // within four polls.
        Harness.api().on("get_location_info", call -> new ApiServer.Raw(polls[0]++ % 2 == 0 ? "" : "<html>"));
        try {
            Intent start = new Intent(RuntimeEnvironment.getApplication(), AccessService.class).putExtra("pick_code", "0000");
            Robolectric.buildService(AccessService.class, start).create().startCommand(0, 1);
            // Reaching four polls shows that neither reply stopped the polling.
            Harness.waitFor(() -> {
                seconds(1);
                return polls[0] >= 4;
            });
            Harness.settle();
        } finally {
            Harness.api().on("get_location_info", real);
        }
    }

    @Test
    public void aSecondStartLeavesOneCountdownToStop() {
        Harness.signIn("pick");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AccessService.class).putExtra("pick_code", "0000");
        // The service is started twice and then destroyed; if the first start's countdown
        // survived, a notice would appear within 250 seconds.
        Robolectric.buildService(AccessService.class, start).create().startCommand(0, 1).startCommand(0, 2).destroy();
        seconds(250);
        assertEquals(null, notification());
    }

    /** Killed with its process, the service is started again with its pick code, not without an intent. */
    @Test
    public void aKilledServiceIsStartedAgainWithItsPickCode() {
        // Calls onStartCommand directly to read its return value, then tears the service down by
        // hand.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AccessService.class).putExtra("pick_code", "0000");
        AccessService service = Robolectric.buildService(AccessService.class, start).create().get();
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(start, 0, 1));
        service.onDestroy();
    }

    @Test
    public void stoppingTheServiceStopsTheCountdown() {
        Harness.signIn("pick");
        int[] ticks = {0};
        // Counts the broadcasts sent on the service's tick action.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ticks[0]++;
            }
        }, new IntentFilter("com.alrenix.record.accesssend"), Context.RECEIVER_NOT_EXPORTED);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AccessService.class).putExtra("pick_code", "0000");
        ServiceController<AccessService> service = Robolectric.buildService(AccessService.class, start).create().startCommand(0, 1);
        seconds(3);
        // Ticks within three seconds show the countdown is running before the stop.
        assertTrue(ticks[0] > 0);
        service.destroy();
        int before = ticks[0];
        seconds(250);
        // No further ticks and no notice after 250 seconds show that destroy stopped the
        // countdown.
        assertEquals(before, ticks[0]);
        assertEquals(null, notification());
    }
}
