/*
 * Fetches the ad skin images named in AdConfig.imageNames and publishes them as AdConfig's static
 * bitmaps. It also writes each one as a PNG under AdConfig.imageDir on external storage.
 * processAdResponse turns a JSON response into download URLs, downloads through AdHttpClient, and
 * on success stores the response count in PrefsStore. getCacheCount reports that stored count only
 * when storage is usable and every image file exists, and in that case it also reloads the bitmaps
 * from disk. The singleton keeps the Context it was first created with.
 */
package com.mt.airad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 下载广告图片并保存图片到手机sd卡
 * 
 * */
final class AdImageCache {

	private static AdImageCache singleton = null;
	private Context context;
	/**
	 * Last count computed by getCacheCount.
	 */
	private int cachedCount;
	private PrefsStore prefsStore;
	/**
	 * Holds each bitmap only while the download loop handles it, and is cleared afterwards.
	 */
	private Bitmap currentBitmap;
	private AdConfig config;

	private AdImageCache(final Context context) {
		this.context = context;
		this.prefsStore = PrefsStore.getInstance(context);
		this.config = AdConfig.getInstance();
	}

	protected static AdImageCache getInstance(final Context context) {
		if (singleton == null) singleton = new AdImageCache(context);
		return singleton;
	}

	/**
	 * 开始下载广告图片
	 */
	private boolean downloadImages(final HashMap urls) {
		// Stays false unless the loop completes. If fetchBitmaps returns null, bitmaps.isEmpty()
		// throws a NullPointerException and the catch leaves false.
		boolean ret = false;
		try {
			final HashMap bitmaps = AdHttpClient.getInstance().fetchBitmaps(urls);
			// An empty result means nothing was downloaded, so nothing is saved and
			// processAdResponse stores no count.
			if (bitmaps.isEmpty()) return false;

			for (final String filename : config.imageNames) {
				currentBitmap = (Bitmap) bitmaps.get(filename);
				// Names missing from the result are skipped. The method still reports true
				// whenever the map was non-empty.
				if (currentBitmap != null) {
					if (filename.equals("close"))
						AdConfig.closeIcon = currentBitmap;
					else if (filename.equals("banner_bg"))
						AdConfig.bannerBg = currentBitmap;
					else if (filename.equals("banner_fg"))
						AdConfig.bannerFg = currentBitmap;
					else if (filename.equals("ad_conner")) AdConfig.adCorner = currentBitmap;
					// Each image is written only if hasStorageSpace passes; otherwise it exists
					// only in memory until the next download.
					saveImageToSD(currentBitmap, filename);
				}
			}
			currentBitmap = null;
			ret = true;
		} catch (final NullPointerException e) {
		}
		return ret;
	}

	/**
	 * 从sd卡加载图片
	 */
	private void loadImagesFromDisk() {
		final String root_dir = Environment.getExternalStorageDirectory() + "/";
		for (final String filename : config.imageNames) {
			// The path is built by plain concatenation, so it reaches the file written by
			// saveImageToSD only when imageDir ends with a path separator.
			final File file = new File(root_dir + AdConfig.imageDir + filename);
			InputStream is = null;
			try {
				is = new FileInputStream(file);
			} catch (final FileNotFoundException e) {
			}

			if (filename.equals("close"))
				AdConfig.closeIcon = BitmapFactory.decodeStream(is);
			else if (filename.equals("banner_bg"))
				AdConfig.bannerBg = BitmapFactory.decodeStream(is);
			else if (filename.equals("banner_fg"))
				AdConfig.bannerFg = BitmapFactory.decodeStream(is);
			else if (filename.equals("ad_conner")) AdConfig.adCorner = BitmapFactory.decodeStream(is);
			try {
				if (is != null) is.close();
			} catch (final IOException e) {
			}
		}
	}

	/**
	 * 判断是否有权限写sd卡，sd卡已挂载且剩余空间大于1000KB
	 */
	private boolean hasStorageSpace() {
		if (!DeviceInfo.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) return false;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) return false;
		final StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The multiplication is done in long before dividing, so large cards do not overflow int.
		// For example, 4096-byte blocks × 500 free blocks / 1024 gives 2000 KB, which passes the
		// 1000 KB threshold.
		final int freeKb = (int) ((long) statFs.getBlockSize() * statFs.getAvailableBlocks() / 1024L);
		if (freeKb > 1000) return true;
		return false;
	}

	/**
	 * 保存图片到sd卡
	 */
	private void saveImageToSD(final Bitmap bitmap, final String filename) {
		// When permission, mount state or free space fails, the method does nothing and reports no
		// error.
		if (hasStorageSpace()) {
			try {
				final String root_dir = Environment.getExternalStorageDirectory() + "/" + AdConfig.imageDir;
				// mkdirs creates any missing parent directories; its result is ignored when the
				// directory already exists.
				new File(root_dir).mkdirs();
				final File file = new File(root_dir, filename);
				final OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (final IOException e) {
			}
		}
	}

	/**
	 * 所有图片都已缓存在sd卡时，加载图片并返回保存的计数，否则返回0
	 */
	protected final String getCacheCount() {
		// flag ends true only if storage is usable and all image files are present; the first
		// missing file stops the loop.
		boolean flag = false;
		if (this.hasStorageSpace()) {
			flag = true;
			for (final String name : config.imageNames) {
				final File file = new File(Environment.getExternalStorageDirectory() + "/" + AdConfig.imageDir + name);
				if (!file.exists()) {
					flag = false;
					break;
				}
			}
		}
		if (!flag) {
			cachedCount = 0;
		} else {
			// The stored count defaults to 0 if it was never saved. The cached images are loaded
			// so AdConfig's bitmaps are ready without a download.
			cachedCount = prefsStore.getInt("");
			loadImagesFromDisk();
		}
		// Returned as a String because it goes straight into the request parameter map.
		return "" + cachedCount;
	}

	protected final boolean processAdResponse(final String count, final String response, final String prefix) {
		final HashMap imgTable = new HashMap();
		try {
			final JSONObject jObj = new JSONObject(response);
			final String[] names = config.imageNames;
			if (jObj.length() != 0) {
				for (final String name : names) {
					// optString yields "" for an absent key, so absent or empty entries get no
					// URL. A present value is prefixed: prefix "P" and value "a.png" give
					// "Pa.png".
					if (!jObj.optString(name).equals("")) {
						imgTable.put(name, prefix + jObj.getString(name));
					}
				}
			}
		} catch (final Exception e) {
		}

		final boolean success = this.downloadImages(imgTable);
		// The count is saved only under the same storage condition that getCacheCount later
		// checks. A non-numeric count makes Integer.parseInt throw here, and nothing in this
		// method catches it.
		if (success && hasStorageSpace() && count != null) prefsStore.putValue("", Integer.parseInt(count));
		return success;
	}
}
