/*
 * Holds one product's detail: its images, description fields, price, comment count, promotion and
 * collected flag, all as strings or a string array.
 */
package com.alrenix.record.entity;

/**
 * 商品详情：图片、介绍、用途、价格、评论数、促销和是否已收藏（"0" 未收藏）
 */
public class GoodDetail extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private GoodDetailBean data;

	public GoodDetailBean getData() {
		return data;
	}

	public void setData(GoodDetailBean data) {
		this.data = data;
	}

	public static class GoodDetailBean implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Array of image addresses; the getter hands out the stored array itself, so edits by a
		 * caller change this bean.
		 */
		private String[] attachs;
		private String component;
		private String use;
		/**
		 * Kept as text, so the view shows it as sent and any sum must parse it first.
		 */
		private String price;
		private String comments;
		private String promotion;
		/**
		 * A string flag; compare it with equals, since it is not a boolean.
		 */
		private String collection;

		public String[] getAttachs() {
			return attachs;
		}

		public void setAttachs(String[] attachs) {
			this.attachs = attachs;
		}

		public String getComponent() {
			return component;
		}

		public void setComponent(String component) {
			this.component = component;
		}

		public String getUse() {
			return use;
		}

		public void setUse(String use) {
			this.use = use;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getComments() {
			return comments;
		}

		public void setComments(String comments) {
			this.comments = comments;
		}

		public String getPromotion() {
			return promotion;
		}

		public void setPromotion(String promotion) {
			this.promotion = promotion;
		}

		public String getCollection() {
			return collection;
		}

		public void setCollection(String collection) {
			this.collection = collection;
		}
	}
}
