/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi), which no registry serves: initialize keeps the
 * application's context for the parts that take none (the place search).
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    /** The context given to initialize; the SDK refuses to work without it. */
    public static Context context() {
        if (context == null) {
            throw new IllegalStateException("SDKInitializer.initialize was not called");
        }
        return context;
    }
}
