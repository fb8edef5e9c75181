/*
 * Adds no fields; it reuses all of PrivateLetterBean's under a separate type.
 */
package com.alrenix.record.entity;

/**
 * 私信会话里的一条消息：发信人和内容（与会话列表的一行同形）
 */
public class MessageItem extends PrivateLetterBean {

	private static final long serialVersionUID = 1L;
}
