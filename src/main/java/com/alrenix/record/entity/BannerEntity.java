/*
 * Holds the slide list for the home page carousel, typed as a concrete ArrayList of BannerBean
 * rather than as a List.
 */
package com.alrenix.record.entity;

import java.util.ArrayList;

/**
 * 首页滚动图（app_roll_list/）
 */
public class BannerEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private ArrayList<BannerBean> data;

	public ArrayList<BannerBean> getData() {
		return data;
	}

	public void setData(ArrayList<BannerBean> data) {
		this.data = data;
	}
}
