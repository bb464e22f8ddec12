/*
 * Saves a new password from two dialog fields when both are filled in and identical, and marks
 * first use as done. Each outcome is reported with a toast.
 */
package com.landetro.safe.mgr;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

final class SetPasswordClickListener implements android.content.DialogInterface.OnClickListener
{
	private final EditText firstInput;
	private final EditText secondInput;
	private final SharedPreferences preferences;
	private final Context context;
	SetPasswordClickListener(EditText firstInput,EditText secondInput,SharedPreferences preferences,Context context) {
		this.firstInput = firstInput;
		this.secondInput = secondInput;
		this.preferences = preferences;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String first = firstInput.getText().toString();
		String second = secondInput.getText().toString();
		// 如果输入为有效
		if (!"".equals(first.trim()) && !"".equals(second.trim())) {
			if (first.equals(second)) {
				SharedPreferences.Editor editor = preferences.edit();
				// Saved in the same commit as isFirst, so both change together.
				editor.putString("password_bound", second);
				// 是否是第一次进入
				editor.putBoolean("isFirst", false);
				editor.commit();
				ToastManager.showToast(context, "保存成功！");
			} else {
				ToastManager.showToast(context, "两次输入的密码不一样！");
			}
		} else {
			ToastManager.showNotNull(context);
		}
	}
}
