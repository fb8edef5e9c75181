/*
 * A confirm dialog whose title and confirm label come from the constructor and are applied in
 * onCreate. Confirm passes the label to the listener and leaves the dialog open, so closing it is
 * up to the listener; cancel only dismisses.
 */
package com.alrenix.record.view.popwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrenix.record.R;

/**
 * 确认框：标题，确认按钮（文字由调用者给出）和取消按钮
 */
public class MainActExiteDialog extends Dialog implements View.OnClickListener {

	public interface OnCustomDialogListener {
		void back(String name);
	}

	private final String title;
	private final String confirm;
	private OnCustomDialogListener listener;

	public MainActExiteDialog(Context context, String title, String confirm, int theme) {
		super(context, theme);
		this.title = title;
		this.confirm = confirm;
	}

	public void setExainationListener(OnCustomDialogListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exite);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		TextView ok = (TextView) findViewById(R.id.dialog_confirm);
		ok.setText(confirm);
		ok.setOnClickListener(this);
		findViewById(R.id.dialog_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, a confirm tap matches neither branch and does nothing.
		if (v.getId() == R.id.dialog_confirm && listener != null) {
			listener.back(confirm);
		} else if (v.getId() == R.id.dialog_cancel) {
			dismiss();
		}
	}
}
