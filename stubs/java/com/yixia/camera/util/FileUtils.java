/*
 * Stand-in for the yixia video SDK's FileUtils (com.yixia.camera.util), which no registry
 * serves: the file checks and deletions the app calls.
 */
package com.yixia.camera.util;

import java.io.File;

public class FileUtils {

    public static boolean checkFile(File f) {
        return f != null && f.exists();
    }

    /** deletes the folder with everything in it */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    public static boolean deleteFile(File f) {
        return f != null && f.delete();
    }
}
