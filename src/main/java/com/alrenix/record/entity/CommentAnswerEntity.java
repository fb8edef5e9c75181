/*
 * One comment on a record together with its author and the replies to it. Unlike the reply
 * wrappers it does not extend BaseEntity, so it has no code or message and serves as an element of
 * a list. UserInfo holds the author's name and avatar, and each SecondLive holds one reply's
 * author, text and time. Every field is public and also has a getter and setter, so either way of
 * access reaches the same value.
 */
package com.alrenix.record.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 记录的一条评论，second_live 是对它的回复
 */
public class CommentAnswerEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public String answer_id;
	/**
	 * Id of the record this comment belongs to; answer_id identifies the comment itself.
	 */
	public String question_id;
	public String uid;
	public String answer_content;
	/**
	 * Kept as the server's string; nothing here parses it.
	 */
	public String add_time;
	public UserInfo user_info;
	/**
	 * Null when nothing assigns it, since there is no initializer, so code walking the replies
	 * must check before iterating.
	 */
	public List<SecondLive> second_live;

	public String getAnswer_id() {
		return answer_id;
	}

	public void setAnswer_id(String answer_id) {
		this.answer_id = answer_id;
	}

	public String getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAnswer_content() {
		return answer_content;
	}

	public void setAnswer_content(String answer_content) {
		this.answer_content = answer_content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public UserInfo getUser_info() {
		return user_info;
	}

	public void setUser_info(UserInfo user_info) {
		this.user_info = user_info;
	}

	public List<SecondLive> getSecond_live() {
		return second_live;
	}

	public void setSecond_live(List<SecondLive> second_live) {
		this.second_live = second_live;
	}

	/** 评论人 */
	public static class UserInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String user_name;
		public String avatar;

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
	}

	/** 对评论的回复 */
	public static class SecondLive implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Each reply repeats the author's name and avatar inline instead of nesting a UserInfo.
		 */
		public String uid;
		public String user_name;
		public String avatar;
		public String message;
		public String add_time;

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

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getAdd_time() {
			return add_time;
		}

		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}
	}
}
