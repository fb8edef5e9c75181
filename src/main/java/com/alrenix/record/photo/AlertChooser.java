/*
 * A bottom-anchored dialog built only through its Builder: two vertical containers hold the
 * ordinary rows on top and the negative row below, each row a full-width text that passes the
 * chooser itself to its listener.
 */
package com.alrenix.record.photo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的选择框：若干选项和一个取消项
 */
public class AlertChooser extends Dialog {

	public interface OnItemClickListener {
		void OnItemClick(AlertChooser chooser);
	}

	private final LinearLayout items;
	private final LinearLayout negative;

	/**
	 * Private, so the Builder is the only way in; the window feature is requested before
	 * setContentView, as Android requires.
	 */
	private AlertChooser(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		negative = new LinearLayout(context);
		negative.setOrientation(LinearLayout.VERTICAL);
		root.addView(items);
		root.addView(negative);
		// These parameters and BOTTOM gravity pin the rows across the bottom edge of the screen.
		setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		getWindow().setGravity(Gravity.BOTTOM);
	}

	private void add(LinearLayout to, String text, final OnItemClickListener listener) {
		TextView item = new TextView(getContext());
		item.setText(text);
		item.setTextSize(18);
		item.setTextColor(Color.BLACK);
		item.setBackgroundColor(Color.WHITE);
		item.setGravity(Gravity.CENTER);
		// 14 dp converted to pixels: at density 2.0 this is 28 px above and below the text.
		int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
		item.setPadding(0, padding, 0, padding);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener makes the row inert; nothing here dismisses the dialog, so the
				// listener must call dismiss itself.
				if (listener != null) {
					listener.OnItemClick(AlertChooser.this);
				}
			}
		});
		to.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public static class Builder {
		private final AlertChooser chooser;

		public Builder(Context context) {
			chooser = new AlertChooser(context);
		}

		public Builder addItem(String text, OnItemClickListener listener) {
			chooser.add(chooser.items, text, listener);
			return this;
		}

		/** 取消项，显示在最下方 */
		public Builder setNegativeItem(String text, OnItemClickListener listener) {
			// Clears any earlier negative entry, so at most one is shown.
			chooser.negative.removeAllViews();
			chooser.add(chooser.negative, text, listener);
			return this;
		}

		public AlertChooser show() {
			chooser.show();
			return chooser;
		}
	}
}
