/*
 * Saves the light-rate seek bar's value when its dialog is confirmed.
 */
package com.landetro.safe.mgr;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.widget.SeekBar;

final class LightRateConfirmListener implements android.content.DialogInterface.OnClickListener
{
	private final SeekBar seekBar;
	private final Preference preference;
	private final Context context;
	LightRateConfirmListener(SeekBar seekBar, Preference preference, Context context) {
		this.seekBar = seekBar;
		this.preference = preference;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Stores the progress as an int under the preference's own key. commit writes
		// synchronously before the success toast is shown.
		preference.getSharedPreferences().edit().putInt(preference.getKey(), seekBar.getProgress()).commit();
		ToastManager.showToast(context, "保存成功！");
	}
}
