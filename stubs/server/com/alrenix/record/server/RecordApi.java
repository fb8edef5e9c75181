/* Part of the server stand-in (stubs/server): a record's detail page, comments, praise, favourites and homepages. */
package com.alrenix.record.server;

class RecordApi {

    static void register(ApiServer server) {
    }
}
