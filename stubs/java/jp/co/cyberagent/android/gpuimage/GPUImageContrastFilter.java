/*
 * Stand-in for GPUImage 1.x's GPUImageContrastFilter (jp.co.cyberagent.android.gpuimage): keeps its
 * contrast; no shader runs here.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {

    private float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }
}
