/*
 * Response wrapper carrying a list of track points, each a latitude and longitude pair held as
 * strings.
 */
package com.alrenix.record.entity;

import java.util.List;

/**
 * 一段时间内设备上报的位置，按时间先后
 */
public class RunningTrackEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Public as well as behind accessors, so it can be read or replaced either way; null until
	 * set.
	 */
	public List<RunningTrackBean> data;

	public List<RunningTrackBean> getData() {
		return data;
	}

	public void setData(List<RunningTrackBean> data) {
		this.data = data;
	}

	public class RunningTrackBean {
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
