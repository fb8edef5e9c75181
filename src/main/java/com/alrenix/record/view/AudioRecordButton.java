/*
 * Records a voice clip while the button is held. A press creates a MediaRecorder that writes AAC
 * audio in an MPEG-4 file under the cache's voice folder. Lifting the finger stops it and hands
 * the elapsed seconds and the path to the listener; a cancelled gesture stops it and deletes the
 * file. The recorder field is set only when prepare and start both succeed, and stopRecord returns
 * at once while it is null, so after a failed start the next up or cancel does nothing.
 */
package com.alrenix.record.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.alrenix.record.utils.ToastUtil;

import java.io.File;

/**
 * 按住录音的按钮：按下用 MediaRecorder 开始录音，松开结束，把录音的秒数和文件交给监听者；
 * 手势被取消或没录到声音时丢弃录音。
 */
public class AudioRecordButton extends Button {

	public interface AudioRecordFinishListener {
		void onFinish(float second, String filePath);
	}

	private AudioRecordFinishListener listener;
	private MediaRecorder recorder;
	private String filePath;
	/**
	 * Elapsed-realtime milliseconds at a successful start; stopRecord subtracts it, so a 2500 ms
	 * hold gives 2.5 seconds.
	 */
	private long startTime;

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("按住 说话");
	}

	public void setAudioRecordFinishListener(AudioRecordFinishListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecord();
			break;
		case MotionEvent.ACTION_UP:
			stopRecord(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			stopRecord(false);
			break;
		}
		// Returning true claims the whole gesture, so the later up and cancel events also reach
		// this view.
		return true;
	}

	private void startRecord() {
		File dir = new File(getContext().getCacheDir(), "voice");
		dir.mkdirs();
		// Named by wall-clock milliseconds, so each press writes a new file.
		filePath = new File(dir, System.currentTimeMillis() + ".m4a").getAbsolutePath();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(filePath);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			ToastUtil.showMessage("无法录音");
			return;
		}
		startTime = SystemClock.elapsedRealtime();
		setText("松开 结束");
	}

	private void stopRecord(boolean send) {
		if (recorder == null) {
			return;
		}
		setText("按住 说话");
		float second = (SystemClock.elapsedRealtime() - startTime) / 1000f;
		try {
			// stop 在还没录到声音时抛出
			recorder.stop();
		} catch (RuntimeException e) {
			// A failed stop leaves no usable audio, so the file is deleted instead of sent.
			send = false;
		}
		recorder.release();
		recorder = null;
		if (send && listener != null) {
			listener.onFinish(second, filePath);
		} else {
			new File(filePath).delete();
		}
	}
}
