/*
 * Covers binding a device to a user through the devices screen and freeing it again. frame draws a
 * QR code into a camera frame. scan feeds frames to the scanner screen and returns what it hands
 * back. add skips the camera: it returns a result with the "code" extra straight to the devices
 * screen. bind combines launch, add and a wait, and other tests use it to bind a device quickly.
 * Each device number has a nanoTime suffix, so tests do not collide in the shared store.
 */
package com.alrenix.record.Activity;

import static com.alrenix.record.Activity.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alrenix.record.Fragment.FragmentVipTest;
import com.alrenix.record.Harness;
import com.alrenix.record.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyDevicesActivityTest {

    /** A camera frame (NV21) showing the QR code of the text. */
    static byte[] frame(String text, int width, int height) throws Exception {
        // The code is square and takes the shorter side. For example, 640×480 gives a 480×480 code
        // in the top-left corner.
        int side = Math.min(width, height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full luma plane of width*height bytes followed by interleaved chroma at half
        // that size. At 640×480 that is 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so the frame is grey-scale. The loop below then overwrites only
        // the luma plane.
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules get luma 0, and everything else is 255, including the area outside
                // the code.
                nv21[y * width + x] = x < side && y < side && code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return nv21;
    }

    /** The scanner screen shown a frame without a code, then one with the text's code; gives what it hands back. */
    static Intent scan(Intent started, String text) throws Exception {
        CaptureActivity capture = Harness.launch(started);
        SurfaceView preview = capture.findViewById(R.id.capture_preview);
        // Calls surfaceCreated on every registered callback by hand, as if the preview surface had
        // just appeared, so that the screen sets up its camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The camera is read from a private field, so renaming that field breaks this helper.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A blank frame of the preview's size has no code in it, so the scanner must keep running.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertEquals(false, capture.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        assertEquals(true, capture.isFinishing());
        // Result code 0 is what add passes too, so both paths reach the devices screen the same
        // way.
        assertEquals(0, shadowOf(capture).getResultCode());
        return shadowOf(capture).getResultIntent();
    }

    /** Taps "add" on the devices screen; the scanner it starts hands back the device number. */
    static void add(MyDevicesActivity devices, String no) {
        devices.findViewById(R.id.layout_mydevices_tv_add).performClick();
        Intent scanner = shadowOf(devices).getNextStartedActivityForResult().intent;
        // The result goes to the intent that the devices screen started for a result, with the
        // device number under "code".
        shadowOf(devices).receiveResult(scanner, 0, new Intent().putExtra("code", no));
    }

    /** Binds a new device to the signed-in user through the devices screen; gives its number. */
    public static String bind() {
        String no = "DC" + System.nanoTime();
        MyDevicesActivity devices = Harness.launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyDevicesActivity.class));
        add(devices, no);
        // The add button's text changes to the unbind label once the bind request succeeds.
        Harness.waitFor(() -> "解绑此设备".equals(text(devices, R.id.layout_mydevices_tv_add)));
        return no;
    }

    @Test
    public void scanningTheDeviceCodeBindsIt() throws Exception {
        Harness.signIn("devices");
        // The device tab is hosted with the title shown when no device is bound. Its right title
        // button opens the devices screen.
        ActivityController<FragmentActivity> tab = FragmentVipTest.host("您还没有绑定设备");
        MyDevicesActivity devices = Harness.launch(FragmentVipTest.tap(tab.get(), R.id.app_title_right));
        assertEquals("未添加", text(devices, R.id.layout_mydevices_tv_num));
        String no = "DC" + System.nanoTime();
        devices.findViewById(R.id.layout_mydevices_tv_add).performClick();
        Intent scanner = shadowOf(devices).getNextStartedActivityForResult().intent;
        shadowOf(devices).receiveResult(scanner, 0, scan(scanner, no));
        Harness.waitFor(() -> "解绑此设备".equals(text(devices, R.id.layout_mydevices_tv_add)));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the tab makes it load again and show the new device number in its
        // title.
        tab.pause().resume();
        Harness.waitFor(() -> ("我的设备 " + no).equals(text(tab.get(), R.id.app_title)));
    }

    @Test
    public void aDeviceNumberBoundByAnotherUserIsRefused() {
        Harness.signIn("owner");
        // bind leaves the number bound to owner.
        String no = bind();
        Harness.signIn("other");
        MyDevicesActivity devices = Harness.launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyDevicesActivity.class));
        add(devices, no);
        Harness.waitFor(() -> "该设备已被其他用户绑定".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, both labels still show that nothing was added.
        assertEquals("未添加", text(devices, R.id.layout_mydevices_tv_num));
        assertEquals("扫描机器上的二维码添加设备", text(devices, R.id.layout_mydevices_tv_add));
    }

    @Test
    public void unbindingFromTheDeviceTabFreesTheDevice() {
        Harness.signIn("devices");
        String no = bind();
        ActivityController<FragmentActivity> tab = FragmentVipTest.host("我的设备 " + no);
        MyDevicesActivity devices = Harness.launch(FragmentVipTest.tap(tab.get(), R.id.app_title_right));
        // While a device is bound, the same add button unbinds it.
        devices.findViewById(R.id.layout_mydevices_tv_add).performClick();
        Harness.waitFor(() -> "未绑定".equals(text(devices, R.id.layout_mydevices_tv_num)));
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("扫描机器上的二维码添加设备", text(devices, R.id.layout_mydevices_tv_add));
        tab.pause().resume();
        Harness.waitFor(() -> "您还没有绑定设备".equals(text(tab.get(), R.id.app_title)));
        // the number is free again: another user binds it
        Harness.signIn("next");
        // With the number freed, a different user can bind it and see the unbind label.
        MyDevicesActivity again = Harness.launch(new Intent(devices, MyDevicesActivity.class));
        add(again, no);
        Harness.waitFor(() -> "解绑此设备".equals(text(again, R.id.layout_mydevices_tv_add)));
    }
}
