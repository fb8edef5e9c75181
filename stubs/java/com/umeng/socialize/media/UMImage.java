/* Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the picture of a share. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    /** what the picture was made from: a URL, a Bitmap or a drawable id */
    public final Object source;

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        source = bitmap;
    }

    public UMImage(Context context, int drawableId) {
        source = drawableId;
    }
}
