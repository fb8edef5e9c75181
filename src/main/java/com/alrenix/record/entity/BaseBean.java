/*
 * A BaseEntity reply whose data is one primitive int, so a missing value reads as 0.
 */
package com.alrenix.record.entity;

/**
 * 返回的 data 是一个整数的结果，如隐私设置的状态
 */
public class BaseBean extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int data;

	public int getData() {
		return data;
	}

	public void setData(int data) {
		this.data = data;
	}
}
