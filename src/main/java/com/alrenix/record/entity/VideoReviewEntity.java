/*
 * Extends BaseEntity and adds a list of CommentAnswerEntity items, held in a field and accessors
 * named date.
 */
package com.alrenix.record.entity;

import java.util.List;

public class VideoReviewEntity  extends BaseEntity{

	private static final long serialVersionUID = 1L;

	private List<CommentAnswerEntity> date;

	public List<CommentAnswerEntity> getDate() {
		return date;
	}

	public void setDate(List<CommentAnswerEntity> date) {
		this.date = date;
	}

}
