/*
 * A static wrapper over one private SharedPreferences file for string and boolean values. It has
 * fixed keys for the user name, the password and a first-login flag, and it can check whether this
 * app's process is in the background. setContext must be called before any config method. Every
 * read and write uses the stored context and would otherwise throw a NullPointerException.
 */
package com.alrenix.record.chooseImage;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class AppConfig {

	/** app全局上下文对象 **/
	private static Context context;
	public static void setContext(Context myContext) {
		context = myContext;
	}
	public static Context getContext() {
		return context;
	}
	/** 保存String数据 **/
	public static void setStringConfig(String key, String value) {
		// Writes go through commit, which saves synchronously; its boolean success result is
		// ignored.
		SharedPreferences settings = context.getSharedPreferences(
				"mingzhi_soft_sam", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}
	/** 读取String数据 **/
	public static String getStringConfig(String key, String defValue) {
		SharedPreferences settings = context.getSharedPreferences(
				"mingzhi_soft_sam", Context.MODE_PRIVATE);
		return settings.getString(key, defValue);
	}
	/** 保存boolean数据 **/
	private static void setBooleanConfig(String key, boolean value) {
		SharedPreferences settings = context.getSharedPreferences(
				"mingzhi_soft_sam", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	/** 读取boolean数据 **/
	private static boolean getBooleanConfig(String key, boolean defValue) {
		SharedPreferences settings = context.getSharedPreferences(
				"mingzhi_soft_sam", Context.MODE_PRIVATE);
		return settings.getBoolean(key, defValue);
	}
	/** set user name and password **/
	public static void setUserNameAndPsw(String name, String psw) {
		setStringConfig("userName", name);
		setStringConfig("passWord", psw);
	}
	public static void setData(String key, String value){
		setStringConfig(key, value);
	}
	public static String getData(String key){
		// A missing key reads back as an empty string rather than null.
		return getStringConfig(key,"");
	}
	/** 保存用户名 **/
	public static void setUserLoginData(String name) {
		setStringConfig("userName", name);
	}
	/** 保存登录密码 **/
	public static void setUserLoginPsw(String psw) {
		setStringConfig("passWord", psw);
	}
	/** 获取用户名 **/
	public static String getUserName() {
		return getStringConfig("userName", "");
	}
	/** 获取用户密码 **/
	public static String getUserPsw() {
		return getStringConfig("passWord", "");
	}
	/**
	 * app是否处于后台
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isBackground(Context context) {
		boolean isInBackground = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		// Only the first process whose name equals the package name is examined. It counts as
		// background only when its importance equals IMPORTANCE_BACKGROUND. Any other importance
		// level, or no matching process, gives false.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance ==  ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					isInBackground = true;
				}
				break;
			}
		}
		return isInBackground;
	}
	/**
	 * 判断第一次登陆
	 * @param first
	 */
	public static void setFirstLogin(String first){
		// The first-login flag is stored as a string, so callers compare its text; an unset flag
		// reads back as empty.
		setStringConfig("FIRST_LOGIN", first);
		
	}
	public static String getFirstLogin(){
		return getStringConfig("FIRST_LOGIN", "");
	}
}
