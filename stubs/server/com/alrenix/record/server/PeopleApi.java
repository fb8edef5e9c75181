/*
 * Part of the server stand-in (stubs/server): my records, favourites, praises and comments;
 * follows, fans, friends (mutual follows) and user search; the conversations of my letters;
 * hot users ranked by the praise their records got; points from sign-ins and publishing.
 */
package com.alrenix.record.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

class PeopleApi {

    /** points for a day's sign-in, and for a published record */
    static final int SIGN_POINTS = 5, PUBLISH_POINTS = 10;

    static void register(ApiServer server) {
        Store store = server.store;
        // uid -> the times (epoch seconds) of that user's sign-ins, oldest first
        Map<String, List<Long>> signIns = new HashMap<>();

        server.on("app_get_user_img_list", call -> {
            Store.User user = call.user();
            return records(store, user, call, r -> r.uid.equals(user.uid));
        });
        server.on("app_get_favorite_list", call -> {
            Store.User user = call.user();
            return pictures(records(store, user, call, r -> r.favorite.contains(user.uid)));
        });
        server.on("app_get_thanks_list", call -> {
            Store.User user = call.user();
            return pictures(records(store, user, call, r -> r.praise.contains(user.uid)));
        });
        // the comments I wrote, newest first, each with the record it is on
        server.on("app_get_user_answers_by_video_id", call -> {
            Store.User user = call.user();
            List<JSONObject> mine = new ArrayList<>();
            for (Store.Record r : store.records) {
                for (JSONObject c : r.comments) {
                    if (user.uid.equals(c.getString("uid"))) {
                        mine.add(c);
                    }
                }
            }
            mine.sort((a, b) -> Integer.compare(b.getIntValue("answer_id"), a.getIntValue("answer_id")));
            JSONArray list = new JSONArray();
            for (JSONObject c : mine) {
                JSONObject o = new JSONObject(true);
                o.put("question_id", c.getString("question_id"));
                o.put("attch", user.avatar);
                o.put("user_name", user.userName);
                o.put("answer_content", c.getString("answer_content"));
                o.put("add_time", time(c.getLongValue("add_time")));
                list.add(o);
            }
            return list;
        });
        // type=follows: whom I follow; type=fans: who follows me. follows "1": I follow them
        server.on("app_get_follow_users_list", call -> {
            Store.User user = call.user();
            boolean fans = "fans".equals(call.p("type"));
            List<Store.User> found = new ArrayList<>();
            for (Store.User u : store.users.values()) {
                if (fans ? u.follows.contains(user.uid) : user.follows.contains(u.uid)) {
                    found.add(u);
                }
            }
            JSONArray list = new JSONArray();
            for (Store.User u : Store.page(found, call.i("page", 1), 10)) {
                JSONObject o = person(u);
                o.put("follows", user.follows.contains(u.uid) ? "1" : "0");
                list.add(o);
            }
            return list;
        });
        // users whose name holds key; check "1": I follow them. "" when none is found
        server.on("app_get_user_search", call -> {
            Store.User user = call.user();
            JSONArray list = new JSONArray();
            for (Store.User u : search(store, user, call.need("key", "请输入搜索关键字"))) {
                JSONObject o = person(u);
                o.put("check", user.follows.contains(u.uid) ? "1" : "0");
                list.add(o);
            }
            return list.isEmpty() ? "" : list;
        });
        server.on("app_userFollowAdd", call -> {
            Store.User user = call.user();
            Store.User other = other(store, user, call.p("friend_uid"));
            user.follows.add(other.uid);
            return new ApiServer.Said("关注成功", "1");
        });
        server.on("app_userFollosDel", call -> {
            Store.User user = call.user();
            Store.User other = other(store, user, call.p("fans_uid"));
            user.follows.remove(other.uid);
            return new ApiServer.Said("已取消关注", "0");
        });
        // friends: the users I follow who follow me
        server.on("app_get_user_friends_list", call -> {
            Store.User user = call.user();
            List<Store.User> friends = new ArrayList<>();
            for (Store.User u : store.users.values()) {
                if (user.follows.contains(u.uid) && u.follows.contains(user.uid)) {
                    friends.add(u);
                }
            }
            JSONArray list = new JSONArray();
            for (Store.User u : Store.page(friends, call.i("page", 1), 10)) {
                list.add(person(u));
            }
            return list;
        });
        server.on("app_get_user_searchInterested", call -> {
            Store.User user = call.user();
            JSONArray list = new JSONArray();
            for (Store.User u : search(store, user, call.need("key", "请输入关键字"))) {
                list.add(person(u));
            }
            return list;
        });
        // my conversations, the latest first: the other user and the last letter between us;
        // "" when there is none
        server.on("app_get_list_inbox", call -> {
            Store.User user = call.user();
            Map<String, Store.Letter> last = new LinkedHashMap<>();
            for (int i = store.letters.size() - 1; i >= 0; i--) {
                Store.Letter l = store.letters.get(i);
                String other = l.from.equals(user.uid) ? l.to : l.to.equals(user.uid) ? l.from : null;
                if (other != null && !last.containsKey(other)) {
                    last.put(other, l);
                }
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, Store.Letter> e : Store.page(new ArrayList<>(last.entrySet()), call.i("page", 1), 10)) {
                JSONObject o = person(store.users.get(e.getKey()));
                o.put("last_message", e.getValue().message);
                o.put("update_time", time(e.getValue().time));
                list.add(o);
            }
            return list.isEmpty() ? "" : list;
        });
        // the users who published, ranked by the praise their records got
        server.on("app_get_hot_users_list", call -> {
            Store.User viewer = call.userOrNull();
            Map<String, Integer> thanks = new LinkedHashMap<>();
            for (Store.Record r : store.records) {
                thanks.merge(r.uid, r.praise.size(), Integer::sum);
            }
            List<String> ranked = new ArrayList<>(thanks.keySet());
            ranked.sort((a, b) -> thanks.get(b) - thanks.get(a));
            JSONArray list = new JSONArray();
            for (String uid : Store.page(ranked, call.i("page", 1), 10)) {
                JSONObject o = person(store.users.get(uid));
                o.put("signature", "");
                o.put("thanks_count", String.valueOf(thanks.get(uid)));
                o.put("follow_fans", viewer != null && viewer.follows.contains(uid) ? "1" : "0");
                list.add(o);
            }
            return list;
        });
        // balance, and status "1" when I signed in today
        server.on("app_integral_log", call -> {
            Store.User user = call.user();
            List<JSONObject> log = points(store, user, signIns);
            int balance = 0;
            for (JSONObject entry : log) {
                balance += entry.getIntValue("points");
            }
            JSONObject o = new JSONObject(true);
            o.put("balance", String.valueOf(balance));
            o.put("status", signedToday(signIns, user) ? "1" : "0");
            return o;
        });
        server.on("app_integral_sign", call -> {
            Store.User user = call.user();
            if (signedToday(signIns, user)) {
                throw new ApiServer.Fail(400, "今天已经签到过了");
            }
            signIns.computeIfAbsent(user.uid, k -> new ArrayList<>()).add(System.currentTimeMillis() / 1000);
            return new ApiServer.Said("签到成功，积分+" + SIGN_POINTS, null);
        });
        // the points history, newest first: {time, note}
        server.on("app_get_integral_list", call -> {
            Store.User user = call.user();
            List<JSONObject> log = points(store, user, signIns);
            Collections.reverse(log);
            JSONArray list = new JSONArray();
            for (JSONObject entry : Store.page(log, call.i("page", 1), 10)) {
                JSONObject o = new JSONObject(true);
                o.put("time", time(entry.getLongValue("time")));
                o.put("note", entry.getString("note"));
                list.add(o);
            }
            return list;
        });
    }

    /** A page of the records that pass, newest first, as viewer sees them. */
    static JSONArray records(Store store, Store.User viewer, Call call, Predicate<Store.Record> pass) {
        List<Store.Record> found = new ArrayList<>();
        for (Store.Record r : store.records) {
            if (pass.test(r)) {
                found.add(0, r);
            }
        }
        JSONArray list = new JSONArray();
        for (Store.Record r : Store.page(found, call.i("page", 1), 10)) {
            list.add(store.recordJson(r, viewer));
        }
        return list;
    }

    /** The favourite and praise tiles show "attachs": there it is the record's picture, as "attach". */
    private static JSONArray pictures(JSONArray records) {
        for (Object o : records) {
            ((JSONObject) o).put("attachs", ((JSONObject) o).getString("attach"));
        }
        return records;
    }

    /** The users other than me whose name holds key. */
    private static List<Store.User> search(Store store, Store.User me, String key) {
        List<Store.User> found = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (u != me && u.userName.contains(key)) {
                found.add(u);
            }
        }
        return found;
    }

    /** The user of uid, whom I may follow. */
    static Store.User other(Store store, Store.User me, String uid) throws ApiServer.Fail {
        Store.User other = store.users.get(uid);
        if (other == null) {
            throw new ApiServer.Fail(404, "用户不存在");
        }
        if (other == me) {
            throw new ApiServer.Fail(400, "不能关注自己");
        }
        return other;
    }

    static JSONObject person(Store.User u) {
        JSONObject o = new JSONObject(true);
        o.put("uid", u.uid);
        o.put("user_name", u.userName);
        o.put("avatar_file", u.avatar);
        return o;
    }

    /** What earned the user points, oldest first: {time, note, points}. */
    private static List<JSONObject> points(Store store, Store.User user, Map<String, List<Long>> signIns) {
        List<JSONObject> log = new ArrayList<>();
        for (Store.Record r : store.records) {
            if (r.uid.equals(user.uid)) {
                log.add(entry(r.addTime, r.isImage ? "发布照片" : "发布视频", PUBLISH_POINTS));
            }
        }
        for (long t : signIns.getOrDefault(user.uid, Collections.emptyList())) {
            log.add(entry(t, "每日签到", SIGN_POINTS));
        }
        log.sort((a, b) -> Long.compare(a.getLongValue("time"), b.getLongValue("time")));
        return log;
    }

    private static JSONObject entry(long time, String what, int points) {
        JSONObject o = new JSONObject(true);
        o.put("time", time);
        o.put("note", what + " +" + points);
        o.put("points", points);
        return o;
    }

    private static boolean signedToday(Map<String, List<Long>> signIns, Store.User user) {
        List<Long> times = signIns.get(user.uid);
        return times != null && day(times.get(times.size() - 1)).equals(day(System.currentTimeMillis() / 1000));
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
