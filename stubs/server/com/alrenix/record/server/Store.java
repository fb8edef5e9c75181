/* Part of the server stand-in (stubs/server): what users made, kept in memory, and the operator data. */
package com.alrenix.record.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

    public static class User {
        public final String uid;
        public String userName;
        public String password;
        public String avatar = "";
        /** third-party sign-in bound to this account */
        public String openId;
        /** uids this user follows */
        public final Set<String> follows = new LinkedHashSet<>();
        /**
         * privacy (FeedbackApi): who sees my activity and who sees my videos, 0 everyone, 1 friends only,
         * as the privacy screen shows it; each of its calls switches the value, one on opening, one on leaving
         */
        public int stateInbox, stateVideo;

        User(String uid, String userName, String password) {
            this.uid = uid;
            this.userName = userName;
            this.password = password;
        }
    }

    /** A published record: a video, or photos. */
    public static class Record {
        public final String id;
        public final String uid;
        public final long addTime = System.currentTimeMillis() / 1000;
        public String content = "";
        public boolean isImage;
        public String categoryId = "0";
        /** the video, or the first photo */
        public String attach = "";
        public String thumb = "";
        public final List<String> images = new ArrayList<>();
        public String lat = "", lng = "", state = "", city = "", locality = "", street = "";
        public final Set<String> praise = new LinkedHashSet<>();
        public final Set<String> favorite = new LinkedHashSet<>();
        public int views;
        public final List<JSONObject> comments = new ArrayList<>();

        Record(String id, String uid) {
            this.id = id;
            this.uid = uid;
        }

        public String address() {
            return state + city + locality + street;
        }
    }

    /** A private letter. */
    public static class Letter {
        public final String from;
        public final String to;
        public final String message;
        public final long time = System.currentTimeMillis() / 1000;

        Letter(String from, String to, String message) {
            this.from = from;
            this.to = to;
            this.message = message;
        }
    }

    private final ApiServer server;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, User> sessions = new LinkedHashMap<>();
    public final List<Record> records = new ArrayList<>();
    /** every private letter, oldest first */
    public final List<Letter> letters = new ArrayList<>();
    /** the operator data of data.json */
    public final JSONObject data;

    Store(ApiServer server) throws IOException {
        this.server = server;
        try (InputStream in = Store.class.getResourceAsStream("/data.json")) {
            data = JSON.parseObject(new String(ApiServer.readAll(in), StandardCharsets.UTF_8));
        }
    }

    public JSONArray data(String section) {
        return data.getJSONArray(section);
    }

    public User addUser(String userName, String password) {
        User user = new User(String.valueOf(users.size() + 1), userName, password);
        users.put(user.uid, user);
        return user;
    }

    public User userByName(String userName) {
        for (User user : users.values()) {
            if (user.userName.equals(userName)) {
                return user;
            }
        }
        return null;
    }

    /** Opens a session for the user and gives its session_id. */
    public String login(User user) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, user);
        return sessionId;
    }

    /** How many users follow uid. */
    public int fans(String uid) {
        int fans = 0;
        for (User user : users.values()) {
            fans += user.follows.contains(uid) ? 1 : 0;
        }
        return fans;
    }

    public Letter addLetter(User from, User to, String message) {
        Letter letter = new Letter(from.uid, to.uid, message);
        letters.add(letter);
        return letter;
    }

    public Record addRecord(User user) {
        Record record = new Record(String.valueOf(records.size() + 1), user.uid);
        records.add(record);
        return record;
    }

    public Record record(String id) throws ApiServer.Fail {
        for (Record record : records) {
            if (record.id.equals(id)) {
                return record;
            }
        }
        throw new ApiServer.Fail(404, "内容不存在");
    }

    /** A record with the field names the app's entities read, as seen by viewer (may be null). */
    public JSONObject recordJson(Record r, User viewer) {
        User author = users.get(r.uid);
        JSONObject o = new JSONObject(true);
        o.put("question_id", r.id);
        o.put("question_content", r.content);
        o.put("question_detail", r.content);
        o.put("add_time", String.valueOf(r.addTime));
        o.put("published_uid", r.uid);
        o.put("published_username", author.userName);
        o.put("publish_user_name", author.userName);
        o.put("avatar", author.avatar);
        o.put("publish_user_avatar", author.avatar);
        o.put("is_image", r.isImage ? "1" : "0");
        o.put("has_attach", "1");
        o.put("attach", r.isImage ? r.attach : r.thumb);
        o.put("attachs", r.attach);
        o.put("attachs_img", String.join(",", r.images));
        o.put("thumb", r.thumb);
        o.put("location", r.address());
        o.put("question_addr", r.address());
        o.put("question_long", r.lng);
        o.put("question_lat", r.lat);
        o.put("question_state", r.state);
        o.put("question_city", r.city);
        o.put("question_locality", r.locality);
        o.put("question_street", r.street);
        o.put("thanks_count", String.valueOf(r.praise.size()));
        o.put("collection_count", String.valueOf(r.favorite.size()));
        o.put("comment_count", String.valueOf(r.comments.size()));
        o.put("answer_count", String.valueOf(r.comments.size()));
        o.put("view_count", String.valueOf(r.views));
        o.put("has_thanks", viewer != null && r.praise.contains(viewer.uid) ? "1" : "0");
        o.put("has_favorite", viewer != null && r.favorite.contains(viewer.uid) ? "1" : "0");
        o.put("user_follow", viewer != null && viewer.follows.contains(r.uid) ? "1" : "0");
        o.put("share_url", shareUrl(r));
        return o;
    }

    /** The address that shares the record. */
    public String shareUrl(Record r) {
        return server.origin + "/page/share/" + r.id;
    }

    /** One page (1-based) of a list, pageSize to a page. */
    public static <T> List<T> page(List<T> all, int page, int pageSize) {
        int from = Math.max(0, (page - 1) * pageSize);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }
}
