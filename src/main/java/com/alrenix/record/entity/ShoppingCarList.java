/*
 * Response wrapper for the cart: a list of items, each holding a product id, attachs, price, use
 * and component as received.
 */
package com.alrenix.record.entity;

import java.util.List;

/**
 * 购物车
 */
public class ShoppingCarList extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private List<ShoppingCarItem> data;

	public List<ShoppingCarItem> getData() {
		return data;
	}

	public void setData(List<ShoppingCarItem> data) {
		this.data = data;
	}

	public static class ShoppingCarItem implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		private String product_id;
		/**
		 * The getter returns this same array, not a copy, so a caller's changes to its elements
		 * show here too.
		 */
		private String[] attachs;
		/**
		 * Held as text; any sum or comparison of prices needs parsing first.
		 */
		private String price;
		private String use;
		private String component;

		public String getProduct_id() {
			return product_id;
		}

		public void setProduct_id(String product_id) {
			this.product_id = product_id;
		}

		public String[] getAttachs() {
			return attachs;
		}

		public void setAttachs(String[] attachs) {
			this.attachs = attachs;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getUse() {
			return use;
		}

		public void setUse(String use) {
			this.use = use;
		}

		public String getComponent() {
			return component;
		}

		public void setComponent(String component) {
			this.component = component;
		}
	}
}
