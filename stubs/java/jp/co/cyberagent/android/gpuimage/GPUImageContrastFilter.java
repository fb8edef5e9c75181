/*
 * Stand-in for GPUImage 1.x's GPUImageContrastFilter (jp.co.cyberagent.android.gpuimage): takes its
 * contrast; no shader runs here.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {

    public GPUImageContrastFilter(float contrast) {
    }

    public void setContrast(float contrast) {
    }
}
