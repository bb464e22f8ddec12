/*
 * Handles a tap on a row's start/stop icon in the list built by StartListAdapter, toggling one of
 * three features picked by the row position: 0 for GuardService, 1 for RealTimeManager and 2 for
 * SimGuardManager. Each toggle flips the matching flag on the shared adapter, swaps the icon
 * between the on and off backgrounds, then starts or stops the feature, so the adapter's flags
 * follow the taps. Any exception thrown along the way is reported through ToastManager instead of
 * reaching the caller.
 */
package com.landetro.safe.stservice;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.landetro.safe.alert.PlayNotifyMusic;
import com.landetro.safe.mgr.LockAlertManager;
import com.landetro.safe.mgr.RealTimeManager;
import com.landetro.safe.mgr.SimGuardManager;
import com.landetro.safe.mgr.ToastManager;
import com.landetro.safe.service.GuardService;

final class RowClickListener implements View.OnClickListener {

	final StartListAdapter adapter;
	/**
	 * Row index given by getView; a value outside 0 to 2 matches no case, so the tap does nothing.
	 */
	private final int position;

	RowClickListener(StartListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public final void onClick(View view) {

		try {
			// getView attaches this listener only to the row's ImageView, so the clicked view is
			// that icon.
			ImageView imageView = (ImageView) view;

			switch (position) {
			case 0:

				Intent guardIntent = new Intent(adapter.context, GuardService.class);

				if (!adapter.guardStarted) {

					adapter.guardStarted = true;
					adapter.setStartDrawableTop(imageView);

					// The notify player is created once and kept on the adapter, so later starts
					// reuse the same instance.
					if (adapter.notifyMusic == null) {
						adapter.notifyMusic = new PlayNotifyMusic();
					}
					LockAlertManager.getLockAlert(adapter.notifyMusic,
							adapter.context);

					adapter.context.startService(guardIntent);

				} else {
					adapter.guardStarted = false;
					adapter.setStoptDrawableTop(imageView);
					adapter.context.stopService(guardIntent);
				}
				break;
			case 1: {
				if (!adapter.realTimeStarted) {
					adapter.realTimeStarted = true;
					adapter.setStartDrawableTop(imageView);
					RealTimeManager.start(adapter.context);
				} else {
					adapter.realTimeStarted = false;
					adapter.setStoptDrawableTop(imageView);
					RealTimeManager.doStop(adapter.context);
				}
			}
				break;
			case 2: {
				// Unlike rows 0 and 1, this flag is read back by getView from the
				// sim_guard_started preference, not from a static field.
				if (!adapter.simGuardStarted) {
					adapter.simGuardStarted = true;
					adapter.setStartDrawableTop(imageView);
					SimGuardManager.startGuard(adapter.context, adapter.prefs);
				} else {
					adapter.simGuardStarted = false;
					adapter.setStoptDrawableTop(imageView);
					SimGuardManager.stopGuard(adapter.prefs);
				}
			}
			}
		} catch (Exception e) {
			ToastManager.showException(adapter.context);
		}
	}
}
