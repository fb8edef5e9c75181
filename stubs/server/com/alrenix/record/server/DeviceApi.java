/*
 * Part of the server stand-in (stubs/server): bound devices, the dash-cam's last position, and pick
 * codes: the friend's page that a pick link opens, and the place it sends, served back by code.
 */
package com.alrenix.record.server;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

class DeviceApi {

    /** A dash-cam bound to a user: a device number binds to one user, a user has one device. */
    static class Device {
        final String id;
        final String no;
        final String uid;

        Device(String id, String no, String uid) {
            this.id = id;
            this.no = no;
            this.uid = uid;
        }

        JSONObject json(String status) {
            JSONObject o = new JSONObject(true);
            o.put("id", id);
            o.put("status", status);
            o.put("device_no", no);
            return o;
        }
    }

    /** A pick code: the device that asked, and the place the friend sent (null until then). */
    static class Pick {
        final Device device;
        String la, lo;

        Pick(Device device) {
            this.device = device;
        }
    }

    static void register(ApiServer server) {
        Store store = server.store;
        Map<String, Device> byNo = new LinkedHashMap<>();
        Map<String, Pick> picks = new HashMap<>();
        int[] lastId = {0};

        // app_get_user_device/: the user's device, its name as the message; 201 without one
        server.on("app_get_user_device", call -> {
            Device device = deviceOf(byNo, call.user().uid);
            if (device == null) {
                throw new ApiServer.Fail(201, "您还没有绑定设备");
            }
            return new ApiServer.Said("我的设备 " + device.no, device.json("1"));
        });
        // app_user_device/ device_no: binds the scanned device to the user
        server.on("app_user_device", call -> {
            Store.User user = call.user();
            String no = call.need("device_no", "没有设备编号");
            Device bound = byNo.get(no);
            if (bound != null) {
                throw new ApiServer.Fail(202, bound.uid.equals(user.uid) ? "您已绑定该设备" : "该设备已被其他用户绑定");
            }
            if (deviceOf(byNo, user.uid) != null) {
                throw new ApiServer.Fail(203, "您已绑定了一台设备，请先解绑");
            }
            Device device = new Device(String.valueOf(++lastId[0]), no, user.uid);
            byNo.put(no, device);
            return new ApiServer.Said("绑定成功", device.json("1"));
        });
        // app_update_device/ device_id: unbinds the user's device, and its pick codes go with it
        server.on("app_update_device", call -> {
            Device device = deviceOf(byNo, call.user().uid);
            if (device == null || !device.id.equals(call.p("device_id"))) {
                throw new ApiServer.Fail(404, "没有这台设备");
            }
            byNo.remove(device.no);
            picks.values().removeIf(pick -> pick.device == device);
            return new ApiServer.Said("解绑成功", device.json("0"));
        });
        // app_get_trajectory_new/: the last position that the user's dash-cam reported (data.json)
        server.on("app_get_trajectory_new", call -> {
            if (deviceOf(byNo, call.user().uid) == null) {
                throw new ApiServer.Fail(201, "您还没有绑定设备");
            }
            long now = System.currentTimeMillis() / 1000;
            JSONObject last = null;
            for (Object o : store.data("positions")) {
                JSONObject position = (JSONObject) o;
                long time = position.getLongValue("time");
                if (time <= now && (last == null || time >= last.getLongValue("time"))) {
                    last = position;
                }
            }
            if (last == null) {
                throw new ApiServer.Fail(201, "没有位置信息");
            }
            JSONObject data = new JSONObject(true);
            data.put("la", last.getString("la"));
            data.put("lo", last.getString("lo"));
            data.put("time", last.getLongValue("time"));
            return data;
        });
        // get_deivce_code_url/ device_id, pick_code: the link to send the friend, for that code
        server.on("get_deivce_code_url", call -> {
            String code = call.need("pick_code", "没有接人码");
            Device device = null;
            for (Device d : byNo.values()) {
                if (d.id.equals(call.p("device_id"))) {
                    device = d;
                }
            }
            if (device == null) {
                throw new ApiServer.Fail(404, "没有这台设备");
            }
            picks.put(code, new Pick(device));
            JSONObject data = new JSONObject(true);
            data.put("url", server.origin + "/page/pick?code=" + code);
            return data;
        });
        // /page/pick?code=..: the friend's page; with la and lo, the place is kept for the code
        server.on("page/pick", call -> {
            Pick pick = picks.get(call.p("code"));
            if (pick == null) {
                return page("<p>链接已失效</p>");
            }
            String la = call.p("la").trim(), lo = call.p("lo").trim();
            if (!la.isEmpty() || !lo.isEmpty()) {
                try {
                    Double.parseDouble(la);
                    Double.parseDouble(lo);
                    pick.la = la;
                    pick.lo = lo;
                    return page("<p>位置已发送，请等待好友来接你</p>");
                } catch (NumberFormatException e) {
                    // shown again below
                }
            }
            return page("<h3>好友要来接你，发送你的位置</h3>"
                    + "<form method=\"post\" action=\"/page/pick?code=" + call.p("code").replaceAll("[^0-9A-Za-z]", "") + "\">"
                    + "<p>纬度 <input name=\"la\" id=\"la\"></p><p>经度 <input name=\"lo\" id=\"lo\"></p>"
                    + "<button type=\"submit\">发送我的位置</button></form>"
                    + "<script>if (navigator.geolocation) navigator.geolocation.getCurrentPosition(function (p) {"
                    + "document.getElementById('la').value = p.coords.latitude;"
                    + "document.getElementById('lo').value = p.coords.longitude; });</script>");
        });
        // get_location_info/ code: the place the friend sent for the user's pick code; 201 until then
        server.on("get_location_info", call -> {
            Store.User user = call.user();
            Pick pick = picks.get(call.p("code"));
            if (pick == null || !pick.device.uid.equals(user.uid)) {
                throw new ApiServer.Fail(404, "接人码无效");
            }
            if (pick.la == null) {
                throw new ApiServer.Fail(201, "好友还没有发送位置");
            }
            JSONObject data = new JSONObject(true);
            data.put("latitude", pick.la);
            data.put("longitude", pick.lo);
            return data;
        });
    }

    private static Device deviceOf(Map<String, Device> byNo, String uid) {
        for (Device device : byNo.values()) {
            if (device.uid.equals(uid)) {
                return device;
            }
        }
        return null;
    }

    private static String page(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>接我</title></head><body>"
                + body + "</body></html>";
    }
}
