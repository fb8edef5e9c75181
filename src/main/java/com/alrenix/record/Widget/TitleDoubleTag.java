/*
 * A two-tab selector bar in which the selected tab is transparent and the other tab shows its
 * rounded end drawable. isFrist records whether the left tab is selected. A click repaints only
 * when the selection actually changes. It then reports 0 for left or 1 for right to the optional
 * listener, even on a repeated tap.
 */
package com.alrenix.record.Widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.record.R;

/**
 * 
 * 标题栏双按钮选择框 TitleDoubleTag
 *
 */
@SuppressLint("NewApi")
public class TitleDoubleTag extends LinearLayout {

	private TextView mTvLeft;
	private TextView mTvRight;
	private boolean isFrist = true;
	private TitleDoubleTagonClickListerer clickListerer;
	public TitleDoubleTag(Context context) {
		super(context);
		initView(context);
	}

	public TitleDoubleTag(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TitleDoubleTag(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public void setTitleDoubleTagonClickListerer(TitleDoubleTagonClickListerer clickListerer) {
		this.clickListerer = clickListerer;
	}
	
	private void initView(Context context) {
		View view = View.inflate(context, R.layout.layout_titledoubletag, this);
		
		mTvLeft = (TextView) view.findViewById(R.id.layout_titledoubletag_tv_left);
		mTvRight = (TextView) view.findViewById(R.id.layout_titledoubletag_tv_right);
		// The bar starts with the left tab selected, which matches the initial true value of
		// isFrist.
		mTvRight.setBackgroundResource(R.drawable.shape_btn_right);
		mTvLeft.setBackgroundColor(Color.parseColor("#00000000"));
		mTvLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tabs are repainted only when moving away from the right tab, so a second tap
				// on the left tab leaves the backgrounds as they are.
				if (!isFrist) {
					mTvRight.setBackgroundResource(R.drawable.shape_btn_right);
					mTvLeft.setBackgroundColor(Color.parseColor("#00000000"));
					isFrist = true;
				}
				if (clickListerer != null) {
					clickListerer.onClick(0);
				}
				
			}
		});
		mTvRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching to the right tab gives the left tab its left-end shape and makes the
				// right tab transparent.
				if (isFrist) {
					mTvLeft.setBackgroundResource(R.drawable.shape_btn_left);
					mTvRight.setBackgroundColor(Color.parseColor("#00000000"));
					isFrist = false;
				}
				if (clickListerer != null) {
					clickListerer.onClick(1);
				}
			}
		});
	}

	public interface TitleDoubleTagonClickListerer {
		void onClick(int position);
	}
}
