/*
 * Root tab screen of the app. It sets up analytics update checks and error reports, feedback
 * notifications and activity registration. It then builds four tabs, each launching its own
 * activity, and asks for the password when the psw_check preference is true. The options menu is
 * rebuilt each time it opens, and its three item ids are routed in onOptionsItemSelected. onResume
 * and onPause forward to MobclickAgent, and onDestroy unregisters the activity.
 */
package com.landetro.safe;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import com.feedback.NotificationType;
import com.feedback.UMFeedbackService;
import com.mobclick.android.MobclickAgent;
import com.landetro.safe.dialogs.PswCheckDialog;
import com.landetro.safe.mgr.AboutManager;
import com.landetro.safe.mgr.ResourceManager;
import com.landetro.safe.mgr.ToastManager;

public class Main extends TabActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup only shows a toast. Tabs added before the failure stay in
		// place.
		try{
		super.onCreate(savedInstanceState);

		// 友盟 自动更新
		MobclickAgent.setDefaultReportPolicy(this, 0);
		MobclickAgent.setUpdateOnlyWifi(false);
		MobclickAgent.update(this);

		// 这里是错误报告的方法
		MobclickAgent.onError(this);
		// 反馈类型设置
		UMFeedbackService.enableNewReplyNotification(this, NotificationType.AlertDialog);

		ResourceManager.getInstance().addActivity(this);

		Resources res = getResources(); // Resource object to get Drawables
		TabHost tabHost = getTabHost(); // The activity TabHost
		TabHost.TabSpec spec; // Reusable TabSpec for each tab
		Intent intent; // Reusable Intent for each tab

		// Create an Intent to launch an Activity for the tab (to be reused)
		intent = new Intent().setClass(this, ServiceTab.class);

		// Initialize a TabSpec for each tab and add it to the TabHost
		CharSequence label = getString(R.string.label_tab_service);
		// The tab tag is the label text itself, so each tag equals its translated label.
		spec = tabHost.newTabSpec(label.toString()).setIndicator(label, res.getDrawable(R.drawable.ic_tab_artists))
				.setContent(intent);
		tabHost.addTab(spec);

		// Do the same for the other tabs
		intent = new Intent().setClass(this, ScheduleTab.class);
		label = getString(R.string.label_tab_schedule);
		spec = tabHost.newTabSpec(label.toString()).setIndicator(label, res.getDrawable(R.drawable.ic_time)).setContent(
				intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, GpsActivity.class);
		label = getString(R.string.label_tab_gps);
		spec = tabHost.newTabSpec(label.toString()).setIndicator(label, res.getDrawable(R.drawable.icon)).setContent(
				intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, SettingActivity.class);
		label = getString(R.string.label_tab_setting);
		spec = tabHost.newTabSpec(label.toString()).setIndicator(label, res.getDrawable(R.drawable.icon_setting))
				.setContent(intent);
		tabHost.addTab(spec);

		// Selects index 0, the service tab, which was added first.
		tabHost.setCurrentTab(0);

		// 密码检查
		SharedPreferences pres = this.getSharedPreferences("com.landetro.safe_preferences", Context.MODE_PRIVATE);
		if (pres.getBoolean("psw_check", false)) {
			PswCheckDialog.showCheckDialog(Main.this, pres);
		}
		}catch (Exception e){
			ToastManager.showException(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass result is ignored, and true is returned for every item, including ids
		// that match no case.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// These ids are the same Menu.FIRST plus 1 to 3 used in onPrepareOptionsMenu.
		case Menu.FIRST + 3:
			AboutManager.about(this);
			break;
		case Menu.FIRST + 1:
			// 使用帮助
			Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			break;
		case Menu.FIRST + 2:
			UMFeedbackService.openUmengFeedbackSDK(this);
			break;
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first keeps the three items from being added again each time the menu is
		// prepared.
		menu.clear();
		menu.add(2, Menu.FIRST + 1, 0, "使用帮助").setIcon(R.drawable.help);
		menu.add(2, Menu.FIRST + 2, 0, "反馈").setIcon(R.drawable.feedback);
		menu.add(2, Menu.FIRST + 3, 0, "关于").setIcon(R.drawable.info);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		ResourceManager.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
