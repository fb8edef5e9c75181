/*
 * Carries the popularity list: data holds one static nested bean per user with identity,
 * signature, a thanks count and a follow flag, every field a string.
 */
package com.alrenix.record.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 人气榜：按获赞数排列的用户，follow_fans "1" 表示我已关注
 */
public class HotUserListEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Entries keep the order in which they were filled; this class does not sort them.
	 */
	private List<HotUserListBean> data;

	public List<HotUserListBean> getData() {
		return data;
	}

	public void setData(List<HotUserListBean> data) {
		this.data = data;
	}

	public static class HotUserListBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String uid;
		private String user_name;
		private String avatar_file;
		private String signature;
		/**
		 * A count kept as text; ranking users by it needs Integer.parseInt or similar, which
		 * throws NumberFormatException on anything that is not digits.
		 */
		private String thanks_count;
		/**
		 * A string flag; compare it with equals.
		 */
		private String follow_fans;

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

		public String getSignature() {
			return signature;
		}

		public void setSignature(String signature) {
			this.signature = signature;
		}

		public String getThanks_count() {
			return thanks_count;
		}

		public void setThanks_count(String thanks_count) {
			this.thanks_count = thanks_count;
		}

		public String getFollow_fans() {
			return follow_fans;
		}

		public void setFollow_fans(String follow_fans) {
			this.follow_fans = follow_fans;
		}
	}
}
