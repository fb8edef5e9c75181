/*
 * One carousel slide, reduced to the icon string for that slide.
 */
package com.alrenix.record.entity;

/**
 * 轮播图的一张图片
 */
public class BannerBean implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String icon;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
