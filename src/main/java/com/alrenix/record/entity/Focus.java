/*
 * Extends BaseEntity and adds a data list of Focusbean items. Each item carries only a friend
 * count, stored as a string.
 */
package com.alrenix.record.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Focus extends BaseEntity {
	public static final long serialVersionUID = 1L;

	public ArrayList<Focusbean> data;

	public ArrayList<Focusbean> getData() {
		return data;
	}

	public void setData(ArrayList<Focusbean> data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so each instance keeps a reference to an enclosing Focus.
	 */
	public class Focusbean  implements Serializable {

		private static final long serialVersionUID = 1L;
		
		/**
		 * Held as text, so it must be parsed before any arithmetic.
		 */
		private String friend_count;

		/**
		 * @return the friend_count
		 */
		public String getFriend_count() {
			return friend_count;
		}

		/**
		 * @param friend_count the friend_count to set
		 */
		public void setFriend_count(String friend_count) {
			this.friend_count = friend_count;
		}
		
		
	}

	

}
