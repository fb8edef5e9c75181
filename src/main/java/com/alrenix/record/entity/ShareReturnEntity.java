/*
 * Response wrapper whose data holds what an upload returns, a question id and a share URL, both
 * strings reached through plain accessors.
 */
package com.alrenix.record.entity;

/**
 * 上传视频或照片后的返回：分享链接
 */
public class ShareReturnEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private ShareReturnBean data;

	public ShareReturnBean getData() {
		return data;
	}

	public void setData(ShareReturnBean data) {
		this.data = data;
	}

	/**
	 * Static nested, so it can be created without an enclosing wrapper; Serializable with its own
	 * fixed version id.
	 */
	public static class ShareReturnBean implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		private String question_id;
		private String share_url;

		public String getQuestion_id() {
			return question_id;
		}

		public void setQuestion_id(String question_id) {
			this.question_id = question_id;
		}

		public String getShare_url() {
			return share_url;
		}

		public void setShare_url(String share_url) {
			this.share_url = share_url;
		}
	}
}
