/*
 * A map point with longitude, latitude, an attachment and an id, plus a list of further Points
 * grouped under it, each of which can hold its own list in turn.
 */
package com.alrenix.record.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上的一条记录（app_get_question_list/）；list 是归入它这一组的其他记录
 */
public class Points {

	/**
	 * Longitude comes first, then latitude; both are primitive doubles that default to 0.0.
	 */
	private double question_long;
	private double question_lat;
	private String attach;
	private String question_id;
	/**
	 * Starts as an empty ArrayList, so getList does not return null unless setList was given null.
	 */
	private List<Points> list = new ArrayList<Points>();

	public double getQuestion_long() {
		return question_long;
	}

	public void setQuestion_long(double question_long) {
		this.question_long = question_long;
	}

	public double getQuestion_lat() {
		return question_lat;
	}

	public void setQuestion_lat(double question_lat) {
		this.question_lat = question_lat;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public String getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

	public List<Points> getList() {
		return list;
	}

	public void setList(List<Points> list) {
		this.list = list;
	}
}
