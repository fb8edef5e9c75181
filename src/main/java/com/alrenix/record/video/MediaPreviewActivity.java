/*
 * Plays the edited file in a loop, then either publishes it to the share screen or reopens the
 * editor on the source it was made from; mute and timestamp come from MyApplication's static
 * fields.
 */
package com.alrenix.record.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.alrenix.record.Activity.BaseActivity;
import com.alrenix.record.Activity.EditVideoActivity;
import com.alrenix.record.Activity.ShareVideoActivity;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;

/**
 * 预览编辑好的视频（"mVideoTempPath"），然后去发表，或回去接着编辑
 */
public class MediaPreviewActivity extends BaseActivity {
	private VideoView videoView;
	private String output;

	@Override
	protected void setContentView() {
		setContentView(R.layout.media_preview_layout);
	}

	@Override
	protected void initUI() {
		setTitleText("预览");
		setTitleLeftText1("返回编辑", R.drawable.icon_titleback, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		setTitleRightText("发布", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaPreviewActivity.this, ShareVideoActivity.class);
				intent.putExtra("source", output);
				// The timestamp is the shared static value sent as text; flag is always true from
				// here.
				intent.putExtra("timestamp", String.valueOf(MyApplication.timestamp));
				intent.putExtra("flag", true);
				startActivity(intent);
				finish();
			}
		});
		videoView = getID(R.id.preview_video);
	}

	@Override
	protected void initData() {
		output = getIntent().getStringExtra("mVideoTempPath");
		// The listener is attached before setVideoPath, so it is in place when this video is
		// prepared.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// 编辑页定下是否静音（短视频和加速的视频）
				if (MyApplication.close_video_voice) {
					mp.setVolume(0f, 0f);
				}
				// So the preview repeats until the screen is left.
				mp.setLooping(true);
			}
		});
		videoView.setVideoPath(output);
	}

	@Override
	protected void initEvent() {
	}

	@Override
	protected void startFunction() {
		videoView.start();
	}

	/** 回到编辑页，编辑原来的视频 */
	@Override
	protected void goBack() {
		Intent intent = new Intent(this, EditVideoActivity.class);
		// Passes the "source" extra this screen received, not the previewed output, so editing
		// restarts from that file.
		intent.putExtra("source", getIntent().getStringExtra("source"));
		startActivity(intent);
		finish();
	}
}
