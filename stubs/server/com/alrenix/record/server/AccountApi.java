/* Part of the server stand-in (stubs/server): accounts, sessions and profiles. */
package com.alrenix.record.server;

import com.alibaba.fastjson.JSONObject;

class AccountApi {

    static void register(ApiServer server) {
        Store store = server.store;
        server.on("app_register", call -> {
            String name = call.need("user_name", "用户名不能为空");
            String password = call.need("password", "密码不能为空");
            if (!password.equals(call.p("password2"))) {
                throw new ApiServer.Fail(400, "两次密码不一致");
            }
            if (store.userByName(name) != null) {
                throw new ApiServer.Fail(400, "用户名已存在");
            }
            return session(store, store.addUser(name, password));
        });
        server.on("app_login", call -> {
            Store.User user = store.userByName(call.need("user_name", "用户名不能为空"));
            if (user == null || !user.password.equals(call.p("password"))) {
                throw new ApiServer.Fail(400, "用户名或密码错误");
            }
            return session(store, user);
        });
        server.on("app_logout", call -> {
            store.sessions.remove(call.p("session_id"));
            return null;
        });
        // a third-party sign-in: the open id of a bound account logs it in
        server.on("app_qq_user_login", call -> {
            String openId = call.need("openid", "缺少openid");
            for (Store.User user : store.users.values()) {
                if (openId.equals(user.openId)) {
                    return session(store, user);
                }
            }
            throw new ApiServer.Fail(201, "该账号尚未绑定，请先注册");
        });
        server.on("app_user_qq_register", call -> {
            String openId = call.need("openid", "缺少openid");
            JSONObject data = (JSONObject) server.endpoint("app_register").handle(call);
            store.users.get(data.getString("uid")).openId = openId;
            return data;
        });
        server.on("app_get_user_info_by_uid", call -> {
            Store.User user = call.user();
            int questions = 0, answers = 0, letters = 0;
            for (Store.Record record : store.records) {
                questions += record.uid.equals(user.uid) ? 1 : 0;
                for (JSONObject comment : record.comments) {
                    answers += user.uid.equals(comment.getString("uid")) ? 1 : 0;
                }
            }
            for (Store.Letter letter : store.letters) {
                letters += letter.to.equals(user.uid) ? 1 : 0;
            }
            JSONObject data = new JSONObject(true);
            data.put("uid", user.uid);
            data.put("user_name", user.userName);
            data.put("avatar", user.avatar);
            data.put("question_count", String.valueOf(questions));
            data.put("fans_count", String.valueOf(store.fans(user.uid)));
            data.put("answer_count", String.valueOf(answers));
            data.put("inbox_recv", String.valueOf(letters));
            data.put("friend_count", String.valueOf(user.follows.size()));
            return data;
        });
        server.on("app_avatar_upload", call -> {
            Store.User user = call.user();
            String url = call.keep("photo");
            if (url == null) {
                throw new ApiServer.Fail(400, "没有头像图片");
            }
            user.avatar = url;
            return url;
        });
    }

    /** Opens a session: what register and login answer. */
    static JSONObject session(Store store, Store.User user) {
        JSONObject data = new JSONObject(true);
        data.put("uid", user.uid);
        data.put("user_name", user.userName);
        data.put("session_id", store.login(user));
        return data;
    }
}
