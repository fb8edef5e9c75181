/*
 * Shared singleton that hands a URL and target view to Universal Image Loader's own singleton; the
 * context argument goes unused.
 */
package com.alrenix.record.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 加载网络图片
 */
public class ImageUtil {

	private static final ImageUtil instance = new ImageUtil();

	public static ImageUtil getInstance() {
		return instance;
	}

	public void loadImg(String url, ImageView imageView, Context context) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
