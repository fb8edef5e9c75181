/*
 * Part of the server stand-in (stubs/server): publishing records (an upload key, the photo or the
 * video with its text and place, extra pictures, the thumbnail), the dash-cam's reported
 * positions by time, and the car logos that the video editor burns in (operator data).
 */
package com.alrenix.record.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class PublishApi {

    static void register(ApiServer server) {
        Store store = server.store;
        // upload key -> the record published under it, or the thumbnail sent before the video
        Map<String, Store.Record> byKey = new HashMap<>();
        Map<String, String> thumbs = new HashMap<>();
        server.on("app_question_key", call -> {
            call.user();
            return UUID.randomUUID().toString().replace("-", "");
        });
        server.on("app_user_thumb", call -> {
            call.user();
            String url = call.keep("thumb");
            if (url == null) {
                throw new ApiServer.Fail(400, "没有缩略图");
            }
            thumbs.put(call.need("attach_access_key", "缺少上传key"), url);
            return url;
        });
        server.on("app_add_user_img_data", call -> {
            Store.User user = call.user();
            String key = call.need("attach_access_key", "缺少上传key");
            String url = call.keep("file_img");
            if (url == null) {
                throw new ApiServer.Fail(400, "没有图片");
            }
            Store.Record record = publish(store, user, call, true);
            record.attach = url;
            record.thumb = url;
            record.images.add(url);
            byKey.put(key, record);
            return shareReturn(store, record);
        });
        server.on("app_user_file_img", call -> {
            call.user();
            Store.Record record = byKey.get(call.need("attach_access_key", "缺少上传key"));
            String url = call.keep("file_img");
            if (record == null || url == null) {
                throw new ApiServer.Fail(400, "上传失败");
            }
            record.images.add(url);
            return url;
        });
        server.on("app_user_question", call -> {
            Store.User user = call.user();
            String key = call.need("attach_access_key", "缺少上传key");
            String url = call.keep("data");
            if (url == null) {
                throw new ApiServer.Fail(400, "没有视频文件");
            }
            Store.Record record = publish(store, user, call, false);
            record.attach = url;
            record.thumb = thumbs.containsKey(key) ? thumbs.remove(key) : "";
            byKey.put(key, record);
            return shareReturn(store, record);
        });
        // op_time, end_time (epoch seconds): the positions the dash-cam reported in that window
        server.on("app_get_time_position_list", call -> {
            long from = Long.parseLong(call.need("op_time", "缺少时间"));
            long to = Long.parseLong(call.need("end_time", "缺少时间"));
            JSONArray found = new JSONArray();
            for (Object o : store.data("positions")) {
                long time = ((JSONObject) o).getLongValue("time");
                if (time >= from && time <= to) {
                    found.add(o);
                }
            }
            if (found.isEmpty()) {
                throw new ApiServer.Fail(201, "该时间段没有数据");
            }
            return found;
        });
        // the operator's car logos, kept as files at start and listed with their URLs
        JSONArray logos = new JSONArray();
        for (Object o : store.data("car_logos")) {
            JSONObject logo = (JSONObject) o;
            JSONObject item = new JSONObject(true);
            item.put("name", logo.getString("name"));
            item.put("url", server.keepBase64(logo.getString("file"), logo.getString("png")));
            logos.add(item);
        }
        server.on("app_get_car_logo_list", call -> logos);
    }

    private static Store.Record publish(Store store, Store.User user, Call call, boolean isImage) {
        Store.Record record = store.addRecord(user);
        record.isImage = isImage;
        record.content = call.p("question_content");
        record.lng = call.p("long");
        record.lat = call.p("lat");
        record.state = call.p("state");
        record.city = call.p("city");
        record.locality = call.p("locality");
        record.street = call.p("street");
        return record;
    }

    private static JSONObject shareReturn(Store store, Store.Record record) {
        JSONObject data = new JSONObject(true);
        data.put("question_id", record.id);
        data.put("share_url", store.shareUrl(record));
        return data;
    }
}
