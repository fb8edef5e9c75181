/* Stand-in for the Umeng share SDK's log (com.umeng.socialize.utils), which no registry serves: writes to android.util.Log. */
package com.umeng.socialize.utils;

public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
