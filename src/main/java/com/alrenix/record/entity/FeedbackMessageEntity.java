/*
 * One message in a feedback conversation, text or voice, sent either by the user or by support.
 * Type, sender and duration are all strings, so any view must compare or parse them itself.
 */
package com.alrenix.record.entity;

import java.io.Serializable;

/**
 * 意见反馈的一条消息（app_get_user_opinion_list/）
 */
public class FeedbackMessageEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 文字消息的内容，语音消息的录音地址 */
	private String message;
	/**
	 * Kept as a string and not interpreted by this class.
	 */
	private String category_id;
	/** "0" 文字，"1" 语音 */
	private String type;
	/** 语音的秒数 */
	private String record_time;
	/** "0" 自己发的，"1" 客服发的 */
	private String stat;
	/** 发送者头像 */
	private String attch;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRecord_time() {
		return record_time;
	}

	public void setRecord_time(String record_time) {
		this.record_time = record_time;
	}

	public String getStat() {
		return stat;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

	public String getAttch() {
		return attch;
	}

	public void setAttch(String attch) {
		this.attch = attch;
	}
}
