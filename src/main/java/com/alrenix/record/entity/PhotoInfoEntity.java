package com.alrenix.record.entity;

import java.util.List;

public class PhotoInfoEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Null until set. getData returns this same list, not a copy.
	 */
	public List<PhotoInfoBean> data;

	/**
	 * @return the data
	 */
	public List<PhotoInfoBean> getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(List<PhotoInfoBean> data) {
		this.data = data;
	}

}
