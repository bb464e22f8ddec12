/*
 * Shows the About dialog, whose one button just closes it.
 */
package com.landetro.safe.mgr;

import android.app.AlertDialog;
import android.content.Context;

import com.landetro.safe.R;

/**
 * 关于
 */
public class AboutManager {
	public static void about(Context context) {
		new AlertDialog.Builder(context).setIcon(R.drawable.info).setTitle(R.string.app_about)
				.setMessage(R.string.app_about_summary).setPositiveButton("确定", new EmptyClickListener()).show();
	}
}
