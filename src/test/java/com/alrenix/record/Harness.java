package com.alrenix.record;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.alrenix.record.server.ApiServer;
import com.alrenix.record.server.DashCamServer;
import com.alrenix.record.server.Store;

import org.robolectric.Robolectric;

import java.io.File;
import java.net.InetAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** The server stand-in for the tests (one per test JVM, at record.server), starting screens and waiting on replies. */
public final class Harness {

    private static ApiServer api;
    private static DashCamServer dashCam;
    private static File dashCamFolder;

    public static synchronized ApiServer api() {
        if (api == null) {
            try {
                api = new ApiServer(URI.create(System.getProperty("record.server")).getPort());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return api;
    }

    /**
     * The dash-cam stand-in (one per test JVM, at record.device), over a folder with its
     * collision/, normal/ and photos/ sub-folders: -Ddashcam.folder, else an empty temporary one.
     */
    public static synchronized File dashCamFolder() {
        if (dashCam == null) {
            try {
                String given = System.getProperty("dashcam.folder");
                dashCamFolder = given != null ? new File(given) : Files.createTempDirectory("dashcam").toFile();
                for (String sub : new String[]{"collision", "normal", "photos"}) {
                    new File(dashCamFolder, sub).mkdirs();
                }
                dashCam = new DashCamServer(System.getProperty("record.device"), dashCamFolder);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return dashCamFolder;
    }

    /** The dash-cam goes off (the phone stays on its Wi-Fi); the next dashCamFolder() starts it anew. */
    public static synchronized void dashCamOff() {
        if (dashCam != null) {
            dashCam.stop();
            dashCam = null;
        }
    }

    public static DashCamServer dashCam() {
        dashCamFolder();
        return dashCam;
    }

    /**
     * The phone joins a Wi-Fi, as the system tells the app: its DHCP server is the dash-cam (at
     * record.device) or not (0.0.0.0), then the network-change broadcast goes out.
     */
    public static void joinWifi(Context context, boolean dashCam) {
        DhcpInfo info = new DhcpInfo();
        if (dashCam) {
            try {
                byte[] a = InetAddress.getByName(System.getProperty("record.device")).getAddress();
                info.serverAddress = (a[0] & 0xff) | (a[1] & 0xff) << 8 | (a[2] & 0xff) << 16 | (a[3] & 0xff) << 24;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(info);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new user of the stand-in, not signed in on this phone. */
    public static Store.User user(String name) {
        Store store = api().store;
        synchronized (store) {
            return store.addUser(name + System.nanoTime(), "secret");
        }
    }

    /** A new user of the stand-in, logged in on this phone as the login screen leaves it. */
    public static Store.User signIn(String name) {
        settle();
        Store store = api().store;
        Store.User user = user(name);
        String sessionId;
        synchronized (store) {
            sessionId = store.login(user);
        }
        MyApplication app = MyApplication.getInstance();
        app.setSharedPreferences("session_id", sessionId);
        app.setSharedPreferences("uid", user.uid);
        app.setSharedPreferences("user_name", user.userName);
        return user;
    }

    /**
     * Runs the main looper until the condition holds: the replies of the network threads arrive on it.
     * Gives up after 60 s: a slow, shared machine, not a hang.
     */
    public static void waitFor(Callable<Boolean> condition) {
        waitFor(condition, 60000);
    }

    /** The same, giving up after the time given. */
    public static void waitFor(Callable<Boolean> condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(10);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Waits until no request of the app is in flight, earlier tests' included, and their replies are
     * handled: those of loopj's client (MyHttpClient) and those of the xUtils stand-in (HttpUtils).
     */
    public static void settle() {
        try {
            java.lang.reflect.Field client = com.alrenix.record.http.MyHttpClient.class.getDeclaredField("mClient");
            client.setAccessible(true);
            java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor)
                    ((com.loopj.android.http.AsyncHttpClient) client.get(null)).getThreadPool();
            java.lang.reflect.Field xUtils = com.lidroid.xutils.HttpUtils.class.getDeclaredField("POOL");
            xUtils.setAccessible(true);
            java.util.concurrent.ThreadPoolExecutor xUtilsPool = (java.util.concurrent.ThreadPoolExecutor) xUtils.get(null);
            waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && xUtilsPool.getActiveCount() == 0 && xUtilsPool.getQueue().isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the screen that the intent names, as the system does when the app starts it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private Harness() {
    }
}
