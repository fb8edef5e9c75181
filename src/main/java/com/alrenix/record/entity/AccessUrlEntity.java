/*
 * Wraps a server reply whose data is one inner object holding a single url string, next to the
 * code and message inherited from BaseEntity.
 */
package com.alrenix.record.entity;

/**
 * 接人链接：data.url 为发给好友的页面地址
 */
public class AccessUrlEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public AccessUrlBean data;

	public AccessUrlBean getData() {
		return data;
	}

	public void setData(AccessUrlBean data) {
		this.data = data;
	}

	public class AccessUrlBean {
		public String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
