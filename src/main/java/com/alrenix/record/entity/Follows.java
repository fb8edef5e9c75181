/*
 * Carries a follow or fan list, with one static nested bean per user holding an id, a name, an
 * avatar file and the follows flag.
 */
package com.alrenix.record.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 关注或粉丝列表：follows "1" 表示我已关注对方
 */
public class Follows extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until assigned; no empty list is created.
	 */
	private List<Followsbean> data;

	public List<Followsbean> getData() {
		return data;
	}

	public void setData(List<Followsbean> data) {
		this.data = data;
	}

	public static class Followsbean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String uid;
		private String user_name;
		private String avatar_file;
		/**
		 * A string flag, so a test must compare text such as "1" with equals rather than ==.
		 */
		private String follows;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getAvatar_file() {
			return avatar_file;
		}

		public void setAvatar_file(String avatar_file) {
			this.avatar_file = avatar_file;
		}

		public String getFollows() {
			return follows;
		}

		public void setFollows(String follows) {
			this.follows = follows;
		}
	}
}
