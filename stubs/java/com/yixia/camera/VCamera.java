/*
 * Stand-in for the yixia video SDK's VCamera (com.yixia.camera), which no registry serves: the
 * folder where the SDK keeps its working files, ending with "/". The app never sets one, so it is
 * the SDK's folder under the phone's DCIM.
 */
package com.yixia.camera;

import android.os.Environment;

public class VCamera {

    public static String getVideoCachePath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/VCamera/";
    }
}
