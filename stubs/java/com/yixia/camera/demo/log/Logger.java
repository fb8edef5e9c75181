/*
 * Stand-in for the logger of the yixia video SDK's demo (com.yixia.camera.demo.log), which no
 * registry serves: writes to android.util.Log.
 */
package com.yixia.camera.demo.log;

import android.util.Log;

public class Logger {

    public static void e(Throwable e) {
        Log.e("Logger", String.valueOf(e), e);
    }
}
