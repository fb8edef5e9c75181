/*
 * Shows a short toast using the application context, so no Activity is needed.
 */
package com.alrenix.record.utils;

import android.widget.Toast;

import com.alrenix.record.MyApplication;

public class ToastUtil {

	public static void showMessage(String message) {
		Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
	}
}
