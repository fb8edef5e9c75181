/* Part of the server stand-in (stubs/server): feedback and privacy settings. */
package com.alrenix.record.server;

class FeedbackApi {

    static void register(ApiServer server) {
    }
}
