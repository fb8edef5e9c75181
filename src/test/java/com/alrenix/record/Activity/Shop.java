package com.alrenix.record.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrenix.record.Harness;
import com.alrenix.record.MyApplication;
import com.alrenix.record.http.MyHttpClient;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The shop tests' ways in: the stand-in's goods, calls to it as the signed-in phone or as Alipay, screens and rows. */
final class Shop {

    static JSONObject goods(String id) {
        for (Object g : Harness.api().store.data("goods")) {
            if (id.equals(((JSONObject) g).getString("id"))) {
                return (JSONObject) g;
            }
        }
        throw new AssertionError("no goods " + id);
    }

    /** Posts to the stand-in with the signed-in session, as the app does; gives the reply. */
    static JSONObject call(String name, String... keysAndValues) {
        StringBuilder form = new StringBuilder("session_id=" + MyApplication.getInstance().getSharedPreferences("session_id", null));
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                form.append('&').append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(MyHttpClient.BASE_URL + name + "/").openConnection();
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** An unpaid order of the signed-in user (count of the goods, to a new address); gives its number. */
    static String order(String goodsId, int count) {
        call("app_add_user_address", "user_name", "李明", "phone", "13800000000", "detailed", "武汉市江汉区中山大道 1 号");
        String addressId = call("app_add_user_address_list").getJSONArray("data").getJSONObject(0).getString("address_id");
        double total = goods(goodsId).getDoubleValue("price") * count + goods(goodsId).getDoubleValue("freight");
        JSONObject reply = call("app_add_good_order", "id", goodsId, "address_id", addressId, "count", "" + count, "total", "" + total);
        assertEquals(reply.toJSONString(), 200, reply.getIntValue("code"));
        return reply.getJSONObject("data").getString("out_trade_no");
    }

    /** The order as the stand-in keeps it. */
    static JSONObject order(String no) {
        return call("app_get_good_order_user_id", "order_no", no).getJSONObject("data");
    }

    /** Alipay's notice to the shop that the order was paid. */
    static void alipayPaid(String no) {
        JSONObject reply = call("alipay_notify", "out_trade_no", no, "trade_no", "2026000001",
                "total_fee", order(no).getString("total"), "trade_status", "TRADE_SUCCESS");
        assertEquals(200, reply.getIntValue("code"));
    }

    /** Starts the screen that from last started, checking which one it is. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Harness.launch(next);
    }

    static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static View row(ListView list, int i) {
        return rows(list).getView(i, null, list);
    }

    /**
     * A list of two rows is laid out as shown and one row deleted; once the stand-in keeps rows
     * rows, its reply reaches the screen, which reloads the list; while that reload waits, a
     * finger rests on the second row as it was shown.
     */
    static void holdRowAsTheListReloads(ListView list, Runnable delete, String listCall, int rows) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.getChildAt(2 - list.getFirstVisiblePosition());
        delete.run();
        for (int i = 0; i < 6000 && call(listCall).getJSONArray("data").size() != rows; i++) {
            Thread.sleep(10);
        }
        long now = SystemClock.uptimeMillis();
        synchronized (Harness.api().store) {
            shadowOf(Looper.getMainLooper()).idle();
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getLeft() + 2, row.getTop() + 2, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout()));
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private Shop() {
    }
}
