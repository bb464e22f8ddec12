/*
 * Opens the system wireless settings from a dialog button.
 */
package com.landetro.safe.mgr;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class WirelessSettingsListener implements android.content.DialogInterface.OnClickListener
{
	private final Context context;
	WirelessSettingsListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Uses the settings' action name, so the system decides which settings screen opens.
		context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
