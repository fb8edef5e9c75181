package com.alrenix.record.entity;

import java.util.List;

public class MyVideosEntity extends BaseEntity {


	private static final long serialVersionUID = 1L;

	public List<MyVideosBean> data;
	
	/**
	 * Reads the data field. The getDate/setDate pair makes bean-style mapping see a property
	 * called date, not data.
	 */
	public List<MyVideosBean> getDate() {
		return data;
	}

	public void setDate(List<MyVideosBean> date) {
		this.data = date;
	}

	/**
	 * This is a non-static inner class, so an instance exists only through an enclosing
	 * MyVideosEntity.
	 */
	public class MyVideosBean{

		/**
		 * The fields are public and also have accessors, so a value can change without going
		 * through a setter.
		 */
		public String attach;
		public String add_time;
		public String username;
		public String question_id;
		public String avatar;
		/**
		 * is_image and has_thanks are string flags, and this class does not check their values.
		 */
		public String is_image;
		/**
		 * Counts are strings, so parse them before comparing or summing.
		 */
		public String comment_count;
		public String thanks_count;
		public String has_thanks;
		public String published_uid;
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
		 * @return the attach
		 */
		public String getAttach() {
			return attach;
		}
		/**
		 * @param attach the attach to set
		 */
		public void setAttach(String attach) {
			this.attach = attach;
		}
		/**
		 * @return the add_time
		 */
		public String getAdd_time() {
			return add_time;
		}
		/**
		 * @param add_time the add_time to set
		 */
		public void setAdd_time(String add_time) {
			this.add_time = add_time;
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
		 * @return the comment_count
		 */
		public String getComment_count() {
			return comment_count;
		}
		/**
		 * @param comment_count the comment_count to set
		 */
		public void setComment_count(String comment_count) {
			this.comment_count = comment_count;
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
		 * @return the thanks_count
		 */
		public String getThanks_count() {
			return thanks_count;
		}
		/**
		 * @param thanks_count the thanks_count to set
		 */
		public void setThanks_count(String thanks_count) {
			this.thanks_count = thanks_count;
		}
		/**
		 * @return the username
		 */
		public String getUsername() {
			return username;
		}
		/**
		 * @param username the username to set
		 */
		public void setUsername(String username) {
			this.username = username;
		}
		/**
		 * @return the has_thanks
		 */
		public String getHas_thanks() {
			return has_thanks;
		}
		/**
		 * @param has_thanks the has_thanks to set
		 */
		public void setHas_thanks(String has_thanks) {
			this.has_thanks = has_thanks;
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
		
		
	}

	
}
