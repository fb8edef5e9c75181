/*
 * Stand-in for the yixia video SDK's MediaObject (com.yixia.camera.model), which no registry
 * serves: one edit job, kept in its own folder, with its object file and its output video there.
 */
package com.yixia.camera.model;

import java.io.File;

public class MediaObject {

    private String mKey;
    private String mOutputDirectory;

    public MediaObject(String key, String path) {
        mKey = key;
        mOutputDirectory = path;
    }

    /** the file the job is saved in */
    public String getObjectFilePath() {
        return mOutputDirectory + File.separator + mKey + ".obj";
    }

    /** the video the job makes */
    public String getOutputTempVideoPath() {
        return mOutputDirectory + File.separator + mKey + ".mp4";
    }
}
