/*
 * Holds a reply whose data is a static nested bean with a single params string, which this class
 * keeps exactly as it was set and never alters.
 */
package com.alrenix.record.entity;

/**
 * 支付宝支付：服务器签好的订单信息
 */
public class InFoEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private InFoBean data;

	public InFoBean getData() {
		return data;
	}

	public void setData(InFoBean data) {
		this.data = data;
	}

	public static class InFoBean implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		private String params;

		public String getParams() {
			return params;
		}

		public void setParams(String params) {
			this.params = params;
		}
	}
}
