/*
 * One search result when looking for friends: the user's id, name and avatar file, plus a string
 * flag telling whether they are already followed; it is a list element, not a reply wrapper, so it
 * has no code or message.
 */
package com.alrenix.record.entity;

import java.io.Serializable;

/**
 * 找好友的搜索结果：check "1" 已关注，"0" 未关注
 */
public class FindFriendEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String user_name;
	private String avatar_file;
	private String check;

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

	public String getCheck() {
		return check;
	}

	public void setCheck(String check) {
		this.check = check;
	}
}
