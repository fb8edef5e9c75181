/*
 * An EditText adding no behaviour; its only constructor is the one used when inflating from layout
 * XML.
 */
package com.alrenix.record.face;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 评论和回复的输入框
 */
public class MyEditText extends EditText {

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
