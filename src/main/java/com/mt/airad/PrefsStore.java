/*
 * Singleton wrapper over the private SharedPreferences file "information". Its typed getters
 * return "", 0 or 0.0 for missing keys. putValue picks the editor method by the value's runtime
 * type and commits each write at once.
 */
package com.mt.airad;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存取键值对应数据
 * 
 */
final class PrefsStore {
	private static PrefsStore prefsStore = null;
	private SharedPreferences sp;
	/**
	 * A single editor is reused for every write made through this store.
	 */
	private SharedPreferences.Editor editor;

	private PrefsStore(final Context context) {
		sp = context.getSharedPreferences("information", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * The first Context passed in decides which preferences are opened; later Contexts are
	 * ignored.
	 */
	protected static PrefsStore getInstance(final Context context) {
		if (prefsStore == null) {
			prefsStore = new PrefsStore(context);
		}
		return prefsStore;
	}

	protected final String getString(final String key) {
		return sp.getString(key, "");
	}

	/**
	 * 根据Object类型保存数据
	 */
	protected final boolean putValue(final String key, final Object value) {
		// A null value or an unsupported type such as Double writes nothing and returns false. For
		// example, Integer 5 goes through putInt and returns true.
		if (value != null) {
			if (value instanceof String) {
				// commit writes synchronously, and its success flag is ignored, so true means only
				// that the type was supported.
				editor.putString(key, value.toString()).commit();
				return true;
			}
			if (value instanceof Integer) {
				editor.putInt(key, (Integer) value).commit();
				return true;
			}
			if (value instanceof Long) {
				editor.putLong(key, (Long) value).commit();
				return true;
			}

			if (value instanceof Float) {
				editor.putFloat(key, (Float) value).commit();
				return true;
			}
			if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value).commit();
				return true;
			}
		}
		return false;
	}

	protected final int getInt(final String key) {
		return sp.getInt(key, 0);
	}

	protected final float getFloat(final String key) {
		return sp.getFloat(key, 0.0F);
	}
}
