/*
 * Response wrapper whose data holds what the payment step needs after an order is submitted: a
 * trade number, a title, a total and a body, all strings.
 */
package com.alrenix.record.entity;

/**
 * 提交订单后的返回：去支付所需的订单号、名称、金额和描述
 */
public class SubOrderEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private SubOrderBean data;

	public SubOrderBean getData() {
		return data;
	}

	public void setData(SubOrderBean data) {
		this.data = data;
	}

	public static class SubOrderBean implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		private String out_trade_no;
		private String title;
		/**
		 * The amount is a string passed along unparsed, so its format is whatever the server sent.
		 */
		private String total;
		private String body;

		public String getOut_trade_no() {
			return out_trade_no;
		}

		public void setOut_trade_no(String out_trade_no) {
			this.out_trade_no = out_trade_no;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		public String getBody() {
			return body;
		}

		public void setBody(String body) {
			this.body = body;
		}
	}
}
