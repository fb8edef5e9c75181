/*
 * Image file helpers: named folders under the app storage directory, downscaling a file to JPEG,
 * and bitmap rotation by EXIF angle and round cropping.
 */
package com.alrenix.record.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;

import com.alrenix.record.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片的保存目录、压缩、旋转和圆形裁剪
 */
public class AppTools {

	/** 保存图片（头像等）的目录，不以 "/" 结尾 */
	public static String getImageSavePath(Context context) {
		return folder("ImageSave");
	}

	/** 压缩后待上传的图片的目录，不以 "/" 结尾 */
	public static String getImageCompresPath(Context context) {
		return folder("ImageCompress");
	}

	/** 应用存储目录（MyApplication.getCacheFile）下的 name 目录；上面两个方法的 context 已用不到，只为调用方保留 */
	private static String folder(String name) {
		File dir = new File(MyApplication.getInstance().getCacheFile(), name);
		// Result ignored: mkdirs returns false both when the folder already exists and when
		// creation fails.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getTime(String pattern) {
		// Uses the device's default locale and time zone; a new formatter per call.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 把 srcPath 的图片缩到长边不超过 maxSize，以 JPEG 写到 toPath
	 * @return 压缩后的文件路径
	 */
	public static String compressImage(String toPath, int maxSize, String srcPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int longer = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Halve until another halving would go below maxSize: for 4000×3000 and maxSize 1000,
		// 4000/2 and 4000/4 pass, 4000/8 = 500 fails, so sample is 4 and the decode is about
		// 1000×750.
		while (longer / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		// Unreadable source: nothing is written, yet toPath is still returned.
		if (bitmap == null) {
			return toPath;
		}
		longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// Sampling by powers of two can leave the long side above maxSize; this exact scale closes
		// the gap, keeping each side at least 1 pixel.
		if (longer > maxSize) {
			float scale = (float) maxSize / longer;
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		}
		try {
			FileOutputStream out = new FileOutputStream(toPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return toPath;
	}

	/** 照片的 EXIF 旋转角度 */
	public static int getBitmapDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations map to degrees; mirrored orientations, a missing tag
			// or an unreadable file all give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		// Zero returns the input itself; other angles give a new rotated bitmap.
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 裁成圆形（取中间的正方形） */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// Centre square: a 300×200 bitmap gives side 200, left 50, top 0.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - side) / 2;
		int top = (bitmap.getHeight() - side) / 2;
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		// SRC_IN keeps the source only where the circle was drawn, so everything outside the
		// circle stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, side, side), paint);
		return output;
	}
}
