package com.jalbetia.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.Locale;

/**
 * Reports the size of the app's cache directories.
 */
public class DataCleanManager {
	private static DataCleanManager mInstance;

	private DataCleanManager() {
	}

	public static synchronized DataCleanManager getInstance() {
		if (mInstance == null) {
			mInstance = new DataCleanManager();
		}
		return mInstance;
	}

	/**
	 * Sums the files under the internal and external cache directories on a worker thread and
	 * sends the formatted size (e.g. "12.3KB") as msg.obj to the handler.
	 */
	public void getCachFileSize(final Context context, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				long size = sizeOf(context.getCacheDir());
				File external = context.getExternalCacheDir();
				if (external != null) {
					size += sizeOf(external);
				}
				Message msg = handler.obtainMessage();
				msg.obj = format(size);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private static long sizeOf(File file) {
		if (file == null) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	private static String format(long size) {
		if (size < 1024) {
			return size + ".0B";
		}
		if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.1fKB", size / 1024.0);
		}
		if (size < 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024));
		}
		return String.format(Locale.US, "%.1fGB", size / (1024.0 * 1024 * 1024));
	}
}
