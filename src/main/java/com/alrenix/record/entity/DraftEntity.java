/*
 * Describes one locally saved video by its first frame, its path and two time strings; it is not a
 * reply wrapper and carries no code or message.
 */
package com.alrenix.record.entity;

import java.io.Serializable;

/**
 * 草稿箱里的一个视频：首帧、视频路径、视频开始的时间戳（秒）和保存时间
 */
public class DraftEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored and returned as the same array, not a copy, so changing it changes the draft.
	 */
	private byte[] firstFrame;
	private String videoPath;
	private String timestamp;
	private String time;

	public byte[] getFirstFrame() {
		return firstFrame;
	}

	public void setFirstFrame(byte[] firstFrame) {
		this.firstFrame = firstFrame;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
