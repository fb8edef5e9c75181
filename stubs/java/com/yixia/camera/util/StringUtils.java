/*
 * Stand-in for the yixia video SDK's StringUtils (com.yixia.camera.util), which no registry
 * serves.
 */
package com.yixia.camera.util;

public class StringUtils {

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
