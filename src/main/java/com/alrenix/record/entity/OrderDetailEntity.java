/*
 * Carries one order's full detail: the two order numbers, the recipient, the product, the amounts,
 * the times, the status and the product id. Amounts and times stay strings, while good_id is the
 * only int, so it reads as 0 when missing.
 */
package com.alrenix.record.entity;

/**
 * 订单详情（status "0" 为待付款，order_number 为支付宝交易号）
 */
public class OrderDetailEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private OrderDetailBean data;

	public OrderDetailBean getData() {
		return data;
	}

	public void setData(OrderDetailBean data) {
		this.data = data;
	}

	public static class OrderDetailBean implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		private String order_no;
		private String order_number;
		private String people;
		private String addr;
		private String phone;
		private String title;
		/**
		 * Returned by the getter as the stored array itself, not a copy.
		 */
		private String[] attachs;
		private String use;
		/**
		 * Unit price and order total are separate strings; total is not computed from price here,
		 * so both are shown as sent.
		 */
		private String price;
		private String total;
		private String add_time;
		private String deliver_goods_time;
		/**
		 * Holds only the code; unlike OrderEntity.OrderBean there is no status_name beside it, so
		 * any label must come from the code.
		 */
		private String status;
		/**
		 * A primitive int, unlike the string ids in this class, so a missing value becomes 0 and
		 * cannot be told apart from a real 0.
		 */
		private int good_id;

		public String getOrder_no() {
			return order_no;
		}

		public void setOrder_no(String order_no) {
			this.order_no = order_no;
		}

		public String getOrder_number() {
			return order_number;
		}

		public void setOrder_number(String order_number) {
			this.order_number = order_number;
		}

		public String getPeople() {
			return people;
		}

		public void setPeople(String people) {
			this.people = people;
		}

		public String getAddr() {
			return addr;
		}

		public void setAddr(String addr) {
			this.addr = addr;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String[] getAttachs() {
			return attachs;
		}

		public void setAttachs(String[] attachs) {
			this.attachs = attachs;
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

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		public String getAdd_time() {
			return add_time;
		}

		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}

		public String getDeliver_goods_time() {
			return deliver_goods_time;
		}

		public void setDeliver_goods_time(String deliver_goods_time) {
			this.deliver_goods_time = deliver_goods_time;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public int getGood_id() {
			return good_id;
		}

		public void setGood_id(int good_id) {
			this.good_id = good_id;
		}
	}
}
