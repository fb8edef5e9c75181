/*
 * Plays one video with the standard media controls, starting as soon as the screen opens.
 */
package com.alrenix.record.Activity;

import android.media.MediaPlayer;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alrenix.record.R;
import com.alrenix.record.utils.ToastUtil;

/**
 * 播放一段视频：extra "path" 是本地路径或网址
 */
public class VideoViewActivity extends BaseActivity {

	private VideoView videoView;

	/** 要播放的视频 */
	protected String getPath() {
		return getIntent().getStringExtra("path");
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.layout_videoview);
	}

	@Override
	protected void initUI() {
		videoView = getID(R.id.videoview);
		setTitleText("视频播放");
		setTitleLeftText("返回", R.drawable.icon_titleback);
	}

	@Override
	protected void initData() {
		videoView.setMediaController(new MediaController(this));
	}

	@Override
	protected void initEvent() {
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				ToastUtil.showMessage("视频播放失败");
				// Returning true marks the error as handled, so the player shows no error dialog
				// of its own and does not report completion.
				return true;
			}
		});
	}

	@Override
	protected void startFunction() {
		videoView.setVideoPath(getPath());
		videoView.start();
	}
}
