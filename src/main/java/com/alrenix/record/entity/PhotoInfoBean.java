/*
 * Names one photo by a display name and a path; path is public as well as having accessors, so it
 * can be written without setPath.
 */
package com.alrenix.record.entity;

import java.io.Serializable;

/**
 * 一张照片：记录仪上的（path 为下载地址）或已下载到手机的（path 为本地路径）
 */
public class PhotoInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String displayName;
	public String path;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
