/*
 * Part of the server stand-in (stubs/server): a record's detail page, comments, praise, favourites
 * and homepages, following users, and private letters.
 * A comment is kept in Record.comments as {answer_id, question_id, uid, answer_content, add_time,
 * second_live: [{uid, message, add_time}]}; the names and avatars are added when it is listed.
 */
package com.alrenix.record.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class RecordApi {

    static void register(ApiServer server) {
        Store store = server.store;
        int[] answers = {0};
        server.on("app_get_video_info_by_id", call -> {
            Store.Record r = store.record(call.p("question_id"));
            r.views++;
            JSONObject o = store.recordJson(r, call.userOrNull());
            // the record's pictures: its photos, or a video's thumbnail
            List<String> images = new ArrayList<>(r.images);
            if (!r.isImage && !r.thumb.isEmpty()) {
                images.add(r.thumb);
            }
            o.put("images", images);
            return o;
        });
        server.on("app_get_video_answers_by_video_id", call -> {
            List<JSONObject> all = new ArrayList<>(store.record(call.p("question_id")).comments);
            Collections.reverse(all);
            JSONArray page = new JSONArray();
            for (JSONObject c : Store.page(all, call.i("page", 1), 10)) {
                JSONObject o = (JSONObject) c.clone();
                o.put("user_info", userInfo(store, c.getString("uid")));
                JSONArray replies = new JSONArray();
                for (Object reply : c.getJSONArray("second_live")) {
                    JSONObject rj = (JSONObject) ((JSONObject) reply).clone();
                    rj.putAll(userInfo(store, rj.getString("uid")));
                    replies.add(rj);
                }
                o.put("second_live", replies);
                page.add(o);
            }
            return page;
        });
        server.on("app_save_video_answer", call -> {
            Store.User user = call.user();
            Store.Record r = store.record(call.p("question_id"));
            JSONObject c = new JSONObject(true);
            c.put("answer_id", String.valueOf(++answers[0]));
            c.put("question_id", r.id);
            c.put("uid", user.uid);
            c.put("answer_content", call.need("answer_content", "评论内容不能为空"));
            c.put("add_time", now());
            c.put("second_live", new JSONArray());
            r.comments.add(c);
            return new ApiServer.Said("评论成功", c.getString("answer_id"));
        });
        server.on("app_save_answer_comment", call -> {
            Store.User user = call.user();
            String answerId = call.need("answer_id", "没有这条评论");
            String message = call.need("message", "回复内容不能为空");
            for (Store.Record r : store.records) {
                for (JSONObject c : r.comments) {
                    if (answerId.equals(c.getString("answer_id"))) {
                        JSONObject reply = new JSONObject(true);
                        reply.put("uid", user.uid);
                        reply.put("message", message);
                        reply.put("add_time", now());
                        c.getJSONArray("second_live").add(reply);
                        return new ApiServer.Said("回复成功", null);
                    }
                }
            }
            throw new ApiServer.Fail(404, "没有这条评论");
        });
        server.on("app_question_praise", call -> {
            Store.User user = call.user();
            Store.Record r = store.record(call.p("question_id"));
            boolean added = r.praise.add(user.uid) || !r.praise.remove(user.uid);
            JSONObject o = new JSONObject(true);
            o.put("has_thanks", added ? "1" : "0");
            o.put("thanks_count", String.valueOf(r.praise.size()));
            return new ApiServer.Said(added ? "点赞成功" : "已取消点赞", o);
        });
        server.on("app_add_video_favorite", call -> {
            Store.User user = call.user();
            Store.Record r = store.record(call.p("question_id"));
            boolean added = r.favorite.add(user.uid) || !r.favorite.remove(user.uid);
            JSONObject o = new JSONObject(true);
            o.put("has_favorite", added ? "1" : "0");
            o.put("collection_count", String.valueOf(r.favorite.size()));
            return new ApiServer.Said(added ? "收藏成功" : "已取消收藏", o);
        });
        server.on("app_get_user_info_by_id", call -> {
            Store.User user = store.users.get(call.p("id"));
            if (user == null) {
                throw new ApiServer.Fail(404, "用户不存在");
            }
            Store.User viewer = call.userOrNull();
            int videos = 0, shared = 0;
            for (Store.Record r : store.records) {
                if (r.uid.equals(user.uid)) {
                    shared++;
                    videos += r.isImage ? 0 : 1;
                }
            }
            JSONObject o = PeopleApi.person(user);
            o.put("signature", "");
            o.put("question_count", String.valueOf(videos));
            o.put("share_count", String.valueOf(shared));
            o.put("friend_count", String.valueOf(user.follows.size()));
            o.put("fans_count", String.valueOf(store.fans(user.uid)));
            o.put("follow_fans", viewer != null && viewer.follows.contains(user.uid) ? "1" : "0");
            return o;
        });
        // follows uid, or unfollows when already following: the message is then "remove"
        server.on("app_invoke_user", call -> {
            Store.User user = call.user();
            Store.User other = PeopleApi.other(store, user, call.p("uid"));
            if (user.follows.remove(other.uid)) {
                return new ApiServer.Said("remove", "0");
            }
            user.follows.add(other.uid);
            return new ApiServer.Said("add", "1");
        });
        server.on("app_get_user_question_list", call -> {
            Store.User viewer = call.userOrNull();
            JSONArray list = new JSONArray();
            for (Store.Record r : store.records) {
                if (r.uid.equals(call.p("uid"))) {
                    JSONObject o = store.recordJson(r, viewer);
                    o.put("username", o.getString("published_username"));
                    o.put("add_time", PeopleApi.time(r.addTime));
                    list.add(0, o);
                }
            }
            return list;
        });
        server.on("app_send_inbox", call -> {
            Store.User user = call.user();
            Store.User to = store.userByName(call.need("recipient", "收信人不能为空"));
            String message = call.need("message", "私信内容不能为空");
            if (to == null) {
                throw new ApiServer.Fail(404, "用户不存在");
            }
            if (to == user) {
                throw new ApiServer.Fail(400, "不能给自己发私信");
            }
            store.addLetter(user, to, message);
            return new ApiServer.Said("发送成功", null);
        });
        // the letters between the caller and uid, newest first; "" when there are none (a null data is left out of the reply)
        server.on("app_get_content_list_inbox", call -> {
            Store.User user = call.user();
            String other = call.p("uid");
            List<Store.Letter> talk = new ArrayList<>();
            for (Store.Letter l : store.letters) {
                if (l.from.equals(user.uid) && l.to.equals(other) || l.from.equals(other) && l.to.equals(user.uid)) {
                    talk.add(0, l);
                }
            }
            if (talk.isEmpty()) {
                return "";
            }
            JSONArray page = new JSONArray();
            for (Store.Letter l : Store.page(talk, call.i("page", 1), 10)) {
                JSONObject o = PeopleApi.person(store.users.get(l.from));
                o.put("last_message", l.message);
                o.put("update_time", PeopleApi.time(l.time));
                page.add(o);
            }
            return page;
        });
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static JSONObject userInfo(Store store, String uid) {
        Store.User u = store.users.get(uid);
        JSONObject o = new JSONObject(true);
        o.put("user_name", u.userName);
        o.put("avatar", u.avatar);
        return o;
    }
}
