/*
 * Shows a list screen whose rows come from StartListAdapter, with the same error-reporting, ad and
 * ResourceManager registration steps used on the schedule screen. The activity stays in
 * ResourceManager until onDestroy removes it.
 */
package com.landetro.safe;

import android.app.ListActivity;
import android.os.Bundle;

import com.mobclick.android.MobclickAgent;
import com.landetro.safe.mgr.ResourceManager;
import com.landetro.safe.mgr.ToastManager;
import com.landetro.safe.mgr.ad.AdManager;
import com.landetro.safe.stservice.StartListAdapter;

public class ServiceTab extends ListActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup shows the exception toast and skips the remaining steps.
        try {
            super.onCreate(savedInstanceState);
            MobclickAgent.onError(this);
            ResourceManager.getInstance().addActivity(this);
            setContentView(R.layout.startservice_list);
            AdManager.showXmlAd(this);
            setListAdapter(new StartListAdapter(this));
            // Allows focusable views inside the list rows to take focus themselves.
            getListView().setItemsCanFocus(true);
        } catch (Exception ex) {
            ToastManager.showException(this);
        }
    }

    @Override
    protected void onDestroy() {
        ResourceManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
