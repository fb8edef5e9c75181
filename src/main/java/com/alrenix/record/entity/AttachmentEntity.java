/*
 * Models a two-level reply: data lists categories, and each category carries its own list of video
 * entries, each pointing at an attachment and marked as an image or not.
 */
package com.alrenix.record.entity;

import java.util.List;

/**
 * 推荐列表（app_recommend_video_list/）：每个分类和它推荐的视频
 */
public class AttachmentEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private List<AttachmentBean> data;

	public List<AttachmentBean> getData() {
		return data;
	}

	public void setData(List<AttachmentBean> data) {
		this.data = data;
	}

	/**
	 * Static nested, so it can be created and serialized without an enclosing AttachmentEntity.
	 */
	public static class AttachmentBean implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String title;
		/**
		 * Per-category list; it stays null if the category arrived without one, since there is no
		 * initializer.
		 */
		private List<Recommend_video> recommend_video;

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

		public List<Recommend_video> getRecommend_video() {
			return recommend_video;
		}

		public void setRecommend_video(List<Recommend_video> recommend_video) {
			this.recommend_video = recommend_video;
		}

		public static class Recommend_video implements java.io.Serializable {
			private static final long serialVersionUID = 1L;
			private String video_id;
			private String attach;
			/**
			 * An int, unlike the string flags elsewhere in this package, so it is compared as a
			 * number and reads as 0 when never set.
			 */
			private int is_image;

			public String getVideo_id() {
				return video_id;
			}

			public void setVideo_id(String video_id) {
				this.video_id = video_id;
			}

			public String getAttach() {
				return attach;
			}

			public void setAttach(String attach) {
				this.attach = attach;
			}

			public int getIs_image() {
				return is_image;
			}

			public void setIs_image(int is_image) {
				this.is_image = is_image;
			}
		}
	}
}
