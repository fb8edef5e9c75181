/*
 * Lists the user's orders, each a static nested bean summarizing one order: number, product title
 * and use, images, price, total, status code with its display name, and product id.
 */
package com.alrenix.record.entity;

import java.util.List;

/**
 * 我的订单列表（status "0" 为待付款）
 */
public class OrderEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private List<OrderBean> data;

	public List<OrderBean> getData() {
		return data;
	}

	public void setData(List<OrderBean> data) {
		this.data = data;
	}

	public static class OrderBean implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		private String order_no;
		private String title;
		private String use;
		/**
		 * Returned by the getter as the stored array itself; callers share it.
		 */
		private String[] attachs;
		private String price;
		private String total;
		/**
		 * The status code and status_name are stored independently and this class derives neither
		 * from the other, so they can disagree if only one is set.
		 */
		private String status;
		private String status_name;
		/**
		 * An int id that defaults to 0 when absent, while order_no is a string.
		 */
		private int good_id;

		public String getOrder_no() {
			return order_no;
		}

		public void setOrder_no(String order_no) {
			this.order_no = order_no;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUse() {
			return use;
		}

		public void setUse(String use) {
			this.use = use;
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

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getStatus_name() {
			return status_name;
		}

		public void setStatus_name(String status_name) {
			this.status_name = status_name;
		}

		public int getGood_id() {
			return good_id;
		}

		public void setGood_id(int good_id) {
			this.good_id = good_id;
		}
	}
}
