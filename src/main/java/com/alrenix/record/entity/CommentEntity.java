/*
 * One entry in the user's own comment list: the record it was left on, that record's attachment,
 * the commenter's name, the text and the time, all as strings. It is a plain element type that
 * does not extend BaseEntity, so it has no code or message of its own.
 */
package com.alrenix.record.entity;

import java.io.Serializable;

/**
 * 我的评论：评论的记录、评论人和内容
 */
public class CommentEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String question_id;
	private String attch;
	private String user_name;
	private String answer_content;
	private String add_time;

	public String getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

	public String getAttch() {
		return attch;
	}

	public void setAttch(String attch) {
		this.attch = attch;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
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
}
