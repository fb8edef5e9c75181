/*
 * Stand-in for GPUImage 1.x's GPUImageSepiaFilter (jp.co.cyberagent.android.gpuimage): keeps its
 * intensity; no shader runs here.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {

    private float intensity;

    public GPUImageSepiaFilter(float intensity) {
        this.intensity = intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
