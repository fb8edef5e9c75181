/*
 * Response wrapper for the shop's product list: each item carries an id, a title, a pic, a price,
 * a dis_price and a component, all strings.
 */
package com.alrenix.record.entity;

import java.util.List;

/**
 * 商城的商品列表
 */
public class ShoppingList extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private List<ShoppingListItem> data;

	public List<ShoppingListItem> getData() {
		return data;
	}

	public void setData(List<ShoppingListItem> data) {
		this.data = data;
	}

	/**
	 * Static nested and Serializable with a fixed version id, so items can be created without an
	 * enclosing list object.
	 */
	public static class ShoppingListItem implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String title;
		private String pic;
		/**
		 * price and dis_price are separate strings; nothing here relates or parses them, so
		 * callers must convert before computing.
		 */
		private String price;
		private String dis_price;
		private String component;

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

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getDis_price() {
			return dis_price;
		}

		public void setDis_price(String dis_price) {
			this.dis_price = dis_price;
		}

		public String getComponent() {
			return component;
		}

		public void setComponent(String component) {
			this.component = component;
		}
	}
}
