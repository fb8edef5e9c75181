/*
 * Wraps a list of video entries; each entry exposes name, path, thumbnail and collision through
 * accessors, and path and collision also as public fields.
 */
package com.alrenix.record.entity;

import java.util.List;

/**
 * 记录仪的视频列表（type=1）
 */
public class VideoInfoEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public List<VideoInfoBean> data;

	public List<VideoInfoBean> getData() {
		return data;
	}

	public void setData(List<VideoInfoBean> data) {
		this.data = data;
	}

	/**
	 * 一段视频：path、thumbnail 在记录仪上是下载地址，下载后是本地路径；collision 为碰撞视频
	 */
	public static class VideoInfoBean {

		private String displayName;
		/**
		 * Public, unlike displayName and thumbnail, so code may assign it directly as well as
		 * through setPath.
		 */
		public String path;
		private String thumbnail;
		/**
		 * Public like path, and false unless set.
		 */
		public boolean collision;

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

		public String getThumbnail() {
			return thumbnail;
		}

		public void setThumbnail(String thumbnail) {
			this.thumbnail = thumbnail;
		}

		public boolean isCollision() {
			return collision;
		}

		public void setCollision(boolean collision) {
			this.collision = collision;
		}
	}
}
