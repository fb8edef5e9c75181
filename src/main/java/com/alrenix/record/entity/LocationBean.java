/*
 * Stores a latitude and longitude pair as primitive doubles, so an unset bean reads as 0.0, 0.0
 * rather than null.
 */
package com.alrenix.record.entity;

import java.io.Serializable;

/**
 * 定位结果（百度定位的经纬度）
 */
public class LocationBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
