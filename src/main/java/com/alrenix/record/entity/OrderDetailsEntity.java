/*
 * Describes the order confirmation step: the product's title, price, images and freight, plus the
 * fields of the default delivery address.
 */
package com.alrenix.record.entity;

/**
 * 确认订单：商品、运费和默认收货地址（没有地址时 user_name 为空）
 */
public class OrderDetailsEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private OrderDetailsBean data;

	public OrderDetailsBean getData() {
		return data;
	}

	public void setData(OrderDetailsBean data) {
		this.data = data;
	}

	public static class OrderDetailsBean implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		private String title;
		/**
		 * Price and freight are doubles, unlike the string prices in OrderEntity and GoodDetail,
		 * so a missing value reads as 0.0 and sums carry binary rounding; for example 0.1 + 0.2
		 * gives 0.30000000000000004, so format before showing.
		 */
		private double price;
		private String[] attachs;
		private double freight;
		/**
		 * The address fields are plain strings with no initializer, so each is null until filled.
		 */
		private String user_name;
		private String mobile;
		private String detailed;
		private String address_id;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public double getPrice() {
			return price;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public String[] getAttachs() {
			return attachs;
		}

		public void setAttachs(String[] attachs) {
			this.attachs = attachs;
		}

		public double getFreight() {
			return freight;
		}

		public void setFreight(double freight) {
			this.freight = freight;
		}

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getDetailed() {
			return detailed;
		}

		public void setDetailed(String detailed) {
			this.detailed = detailed;
		}

		public String getAddress_id() {
			return address_id;
		}

		public void setAddress_id(String address_id) {
			this.address_id = address_id;
		}
	}
}
