/*
 * A dropdown popup holding a white list. setItems shows the second string of each entry, and a tap
 * dismisses the popup, then passes the row position to every listener added so far. The items list
 * is kept so that getItemName can map a position back to its name.
 */
package com.alrenix.record.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏右侧弹出的菜单，每项是 {id, 名称}
 */
public class MorePopWindow extends PopupWindow {

	public interface OnMenuClickListener {
		void menuClick(int position);
	}

	private final ArrayAdapter<String> adapter;
	/**
	 * Kept only for getItemName; each array needs at least two elements, or setItems and
	 * getItemName throw.
	 */
	private List<String[]> items = new ArrayList<String[]>();
	private final List<OnMenuClickListener> listeners = new ArrayList<OnMenuClickListener>();

	public MorePopWindow(Context context) {
		super(context);
		ListView listView = new ListView(context);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setBackgroundColor(0xFFFFFFFF);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				for (OnMenuClickListener listener : listeners) {
					listener.menuClick(position);
				}
			}
		});
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void setItems(List<String[]> items) {
		this.items = items;
		adapter.clear();
		for (String[] item : items) {
			adapter.add(item[1]);
		}
	}

	/** 每个监听都会收到选中的项 */
	public void setOnMenuClickListener(OnMenuClickListener listener) {
		// Listeners accumulate and are never removed, so adding the same one twice makes it run
		// twice per tap.
		listeners.add(listener);
	}

	public String getItemName(int position) {
		return items.get(position)[1];
	}

	/** 显示在 anchor 下方 */
	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
