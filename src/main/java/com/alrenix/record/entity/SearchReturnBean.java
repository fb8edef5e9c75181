/*
 * One search hit: an address text plus its coordinates as doubles, reachable through the public
 * fields or the plain getters and setters.
 */
package com.alrenix.record.entity;

/**
 * 地点搜索的一条结果
 */
public class SearchReturnBean {

	public String address;
	/** 纬度 */
	public double la;
	/** 经度 */
	public double lo;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLa() {
		return la;
	}

	public void setLa(double la) {
		this.la = la;
	}

	public double getLo() {
		return lo;
	}

	public void setLo(double lo) {
		this.lo = lo;
	}
}
