/*
 * Plays a video, taking its path from extra "source" instead of "path".
 */
package com.alrenix.record.Activity;

/**
 * 预览一段视频：extra "source" 是它的路径
 */
public class ShowVideoActivity extends VideoViewActivity {

	@Override
	protected String getPath() {
		return getIntent().getStringExtra("source");
	}
}
