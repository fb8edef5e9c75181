/* Part of the server stand-in (stubs/server): feedback and privacy settings. */
package com.alrenix.record.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FeedbackApi {

    /** messages to a page of the conversation */
    static final int PAGE_SIZE = 10;

    static void register(ApiServer server) {
        Store store = server.store;
        // uid -> that user's feedback conversation, oldest first
        Map<String, List<JSONObject>> opinions = new HashMap<>();
        server.on("app_get_user_opinion_category", call -> store.data("opinion_categories"));
        server.on("app_add_user_opinion", call -> {
            Store.User user = call.user();
            String categoryId = call.need("category_id", "请选择要反馈问题的类型");
            if (store.data("opinion_categories").stream().noneMatch(c -> categoryId.equals(((JSONObject) c).getString("category_id")))) {
                throw new ApiServer.Fail(400, "请选择要反馈问题的类型");
            }
            JSONObject m = new JSONObject(true);
            String type = call.p("type");
            if ("0".equals(type)) {
                m.put("message", call.need("message", "请输入要反馈的问题内容"));
            } else if ("1".equals(type)) {
                String url = call.keep("message");
                if (url == null) {
                    throw new ApiServer.Fail(400, "请上传录音");
                }
                m.put("message", url);
                m.put("record_time", call.need("record_time", "录音时长不能为空"));
            } else {
                throw new ApiServer.Fail(400, "消息类型不对");
            }
            m.put("type", type);
            m.put("category_id", categoryId);
            m.put("stat", "0");
            opinions.computeIfAbsent(user.uid, k -> new ArrayList<>()).add(m);
            return null;
        });
        server.on("app_get_user_opinion_list", call -> {
            Store.User user = call.user();
            List<JSONObject> all = new ArrayList<>(opinions.getOrDefault(user.uid, new ArrayList<>()));
            // page 1 holds the latest messages, newest first; later pages go back in time
            Collections.reverse(all);
            List<JSONObject> page = new ArrayList<>();
            for (JSONObject m : Store.page(all, call.i("page", 1), PAGE_SIZE)) {
                JSONObject row = new JSONObject(true);
                row.putAll(m);
                row.put("attch", user.avatar);
                page.add(row);
            }
            return page;
        });
        // The privacy screen sends the same bare call to read a setting (on opening), to change it
        // (on a tap) and again on leaving: each call switches the setting and answers its new
        // value, so the reply is always what is saved, and opening and leaving cancel out.
        server.on("app_user_state_inbox", call -> {
            Store.User user = call.user();
            user.stateInbox = 1 - user.stateInbox;
            return user.stateInbox;
        });
        server.on("app_user_state_video", call -> {
            Store.User user = call.user();
            user.stateVideo = 1 - user.stateVideo;
            return user.stateVideo;
        });
    }
}
