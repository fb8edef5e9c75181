/*
 * A ViewPager that neither intercepts nor handles touches, so swipes never change the page and its
 * children still get their touches; pages change only from code.
 */
package com.alrenix.record.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能滑动切换的 ViewPager，只由标题切换页面
 */
public class NoSlipViewPager extends ViewPager {

	public NoSlipViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
}
