/*
 * Holds a reply whose data is an inner LocationBean with coordinates as strings; inside this class
 * that inner type hides the top-level LocationBean of the same package, which uses doubles.
 */
package com.alrenix.record.entity;

/**
 * 车辆最后的位置
 */
public class LocationEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public LocationBean data;

	public LocationBean getData() {
		return data;
	}

	public void setData(LocationBean data) {
		this.data = data;
	}

	public class LocationBean {
		/** 纬度 */
		public String la;
		/** 经度 */
		public String lo;

		public String getLa() {
			return la;
		}

		public void setLa(String la) {
			this.la = la;
		}

		public String getLo() {
			return lo;
		}

		public void setLo(String lo) {
			this.lo = lo;
		}
	}
}
