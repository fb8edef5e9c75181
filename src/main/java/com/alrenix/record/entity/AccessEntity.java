/*
 * Response entity whose data carries a longitude and a latitude, both kept as strings exactly as
 * received.
 */
package com.alrenix.record.entity;

/**
 * 好友通过接人链接发来的位置
 */
public class AccessEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public AccessBean data;

	public AccessBean getData() {
		return data;
	}

	public void setData(AccessBean data) {
		this.data = data;
	}

	/**
	 * Inner and not static, so each instance is bound to an enclosing AccessEntity and cannot be
	 * created without one.
	 */
	public class AccessBean {
		/** 经度 */
		public String longitude;
		/** 纬度 */
		public String latitude;

		public String getLongitude() {
			return longitude;
		}

		public void setLongitude(String longitude) {
			this.longitude = longitude;
		}

		public String getLatitude() {
			return latitude;
		}

		public void setLatitude(String latitude) {
			this.latitude = latitude;
		}
	}
}
