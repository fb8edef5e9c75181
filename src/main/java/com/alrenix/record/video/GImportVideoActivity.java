/*
 * Upload variant of the cutting screen: same seek bars and cut flow, but a smaller encode and a
 * hand-off to the share screen with a start time from the file name.
 */
package com.alrenix.record.video;

import android.content.Intent;

import com.alrenix.record.Activity.GShareVideoActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 上传前剪切视频：选好的一段交给发表页。整段不剪，由发表页压缩（zflag）；剪出的一段已压缩成 480x270
 */
public class GImportVideoActivity extends ImportVideoActivity {

	@Override
	protected void initUI() {
		super.initUI();
		setTitleText("选择上传的片段");
	}

	@Override
	protected String cutCommand(int start, int length, String output) {
		// Adds 480x270 size, 10 fps and 600k video bitrate to the parent command.
		return "ffmpeg -y -ss " + start + " -i \"" + source + "\" -t " + length
				+ " -s 480x270 -r 10 -c:v libx264 -preset ultrafast -c:a copy -b:v 600k -pix_fmt yuv420p " + output;
	}

	@Override
	protected void onCut(String output, int start, int length) {
		Intent intent = new Intent(this, GShareVideoActivity.class);
		intent.putExtra("source", output);
		intent.putExtra("timestamp", timestamp(start));
		intent.putExtra("zflag", output.equals(source));
		startActivity(intent);
		finish();
	}

	/**
	 * 片段开始的时间（秒）：记录仪的文件名是 日期_秒 或 前缀_日期_秒，读法同编辑页；读不出时为 "0"
	 */
	private String timestamp(int start) {
		String[] f = new File(source).getName().replaceAll("\\.[^.]*$", "").split("_");
		for (int i = 0; i + 1 < f.length; i++) {
			if (f[i].matches("\\d{8}") && f[i + 1].matches("\\d+")) {
				try {
					// The leading space lets the date part and this time join into "yyyyMMdd
					// HH:mm:ss"; seconds 3600 yield " 01:00:00", and whole days past 86400 are
					// dropped.
					SimpleDateFormat format = new SimpleDateFormat(" HH:mm:ss");
					format.setTimeZone(TimeZone.getTimeZone("UTC")); // 秒数是当天的时刻，不随时区偏移
					String time = format.format(new Date(Long.parseLong(f[i + 1]) * 1000));
					DateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
					// Parsed in the device time zone; start is then added in seconds.
					return String.valueOf(df.parse(f[i] + time).getTime() / 1000 + start);
				} catch (Exception e) {
					return "0";
				}
			}
		}
		return "0";
	}
}
