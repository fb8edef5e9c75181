package com.alrenix.record.entity;

import java.util.List;

public class CollectVideosEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public List<CollectVideosBean> data;
	
	public List<CollectVideosBean> getData() {
		return data;
	}

	public void setData(List<CollectVideosBean> data) {
		this.data = data;
	}

	/**
	 * This is a non-static inner class, so creating one needs an existing CollectVideosEntity.
	 */
	public class CollectVideosBean{
	
		/**
		 * The fields are public and also have accessors. attachs holds a single string, and
		 * nothing in this class turns it into Attach objects.
		 */
		public String attachs;
		public String published_uid;
		public String published_username;
		public String avatar;
		public String question_id;
		/**
		 * is_image is a String here, while PraiseVideosBean uses an int for the same name.
		 */
		public String is_image;
		/**
		 * @return the is_image
		 */
		public String getIs_image() {
			return is_image;
		}
		/**
		 * @param is_image the is_image to set
		 */
		public void setIs_image(String is_image) {
			this.is_image = is_image;
		}
		/**
		 * @return the question_id
		 */
		public String getQuestion_id() {
			return question_id;
		}
		/**
		 * @param question_id the question_id to set
		 */
		public void setQuestion_id(String question_id) {
			this.question_id = question_id;
		}
		/**
		 * @return the published_uid
		 */
		public String getPublished_uid() {
			return published_uid;
		}
		/**
		 * @param published_uid the published_uid to set
		 */
		public void setPublished_uid(String published_uid) {
			this.published_uid = published_uid;
		}
		/**
		 * @return the published_username
		 */
		public String getPublished_username() {
			return published_username;
		}
		/**
		 * @param published_username the published_username to set
		 */
		public void setPublished_username(String published_username) {
			this.published_username = published_username;
		}
		/**
		 * @return the avatar
		 */
		public String getAvatar() {
			return avatar;
		}
		/**
		 * @param avatar the avatar to set
		 */
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
		/**
		 * @return the attachs
		 */
		public String getAttachs() {
			return attachs;
		}
		/**
		 * @param attachs the attachs to set
		 */
		public void setAttachs(String attachs) {
			this.attachs = attachs;
		}

		/**
		 * Attach is nested two inner levels deep. Creating one needs a CollectVideosBean, and that
		 * in turn needs a CollectVideosEntity.
		 */
		public class Attach{
			public String id;
			public String is_image;
			public String attachment;

			/**
			 * @return the id
			 */
			public String getId() {
				return id;
			}
			/**
			 * @param id the id to set
			 */
			public void setId(String id) {
				this.id = id;
			}
			/**
			 * @return the is_image
			 */
			public String getIs_image() {
				return is_image;
			}
			/**
			 * @param is_image the is_image to set
			 */
			public void setIs_image(String is_image) {
				this.is_image = is_image;
			}
			/**
			 * @return the attachment
			 */
			public String getAttachment() {
				return attachment;
			}
			/**
			 * @param attachment the attachment to set
			 */
			public void setAttachment(String attachment) {
				this.attachment = attachment;
			}


		}

	}

	
}
