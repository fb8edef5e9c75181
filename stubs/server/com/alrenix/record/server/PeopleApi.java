/* Part of the server stand-in (stubs/server): follows, fans, friends, letters, rankings and points. */
package com.alrenix.record.server;

class PeopleApi {

    static void register(ApiServer server) {
    }
}
