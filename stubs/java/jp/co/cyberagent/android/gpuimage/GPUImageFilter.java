/*
 * Stand-in for GPUImage 1.x's GPUImageFilter (jp.co.cyberagent.android.gpuimage): the plain
 * filter. No shader runs here; a filter only names itself, and subclasses ignore their parameter.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
