package com.alrenix.record.entity;

import java.util.List;

public class PersonalVideosEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set. getData returns this same list, and its element type is a top-level class.
	 */
	public List<PersonalVideosBean> data;

	/**
	 * @return the data
	 */
	public List<PersonalVideosBean> getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(List<PersonalVideosBean> data) {
		this.data = data;
	}

}
