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
