/*
 * Password prompt shown at startup. The same listener serves both buttons: the right password with
 * the confirm button lets the dialog close, while a wrong password or the exit button shuts the
 * app down through ResourceManager.exit.
 */
package com.landetro.safe.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.landetro.safe.R;
import com.landetro.safe.mgr.ResourceManager;
import com.landetro.safe.mgr.ToastManager;
import com.landetro.safe.service.GuardService;

/**
 * 启动时的密码检查：密码不对或取消时退出程序
 */
public class PswCheckDialog implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final SharedPreferences preferences;
	private final EditText input;

	private PswCheckDialog(Activity activity, SharedPreferences preferences, EditText input) {
		this.activity = activity;
		this.preferences = preferences;
		this.input = input;
	}

	public static void showCheckDialog(Activity activity, SharedPreferences preferences) {
		View view = LayoutInflater.from(activity).inflate(R.layout.check_psw, null);
		PswCheckDialog listener = new PswCheckDialog(activity, preferences, (EditText) view.findViewById(R.id.firstEdit));
		// setCancelable(false) stops the back key from closing the dialog, so only the two buttons
		// can end it.
		new AlertDialog.Builder(activity).setTitle(R.string.psw_check_title).setView(view).setCancelable(false)
				.setPositiveButton("确定", listener).setNegativeButton("退出", listener).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The typed text must equal the stored password_bound exactly, with no trimming.
		if (which == DialogInterface.BUTTON_POSITIVE
				&& input.getText().toString().equals(preferences.getString("password_bound", ""))) {
			// Returning here lets the dialog close as usual and the app carry on.
			return;
		}
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// The toast only appears for a wrong password. The exit button goes straight to the
			// exit below.
			ToastManager.showToast(activity, "密码错误！");
		}
		// The GuardService intent is passed to exit along with the activity.
		ResourceManager.getInstance().exit(activity, new Intent(activity, GuardService.class));
	}
}
