/*
 * Starts downloads of videos, photos, car logos and thumbnails into subfolders of the app's cache
 * path, and lists downloaded videos. getInstance must be called before any download, because it
 * stores that path in a static field that every download method reads; each call refreshes the
 * path. Each download first checks that external storage is mounted and, if it is not, only shows
 * a toast, even though the file goes under the cache path and not the storage root.
 */
package com.alrenix.record.utils;

import android.content.Context;
import android.os.Environment;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.alrenix.record.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadUtil {
	private static DownloadUtil downloadutil = null;
	private static String target;
	
	public static DownloadUtil getInstance(){
		if(downloadutil == null){
			downloadutil = new DownloadUtil();
		}
		target = MyApplication.getInstance().getCacheFile();
		return downloadutil;
	}
	
    /**
     * Root of external storage when it is mounted, else an empty string, which the download
     * methods take as no SD card.
     */
    public static String getSDPath(){ 
        File sdDir = null; 
        boolean sdCardExist = Environment.getExternalStorageState()   
                            .equals(Environment.MEDIA_MOUNTED);   
        if(sdCardExist){                               
            sdDir = Environment.getExternalStorageDirectory();
        }   
        return sdDir != null ? sdDir.toString() : "";   
    }
    
	/**
	 * The downloaded videos in dir: the files whose name ends in ".mp4" in any case, in the order
	 * listFiles gives them. A dir that cannot be listed gives none.
	 */
	public static List<File> listVideos(String dir) {
		List<File> videos = new ArrayList<File>();
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().toLowerCase().endsWith(".mp4")) {
					videos.add(f);
				}
			}
		}
		return videos;
	}

	public void startDownloadVideo(String url, String FileName, Context context, RequestCallBack<File> requestCallBack) {
		String isHasSD = getSDPath();
		if(isHasSD.isEmpty()){
			ToastUtil.showMessage("请先插入SD卡！");
		} else {
			String target = DownloadUtil.target + "/Videos/" + FileName;
			HttpUtils http = new HttpUtils();
			http.download(url, target, true, true, requestCallBack);
		}
	}
	
	public void startDownloadPhoto(String url, String FileName, Context context, RequestCallBack<File> requestCallBack) {
		String isHasSD = getSDPath();
		if(isHasSD.isEmpty()){
			ToastUtil.showMessage("请先插入SD卡！");
		} else {
			String target = DownloadUtil.target + "/Photos/" + FileName;
			HttpUtils http = new HttpUtils();
			http.download(url, target, true, true, requestCallBack);
		}
	}
	
	public void startDownloadCarLogo(String url, String FileName, Context context, RequestCallBack<File> requestCallBack) {
		String isHasSD = getSDPath();
		if(isHasSD.isEmpty()){
			ToastUtil.showMessage("请先插入SD卡！");
		} else {
			String target = DownloadUtil.target + "/CarLogo/" + FileName;
			HttpUtils http = new HttpUtils();
			// Unlike the other three downloads, this one passes false as the fourth flag.
			http.download(url, target, true, false, requestCallBack);
		}
	}
	
	public void startDownloadThumbnail(String url, Context context) {
		String isHasSD = getSDPath();
		if(isHasSD.isEmpty()){
			ToastUtil.showMessage("请先插入SD卡！");
		} else {
			String target = DownloadUtil.target + "/Videos/" + url.substring(url.lastIndexOf("/") + 1, url.length());
			HttpUtils http = new HttpUtils();
			// Both callbacks are empty, so the caller hears nothing of success or failure.
			http.download(url, target, true, true, new RequestCallBack<File>() {
				
				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					
				}
				
				@Override
				public void onFailure(HttpException exception, String msg) {
					
				}
			});
		}
	}
}
