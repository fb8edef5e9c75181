/*
 * Stand-in for GPUImage 1.x's GPUImage (jp.co.cyberagent.android.gpuimage), which no registry
 * serves in the 1.x package layout. A renderer without OpenGL: it holds the image and the scale
 * type; the image is shown and saved as it is.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImage {

    public enum ScaleType { CENTER_INSIDE, CENTER_CROP }

    private ScaleType scaleType = ScaleType.CENTER_CROP;
    private Bitmap bitmap;

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The image as rendered: the image itself, the filters being no-ops here. */
    public Bitmap getBitmapWithFilterApplied() {
        return bitmap;
    }
}
