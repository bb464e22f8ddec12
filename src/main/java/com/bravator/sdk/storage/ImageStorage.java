/*
 * Keeps each ad file in an "ads" directory under the app's cache, named by the URL-encoded url so
 * that every url maps to one flat file name. exists, load and save all locate the file the same
 * way. load returns null on any read failure, save prints failures and returns, and cleanUp
 * deletes files by modification time.
 */
package com.bravator.sdk.storage;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * File store of the ads' images and resources under the app's cache directory, one file per url.
 */
public final class ImageStorage {
	/**
	 * One week in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
	 */
	private static final long MAX_AGE = 7L * 24 * 60 * 60 * 1000;

	private static File directory(Context context) {
		return new File(context.getCacheDir(), "ads");
	}

	private static File file(Context context, String url) {
		try {
			return new File(directory(context), URLEncoder.encode(url, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean exists(String url, Context context) {
		return file(context, url).isFile();
	}

	public static byte[] load(Context context, String url) {
		File file = file(context, url);
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				// The array is sized from the file length at open time, and readFully throws if
				// the file turns out shorter.
				byte[] content = new byte[(int) file.length()];
				in.readFully(content);
				return content;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public static void save(Context context, String url, byte[] content) {
		// The directory is created first, because the output stream cannot create missing parent
		// directories.
		directory(context).mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file(context, url));
			try {
				out.write(content);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the files stored more than a week ago
	 * @param context
	 */
	public static void cleanUp(Context context) {
		File[] files = directory(context).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.lastModified() < System.currentTimeMillis() - MAX_AGE) {
					file.delete();
				}
			}
		}
	}
}
