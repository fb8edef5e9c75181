/*
 * A quantity stepper inflated from a layout with minus, count and plus views. Clicks change num,
 * which starts at 1 and never drops below 1, then update the text and notify the listener.
 */
package com.alrenix.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.record.R;

/**
 * 购买数量：减号、数量、加号，数量至少为 1，每次改变通知监听者
 */
public class ShowGoodsNumView extends LinearLayout implements View.OnClickListener {

	public interface OnNumChangListenter {
		void onChange();
	}

	private int num = 1;
	private final TextView numTv;
	private OnNumChangListenter listener;

	public ShowGoodsNumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_goods_num, this);
		numTv = (TextView) findViewById(R.id.goods_num_tv);
		numTv.setText(String.valueOf(num));
		findViewById(R.id.goods_num_minus).setOnClickListener(this);
		findViewById(R.id.goods_num_add).setOnClickListener(this);
	}

	public int getNum() {
		return num;
	}

	public void setOnNumChangeListener(OnNumChangListenter listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Minus at 1 falls through to the return, so the text is left alone and the listener hears
		// nothing.
		if (v.getId() == R.id.goods_num_minus && num > 1) {
			num--;
		} else if (v.getId() == R.id.goods_num_add) {
			// There is no upper bound; num keeps rising with each tap.
			num++;
		} else {
			return;
		}
		numTv.setText(String.valueOf(num));
		if (listener != null) {
			listener.onChange();
		}
	}
}
