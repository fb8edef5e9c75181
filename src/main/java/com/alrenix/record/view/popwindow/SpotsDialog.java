/*
 * A progress dialog showing a loading message that an outside touch does not close.
 */
package com.alrenix.record.view.popwindow;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的等待框
 */
public class SpotsDialog extends ProgressDialog {

	public SpotsDialog(Context context) {
		super(context);
		setMessage("加载中...");
		setCanceledOnTouchOutside(false);
	}
}
