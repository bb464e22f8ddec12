/*
 * Keeps ad image bytes in ImageStorage, keyed by URL or file name, behind a lazily created
 * singleton. An empty key counts as a miss on lookup and load, and saving skips any key that
 * storage already holds.
 */
package com.bravator.sdk.protocol;

import android.content.Context;

import com.bravator.sdk.storage.ImageStorage;

public final class AdImageCache {
	private static AdImageCache instance;

	private AdImageCache() {
	}
	
	public static AdImageCache getInstance() {
		if(instance == null) {
			instance = new AdImageCache();
		}
	    return instance;
	}
	  
	public static boolean isCached(String cacheUrl, Context context) {
		if (cacheUrl.length() == 0) {
			return false;
		}
		return ImageStorage.exists(cacheUrl, context);
	}

	public static byte[] loadImage(Context context, String file) {
		if (file.length() == 0) {
			return null;
		}
		return ImageStorage.load(context, file);
	}

	/**
	 * A URL that is already cached is not overwritten, so new content for that key is dropped.
	 */
	public final void cacheImage(Context context, String url, byte[] content) {
		if (!isCached(url, context)) {
			ImageStorage.save(context, url, content);
		}
	}
}
