/*
 * Timer task that runs AdManager.loadAd on loadTimer's thread, queued by scheduleNextLoad 2 s
 * ahead.
 */
package com.mt.airad;

import java.util.TimerTask;

final class LoadAdTask extends TimerTask
{
    LoadAdTask(AdManager manager)
    {
        this.manager=manager;
    }

    final AdManager manager;

    @Override
    public final void run()
    {
        manager.loadAd();
    }
}
