package com.alrenix.record.entity;

/**
 * Holds a single VidoeDetailsBean, not a list. data is private here, unlike the sibling entities,
 * so access goes through getData and setData.
 */
public class VideoDetailsEntity  extends BaseEntity{
	
	private static final long serialVersionUID = 1L;
	private VidoeDetailsBean data;
	
	public VidoeDetailsBean getData() {
		return data;
	}

	public void setData(VidoeDetailsBean data) {
		this.data = data;
	}

	/**
	 * This is a non-static inner class, so construct it through an enclosing entity, for example
	 * entity.new VidoeDetailsBean(). The fields are public and also have accessors.
	 */
	public class VidoeDetailsBean{
		public String question_id;
		public String question_content;
		public String question_detail;
		public String add_time;
		public String published_uid;
		/**
		 * Counts are strings. Parse them before comparing, since "10" sorts before "9" as text.
		 */
		public String answer_count;
		public String view_count;
		public String focus_count;
		public String comment_count;
		/**
		 * has_attach, user_follow, has_thanks and has_favorite are string flags, and this class
		 * does not check their values.
		 */
		public String has_attach;
		public String thanks_count;
		public String user_follow;
		public String has_thanks;
		public String has_favorite;
		/**
		 * attachs and attachs_img are separate strings, and nothing here keeps them consistent
		 * with each other or with images.
		 */
		public String attachs;
		public String publish_user_name;
		public String publish_user_avatar;
		public String collection_count;
		
		public String question_addr;
        /**
         * Longitude and latitude are strings. Double.parseDouble throws on null or empty input, so
         * check each value before parsing it.
         */
        public String question_long;
        public String question_lat;
        public String question_state;
        public String question_city;
        public String question_locality;
        public String question_street;
        public String attachs_img;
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
		 * share_url is declared after its accessors, which Java allows because field order does
		 * not affect access.
		 */
		public String share_url;
		public String is_image;
        /**
         * The array is stored and returned by reference, so a caller that edits it changes this
         * bean.
         */
        public String[] images;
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
		 * @return the images
		 */
		public String[] getImages() {
			// Returns the stored array itself, which may be null.
			return images;
		}

		/**
		 * @param images
		 *            the images to set
		 */
		public void setImages(String[] images) {
			// Keeps the caller's array without copying it.
			this.images = images;
		}

		/**
		 * @return the question_id
		 */
		public String getQuestion_id() {
			return question_id;
		}

		/**
		 * @param question_id
		 *            the question_id to set
		 */
		public void setQuestion_id(String question_id) {
			this.question_id = question_id;
		}

		/**
		 * @return the question_content
		 */
		public String getQuestion_content() {
			return question_content;
		}

		/**
		 * @param question_content
		 *            the question_content to set
		 */
		public void setQuestion_content(String question_content) {
			this.question_content = question_content;
		}

		/**
		 * @return the question_detail
		 */
		public String getQuestion_detail() {
			return question_detail;
		}

		/**
		 * @param question_detail
		 *            the question_detail to set
		 */
		public void setQuestion_detail(String question_detail) {
			this.question_detail = question_detail;
		}

		/**
		 * @return the add_time
		 */
		public String getAdd_time() {
			return add_time;
		}

		/**
		 * @param add_time
		 *            the add_time to set
		 */
		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}

		/**
		 * @return the published_uid
		 */
		public String getPublished_uid() {
			return published_uid;
		}

		/**
		 * @param published_uid
		 *            the published_uid to set
		 */
		public void setPublished_uid(String published_uid) {
			this.published_uid = published_uid;
		}

		/**
		 * @return the answer_count
		 */
		public String getAnswer_count() {
			return answer_count;
		}

		/**
		 * @param answer_count
		 *            the answer_count to set
		 */
		public void setAnswer_count(String answer_count) {
			this.answer_count = answer_count;
		}

		/**
		 * @return the view_count
		 */
		public String getView_count() {
			return view_count;
		}

		/**
		 * @param view_count
		 *            the view_count to set
		 */
		public void setView_count(String view_count) {
			this.view_count = view_count;
		}

		/**
		 * @return the focus_count
		 */
		public String getFocus_count() {
			return focus_count;
		}

		/**
		 * @param focus_count
		 *            the focus_count to set
		 */
		public void setFocus_count(String focus_count) {
			this.focus_count = focus_count;
		}

		/**
		 * @return the comment_count
		 */
		public String getComment_count() {
			return comment_count;
		}

		/**
		 * @param comment_count
		 *            the comment_count to set
		 */
		public void setComment_count(String comment_count) {
			this.comment_count = comment_count;
		}

		/**
		 * @return the has_attach
		 */
		public String getHas_attach() {
			return has_attach;
		}

		/**
		 * @param has_attach
		 *            the has_attach to set
		 */
		public void setHas_attach(String has_attach) {
			this.has_attach = has_attach;
		}

		/**
		 * @return the thanks_count
		 */
		public String getThanks_count() {
			return thanks_count;
		}

		/**
		 * @param thanks_count
		 *            the thanks_count to set
		 */
		public void setThanks_count(String thanks_count) {
			this.thanks_count = thanks_count;
		}

		/**
		 * @return the user_follow
		 */
		public String getUser_follow() {
			return user_follow;
		}

		/**
		 * @param user_follow
		 *            the user_follow to set
		 */
		public void setUser_follow(String user_follow) {
			this.user_follow = user_follow;
		}

		/**
		 * @return the has_thanks
		 */
		public String getHas_thanks() {
			return has_thanks;
		}

		/**
		 * @param has_thanks
		 *            the has_thanks to set
		 */
		public void setHas_thanks(String has_thanks) {
			this.has_thanks = has_thanks;
		}

		/**
		 * @return the has_favorite
		 */
		public String getHas_favorite() {
			return has_favorite;
		}

		/**
		 * @param has_favorite
		 *            the has_favorite to set
		 */
		public void setHas_favorite(String has_favorite) {
			this.has_favorite = has_favorite;
		}

		/**
		 * @return the attachs
		 */
		public String getAttachs() {
			return attachs;
		}

		/**
		 * @param attachs
		 *            the attachs to set
		 */
		public void setAttachs(String attachs) {
			this.attachs = attachs;
		}

		

		/**
		 * @return the publish_user_name
		 */
		public String getPublish_user_name() {
			return publish_user_name;
		}

		/**
		 * @param publish_user_name
		 *            the publish_user_name to set
		 */
		public void setPublish_user_name(String publish_user_name) {
			this.publish_user_name = publish_user_name;
		}

		/**
		 * @return the publish_user_avatar
		 */
		public String getPublish_user_avatar() {
			return publish_user_avatar;
		}

		/**
		 * @param publish_user_avatar
		 *            the publish_user_avatar to set
		 */
		public void setPublish_user_avatar(String publish_user_avatar) {
			this.publish_user_avatar = publish_user_avatar;
		}

		/**
		 * @return the collection_count
		 */
		public String getCollection_count() {
			return collection_count;
		}

		/**
		 * @param collection_count
		 *            the collection_count to set
		 */
		public void setCollection_count(String collection_count) {
			this.collection_count = collection_count;
		}

		/**
		 * The location accessors below are plain get and set with no conversion.
		 */
		public String getQuestion_addr() {
			return question_addr;
		}

		public void setQuestion_addr(String question_addr) {
			this.question_addr = question_addr;
		}

		public String getQuestion_long() {
			return question_long;
		}

		public void setQuestion_long(String question_long) {
			this.question_long = question_long;
		}

		public String getQuestion_lat() {
			return question_lat;
		}

		public void setQuestion_lat(String question_lat) {
			this.question_lat = question_lat;
		}

		public String getQuestion_state() {
			return question_state;
		}

		public void setQuestion_state(String question_state) {
			this.question_state = question_state;
		}

		public String getQuestion_city() {
			return question_city;
		}

		public void setQuestion_city(String question_city) {
			this.question_city = question_city;
		}

		public String getQuestion_locality() {
			return question_locality;
		}

		public void setQuestion_locality(String question_locality) {
			this.question_locality = question_locality;
		}

		public String getQuestion_street() {
			return question_street;
		}

		public void setQuestion_street(String question_street) {
			this.question_street = question_street;
		}



		/**
		 * @return the attachs_img
		 */
		public String getAttachs_img() {
			return attachs_img;
		}

		/**
		 * @param attachs_img
		 *            the attachs_img to set
		 */
		public void setAttachs_img(String attachs_img) {
			this.attachs_img = attachs_img;
		}

		
	}

	
}
