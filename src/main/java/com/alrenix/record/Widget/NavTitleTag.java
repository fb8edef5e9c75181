/*
 * A five-tab selector bar that inflates its layout into itself and keeps the tabs in list order.
 * The chosen tab is painted transparent, and the two end tabs keep their rounded drawables. Each
 * tab's click handler passes its fixed index to changeBg. changeBg repaints every tab and then
 * reports the index to the optional listener. It reports the index even when that tab is already
 * selected.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 标题栏多按钮选择框 NavTitleTag
 * 
 */
@SuppressLint("NewApi")
public class NavTitleTag extends LinearLayout {

	private TextView mTv0;
	private TextView mTv1;
	private TextView mTv2;
	private TextView mTv3;
	private TextView mTv4;
	private boolean isFrist = true;
	private TitleNacTagonClickListerer clickListerer;
	/**
	 * Holds the tabs in index order. changeBg and the reported index rely on list position
	 * matching tabs 0 to 4.
	 */
	private List<TextView> list=new ArrayList<TextView>();
	public NavTitleTag(Context context) {
		super(context);
		initView(context);
	}

	public NavTitleTag(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public NavTitleTag(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public void setTitleNavTagonClickListerer(TitleNacTagonClickListerer clickListerer) {
		this.clickListerer = clickListerer;
	}
	
	private void initView(Context context) {
		View view = View.inflate(context, R.layout.layout_navtitletag, this);
		
		mTv0 = (TextView) view.findViewById(R.id.layout_titledoubletag_tv_0);
		mTv1 = (TextView) view.findViewById(R.id.layout_titledoubletag_tv_1);
		mTv2 = (TextView) view.findViewById(R.id.layout_titledoubletag_tv_2);
		mTv3 = (TextView) view.findViewById(R.id.layout_titledoubletag_tv_3);
		mTv4 = (TextView) view.findViewById(R.id.layout_titledoubletag_tv_4);
		list.add(mTv0);
		list.add(mTv1);
		list.add(mTv2);
		list.add(mTv3);
		list.add(mTv4);
		// The starting state shows tab 0 as selected: it is transparent, the middle tabs get the
		// bar colour, and the last tab gets the right-end shape.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
			if(i==0){
				list.get(i).setBackgroundColor(Color.parseColor("#00000000"));
			}
			if(i==list.size()-1){
				list.get(i).setBackgroundResource(R.drawable.shape_btn_right);
			}
		}
		
		mTv0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeBg(0);
				}
		});
		mTv1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeBg(1);
				}
		});
		mTv2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeBg(2);
				}
		});
		mTv3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeBg(3);
				}
		});
		mTv4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeBg(4);
				}
		});
	}
	private void changeBg(int num){
		for (int i = 0; i < list.size(); i++) {
			if(i==num)
				list.get(i).setBackgroundColor(Color.parseColor("#00000000"));
			else
				list.get(i).setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
			// These end-shape checks run on every pass, so a first or last tab that was just given
			// the bar colour is reset to its rounded shape. For num=2, tab 0 ends with the left
			// shape, tabs 1 and 3 get the bar colour, tab 2 is transparent, and tab 4 gets the
			// right shape.
			if(num!=0){
				list.get(0).setBackgroundResource(R.drawable.shape_btn_left);
			}
			if(num!=list.size()-1){
				list.get(list.size()-1).setBackgroundResource(R.drawable.shape_btn_right);
			}
		}
		if(clickListerer!=null){
			clickListerer.onClick(num);
		}
	}
	public interface TitleNacTagonClickListerer {
		void onClick(int position);
	}

	
}
