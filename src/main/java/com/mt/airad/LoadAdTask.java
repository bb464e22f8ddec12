package com.mt.airad;

import java.util.TimerTask;

final class LoadAdTask extends TimerTask
{
    LoadAdTask(AdManager managerObj)
    {
        this.manager=managerObj;
    }

    final AdManager manager;

    @Override
    public final void run()
    {
        manager.loadAd();
    }
}
