/* Part of the server stand-in (stubs/server): bound devices, positions and pick codes. */
package com.alrenix.record.server;

class DeviceApi {

    static void register(ApiServer server) {
    }
}
