/*
 * Lists categories as id and title pairs, the same shape as the top level of AttachmentEntity
 * without its video list.
 */
package com.alrenix.record.entity;

import java.util.List;

/**
 * 视频分类列表（app_getcategory/）
 */
public class CategoryEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private List<CategoryBean> data;

	public List<CategoryBean> getData() {
		return data;
	}

	public void setData(List<CategoryBean> data) {
		this.data = data;
	}

	public static class CategoryBean implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Kept as a string, so ids are compared with equals, not numerically.
		 */
		private String id;
		private String title;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
