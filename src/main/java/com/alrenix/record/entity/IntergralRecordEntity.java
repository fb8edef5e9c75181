/*
 * Lists entries, each a static nested bean with a time string and a note string.
 */
package com.alrenix.record.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 积分记录：时间和说明
 */
public class IntergralRecordEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private List<IntergralRecordBean> data;

	public List<IntergralRecordBean> getData() {
		return data;
	}

	public void setData(List<IntergralRecordBean> data) {
		this.data = data;
	}

	public static class IntergralRecordBean implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Held as text and not parsed here, so sorting by it compares strings, not times.
		 */
		private String time;
		private String note;

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getNote() {
			return note;
		}

		public void setNote(String note) {
			this.note = note;
		}
	}
}
