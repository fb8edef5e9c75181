/*
 * Part of the server stand-in (stubs/server): goods, favourites, carts, addresses, orders and
 * reviews. The goods, their pictures, the customer-service contacts and the banners are operator
 * data (data.json); an order is unpaid ("0") until Alipay's notice of the trade arrives.
 */
package com.alrenix.record.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class ShopApi {

    /** rows to a page of the goods, the cart and the orders */
    static final int PAGE_SIZE = 10;
    static final String UNPAID = "0", PAID = "1";

    static class Address {
        String id, userName, phone, detailed;
    }

    static class Order {
        String no, uid, goodsId, message, people, addr, phone, addTime, tradeNo = "", payTime = "";
        int count;
        double total;
        String status = UNPAID;
    }

    static void register(ApiServer server) {
        Store store = server.store;
        // goods id -> the goods of data.json, with "attachs" (picture URLs) and "pic" (the first)
        Map<String, JSONObject> goods = new LinkedHashMap<>();
        for (Object o : store.data("goods")) {
            JSONObject g = (JSONObject) o;
            JSONArray attachs = new JSONArray();
            for (Object p : g.getJSONArray("pictures")) {
                JSONObject picture = (JSONObject) p;
                attachs.add(server.keepBase64(picture.getString("file"), picture.getString("png")));
            }
            g.put("attachs", attachs);
            g.put("pic", attachs.get(0));
            goods.put(g.getString("id"), g);
        }
        // a banner shows its goods' picture: its "icon", as the banner pager reads it
        for (Object o : store.data("banners")) {
            JSONObject banner = (JSONObject) o;
            banner.put("icon", goods.get(banner.getString("goods_id")).getString("pic"));
        }
        Map<String, Set<String>> favourites = new HashMap<>();          // uid -> goods ids
        Map<String, Map<String, Integer>> carts = new HashMap<>();      // uid -> goods id -> count
        Map<String, List<Address>> addresses = new HashMap<>();         // uid -> addresses, the default first
        List<Order> orders = new ArrayList<>();
        Map<String, List<JSONObject>> reviews = new HashMap<>();        // goods id -> reviews, oldest first
        String secret = UUID.randomUUID().toString();
        int[] lastOrder = {0}, lastAddress = {0};

        server.on("app_good_list", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject g : Store.page(new ArrayList<>(goods.values()), call.i("page", 1), PAGE_SIZE)) {
                rows.add(pick(g, "id", "title", "pic", "price", "dis_price", "component"));
            }
            return rows;
        });
        server.on("app_good_details", call -> {
            JSONObject g = goodsOf(goods, call.p("id"));
            Store.User user = call.userOrNull();
            JSONObject o = pick(g, "id", "title", "attachs", "component", "use", "price", "promotion");
            o.put("comments", String.valueOf(reviews.getOrDefault(g.getString("id"), new ArrayList<>()).size()));
            o.put("collection", user != null && favourites.getOrDefault(user.uid, new LinkedHashSet<>()).contains(g.getString("id")) ? "1" : "0");
            return o;
        });
        server.on("app_good_comments", call -> reviews.getOrDefault(goodsOf(goods, call.p("id")).getString("id"), new ArrayList<>()));
        server.on("app_add_good_collection", call -> {
            Store.User user = call.user();
            favourites.computeIfAbsent(user.uid, k -> new LinkedHashSet<>()).add(goodsOf(goods, call.p("id")).getString("id"));
            return "1";
        });
        server.on("app_del_good_collection", call -> {
            Store.User user = call.user();
            favourites.getOrDefault(user.uid, new LinkedHashSet<>()).remove(call.p("id"));
            return "1";
        });
        server.on("app_get_customer_service", call -> store.data("customer_service"));

        // the cart: one row per goods
        server.on("app_add_good_cart", call -> {
            Store.User user = call.user();
            carts.computeIfAbsent(user.uid, k -> new LinkedHashMap<>()).merge(goodsOf(goods, call.p("id")).getString("id"), 1, Integer::sum);
            return "1";
        });
        server.on("app_get_good_cart_list", call -> {
            Store.User user = call.user();
            List<JSONObject> rows = new ArrayList<>();
            for (String id : carts.getOrDefault(user.uid, new LinkedHashMap<>()).keySet()) {
                JSONObject row = pick(goods.get(id), "attachs", "price", "use", "component");
                row.put("product_id", id);
                rows.add(row);
            }
            return Store.page(rows, call.i("page", 1), PAGE_SIZE);
        });
        server.on("app_del_good_cart", call -> {
            Store.User user = call.user();
            if (carts.getOrDefault(user.uid, new LinkedHashMap<>()).remove(call.p("id")) == null) {
                throw new ApiServer.Fail(404, "购物车里没有这件商品");
            }
            return "1";
        });

        // delivery addresses: the first is the default
        server.on("app_add_user_address_list", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Address a : addresses.getOrDefault(call.user().uid, new ArrayList<>())) {
                rows.add(addressJson(a, rows.isEmpty()));
            }
            return rows;
        });
        server.on("app_add_user_address", call -> {
            Store.User user = call.user();
            Address a = new Address();
            a.id = String.valueOf(++lastAddress[0]);
            fill(a, call);
            addresses.computeIfAbsent(user.uid, k -> new ArrayList<>()).add(a);
            return null;
        });
        server.on("app_update_user_address", call -> {
            fill(addressOf(addresses, call.user(), call.p("address_id")), call);
            return null;
        });
        server.on("app_del_user_address", call -> {
            Store.User user = call.user();
            addresses.get(user.uid).remove(addressOf(addresses, user, call.p("address_id")));
            return null;
        });

        // orders
        server.on("app_good_user_confirm_order", call -> {
            Store.User user = call.user();
            JSONObject g = goodsOf(goods, call.p("id"));
            JSONObject o = pick(g, "title", "price", "attachs", "freight");
            List<Address> mine = addresses.getOrDefault(user.uid, new ArrayList<>());
            if (!mine.isEmpty()) {
                Address a = mine.get(0);
                o.put("address_id", a.id);
                o.put("user_name", a.userName);
                o.put("mobile", a.phone);
                o.put("detailed", a.detailed);
            }
            return o;
        });
        server.on("app_add_good_order", call -> {
            Store.User user = call.user();
            JSONObject g = goodsOf(goods, call.p("id"));
            Address a = addressOf(addresses, user, call.p("address_id"));
            int count = call.i("count", 0);
            if (count < 1) {
                throw new ApiServer.Fail(400, "购买数量不对");
            }
            double total = g.getDoubleValue("price") * count + g.getDoubleValue("freight");
            if (!sameMoney(call.p("total"), total)) {
                throw new ApiServer.Fail(400, "订单金额有误");
            }
            Order order = new Order();
            order.no = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", ++lastOrder[0]);
            order.uid = user.uid;
            order.goodsId = g.getString("id");
            order.count = count;
            order.total = total;
            order.message = call.p("message");
            order.people = a.userName;
            order.phone = a.phone;
            order.addr = a.detailed;
            order.addTime = now();
            orders.add(0, order);
            JSONObject o = new JSONObject(true);
            o.put("out_trade_no", order.no);
            o.put("title", g.getString("title"));
            o.put("total", money(total));
            o.put("body", g.getString("title") + " x" + count);
            return o;
        });
        server.on("app_get_good_order_list", call -> {
            Store.User user = call.user();
            List<JSONObject> rows = new ArrayList<>();
            for (Order order : orders) {
                if (order.uid.equals(user.uid)) {
                    rows.add(orderJson(order, goods.get(order.goodsId)));
                }
            }
            return Store.page(rows, call.i("page", 1), PAGE_SIZE);
        });
        server.on("app_get_good_order_user_id", call -> {
            Order order = orderOf(orders, call.user(), call.p("order_no"));
            JSONObject o = orderJson(order, goods.get(order.goodsId));
            o.put("people", order.people);
            o.put("phone", order.phone);
            o.put("addr", order.addr);
            o.put("order_number", order.tradeNo);
            o.put("add_time", order.addTime);
            o.put("pay_time", order.payTime);
            o.put("deliver_goods_time", "");
            o.put("count", order.count);
            o.put("message", order.message);
            return o;
        });
        server.on("app_del_good_order_user_id", call -> {
            orders.remove(orderOf(orders, call.user(), call.p("order_no")));
            return null;
        });
        server.on("app_good_user_comments", call -> {
            Store.User user = call.user();
            String id = goodsOf(goods, call.p("id")).getString("id");
            String message = call.need("message", "请输入评价内容");
            if (orders.stream().noneMatch(o -> o.uid.equals(user.uid) && o.goodsId.equals(id) && PAID.equals(o.status))) {
                throw new ApiServer.Fail(400, "购买并付款后才能评价");
            }
            JSONObject review = new JSONObject(true);
            review.put("uid", user.uid);
            review.put("user_name", user.userName);
            review.put("avatar", user.avatar);
            review.put("message", message);
            review.put("add_time", now());
            reviews.computeIfAbsent(id, k -> new ArrayList<>()).add(review);
            return null;
        });

        // Alipay: the signed order string for the SDK, and Alipay's notice of a paid trade
        server.on("create_alipay_url", call -> {
            Order order = orderOf(orders, call.user(), call.p("out_trade_no"));
            if (!UNPAID.equals(order.status)) {
                throw new ApiServer.Fail(400, "订单已付款");
            }
            if (!sameMoney(call.p("total_fee"), order.total)) {
                throw new ApiServer.Fail(400, "订单金额有误");
            }
            String content = "partner=\"2088000000000000\"&out_trade_no=\"" + order.no + "\"&subject=\"" + call.p("subject")
                    + "\"&body=\"" + call.p("body") + "\"&total_fee=\"" + money(order.total) + "\"&notify_url=\""
                    + server.origin + "/?/api/alipay_notify/\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"";
            // Unlike Alipay, which takes sign_type "RSA" to mean an RSA signature made with the
            // merchant's private key, this stub signs with a Base64 SHA-256 digest of the content
            // followed by a random secret made for each run, so only this stub can produce or
            // check the sign.
            byte[] sign = MessageDigest.getInstance("SHA-256").digest((content + secret).getBytes(StandardCharsets.UTF_8));
            JSONObject o = new JSONObject(true);
            o.put("params", content + "&sign=\"" + Base64.getEncoder().encodeToString(sign) + "\"&sign_type=\"RSA\"");
            return o;
        });
        server.on("alipay_notify", call -> {
            Order order = null;
            for (Order o : orders) {
                if (o.no.equals(call.p("out_trade_no"))) {
                    order = o;
                }
            }
            if (order == null || !"TRADE_SUCCESS".equals(call.p("trade_status")) || !sameMoney(call.p("total_fee"), order.total)) {
                throw new ApiServer.Fail(400, "fail");
            }
            if (UNPAID.equals(order.status)) {
                order.status = PAID;
                order.tradeNo = call.need("trade_no", "fail");
                order.payTime = now();
            }
            return "success";
        });
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String key : keys) {
            o.put(key, from.get(key));
        }
        return o;
    }

    private static JSONObject goodsOf(Map<String, JSONObject> goods, String id) throws ApiServer.Fail {
        JSONObject g = goods.get(id);
        if (g == null) {
            throw new ApiServer.Fail(404, "商品不存在");
        }
        return g;
    }

    private static Address addressOf(Map<String, List<Address>> addresses, Store.User user, String id) throws ApiServer.Fail {
        for (Address a : addresses.getOrDefault(user.uid, new ArrayList<>())) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        throw new ApiServer.Fail(404, "请选择收货地址");
    }

    private static void fill(Address a, Call call) throws ApiServer.Fail {
        a.userName = call.need("user_name", "请输入姓名");
        a.phone = call.need("phone", "请输入电话");
        a.detailed = call.need("detailed", "请输入地址");
    }

    private static JSONObject addressJson(Address a, boolean isDefault) {
        JSONObject o = new JSONObject(true);
        o.put("address_id", a.id);
        o.put("user_name", a.userName);
        o.put("phone", a.phone);
        o.put("detailed", a.detailed);
        o.put("is_default", isDefault ? "1" : "0");
        return o;
    }

    private static Order orderOf(List<Order> orders, Store.User user, String no) throws ApiServer.Fail {
        for (Order o : orders) {
            if (o.no.equals(no) && o.uid.equals(user.uid)) {
                return o;
            }
        }
        throw new ApiServer.Fail(404, "订单不存在");
    }

    private static JSONObject orderJson(Order order, JSONObject g) {
        JSONObject o = pick(g, "title", "use", "attachs", "price");
        o.put("order_no", order.no);
        o.put("good_id", Integer.parseInt(order.goodsId));
        o.put("total", money(order.total));
        o.put("status", order.status);
        o.put("status_name", PAID.equals(order.status) ? "已付款" : "待付款");
        return o;
    }

    /** the amount sent equals the amount computed, to the fen */
    private static boolean sameMoney(String sent, double amount) {
        try {
            return Math.abs(Double.parseDouble(sent.trim()) - amount) < 0.005;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String money(double amount) {
        return String.format("%.2f", amount);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
