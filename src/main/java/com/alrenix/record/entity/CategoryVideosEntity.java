package com.alrenix.record.entity;

import java.util.List;

/**
 * Wraps a list of CategoryVideosBean under data. The field is public and also has a getter and
 * setter, so callers can reach it either way.
 */
public class CategoryVideosEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set, with no empty default. getData returns this same list, not a copy.
	 */
	public List<CategoryVideosBean> data;
	
	public List<CategoryVideosBean> getData() {
		return data;
	}

	public void setData(List<CategoryVideosBean> data) {
		this.data = data;
	}

	/**
	 * This is a non-static inner class, so every instance holds a reference to an enclosing
	 * CategoryVideosEntity. It can only be created through one, for example outer.new
	 * CategoryVideosBean().
	 */
	public class CategoryVideosBean{
	
		/**
		 * All fields are strings, counts included. Parse the counts before comparing or adding
		 * them, because as text "10" sorts before "9".
		 */
		private String add_time;
		private String question_id;
		private String published_uid;
		private String thanks_count;
		private String question_content;
		private String comment_count;
		private String view_count;
		private String location;
		private String published_username;
		private String attach;
		private String avatar;
		/**
		 * is_image is a String here, unlike the int in PersonalVideosBean.
		 */
		private String is_image;
        private String share_url;
        
		/**
		 * @return the share_url
		 */
		public String getShare_url() {
			return share_url;
		}
		/**
		 * @param share_url the share_url to set
		 */
		public void setShare_url(String share_url) {
			this.share_url = share_url;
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
		 * @return the question_content
		 */
		public String getQuestion_content() {
			return question_content;
		}
		/**
		 * @param question_content the question_content to set
		 */
		public void setQuestion_content(String question_content) {
			this.question_content = question_content;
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
		 * @return the view_count
		 */
		public String getView_count() {
			return view_count;
		}
		/**
		 * @param view_count the view_count to set
		 */
		public void setView_count(String view_count) {
			this.view_count = view_count;
		}
		/**
		 * @return the location
		 */
		public String getLocation() {
			return location;
		}
		/**
		 * @param location the location to set
		 */
		public void setLocation(String location) {
			this.location = location;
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
		
		
	}
}
