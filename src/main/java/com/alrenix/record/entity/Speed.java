/*
 * Response wrapper whose data is a list of reports, each pairing coordinates and a speed with
 * address parts from state down to street; every value is a string.
 */
package com.alrenix.record.entity;

import java.util.List;

/**
 * 行车记录仪上报的某段时间内的位置和时速（app_get_time_position_list/）
 */
public class Speed extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private List<SpeedBean> data;

	public List<SpeedBean> getData() {
		return data;
	}

	public void setData(List<SpeedBean> data) {
		this.data = data;
	}

	/**
	 * Static nested and Serializable with a fixed version id, so each report can be created and
	 * serialized on its own.
	 */
	public static class SpeedBean implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Coordinates as text; parse before any numeric use.
		 */
		private String la;
		private String lo;
		/**
		 * Text as received; no unit conversion or parsing happens here.
		 */
		private String speed;
		private String state;
		private String city;
		private String locality;
		private String street;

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

		public String getSpeed() {
			return speed;
		}

		public void setSpeed(String speed) {
			this.speed = speed;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getLocality() {
			return locality;
		}

		public void setLocality(String locality) {
			this.locality = locality;
		}

		public String getStreet() {
			return street;
		}

		public void setStreet(String street) {
			this.street = street;
		}
	}
}
