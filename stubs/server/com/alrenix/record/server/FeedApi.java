/* Part of the server stand-in (stubs/server): the home feeds: categories, records by category, records near by. */
package com.alrenix.record.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class FeedApi {

    static void register(ApiServer server) {
        Store store = server.store;
        server.on("app_getcategory", call -> store.data("categories"));
        // category_id "0" is the newest of all; page is 1-based, 10 to a page
        server.on("app_get_question_list_by_category", call -> {
            String category = call.p("category_id").isEmpty() ? "0" : call.p("category_id");
            return PeopleApi.records(store, call.userOrNull(), call, r -> "0".equals(category) || category.equals(r.categoryId));
        });
        // every record that has a place, for the map
        server.on("app_get_question_list", call -> {
            JSONArray data = new JSONArray();
            for (Store.Record record : store.records) {
                if (!record.lat.isEmpty() && !record.lng.isEmpty()) {
                    JSONObject o = new JSONObject(true);
                    o.put("question_id", record.id);
                    o.put("question_lat", Double.parseDouble(record.lat));
                    o.put("question_long", Double.parseDouble(record.lng));
                    o.put("attach", record.isImage ? record.attach : record.thumb);
                    data.add(o);
                }
            }
            return data;
        });
    }
}
