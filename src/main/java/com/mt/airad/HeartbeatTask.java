/*
 * Periodic task that sends a heartbeat only while AdConfig.active is set; restart clears the flag,
 * which mutes the task without cancelling it.
 */
package com.mt.airad;

import java.util.TimerTask;

final class HeartbeatTask extends TimerTask
{
    HeartbeatTask(AdManager manager)
    {
        this.manager=manager;
    }

    final AdManager manager;

    @Override
    public final void run()
    {
        if(AdConfig.active)
        {
            manager.heartbeat.send();
        }
    }
}
