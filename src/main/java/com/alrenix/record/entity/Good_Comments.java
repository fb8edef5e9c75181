/*
 * Lists reviews of a product, each a static nested bean with the reviewer's id, name and avatar
 * plus the review text and time.
 */
package com.alrenix.record.entity;

import java.util.List;

/**
 * 商品的评价
 */
public class Good_Comments extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private List<Commentsbean> data;

	public List<Commentsbean> getData() {
		return data;
	}

	public void setData(List<Commentsbean> data) {
		this.data = data;
	}

	/**
	 * Same five fields as CommentAnswerEntity.SecondLive, but a separate type, so one cannot be
	 * passed in place of the other.
	 */
	public static class Commentsbean implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		private String uid;
		private String user_name;
		private String avatar;
		private String message;
		/**
		 * A string as sent; nothing here parses it or sorts by it.
		 */
		private String add_time;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getAdd_time() {
			return add_time;
		}

		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}
	}
}
