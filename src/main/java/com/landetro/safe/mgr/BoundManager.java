/*
 * Opens the dialogs that bind a phone number and set a password, and checks whether a string is a
 * mobile number. The dialogs' confirm buttons pass the inputs and preferences to
 * BindPhoneClickListener and SetPasswordClickListener, which do the saving.
 */
package com.landetro.safe.mgr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.landetro.safe.R;

/**
 * 绑定手机号与密码设置
 */
public class BoundManager {

	/**
	 * 是否为手机号码：11位，以13至19开头
	 */
	public static boolean isMobileNO(String mobiles) {
		// The whole string must match: "1", then a digit from 3 to 9, then nine more digits. For
		// example, 13812345678 passes and 12812345678 fails; null returns false.
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}

	public static void bindPhone(Context context, SharedPreferences preferences) {
		View view = LayoutInflater.from(context).inflate(R.layout.bound, null);
		EditText inputText = (EditText) view.findViewById(R.id.bound_id);
		// Prefills the input with the number already bound, or leaves it empty when none is bound.
		inputText.setText(preferences.getString("tel_bound", ""));
		new AlertDialog.Builder(context).setTitle(R.string.tel_bound_title).setView(view)
				.setPositiveButton("确定", new BindPhoneClickListener(inputText, preferences, context))
				.setNegativeButton("取消", new EmptyClickListener()).show();
	}

	public static void setPassword(Context context, SharedPreferences preferences) {
		View view = LayoutInflater.from(context).inflate(R.layout.bound_psw, null);
		// Two inputs are handed over, so the listener can compare the password with its repeat.
		EditText firstInput = (EditText) view.findViewById(R.id.firstEdit);
		EditText secondInput = (EditText) view.findViewById(R.id.seEdit);
		new AlertDialog.Builder(context).setTitle(R.string.password_bound_title).setView(view)
				.setPositiveButton("确定", new SetPasswordClickListener(firstInput, secondInput, preferences, context))
				.setNegativeButton("取消", new EmptyClickListener()).show();
	}
}
