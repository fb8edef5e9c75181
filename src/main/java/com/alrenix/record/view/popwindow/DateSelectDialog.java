/*
 * Picks a date and an hour and reports them as epoch seconds in a decimal string, passing the
 * caller's type back unchanged. The hour picker spans 0 to 23 and opens at the current hour. On
 * confirm, a cleared Calendar in the default time zone takes the date and hour, and an end time
 * adds 3599 seconds so that it names the hour's last second.
 */
package com.alrenix.record.view.popwindow;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alrenix.record.R;

import java.util.Calendar;

/**
 * 选择日期和小时。回调的时间是秒数（从 1970 年起，全是数字）：开始时间取该小时的开头，结束时间取该小时的末尾
 */
public class DateSelectDialog extends Dialog {

	public interface onDateSelectListener {
		void onClick(String dateHourString, int type);
	}

	public DateSelectDialog(Context context, final onDateSelectListener listener, final boolean isStart, final int type) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_date_select);
		((TextView) findViewById(R.id.date_select_title)).setText(isStart ? "选择开始时间" : "选择结束时间");
		final DatePicker date = (DatePicker) findViewById(R.id.date_select_date);
		final NumberPicker hour = (NumberPicker) findViewById(R.id.date_select_hour);
		hour.setMinValue(0);
		hour.setMaxValue(23);
		hour.setValue(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		findViewById(R.id.date_select_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				// Clearing drops the current minutes, seconds and milliseconds, so set yields the
				// exact start of the hour.
				calendar.clear();
				calendar.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), hour.getValue(), 0, 0);
				long seconds = calendar.getTimeInMillis() / 1000 + (isStart ? 0 : 3599);
				dismiss();
				listener.onClick(String.valueOf(seconds), type);
			}
		});
	}
}
