/*
 * A static context field is the state every method shares: initialize sets it, getContext guards
 * it, and the error handler and getErrorLogs use it to find the error folder. Saving and reading
 * form a round trip. saveError writes a stack trace as UTF-8 bytes to a file whose name is the
 * crash time. getErrorLogs parses that name back into ErrorLog.time and the bytes into
 * ErrorLog.log.
 */
package com.sp.lib;

import android.app.Application;
import android.content.Context;

import com.sp.lib.exception.SlibInitialiseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 库的入口，在Application.onCreate中调用initialize。
 * 
 * Keeps the application context for the library. In debug mode every uncaught error is written to
 * its own file under getFilesDir()/slib_errors, named by the time in millis, and then passed on to
 * the handler that was installed before.
 */
public class Slib {

	/**
	 * Folder name shared by saveError and getErrorLogs; files written under an earlier name are no
	 * longer listed.
	 */
	private static final String ERROR_DIR = "slib_errors";

	private static Context context;

	/**
	 * One recorded error: when it happened and its stack trace text.
	 */
	public static class ErrorLog {
		public long time;
		public String log;
	}

	public static void initialize(Application app, boolean debug) {
		// The application context is stored rather than the Application itself.
		context = app.getApplicationContext();

		if (debug) {
			// Read before replacing so that each crash can still be chained on to it.
			final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					// Saved synchronously on the crashing thread before the previous handler runs,
					// because that handler may end the process.
					saveError(System.currentTimeMillis(), ex);
					// 交给原来的处理器，程序照常退出
					if (previous != null) {
						previous.uncaughtException(thread, ex);
					}
				}
			});
		}
	}

	/**
	 * Throws SlibInitialiseException when initialize has not been called yet.
	 */
	public static Context getContext() {
		if (context == null) {
			throw new SlibInitialiseException("Slib.initialize must be called first");
		}
		return context;
	}

	/**
	 * Reads back every recorded error, newest first. Gives an empty list when none were recorded.
	 */
	public static List<ErrorLog> getErrorLogs() {
		List<ErrorLog> logs = new ArrayList<ErrorLog>();
		// listFiles gives null when the folder does not exist yet, that is, before the first saved
		// crash.
		File[] files = new File(getContext().getFilesDir(), ERROR_DIR).listFiles();
		if (files == null) {
			return logs;
		}

		for (File file : files) {
			ErrorLog log = new ErrorLog();
			// The name is the millisecond time that saveError used as the file name.
			log.time = Long.parseLong(file.getName());
			log.log = read(file);
			logs.add(log);
		}

		// 按时间倒序
		Collections.sort(logs, new Comparator<ErrorLog>() {
			@Override
			public int compare(ErrorLog lhs, ErrorLog rhs) {
				// Returns 1 when lhs is older, so larger times sort first. With times 100 and 200,
				// compare gives 1 and 200 comes first. Comparing instead of subtracting avoids a
				// long-to-int overflow.
				return lhs.time < rhs.time ? 1 : (lhs.time == rhs.time ? 0 : -1);
			}
		});
		return logs;
	}

	private static void saveError(long time, Throwable ex) {
		StringWriter writer = new StringWriter();
		// The whole trace, causes included, is rendered to a String first, so the file gets a
		// single write.
		ex.printStackTrace(new PrintWriter(writer));

		File dir = new File(context.getFilesDir(), ERROR_DIR);
		// Does nothing when the folder exists. The result is not checked, so a failure surfaces as
		// the IOException caught below.
		dir.mkdirs();

		FileOutputStream out = null;
		try {
			// Two crashes in the same millisecond share a name, and the later one replaces the
			// earlier.
			out = new FileOutputStream(new File(dir, String.valueOf(time)));
			out.write(writer.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			// Failures are only printed, because a throw here would escape the crash handler
			// before the previous handler runs.
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static String read(File file) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int hasRead;
			while ((hasRead = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, hasRead);
			}
			// Decodes with UTF-8 to match how saveError encoded the trace.
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable file still yields an entry with an empty log, so its time remains in
			// the list.
			return "";
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
