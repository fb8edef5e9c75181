/*
 * Measures with an AT_MOST spec of Integer.MAX_VALUE shifted right by two, the largest size that
 * fits beside the mode bits, so the list grows to the height of all its rows.
 */
package com.alrenix.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在列表项里的列表：显示全部行，不自己滚动
 */
public class MySecondListView extends ListView {

	public MySecondListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
