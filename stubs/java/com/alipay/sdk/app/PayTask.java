/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves: a billing
 * stand-in. pay() answers unpaid (resultStatus 6001) unless a test has called setPaid(true); then,
 * as Alipay does, it tells the merchant's server at the order's notify_url that the trade succeeded
 * (out_trade_no, trade_no, total_fee, trade_status) and answers 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayTask {

    /** every order string handed to pay(), oldest first */
    public static final List<String> ORDERS = new CopyOnWriteArrayList<>();
    private static volatile boolean paid;

    /** Only a test calls this: the payer pays (true) or not (false, the default). */
    public static void setPaid(boolean pays) {
        paid = pays;
    }

    public PayTask(Activity activity) {
    }

    /** Blocks like the SDK; gives the raw result string. */
    public String pay(String orderInfo, boolean showLoading) {
        ORDERS.add(orderInfo);
        if (!paid) {
            return "resultStatus={6001};memo={用户中途取消};result={}";
        }
        Map<String, String> order = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                order.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
            }
        }
        String tradeNo = "2026" + System.nanoTime();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            conn.setDoOutput(true);
            String form = "out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8")
                    + "&trade_no=" + tradeNo
                    + "&total_fee=" + URLEncoder.encode(order.get("total_fee"), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS";
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            conn.getInputStream().close();
        } catch (Exception e) {
            return "resultStatus={6002};memo={网络连接出错};result={}";
        }
        return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
    }
}
