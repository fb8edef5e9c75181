/*
 * One conversation row: the other party's id, name and avatar file, the last message text and its
 * update time, all strings. MessageItem extends it without adding anything, so both share these
 * fields.
 */
package com.alrenix.record.entity;

import java.io.Serializable;

/**
 * 私信会话：对方和最后一条消息
 */
public class PrivateLetterBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String user_name;
	private String avatar_file;
	private String last_message;
	/**
	 * Held as the server's text; nothing here parses it, so ordering rows by it compares strings.
	 */
	private String update_time;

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

	public String getLast_message() {
		return last_message;
	}

	public void setLast_message(String last_message) {
		this.last_message = last_message;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
}
