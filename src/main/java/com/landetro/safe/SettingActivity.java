/*
 * Settings screen that is built from R.xml.mysetting. It publishes its SharedPreferences through
 * the static preferences field, which BoundManager, SimGuardManager and VolumeSaveListener then
 * read and write. A click on a preference is routed by its key to the matching manager, which
 * opens its own dialog.
 */
package com.landetro.safe;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.mobclick.android.MobclickAgent;
import com.landetro.safe.mgr.AboutManager;
import com.landetro.safe.mgr.BoundManager;
import com.landetro.safe.mgr.LightRateManager;
import com.landetro.safe.mgr.ResourceManager;
import com.landetro.safe.mgr.SensorCheckManager;
import com.landetro.safe.mgr.SimGuardManager;
import com.landetro.safe.mgr.ToastManager;
import com.landetro.safe.mgr.VolumeManager;

/**
 * 设置：各项设置保存在 com.landetro.safe_preferences 中
 */
public class SettingActivity extends PreferenceActivity {
	/**
	 * Set only by onCreate. It stays null until this activity has been created once, and
	 * VolumeSaveListener writes through it.
	 */
	public static SharedPreferences preferences = null;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any failure while the screen is being built only shows the exception toast, and
		// preferences may then stay null.
		try {
			super.onCreate(savedInstanceState);
			MobclickAgent.onError(this);
			ResourceManager.getInstance().addActivity(this);
			addPreferencesFromResource(R.xml.mysetting);
			preferences = getPreferenceManager().getSharedPreferences();
		} catch (Exception e) {
			ToastManager.showException(this);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		String key = preference.getKey();
		// Keys that match nothing here fall through to the default handling below.
		if ("light_rate".equals(key)) {
			LightRateManager.setLightRate(this, preference);
		} else if ("volume_manage".equals(key)) {
			VolumeManager.setVolume(this);
		} else if ("light_check".equals(key)) {
			// The sensor check receives the sensor kind as a string and the preference title to
			// show.
			new SensorCheckManager().check(this, "light", preference.getTitle().toString());
		} else if ("proximity_check".equals(key)) {
			new SensorCheckManager().check(this, "proximity", preference.getTitle().toString());
		} else if ("tel_bound".equals(key)) {
			BoundManager.bindPhone(this, preferences);
		} else if ("password_bound".equals(key)) {
			BoundManager.setPassword(this, preferences);
		} else if ("sim_bound".equals(key)) {
			SimGuardManager.regSim(this, preferences);
		} else if ("app_about".equals(key)) {
			AboutManager.about(this);
		}
		// The superclass is always called, so a preference that opens a sub-screen still works
		// after the dispatch.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	protected void onDestroy() {
		ResourceManager.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
