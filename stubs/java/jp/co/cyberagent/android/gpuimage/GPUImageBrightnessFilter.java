/*
 * Stand-in for GPUImage 1.x's GPUImageBrightnessFilter (jp.co.cyberagent.android.gpuimage): takes its
 * brightness; no shader runs here.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {

    public GPUImageBrightnessFilter(float brightness) {
    }

    public void setBrightness(float brightness) {
    }
}
