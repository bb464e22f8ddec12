/*
 * Mirrors the seek bar's progress into LightRateManager's shared value label while it is dragged.
 */
package com.landetro.safe.mgr;

import android.widget.SeekBar;

final class LightRateSeekListener implements SeekBar.OnSeekBarChangeListener
{
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The static label may not exist yet, so updates are skipped until it is set.
		if (LightRateManager.valueText != null) {
			LightRateManager.valueText.setText(progress + "");
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
