/* Part of the server stand-in (stubs/server): goods, carts, addresses, orders and reviews. */
package com.alrenix.record.server;

class ShopApi {

    static void register(ApiServer server) {
    }
}
