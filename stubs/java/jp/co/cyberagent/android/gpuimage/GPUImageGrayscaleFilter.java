/*
 * Stand-in for GPUImage 1.x's GPUImageGrayscaleFilter (jp.co.cyberagent.android.gpuimage): no
 * parameter; no shader runs here.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
}
