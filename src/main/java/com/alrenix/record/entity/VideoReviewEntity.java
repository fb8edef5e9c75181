package com.alrenix.record.entity;

import java.util.List;

public class VideoReviewEntity  extends BaseEntity{

	private static final long serialVersionUID = 1L;

	/**
	 * The field and its accessors are named date, not data as in the sibling entities.
	 */
	private List<VideoReviewBean> date;

	public List<VideoReviewBean> getDate() {
		return date;
	}

	public void setDate(List<VideoReviewBean> date) {
		this.date = date;
	}

}
