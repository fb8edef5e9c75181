/* Part of the server stand-in (stubs/server): the operator's text pages (protocol, rules). */
package com.alrenix.record.server;

import com.alibaba.fastjson.JSONObject;

class PageApi {

    static void register(ApiServer server) {
        // app_protocol_list/ type=protocol|manage: the text of that page, from data.json
        server.on("app_protocol_list", call -> {
            JSONObject page = server.store.data.getJSONObject("pages").getJSONObject(call.p("type"));
            if (page == null) {
                throw new ApiServer.Fail(404, "没有这个页面");
            }
            return page;
        });
    }
}
