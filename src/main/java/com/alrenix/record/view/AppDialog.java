/*
 * An AlertDialog whose Builder wraps one instance directly: each setter changes that dialog at
 * once, and create returns it without showing it.
 */
package com.alrenix.record.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 带确定和取消按钮的提示框
 */
public class AppDialog extends AlertDialog {

	protected AppDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final AppDialog dialog;

		public Builder(Context context) {
			dialog = new AppDialog(context);
		}

		public Builder setMessage(String message) {
			dialog.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			// The string resource is resolved with the dialog's own context; setting the same
			// button again replaces it.
			dialog.setButton(BUTTON_POSITIVE, dialog.getContext().getString(textId), listener);
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_NEGATIVE, dialog.getContext().getString(textId), listener);
			return this;
		}

		public AppDialog create() {
			return dialog;
		}
	}
}
