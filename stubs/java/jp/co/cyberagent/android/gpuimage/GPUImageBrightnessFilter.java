/*
 * Stand-in for GPUImage 1.x's GPUImageBrightnessFilter (jp.co.cyberagent.android.gpuimage): keeps its
 * brightness; no shader runs here.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {

    private float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }
}
