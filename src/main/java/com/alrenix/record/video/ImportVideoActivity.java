/*
 * Lets the user pick a range of a video with two seek bars and cut it out. initData reads the
 * length in seconds and sets both bars to span it, the bars refresh the range label as they move,
 * and cut either skips ffmpeg for the full range or runs cutCommand in the background before
 * calling onCut. Subclasses change the command and destination by overriding those two.
 */
package com.alrenix.record.video;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alrenix.record.Activity.BaseActivity;
import com.alrenix.record.Activity.EditVideoActivity;
import com.alrenix.record.MyApplication;
import com.alrenix.record.R;
import com.alrenix.record.utils.ToastUtil;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import java.io.File;

/**
 * 剪切视频：选开始和结束的秒数，剪出这一段，带着剪好的文件回到编辑
 */
public class ImportVideoActivity extends BaseActivity {
	/**
	 * Path of the video being cut, taken from the "source" extra; subclasses read it too.
	 */
	protected String source;
	/** 视频长度（秒） */
	protected int duration;
	private SeekBar startBar;
	private SeekBar endBar;
	private TextView rangeText;
	private ProgressDialog progressDialog;

	@Override
	protected void setContentView() {
		setContentView(R.layout.import_video_layout);
	}

	@Override
	protected void initUI() {
		setTitleText("剪切视频");
		setTitleLeftText("返回", R.drawable.icon_titleback);
		setTitleRightText("下一步", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cut();
			}
		});
		startBar = getID(R.id.start_seek);
		endBar = getID(R.id.end_seek);
		rangeText = getID(R.id.range_tv);
	}

	@Override
	protected void initData() {
		source = getIntent().getStringExtra("source");
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(source);
			// Metadata gives milliseconds and the division truncates: 59999 ms becomes 59 s. If
			// reading fails, duration stays 0, both bars max out at 0, and every cut attempt is
			// refused as an empty range.
			duration = (int) (Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
		} catch (Exception e) {
			ToastUtil.showMessage("视频读取失败");
		}
		// A separate try so the retriever is released whether or not reading succeeded.
		try {
			retriever.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		startBar.setMax(duration);
		endBar.setMax(duration);
		// The end bar starts at the far end, so the default range is the whole video.
		endBar.setProgress(duration);
		showRange();
	}

	@Override
	protected void initEvent() {
		SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				showRange();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
		startBar.setOnSeekBarChangeListener(listener);
		endBar.setOnSeekBarChangeListener(listener);
	}

	@Override
	protected void startFunction() {
	}

	private void showRange() {
		rangeText.setText(startBar.getProgress() + "秒 - " + endBar.getProgress() + "秒");
	}

	private void cut() {
		final int start = startBar.getProgress();
		final int length = endBar.getProgress() - start;
		// Covers start equal to end and start past end, since the bars move independently.
		if (length <= 0) {
			ToastUtil.showMessage("请选择要剪切的时间段");
			return;
		}
		// Both bars top out at duration, so this holds only for start 0 and end duration, e.g. 0
		// to 60 of a 60 s video.
		if (length == duration) {
			// 整段不用剪
			onCut(source, start, length);
			return;
		}
		File dir = new File(MyApplication.getInstance().getCacheFile() + "TempVideos/");
		dir.mkdirs();
		final String output = new File(dir, System.currentTimeMillis() + ".mp4").toString();
		progressDialog = ProgressDialog.show(this, "正在剪切视频", "请稍等.......", true);
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				// Runs off the UI thread; the return code is read as 0 for success.
				return UtilityAdapter.FFmpegRun("", cutCommand(start, length, output));
			}

			@Override
			protected void onPostExecute(Integer code) {
				// Back on the UI thread, where the dialog can be dismissed.
				progressDialog.dismiss();
				if (code == 0) {
					onCut(output, start, length);
				} else {
					ToastUtil.showMessage("剪切失败，请重试");
				}
			}
		}.execute();
	}

	/** 剪出 start 秒起 length 秒 */
	protected String cutCommand(int start, int length, String output) {
		return "ffmpeg -y -ss " + start + " -i \"" + source + "\" -t " + length
				+ " -c:v libx264 -preset ultrafast -c:a copy -pix_fmt yuv420p " + output;
	}

	/** 剪好后回到编辑，编辑页从原视频的时间加上 startTime 取仪表盘数据 */
	protected void onCut(String output, int start, int length) {
		MyApplication.startTime = start;
		Intent intent = new Intent(this, EditVideoActivity.class);
		Bundle bundle = getIntent().getExtras();
		bundle.putString("source", output);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
}
