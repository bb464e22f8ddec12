/*
 * Runs DownloadTask messages on the looper of the thread that creates it, reading the task's URL
 * fully into memory in 4096-byte chunks. It hands the bytes, or a failure, to the task's listener.
 * Other message types, empty URLs and tasks without a listener are ignored.
 */
package com.bravator.sdk.protocol;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

final class DownloadHandler extends Handler {
	DownloadHandler() {
		super();
	}

	@Override
	public final void handleMessage(Message message) {
		try {
			if (!(message.obj instanceof DownloadTask)) {
				return;
			}
			DownloadTask task = (DownloadTask) message.obj;
			if (task.url.length() == 0 || task.listener == null) {
				return;
			}
			try {
				URL url = new URL(task.url);
				InputStream stream = url.openConnection()
						.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int size;
				try {
					while ((size = stream.read(buffer)) != -1) {
						out.write(buffer, 0, size);
					}
				} finally {
					stream.close();
				}
				out.close();
				task.listener.onDownloaded(out.toByteArray(), task.url);
			} catch (Exception e) {
				task.listener.onFailed(task.url);
			}
		} catch (Exception e) {
			Log.e("MyError", e.toString());
		}
	}
}
