/*
 * Keeps a static reference to the application object, set in onCreate, and at startup records the
 * screen width and sets up the image loader and the map SDK. String settings are read and written
 * through a single private preferences file named "record". The storage and cache paths prefer the
 * external app directories, fall back to the internal ones, create the folder, and return it with
 * a trailing slash. exit also finishes every page in AppManager's stack.
 */
package com.alrenix.record;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.alrenix.record.appmanager.AppManager;
import com.alrenix.record.chooseImage.ImageItem;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：保存登录信息、缓存目录，以及各页面之间共用的状态
 */
public class MyApplication extends Application {

	/**
	 * Null until onCreate runs, so getInstance returns null for any code that runs before the
	 * application is created.
	 */
	private static MyApplication instance;
	/** 活动列表：add/exit 管理整个应用，addActivity/exitActivity 管理选图等流程中的页面 */
	private static final List<Activity> activities = new LinkedList<Activity>();
	private static final List<Activity> flowActivities = new LinkedList<Activity>();

	/** 行车记录仪热点的地址（DHCP 服务器地址），未连接时为空 */
	public static String mSerIP = "";
	/** 已选择的图片 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
	/**
	 * Screen width in pixels, captured once at startup.
	 */
	public static int mWidth;
	public static String content;
	public static boolean EditImageFlag;
	// 视频编辑的状态
	public static boolean zipFlag;
	public static int startTime;
	public static long timestamp;
	public static int speedflag;
	public static boolean add_car_flag;
	public static boolean myflag;
	public static String carFlag;
	public static String ImportVideoPath;
	public static boolean close_video_voice;
	// 仪表盘的位置，10000 表示未拖动过
	public static int z_x = 10000;
	public static int z_y = 10000;
	public static int car_x = 10000;
	public static int car_y = 10000;
	public static int z_speed_x;
	public static int z_speed_y;
	public static int car_speed_x;
	public static int car_speed_y;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mWidth = getResources().getDisplayMetrics().widthPixels;
		// Both libraries are set up before any activity runs, so they are ready when pages load
		// images or create map views.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		SDKInitializer.initialize(this);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	private SharedPreferences preferences() {
		return getSharedPreferences("record", MODE_PRIVATE);
	}

	public String getSharedPreferences(String key, String def) {
		return preferences().getString(key, def);
	}

	public void setSharedPreferences(String key, String value) {
		// commit writes synchronously and blocks the calling thread until the value is stored.
		preferences().edit().putString(key, value).commit();
	}

	/** 应用的存储目录，以 "/" 结尾 */
	public String getCacheFile() {
		File dir = getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable, and the internal
		// directory is used in that case.
		return folder(dir != null ? dir : getFilesDir());
	}

	/** 应用的缓存目录，以 "/" 结尾 */
	public String getCacheFile1() {
		File dir = getExternalCacheDir();
		return folder(dir != null ? dir : getCacheDir());
	}

	private static String folder(File dir) {
		// mkdirs returns false when the folder already exists; that result is ignored, so an
		// existing folder is simply reused.
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	public void add(Activity activity) {
		activities.add(activity);
	}

	/** 退出应用：关闭所有页面 */
	public static void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Cleared after finishing, so the list does not keep finished pages or finish them a
		// second time.
		activities.clear();
		AppManager.getAppManager().finishAllActivity();
	}

	public static void addActivity(Activity activity) {
		flowActivities.add(activity);
	}

	public static void exitActivity() {
		// Finishes the registered flow pages in the order they were added, then clears the list.
		for (Activity activity : flowActivities) {
			activity.finish();
		}
		flowActivities.clear();
	}
}
