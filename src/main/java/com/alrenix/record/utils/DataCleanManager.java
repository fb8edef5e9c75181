/*
 * Measures and empties app storage folders: getCacheSize sums file lengths recursively, and each
 * clean method empties one context folder through deleteContents, keeping the folder itself.
 */
package com.alrenix.record.utils;

import android.content.Context;

import java.io.File;

/**
 * 计算和清除应用的缓存
 */
public class DataCleanManager {

	/** 目录下所有文件的字节数 */
	public static long getCacheSize(File file) throws Exception {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles gives null for a missing or unreadable path, which then counts as 0 bytes.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getCacheSize(child);
			}
		}
		return size;
	}

	/** 清除 /data/data/包名/files 下的内容 */
	public static void cleanFiles(Context context) {
		deleteContents(context.getFilesDir());
	}

	/** 清除外部存储上的缓存 */
	public static void cleanExternalCache(Context context) {
		deleteContents(context.getExternalCacheDir());
	}

	/** 清除 /data/data/包名/cache 下的内容 */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	private static void deleteContents(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			// Children first, because File.delete fails on a non-empty folder.
			deleteContents(child);
			child.delete();
		}
	}
}
