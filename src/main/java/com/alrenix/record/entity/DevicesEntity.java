/*
 * Holds a reply whose data is one device record with an id, a status and a device number, all
 * strings.
 */
package com.alrenix.record.entity;

/**
 * 用户绑定的设备：data 为设备，message 为设备名称（查询时）或提示
 */
public class DevicesEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public DevicesBean data;

	public DevicesBean getData() {
		return data;
	}

	public void setData(DevicesBean data) {
		this.data = data;
	}

	/**
	 * A non-static inner class, so each instance is tied to an enclosing DevicesEntity; its fields
	 * are public and also have accessors.
	 */
	public class DevicesBean {
		/** 设备 id */
		public String id;
		/** "1" 已绑定，"0" 已解绑 */
		public String status;
		/** 设备编号（二维码的内容） */
		public String device_no;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getDevice_no() {
			return device_no;
		}

		public void setDevice_no(String device_no) {
			this.device_no = device_no;
		}
	}
}
