/*
 * Stand-in for GPUImage 1.x's GPUImageSepiaFilter (jp.co.cyberagent.android.gpuimage): takes its
 * intensity; no shader runs here.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {

    public GPUImageSepiaFilter(float intensity) {
    }

    public void setIntensity(float intensity) {
    }
}
