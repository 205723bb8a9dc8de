/*
 * Shows the saved error logs in a ListView built in code. LogAdapter takes its list from
 * Slib.getErrorLogs when constructed and inflates an erro_log row per entry. It then fills a
 * Holder's two TextViews with the formatted time and the trace. Slib must be initialized before
 * this screen opens, since getErrorLogs goes through getContext.
 */
package com.sp.lib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sp.lib.R;
import com.sp.lib.Slib;
import com.sp.lib.support.adapter.ViewHolderAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 查看错误日志
 * 
 * Lists the errors Slib recorded, newest first, one erro_log row each. The log is read once in
 * onCreate.
 */
public class DEBUGActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		setContentView(listView);
		listView.setAdapter(new LogAdapter());
	}

	private class LogAdapter extends ViewHolderAdapter<Slib.ErrorLog, Holder> {

		/**
		 * Uses the default locale and time zone; for example, time 0 shows as 1970-01-01 08:00:00
		 * in a UTC+8 zone.
		 */
		private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		public LogAdapter() {
			super(Slib.getErrorLogs());
		}

		@Override
		public View createView() {
			// Inflated with no parent, so the layout params on the row's root in the XML are
			// dropped and the list supplies its defaults.
			return getLayoutInflater().inflate(R.layout.erro_log, null);
		}

		@Override
		public Holder createHolder(View convertView) {
			Holder holder = new Holder();
			// Both ids must exist in erro_log; otherwise findViewById gives null and setData fails
			// on it.
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.logs = (TextView) convertView.findViewById(R.id.tv_logs);
			return holder;
		}

		@Override
		public void setData(View convertView, Holder holder, Slib.ErrorLog data) {
			// data.time is epoch millis parsed from the log file's name.
			holder.time.setText(format.format(new Date(data.time)));
			holder.logs.setText(data.log);
		}
	}

	private static class Holder {
		TextView time;
		TextView logs;
	}
}
