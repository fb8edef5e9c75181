/*
 * A single contact holding a name and a mobile number as strings; it does not extend BaseEntity,
 * so it has no code or message.
 */
package com.alrenix.record.entity;

/**
 * 客服联系人
 */
public class CustomerEntity implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String user_name;
	private String mobile;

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
}
