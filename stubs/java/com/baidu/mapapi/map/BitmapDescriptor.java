/* Stand-in for Baidu's map SDK (com.baidu.mapapi.map), which no registry serves: a marker's picture. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {

    private final int resourceId;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable it was made from, or 0 when it was made from a view. */
    public int getResourceId() {
        return resourceId;
    }

    /** The picture made from a view, or the one read from its drawable once it was drawn (else null). */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The picture, read from the resources of the map's context the first time it is drawn. */
    Bitmap bitmap(Context context) {
        if (bitmap == null && resourceId != 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        }
        return bitmap;
    }
}
