/*
 * Finishes the given activity, which returns the user to the page below it in the task.
 */
package com.alrenix.record.appmanager;

import android.app.Activity;

public class ActivityUtil {

	/** 返回上一页 */
	public static void goBack(Activity activity) {
		activity.finish();
	}
}
