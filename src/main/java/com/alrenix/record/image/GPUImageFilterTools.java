/*
 * Lets the user pick an image filter and then tune it: showDialog maps the tapped list index to a
 * new filter via createFilter and passes it to the listener, and a FilterAdjuster wrapping that
 * filter turns a 0–100 progress value into the filter's parameter.
 */
package com.alrenix.record.image;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/**
 * 滤镜：选择滤镜的对话框，以及用进度条调节滤镜的参数
 */
public class GPUImageFilterTools {

	private static final String[] NAMES = {"原图", "对比度", "亮度", "怀旧", "黑白"};

	public static void showDialog(final Context context, final OnGpuImageFilterChosenListener listener) {
		// The tapped position indexes NAMES and is also what createFilter switches on, so both
		// must keep the same order.
		new AlertDialog.Builder(context).setTitle("选择滤镜").setItems(NAMES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onGpuImageFilterChosenListener(createFilter(which));
			}
		}).show();
	}

	/**
	 * Index 0 and any value outside 1–4 yield a plain GPUImageFilter.
	 */
	private static GPUImageFilter createFilter(int which) {
		switch (which) {
		case 1:
			return new GPUImageContrastFilter(2.0f);
		case 2:
			return new GPUImageBrightnessFilter(0.5f);
		case 3:
			return new GPUImageSepiaFilter(1.0f);
		case 4:
			return new GPUImageGrayscaleFilter();
		default:
			return new GPUImageFilter();
		}
	}

	public interface OnGpuImageFilterChosenListener {
		void onGpuImageFilterChosenListener(GPUImageFilter filter);
	}

	/** 把进度条的百分比换成滤镜的参数 */
	public static class FilterAdjuster {
		private final GPUImageFilter filter;

		public FilterAdjuster(GPUImageFilter filter) {
			this.filter = filter;
		}

		/**
		 * False for the grayscale and plain filters, for which adjust does nothing.
		 */
		public boolean canAdjust() {
			return filter instanceof GPUImageContrastFilter || filter instanceof GPUImageBrightnessFilter
					|| filter instanceof GPUImageSepiaFilter;
		}

		public void adjust(int percentage) {
			if (filter instanceof GPUImageContrastFilter) {
				((GPUImageContrastFilter) filter).setContrast(range(percentage, 0.0f, 4.0f));
			} else if (filter instanceof GPUImageBrightnessFilter) {
				((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1.0f, 1.0f));
			} else if (filter instanceof GPUImageSepiaFilter) {
				((GPUImageSepiaFilter) filter).setIntensity(range(percentage, 0.0f, 2.0f));
			}
		}

		/**
		 * Linear map of 0–100 onto start..end, unclamped: contrast at 50 gives 0 + 4 × 0.5 = 2.0,
		 * brightness at 50 gives −1 + 2 × 0.5 = 0.0.
		 */
		private static float range(int percentage, float start, float end) {
			return start + (end - start) * percentage / 100.0f;
		}
	}
}
