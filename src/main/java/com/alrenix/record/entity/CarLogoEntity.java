/*
 * Lists the logos a user can pick, each a static nested bean pairing a display name with an image
 * url.
 */
package com.alrenix.record.entity;

import java.util.List;

/**
 * 可选的车标列表（app_get_car_logo_list/）
 */
public class CarLogoEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private List<CarLogoBean> data;

	public List<CarLogoBean> getData() {
		return data;
	}

	public void setData(List<CarLogoBean> data) {
		this.data = data;
	}

	/**
	 * Both fields are plain strings with no checks; either is null if it was never filled.
	 */
	public static class CarLogoBean implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		private String name;
		private String url;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
