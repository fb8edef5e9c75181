/*
 * Carries a reply whose data is a list of addresses, each a static nested bean with an id, a
 * recipient name, a phone, the address text and a default flag, all kept as strings.
 */
package com.alrenix.record.entity;

import java.util.List;

/**
 * 收货地址列表
 */
public class AddressEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts null, with no initializer, until setData or whatever fills the object assigns it.
	 */
	private List<AddressBean> data;

	public List<AddressBean> getData() {
		return data;
	}

	public void setData(List<AddressBean> data) {
		this.data = data;
	}

	public static class AddressBean implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		private String address_id;
		private String user_name;
		private String phone;
		private String detailed;
		/**
		 * A string rather than a boolean, so a check must match the exact text the server sends.
		 */
		private String is_default;

		public String getAddress_id() {
			return address_id;
		}

		public void setAddress_id(String address_id) {
			this.address_id = address_id;
		}

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getDetailed() {
			return detailed;
		}

		public void setDetailed(String detailed) {
			this.detailed = detailed;
		}

		public String getIs_default() {
			return is_default;
		}

		public void setIs_default(String is_default) {
			this.is_default = is_default;
		}
	}
}
