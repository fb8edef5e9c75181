package com.alrenix.record.entity;

import java.io.Serializable;

/**
 * This is a top-level class, unlike the inner beans in the sibling entities. It can be built
 * without an enclosing object and serialized on its own, since every field is a String or an int.
 */
public class PersonalVideosBean implements Serializable{
	

	private static final long serialVersionUID = 1L;
	
	public String attach;
	public String add_time;
	public String username;
	public String question_id;
	public String avatar;
	/**
	 * Counts are kept as strings, so parse them before doing arithmetic or ordering.
	 */
	public String comment_count;
	public String thanks_count;
	public String has_thanks;
	public String published_uid;
	public String share_url;
	/**
	 * is_image is an int here, not a String as in most other beans. It stays 0 when never set.
	 */
	public int is_image; 
	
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
	 * @return the is_image
	 */
	public int getIs_image() {
		return is_image;
	}

	/**
	 * @param is_image the is_image to set
	 */
	public void setIs_image(int is_image) {
		this.is_image = is_image;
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

	

}
